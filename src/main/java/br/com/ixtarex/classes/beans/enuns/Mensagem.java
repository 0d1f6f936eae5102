/*
 * Each error kind has a title constant and a *_MESSAGE constant whose text ends in ": ", so the
 * DAOs can append the exception message to it; toString yields that text.
 */
package br.com.ixtarex.classes.beans.enuns;

/**
 * Titles and texts of the error dialogs that the DAOs open.
 */
public enum Mensagem {
    ERRO_INSERIR("Erro ao inserir"),
    ERRO_INSERIR_MESSAGE("Não foi possível inserir o registro: "),
    ERRO_ALTERAR("Erro ao alterar"),
    ERRO_ALTERAR_MESSAGE("Não foi possível alterar o registro: "),
    ERRO_EXCLUIR("Erro ao excluir"),
    ERRO_EXCLUIR_MESSAGE("Não foi possível excluir o registro: "),
    ERRO_OBTER("Erro ao obter"),
    ERRO_OBTER_MESSAGE("Não foi possível obter o registro: "),
    ERRO_LISTAR("Erro ao listar"),
    ERRO_LISTAR_MESSAGE("Não foi possível listar os registros: "),
    ERRO_CONEXAO("Erro de conexão"),
    ERRO_CONEXAO_MESSAGE("Não foi possível fechar a conexão com o banco: ");

    private final String texto;

    private Mensagem(String texto) {
        this.texto = texto;
    }

    /**
     * Returning the text instead of the constant name is what makes the DAOs' toString calls give
     * the dialog wording.
     */
    @Override
    public String toString() {
        return texto;
    }
}
