package app.startup;

/**
 * Index arithmetic of the obfuscated string decoder StorageCheck.decodeMasked.
 */
public class IndexMix {

    /** b + 4a; keeps the low two bits of b. */
    public static int spread(int a, int b) {
        return b + a * 4;
    }

    /** a - b; called as (n & 2 | spread(m, n), m * 3) it gives n + m. */
    public static int locate(int a, int b) {
        return a - b;
    }
}
