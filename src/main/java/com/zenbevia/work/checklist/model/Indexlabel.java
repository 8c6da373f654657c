/*
 * A level-1 tree node holding a header, a content string and IndexEntryInfo children, which
 * getChilds reports to the tree adapter.
 */
package com.zenbevia.work.checklist.model;

import com.zenbevia.work.checklist.treerecyclerview.vo.TreeItem;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Indexlabel extends TreeItem implements Serializable {
    private List<IndexEntryInfo> children = new ArrayList<>();
    private String header;

    public List<IndexEntryInfo> getChildren() {
        return children;
    }

    public void setChildren(List<IndexEntryInfo> children) {
        this.children = children;
    }

    public String getHeader() {
        return header;
    }

    private String content;

    public Indexlabel() {
    }

    public Indexlabel(String header, String content, boolean expand) {
        this.header = header;
        this.content = content;
        // Only expand is set; open stays false, so BaseTreeRVAdapter hides the children at first.
        setExpand(expand);
    }

    @Override
    public List getChilds() {
        // Returns the same list object as getChildren, so setChildren changes both.
        return children;
    }

    @Override
    public int getLevel() {
        return 1;
    }
}
