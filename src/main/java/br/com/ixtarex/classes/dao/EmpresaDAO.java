/*
 * Loads one company from EMPRESA with its IBGE city and the city's state in a single joined query,
 * building the Empresa, CidadeIbge and Uf beans by hand; errors open the error dialog and give
 * null.
 */
package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.beans.CidadeIbge;
import br.com.ixtarex.classes.beans.Empresa;
import br.com.ixtarex.classes.beans.Uf;
import br.com.ixtarex.classes.beans.enuns.Mensagem;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.error.ErrorController;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class EmpresaDAO {

    /**
     * The company with its city and state; null when there is none.
     */
    public Empresa get(String codigo) {
        // The city columns are aliased so they do not collide with the company's own CODIGO from
        // E.*, and the LEFT JOIN keeps a company that has no matching city.
        String sql = "SELECT E.*, C.CODIGO AS CODIGO_CIDADE, C.NOME AS NOME_CIDADE, C.UF AS UF_CIDADE"
                + " FROM EMPRESA E LEFT JOIN CIDADE_IBGE C ON C.CODIGO = E.CIDADE_IBGE WHERE E.CODIGO = ?";
        try (Connection conexao = ConexaoBanco.conexao(); PreparedStatement statment = conexao.prepareStatement(sql)) {
            statment.setString(1, codigo);
            ResultSet rs = statment.executeQuery();
            if (!rs.next()) {
                return null;
            }
            Empresa empresa = new Empresa();
            // Reads the company's code; the city's code comes only through the CODIGO_CIDADE
            // alias.
            empresa.setCodigo(rs.getInt("CODIGO"));
            empresa.setRazao_social(rs.getString("RAZAO_SOCIAL"));
            empresa.setNome_fantasia(rs.getString("NOME_FANTASIA"));
            empresa.setCnpj(rs.getString("CNPJ"));
            empresa.setIe(rs.getString("IE"));
            empresa.setRua(rs.getString("RUA"));
            empresa.setBairro(rs.getString("BAIRRO"));
            // A city and a state are always built: with no joined city, getInt gives 0 for the
            // code, and the name and state text are null.
            Uf uf = new Uf();
            uf.setUf(rs.getString("UF_CIDADE"));
            CidadeIbge cidade = new CidadeIbge();
            cidade.setCodigo(rs.getInt("CODIGO_CIDADE"));
            cidade.setNome(rs.getString("NOME_CIDADE"));
            cidade.setUf(uf);
            empresa.setCidadeIbge(cidade);
            return empresa;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), Mensagem.ERRO_OBTER_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            return null;
        }
    }
}
