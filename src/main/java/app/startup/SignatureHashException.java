package app.startup;

/**
 * The hash of a signing certificate could not be computed.
 */
public class SignatureHashException extends Exception {
    public SignatureHashException(String message, Throwable cause) {
        super(message, cause);
    }
}
