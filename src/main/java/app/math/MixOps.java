package app.math;

/**
 * Arithmetic helper of the obfuscated string decoder SignatureVerifier.decodeSecret.
 */
public class MixOps {

    /** a + b + c - d; with the decoder's arguments this is an OR (b | c). */
    public static int mix(int a, int b, int c, int d) {
        return a + b + c - d;
    }
}
