package arith;

/**
 * Arithmetic helpers of the obfuscated string decoders of StorageCheck.
 */
public class BitMix {

    /** a + b + c - d; with the decoders' arguments this is an OR (b | c). */
    public static int blend(int a, int b, int c, int d) {
        return a + b + c - d;
    }

    /** 2a - b - c; called as (x | k, x, k) it gives x ^ k. */
    public static int select(int a, int b, int c) {
        return a * 2 - b - c;
    }
}
