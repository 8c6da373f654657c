/*
 * Describes one workbench module: its code, name, badge count string and badge display type.
 * WorkSettingModel parses lists of it from server JSON and compares modules through equals.
 * Matching therefore depends on the code alone, so contains and remove ignore the name and the
 * badge fields.
 */
package com.zenbevia.acaide.main.fragment.model;

import java.io.Serializable;

public class ModuleBean implements Serializable {
    private String iconBadgeNumber;
    private Integer markShowType;
    private String code;

    public String getIconBadgeNumber() {
        return iconBadgeNumber;
    }

    public void setIconBadgeNumber(String iconBadgeNumber) {
        this.iconBadgeNumber = iconBadgeNumber;
    }

    public String getName() {
        return name;
    }

    public Integer getMarkShowType() {
        return markShowType;
    }

    public void setMarkShowType(Integer markShowType) {
        this.markShowType = markShowType;
    }

    public String getCode() {
        return code;
    }

    private String name;

    public ModuleBean() {
    }

    public ModuleBean(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /** Modules are the same when their codes are (callers remove a module by code). */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ModuleBean)) return false;
        // A null code never equals anything but the same instance, so modules without a code stay
        // distinct from each other even though hashCode gives each of them 0.
        return code != null && code.equals(((ModuleBean) o).code);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }
}
