// Stand-in for Tencent Bugly crash reporting (its native library does not load on a JVM): reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
