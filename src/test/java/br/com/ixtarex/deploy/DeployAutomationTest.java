/*
 * Covers the deploy steps. zipUpdatedFiles merges recently changed files into an existing update
 * zip. ControllerStorage uploads that zip to a storage server started locally for the test.
 * UnzipUtility refuses entries that would land outside the target folder. Everything is written
 * under a JUnit temporary folder, and the storage URL is passed through a system property that is
 * cleared in a finally block.
 */
package br.com.ixtarex.deploy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.com.ixtarex.classes.controller.ControllerStorage;
import br.com.systechbase.domain.errors.StorageServiceException;
import br.com.systechbase.storage.ServidorStorage;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeployAutomationTest {

    @TempDir
    Path pasta;

    /**
     * FileOutputStream truncates an existing file, so calling this again replaces the archive with
     * a single new entry.
     */
    private static void zip(Path arquivo, String entrada, String conteudo) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(arquivo.toFile()))) {
            zip.putNextEntry(new ZipEntry(entrada));
            zip.write(conteudo.getBytes());
            zip.closeEntry();
        }
    }

    /**
     * The path is returned so the caller can change the file's modification time.
     */
    private static Path arquivo(Path caminho, String conteudo) throws IOException {
        Files.createDirectories(caminho.getParent());
        return Files.writeString(caminho, conteudo);
    }

    @Test
    void zipComOsArquivosDoDiaEEnvioAoStorage() throws Exception {
        Path zip = pasta.resolve("deploy/Dominios.zip");
        Files.createDirectories(zip.getParent());
        // The existing zip already holds an entry that must still be there after the merge.
        zip(zip, "jasper/antigo.jasper", "antigo");
        arquivo(pasta.resolve("dev/jasper/novo.jasper"), "novo");
        // velho is backdated three days, and the expected entries leave it out; novo, written just
        // now, goes in.
        Files.setLastModifiedTime(arquivo(pasta.resolve("dev/jasper/velho.jasper"), "velho"),
                FileTime.from(Instant.now().minus(3, ChronoUnit.DAYS)));
        arquivo(pasta.resolve("dev/jasper/Dominios.jar"), "intruso");
        arquivo(pasta.resolve("dist/Dominios.jar"), "sistema");

        // A folder key puts the folder's files under that name as a prefix (jasper/...), while a
        // file key gives a single root entry.
        Map<String, String> arquivos = new HashMap<>();
        arquivos.put("jasper", pasta.resolve("dev/jasper").toString());
        arquivos.put("Dominios.jar", pasta.resolve("dist/Dominios.jar").toString());
        DeployAutomation.zipUpdatedFiles(arquivos, zip.toString(), pasta.resolve("deploy/temp").toString());

        Set<String> entradas = new TreeSet<>();
        try (ZipFile lido = new ZipFile(zip.toFile())) {
            lido.stream().forEach(e -> entradas.add(e.getName()));
        }
        // No jasper/Dominios.jar entry appears, so the jar found inside the jasper folder is not
        // added under it.
        assertEquals(new TreeSet<>(Set.of("Dominios.jar", "jasper/antigo.jasper", "jasper/novo.jasper")), entradas);
        // The temporary working folder is removed once the zip is written.
        assertEquals(false, Files.exists(pasta.resolve("deploy/temp")));

        // Port 0 lets the system pick a free port; the port actually bound is read back to build
        // the URL.
        HttpServer servidor = ServidorStorage.iniciar(0, pasta.resolve("storage"));
        System.setProperty("storage.url", "http://localhost:" + servidor.getAddress().getPort());
        try {
            new ControllerStorage().upload(zip.toString(), "DOMINIOS_UPDATE/DEPLOY/Dominios.zip", "application/x-zip-compressed");
            assertArrayEquals(Files.readAllBytes(zip), Files.readAllBytes(pasta.resolve("storage/DOMINIOS_UPDATE/DEPLOY/Dominios.zip")));
            // A destination holding an encoded ".." segment is rejected rather than written
            // outside the storage folder.
            assertThrows(StorageServiceException.class,
                    () -> new ControllerStorage().upload(zip.toString(), "%2E%2E/fora.zip", "application/x-zip-compressed"));
        } finally {
            servidor.stop(0);
            System.clearProperty("storage.url");
        }
        // With the server stopped and the property cleared, an upload fails with the same
        // exception type.
        assertThrows(StorageServiceException.class, () -> new ControllerStorage().upload(zip.toString(), "x.zip", "application/zip"));
    }

    @Test
    void unzipRecusaEntradaQueSaiDaPasta() throws Exception {
        Path zip = pasta.resolve("mau.zip");
        zip(zip, "../fora.txt", "x");
        // Both the exact message and the absence of fora.txt are checked, so nothing is written
        // before the refusal.
        IOException erro = assertThrows(IOException.class, () -> UnzipUtility.unzip(zip.toString(), pasta.resolve("destino").toString()));
        assertEquals("Entrada fora do diretório de destino: ../fora.txt", erro.getMessage());
        assertEquals(false, Files.exists(pasta.resolve("fora.txt")));

        // The archive is rewritten with a nested entry that stays inside the folder; unzip creates
        // the subfolder a.
        zip(zip, "a/b.txt", "conteudo");
        UnzipUtility.unzip(zip.toString(), pasta.resolve("destino").toString());
        assertEquals("conteudo", Files.readString(pasta.resolve("destino/a/b.txt")));
    }
}
