package com.zenbevia.acaide.main.fragment.model;

import com.zenbevia.work.report.PublicListener;

/**
 * Model bound to the table tab host. The tabs load their own data, so it only keeps the screen's
 * listener.
 */
public class TableModel {
    private final DataListener mListener;

    public TableModel(DataListener listener) {
        this.mListener = listener;
    }

    public interface DataListener extends PublicListener {
    }
}
