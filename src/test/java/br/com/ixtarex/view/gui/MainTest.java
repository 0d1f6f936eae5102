/*
 * Builds the main window on a freshly reset database that holds two custom screens, and checks
 * what its constructor loads: the main company and its state, the print option, the fiscal module
 * flag, the window title, and one menu item for each custom screen.
 */
package br.com.ixtarex.view.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.ixtarex.Apoio;

import javax.swing.JMenu;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MainTest {

    @AfterEach
    void fechar() {
        Apoio.fecharJanelas();
    }

    @Test
    void inicioCarregaEmpresaAjustesETelasPersonalizadas() throws Exception {
        Apoio.limpar();
        // Two rows are inserted, so the custom-screens menu must hold exactly two items.
        Apoio.executar("INSERT INTO TELA_PERSONALIZADA (NOME, DESCRICAO, EXPRESSAO) VALUES ('Clientes', 'Todos', 'SELECT * FROM CLIENTE')",
                "INSERT INTO TELA_PERSONALIZADA (NOME, DESCRICAO, EXPRESSAO) VALUES ('Produtos', 'Todos', 'SELECT * FROM PRODUTO')");

        Main main = new Main();

        assertEquals("Loja Modelo", main.getEmpresaPrincipal().getNome_fantasia());
        assertEquals("PB", main.getEmpresaPrincipal().getCidadeIbge().getUf().getUf());
        assertEquals("P", main.getProperties().getProperty("op.impressao"));
        assertTrue(main.isEnableModuloFiscal());
        assertTrue(main.getTitle().contains("Loja Modelo") && main.getTitle().contains("3.62.67.84"));
        // The test expects the custom-screens menu at index 2, with Produtos, the second screen
        // inserted, as its second item.
        JMenu telas = main.getJMenuBar().getMenu(2);
        assertEquals("Telas personalizadas", telas.getText());
        assertEquals(2, telas.getItemCount());
        assertEquals("Produtos", telas.getItem(1).getText());
    }
}
