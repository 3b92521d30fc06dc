// Stand-in for libbox, the proxy core (a native library no registry here serves): strings, one at
// a time.
package io.nekohasekai.libbox;

import java.util.Iterator;

public final class StringIterator {
    private final Iterator<String> items;

    public StringIterator(Iterator<String> items) {
        this.items = items;
    }

    public boolean hasNext() {
        return items.hasNext();
    }

    public String next() {
        return items.next();
    }
}
