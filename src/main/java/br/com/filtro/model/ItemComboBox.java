package br.com.filtro.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * An entry of a list parameter: the code that is bound and the item that is shown.
 */
@Data
@AllArgsConstructor
public class ItemComboBox {
    private String codigo;
    /**
     * The renderer shows this object's toString, so any bean with a readable toString fits here.
     */
    private Object item;
}
