/*
 * Serializable id and name pair for one supply item, with getters only.
 */
package com.zenbevia.work.handwash.bean;

import java.io.Serializable;

public class SuppliesBean implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
