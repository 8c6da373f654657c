/*
 * Read-only tree node pairing an int dictValue with its dictText and an int showEndTime. Its
 * children list nests further DutyVo nodes to any depth and starts empty, so a leaf returns an
 * empty list, not null.
 */
package com.zenbevia.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DutyVo implements Serializable {
    private int dictValue;
    private int showEndTime;
    private List<DutyVo> children = new ArrayList<>();
    private String dictText;

    public int getDictValue() {
        return dictValue;
    }

    public int getShowEndTime() {
        return showEndTime;
    }

    public List<DutyVo> getChildren() {
        return children;
    }

    public String getDictText() {
        return dictText;
    }
}
