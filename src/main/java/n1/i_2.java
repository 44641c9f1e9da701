/*
 * Short-named delegates to CollectionUtils with the same results and failures.
 */
package n1;

import collections.CollectionUtils;

import java.util.Collection;
import java.util.List;

/** Collection helpers. */
public class i_2 {
    public static byte[] X(Collection<Byte> bytes) {
        return CollectionUtils.toByteArray(bytes);
    }

    public static <T> List<T> S(Iterable<? extends T> items) {
        // Like toList, this drops the last element.
        return CollectionUtils.toList(items);
    }

    public static <T> T U(List<? extends T> items) {
        return CollectionUtils.last(items);
    }
}
