/*
 * Serializable holder of one moment's name, with no setter.
 */
package com.zenbevia.work.handwash.bean;

import java.io.Serializable;

public class MomentBean implements Serializable {
    private String momentName;

    public String getMomentName() {
        return momentName;
    }
}
