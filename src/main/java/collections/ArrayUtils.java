/*
 * Small array helpers over java.util.Arrays.
 */
package collections;

import java.util.Arrays;
import java.util.List;

/** Array helpers. */
public class ArrayUtils {
    /** One byte of the array. */
    public static byte pickByte(byte[] bytes) {
        // Returns the first element, so an empty array throws ArrayIndexOutOfBoundsException.
        return bytes[0];
    }

    public static byte toByte(byte[] bytes) {
        return pickByte(bytes);
    }

    public static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }

    public static <T> boolean contains(T[] array, T element) {
        // Uses equals, and a null element matches a null entry.
        return Arrays.asList(array).contains(element);
    }
}
