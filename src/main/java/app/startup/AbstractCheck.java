package app.startup;

/**
 * Base of the states of the key-event checks.
 */
public abstract class AbstractCheck extends CheckState {
    public AbstractCheck(app.usage.ContextHolder holder) {
        super(holder);
    }

    /** Records a detection. */
    public void store(String tag, String message) {
        record(tag, message);
    }
}
