package br.com.ixtarex.classes.beans;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * A sale of the point of sale (NFC-e). Status "A" is a completed sale and "C" a cancelled one;
 * selecionada is the check box of the cash-movement table.
 */
@Data
public class NFCE {
    private int codigo;
    private int codigo_caixa;
    private String numero_nfe;
    private String chave_nfe;
    private String protocolo;
    private LocalDateTime data_emissao;
    private String status;
    /**
     * Despite the codigo_ prefix, this holds a Cliente object. The DAO generator binds fields like
     * this through getCodigo().
     */
    private Cliente codigo_cliente;
    private BigDecimal valor_total;
    private BigDecimal valor_dinheiro;
    private BigDecimal valor_troco;
    private BigDecimal valor_credito;
    private BigDecimal valor_debito;
    private BigDecimal valor_despesas;
    private BigDecimal valor_crediario;
    /**
     * Lombok names this getter isSelecionada because the field is a primitive boolean.
     */
    private boolean selecionada;
}
