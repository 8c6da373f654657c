// Stand-in for Tencent MMKV (its native library does not load on a JVM): the default store is kept
// in the application's SharedPreferences "mmkv.default"; before an Application exists, in memory.
package com.tencent.mmkv;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class MMKV {
    private static final Map<String, Object> EARLY = new HashMap<>();

    /**
     * Real MMKV throws IllegalStateException here unless MMKV.initialize ran first. This stub
     * needs no initialisation and returns a new handle on each call, and every handle reads and
     * writes the same store.
     */
    public static MMKV defaultMMKV() {
        return new MMKV();
    }

    private static SharedPreferences prefs() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app == null ? null : app.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean put(String key, Object value) {
        SharedPreferences p = prefs();
        if (p == null) {
            synchronized (EARLY) {
                EARLY.put(key, value);
            }
            return true;
        }
        SharedPreferences.Editor e = p.edit();
        if (value instanceof String) e.putString(key, (String) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        e.apply();
        return true;
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(String key, T defaultValue) {
        SharedPreferences p = prefs();
        Object value;
        if (p == null) {
            synchronized (EARLY) {
                value = EARLY.get(key);
            }
        } else {
            value = p.getAll().get(key);
        }
        if (value == null || defaultValue != null && !defaultValue.getClass().isInstance(value)) return defaultValue;
        return (T) value;
    }

    public boolean encode(String key, String value) {
        if (value == null) {
            remove(key);
            return true;
        }
        return put(key, value);
    }

    public boolean encode(String key, int value) {
        return put(key, value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, value);
    }

    public boolean encode(String key, long value) {
        return put(key, value);
    }

    public String decodeString(String key, String defaultValue) {
        SharedPreferences p = prefs();
        Object value = p == null ? get(key, null) : p.getAll().get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return get(key, defaultValue);
    }

    public int decodeInt(String key, int defaultValue) {
        return get(key, defaultValue);
    }

    public long decodeLong(String key, long defaultValue) {
        return get(key, defaultValue);
    }

    public void remove(String key) {
        SharedPreferences p = prefs();
        if (p == null) {
            synchronized (EARLY) {
                EARLY.remove(key);
            }
        } else {
            p.edit().remove(key).apply();
        }
    }
}
