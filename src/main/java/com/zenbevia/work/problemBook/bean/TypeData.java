/*
 * Holds a dimension id, name and total count, exposed only through getters; ProblemTypeData keeps
 * a list of these as its children.
 */
package com.zenbevia.work.problemBook.bean;

import java.io.Serializable;

public class TypeData implements Serializable {
    private String dimensionId;
    private String dimensionName;
    private int totalCount;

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
