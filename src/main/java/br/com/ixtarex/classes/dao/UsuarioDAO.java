/*
 * Reads users from the USUARIO table. listar gives all users in name order, and getUsuarioPorNome
 * gives one user by exact name. Both open a new connection per call and map each row through
 * preencher, so a column added there reaches both. Database errors are shown in the error dialog
 * instead of being thrown.
 */
package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.beans.Usuario;
import br.com.ixtarex.classes.beans.enuns.Mensagem;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.error.ErrorController;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UsuarioDAO {

    public List<Usuario> listar() {
        List<Usuario> lista = new ArrayList<>();
        try (Connection conexao = ConexaoBanco.conexao();
                PreparedStatement statment = conexao.prepareStatement("SELECT * FROM USUARIO ORDER BY NOME");
                ResultSet rs = statment.executeQuery()) {
            while (rs.next()) {
                lista.add(preencher(rs));
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), Mensagem.ERRO_LISTAR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
        }
        // Empty, not null, when the query fails.
        return lista;
    }

    /**
     * A user with id 0 when no user has that name, as for the "(Todos)" entry of the combo.
     */
    public Usuario getUsuarioPorNome(String nome) {
        // A blank Usuario is the fallback, so a name with no match and a failed query both return
        // an object rather than null.
        Usuario usuario = new Usuario();
        try (Connection conexao = ConexaoBanco.conexao();
                PreparedStatement statment = conexao.prepareStatement("SELECT * FROM USUARIO WHERE NOME = ?")) {
            statment.setString(1, nome);
            // The result set is not a resource of the try; it closes together with its statement
            // when that statement closes.
            ResultSet rs = statment.executeQuery();
            // Only the first matching row is used when several users share the name.
            if (rs.next()) {
                usuario = preencher(rs);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), Mensagem.ERRO_OBTER_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
        }
        return usuario;
    }

    /**
     * Copies only ID and NOME. The caller must already have moved the cursor onto a row.
     */
    private Usuario preencher(ResultSet rs) throws SQLException {
        Usuario usuario = new Usuario();
        usuario.setId(rs.getInt("ID"));
        usuario.setNome(rs.getString("NOME"));
        return usuario;
    }
}
