/*
 * Holds filter choices for a hospital query: lists of categories, company types and grades, plus
 * an int flag showAllData. Each is written only through a setter, and the class is Serializable.
 */
package com.zenbevia.acaide.sensory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompanyVo implements Serializable {
    /**
     * The lists start empty, not null, but a setter may replace them with any list, null included.
     */
    private List<String> categoryList = new ArrayList<>();
    private List<String> comTypeList = new ArrayList<>();
    private List<String> gradeList = new ArrayList<>();
    private int showAllData;

    public void setCategoryList(List<String> categoryList) {
        this.categoryList = categoryList;
    }

    public void setComTypeList(List<String> comTypeList) {
        this.comTypeList = comTypeList;
    }

    public void setGradeList(List<String> gradeList) {
        this.gradeList = gradeList;
    }

    public void setShowAllData(int showAllData) {
        this.showAllData = showAllData;
    }
}
