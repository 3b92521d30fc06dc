// Stand-in for libbox, the proxy core (a native library no registry here serves): the calls the
// box makes on its host platform.
package io.nekohasekai.libbox;

import java.net.SocketException;
import java.net.UnknownHostException;

public interface PlatformInterface {
    void sendNotification(Notification notification);

    void cancelNotification(String identifier, int fallbackNotificationId);

    void autoDetectInterfaceControl(int fd);

    void checkPlatformShell();

    void clearDNSCache();

    void closeDefaultInterfaceMonitor(InterfaceUpdateListener listener) throws InterruptedException;

    void closeNeighborMonitor(NeighborUpdateListener listener);

    BridgeSession createBridge(BridgeOptions options);

    ConnectionOwner findConnectionOwner(int ipProtocol, String sourceAddress, int sourcePort,
                                        String destinationAddress, int destinationPort);

    NetworkInterfaceIterator getInterfaces() throws SocketException, UnknownHostException;

    boolean includeAllNetworks();

    LocalDNSTransport localDNSTransport();

    String lookupSFTPServer();

    PlatformUser lookupUser(String username);

    ShellSession openShellSession(PlatformUser user, String command, StringIterator environment,
                                  String terminal, int width, int height);

    int openTun(TunOptions options);

    String readSystemSSHHostKey();

    WIFIState readWIFIState();

    void registerMyInterface(String name);

    void startDefaultInterfaceMonitor(InterfaceUpdateListener listener) throws InterruptedException;

    void startNeighborMonitor(NeighborUpdateListener listener);

    String tailscaleHostname();

    boolean underNetworkExtension();

    boolean usePlatformAutoDetectInterfaceControl();

    boolean usePlatformBridge();

    boolean usePlatformShell();
}
