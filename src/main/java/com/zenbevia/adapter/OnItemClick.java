package com.zenbevia.adapter;

import android.view.View;

/**
 * Row callbacks of the task/duty lists: open the row, or ask to delete it.
 */
public interface OnItemClick {
    void OnItemClick(int position, View view);

    void OnremoveUserByQccenter(int position);
}
