/*
 * Reads the reports flagged internal from the RELATORIO table into Relatorio beans, one per row,
 * in the name order the query sets. Only CODIGO, NOME and CAMINHO are copied into each bean.
 */
package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.beans.Relatorio;
import br.com.ixtarex.classes.beans.enuns.Mensagem;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.error.ErrorController;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RelatorioDAO {

    /**
     * The reports marked internal (INTERNO = 'S'), by name.
     */
    public List<Relatorio> listarRelatoriosInternos() {
        List<Relatorio> lista = new ArrayList<>();
        // The connection, statement and result set are closed in reverse order when the block
        // ends, whether the loop finishes or throws.
        try (Connection conexao = ConexaoBanco.conexao();
                PreparedStatement statment = conexao.prepareStatement("SELECT * FROM RELATORIO WHERE INTERNO = 'S' ORDER BY NOME");
                ResultSet rs = statment.executeQuery()) {
            while (rs.next()) {
                Relatorio relatorio = new Relatorio();
                relatorio.setCodigo(rs.getInt("CODIGO"));
                relatorio.setNome(rs.getString("NOME"));
                relatorio.setCaminho(rs.getString("CAMINHO"));
                lista.add(relatorio);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            // On a failure the dialog is shown and the rows read before the error stay in the
            // list, so callers get an empty or partial list, never null.
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), Mensagem.ERRO_LISTAR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
        }
        return lista;
    }
}
