/*
 * The three kinds a chart may take: bar, line and pie.
 */
package br.com.ixtarex.classes.beans.enuns;

public enum ChartType {
    BAR, LINE, PIE
}
