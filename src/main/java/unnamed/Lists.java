/*
 * Decompiled Kotlin helper: the initial capacity of a list mapped from an Iterable.
 */
package unnamed;

import java.util.Collection;

public final class Lists {
    private Lists() {
    }

    // A Collection's size, else Kotlin's default of 10.
    public static int capacityFor(Iterable<?> items) {
        return items instanceof Collection ? ((Collection<?>) items).size() : 10;
    }
}
