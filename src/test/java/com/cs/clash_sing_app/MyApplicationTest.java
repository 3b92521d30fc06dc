/*
 * Checks that the running application is MyApplication, and that starting it created an mmkv
 * directory under filesDir. It also checks that the absolute path of that directory was logged
 * under the MyApplication tag.
 */
package com.cs.clash_sing_app;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Test
    public void startInitialisesMmkvUnderFilesDir() {
        Application app = RuntimeEnvironment.getApplication();
        File root = new File(app.getFilesDir(), "mmkv");
        assertTrue(app instanceof MyApplication);
        assertTrue(root.isDirectory());
        // The logged message must match the path exactly, with the "MMKV rootDir: " prefix.
        assertTrue(ShadowLog.getLogsForTag("MyApplication").stream()
                .anyMatch(log -> log.msg.equals("MMKV rootDir: " + root.getAbsolutePath())));
    }
}
