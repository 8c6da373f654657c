/*
 * The top-level node of the checklist tree (level 0), carrying a header and two child lists,
 * labels and entries; getChilds returns whichever applies.
 */
package com.zenbevia.work.checklist.model;

import com.zenbevia.work.checklist.treerecyclerview.vo.TreeItem;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EntryData extends TreeItem implements Serializable {
    private List<IndexEntryInfo> children = new ArrayList<>();
    private List<Indexlabel> entryInfos = new ArrayList<>();
    private String header;

    public List<IndexEntryInfo> getChildren() {
        return children;
    }

    public void setChildren(List<IndexEntryInfo> children) {
        this.children = children;
    }

    public List<Indexlabel> getEntryInfos() {
        return entryInfos;
    }

    public void setEntryInfos(List<Indexlabel> entryInfos) {
        this.entryInfos = entryInfos;
    }

    public String getHeader() {
        return header;
    }

    private String content;

    public EntryData() {
    }

    public EntryData(String header, String content, boolean expand) {
        this.header = header;
        this.content = content;
        // Sets the expand state through TreeItem, so the node can start opened or closed.
        setExpand(expand);
    }

    /** Its labels when it has any, else its entries. */
    @Override
    public List getChilds() {
        // A null or empty label list falls back to the entries; for example, no labels and three
        // entries gives those three entries.
        return entryInfos != null && !entryInfos.isEmpty() ? entryInfos : children;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
