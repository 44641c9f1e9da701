/*
 * J delegates to pickByte, so it returns the first byte and fails on an empty array.
 */
package n1;

/** Array helpers. */
public class g_2 {
    public static byte J(byte[] bytes) {
        return collections.ArrayUtils.pickByte(bytes);
    }
}
