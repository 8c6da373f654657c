/*
 * Holds one supervision record as a Serializable value that Gson fills from a server JSON object.
 * It has getters only, so its fields are set only by fromJson. JSON keys must match the field
 * names exactly to be read.
 */
package com.zenbevia.work.handwash;

import com.google.gson.Gson;
import com.zenbevia.work.checklist.model.CtxSom;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class SupervisionRecordBean implements Serializable {
    /**
     * Starts as an empty list, so a reply without this key still yields a list rather than null.
     */
    private List<CtxSom> ctxResultList = new ArrayList<>();
    private String delFlag;
    private String department;
    private String executor;
    private String h5Url;
    private String id;
    private String indexLibId;
    /**
     * Needs a JSON boolean; its getter is getIndexState, not isIndexState.
     */
    private boolean indexState;
    private String inspector;
    private String score;
    /**
     * An int that stays 0 when the key is absent.
     */
    private int taskState;
    private String time;
    private String title;
    private String toolsCode;
    private String toolsId;
    private String types;
    private String ward;

    public List<CtxSom> getCtxResultList() {
        return ctxResultList;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public String getDepartment() {
        return department;
    }

    public String getExecutor() {
        return executor;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getId() {
        return id;
    }

    public String getIndexLibId() {
        return indexLibId;
    }

    public boolean getIndexState() {
        return indexState;
    }

    public String getInspector() {
        return inspector;
    }

    public String getScore() {
        return score;
    }

    public int getTaskState() {
        return taskState;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getToolsCode() {
        return toolsCode;
    }

    public String getToolsId() {
        return toolsId;
    }

    public String getTypes() {
        return types;
    }

    public String getWard() {
        return ward;
    }

    /**
     * Goes through the string form of the org.json object because Gson reads text, not JSONObject.
     * Keys that match no field are ignored, and a value of the wrong type makes Gson throw
     * JsonSyntaxException. json must not be null.
     */
    public static SupervisionRecordBean fromJson(JSONObject json) {
        return new Gson().fromJson(json.toString(), SupervisionRecordBean.class);
    }
}
