package br.com.ixtarex.classes.interfaces;

import java.util.List;

/**
 * The operations of a table's DAO.
 */
public interface DAO<T> {

    boolean inserir(T objeto);

    boolean alterar(T objeto);

    /**
     * Codes are passed as text to excluir and get.
     */
    boolean excluir(String codigo);

    T get(String codigo);

    List<T> listar();

    List<T> listarFiltro(String filtro);
}
