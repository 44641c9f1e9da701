package app.startup;

/**
 * State of ContextTask kind 1: a debugger attached, a debuggable app or a tracer of the process.
 */
public class SuBinaryDetector extends CheckState {
    public SuBinaryDetector(app.usage.ContextHolder context) {
        super(context);
    }

    /** Hidden text stays hidden: the bytes are left as they are. */
    public static void decode(byte[] data, byte[] key) {
    }

    /** Records that what name stands for was detected. */
    public void recordDetection(String name) {
        record(name, Boolean.TRUE.toString());
    }
}
