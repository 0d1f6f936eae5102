/*
 * Shows a dialog where the user picks one of thirteen report types, a status classification, a
 * date period and, for labels, a barcode type. It then fills a parameter map and passes it with a
 * compiled report path to BibliotecaRelatorio.report. Choosing a type in cbTipo runs
 * verificaTipoRelatorio, which relabels the status radios and enables or disables the three
 * sub-panels. Confirmar and F3 both call gerarRelatorio, which shows a Loading dialog and runs the
 * report on a new thread; that thread disposes the dialog when it ends or throws. The two
 * automatic inventory types first ask for stock totals and pass them to ProdutoEstoqueDAO before
 * reporting.
 */
package br.com.ixtarex.view.gui;

import br.com.ixtarex.classes.beans.Empresa;
import br.com.ixtarex.classes.biblioteca.BibliotecaBigDecimal;
import br.com.ixtarex.classes.biblioteca.BibliotecaComponents;
import br.com.ixtarex.classes.biblioteca.BibliotecaRelatorio;
import br.com.ixtarex.view.gui.outros.Loading;
import br.com.ixtarex.classes.dao.ProdutoEstoqueDAO;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
*
*        CRIA TELA DE GERA RELATORIOS
*/
@SuppressWarnings({"unchecked", "rawtypes"})
public class RelatorioGUI extends javax.swing.JDialog {

    //Atributos
    private Empresa empresa;
    // The parent frame cast to Main, used only to read the main company once at construction;
    // company data is not reloaded while the dialog stays open.
    private Main main;
    // One DAO instance, created with the dialog and shared by every report run, including the
    // inventory totals and the automatic stock adjustments.
    private ProdutoEstoqueDAO produtoEstoqueDAO;

    //Construtor
    public RelatorioGUI(java.awt.Frame parent, boolean modal) {
        super(parent, modal);

        // Throws ClassCastException if the parent is any Frame other than Main, and
        // NullPointerException on the next line if the parent is null.
        main = (Main) parent;
        empresa = main.getEmpresaPrincipal();

        produtoEstoqueDAO = new ProdutoEstoqueDAO();

        // initComponents must run first, because setResources, setF3 and the later calls all touch
        // components it creates.
        initComponents();
        setResources();
        BibliotecaComponents.setEscComponent(this);
        BibliotecaComponents.setIcon(this);
        // Binds F3 to the same action as the Confirmar button, matching its "(F3)" label.
        setF3(this);

    }

    //Métodos
    private void initComponents() {

        // The ButtonGroup keeps exactly one radio button selected once one is chosen, and
        // getClassificacao reads its selection's action command.
        group = new javax.swing.ButtonGroup();
        pRelatorio = new javax.swing.JPanel();
        cbTipo = new javax.swing.JComboBox<String>();
        jLabel1 = new javax.swing.JLabel();
        pClass = new javax.swing.JPanel();
        todos = new javax.swing.JRadioButton();
        concluido = new javax.swing.JRadioButton();
        cancelado = new javax.swing.JRadioButton();
        pPeriodo = new javax.swing.JPanel();
        dataInicial = new com.toedter.calendar.JDateChooser();
        dataFinal = new com.toedter.calendar.JDateChooser();
        jLabel2 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        pSelecao = new javax.swing.JPanel();
        id = new javax.swing.JLabel();
        cbPadrao = new javax.swing.JComboBox<String>();
        buscar = new javax.swing.JButton();
        confirmar = new javax.swing.JButton();
        fechar = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Relatórios");
        // Fixed minimum size on a non-resizable dialog; pack at the end still sizes it to the
        // layout's preferred size.
        setMinimumSize(new java.awt.Dimension(320, 360));
        setResizable(false);

        pRelatorio.setBorder(javax.swing.BorderFactory.createTitledBorder("Relatorio"));

        // Each string here must match a case label in verificaTipoRelatorio and in gerarRelatorio
        // character for character, accents included; a mismatch falls through both switches and
        // produces no report.
        cbTipo.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Crediário", "Etiquetas", "Faturamento por período",
                "Inventário", "Inventário auto", "Inventário ICMS auto", "Notas de entrada", "Notas de saída", "Movimento por período", "Produtos",
                "Produtos por Fornecedor", "Produtos por Tributação", "Lucro (NFCe) por período" }));
        // The listener is added after setModel, so the model's initial selection of the first item
        // fires no event; the panels keep the state set by setResources until the user changes the
        // type.
        cbTipo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbTipoActionPerformed(evt);
            }
        });

        jLabel1.setText("Tipo: ");

        pClass.setBorder(javax.swing.BorderFactory.createTitledBorder("Classificação"));
        pClass.setToolTipText("");

        group.add(todos);
        todos.setText("Todos");
        // The action commands "%", "A" and "C" are what getClassificacao returns; they stay the
        // same when mudaClassificacao changes the visible labels.
        todos.setActionCommand("%");

        group.add(concluido);
        concluido.setText("Concluidos");
        concluido.setActionCommand("A");

        group.add(cancelado);
        cancelado.setText("Cancelados");
        cancelado.setActionCommand("C");

        javax.swing.GroupLayout pClassLayout = new javax.swing.GroupLayout(pClass);
        pClass.setLayout(pClassLayout);
        pClassLayout.setHorizontalGroup(pClassLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pClassLayout.createSequentialGroup().addGap(12, 12, 12).addComponent(todos)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(concluido)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(cancelado).addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // Gives the three radio buttons the same width, and the vertical link below gives them the
        // same height, so relabeling keeps the row even.
        pClassLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] { cancelado, concluido, todos });

        pClassLayout.setVerticalGroup(pClassLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pClassLayout.createSequentialGroup().addContainerGap()
                        .addGroup(pClassLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(todos).addComponent(concluido)
                                .addComponent(cancelado))
                        .addContainerGap(12, Short.MAX_VALUE)));
        pClassLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] { cancelado, concluido, todos });

        pPeriodo.setBorder(javax.swing.BorderFactory.createTitledBorder("Período"));

        jLabel2.setText("De: ");

        jLabel3.setText("Até :");

        javax.swing.GroupLayout pPeriodoLayout = new javax.swing.GroupLayout(pPeriodo);
        pPeriodo.setLayout(pPeriodoLayout);
        pPeriodoLayout.setHorizontalGroup(pPeriodoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(pPeriodoLayout
                .createSequentialGroup().addContainerGap().addComponent(jLabel2).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dataInicial, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18).addComponent(jLabel3)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dataFinal, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // Links the two labels and the two date choosers so each pair keeps the same width.
        pPeriodoLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] { jLabel2, jLabel3 });
        pPeriodoLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] { dataFinal, dataInicial });
        pPeriodoLayout.setVerticalGroup(pPeriodoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(pPeriodoLayout
                .createSequentialGroup().addContainerGap().addGroup(pPeriodoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jLabel2)
                        .addComponent(dataInicial, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(dataFinal, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel3))
                .addContainerGap(12, Short.MAX_VALUE)));
        pPeriodoLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] { dataFinal, dataInicial });
        pPeriodoLayout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] { jLabel2, jLabel3 });

        pSelecao.setBorder(javax.swing.BorderFactory.createTitledBorder("Seleção"));
        pSelecao.setToolTipText("");

        id.setText("Identificador:");

        // Placeholder item; setEtiquetasAoCombo replaces it once the Etiquetas type is chosen.
        cbPadrao.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "(selecione)" }));

        buscar.setText("...");

        javax.swing.GroupLayout pSelecaoLayout = new javax.swing.GroupLayout(pSelecao);
        pSelecao.setLayout(pSelecaoLayout);
        pSelecaoLayout.setHorizontalGroup(pSelecaoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(pSelecaoLayout.createSequentialGroup().addContainerGap().addComponent(id).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cbPadrao, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(buscar)
                        .addContainerGap()));
        pSelecaoLayout.setVerticalGroup(pSelecaoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(pSelecaoLayout
                .createSequentialGroup().addContainerGap()
                .addGroup(pSelecaoLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(id)
                        .addComponent(cbPadrao, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(buscar))
                .addContainerGap(12, Short.MAX_VALUE)));

        javax.swing.GroupLayout pRelatorioLayout = new javax.swing.GroupLayout(pRelatorio);
        pRelatorio.setLayout(pRelatorioLayout);
        pRelatorioLayout.setHorizontalGroup(pRelatorioLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(pRelatorioLayout
                .createSequentialGroup().addContainerGap().addGroup(pRelatorioLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(pClass, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(pRelatorioLayout.createSequentialGroup().addComponent(jLabel1).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(cbTipo, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addComponent(pPeriodo, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(pSelecao, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap()));
        pRelatorioLayout.setVerticalGroup(pRelatorioLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(pRelatorioLayout
                .createSequentialGroup().addContainerGap()
                .addGroup(pRelatorioLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(cbTipo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pClass, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pPeriodo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pSelecao, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(27, Short.MAX_VALUE)));

        confirmar.setText("Confirmar (F3)");
        confirmar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                confirmarActionPerformed(evt);
            }
        });

        fechar.setText("Fechar (Esc)");
        fechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fecharActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup().addGap(0, 82, Short.MAX_VALUE).addComponent(confirmar)
                                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(fechar).addGap(0, 82, Short.MAX_VALUE))
                                .addComponent(pRelatorio, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap()));
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] { confirmar, fechar });

        layout.setVerticalGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap()
                .addComponent(pRelatorio, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(confirmar).addComponent(fechar))
                .addContainerGap()));
        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] { confirmar, fechar });

        // pack must run before setLocationRelativeTo, because centering uses the packed size;
        // passing null centers the dialog on the screen.
        pack();
        setLocationRelativeTo(null);
    }

    private void fecharActionPerformed(java.awt.event.ActionEvent evt) {
        // Disposes the dialog without waiting for a report thread that may still be running.
        dispose();
    }

    private void confirmarActionPerformed(java.awt.event.ActionEvent evt) {
        gerarRelatorio();
    }

    private void cbTipoActionPerformed(java.awt.event.ActionEvent evt) {
        verificaTipoRelatorio();
    }

    // True shows Concluidos and Cancelados for status-based reports; false shows Positivo and
    // Negativo for the inventory types. The action commands are unchanged, so "A" and "C" mean
    // positive and negative inventory in gerarRelatorio.
    private void mudaClassificacao(boolean muda) {
        if (muda) {
            concluido.setText("Concluidos");
            cancelado.setText("Cancelados");
        } else {
            concluido.setText("Positivo");
            cancelado.setText("Negativo");
        }
    }

    // Maps each report type to the panels it uses: onOffPainel's arguments are classification,
    // period and selection. For example, Etiquetas enables only the selection panel, and Produtos
    // disables all three.
    private void verificaTipoRelatorio() {
        switch (cbTipo.getSelectedItem().toString()) {
        case "Crediário":
            mudaClassificacao(true);
            onOffPainel(true, true, false);
            break;
        case "Etiquetas":
            mudaClassificacao(true);
            onOffPainel(false, false, true);
            // Relabels the selection field for barcode types. No other case resets this text or
            // the combo items.
            id.setText("Tipo:");
            setEtiquetasAoCombo();
            break;
        case "Faturamento por período":
            mudaClassificacao(true);
            onOffPainel(true, true, false);
            break;
        case "Inventário":
            mudaClassificacao(false);
            // Set after onOffPainel, which enables both date fields, because the inventory reports
            // use only the end date.
            onOffPainel(true, true, false);
            // Unlike the two automatic variants below, plain Inventário keeps the classification
            // panel enabled so the user can choose the positive, negative or full inventory
            // report.
            dataInicial.setEnabled(false);
            break;
        case "Inventário auto":
            mudaClassificacao(false);
            onOffPainel(false, true, false);
            dataInicial.setEnabled(false);
            break;
        case "Inventário ICMS auto":
            mudaClassificacao(false);
            onOffPainel(false, true, false);
            dataInicial.setEnabled(false);
            break;
        case "Notas de entrada":
            mudaClassificacao(true);
            onOffPainel(false, true, false);
            break;
        case "Notas de saída":
            onOffPainel(true, true, false);
            mudaClassificacao(true);
            break;
        case "Movimento por período":
            mudaClassificacao(true);
            onOffPainel(true, true, false);
            break;
        case "Produtos":
            mudaClassificacao(true);
            onOffPainel(false, false, false);
            break;
        case "Produtos por Fornecedor":
            mudaClassificacao(true);
            onOffPainel(false, false, false);
            break;
        case "Produtos por Tributação":
            mudaClassificacao(true);
            onOffPainel(false, false, false);
            break;
        case "Lucro (NFCe) por período":
            mudaClassificacao(true);
            onOffPainel(false, true, false);
            break;
        }
    }

    // Registers F3 in the WHEN_IN_FOCUSED_WINDOW input map, so it fires whichever component in the
    // dialog has focus. The action map then ties the "F3" key name to a call to gerarRelatorio.
    private void setF3(RelatorioGUI r) {
        JRootPane meurootpane = r.getRootPane();
        meurootpane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");

        meurootpane.getActionMap().put("F3", new AbstractAction("F3") {
            public void actionPerformed(ActionEvent e) {
                gerarRelatorio();
            }
        });
    }

    private void setResources() {
        // Defaults the period to the current month. In a 30-day month the start date gets day 1
        // and the end date day 30. Only the day is changed; the time of day is left as it is.
        Calendar d = Calendar.getInstance();

        d.set(Calendar.DATE, d.getActualMinimum(Calendar.DAY_OF_MONTH));
        dataInicial.setDate(d.getTime());// Primeiro dia do mês atual

        d.set(Calendar.DATE, d.getActualMaximum(Calendar.DAY_OF_MONTH));
        dataFinal.setDate(d.getTime());// Último dia do mês atual

        todos.setSelected(true);
        // Enables only the period panel, even though the first listed type is Crediário.
        onOffPainel(false, true, false);

    }

    // Each call opens its own Loading dialog and starts a new thread; nothing stops a second F3 or
    // click from starting another run in parallel.
    private void gerarRelatorio() {
        final Loading loading = new Loading();
        loading.setVisible(true);

        Thread relatorio = new Thread() {
            @Override
            public void run() {
                loading.count.setText("Carregando relatorio...");

                // Throws NullPointerException when the date field is empty; the handler set below
                // then disposes the loading dialog.
                Date dataInicialLocal = dataInicial.getDate();
                // Start time is set to 00:00:00 and end time to 23:59:59, so a period from day 1
                // to day 30 covers both boundary days in full. Milliseconds are not touched.
                dataInicialLocal.setHours(0);
                dataInicialLocal.setMinutes(0);
                dataInicialLocal.setSeconds(0);

                Date dataFinalLocal = dataFinal.getDate();
                dataFinalLocal.setHours(23);
                dataFinalLocal.setMinutes(59);
                dataFinalLocal.setSeconds(59);

                // Shared parameters for the non-inventory reports. The inventory cases build their
                // own maps with company IE and CNPJ and a formatted date, without data_ini or
                // data_fim.
                HashMap params = new HashMap();
                params.put("empresa", empresa.getNome_fantasia());
                params.put("data_ini", dataInicialLocal);
                params.put("data_fim", dataFinalLocal);

                switch (cbTipo.getSelectedItem().toString()) {
                case "Crediário":
                    // Paths are built from the working directory with "/", which works on every
                    // system, so the jasper folder must sit under the directory the program is
                    // started from.
                    BibliotecaRelatorio.report(params, System.getProperty("user.dir") + "/jasper/areceber_recebido.jasper");
                    break;
                case "Etiquetas":
                    // Label reports get an empty list under "codigo".
                    params.put("codigo", new ArrayList());

                    // Every branch disposes the loading dialog and returns, so control never
                    // reaches the outer break or the dispose at the end of run. The default branch
                    // covers any other item, such as the initial "(selecione)".
                    switch (cbPadrao.getSelectedItem().toString()) {
                    case "Codabar":
                        BibliotecaRelatorio.report(params, System.getProperty("user.dir") + "/jasper/etiqueta/codabar.jasper");
                        loading.dispose();
                        return;
                    case "Codabar128":
                        BibliotecaRelatorio.report(params, System.getProperty("user.dir") + "/jasper/etiqueta/codabar128.jasper");
                        loading.dispose();
                        return;
                    case "Code39":
                        BibliotecaRelatorio.report(params, System.getProperty("user.dir") + "/jasper/etiqueta/code39.jasper");
                        loading.dispose();
                        return;
                    default:
                        JOptionPane.showMessageDialog(null, "Selecione o tipo da etiqueta!", "Atenção", JOptionPane.WARNING_MESSAGE);
                        loading.dispose();
                        return;
                    }
                case "Faturamento por período":
                    // Passes "%", "A" or "C" from the selected radio button as the report's status
                    // parameter.
                    params.put("status", getClassificacao());
                    BibliotecaRelatorio.report(params, System.getProperty("user.dir") + "/jasper/fatper.jasper");
                    break;
                case "Inventário":
                    HashMap paramsInventario = new HashMap();
                    paramsInventario.put("empresa", empresa.getNome_fantasia());
                    paramsInventario.put("ie", empresa.getIe());
                    paramsInventario.put("cnpj", empresa.getCnpj());
                    // The inventory date is the end date formatted as dd/MM/yyyy.
                    paramsInventario.put("data_inventario", new SimpleDateFormat("dd/MM/yyyy").format(dataFinal.getDate()));
                    // The "102" total becomes valor_trib and the "500" total becomes valor_subs;
                    // the same code pairing is used in the automatic variants and in
                    // ajustarEstoqueICMSAuto.
                    paramsInventario.put("valor_trib", BibliotecaBigDecimal.bigDecimalToString(produtoEstoqueDAO.totalTrib("102")));
                    paramsInventario.put("valor_subs", BibliotecaBigDecimal.bigDecimalToString(produtoEstoqueDAO.totalTrib("500")));
                    // Picks the report file from the classification: "A" selects
                    // inventario_positivo, "C" selects inventario_negativo, and any other value,
                    // in practice "%", selects the full inventario report.
                    BibliotecaRelatorio.report(paramsInventario, System.getProperty("user.dir")
                            + (getClassificacao().equals("A") ? "/jasper/inventario_positivo.jasper"
                                    : getClassificacao().equals("C") ? "/jasper/inventario_negativo.jasper" : "/jasper/inventario.jasper"));
                    break;
                case "Inventário auto":
                    // Prompts for the total and may adjust stock before the totals below are read,
                    // so the report shows the values after the adjustment. If the input is
                    // rejected, the report still runs on the unchanged stock.
                    ajustarEstoqueAuto(produtoEstoqueDAO);

                    HashMap paramsInventarioAuto = new HashMap();
                    paramsInventarioAuto.put("empresa", empresa.getNome_fantasia());
                    paramsInventarioAuto.put("ie", empresa.getIe());
                    paramsInventarioAuto.put("cnpj", empresa.getCnpj());
                    paramsInventarioAuto.put("data_inventario", new SimpleDateFormat("dd/MM/yyyy").format(dataFinal.getDate()));
                    paramsInventarioAuto.put("valor_trib", BibliotecaBigDecimal.bigDecimalToString(produtoEstoqueDAO.totalTribAuto("102")));
                    paramsInventarioAuto.put("valor_subs", BibliotecaBigDecimal.bigDecimalToString(produtoEstoqueDAO.totalTribAuto("500")));
                    BibliotecaRelatorio.report(paramsInventarioAuto, System.getProperty("user.dir") + "/jasper/inventario_auto.jasper");
                    break;
                case "Inventário ICMS auto":
                    // Same flow as Inventário auto but with separate totals for the two codes. It
                    // uses the same report file and the same totalTribAuto queries.
                    ajustarEstoqueICMSAuto(produtoEstoqueDAO);

                    HashMap paramsInventarioICMS = new HashMap();
                    paramsInventarioICMS.put("empresa", empresa.getNome_fantasia());
                    paramsInventarioICMS.put("ie", empresa.getIe());
                    paramsInventarioICMS.put("cnpj", empresa.getCnpj());
                    paramsInventarioICMS.put("data_inventario", new SimpleDateFormat("dd/MM/yyyy").format(dataFinal.getDate()));
                    paramsInventarioICMS.put("valor_trib", BibliotecaBigDecimal.bigDecimalToString(produtoEstoqueDAO.totalTribAuto("102")));
                    paramsInventarioICMS.put("valor_subs", BibliotecaBigDecimal.bigDecimalToString(produtoEstoqueDAO.totalTribAuto("500")));
                    BibliotecaRelatorio.report(paramsInventarioICMS, System.getProperty("user.dir") + "/jasper/inventario_auto.jasper");
                    break;
                case "Notas de entrada":
                    BibliotecaRelatorio.report(params, System.getProperty("user.dir") + "/jasper/notas_entrada.jasper");
                    break;
                case "Notas de saída":
                    BibliotecaRelatorio.report(params, System.getProperty("user.dir") + "/jasper/notas_saida.jasper");
                    break;
                case "Movimento por período":
                    params.put("status", getClassificacao());
                    BibliotecaRelatorio.report(params, System.getProperty("user.dir") + "/jasper/movper.jasper");
                    break;
                case "Produtos":
                    BibliotecaRelatorio.report(params, System.getProperty("user.dir") + "/jasper/produtos.jasper");
                    break;
                case "Produtos por Fornecedor":
                    BibliotecaRelatorio.report(params, System.getProperty("user.dir") + "/jasper/produtos_fornecedor.jasper");
                    break;
                case "Produtos por Tributação":
                    BibliotecaRelatorio.report(params, System.getProperty("user.dir") + "/jasper/produtos_tributacao.jasper");
                    break;
                case "Lucro (NFCe) por período":
                    BibliotecaRelatorio.report(params, System.getProperty("user.dir") + "/jasper/lucroper.jasper");
                    break;
                }
                // Normal completion path for every case except Etiquetas, which disposes and
                // returns earlier. An exception skips this line and is handled by the thread's
                // uncaught-exception handler.
                loading.dispose();
            }
        };
        // The handler is set before start, so any exception thrown in run, such as from an empty
        // date field, still closes the Loading dialog. The stack trace goes to standard error and
        // nothing is shown to the user.
        relatorio.setUncaughtExceptionHandler((thread, ex) -> {
            loading.dispose();
            ex.printStackTrace();
        });
        relatorio.start();

    }

    // Returns the action command of the selected radio button: "%", "A" or "C".
    private String getClassificacao() {
        return group.getSelection().getActionCommand();
    }

    // Each child is enabled separately because setEnabled on a JPanel does not propagate to the
    // components inside it. The panel's own flag is also set so its state matches its children's.
    private void onOffPainel(boolean painel1, boolean painel2, boolean painel3) {
        todos.setEnabled(painel1);
        concluido.setEnabled(painel1);
        cancelado.setEnabled(painel1);
        pClass.setEnabled(painel1);

        dataInicial.setEnabled(painel2);
        dataFinal.setEnabled(painel2);
        pPeriodo.setEnabled(painel2);

        id.setEnabled(painel3);
        cbPadrao.setEnabled(painel3);
        buscar.setEnabled(painel3);
        pSelecao.setEnabled(painel3);
    }

    // Removes the placeholder and adds the three barcode types. DefaultComboBoxModel selects the
    // first item added to an empty model, so Codabar becomes the default choice.
    private void setEtiquetasAoCombo() {
        cbPadrao.removeAllItems();
        cbPadrao.addItem("Codabar");
        cbPadrao.addItem("Codabar128");
        cbPadrao.addItem("Code39");
    }

    //Pega um valor digitado e atualiza o estoque do(s) produto(s)
    private void ajustarEstoqueAuto(ProdutoEstoqueDAO pDAO){
        // Runs on the report thread while the Loading dialog is open. The typed text is converted
        // by BibliotecaBigDecimal.stringToBigDecimal.
        BigDecimal quantidade = BibliotecaBigDecimal.stringToBigDecimal(
                JOptionPane.showInputDialog("Digite o valor do total do estoque: \nATENÇÃO O SALDO DE TODOS OS PRODUTOS SERÁ O REESCRITO!"));
        
        // Only a non-null, strictly positive value triggers the two DAO calls, in this order.
        // Zero, a negative number or a null result leaves the stock as it is.
        if(quantidade != null && quantidade.signum() > 0){
            pDAO.insertProdutoEstoqueInventario();
            pDAO.ajusteAutoEstoque(quantidade);
        }     
    }
    
    //Pega os valores digitados (tributado e substituição) e atualiza o estoque do(s) produto(s)
    private void ajustarEstoqueICMSAuto(ProdutoEstoqueDAO pDAO){
        // Both prompts are always shown, even if the first answer is unusable.
        BigDecimal quantidadeTrib = BibliotecaBigDecimal.stringToBigDecimal(
                JOptionPane.showInputDialog("Digite o valor do total do estoque (TRIBUTADO): \nATENÇÃO O SALDO DE TODOS OS PRODUTOS SERÁ O REESCRITO!"));
        
        BigDecimal quantidadeSubs = BibliotecaBigDecimal.stringToBigDecimal(
                JOptionPane.showInputDialog("Digite o valor do total do estoque (SUBSTITUIÇÃO): \nATENÇÃO O SALDO DE TODOS OS PRODUTOS SERÁ O REESCRITO!"));
        
        
        // Both values must be non-null and positive, or neither code is adjusted. For example,
        // 5000 tributado with 0 substituição changes nothing instead of adjusting only one code.
        if(quantidadeTrib != null && quantidadeTrib.signum() > 0 && quantidadeSubs != null && quantidadeSubs.signum() > 0){
            pDAO.insertProdutoEstoqueInventario();
            pDAO.ajusteAutoEstoque(quantidadeTrib, "102");
            pDAO.ajusteAutoEstoque(quantidadeSubs, "500"); 
        }
    }
    
    //Objetos
    private javax.swing.JButton buscar;
    private javax.swing.JRadioButton cancelado;
    // Barcode type chooser read by the Etiquetas branch of gerarRelatorio; its items come from
    // setEtiquetasAoCombo.
    private javax.swing.JComboBox<String> cbPadrao;
    // Report type chooser; its selected text drives both verificaTipoRelatorio and the switch in
    // gerarRelatorio.
    private javax.swing.JComboBox<String> cbTipo;
    private javax.swing.JRadioButton concluido;
    private javax.swing.JButton confirmar;
    // End of the period; it is also the only date used by the three inventory reports.
    private com.toedter.calendar.JDateChooser dataFinal;
    // Start of the period, disabled for the inventory types but still read and mutated at the
    // start of every run.
    private com.toedter.calendar.JDateChooser dataInicial;
    private javax.swing.JButton fechar;
    // Holds the three classification radio buttons; its selection is read by getClassificacao.
    private javax.swing.ButtonGroup group;
    // Label of the selection field, relabeled to "Tipo:" for barcode labels.
    private javax.swing.JLabel id;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    // Classification panel, toggled by the first argument of onOffPainel.
    private javax.swing.JPanel pClass;
    // Period panel, toggled by the second argument of onOffPainel.
    private javax.swing.JPanel pPeriodo;
    private javax.swing.JPanel pRelatorio;
    // Selection panel, toggled by the third argument of onOffPainel.
    private javax.swing.JPanel pSelecao;
    private javax.swing.JRadioButton todos;
}
