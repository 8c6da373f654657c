/*
 * Holds one tool label (tool id and name, a system flag and a string of index library ids) as a
 * Serializable bean, so it can travel in Intent extras or Bundles.
 */
package com.zenbevia.acaide.main.fragment.model;

import java.io.Serializable;

public class ComPanyLable implements Serializable {
    private int toolsId;
    private String toolsName;
    /**
     * Read and written as a plain int; this class gives its values no meaning.
     */
    private int isSys;
    private String indexLibIds;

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

    public int getIsSys() {
        return isSys;
    }

    public void setIsSys(int isSys) {
        this.isSys = isSys;
    }

    public void setIndexLibIds(String indexLibIds) {
        this.indexLibIds = indexLibIds;
    }
}
