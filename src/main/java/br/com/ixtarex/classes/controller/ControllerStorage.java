package br.com.ixtarex.classes.controller;

import br.com.systechbase.domain.errors.StorageServiceException;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Paths;

/**
 * Sends files to the storage server. Its address is the setting "storage.url" (a system
 * property), http://localhost:8090 when it is not set.
 */
public class ControllerStorage {

    /**
     * This is read once per instance, so a property set later applies only to new instances.
     */
    private final String url = System.getProperty("storage.url", "http://localhost:8090");

    /**
     * PUTs the file under remoteName; any answer other than 2xx, or no answer, raises
     * StorageServiceException.
     */
    public void upload(String localFile, String remoteName, String contentType) throws StorageServiceException {
        try {
            // remoteName goes into the URI as given. A name URI.create rejects raises
            // IllegalArgumentException, which is caught below.
            HttpRequest request = HttpRequest.newBuilder(URI.create(url + "/" + remoteName))
                    .header("Content-Type", contentType)
                    .PUT(HttpRequest.BodyPublishers.ofFile(Paths.get(localFile)))
                    .build();
            HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
            // Integer division maps 200 to 299 to 2. Redirects also fail, since the default client
            // does not follow them.
            if (response.statusCode() / 100 != 2) {
                throw new StorageServiceException("Envio de " + remoteName + " recusado (" + response.statusCode() + "): " + response.body());
            }
        } catch (IOException | IllegalArgumentException ex) {
            throw new StorageServiceException("Falha ao enviar " + localFile + ": " + ex.getMessage(), ex);
        } catch (InterruptedException ex) {
            // The interrupt flag is restored before wrapping, so callers still see it.
            Thread.currentThread().interrupt();
            throw new StorageServiceException("Envio interrompido: " + remoteName, ex);
        }
    }
}
