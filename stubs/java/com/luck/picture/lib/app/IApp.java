// Stand-in for PictureSelector 2.x's IApp: the application as the picker sees it.
package com.luck.picture.lib.app;

import android.content.Context;

public interface IApp {
    Context getAppContext();
}
