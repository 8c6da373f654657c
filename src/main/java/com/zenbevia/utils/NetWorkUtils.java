package com.zenbevia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenbevia.gk.MyAppliaction;

/** Whether a finished form may be uploaded now. */
public class NetWorkUtils {

    public static final int NO_NETWORK = 0;
    /** Mobile data only while the user allows uploads on Wi-Fi only. */
    public static final int WAIT_FOR_WIFI = 1;
    public static final int CAN_UPLOAD = 2;

    public static int isWifiState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NO_NETWORK;
        boolean wifiOnly = MyAppliaction.getTools() != null && MyAppliaction.getTools().getValue_int("only_wifi_upload") == 1;
        if (wifiOnly && info.getType() != ConnectivityManager.TYPE_WIFI) return WAIT_FOR_WIFI;
        return CAN_UPLOAD;
    }
}
