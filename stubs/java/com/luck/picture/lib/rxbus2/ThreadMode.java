// Stand-in for PictureSelector 2.x's rxbus2 ThreadMode: where a subscriber method runs.
package com.luck.picture.lib.rxbus2;

public enum ThreadMode {
    CURRENT_THREAD, MAIN, NEW_THREAD
}
