// Stand-in for libbox, the proxy core (a native library no registry here serves): the platform's
// network interfaces, one at a time.
package io.nekohasekai.libbox;

import java.util.Iterator;

public final class NetworkInterfaceIterator {
    private final Iterator<NetworkInterface> items;

    public NetworkInterfaceIterator(Iterator<NetworkInterface> items) {
        this.items = items;
    }

    public boolean hasNext() {
        return items.hasNext();
    }

    public NetworkInterface next() {
        return items.next();
    }
}
