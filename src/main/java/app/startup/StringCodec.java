package app.startup;

/**
 * Encodes the inputs of the native calls; also holds a string decoder.
 */
public class StringCodec {
    /** Hidden text stays hidden: the bytes are left as they are. */
    public static void unmask(byte[] data, byte[] key) {
    }

    /** The values masked with the two keys as the native side expects them: see {@link CheckState#encodeStrings}. */
    public static byte[] encode(String[] values, byte b1, byte b2) {
        return CheckState.encodeStrings(values, b1, b2);
    }
}
