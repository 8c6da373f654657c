package com.zenbevia.work.problemBook.viewmodel;

import android.content.Context;

import com.zenbevia.work.report.PublicListener;

/**
 * Model bound to the problem-list preview. The screen sends its own request, so this only keeps
 * the context and the listener.
 */
public class PorblemPreviewModel {
    private final Context mContext;
    private final DataListener mListener;

    public PorblemPreviewModel(Context context, DataListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    public interface DataListener extends PublicListener {
        void onRefreshComplete();
    }
}
