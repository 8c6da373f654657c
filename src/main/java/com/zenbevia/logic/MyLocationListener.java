/*
 * Forwards fixes from the location SDK to EventManager under one event key, so screens get
 * locations by subscribing to EVENT rather than holding this listener.
 */
package com.zenbevia.logic;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.zenbevia.utils.EventManager;

/** Passes each location fix on as the "onreciveloacation" event. */
public class MyLocationListener extends BDAbstractLocationListener {

    public static final String EVENT = "onreciveloacation";

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Null fixes are dropped, so subscribers receive only non-null locations.
        if (location != null) EventManager.getInstance().notify(location, EVENT);
    }
}
