package com.zenbevia.work.problemBook.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One page of the problem table: the rows and the number of matching problems. */
public class TableData implements Serializable {
    private int total;
    private List<TableChildren> list = new ArrayList<>();

    public int getTotal() {
        return total;
    }

    public List<TableChildren> getList() {
        return list;
    }
}
