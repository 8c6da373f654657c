/*
 * Query for a page of quality-control centres: a page value and a search string, both held as
 * strings and only ever set.
 */
package com.zenbevia.acaide.sensory.bean;

import java.io.Serializable;

public class QcCenterBean implements Serializable {
    private String page;
    private String searchStr;

    public void setPage(String page) {
        this.page = page;
    }

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }
}
