/*
 * Serializable holder for one indication: name, exclusion text, logo, a nested MomentBean list, a
 * checked flag, a nullable id, and an awareness rate with a remark. It has plain accessors only.
 * Serializing an instance also writes momentList, so MomentBean must be Serializable.
 */
package com.zenbevia.work.handwash.bean;

import java.io.Serializable;
import java.util.List;

public class IndicationBean  implements Serializable {

    /**
     * indexId and logo are package-private, unlike the other fields, so classes in this package
     * can write them without going through the setters.
     */
    int indexId;
    private String indicationName;
    private String indicationExclutions;
    private List<MomentBean> momentList;
     String logo;

    /**
     * The accessors isCheck() and setCheck() expose this field under the bean property name
     * "check".
     */
    private boolean isCheck;
    /**
     * Integer so it can be null, unlike indexId, which defaults to 0.
     */
    private Integer indicationId;
    /**
     * Defaults to 0 when not set.
     */
    private int awarenessRate;
    private String awarenessRemark;


    public int getIndexId() {
        return indexId;
    }

    public void setIndexId(int indexId) {
        this.indexId = indexId;
    }

    public String getIndicationName() {
        return indicationName;
    }

    public void setIndicationName(String indicationName) {
        this.indicationName = indicationName;
    }

    public String getIndicationExclutions() {
        return indicationExclutions;
    }

    public void setIndicationExclutions(String indicationExclutions) {
        this.indicationExclutions = indicationExclutions;
    }

    public List<MomentBean> getMomentList() {
        return momentList;
    }

    public void setMomentList(List<MomentBean> momentList) {
        this.momentList = momentList;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public Integer getIndicationId() {
        return indicationId;
    }

    public void setIndicationId(Integer indicationId) {
        this.indicationId = indicationId;
    }


    public int getAwarenessRate() {
        return awarenessRate;
    }

    public void setAwarenessRate(int awarenessRate) {
        this.awarenessRate = awarenessRate;
    }

    public String getAwarenessRemark() {
        return awarenessRemark;
    }

    public void setAwarenessRemark(String awarenessRemark) {
        this.awarenessRemark = awarenessRemark;
    }
}
