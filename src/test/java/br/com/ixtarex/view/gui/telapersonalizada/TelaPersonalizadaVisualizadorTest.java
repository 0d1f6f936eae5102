/*
 * Opens a viewer table for a product query, then checks how it names columns, formats numbers and
 * dates, filters rows from its search field and sorts by value. Three products are seeded before
 * each test, and every window is closed after it.
 */
package br.com.ixtarex.view.gui.telapersonalizada;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.ixtarex.Apoio;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TelaPersonalizadaVisualizadorTest {

    @BeforeEach
    void dados() throws Exception {
        Apoio.limpar();
        // The costs cover a thousands separator, a null and a single decimal: 1234.56, NULL and
        // 7.5.
        Apoio.executar("INSERT INTO PRODUTO (CODIGO, DESCRICAO, CSOSN, PRECO_CUSTO) VALUES (1, 'Arroz', '102', 1234.56)",
                "INSERT INTO PRODUTO (CODIGO, DESCRICAO, CSOSN, PRECO_CUSTO) VALUES (2, 'Feijão', '500', NULL)",
                "INSERT INTO PRODUTO (CODIGO, DESCRICAO, CSOSN, PRECO_CUSTO) VALUES (3, 'Açúcar', '102', 7.5)");
    }

    @AfterEach
    void fechar() {
        Apoio.fecharJanelas();
    }

    @Test
    void linhasFormatadasEBusca() throws Exception {
        JTable tabela = Apoio.abrir("SELECT CODIGO AS \"Código\", DESCRICAO AS \"Nome\", PRECO_CUSTO AS \"Custo\","
                + " CASE CODIGO WHEN 1 THEN CAST('2024-03-05 14:30:00' AS TIMESTAMP) END AS \"Data\" FROM PRODUTO ORDER BY CODIGO");

        assertEquals(Arrays.asList("Código", "Nome", "Custo", "Data"),
                Arrays.asList(tabela.getColumnName(0), tabela.getColumnName(1), tabela.getColumnName(2), tabela.getColumnName(3)));
        // A null cost shows as 0,00; values use decimal commas and dotted thousands.
        assertEquals(Arrays.asList("1.234,56", "0,00", "7,50"), Apoio.coluna(tabela, 2));
        // Only product 1 has a timestamp, and it shows as the date alone; null dates show as empty
        // text.
        assertEquals(Arrays.asList("05/03/2024", "", ""), Apoio.coluna(tabela, 3));

        JTextField busca = Apoio.buscar(tabela.getTopLevelAncestor(), JTextField.class, t -> true).get();
        // Upper-case FEIJ finds Feijão, so the search ignores case.
        buscar(busca, "FEIJ");
        assertEquals(Arrays.asList("Feijão"), Apoio.coluna(tabela, 1));

        // After the search is cleared, the header's sort still orders the numbers by value.
        buscar(busca, "");
        SwingUtilities.invokeAndWait(() -> tabela.getRowSorter().setSortKeys(Arrays.asList(new RowSorter.SortKey(2, SortOrder.ASCENDING))));
        // Compared as text, 1.234,56 would come before 7,50; this order shows the sort compares
        // the underlying numbers.
        assertEquals(Arrays.asList("0,00", "7,50", "1.234,56"), Apoio.coluna(tabela, 2));
    }

    /**
     * Sets the text and then dispatches a key release on the event thread, as typing in the field
     * would.
     */
    private static void buscar(JTextField busca, String texto) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            busca.setText(texto);
            busca.dispatchEvent(new KeyEvent(busca, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_J, 'J'));
        });
    }
}
