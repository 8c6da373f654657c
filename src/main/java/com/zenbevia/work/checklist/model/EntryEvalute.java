/*
 * A serializable evaluteType string with a list of EntryDetailsVo trees; the list starts empty,
 * and getDetails returns that same list.
 */
package com.zenbevia.work.checklist.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EntryEvalute implements Serializable {
    private List<EntryDetailsVo> details = new ArrayList<>();
    private String evaluteType;

    public List<EntryDetailsVo> getDetails() {
        return details;
    }

    public String getEvaluteType() {
        return evaluteType;
    }
}
