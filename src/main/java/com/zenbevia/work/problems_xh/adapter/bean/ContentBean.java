/*
 * Serializable holder for one content entry: the text, a hint and a title, and checked and enabled
 * flags, each read and written through plain accessors with no checks.
 */
package com.zenbevia.work.problems_xh.adapter.bean;

import java.io.Serializable;

public class ContentBean implements Serializable {
    private String content;
    private String hint;
    private String title;
    /**
     * Both flags stay false until their setters are called.
     */
    private boolean checked;
    private boolean enabled;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
