/*
 * Static helpers that change the case of a first letter or turn empty values into an empty
 * Optional.
 */
package br.com.ixtarex.classes.biblioteca;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;

public class Biblioteca {

    /**
     * Upper-cases only the first char, so "nome" becomes "Nome"; an empty string is returned as
     * is, and null throws.
     */
    public static String capitalize(String texto) {
        return texto.isEmpty() ? texto : Character.toUpperCase(texto.charAt(0)) + texto.substring(1);
    }

    public static String uncapitalize(String texto) {
        return texto.isEmpty() ? texto : Character.toLowerCase(texto.charAt(0)) + texto.substring(1);
    }

    /**
     * Empty for null, an empty String, an empty collection or an empty map; otherwise the value.
     */
    public static <T> Optional<T> verifica(T valor) {
        // Null is tested first, so the instanceof checks never see it; a blank " " or an empty
        // array still counts as present.
        if (valor == null
                || (valor instanceof String && ((String) valor).isEmpty())
                || (valor instanceof Collection && ((Collection<?>) valor).isEmpty())
                || (valor instanceof Map && ((Map<?, ?>) valor).isEmpty())) {
            return Optional.empty();
        }
        return Optional.of(valor);
    }
}
