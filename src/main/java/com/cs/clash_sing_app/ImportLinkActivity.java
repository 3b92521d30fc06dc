/*
 * Receives a VIEW intent, takes its data string as the import link, and relays it to MainActivity
 * in a new ACTION_MAIN intent under EXTRA_IMPORT_LINK. The relay's category is copied from an
 * existing app task rooted at a plain MainActivity launch. When no such task exists, the category
 * depends on whether the device has the leanback feature. The Activity finishes in every case,
 * with or without a link.
 */
package com.cs.clash_sing_app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Set;

import unnamed.ArrayUtils;
import unnamed.Strings;

/**
 * Trampoline Activity. It forwards VIEW links to MainActivity, reusing the
 * launcher task MainActivity already runs in, and finishes immediately.
 */
@SuppressWarnings({"checkstyle:MissingJavadocType", "checkstyle:MissingJavadocMethod"})
public final class ImportLinkActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String importLink = null;
        if (intent != null) {
            // Any action other than ACTION_VIEW yields no link, so such an intent just finishes; a
            // VIEW intent without data also leaves importLink null.
            importLink = Strings.areEqual(intent.getAction(), Intent.ACTION_VIEW) ? intent.getDataString() : null;
        }

        // A non-null savedInstanceState marks a recreation of an Activity that already relayed its
        // link, so relaying only on first creation keeps the link from being sent twice.
        if (savedInstanceState == null && importLink != null) {
            Intent relay = new Intent(Intent.ACTION_MAIN)
                    .setClass(this, MainActivity.class);
            // Copying the existing task's category gives the relay the same action and category as
            // that task's root intent; a task started from the TV launcher yields
            // CATEGORY_LEANBACK_LAUNCHER here.
            String launcherCategory = resolveExistingLaunchCategory();
            if (launcherCategory == null) {
                launcherCategory = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)
                        ? Intent.CATEGORY_LEANBACK_LAUNCHER
                        : Intent.CATEGORY_LAUNCHER;
            }
            // SINGLE_TOP with CLEAR_TOP makes a running MainActivity receive the link in
            // onNewIntent once the activities above it are removed, instead of a second instance
            // being created.
            relay.addCategory(launcherCategory)
                    .putExtra(MainActivity.EXTRA_IMPORT_LINK, importLink)
                    .addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    );
            startActivity(relay);
        }

        finish();
    }

    /**
     * Returns the launcher category of an existing task whose root is a plain
     * MainActivity launch, or null when there is no such task.
     */
    private String resolveExistingLaunchCategory() {
        Set<String> launchCategories = ArrayUtils.toSet(new String[]{
                Intent.CATEGORY_LAUNCHER,
                Intent.CATEGORY_LEANBACK_LAUNCHER});
        ActivityManager am = getSystemService(ActivityManager.class);
        if (am == null) {
            return null;
        }

        Iterable<ActivityManager.AppTask> appTasks = am.getAppTasks();
        if (appTasks == null) {
            return null;
        }
        for (final ActivityManager.AppTask appTask : appTasks) {
            ActivityManager.RecentTaskInfo taskInfo;
            try {
                taskInfo = appTask.getTaskInfo();
            } catch (Throwable exception) {
                // A task that can no longer be queried is skipped.
                taskInfo = null;
            }

            Intent baseIntent = taskInfo != null ? taskInfo.baseIntent : null;
            // A task qualifies only while it still has activities, its root component is
            // MainActivity and its base intent carries no data.
            if (baseIntent != null && taskInfo.numActivities > 0) {
                if (!Strings.areEqual(
                        baseIntent.getComponent() != null ? baseIntent.getComponent().getClassName() : null,
                        MainActivity.class.getName()
                ) || baseIntent.getData() != null) {
                    baseIntent = null;
                }
            } else {
                baseIntent = null;
            }
            if (baseIntent != null) {
                Iterable<String> categories = baseIntent.getCategories();
                if (categories != null) {
                    final Iterator<String> iterator = categories.iterator();
                    String matchedCategory = null;
                    // The first launcher category found wins; a qualifying task with neither
                    // category is passed over and the next task is checked.
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        if (launchCategories.contains(next)) {
                            matchedCategory = next;
                            break;
                        }
                    }
                    if (matchedCategory != null) {
                        return matchedCategory;
                    }
                }
            }
        }
        return null;
    }
}
