package app.support;

/** The playback handler, and arithmetic of the decoders. */
public class PluginUtils {
    /** The running PlaybackManager's listener (set by PlaybackManager.start), or null. */
    public static listener.PlaybackListener handler;

    /** c + d - a * b; called as (t, 2, t | n, n ^ t ^ (t | n)) it gives n - t. */
    public static int combineIndex(int a, int b, int c, int d) {
        return c + d - a * b;
    }

    /** a + b + c + d; called as (x, y, 1, ~x | ~y) it gives x | y. */
    public static int sumOfFour(int a, int b, int c, int d) {
        return a + b + c + d;
    }
}
