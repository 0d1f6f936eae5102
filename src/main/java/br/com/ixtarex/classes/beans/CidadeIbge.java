/*
 * Lombok data bean for a city: its code, name and state.
 */
package br.com.ixtarex.classes.beans;

import lombok.Data;

@Data
public class CidadeIbge {
    private int codigo;
    private String nome;
    private Uf uf;
}
