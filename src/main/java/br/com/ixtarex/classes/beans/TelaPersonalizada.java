/*
 * Data holder whose accessors, equals, hashCode and toString Lombok generates.
 */
package br.com.ixtarex.classes.beans;

import lombok.Data;

@Data
public class TelaPersonalizada {
    private int codigo;
    private String nome;
    private String descricao;
    private String expressao;
}
