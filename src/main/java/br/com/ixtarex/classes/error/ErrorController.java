/*
 * Handles an exception in two ways: it logs it with log4j under the title, then builds a Swing
 * dialog that is not yet shown. The dialog holds the message at the top, the full stack trace in a
 * read-only scrolling area and a Fechar button. The short overload uses the exception's own
 * message and passes no parent.
 */
package br.com.ixtarex.classes.error;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Builds the error dialog; callers show it with setVisible(true).
 */
public class ErrorController {

    static Logger logger = LogManager.getLogger(ErrorController.class);

    public static JDialog getViewError(Exception ex, String titulo) {
        return getViewError(ex, titulo, ex.getMessage(), null);
    }

    public static JDialog getViewError(Exception ex, String titulo, String mensagem, Component parent) {
        logger.error(titulo, ex);
        StringWriter pilha = new StringWriter();
        // Writing the stack trace into a StringWriter captures it as text, causes included, for
        // the text area.
        ex.printStackTrace(new PrintWriter(pilha));

        // The no-argument JDialog is not modal, so the caller keeps running after
        // setVisible(true).
        JDialog dialog = new JDialog();
        dialog.setTitle(titulo);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setLayout(new BorderLayout(5, 5));
        dialog.add(new JLabel(mensagem), BorderLayout.NORTH);
        JTextArea detalhes = new JTextArea(pilha.toString(), 12, 60);
        detalhes.setEditable(false);
        dialog.add(new JScrollPane(detalhes), BorderLayout.CENTER);
        JButton fechar = new JButton("Fechar");
        fechar.addActionListener(e -> dialog.dispose());
        JPanel botoes = new JPanel();
        botoes.add(fechar);
        dialog.add(botoes, BorderLayout.SOUTH);
        dialog.pack();
        // A null parent centres the dialog on the screen.
        dialog.setLocationRelativeTo(parent);
        return dialog;
    }
}
