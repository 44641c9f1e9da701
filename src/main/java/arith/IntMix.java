package arith;

/**
 * Arithmetic helpers of the obfuscated string decoders (JsonPayload, StartupInitializer).
 */
public class IntMix {

    /** c + d - a * b; called as (t, 2, t | n, n ^ t ^ (t | n)) it gives n - t. */
    public static int merge(int a, int b, int c, int d) {
        return c + d - a * b;
    }

    /** a + b + c + d; called as (x, y, 1, ~x | ~y) it gives x | y. */
    public static int combine(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    /** The length of the tail that does not fill a whole 4-byte word. */
    public static int reduce(int length) {
        return length % 4;
    }
}
