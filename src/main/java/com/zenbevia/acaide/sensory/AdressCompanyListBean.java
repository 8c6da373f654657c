/*
 * Holder of a name and a count that has setters only. OrganizationPersonnelActivity.pathOf reads
 * the name through Gson field serialization, because there is no getter.
 */
package com.zenbevia.acaide.sensory;

import java.io.Serializable;

public class AdressCompanyListBean implements Serializable {
    private int count;
    private String name;

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }
}
