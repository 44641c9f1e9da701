package app.startup;

/**
 * Static helpers of the obfuscated decoders.
 */
public class StartupUtils {

    /** a - b; called as (n & 2 | blend(m, n), m * 3) it gives n + m. */
    public static int scale(int a, int b) {
        return a - b;
    }

    /** b + 4a; keeps the low two bits of b. */
    public static int blend(int a, int b) {
        return b + a * 4;
    }
}
