/*
 * Serializable holder of an ad title and an outside URL string, exposed through getters only.
 */
package com.zenbevia.acaide.main.fragment.model;

import java.io.Serializable;

public class GgSaniModel implements Serializable {
    private String adTitle;
    private String outsideUrl;

    public String getAdTitle() {
        return adTitle;
    }

    public String getOutsideUrl() {
        return outsideUrl;
    }
}
