package com.zenbevia.work.checklist.treerecyclerview.vo;

import java.io.Serializable;

/** A tree node with its open (children shown) and expand states. */
public abstract class TreeItem extends Tree implements Serializable {
    private boolean open;
    private boolean expand;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
