/*
 * Reads per-tool configuration cached in shared preferences and decides whether a tool type uses
 * full mode. getIndexConfigInfo starts a fetch through the presenter when the cache is empty.
 * isFullMode then searches the list that getIndexConfigInfo returned.
 */
package com.zenbevia.work.checklist.util;

import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.work.checklist.model.CfgInfo;
import com.zenbevia.work.checklist.presenter.impl.SheetPrepairImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckListSimpleUtils {

    public static final int SHOW_DIALOG = 201265;
    public static final int DISMISS_DIALOG = 201266;
    public static final int UPDATE_ITEM = 201267;

    public static List<CfgInfo> getIndexConfigInfo(SheetPrepairImpl presenter, Integer toolsId, Integer indexLibId) {
        String jobInfo = SharedPreferencesUtil
                .getString(MyAppliaction.getContext(), "jobinfolist", "");
        try {
            new JSONObject(jobInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The cache key joins the two ids around cfg_info: toolsId 5 and indexLibId 12 give
        // 5cfg_info12.
        final List<CfgInfo> cfgInfos = GsonUtils.getList(SharedPreferencesUtil
                        .getString(MyAppliaction.getContext(), ("" + toolsId) + "cfg_info" + indexLibId, "")
                , CfgInfo.class);
        // An empty cache starts a fetch, but this call still returns an empty list.
        if (ListUtils.isEmpty(cfgInfos)) {
            presenter.getToolsTypeCfgInfo(MyAppliaction.getTools().getValue("hospital"));
        }
        return cfgInfos == null ? new ArrayList<>() : cfgInfos;
    }
     /**
      * Returns, as an int, the isFull value of the first config whose toolsType matches. It
      * returns 1 when toolType is empty, when nothing matches, or when that first match has no
      * isFull. For example, [{toolsType 1, isFull 0}] with toolType 1 gives 0, and a non-numeric
      * isFull throws NumberFormatException.
      */
     public int isFullMode(List<CfgInfo> cfgInfos,String toolType){
         if (AbStrUtil.isEmpty(toolType)){
             return 1;
         }
         for (CfgInfo cfgInfo:cfgInfos){
             if (!toolType.equals(cfgInfo.getToolsType())){
                 continue;
             }
             if (!AbStrUtil.isEmpty(cfgInfo.getIsFull())){
                 return Integer.valueOf(cfgInfo.getIsFull());
             }
             break;
         }
         return 1;
     }

}
