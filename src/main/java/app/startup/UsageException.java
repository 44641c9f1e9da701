package app.startup;

/**
 * A signature could not be hashed.
 */
public class UsageException extends Exception {
    public UsageException(String message, Throwable cause) {
        super(message, cause);
    }
}
