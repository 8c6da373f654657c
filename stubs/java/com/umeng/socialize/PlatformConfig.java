// Stand-in for the Umeng share SDK's PlatformConfig: keeps the platform app ids.
package com.umeng.socialize;

public class PlatformConfig {
    private static String weixinAppId;
    private static String qqZoneAppId;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
    }

    public static void setQQZone(String appId, String appKey) {
        qqZoneAppId = appId;
    }

    public static String getWeixinAppId() {
        return weixinAppId;
    }
}
