package br.com.nfe.view.gui;

import br.com.ixtarex.classes.beans.NFCE;
import br.com.ixtarex.classes.beans.NFCE_ITEM;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * STAND-IN for the NF-e issuing screen of the separate NF-e module: a plain window that lists the
 * sales (NFC-e) and items it was handed, and the client of the note. It issues nothing.
 */
public class NFeGUI extends JDialog {

    private final DefaultTableModel itens = new DefaultTableModel(new Object[]{"NFC-e", "Caixa", "Produto", "Descrição", "Quantidade", "Total"}, 0);

    public NFeGUI(DocumentoView documentoView, Map<NFCE, ArrayList<NFCE_ITEM>> referencias) {
        super(documentoView.getMain(), "Gerar NF-e (módulo fiscal simulado)", false);
        // The caller sets the chosen client on the first entry it iterates; the notes are then
        // read by entry, since a changed key no longer finds its value by get().
        NFCE primeira = referencias.keySet().iterator().next();
        String cliente = primeira.getCodigo_cliente() == null ? "" : primeira.getCodigo_cliente().getNome();
        referencias.entrySet().stream().sorted(Comparator.comparingInt(entrada -> entrada.getKey().getCodigo())).forEach(entrada -> {
            for (NFCE_ITEM item : entrada.getValue()) {
                itens.addRow(new Object[]{entrada.getKey().getNumero_nfe(), entrada.getKey().getCodigo_caixa(), item.getCodigo_produto(), item.getDescricao(), item.getQuantidade(), item.getValor_total()});
            }
        });
        add(new JLabel(" Cliente: " + cliente + " | NFC-e referenciadas: " + referencias.size()), BorderLayout.NORTH);
        add(new JScrollPane(new JTable(itens)), BorderLayout.CENTER);
        setSize(700, 350);
        setLocationRelativeTo(null);
    }

    public DefaultTableModel getItens() {
        return itens;
    }
}
