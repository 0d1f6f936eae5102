/*
 * Drives the report selection window through its Swing components against a database that is reset
 * before each test. Each test picks a report by name in the combo, answers the parameter or prompt
 * dialogs, and waits for the report viewer, an error dialog or the loading window to close. Setup
 * seeds three products at cost with stock balances of 10, −5 and 4, then builds a fresh window;
 * teardown closes every window. Helpers read stock balances and inventory row counts straight from
 * the database to check what the automation variants write.
 */
package br.com.ixtarex.view.gui.relatorio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.ixtarex.Apoio;
import br.com.ixtarex.classes.dao.ProdutoEstoqueDAO;
import br.com.ixtarex.view.gui.Main;
import br.com.ixtarex.view.gui.outros.Loading;

import com.toedter.calendar.JDateChooser;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.view.JasperViewer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RelatorioGUITest {

    private RelatorioGUI gui;
    /**
     * Used only to total the stock by CSOSN after an automation run.
     */
    private final ProdutoEstoqueDAO estoque = new ProdutoEstoqueDAO();

    @BeforeEach
    void dados() throws Exception {
        Apoio.limpar();
        // Stock at cost is 10 × 20 = 200 and −5 × 8 = −40 under CSOSN 102, and 4 × 5 = 20 under
        // CSOSN 500; these figures drive the totals the automation tests expect.
        Apoio.executar("INSERT INTO PRODUTO (CODIGO, DESCRICAO, CSOSN, PRECO_CUSTO) VALUES (1, 'Arroz', '102', 20)",
                "INSERT INTO PRODUTO (CODIGO, DESCRICAO, CSOSN, PRECO_CUSTO) VALUES (2, 'Feijão', '102', 8)",
                "INSERT INTO PRODUTO (CODIGO, DESCRICAO, CSOSN, PRECO_CUSTO) VALUES (3, 'Refrigerante', '500', 5)",
                "INSERT INTO PRODUTO_ESTOQUE VALUES (1, 10)", "INSERT INTO PRODUTO_ESTOQUE VALUES (2, -5)",
                "INSERT INTO PRODUTO_ESTOQUE VALUES (3, 4)");
        // Built after the inserts. Tests that add report rows build their own window, because the
        // combo is filled when the window is created.
        gui = new RelatorioGUI(new Main());
    }

    @AfterEach
    void fechar() {
        Apoio.fecharJanelas();
    }

    /**
     * Selects the combo item whose text equals the given name, or leaves the selection unchanged
     * if none does, then clicks the button whose label starts with Confirmar.
     */
    private void confirmar(String relatorio) throws Exception {
        JComboBox<?> combo = Apoio.buscar(gui, JComboBox.class, c -> true).get();
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (combo.getItemAt(i).toString().equals(relatorio)) {
                combo.setSelectedIndex(i);
            }
        }
        Apoio.buscar(gui, JButton.class, b -> b.getText().startsWith("Confirmar")).get().doClick();
    }

    private RelatorioParamGUI parametros() throws Exception {
        // Waits for the parameter window that confirming a report with parameters opens.
        return Apoio.esperarJanela(RelatorioParamGUI.class, w -> true);
    }

    /**
     * Ordering by product code makes the list positional, so two snapshots compare item by item.
     */
    private List<BigDecimal> saldos() throws Exception {
        List<BigDecimal> saldos = new ArrayList<>();
        try (Connection conexao = br.com.ixtarex.classes.configuracao.ConexaoBanco.conexao();
                ResultSet rs = conexao.createStatement().executeQuery("SELECT SALDO FROM PRODUTO_ESTOQUE ORDER BY CODIGO_PRODUTO")) {
            while (rs.next()) {
                saldos.add(rs.getBigDecimal(1));
            }
        }
        return saldos;
    }

    /**
     * Counts the rows in the inventory table; the automation tests expect 3 after a completed run
     * and 0 otherwise.
     */
    private int inventarios() throws Exception {
        try (Connection conexao = br.com.ixtarex.classes.configuracao.ConexaoBanco.conexao();
                ResultSet rs = conexao.createStatement().executeQuery("SELECT COUNT(*) FROM PRODUTO_ESTOQUE_INVENTARIO")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void comboListaOsRelatoriosInternosPorNome() throws Exception {
        // An external report (INTERNO 'N') is added, and the window is rebuilt so the new row is
        // read; the expected list must still leave it out.
        Apoio.executar("INSERT INTO RELATORIO (NOME, CAMINHO, INTERNO) VALUES ('Externo', '/x.jrxml', 'N')");
        JComboBox<?> combo = Apoio.buscar(new RelatorioGUI(new Main()), JComboBox.class, c -> true).get();
        List<String> nomes = new ArrayList<>();
        for (int i = 0; i < combo.getItemCount(); i++) {
            nomes.add(combo.getItemAt(i).toString());
        }
        // The expected names are in alphabetical order, and Externo is absent.
        assertEquals(Arrays.asList("Apuração de Resultados", "Clientes", "Inventário", "Inventário ICMS com automação",
                "Inventário com automação", "Vendas por cliente"), nomes);
    }

    @Test
    void relatorioSemParametroAbreDireto() throws Exception {
        // Confirming Clientes goes straight to the viewer, with no parameter window in between.
        confirmar("Clientes");
        assertTrue(Apoio.esperarJanela(JasperViewer.class, w -> true).isShowing());
    }

    @Test
    void parametrosDigitadosVaoAoRelatorio() throws Exception {
        // Adds a client that the parameter lists can offer.
        Apoio.executar("INSERT INTO CLIENTE VALUES (2, 'Maria')");
        confirmar("Vendas por cliente");
        RelatorioParamGUI parametros = parametros();
        List<JComboBox> listas = new ArrayList<>();
        // The predicate adds each combo and returns false, so every combo the search visits is
        // collected instead of a single one being picked; the date fields are gathered the same
        // way.
        Apoio.buscar(parametros, JComboBox.class, c -> listas.add(c) && false);
        assertEquals(2, listas.size());
        List<JDateChooser> datas = new ArrayList<>();
        Apoio.buscar(parametros, JDateChooser.class, d -> datas.add(d) && false);
        // All field changes and the F3 key press run on the event thread, as Swing components
        // require.
        SwingUtilities.invokeAndWait(() -> {
            datas.forEach(d -> d.setDate(new Date()));
            listas.forEach(l -> l.setSelectedIndex(1));
            // F3 is bound to the window, so it confirms whichever field has focus.
            parametros.getRootPane().dispatchEvent(new KeyEvent(parametros.getRootPane(), KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_F3, KeyEvent.CHAR_UNDEFINED));
        });
        assertTrue(Apoio.esperarJanela(JasperViewer.class, w -> true).isShowing());
        // Read from the window's defaultParams field; these values go to the report alongside the
        // typed ones.
        Map<String, Object> padrao = Apoio.campo(parametros, "defaultParams");
        assertEquals("Loja Modelo", padrao.get("empresa"));
    }

    @Test
    void datasVaziasVaoAoRelatorioComoNulas() throws Exception {
        confirmar("Vendas por cliente");
        RelatorioParamGUI parametros = parametros();
        // Confirms without setting any date, and the viewer must still open.
        SwingUtilities.invokeAndWait(() -> Apoio.buscar(parametros, JButton.class, b -> b.getText().startsWith("Confirmar")).get().doClick());
        assertTrue(Apoio.esperarJanela(JasperViewer.class, w -> true).isShowing());
    }

    @Test
    void inventarioRecebeIeECnpj() throws Exception {
        confirmar("Inventário");
        RelatorioParamGUI parametros = parametros();
        // The defaults already hold the company IE and CNPJ before the date is filled in and the
        // report is confirmed.
        Map<String, Object> padrao = Apoio.campo(parametros, "defaultParams");
        assertEquals("16.123.456-7", padrao.get("ie"));
        assertEquals("12.345.678/0001-90", padrao.get("cnpj"));
        SwingUtilities.invokeAndWait(() -> {
            Apoio.buscar(parametros, JDateChooser.class, d -> true).get().setDate(new Date());
            Apoio.buscar(parametros, JButton.class, b -> b.getText().startsWith("Confirmar")).get().doClick();
        });
        assertTrue(Apoio.esperarJanela(JasperViewer.class, w -> true).isShowing());
    }

    @Test
    void automacaoGuardaInventarioEReescreveOEstoque() throws Exception {
        confirmar("Inventário com automação");
        // Answers the total prompt with 900,00 in decimal-comma form. The checks below expect it
        // split into 300,00 and 600,00 across the two parameters, with the rewritten stock
        // totalling 900 over CSOSN 102 and 500.
        Apoio.responder("900,00", JOptionPane.OK_OPTION);
        Map<String, Object> padrao = Apoio.campo(parametros(), "defaultParams");

        assertEquals(3, inventarios());
        // compareTo ignores scale, so 900.0 and 900.00 count as equal, where equals would not.
        assertEquals(0, new BigDecimal("900.00").compareTo(estoque.totalTribAuto("102").add(estoque.totalTribAuto("500"))));
        assertEquals("300,00", padrao.get("valor_subs"));
        assertEquals("600,00", padrao.get("valor_trib"));
    }

    @Test
    void automacaoCanceladaDeixaOEstoque() throws Exception {
        List<BigDecimal> antes = saldos();
        confirmar("Inventário com automação");
        // Cancelling keeps the balances and writes no inventory rows. The taxed value is then
        // 160,00, the current CSOSN 102 stock at cost: 10 × 20 − 5 × 8.
        Apoio.responder(null, JOptionPane.CANCEL_OPTION);
        Map<String, Object> padrao = Apoio.campo(parametros(), "defaultParams");

        assertEquals(antes, saldos());
        assertEquals(0, inventarios());
        assertEquals("160,00", padrao.get("valor_trib"));
    }

    @Test
    void automacaoIcmsPedeOsDoisTotais() throws Exception {
        confirmar("Inventário ICMS com automação");
        // Both prompts are answered in turn. With 0 as the second total, no rows are written, and
        // the parameter window is closed so the report can be run again.
        Apoio.responder("500", JOptionPane.OK_OPTION);
        Apoio.responder("0", JOptionPane.OK_OPTION);
        parametros().dispose();
        assertEquals(0, inventarios());

        confirmar("Inventário ICMS com automação");
        // With both totals nonzero, three rows are written, and the totals reach the parameters
        // with two decimals: 40 becomes 40,00.
        Apoio.responder("500", JOptionPane.OK_OPTION);
        Apoio.responder("40", JOptionPane.OK_OPTION);
        Map<String, Object> padrao = Apoio.campo(parametros(), "defaultParams");
        assertEquals(3, inventarios());
        assertEquals("500,00", padrao.get("valor_trib"));
        assertEquals("40,00", padrao.get("valor_subs"));
    }

    @Test
    void apuracaoMostraOsTotaisDoPeriodo() throws Exception {
        Apoio.venda(1, 1, "A", 1, 1, "100.00", "2", "30.00");
        Apoio.venda(2, 1, "C", 1, 1, "50.00", "1", "10.00");
        // Queries the DAO directly for all of today, 00:00:00 to 23:59:59; the expected result is
        // sales minus cost, 100 − 60 = 40.
        Map<String, BigDecimal> totais = new Main().getUtilsDAO().getResultadoFinalApuracao(LocalDate.now().atStartOfDay(), LocalDate.now().atTime(23, 59, 59));
        assertEquals(new BigDecimal("100.00"), totais.get("total_vendas"));
        assertEquals(new BigDecimal("60.00"), totais.get("total_custo"));
        assertEquals(new BigDecimal("40.00"), totais.get("resultado"));

        confirmar("Apuração de Resultados");
        // This report first asks for a period in its own window; confirming that window as it
        // opens leads to the viewer.
        RelatorioObserverGUI periodo = Apoio.esperarJanela(RelatorioObserverGUI.class, w -> true);
        SwingUtilities.invokeAndWait(() -> Apoio.buscar(periodo, JButton.class, b -> b.getText().equals("Confirmar")).get().doClick());
        assertTrue(Apoio.esperarJanela(JasperViewer.class, w -> true).isShowing());
    }

    @Test
    void extensaoErradaMostraOErroEFechaOLoading() throws Exception {
        // A report path ending in .jasper makes opening fail with an error that mentions jrxml;
        // the window is rebuilt so its combo lists the new report.
        Apoio.executar("INSERT INTO RELATORIO (NOME, CAMINHO, INTERNO) VALUES ('Antigo', '/jasper/antigo.jasper', 'S')");
        gui = new RelatorioGUI(new Main());
        confirmar("Antigo");
        JDialog erro = Apoio.esperarJanela(JDialog.class, d -> d.getTitle().startsWith("Erro ao abrir relatório"));
        assertTrue(Apoio.buscar(erro, javax.swing.JLabel.class, l -> l.getText().contains("jrxml")).isPresent());
        // The short pause gives the loading window time to close before the check that none is
        // still showing.
        Thread.sleep(300);
        assertTrue(Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof Loading && w.isShowing()));
    }

    @Test
    void dialogoAntigoComDataVaziaFechaOLoading() throws Exception {
        // The older report dialog, from the parent package, is built with true as its second
        // argument; its start date is cleared before confirming.
        br.com.ixtarex.view.gui.RelatorioGUI antigo = new br.com.ixtarex.view.gui.RelatorioGUI(new Main(), true);
        JDateChooser dataInicial = Apoio.campo(antigo, "dataInicial");
        SwingUtilities.invokeAndWait(() -> {
            dataInicial.setDate(null);
            Apoio.buscar(antigo, JButton.class, b -> b.getText().startsWith("Confirmar")).get().doClick();
        });
        // Polls up to 50 times, 100 ms apart (about 5 seconds in all), for the loading window to
        // go away before the final check.
        for (int i = 0; i < 50 && Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof Loading && w.isShowing()); i++) {
            Thread.sleep(100);
        }
        assertTrue(Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof Loading && w.isShowing()));
    }
}
