package com.zenbevia.work.task.Drag;

import com.zenbevia.vo.TreeBean;

/**
 * The screen's side of the drag list: a tapped entry and a deleted group.
 */
public interface OnDeleteLister {
    void onItemClick(TreeBean bean);

    void onDeleteMList(TreeBean bean);
}
