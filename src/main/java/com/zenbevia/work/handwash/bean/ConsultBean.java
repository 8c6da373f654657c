/*
 * Tree of consultation options under one position. positionId owns the top-level children, and
 * each ConsultSon holds its own ConsultSon list, so nesting can go to any depth. Every level is
 * Serializable and read-only.
 */
package com.zenbevia.work.handwash.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConsultBean implements Serializable {
    private List<ConsultBean.ConsultSon> children = new ArrayList<>();
    private int positionId;

    public List<ConsultBean.ConsultSon> getChildren() {
        return children;
    }

    public int getPositionId() {
        return positionId;
    }

    public static class ConsultSon implements Serializable {
        /**
         * Starts empty, so a node whose data has no children is a leaf with an empty list, not
         * null.
         */
        private List<ConsultBean.ConsultSon> children = new ArrayList<>();
        private int id;
        private String operationName;

        public List<ConsultBean.ConsultSon> getChildren() {
            return children;
        }

        public int getId() {
            return id;
        }

        public String getOperationName() {
            return operationName;
        }
    }
}
