/*
 * Combo box model over ItemComboBox entries; the list is copied into a new Vector, and a null list
 * throws NullPointerException.
 */
package br.com.filtro;

import br.com.filtro.model.ItemComboBox;

import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

public class ComboBoxCustomModel extends DefaultComboBoxModel<ItemComboBox> {

    public ComboBoxCustomModel(List<ItemComboBox> lista) {
        super(new Vector<>(lista));
    }
}
