package bitops;

/**
 * Arithmetic helpers of the obfuscated string decoder StorageCheck.decodeXor.
 */
public class WordMix {

    /** a + b + c + d; called as (x, y, 1, ~x | ~y) it gives x | y. */
    public static int merge(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    /** The length of the tail that does not fill a whole 4-byte word. */
    public static int alignment(int length) {
        return length % 4;
    }
}
