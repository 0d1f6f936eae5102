/*
 * Drives the sales panel against a database seeded with three clients, two users, three sales
 * dated today and one NFCe dated two days back. Private labels, combos and the table are reached
 * by field name through Apoio.campo. Swing actions run through invokeAndWait, so each assertion
 * sees the panel after the action has finished. The tests also check NFCeDAO lookups with one and
 * two arguments, and the NFe window opened from the checked sales.
 */
package br.com.ixtarex.view.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.ixtarex.Apoio;
import br.com.ixtarex.classes.beans.Cliente;
import br.com.ixtarex.classes.dao.NFCeDAO;
import br.com.nfe.view.gui.NFeGUI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PainelOperacoesTest {

    private PainelOperacoes painel;

    @BeforeEach
    void vendas() throws Exception {
        Apoio.limpar();
        Apoio.executar("INSERT INTO CLIENTE VALUES (1, 'Consumidor')", "INSERT INTO CLIENTE VALUES (2, 'Maria')",
                "INSERT INTO CLIENTE VALUES (3, 'José')", "INSERT INTO USUARIO VALUES (1, 'Ana')", "INSERT INTO USUARIO VALUES (2, 'Bruno')");
        Apoio.venda(1, 1, "A", 2, 1, "100.50", "1", "50");
        Apoio.venda(2, 1, "C", 3, 2, "20.00", "1", "10");
        Apoio.venda(1, 2, "A", 3, 2, "1000.00", "2", "300");
        // Dated two days back, this note is left out of every count below, which covers only
        // today's sales.
        Apoio.executar("INSERT INTO NFCE (CODIGO, CODIGO_CAIXA, NUMERO_NFE, DATA_EMISSAO, STATUS, CODIGO_CLIENTE, CODIGO_USUARIO, VALOR_TOTAL)"
                + " VALUES (3, 1, '103', DATEADD(-2 DAY TO CURRENT_TIMESTAMP), 'A', 2, 1, 7)");
        // The panel needs a built Main, so the main window is created first.
        painel = new PainelOperacoes(new Main());
    }

    @AfterEach
    void fechar() {
        Apoio.fecharJanelas();
    }

    private String texto(String campo) throws Exception {
        return ((JLabel) Apoio.campo(painel, campo)).getText();
    }

    private void clicar(String botao) throws Exception {
        // Button texts are trimmed before comparison, so padded labels still match.
        SwingUtilities.invokeAndWait(() -> Apoio.buscar(painel, JButton.class, b -> b.getText().trim().equals(botao)).get().doClick());
    }

    @Test
    void abreComAsVendasDeHojeEFiltra() throws Exception {
        // Today's three sales add up to 100.50 + 20.00 + 1000.00 = 1120.50, shown as 1.120,50.
        assertEquals("3", texto("qtVendas"));
        assertEquals("1.120,50", texto("totalVendas"));

        JComboBox<Object> usuarios = Apoio.campo(painel, "cbUsuarios");
        JComboBox<Object> clientes = Apoio.campo(painel, "cbClientes");
        // Client 1 is not among the entries, and José comes before Maria.
        assertEquals(Arrays.asList("(Todos)", "(Alguns)", "José", "Maria"), itens(clientes));

        SwingUtilities.invokeAndWait(() -> usuarios.setSelectedItem(usuarios.getItemAt(2)));
        clicar("Aplicar filtro");
        assertEquals("2", texto("qtVendas"));
        // The chosen user keeps two sales: 1000.00 + 20.00 = 1.020,00.
        assertEquals("1.020,00", texto("totalVendas"));

        SwingUtilities.invokeAndWait(() -> Apoio.buscar(painel, JRadioButton.class, r -> r.getText().equals("Concluido")).get().doClick());
        // The radio click alone changes the totals, with no Aplicar filtro, leaving one sale of
        // 1000.00.
        assertEquals("1", texto("qtVendas"));
        assertEquals("1.000,00", texto("totalVendas"));

        SwingUtilities.invokeAndWait(() -> {
            usuarios.setSelectedIndex(0);
            clientes.setSelectedItem(clientes.getItemAt(3));
        });
        clicar("Aplicar filtro");
        assertEquals("1", texto("qtVendas"));
        // With all users and Maria chosen, only the 100.50 sale is left.
        assertEquals("100,50", texto("totalVendas"));

        List<String> alguns = new ArrayList<>(Arrays.asList("2", "3"));
        // setClientes restricts the list to clients 2 and 3, and Cancelado then leaves only the
        // 20.00 sale.
        painel.setClientes(alguns);
        SwingUtilities.invokeAndWait(() -> Apoio.buscar(painel, JRadioButton.class, r -> r.getText().equals("Cancelado")).get().doClick());
        assertEquals("1", texto("qtVendas"));
        assertEquals("20,00", texto("totalVendas"));

        // "(Alguns)" with no client chosen lists the sales of every client.
        SwingUtilities.invokeAndWait(() -> {
            clientes.setSelectedIndex(1);
            Apoio.buscar(painel, JRadioButton.class, r -> r.getText().equals("Concluido")).get().doClick();
        });
        assertEquals("2", texto("qtVendas"));
        // 100.50 + 1000.00 = 1100.50, the two completed sales.
        assertEquals("1.100,50", texto("totalVendas"));
    }

    @Test
    void vendaPorCodigoComESemCaixa() {
        NFCeDAO dao = new NFCeDAO();
        assertEquals("101", dao.get("1").getNumero_nfe());
        // The same code 1 gives a different note when a second argument is passed, and a pair with
        // no match gives null.
        assertEquals("201", dao.get("1", "2").getNumero_nfe());
        assertEquals("José", dao.get("1", "2").getCodigo_cliente().getNome());
        assertNull(dao.get("9", "1"));
    }

    @Test
    void gerarNFeRecebeAsVendasConcluidasMarcadas() throws Exception {
        JTable tabela = Apoio.campo(painel, "tabela");
        SwingUtilities.invokeAndWait(() -> {
            for (int linha = 0; linha < tabela.getRowCount(); linha++) {
                // Column 0 holds the check marks, and every row is checked, including the
                // cancelled sale.
                tabela.setValueAt(true, linha, 0);
            }
            tabela.setRowSelectionInterval(0, 0);
        });
        // The click is queued rather than awaited because it opens a confirmation that
        // Apoio.responder answers from the test thread.
        SwingUtilities.invokeLater(() -> Apoio.buscar(painel, JButton.class, b -> b.getText().equals("Gerar NFe")).get().doClick());
        Apoio.responder(null, JOptionPane.YES_OPTION);

        NFeGUI nfe = Apoio.esperarJanela(NFeGUI.class, w -> true);
        // The two completed sales go, the cancelled one does not; each note's items are read with
        // its own caixa, and the last client other than 1 is chosen.
        assertEquals(2, nfe.getItens().getRowCount());
        List<String> totais = Arrays.asList(nfe.getItens().getValueAt(0, 5).toString(), nfe.getItens().getValueAt(1, 5).toString());
        // The order of items is not fixed, so the totals are sorted as strings; "100.50" comes
        // before "1000.00" because '.' sorts before '0'.
        totais.sort(null);
        assertEquals(Arrays.asList("100.50", "1000.00"), totais);
        assertTrue(Apoio.buscar(nfe, JLabel.class, l -> l.getText().contains("Cliente: José")).isPresent());
    }

    /**
     * Collects each item's toString in order, so the entry labels can be compared as plain
     * strings.
     */
    private static List<String> itens(JComboBox<Object> combo) {
        List<String> itens = new ArrayList<>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            itens.add(combo.getItemAt(i).toString());
        }
        return itens;
    }
}
