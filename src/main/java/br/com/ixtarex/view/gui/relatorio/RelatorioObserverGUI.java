/*
 * Modal period dialog in the report flow. It receives the report, its already-filled parameters
 * and an observable through RelatorioObserverAtributos. On Confirmar it copies those parameters,
 * adds the two dates, closes itself and publishes a RelatorioParam. The Fechar button closes it
 * without publishing anything. Both date pickers start at the current date.
 */
package br.com.ixtarex.view.gui.relatorio;

import br.com.ixtarex.classes.biblioteca.BibliotecaComponents;
import br.com.ixtarex.view.gui.relatorio.model.RelatorioObserverAtributos;
import br.com.ixtarex.view.gui.relatorio.observer.RelatorioParam;

import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks the period of a report (data_inicial and data_final, whole days) and hands it back through
 * the observable of the attributes.
 */
public class RelatorioObserverGUI extends JDialog {

    private final RelatorioObserverAtributos atributos;
    private final JDateChooser dataInicial = new JDateChooser(new Date());
    private final JDateChooser dataFinal = new JDateChooser(new Date());

    public RelatorioObserverGUI(JDialog parent, RelatorioObserverAtributos atributos) {
        // The dialog is modal, so the caller's setVisible(true) blocks until it closes.
        super(parent, true);
        this.atributos = atributos;
        setTitle(atributos.getRelatorio().getNome());
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        Font font = new Font("Tahoma", Font.PLAIN, 14);
        // The layout has two columns and as many rows as needed. The six components fill three
        // rows in pairs, label then picker, and the two buttons share the last row.
        JPanel painel = new JPanel(new GridLayout(0, 2, 10, 10));
        painel.setBorder(BorderFactory.createTitledBorder("Período"));
        JLabel labelInicial = new JLabel("Data inicial:");
        JLabel labelFinal = new JLabel("Data final:");
        JButton confirmar = new JButton("Confirmar");
        JButton fechar = new JButton("Fechar (Esc)");
        for (JComponent componente : new JComponent[]{labelInicial, dataInicial, labelFinal, dataFinal, confirmar, fechar}) {
            componente.setFont(font);
            componente.setPreferredSize(new Dimension(160, 30));
            painel.add(componente);
        }
        confirmar.addActionListener(e -> confirmar());
        fechar.addActionListener(e -> dispose());
        add(painel);
        pack();
        setLocationRelativeTo(null);
        BibliotecaComponents.setEscComponent(this);
        BibliotecaComponents.setIcon(this);
    }

    private void confirmar() {
        // The defaults are copied, so the attributes' map is not changed. The keys data_inicial
        // and data_final replace any defaults of the same name.
        Map<String, Object> params = new HashMap<>(atributos.getDefaultParams());
        // Whatever time the pickers hold, the start becomes 00:00:00.000 of its day and the end
        // becomes 23:59:59.000 of its day. Choosing the same day in both pickers therefore covers
        // that whole day up to its last whole second.
        params.put("data_inicial", horario(dataInicial.getDate(), 0, 0, 0));
        params.put("data_final", horario(dataFinal.getDate(), 23, 59, 59));
        // dispose comes before publishing, so the report is shown after this dialog has closed.
        // Observers run synchronously inside setRelatorioParam.
        dispose();
        atributos.getObserverParams().setRelatorioParam(new RelatorioParam(atributos.getRelatorio(), atributos.getReport(), params));
    }

    private static Date horario(Date data, int hora, int minuto, int segundo) {
        // Calendar.getInstance uses the default time zone, so the hours are local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data);
        calendar.set(Calendar.HOUR_OF_DAY, hora);
        calendar.set(Calendar.MINUTE, minuto);
        calendar.set(Calendar.SECOND, segundo);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
