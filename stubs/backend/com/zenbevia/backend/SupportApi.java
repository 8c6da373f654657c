package com.zenbevia.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The stand-in server's endpoints for shared dialogs, views and the remaining pieces. */
final class SupportApi {

    private SupportApi() {
    }

    static void register(StandInServer s, Store store) {
        s.open("common/getAppVersion", r -> latestRelease(r, store));
    }

    /** The newest release (seed reference.appReleases), or no data when the caller already has it. */
    private static Object latestRelease(StandInServer.Req r, Store store) {
        JsonObject newest = null;
        for (JsonElement e : store.ref("appReleases").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (newest == null || Store.num(o, "versionCode") > Store.num(newest, "versionCode")) {
                newest = o;
            }
        }
        if (newest == null || Store.num(newest, "versionCode") <= Store.num(r.data, "versionCode")) {
            return null;
        }
        return newest;
    }
}
