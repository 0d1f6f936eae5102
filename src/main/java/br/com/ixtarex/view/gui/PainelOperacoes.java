/*
 * Shows a window that lists sales notes (NFCE) for a date range, user, client and status, with the
 * count and total of the listed notes, and offers reprint, detail view and NFe generation for
 * them. Every load goes through carregarTabelaFiltro, which asks NFCeDAO for the rows, puts them
 * in the shared NFCeTableModel, sets that model on the table and recomputes the two summary
 * labels. The client filter travels in the clientes list, which a filter action fills from the
 * combo just before the load and clears right after. Reprint and detail fill a JasperReports
 * report with the note's data on a background thread, while NFe generation reads the notes ticked
 * in the model and hands their items to NFeGUI. The constructor must build the components before
 * setResources loads today's notes and fills the combos.
 */
package br.com.ixtarex.view.gui;

import br.com.nfe.view.gui.DocumentoView;
import br.com.nfe.view.gui.NFeGUI;
import br.com.ixtarex.classes.beans.Cliente;
import br.com.ixtarex.classes.beans.NFCE;
import br.com.ixtarex.classes.beans.NFCE_ITEM;
import br.com.ixtarex.classes.biblioteca.BibliotecaBigDecimal;
import br.com.ixtarex.classes.biblioteca.BibliotecaComponents;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.view.gui.outros.Loading;
import br.com.ixtarex.classes.dao.ClienteDAO;
import br.com.ixtarex.classes.dao.NFCeDAO;
import br.com.ixtarex.classes.dao.UsuarioDAO;
import br.com.ixtarex.classes.error.ErrorController;
import br.com.ixtarex.classes.tablemodel.NFCeTableModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

/**
 * Relies on the Main window passed in for the printing mode property, the main company's data and
 * the fiscal module flag, so it cannot work with a null Main.
 */
public class PainelOperacoes extends JFrame {

    /**
     * Used both to fill the user combo and to turn the chosen user name back into an id for the
     * filter.
     */
    private UsuarioDAO uDAO = new UsuarioDAO();
    /**
     * Shared by the filtered listing and the item lookup in gerarNFe; getNFCeDaLinha and
     * enviarEmail create their own NFCeDAO instead.
     */
    private NFCeDAO nfceDAO = new NFCeDAO();
    /**
     * Client codes as strings, sent as the client filter. aplicar and carregarTabelaFiltroNovo add
     * at most one code, taken from the combo, and clear the list after each load, so codes placed
     * here through setClientes are used by one load only.
     */
    private List<String> clientes = new ArrayList<>();
    /**
     * One model instance reused for every load and set on the table each time; gerarNFe reads its
     * isSelecionada flags rather than the highlighted table row.
     */
    private NFCeTableModel nfcetm = new NFCeTableModel();
    private Main main;
    /**
     * Copy of main.isEnableModuloFiscal(), taken once in desabilitarBotoesFiscal; later changes in
     * Main do not reach this window.
     */
    private boolean isEnableModuloFiscal;

    /**
     * initComponents has to run first, because setResources writes to the date choosers, radio
     * buttons and combos and loads the table that initComponents creates.
     */
    public PainelOperacoes(Main main) {
        this.main = main;
        initComponents();
        setResources();
        BibliotecaComponents.setEscComponent(this);
        BibliotecaComponents.setIcon(this);
    }

    /**
     * Builds every Swing component, wires each button and radio button to its handler, and lays
     * out three stacked areas: the search panel, the table and the action panel with the sales
     * summary.
     */
    private void initComponents() {

        jPanel4 = new javax.swing.JPanel();
        detalhar = new javax.swing.JButton();
        reimprimir = new javax.swing.JButton();
        fechar = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jLabel22 = new javax.swing.JLabel();
        jLabel28 = new javax.swing.JLabel();
        totalVendas = new javax.swing.JLabel();
        qtVendas = new javax.swing.JLabel();
        gerarNFe = new javax.swing.JButton();
        jScrollPane3 = new javax.swing.JScrollPane();
        tabela = new javax.swing.JTable();
        jPanel7 = new javax.swing.JPanel();
        jLabel10 = new javax.swing.JLabel();
        selecionarClientes = new javax.swing.JButton();
        jLabel11 = new javax.swing.JLabel();
        concluido = new javax.swing.JRadioButton();
        cancelado = new javax.swing.JRadioButton();
        jLabel14 = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();
        jLabel16 = new javax.swing.JLabel();
        aplicar = new javax.swing.JButton();
        jLabel18 = new javax.swing.JLabel();
        jLabel19 = new javax.swing.JLabel();
        dataInicial = new com.toedter.calendar.JDateChooser();
        dataFinal = new com.toedter.calendar.JDateChooser();
        cbUsuarios = new javax.swing.JComboBox<>();
        cbClientes = new javax.swing.JComboBox<>();
        // The start spinner begins at today with hour and minute set to zero; seconds and
        // milliseconds keep the current clock values because only those two fields are reset.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        // No lower or upper bound, and HOUR_OF_DAY as the step field, so the spinner arrows change
        // the value one hour at a time.
        SpinnerDateModel sm = new SpinnerDateModel(date.getTime(), null, null, Calendar.HOUR_OF_DAY);
        horainicio = new javax.swing.JSpinner(sm);
        // The end spinner begins at the last instant of today, 23:59:59.999, so the default range
        // covers the whole day.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        Date date2 = cal.getTime();
        SpinnerDateModel sm2 = new SpinnerDateModel(date2, null, null, Calendar.HOUR_OF_DAY);
        horafim = new javax.swing.JSpinner(sm2);
        todos = new javax.swing.JRadioButton();

        // Closing the window only disposes this frame; the rest of the application keeps running.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Movimento do Caixa");
        setResizable(false);

        jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder("A\u00e7\u00e3o"));

        detalhar.setText("Detalhar ");
        detalhar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                detalharActionPerformed(evt);
            }
        });

        reimprimir.setText("Reimprimir");
        reimprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                reimprimirActionPerformed(evt);
            }
        });

        fechar.setText("Fechar");
        fechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fecharActionPerformed(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Vendido"));

        jLabel22.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jLabel22.setText("Total de vendas R$");

        jLabel28.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jLabel28.setText("Qt de vendas");

        totalVendas.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        // Placeholder text until the first load replaces it with the real total.
        totalVendas.setText("0,000");

        qtVendas.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        qtVendas.setText("0");

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup().addGap(6, 6, 6)
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanel1Layout.createSequentialGroup().addComponent(jLabel28)
                                                .addGap(18, 18, 18).addComponent(qtVendas))
                                        .addGroup(jPanel1Layout.createSequentialGroup().addComponent(jLabel22)
                                                .addGap(18, 18, 18).addComponent(totalVendas,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE, 100,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addGap(26, 26, 26)));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup().addGap(21, 21, 21)
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel22).addComponent(totalVendas))
                                .addGap(13, 13, 13)
                                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel28).addComponent(qtVendas))
                                .addContainerGap(12, Short.MAX_VALUE)));

        gerarNFe.setText("Gerar NFe");
        gerarNFe.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                gerarNFeActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel4Layout = new javax.swing.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel4Layout.createSequentialGroup().addContainerGap()
                                .addGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanel4Layout.createSequentialGroup().addGap(0, 0, Short.MAX_VALUE)
                                                .addComponent(fechar, javax.swing.GroupLayout.PREFERRED_SIZE, 106,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanel4Layout.createSequentialGroup()
                                                .addComponent(reimprimir, javax.swing.GroupLayout.PREFERRED_SIZE, 106,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addGap(18, 18, 18)
                                                .addComponent(detalhar, javax.swing.GroupLayout.PREFERRED_SIZE, 106,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 18,
                                                        Short.MAX_VALUE)
                                                .addComponent(gerarNFe, javax.swing.GroupLayout.PREFERRED_SIZE, 106,
                                                        javax.swing.GroupLayout.PREFERRED_SIZE)))
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
                                        javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addContainerGap()));
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel4Layout.createSequentialGroup().addContainerGap()
                                .addGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING,
                                        false)
                                        .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, -1,
                                                javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGroup(jPanel4Layout.createSequentialGroup()
                                                .addGroup(jPanel4Layout
                                                        .createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                        .addComponent(reimprimir)
                                                        .addComponent(detalhar)
                                                        .addComponent(gerarNFe))
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED,
                                                        javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(fechar)))
                                .addContainerGap(12, Short.MAX_VALUE)));

        // Four read-only placeholder columns; carregarTabelaFiltro replaces this model with
        // nfcetm, so the visible columns afterwards come from NFCeTableModel.
        tabela.setModel(new javax.swing.table.DefaultTableModel(new Object[][] {}, new String[] { "Data", "Numero",
                "Operação", "Valor"
        }) {
            boolean[] canEdit = new boolean[] {
                    false, false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                // canEdit has one entry per column, all false, so no cell of the placeholder model
                // can be edited.
                return canEdit[columnIndex];
            }
        });
        jScrollPane3.setViewportView(tabela);

        jPanel7.setBorder(javax.swing.BorderFactory.createTitledBorder("Pesquisar"));

        jLabel10.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jLabel10.setText("Razão social");

        selecionarClientes.setText("jButton1");
        selecionarClientes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                selecionarClientesActionPerformed(evt);
            }
        });

        jLabel11.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jLabel11.setText("Situação");

        concluido.setText("Concluido");
        concluido.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                concluidoActionPerformed(evt);
            }
        });

        cancelado.setText("Cancelado");
        cancelado.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                canceladoActionPerformed(evt);
            }
        });

        jLabel14.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jLabel14.setText("Usuário");

        jLabel15.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jLabel15.setText("De");

        jLabel16.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jLabel16.setText("Ate");

        aplicar.setText("Aplicar filtro");
        aplicar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aplicarActionPerformed(evt);
            }
        });

        jLabel18.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jLabel18.setText("Horas");

        jLabel19.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        jLabel19.setText("Horas");

        cbUsuarios.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] {
                "(Todos)"
        }));

        cbClientes.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] {
                "(Todos)", "(Alguns)"
        }));

        // The editor shows only hours and minutes, though the model holds a full date.
        JSpinner.DateEditor de = new JSpinner.DateEditor(horainicio, "HH:mm");
        horainicio.setEditor(de);

        JSpinner.DateEditor de2 = new JSpinner.DateEditor(horafim, "HH:mm");
        horafim.setEditor(de2);

        todos.setText("Todos");
        todos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                todosActionPerformed(evt);
            }
        });

        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(jPanel7Layout.createParallelGroup(Alignment.LEADING).addGroup(jPanel7Layout
                .createSequentialGroup().addGap(12, 12, 12)
                .addGroup(jPanel7Layout.createParallelGroup(Alignment.LEADING).addComponent(jLabel10).addComponent(
                        jLabel11))
                .addPreferredGap(ComponentPlacement.UNRELATED).addGroup(jPanel7Layout.createParallelGroup(Alignment.TRAILING)
                        .addGroup(jPanel7Layout.createSequentialGroup().addGroup(jPanel7Layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(jPanel7Layout.createSequentialGroup().addGroup(jPanel7Layout.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(cancelado).addComponent(concluido))
                                                .addPreferredGap(ComponentPlacement.UNRELATED).addGroup(jPanel7Layout.createParallelGroup(Alignment.TRAILING)
                                                        .addComponent(jLabel16).addComponent(jLabel15)))
                                        .addComponent(todos)).addPreferredGap(ComponentPlacement.UNRELATED).addGroup(jPanel7Layout.createParallelGroup(Alignment.LEADING, false)
                                        .addComponent(dataInicial, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)
                                        .addComponent(dataFinal, GroupLayout.DEFAULT_SIZE,
                                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(ComponentPlacement.UNRELATED).addGroup(jPanel7Layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(jPanel7Layout.createSequentialGroup().addComponent(jLabel19)
                                                .addPreferredGap(ComponentPlacement.UNRELATED).addComponent(
                                                        horafim))
                                        .addGroup(jPanel7Layout.createSequentialGroup().addComponent(jLabel18)
                                                .addPreferredGap(ComponentPlacement.UNRELATED).addComponent(
                                                        horainicio)))
                                .addPreferredGap(ComponentPlacement.RELATED).addComponent(jLabel14).addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(cbUsuarios, GroupLayout.PREFERRED_SIZE, 132,
                                        GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel7Layout.createSequentialGroup().addComponent(cbClientes, 0, GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.RELATED).addComponent(selecionarClientes,
                                        GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.UNRELATED).addComponent(aplicar,
                                        GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)))
                .addGap(6, 6, 6)));
        // Forces the two left-hand labels to the same width so the controls beside them line up.
        jPanel7Layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { jLabel10, jLabel11 });
        jPanel7Layout.setVerticalGroup(
                jPanel7Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel7Layout
                                .createSequentialGroup().addGap(12, 12, 12).addGroup(
                                        jPanel7Layout
                                                .createParallelGroup(Alignment.BASELINE)
                                                .addComponent(selecionarClientes)
                                                .addComponent(aplicar)
                                                .addComponent(jLabel10)
                                                .addComponent(cbClientes,
                                                        GroupLayout.PREFERRED_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.PREFERRED_SIZE))
                                .addGap(8, 8, 8)
                                .addGroup(jPanel7Layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(jPanel7Layout
                                                .createSequentialGroup()
                                                .addGroup(jPanel7Layout
                                                        .createParallelGroup(
                                                                Alignment.LEADING)
                                                        .addComponent(
                                                                jLabel11)
                                                        .addComponent(
                                                                cbUsuarios,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.PREFERRED_SIZE)
                                                        .addGroup(
                                                                jPanel7Layout
                                                                        .createSequentialGroup()
                                                                        .addComponent(
                                                                                dataInicial,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                GroupLayout.PREFERRED_SIZE)
                                                                        .addGap(8, 8,
                                                                                8)
                                                                        .addComponent(
                                                                                dataFinal,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(
                                                                jPanel7Layout
                                                                        .createSequentialGroup()
                                                                        .addGroup(
                                                                                jPanel7Layout
                                                                                        .createParallelGroup(
                                                                                                Alignment.BASELINE)
                                                                                        .addComponent(
                                                                                                jLabel18)
                                                                                        .addComponent(
                                                                                                jLabel14)
                                                                                        .addComponent(
                                                                                                horainicio,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                GroupLayout.PREFERRED_SIZE))
                                                                        .addGap(4, 4,
                                                                                4)
                                                                        .addGroup(
                                                                                jPanel7Layout
                                                                                        .createParallelGroup(
                                                                                                Alignment.BASELINE)
                                                                                        .addComponent(
                                                                                                horafim,
                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(
                                                                                                jLabel19))))
                                                .addContainerGap())
                                        .addGroup(jPanel7Layout
                                                .createSequentialGroup()
                                                .addGroup(jPanel7Layout
                                                        .createParallelGroup(
                                                                Alignment.BASELINE)
                                                        .addComponent(
                                                                concluido)
                                                        .addComponent(
                                                                jLabel15))
                                                .addGroup(jPanel7Layout
                                                        .createParallelGroup(
                                                                Alignment.BASELINE)
                                                        .addComponent(
                                                                cancelado)
                                                        .addComponent(
                                                                jLabel16))
                                                .addGap(0, 0,
                                                        Short.MAX_VALUE)
                                                .addComponent(todos)))));
        // Gives the same two labels equal height as well.
        jPanel7Layout.linkSize(SwingConstants.VERTICAL, new Component[] { jLabel10, jLabel11 });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(
                                Alignment.TRAILING,
                                layout.createSequentialGroup()
                                        .addGap(12, 12, 12)
                                        .addGroup(layout.createParallelGroup(Alignment.TRAILING, false)
                                                .addComponent(jPanel7,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        Short.MAX_VALUE)
                                                .addComponent(jScrollPane3)
                                                .addComponent(jPanel4,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        GroupLayout.DEFAULT_SIZE,
                                                        Short.MAX_VALUE))
                                        .addGap(12, 12, 12)));
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(
                Alignment.TRAILING,
                layout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE,
                                Short.MAX_VALUE)
                        .addComponent(jPanel7, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)
                        .addGap(12, 12, 12)
                        .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 194,
                                GroupLayout.PREFERRED_SIZE)
                        .addGap(12, 12, 12)
                        .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)
                        .addGap(12, 12, 12)));

        // pack computes the frame size from the layout; centering with a null parent must come
        // after it, since it uses that size to center on the screen.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Resolves the client filter, looks up the chosen user, reloads the table with no status
     * filter and then empties the client list. A ParseException from the load opens the error
     * view.
     */
    private void aplicarActionPerformed(ActionEvent evt) {
        try {
            // True when the combo shows one of the two fixed entries or codes were already
            // supplied; in that case the combo is only reset to match the list, and no code is
            // taken from it.
            if (cbClientes.getSelectedItem().toString().equals("(Todos)") || cbClientes.getSelectedItem().toString().equals("(Alguns)") || !clientes.isEmpty()) {
                if (clientes.size() > 0) {
                    // Codes already present, so the combo shows "(Alguns)" at index 1.
                    cbClientes.setSelectedIndex(1);
                } else {
                    cbClientes.setSelectedIndex(0);
                }
            } else if (clientes.isEmpty()) {
                // Reached only when a real client is chosen and no codes are set; the selected
                // item is cast to Cliente and its code becomes the single filter entry.
                clientes.add(((Cliente) cbClientes.getSelectedItem()).getCodigo() + "");
            }
            // The user combo's text is looked up by name and its id turned into a string.
            String codigoUsuario = "" + uDAO.getUsuarioPorNome(cbUsuarios.getSelectedItem().toString()).getId();
            // An id of 0 is sent as an empty string; the empty last argument means no status
            // filter.
            carregarTabelaFiltro(dataInicial.getDate(), dataFinal.getDate(), codigoUsuario.equals("0") ? "" : codigoUsuario, clientes, "");
            // Emptied after the load so the next filter starts from no client codes.
            clientes.clear();
        } catch (ParseException ex) {
            ErrorController.getViewError(ex, "Não foi possível carregar a tabela").setVisible(true);
        }
    }

    private void selecionarClientesActionPerformed(ActionEvent evt) {
    }

    /**
     * Closes only this window, matching DISPOSE_ON_CLOSE.
     */
    private void fecharActionPerformed(ActionEvent evt) {
        this.dispose();
    }

    private void detalharActionPerformed(ActionEvent evt) {
        detalhar();
    }

    private void reimprimirActionPerformed(ActionEvent evt) {
        reimprimir();
    }

    /**
     * The three status radio buttons are kept exclusive by hand here: choosing one clears the
     * other two and reloads. When a click leaves the button unselected, nothing is reloaded.
     */
    private void todosActionPerformed(ActionEvent evt) {
        if (todos.isSelected()) {
            concluido.setSelected(false);
            cancelado.setSelected(false);
            // An empty status asks the DAO for notes of every status.
            carregarTabelaFiltroNovo("");
        }
    }

    private void canceladoActionPerformed(ActionEvent evt) {
        if (cancelado.isSelected()) {
            concluido.setSelected(false);
            todos.setSelected(false);
            // Status "C" lists the cancelled notes.
            carregarTabelaFiltroNovo("C");
        }
    }

    private void concluidoActionPerformed(ActionEvent evt) {
        if (concluido.isSelected()) {
            cancelado.setSelected(false);
            todos.setSelected(false);
            // Status "A" lists the concluded notes; gerarNFe accepts only this status.
            carregarTabelaFiltroNovo("A");
        }
    }

    private void gerarNFeActionPerformed(ActionEvent evt) {
        gerarNFe();
    }

    /**
     * After a confirmation, collects every note ticked in the model with status "A", reads its
     * items, attaches one client to the set and opens NFeGUI. When no ticked note qualifies, a
     * warning appears instead.
     */
    private void gerarNFe() {
        // Only checks that some row is highlighted; which notes are used is decided by the
        // isSelecionada flags, not by this row.
        if (tabela.getSelectedRow() != -1) {
            int resposta = JOptionPane.showConfirmDialog(null, "Deseja realmente emitir uma nota fiscal?",
                    "Alerta", JOptionPane.YES_NO_OPTION);
            // Client code 1 is the fallback when no qualifying note carries another client.
            int codigo_cliente = 1;
            if (resposta == JOptionPane.YES_OPTION) {
                Map<NFCE, ArrayList<NFCE_ITEM>> nfceReferencia = new HashMap<>();
                for (NFCE nfce : nfcetm.getList().stream().filter(nfceSelecionada -> nfceSelecionada.isSelecionada()).collect(Collectors.toList())) {
                    // Notes with any other status, such as "C", are left out of the NFe.
                    if (nfce.getStatus().equals("A")) {
                        // Only codes above zero and other than 1 replace the fallback, and a later
                        // note overwrites an earlier one; for notes with clients 1, 7 and 9 in
                        // list order, the result is 9.
                        if (nfce.getCodigo_cliente().getCodigo() > 0 && nfce.getCodigo_cliente().getCodigo() != 1) {
                            codigo_cliente = nfce.getCodigo_cliente().getCodigo();
                        }
                        // Each note's items are read with that note's own caixa code.
                        String codigoCaixa = String.valueOf(nfce.getCodigo_caixa());
                        // Keyed by the note object, each entry maps a note to its list of items.
                        nfceReferencia.put(nfce, nfceDAO.getItemNFe(String.valueOf(nfce.getCodigo()), codigoCaixa));
                    }
                }
                // Empty when nothing was ticked or none of the ticked notes had status "A".
                if (!nfceReferencia.isEmpty()) {
                    // The chosen client is loaded by id and set on a single note, the first one
                    // the HashMap iterator returns; that order follows hashing, not list order.
                    nfceReferencia.entrySet().iterator().next().getKey().setCodigo_cliente(new ClienteDAO().getClientePorID(codigo_cliente));
                    new NFeGUI(new DocumentoView(main), nfceReferencia).setVisible(true);
                } else {
                    JOptionPane.showMessageDialog(null, "Documentos selecionados inválidos!", "Alerta", JOptionPane.WARNING_MESSAGE);
                }
            }
        } else {
            JOptionPane.showMessageDialog(null, "Por favor selecione uma operação!", "Alerta", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Same load as aplicar but with the given status. Unlike aplicar it leaves the client combo as
     * it is when a fixed entry is chosen.
     */
    private void carregarTabelaFiltroNovo(String status) {
        try {
            if (cbClientes.getSelectedItem().toString().equals("(Todos)") || cbClientes.getSelectedItem().toString().equals("(Alguns)") || !clientes.isEmpty()) {

            } else if (clientes.isEmpty()) {
                clientes.add(((Cliente) cbClientes.getSelectedItem()).getCodigo() + "");
            }
            String codigoUsuario = "" + uDAO.getUsuarioPorNome(cbUsuarios.getSelectedItem().toString()).getId();
            // As in aplicar, a user id of 0 becomes an empty string and the list is cleared after
            // the load.
            carregarTabelaFiltro(dataInicial.getDate(), dataFinal.getDate(), codigoUsuario.equals("0") ? "" : codigoUsuario, clientes, status);
            clientes.clear();
        } catch (ParseException ex) {
            // The failure is reported twice: a plain message dialog with the exception text, then
            // the error view.
            JOptionPane.showMessageDialog(null, "Não foi possível carregar a tabela!\n" + ex);
            ErrorController.getViewError(ex, "Erro").setVisible(true);
        }
    }

    /**
     * Public so other windows can trigger a reprint of the highlighted note after a yes/no
     * confirmation.
     */
    public void reimprimir() {
        if (tabela.getSelectedRow() != -1) {
            int resposta = JOptionPane.showConfirmDialog(null, "Deseja realmente reimprimir operação?",
                    "Alerta", JOptionPane.YES_NO_OPTION);
            if (resposta == JOptionPane.YES_OPTION) {
                // The note is read from the selected row before the thread starts, so a later
                // change of selection does not affect this print.
                NFCE nfce = getNFCeDaLinha();
                Loading loading = new Loading();
                loading.setVisible(true);
                // Printing runs off the event thread so the Loading window can be shown while the
                // report is filled and sent.
                new Thread() {
                    @Override
                    public void run() {
                        loading.count.setText("Aguarde! Imprimindo...");
                        // "I" prints directly, but imprimirNFCe first applies the op.impressao
                        // setting, which may skip the print or ask again.
                        imprimirNFCe(nfce, "I");
                        loading.count.setText("Salvando...");
                        loading.dispose();
                    }
                }.start();
            }
        } else {
            JOptionPane.showMessageDialog(null, "Por favor selecione uma operação!", "Alerta", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * The highlighted note, found by number (column 1) together with the caixa code (column 3).
     */
    private NFCE getNFCeDaLinha() {
        // convertRowIndexToModel maps the visible row to the model row, which differs once the
        // table is sorted or filtered.
        String id = tabela.getModel().getValueAt(tabela.convertRowIndexToModel(tabela.getSelectedRow()), 1).toString();
        String codigoCaixa = tabela.getModel().getValueAt(tabela.convertRowIndexToModel(tabela.getSelectedRow()), 3).toString();
        return new NFCeDAO().get(id, codigoCaixa);
    }

    /**
     * Details of the highlighted note, shown in the report viewer.
     */
    private void detalhar() {
        // Unlike reimprimir, no confirmation is asked before opening the report.
        if (tabela.getSelectedRow() != -1) {
            NFCE nfce = getNFCeDaLinha();
            Loading loading = new Loading();
            loading.setVisible(true);
            new Thread() {
                @Override
                public void run() {
                    loading.count.setText("Aguarde! Detalhando...");
                    // Calls imprimir directly with "J", so the op.impressao setting is not
                    // consulted for the viewer.
                    imprimir(nfce, "J");
                    loading.dispose();
                }
            }.start();
        } else {
            JOptionPane.showMessageDialog(null, "Por favor selecione uma operação!", "Alerta", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Adds the column 6 value of every visible row, converted from its text by
     * BibliotecaBigDecimal.
     */
    private BigDecimal calculaTotal() {
        // Starting at scale 3 keeps at least three decimals in the sum, since BigDecimal.add takes
        // the larger scale: 0.000 plus 10.5 gives 10.500.
        BigDecimal total = new BigDecimal("0.000");
        for (int i = 0; i < tabela.getRowCount(); i++) {
            total = total.add(BibliotecaBigDecimal.stringToBigDecimal(tabela.getValueAt(i, 6).toString()));
        }
        return total;
    }

    /**
     * The single load path: queries the DAO with the formatted dates, user id, client codes and
     * status, sets the model on the table and refreshes the count and total labels.
     */
    public void carregarTabelaFiltro(Date dataInicial, Date dataFinal, String codigo_usuario, List<String> clientes,
            String status) throws ParseException {
        // Only year, month and day are sent, so the hour spinners do not narrow the range; a range
        // of one day gives the same string for both bounds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        nfcetm.addList(nfceDAO.listarVendaFiltro(sdf.format(dataInicial), sdf.format(dataFinal), codigo_usuario, clientes, status));
        // Setting the model again each time makes the table rebuild from nfcetm's current
        // contents.
        tabela.setModel(nfcetm);
        // The count is the model's row count, while calculaTotal sums the table's visible rows.
        qtVendas.setText(tabela.getModel().getRowCount() + "");
        totalVendas.setText(BibliotecaBigDecimal.bigDecimalToString(calculaTotal()));
    }

    private void setResources() {
        try {
            Calendar d = Calendar.getInstance();
            dataInicial.setDate(d.getTime());
            dataFinal.setDate(d.getTime());
            todos.setSelected(true);
            // This first load runs before the combos are filled, so it sends no user, the empty
            // client list and no status.
            carregarTabelaFiltro(dataInicial.getDate(), dataFinal.getDate(), "", clientes, "");
            // The combos are filled only after the first load, so the load above never depends on
            // their contents.
            setComboClientes();
            setComboUsuarios();
            // Needs main set, which the constructor guarantees before setResources runs.
            desabilitarBotoesFiscal();
        } catch (ParseException ex) {
            Logger.getLogger(PainelOperacoes.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Enables "Gerar NFe" only when the fiscal module is on in Main.
     */
    private void desabilitarBotoesFiscal() {
        isEnableModuloFiscal = main.isEnableModuloFiscal();
        gerarNFe.setEnabled(isEnableModuloFiscal);
    }

    /**
     * Appends every client returned by the DAO as a Cliente object after the two fixed entries; on
     * a null list, the combo keeps only those entries.
     */
    private void setComboClientes() {
        List<Cliente> listaClientes = new ClienteDAO().listar(false);
        if (listaClientes != null) {
            listaClientes.forEach(c -> {
                cbClientes.addItem(c);
            });
            // Autocomplete is added only when the list was loaded.
            AutoCompleteDecorator.decorate(cbClientes);
        }
    }

    private void setComboUsuarios() {
        if (uDAO.listar() != null) {
            uDAO.listar().forEach(u -> {
                cbUsuarios.addItem(u);
            });
            AutoCompleteDecorator.decorate(cbUsuarios);
        }
    }

    /**
     * Returns the live list, so callers can add codes before a filter action consumes them.
     */
    public List<String> getClientes() {
        return clientes;
    }

    /**
     * Replaces the list used by the next filter; aplicar will clear whatever list is set here.
     */
    public void setClientes(List<String> clientes) {
        this.clientes = clientes;
    }

    /**
     * Requires a highlighted row whose column 3 reads "Venda Realizada" and a confirmation before
     * fetching the note by its column 0 value.
     */
    public void enviarEmail() {
        if (tabela.getSelectedRow() != -1) {
            // The status text is read with the view row index, while the id below is read through
            // the model row index.
            if (tabela.getValueAt(tabela.getSelectedRow(), 3).equals("Venda Realizada")) {
                int resposta = JOptionPane.showConfirmDialog(null, "Deseja realmente enviar o email?", "Alerta", JOptionPane.YES_NO_OPTION);
                if (resposta == JOptionPane.YES_OPTION) {
                    String id = tabela.getModel().getValueAt(tabela.convertRowIndexToModel(tabela.getSelectedRow()), 0).toString();
                    new NFCeDAO().get(id);
                }
            } else {
                // Any other text in column 3 counts as cancelled or invalid.
                JOptionPane.showMessageDialog(null, "Documento foi cancelado ou é inválido!", "Alerta", JOptionPane.WARNING_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(null, "Por favor selecione um documento!", "Alerta", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Allows a switch on a String that handles only some values.
     */
    @SuppressWarnings("incomplete-switch")
    public void imprimirNFCe(NFCE nfce, String tipoImp) {
        // The op.impressao property picks the mode: "S" prints without asking, "P" asks first and
        // any other value prints nothing. If the property is absent, switching on null throws a
        // NullPointerException.
        switch (main.getProperties().getProperty("op.impressao")) {
            case "S":
                imprimir(nfce, tipoImp);
                break;
            case "P":
                int resposta = JOptionPane.showConfirmDialog(null, "Deseja imprimir venda?",
                        "Alerta", JOptionPane.YES_NO_OPTION);

                if (resposta == JOptionPane.YES_OPTION) {
                    imprimir(nfce, tipoImp);
                }
                break;
        }
    }

    /**
     * Builds the parameter map for the NFCe report from the note and the main company, fills the
     * report through a database connection and then prints it, shows it in the viewer or writes it
     * to a PDF, by tipoImp. Checked exceptions from these steps open the error view.
     */
    public void imprimir(NFCE nfce, String tipoImp) {
        // Builds the report path by removing the "/Dominios/app" suffix from the working
        // directory, then adding the PDV folder tree. The path uses "/", which resolves on every
        // system.
        String particao = System.getProperty("user.dir").replace("/Dominios/app", "");
        // For a working directory of /opt/Dominios/app, particao is /opt and the report file is
        // /opt/DominiosPDV/app/nfce/jasper/NFCe.jasper.
        String arquivo = particao + "/DominiosPDV/app/nfce/jasper/NFCe.jasper";
        try {
            HashMap parameterMap = new HashMap();
            // EMPRESA and NUMERO identify the note for the report; the note number must be numeric
            // text, since parseInt throws NumberFormatException otherwise and the catch below does
            // not cover it.
            parameterMap.put("EMPRESA", main.getEmpresaPrincipal().getCodigo());
            parameterMap.put("NUMERO", Integer.parseInt(nfce.getNumero_nfe()));
            // The QR code parameter is a fixed address with the note's access key appended.
            parameterMap.put("qrCode", "http://www.receita.pb.gov.br/nfce?p=" + nfce.getChave_nfe());

            // The issuer block comes from Main's main company; its city and state come through the
            // IBGE city object, so both must be loaded on it.
            parameterMap.put("emp_razao", main.getEmpresaPrincipal().getRazao_social());
            parameterMap.put("emp_endereco", main.getEmpresaPrincipal().getRua());
            parameterMap.put("emp_cnpj", main.getEmpresaPrincipal().getCnpj());
            parameterMap.put("emp_ie", main.getEmpresaPrincipal().getIe());
            parameterMap.put("emp_bairro", main.getEmpresaPrincipal().getBairro());
            parameterMap.put("emp_cidade", main.getEmpresaPrincipal().getCidadeIbge().getNome());
            parameterMap.put("emp_uf", main.getEmpresaPrincipal().getCidadeIbge().getUf().getUf());

            // One line with the authorization protocol and the issue date as the note returns
            // them.
            parameterMap.put("autorizacao", "Protocolo Autorizacao: " + nfce.getProtocolo()
                    + " " + nfce.getData_emissao());
            // The caixa and tipovia parameters are fixed values, not taken from the note.
            parameterMap.put("caixa", "1");
            parameterMap.put("tipovia", "Consumidor");
            parameterMap.put("vlr_dinheiro", nfce.getValor_dinheiro());
            parameterMap.put("vlr_troco", nfce.getValor_troco());
            // Credit and debit are added into a single card amount, so both must be non-null
            // BigDecimals.
            parameterMap.put("vlr_cartao", nfce.getValor_credito().add(nfce.getValor_debito()));
            // Expenses are shown when positive, otherwise the store-credit value: with expenses 0
            // and crediario 15.00 the report gets 15.00, with expenses 5.00 it gets 5.00.
            parameterMap.put("vlr_outros", nfce.getValor_despesas().signum() > 0 ? nfce.getValor_despesas() : nfce.getValor_crediario());
            
            parameterMap.put("site", "");
            parameterMap.put("contatoCupom", "");
            parameterMap.put("uriCupom", "http://www.sped.fazenda.pr.gov.br/modules/conteudo/conteudo.php?conteudo=100");
            // Padding parameters: "%5s" applied to one space gives five spaces, "%10s" gives ten.
            parameterMap.put("desloca", String.format("%5s", " "));
            parameterMap.put("desloca2", String.format("%10s", " "));
            parameterMap.put("autorizarNFe", "S");
            parameterMap.put("tituloCupom", "");

            // The connection is passed so the report can run its own query with these parameters.
            JasperPrint jp = JasperFillManager.fillReport(arquivo, parameterMap, ConexaoBanco.conexao());
            switch (tipoImp) {
                case "I":
                    // Prints every page, from 0 to the last index, without showing a print dialog.
                    JasperPrintManager.printPages(jp, 0, jp.getPages().size() - 1, false);
                    break;
                case "J":
                    // Opens the viewer with exitOnClose set to false, so closing it does not end
                    // the application.
                    JasperViewer.viewReport(jp, false);
                    break;
                case "P":
                    // The PDF goes under the working directory in nfce/documentos/PDF, named after
                    // the note's access key.
                    String arqPdf = System.getProperty("user.dir") + "/nfce/documentos/PDF/" + nfce.getChave_nfe() + ".pdf";
                    File pdf = new File(arqPdf);
                    // createNewFile returns false when the file already exists; the stream below
                    // overwrites it anyway. A missing folder makes this throw an IOException,
                    // which the catch reports.
                    pdf.createNewFile();
                    // try-with-resources closes the stream even when the export fails.
                    try (FileOutputStream arquivoGerado = new FileOutputStream(pdf)) {
                        JasperExportManager.exportReportToPdfStream(jp, arquivoGerado);
                        arquivoGerado.flush();
                    }
                    break;
            }
        } catch (ClassNotFoundException | SQLException | JRException | IOException ex) {
            // Any other tipoImp value fills the report and does nothing with it, without reaching
            // this handler.
            ErrorController.getViewError(ex, "Erro").setVisible(true);
        }
    }

    private javax.swing.JButton aplicar;
    private javax.swing.JRadioButton cancelado;
    /**
     * Typed Object because the combo holds both the fixed String entries and Cliente objects.
     */
    private javax.swing.JComboBox<Object> cbClientes;
    private javax.swing.JComboBox<Object> cbUsuarios;
    private javax.swing.JRadioButton concluido;
    private com.toedter.calendar.JDateChooser dataFinal;
    private com.toedter.calendar.JDateChooser dataInicial;
    private javax.swing.JButton detalhar;
    private javax.swing.JButton fechar;
    private javax.swing.JButton gerarNFe;
    private javax.swing.JSpinner horafim;
    private javax.swing.JSpinner horainicio;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel14;
    private javax.swing.JLabel jLabel15;
    private javax.swing.JLabel jLabel16;
    private javax.swing.JLabel jLabel18;
    private javax.swing.JLabel jLabel19;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabel28;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JLabel qtVendas;
    private javax.swing.JButton reimprimir;
    private javax.swing.JButton selecionarClientes;
    private javax.swing.JTable tabela;
    private javax.swing.JRadioButton todos;
    private javax.swing.JLabel totalVendas;
}
