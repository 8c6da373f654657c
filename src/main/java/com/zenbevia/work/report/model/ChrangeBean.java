/*
 * Top of a three-level tree: ChrangeBean holds ChrangeChildren groups, and each group has an id, a
 * name and ChrangeTwoChildren nodes. There are getters only, so deserialization fills it. Both
 * lists start empty, not null.
 */
package com.zenbevia.work.report.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChrangeBean implements Serializable {
    private List<ChrangeBean.ChrangeChildren> children = new ArrayList<>();

    public List<ChrangeBean.ChrangeChildren> getChildren() {
        return children;
    }

    public static class ChrangeChildren implements Serializable {
        private List<ChrangeTwoChildren> children = new ArrayList<>();
        private int id;
        private String name;

        public List<ChrangeTwoChildren> getChildren() {
            return children;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
