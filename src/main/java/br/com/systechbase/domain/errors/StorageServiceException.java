package br.com.systechbase.domain.errors;

/**
 * The storage server refused an upload, or could not be reached.
 */
public class StorageServiceException extends Exception {

    public StorageServiceException(String mensagem) {
        super(mensagem);
    }

    /**
     * Keeps the underlying failure as the cause, for when the server cannot be reached.
     */
    public StorageServiceException(String mensagem, Throwable causa) {
        super(mensagem, causa);
    }
}
