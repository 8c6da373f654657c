/*
 * A unit's line of the problem ledger: its name, id and total problem count. It also holds its
 * children, the counts by the other dimension, and an open flag that decides whether those
 * children are shown.
 */
package com.zenbevia.work.problemBook.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProblemDepartData implements Serializable {
    private String dimensionName;
    private int totalCount;

    private String dimensionId;
    /**
     * Starts as an empty list, so loops over the children work before any are set.
     */
    private List<ProblemDepartDatachildren> children = new ArrayList<>();
    /**
     * False until set; showGroups lists the children only while it is true.
     */
    private boolean open;

    public String getDimensionId() {
        return dimensionId;
    }

    public void setChildren(List<ProblemDepartDatachildren> children) {
        this.children = children;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getDimensionName() {
        return dimensionName;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<ProblemDepartDatachildren> getChildren() {
        return children;
    }

    public boolean isOpen() {
        return open;
    }
}
