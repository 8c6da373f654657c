/*
 * Serializable holder of a ReformVo list, an int state, a remark string and a visibility flag,
 * with plain accessors only.
 */
package com.zenbevia.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 签名确认实体类
 */

public class ConfirmationBean implements Serializable {


    /**
     * Package-private and null until setList is called, so callers must handle a missing list.
     */
    List<ReformVo> list;
    /**
     * 是否确认的状态，
     * 1  已经重新计算显示分数
     * 2  已经章联
     */
    private int superSupState;

    private String remark;

    public int getSuperSupState() {
        return superSupState;
    }

    public void setSuperSupState(int superSupState) {
        this.superSupState = superSupState;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<ReformVo> getList() {
        return list;
    }

    public void setList(List<ReformVo> list) {
        this.list = list;
    }

    /**
     * Defaults to false until setVisi is called.
     */
    private boolean isVisi;

    public boolean isVisi() {
        return isVisi;
    }

    public void setVisi(boolean visi) {
        isVisi = visi;
    }
}
