package support;

import java.io.Closeable;

/**
 * Decoder arithmetic and a close helper.
 */
public class CoreUtils {

    /** a + b + c + d; called as (x, y, 1, ~x | ~y) it gives x | y. */
    public static int mixBits(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    /**
     * Closes {@code closeable} after its block ended; a failure to close is added to {@code cause}
     * as suppressed, or propagates when there is no cause.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeError) {
            if (cause == null) {
                CoreUtils.<RuntimeException>rethrow(closeError);
            }
            cause.addSuppressed(closeError);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable failure) throws T {
        throw (T) failure;
    }
}
