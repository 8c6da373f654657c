/*
 * Serializable label with a name and a checked flag; it has getters only, so the fields stay null
 * and false unless deserialization sets them.
 */
package com.zenbevia.work.report.model;

import java.io.Serializable;

public class LabelSuperBean implements Serializable {
    private String name;
    private boolean checked;

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }
}
