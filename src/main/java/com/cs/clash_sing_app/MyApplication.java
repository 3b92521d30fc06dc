/*
 * Initializes the MMKV key-value store at application start, before any Activity or Service runs,
 * and logs the root directory MMKV returns.
 */
package com.cs.clash_sing_app;

import android.app.Application;
import android.util.Log;

import com.tencent.mmkv.MMKV;

@SuppressWarnings({"checkstyle:MissingJavadocType", "checkstyle:MissingJavadocMethod"})
public final class MyApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        String rootDir = MMKV.initialize(this);
        Log.d("MyApplication", "MMKV rootDir: " + rootDir);
    }
}
