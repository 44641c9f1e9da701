package app.startup;

/**
 * State of ContextTask kind 6: the app's install path against the trusted paths of its settings.
 */
public class ResourceInitializer extends CheckState {
    public ResourceInitializer(app.usage.ContextHolder context) {
        super(context);
    }

    /** Hidden text stays hidden: the bytes are left as they are. */
    public static void decode(byte[] data, byte[] key) {
    }
}
