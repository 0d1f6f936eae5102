/*
 * Application window. The constructor reads the principal company and the settings before it
 * builds the menu, so the title and the getters have them from the start. Menu items open the
 * reports dialog and the cash-movement panel with this frame as owner. One menu item per custom
 * screen, read at start, opens that screen. The getters expose the company, a single UtilsDAO
 * instance and the settings to code that holds this frame.
 */
package br.com.ixtarex.view.gui;

import br.com.ixtarex.classes.beans.Empresa;
import br.com.ixtarex.classes.beans.TelaPersonalizada;
import br.com.ixtarex.classes.beans.enuns.Versao;
import br.com.ixtarex.classes.biblioteca.BibliotecaComponents;
import br.com.ixtarex.classes.dao.AjusteDAO;
import br.com.ixtarex.classes.dao.EmpresaDAO;
import br.com.ixtarex.classes.dao.TelaPersonalizadaDAO;
import br.com.ixtarex.classes.dao.UtilsDAO;
import br.com.ixtarex.classes.error.ErrorController;
import br.com.ixtarex.view.gui.relatorio.RelatorioGUI;
import br.com.ixtarex.view.gui.telapersonalizada.TelaPersonalizadaVisualizador;

import java.sql.SQLException;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * The main window: loads the principal company (EMPRESA 1) and the settings at start, and opens
 * the reports, the cash movement and the custom screens from its menu.
 */
public class Main extends JFrame {

    private final Empresa empresaPrincipal;
    private final UtilsDAO utilsDAO = new UtilsDAO();
    private final Properties properties;

    public Main() {
        // A null result here only removes the company name from the title.
        empresaPrincipal = new EmpresaDAO().get("1");
        // Both lookups must come before initComponents, because the title reads empresaPrincipal.
        properties = new AjusteDAO().getProperties();
        initComponents();
    }

    private void initComponents() {
        // For a trade name of Mercado, the title is "Mercado - Versão " followed by the version
        // code.
        setTitle((empresaPrincipal == null ? "" : empresaPrincipal.getNome_fantasia() + " - ") + "Versão " + Versao.VERSAO.getCodigo());
        // Closing this window ends the whole application.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(1024, 700);
        setLocationRelativeTo(null);
        BibliotecaComponents.setIcon(this);

        JMenuBar menuBar = new JMenuBar();
        JMenu relatorios = new JMenu("Relatórios");
        JMenuItem abrirRelatorios = new JMenuItem("Relatórios");
        abrirRelatorios.addActionListener(e -> new RelatorioGUI(this).setVisible(true));
        relatorios.add(abrirRelatorios);

        JMenu caixa = new JMenu("Movimento do Caixa");
        JMenuItem abrirCaixa = new JMenuItem("Movimento do Caixa");
        abrirCaixa.addActionListener(e -> new PainelOperacoes(this).setVisible(true));
        caixa.add(abrirCaixa);

        JMenu telas = new JMenu("Telas personalizadas");
        // The list of custom screens is read once, when the window is built, so screens added
        // later appear only on the next start of Main.
        for (TelaPersonalizada tela : new TelaPersonalizadaDAO().listar()) {
            JMenuItem item = new JMenuItem(tela.getNome());
            // Each listener captures its own tela, so every menu item opens its own screen.
            item.addActionListener(e -> abrirTela(tela));
            telas.add(item);
        }

        menuBar.add(relatorios);
        menuBar.add(caixa);
        menuBar.add(telas);
        setJMenuBar(menuBar);
    }

    private void abrirTela(TelaPersonalizada tela) {
        try {
            // Database errors raised while the screen is built are shown with this frame as the
            // dialog's parent.
            new TelaPersonalizadaVisualizador(tela);
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, "Erro ao abrir tela", ex.getMessage(), this).setVisible(true);
        }
    }

    public Empresa getEmpresaPrincipal() {
        return empresaPrincipal;
    }

    public UtilsDAO getUtilsDAO() {
        return utilsDAO;
    }

    public Properties getProperties() {
        return properties;
    }

    public boolean isEnableModuloFiscal() {
        // Only the exact value "S" enables the fiscal module. A missing key, or any other value
        // including lower-case "s", disables it.
        return "S".equals(properties.getProperty("op.modulo.fiscal"));
    }

    public static void main(String[] args) {
        // The frame is built on the event dispatch thread, as Swing requires; this includes the
        // database reads in the constructor.
        SwingUtilities.invokeLater(() -> new Main().setVisible(true));
    }
}
