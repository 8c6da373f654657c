/*
 * A serializable tree node with a title, a detailes text and children of its own type; the child
 * list starts empty, not null.
 */
package com.zenbevia.work.checklist.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EntryDetailsVo implements Serializable {
    private List<EntryDetailsVo> content = new ArrayList<>();
    private String detailes;
    private String title;

    public List<EntryDetailsVo> getContent() {
        return content;
    }

    public String getDetailes() {
        return detailes;
    }

    public String getTitle() {
        return title;
    }
}
