package com.zenbevia.acaide.main.setting;

import com.zenbevia.gk.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The workbench tools known to the app, by group: tool code (toolsShort) and name, its icon and
 * its title-bar colour. The server's tool settings (tools/getUserToolsSettingsV2) replace the
 * default groups once they arrive.
 */
public class ModuUtils {

    public static final String[] groups = {"督查工具", "手卫生", "专项督查", "管理工具"};

    /** Inspection tools; the first six are open by default. */
    public static final String[] keys = {"WS", "ZLXC", "FXPG", "WTTZB", "HCB", "PJB", "YFGL", "XDMJ"};
    public static final String[] modueStr = {"督导本", "质量巡查", "风险评估", "问题台账本", "查核表", "评价表", "医废管理", "消毒灭菌"};

    /** Hand hygiene tools; all open by default. */
    public static final String[] keys2 = {"WHOHH", "WKSXD", "YCXGC", "WHC"};
    public static final String[] modueStr2 = {"手卫生", "外科手消毒", "依从性观察", "手卫生消耗品"};

    /** Special-department inspections; the 1st, 2nd and 9th are open by default. */
    public static final String[] keys3 = {"ICU", "XSE", "SSS", "KQK", "NJS", "XYTX", "JRZL", "ZYBL", "GYS"};
    public static final String[] modueStr3 = {"重症监护", "新生儿", "手术室", "口腔科", "内镜室", "血液透析", "介入治疗", "职业暴露", "消毒供应中心"};

    /** Management tools; the first is open by default. */
    public static final String[] keys4 = {"GLBG", "QYZK", "PXKH"};
    public static final String[] modueStr4 = {"管理报告", "区域质控", "培训考核"};

    /** The quality inspection tool of the regional home page. */
    public static final String keys5 = "ZLXC";
    public static final String modueStr5 = "质量巡查";

    /** Icons of the hand hygiene group, in keys2 order. */
    public static final int[] modueImg2 = {R.drawable.iv_tools, R.drawable.iv_tools, R.drawable.iv_tools, R.drawable.iv_tools};

    private static final Map<String, Integer> IMAGES = new HashMap<>();
    private static final Map<String, Integer> COLORS = new HashMap<>();

    static {
        IMAGES.put("WS", R.drawable.iv_task_small);
        IMAGES.put("ZLXC", R.drawable.quality_inspection_iv);
        IMAGES.put("FXPG", R.drawable.iv_questionnaire);
        IMAGES.put("WTTZB", R.drawable.iv_wttz);
        IMAGES.put("GLBG", R.drawable.iv_manager_report);
        IMAGES.put("QYZK", R.drawable.iv_work_qy);
        IMAGES.put("ZLGJ", R.drawable.iv_zlgj);
        IMAGES.put("ORG", R.drawable.iv_org);

        COLORS.put("WS", R.color.top_color);
        COLORS.put("ZLXC", R.color.new_blue);
        COLORS.put("FXPG", R.color.color_fc8a55);
        COLORS.put("WTTZB", R.color.color_f66c7d);
        COLORS.put("WHOHH", R.color.green);
        COLORS.put("WKSXD", R.color.green_deep);
        COLORS.put("YCXGC", R.color.green);
        COLORS.put("WHC", R.color.green_deep);
        COLORS.put("GLBG", R.color.toplay_color);
        COLORS.put("QYZK", R.color.new_blue);
    }

    /** The icon of a tool code (a generic tool icon for codes without their own). */
    public static int getImgId(String toolsShort) {
        Integer id = toolsShort == null ? null : IMAGES.get(toolsShort);
        return id != null ? id : R.drawable.iv_tools;
    }

    /** Tool code → title-bar colour resource; codes without a colour are absent. */
    public static Map<String, Integer> getHansMap() {
        return COLORS;
    }
}
