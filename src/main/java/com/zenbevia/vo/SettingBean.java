/*
 * Write-only holder of an int open state, an int tools id and a tools short name. Its values are
 * read only through reflection or serialization.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class SettingBean implements Serializable {
    private int openState;
    private int toolsId;
    private String toolsShort;

    public void setOpenState(int openState) {
        this.openState = openState;
    }

    public void setToolsId(int toolsId) {
        this.toolsId = toolsId;
    }

    public void setToolsShort(String toolsShort) {
        this.toolsShort = toolsShort;
    }
}
