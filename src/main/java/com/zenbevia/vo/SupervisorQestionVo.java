/*
 * The outer type is empty. Its nested DataBean holds only an int id with a getter and setter, and
 * the id is 0 until set.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class SupervisorQestionVo implements Serializable {

    public static class DataBean implements Serializable {
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
