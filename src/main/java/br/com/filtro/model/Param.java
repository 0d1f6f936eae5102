package br.com.filtro.model;

import br.com.filtro.enums.ParamType;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A filter parameter: a DATE value is a list of two LocalDateTime, a LIST value an ItemComboBox.
 */
@Data
@AllArgsConstructor
public class Param {
    private String name;
    private ParamType type;
    /**
     * The value is typed Object, so readers must cast it according to type.
     */
    private Object value;
}
