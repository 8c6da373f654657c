/*
 * One node of a tree of quality-control centres, read only through getters. Each node holds its
 * children in childQcCenterList, so the whole tree hangs from the top-level nodes.
 */
package com.zenbevia.acaide.sensory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Node implements Serializable {
    /**
     * Starts empty, so a node built without children reports an empty list rather than null.
     */
    private List<Node> childQcCenterList = new ArrayList<>();
    private String id;
    private String name;
    private int orgType;
    private String qcCenterGrade;
    private String qcCenterName;
    private String userNum;

    public List<Node> getChildQcCenterList() {
        return childQcCenterList;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrgType() {
        return orgType;
    }

    public String getQcCenterGrade() {
        return qcCenterGrade;
    }

    public String getQcCenterName() {
        return qcCenterName;
    }

    public String getUserNum() {
        return userNum;
    }
}
