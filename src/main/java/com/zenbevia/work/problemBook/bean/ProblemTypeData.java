/*
 * Holds one dimension's name, id and total count together with its child dimensions and an open
 * flag. The flag and the child list are the only parts that can be changed from outside.
 */
package com.zenbevia.work.problemBook.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProblemTypeData implements Serializable {
    private String dimensionName;
    private int totalCount;

    private String dimensionId;
    /**
     * Starts as an empty list, so getChildren returns a non-null list until setChildren replaces
     * it.
     */
    private List<TypeData> children = new ArrayList<>();
    private boolean open;

    public String getDimensionId() {
        return dimensionId;
    }

    public void setChildren(List<TypeData> children) {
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

    public List<TypeData> getChildren() {
        return children;
    }

    public boolean isOpen() {
        return open;
    }
}
