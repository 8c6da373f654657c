/*
 * Editable plan record holding plan and post names with ids, a post nature id and name, a
 * hospital, an AwareSurveyInfo object, and a list of subTaskVo items. postNatureId, postNatureName
 * and hospital have setters but no getters, so within this class they are only written.
 */
package com.zenbevia.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlanListDb implements Serializable {
    private String pname;
    private String postNatureId;
    private String postNatureName;
    private String ppost;
    private String ppostName;
    private AwareSurveyInfo awareSurveyInfo;
    /**
     * The only field without a setter. It starts empty, so it is filled by changing the list that
     * getSubTasks returns, or through reflection.
     */
    private List<subTaskVo> subTasks = new ArrayList<>();
    private String hospital;

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public void setPostNatureId(String postNatureId) {
        this.postNatureId = postNatureId;
    }

    public void setPostNatureName(String postNatureName) {
        this.postNatureName = postNatureName;
    }

    public String getPpost() {
        return ppost;
    }

    public void setPpost(String ppost) {
        this.ppost = ppost;
    }

    public String getPpostName() {
        return ppostName;
    }

    public void setPpostName(String ppostName) {
        this.ppostName = ppostName;
    }

    public AwareSurveyInfo getAwareSurveyInfo() {
        return awareSurveyInfo;
    }

    public void setAwareSurveyInfo(AwareSurveyInfo awareSurveyInfo) {
        this.awareSurveyInfo = awareSurveyInfo;
    }

    public List<subTaskVo> getSubTasks() {
        return subTasks;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }
}
