/*
 * Opens a new Firebird connection on every call, using the host and database path from the
 * connection file; the caller owns the connection and must close it, as the DAOs do with
 * try-with-resources.
 */
package br.com.ixtarex.classes.configuracao;

import br.com.ixtarex.classes.biblioteca.BibliotecaArquivo;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class ConexaoBanco {

    /**
     * The file in the working directory that holds "host;path of the database", as written by
     * BibliotecaArquivo.escritor.
     */
    public static final String ARQUIVO = "conexao.txt";
    private static final String USUARIO = "SYSDBA";
    private static final String SENHA = "masterkey";

    public static Connection conexao() throws ClassNotFoundException, SQLException {
        // Loads the Firebird JDBC driver class; if it is absent, this throws the
        // ClassNotFoundException that the DAOs catch.
        Class.forName("org.firebirdsql.jdbc.FBDriver");
        String[] local;
        try {
            local = BibliotecaArquivo.leitor(ARQUIVO).split(";");
        } catch (IOException ex) {
            throw new SQLException("Arquivo de conexão não encontrado: " + ARQUIVO, ex);
        }
        if (local.length < 2) {
            throw new SQLException("Arquivo de conexão inválido: " + ARQUIVO);
        }
        // For "servidor;/dados/base.fdb" the URL is
        // "jdbc:firebirdsql:servidor:/dados/base.fdb?encoding=UTF8"; any parts after the second
        // are ignored.
        return DriverManager.getConnection("jdbc:firebirdsql:" + local[0] + ":" + local[1] + "?encoding=UTF8", USUARIO, SENHA);
    }
}
