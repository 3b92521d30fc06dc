/*
 * The initial capacity of a list mapped from an Iterable.
 */
package unnamed;

import java.util.Collection;

public final class Lists {
    private Lists() {
    }

    // A Collection's size, else a default of 10.
    public static int capacityFor(Iterable<?> items) {
        return items instanceof Collection ? ((Collection<?>) items).size() : 10;
    }
}
