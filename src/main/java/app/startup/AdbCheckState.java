package app.startup;

/**
 * State of ContextTask kind 2: a secure setting (USB debugging) switched on.
 */
public class AdbCheckState extends CheckState {
    public AdbCheckState(app.usage.ContextHolder context) {
        super(context);
    }

    /** Hidden text stays hidden: the bytes are left as they are. */
    public static void decode(byte[] data, byte[] key) {
    }
}
