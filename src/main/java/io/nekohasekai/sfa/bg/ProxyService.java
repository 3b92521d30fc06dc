/*
 * Android Service that owns one BoxService and forwards its lifecycle callbacks to it. onBind
 * returns the binder BoxService supplies, and onStartCommand returns BoxService's result without
 * using the intent, flags or startId. The class also serves as the platform interface:
 * notification requests go to BoxService, while every other platform call is answered by the
 * PlatformInterfaceWrapper default method of the same name. The field initializer creates the
 * BoxService, so it exists before any callback arrives.
 */
package io.nekohasekai.sfa.bg;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import io.nekohasekai.libbox.BridgeOptions;
import io.nekohasekai.libbox.BridgeSession;
import io.nekohasekai.libbox.ConnectionOwner;
import io.nekohasekai.libbox.InterfaceUpdateListener;
import io.nekohasekai.libbox.LocalDNSTransport;
import io.nekohasekai.libbox.NeighborUpdateListener;
import io.nekohasekai.libbox.NetworkInterfaceIterator;
import io.nekohasekai.libbox.Notification;
import io.nekohasekai.libbox.PlatformUser;
import io.nekohasekai.libbox.ShellSession;
import io.nekohasekai.libbox.StringIterator;
import io.nekohasekai.libbox.TunOptions;
import io.nekohasekai.libbox.WIFIState;

import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * Proxy service that hosts a BoxService and acts as its platform interface.
 */
@SuppressWarnings({"checkstyle:MissingJavadocType", "checkstyle:MissingJavadocMethod"})
public final class ProxyService extends Service implements PlatformInterfaceWrapper {

    // Both constructor arguments are this instance, which is at once a Service and a
    // PlatformInterfaceWrapper.
    private final BoxService boxService = new BoxService(this, this);

    @Override
    public final IBinder onBind(Intent intent) {
        return boxService.onBind();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The returned value is the restart mode Android applies if the process is killed, so
        // BoxService decides it, not this class.
        return boxService.onStartCommand();
    }

    @Override
    public final void onDestroy() {
        boxService.onDestroy();
    }

    @Override
    public final void sendNotification(Notification notification) {
        // Showing and cancelling notifications are the only platform calls routed to BoxService
        // rather than to the interface defaults.
        boxService.sendNotification(notification);
    }

    @Override
    public final void cancelNotification(String identifier, int fallbackNotificationId) {
        boxService.cancelNotification(identifier, fallbackNotificationId);
    }

    // From here on, each override only calls the PlatformInterfaceWrapper default with the same
    // arguments, so changing any of these behaviors means editing that interface or replacing the
    // body here.
    @Override
    public void autoDetectInterfaceControl(int fd) {
        PlatformInterfaceWrapper.super.autoDetectInterfaceControl(fd);
    }

    @Override
    public void checkPlatformShell() {
        PlatformInterfaceWrapper.super.checkPlatformShell();
    }

    @Override
    public void clearDNSCache() {
        PlatformInterfaceWrapper.super.clearDNSCache();
    }

    @Override
    public void closeDefaultInterfaceMonitor(InterfaceUpdateListener listener) throws InterruptedException {
        // InterruptedException from the default reaches the caller unchanged;
        // startDefaultInterfaceMonitor below declares the same.
        PlatformInterfaceWrapper.super.closeDefaultInterfaceMonitor(listener);
    }

    @Override
    public void closeNeighborMonitor(NeighborUpdateListener listener) {
        PlatformInterfaceWrapper.super.closeNeighborMonitor(listener);
    }

    @Override
    public BridgeSession createBridge(BridgeOptions options) {
        return PlatformInterfaceWrapper.super.createBridge(options);
    }

    @Override
    public ConnectionOwner findConnectionOwner(int ipProtocol, String sourceAddress, int sourcePort,
                                               String destinationAddress, int destinationPort) {
        // Arguments keep their order: protocol, source address and port, then destination address
        // and port.
        return PlatformInterfaceWrapper.super.findConnectionOwner(ipProtocol, sourceAddress, sourcePort,
                destinationAddress, destinationPort);
    }

    @Override
    public NetworkInterfaceIterator getInterfaces() throws SocketException, UnknownHostException {
        // SocketException and UnknownHostException from the default are not caught here and reach
        // the caller.
        return PlatformInterfaceWrapper.super.getInterfaces();
    }

    @Override
    public boolean includeAllNetworks() {
        return PlatformInterfaceWrapper.super.includeAllNetworks();
    }

    @Override
    public LocalDNSTransport localDNSTransport() {
        return PlatformInterfaceWrapper.super.localDNSTransport();
    }

    @Override
    public String lookupSFTPServer() {
        return PlatformInterfaceWrapper.super.lookupSFTPServer();
    }

    @Override
    public PlatformUser lookupUser(String username) {
        return PlatformInterfaceWrapper.super.lookupUser(username);
    }

    @Override
    public ShellSession openShellSession(PlatformUser user, String command, StringIterator environment,
                                         String terminal, int width, int height) {
        return PlatformInterfaceWrapper.super.openShellSession(user, command, environment, terminal, width, height);
    }

    @Override
    public int openTun(TunOptions options) {
        return PlatformInterfaceWrapper.super.openTun(options);
    }

    @Override
    public String readSystemSSHHostKey() {
        return PlatformInterfaceWrapper.super.readSystemSSHHostKey();
    }

    @Override
    public WIFIState readWIFIState() {
        return PlatformInterfaceWrapper.super.readWIFIState();
    }

    @Override
    public void registerMyInterface(String name) {
        PlatformInterfaceWrapper.super.registerMyInterface(name);
    }

    @Override
    public void startDefaultInterfaceMonitor(InterfaceUpdateListener listener) throws InterruptedException {
        // Pairs with closeDefaultInterfaceMonitor above, which also delegates to the interface
        // default.
        PlatformInterfaceWrapper.super.startDefaultInterfaceMonitor(listener);
    }

    @Override
    public void startNeighborMonitor(NeighborUpdateListener listener) {
        // Pairs with closeNeighborMonitor above; both pass the listener through unchanged.
        PlatformInterfaceWrapper.super.startNeighborMonitor(listener);
    }

    @Override
    public String tailscaleHostname() {
        return PlatformInterfaceWrapper.super.tailscaleHostname();
    }

    @Override
    public boolean underNetworkExtension() {
        return PlatformInterfaceWrapper.super.underNetworkExtension();
    }

    @Override
    public boolean usePlatformAutoDetectInterfaceControl() {
        return PlatformInterfaceWrapper.super.usePlatformAutoDetectInterfaceControl();
    }

    @Override
    public boolean usePlatformBridge() {
        return PlatformInterfaceWrapper.super.usePlatformBridge();
    }

    @Override
    public boolean usePlatformShell() {
        return PlatformInterfaceWrapper.super.usePlatformShell();
    }
}
