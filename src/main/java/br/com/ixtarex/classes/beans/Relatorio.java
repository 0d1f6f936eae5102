package br.com.ixtarex.classes.beans;

import lombok.Data;

@Data
public class Relatorio {
    private int codigo;
    private String nome;
    private String caminho;

    /**
     * The reports combo shows the name.
     */
    @Override
    public String toString() {
        // Reports with equal names give equal combo text, so the text alone cannot tell them
        // apart.
        return nome;
    }
}
