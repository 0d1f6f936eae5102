/*
 * Lombok data bean for the company's registration data and address, including its city and state.
 */
package br.com.ixtarex.classes.beans;

import lombok.Data;

@Data
public class Empresa {
    private int codigo;
    private String razao_social;
    private String nome_fantasia;
    private String cnpj;
    private String ie;
    private String rua;
    private String bairro;
    private CidadeIbge cidadeIbge;
}
