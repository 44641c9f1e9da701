/*
 * Short-named null and equality guards, most of which delegate to Preconditions.
 */
package y1;

import java.util.Objects;

/** Null and equality checks. */
public class g_2 {
    public static boolean a(Object x, Object y) {
        // Returns true when both are null.
        return Objects.equals(x, y);
    }

    public static void c(Object value, String message) {
        // Unlike d and e, this throws with the message exactly as given, with no text added.
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    public static void d(Object value, String expression) {
        checks.Preconditions.checkValueNotNull(value, expression);
    }

    public static void e(Object value, String paramName) {
        checks.Preconditions.checkParameter(value, paramName);
    }

    public static void g(String propertyName) {
        // Always throws IllegalStateException.
        checks.Preconditions.fail(propertyName);
    }
}
