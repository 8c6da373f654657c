// Stand-in for the 7moor customer-service SDK's KfStartHelper: there is no 7moor service on this
// host, so starting a chat does nothing.
package com.m7.imkfsdk;

import android.app.Activity;

public class KfStartHelper {
    public KfStartHelper(Activity activity) {
    }

    public void initSdkChat(String accessId, String userName, String userId) {
    }
}
