/*
 * Computes sales totals for a period in one aggregate query over NFCE and NFCE_ITEM, for use as
 * report parameters. The cost of each sale comes from a correlated subquery that matches its items
 * by both sale code and caixa; these costs are then summed. A new map is built on each call and
 * stays empty if the query fails.
 */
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
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

public class UtilsDAO {

    /**
     * Totals of the completed sales (status "A") issued in the period: total_vendas, their cost
     * total_custo (items' quantity times unit cost) and resultado, the names of the Apuração de
     * Resultados report's parameters.
     */
    public Map<String, BigDecimal> getResultadoFinalApuracao(LocalDateTime dataInicial, LocalDateTime dataFinal) {
        // COALESCE turns the NULL of a SUM over no rows into 0, so a period without sales yields
        // zeros. Example: two sales of 10.00 and 5.00, with items 2 × 3.00 and 1 × 1.50, give
        // TOTAL_VENDAS 15.00 and TOTAL_CUSTO 7.50.
        String sql = "SELECT COALESCE(SUM(N.VALOR_TOTAL), 0) AS TOTAL_VENDAS,"
                + " COALESCE(SUM((SELECT SUM(I.QUANTIDADE * I.VALOR_CUSTO) FROM NFCE_ITEM I"
                + " WHERE I.CODIGO_NFCE = N.CODIGO AND I.CODIGO_CAIXA = N.CODIGO_CAIXA)), 0) AS TOTAL_CUSTO"
                + " FROM NFCE N WHERE N.STATUS = 'A' AND N.DATA_EMISSAO BETWEEN ? AND ?";
        Map<String, BigDecimal> resultado = new HashMap<>();
        try (Connection conexao = ConexaoBanco.conexao(); PreparedStatement statment = conexao.prepareStatement(sql)) {
            statment.setTimestamp(1, Timestamp.valueOf(dataInicial));
            // BETWEEN includes both bounds, so sales at exactly dataInicial or dataFinal are
            // counted.
            statment.setTimestamp(2, Timestamp.valueOf(dataFinal));
            ResultSet rs = statment.executeQuery();
            // An aggregate query without GROUP BY returns exactly one row, so the result of next()
            // is not checked.
            rs.next();
            BigDecimal vendas = rs.getBigDecimal("TOTAL_VENDAS");
            // Only the cost is rounded to two places, with banker's rounding: 7.125 becomes 7.12
            // and 7.135 becomes 7.14. The sales total keeps the scale of its column.
            BigDecimal custo = rs.getBigDecimal("TOTAL_CUSTO").setScale(2, RoundingMode.HALF_EVEN);
            resultado.put("total_vendas", vendas);
            resultado.put("total_custo", custo);
            // The result is sales minus the rounded cost, for example 15.00 − 7.50 = 7.50.
            resultado.put("resultado", vendas.subtract(custo));
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), Mensagem.ERRO_OBTER_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
        }
        return resultado;
    }
}
