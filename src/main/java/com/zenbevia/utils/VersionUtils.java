package com.zenbevia.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/** Tracks the app version last started on this device. */
public class VersionUtils {

    private static final String KEY = "last_login_version_code";

    /** True on the first start of this app version; the version is then remembered. */
    public static boolean isFisrtLogin(Context context) {
        if (context == null) return false;
        long current;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            current = info.versionCode;
        } catch (Exception e) {
            current = 0;
        }
        int last = SharedPreferencesUtil.getInt(context, KEY, -1);
        if (last == current) return false;
        SharedPreferencesUtil.saveInt(context, KEY, (int) current);
        return true;
    }
}
