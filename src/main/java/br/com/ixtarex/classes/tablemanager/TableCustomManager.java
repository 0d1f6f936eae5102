/*
 * Adds sorting, filtering, width fitting, export and charting to an existing JTable. A constructor
 * stores the table and model, builds a map from column name to comparator (given by the caller or
 * derived from JDBC type names), and installs a TableRowSorter on the table before initialize
 * wires the rest. initialize sets the font and row height, builds the header popup (sort and
 * filter) and the row popup (charts, settings, export), attaches the mouse listeners, picks
 * default chart columns and registers the comparators with the sorter. The chart actions read
 * nameColumnIndex and valueColumnIndex when clicked, so a choice made in the settings dialog
 * applies to later charts.
 */
package br.com.ixtarex.classes.tablemanager;

import br.com.ixtarex.classes.biblioteca.BibliotecaBigDecimal;
import br.com.ixtarex.classes.biblioteca.BibliotecaComponents;
import br.com.ixtarex.classes.biblioteca.BibliotecaDatas;
import br.com.ixtarex.classes.beans.enuns.ChartType;
import br.com.ixtarex.classes.beans.enuns.FileExportType;
import br.com.ixtarex.classes.dao.AjusteDAO;
import br.com.ixtarex.classes.error.ErrorController;
import br.com.ixtarex.classes.tablemanager.helpers.ChartHelper;
import br.com.ixtarex.classes.tablemanager.helpers.ExportHelper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.PatternSyntaxException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class TableCustomManager {

    private JTable table;
    private TableModel tableModel;
    private TableRowSorter<TableModel> sorter;
    private JPopupMenu columnPopupMenu;
    private JPopupMenu exportMenu;

    private String[] chartColumnNames;
    /**
     * Both stay -1 until findChartColumnIndices sets them to 0 and 1 (only when the table has more
     * than one column) or the settings dialog sets them from the chosen names.
     */
    private int nameColumnIndex = -1;
    private int valueColumnIndex = -1;

    /**
     * Keyed by column label or identifier; the entries are registered with the sorter only once,
     * at the end of initialize.
     */
    private Map<String, Comparator<?>> customComparators;
    private ResultSetMetaData resultSetMetaData;
    /**
     * Zero means no size was given, so initialize reads the global default font size instead.
     */
    private int fontSize = 0;
    /**
     * Replaced on every getColumnTypes call and holds the last label-to-type-name map read.
     */
    private HashMap<String, String> metadata;

    /**
     * A null comparator map becomes an empty one so configureCustomComparators can call isEmpty on
     * it. With no metadata, the settings dialog classifies columns from the model's column
     * classes.
     */
    public TableCustomManager(JTable table, TableModel tableModel, String[] chartColumnNames, Map<String, Comparator<?>> customComparators) {
        this.table = table;
        this.tableModel = tableModel;
        this.chartColumnNames = chartColumnNames;
        this.customComparators = customComparators != null ? customComparators : new HashMap<>();

        // The sorter has to exist before initialize, because the popup actions and
        // configureCustomComparators both use it.
        this.sorter = new TableRowSorter<>(tableModel);
        this.table.setRowSorter(sorter);
        this.resultSetMetaData = null;
        initialize();
    }

    /**
     * The comparators are filled from the metadata before the sorter exists and are applied later
     * in initialize. A nonzero fontSize skips the settings lookup. Any SQLException from reading
     * the metadata propagates to the caller.
     */
    public TableCustomManager(JTable table, TableModel tableModel, String[] chartColumnNames, int fontSize, ResultSetMetaData resultSetMetaData) throws SQLException {
        this.table = table;
        this.tableModel = tableModel;
        this.chartColumnNames = chartColumnNames;
        this.fontSize = fontSize;
        this.customComparators = new HashMap<>();
        this.populateComparatorsFromMetaData(resultSetMetaData);
        this.sorter = new TableRowSorter<>(tableModel);
        this.table.setRowSorter(sorter);
        this.resultSetMetaData = resultSetMetaData;
        initialize();
    }

    /**
     * Order matters: fontSize must be resolved before configureRowHeightTable applies it, and the
     * comparators are registered last, once the sorter and column model are in place.
     */
    private void initialize() {
        // Get Global Font
        if (fontSize == 0) {
            // Runs only when no size was passed in (the first constructor always, the second when
            // given 0).
            fontSize = new AjusteDAO().getIntegerValue("op.fonte.padrao");
        }
        // Configure Rows
        configureRowHeightTable();
        // Configure Column Size
        configureColumnDinamicSize();
        // Configure Column Options -> Sort and Filter
        configureColumnPopupMenu();
        // Configure Mouser Right Click Menu (When Select a row). -> Options
        configureExportMenu();
        // Add Mouse Listener on column table
        addHeaderMouseListener();
        // Add Mouse Listener on Table
        addTableMouseListener();
        // Set indexes
        findChartColumnIndices();
        // Configura comparadores personalizados (se houver)
        configureCustomComparators();
    }

    /**
     * This header listener reacts only to double clicks. The right-click listener added by
     * addHeaderMouseListener is a separate listener on the same header.
     */
    private void configureColumnDinamicSize() {
        // Ajusta a largura da coluna com duplo clique no cabeçalho
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) { // Verifica se o botão foi clicado duas vezes
                    int col = table.columnAtPoint(e.getPoint());
                    ajustarLarguraColuna(col); // Ajusta a largura da coluna
                }
            }
        });
    }

    /**
     * Starts with the header's preferred width, then takes the widest rendered cell over the
     * visible rows. Rows hidden by the filter are not measured. Example: header 60 px and widest
     * cell 140 px gives a preferred width of 150.
     */
    private void ajustarLarguraColuna(int col) {
        // Obtém o modelo de coluna correspondente ao índice fornecido
        TableColumn column = table.getColumnModel().getColumn(col);
        TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();
        // Row -1 asks the renderer for the header cell instead of a data cell.
        Component headerComp = headerRenderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, col);
        int larguraMax = headerComp.getPreferredSize().width;

        // Ajustar a largura com base no conteúdo das células da coluna
        for (int row = 0; row < table.getRowCount(); row++) {
            TableCellRenderer cellRenderer = table.getCellRenderer(row, col);
            // prepareRenderer sets the component up as it would be painted, so the measured width
            // matches the displayed text.
            Component comp = table.prepareRenderer(cellRenderer, row, col);
            larguraMax = Math.max(larguraMax, comp.getPreferredSize().width);
        }
        // Define a largura preferida da coluna
        column.setPreferredWidth(larguraMax + 10); // Margem extra
    }

    private void configureRowHeightTable() {
        // Row height is fixed at 20 pixels whatever fontSize is. The font is Tahoma plain at
        // fontSize.
        table.setRowHeight(20);
        table.setFont(new Font("Tahoma", Font.PLAIN, fontSize));
    }

    private void configureColumnPopupMenu() {
        columnPopupMenu = new JPopupMenu();
        JMenuItem ascendingItem = new JMenuItem("Ordem Crescente");
        JMenuItem descendingItem = new JMenuItem("Ordem Decrescente");
        JMenuItem filterItem = new JMenuItem("Filtro");

        columnPopupMenu.add(ascendingItem);
        columnPopupMenu.add(descendingItem);
        columnPopupMenu.add(filterItem);

        ascendingItem.addActionListener(ev -> {
            // The selected column was set by the header right click just before the popup showed.
            // It is converted to a model index because sort keys refer to model columns. Example:
            // model column 3 dragged to view position 0 sorts by key 3.
            int col = table.convertColumnIndexToModel(table.getSelectedColumn());
            // Replaces any earlier sort keys, so only one column sorts at a time, using the
            // comparator registered for it if one exists.
            sorter.setSortKeys(Arrays.asList(new RowSorter.SortKey(col, SortOrder.ASCENDING)));
        });

        descendingItem.addActionListener(ev -> {
            int col = table.convertColumnIndexToModel(table.getSelectedColumn());
            sorter.setSortKeys(Arrays.asList(new RowSorter.SortKey(col, SortOrder.DESCENDING)));
        });

        filterItem.addActionListener(ev -> {
            int col = table.convertColumnIndexToModel(table.getSelectedColumn());
            String text = JOptionPane.showInputDialog(null, "Digite o filtro para a coluna " + table.getColumnName(col) + ":", "Filtro", JOptionPane.PLAIN_MESSAGE);
            // Cancel returns null and leaves the current filter in place. An empty text matches
            // every row, because contains("") is true, so confirming an empty box clears the
            // filtering.
            if (text != null) {
                // Each new filter replaces the previous one, so filters on different columns do
                // not combine.
                sorter.setRowFilter(new RowFilter<TableModel, Object>() {
                    @Override
                    public boolean include(Entry<? extends TableModel, ? extends Object> entry) {
                        // Matching is a case-insensitive substring test on the cell's string form,
                        // read by model index.
                        String cellValue = entry.getStringValue(col);
                        try {
                            return cellValue.toLowerCase().contains(text.toLowerCase());
                        } catch (PatternSyntaxException ex) {
                            return false; // Em caso de padrão inválido, não inclui a entrada
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the row popup: three chart types, the chart settings dialog, and an Exportar submenu
     * for TXT, CSV and PDF.
     */
    private void configureExportMenu() {
        exportMenu = new JPopupMenu();
        JMenuItem barChartItem = new JMenuItem("Gráfico de Barras");
        JMenuItem lineChartItem = new JMenuItem("Gráfico de Linhas");
        JMenuItem pieChartItem = new JMenuItem("Gráfico de Pizza");
        JMenuItem settingsItem = new JMenuItem("Configurações");
        // Menu Export Rows
        JMenu exportRecords = new JMenu("Exportar");
        JMenuItem exportToTxt = new JMenuItem("TXT");
        JMenuItem exportToCsv = new JMenuItem("CSV");
        JMenuItem exportToPdf = new JMenuItem("PDF");

        // A null file from askForSaveLocation skips the export. An IOException while writing opens
        // the error view with the exception.
        exportToTxt.addActionListener(e -> {
            File file = ExportHelper.askForSaveLocation(table, FileExportType.TXT);
            if (file != null) {
                try {
                    ExportHelper.saveSelectedRowsToTxt(table, file);
                } catch (IOException ex) {
                    ErrorController.getViewError(ex, "Erro ao exportar TXT").setVisible(true);
                }
            }
        });

        exportToCsv.addActionListener(e -> {
            File file = ExportHelper.askForSaveLocation(table, FileExportType.CSV);
            if (file != null) {
                try {
                    ExportHelper.saveSelectedRowsToCsv(table, file);
                } catch (IOException ex) {
                    ErrorController.getViewError(ex, "Erro ao exportar CSV").setVisible(true);
                }
            }
        });
        // Unlike TXT and CSV, this handler catches no exception around the PDF save.
        exportToPdf.addActionListener(e -> {
            File file = ExportHelper.askForSaveLocation(table, FileExportType.PDF);
            if (file != null) {
                ExportHelper.saveSelectedRowsToPdf(table, file);
            }
        });

        // Add items export
        exportRecords.add(exportToTxt);
        exportRecords.add(exportToCsv);
        exportRecords.add(exportToPdf);

        // The lambdas read the index fields at click time, not when the menu is built. They are -1
        // if the table had fewer than two columns and no columns were chosen in the settings
        // dialog.
        barChartItem.addActionListener(e -> ChartHelper.exportToChart(table, tableModel, nameColumnIndex, valueColumnIndex, ChartType.BAR));
        lineChartItem.addActionListener(e -> ChartHelper.exportToChart(table, tableModel, nameColumnIndex, valueColumnIndex, ChartType.LINE));
        pieChartItem.addActionListener(e -> ChartHelper.exportToChart(table, tableModel, nameColumnIndex, valueColumnIndex, ChartType.PIE));

        settingsItem.addActionListener(e -> showSettingsDialog());

        exportMenu.add(barChartItem);
        exportMenu.add(lineChartItem);
        exportMenu.add(pieChartItem);
        exportMenu.add(settingsItem);
        exportMenu.add(exportRecords);
    }

    /**
     * A right click selects the clicked header column so the popup actions can find it through
     * getSelectedColumn.
     */
    private void addHeaderMouseListener() {
        JTableHeader header = table.getTableHeader();
        header.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    int col = table.columnAtPoint(e.getPoint());
                    table.setColumnSelectionInterval(col, col);
                    columnPopupMenu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
    }

    /**
     * A right click adds the clicked row to the current selection without clearing it, so exports
     * and charts cover the earlier selected rows plus this one.
     */
    private void addTableMouseListener() {
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    int row = table.rowAtPoint(e.getPoint());
                    if (!table.isRowSelected(row)) {
                        table.addRowSelectionInterval(row, row);
                    }
                    exportMenu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
    }

    /**
     * Defaults to the first two positions in the column model for names and values. With one
     * column or none, both stay -1.
     */
    private void findChartColumnIndices() {
        if (table.getColumnModel().getColumnCount() > 1) {
            this.nameColumnIndex = 0; // Primeira coluna para nomes
            this.valueColumnIndex = 1; // Segunda coluna para valores
        }
    }

    // Método para configurar comparadores personalizados conforme um map fixo
    private void configureCustomComparators() {
        if (customComparators.isEmpty()) {
            return; // Sai se não houver comparadores personalizados
        }
        for (Map.Entry<String, Comparator<?>> entry : customComparators.entrySet()) {
            String columnName = entry.getKey();
            int columnIndex = getColumnIndex(columnName);
            // -1 comes only from getColumnIndex's own check for a null or empty name, so those
            // entries are skipped.
            if (columnIndex == -1) {
                continue;
            }
            sorter.setComparator(columnIndex, entry.getValue());
        }
    }

    // Método auxiliar para obter o índice da coluna com base no nome
    private int getColumnIndex(String columnName) {
        if (columnName == null || columnName.isEmpty()) {
            return -1; // Nome da coluna inválido
        }
        return table.getColumnModel().getColumnIndex(columnName);
    }

    /**
     * Maps each column label to a comparator chosen by its JDBC type name. Every comparator is
     * wrapped in nullsFirst, so null cells sort before the rest in ascending order.
     */
    private void populateComparatorsFromMetaData(ResultSetMetaData resultSetMetaData) throws SQLException {
        Map<String, String> fields = getColumnTypes(resultSetMetaData);

        for (Map.Entry<String, String> entry : fields.entrySet()) {
            String fieldName = entry.getKey(); // Nome da coluna / alias
            String fieldType = entry.getValue(); // Tipo de dado da coluna

            // A column with no type name is compared by the text of each value.
            if (null == fieldType) {
                customComparators.put(fieldName, Comparator.nullsFirst(Comparator.comparing(Object::toString))); // Assume String por padrão
            } else {
                switch (fieldType) {
                    case "INTEGER":
                        // Integer cells are used as they are. Any other value is parsed from its
                        // text, with a blank counting as zero. Example: "" gives 0 and "42" gives
                        // 42, so the blank sorts first in ascending order.
                        customComparators.put(fieldName, Comparator.nullsFirst(Comparator.comparingInt(value -> {
                            if (value instanceof Integer) {
                                return (Integer) value;
                            } else {
                                // A blank cell, which is how the screen shows a NULL, sorts as
                                // zero, as in the decimal comparator below.
                                return value.toString().isEmpty() ? 0 : Integer.parseInt(value.toString());
                            }
                        })));
                        break;
                    case "DECIMAL", "NUMERIC":
                        // Two Strings are both parsed with stringToBigDecimalOrZero, and two
                        // BigDecimals are compared directly. A mixed pair compares equal.
                        // BigDecimal.compareTo ignores scale, so 2.50 and 2.5 tie.
                        customComparators.put(fieldName, Comparator.nullsFirst((o1, o2) -> {
                            if (o1 instanceof String && o2 instanceof String) {
                                BigDecimal bd1 = BibliotecaBigDecimal.stringToBigDecimalOrZero((String) o1);
                                BigDecimal bd2 = BibliotecaBigDecimal.stringToBigDecimalOrZero((String) o2);
                                return bd1.compareTo(bd2);
                            } else if (o1 instanceof BigDecimal && o2 instanceof BigDecimal) {
                                return ((BigDecimal) o1).compareTo((BigDecimal) o2);
                            }
                            return 0; // Tipos diferentes são considerados iguais
                        }));
                        break;
                    case "VARCHAR", "CHAR":
                        // Compares String cells in natural String order, which is case-sensitive
                        // and goes by UTF-16 code units.
                        customComparators.put(fieldName, Comparator.nullsFirst(Comparator.comparing(String::toString)));
                        break;
                    case "TIMESTAMP":
                        // Two Strings are parsed with pattern dd/MM/yyyy, and a text that gives
                        // null becomes LocalDateTime.MIN. So a blank cell sorts before any parsed
                        // date in ascending order. Two LocalDateTime values compare directly, and
                        // a mixed pair compares equal.
                        customComparators.put(fieldName, Comparator.nullsFirst((o1, o2) -> {
                            if (o1 instanceof String && o2 instanceof String) {
                                LocalDateTime date1 = BibliotecaDatas.parse((String) o1, "dd/MM/yyyy");
                                LocalDateTime date2 = BibliotecaDatas.parse((String) o2, "dd/MM/yyyy");
                                if (date1 == null) {
                                    date1 = LocalDateTime.MIN;
                                }
                                if (date2 == null) {
                                    date2 = LocalDateTime.MIN;
                                }
                                return date1.compareTo(date2);
                            } else if (o1 instanceof LocalDateTime && o2 instanceof LocalDateTime) {
                                return ((LocalDateTime) o1).compareTo((LocalDateTime) o2);
                            }
                            return 0; // Tipos diferentes são considerados iguais
                        }));
                        break;
                    default:
                        // Any other type name falls back to comparing the text of each value.
                        customComparators.put(fieldName, Comparator.nullsFirst(Comparator.comparing(Object::toString))); // Assume String por padrão
                }
            }
        }
    }

    /**
     * Shows a modal dialog with no owner for choosing the chart's name and value columns.
     * Confirming updates the two index fields that the chart actions read. An SQLException while
     * reading the metadata is logged and no dialog appears.
     */
    private void showSettingsDialog() {
        try {
            JDialog settingsDialog = new JDialog((Frame) null, "Configurações", true);
            settingsDialog.setLayout(new GridBagLayout());
            BibliotecaComponents.setEscComponent(settingsDialog);

            ImageIcon img = new ImageIcon(getClass().getResource("/icons/icon_principal.png"));
            settingsDialog.setIconImage(img.getImage());

            // Configurações do layout
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.insets = new Insets(10, 10, 10, 10);
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.gridwidth = 2;

            // Fontes do diálogo
            Font font = new Font("Tahoma", Font.BOLD, 14);
            Font fontComponent = new Font("Tahoma", Font.PLAIN, 14);

            List<String> nameFields = new ArrayList<>();
            List<String> valueFields = new ArrayList<>();

            // A manager built without metadata lists the model's columns, those of a Number class
            // as values.
            Map<String, String> columnTypes = new HashMap<>();
            // With metadata, the dialog uses the JDBC type names; this also replaces the metadata
            // field.
            if (resultSetMetaData != null) {
                columnTypes = getColumnTypes(resultSetMetaData);
            } else {
                for (int i = 0; i < tableModel.getColumnCount(); i++) {
                    // A model column whose class is Number or a subclass is marked NUMERIC and so
                    // lands in the value list. Every other column is marked VARCHAR.
                    columnTypes.put(tableModel.getColumnName(i), Number.class.isAssignableFrom(tableModel.getColumnClass(i)) ? "NUMERIC" : "VARCHAR");
                }
            }
            // Only the exact names INTEGER and NUMERIC go to the value list. Every other type
            // name, DECIMAL included, goes under Nomes. The lists follow HashMap iteration order,
            // not column order.
            for (Map.Entry<String, String> entry : columnTypes.entrySet()) {
                String fieldName = entry.getKey();
                String fieldType = entry.getValue(); // Get column type

                if ("INTEGER".equals(fieldType) || "NUMERIC".equals(fieldType)) {
                    valueFields.add(fieldName);
                } else {
                    nameFields.add(fieldName);
                }
            }

            JComboBox<String> dropdownNames = new JComboBox<>(nameFields.toArray(new String[0]));
            JComboBox<String> dropdownValues = new JComboBox<>(valueFields.toArray(new String[0]));
            JButton confirmButton = new JButton("Confirmar");
            JButton closeButton = new JButton("Fechar");

            dropdownNames.setPreferredSize(new Dimension(200, 30));
            dropdownValues.setPreferredSize(new Dimension(200, 30));
            confirmButton.setPreferredSize(new Dimension(200, 30));
            closeButton.setPreferredSize(new Dimension(200, 30));

            dropdownNames.setFont(fontComponent);
            dropdownValues.setFont(fontComponent);
            confirmButton.setFont(fontComponent);
            closeButton.setFont(fontComponent);

            JLabel labelName = new JLabel("Nomes");
            JLabel labelValue = new JLabel("Valores");
            labelName.setFont(font);
            labelValue.setFont(font);

            // Adicionar componentes ao layout
            settingsDialog.add(labelName, gbc);
            // Every component gets its own grid row, and both buttons share the last row at
            // columns 0 and 1.
            gbc.gridy++;
            settingsDialog.add(dropdownNames, gbc);
            gbc.gridy++;
            settingsDialog.add(labelValue, gbc);
            gbc.gridy++;
            settingsDialog.add(dropdownValues, gbc);
            gbc.gridy++;
            gbc.gridwidth = 1;
            settingsDialog.add(confirmButton, gbc);
            gbc.gridx++;
            settingsDialog.add(closeButton, gbc);

            // Ação de fechar o diálogo
            closeButton.addActionListener(e -> settingsDialog.dispose());

            // Ação de confirmar o diálogo
            confirmButton.addActionListener(e -> {
                // Salvar as configurações escolhidas
                String selectedName = (String) dropdownNames.getSelectedItem();
                String selectedValue = (String) dropdownValues.getSelectedItem();
                // Atualizar os índices de coluna com base na seleção
                if (selectedName != null && selectedValue != null) {
                    // Both lookups go by column identifier and give view positions. If either
                    // dropdown is empty, its selection is null and the current indices stay
                    // unchanged.
                    this.nameColumnIndex = table.getColumnModel().getColumnIndex(selectedName);
                    this.valueColumnIndex = table.getColumnModel().getColumnIndex(selectedValue);
                }
                settingsDialog.dispose();
            });

            // setVisible on this modal dialog blocks until the dialog is disposed, so all
            // listeners are attached before it.
            settingsDialog.pack();
            settingsDialog.setLocationRelativeTo(null);
            settingsDialog.setVisible(true);
        } catch (SQLException ex) {
            Logger.getLogger(TableCustomManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    // Lê o nome e o tipo de cada coluna do ResultSet e armazena em um map
    private Map<String, String> getColumnTypes(ResultSetMetaData meta) throws SQLException {
        // Obtém a quantidade de colunas em meta
        int columnCount = meta.getColumnCount();
        // Inicializa o mapeamento de campos
        metadata = new HashMap<>();
        // Loop através das colunas
        for (int i = 1; i <= columnCount; i++) {
            String columnName = meta.getColumnLabel(i);
            String columnType = meta.getColumnTypeName(i);
            metadata.put(columnName, columnType);
        }
        // Retorne os resultados
        return metadata;
    }

    // Método público para acessar o sorter
    public TableRowSorter<TableModel> getSorter() {
        return sorter;
    }
}
