/*
 * Presenter for the checklist sheet-detail screen, sitting between a SheetDetailView and the
 * shared ChecklistSeverUtils and MainBizImpl services. attachView must run first, because it sets
 * both the view and utils that the other methods use. Some methods build UI data locally and push
 * it to the view: deduction option lists, the scoring widget chosen from an entry's evaluation
 * method, and newbie-guide overlays. Request methods call showDialog, then pass this object as the
 * RequestInterface callback. The three callbacks dismiss the dialog and forward the result, or
 * drop it once detachView has cleared the view.
 */
package com.zenbevia.work.checklist.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ThreadPoolUtil;
import com.zenbevia.utils.Tools;
import com.zenbevia.vo.BuryingPointVo;
import com.zenbevia.work.checklist.model.CtxParamsModel;
import com.zenbevia.work.checklist.model.EntryEvalute;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.zenbevia.work.checklist.model.ScoreModel;
import com.zenbevia.work.checklist.model.TaskListBean;
import com.zenbevia.work.checklist.presenter.SheetDetailPresenter;
import com.zenbevia.work.checklist.util.ChecklistSeverUtils;
import com.zenbevia.work.checklist.view.SheetDetailView;
import com.zenbevia.work.comon.BannerServer;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SheetDetailImpl implements SheetDetailPresenter, RequestInterface {

    private Controller controller;
    private SheetDetailView sheetDetailView;
    /**
     * Singleton helper for index, attachment and submission requests; set in attachView.
     */
    private ChecklistSeverUtils utils;

    @Override
    public void attachView(SheetDetailView view) {
        sheetDetailView = view;
        utils = ChecklistSeverUtils.getInstace();
    }

    @Override
    public void detachView() {
        sheetDetailView = null;
    }


    /**
     * Upload goes through MainBizImpl with this as callback, so its result arrives in
     * onRequestSucesss or one of the error callbacks below.
     */
    @Override
    public void commonUpload(Context context, String imgPath, int type) {
        MainBizImpl.getInstance().CommonUpload(context, this, type, imgPath);
    }

    /**
     * Builds negative deduction labels from 0 down to the entry score in steps of the scale,
     * ending exactly at the maximum. Example with max 2, scale 0.5: 0, -0.5, -1.0, -1.5, -2.0.
     */
    @Override
    public void getmHobbyNameList(IndexEntryInfo indexEntryInfo) {
        float max = indexEntryInfo.getEntryScore();
        // A null scale, or a zero scale caught just below, falls back to 0.5 so the division into
        // size never divides by zero.
        float tset = indexEntryInfo.getScale() == null ? 0.5f : indexEntryInfo.getScale();
        List<String> hobbyName = new ArrayList<>();
        NumberFormat nf = new DecimalFormat("0.0#");
        BigDecimal b2 = new BigDecimal(0.0);
        if (b2.compareTo(new BigDecimal(tset)) == 0) {
            tset = 0.5f;
        }
        // Rounding can overshoot the maximum. For max 1.4 and scale 0.5, size is round(2.8) = 3.
        int size = Math.round(max / tset);
        for (int j = 0; j <= size; j++) {
            float f = j * tset;
            // The last step uses max itself rather than j * tset, so the list ends at the real
            // entry score (max 1.2, scale 0.5 gives 0, -0.5, -1.2).
            float set = j == size ? max : f;
            String format = nf.format(set);
            Float vale = Float.parseFloat(format);
            // Values are compared after formatting and parsing, so only a step that rounds to zero
            // is written as the plain "0".
            if (b2.compareTo(new BigDecimal(vale)) == 0) {
                hobbyName.add("0");//0的时候不加负号
            } else {
                hobbyName.add("-" + format);
                // Handles the overshoot case. With max 1.4, step -1.0 lies within one scale of the
                // maximum, so -1.4 is appended and the loop stops, giving 0, -0.5, -1.0, -1.4.
                if (vale > max - tset && vale < max) {
                    hobbyName.add("-" + nf.format(max));
                    break;
                }
            }
        }
        // When size is 0 but max is not zero (max 0.2, scale 0.5 gives round(0.4) = 0), the only
        // entry is -0.2, so "0" is put in front.
        if (hobbyName.indexOf("0") == -1) {
            hobbyName.add(0, "0");
        }
        sheetDetailView.retrunmHobbyNameList(hobbyName, false);
    }


    /**
     * Label keys the guide in NewbieGuide. A value of 0 shows the first remark image, 1 the
     * second, and any other value shows both in order. Exceptions are printed and swallowed, so a
     * failed guide never reaches the caller.
     */
    @Override
    public void guideNewbie(Activity activity, String label, int value) {
        try {
            Builder builder = NewbieGuide.with(activity)
                    .setLabel("" + label);
            if (value == 0) {
                builder.addGuidePage(getGuidePage(activity, R.drawable.btmap_remark_one));
            } else if (value == 1) {
                builder.addGuidePage(getGuidePage(activity, R.drawable.btmap_remark_two));
            } else {
                builder.addGuidePage(getGuidePage(activity, R.drawable.btmap_remark_one));
                builder.addGuidePage(getGuidePage(activity, R.drawable.btmap_remark_two));
            }
            builder.build().show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * One guide page: the view_remark layout with its imageView set to the given drawable when
     * inflated, a fade in and out of 600 ms each, and a tap anywhere to advance.
     */
    private GuidePage getGuidePage(Context context, int value) {
        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(600);
        enterAnimation.setFillAfter(true);
        Animation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(600);
        exitAnimation.setFillAfter(true);
        return GuidePage.newInstance()
                .setLayoutRes(R.layout.view_remark)//设置引导页布局
                .setEverywhereCancelable(true)//是否点击任意区域跳转下一个引导页
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, Controller controller) {
                        ((ImageView) view.findViewById(R.id.imageView)).setImageResource(value);
                    }
                })
                .setBackgroundColor(ContextCompat.getColor(context, R.color.testColor))
                .setEnterAnimation(enterAnimation)
                .setExitAnimation(exitAnimation);
    }

    /**
     * Same label list and step rules as getmHobbyNameList, but the caller's flag is passed on to
     * the view instead of false.
     */
    @Override
    public void getmHobbyNameNotList(IndexEntryInfo indexEntryInfo, boolean b) {
        float max = indexEntryInfo.getEntryScore();
        List<String> hobbyName = new ArrayList<>();
        float tset = (indexEntryInfo.getScale() == null) ? 0.5f : indexEntryInfo.getScale();
        NumberFormat nf = new DecimalFormat("0.0#");
        BigDecimal b2 = new BigDecimal(0.0);
        if (b2.compareTo(new BigDecimal(tset)) == 0) {
            tset = 0.5f;
        }
        int size = Math.round(max / tset);
        for (int j = 0; j <= size; j++) {
            float f = j * tset;
            float set = j == size ? max : f;
            String format = nf.format(set);
            Float vale = Float.parseFloat(format);
            if (b2.compareTo(new BigDecimal(vale)) == 0) {
                hobbyName.add("0");
            } else {
                hobbyName.add("-" + format);
                if (vale > max - tset && vale < max) {
                    hobbyName.add("-" + nf.format(max));
                    break;
                }
            }
        }
        if (hobbyName.indexOf("0") == -1) {
            hobbyName.add(0, "0");
        }
        sheetDetailView.retrunmHobbyNameList(hobbyName, b);
    }

    class ViewHolder {
        TextView mTabItemName;

        ViewHolder(View mView) {
            mTabItemName = (TextView) mView.findViewById(R.id.tab_item_name);
        }
    }

    /**
     * Reports an OLD_CHECK_SUBMIT tracking event built from values saved in Tools. The tracing
     * sequence appends this code to the stored "event" value with a comma but does not write it
     * back. The event's callback is also this object.
     */
    public void addEvent(Tools mTools) {
        BuryingPointVo pointVo = new BuryingPointVo(mTools.getValue("user_id"), mTools.getValue("username"),
                AbStrUtil.getNotNullInt(mTools.getValue("postid")), mTools.getValue("hospital"), 1, mTools.getValue("uuid"));
        pointVo.setEventCode("OLD_CHECK_SUBMIT");
        pointVo.setTracingSequenceCode(mTools.getValue("event") + ",OLD_CHECK_SUBMIT");
        BannerServer.addEvent(pointVo, this);
    }


    /**
     * 选中的方法布局显示设置
     *
     * @param value
     */
    @Override
    public void layoutDisplay(IndexEntryInfo value, String noPassName, String yesPassName, String hgbsc, String PassName, int editType) {
        //方法类型、评分项类型
        int m = value.getEvaMethod();
        // Entry type 1 is checked before the evaluation method, so it always gets the fixed pass
        // (0) / fail (1) pair whatever the method.
        if (value.getEntryType() == 1) {
            List<ScoreModel> entryEvaluteList = new ArrayList<>();
            ScoreModel yes = new ScoreModel("yes");
            yes.setName("合格");
            yes.setScore(0.0f);
            ScoreModel no = new ScoreModel("no");
            no.setName("不合格");
            no.setScore(1.0f);
            entryEvaluteList.add(yes);
            entryEvaluteList.add(no);
            sheetDetailView.showEvaMethod7and11and17(entryEvaluteList, entryEvaluteList.size(), value.getScore(), value.getEvaMethod(), value.getEntryType());
        } else if (m == 1 || m == 4 || m == 15) {
            // Methods 1, 4 and 15 give a two-option choice, plus a partial option when editType is
            // 1. The "no" option takes its label from yesPassName and "yes" from noPassName.
            // Method 15 scores no as 1 and yes as 0; methods 1 and 4 score no as 0 and yes as the
            // entry score.
            List<ScoreModel> entryEvaluteList = new ArrayList<>();
            ScoreModel no = new ScoreModel("no");
            no.setName(AbStrUtil.isEmpty(yesPassName) ? "否" : yesPassName);
            no.setScore(m == 15 ? 1.0f : 0.0f);
            ScoreModel yes = new ScoreModel("yes");
            yes.setName(AbStrUtil.isEmpty(noPassName) ? "是" : noPassName);
            yes.setScore(m == 15 ? 0.0f : value.getEntryScore());
            // Order depends on method and edit type. Method 15 with editType 1 lists no, partial,
            // yes; every other case lists yes, then partial if editType is 1, then no.
            if (m == 15 && editType == 1) {  //m == 15 时要取反
                entryEvaluteList.add(no);
            } else {
                entryEvaluteList.add(yes);
            }
            if (editType == 1) { //增加一个部分达标选项
                ScoreModel scoreModel1 = new ScoreModel("no_small");
                scoreModel1.setName(AbStrUtil.isEmpty(PassName) ? "部分达标" : PassName);
                // The partial option is told apart from the others by its key "no_small" and the
                // score 999.
                scoreModel1.setScore(999);     //部分达标
                entryEvaluteList.add(scoreModel1);
            }
            if (m == 15 && editType == 1) {  //m == 15 时要取反
                entryEvaluteList.add(yes);
            } else {
                entryEvaluteList.add(no);
            }
            sheetDetailView.showEvaMethod1(entryEvaluteList, entryEvaluteList.size(), value.getScore(), value.getEvaMethod(), value.getEntryType());
        } else if (m == 3) {
            // Range-scoring methods 3 and 10 get a flag that is true when no feedback result id
            // exists yet, plus the current score, the maximum and the step (0.5 when the scale is
            // null).
            sheetDetailView.showEvaMethod3(value.getFeedbackResultId() == null, value.getScore(), value.getEntryScore(), value.getScale() == null ? 0.5f : value.getScale());
        } else if (m == 10) {
            sheetDetailView.showEvaMethod10(value.getFeedbackResultId() == null, value.getScore(), value.getEntryScore(), value.getScale() == null ? 0.5f : value.getScale());
        } else if (m == 2) {
            // Method 2 is a fixed four-grade scale of 5, 3, 1 and 0. Only grade A carries the key
            // "yes".
            List<ScoreModel> entryEvaluteList = new ArrayList<>();
            ScoreModel A = new ScoreModel("yes");
            A.setName("A 5分");
            A.setScore(5);
            ScoreModel B = new ScoreModel("no");
            B.setName("B 3分");
            B.setScore(3);
            ScoreModel C = new ScoreModel("no");
            C.setName("C 1分");
            C.setScore(1);
            ScoreModel D = new ScoreModel("no");
            D.setName("D 0分");
            D.setScore(0);
            entryEvaluteList.add(A);
            entryEvaluteList.add(B);
            entryEvaluteList.add(C);
            entryEvaluteList.add(D);
            sheetDetailView.showEvaMethod2(entryEvaluteList, entryEvaluteList.size(), value.getScore(), value.getEvaMethod(), value.getEntryType());
        } else if (m == 5 || m == 17) {
            // Method 17 lands here unless entry type 1 caught it earlier.
            sheetDetailView.showEvaMethod5();
        } else if (m == 14) {
            sheetDetailView.showEvaMethod14();
        } else {
            // Every remaining method gets no, yes and not-applicable options. Only method 16 with
            // editType 1 inserts the partial option after no.
            List<ScoreModel> entryEvaluteList = new ArrayList<>();
            ScoreModel no = new ScoreModel("no");
            // When yesPassName is empty, all three labels use defaults, with method 13 using its
            // own wording. Otherwise they come from yesPassName, noPassName and hgbsc.
            no.setName(AbStrUtil.isEmpty(yesPassName) ? (m == 13 ? "不通过" : "否") : yesPassName);
            no.setScore(m == 16 ? 1.0f : 0.0f);
            ScoreModel yes = new ScoreModel("yes");
            yes.setName(AbStrUtil.isEmpty(yesPassName) ? (m == 13 ? "通过" : "是") : noPassName);
            yes.setScore(m == 16 ? 0.0f : 1.0f);
            ScoreModel noData = new ScoreModel("no_data");
            noData.setName(AbStrUtil.isEmpty(yesPassName) ? (m == 13 ? "不存在" : "不适用") : hgbsc);
            noData.setScore(2.0f);
            entryEvaluteList.add(no);
            // Example: method 16, editType 1, empty names gives 否 (1), 部分达标 (999), 是 (0), 不适用 (2).
            if (m == 16 && editType == 1) {
                ScoreModel scoreModel1 = new ScoreModel("no_small");
                scoreModel1.setName(AbStrUtil.isEmpty(PassName) ? "部分达标" : PassName);
                scoreModel1.setScore(999);     //部分达标
                entryEvaluteList.add(scoreModel1);
            }
            entryEvaluteList.add(yes);
            entryEvaluteList.add(noData);
            sheetDetailView.showEvaMethod7and11and17(entryEvaluteList, entryEvaluteList.size(), value.getScore(), value.getEvaMethod(), value.getEntryType());
        }

        if (value.getEntryinfoHisList() != null && !value.getEntryinfoHisList().isEmpty()) {
            sheetDetailView.showEntryinfoHisList();
        }

        // The parsed standards are stored back on the entry, so a later call reuses the list
        // instead of parsing evaluteStadder again.
        if (!ListUtils.isEmpty(value.getEntryEvaluteList())) {
            sheetDetailView.showStudyList(value.getEntryEvaluteList());
        } else {//从评价标准的JSON解析列表
            List<EntryEvalute> entryEvalutes = GsonUtils.getList(value.getEvaluteStadder(), EntryEvalute.class);
            value.setEntryEvaluteList(entryEvalutes);
            sheetDetailView.showStudyList(entryEvalutes);
        }

    }

    /**
     * Returns the helper's upload result for the entry's attached files directly.
     */
    @Override
    public boolean saveItemDetail(IndexEntryInfo entryInfo) {

        return utils.uploadAttachments(entryInfo.getFileObjList());

    }

    /**
     * The dialog shown here is dismissed by whichever request callback fires.
     */
    @Override
    public void getIndexBaseResult(TaskListBean bean) {
        sheetDetailView.showDialog();
        utils.getIndexBaseResult(bean.getResultId(), bean.getIndexLibId(), this);
    }

    /**
     * Records a CHECK_SUBMIT tracking event, then submits the cached results on a pool thread so
     * the caller is not blocked.
     */
    @Override
    public void submitIndexResultForCache(CtxParamsModel ctxParamsModel, Integer retakeType, int pingType) {
        sheetDetailView.showDialog();
        Tools mTools = MyAppliaction.getTools();
        BuryingPointVo pointVo = new BuryingPointVo(mTools.getValue("user_id"), mTools.getValue("username"),
                AbStrUtil.getNotNullInt(mTools.getValue("postid")), mTools.getValue("hospital"), 1, mTools.getValue("uuid"));
        pointVo.setEventCode("CHECK_SUBMIT");
        pointVo.setTracingSequenceCode(AbStrUtil.processStringByCondition(mTools.getValue("event"), "CHECK_SUBMIT"));
        // Saves the extended tracing sequence back into Tools, so the next event continues the
        // chain.
        mTools.putValue("event", pointVo.getTracingSequenceCode());
        BannerServer.addEvent(pointVo, this);
        ThreadPoolUtil.getInstant().execute(() -> utils.submitIndexResultForCache(ctxParamsModel, retakeType, pingType, this));
    }

    @Override
    public void onRequestSucesss(int requestCode, JSONObject result) {
        // A response arriving after detachView is dropped rather than sent to a null view.
        if (sheetDetailView == null) {
            return;
        }
        sheetDetailView.dismissDialog();
        sheetDetailView.onRequestSucesss(requestCode, result);
    }

    @Override
    public void onRequestErro(String errorMsg, int requestCode) {
        if (sheetDetailView == null) {
            return;
        }
        sheetDetailView.dismissDialog();
        sheetDetailView.onRequestErro(errorMsg, requestCode);
    }

    @Override
    public void onRequestFail(int requestCode) {
        if (sheetDetailView == null) {
            return;
        }
        sheetDetailView.dismissDialog();
        sheetDetailView.onRequestFail(requestCode);
    }


}
