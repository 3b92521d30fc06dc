/*
 * The platform interface's defaults for a plain (not VPN) service, which ProxyService hands to the
 * box. Only notifications are left to the implementer. What only a VPN service or a shell host
 * could answer is refused, the platform flags are off, and the monitors have nothing to watch.
 */
package io.nekohasekai.sfa.bg;

import io.nekohasekai.libbox.BridgeOptions;
import io.nekohasekai.libbox.BridgeSession;
import io.nekohasekai.libbox.ConnectionOwner;
import io.nekohasekai.libbox.InterfaceUpdateListener;
import io.nekohasekai.libbox.LocalDNSTransport;
import io.nekohasekai.libbox.NeighborUpdateListener;
import io.nekohasekai.libbox.NetworkInterface;
import io.nekohasekai.libbox.NetworkInterfaceIterator;
import io.nekohasekai.libbox.PlatformInterface;
import io.nekohasekai.libbox.PlatformUser;
import io.nekohasekai.libbox.ShellSession;
import io.nekohasekai.libbox.StringIterator;
import io.nekohasekai.libbox.TunOptions;
import io.nekohasekai.libbox.WIFIState;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each method here has a default body, so ProxyService needs to write only what PlatformInterface
 * leaves without one. Defaults that throw UnsupportedOperationException hand that exception to
 * whoever calls them, rather than answering with a value.
 */
public interface PlatformInterfaceWrapper extends PlatformInterface {
    /**
     * Leaves the descriptor untouched, which matches usePlatformAutoDetectInterfaceControl
     * returning false.
     */
    default void autoDetectInterfaceControl(int fd) {
    }

    /**
     * Throws instead of returning quietly, in line with usePlatformShell returning false.
     */
    default void checkPlatformShell() {
        throw new UnsupportedOperationException();
    }

    default void clearDNSCache() {
    }

    /**
     * The default start keeps no reference to the listener, so these defaults never call it back
     * and close has nothing to release.
     */
    default void closeDefaultInterfaceMonitor(InterfaceUpdateListener listener) throws InterruptedException {
    }

    default void closeNeighborMonitor(NeighborUpdateListener listener) {
    }

    /**
     * Throws, which pairs with usePlatformBridge returning false.
     */
    default BridgeSession createBridge(BridgeOptions options) {
        throw new UnsupportedOperationException();
    }

    /**
     * No owner lookup is possible without a VPN service, so the socket's addresses and ports are
     * ignored and the call throws.
     */
    default ConnectionOwner findConnectionOwner(int ipProtocol, String sourceAddress, int sourcePort,
                                                String destinationAddress, int destinationPort) {
        throw new UnsupportedOperationException();
    }

    // The device's interfaces, each address as ip/prefix; the address is rebuilt from its bytes so
    // that an IPv6 address carries no scope suffix.
    default NetworkInterfaceIterator getInterfaces() throws SocketException, UnknownHostException {
        List<NetworkInterface> interfaces = new ArrayList<>();
        // Collections.list copies the enumeration into a list so the for-each loop can walk it;
        // any SocketException from the lookup propagates to the caller.
        for (java.net.NetworkInterface device : Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
            NetworkInterface item = new NetworkInterface();
            item.name = device.getName();
            item.index = device.getIndex();
            // getMTU can throw SocketException, which ends the whole listing rather than skipping
            // this device.
            item.mtu = device.getMTU();
            List<String> addresses = new ArrayList<>();
            for (InterfaceAddress address : device.getInterfaceAddresses()) {
                addresses.add(InetAddress.getByAddress(address.getAddress().getAddress()).getHostAddress()
                        + "/" + address.getNetworkPrefixLength());
            }
            // The list is built in full before it is wrapped, so the iterator covers every address
            // of this device.
            item.addresses = new StringIterator(addresses.iterator());
            interfaces.add(item);
        }
        // There is one entry per device, in the platform's enumeration order. A device with no
        // addresses still appears, with an empty address iterator.
        return new NetworkInterfaceIterator(interfaces.iterator());
    }

    default boolean includeAllNetworks() {
        return false;
    }

    default LocalDNSTransport localDNSTransport() {
        return null;
    }

    default String lookupSFTPServer() {
        return null;
    }

    default PlatformUser lookupUser(String username) {
        throw new UnsupportedOperationException();
    }

    default ShellSession openShellSession(PlatformUser user, String command, StringIterator environment,
                                          String terminal, int width, int height) {
        throw new UnsupportedOperationException();
    }

    /**
     * ProxyServiceTest relies on this throwing, since a plain service has no TUN descriptor to
     * return.
     */
    default int openTun(TunOptions options) {
        throw new UnsupportedOperationException();
    }

    default String readSystemSSHHostKey() {
        return null;
    }

    /**
     * With no Wi-Fi state to read, this answers null.
     */
    default WIFIState readWIFIState() {
        return null;
    }

    default void registerMyInterface(String name) {
    }

    default void startDefaultInterfaceMonitor(InterfaceUpdateListener listener) throws InterruptedException {
    }

    default void startNeighborMonitor(NeighborUpdateListener listener) {
    }

    default String tailscaleHostname() {
        return null;
    }

    /**
     * Like the other use and include flags below, this is false, so the box is told no platform
     * feature is on.
     */
    default boolean underNetworkExtension() {
        return false;
    }

    default boolean usePlatformAutoDetectInterfaceControl() {
        return false;
    }

    default boolean usePlatformBridge() {
        return false;
    }

    default boolean usePlatformShell() {
        return false;
    }
}
