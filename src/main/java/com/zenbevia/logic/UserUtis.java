/*
 * Copies a logged-in user's JSON record into the app-wide key-value store from
 * MyAppliaction.getTools(), and blanks it again on logout. saveUserInfo does the writing, and
 * setEditorRes delegates to it. Three private helpers write the keys that need a fallback when the
 * JSON lacks them. The full JSON text is also kept under "userInfo" through SharedPreferencesUtil.
 * clearEditorRes blanks a fixed subset of the keys that saveUserInfo writes, then deletes the
 * stored DepartmentVo rows.
 */
package com.zenbevia.logic;

import android.content.Context;

import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.utils.Tools;
import com.zenbevia.vo.DepartmentVo;
import com.lidroid.xutils.exception.DbException;

import org.json.JSONObject;

public class UserUtis {

    /**
     * Delegates entirely to saveUserInfo, which fetches its own Tools instance.
     */
    public static void setEditorRes(Tools tools, JSONObject info) {
        saveUserInfo(info);
    }

    /**
     * Resets session keys to empty strings or 0. Keys not listed here, such as name, roleCode or
     * auth_code, keep their last values. The database step runs after the resets, so a
     * DbException, which is only printed, still leaves the keys cleared.
     */
    public static void clearEditorRes(Context ctx) {
        Tools tools = MyAppliaction.getTools();
        // Copies the current user_id into jiu_user_id before user_id is blanked below; reversing
        // these steps would store an empty id.
        tools.putValue("jiu_user_id", tools.getValue("user_id"));
        tools.putValue("token", "");
        tools.putValue("hospital", "");
        tools.putValue("age", "");
        tools.putValue("mobile", "");
        tools.putValue("avatar", "");
        tools.putValue("postid", "");
        tools.putValue("user_id", "");
        tools.putValue("isSign", "");
        tools.putValue("currentBrachId", "");
        tools.putValue("currentBranchName", "");
        tools.putValue("locationBranchName", "");
        tools.putValue("ward_save_name", "");
        // The numeric ward and department keys go back to 0, the same value saveUserInfo writes
        // for them when the post check fails.
        tools.putValue("ward_save_id", 0);
        tools.putValue("depart_save_id", 0);
        tools.putValue("depart_save_name", "");
        tools.putValue("branchname_save_name", "");
        tools.putValue("locationBranchId", "");
        tools.putValue("isTast", "");
        tools.putValue("tastExpTime", "");
        tools.putValue("dialogCode", "");
        tools.putValue("wardId", 0);
        try {
            if (DataBaseHelper.getDbUtilsInstance(ctx).findAll(DepartmentVo.class) != null) {
                DataBaseHelper.getDbUtilsInstance(ctx).deleteAll(DepartmentVo.class);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for null info. Fields come through optString or optInt, so a missing field
     * becomes an empty string or 0 rather than an exception. roleCode, qcCenterId and
     * centerRoleInfo are written only when present, so otherwise a previous user's values stay.
     */
    public static void saveUserInfo(JSONObject info) {
        if (info != null) {
            Tools tools = MyAppliaction.getTools();
            String userAccount = info.optString("userName");
            String mobile = info.optString("mobile");
            // Prefers "id" and falls back to "userId": {"userId":"42"} with no "id" stores user_id
            // "42".
            if (AbStrUtil.isEmpty(info.optString("id"))) {
                tools.putValue("user_id", info.optString("userId"));
            } else {
                tools.putValue("user_id", info.optString("id"));
            }
            tools.putValue("useraccount", AbStrUtil.getNotNullStr(userAccount));
            tools.putValue("isSign", AbStrUtil.getNotNullInt(info.optString("isSign")));
            tools.putValue("expDate", AbStrUtil.getNotNullStr(info.optString("expDate")));
            tools.putValue("haveManagerDept", AbStrUtil.getNotNullStr(info.optString("haveManagerDept")));
            tools.putValue("positionId", AbStrUtil.getNotNullStr(info.optString("positionId")));
            tools.putValue("dictExt1", AbStrUtil.getNotNullStr(info.optString("dictExt1")));
            tools.putValue("isTast", AbStrUtil.getNotNullStr(info.optString("isTast")));
            tools.putValue("wardState", info.optString("wardState"));
            tools.putValue("tastExpTime", AbStrUtil.getNotNullStr(info.optString("tastExpTime")));
            tools.putValue("dialogCode", AbStrUtil.getNotNullStr(info.optString("dialogCode")));
            // optJSONArray is null when the value is missing or is not an array, and the stored
            // key is then left as it was.
            if (info.has("centerRoleInfo") && info.optJSONArray("centerRoleInfo") != null) {
                tools.putValue("centerRoleInfo", AbStrUtil.getNotNullStr(info.optJSONArray("centerRoleInfo").toString()));
            }
            saveUserAuthInfo("userAuthInfo", info, tools);
            if (!AbStrUtil.isEmpty(info.optString("roleCode"))) {
                tools.putValue("roleCode", info.optString("roleCode"));
            }
            if (!AbStrUtil.isEmpty(info.optString("qcCenterId"))) {
                tools.putValue("qcCenterId", info.optString("qcCenterId"));
            }
            tools.putValue("isPdcaVersion", AbStrUtil.getNotNullInt(info.optString("isPdcaVersion")));
            // The display name falls back to the account name: an empty cnName with userName "u01"
            // stores name "u01", while cnName itself is still written empty on the next lines.
            if (AbStrUtil.isEmpty(info.optString("cnName"))) {
                tools.putValue("name", userAccount);
            } else {
                tools.putValue("name", info.optString("cnName"));
            }
            tools.putValue("cnName", info.optString("cnName"));
            tools.putValue("avatar", AbStrUtil.getNotNullStr(info.optString("avatar")));
            tools.putValue("hospital", AbStrUtil.getNotNullStr(info.optString("comId")));
            tools.putValue("defult_depart_id", AbStrUtil.getNotNullStr(info.optString("deptId")));
            tools.putValue("defultDepartName", AbStrUtil.getNotNullStr(info.optString("deptName")));
            tools.putValue("hospital_name", AbStrUtil.getNotNullStr(info.optString("comName")));
            tools.putValue("is_admin", AbStrUtil.getNotNullStr(info.optString("isAdmin")));
            tools.putValue("adminName", AbStrUtil.getNotNullStr(info.optString("adminName")));
            tools.putValue("username", AbStrUtil.getNotNullStr(userAccount));
            tools.putValue("mobile", AbStrUtil.getNotNullStr(mobile));
            tools.putValue("email", AbStrUtil.getNotNullStr(info.optString("email")));
            tools.putValue("workStatestartTime", AbStrUtil.getNotNullStr(info.optString("workStatestartTime")));
            tools.putValue("workStateEndTime", AbStrUtil.getNotNullStr(info.optString("workStateEndTime")));
            tools.putValue("userWorkStateType", AbStrUtil.getNotNullStr(info.optString("userWorkStateType")));
            tools.putValue("userWorkStateName", AbStrUtil.getNotNullStr(info.optString("userWorkStateName")));
            // Ward, branch and department choices are kept only for post ids that pass isPostIdjz
            // or isPostIdddy. Every other post resets them to empty and 0, matching
            // clearEditorRes.
            int postid = AbStrUtil.getNotNullInt(info.optString("postId"));
            if (AbStrUtil.isPostIdjz(postid) || AbStrUtil.isPostIdddy(postid)) {
                tools.putValue("ward_save_name", AbStrUtil.getNotNullStr(info.optString("wardName")));
                tools.putValue("ward_save_id", info.optInt("wardId"));
                tools.putValue("branchname_save_name", AbStrUtil.getNotNullStr(info.optString("currentBranchName")));
                tools.putValue("depart_save_id", AbStrUtil.getNotNullInt(info.optString("deptId")));
                tools.putValue("depart_save_name", AbStrUtil.getNotNullStr(info.optString("deptName")));
            } else {
                tools.putValue("ward_save_name", "");
                tools.putValue("ward_save_id", 0);
                tools.putValue("depart_save_id", 0);
                tools.putValue("depart_save_name", "");
                tools.putValue("branchname_save_name", "");
            }
            tools.putValue("postid", AbStrUtil.getNotNullStr(info.optString("postId")));
            tools.putValue("nickName", AbStrUtil.getNotNullStr(info.optString("nickName")));
            tools.putValue("postName", AbStrUtil.getNotNullStr(info.optString("postName")));
            tools.putValue("wardName", AbStrUtil.getNotNullStr(info.optString("wardName")));
            // wardId is written for every post, unlike ward_save_id above; optInt gives 0 when
            // wardId is missing or not numeric.
            tools.putValue("wardId", info.optInt("wardId"));
            tools.putValue("integral", info.optInt("integral"));
            tools.putValue("wardIds", info.optString("wardIds"));
            // Store keys differ from JSON keys here: isAuth goes to state, companyAuth to
            // auth_code (read by MySupervisorActivity's share text), and validDateStr to
            // auth_valid_date.
            tools.putValue("state", AbStrUtil.getNotNullStr(info.optString("isAuth")));
            tools.putValue("auth_code", AbStrUtil.getNotNullStr(info.optString("companyAuth")));
            tools.putValue("auth_valid_date", AbStrUtil.getNotNullStr(info.optString("validDateStr")));
            SharedPreferencesUtil.saveString(MyAppliaction.getContext(), "userInfo", info.toString());
            // Branch keys are overwritten with an empty string when the JSON lacks them, so a
            // previous user's branch does not carry over.
            saveStringCache("locationBranchId", info, tools);
            saveStringCache("locationBranchName", info, tools);
            saveStringCache("currentBrachId", info, tools);
            saveStringCache("currentBranchName", info, tools);
            saveIntegerCache("switchBranchEnable", info, tools);
        }
    }

    /**
     * Defaults to 1 when the key is absent; a present but non-numeric value gives 0 through
     * optInt. Example: no switchBranchEnable stores 1, while "switchBranchEnable":0 stores 0.
     */
    private static void saveIntegerCache(String key, JSONObject info, Tools tools) {
        if (info == null || !info.has(key)) {
            tools.putValue(key, 1);
        } else {
            tools.putValue(key, info.optInt(key));
        }
    }

    /**
     * Stores the nested object as JSON text, or an empty string when the key is missing or does
     * not hold an object.
     */
    private static void saveUserAuthInfo(String auth_user, JSONObject info, Tools tools) {
        if (!info.has(auth_user) || info.optJSONObject(auth_user) == null) {
            tools.putValue(auth_user, "");
        } else {
            tools.putValue(auth_user, info.optJSONObject(auth_user).toString());
        }
    }

    private static void saveStringCache(String key, JSONObject info, Tools tools) {
        if (!AbStrUtil.isEmpty(info.optString(key))) {
            tools.putValue(key, info.optString(key));
        } else {
            tools.putValue(key, "");
        }
    }
}
