package br.com.nfe.view.gui;

import br.com.ixtarex.view.gui.Main;

/**
 * STAND-IN for the document view of the separate NF-e module, which is not part of this program:
 * it only keeps the main window that NFeGUI is opened from.
 */
public class DocumentoView {

    private final Main main;

    public DocumentoView(Main main) {
        this.main = main;
    }

    public Main getMain() {
        return main;
    }
}
