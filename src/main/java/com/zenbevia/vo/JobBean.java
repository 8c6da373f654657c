/*
 * Read-only two-level item: an id and name plus a list of JobChildren, each also an id and name.
 * The list starts empty rather than null.
 */
package com.zenbevia.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JobBean implements Serializable {
    private List<JobChildren> children = new ArrayList<>();
    private String id;
    private String name;

    public List<JobChildren> getChildren() {
        return children;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
