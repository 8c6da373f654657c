/*
 * A common problem and its standard origin, both read-only here; the adapters and dialogs render
 * both through Html.fromHtml.
 */
package com.zenbevia.work.checklist.model;

import java.io.Serializable;

public class CommonInfo implements Serializable {
    private String commonProblem;
    private String standderOrigin;

    public String getCommonProblem() {
        return commonProblem;
    }

    public String getStandderOrigin() {
        return standderOrigin;
    }
}
