package br.com.ixtarex.classes.utilitario.jasper;

import br.com.filtro.enums.ParamType;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A prompted report parameter; objects holds the choices of a LIST.
 */
@Data
@AllArgsConstructor
public class JasperParam {
    private String name;
    private String description;
    private ParamType type;
    /**
     * The default is kept as text whatever the parameter type is.
     */
    private String defaultValue;
    private List<Object> objects;
}
