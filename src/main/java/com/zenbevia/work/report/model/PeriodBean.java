package com.zenbevia.work.report.model;

import java.io.Serializable;

public class PeriodBean implements Serializable {
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    private String name;

    /** The period list shows each period by its name. */
    @Override
    public String toString() {
        return name;
    }
}
