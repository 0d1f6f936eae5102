/*
 * Formats BigDecimal values with dot grouping and comma decimals, reads such text back, and has
 * variants that turn null into zero.
 */
package br.com.ixtarex.classes.biblioteca;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

/**
 * Values in the Brazilian format, "1.234,56".
 */
public class BibliotecaBigDecimal {

    /**
     * A new DecimalFormat per call because the class is not thread-safe; the pattern always shows
     * two decimals, rounding half-even, so 1234.565 gives "1.234,56".
     */
    private static DecimalFormat formato() {
        DecimalFormat formato = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
        formato.setParseBigDecimal(true);
        return formato;
    }

    public static String bigDecimalToString(BigDecimal valor) {
        return valor == null ? "" : formato().format(valor);
    }

    public static String bigDecimalToStringOrZero(BigDecimal valor) {
        return formato().format(valor == null ? BigDecimal.ZERO : valor);
    }

    /**
     * Null for null, blank or text that is not a number, such as a cancelled input dialog.
     */
    public static BigDecimal stringToBigDecimal(String texto) {
        if (texto == null || texto.isBlank()) {
            return null;
        }
        try {
            // Dots are dropped as grouping and the comma becomes the decimal point, so " 1.234,56
            // " turns into "1234.56"; text such as "abc" ends in the catch.
            return new BigDecimal(texto.trim().replace(".", "").replace(",", "."));
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    public static BigDecimal stringToBigDecimalOrZero(String texto) {
        BigDecimal valor = stringToBigDecimal(texto);
        return valor == null ? BigDecimal.ZERO : valor;
    }
}
