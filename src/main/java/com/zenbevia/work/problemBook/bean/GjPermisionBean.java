package com.zenbevia.work.problemBook.bean;

import java.io.Serializable;

/** A kind of problem the user may start improvement for: toolsType 1 self-check, 2 spot-check. */
public class GjPermisionBean implements Serializable {
    private int toolsType;
    private String name;

    public int getToolsType() {
        return toolsType;
    }

    public String getName() {
        return name;
    }
}
