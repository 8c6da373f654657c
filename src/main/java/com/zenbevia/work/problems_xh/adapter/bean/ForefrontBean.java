/*
 * Serializable pair of a title and a list of BasicInformationBean entries.
 */
package com.zenbevia.work.problems_xh.adapter.bean;

import com.zenbevia.vo.BasicInformationBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ForefrontBean implements Serializable {
    /**
     * Starts as an empty list, so getList returns null only after setList(null).
     */
    private List<BasicInformationBean> list = new ArrayList<>();
    private String title;

    public List<BasicInformationBean> getList() {
        return list;
    }

    public void setList(List<BasicInformationBean> list) {
        this.list = list;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
