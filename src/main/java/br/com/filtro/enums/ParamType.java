package br.com.filtro.enums;

/**
 * The type of a filter or report parameter, which decides how its value is bound or typed in.
 */
public enum ParamType {
    STRING, INTEGER, BOOLEAN, DATE, BIGDECIMAL, LIST, DOUBLE, FLOAT
}
