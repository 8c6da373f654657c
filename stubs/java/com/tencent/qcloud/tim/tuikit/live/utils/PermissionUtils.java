// Stand-in for TUIKit live's PermissionUtils: permission checks through ContextCompat.
package com.tencent.qcloud.tim.tuikit.live.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    /** True when the permission is granted. */
    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the user has already refused the permission (the system would show a rationale). */
    public static boolean judgePermission(Context context, String permission) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity && ActivityCompat.shouldShowRequestPermissionRationale((Activity) c, permission);
    }

    /** The permissions of the array that are not granted. */
    public static List<String> checkMorePermissions(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!checkPermission(context, p)) missing.add(p);
        }
        return missing;
    }
}
