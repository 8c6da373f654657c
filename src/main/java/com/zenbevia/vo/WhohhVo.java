/*
 * Serializable wrapper for a list of WhohhSumVo rows; the list starts empty and is never
 * reassigned.
 */
package com.zenbevia.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WhohhVo implements Serializable {
    private List<WhohhSumVo> rows = new ArrayList<>();

    public List<WhohhSumVo> getRows() {
        return rows;
    }
}
