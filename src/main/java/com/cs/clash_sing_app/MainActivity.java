/*
 * Hosts the Flutter UI, registers two method channels on the engine, and carries import links from
 * intents to Dart. Links arrive as the EXTRA_IMPORT_LINK extra, either on the launch intent in
 * onCreate or on a later intent in onNewIntent. In onCreate they are queued in pendingImportLinks.
 * In onNewIntent they are queued unless channelReady is true, in which case they are sent at once
 * through the stored import-link channel. The queue survives recreation through saved instance
 * state, and two static helpers build lists of installed apps as maps and answer a
 * MethodChannel.Result on the UI thread.
 */
package com.cs.clash_sing_app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import kotlin.Unit;

import unnamed.ArrayUtils;
import unnamed.ErrorCallback;
import unnamed.KeyValue;
import unnamed.Lists;
import unnamed.MapBuilder;
import unnamed.MethodCallDispatcher;
import unnamed.PackageFilter;
import unnamed.PredicateAdapter;
import unnamed.ResultCallback;
import unnamed.Strings;

/**
 * Flutter entry Activity. It hands import links to Dart and lists installed apps.
 */
@SuppressWarnings({"checkstyle:MissingJavadocType", "checkstyle:MissingJavadocMethod"})
public final class MainActivity extends FlutterActivity {
    // Key shared with ImportLinkActivity, which puts the relayed link under it.
    public static final String EXTRA_IMPORT_LINK = "com.cs.clash_sing_app.extra.IMPORT_LINK";

    private static final String CHANNEL_NAME = "com.cs.clash_sing_app_channel";
    private static final String IMPORT_LINK_CHANNEL_NAME = "com.cs.clash_sing_app/import_link";
    // Bundle key written in onSaveInstanceState and read back in onCreate.
    private static final String PENDING_IMPORT_LINKS_STATE_KEY = "pendingImportLinks";

    // Links received while the channel is not ready yet.
    public final ArrayList<String> pendingImportLinks = new ArrayList<>();
    // Set in configureFlutterEngine to the import-link channel and null before that, which
    // onNewIntent checks.
    public MethodChannel importLinkChannel;
    // While false, onNewIntent appends links to pendingImportLinks instead of invoking the
    // channel.
    public boolean channelReady;

    @Override
    public final void configureFlutterEngine(FlutterEngine engine) {
        super.configureFlutterEngine(engine);
        // Only this channel is kept in a field, because onNewIntent pushes links to Dart through
        // it.
        importLinkChannel = new MethodChannel(
                engine.getDartExecutor().getBinaryMessenger(),
                IMPORT_LINK_CHANNEL_NAME
        );
        importLinkChannel.setMethodCallHandler(new MethodCallDispatcher(this, 0));
        new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), CHANNEL_NAME)
                .setMethodCallHandler(new MethodCallDispatcher(this, 1));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the saved list already holds any link taken from the launch intent, so
        // returning early avoids reading the extra again and queueing it twice.
        if (savedInstanceState != null) {
            ArrayList<String> restored = savedInstanceState.getStringArrayList(PENDING_IMPORT_LINKS_STATE_KEY);
            if (restored != null) {
                pendingImportLinks.addAll(restored);
            }
            return;
        }
        // An intent relaunched from recents carries the same extra as the original launch, so
        // skipping it keeps an old link from being imported again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            String launchLink = null;
            Intent current = getIntent();
            if (current != null) {
                launchLink = current.getStringExtra(EXTRA_IMPORT_LINK);
            }
            if (launchLink != null) {
                pendingImportLinks.add(launchLink);
            }
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the first launch
        // intent.
        setIntent(intent);
        String importLink = intent.getStringExtra(EXTRA_IMPORT_LINK);
        if (importLink == null) {
            return;
        }

        if (!channelReady) {
            pendingImportLinks.add(importLink);
            return;
        }

        // With channelReady true but no channel set yet, the link is neither sent nor queued.
        if (importLinkChannel != null) {
            importLinkChannel.invokeMethod("importLink", importLink);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A copy is saved, so later changes to the field do not alter the Bundle's content.
        outState.putStringArrayList(PENDING_IMPORT_LINKS_STATE_KEY, new ArrayList<>(pendingImportLinks));
    }

    // Collects installed packages that request INTERNET, plus packages that request no
    // permissions, excluding this app. GET_PERMISSIONS is needed for requestedPermissions to be
    // filled; without it every package would take the no-permissions branch and be kept. Any
    // exception, such as a package removed between the listing and getApplicationInfo, ends the
    // whole call in ErrorCallback rather than skipping that package. Both outcomes are posted with
    // runOnUiThread because Flutter expects channel replies on the main thread.
    public static final Unit collectInternetApps(MainActivity activity, MethodChannel.Result result) {
        try {
            // Android 13 added the PackageInfoFlags overload; older releases use the int flag
            // form.
            Iterable<PackageInfo> packages = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? activity.getPackageManager().getInstalledPackages(
                    PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS)
            )
                    : activity.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
            ArrayList<PackageInfo> internetPackages = new ArrayList<>();
            Iterator<PackageInfo> iterator = packages.iterator();
            while (iterator.hasNext()) {
                final boolean hasInternetPermission;
                PackageInfo packageInfo = iterator.next();
                final String[] permissions = packageInfo.requestedPermissions;
                if (Strings.areEqual(packageInfo.packageName, activity.getPackageName())) {
                    hasInternetPermission = false;
                } else if (permissions != null && permissions.length != 0) {
                    hasInternetPermission = ArrayUtils.contains(permissions, Manifest.permission.INTERNET);
                } else {
                    // Packages without requested permissions are kept as well.
                    hasInternetPermission = true;
                }
                if (hasInternetPermission) {
                    internetPackages.add(packageInfo);
                }
            }
            // HashSet.add returns false for a name already seen, so only the first PackageInfo per
            // package survives; entries a, b, a yield a, b.
            HashSet<String> seenPackages = new HashSet<>();
            ArrayList<PackageInfo> uniquePackages = new ArrayList<>();
            Iterator<PackageInfo> internetIterator = internetPackages.iterator();
            while (internetIterator.hasNext()) {
                PackageInfo next = internetIterator.next();
                if (seenPackages.add(next.packageName)) {
                    uniquePackages.add(next);
                }
            }
            ArrayList<Map<String, Object>> appsList = new ArrayList<>(Lists.capacityFor(uniquePackages));
            for (PackageInfo packageInfo : uniquePackages) {
                ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(packageInfo.packageName, 0);
                // isSystemApp is true for preinstalled apps and for preinstalled apps that were
                // later updated; a user-installed app has neither flag.
                appsList.add(
                        MapBuilder.build(
                                new KeyValue(
                                        "appName",
                                        applicationInfo.loadLabel(activity.getPackageManager()).toString()
                                ),
                                new KeyValue("packageName", packageInfo.packageName),
                                new KeyValue("firstInstallTime", packageInfo.firstInstallTime),
                                new KeyValue(
                                        "isSystemApp",
                                        (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                                                || (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
                                )
                        )
                );
            }
            activity.runOnUiThread(new ResultCallback(result, appsList));
        } catch (Exception error) {
            activity.runOnUiThread(new ErrorCallback(result, error));
        }
        return Unit.INSTANCE;
    }

    // Lists apps that have a MAIN/LAUNCHER activity, one entry per package. Unlike
    // collectInternetApps, appName comes from the launcher activity's label rather than the
    // application label. firstInstallTime needs a separate getPackageInfo call because ResolveInfo
    // does not carry it.
    public static final Unit collectLauncherApps(MainActivity activity, MethodChannel.Result result) {
        try {
            Intent launchIntent = new Intent(Intent.ACTION_MAIN, null);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            Iterable<ResolveInfo> launchActivities = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? activity.getPackageManager().queryIntentActivities(
                    launchIntent,
                    PackageManager.ResolveInfoFlags.of(0L)
            )
                    : activity.getPackageManager().queryIntentActivities(launchIntent, 0);
            // An app with several launcher activities resolves several times, and only its first
            // ResolveInfo is kept.
            HashSet<String> seenPackages = new HashSet<>();
            ArrayList<ResolveInfo> uniqueApps = new ArrayList<>();
            for (ResolveInfo item : launchActivities) {
                if (seenPackages.add(item.activityInfo.packageName)) {
                    uniqueApps.add(item);
                }
            }
            // Entries for which the PackageFilter predicate holds are removed after deduplication,
            // before any map is built.
            uniqueApps.removeIf(new PredicateAdapter<>(new PackageFilter(activity)));
            ArrayList<Map<String, Object>> appsList = new ArrayList<>(Lists.capacityFor(uniqueApps));
            for (ResolveInfo item : uniqueApps) {
                String packageName = item.activityInfo.packageName;
                // Either lookup throws for a package uninstalled since the query, which sends the
                // whole call to ErrorCallback.
                long firstInstallTime = activity.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
                ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(packageName, 0);
                appsList.add(
                        MapBuilder.build(
                                new KeyValue(
                                        "appName",
                                        item.loadLabel(activity.getPackageManager()).toString()
                                ),
                                new KeyValue("packageName", packageName),
                                new KeyValue("firstInstallTime", firstInstallTime),
                                new KeyValue(
                                        "isSystemApp",
                                        (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                                                || (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
                                )
                        )
                );
            }
            activity.runOnUiThread(new ResultCallback(result, appsList));
        } catch (Exception error) {
            activity.runOnUiThread(new ErrorCallback(result, error));
        }
        return Unit.INSTANCE;
    }
}
