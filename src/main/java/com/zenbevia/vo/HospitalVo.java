package com.zenbevia.vo;

import java.io.Serializable;

public class HospitalVo implements Serializable {
    public String text;

    private String hint;
    private String title;
    private boolean checked;

    public HospitalVo() {
    }

    /** One row of the post/unit form: hint of the picker, current text, row title, checked flag. */
    public HospitalVo(String hint, String text, String title, boolean checked) {
        this.hint = hint;
        this.text = text;
        this.title = title;
        this.checked = checked;
    }

    public String getHint() {
        return hint;
    }

    public String getTitle() {
        return title;
    }

    /** Rows are matched by their title (PerfaceImpl finds a form's row with a fresh instance). */
    @Override
    public boolean equals(Object o) {
        return o instanceof HospitalVo && java.util.Objects.equals(title, ((HospitalVo) o).title);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(title);
    }
}
