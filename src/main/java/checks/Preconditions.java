/*
 * Argument and value guards that throw NullPointerException, or IllegalStateException for an unset
 * property. Most methods delegate to one of two message styles: checkParameter names the
 * parameter, and checkValueNotNull names the expression. The equality helpers wrap Objects.equals.
 */
package checks;

import java.util.Objects;

/** Null and equality checks. */
public class Preconditions {
    /** A parameter that must not be null. */
    public static void checkParameter(Object value, String name) {
        if (value == null) {
            // Example: a null "context" gives "Parameter specified as non-null is null: context".
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void requireNonNull(Object value, String name) {
        checkParameter(value, name);
    }

    public static void checkNotNull(Object value, String name) {
        checkParameter(value, name);
    }

    /** An expression's value that must not be null. */
    public static void checkValueNotNull(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void checkResultNotNull(Object value, String expression) {
        checkValueNotNull(value, expression);
    }

    public static void checkNotNullValue(Object value, String expression) {
        checkValueNotNull(value, expression);
    }

    /**
     * Despite its name, this only checks for null and never compares two values.
     */
    public static void checkEquals(Object value, String expression) {
        checkValueNotNull(value, expression);
    }

    public static void checkElementNotNull(Object value) {
        // Throws NullPointerException without a message, unlike the other guards.
        Objects.requireNonNull(value);
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean isSameThread(Object a, Object b) {
        // Objects.equals returns true when both are null and uses equals otherwise, so no thread
        // identity is checked.
        return Objects.equals(a, b);
    }

    /** A property read before it was set. */
    public static void fail(String propertyName) {
        // This always throws, so callers never get a normal return.
        throw new IllegalStateException("lateinit property " + propertyName + " has not been initialized");
    }
}
