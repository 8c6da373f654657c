/*
 * Holds one supervision check-table template as it is shown in the template list, and fromJson
 * builds one from a server JSON object. The seven-argument constructor fills the display fields,
 * and each field also has a plain getter and setter.
 */
package com.zenbevia.work.supervision.model;

import java.io.Serializable;

import org.json.JSONObject;

public class SupervisionTemplate implements Serializable {
    /**
     * fromJson fills this from the JSON key indexLibId.
     */
    private int id;
    private String title; // 检查表名称
    private int totalScore; // 总分
    private int itemCount; // 检查条目数
    private int useCount; // 使用次数
    private String tag; // 标签
    private boolean isFavorite; // 是否收藏

    /**
     * toolsId and toolsCode are set only through setters or fromJson; the seven-argument
     * constructor leaves them at 0 and null.
     */
    private int toolsId;
    private String toolsCode;


    /**
     * Leaves every field at its Java default; fromJson starts from this.
     */
    public SupervisionTemplate() {
    }

    public SupervisionTemplate(int id, String title, int totalScore, int itemCount, int useCount, String tag, boolean isFavorite) {
        this.id = id;
        this.title = title;
        this.totalScore = totalScore;
        this.itemCount = itemCount;
        this.useCount = useCount;
        this.tag = tag;
        this.isFavorite = isFavorite;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public int getToolsId() {
        return toolsId;
    }

    public void setToolsId(int toolsId) {
        this.toolsId = toolsId;
    }

    public String getToolsCode() {
        return toolsCode;
    }

    public void setToolsCode(String toolsCode) {
        this.toolsCode = toolsCode;
    }

    /**
     * Missing keys fall back to 0 or an empty string through optInt and optString, and a null
     * object yields a default template rather than null.
     */
    public static SupervisionTemplate fromJson(JSONObject object) {
        SupervisionTemplate template = new SupervisionTemplate();
        if (object == null) {
            return template;
        }
        template.setId(object.optInt("indexLibId"));
        template.setTitle(object.optString("indexName", ""));
        template.setTotalScore(object.optInt("indexScore"));
        template.setItemCount(object.optInt("indexEntryCount"));
        template.setUseCount(object.optInt("indexUseCount"));
        template.setToolsId(object.optInt("toolsId"));
        template.setToolsCode(object.optString("toolsShort", ""));
        // The tag shown in the list comes from toolsName, while toolsShort goes to toolsCode.
        template.setTag(object.optString("toolsName", ""));
        // Only an isCommon value of 1 marks a favorite; 0, 2 or a missing key all give false.
        template.setFavorite(object.optInt("isCommon") == 1);
        return template;
    }
}
