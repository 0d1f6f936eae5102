/*
 * Swing table model over a list of NFCE sales, one row per sale. Every column is computed from the
 * sale's fields when it is read. Only the check-box column is editable, and an edit writes
 * straight into the sale's selecionada flag. addList swaps in a new list and notifies the table's
 * listeners so the rows redraw.
 */
package br.com.ixtarex.classes.tablemodel;

import br.com.ixtarex.classes.beans.NFCE;
import br.com.ixtarex.classes.biblioteca.BibliotecaBigDecimal;
import br.com.ixtarex.classes.biblioteca.BibliotecaDatas;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The sales of the cash-movement window. PainelOperacoes reads the code in column 1, the caixa in
 * column 3 and the formatted total in column 6; column 0 is the check box of selecionada.
 */
public class NFCeTableModel extends AbstractTableModel {

    private final String[] colunas = {"", "Código", "Número", "Caixa", "Emissão", "Cliente", "Total", "Situação"};
    private List<NFCE> lista = new ArrayList<>();

    /**
     * Replaces the rows.
     */
    public void addList(List<NFCE> lista) {
        // The list is copied, so later changes to the caller's list do not move rows under the
        // table. getList returns this copy itself, not a new one.
        this.lista = new ArrayList<>(lista);
        fireTableDataChanged();
    }

    public List<NFCE> getList() {
        return lista;
    }

    @Override
    public int getRowCount() {
        return lista.size();
    }

    @Override
    public int getColumnCount() {
        return colunas.length;
    }

    @Override
    public String getColumnName(int coluna) {
        return colunas[coluna];
    }

    @Override
    public Class<?> getColumnClass(int coluna) {
        // Declaring column 0 as Boolean makes JTable draw and edit it as a check box; all other
        // columns are text.
        return coluna == 0 ? Boolean.class : String.class;
    }

    @Override
    public boolean isCellEditable(int linha, int coluna) {
        return coluna == 0;
    }

    @Override
    public void setValueAt(Object valor, int linha, int coluna) {
        if (coluna == 0) {
            // The cast expects the Boolean that the check-box editor of a Boolean column supplies.
            lista.get(linha).setSelecionada((Boolean) valor);
            fireTableCellUpdated(linha, coluna);
        }
    }

    @Override
    public Object getValueAt(int linha, int coluna) {
        NFCE nfce = lista.get(linha);
        switch (coluna) {
            case 0:
                return nfce.isSelecionada();
            case 1:
                // Codes are returned as strings to match the String class declared for these
                // columns.
                return String.valueOf(nfce.getCodigo());
            case 2:
                return nfce.getNumero_nfe();
            case 3:
                return String.valueOf(nfce.getCodigo_caixa());
            case 4:
                return BibliotecaDatas.format(nfce.getData_emissao(), "dd/MM/yyyy HH:mm");
            case 5:
                // A sale without a client shows an empty cell.
                return nfce.getCodigo_cliente() == null ? "" : nfce.getCodigo_cliente().getNome();
            case 6:
                return BibliotecaBigDecimal.bigDecimalToStringOrZero(nfce.getValor_total());
            default:
                // Column 7, like any other index not listed, shows Concluída for status "A" and
                // Cancelada for every other status, null included.
                return "A".equals(nfce.getStatus()) ? "Concluída" : "Cancelada";
        }
    }
}
