/*
 * A serializable title with a checked flag. Only the flag can change after construction, and the
 * title is set only by the two-argument constructor.
 */
package com.zenbevia.acaide.main.setting.school_of_information;

import java.io.Serializable;

public class InformationModel implements Serializable {
    private String title;
    private boolean checked;

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public InformationModel() {
    }

    public InformationModel(String title, boolean checked) {
        this.title = title;
        this.checked = checked;
    }
}
