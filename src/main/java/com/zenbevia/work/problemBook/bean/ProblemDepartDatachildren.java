/*
 * Holds one dimension's id, name and total count, readable only through getters, plus an open flag
 * that can be set but is not read back by any code in this class.
 */
package com.zenbevia.work.problemBook.bean;

import java.io.Serializable;

public class ProblemDepartDatachildren implements Serializable {
    private String dimensionId;
    private String dimensionName;
    private int totalCount;

    private boolean open;

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getDimensionId() {
        return dimensionId;
    }

    public String getDimensionName() {
        return dimensionName;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
