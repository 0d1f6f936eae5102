package br.com.ixtarex.view.gui.relatorio.observer;

import java.util.Observable;

/**
 * Carries the parameters typed in RelatorioObserverGUI back to RelatorioGUI, whose update() then
 * shows the report.
 */
public class RelatorioObservable extends Observable {

    private RelatorioParam relatorioParam;

    public RelatorioParam getRelatorioParam() {
        return relatorioParam;
    }

    public void setRelatorioParam(RelatorioParam relatorioParam) {
        this.relatorioParam = relatorioParam;
        setChanged();
        notifyObservers(relatorioParam);
    }
}
