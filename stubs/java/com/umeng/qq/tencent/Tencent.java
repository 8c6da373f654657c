// Stand-in for the QQ SDK's Tencent (as bundled by Umeng): no QQ app exists on this host, so the
// instance does nothing.
package com.umeng.qq.tencent;

import android.content.Context;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }
}
