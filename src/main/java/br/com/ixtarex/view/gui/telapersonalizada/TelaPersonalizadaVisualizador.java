/*
 * Shows the rows of a user-defined SQL query in a searchable table window. The constructor takes
 * the query text from the TelaPersonalizada, opens a connection and reads the default font size.
 * It then builds the components and loads the data, so the fonts and the table model exist before
 * any rows arrive. Each cell is turned into display text according to its column type. Typed text
 * filters the rows through the table's sorter, and the Visualizar button copies the selected row
 * into a modal dialog of label/value pairs.
 */
package br.com.ixtarex.view.gui.telapersonalizada;

import br.com.ixtarex.classes.biblioteca.Biblioteca;
import br.com.ixtarex.classes.biblioteca.BibliotecaBigDecimal;
import br.com.ixtarex.classes.biblioteca.BibliotecaComponents;
import br.com.ixtarex.classes.biblioteca.BibliotecaDatas;
import br.com.ixtarex.classes.beans.TelaPersonalizada;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.dao.AjusteDAO;
import br.com.ixtarex.classes.tablemanager.TableCustomManager;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

public class TelaPersonalizadaVisualizador extends JFrame {
    private JTextField searchField;
    private JTable table;
    private DefaultTableModel tableModel;
    private String sql;
    private Connection connection;
    private final TelaPersonalizada telaPersonalizada;
    /**
     * Read once in the constructor and shared by the search field, the buttons, the
     * TableCustomManager and the details dialog.
     */
    private int fontSize;

    public TelaPersonalizadaVisualizador(TelaPersonalizada telaPersonalizada) throws ClassNotFoundException, SQLException {
        this.sql = telaPersonalizada.getExpressao();
        this.connection = ConexaoBanco.conexao();
        this.telaPersonalizada = telaPersonalizada;
        // Must be set before initComponents, which builds its fonts from this size.
        fontSize = new AjusteDAO().getIntegerValue("op.fonte.padrao");
        initComponents();
        // Runs after initComponents because it fills tableModel, which is only created there.
        carregarDados(); // carrega ao iniciar
        setVisible(true);
    }

    private void initComponents() {
        setTitle(telaPersonalizada.getNome() + " - " + telaPersonalizada.getDescricao());
        setSize(900, 600);
        setLocationRelativeTo(null);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLayout(new BorderLayout());
        BibliotecaComponents.setEscComponent(this);
        BibliotecaComponents.setIcon(this);

        // fonte reutilizável
        final Font font = new Font("Tahoma", Font.PLAIN, fontSize);

        // painel superior de busca
        JPanel topPanel = new JPanel(new BorderLayout());
        searchField = new JTextField();
        topPanel.add(new JLabel("Buscar: "), BorderLayout.WEST);
        topPanel.add(searchField, BorderLayout.CENTER);
        searchField.setFont(font);
        add(topPanel, BorderLayout.NORTH);

        // área da tabela
        tableModel = new DefaultTableModel();
        table = new JTable(tableModel);
        // Columns keep their own widths instead of shrinking to fit the window, so wide results
        // scroll horizontally inside the scroll pane.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        JScrollPane scrollPane = new JScrollPane(table);
        add(scrollPane, BorderLayout.CENTER);

        // painel inferior (botões)
        JPanel bottomPanel = new JPanel();
        JButton btnVisualizar = new JButton("Visualizar");
        btnVisualizar.setFont(font);
        JButton btnFechar = new JButton("Fechar");
        btnFechar.setFont(font);
        bottomPanel.add(btnVisualizar);
        bottomPanel.add(btnFechar);
        add(bottomPanel, BorderLayout.SOUTH);

        // listeners
        searchField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                // keyReleased fires after the typed character is already in the field, so the
                // filter sees the current text.
                filtrarTabela();
            }
        });

        btnFechar.addActionListener(e -> dispose());

        btnVisualizar.addActionListener(e -> {
            // This is a view index, and getValueAt below also takes view coordinates, so the right
            // row is read even when the table is sorted or filtered.
            int linhaSelecionada = table.getSelectedRow();
            if (linhaSelecionada >= 0) {
                // Keyed by column header, so columns sharing a label collapse into one entry, the
                // last one winning. HashMap order is unspecified, so the dialog may list fields in
                // a different order than the table.
                Map<String, Object> dados = new HashMap<>();
                for (int coluna = 0; coluna < table.getColumnCount(); coluna++) {
                    String nomeColuna = table.getColumnName(coluna);
                    Object valor = table.getValueAt(linhaSelecionada, coluna);
                    dados.put(nomeColuna, valor);
                }
                mostrarDetalhes(dados);
            } else {
                JOptionPane.showMessageDialog(this, "Selecione uma linha para visualizar.");
            }
        });
    }

    private void carregarDados() {
        // The query text is run as given. Both the statement and the result set are closed by
        // try-with-resources, but the connection stays open.
        try (PreparedStatement stmt = connection.prepareStatement(sql);
             ResultSet rs = stmt.executeQuery()) {

            ResultSetMetaData meta = rs.getMetaData();
            int columnCount = meta.getColumnCount();

            // cabeçalhos
            Vector<String> colunas = new Vector<>();
            // JDBC columns are numbered from 1. The label is the column alias when the query gives
            // one, so aliases become the headers.
            for (int i = 1; i <= columnCount; i++) {
                colunas.add(meta.getColumnLabel(i));
            }

            // linhas
            Vector<Vector<Object>> dados = new Vector<>();
            while (rs.next()) {
                Vector<Object> linha = new Vector<>();
                for (int i = 1; i <= columnCount; i++) {
                    linha.add(getValueFormated(meta.getColumnTypeName(i), rs.getObject(i)));
                }
                dados.add(linha);
            }

            // Replaces every row and column of the model in one call.
            tableModel.setDataVector(dados, colunas);

            //table custom manager
            String[] chartColumnNames = {"Código", "Nome"};
            // Built inside the try, so the metadata is handed over while the result set is still
            // open.
            new TableCustomManager(table, tableModel, chartColumnNames, fontSize, meta);

        } catch (SQLException e) {
            // Only SQLException lands here. The window stays open, with an empty table if the
            // failure came before setDataVector.
            JOptionPane.showMessageDialog(this, "Erro ao carregar dados:\n" + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * type is the database's own type name from getColumnTypeName and is compared exactly, so
     * other spellings fall through to the generic branch.
     */
    private Object getValueFormated(final String type, final Object value) {
        if (type.equals("NUMERIC") || type.equals("DECIMAL")) {
            // A null numeric is shown as zero rather than blank. The value goes through its string
            // form into a BigDecimal before formatting.
            return BibliotecaBigDecimal.bigDecimalToStringOrZero(value == null ? BigDecimal.ZERO : new BigDecimal(value.toString()));
        } else if (type.equals("TIMESTAMP")) {
            if (value == null) {
                return "";
            }
            // Keeps the first 19 characters, the "yyyy-MM-dd HH:mm:ss" part, which drops any
            // fractional seconds. The result is printed as "dd/MM/yyyy", so the time of day is not
            // shown.
            return Biblioteca.verifica(BibliotecaDatas.format(BibliotecaDatas.parse(value.toString().substring(0, 19), "yyyy-MM-dd HH:mm:ss"), "dd/MM/yyyy")).orElse("");
        } else {
            // Every other type is shown as its toString text, with verifica(...).orElse("")
            // supplying the empty-string fallback.
            return Biblioteca.verifica(value).orElse("").toString();
        }

    }

    private void filtrarTabela() {
        String termo = searchField.getText().toLowerCase();
        // The filter goes on the sorter that TableCustomManager installed, so its comparators and
        // the sort order set from the header stay; an empty term clears it and shows every row
        // again. The search term is quoted, so characters such as "." or "(" match literally;
        // "(?i)" matches any column case-insensitively, which makes the lowercase step above
        // redundant for matching.
        if (table.getRowSorter() instanceof TableRowSorter<?> sorter) {
            sorter.setRowFilter(termo.isEmpty() ? null : RowFilter.regexFilter("(?i)" + Pattern.quote(termo))); // filtro case-insensitive
        }
    }

    // janela de detalhes
    public void mostrarDetalhes(Map<String, Object> dados) {
        // Modal, so setVisible at the end blocks the caller until the dialog is closed.
        JDialog dialog = new JDialog(this, "Detalhes", true);
        dialog.setSize(500, 400);
        dialog.setLocationRelativeTo(this);
        BibliotecaComponents.setEscComponent(dialog);
        BibliotecaComponents.setIcon(dialog);

        //fonts reutilizaveis
        final Font font = new Font("Tahoma", Font.PLAIN, fontSize);
        final Font fontBold = new Font("Tahoma", Font.BOLD, fontSize);

        // Zero rows means any number of rows, in two columns, so each field fills one row: the
        // bold name on the left, the value on the right.
        JPanel panel = new JPanel(new GridLayout(0, 2, 10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

        // pra cada campo cria duas labels
        for (Map.Entry<String, Object> entry : dados.entrySet()) {

            JLabel jLabel = new JLabel(entry.getKey() + ":");
            jLabel.setFont(fontBold);

            JLabel jValue = new JLabel(String.valueOf(entry.getValue()));
            jValue.setFont(font);
            // The tooltip repeats the value so text cut off by the label's width can still be read
            // in full.
            jValue.setToolTipText(String.valueOf(entry.getValue()));

            panel.add(jLabel);
            panel.add(jValue);
        }

        JButton fechar = new JButton("Fechar");
        fechar.addActionListener(e -> dialog.dispose());

        JPanel botoes = new JPanel();
        botoes.add(fechar);

        dialog.setLayout(new BorderLayout());
        dialog.add(panel, BorderLayout.CENTER);
        dialog.add(botoes, BorderLayout.SOUTH);

        dialog.setVisible(true);
    }

}
