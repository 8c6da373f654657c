/*
 * Write-only holder of page and rows counts and a list of Integer ids. The list starts empty, but
 * setSaleGoodIds can replace it with any list, null included.
 */
package com.zenbevia.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaleContentInfo implements Serializable {
    private int page;
    private int rows;
    private List<Integer> saleGoodIds = new ArrayList<>();

    public void setPage(int page) {
        this.page = page;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setSaleGoodIds(List<Integer> saleGoodIds) {
        this.saleGoodIds = saleGoodIds;
    }
}
