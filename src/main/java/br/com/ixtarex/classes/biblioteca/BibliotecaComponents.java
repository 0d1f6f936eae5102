/*
 * Static Swing helpers: an Esc key binding that closes a window, the application icon, and a
 * warning dialog.
 */
package br.com.ixtarex.classes.biblioteca;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

public class BibliotecaComponents {

    /**
     * Esc disposes the window, whichever of its components has the focus.
     */
    public static void setEscComponent(RootPaneContainer janela) {
        // The binding on the root pane with WHEN_IN_FOCUSED_WINDOW fires wherever the focus is
        // inside the window; janela must also be a Window, as JFrame and JDialog are, or the cast
        // fails when Esc is pressed.
        JComponent root = janela.getRootPane();
        root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESC");
        root.getActionMap().put("ESC", new AbstractAction("ESC") {
            @Override
            public void actionPerformed(ActionEvent e) {
                ((Window) janela).dispose();
            }
        });
    }

    public static void setIcon(Window janela) {
        janela.setIconImage(new ImageIcon(BibliotecaComponents.class.getResource("/icons/icon_principal.png")).getImage());
    }

    public static void alert(Component parent, String mensagem) {
        // The dialog is modal, so this returns only after the user closes it.
        JOptionPane.showMessageDialog(parent, mensagem, "Atenção", JOptionPane.WARNING_MESSAGE);
    }
}
