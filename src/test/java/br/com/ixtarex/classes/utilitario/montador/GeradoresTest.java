/*
 * Runs the code generators on small nested beans and checks the Java and SQL source they return,
 * one fragment at a time. ItemPedido covers the field kinds used: int, String, BigDecimal,
 * LocalDateTime, boolean, an enum and a bean reference. Detalhe is passed as a second class whose
 * fields are appended to the DAO. Agenda covers field names that differ from their types, a Date
 * and a static field. contem reports which fragment is missing and prints the whole output.
 */
package br.com.ixtarex.classes.utilitario.montador;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.ixtarex.classes.beans.Cliente;
import br.com.ixtarex.classes.beans.enuns.ChartType;
import br.com.ixtarex.classes.biblioteca.BibliotecaDAO;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * The DAO, table and screen code generated for a small bean.
 */
class GeradoresTest {

    /**
     * Field order sets the parameter indexes in the generated code. The key codigo is skipped in
     * inserir, so nome takes 1, valor 2, data_emissao 3, ativo 4, chartType 5, codigo_cliente 6
     * and Detalhe's observacao 7. In alterar the key then takes 8.
     */
    static class ItemPedido {
        int codigo;
        String nome;
        BigDecimal valor;
        LocalDateTime data_emissao;
        boolean ativo;
        ChartType chartType;
        Cliente codigo_cliente;
    }

    static class Detalhe {
        String observacao;
    }

    /**
     * The static serialVersionUID must not become a component (checked near the end of
     * telaDeCadastro).
     */
    static class Agenda {
        private static final long serialVersionUID = 1L;
        Date validade;
        ChartType codigo_grafico;
        Cliente responsavel;
    }

    private static void contem(String codigo, String... trechos) {
        for (String trecho : trechos) {
            assertTrue(codigo.contains(trecho), trecho + " não está em:\n" + codigo);
        }
    }

    @Test
    void daoETabela() {
        // With true, the generator returns DAO source; with false, a table script. The first list
        // is used for the delete key, and the second for the WHERE clause of get and the
        // parameters of get and listarFiltro.
        String dao = BibliotecaDAO.createDAO(true, Arrays.asList("codigo"), Arrays.asList("codigo", "nome"), ItemPedido.class, Detalhe.class);
        contem(dao, "public class ItemPedidoDAO implements DAO<ItemPedido>{",
                "public boolean inserir(ItemPedido itempedido)",
                "this.statment.setString(1, itempedido.getNome());",
                "this.statment.setBigDecimal(2, itempedido.getValor());",
                "BibliotecaDatas.format(itempedido.getData_emissao(), \"yyyy-MM-dd HH:mm:ss\")",
                "this.statment.setString(4, itempedido.isAtivo() == true ? \"S\" : \"N\");",
                "this.statment.setInt(6, itempedido.getCodigo_cliente().getCodigo());",
                "this.statment.setString(7, itempedido.getObservacao());",
                // In alterar the key comes once, after the fields of both classes.
                "this.statment.setInt(8, itempedido.getCodigo());",
                "DELETE FROM ITEM_PEDIDO WHERE codigo = ?;",
                "SELECT * FROM ITEM_PEDIDO WHERE CODIGO = ? AND NOME = ?",
                "public ItemPedido get(String codigo, String nome)",
                "itempedido.setValor(rs.getBigDecimal(\"VALOR\"));",
                "itempedido.setAtivo(rs.getString(\"ATIVO\").equals(\"S\"));",
                "public List<ItemPedido> listarFiltro(String codigo, String nome){");
        // The key is bound only once, so there is no ninth parameter.
        assertFalse(dao.contains("this.statment.setInt(9, "), dao);

        BibliotecaDAO.getFieldsClassToDatabase(ItemPedido.class);
        String tabela = BibliotecaDAO.createDAO(false, Arrays.asList("codigo"), Arrays.asList("codigo"), ItemPedido.class);
        // The class name ItemPedido becomes the table ITEM_PEDIDO. A boolean maps to CHAR(1), an
        // enum and a bean reference to INTEGER, BigDecimal to NUMERIC(9,2) and LocalDateTime to
        // TIMESTAMP.
        contem(tabela, "RECREATE TABLE ITEM_PEDIDO(\n\tCODIGO\t INTEGER,\tNOME\t VARCHAR(255),\tVALOR\t NUMERIC(9,2),"
                + "\tDATA_EMISSAO\t TIMESTAMP,\tATIVO\t CHAR(1),\tCHARTTYPE\t INTEGER,\tCODIGO_CLIENTE\t INTEGER\n);");
    }

    @Test
    void telaDeCadastro() {
        // Text fields get String and int values; BigDecimal goes through bigDecimalToString, a
        // boolean maps true to index 0, and LocalDateTime is converted to a Date in the system
        // zone. The bean field codigo_cliente gets a combo named cliente, with its own box model
        // and an index lookup helper.
        String tela = MontarComponentes.generateComponentFiller(ItemPedido.class);
        contem(tela, "if (itemPedidoDAO.inserir(itemPedido)) {",
                "        nome.setText(itempedido.getNome());",
                "        codigo.setText(itempedido.getCodigo());",
                "        valor.setText(bigDecimalToString(itempedido.getValor()));",
                "        ativo.setSelectedIndex(itempedido.isAtivo() ? 0 : 1);",
                "        data_emissao.setDate(Date.from(itempedido.getData_emissao().atZone(ZoneId.systemDefault()).toInstant()));",
                "        chartType.setSelectedIndex(getIndexByChartType(itempedido.getChartType()));",
                "chartTypeBoxModel = new ChartTypeBoxModel(Arrays.asList(ChartType.values()));",
                "private int getIndexByChartType(ChartType chartType) {",
                "        cliente.setSelectedIndex(getIndexByCliente(itempedido.getCodigo_cliente()));",
                "        clienteBoxModel = new ClienteBoxModel(clienteDAO.listar());",
                "        cliente.setModel(clienteBoxModel);",
                "private int getIndexByCliente(Cliente cliente) {",
                "        order.add(this.cliente);");

        // Names other than the type's, a "codigo_" enum, a Date and a static field.
        String agenda = MontarComponentes.generateComponentFiller(Agenda.class);
        // A Date is set directly, with no conversion. The enum field codigo_grafico becomes
        // grafico but still uses ChartTypeBoxModel. responsavel keeps its name, and the tab order
        // ends with confirmar.
        contem(agenda, "        validade.setDate(agenda.getValidade());",
                "        grafico.setSelectedIndex(getIndexByChartType(agenda.getCodigo_grafico()));",
                "        graficoBoxModel = new ChartTypeBoxModel(Arrays.asList(ChartType.values()));",
                "        grafico.setModel(graficoBoxModel);",
                "private int getIndexByChartType(ChartType grafico) {",
                "        responsavel.setSelectedIndex(getIndexByCliente(agenda.getResponsavel()));",
                "        order.add(this.validade);\n        order.add(this.grafico);\n        order.add(this.responsavel);\n        order.add(this.confirmar);");
        assertFalse(agenda.contains("serialVersionUID"), agenda);

        // generateResources builds one box model per enum or bean field; a bean's list comes from
        // a DAO named after the field, such as responsavelDAO.
        contem(MontarComponentes.generateResources(Agenda.class), "graficoBoxModel = new ChartTypeBoxModel(Arrays.asList(ChartType.values()));\n"
                + "responsavelBoxModel = new ClienteBoxModel(responsavelDAO.listar());\n}\n");
        contem(MontarComponentes.generateOrder(ItemPedido.class), "order.add(this.confirmar);", "enterFromList((ArrayList<Component>) order);");
    }
}
