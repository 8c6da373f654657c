package com.zenbevia.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class GpsUtils {

    /** Whether the user allows this app's notifications. */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
