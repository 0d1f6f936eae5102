/*
 * Reads clients from table CLIENTE over a fresh connection per call, mapping each row through
 * preencher, which fills only code and name. Failures open the error dialog and give an empty or
 * partial list, or null, instead of an exception.
 */
package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.beans.Cliente;
import br.com.ixtarex.classes.beans.enuns.Mensagem;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.error.ErrorController;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ClienteDAO {

    /**
     * Client 1 is the final consumer, which the sales screens treat as no client: it is listed
     * only when incluirConsumidor is true.
     */
    public List<Cliente> listar(boolean incluirConsumidor) {
        List<Cliente> lista = new ArrayList<>();
        // listar(false) runs "SELECT * FROM CLIENTE WHERE CODIGO <> 1 ORDER BY NOME"; with true
        // the WHERE is left out.
        String sql = "SELECT * FROM CLIENTE" + (incluirConsumidor ? "" : " WHERE CODIGO <> 1") + " ORDER BY NOME";
        try (Connection conexao = ConexaoBanco.conexao();
                PreparedStatement statment = conexao.prepareStatement(sql);
                ResultSet rs = statment.executeQuery()) {
            while (rs.next()) {
                lista.add(preencher(rs));
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), Mensagem.ERRO_LISTAR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
        }
        return lista;
    }

    /**
     * Null when no client has that code.
     */
    public Cliente getClientePorID(int codigo) {
        try (Connection conexao = ConexaoBanco.conexao();
                PreparedStatement statment = conexao.prepareStatement("SELECT * FROM CLIENTE WHERE CODIGO = ?")) {
            statment.setInt(1, codigo);
            // The result set is closed along with the statement by try-with-resources, since
            // closing a JDBC statement closes its result set.
            ResultSet rs = statment.executeQuery();
            // Only the first matching row is read.
            return rs.next() ? preencher(rs) : null;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), Mensagem.ERRO_OBTER_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            // Null is returned here and also for an unknown code, so the caller cannot tell the
            // two apart.
            return null;
        }
    }

    private Cliente preencher(ResultSet rs) throws SQLException {
        Cliente cliente = new Cliente();
        cliente.setCodigo(rs.getInt("CODIGO"));
        cliente.setNome(rs.getString("NOME"));
        return cliente;
    }
}
