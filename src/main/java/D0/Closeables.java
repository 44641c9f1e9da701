package D0;

import java.io.Closeable;

import support.CoreUtils;

/**
 * Close helper.
 */
public class Closeables {

    /** Same as {@link CoreUtils#closeFinally(Closeable, Throwable)}. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        CoreUtils.closeFinally(closeable, cause);
    }
}
