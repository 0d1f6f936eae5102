/*
 * Test helpers that work on the real database connection and on live Swing windows. limpar and
 * venda prepare data through executar. abrir opens a custom screen and returns its table. buscar
 * searches a component tree depth-first, esperarJanela polls the open windows, and responder
 * answers an option pane from the test thread. campo reads private fields by reflection.
 */
package br.com.ixtarex;

import br.com.ixtarex.classes.beans.TelaPersonalizada;
import br.com.ixtarex.classes.configuracao.ConexaoBanco;
import br.com.ixtarex.view.gui.telapersonalizada.TelaPersonalizadaVisualizador;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Test support: statements on the test database, and finding windows and components on screen.
 */
public final class Apoio {

    /**
     * The private constructor leaves only static use.
     */
    private Apoio() {
    }

    /**
     * Empties the tables that the tests fill (settings, company and reports stay as shipped).
     */
    public static void limpar() throws Exception {
        // NFCE_ITEM is emptied before NFCE, so rows that point at a sale go before the sale.
        // RELATORIO keeps codes up to 6.
        executar("DELETE FROM NFCE_ITEM", "DELETE FROM NFCE", "DELETE FROM PRODUTO_ESTOQUE_INVENTARIO", "DELETE FROM PRODUTO_ESTOQUE",
                "DELETE FROM PRODUTO", "DELETE FROM CLIENTE", "DELETE FROM USUARIO", "DELETE FROM TELA_PERSONALIZADA",
                "DELETE FROM RELATORIO WHERE CODIGO > 6");
    }

    public static void executar(String... comandos) throws Exception {
        // All commands run on one statement, in the order given. A failing command throws and the
        // remaining ones are skipped.
        try (Connection conexao = ConexaoBanco.conexao(); Statement statement = conexao.createStatement()) {
            for (String comando : comandos) {
                statement.execute(comando);
            }
        }
    }

    /**
     * Sales of today: codigo, caixa, numero, status, cliente, usuario, total, and one item of the
     * given quantity and unit cost.
     */
    public static void venda(int codigo, int caixa, String status, int cliente, int usuario, String total, String quantidade, String custo) throws Exception {
        // Arguments are concatenated into the SQL, so status is quoted here but total, quantidade
        // and custo must already be numeric literals such as "10.50". NUMERO_NFE is 100 × caixa +
        // codigo as text: caixa 2 and codigo 7 give '207'. The item uses product 1, unit value 1
        // and the sale's total. Quantity "2" with cost "3.00" adds 6.00 to the cost that UtilsDAO
        // sums.
        executar("INSERT INTO NFCE (CODIGO, CODIGO_CAIXA, NUMERO_NFE, CHAVE_NFE, PROTOCOLO, DATA_EMISSAO, STATUS, CODIGO_CLIENTE, CODIGO_USUARIO, VALOR_TOTAL)"
                + " VALUES (" + codigo + ", " + caixa + ", '" + (100 * caixa + codigo) + "', 'CHAVE" + codigo + "', 'P" + codigo + "', CURRENT_TIMESTAMP, '"
                + status + "', " + cliente + ", " + usuario + ", " + total + ")",
                "INSERT INTO NFCE_ITEM (CODIGO_NFCE, CODIGO_CAIXA, CODIGO_PRODUTO, DESCRICAO, QUANTIDADE, VALOR_UNITARIO, VALOR_TOTAL, VALOR_CUSTO)"
                + " VALUES (" + codigo + ", " + caixa + ", 1, 'Item " + codigo + "', " + quantidade + ", 1, " + total + ", " + custo + ")");
    }

    public static <T extends Component> Optional<T> buscar(Container raiz, Class<T> tipo, Predicate<T> condicao) {
        for (Component componente : raiz.getComponents()) {
            // A match at this level is returned before its children are searched, so the first
            // match in pre-order wins.
            if (tipo.isInstance(componente) && condicao.test(tipo.cast(componente))) {
                return Optional.of(tipo.cast(componente));
            }
            // Nested containers are searched recursively before the remaining siblings.
            if (componente instanceof Container) {
                Optional<T> achado = buscar((Container) componente, tipo, condicao);
                if (achado.isPresent()) {
                    return achado;
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Waits up to 30 s for a showing window of that type that meets the condition.
     */
    public static <T extends Window> T esperarJanela(Class<T> tipo, Predicate<T> condicao) throws InterruptedException {
        // 300 attempts with a 100 ms sleep make the 30 s limit. isShowing leaves out windows that
        // are hidden or already disposed.
        for (int i = 0; i < 300; i++) {
            Optional<T> janela = Arrays.stream(Window.getWindows())
                    .filter(w -> tipo.isInstance(w) && w.isShowing() && condicao.test(tipo.cast(w)))
                    .map(tipo::cast).findFirst();
            if (janela.isPresent()) {
                return janela.get();
            }
            Thread.sleep(100);
        }
        // Throwing AssertionError makes the calling test fail with the type named.
        throw new AssertionError("Janela não apareceu: " + tipo.getSimpleName());
    }

    /**
     * Answers the option pane (message, confirm or input dialog) that is showing: the input text,
     * or null to cancel, and the option.
     */
    public static void responder(Object entrada, int opcao) throws Exception {
        // Any showing window that holds a JOptionPane counts, whatever its type, and the first one
        // found is answered.
        Window dialogo = esperarJanela(Window.class, w -> buscar(w, JOptionPane.class, p -> true).isPresent());
        JOptionPane pane = buscar(dialogo, JOptionPane.class, p -> true).get();
        // The pane is changed on the event thread and the test waits for it. Setting the value
        // closes the option dialog, which ends the show call that opened it.
        SwingUtilities.invokeAndWait(() -> {
            if (entrada != null) {
                pane.setInputValue(entrada);
            }
            pane.setValue(opcao);
        });
    }

    public static void fecharJanelas() {
        // Disposes every window of the application, hidden ones included, so each test starts with
        // no leftover windows.
        Arrays.stream(Window.getWindows()).forEach(Window::dispose);
    }

    /**
     * Opens a custom screen for the SQL, as the menu of Main does, and gives its table.
     */
    public static JTable abrir(String sql) throws Exception {
        // Name and description are fixed; only the SQL changes between tests.
        TelaPersonalizada tela = new TelaPersonalizada();
        tela.setNome("Produtos");
        tela.setDescricao("Teste");
        tela.setExpressao(sql);
        TelaPersonalizadaVisualizador visualizador = new TelaPersonalizadaVisualizador(tela);
        // Returns the first JTable in the viewer's component tree. get throws
        // NoSuchElementException if there is none.
        return Apoio.buscar(visualizador, JTable.class, t -> true).get();
    }

    public static List<String> coluna(JTable tabela, int coluna) {
        List<String> valores = new ArrayList<>();
        for (int linha = 0; linha < tabela.getRowCount(); linha++) {
            // Values are read in view order. Null cells become the string "null".
            valores.add(String.valueOf(tabela.getValueAt(linha, coluna)));
        }
        return valores;
    }

    @SuppressWarnings("unchecked")
    public static <T> T campo(Object objeto, String nome) throws Exception {
        // getDeclaredField looks only in the object's own class, so a field inherited from a
        // superclass throws NoSuchFieldException.
        Field field = objeto.getClass().getDeclaredField(nome);
        field.setAccessible(true);
        // The cast is unchecked, so a wrong type T fails only when the caller assigns the result,
        // with a ClassCastException.
        return (T) field.get(objeto);
    }
}
