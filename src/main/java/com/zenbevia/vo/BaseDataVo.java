/*
 * A selectable item with an id, a name, an index name and an index id, plus a checked flag that a
 * list can toggle through setChecked. indexId has no setter and defaults to 0.
 */
package com.zenbevia.vo;

import java.io.Serializable;

public class BaseDataVo implements Serializable {
    private int id;
    private int indexId;
    private String indexName;
    private String name;
    /**
     * Defaults to false, so new items start unchecked.
     */
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIndexId() {
        return indexId;
    }

    public String getIndexName() {
        return indexName;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
