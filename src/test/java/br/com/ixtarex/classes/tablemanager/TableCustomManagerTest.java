package br.com.ixtarex.classes.tablemanager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.com.ixtarex.Apoio;

import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;


class TableCustomManagerTest {

    @AfterEach
    void fechar() {
        Apoio.fecharJanelas();
    }

    @Test
    void colunaDeDataOrdenaPorDataENaoPorTexto() throws Exception {
        Apoio.limpar();
        Apoio.executar("INSERT INTO PRODUTO (CODIGO, DESCRICAO) VALUES (1, 'A')", "INSERT INTO PRODUTO (CODIGO, DESCRICAO) VALUES (2, 'B')",
                "INSERT INTO PRODUTO (CODIGO, DESCRICAO) VALUES (3, 'C')");
        JTable tabela = Apoio.abrir("SELECT DESCRICAO AS \"Nome\", CASE CODIGO WHEN 1 THEN CAST('2024-03-05 10:00:00' AS TIMESTAMP)"
                + " WHEN 2 THEN CAST('2025-01-20 10:00:00' AS TIMESTAMP) ELSE CAST('2023-12-10 10:00:00' AS TIMESTAMP) END AS \"Data\" FROM PRODUTO");

        tabela.getRowSorter().setSortKeys(Arrays.asList(new RowSorter.SortKey(1, SortOrder.ASCENDING)));

        assertEquals(Arrays.asList("10/12/2023", "05/03/2024", "20/01/2025"), Apoio.coluna(tabela, 1));
    }
}
