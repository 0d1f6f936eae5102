package br.com.ixtarex.classes.beans;

import lombok.Data;

@Data
public class Usuario {
    private int id;
    private String nome;

    /**
     * The users combo shows the name, and PainelOperacoes looks the user up by that text.
     */
    @Override
    public String toString() {
        // Users with equal names give equal text, so a lookup by this text cannot tell them apart.
        return nome;
    }
}
