/*
 * Exports the selected rows of a JTable to a file chosen by the user. askForSaveLocation picks the
 * path. The text and CSV savers share write, which formats each value and joins each row from rows
 * with a separator. The PDF saver lays the same rows out as a PDF table. Because rows starts with
 * the header, a table with nothing selected still produces a file holding only the column names.
 */
package br.com.ixtarex.classes.tablemanager.helpers;

import br.com.ixtarex.classes.beans.enuns.FileExportType;
import br.com.ixtarex.classes.error.ErrorController;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Writes the selected rows of a table, with the column names first, as text, CSV or PDF.
 */
public class ExportHelper {

    /**
     * A save dialog for the type; null when it is cancelled. The extension is added when missing.
     */
    public static File askForSaveLocation(JTable table, FileExportType type) {
        // The constant's name, lower-cased, serves both as the filter's extension and as the
        // suffix that is added.
        String extensao = type.name().toLowerCase();
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Exportar " + type.name());
        chooser.setFileFilter(new FileNameExtensionFilter(type.name(), extensao));
        if (chooser.showSaveDialog(table) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        // The check ignores case. For csv, "dados.CSV" is kept as it is, "dados" becomes
        // "dados.csv", and "dados.txt" becomes "dados.txt.csv".
        return file.getName().toLowerCase().endsWith("." + extensao) ? file : new File(file.getPath() + "." + extensao);
    }

    /**
     * One line per row, the values separated by a tab.
     */
    public static void saveSelectedRowsToTxt(JTable table, File file) throws IOException {
        // Values are written unchanged, with no quoting.
        write(table, file, "\t", valor -> valor);
    }

    /**
     * One line per row, each value in double quotes (doubled inside) and separated by ";".
     */
    public static void saveSelectedRowsToCsv(JTable table, File file) throws IOException {
        // Example: the value He said "hi" is written as "He said ""hi""".
        write(table, file, ";", valor -> "\"" + valor.replace("\"", "\"\"") + "\"");
    }

    public static void saveSelectedRowsToPdf(JTable table, File file) {
        List<List<String>> linhas = rows(table);
        // Rotating A4 gives landscape pages, which fit wide tables better.
        Document document = new Document(PageSize.A4.rotate());
        try (FileOutputStream saida = new FileOutputStream(file)) {
            PdfWriter.getInstance(document, saida);
            document.open();
            // There is one PDF column per table column. Cells fill row by row, so each list from
            // rows supplies exactly one row.
            PdfPTable pdfTable = new PdfPTable(table.getColumnCount());
            pdfTable.setWidthPercentage(100);
            // The first row, holding the column names, is repeated at the top of every page the
            // table spans.
            pdfTable.setHeaderRows(1);
            linhas.forEach(linha -> linha.forEach(pdfTable::addCell));
            document.add(pdfTable);
            // The document is closed inside the try, so the PDF is finished before the stream
            // closes.
            document.close();
        } catch (Exception ex) {
            ErrorController.getViewError(ex, "Erro ao exportar PDF").setVisible(true);
        }
    }

    private static void write(JTable table, File file, String separador, UnaryOperator<String> formato) throws IOException {
        // With no options given, newBufferedWriter creates the file or truncates an existing one,
        // and writes UTF-8.
        try (BufferedWriter writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            for (List<String> linha : rows(table)) {
                writer.write(linha.stream().map(formato).collect(Collectors.joining(separador)));
                // newLine writes the platform's line separator.
                writer.newLine();
            }
        }
    }

    /**
     * The column names, then the selected rows as the table shows them.
     */
    private static List<List<String>> rows(JTable table) {
        List<List<String>> linhas = new ArrayList<>();
        List<String> cabecalho = new ArrayList<>();
        for (int coluna = 0; coluna < table.getColumnCount(); coluna++) {
            cabecalho.add(table.getColumnName(coluna));
        }
        linhas.add(cabecalho);
        // getSelectedRows gives view indices, and getValueAt on the table takes view rows and
        // columns, so the export follows the current sort and column order. Null cells become
        // empty strings.
        for (int linha : table.getSelectedRows()) {
            List<String> valores = new ArrayList<>();
            for (int coluna = 0; coluna < table.getColumnCount(); coluna++) {
                Object valor = table.getValueAt(linha, coluna);
                valores.add(valor == null ? "" : valor.toString());
            }
            linhas.add(valores);
        }
        return linhas;
    }
}
