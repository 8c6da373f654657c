/*
 * Wraps SwitchCompat so callers register a listener typed to SwitchButton. The platform callback
 * is adapted by a lambda that passes this view and the new checked state.
 */
package com.zenbevia.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * On/off switch whose listener receives the SwitchButton itself.
 */
public class SwitchButton extends SwitchCompat {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // A null listener clears the underlying one instead of being wrapped, since a wrapped null
        // would throw when the switch toggles.
        super.setOnCheckedChangeListener(listener == null ? null
                : (buttonView, isChecked) -> listener.onCheckedChanged(SwitchButton.this, isChecked));
    }
}
