package br.com.systechbase.storage;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * STAND-IN for the storage server that ControllerStorage uploads to: a small HTTP server on this
 * machine that stores each PUT body in a folder, under the request's path. It refuses (403) a path
 * that climbs out of the folder and (405) any other method.
 * Usage: ServidorStorage [port, 8090] [folder, storage]
 */
public class ServidorStorage {

    public static HttpServer iniciar(int porta, Path pasta) throws IOException {
        Path base = pasta.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        server.createContext("/", exchange -> {
            Path destino = base.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            int status;
            if (!"PUT".equals(exchange.getRequestMethod())) {
                status = 405;
            } else if (!destino.startsWith(base) || destino.equals(base)) {
                status = 403;
            } else {
                Files.createDirectories(destino.getParent());
                try (InputStream corpo = exchange.getRequestBody()) {
                    Files.copy(corpo, destino, StandardCopyOption.REPLACE_EXISTING);
                }
                status = 201;
            }
            byte[] resposta = (status == 201 ? "Gravado: " + base.relativize(destino) : "Recusado").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, resposta.length);
            exchange.getResponseBody().write(resposta);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Path pasta = Paths.get(args.length > 1 ? args[1] : "storage");
        iniciar(porta, pasta);
        System.out.println("Servidor de arquivos em http://localhost:" + porta + " gravando em " + pasta.toAbsolutePath());
    }
}
