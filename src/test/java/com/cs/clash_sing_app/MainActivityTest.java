/*
 * Drives MainActivity through Robolectric with DartSide in place of Flutter. Links that arrive at
 * launch or through onNewIntent wait in pendingImportLinks until Dart calls getPendingImportLinks;
 * later links are pushed as importLink calls. Each channel answers only its own methods. The app
 * lists are built off the main thread and posted back, so they are read through DartSide.call;
 * each app appears as a map in the order appName, packageName, firstInstallTime, isSystemApp.
 */
package com.cs.clash_sing_app;

import static com.cs.clash_sing_app.DartSide.APPS_CHANNEL;
import static com.cs.clash_sing_app.DartSide.IMPORT_LINK_CHANNEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String LINK = "clash://install-config?url=https%3A%2F%2Fexample.org%2Fa.yaml";

    private static ActivityController<MainActivity> launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static Intent withLink(String link) {
        return new Intent(Intent.ACTION_MAIN).putExtra(MainActivity.EXTRA_IMPORT_LINK, link);
    }

    @Test
    public void launchLinkWaitsUntilDartAsks() throws Exception {
        // The launch extra is queued. The first ask drains it, so the second ask gets an empty
        // list.
        DartSide dart = new DartSide(launch(withLink(LINK)).get());
        assertEquals(List.of(LINK), dart.call(IMPORT_LINK_CHANNEL, "getPendingImportLinks"));
        assertEquals(List.of(), dart.call(IMPORT_LINK_CHANNEL, "getPendingImportLinks"));
    }

    @Test
    public void queueSurvivesRecreationOnceAndTakesNothingFromHistory() {
        ActivityController<MainActivity> controller = launch(withLink(LINK));
        // After recreation the link is there once, not twice from both the saved queue and the
        // intent.
        controller.recreate();
        assertEquals(List.of(LINK), controller.get().pendingImportLinks);
        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY marks an intent replayed from recents, whose link
        // was taken before, so nothing queues.
        Intent fromHistory = withLink(LINK).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        assertTrue(launch(fromHistory).get().pendingImportLinks.isEmpty());
    }

    @Test
    public void newIntentLinkIsQueuedUntilDartAsksThenSentAtOnce() throws Exception {
        ActivityController<MainActivity> controller = launch(new Intent(Intent.ACTION_MAIN));
        DartSide dart = new DartSide(controller.get());
        // The first link arrives before Dart has asked, so it waits in the queue.
        controller.newIntent(withLink("sing-box://first"));
        assertEquals(List.of("sing-box://first"), dart.call(IMPORT_LINK_CHANNEL, "getPendingImportLinks"));
        // Dart has asked by now, so the second link goes straight to Dart as importLink and never
        // enters the queue.
        controller.newIntent(withLink("sing-box://second"));
        assertEquals(List.of("importLink: sing-box://second"), dart.received);
        assertTrue(controller.get().pendingImportLinks.isEmpty());
    }

    @Test
    public void otherMethodsAreNotImplemented() throws Exception {
        DartSide dart = new DartSide(launch(new Intent(Intent.ACTION_MAIN)).get());
        // Each method name is sent on the other channel, so the dispatcher's channel number rules
        // it out.
        assertEquals("notImplemented", dart.call(IMPORT_LINK_CHANNEL, "getInternetApps"));
        assertEquals("notImplemented", dart.call(APPS_CHANNEL, "getPendingImportLinks"));
    }

    @Test
    public void internetAppsKeepThoseAskingForInternetOrNothing() throws Exception {
        // The browser asks for INTERNET among others and is kept. The camera asks only for CAMERA
        // and is left out. The quiet app asks for nothing and is kept. The updated app has no
        // FLAG_SYSTEM, yet it is reported as a system app.
        DartSide.installApp("org.sample.browser", 0, Manifest.permission.INTERNET, Manifest.permission.CAMERA);
        DartSide.installApp("org.sample.camera", 0, Manifest.permission.CAMERA);
        DartSide.installApp("org.sample.quiet", 0);
        DartSide.installApp("org.sample.updated", ApplicationInfo.FLAG_UPDATED_SYSTEM_APP, Manifest.permission.INTERNET);
        DartSide dart = new DartSide(launch(new Intent(Intent.ACTION_MAIN)).get());
        assertEquals("[{appName=org.sample.browser, packageName=org.sample.browser, firstInstallTime=0, isSystemApp=false}, "
                + "{appName=org.sample.quiet, packageName=org.sample.quiet, firstInstallTime=0, isSystemApp=false}, "
                + "{appName=org.sample.updated, packageName=org.sample.updated, firstInstallTime=0, isSystemApp=true}]",
                String.valueOf(dart.call(APPS_CHANNEL, "getInternetApps")));
    }

    @Test
    public void launcherAppsLeaveTheAppOutAndUseTheLauncherLabel() throws Exception {
        DartSide.installApp("org.sample.browser", 0);
        // The app's own launcher entry is left out, and the browser is named by its launcher label
        // "Browser" rather than its package name.
        DartSide.addLauncherActivity("org.sample.browser", "Browser");
        DartSide dart = new DartSide(launch(new Intent(Intent.ACTION_MAIN)).get());
        assertEquals("[{appName=Browser, packageName=org.sample.browser, firstInstallTime=0, isSystemApp=false}]",
                String.valueOf(dart.call(APPS_CHANNEL, "getLauncherApps")));
    }

    @Test
    public void launcherEntryOfARemovedPackageEndsInError() throws Exception {
        // The launcher entry names a package that was never installed, so looking it up fails. The
        // reply carries the exception's simple class name and the package name as its message.
        ResolveInfo gone = new ResolveInfo();
        gone.activityInfo = new ActivityInfo();
        gone.activityInfo.packageName = "org.sample.gone";
        DartSide.device().addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), gone);
        DartSide dart = new DartSide(launch(new Intent(Intent.ACTION_MAIN)).get());
        assertEquals("error NameNotFoundException: org.sample.gone", dart.call(APPS_CHANNEL, "getLauncherApps"));
    }
}
