package com.zenbevia.work.problems;

import android.content.Context;

/** Worker thread for a problem form's video processing; the PDCA forms only create it. */
public class VideoProcessThread extends Thread {

    public VideoProcessThread(Context context) {
        super("VideoProcessThread");
    }
}
