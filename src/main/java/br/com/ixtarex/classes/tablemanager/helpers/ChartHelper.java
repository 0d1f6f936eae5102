/*
 * Turns the visible rows of a table into a JFreeChart window. Rows are read in view order and
 * mapped to model rows. They are grouped by the text of the name column, and the values of each
 * group are summed. The result fills a category dataset, used by bar and line charts, and a pie
 * dataset, used by pie charts. Both datasets are filled on every call and the chart type picks
 * one. The frame is made visible before it is returned.
 */
package br.com.ixtarex.classes.tablemanager.helpers;

import br.com.ixtarex.classes.beans.enuns.ChartType;
import br.com.ixtarex.classes.biblioteca.BibliotecaBigDecimal;
import br.com.ixtarex.classes.biblioteca.BibliotecaComponents;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;

public class ChartHelper {

    /**
     * A chart of the table's rows as shown (filtered and sorted), names from nameColumn and values
     * from valueColumn (model indices), in a window of its own.
     * The window is returned, or null when the columns are not chosen.
     */
    public static JFrame exportToChart(JTable table, TableModel model, int nameColumn, int valueColumn, ChartType type) {
        if (nameColumn < 0 || valueColumn < 0) {
            BibliotecaComponents.alert(table, "Escolha as colunas do gráfico em Configurações.");
            return null;
        }
        // The title joins the column names, for example "Total por Cliente".
        String titulo = model.getColumnName(valueColumn) + " por " + model.getColumnName(nameColumn);
        // Rows with the same name are added into one bar or slice.
        Map<String, BigDecimal> valores = new LinkedHashMap<>();
        for (int linha = 0; linha < table.getRowCount(); linha++) {
            // The loop walks view rows, so only rows the filter leaves are used, in sorted order.
            // Conversion to the model row lets the given model column indices apply.
            int linhaModelo = table.convertRowIndexToModel(linha);
            Object valor = model.getValueAt(linhaModelo, valueColumn);
            // merge adds each value onto an existing entry. The LinkedHashMap keeps names in the
            // order of their first visible row, which becomes the bar and slice order. If rows
            // Ana, Bia, Ana hold values that convert to 10, 5 and 3, the result is Ana 13 and Bia
            // 5. A null name cell is grouped under the string "null".
            valores.merge(String.valueOf(model.getValueAt(linhaModelo, nameColumn)),
                    BibliotecaBigDecimal.stringToBigDecimalOrZero(valor == null ? null : valor.toString()), BigDecimal::add);
        }
        DefaultCategoryDataset categorias = new DefaultCategoryDataset();
        DefaultPieDataset<String> pizza = new DefaultPieDataset<>();
        valores.forEach((nome, numero) -> {
            // All bars and line points form one series, named after the value column, with each
            // grouped name as a category.
            categorias.addValue(numero, model.getColumnName(valueColumn), nome);
            pizza.setValue(nome, numero);
        });
        JFreeChart chart;
        // Any type other than LINE or PIE produces a bar chart.
        switch (type) {
            case LINE:
                chart = ChartFactory.createLineChart(titulo, model.getColumnName(nameColumn), model.getColumnName(valueColumn), categorias);
                break;
            case PIE:
                chart = ChartFactory.createPieChart(titulo, pizza);
                break;
            default:
                chart = ChartFactory.createBarChart(titulo, model.getColumnName(nameColumn), model.getColumnName(valueColumn), categorias);
        }
        JFrame frame = new JFrame(titulo);
        // Closing the window disposes only the chart and leaves the application running.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setContentPane(new ChartPanel(chart));
        frame.setSize(800, 500);
        frame.setLocationRelativeTo(table);
        BibliotecaComponents.setEscComponent(frame);
        BibliotecaComponents.setIcon(frame);
        frame.setVisible(true);
        return frame;
    }
}
