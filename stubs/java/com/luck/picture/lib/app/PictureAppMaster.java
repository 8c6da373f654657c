// Stand-in for PictureSelector 2.x's PictureAppMaster: holds the application the app registers.
package com.luck.picture.lib.app;

import android.content.Context;

public class PictureAppMaster {
    private static final PictureAppMaster INSTANCE = new PictureAppMaster();
    private IApp app;

    public static PictureAppMaster getInstance() {
        return INSTANCE;
    }

    public void setApp(IApp app) {
        this.app = app;
    }

    public IApp getApp() {
        return app;
    }

    /** The registered application's context, or null before setApp. */
    public Context getAppContext() {
        return app == null ? null : app.getAppContext();
    }
}
