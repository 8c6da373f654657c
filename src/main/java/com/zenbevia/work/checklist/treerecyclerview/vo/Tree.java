package com.zenbevia.work.checklist.treerecyclerview.vo;

import java.io.Serializable;
import java.util.List;

/** A node of the checklist tree: group (level 0), label (level 1) or entry (level 2). */
public abstract class Tree implements Serializable {

    /** The nodes shown under this one; null for a leaf. */
    public abstract List getChilds();

    public abstract int getLevel();
}
