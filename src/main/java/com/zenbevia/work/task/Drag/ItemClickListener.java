package com.zenbevia.work.task.Drag;

import com.zenbevia.vo.TreeBean;

/**
 * Row actions of the drag list, handled by its adapter.
 */
public interface ItemClickListener {
    void onExpandChildren(TreeBean bean);

    void onHideChildren(TreeBean bean);

    /** content is the group's action label; the group goes only when it reads "删除". */
    void onDeleteGroup(TreeBean bean, String content);

    void onDeleteChild(TreeBean bean);
}
