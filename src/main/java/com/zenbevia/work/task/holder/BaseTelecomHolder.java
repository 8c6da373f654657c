package com.zenbevia.work.task.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common holder type of the drag list's rows (groups and their entries).
 */
public class BaseTelecomHolder extends RecyclerView.ViewHolder {

    public BaseTelecomHolder(View itemView) {
        super(itemView);
    }
}
