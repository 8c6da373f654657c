package com.zenbevia.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Base of the receivers that refresh a screen when the user's data has been (re)loaded; the
 * subclass reacts to the actions it registered for.
 */
public class BaseDataInitReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("BaseDataInitReciever", "received " + intent.getAction());
    }
}
