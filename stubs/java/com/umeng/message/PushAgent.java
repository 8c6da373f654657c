// Stand-in for the Umeng push SDK's PushAgent (its native push channel does not run on a JVM):
// push is never enabled on this host, so disabling it always succeeds.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();
    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void disable(IUmengCallback callback) {
        if (callback != null) callback.onSuccess();
    }
}
