// Stand-in for libbox, the proxy core (a native library no registry here serves): one network
// interface as the platform reports it, each address as ip/prefix.
package io.nekohasekai.libbox;

public final class NetworkInterface {
    public String name;
    public int index;
    public int mtu;
    public StringIterator addresses;
}
