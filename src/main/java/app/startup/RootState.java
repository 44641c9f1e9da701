package app.startup;

import java.util.Arrays;
import java.util.List;

/**
 * State of EnvironmentCheck kind 3: an app running inside a cloning or virtual-space app, or under a root hider.
 */
public class RootState extends CheckState {
    /** Parts of the data paths of cloning and virtual-space apps (lower case). */
    public static List<String> suspiciousPaths = Arrays.asList(
            "/virtual/", "com.lbe.parallel", "com.excelliance.dualaid", "io.va.exposed", "com.parallel.space",
            "com.bly.dkplat");

    /** The native answers that stand for a hook, an error and an empty answer. */
    public byte[] sigA = HOOK_MARKER;
    public byte[] sigB = ERROR_MARKER;
    public byte[] sigC = EMPTY_MARKER;

    public RootState(app.usage.ContextHolder context) {
        super(context);
    }

    /** Hidden text stays hidden: the bytes are left as they are. */
    public static void transformBytes(byte[] data, byte[] key) {
    }

    public void report(String name, String value) {
        record(name, value);
    }
}
