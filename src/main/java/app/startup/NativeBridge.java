package app.startup;

/**
 * State of the reflective hook probe (KeyEventTask kind 2).
 */
public class NativeBridge extends AbstractCheck {
    public NativeBridge(app.usage.ContextHolder holder) {
        super(holder);
    }

    /** Hidden text stays hidden: the bytes are left as they are. */
    public static void decode(byte[] data, byte[] key) {
    }
}
