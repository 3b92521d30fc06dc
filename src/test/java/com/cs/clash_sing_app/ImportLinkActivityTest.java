/*
 * Checks how ImportLinkActivity relays a VIEW link to MainActivity, with ACTION_MAIN, one launcher
 * category, the link as an extra, and flags that bring an existing MainActivity forward. The
 * category follows the device type, unless the app's task already has a plain MainActivity root,
 * whose category is then reused. Every case asserts that the activity finishes. A non-VIEW intent,
 * a VIEW intent without data, and a recreation from saved state relay nothing.
 */
package com.cs.clash_sing_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;

@RunWith(RobolectricTestRunner.class)
public class ImportLinkActivityTest {
    private static final String LINK = "sing-box://import-remote-profile?url=https%3A%2F%2Fexample.org%2Fb.json";

    // Opens the intent in ImportLinkActivity, checks that it finished, and returns its relay.
    private static Intent open(Intent intent, Bundle savedInstanceState) {
        ImportLinkActivity activity = Robolectric.buildActivity(ImportLinkActivity.class, intent)
                .create(savedInstanceState).get();
        assertTrue(activity.isFinishing());
        // Null means nothing was started, which is what the last test expects.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent view(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }

    @Test
    public void viewLinkIsRelayedToMainActivity() {
        Intent relay = open(view(LINK), null);
        assertEquals(MainActivity.class.getName(), relay.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, relay.getAction());
        assertEquals(Set.of(Intent.CATEGORY_LAUNCHER), relay.getCategories());
        assertEquals(LINK, relay.getStringExtra(MainActivity.EXTRA_IMPORT_LINK));
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        // Only these three bits are compared, so the relay may carry other flags too.
        assertEquals(flags, relay.getFlags() & flags);
    }

    @Test
    public void leanbackDeviceRelaysWithLeanbackCategory() {
        // With the leanback feature on and no task to copy from, the relay takes the leanback
        // launcher category.
        DartSide.device().setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        assertEquals(Set.of(Intent.CATEGORY_LEANBACK_LAUNCHER), open(view(LINK), null).getCategories());
    }

    @Test
    public void categoryOfAPlainMainActivityTaskWins() {
        Intent root = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class));
        // A root intent that carries data is not a plain launch, so its leanback category is
        // ignored and LAUNCHER is used. The same root without data makes its leanback category the
        // answer.
        setTask(new Intent(root).setData(Uri.parse(LINK)));
        assertEquals(Set.of(Intent.CATEGORY_LAUNCHER), open(view(LINK), null).getCategories());
        setTask(root);
        assertEquals(Set.of(Intent.CATEGORY_LEANBACK_LAUNCHER), open(view(LINK), null).getCategories());
    }

    /**
     * Installs a single app task with the given base intent, which is the task the category choice
     * looks at.
     */
    private static void setTask(Intent baseIntent) {
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.baseIntent = baseIntent;
        info.numActivities = 1;
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(info);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setAppTasks(List.of(task));
    }

    @Test
    public void nothingIsRelayedWithoutALinkOrOnRecreation() {
        // A MAIN intent is not relayed even when it carries a link.
        assertNull(open(new Intent(Intent.ACTION_MAIN).setData(Uri.parse(LINK)), null));
        // A VIEW intent without data has no link to relay.
        assertNull(open(new Intent(Intent.ACTION_VIEW), null));
        // A non-null saved state marks a recreation, whose link was already relayed the first
        // time.
        assertNull(open(view(LINK), new Bundle()));
    }
}
