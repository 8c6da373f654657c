/*
 * Builds the tab strip for a checklist tool screen and swaps fragments in its content area, acting
 * as presenter for an attached SheetBaseView. getTabsList makes one Intent per icon position and
 * hands each to getTablView, which inflates the tab's custom view and stores the Intent as the
 * tab's tag. Tapping a tab checks the stored "token" and the Intent's "close" extra. It then logs
 * an analytics event through MobclickAgent and BannerServer and starts the tagged Activity.
 */
package com.zenbevia.work.checklist.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.gk.R;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.Tools;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.vo.BuryingPointVo;
import com.zenbevia.work.checklist.TaskActivity;
import com.zenbevia.work.checklist.presenter.SheetPresenter;
import com.zenbevia.work.checklist.view.SheetBaseView;
import com.zenbevia.work.comon.BannerServer;
import com.zenbevia.work.problems.ProblemRemindActivity;
import com.zenbevia.work.problems_xh.ProblemRemindXhActivity;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SheetPresenterImpl implements SheetPresenter {
    /**
     * Set by attachView and cleared by detachView. Tab click handlers read it when clicked, not
     * when the tab is built.
     */
    private SheetBaseView sheetBaseView;

    @Override
    public void attachView(SheetBaseView view) {
        this.sheetBaseView = view;
    }

    @Override
    public void detachView() {
        sheetBaseView = null;
    }

    /**
     * Tab labels by position. getTabsList indexes this array with the icons index, and the click
     * handler matches these exact strings, so renaming a label means renaming its case in
     * getTablView.
     */
    String[] titles = new String[]{"数据统计", "历史记录", "改进提醒","应知应会"};

    @Override
    public void getTabsList(TabLayout tabs, Tools buttle, int[] icons, Context mContext, String toolCode, int toolsId, int datatype, int type) {
        // Position picks both label and target. 0 opens WebMainActivity on TASK_CACULATE_URL, 1
        // opens TaskActivity, 2 opens a reminder screen and 3 opens WebMainActivity on
        // NEED_KNOW_URL. titles has four entries, so icons may hold at most four.
        for (int i = 0; i < icons.length; i++) {
            Intent intent = new Intent();
            switch (i) {
                case 0:
                    intent.setClass(mContext, WebMainActivity.class);
                    intent.putExtra("url", WebUrl.TASK_CACULATE_URL);
                    intent.putExtra("toolCode", toolCode);
                    intent.putExtra("toolsId", toolsId);
                    intent.putExtra("title_gone", true);
                    break;
                case 1:
                    intent.setClass(mContext, TaskActivity.class);
                    intent.putExtra("toolsId", toolsId);
                    intent.putExtra("toolCode", toolCode);
                    break;
                case 2:
                    // Any "isPdcaVersion" value other than 1 falls back to ProblemRemindActivity.
                    if (buttle.getValue_int("isPdcaVersion") == 1) {
                        intent.setClass(mContext, ProblemRemindXhActivity.class);
                    } else {
                        intent.setClass(mContext, ProblemRemindActivity.class);
                    }
                    intent.putExtra("toolsShort", toolCode);
                    break;
                case 3:
                    Map map = new HashMap();
                    // The "toolsCode" query key carries the numeric toolsId as text, so toolsId 12
                    // becomes "12". toolCode goes only into the extras.
                    map.put("toolsCode", toolsId +"");
                    map.put("userId", buttle.getValue("user_id"));
                    map.put("source", "0");
                    String url = AbStrUtil.getUrl(WebUrl.NEED_KNOW_URL, map, true);
                    intent.setClass(mContext, WebMainActivity.class);
                    intent.putExtra("origin", getOrigin());
                    intent.putExtra("url",url);
                    intent.putExtra("toolCode", toolCode);
                    intent.putExtra("toolsId", toolsId);
                    intent.putExtra("isOpen", false);
                    break;
            }

            tabs.addTab(getTablView(tabs, mContext, buttle, titles[i], icons[i], intent));
        }

    }

    @Override
    public Fragment switchFragment(Context context, FragmentManager fragmentManager, Fragment to, Fragment from) {
        // If to was never added, it is added into R.id.framelayout, hiding from first when there
        // is one. Otherwise it is only shown again, keeping its state. commitAllowingStateLoss
        // lets the switch run even after the Activity saved its state. The caller keeps the
        // returned fragment as the current one.
        FragmentTransaction mTransaction = fragmentManager.beginTransaction();
        if (!to.isAdded()) {
            // 隐藏当前的fragment，add下一个到Activity中
            if (from != null) {
                mTransaction.hide(from);
            }
            mTransaction.add(R.id.framelayout, to).commitAllowingStateLoss();
        } else {
            // 隐藏当前的fragment，显示下一个
            mTransaction.hide(from).show(to).commitAllowingStateLoss();
        }
        return to;
    }

    public TabLayout.Tab getTablView(TabLayout tabs, Context context, Tools buttle, String content, int ico,
                                     Intent intent) {
        TabLayout.Tab tab = tabs.newTab();
        // Label and icon are set both on this custom view and on the Tab itself, because the click
        // switch below reads tab.getText().
        View btView = ((Activity) context).getLayoutInflater().inflate(R.layout.tab_img_top_txt_down, null);
        ImageView img = (ImageView) btView.findViewById(R.id.img);
        TextView txt = (TextView) btView.findViewById(R.id.txt);
        txt.setText(content);
        img.setImageResource(ico);
        tab.setTag(intent);
        tab.setText(content);
        tab.setIcon(ico);
        tab.setCustomView(btView);
        tab.getCustomView().setOnClickListener(v -> {
            // With no stored token, the view's ViewStartActivity runs instead, and no event is
            // logged and no intent is started.
            if (AbStrUtil.isEmpty(buttle.getValue("token"))) {
                sheetBaseView.ViewStartActivity();
                return;
            }

            // An Intent with a "close" extra shows the view's dialog toast instead of navigating.
            // None of the intents built in getTabsList set it.
            if (intent.hasExtra("close")) {
                sheetBaseView.ViewshowDialogToast();
                return;
            }

            Map map = AbViewUtil.getMapSign();
            BuryingPointVo vo = new BuryingPointVo(buttle.getValue("user_id"), buttle.getValue("username"), AbStrUtil.getNotNullInt(buttle.getValue("postid")),
                    buttle.getValue("hospital"), 1, buttle.getValue("uuid"));
            // The default branch is written before the last case, but Java tries every case label
            // first. So only "改进提醒" reaches default and logs CHECK_VIEW_PDCA.
            switch (tab.getText().toString()) {

                case "数据统计":
                    vo.setEventCode("CHECK_VIEV_REPORT");
                    // The tracing sequence is the stored "event" value, a comma, then this code:
                    // "A" becomes "A,CHECK_VIEV_REPORT".
                    vo.setTracingSequenceCode(buttle.getValue("event") + "," + "CHECK_VIEV_REPORT");
                    MobclickAgent.onEvent(context, "Um_Event_ToolsStatis", map);
                    break;
                case "历史记录":
                    vo.setEventCode("CHECK_HISTORY_DATA");
                    vo.setTracingSequenceCode(buttle.getValue("event") + "," + "CHECK_HISTORY_DATA");
                    MobclickAgent.onEvent(context, "Um_Event_ToolsRecords", map);
                    break;
                default:
                    vo.setEventCode("CHECK_VIEW_PDCA");
                    vo.setTracingSequenceCode(buttle.getValue("event") + "," + "CHECK_VIEW_PDCA");
                    MobclickAgent.onEvent(context, "Um_Event_ToolsReminder", map);
                    break;
                case "应知应会":
                    vo.setEventCode("CHECK_VIEW_KNOWLEDGE");
                    vo.setTracingSequenceCode(buttle.getValue("event") + "," + "CHECK_VIEW_KNOWLEDGE");
                    MobclickAgent.onEvent(context, "Um_Event_ToolsKnow", map);
                    break;
            }
            // The callbacks ignore the reply, and startActivity below runs as soon as addEvent
            // returns.
            BannerServer.addEvent(vo, new RequestInterface() {
                @Override
                public void onRequestSucesss(int tag, JSONObject json) {
                }

                @Override
                public void onRequestErro(String msg, int tag) {
                }

                @Override
                public void onRequestFail(int tag) {
                }
            });
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
        });
        return tab;
    }

    /**
     * Fixed value 2, sent as the "origin" extra on the position-3 Intent.
     */
    public int getOrigin() {
        return 2;
    }

    public int getTaskType() {
        return 2;
    }

}
