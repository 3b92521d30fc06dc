/*
 * Runs the box for ProxyService: onStartCommand starts one with the config the Dart side stored in
 * MMKV, onDestroy closes it, and the box's notifications are shown and cancelled here. The
 * constructor only keeps its arguments, since it runs before the service has a context.
 */
package io.nekohasekai.sfa.bg;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.tencent.mmkv.MMKV;

import io.nekohasekai.libbox.Box;
import io.nekohasekai.libbox.Notification;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BoxService {
    private static final String CONFIG_KEY = "config";
    private static final String NOTIFICATION_CHANNEL_ID = "box";

    private final Service service;
    private final PlatformInterfaceWrapper platformInterface;
    private final Binder binder = new Binder();
    // The id each identifier was posted under, so that cancelling finds the same notification.
    private final Map<String, Integer> notificationIds = new ConcurrentHashMap<>();
    private Box box;

    public BoxService(Service service, PlatformInterfaceWrapper platformInterface) {
        this.service = service;
        this.platformInterface = platformInterface;
    }

    public IBinder onBind() {
        return binder;
    }

    public int onStartCommand() {
        if (box == null) {
            String config = MMKV.defaultMMKV().decodeString(CONFIG_KEY);
            if (config == null || config.isEmpty()) {
                service.stopSelf();
            } else {
                box = new Box(config, platformInterface);
                box.start();
            }
        }
        return Service.START_NOT_STICKY;
    }

    public void onDestroy() {
        if (box != null) {
            box.close();
            box = null;
        }
    }

    public void sendNotification(Notification notification) {
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        android.app.Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that exists already changes nothing.
            manager.createNotificationChannel(new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID, "Proxy", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new android.app.Notification.Builder(service, NOTIFICATION_CHANNEL_ID);
        } else {
            builder = new android.app.Notification.Builder(service);
        }
        int id = notificationIds.computeIfAbsent(notification.identifier, identifier -> notificationIds.size() + 1);
        manager.notify(notification.identifier, id, builder
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(notification.title)
                .setContentText(notification.body)
                .build());
    }

    public void cancelNotification(String identifier, int fallbackNotificationId) {
        Integer id = notificationIds.remove(identifier);
        service.getSystemService(NotificationManager.class)
                .cancel(identifier, id != null ? id : fallbackNotificationId);
    }
}
