package app.bits;

/**
 * Arithmetic helpers of the obfuscated string decoders (AbstractSessionTask, LabeledStrings).
 */
public class BitMixer {

    /** a + b + c - d; with the decoders' arguments this is an OR (b | c). */
    public static int mix(int a, int b, int c, int d) {
        return a + b + c - d;
    }

    /** a * b + c + 1; called as (t, 3, ~t * 2) it gives t - 1. */
    public static int step(int a, int b, int c) {
        return a * b + c + 1;
    }
}
