/*
 * Enum with one constant that carries a version string, exposed through getCodigo.
 */
package br.com.ixtarex.classes.beans.enuns;

public enum Versao {
    VERSAO("3.62.67.84");

    private final String codigo;

    private Versao(String codigo) {
        this.codigo = codigo;
    }

    public String getCodigo() {
        return this.codigo;
    }
}
