/*
 * Read-only Serializable record with getters and no setters. Outside reflection-based tools such
 * as deserialization, its fields keep their defaults: 0 for the ints, null for the strings, and an
 * empty ctxList.
 */
package com.zenbevia.work.problems_xh.adapter.bean;

import com.zenbevia.vo.BasicInformationBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SourceInfoBean implements Serializable {
    /**
     * An empty list from the start, so getCtxList gives null only if reflection sets it so.
     */
    private List<BasicInformationBean> ctxList = new ArrayList<>();
    /**
     * These ids are ints, so a missing value reads as 0, not null.
     */
    private int executor;
    private int indexLibId;
    private String indexLibName;
    private int isDeleted;
    private String isGenerateFeedback;
    private int resultId;
    private String superState;
    private String toolsCode;
    private int toolsId;

    public List<BasicInformationBean> getCtxList() {
        return ctxList;
    }

    public int getExecutor() {
        return executor;
    }

    public int getIndexLibId() {
        return indexLibId;
    }

    public String getIndexLibName() {
        return indexLibName;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public String getIsGenerateFeedback() {
        return isGenerateFeedback;
    }

    public int getResultId() {
        return resultId;
    }

    public String getSuperState() {
        return superState;
    }

    public String getToolsCode() {
        return toolsCode;
    }

    public int getToolsId() {
        return toolsId;
    }
}
