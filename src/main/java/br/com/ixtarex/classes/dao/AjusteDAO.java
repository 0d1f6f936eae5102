/*
 * Loads table AJUSTE into Properties on each call, with keys and values trimmed, and reads single
 * settings from that load as integers.
 */
package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.beans.enuns.Mensagem;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.error.ErrorController;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The settings of table AJUSTE, one VALOR per CHAVE (op.fonte.padrao, op.impressao,
 * op.modulo.fiscal).
 */
public class AjusteDAO {

    /**
     * The setting as a number; 0 when it is missing or not a number.
     */
    public int getIntegerValue(String chave) {
        try {
            // Reloads the whole table on each call. A missing key becomes "0"; "", "abc" or a
            // value beyond int range throw and give 0, while "12" gives 12.
            return Integer.parseInt(getProperties().getProperty(chave, "0").trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public Properties getProperties() {
        Properties properties = new Properties();
        try (Connection conexao = ConexaoBanco.conexao();
                PreparedStatement statment = conexao.prepareStatement("SELECT CHAVE, VALOR FROM AJUSTE");
                ResultSet rs = statment.executeQuery()) {
            while (rs.next()) {
                // Properties cannot hold null, so a null VALOR is stored as ""; when a CHAVE
                // repeats, the last row read wins.
                properties.setProperty(rs.getString("CHAVE").trim(), rs.getString("VALOR") == null ? "" : rs.getString("VALOR").trim());
            }
        } catch (ClassNotFoundException | SQLException ex) {
            // After the dialog, the rows read before the failure, possibly none, are still
            // returned.
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), Mensagem.ERRO_LISTAR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
        }
        return properties;
    }
}
