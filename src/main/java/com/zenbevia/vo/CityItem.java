/*
 * One region entry from city.json holding only its area_name, which Gson fills.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class CityItem implements Serializable {
    private String area_name;

    public String getArea_name() {
        return area_name;
    }
}
