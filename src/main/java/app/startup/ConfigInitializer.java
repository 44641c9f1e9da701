package app.startup;

/**
 * State of ContextTask kind 3: a secure setting (developer options) switched on.
 */
public class ConfigInitializer extends CheckState {
    public ConfigInitializer(app.usage.ContextHolder context) {
        super(context);
    }

    /** Hidden text stays hidden: the bytes are left as they are. */
    public static void decode(byte[] data, byte[] key) {
    }
}
