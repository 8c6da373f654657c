/*
 * A page of top-level centre Nodes. rows starts empty, so by default it is not null.
 */
package com.zenbevia.acaide.sensory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QcCenterListBean implements Serializable {
    private List<Node> rows = new ArrayList<>();

    public List<Node> getRows() {
        return rows;
    }
}
