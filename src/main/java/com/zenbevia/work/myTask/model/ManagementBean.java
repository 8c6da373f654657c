/*
 * Holds an order tag and a search tag as ints, with setters but no getters. The one-argument
 * constructor sets only searchTag, which leaves orderTag at 0.
 */
package com.zenbevia.work.myTask.model;

import java.io.Serializable;

public class ManagementBean implements Serializable {
    private int orderTag;
    private int searchTag;

    public void setOrderTag(int orderTag) {
        this.orderTag = orderTag;
    }

    public void setSearchTag(int searchTag) {
        this.searchTag = searchTag;
    }

    public ManagementBean() {
    }

    public ManagementBean(int searchTag) {
        this.searchTag = searchTag;
    }
}
