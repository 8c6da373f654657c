/*
 * Describes one selectable tool or index-library entry that can nest further entries through its
 * children list, with select, forbidden and highlight values alongside. Equality and hashing use
 * only toolId, toolName, indexLibId and indexLibName. Hash-based collections therefore treat
 * entries with the same tool and library values as one item, even when id, name or selection
 * differ.
 */
package com.zenbevia.work.report.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 描述：工具
 */
public class ToolBean extends CheckedBean implements Serializable {
    private String id;
    private String name;
    private int type;
    private int select;
    private String orderNo;
    private String source;
    /**
     * May be null; getChildren hides that by returning an empty list instead.
     */
    private List<ToolBean> children;
    private String toolId;
    private String toolName;
    private String indexLibId;
    private String indexLibName;
    private int isForbidden;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setChildren(List<ToolBean> children) {
        this.children = children;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getSelect() {
        return select;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getSource() {
        return source;
    }

    public int getIsForbidden() {
        return isForbidden;
    }

    public void setIsForbidden(int isForbidden) {
        this.isForbidden = isForbidden;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Using getClass rather than instanceof means a subclass instance never equals a plain
        // ToolBean, even with identical fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ToolBean toolBean = (ToolBean) o;
        // Objects.equals counts two nulls as equal, so beans with toolId "t1" and the other three
        // key fields null are equal, whatever their id or name.
        return Objects.equals(toolId, toolBean.toolId) && Objects.equals(toolName, toolBean.toolName) && Objects.equals(indexLibId, toolBean.indexLibId) && Objects.equals(indexLibName, toolBean.indexLibName);
    }

    private String highlightStr;

    public String getHighlightStr() {
        return highlightStr;
    }

    public void setHighlightStr(String highlightStr) {
        this.highlightStr = highlightStr;
    }

    @Override
    public int hashCode() {
        return Objects.hash(toolId, toolName, indexLibId, indexLibName);
    }

    public List<ToolBean> getChildren() {
        // The empty list made for a null field is new on each call and is not stored, so adding to
        // it changes nothing in this bean; attach children through setChildren.
        return children == null ? new ArrayList<>() : children;
    }

    /**
     * The accessors use the names toolsName and toolsId while the fields are toolName and toolId,
     * so bean-property tools see the longer names.
     */
    public String getToolsName() {
        return toolName;
    }

    public void setToolsName(String toolName) {
        this.toolName = toolName;
    }

    public String getIndexLibName() {
        return indexLibName;
    }

    public void setIndexLibName(String indexLibName) {
        this.indexLibName = indexLibName;
    }

    public String getToolsId() {
        return toolId;
    }

    public String getIndexLibId() {
        return indexLibId;
    }

    public void setToolsId(String toolId) {
        this.toolId = toolId;
    }

    public void setIndexLibId(String indexLibId) {
        this.indexLibId = indexLibId;
    }
}
