/*
 * Makes list and combo cells show an ItemComboBox's item instead of the bean's own toString, while
 * any other value, null included, is passed to the default renderer unchanged.
 */
package br.com.filtro;

import br.com.filtro.model.ItemComboBox;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows the item of an ItemComboBox rather than the whole bean.
 */
public class CellRenderComboBox extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Object texto = value instanceof ItemComboBox ? ((ItemComboBox) value).getItem() : value;
        return super.getListCellRendererComponent(list, texto, index, isSelected, cellHasFocus);
    }
}
