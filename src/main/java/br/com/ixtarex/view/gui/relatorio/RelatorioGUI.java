/*
 * A modal dialog that lists the internal reports loaded from RelatorioDAO in a combo box and, on
 * Confirm or F3, compiles the chosen JRXML file on a background thread behind a Loading window. If
 * the report has no parameters for the user to fill in, it is displayed at once. Otherwise a
 * parameter map is seeded with the company name, an optional subreport folder looked up by report
 * name, and per-report extras, and RelatorioParamGUI opens to collect the rest. "Apuração de
 * Resultados" instead opens RelatorioObserverGUI with the shared RelatorioObservable, and this
 * dialog's update method finishes that report when the observable notifies it.
 */
package br.com.ixtarex.view.gui.relatorio;

import br.com.ixtarex.classes.biblioteca.BibliotecaBigDecimal;
import br.com.ixtarex.classes.biblioteca.BibliotecaComponents;
import br.com.ixtarex.classes.biblioteca.BibliotecaDatas;
import br.com.ixtarex.classes.beans.Empresa;
import br.com.ixtarex.classes.beans.Relatorio;
import br.com.ixtarex.classes.comboboxmodel.RelatorioBoxModel;
import br.com.ixtarex.classes.dao.ProdutoEstoqueDAO;
import br.com.ixtarex.classes.dao.RelatorioDAO;
import br.com.ixtarex.classes.error.ErrorController;
import br.com.ixtarex.classes.utilitario.jasper.JasperReportUtil;
import br.com.ixtarex.view.gui.Main;
import br.com.ixtarex.view.gui.outros.Loading;
import br.com.ixtarex.view.gui.relatorio.model.RelatorioObserverAtributos;
import br.com.ixtarex.view.gui.relatorio.observer.RelatorioObservable;
import br.com.ixtarex.view.gui.relatorio.observer.RelatorioParam;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;

public class RelatorioGUI extends JDialog implements Observer {

    /**
     * The parent is cast to Main, so any other Frame throws ClassCastException here. The call
     * order matters: subreportDir and the DAOs must exist before setResources fills them and
     * queries relatorioDAO, and initComponents must create cbRelatorio before setResources assigns
     * its model.
     */
    public RelatorioGUI(Frame parent) {
        super(parent, true);
        this.main = (Main) parent;
        this.empresa = main.getEmpresaPrincipal();
        this.subreportDir = new HashMap<>();
        initComponentsDAO();
        initComponents();
        setResources();
        BibliotecaComponents.setEscComponent(this);
        BibliotecaComponents.setIcon(this);
        setF3(this);
    }


    /**
     * Builds the Swing layout. Minimum and maximum size are both 600x139 and resizing is off, so
     * the dialog keeps that width and height.
     */
    private void initComponents() {

        pRelatorio = new JPanel();
        cbRelatorio = new JComboBox<>();
        jLabel1 = new JLabel();
        confirmar = new JButton();
        fechar = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Relatórios");
        setMaximumSize(new java.awt.Dimension(600, 139));
        setMinimumSize(new java.awt.Dimension(600, 139));
        setResizable(false);

        pRelatorio.setBorder(BorderFactory.createTitledBorder("Seleção de relatórios"));
        pRelatorio.setFont(new java.awt.Font("Tahoma", 0, 12));

        cbRelatorio.setFont(new java.awt.Font("Tahoma", 0, 18));

        jLabel1.setFont(new java.awt.Font("Tahoma", 0, 18));
        jLabel1.setText("Relatório:");

        GroupLayout pRelatorioLayout = new GroupLayout(pRelatorio);
        pRelatorio.setLayout(pRelatorioLayout);
        // The combo box may shrink to 0 and grow without limit, with a preferred width of 463, so
        // it takes up whatever width the label leaves free.
        pRelatorioLayout.setHorizontalGroup(pRelatorioLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pRelatorioLayout.createSequentialGroup().addContainerGap().addComponent(jLabel1).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(cbRelatorio, 0, 463, Short.MAX_VALUE).addContainerGap()));
        pRelatorioLayout.setVerticalGroup(pRelatorioLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pRelatorioLayout.createSequentialGroup().addContainerGap().addGroup(pRelatorioLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(cbRelatorio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jLabel1)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        confirmar.setFont(new java.awt.Font("Tahoma", 0, 12));
        confirmar.setText("Confirmar (F3)");
        confirmar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                confirmarActionPerformed(evt);
            }
        });

        fechar.setFont(new java.awt.Font("Tahoma", 0, 12));
        fechar.setText("Fechar (Esc)");
        fechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fecharActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The two flexible gaps of 0 to 163 on each side of the buttons keep the button pair
        // centred in the dialog.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(0, 163, Short.MAX_VALUE).addComponent(confirmar, GroupLayout.PREFERRED_SIZE, 122, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(fechar).addGap(0, 163, Short.MAX_VALUE)).addComponent(pRelatorio, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        // Linking the sizes gives fechar the same width as confirmar (122) and, further down, the
        // same height (38).
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{confirmar, fechar});

        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(pRelatorio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(confirmar, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE).addComponent(fechar)).addContainerGap()));

        layout.linkSize(SwingConstants.VERTICAL, new Component[]{confirmar, fechar});

        pack();
        // Passing null centres the dialog on the screen rather than over the parent frame.
        setLocationRelativeTo(null);
    }

    private void fecharActionPerformed(ActionEvent evt) {
        dispose();
    }

    private void confirmarActionPerformed(ActionEvent evt) {
        gerarRelatorio(this);
    }

    /**
     * WHEN_IN_FOCUSED_WINDOW lets F3 fire no matter which child has focus, and it follows the same
     * gerarRelatorio path as the Confirm button.
     */
    private void setF3(RelatorioGUI relatorioGUI) {
        JRootPane meurootpane = relatorioGUI.getRootPane();
        meurootpane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        meurootpane.getActionMap().put("F3", new AbstractAction("F3") {
            @Override
            public void actionPerformed(ActionEvent e) {
                gerarRelatorio(relatorioGUI);
            }
        });
    }

    private void initComponentsDAO() {
        this.produtoEstoqueDAO = new ProdutoEstoqueDAO();
        this.relatorioDAO = new RelatorioDAO();
    }

    /**
     * Registering this dialog as an observer is what lets update run later for reports routed
     * through RelatorioObserverGUI.
     */
    private void setResources() {
        List<Relatorio> relatoriosInternos = relatorioDAO.listarRelatoriosInternos();
        relatorioBoxModel = new RelatorioBoxModel(relatoriosInternos);
        cbRelatorio.setModel(relatorioBoxModel);
        this.relatorioObservable = new RelatorioObservable();
        relatorioObservable.addObserver(this);

        // Keys must equal Relatorio.getNome() character for character, since gerarRelatorio looks
        // them up by exact name. A name missing here simply gets no subreport_dir parameter. Paths
        // are built from user.dir, so they depend on the working directory the program was started
        // from.
        subreportDir.put("Apuração de Resultados", System.getProperty("user.dir") + "/jasper/financeiro/apuracao_resultados_sub/");
        subreportDir.put("Compras e Vendas (Produtos)", System.getProperty("user.dir") + "/jasper/estoque/compra_venda_produtos_sub/");
        subreportDir.put("Demostrativo de Resultados (DRE)", System.getProperty("user.dir") + "/jasper/financeiro/demostrativo_resultado_sub/");
        subreportDir.put("Relação Analítica de Receitas e Despesas (Por conta)", System.getProperty("user.dir") + "/jasper/financeiro/relacao_analitica_conta_sub/");
        subreportDir.put("Relação Analítica de Receitas e Despesas (Por data)", System.getProperty("user.dir") + "/jasper/financeiro/relacao_analitica_data_sub/");
        subreportDir.put("Extrado do caixa (Por conta)", System.getProperty("user.dir") + "/jasper/geral/extrato_caixa_conta_sub/");
        subreportDir.put("Extrado do caixa (Por data / acumulado)", System.getProperty("user.dir") + "/jasper/geral/extrato_caixa_data_acumulado_sub/");
        subreportDir.put("Vendas por tipos de pagamento", System.getProperty("user.dir") + "/jasper/vendas/vendas_por_tipo_pagamento_sub/");
        // This entry points to the same subreport folder as the plain payment-type report above.
        subreportDir.put("Vendas por tipos de pagamento e pedidos faturados", System.getProperty("user.dir") + "/jasper/vendas/vendas_por_tipo_pagamento_sub/");
        subreportDir.put("Títulos finaceiros (Receitas / Despesas)", System.getProperty("user.dir") + "/jasper/financeiro/titulos_financeiros_sub/");
        subreportDir.put("Títulos finaceiros (Por Cliente / Fornecedor)", System.getProperty("user.dir") + "/jasper/financeiro/titulos_financeiros_por_cliente_sub/");
    }

    @Override
    public void update(Observable observable, Object arg) {
        RelatorioParam relatorioParam = relatorioObservable.getRelatorioParam();
        Relatorio relatorio = relatorioParam.getRelatorio();

        switch (relatorio.getNome()) {
            case "Apuração de Resultados": {
                Map<String, Object> params = relatorioParam.getParams();
                // The params map must hold data_inicial and data_final as java.util.Date, or the
                // cast fails. The computed totals are merged into the same map, and any key they
                // share with an existing entry replaces it.
                Map<String, BigDecimal> paramsResultado = main.getUtilsDAO().getResultadoFinalApuracao(BibliotecaDatas.toLocalDateTime((Date) params.get("data_inicial")), BibliotecaDatas.toLocalDateTime((Date) params.get("data_final")));
                params.putAll(paramsResultado);
                try {
                    // Only failures while displaying the report reach this handler; an exception
                    // from the totals query above propagates to whoever triggered the
                    // notification.
                    JasperReportUtil.exibirRelatorioComParametros(relatorioParam.getReport(), params);
                } catch (Exception ex) {
                    ErrorController.getViewError(ex, "Erro ao gerar relatório: ", ex.getMessage(), null).setVisible(true);
                }
                break;
            }
        }
    }

    /**
     * All the work runs on a new plain thread so the Loading window can show progress while the
     * report compiles. Every exit path disposes the Loading window, including the error path.
     */
    private void gerarRelatorio(RelatorioGUI relatorioGUI) {
        Loading loading = new Loading();
        loading.setVisible(true);
        loading.setAlwaysOnTop(true);
        new Thread() {
            @Override
            public void run() {
                try {
                    loading.count.setText("Carregando relatorio...");
                    // With nothing selected this is null, and the NullPointerException on the next
                    // line is caught below and shown as an error.
                    Relatorio relatorio = (Relatorio) cbRelatorio.getSelectedItem();
                    // getCaminho is appended directly to user.dir, so it needs its own leading
                    // separator.
                    File selectedFile = new File(System.getProperty("user.dir") + relatorio.getCaminho());
                    // The greedy regex keeps the text after the last dot: "a.b.jrxml" gives
                    // "jrxml". A name with no dot does not match, so the whole name is returned
                    // and fails the check below.
                    String extension = selectedFile.getName().replaceAll("^.*\\.(.*)$", "$1");
                    if (!"jrxml".equals(extension)) {
                        throw new IllegalArgumentException("Extensão de arquivo inválida. Somente arquivos com extensão jrxml são válidos.");
                    }
                    if (!selectedFile.exists()) {
                        throw new IllegalArgumentException("Arquivo de relatório não encontrado.");
                    }
                    String caminhoArquivoJasper = selectedFile.getAbsolutePath();
                    loading.count.setText("Compilando relatório...");
                    JasperReport report = JasperCompileManager.compileReport(caminhoArquivoJasper);
                    // Sem parâmetros a informar pelo usuário, o relatório é exibido direto
                    long count = Arrays.stream(report.getParameters()).filter(param -> !JasperReportUtil.isUpperCase(param.getName()) && param.isForPrompting()).count();
                    if (count == 0) {
                        loading.dispose();
                        JasperReportUtil.exibirRelatorio(report);
                        return;
                    }

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("empresa", empresa.getNome_fantasia());
                    // Set only on the observer route, so that RelatorioParamGUI is not opened as
                    // well.
                    boolean processarObserver = false;
                    if (subreportDir.containsKey(relatorio.getNome())) {
                        params.put("subreport_dir", subreportDir.get(relatorio.getNome()));
                    }

                    // Report names are matched as exact strings, so a renamed report in the
                    // database silently falls back to the generic parameter dialog.
                    switch (relatorio.getNome()) {
                        case "Inventário": {
                            params.put("ie", empresa.getIe());
                            params.put("cnpj", empresa.getCnpj());
                            break;
                        }
                        case "Inventário com automação": {
                            // The Loading window is set always on top, so it is closed before the
                            // input prompts in ajustarEstoqueAuto so they are not hidden behind
                            // it.
                            loading.dispose();
                            ajustarEstoqueAuto(produtoEstoqueDAO);
                            params.put("ie", empresa.getIe());
                            params.put("cnpj", empresa.getCnpj());
                            // The totals are read after the adjustment, so they reflect the stock
                            // just rewritten, or the unchanged stock if the user cancelled or
                            // entered a non-positive value.
                            params.put("valor_trib", BibliotecaBigDecimal.bigDecimalToString(produtoEstoqueDAO.totalTribAuto("102")));
                            params.put("valor_subs", BibliotecaBigDecimal.bigDecimalToString(produtoEstoqueDAO.totalTribAuto("500")));
                            break;
                        }
                        case "Inventário ICMS com automação": {
                            loading.dispose();
                            // ajustarEstoqueICMSAuto writes the taxed total under "102" and the
                            // substitution total under "500", the same codes whose totals are read
                            // back below.
                            ajustarEstoqueICMSAuto(produtoEstoqueDAO);
                            params.put("ie", empresa.getIe());
                            params.put("cnpj", empresa.getCnpj());
                            params.put("valor_trib", BibliotecaBigDecimal.bigDecimalToString(produtoEstoqueDAO.totalTribAuto("102")));
                            params.put("valor_subs", BibliotecaBigDecimal.bigDecimalToString(produtoEstoqueDAO.totalTribAuto("500")));
                            break;
                        }

                        case "Apuração de Resultados": {
                            // Bundles the default parameters, the report and the shared observable
                            // for RelatorioObserverGUI. Because the observable notifies this
                            // dialog, update completes the report later.
                            RelatorioObserverAtributos relatorioObserverAtributos = new RelatorioObserverAtributos();
                            relatorioObserverAtributos.setDefaultParams(params);
                            relatorioObserverAtributos.setRelatorio(relatorio);
                            relatorioObserverAtributos.setReport(report);
                            relatorioObserverAtributos.setObserverParams(relatorioObservable);
                            processarObserver = true;
                            loading.dispose();
                            // This is the last case, so leaving out break has no effect: control
                            // still leaves the switch.
                            new RelatorioObserverGUI(relatorioGUI, relatorioObserverAtributos).setVisible(true);
                        }

                    }

                    // Calling dispose again on a window that is already disposed is harmless, so
                    // this single call covers the Inventário case and any report name that has no
                    // case.
                    loading.dispose();

                    if (!processarObserver) {
                        new RelatorioParamGUI(relatorioGUI, true, report, params).setVisible(true);
                    }

                } catch (Exception ex) {
                    // Both the validation messages thrown above and compile errors from
                    // JasperCompileManager reach this handler.
                    ErrorController.getViewError(ex, "Erro ao abrir relatório: ", ex.getMessage(), null).setVisible(true);
                    loading.dispose();
                }
            }
        }.start();
    }

    /**
     * Only a positive value continues. For a null result, zero or a negative value, the stock is
     * left untouched and the report is still generated.
     */
    private void ajustarEstoqueAuto(ProdutoEstoqueDAO pDAO) {
        BigDecimal quantidade = BibliotecaBigDecimal.stringToBigDecimal(JOptionPane.showInputDialog(this, "Digite o valor do total do estoque: \nATENÇÃO O SALDO DE TODOS OS PRODUTOS SERÁ O REESCRITO!"));
        if (quantidade != null && quantidade.signum() > 0) {
            // Inserts the inventory records before the automatic adjustment spreads the entered
            // total.
            pDAO.insertProdutoEstoqueInventario();
            pDAO.ajusteAutoEstoque(quantidade);
        }
    }

    /**
     * Both prompts are always shown, even if the first is cancelled, and the stock changes only
     * when both values are positive. These prompts pass no parent component, so they are centred
     * on the screen rather than over this dialog.
     */
    private void ajustarEstoqueICMSAuto(ProdutoEstoqueDAO pDAO) {
        BigDecimal quantidadeTrib = BibliotecaBigDecimal.stringToBigDecimal(JOptionPane.showInputDialog(
                "Digite o valor do total do estoque (TRIBUTADO): \nATENÇÃO O SALDO DE TODOS OS PRODUTOS SERÁ O REESCRITO!"));
        BigDecimal quantidadeSubs = BibliotecaBigDecimal.stringToBigDecimal(JOptionPane.showInputDialog(
                "Digite o valor do total do estoque (SUBSTITUIÇÃO): \nATENÇÃO O SALDO DE TODOS OS PRODUTOS SERÁ O REESCRITO!"));

        if (quantidadeTrib != null && quantidadeTrib.signum() > 0
                && quantidadeSubs != null && quantidadeSubs.signum() > 0) {

            // One inventory insert comes before the two adjustments, the taxed total under "102"
            // and then the substitution total under "500".
            pDAO.insertProdutoEstoqueInventario();
            pDAO.ajusteAutoEstoque(quantidadeTrib, "102");
            pDAO.ajusteAutoEstoque(quantidadeSubs, "500");
        }
    }

    /**
     * Taken from Main once, at construction, so a change to the main company after the dialog
     * opens is not seen here.
     */
    private Empresa empresa;
    private Main main;
    private ProdutoEstoqueDAO produtoEstoqueDAO;

    /**
     * Report name mapped to the absolute subreport folder, filled in setResources.
     */
    private Map<String, String> subreportDir;

    private RelatorioDAO relatorioDAO;
    private RelatorioBoxModel relatorioBoxModel;
    /**
     * Shared between this dialog and RelatorioObserverGUI; update reads the latest RelatorioParam
     * from it.
     */
    private RelatorioObservable relatorioObservable;

    private JComboBox<Object> cbRelatorio;
    private JButton confirmar;
    private JButton fechar;
    private JLabel jLabel1;
    private JPanel pRelatorio;
}
