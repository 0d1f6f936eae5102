package br.com.ixtarex.classes.beans;

import lombok.Data;

/**
 * An extra condition for listarFiltroPersonalizado: when active and a parameter of the same name is
 * given, "AND expressao" is added to the query.
 */
@Data
public class FiltroPersonalizado {
    private String nome;
    private String expressao;
    /**
     * The field is a primitive boolean, so Lombok names the getter isAtivo rather than getAtivo.
     */
    private boolean ativo;
}
