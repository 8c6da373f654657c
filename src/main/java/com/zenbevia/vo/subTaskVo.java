/*
 * Plain Serializable holder with no logic between its fields and accessors: every field has a
 * getter and all but workName have a setter. The list getters return the stored lists themselves,
 * so a caller that adds to them changes this object.
 */
package com.zenbevia.vo;

import com.luck.picture.lib.entity.LocalMedia;
import com.zenbevia.work.handwash.bean.IndicationBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One recorded hand-hygiene moment of an observed person (kept in PlanListDb.subTasks). */
public class subTaskVo implements Serializable {
    private String results;
    private int isYc;
    private int wrongVal;
    private String measureName;
    /**
     * Starts as an empty list so it can be iterated without a null check, though setIndicationList
     * can replace it with null.
     */
    private List<IndicationBean> indicationList = new ArrayList<>();
    private String timeStr;
    /**
     * Starts empty like indicationList; setUnrules stores the given list reference in its place.
     */
    private List<RulesVo> unrules = new ArrayList<>();
    private String ppoName;
    /**
     * No setter assigns workName, so it stays null unless the field is filled outside these
     * methods.
     */
    private String workName;
    private String pname;
    private String diagnosisTreatmentName;
    /**
     * Boxed Integer, unlike the int fields, so it is null until set and unboxing getWork_type()
     * into an int would throw NullPointerException.
     */
    private Integer work_type;
    /**
     * Has no initializer, so unlike the other two lists it is null until setLocalMedia is called.
     */
    private List<LocalMedia> localMedia;

    public String getResults() {
        return results;
    }

    public void setResults(String results) {
        this.results = results;
    }

    public int getIsYc() {
        return isYc;
    }

    public void setIsYc(int isYc) {
        this.isYc = isYc;
    }

    public int getWrongVal() {
        return wrongVal;
    }

    public void setWrongVal(int wrongVal) {
        this.wrongVal = wrongVal;
    }

    public String getMeasureName() {
        return measureName;
    }

    public void setMeasureName(String measureName) {
        this.measureName = measureName;
    }

    public List<IndicationBean> getIndicationList() {
        return indicationList;
    }

    public void setIndicationList(List<IndicationBean> indicationList) {
        this.indicationList = indicationList;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public List<RulesVo> getUnrules() {
        return unrules;
    }

    public String getPpoName() {
        return ppoName;
    }

    public void setPpoName(String ppoName) {
        this.ppoName = ppoName;
    }

    public String getWorkName() {
        return workName;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getDiagnosisTreatmentName() {
        return diagnosisTreatmentName;
    }

    public Integer getWork_type() {
        return work_type;
    }

    public void setWork_type(Integer work_type) {
        this.work_type = work_type;
    }

    public void setDiagnosisTreatmentName(String diagnosisTreatmentName) {
        this.diagnosisTreatmentName = diagnosisTreatmentName;
    }

    public void setUnrules(List<RulesVo> unrules) {
        this.unrules = unrules;
    }

    public List<LocalMedia> getLocalMedia() {
        return localMedia;
    }

    public void setLocalMedia(List<LocalMedia> localMedia) {
        this.localMedia = localMedia;
    }
}
