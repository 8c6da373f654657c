package com.zenbevia.work.problemBook.viewmodel;

import android.content.Context;

import com.zenbevia.work.report.PublicListener;

/**
 * Model bound to the landscape problem-list preview. The screen sends its own request, so this only keeps
 * the context and the listener.
 */
public class PorblemPreviewLandscapeModel {
    private final Context mContext;
    private final DataListener mListener;

    public PorblemPreviewLandscapeModel(Context context, DataListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    public interface DataListener extends PublicListener {
        void onRefreshComplete();
    }
}
