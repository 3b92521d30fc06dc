/*
 * Exercises ProxyService through BoxService and the platform defaults. Starting reads the config
 * from MMKV and runs a Box with the service as its platform, and a missing or empty config makes
 * the service stop itself. Notifications are posted and cancelled by identifier. The interface
 * listing and openTun come from PlatformInterfaceWrapper's defaults. Box.running is read as the
 * box currently running, and null when none is.
 */
package io.nekohasekai.sfa.bg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.mmkv.MMKV;

import io.nekohasekai.libbox.Box;
import io.nekohasekai.libbox.NetworkInterface;
import io.nekohasekai.libbox.NetworkInterfaceIterator;
import io.nekohasekai.libbox.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ProxyServiceTest {
    private static final String CONFIG = "{\"log\":{\"level\":\"info\"}}";

    private static ServiceController<ProxyService> start() {
        // This is create followed by startCommand with flags 0 and start id 1, as the system
        // starts a service.
        return Robolectric.buildService(ProxyService.class).create().startCommand(0, 1);
    }

    @Test
    public void startRunsTheStoredConfigUntilDestroyed() {
        MMKV.defaultMMKV().encode("config", CONFIG);
        ServiceController<ProxyService> controller = start();
        ProxyService service = controller.get();
        assertEquals(CONFIG, Box.running.config);
        // The service itself is the platform handed to the box.
        assertSame(service, Box.running.platform);
        // A second start while a box runs builds no new box and still answers START_NOT_STICKY.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 2));
        IBinder binder = service.onBind(new Intent());
        assertNotNull(binder);
        // Every bind returns the same binder.
        assertSame(binder, service.onBind(new Intent()));
        controller.destroy();
        assertNull(Box.running);
    }

    @Test
    public void withoutConfigTheServiceStopsItself() {
        // A missing config and an empty config both stop the service before any Box is made.
        ServiceController<ProxyService> controller = start();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertNull(Box.running);
        MMKV.defaultMMKV().encode("config", "");
        assertTrue(shadowOf(start().get()).isStoppedBySelf());
        assertNull(Box.running);
    }

    @Test
    public void boxNotificationsAreShownAndCancelledByIdentifier() {
        ProxyService service = Robolectric.setupService(ProxyService.class);
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        ShadowNotificationManager shadow = shadowOf(manager);
        Notification notification = new Notification();
        notification.identifier = "update";
        notification.title = "Rule set updated";
        notification.body = "geoip-cn";
        // As the first identifier sent, "update" gets id 1 from the map's size.
        service.sendNotification(notification);
        android.app.Notification shown = shadow.getAllNotifications().get(0);
        assertEquals("Rule set updated", shown.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("geoip-cn", shown.extras.getString(android.app.Notification.EXTRA_TEXT));
        // The stored id is used, so the fallback 99 is ignored and the notification goes away.
        service.cancelNotification("update", 99);
        assertEquals(0, shadow.size());

        // "other" was never sent through the service, so no id is stored and the fallback 7 is
        // what cancels it.
        manager.notify("other", 7, shown);
        service.cancelNotification("other", 7);
        assertEquals(0, shadow.size());
    }

    @Test
    public void platformDefaultsListInterfacesAndRefuseTun() throws Exception {
        ProxyService service = Robolectric.setupService(ProxyService.class);
        NetworkInterfaceIterator interfaces = service.getInterfaces();
        NetworkInterface item = interfaces.next();
        // Loopback is found by name, since the other interfaces differ from host to host.
        while (!item.name.equals("lo")) {
            item = interfaces.next();
        }
        // The first loopback address must be ip/prefix, with 8 for IPv4 or 128 for IPv6, and the
        // pattern admits no % scope suffix.
        assertTrue(item.addresses.next().matches("[0-9a-f.:]+/(8|128)"));
        // openTun keeps the default, which throws on a plain service.
        assertThrows(UnsupportedOperationException.class, () -> service.openTun(null));
    }
}
