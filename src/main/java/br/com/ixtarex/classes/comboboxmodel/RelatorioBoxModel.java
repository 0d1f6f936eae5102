/*
 * Combo model of reports stored as Objects, each shown by Relatorio.toString, which returns its
 * name.
 */
package br.com.ixtarex.classes.comboboxmodel;

import br.com.ixtarex.classes.beans.Relatorio;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

public class RelatorioBoxModel extends DefaultComboBoxModel<Object> {

    public RelatorioBoxModel(List<Relatorio> relatorios) {
        super(relatorios.toArray());
    }
}
