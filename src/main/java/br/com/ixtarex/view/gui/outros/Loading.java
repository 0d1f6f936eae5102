package br.com.ixtarex.view.gui.outros;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

/**
 * A small non-modal window shown while a long task runs; the task writes its step into count.
 */
public class Loading extends JWindow {

    /**
     * Public so the running task can replace the text with its current step.
     */
    public JLabel count;

    public Loading() {
        count = new JLabel("Carregando...");
        count.setFont(new Font("Tahoma", Font.PLAIN, 14));
        count.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        JProgressBar barra = new JProgressBar();
        // Indeterminate because callers report step names, not an amount done.
        barra.setIndeterminate(true);
        getContentPane().add(count, BorderLayout.CENTER);
        getContentPane().add(barra, BorderLayout.SOUTH);
        setSize(300, 70);
        setLocationRelativeTo(null);
    }
}
