/*
 * A list of TaskVo rows with an int total. rows starts empty rather than null, and neither field
 * has a setter.
 */
package com.zenbevia.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskDataVo implements Serializable {
    private List<TaskVo> rows = new ArrayList<>();
    private int total;

    public List<TaskVo> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }
}
