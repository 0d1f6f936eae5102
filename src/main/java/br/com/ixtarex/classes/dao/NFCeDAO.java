/*
 * Reads point-of-sale sales and their items, each method opening its own connection through
 * ConexaoBanco. Sale queries extend the shared SELECT with a WHERE clause and map rows through
 * preencher; single sales go through obter, which binds its string values to the placeholders in
 * order. Failures open the error dialog and yield null or the rows read so far rather than an
 * exception.
 */
package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.beans.Cliente;
import br.com.ixtarex.classes.beans.NFCE;
import br.com.ixtarex.classes.beans.NFCE_ITEM;
import br.com.ixtarex.classes.beans.enuns.Mensagem;
import br.com.ixtarex.classes.biblioteca.BibliotecaDAO;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.error.ErrorController;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * The sales of the point of sale (table NFCE, key CODIGO and CODIGO_CAIXA) and their items.
 */
public class NFCeDAO {

    /**
     * The LEFT JOIN keeps sales whose client is missing, with NOME_CLIENTE null; the constant ends
     * before WHERE, which every caller appends.
     */
    private static final String SELECT = "SELECT N.*, C.NOME AS NOME_CLIENTE FROM NFCE N"
            + " LEFT JOIN CLIENTE C ON C.CODIGO = N.CODIGO_CLIENTE";

    /**
     * The sales of the days from dataInicial to dataFinal (yyyy-MM-dd); an empty user code or
     * status and an empty client list leave that filter out.
     */
    public List<NFCE> listarVendaFiltro(String dataInicial, String dataFinal, String codigoUsuario, List<String> clientes, String status) {
        List<NFCE> lista = new ArrayList<>();
        // Filters are added in a fixed order: dates, user, one placeholder per client from
        // BibliotecaDAO.createQuestionParams, then status. CAST to DATE drops the time, so a sale
        // at any hour of dataFinal is included; a null argument throws at isEmpty.
        String sql = SELECT + " WHERE CAST(N.DATA_EMISSAO AS DATE) BETWEEN CAST(? AS DATE) AND CAST(? AS DATE)"
                + (codigoUsuario.isEmpty() ? "" : " AND N.CODIGO_USUARIO = ?")
                + (clientes.isEmpty() ? "" : " AND N.CODIGO_CLIENTE IN (" + BibliotecaDAO.createQuestionParams(clientes.size()) + ")")
                + (status.isEmpty() ? "" : " AND N.STATUS = ?")
                + " ORDER BY N.DATA_EMISSAO, N.CODIGO";
        try (Connection conexao = ConexaoBanco.conexao(); PreparedStatement statment = conexao.prepareStatement(sql)) {
            // Binding must test the same conditions in the same order as the SQL: with no user,
            // two clients and status "C", the dates take 1 and 2, the clients 3 and 4, and the
            // status 5.
            int index = 1;
            statment.setString(index++, dataInicial);
            statment.setString(index++, dataFinal);
            if (!codigoUsuario.isEmpty()) {
                statment.setString(index++, codigoUsuario);
            }
            for (String cliente : clientes) {
                statment.setString(index++, cliente);
            }
            if (!status.isEmpty()) {
                statment.setString(index++, status);
            }
            // Rows come sorted by emission time, then by sale code when the times are equal.
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                lista.add(preencher(rs));
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), Mensagem.ERRO_LISTAR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
        }
        return lista;
    }

    /**
     * The first sale with that code, whatever its caixa.
     */
    public NFCE get(String codigo) {
        // Sale codes repeat across caixas, so ordering by CODIGO_CAIXA makes the lowest caixa
        // number win.
        return obter(SELECT + " WHERE N.CODIGO = ? ORDER BY N.CODIGO_CAIXA", codigo);
    }

    public NFCE get(String codigo, String codigoCaixa) {
        // Uses both parts of the key, so this selects the sale of that one caixa.
        return obter(SELECT + " WHERE N.CODIGO = ? AND N.CODIGO_CAIXA = ?", codigo, codigoCaixa);
    }

    /**
     * Items match on both the sale code and the caixa, since a sale code alone can belong to
     * several caixas; they are ordered by item code, and the list is empty when none exist or the
     * query fails.
     */
    public ArrayList<NFCE_ITEM> getItemNFe(String codigo, String codigoCaixa) {
        ArrayList<NFCE_ITEM> itens = new ArrayList<>();
        try (Connection conexao = ConexaoBanco.conexao();
                PreparedStatement statment = conexao.prepareStatement("SELECT * FROM NFCE_ITEM WHERE CODIGO_NFCE = ? AND CODIGO_CAIXA = ? ORDER BY CODIGO")) {
            statment.setString(1, codigo);
            statment.setString(2, codigoCaixa);
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                NFCE_ITEM item = new NFCE_ITEM();
                item.setCodigo(rs.getInt("CODIGO"));
                item.setCodigo_nfce(rs.getInt("CODIGO_NFCE"));
                item.setCodigo_caixa(rs.getInt("CODIGO_CAIXA"));
                item.setCodigo_produto(rs.getInt("CODIGO_PRODUTO"));
                item.setDescricao(rs.getString("DESCRICAO"));
                item.setQuantidade(rs.getBigDecimal("QUANTIDADE"));
                item.setValor_unitario(rs.getBigDecimal("VALOR_UNITARIO"));
                item.setValor_total(rs.getBigDecimal("VALOR_TOTAL"));
                itens.add(item);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), Mensagem.ERRO_LISTAR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
        }
        return itens;
    }

    /**
     * Binds valores as strings to positions 1 to n, so their count and order must match the
     * placeholders; returns the first row as a sale, or null when none match or on error.
     */
    private NFCE obter(String sql, String... valores) {
        try (Connection conexao = ConexaoBanco.conexao(); PreparedStatement statment = conexao.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                statment.setString(i + 1, valores[i]);
            }
            ResultSet rs = statment.executeQuery();
            return rs.next() ? preencher(rs) : null;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), Mensagem.ERRO_OBTER_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            return null;
        }
    }

    /**
     * Reads the N.* columns plus the NOME_CLIENTE alias, so it only fits queries built on SELECT;
     * selecionada is not read and stays false.
     */
    private NFCE preencher(ResultSet rs) throws SQLException {
        NFCE nfce = new NFCE();
        nfce.setCodigo(rs.getInt("CODIGO"));
        nfce.setCodigo_caixa(rs.getInt("CODIGO_CAIXA"));
        nfce.setNumero_nfe(rs.getString("NUMERO_NFE"));
        nfce.setChave_nfe(rs.getString("CHAVE_NFE"));
        nfce.setProtocolo(rs.getString("PROTOCOLO"));
        // A null DATA_EMISSAO stays null instead of failing in toLocalDateTime.
        Timestamp emissao = rs.getTimestamp("DATA_EMISSAO");
        nfce.setData_emissao(emissao == null ? null : emissao.toLocalDateTime());
        nfce.setStatus(rs.getString("STATUS"));
        // A Cliente is always attached; without a client, getInt gives code 0 and the name is
        // null.
        Cliente cliente = new Cliente();
        cliente.setCodigo(rs.getInt("CODIGO_CLIENTE"));
        cliente.setNome(rs.getString("NOME_CLIENTE"));
        nfce.setCodigo_cliente(cliente);
        nfce.setValor_total(rs.getBigDecimal("VALOR_TOTAL"));
        nfce.setValor_dinheiro(rs.getBigDecimal("VALOR_DINHEIRO"));
        nfce.setValor_troco(rs.getBigDecimal("VALOR_TROCO"));
        nfce.setValor_credito(rs.getBigDecimal("VALOR_CREDITO"));
        nfce.setValor_debito(rs.getBigDecimal("VALOR_DEBITO"));
        nfce.setValor_despesas(rs.getBigDecimal("VALOR_DESPESAS"));
        nfce.setValor_crediario(rs.getBigDecimal("VALOR_CREDIARIO"));
        return nfce;
    }
}
