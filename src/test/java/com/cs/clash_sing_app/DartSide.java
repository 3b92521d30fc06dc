/*
 * Plays the Dart side of MainActivity's channels through the stand-in messenger, and puts sample
 * apps on the Robolectric device. Shared by the tests and Launch.
 */
package com.cs.clash_sing_app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * A single object is both the Result for calls from Dart and the handler for calls into Dart, so
 * each activity needs one instance.
 */
final class DartSide implements MethodChannel.Result, MethodChannel.MethodCallHandler {
    static final String IMPORT_LINK_CHANNEL = "com.cs.clash_sing_app/import_link";
    /**
     * Both names must equal those MainActivity registers, or calls reach no handler.
     */
    static final String APPS_CHANNEL = "com.cs.clash_sing_app_channel";

    // What Android sent to Dart on the import-link channel, as "method: argument".
    final List<String> received = new ArrayList<>();
    private final BinaryMessenger messenger;
    /**
     * Null means no answer yet, which is why call clears it first. A call answered with
     * success(null) therefore waits out the full five seconds.
     */
    private Object reply;

    DartSide(MainActivity activity) {
        messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        // From here on, whatever MainActivity invokes on the import-link channel lands in
        // received.
        messenger.setDartHandler(IMPORT_LINK_CHANNEL, this);
    }

    // Calls a method and idles the main looper, where background replies are posted, until the
    // reply comes or five seconds pass.
    Object call(String channel, String method) throws InterruptedException {
        reply = null;
        messenger.callFromDart(channel, new MethodCall(method, null), this);
        // 500 rounds of 10 ms make the five seconds. Idling runs the runOnUiThread callbacks that
        // the app-list threads post, and without it no background reply would arrive.
        for (int i = 0; reply == null && i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply;
    }

    @Override
    public void success(Object result) {
        reply = result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        // Folds an error into one comparable string, for example "error NameNotFoundException:
        // org.sample.gone".
        reply = "error " + errorCode + ": " + errorMessage;
    }

    @Override
    public void notImplemented() {
        reply = "notImplemented";
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Records the call and never answers it.
        received.add(call.method + ": " + call.arguments);
    }

    static ShadowPackageManager device() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    /**
     * flags go into applicationInfo, for example FLAG_UPDATED_SYSTEM_APP. The label is the package
     * name, so that name is what appears unless a launcher label replaces it.
     */
    static void installApp(String packageName, int flags, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        info.applicationInfo.nonLocalizedLabel = packageName;
        device().installPackage(info);
    }

    static void addLauncherActivity(String packageName, String label) {
        // The component is the package plus ".Main". The MAIN and LAUNCHER filter added below is
        // what lets a launcher query find this activity under its label.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        device().addActivityIfNotPresent(component).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        device().addIntentFilterForActivity(component, filter);
    }
}
