/*
 * Builds a dialog that asks the user for a Jasper report's parameters and then shows the report
 * with them. The constructor reads the report's parameters and keeps those marked for prompting
 * whose names JasperReportUtil.isUpperCase rejects. Each kept parameter becomes a JasperParam
 * holding its type, its default text and any choices. createComponent turns each one into a
 * widget, stored by parameter name. On confirm, whether by the button or by F3,
 * getValueFromComponent reads each widget back, and the values are laid over defaultParams and
 * passed to JasperReportUtil.exibirRelatorioComParametros.
 */
package br.com.ixtarex.view.gui.relatorio;

import br.com.ixtarex.classes.biblioteca.Biblioteca;
import br.com.ixtarex.classes.biblioteca.BibliotecaBigDecimal;
import br.com.ixtarex.classes.biblioteca.BibliotecaComponents;
import br.com.ixtarex.classes.biblioteca.BibliotecaDatas;
import br.com.filtro.CellRenderComboBox;
import br.com.filtro.ComboBoxCustomModel;
import br.com.filtro.model.ItemComboBox;
import br.com.ixtarex.classes.beans.Cliente;
import br.com.ixtarex.classes.dao.ClienteDAO;
import br.com.ixtarex.classes.error.ErrorController;
import br.com.ixtarex.classes.utilitario.jasper.JasperParam;
import br.com.ixtarex.classes.utilitario.jasper.JasperReportUtil;
import br.com.filtro.enums.ParamType;

import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import net.sf.jasperreports.engine.JRExpression;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperReport;

public class RelatorioParamGUI extends JDialog {

    /**
     * Extra report values copied into the parameter map before the prompted ones, so a prompted
     * parameter with the same name replaces its entry; it is never set by the three-argument
     * constructor.
     */
    private Map<String, Object> defaultParams;
    /**
     * Kept as a field so the F3 key binding can click it.
     */
    private JButton confirmButton;

    public RelatorioParamGUI(JDialog parent, boolean modal, JasperReport report) {
        super(parent, modal);
        initComponentsParams(report);
        setResources();
    }

    public RelatorioParamGUI(JDialog parent, boolean modal, JasperReport report, Map<String, Object> defaultParams) {
        super(parent, modal);
        this.defaultParams = defaultParams;
        initComponentsParams(report);
        setResources();
    }

    private void initComponentsParams(JasperReport report) {
        setTitle("Parâmetros do relatório");
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // Each kept parameter's default expression and name decide its default text and choices;
        // the declared class decides its ParamType.
        List<JasperParam> params = Arrays.stream(report.getParameters())
                .filter(jrParam -> !JasperReportUtil.isUpperCase(jrParam.getName()) && jrParam.isForPrompting())
                .map(jrParam -> {
                    String defaultValue = null;
                    List objetos = null;
                    JRExpression defaultValueExpression = jrParam.getDefaultValueExpression();
                    if (Biblioteca.verifica(defaultValueExpression).isPresent()) {
                        // The expression text is not evaluated: all double quotes are stripped, so
                        // a literal "1 - A;2 - B" becomes 1 - A;2 - B.
                        defaultValue = defaultValueExpression.getText().replaceAll("\"", "");
                    }
                    if (jrParam.getName().contains("lista") && (defaultValue != null && !defaultValue.isEmpty())) {
                        // For names containing "lista", the default text is split on ";" into
                        // choices, e.g. 1 - A;2 - B gives the two entries 1 - A and 2 - B.
                        objetos = Arrays.asList(defaultValue.split(";"));
                    }
                    if (jrParam.getName().equalsIgnoreCase("tabela_cliente") && (defaultValue != null && !defaultValue.isEmpty())) {
                        List<Cliente> clientes = new ArrayList(new ClienteDAO().listar(false));
                        objetos = clientes.stream().map(cliente -> cliente.getCodigo() + " - " + cliente.getNome()).collect(Collectors.toList());
                        objetos.add(0, "% - Todos");
                    }
                    return new JasperParam(jrParam.getName(), jrParam.getDescription(), getParamType(jrParam), defaultValue, objetos);
                }).collect(Collectors.toList());

        // Height grows by 60 px per parameter above four: six parameters give 360, and three give
        // the minimum of 260.
        setSize(400, params.size() > 4 ? params.size() * 60 : 260);
        setResizable(false);
        setLocationRelativeTo(null);

        JPanel contentPane = new JPanel();
        contentPane.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 5, 5, 5);

        Map<String, JComponent> componentMap = new HashMap<>();
        Font font = new Font("Tahoma", Font.BOLD, 14);
        Font fontComponent = new Font("Tahoma", Font.PLAIN, 14);
        // Parameter i takes row i, with its label in column 0 and its widget in column 1; the
        // widget is stored under the parameter name so the confirm listener can find it.
        for (int i = 0; i < params.size(); i++) {
            JasperParam param = params.get(i);

            gbc.gridx = 0;
            gbc.gridy = i;
            JLabel label = new JLabel(param.getDescription() + ": ");
            label.setToolTipText(param.getDescription());
            label.setFont(font);
            contentPane.add(label, gbc);

            gbc.gridx = 1;
            JComponent component = createComponent(param);
            component.setPreferredSize(new Dimension(200, 30));
            component.setFont(fontComponent);
            contentPane.add(component, gbc);
            componentMap.put(param.getName(), component);
        }
        confirmButton = new JButton("Confirmar (F3)");
        confirmButton.setFont(font);
        JButton closeButton = new JButton("Fechar (Esc)");
        closeButton.setFont(font);
        //Events
        confirmButton.addActionListener(e -> {
            //todo precisa validar campos
            Map<String, Object> paramMap = new HashMap<>();
            //verificar e preencher dados padrões
            if (Biblioteca.verifica(defaultParams).isPresent()) {
                // Copied first so that the values from the form, put afterwards, win over any
                // default with the same name.
                paramMap.putAll(defaultParams);
            }
            // Collects each name and value sent, and is shown only when the report fails, so the
            // user can see what was passed.
            StringBuilder message = new StringBuilder();
            params.forEach(jasperParam -> {
                JComponent comp = componentMap.get(jasperParam.getName());
                Object value = getValueFromComponent(comp, jasperParam);
                message.append(String.format("Nome: %s => valor: %s ", jasperParam.getName(), value)).append("\n");
                paramMap.put(jasperParam.getName(), value);
            });
            try {
                // On failure the error view opens, then the collected values appear in an alert;
                // the dialog stays open either way.
                JasperReportUtil.exibirRelatorioComParametros(report, paramMap);
            } catch (Exception ex) {
                ErrorController.getViewError(ex, "Erro ao gerar relatório: ", ex.getMessage(), null).setVisible(true);
                if (!message.toString().isEmpty()) {
                    BibliotecaComponents.alert(this, message.toString());
                }
            }
        });
        closeButton.addActionListener(e -> {
            dispose();
        });
        // The button panel goes on the row after the last parameter and spans both columns; with
        // no parameters, gridy is still RELATIVE (-1), so the increment gives row 0.
        gbc.fill = GridBagConstraints.BOTH;
        JPanel btnPanel = new JPanel();
        btnPanel.add(confirmButton);
        btnPanel.add(closeButton);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 2;
        contentPane.add(btnPanel, gbc);
        // The content scrolls when the fixed window size cannot show all rows.
        JScrollPane scrollPane = new JScrollPane(contentPane);
        add(scrollPane);
    }

    /**
     * Maps the declared value class to a ParamType. A String whose name contains "lista" or
     * "tabela" becomes LIST, and any class not listed falls back to STRING, so java.lang.Long gets
     * a text field.
     */
    private ParamType getParamType(JRParameter param) {
        String valueClassName = param.getValueClassName();
        //se for String e no nome tiver lista ou tabela
        if ("java.lang.String".equals(valueClassName) && (param.getName().contains("lista") || param.getName().contains("tabela"))) {
            return ParamType.LIST;
        } else if ("java.lang.String".equals(valueClassName)) {
            return ParamType.STRING;
        } else if ("java.lang.Boolean".equals(valueClassName)) {
            return ParamType.BOOLEAN;
        } else if ("java.lang.Double".equals(valueClassName)) {
            return ParamType.DOUBLE;
        } else if ("java.lang.Float".equals(valueClassName)) {
            return ParamType.FLOAT;
        } else if ("java.lang.Integer".equals(valueClassName)) {
            return ParamType.INTEGER;
        } else if ("java.util.Date".equals(valueClassName)) {
            return ParamType.DATE;
        } else if ("java.math.BigDecimal".equals(valueClassName)) {
            return ParamType.BIGDECIMAL;
        }
        return ParamType.STRING;
    }

    /**
     * Builds one widget per type, pre-filled from the default text where present; text that does
     * not parse, such as "abc" for INTEGER, throws out of the dialog's construction.
     */
    private JComponent createComponent(JasperParam param) {
        switch (param.getType()) {
            case BOOLEAN: {
                JCheckBox checkBox = new JCheckBox();
                if (Biblioteca.verifica(param.getDefaultValue()).isPresent()) {
                    checkBox.setSelected(Boolean.parseBoolean(param.getDefaultValue()));
                }
                return checkBox;
            }
            case STRING: {
                JTextField textField = new JTextField();
                if (Biblioteca.verifica(param.getDefaultValue()).isPresent()) {
                    textField.setText(param.getDefaultValue());
                }
                return textField;
            }
            case INTEGER: {
                // The no-argument model holds Integer 0, unbounded, with step 1, which is why
                // getValueFromComponent can cast the value to Integer.
                JSpinner spinner = new JSpinner(new SpinnerNumberModel());
                if (Biblioteca.verifica(param.getDefaultValue()).isPresent()) {
                    spinner.setValue(Integer.parseInt(param.getDefaultValue()));
                }
                return spinner;
            }
            case FLOAT: {
                JSpinner spinnerFloat = new JSpinner(new SpinnerNumberModel(0f, null, null, 1f));//valor inicial - min - max - passo
                if (Biblioteca.verifica(param.getDefaultValue()).isPresent()) {
                    spinnerFloat.setValue(Float.parseFloat(param.getDefaultValue()));
                }
                return spinnerFloat;
            }
            case DOUBLE: {
                // The model starts with a Float, and a default is set as a Double, so the value
                // read back can be either type.
                JSpinner spinnerDouble = new JSpinner(new SpinnerNumberModel(0f, null, null, 1f));//valor inicial - min - max - passo
                if (Biblioteca.verifica(param.getDefaultValue()).isPresent()) {
                    spinnerDouble.setValue(Double.parseDouble(param.getDefaultValue()));
                }
                return spinnerDouble;
            }
            case DATE:
                JDateChooser date = new JDateChooser();
                if (Biblioteca.verifica(param.getDefaultValue()).isPresent()) {
                    // A default date must be in the form "yyyy-MM-dd HH:mm:ss"; it is read in the
                    // system time zone.
                    LocalDateTime dateTime = BibliotecaDatas.parse(param.getDefaultValue(), "yyyy-MM-dd HH:mm:ss");
                    date.setDate(Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant()));
                }
                return date;
            case LIST:
                List<ItemComboBox> lista = param.getObjects().stream().map(item -> {
                    String[] split = item.toString().split(" - ");
                    if (split.length == 2) {
                        return new ItemComboBox(split[0], split[1]);
                    } else {
                        return new ItemComboBox(null, item);
                    }
                }).collect(Collectors.toList());
                ComboBoxCustomModel boxModel = new ComboBoxCustomModel(lista);
                JComboBox comboBox = new JComboBox(boxModel);
                comboBox.setRenderer(new CellRenderComboBox());
                //quando tiver valores selecionar o primeiro
                if (!lista.isEmpty()) {
                    // Selecting the first item lets the form be confirmed without touching the
                    // combo; with no items, nothing is selected.
                    comboBox.setSelectedIndex(0);
                }
                return comboBox;
            case BIGDECIMAL: {
                JFormattedTextField formattedTextField = new JFormattedTextField();
                // Uses the pattern #,##0.00 under the default locale; the field always starts as
                // "0,00", and the parameter's default text is not applied.
                formattedTextField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#,##0.00"))));
                formattedTextField.setText("0,00");
                return formattedTextField;
            }
            default:
                // Any other ParamType gets this label, and the default branch of
                // getValueFromComponent then sends null for it.
                return new JLabel("Tipo de parâmetro não suportado");
        }
    }

    /**
     * Each case casts to the widget that createComponent built for the same type, so the two
     * switches must stay in step.
     */
    private Object getValueFromComponent(JComponent component, JasperParam param) {
        switch (param.getType()) {
            case BOOLEAN:
                return ((JCheckBox) component).isSelected();
            case STRING:
                return ((JTextField) component).getText();
            case DOUBLE:
                // o spinner pode conter Float (modelo inicial) ou Double (valor padrão)
                return ((Number) ((JSpinner) component).getValue()).doubleValue();
            case FLOAT:
                // The FLOAT model is built with Float values, and a default is set as a Float, so
                // this cast holds.
                return (Float) ((JSpinner) component).getValue();
            case INTEGER:
                return (Integer) ((JSpinner) component).getValue();
            case DATE: {
                // getDate returns null when the chooser is empty, and that null goes to the report
                // as it is.
                Date date = ((JDateChooser) component).getDate();
                if (date == null) {
                    return null;
                }
                // Names containing "inicial" are moved to 00:00:00 and names containing "final" to
                // 23:59:59, so a date range covers both whole days; "inicial" is checked first.
                if (param.getName().contains("inicial")) {
                    date.setHours(0);
                    date.setMinutes(0);
                    date.setSeconds(0);
                } else if (param.getName().contains("final")) {
                    date.setHours(23);
                    date.setMinutes(59);
                    date.setSeconds(59);
                }
                return date;
            }
            case LIST: {
                ItemComboBox selectedItem = (ItemComboBox) ((JComboBox) component).getSelectedItem();
                return selectedItem.getCodigo();
            }
            case BIGDECIMAL:
                // The text, in the #,##0.00 format, is converted by
                // BibliotecaBigDecimal.stringToBigDecimalOrZero.
                return BibliotecaBigDecimal.stringToBigDecimalOrZero(((JFormattedTextField) component).getText());
            default:
                return null;
        }
    }

    /**
     * Must run after initComponentsParams, because the F3 binding clicks confirmButton, which
     * exists only once the components are built.
     */
    private void setResources() {
        BibliotecaComponents.setEscComponent(this);
        BibliotecaComponents.setIcon(this);
        setF3(this);
    }

    private void setF3(RelatorioParamGUI gui) {
        JRootPane guiRootPane = gui.getRootPane();
        // Bound for the whole window, so F3 is caught whichever child has focus. Its action does
        // what the Confirmar button does.
        guiRootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        guiRootPane.getActionMap().put("F3", new AbstractAction("F3") {
            @Override
            public void actionPerformed(ActionEvent e) {
                // doClick runs the same listener as the button, so F3 and a click build and send
                // identical parameter maps.
                confirmButton.doClick();
            }
        });
    }
}
