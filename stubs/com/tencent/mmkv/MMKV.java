// Stand-in for MMKV: the served AAR loads a native library built for Android's libc, which cannot
// load on the JVM. This one keeps each key's string in a file of its own under <filesDir>/mmkv.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public final class MMKV {
    private static File rootDir;

    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        rootDir = dir;
        return dir.getAbsolutePath();
    }

    public static MMKV defaultMMKV() {
        if (rootDir == null) {
            throw new IllegalStateException("MMKV.initialize() has not been called");
        }
        return new MMKV();
    }

    public String decodeString(String key) {
        File file = new File(rootDir, key);
        try {
            return file.exists() ? Files.readString(file.toPath()) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void encode(String key, String value) {
        try {
            Files.writeString(new File(rootDir, key).toPath(), value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
