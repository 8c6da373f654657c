/*
 * A serializable pair of int ids, indexLibId and resultId, read-only here and 0 by default.
 */
package com.zenbevia.work.checklist.model;

import java.io.Serializable;

public class TaskListBean implements Serializable {
    private int indexLibId;
    private int resultId;

    public int getIndexLibId() {
        return indexLibId;
    }

    public int getResultId() {
        return resultId;
    }
}
