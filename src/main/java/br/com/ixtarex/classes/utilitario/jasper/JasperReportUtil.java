/*
 * Helpers for running a compiled JasperReport. The report is filled over a new database connection
 * with the given parameters and shown in JasperViewer. exibirRelatorio does the same with an empty
 * parameter map. isUpperCase lets callers tell built-in parameters apart from the ones to ask the
 * user for.
 */
package br.com.ixtarex.classes.utilitario.jasper;

import br.com.ixtarex.classes.configuracao.ConexaoBanco;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.view.JasperViewer;

public class JasperReportUtil {

    /**
     * Upper-case names are the built-in parameters of JasperReports (REPORT_CONNECTION and the
     * like), never asked of the user.
     */
    public static boolean isUpperCase(String nome) {
        // Any name without lower-case letters passes, digits and symbols included: "ID_1" gives
        // true and "data_inicial" gives false.
        return nome.equals(nome.toUpperCase());
    }

    public static void exibirRelatorio(JasperReport report) throws JRException, SQLException, ClassNotFoundException {
        exibirRelatorioComParametros(report, new HashMap<>());
    }

    public static void exibirRelatorioComParametros(JasperReport report, Map<String, Object> params) throws JRException, SQLException, ClassNotFoundException {
        try (Connection conexao = ConexaoBanco.conexao()) {
            JasperPrint print = JasperFillManager.fillReport(report, params, conexao);
            // Passing false means closing the viewer does not exit the application. The connection
            // closes once viewReport returns, after filling has already read the data.
            JasperViewer.viewReport(print, false);
        }
    }
}
