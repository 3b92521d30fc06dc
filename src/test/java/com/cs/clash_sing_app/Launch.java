/*
 * The start: runs the app under Robolectric from its manifest as a user would, playing the host
 * and the Dart side, and prints what Dart receives and whether a box runs. Links come as
 * -Dlink=LINK[,LINK...]: mvn -B -q test -Dtest=Launch -Dlink=...
 */
package com.cs.clash_sing_app;

import static com.cs.clash_sing_app.DartSide.APPS_CHANNEL;
import static com.cs.clash_sing_app.DartSide.IMPORT_LINK_CHANNEL;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mmkv.MMKV;

import io.nekohasekai.libbox.Box;
import io.nekohasekai.sfa.bg.ProxyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void run() throws Exception {
        // The application has logged already; what follows goes straight to stdout.
        ShadowLog.getLogs().forEach(log -> System.out.println(log.tag + ": " + log.msg));
        ShadowLog.stream = System.out;
        DartSide.installApp("org.sample.browser", 0, Manifest.permission.INTERNET);
        DartSide.addLauncherActivity("org.sample.browser", "Sample Browser");
        DartSide.installApp("org.sample.camera", 0, Manifest.permission.CAMERA);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        DartSide dart = new DartSide(main.get());
        for (String link : System.getProperty("link", "").split(",")) {
            if (!link.isEmpty()) {
                open(main, link);
            }
        }
        System.out.println("getPendingImportLinks: " + dart.call(IMPORT_LINK_CHANNEL, "getPendingImportLinks"));
        open(main, "sing-box://import-remote-profile?url=https%3A%2F%2Fexample.org%2Fb.json");
        System.out.println("received: " + dart.received);
        System.out.println("getInternetApps: " + dart.call(APPS_CHANNEL, "getInternetApps"));
        System.out.println("getLauncherApps: " + dart.call(APPS_CHANNEL, "getLauncherApps"));

        MMKV.defaultMMKV().encode("config", "{\"log\":{\"level\":\"info\"},\"outbounds\":[{\"type\":\"direct\"}]}");
        ServiceController<ProxyService> proxy = Robolectric.buildService(ProxyService.class).create().startCommand(0, 1);
        System.out.println("box running: " + (Box.running != null ? Box.running.config : "no"));
        proxy.destroy();
        System.out.println("box running after stop: " + (Box.running != null ? "yes" : "no"));
    }

    // Opens the link as the system would: in ImportLinkActivity, whose relay reaches the running
    // MainActivity through onNewIntent.
    private static void open(ActivityController<MainActivity> main, String link) {
        ImportLinkActivity trampoline = Robolectric.buildActivity(ImportLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        Intent relay = shadowOf(trampoline).getNextStartedActivity();
        if (relay != null) {
            main.newIntent(relay);
        }
    }
}
