/*
 * Tests the custom-screen DAO against the test database, which Apoio.limpar resets before each
 * test so codes and counts start from a known state. One test takes a record through insert, read,
 * update, duplicate and delete. Another hides the connection settings file to check that a DAO's
 * first listing comes back empty. The third drives listarFiltroPersonalizado with plain
 * parameters, with named custom filters and with a date pair bound to a two-value expression.
 */
package br.com.ixtarex.classes.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.filtro.enums.ParamType;
import br.com.filtro.model.ItemComboBox;
import br.com.filtro.model.Param;
import br.com.ixtarex.Apoio;
import br.com.ixtarex.classes.beans.FiltroPersonalizado;
import br.com.ixtarex.classes.beans.TelaPersonalizada;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TelaPersonalizadaDAOTest {

    /**
     * JUnit builds a new test instance for each test method by default, so each test gets its own
     * DAO.
     */
    private final TelaPersonalizadaDAO dao = new TelaPersonalizadaDAO();

    @BeforeEach
    void limpar() throws Exception {
        Apoio.limpar();
    }

    /**
     * The code is left unset because inserir assigns it; tests read it back through
     * getUltimoCodigo.
     */
    private TelaPersonalizada tela(String nome, String descricao, String expressao) {
        TelaPersonalizada tela = new TelaPersonalizada();
        tela.setNome(nome);
        tela.setDescricao(descricao);
        tela.setExpressao(expressao);
        return tela;
    }

    private List<String> nomes(List<TelaPersonalizada> telas) {
        // The names are sorted so the assertions do not depend on the order in which the DAO
        // returns rows.
        return telas.stream().map(TelaPersonalizada::getNome).sorted().collect(Collectors.toList());
    }

    @Test
    void idaEVoltaDoCadastro() {
        assertTrue(dao.inserir(tela("Vendas", "Do dia", "SELECT 1 FROM RDB$DATABASE")));
        // Read right after the insert, this is the code the database gave the new row, and every
        // later call uses it.
        int codigo = dao.getUltimoCodigo();
        TelaPersonalizada lida = dao.get(String.valueOf(codigo));
        assertEquals("Do dia", lida.getDescricao());

        lida.setNome("Vendas do mês");
        assertTrue(dao.alterar(lida));
        assertEquals("Vendas do mês", dao.get(String.valueOf(codigo)).getNome());
        assertEquals(1, dao.listarFiltro(String.valueOf(codigo)).size());

        assertTrue(dao.duplicar(String.valueOf(codigo)));
        // The copy takes the next code, so for codigo 5 the last code becomes 6, and both rows
        // carry the renamed name.
        assertEquals(codigo + 1, dao.getUltimoCodigo());
        assertEquals(Arrays.asList("Vendas do mês", "Vendas do mês"), nomes(dao.listar()));

        assertTrue(dao.excluir(String.valueOf(codigo)));
        assertNull(dao.get(String.valueOf(codigo)));
        assertEquals(1, dao.listar().size());
    }

    @Test
    void semConexaoOPrimeiroUsoDevolveListaVazia() throws Exception {
        // Moving the connection file aside leaves the DAO with nothing to connect with; the
        // finally block moves it back and closes any windows left open, so later tests still
        // connect.
        Path arquivo = Paths.get(ConexaoBanco.ARQUIVO);
        Path guardado = Paths.get(ConexaoBanco.ARQUIVO + ".teste");
        Files.move(arquivo, guardado);
        try {
            // A new DAO is built here, after the file has moved, so its first use runs without a
            // connection.
            assertEquals(0, new TelaPersonalizadaDAO().listar().size());
        } finally {
            Files.move(guardado, arquivo);
            Apoio.fecharJanelas();
        }
    }

    @Test
    void filtroPersonalizadoAbreSoAsLinhasDosParametrosDados() throws Exception {
        dao.inserir(tela("Caixa", "Movimento", "SELECT 1"));
        dao.inserir(tela("Clientes", "Cadastro", "SELECT 2"));
        dao.inserir(tela("Estoque", "Movimento", "SELECT 3"));
        // The test relies on the three inserts taking consecutive codes: Caixa is primeiro,
        // Clientes primeiro + 1 and Estoque primeiro + 2.
        int primeiro = dao.getUltimoCodigo() - 2;

        // A code of 0 and a null value are left out, so only DESCRICAO filters.
        List<Param> porDescricao = Arrays.asList(new Param("CODIGO", ParamType.INTEGER, 0), new Param("NOME", ParamType.STRING, null),
                new Param("DESCRICAO", ParamType.STRING, "Movimento"));
        assertEquals(Arrays.asList("Caixa", "Estoque"), nomes(dao.listarFiltroPersonalizado(porDescricao, null)));

        // A nonzero code filters by itself: primeiro + 1 matches only Clientes.
        assertEquals(Arrays.asList("Clientes"), nomes(dao.listarFiltroPersonalizado(
                Arrays.asList(new Param("CODIGO", ParamType.INTEGER, primeiro + 1)), null)));
        assertEquals(Arrays.asList("Estoque"), nomes(dao.listarFiltroPersonalizado(
                Arrays.asList(new Param("NOME", ParamType.LIST, new ItemComboBox(null, "Estoque"))), null)));

        // An active custom filter named among the parameters adds its expression and takes the
        // parameter's value; an inactive one is ignored.
        FiltroPersonalizado ativo = new FiltroPersonalizado();
        ativo.setNome("INICIAL");
        ativo.setExpressao("NOME STARTING WITH ?");
        ativo.setAtivo(true);
        FiltroPersonalizado inativo = new FiltroPersonalizado();
        inativo.setNome("DESCRICAO");
        inativo.setExpressao("1 = 0");
        List<Param> comPersonalizado = Arrays.asList(new Param("DESCRICAO", ParamType.STRING, "Movimento"),
                new Param("INICIAL", ParamType.STRING, "E"));
        // DESCRICAO = Movimento keeps Caixa and Estoque, and the active INICIAL filter with "E"
        // keeps only Estoque. The inactive filter's "1 = 0" would have emptied the result if it
        // had been applied.
        assertEquals(Arrays.asList("Estoque"), nomes(dao.listarFiltroPersonalizado(comPersonalizado, Arrays.asList(ativo, inativo))));

        // A DATE pair binds the start and the end of the days to a filter that holds two values.
        FiltroPersonalizado periodo = new FiltroPersonalizado();
        periodo.setNome("PERIODO");
        periodo.setExpressao("CURRENT_TIMESTAMP BETWEEN CAST(? AS TIMESTAMP) AND CAST(? AS TIMESTAMP)");
        periodo.setAtivo(true);
        LocalDateTime hoje = LocalDateTime.now();
        // With both dates set to today, the range runs from the start to the end of today, so the
        // current timestamp falls inside and all 3 rows pass. A range from three days ago to two
        // days ago excludes now, so none pass.
        assertEquals(3, dao.listarFiltroPersonalizado(Arrays.asList(new Param("PERIODO", ParamType.DATE, Arrays.asList(hoje, hoje))),
                Arrays.asList(periodo)).size());
        assertEquals(0, dao.listarFiltroPersonalizado(Arrays.asList(new Param("PERIODO", ParamType.DATE,
                Arrays.asList(hoje.minusDays(3), hoje.minusDays(2)))), Arrays.asList(periodo)).size());
    }
}
