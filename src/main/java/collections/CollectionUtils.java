/*
 * Copies and reshapes collections for callers that work with byte lists.
 */
package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Collection helpers. */
public class CollectionUtils {
    public static byte[] toByteArray(Collection<Byte> bytes) {
        byte[] array = new byte[bytes.size()];
        int i = 0;
        for (Byte b : bytes) {
            // Unboxing throws NullPointerException if the collection holds a null Byte.
            array[i++] = b;
        }
        return array;
    }

    /** All but the last element: the callers' lists end with a checksum byte or an empty token. */
    public static <T> List<T> toList(Iterable<? extends T> items) {
        List<T> list = new ArrayList<>();
        for (T item : items) {
            list.add(item);
        }
        // Example: [a, b, c] gives [a, b], and an empty input stays empty. The result is a subList
        // view of the fresh copy.
        return list.isEmpty() ? list : list.subList(0, list.size() - 1);
    }

    public static <T> T last(List<? extends T> items) {
        // An empty list makes get(-1) throw IndexOutOfBoundsException.
        return items.get(items.size() - 1);
    }

    public static <T> Set<T> toSet(Iterable<? extends T> items) {
        // A LinkedHashSet drops duplicates and keeps the order in which items were first seen.
        Set<T> set = new LinkedHashSet<>();
        for (T item : items) {
            set.add(item);
        }
        return set;
    }
}
