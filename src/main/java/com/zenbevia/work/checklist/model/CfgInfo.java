/*
 * Two string settings, isFull and toolsType, exposed only through getters; this class never sets
 * them itself.
 */
package com.zenbevia.work.checklist.model;

import java.io.Serializable;

public class CfgInfo implements Serializable {
    private String isFull;
    private String toolsType;

    public String getIsFull() {
        return isFull;
    }

    public String getToolsType() {
        return toolsType;
    }
}
