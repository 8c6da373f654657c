/*
 * Carries a tool's id, name, short code and a count to whoever opens the tool; StartLister's
 * startCH and startWs take it as their argument. Every field has a getter and a setter, and
 * toolsId is also public, so it can be written directly as well.
 */
package com.zenbevia.acaide.main.fragment.model;

import java.io.Serializable;

public class StartIntentBean implements Serializable {
    private int count;
    public int toolsId;
    private String toolsName;
    private String toolsShort;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getToolsId() {
        return toolsId;
    }

    public void setToolsId(int toolsId) {
        this.toolsId = toolsId;
    }

    public String getToolsName() {
        return toolsName;
    }

    public void setToolsName(String toolsName) {
        this.toolsName = toolsName;
    }

    public String getToolsShort() {
        return toolsShort;
    }

    public void setToolsShort(String toolsShort) {
        this.toolsShort = toolsShort;
    }
}
