package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.beans.enuns.Mensagem;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.error.ErrorController;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stock balances (PRODUTO_ESTOQUE) valued at the products' cost, by CSOSN ("102" taxed, "500"
 * tax substitution).
 */
public class ProdutoEstoqueDAO {

    /**
     * The one placeholder is the CSOSN. The text ends inside the WHERE clause, so callers can
     * append more conditions. COALESCE turns an empty match into 0 instead of NULL, so total can
     * set the scale without a null check.
     */
    private static final String TOTAL = "SELECT COALESCE(SUM(E.SALDO * P.PRECO_CUSTO), 0) FROM PRODUTO_ESTOQUE E"
            + " JOIN PRODUTO P ON P.CODIGO = E.CODIGO_PRODUTO WHERE P.CSOSN = ?";

    /**
     * The value of the positive balances of the products with that CSOSN.
     */
    public BigDecimal totalTrib(String csosn) {
        // Zero and negative balances are left out here, unlike totalTribAuto, which sums every
        // balance.
        return total(TOTAL + " AND E.SALDO > 0", csosn);
    }

    /**
     * The value of the whole stock of the products with that CSOSN, as ajusteAutoEstoque leaves it.
     */
    public BigDecimal totalTribAuto(String csosn) {
        return total(TOTAL, csosn);
    }

    /**
     * Copies every balance into PRODUTO_ESTOQUE_INVENTARIO before the balances are rewritten.
     */
    public boolean insertProdutoEstoqueInventario() {
        // CURRENT_TIMESTAMP is fixed for the whole statement, so every row of one snapshot gets
        // the same DATA value.
        String sql = "INSERT INTO PRODUTO_ESTOQUE_INVENTARIO (CODIGO_PRODUTO, SALDO, DATA)"
                + " SELECT CODIGO_PRODUTO, SALDO, CURRENT_TIMESTAMP FROM PRODUTO_ESTOQUE";
        try (Connection conexao = ConexaoBanco.conexao(); PreparedStatement statment = conexao.prepareStatement(sql)) {
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString(), Mensagem.ERRO_INSERIR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            return false;
        }
    }

    /**
     * Passes csosn as null, so every product with a positive cost is rewritten, whatever its
     * CSOSN.
     */
    public boolean ajusteAutoEstoque(BigDecimal total) {
        return ajusteAutoEstoque(total, null);
    }

    /**
     * Rewrites the balances of the products with a cost (of that CSOSN, or all when csosn is null)
     * so that each holds an equal share of the total value: saldo = total / products / cost.
     */
    public boolean ajusteAutoEstoque(BigDecimal total, String csosn) {
        String sql = "SELECT CODIGO, PRECO_CUSTO FROM PRODUTO WHERE PRECO_CUSTO > 0" + (csosn == null ? "" : " AND CSOSN = ?");
        try (Connection conexao = ConexaoBanco.conexao(); PreparedStatement statment = conexao.prepareStatement(sql)) {
            if (csosn != null) {
                statment.setString(1, csosn);
            }
            Map<Integer, BigDecimal> custos = new LinkedHashMap<>();
            ResultSet rs = statment.executeQuery();
            while (rs.next()) {
                // The LinkedHashMap keeps the query's row order, and the updates below run in that
                // order.
                custos.put(rs.getInt("CODIGO"), rs.getBigDecimal("PRECO_CUSTO"));
            }
            // When no product has a positive cost, nothing is written and false is returned, the
            // same result as an error.
            if (custos.isEmpty()) {
                return false;
            }
            // Example: a total of 1000 over 4 products gives a share of 250.0000000000. A cost of
            // 12.50 then gives a balance of 20.000. Ten decimals keep the share exact enough
            // before the second division rounds it to three.
            BigDecimal parte = total.divide(BigDecimal.valueOf(custos.size()), 10, RoundingMode.HALF_EVEN);
            try (PreparedStatement update = conexao.prepareStatement("UPDATE PRODUTO_ESTOQUE SET SALDO = ? WHERE CODIGO_PRODUTO = ?")) {
                for (Map.Entry<Integer, BigDecimal> custo : custos.entrySet()) {
                    // The cost is always above zero because of the WHERE clause, so this division
                    // never divides by zero.
                    update.setBigDecimal(1, parte.divide(custo.getValue(), 3, RoundingMode.HALF_EVEN));
                    update.setInt(2, custo.getKey());
                    update.executeUpdate();
                }
            }
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_ALTERAR.toString(), Mensagem.ERRO_ALTERAR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            return false;
        }
    }

    private BigDecimal total(String sql, String csosn) {
        try (Connection conexao = ConexaoBanco.conexao(); PreparedStatement statment = conexao.prepareStatement(sql)) {
            // Every query passed here has exactly one placeholder, the CSOSN.
            statment.setString(1, csosn);
            ResultSet rs = statment.executeQuery();
            rs.next();
            return rs.getBigDecimal(1).setScale(2, RoundingMode.HALF_EVEN);
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), Mensagem.ERRO_OBTER_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            return BigDecimal.ZERO;
        }
    }
}
