/*
 * Value passed from the period dialog to its observer: the report row, the compiled report and the
 * parameters to fill it with.
 */
package br.com.ixtarex.view.gui.relatorio.observer;

import br.com.ixtarex.classes.beans.Relatorio;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;

import net.sf.jasperreports.engine.JasperReport;

@Data
@AllArgsConstructor
public class RelatorioParam {
    private Relatorio relatorio;
    private JasperReport report;
    private Map<String, Object> params;
}
