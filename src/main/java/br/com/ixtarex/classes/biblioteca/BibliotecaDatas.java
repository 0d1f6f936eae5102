/*
 * Converts between text and LocalDateTime with a given pattern, and converts java.util.Date values
 * in the system time zone.
 */
package br.com.ixtarex.classes.biblioteca;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;

public class BibliotecaDatas {

    /**
     * Null when the text does not parse; a date-only pattern gives the start of that day.
     */
    public static LocalDateTime parse(String texto, String padrao) {
        if (texto == null) {
            return null;
        }
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(padrao);
        try {
            // A pattern without time fields, such as "dd/MM/yyyy", cannot yield a LocalDateTime,
            // so the same text is tried as a date and taken at midnight.
            return LocalDateTime.parse(texto, formatter);
        } catch (DateTimeParseException ex) {
            try {
                return LocalDate.parse(texto, formatter).atStartOfDay();
            } catch (DateTimeParseException ex1) {
                return null;
            }
        }
    }

    public static String format(LocalDateTime data, String padrao) {
        return data == null ? null : data.format(DateTimeFormatter.ofPattern(padrao));
    }

    public static LocalDateTime toLocalDateTime(Date data) {
        // Uses the machine's default zone; a null date throws NullPointerException.
        return LocalDateTime.ofInstant(data.toInstant(), ZoneId.systemDefault());
    }
}
