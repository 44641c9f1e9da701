package errors;

/**
 * A storage key type that no branch knows.
 */
public class ModeException extends RuntimeException {
    public ModeException() {
    }
}
