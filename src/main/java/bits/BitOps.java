package bits;

/**
 * Arithmetic helper of the obfuscated string decoder ActionReceiver.decrypt.
 */
public class BitOps {

    /** a + b + c - d; with the decoder's arguments this is an OR (b | c). */
    public static int combine(int a, int b, int c, int d) {
        return a + b + c - d;
    }
}
