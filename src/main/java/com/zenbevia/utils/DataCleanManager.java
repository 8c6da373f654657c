/*
 * Empties the app's internal cache folder and, when external storage is mounted, its external
 * cache folder, recursing through subfolders while keeping both top folders.
 */
package com.zenbevia.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Clears the app's cache folders. */
public class DataCleanManager {

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /** Deletes everything inside dir (dir itself stays). */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) return;
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            // Subfolders are emptied first, since File.delete removes only empty directories.
            if (f.isDirectory()) deleteDir(f);
            f.delete();
        }
    }
}
