/*
 * Serializable group of TaskTypePopVo tools under one category name. The tools list starts empty,
 * but setTools stores whatever it is given, including null.
 */
package com.zenbevia.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorkToolsVo implements Serializable {
    private String cateGoryName;
    private List<TaskTypePopVo> tools = new ArrayList<>();

    public String getCateGoryName() {
        return cateGoryName;
    }

    public void setCateGoryName(String cateGoryName) {
        this.cateGoryName = cateGoryName;
    }

    public List<TaskTypePopVo> getTools() {
        return tools;
    }

    public void setTools(List<TaskTypePopVo> tools) {
        this.tools = tools;
    }
}
