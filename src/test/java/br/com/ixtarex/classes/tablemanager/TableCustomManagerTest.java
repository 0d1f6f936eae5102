/*
 * Checks how TableCustomManager sorts JTable columns by type and builds its settings dialog. Each
 * test starts from three products coded 1 to 3 and closes any open windows afterward. The sorting
 * tests set a sort key on the table's row sorter and read the column back through Apoio.coluna as
 * displayed text, so each check covers both the order and the formatting. The last test builds the
 * manager with no result-set metadata and reads the column choices offered by the dialog that
 * opens from its export menu.
 */
package br.com.ixtarex.classes.tablemanager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.ixtarex.Apoio;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;


class TableCustomManagerTest {

    @BeforeEach
    void produtos() throws Exception {
        Apoio.limpar();
        Apoio.executar("INSERT INTO PRODUTO (CODIGO, DESCRICAO) VALUES (1, 'A')", "INSERT INTO PRODUTO (CODIGO, DESCRICAO) VALUES (2, 'B')",
                "INSERT INTO PRODUTO (CODIGO, DESCRICAO) VALUES (3, 'C')");
    }

    @AfterEach
    void fechar() {
        Apoio.fecharJanelas();
    }

    @Test
    void colunaDeDataOrdenaPorDataENaoPorTexto() throws Exception {
        // The dates are picked so that text order and date order differ. As dd/MM/yyyy strings,
        // 05/03/2024 sorts before 10/12/2023, but by date the order is 2023, 2024, 2025.
        JTable tabela = Apoio.abrir("SELECT DESCRICAO AS \"Nome\", CASE CODIGO WHEN 1 THEN CAST('2024-03-05 10:00:00' AS TIMESTAMP)"
                + " WHEN 2 THEN CAST('2025-01-20 10:00:00' AS TIMESTAMP) ELSE CAST('2023-12-10 10:00:00' AS TIMESTAMP) END AS \"Data\" FROM PRODUTO");

        // Column 1 is "Data".
        tabela.getRowSorter().setSortKeys(Arrays.asList(new RowSorter.SortKey(1, SortOrder.ASCENDING)));

        assertEquals(Arrays.asList("10/12/2023", "05/03/2024", "20/01/2025"), Apoio.coluna(tabela, 1));
    }

    @Test
    void colunaInteiraOrdenaPorValor() throws Exception {
        // A model that holds the Integers themselves.
        try (Connection conexao = ConexaoBanco.conexao();
                ResultSet rs = conexao.createStatement().executeQuery("SELECT CODIGO AS \"Código\" FROM PRODUTO")) {
            DefaultTableModel modelo = new DefaultTableModel(new Object[][] {{10}, {2}, {33}}, new Object[] {"Código"});
            JTable tabela = new JTable(modelo);
            new TableCustomManager(tabela, modelo, new String[0], 12, rs.getMetaData());
            tabela.getRowSorter().setSortKeys(Arrays.asList(new RowSorter.SortKey(0, SortOrder.ASCENDING)));
            // Sorting as text would give 10, 2, 33; sorting by value gives 2, 10, 33.
            assertEquals(Arrays.asList("2", "10", "33"), Apoio.coluna(tabela, 0));
        }
        // A custom screen shows a NULL as a blank cell, which sorts first.
        JTable tela = Apoio.abrir("SELECT CASE CODIGO WHEN 2 THEN NULL ELSE CODIGO END AS \"Número\" FROM PRODUTO");
        tela.getRowSorter().setSortKeys(Arrays.asList(new RowSorter.SortKey(0, SortOrder.ASCENDING)));
        assertEquals(Arrays.asList("", "1", "3"), Apoio.coluna(tela, 0));
    }

    @Test
    void configuracoesSemMetadadosListamAsColunasDoModelo() throws Exception {
        // The overridden getColumnClass gives the manager column types even though no metadata is
        // passed.
        DefaultTableModel modelo = new DefaultTableModel(new Object[] {"Nome", "Total"}, 0) {
            @Override
            public Class<?> getColumnClass(int coluna) {
                return coluna == 1 ? BigDecimal.class : String.class;
            }
        };
        TableCustomManager manager = new TableCustomManager(new JTable(modelo), modelo, new String[0], null);
        JPopupMenu menu = Apoio.campo(manager, "exportMenu");
        // The click is queued on the event thread so the test thread can go on to wait for the
        // dialog the click opens.
        SwingUtilities.invokeLater(() -> Apoio.buscar(menu, JMenuItem.class, i -> i.getText().equals("Configurações")).get().doClick());
        JDialog dialogo = Apoio.esperarJanela(JDialog.class, d -> d.getTitle().equals("Configurações"));
        List<JComboBox<?>> listas = new ArrayList<>();
        // The predicate adds each combo box to the list and then returns false, so no box counts
        // as a match and each one reached is collected.
        Apoio.buscar(dialogo, JComboBox.class, c -> listas.add(c) && false);
        // Each of the first two boxes offers exactly one item, the name of a model column.
        assertEquals(Arrays.asList("Nome", "Total"), Arrays.asList(listas.get(0).getItemAt(0), listas.get(1).getItemAt(0)));
        assertEquals(Arrays.asList(1, 1), Arrays.asList(listas.get(0).getItemCount(), listas.get(1).getItemCount()));
    }
}
