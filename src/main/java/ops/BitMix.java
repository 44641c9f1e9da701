package ops;

/**
 * Arithmetic helpers of the obfuscated string decoders (JsonPayload, StartupInitializer).
 */
public class BitMix {

    /** a + b + c - d; with the decoders' arguments this is an OR (b | c). */
    public static int combine(int a, int b, int c, int d) {
        return a + b + c - d;
    }

    /** a * b + c + 1; called as (t, 3, ~t * 2) it gives t - 1. */
    public static int reduce(int a, int b, int c) {
        return a * b + c + 1;
    }
}
