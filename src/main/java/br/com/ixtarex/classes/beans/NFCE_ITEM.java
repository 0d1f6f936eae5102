/*
 * Lombok data bean for one item of a sale, linked to it by codigo_nfce and codigo_caixa, with its
 * quantity and values.
 */
package br.com.ixtarex.classes.beans;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class NFCE_ITEM {
    private int codigo;
    private int codigo_nfce;
    private int codigo_caixa;
    private int codigo_produto;
    private String descricao;
    private BigDecimal quantidade;
    private BigDecimal valor_unitario;
    private BigDecimal valor_total;
}
