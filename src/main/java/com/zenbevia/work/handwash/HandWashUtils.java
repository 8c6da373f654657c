package com.zenbevia.work.handwash;

import android.content.Context;

import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.vo.WrongRuleVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The tool's non-standard hand-disinfection rules (groups of RulesVo), as the last settings
 * reply (handHygiene/getYcxSettingInfos, data.wrongRules) gave them; kept in the preference
 * "wrongRules".
 */
public class HandWashUtils {
    static final String KEY_WRONG_RULES = "wrongRules";

    public static List<WrongRuleVo> getWrongRules(Context context) {
        String json = SharedPreferencesUtil.getString(context, KEY_WRONG_RULES, "");
        if (AbStrUtil.isEmpty(json)) return new ArrayList<>();
        List<WrongRuleVo> rules = GsonUtils.getList(json, WrongRuleVo.class);
        return rules == null ? new ArrayList<>() : rules;
    }

    static void saveWrongRules(Context context, String json) {
        SharedPreferencesUtil.saveString(context, KEY_WRONG_RULES, json);
    }
}
