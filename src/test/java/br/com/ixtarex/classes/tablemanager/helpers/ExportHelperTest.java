/*
 * Exports the selected rows of one custom screen to TXT, CSV and PDF and checks the files written.
 * The screen is opened once for the whole class, with rows 1 and 3 selected, and each test writes
 * into its own temporary folder. The expected values show the number formatting used: a dot for
 * thousands, a comma for decimals and two decimal places.
 */
package br.com.ixtarex.classes.tablemanager.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.ixtarex.Apoio;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JTable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;


/**
 * The selected rows (first and third) of a custom screen, with the column names.
 */
class ExportHelperTest {

    private static JTable tabela;

    @TempDir
    Path pasta;

    @BeforeAll
    static void abrirTela() throws Exception {
        Apoio.limpar();
        // The quoted description checks how quotes are escaped. The costs 1234.56, 2 and 7.5 check
        // grouping and padding to two decimals.
        Apoio.executar("INSERT INTO PRODUTO (CODIGO, DESCRICAO, PRECO_CUSTO) VALUES (1, 'Arroz \"tipo 1\"', 1234.56)",
                "INSERT INTO PRODUTO (CODIGO, DESCRICAO, PRECO_CUSTO) VALUES (2, 'Feijão', 2)",
                "INSERT INTO PRODUTO (CODIGO, DESCRICAO, PRECO_CUSTO) VALUES (3, 'Açúcar', 7.5)");
        // ORDER BY CODIGO makes row index 0 product 1 and row index 2 product 3.
        tabela = Apoio.abrir("SELECT CODIGO AS \"Código\", DESCRICAO AS \"Nome\", PRECO_CUSTO AS \"Custo\" FROM PRODUTO ORDER BY CODIGO");
        tabela.setRowSelectionInterval(0, 0);
        // The selection is added to, not replaced, so Feijão in row 1 is the only row left out.
        tabela.addRowSelectionInterval(2, 2);
    }

    @AfterAll
    static void fechar() {
        Apoio.fecharJanelas();
    }

    @Test
    void txt() throws Exception {
        File arquivo = pasta.resolve("linhas.txt").toFile();
        ExportHelper.saveSelectedRowsToTxt(tabela, arquivo);
        // Tab-separated, header first, with no quoting, so the inner quotes of the description
        // pass through as they are.
        assertEquals(Arrays.asList("Código\tNome\tCusto", "1\tArroz \"tipo 1\"\t1.234,56", "3\tAçúcar\t7,50"),
                Files.readAllLines(arquivo.toPath(), StandardCharsets.UTF_8));
    }

    @Test
    void csv() throws Exception {
        File arquivo = pasta.resolve("linhas.csv").toFile();
        ExportHelper.saveSelectedRowsToCsv(tabela, arquivo);
        // Every field is wrapped in double quotes and separated by semicolons, and inner quotes
        // are doubled.
        assertEquals(Arrays.asList("\"Código\";\"Nome\";\"Custo\"", "\"1\";\"Arroz \"\"tipo 1\"\"\";\"1.234,56\"", "\"3\";\"Açúcar\";\"7,50\""),
                Files.readAllLines(arquivo.toPath(), StandardCharsets.UTF_8));
    }

    @Test
    void pdf() throws Exception {
        File arquivo = pasta.resolve("linhas.pdf").toFile();
        ExportHelper.saveSelectedRowsToPdf(tabela, arquivo);
        PdfReader reader = new PdfReader(arquivo.getPath());
        // Only page 1 is read, and the checks look for substrings rather than exact lines, since
        // the layout of extracted text is not fixed.
        String texto = new PdfTextExtractor(reader).getTextFromPage(1);
        reader.close();
        assertTrue(texto.contains("Código") && texto.contains("Açúcar") && texto.contains("1.234,56"), texto);
        assertTrue(!texto.contains("Feijão"), texto);
    }
}
