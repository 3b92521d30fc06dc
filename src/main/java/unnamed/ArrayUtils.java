/*
 * Helpers over arrays: the set of the items, and whether an item is among them.
 */
package unnamed;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static <T> Set<T> toSet(T[] items) {
        return new LinkedHashSet<>(Arrays.asList(items));
    }

    public static <T> boolean contains(T[] items, T item) {
        return Arrays.asList(items).contains(item);
    }
}
