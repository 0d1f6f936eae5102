/*
 * Lombok data bean holding only the state text of a city.
 */
package br.com.ixtarex.classes.beans;

import lombok.Data;

@Data
public class Uf {
    private String uf;
}
