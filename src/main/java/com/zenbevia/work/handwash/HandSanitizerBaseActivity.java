/*
 * Base screen for hand-hygiene supervision tasks. It sends its requests through MainBizImpl with
 * itself as the RequestInterface callback, and routes each reply by request code. Settings replies
 * go to the subclass's setSupervisionData, submission replies go to onAdd, and unit-count replies
 * open the monthly count dialog that onCreate creates. setFeedData copies the feedback form's
 * Intent extras into the shared TaskVo tv, building display text alongside the raw ids. Subclasses
 * must assign tv before feedback data or a unit-count reply arrives, since both read it, and they
 * fill list with the people being observed.
 */
package com.zenbevia.work.handwash;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.zenbevia.base.BaseAddFileActivity;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.vo.HandMonthCountVo;
import com.zenbevia.vo.PlanListDb;
import com.zenbevia.vo.RulesVo;
import com.zenbevia.vo.SupervisorQestionVo;
import com.zenbevia.vo.TaskVo;
import com.zenbevia.vo.WrongRuleVo;
import com.zenbevia.vo.subTaskVo;
import com.zenbevia.work.handwash.bean.HandWhohhData;
import com.zenbevia.work.handwash.bean.IndicationBean;
import com.zenbevia.work.handwash.bean.SuppliesBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手卫生
 */
public abstract class HandSanitizerBaseActivity extends BaseAddFileActivity implements
        RequestInterface {
    /**
     * Request code for submissions; a successful reply goes to onAdd and an error reply is shown
     * as a toast.
     */
    public final int TO_HOSPOTION_SUC = 0x02;
    /**
     * Menu labels for choosing a photo source: take a picture, or pick one from the phone album.
     */
    String[] titles2 = new String[]{"拍照", "从手机相册选择"};
    protected TaskVo tv;
    /**
     * People entries under observation; subclasses seed it and getPersonUnRules walks their
     * subtasks.
     */
    protected List<PlanListDb> list = new ArrayList<PlanListDb>();
    ArrayList<HashMap<String, String>> recordDisinfectionList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> recordWashHandsList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> recordGloveList = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> recordNothingList = new ArrayList<HashMap<String, String>>();
    HandWhohhData data;
    List<IndicationBean> selIndicationList;
    private static final int GET_UNIT_TASK_COUNT = 0x00040001;
    public static final int GET_MESSAGE_SUC = 0X00010001;
    /**
     * Id/name maps built by initFeedUsageData, one per supply item and one per training option.
     */
    private ArrayList<HashMap<String, Object>> equipList = new ArrayList<>();
    private ArrayList<HashMap<String, Object>> trainingList = new ArrayList<>();
    /**
     * -2 means no training answer was given; setFeedData fills the training fields only for values
     * above it.
     */
    int timeIndex = -2;
    ArrayList<Integer> reasonIds = new ArrayList<>();
    HandCoutDialog handCoutDialog;
    private AssetManager assetManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setIsMuti(true);
        // Created here so that a later unit-count reply has a dialog to show.
        handCoutDialog = new HandCoutDialog(mcontext);
        selIndicationList = new ArrayList<IndicationBean>();
    }

    /**
     * Plays celebration.mp3 from the app assets, preparing synchronously before start. On
     * IOException the player is still returned, unprepared and not playing. Releasing it is left
     * to the caller.
     */
    private MediaPlayer playRing() {
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            assetManager = getAssets();
            AssetFileDescriptor fileDescriptor = assetManager.openFd("celebration.mp3");
            mediaPlayer.setDataSource(
                    fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mediaPlayer;
    }

    /**
     * Appends id/name maps for the given supplies, then for training options parsed from the JSON
     * stored under "trainingParams", which must be an object with a "data" array. Entries are
     * appended, so repeated calls duplicate them. When nothing is stored, the empty default fails
     * to parse and the exception is caught, so only the supply entries are kept.
     */
    protected void initFeedUsageData(List<SuppliesBean> equipBeans) {
        try {
            for (SuppliesBean equipBean : equipBeans) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("id", equipBean.getId());
                map.put("name", equipBean.getName());
                equipList.add(map);
            }
            String trainingParams = SharedPreferencesUtil.getString(mcontext, "trainingParams", "");
            JSONArray data = new JSONObject(trainingParams).getJSONArray("data");
            if (data == null) {
                return;
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject trainingBean = data.getJSONObject(i);
                HashMap<String, Object> map = new HashMap<>();
                map.put("id", trainingBean.getInt("id"));
                map.put("name", trainingBean.getString("name"));
                trainingList.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取当月单元抽查情况
     *
     * @param toolsId
     * @param deptId
     * @param wardId
     */
    public void getMonthHandCountByUnit(int toolsId, String deptId, String wardId) {

        // The setting defaults to 1, so the query runs unless it is explicitly set to 0.
        int is_show_unit_count = tools.getValue_int("is_show_unit_count", 1);
        // 是否展示/1展示 0不展示
        if (is_show_unit_count == 0) {

            return;
        }
        int postid = AbStrUtil.getNotNullInt(tools.getValue("postid"));
        // Only accounts whose post id passes isPostId get the unit count; the others return before
        // any progress dialog is shown.
        if (!AbStrUtil.isPostId(postid)) {
            return;
        }
        showprocessdialog();
        try {
            JSONObject obj = new JSONObject();
            obj.put("comId", tools.getValue("hospital"));
            obj.put("deptId", deptId);
            obj.put("wardId", wardId);
            obj.put("toolsId", toolsId);
            // The reply comes back through onRequestSucesss under GET_UNIT_TASK_COUNT.
            MainBizImpl.getInstance().onComomReq(this, GET_UNIT_TASK_COUNT, obj,
                    "handHygiene/getYcxPostTimer");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the settings for a tool. The reply goes to setSupervisionData, or null does on a
     * network failure.
     */
    public void getData(int toolsId, int indexIds, Integer isPlatform) {
        showprocessdialog();
        try {
            JSONObject obj = new JSONObject();
            obj.put("indexIds", indexIds);
            // isPlatform is sent only when it is positive; zero or a negative value leaves it out.
            if (isPlatform > 0) {
                obj.put("isPlatform", isPlatform);
            }
            obj.put("toolsId", toolsId);
            MainBizImpl.getInstance().onComomReq(this, GET_MESSAGE_SUC, obj,
                    "handHygiene/getYcxSettingInfos");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestSucesss(int what, final JSONObject resutlt) {
        // Every reply dismisses the progress dialog first, whichever request it answers.
        dismissdialog();
        switch (what) {
            case GET_MESSAGE_SUC:
                setSupervisionData(resutlt);
                break;
            case TO_HOSPOTION_SUC:
                onAdd(resutlt);
                break;
            case GET_UNIT_TASK_COUNT:
                // Parsing and showing the dialog run on the UI thread. A reply without a data
                // object or without its list leaves the dialog hidden.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        HandMonthCountVo handMonthCountVo = TaskUtils.gson.fromJson(resutlt.toString(), HandMonthCountVo.class);
                        if (handMonthCountVo.getData() == null ||
                                handMonthCountVo.getData().getList() == null
                        ) {
                            return;
                        }
                        try {
                            handCoutDialog.show();
                            // tv must already be set here, because the dialog needs its tool id.
                            handCoutDialog.setData(handMonthCountVo.getData(), tv.getToolsId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }

    }

    @Override
    public void onRequestErro(String result, int what) {
        // Only submission errors show the server's message; other codes just close the dialog.
        dismissdialog();
        switch (what) {
            case TO_HOSPOTION_SUC:
                ToastUtils.showToast(HandSanitizerBaseActivity.this, result);
                break;
            default:
                break;

        }
    }

    @Override
    public void onRequestFail(int what) {
        dismissdialog();
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
        switch (what) {
            case GET_MESSAGE_SUC:
                // Subclasses must accept null here, which signals that no settings could be
                // fetched.
                setSupervisionData(null);
                break;
            case TO_HOSPOTION_SUC:
                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    private String str_remark;
    private String str_name;

    /**
     * Copies the feedback form's results into tv. It expects the extras "remark", "name",
     * "timeIndex", "reasons" and "reasonName", where reasonName holds at least as many entries as
     * reasons, matched index for index.
     */
    public void setFeedData(Intent data) {
        SupervisorQestionVo vo = new SupervisorQestionVo();
        str_remark = data.getStringExtra("remark");
        tv.setRemark(str_remark);
        str_name = data.getStringExtra("name");
        tv.setFeedBackName(str_name);
        timeIndex = data.getIntExtra("timeIndex", -2);
        // Stored as null when no training answer came back.
        tv.setTimeIndex(timeIndex > -2 ? timeIndex : null);
        reasonIds = data.getIntegerArrayListExtra("reasons");
        tv.setReasonIds(reasonIds.toString());
        ArrayList<String> reasonName = data.getStringArrayListExtra("reasonName");
        if (timeIndex > -2) {
            // For example, timeIndex 0 gives is_training "0" and training_recycle "0", while
            // timeIndex 3 gives "1" and "3".
            tv.setIs_training(timeIndex > 0 ? "1" : "0");
            tv.setTraining_recycle(timeIndex + "");
        } else {
            tv.setIs_training(null);
            tv.setTraining_recycle(null);
        }
        tv.setIs_feedback_department(data.getIntExtra("feedback_department", 0));

        String examineList = "";
        // Builds both the comma-joined ids and a numbered list of names. Ids [4, 7] with names A
        // and B give "4,7" and "1、A\n2、B". The joined ids replace the list-style string set from
        // reasonIds above.
        if (reasonIds != null && reasonIds.size() > 0) {
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < reasonIds.size(); i++) {
                ids.append(reasonIds.get(i));
                int index = i + 1;
                examineList += index + "、" + reasonName.get(i);
                if (i < reasonIds.size() - 1) {
                    ids.append(",");
                    examineList += "\n";
                }
                tv.setReasonIds(ids.toString());
            }
            tv.setEquip_examine(ids.toString());
        }
        tv.setCheck_content("手卫生调查");

        String isTraining = timeIndex > 0 ? "是" : "否";
        tv.setFeedback_obj(str_name);//被反馈人
        String str_name_str = AbStrUtil.isEmpty(str_name) ? "" : "单元被反馈人:" + str_name;

        StringBuilder exeis = new StringBuilder();
        exeis.append(str_name_str);
        exeis.append("\n");

        // The training line is omitted when no answer was given, but the newline after it is still
        // appended.
        if (timeIndex > -2) {//-2不展示
            exeis.append("是否培训过:");
            exeis.append(isTraining);
        }

        exeis.append("\n");
        exeis.append("手卫生用品设施调查:\n");
        exeis.append(examineList);

        // The problem text is the feedback-person line, the optional training line, then the
        // supplies heading and the numbered reasons.
        tv.setExist_problem(exeis.toString());
        tv.setDeal_suggest(str_remark);

        tv.setRemark(str_remark);
        tv.setEquipExamineStr(examineList);
    }

    protected abstract void onAdd(JSONObject resutlt);

    protected abstract void setSupervisionData(JSONObject json);

    @Override
    public String getToolsShort() {
        return "WHOHH";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取不规范项
     *
     * @return
     */
    List<WrongRuleVo> getUnRules() {
        // Re-read from HandWashUtils on each call, so getPersonUnRules fetches it once for each
        // recorded unrule.
        return HandWashUtils.getWrongRules(mcontext);
    }

    /**
     * 获取不规范项
     *
     * @return
     */
    private String getPersonUnRules() {
        int index = 0;
        String interval = "";
        Map<String, Integer> map = new HashMap<String, Integer>();
        // Matches every recorded unrule of every subtask against the catalog by id. Matching
        // catalog names become map keys, so a name matched twice is listed once.
        for (PlanListDb planListDb : list) {
            for (subTaskVo subTaskVo : planListDb.getSubTasks()) {
                for (RulesVo rulesVo : subTaskVo.getUnrules()) {
                    for (WrongRuleVo ruleVo : getUnRules()) {
                        for (RulesVo rulesVo2 : ruleVo.getItems()) {
                            if (rulesVo2.getId().equals(rulesVo.getId())) {
                                index = index + 1;
                                map.put(rulesVo2.getName(), index);
                            }
                        }
                    }
                    int i = 0;
                    // The text is rebuilt from the whole map after each unrule, so the last pass
                    // wins. Numbering follows HashMap iteration order, not match order. With no
                    // unrules at all, the result stays empty.
                    interval = "卫生手消毒不规范记录:";
                    for (String key : map.keySet()) {
                        i = i + 1;
                        interval += "\n" + i + "、" + key + ";";
                    }
                }
            }
        }
        return interval;
    }

    /**
     * Empty here; subclasses may override it.
     */
    public void celebration() {
    }
}
