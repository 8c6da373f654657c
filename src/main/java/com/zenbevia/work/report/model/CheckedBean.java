/*
 * Serializable holder of one checked flag, false until setChecked is called.
 */
package com.zenbevia.work.report.model;

import java.io.Serializable;

public class CheckedBean implements Serializable {
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
