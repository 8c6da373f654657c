/*
 * Serializable, read-only description of one tool entry: its link type, two summary lines, a tool
 * code, an int id, a name and a url. Unset strings read as null and the id reads as 0.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class WhohhSumVo implements Serializable {
    private String linkType;
    private String summaryFirst;
    private String summarySecond;
    private String toolsCode;
    private int toolsId;
    private String toolsName;
    private String url;

    public String getLinkType() {
        return linkType;
    }

    public String getSummaryFirst() {
        return summaryFirst;
    }

    public String getSummarySecond() {
        return summarySecond;
    }

    public String getToolsCode() {
        return toolsCode;
    }

    public int getToolsId() {
        return toolsId;
    }

    public String getToolsName() {
        return toolsName;
    }

    public String getUrl() {
        return url;
    }
}
