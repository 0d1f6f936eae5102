package br.com.ixtarex.classes.beans;

import lombok.Data;

@Data
public class Cliente {
    private int codigo;
    private String nome;

    /**
     * The clients combo shows the name.
     */
    @Override
    public String toString() {
        return nome;
    }
}
