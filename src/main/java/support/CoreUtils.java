package support;

/**
 * Decoder arithmetic.
 */
public class CoreUtils {

    /** a + b + c + d; called as (x, y, 1, ~x | ~y) it gives x | y. */
    public static int mixBits(int a, int b, int c, int d) {
        return a + b + c + d;
    }
}
