/*
 * A Serializable holder that carries a list of GroupMemberInfo and a map from string keys to
 * ChrangeTwoChildren lists together. deleteData can be set but not read here; maps has both
 * accessors.
 */
package com.zenbevia.vo;

import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;
import com.zenbevia.work.report.model.ChrangeTwoChildren;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BundleParData implements Serializable {
    private List<GroupMemberInfo> deleteData = new ArrayList<>();
    /**
     * Starts null, unlike deleteData, so getMaps returns null until setMaps is called.
     */
    private Map<String,List<ChrangeTwoChildren>> maps;

    public void setDeleteData(List<GroupMemberInfo> deleteData) {
        this.deleteData = deleteData;
    }

    public Map<String,List<ChrangeTwoChildren>> getMaps() {
        return maps;
    }

    public void setMaps(Map<String,List<ChrangeTwoChildren>> maps) {
        this.maps = maps;
    }
}
