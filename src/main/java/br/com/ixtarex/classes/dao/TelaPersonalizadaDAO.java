/*
 * Reads and writes rows of the TELA_PERSONALIZADA table, each holding a code, name, description
 * and expression, and maps them to and from TelaPersonalizada beans. Every public method opens its
 * own connection through ConexaoBanco, keeps it and its prepared statement in instance fields, and
 * closes both in a finally block. Failures are not thrown to the caller: each catch shows an error
 * window from ErrorController and returns false, null, a list or zero. listarFiltroPersonalizado
 * builds its query from a template whose filter lines are switched on by parameter name, appends
 * active custom expressions, then binds values in list order through processarParametros.
 */
package br.com.ixtarex.classes.dao;

import br.com.ixtarex.classes.biblioteca.Biblioteca;
import br.com.ixtarex.classes.biblioteca.BibliotecaDAO;
import br.com.ixtarex.classes.biblioteca.BibliotecaDatas;
import br.com.filtro.enums.ParamType;
import br.com.filtro.model.ItemComboBox;
import br.com.filtro.model.Param;
import br.com.ixtarex.classes.beans.FiltroPersonalizado;
import br.com.ixtarex.classes.beans.TelaPersonalizada;
import br.com.ixtarex.classes.beans.enuns.Mensagem;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.classes.error.ErrorController;
import br.com.ixtarex.classes.interfaces.DAO;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TelaPersonalizadaDAO implements DAO<TelaPersonalizada> {

    /**
     * Shared by every method and by fecharConexao; each call replaces both, so fecharConexao
     * always closes the pair opened by the most recent call on this instance.
     */
    private Connection conexao;
    private PreparedStatement statment;
    static Logger logger = LogManager.getLogger(TelaPersonalizadaDAO.class);

    public TelaPersonalizadaDAO() {
    }

    @Override
    public boolean inserir(TelaPersonalizada telapersonalizada) {

        try {
            conexao = ConexaoBanco.conexao();
            // CODIGO is not supplied, and the placeholder count passed to createQuestionParams
            // must stay equal to the three setString calls below.
            String sql = "INSERT INTO "
                    + "TELA_PERSONALIZADA"
                    + " (NOME, DESCRICAO, EXPRESSAO)"
                    + " VALUES "
                    + "("+BibliotecaDAO.createQuestionParams(3)+");";

            statment = conexao.prepareStatement(sql);
            int index = 1;
            statment.setString(index++, telapersonalizada.getNome());
            statment.setString(index++, telapersonalizada.getDescricao());
            statment.setString(index++, telapersonalizada.getExpressao());
            statment.executeUpdate();
            // True only means executeUpdate finished without an exception; the number of changed
            // rows is not checked.
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            // The error window is shown before false is returned, and the finally block still
            // closes whatever was opened.
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString(), Mensagem.ERRO_INSERIR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            return false;
        } finally {
            fecharConexao();
        }
    }

    @Override
    public boolean alterar(TelaPersonalizada telapersonalizada) {

        try {
            conexao = ConexaoBanco.conexao();
            String sql = "UPDATE "
                    + "TELA_PERSONALIZADA"
                    + " SET NOME = ?, DESCRICAO = ?, EXPRESSAO = ? WHERE CODIGO = ?;";

            statment = conexao.prepareStatement(sql);
            int index = 1;
            statment.setString(index++, telapersonalizada.getNome());
            statment.setString(index++, telapersonalizada.getDescricao());
            statment.setString(index++, telapersonalizada.getExpressao());
            // CODIGO is bound last because its placeholder follows the three SET columns; a code
            // with no row updates nothing and still returns true.
            statment.setInt(index++, telapersonalizada.getCodigo());
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_ALTERAR.toString(), Mensagem.ERRO_ALTERAR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            return false;
        } finally {
            fecharConexao();
        }
    }

    @Override
    public boolean excluir(String codigo) {
        try {
            conexao = ConexaoBanco.conexao();
            String sql = "DELETE FROM "
                    + "TELA_PERSONALIZADA"
                    + " WHERE codigo = ?;";

            statment = conexao.prepareStatement(sql);
            // The code is bound as a string here, while alterar binds it with setInt; deleting a
            // code that has no row still returns true.
            statment.setString(1, codigo);
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_EXCLUIR.toString(), Mensagem.ERRO_EXCLUIR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            return false;
        } finally {
            fecharConexao();
        }
    }

    @Override
    public TelaPersonalizada get(String CODIGO) {
        try {
            // The bean is only returned when a row matches, so "no such code" and a failed query
            // both give null and callers cannot tell them apart.
            TelaPersonalizada telapersonalizada = new TelaPersonalizada();
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM TELA_PERSONALIZADA WHERE CODIGO = ?";

            statment = conexao.prepareStatement(sql);
            statment.setString(1, CODIGO);
            ResultSet rs = statment.executeQuery();

            // Only the first row is read, as CODIGO is used to pick a single record.
            if (rs.next()) {
                telapersonalizada.setCodigo(rs.getInt("CODIGO"));
                telapersonalizada.setNome(rs.getString("NOME"));
                telapersonalizada.setDescricao(rs.getString("DESCRICAO"));
                telapersonalizada.setExpressao(rs.getString("EXPRESSAO"));
                return telapersonalizada;
            } else {
                return null;
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), Mensagem.ERRO_OBTER_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            return null;
        } finally {
            fecharConexao();
        }
    }

    @Override
    public List<TelaPersonalizada> listar() {

        // Created before the try so a failure still returns a list, empty or holding the rows read
        // before the error.
        List<TelaPersonalizada> lista = new ArrayList<>();

        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT * FROM TELA_PERSONALIZADA";
            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();

            // The query has no ORDER BY, so rows arrive in whatever order the database returns
            // them.
            while (rs.next()) {
                TelaPersonalizada telapersonalizada = new TelaPersonalizada();
                telapersonalizada.setCodigo(rs.getInt("CODIGO"));
                telapersonalizada.setNome(rs.getString("NOME"));
        		telapersonalizada.setDescricao(rs.getString("DESCRICAO"));
        		telapersonalizada.setExpressao(rs.getString("EXPRESSAO"));

                lista.add(telapersonalizada);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), Mensagem.ERRO_LISTAR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
        } finally {
            fecharConexao();
        }

        return lista;

    }

	@Override
	public List<TelaPersonalizada> listarFiltro(String CODIGO) {
        List<TelaPersonalizada> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
             String sql = "SELECT * FROM TELA_PERSONALIZADA WHERE CODIGO LIKE ?";
            statment = conexao.prepareStatement(sql);

            int index = 1;
            // Wrapping in % matches by substring, so "1" finds codes 1, 10 and 21 alike; a null
            // argument becomes the text "%null%".
            statment.setString(index++, "%" + CODIGO + "%");

            ResultSet rs = statment.executeQuery();

            while (rs.next()) {
                TelaPersonalizada telapersonalizada = new TelaPersonalizada();
                telapersonalizada.setCodigo(rs.getInt("CODIGO"));
                telapersonalizada.setNome(rs.getString("NOME"));
                telapersonalizada.setDescricao(rs.getString("DESCRICAO"));
                telapersonalizada.setExpressao(rs.getString("EXPRESSAO"));

                lista.add(telapersonalizada);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), Mensagem.ERRO_LISTAR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
        } finally {
            fecharConexao();
        }

        return lista;
    }



    /**
     * Filters by a list of typed, named parameters plus optional custom SQL conditions tied to
     * those names; returns an empty or partial list on failure.
     */
    public List<TelaPersonalizada> listarFiltroPersonalizado(List<Param> parametros, List<FiltroPersonalizado> personalizados) {

        List<TelaPersonalizada> lista = new ArrayList<>();
        try {
            conexao = ConexaoBanco.conexao();
            // Each filter line stays commented out until a matching parameter removes its "--FILTRO_" marker
            String sql = "SELECT * FROM TELA_PERSONALIZADA WHERE 0=0--FILTRO_CODIGO"
                    + " AND TELA_PERSONALIZADA.CODIGO = ? " + "\n--FILTRO_NOME"
                    + " AND TELA_PERSONALIZADA.NOME = ? " + "\n--FILTRO_DESCRICAO"
                    + " AND TELA_PERSONALIZADA.DESCRICAO = ? " + "\n--FILTRO_EXPRESSAO"
                    + " AND TELA_PERSONALIZADA.EXPRESSAO = ? " + "\n"
                    ;

             // Parameters dropped here switch on no filter line and are never bound, and the
             // reassigned list is the one used for binding, so both loops see the same parameters.
             parametros = parametros.stream().filter(parametro -> verificarParametro(parametro)).collect(Collectors.toList());

            List<String> nomesParametros = new ArrayList<String>();

            // Removing a marker uncomments its line: with only NOME given, "\n--FILTRO_NOME AND
            // TELA_PERSONALIZADA.NOME = ? " becomes "\n AND TELA_PERSONALIZADA.NOME = ? ", while
            // the other lines stay behind "--" to the end of their line. Names outside the four
            // still go into nomesParametros for the custom filters.
            for (Param parametro : parametros) {
                nomesParametros.add(parametro.getName());
                // Only these four names have a marker in the template; replaceFirst reads its
                // first argument as a regular expression, which these letters and underscores
                // match literally.
                if (Arrays.asList("CODIGO", "NOME", "DESCRICAO", "EXPRESSAO").contains(parametro.getName())) {
                    sql = sql.replaceFirst("--FILTRO_" + parametro.getName(), "");
                }
            }

            // Each active custom filter whose name is among the kept parameters adds "\n AND "
            // plus its expression after the last template line; reduce starts from sql, so the
            // template stays first and filters follow in list order.
            if(Biblioteca.verifica(personalizados).isPresent()){
            sql = personalizados.stream()
                    .filter(personalizado -> personalizado.isAtivo() && nomesParametros.contains(personalizado.getNome()))
                    .map(p -> "\n AND " + p.getExpressao())
                    .reduce(sql,
                            String::concat);
            }

            statment = conexao.prepareStatement(sql);
            int index = 1;

            // Placeholders are filled in the order of this list, each call returning the next free
            // index, so parameters must come in the same order as their placeholders in the final
            // sql.
            for (Param parametro : parametros) {
                index = processarParametros(parametro, index);
            }

            ResultSet rs = statment.executeQuery();

            while (rs.next()) {
                TelaPersonalizada telapersonalizada = new TelaPersonalizada();
                telapersonalizada.setCodigo(rs.getInt("CODIGO"));
                telapersonalizada.setNome(rs.getString("NOME"));
                telapersonalizada.setDescricao(rs.getString("DESCRICAO"));
                telapersonalizada.setExpressao(rs.getString("EXPRESSAO"));

                lista.add(telapersonalizada);
            }
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_LISTAR.toString(), Mensagem.ERRO_LISTAR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
        } finally {
            fecharConexao();
        }

        return lista;
    }

    /**
     * Closes the connection and statement of the last call; the connection is null when opening it
     * failed.
     */
    private void fecharConexao() {
        // An exception while closing the connection skips closing the statement and is shown in an
        // error window instead of being thrown.
        try {
            if (conexao != null) {
                conexao.close();
            }
            if (statment != null) {
                statment.close();
            }
        } catch (SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
        }
    }

    /**
     * Binds one parameter by its type at index and returns the next free index: one slot for most
     * types, two for a date range, none for an unmatched type, a null LIST value or an empty DATE
     * list. A value whose class differs from its type throws ClassCastException, which the
     * callers' catch blocks do not handle.
     */
    private int processarParametros(Param parametro, int index) throws SQLException {
        if (ParamType.STRING == parametro.getType()) {
            statment.setString(index++, (String) parametro.getValue());
        } else if (ParamType.INTEGER == parametro.getType()) {
            statment.setInt(index++, (Integer) parametro.getValue());
        } else if (ParamType.BOOLEAN == parametro.getType()) {
            // Booleans are stored as "S" or "N".
            statment.setString(index++, (Boolean) parametro.getValue() ? "S" : "N");
        } else if (ParamType.DATE == parametro.getType() && verificarParametroData(parametro)) {

            // The value is a list whose first two items are the start and end of the range; a
            // start at 14:30 becomes 00:00:00 of that day and an end at 09:10 becomes 23:59:59, so
            // both whole days are covered. The nanoseconds are lost in the seconds-only format.
            LocalDateTime dataIni = (LocalDateTime) ((List) parametro.getValue()).get(0);
            LocalDateTime dataFin = (LocalDateTime) ((List) parametro.getValue()).get(1);

            dataIni = dataIni.withHour(0).withMinute(0).withSecond(0).withNano(0);
            dataFin = dataFin.withHour(23).withMinute(59).withSecond(59).withNano(999);

            String dataIniFormatada = BibliotecaDatas.format(dataIni, "yyyy-MM-dd HH:mm:ss");
            String dataFinFormatada = BibliotecaDatas.format(dataFin, "yyyy-MM-dd HH:mm:ss");

            statment.setString(index++, dataIniFormatada );
            statment.setString(index++, dataFinFormatada );
        } else if (ParamType.BIGDECIMAL == parametro.getType()) {
            statment.setBigDecimal(index++, (BigDecimal) parametro.getValue());
        } else if (ParamType.LIST == parametro.getType() && parametro.getValue() != null) {
            ItemComboBox item = (ItemComboBox) parametro.getValue();
             // The item's code is used when Biblioteca.verifica reports it present, otherwise the
             // item's text, otherwise an empty string; the fallback is built even when the code is
             // present, so getItem() is called in every case.
             statment.setString(index++, Biblioteca.verifica(item.getCodigo()).orElse(Biblioteca.verifica(item.getItem().toString()).orElse("")));
        }
        return index;
    }

    /**
     * Keeps a parameter only if its value is non-null, a DATE's list passes
     * verificarParametroData, and no name containing CODIGO holds the value 0; equals(0) compares
     * with Integer 0, so a Long 0 is kept.
     */
    private static boolean verificarParametro(Param parametro) {
        if (parametro.getValue() == null) {
            return false;
        }

        if (ParamType.DATE == parametro.getType()) {
            return verificarParametroData(parametro);
        }

        return !(parametro.getName().contains("CODIGO") && parametro.getValue().equals(0));
    }

    private static boolean verificarParametroData(Param parametro) {
        // The value is cast to a raw List, so a DATE parameter holding anything else throws
        // ClassCastException.
        return Biblioteca.verifica((List) parametro.getValue()).isPresent();
    }


    /**
     * Copies name, description and expression of the given code into a new row through INSERT ...
     * SELECT; a missing code inserts nothing yet returns true, and the new row's code is not
     * returned.
     */
    public boolean duplicar(String codigo) {
                try {
            conexao = ConexaoBanco.conexao();
            String sql = "INSERT INTO "
                    + "TELA_PERSONALIZADA"
                    + " (NOME, DESCRICAO, EXPRESSAO) SELECT NOME, DESCRICAO, EXPRESSAO FROM TELA_PERSONALIZADA WHERE CODIGO = ?;";

            statment = conexao.prepareStatement(sql);
            statment.setString(1, codigo);
            statment.executeUpdate();
            return true;
        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_INSERIR.toString(), Mensagem.ERRO_INSERIR_MESSAGE.toString() + ex.getMessage(), null).setVisible(true);
            return false;
        } finally {
            fecharConexao();
        }
    }

    public int getUltimoCodigo() {
        int codigo = 0;

        try {
            conexao = ConexaoBanco.conexao();
            String sql = "SELECT MAX(CODIGO) FROM TELA_PERSONALIZADA;";
            statment = conexao.prepareStatement(sql);
            ResultSet rs = statment.executeQuery();

            // MAX over an empty table gives SQL NULL, which getInt reads as 0, so an empty table
            // and a failure both return 0.
            if(rs.next()) {
                codigo = rs.getInt("max");
            }

        } catch (ClassNotFoundException | SQLException ex) {
            ErrorController.getViewError(ex, Mensagem.ERRO_OBTER.toString(), Mensagem.ERRO_OBTER_MESSAGE.toString(), null).setVisible(true);
        } finally {
            // Same closing steps as fecharConexao, except the error message leaves out the
            // exception text.
            try {
                if (conexao != null) {
                    conexao.close();
                }
                if (statment != null) {
                    statment.close();
                }
            } catch (SQLException ex) {
                ErrorController.getViewError(ex, Mensagem.ERRO_CONEXAO.toString(), Mensagem.ERRO_CONEXAO_MESSAGE.toString(), null).setVisible(true);
            }
        }
        return codigo;
    }
}
