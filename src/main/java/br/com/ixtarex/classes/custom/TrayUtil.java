/*
 * Puts a system tray icon that opens the crediário receivables view. The constructor stores the
 * owner window and builds the icon. A primary click or the Exibir menu item each create a new
 * CrediarioReceberView owned by that window. setAlerta shows balloon messages on the same icon.
 */
package br.com.ixtarex.classes.custom;

import br.com.ixtarex.classes.error.ErrorController;
import br.com.ixtarex.view.gui.Main;
import br.com.ixtarex.view.gui.crediario.CrediarioReceberView;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

public class TrayUtil {

    private TrayIcon tray;
    private Main main;

    /**
     * Builds the icon with its image, tooltip and popup menu, then adds it to the tray. If the
     * tray rejects it, the AWTException is shown in an error view instead of being thrown.
     */
    private void initialize() {
        Image trayImage = Toolkit.getDefaultToolkit().getImage(getClass().getResource("/icons/crediario-icon.png"));
        tray = new TrayIcon(trayImage, "Monitor Crediario", menuTrayIcon());
        SystemTray sysTray = SystemTray.getSystemTray();

        tray.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // Only the primary button opens the view; other clicks fall through to the popup menu.
                if (evt.getButton() == MouseEvent.BUTTON1) {
                    CrediarioReceberView view = new CrediarioReceberView(main, true, true, "");
                    view.setVisible(true);
                }
            }
        });

        try {
            sysTray.add(tray);
        } catch (AWTException e) {
            ErrorController.getViewError(e, "Falha ao iniciar Monitor Crediário", "", null).setVisible(true);

        }

    }

    /**
     * Exibir opens the same view as a primary click on the icon. Info shows a fixed version
     * message.
     */
    private PopupMenu menuTrayIcon() {
        MenuItem item1, item2;

        item1 = new MenuItem("Exibir");
        item1.addActionListener(e -> {
            CrediarioReceberView view = new CrediarioReceberView(main, true, true, "");
            view.setVisible(true);
        });

        item2 = new MenuItem("Info");
        item2.addActionListener(e -> JOptionPane.showMessageDialog(null, "Versão: 2.0 - Monitor de crediários"));

        PopupMenu popup = new PopupMenu();
        popup.add(item1);
        popup.add(item2);

        return popup;
    }

    /**
     * Shows texto as an info balloon on the tray icon.
     */
    public void setAlerta(String texto) {
        tray.displayMessage("Atenção!", texto, TrayIcon.MessageType.INFO);
    }

    /**
     * main is assigned before initialize, so the listeners it registers find the owner window set.
     */
    public TrayUtil(Main main) {
        this.main = main;
        initialize();
    }
}
