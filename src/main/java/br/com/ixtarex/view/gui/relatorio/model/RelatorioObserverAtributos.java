package br.com.ixtarex.view.gui.relatorio.model;

import br.com.ixtarex.classes.beans.Relatorio;
import br.com.ixtarex.view.gui.relatorio.observer.RelatorioObservable;

import java.util.Map;

import lombok.Data;

import net.sf.jasperreports.engine.JasperReport;

/**
 * What RelatorioObserverGUI needs to hand a report back: the parameters already filled, the report
 * and the observable that RelatorioGUI watches.
 */
@Data
public class RelatorioObserverAtributos {
    private Map<String, Object> defaultParams;
    private Relatorio relatorio;
    private JasperReport report;
    private RelatorioObservable observerParams;
}
