/*
 * Builds the hospital-area choice list from values kept in the app's Tools store, and defines the
 * id/name entry type of that list.
 */
package com.zenbevia.vo;

import android.content.Context;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.utils.Tools;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HospitalAreaVo implements Serializable {

    /** The hospital areas (branches) the user can open: the stored current branch. */
    public static List<HospitalAreaVo.DataBean> getHospitalAreaVoList(Context context) {
        // A new list on each call, so a caller's changes never reach other callers.
        List<HospitalAreaVo.DataBean> list = new ArrayList<>();
        Tools tools = MyAppliaction.getTools();
        String id = tools.getValue("currentBrachId");
        // With no stored id the result is an empty list, never null. A stored id yields exactly
        // one entry, whose deptName is whatever is stored under the branch-name key.
        if (id != null && !id.isEmpty()) {
            HospitalAreaVo.DataBean bean = new HospitalAreaVo.DataBean();
            bean.id = id;
            bean.deptName = tools.getValue("currentBranchName");
            list.add(bean);
        }
        return list;
    }

    public static class DataBean implements Serializable {
        private String deptName;
        private String id;

        public String getDeptName() {
            return deptName;
        }

        public String getId() {
            return id;
        }
    }
}
