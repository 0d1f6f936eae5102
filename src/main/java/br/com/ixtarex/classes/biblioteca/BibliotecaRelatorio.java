package br.com.ixtarex.classes.biblioteca;

import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.error.ErrorController;

import java.sql.Connection;
import java.util.Map;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

public class BibliotecaRelatorio {

    /**
     * Fills the compiled report at jasperPath with the parameters and a connection, and shows it;
     * the caller catches nothing, so errors go to the error dialog here.
     */
    public static void report(Map params, String jasperPath) {
        // The connection closes once the viewer is open, because the filled print no longer needs
        // it.
        try (Connection conexao = ConexaoBanco.conexao()) {
            JasperPrint print = JasperFillManager.fillReport(jasperPath, params, conexao);
            // false keeps the application running when the viewer window is closed.
            JasperViewer.viewReport(print, false);
        } catch (Exception ex) {
            ErrorController.getViewError(ex, "Erro ao gerar relatório", ex.getMessage(), null).setVisible(true);
        }
    }
}
