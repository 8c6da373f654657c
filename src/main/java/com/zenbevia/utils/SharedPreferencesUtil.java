/*
 * Thin static wrappers that read, write and remove string and int values in one private
 * preferences file reached through the application context.
 */
package com.zenbevia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Values kept in the app's one SharedPreferences file. */
public class SharedPreferencesUtil {

    /**
     * Renaming this points every call at a new, empty file.
     */
    public static final String FILE_NAME = "dygk2017_all_share";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    /** Removes the key. */
    public static void cleanData(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
