/*
 * Holds a single city name, readable only through its getter.
 */
package com.zenbevia.acaide.sensory.bean;

import java.io.Serializable;

public class TreatBean implements Serializable {
    private String cityName;

    public String getCityName() {
        return cityName;
    }
}
