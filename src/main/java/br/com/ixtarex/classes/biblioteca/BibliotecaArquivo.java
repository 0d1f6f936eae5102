/*
 * Reads and writes text files through static helpers that share no state. Reading joins or lists a
 * file's non-empty lines, falling back from UTF-8 to ISO-8859-1 when decoding fails. Writing
 * always truncates and replaces the target file. The directory-creating writers make at most one
 * missing directory level before writing into it.
 */
package br.com.ixtarex.classes.biblioteca;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JOptionPane;

public class BibliotecaArquivo {
    public static String read(String dir, String path) {
        Path caminho = Paths.get(dir, path);
        try (Stream<String> linhas = Files.lines(caminho, StandardCharsets.UTF_8)) {
            // Empty lines are dropped and the rest are joined with no separator, so lines "<a>",
            // "" and "</a>" become "<a></a>".
            return linhas
                    .filter((String linha) -> !linha.isEmpty())
                    .reduce("", String::concat);
        } catch (Exception ex) {
            // Not readable as UTF-8: retry with ISO-8859-1
            try (Stream<String> linhas = Files.lines(caminho, StandardCharsets.ISO_8859_1)) {
                return linhas
                        .filter((String linha) -> !linha.isEmpty())
                        .reduce("", String::concat);
            } catch (Exception ex1) {
                // Both decodings failed; the user sees a dialog and callers get null rather than
                // an exception.
                JOptionPane.showMessageDialog(null, "Formato do XML é inválido: " + ex1, "Erro", JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }
    }
    
    public static List<String> txtToList(String dir, String path) throws IOException {
        Path caminho = Paths.get(dir, path);
        // Always decodes as ISO-8859-1; unlike read, an IOException reaches the caller.
        try (Stream<String> linhas = Files.lines(caminho, StandardCharsets.ISO_8859_1)) {
            return linhas
                    .filter((String linha) -> !linha.isEmpty())
                    .collect(Collectors.toList());
        }
    }
    
    public static boolean delete(String path) {
        // Returns false both when nothing exists at the path and when deletion fails.
        return new File(path).delete();
    }
    
    public static String leitor(String path) throws IOException {
        try (BufferedReader buffRead = new BufferedReader(new FileReader(path))) {
            // Only the first line is returned; FileReader decodes with the platform default
            // charset.
            String linha = buffRead.readLine();
            if (linha == null) {
                // An empty file yields "" instead of null.
                return "";
            } else {
                return linha;
            }
        }
    }
    
    public static void escritor(String path, String localhost, String pathDB) throws IOException {
        try (BufferedWriter buffWrite = new BufferedWriter(new FileWriter(path))) {
            // Writes one line "localhost;pathDB", in the shape leitor reads back as its first
            // line.
            buffWrite.append(localhost + ";" + pathDB);
        }
    }
    
    public static void exportFile(String path, String content) throws IOException {
        try (BufferedWriter buffWrite = new BufferedWriter(new FileWriter(path))) {
            buffWrite.append(content);
        }
    }
    
    public static void createFileTemp(String path, String content) throws IOException {
        if (!new File(path).exists()) {
            File diretorio = new File(path);
            // mkdir creates only the last path element and returns false if it cannot; in that
            // case nothing is written.
            if (diretorio.mkdir()) {
                System.out.println("diretório criado com sucesso!");
                try (BufferedWriter buffWrite = new BufferedWriter(new FileWriter(path + "/empresa.json"))) {
                    buffWrite.append(content);
                }
            }
        } else {
            try (BufferedWriter buffWrite = new BufferedWriter(new FileWriter(path + "/empresa.json"))) {
                buffWrite.append(content);
            }
        }
    }
    
    public static void createFile(String path, String content, String title) throws IOException {
        if (!new File(path).exists()) {
            File diretorio = new File(path);
            if (diretorio.mkdir()) {
                System.out.println("diretório criado com sucesso!");
                // The title is appended with no separator, so path "out" with title "/a.txt"
                // writes "out/a.txt".
                try (BufferedWriter buffWrite = new BufferedWriter(new FileWriter(path + title))) {
                    buffWrite.append(content);
                }
            }
        } else {
            try (BufferedWriter buffWrite = new BufferedWriter(new FileWriter(path + title))) {
                buffWrite.append(content);
            }
        }
    }
}
