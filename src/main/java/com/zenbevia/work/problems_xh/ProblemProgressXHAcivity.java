/*
 * Runs the multi-step supervision flow for one problem record as a ViewPager of step fragments
 * under a TabLayout step strip. Startup chains three requests: the hospital's PDCA settings, then
 * the AI usage quota, then the record's flow detail. Each response's request code decides what
 * happens to the pages: they are built from the record's state, rebuilt, appended to, or replaced
 * by a single detail page. Step changes also arrive as string events through EventManager, and
 * each one either appends the next step locally or refetches the record with a specific request
 * code. The fragment list and the title list are shared by the adapter and the tab logic, and any
 * tab at or past the list size stays locked.
 */
package com.zenbevia.work.problems_xh;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.sensory.server.SensoryServer;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.dialog.interfaces.MyDialogInterface;
import com.zenbevia.gk.R;
import com.zenbevia.img.TipsDialogRigister;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.CommonTopView2;
import com.zenbevia.vo.BuryingPointVo;
import com.zenbevia.vo.ProblemDataXhVo;
import com.zenbevia.vo.SettingsBean;
import com.zenbevia.work.checklist.MoreDataActivity;
import com.zenbevia.work.comon.BannerServer;
import com.zenbevia.work.problems_xh.adapter.MyAdapter;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 感控：新PDCA流程页面
 */
public class ProblemProgressXHAcivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
        RequestInterface {
    // 状态码常量
    public static final int IS_CAN_USE_AI = 0X1100;

    /**
     * Event keys matched in notifyLis. A key arriving through EventManager either appends the next
     * step page here or refetches the record with its own request code.
     */
    public static final String TO_UPDATE_DETAIL = "to_update_detail";
    public static final String TO_UPDATE_ONE = "to_update_one";
    public static final String TO_NEXT = "to_next";
    public static final String TO_END = "to_end";
    public static final String TO_COMPLETE_DEPRT = "to_complete_deprt";
    public static final String TO_COMPLETE = "to_complete";
    public static final String TO_COMIT = "to_comit";
    public static final String TO_UPDATA = "to_updata";
    public static final String TO_8AND9_UPDATE = "to_8and9_update";

    /**
     * Exit prompt built in initView. Its confirm button asks the current page to save a draft, and
     * its cancel button leaves the screen.
     */
    private TipsDialogRigister baseTipsDialog;// 提示框
    private TabLayout tableLay;
    private TextView sumit;
    private CommonTopView2 topView;
    private ViewPager viewpager;
    MyAdapter adapter;
    /**
     * Step pages in flow order. The same instance is handed to MyAdapter, and its size decides
     * which tabs are reachable and which tab is drawn as the current step.
     */
    List<Fragment> list;
    /**
     * Tab titles, appended by getTab in the same order as the tabs and also passed to MyAdapter.
     * The 131081 branch removes and renames entries so they stay in step with removed tabs.
     */
    List<String> titles;
    EventManager.OnNotifyListener notifyLis;
    private LinearLayout.LayoutParams layoutParams;
    private LayoutInflater inflater;
    /**
     * The record being shown. It starts as the "data" intent extra, each parsed detail response
     * replaces it, and toolsId is then written back into it.
     */
    ProblemDataXhVo problemDataXhVo;
    /**
     * Read from the isMessage extra; buildDefaultPages uses it to report a withdrawn record.
     */
    private boolean isMessage;
    /**
     * Tools id of the launching record. It is cached because server responses replace
     * problemDataXhVo and have this value reassigned.
     */
    int toolsId;


    // ==================== 生命周期方法 ====================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.problem_layout_progress);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reports a WS_START_CHECK tracking event built from the stored user profile
        // values.
        BuryingPointVo buryingPointVo = new BuryingPointVo(
                tools.getValue("user_id"),
                tools.getValue("username"),
                AbStrUtil.getNotNullInt(tools.getValue("postid")),
                tools.getValue("hospital"),
                1, tools.getValue("uuid")
        );
        buryingPointVo.setEventCode("WS_START_CHECK");
        // The tracing sequence is derived from the stored "event" value and written back under the
        // same key. The share click later extends it with ",WS_SHARE".
        buryingPointVo.setTracingSequenceCode(AbStrUtil.processStringByCondition(tools.getValue("event"), "WS_START_CHECK"));
        tools.putValue("event", buryingPointVo.getTracingSequenceCode());
        BannerServer.addEvent(buryingPointVo, this);
    }

    /**
     * 初始化view
     */
    private void initView() {
        // 初始化顶部视图
        topView = (CommonTopView2) findView(R.id.topView);
        // The title bar back arrow follows the same save-prompt path as the hardware back key.
        topView.onbackClick(this, view -> showSaveTips());
        showprocessdialog();
        topView.setRigtext("分享");
        sumit = topView.getRightTextView();
        // The right button starts as a share action. Once detail mode sets its text to contain
        // "找资料", it opens the material search instead. A WS_SHARE tracking event is sent first in
        // both cases.
        topView.onRightClick(this, view -> {
            BuryingPointVo buryingPointVo = new BuryingPointVo(
                    tools.getValue("user_id"),
                    tools.getValue("username"),
                    AbStrUtil.getNotNullInt(tools.getValue("postid")),
                    tools.getValue("hospital"),
                    1, tools.getValue("uuid")
            );
            buryingPointVo.setEventCode("WS_SHARE");
            buryingPointVo.setTracingSequenceCode(tools.getValue("event") + ",WS_SHARE");
            BannerServer.addEvent(buryingPointVo, this);
            // 获取右侧文本
            String s = sumit.getText().toString();
            if (AbStrUtil.getNotNullStr(s).contains("找资料")) {
                MobclickAgent.onEvent(this, "Um_Event_PdcaFindData", AbViewUtil.getMapSign());
                Intent intent = new Intent(this, MoreDataActivity.class);
                // Falls back to tools id 400341 when the record's tools id is zero or negative.
                intent.putExtra("toolsId", problemDataXhVo.getToolsId() > 0 ? problemDataXhVo.getToolsId() : 400341);
                startActivity(intent);
            } else {
                // 分享
                Map<String, String> map = new HashMap<>();
                // The web detail page is addressed by the record id, passed as entryTaskId in the
                // query and again as a separate id extra.
                map.put("entryTaskId", "" + problemDataXhVo.getId());
                String url = AbStrUtil.getUrl(WebUrl.NEED_DUCHA_XHDETIAL_URL, map, false);
                Intent intent = new Intent(this, WebMainActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("id", "" + problemDataXhVo.getId());
                startActivity(intent);
            }
        });
        // list and titles must exist before any tab or adapter is created, because getTab writes
        // titles and the tab listener reads list.size().
        list = new ArrayList<>();
        titles = new ArrayList<>();
        inflater = LayoutInflater.from(mcontext);

        // The step strip is driven both by taps and by the pager, and every tab carries a custom
        // view from getTab.
        tableLay = (TabLayout) findView(R.id.tablelay);
        tableLay.setWillNotCacheDrawing(true);
        tableLay.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs exist for every step up front, but pages exist only for reached steps.
                // Picking a tab at index list.size() or beyond snaps the selection back to
                // lastTabPos. Example: with 6 tabs and 3 pages, tapping tab 4 reselects the
                // previous tab.
                if (tab.getPosition() > list.size() - 1) {
                    tableLay.getTabAt(lastTabPos).select();
                    return;
                }

                View view = tab.getCustomView();
                if (view != null) {
                    ImageView dian = view.findViewById(R.id.dian);
                    TextView text = view.findViewById(R.id.text);
                    text.setTextColor(ContextCompat.getColor(mcontext, R.color.color_FFFF0B));//选中状态的文字：黄色
                    text.setTextSize(18.0f);
                    dian.setImageResource(R.drawable.progress_after);//选中
                    // The pager follows the tab only when the tab has a custom view, which every
                    // tab made by getTab has.
                    viewpager.setCurrentItem(tab.getPosition());
                }
                // Only reachable selections get this far, so lastTabPos always names a tab that
                // has a page.
                lastTabPos = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Locked tabs were never styled as selected, so they need no reset.
                if (tab.getPosition() > list.size() - 1) return;
                View view = tab.getCustomView();
                ImageView dian = view.findViewById(R.id.dian);
                TextView text = view.findViewById(R.id.text);
                dian.setImageResource(R.drawable.progress_before);//未选中
                text.setTextColor(ContextCompat.getColor(ProblemProgressXHAcivity.this, R.color.white));//未选中状态的文字：白色
                text.setTextSize(14.0f);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Page changes are reported back to onPageSelected, so tab and page stay in step in both
        // directions.
        viewpager = (ViewPager) findView(R.id.viewpager);
        viewpager.addOnPageChangeListener(this);
        adapter = new MyAdapter(getSupportFragmentManager(), titles, list);
        viewpager.setAdapter(adapter);
        // Up to four pages on either side of the current one keep their views, so moving between
        // nearby steps does not recreate them.
        viewpager.setOffscreenPageLimit(4);

        //从消息列表过来
        isMessage = getIntent().getBooleanExtra("isMessage", false);
        // The launching Intent must carry a ProblemDataXhVo under "data", because the next line
        // reads it at once.
        problemDataXhVo = (ProblemDataXhVo) getIntent().getSerializableExtra("data");
        toolsId = problemDataXhVo.getToolsId();
        showprocessdialog();
        // First link of the startup chain. The settings response (case 489313) requests the AI
        // quota, and the quota response fetches the detail or builds the pages.
        SensoryServer.selectPdcaSettings(this, tools.getValue("hospital"));

        // Runs the step change matching an EventManager key. Each body is posted to tableLay, so
        // it runs on the UI thread after the current message. The Thread object serves only as a
        // Runnable, and no thread is started.
        notifyLis = (what, object) -> {
            switch (object) {
                case TO_UPDATE_DETAIL:  // 更新问题详情
                    tableLay.post(new Thread() {
                        @Override
                        public void run() {
                            showprocessdialog();
                            // Refetches with 65543; that response swaps the whole pager for a
                            // single problem detail page.
                            ProblemSeverXhUtils.getInstace().getPdcaFlowDetail(problemDataXhVo.getId(), ProblemProgressXHAcivity.this, 65543);
                        }
                    });
                    break;

                case TO_UPDATE_ONE:  // 更新发现问题字段
                    tableLay.post(new Thread() {
                        @Override
                        public void run() {
                            showprocessdialog();
                            // The 65537 response rebuilds the full page list from the fresh
                            // record.
                            ProblemSeverXhUtils.getInstace().getPdcaFlowDetail(problemDataXhVo.getId(), ProblemProgressXHAcivity.this, 65537);
                        }
                    });
                    break;

                case TO_NEXT:  //提交发现问题信息, 到分析改进
                    tableLay.post(new Thread() {
                        @Override
                        public void run() {
                            // Marks the record as sub state 202 locally before the analysis page
                            // is created from it. When the strip was built by setTable, the
                            // matching tab already exists, so adding the page unlocks it.
                            problemDataXhVo.setSuperSubState("202");
                            list.add(ReasonAnalysisXhFragment.newInstance(problemDataXhVo, settingsBean));
                            resetViewPagerAdapter();
                            viewpager.setCurrentItem(list.size() - 1);
                        }
                    });
                    break;

                case TO_END:  //终末督导
                    tableLay.post(new Thread() {
                        @Override
                        public void run() {
                            // Appends the end supervision page without changing the record's
                            // state.
                            list.add(EndingSupervisionXHFragment.newInstance(problemDataXhVo));
                            resetViewPagerAdapter();
                            viewpager.setCurrentItem(list.size() - 1);
                        }
                    });
                    break;

                case TO_COMPLETE_DEPRT:  //科室完成，到院感评价
                    tableLay.post(new Thread() {
                        @Override
                        public void run() {
                            // Sets state 5 and sub state 501 before the infection evaluation page
                            // is created from the record.
                            problemDataXhVo.setSuperState("5");
                            problemDataXhVo.setSuperSubState("501");
                            list.add(SenseEvaluationFragment.newInstance(problemDataXhVo, settingsBean));
                            resetViewPagerAdapter();
                            viewpager.setCurrentItem(list.size() - 1);
                        }
                    });
                    break;

                case TO_COMPLETE: //跳到单元评价页
                    tableLay.post(new Thread() {
                        @Override
                        public void run() {
                            problemDataXhVo.setSuperState("3");
                            // Sets state 3 before the unit evaluation page is created from the
                            // record.
                            list.add(ProblemEvaluationFragment.newInstance(problemDataXhVo, settingsBean));
                            resetViewPagerAdapter();
                            viewpager.setCurrentItem(list.size() - 1);
                        }
                    });
                    break;
                case TO_COMIT: //提交后跳到负责人确认
                    tableLay.post(new Thread() {
                        @Override
                        public void run() {
                            showprocessdialog();
                            // The 131077 response appends a director confirmation page to the
                            // existing list.
                            ProblemSeverXhUtils.getInstace().getPdcaFlowDetail(problemDataXhVo.getId(), ProblemProgressXHAcivity.this, 131077);
                        }
                    });
                    break;
                case TO_UPDATA: //提交后刷新，跳到评价或结束
                    tableLay.post(new Thread() {
                        @Override
                        public void run() {
                            showprocessdialog();
                            // The 131081 response either leaves for the web detail page or appends
                            // the final step.
                            ProblemSeverXhUtils.getInstace().getPdcaFlowDetail(problemDataXhVo.getId(), ProblemProgressXHAcivity.this, 131081);
                        }
                    });
                    break;

                case TO_8AND9_UPDATE: //重新加载流程页面
                    tableLay.post(new Thread() {
                        @Override
                        public void run() {
                            showprocessdialog();
                            // The 131209 response replaces the list with a rebuilt set that ends
                            // in infection evaluation.
                            ProblemSeverXhUtils.getInstace().getPdcaFlowDetail(problemDataXhVo.getId(), ProblemProgressXHAcivity.this, 131209);
                        }
                    });
                    break;
            }
        };
        // Registered here and removed in onDestroy; after that, events reach no listener.
        EventManager.getInstance().registerListener(notifyLis);


        // The prompt used by showSaveTips is built once here, and its texts are set each time it
        // is shown.
        baseTipsDialog = new TipsDialogRigister(mcontext, new MyDialogInterface() {
            @Override
            public void onItemSelect(int pos) {
            }

            @Override
            public void onEnter() {
                // Only the detail page and the analysis page can store a draft. On any other page,
                // confirming does nothing and the screen stays open. Exceptions from the
                // fragment's save are printed and swallowed.
                try {
                    if (list.get(viewpager.getCurrentItem()) instanceof ProblemDetailFragment) {
                        ProblemDetailFragment fragment = (ProblemDetailFragment) list.get(viewpager.getCurrentItem());
                        fragment.saveData();
                    } else if (list.get(viewpager.getCurrentItem()) instanceof ReasonAnalysisXhFragment) {
                        ReasonAnalysisXhFragment fragment2 = (ReasonAnalysisXhFragment) list.get(viewpager.getCurrentItem());
                        fragment2.saveData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Cancel means leave without saving. The result is still RESULT_OK, so the caller sees
            // the same outcome as a normal exit.
            @Override
            public void onCancle() {
                setResult(RESULT_OK);
                finish();
            }
        });
    }


    // ==================== 数据处理逻辑 ====================
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 捕获返回键事件，拦截并执行自定义关闭界面逻辑
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Only the first down event of a back press is handled, so holding the key does not
            // reopen the prompt. The result is set before prompting, so every exit path reports
            // RESULT_OK.
            setResult(RESULT_OK);

            showSaveTips();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出保存提示
     */
    private void showSaveTips() {
        ReasonAnalysisXhFragment fragment = null;
        // An analysis fragment is picked up only when it is the page on screen and the pager index
        // lies inside the list.
        if(!ListUtils.isEmpty(list) && viewpager.getCurrentItem() < list.size() && list.get(viewpager.getCurrentItem()) instanceof ReasonAnalysisXhFragment) {
            fragment = (ReasonAnalysisXhFragment)list.get(viewpager.getCurrentItem());
        }

        // && binds tighter than ||, so the screen closes at once unless one of two things holds.
        // Either the title is the detail title, or the current page is a visible analysis page
        // whose reason or improvement text differs from the record. Example: on an analysis page
        // with the reason edited and the improvement unchanged, the prompt is shown; with both
        // unchanged, the screen closes.
        if (!topView.getTitle().equals("问题详情") && (fragment == null || !fragment.isVisi()
                || AbStrUtil.getNotNullStr(fragment.getReason()).equals(AbStrUtil.getNotNullStr(problemDataXhVo.getReasons()))
                && AbStrUtil.getNotNullStr(fragment.getImprove()).equals(AbStrUtil.getNotNullStr(problemDataXhVo.getImprove())))) {
            setResult(RESULT_OK);
            finish();
        }else{
            baseTipsDialog.show();
            baseTipsDialog.setContent("当前督导未提交，是否暂存");
            baseTipsDialog.setButton("确认");
            baseTipsDialog.setCancleButton("取消");
        }
    }


    /**
     * 设置顶部table选中
     */
    public void setTableLay() {
        // Styles every tab from list.size(). Lower indexes are finished steps, index list.size()-1
        // is the current step, and higher ones are steps not yet reached. Example: 6 tabs and 3
        // pages give tabs 0–1 finished, tab 2 current and tabs 3–5 pending.
        for (int i = 0; i < tableLay.getTabCount(); i++) {
            View view = tableLay.getTabAt(i).getCustomView();
            ImageView dian = view.findViewById(R.id.dian);
            TextView text = view.findViewById(R.id.text);

            View right_line = view.findViewById(R.id.right_line);

            // Finished steps get the plain dot, white text and size 13.
            if (i < (list.size() - 1)) {
                if (view != null) {
                    text.setTextColor(ContextCompat.getColor(this, R.color.white));//未选中状态的文字：白色
                    text.setTextSize(13.0f);
                    dian.setImageResource(R.drawable.progress_before);//未选中
                }
            } else if (i == (list.size() - 1)) {  // 当前步骤
                dian.setImageResource(R.drawable.progress_after);//选中
                text.setTextColor(ContextCompat.getColor(this, R.color.color_FFFF0B));//选中状态的文字：黄色
                text.setTextSize(18.0f);
            } else {  // 尚未到达的步骤
                dian.setImageResource(R.drawable.icon_supervisor_guide_button_current);
                text.setTextColor(ContextCompat.getColor(this, R.color.white));//未选中状态的文字：白色
                text.setTextSize(13.0f);
            }

            // The last tab hides its right connector, so the strip ends without a trailing line.
            if (i == tableLay.getTabCount() - 1) {
                right_line.setVisibility(View.GONE);
            }
            // Selects the current step's tab, which through the tab listener also moves the pager
            // to that page.
            tableLay.getTabAt(list.size() - 1).select();
            tableLay.setSelected(true);
        }
    }

    /**
     * 设置带图标的tab
     */
    private TabLayout.Tab getTab(String str) {
        // Registers the title in titles as a side effect. Tabs must be created only through this
        // method for titles and tabs to stay aligned.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TabLayout.Tab tab = tableLay.newTab();
        titles.add(str);
        tab.setText("");
        tab.setIcon(null);
        View view = inflater.inflate(R.layout.tab_progress, null);
        View left_line = view.findViewById(R.id.left_line);
        View right_line = view.findViewById(R.id.right_line);

        // Connector width scales with screen width and title length: up to 4 characters uses
        // width/8, 5–6 uses width/7, and over 6 uses width/5. Example: on a 1080 px wide screen,
        // "发现问题" gives 135 px and "负责人确认" gives 154 px.
        int[] ints = AbViewUtil.getDeviceWH(mcontext);
        int wideth = ints[0] / 8;
        if (str.length() > 6) {
            wideth = ints[0] / 5;
        } else if (str.length() > 4) {
            wideth = ints[0] / 7;
        }

        layoutParams.width = wideth;//设置线的宽度
        // Both connector lines are 1 dp high.
        layoutParams.height = AbViewUtil.dip2px(mcontext, 1);
        left_line.setLayoutParams(layoutParams);
        right_line.setLayoutParams(layoutParams);
        // The first tab has no predecessor, so its left line is hidden but still keeps its space.
        if (tableLay.getTabCount() == 0) {
            left_line.setVisibility(View.INVISIBLE);
        }
        TextView title_tab = view.findViewById(R.id.text);
        title_tab.setText(str);
        tab.setCustomView(view);
        return tab;
    }


    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        try {
            // Keeps the step strip in line with swiping. getTabAt returns null for an index with
            // no tab, and the resulting exception is caught.
            tableLay.getTabAt(arg0).select();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    /**
     * PDCA settings, passed into most step fragments. It stays null until the 489313 response
     * parses it or an error handler substitutes a default SettingsBean.
     */
    private SettingsBean settingsBean;//设置集合
    /**
     * Index of the last tab that was allowed to be selected, used to undo a tap on a locked tab.
     */
    int lastTabPos;

    @Override
    public void onRequestSucesss(int requestCode, JSONObject result) {
        // Every response closes the progress dialog first; 4116 responses are then ignored.
        dismissdialog();
        if (requestCode == 4116) return;
        // Any response without a data object is reported as a deleted record, whichever request it
        // answers.
        if (result != null && result.has("data") && result.optJSONObject("data") != null) {
            switch (requestCode) {
                case IS_CAN_USE_AI: {
                    // Copies the AI quota and display flags into settingsBean. The 489313 response
                    // must have created settingsBean before the quota request was sent.
                    if (result.optJSONObject("data") != null) {
                        int remainCount = result.optJSONObject("data").optInt("remainCount");
                        int show = result.optJSONObject("data").optInt("show");
                        int showPolish = result.optJSONObject("data").optInt("showPolish");
                        settingsBean.setRemainCount(remainCount);
                        settingsBean.setShow(show);
                        settingsBean.setShowPolish(showPolish);
                    }
                    // A record with a positive id is refetched before pages are built; a record
                    // without one is built directly from the intent data.
                    if (problemDataXhVo.getId() > 0) {
                        ProblemSeverXhUtils.getInstace().getPdcaFlowDetail(problemDataXhVo.getId(), this);
                    } else {
                        setView();
                    }
                }
                break;

                case 65543: {  // 问题详情
                    problemDataXhVo = (ProblemDataXhVo) GsonUtils.JsonToObject(result.optJSONObject("data").toString(), ProblemDataXhVo.class);
                    // The parsed record lacks the cached tools id, so it is put back before
                    // fragments receive it.
                    problemDataXhVo.setToolsId(toolsId);
                    // A null pager means onDestroy already ran, so late responses stop here.
                    if (viewpager == null) return;

                    // Detail mode hides the step strip and leaves the pager with one page. The
                    // "找资料" text switches the right button to search, and the "问题详情" title makes
                    // back always prompt.
                    list.clear();
                    tableLay.setVisibility(View.GONE);
                    topView.setRigtext("找资料");
                    topView.setTitle("问题详情");
                    topView.setRightColor(this, R.color.top_color);
                    sumit.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.iv_shousuo), null, null, null);
                    list.add(ProblemDetailFragment.newInstance(problemDataXhVo, settingsBean));
                    resetViewPagerAdapter();
                }
                break;

                case 65537: {  // 更新发现问题
                    problemDataXhVo = (ProblemDataXhVo) GsonUtils.JsonToObject(result.optJSONObject("data").toString(), ProblemDataXhVo.class);
                    problemDataXhVo.setToolsId(toolsId);
                    if (viewpager == null) return;

                    // Rebuild from scratch: discovery, analysis and evaluation always come first.
                    // Confirmation is added when director confirmation is on. For a state above 4,
                    // an end page is added for tools type 1, otherwise an infection evaluation
                    // page. The tabs are left as they are.
                    list.clear();
                    list.add(DiscoverProblemsXhFragment.newInstance(problemDataXhVo, settingsBean));
                    list.add(ReasonAnalysisXhFragment.newInstance(problemDataXhVo, settingsBean));
                    list.add(ProblemEvaluationFragment.newInstance(problemDataXhVo, settingsBean));
                    if (problemDataXhVo.getIsDirectorConfirm() == 1)
                        list.add(ProblemConfirmationFragment.newInstance(problemDataXhVo, settingsBean));

                    if (AbStrUtil.getNotNullInt(problemDataXhVo.getSuperState()) > 4) {
                        if (problemDataXhVo.getToolsType() == 1) {
                            list.add(EndingSupervisionXHFragment.newInstance(problemDataXhVo));
                        } else {
                            list.add(SenseEvaluationFragment.newInstance(problemDataXhVo, settingsBean));
                        }
                    }
                    resetViewPagerAdapter();
                    viewpager.setOffscreenPageLimit(4);
                    viewpager.setCurrentItem(list.size() - 1);
                }
                break;

                case 131077: {  // 到负责人确认
                    problemDataXhVo = (ProblemDataXhVo) GsonUtils.JsonToObject(result.optJSONObject("data").toString(), ProblemDataXhVo.class);
                    problemDataXhVo.setToolsId(toolsId);
                    if (viewpager == null) return;
                    // Appends to the existing list, so the confirmation tab becomes the current
                    // step.
                    list.add(ProblemConfirmationFragment.newInstance(problemDataXhVo, settingsBean));
                    resetViewPagerAdapter();
                    viewpager.setCurrentItem(list.size() - 1);
                }
                break;

                case 131073:
                case 131081: {
                    // 131073 shares the parsing but only builds pages through setView; the rest of
                    // this branch handles 131081.
                    problemDataXhVo = (ProblemDataXhVo) GsonUtils.JsonToObject(result.optJSONObject("data").toString(), ProblemDataXhVo.class);
                    problemDataXhVo.setToolsId(toolsId);
                    if (viewpager == null)
                        return;

                    // 首次加载详情，按状态构建页面
                    if (requestCode != 131081) {
                        setView();
                        return;
                    }

                    // For tools type 1, a missing department evaluation or an evaluation result of
                    // 1 or less ends the screen here and opens the web detail page instead.
                    if ((problemDataXhVo.getDeptEvaluate() == null || problemDataXhVo.getDeptEvaluate().getEvaluateResult() <= 1) && problemDataXhVo.getToolsType() == 1) {
                        Map<String, String> map = new HashMap<>();
                        map.put("entryTaskId", "" + problemDataXhVo.getId());
                        String url = AbStrUtil.getUrl(WebUrl.NEED_DUCHA_XHDETIAL_URL, map, false);
                        Intent intent = new Intent(this, WebMainActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("id", "" + problemDataXhVo.getId());
                        startActivity(intent);
                        setResult(RESULT_OK);
                        finish();
                        return;
                    }
                    // Marks the record as finished before the final page is created from it.
                    problemDataXhVo.setRuselut(true);  // 用于结束的标记
                    if (problemDataXhVo.getToolsType() == 1) {
                        list.add(EndingSupervisionXHFragment.newInstance(problemDataXhVo));
                    } else {
                        list.add(SenseEvaluationFragment.newInstance(problemDataXhVo, settingsBean));
                    }
                    resetViewPagerAdapter();
                    viewpager.setCurrentItem(list.size() - 1);

                    // Without director confirmation, the confirmation step is removed and the list
                    // is rebuilt to match the remaining tabs.
                    if (problemDataXhVo.getIsDirectorConfirm() != 1) {//判断是否有负责人确认
                        boolean hasConfirmTab = titles.contains("负责人确认");
                        // setTable always places the confirmation tab, when it exists, at index 3.
                        // titles.remove below does nothing when the title is absent.
                        if (hasConfirmTab) tableLay.removeTabAt(3);// 负责人确认
                        list.clear();

                        titles.remove("负责人确认");
                        list.add(DiscoverProblemsXhFragment.newInstance(problemDataXhVo, settingsBean));    // 发现问题
                        list.add(ReasonAnalysisXhFragment.newInstance(problemDataXhVo, settingsBean));//分析原因，问题来源
                        if (problemDataXhVo.getToolsType() == 1) {
                            list.add(ProblemEvaluationFragment.newInstance(problemDataXhVo, settingsBean)); //评价
                            list.add(EndingSupervisionXHFragment.newInstance(problemDataXhVo));
                        } else {
                            // Spot-check layout: after confirmation is removed, the unit
                            // evaluation tab at index 2 is removed too and the tab that moves into
                            // index 2 is renamed. Example: 发现问题, 分析改进, 单元评价, 负责人确认, 院感评价, 结束
                            // becomes 发现问题, 分析改进, 改进评价, 结束, and titles is edited the same way.
                            if (hasConfirmTab) {
                                tableLay.removeTabAt(2);// 单元评价
                                titles.remove("单元评价");
                                TextView tv = tableLay.getTabAt(2).getCustomView().findViewById(R.id.text);
                                tv.setText("改进评价");
                                titles.set(2, "改进评价");
                            }
                            list.add(SenseEvaluationFragment.newInstance(problemDataXhVo, settingsBean));
                        }
                        resetViewPagerAdapter();
                        viewpager.setOffscreenPageLimit(4);
                        viewpager.setCurrentItem(list.size() - 1);
                    }

                }
                break;

                case 131209: {  // 回填再提交
                    problemDataXhVo = (ProblemDataXhVo) GsonUtils.JsonToObject(result.optJSONObject("data").toString(), ProblemDataXhVo.class);
                    problemDataXhVo.setToolsId(toolsId);
                    if (viewpager == null)
                        return;
                    // Rebuild for resubmission: discovery and analysis come first, then evaluation
                    // and confirmation only with director confirmation, and infection evaluation
                    // always last.
                    list.clear();
                    list.add(DiscoverProblemsXhFragment.newInstance(problemDataXhVo, settingsBean));    // 发现问题
                    list.add(ReasonAnalysisXhFragment.newInstance(problemDataXhVo, settingsBean));//分析原因，问题来源
                    if (problemDataXhVo.getIsDirectorConfirm() == 1) {  // 选择是否负责人确认项
                        list.add(ProblemEvaluationFragment.newInstance(problemDataXhVo, settingsBean)); //评价
                        list.add(ProblemConfirmationFragment.newInstance(problemDataXhVo, settingsBean));
                    }
                    list.add(SenseEvaluationFragment.newInstance(problemDataXhVo, settingsBean));
                    resetViewPagerAdapter();
                    viewpager.setOffscreenPageLimit(4);
                    viewpager.setCurrentItem(list.size() - 1);
                }
                break;

                case 489313: {  // PDCA设置
                    // Settings arrive first in the startup chain; the AI quota request follows,
                    // with IS_CAN_USE_AI as its code.
                    settingsBean = (SettingsBean) GsonUtils.JsonToObject(result.optJSONObject("data").toString(), SettingsBean.class);
                    ProblemSeverXhUtils.getInstace().isCanUseAi(tools.getValue("user_id"), tools.getValue("hospital"), ProblemProgressXHAcivity.this, 1, IS_CAN_USE_AI);
                }
                break;
            }
        } else {
            ToastUtils.showToast(ProblemProgressXHAcivity.this, "该记录已被删除!");
        }
    }

    /**
     * Builds the initial pages from the record's state. Tools type 1 takes the self-check layout
     * and others the spot-check layout. The state builder adds tabs and pages, then the strip is
     * styled. The builders only append, so tabs and list are expected to be empty beforehand.
     */
    void setView() {
        if (list == null) {
            list = new ArrayList<>();
        }
        // Stops after a toast when the record is unusable, so no pages are built.
        if (!validateProblemData()) return;

        int superState = AbStrUtil.getNotNullInt(problemDataXhVo.getSuperState());
        // The same flag decides both the page builders and the tab set used by setTable.
        boolean isSelfCheck = problemDataXhVo.getToolsType() == 1;
        topView.setTitle(AbStrUtil.strContactStr("督导本", "-", problemDataXhVo.getWardName()));

        if (isSelfCheck) {
            buildSelfCheckPages(superState);
        } else {
            buildSpotCheckPages(superState);
        }

        updateUI();
    }

    /**
     * 校验问题数据的有效性
     */
    private boolean validateProblemData() {
        // Rejects only when both tools type and id are zero or negative; either one being positive
        // is enough to continue.
        if (problemDataXhVo.getToolsType() <= 0 && problemDataXhVo.getId() <= 0) {
            ToastUtils.showToast(this, "该记录已被删除!");
            return false;
        }
        return true;
    }

    /**
     * 构建自查模式的页面
     */
    private void buildSelfCheckPages(int superState) {
        // Self-check has no case for state 5, so with tools type 1 state 5 falls through to the
        // default detail layout.
        switch (superState) {
            case 2:
                buildState2Pages(true);
                break;
            case 3:
                buildState3Pages(true);
                break;
            case 4:
                buildState4Pages(true);
                break;
            case 6:
                buildState6Pages(true);
                break;
            case 7:
                buildState7Pages(true);
                break;
            default:
                buildDefaultPages(true);
                break;
        }
    }

    /**
     * 构建现场督查模式的页面
     */
    private void buildSpotCheckPages(int superState) {
        // Spot check maps states 2 to 7 to their builders, and any other state uses the default
        // layout.
        switch (superState) {
            case 2:
                buildState2Pages(false);
                break;
            case 3:
                buildState3Pages(false);
                break;
            case 4:
                buildState4Pages(false);
                break;
            case 5:
                buildState5Pages();
                break;
            case 6:
                buildState6Pages(false);
                break;
            case 7:
                buildState7Pages(false);
                break;
            default:
                buildDefaultPages(false);
                break;
        }
    }

    /**
     * 构建状态2的页面（发现问题和分析原因）
     */
    private void buildState2Pages(boolean isSelfCheck) {
        // Tabs for the full flow are added even though only one or two pages exist; the later tabs
        // stay locked.
        setTable(isSelfCheck);
        list.add(DiscoverProblemsXhFragment.newInstance(problemDataXhVo, settingsBean));

        // When canSkipReasonAnalysis returns true, only the discovery page is added and the editor
        // flag is not set.
        if (canSkipReasonAnalysis(problemDataXhVo)) {
            return;
        }

        // The editor flag is set on the shared record before the analysis page is created from it.
        if (isEditor(problemDataXhVo)) {
            problemDataXhVo.setIsEditor(1);
        }
        list.add(ReasonAnalysisXhFragment.newInstance(problemDataXhVo, settingsBean));
    }

    /**
     * 构建状态3的页面（评价相关）
     */
    private void buildState3Pages(boolean isSelfCheck) {
        setTable(isSelfCheck);
        list.add(DiscoverProblemsXhFragment.newInstance(problemDataXhVo, settingsBean));
        list.add(ReasonAnalysisXhFragment.newInstance(problemDataXhVo, settingsBean));
        list.add(ProblemEvaluationFragment.newInstance(problemDataXhVo, settingsBean));
    }

    /**
     * 构建状态4的页面（负责人确认）
     */
    private void buildState4Pages(boolean isSelfCheck) {
        // A spot check without director confirmation adds only discovery and analysis, even though
        // the strip also has 改进评价 and 结束 tabs.
        setTable(isSelfCheck);
        list.add(DiscoverProblemsXhFragment.newInstance(problemDataXhVo, settingsBean));
        list.add(ReasonAnalysisXhFragment.newInstance(problemDataXhVo, settingsBean));

        if (isSelfCheck) {
            list.add(ProblemEvaluationFragment.newInstance(problemDataXhVo, settingsBean));
            if (problemDataXhVo.getIsDirectorConfirm() == 1) {
                list.add(ProblemConfirmationFragment.newInstance(problemDataXhVo, settingsBean));
            }
        } else {
            if (problemDataXhVo.getIsDirectorConfirm() == 1) {
                list.add(ProblemEvaluationFragment.newInstance(problemDataXhVo, settingsBean));
                list.add(ProblemConfirmationFragment.newInstance(problemDataXhVo, settingsBean));
            }
        }
    }

    /**
     * 构建状态5的页面（完成评价）
     */
    private void buildState5Pages() {
        // Only the spot-check switch reaches this builder.
        setTable(false);  // 现场督查模式
        list.add(DiscoverProblemsXhFragment.newInstance(problemDataXhVo, settingsBean));
        list.add(ReasonAnalysisXhFragment.newInstance(problemDataXhVo, settingsBean));
        if (problemDataXhVo.getIsDirectorConfirm() == 1) {
            list.add(ProblemEvaluationFragment.newInstance(problemDataXhVo, settingsBean));
            list.add(ProblemConfirmationFragment.newInstance(problemDataXhVo, settingsBean));
        }
        list.add(SenseEvaluationFragment.newInstance(problemDataXhVo, settingsBean));
    }

    /**
     * 构建状态6的页面（终末督导）
     */
    private void buildState6Pages(boolean isSelfCheck) {
        setTable(isSelfCheck);
        list.add(DiscoverProblemsXhFragment.newInstance(problemDataXhVo, settingsBean));
        list.add(ReasonAnalysisXhFragment.newInstance(problemDataXhVo, settingsBean));
        if (isSelfCheck) {
            list.add(ProblemEvaluationFragment.newInstance(problemDataXhVo, settingsBean));
            if (problemDataXhVo.getIsDirectorConfirm() == 1) {
                list.add(ProblemConfirmationFragment.newInstance(problemDataXhVo, settingsBean));
            }
        } else {
            if (problemDataXhVo.getIsDirectorConfirm() == 1) {
                list.add(ProblemEvaluationFragment.newInstance(problemDataXhVo, settingsBean));
                list.add(ProblemConfirmationFragment.newInstance(problemDataXhVo, settingsBean));
            }
            list.add(SenseEvaluationFragment.newInstance(problemDataXhVo, settingsBean));
        }
        // Every state-6 layout ends with the end supervision page, which therefore becomes the
        // current step.
        list.add(EndingSupervisionXHFragment.newInstance(problemDataXhVo));
    }

    /**
     * 构建状态7的页面（终末督导记录）
     */
    private void buildState7Pages(boolean isSelfCheck) {
        // Uses the two-tab strip 督导记录 / 结束, so the two pages line up with those tabs.
        setTable();  // 终末督导模式
        list.add(DiscoverProblemsXhFragment.newInstance(problemDataXhVo, settingsBean));
        list.add(EndingSupervisionXHFragment.newInstance(problemDataXhVo));
    }

    /**
     * 构建默认页面（其他状态）
     */
    private void buildDefaultPages(boolean isSelfCheck) {
        // In the default layout the record shows as a single detail page, unless it is a withdrawn
        // record opened from a message.
        int superSubState = AbStrUtil.getNotNullInt(problemDataXhVo.getSuperSubState());

        // Sub state 101, opened from a message by someone other than the creator, shows a
        // withdrawn toast and builds no pages, leaving the pager empty.
        if (superSubState == 101 && !problemDataXhVo.getUserId().equals(tools.getValue("user_id")) && isMessage) {
            ToastUtils.showToast(ProblemProgressXHAcivity.this, "该督导本已撤回！");
            return;
        }

        // Sub state 102 keeps a step strip but with the opposite layout: self-check gets the
        // spot-check tabs and the reverse. Any other sub state hides the strip.
        if (superSubState == 102) {
            setTable(!isSelfCheck);  // 反向模式
        } else {
            hideTableAndSetDetailMode();
        }

        // The detail page is the only page, so with sub state 102 the first tab is the current
        // step.
        list.add(ProblemDetailFragment.newInstance(problemDataXhVo, settingsBean));
    }

    /**
     * 隐藏表格并设置详情模式
     */
    private void hideTableAndSetDetailMode() {
        // Detail mode changes behaviour as well as the view. The "找资料" text routes the right
        // button to MoreDataActivity, and the "问题详情" title makes showSaveTips always prompt.
        tableLay.setVisibility(View.GONE);
        topView.setRigtext("找资料");
        topView.setTitle("问题详情");
        topView.setRightColor(this, R.color.top_color);
        sumit.setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(this, R.drawable.iv_shousuo),
                null, null, null);
    }

    /**
     * 重新设置ViewPager适配器
     */
    final void resetViewPagerAdapter() {
        // Returns without action once onDestroy has cleared the pager.
        if(viewpager == null) return;

        // Detaching first and binding a fresh MyAdapter over the same titles and list makes the
        // pager repopulate from their current contents after in-place edits.
        viewpager.setAdapter(null);
        adapter = new MyAdapter(getSupportFragmentManager(), titles, list);
        viewpager.setAdapter(adapter);
    }

    /**
     * 更新UI显示
     */
    private void updateUI() {
        // Notifies the adapter so its observers see the list that setView just built.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Only a visible strip is selected and styled; in detail mode it is hidden and left alone.
        if (tableLay.getVisibility() == View.VISIBLE) {
            selectLastTab();
            setTableLay();
        }
    }

    /**
     * 选中最后一个tab
     */
    private void selectLastTab() {
        // An empty list, as left by a withdrawn record, leaves the strip untouched.
        if (list == null || list.isEmpty()) return;

        final int tabIndex = list.size() - 1;
        tableLay.getTabAt(tabIndex).select();

        // The scroll is posted so it runs after the strip's layout pass, when tab positions are
        // known. The list is rechecked because it may have been cleared by then.
        tableLay.post(() -> {
            if (list != null && !list.isEmpty()) {
                tableLay.setScrollPosition(tabIndex, 0.0f, false);
            }
        });
    }

    /**
     * Adds the step tabs for the normal flow. This order fixes the indexes used elsewhere, such as
     * 3 for 负责人确认 and 2 for 单元评价 in the 131081 branch. Example: a spot check gets 6 tabs with
     * director confirmation and 4 without; a self-check gets 5 and 4.
     */
    protected void setTable(boolean isSelfCheck) {
        if (isSelfCheck) {
            tableLay.addTab(getTab("发现问题"));
            tableLay.addTab(getTab("分析改进"));
            tableLay.addTab(getTab("单元评价"));
            if (problemDataXhVo.getIsDirectorConfirm() == 1) {
                tableLay.addTab(getTab("负责人确认"));
            }
            tableLay.addTab(getTab("结束"));
        } else {
            tableLay.addTab(getTab("发现问题"));
            tableLay.addTab(getTab("分析改进"));
            if (problemDataXhVo.getIsDirectorConfirm() == 1) {
                tableLay.addTab(getTab("单元评价"));
                tableLay.addTab(getTab("负责人确认"));
            }
            // The evaluation step is titled 院感评价 with director confirmation and 改进评价 without it.
            if (problemDataXhVo.getIsDirectorConfirm() == 1) {
                tableLay.addTab(getTab("院感评价"));
            } else {
                tableLay.addTab(getTab("改进评价"));
            }
            tableLay.addTab(getTab("结束"));
        }
    }

    /**
     * Two-step strip used by the state-7 supervision record layout.
     */
    protected void setTable() {
        tableLay.addTab(getTab("督导记录"));
        tableLay.addTab(getTab("结束"));
    }

    /**
     * 判断当前用户是否是编辑者（联合督导人或创建者）
     */
    private boolean isEditor(ProblemDataXhVo listVo) {
        // True only at sub state 201, and only when the user either appears in the joint
        // supervisor string (a substring match on the stored user id) or has the record's creator
        // id.
        int usreId = AbStrUtil.getNotNullInt(tools.getValue("user_id"));
        return (AbStrUtil.getNotNullStr(listVo.getJointSupervisor()).contains(tools.getValue("user_id"))
                || usreId == AbStrUtil.getNotNullInt(listVo.getUserId()))
                && AbStrUtil.getNotNullInt(listVo.getSuperSubState()) == 201;
    }

    /**
     * 判断是否可以跳过分析原因步骤
     */
    private boolean canSkipReasonAnalysis(ProblemDataXhVo listVo) {
        // Only sub state 201 can skip; every other sub state gets the analysis page.
        if (AbStrUtil.getNotNullInt(listVo.getSuperSubState()) != 201) {
            return false;
        }

        // Decision order: a listed reform user always skips. If reform users are listed and this
        // user is not among them, there is no skip. With none listed, both the role check and the
        // ward check must pass.
        String userId = tools.getValue("user_id");
        int postId = AbStrUtil.getNotNullInt(tools.getValue("postid"));
        String wardIds = tools.getValue("wardIds");
        int toolsWardId = tools.getValue_int("wardId");
        int wardId = listVo.getWardId();

        // 检查是否为改进用户
        if (ProblemBaseXhFragment.containsId(listVo.getReformUsers(), userId)) {
            return true;
        }
        // 配置过改进人员，必须是改进人员才能进
        else if (!AbStrUtil.isEmpty(listVo.getReformUsers())) {
            return false;
        }
        // 检查用户角色和病区权限
        else {
            return checkUserRolePermission(postId) &&
                    checkWardPermission(postId, toolsWardId, wardId, wardIds);
        }
    }

    /**
     * 检查用户角色权限
     */
    private boolean checkUserRolePermission(int postId) {
        // An empty role list allows any role; otherwise the post id must be in the list or equal
        // 4.
        if (ListUtils.isEmpty(settingsBean.getReformUserRoles())) {
            return true;  // 未配置规则，默认都可以
        } else {
            return settingsBean.getReformUserRoles().contains(postId) || postId == 4;
        }
    }

    /**
     * 检查病区权限
     */
    private boolean checkWardPermission(int postId, int toolsWardId, int wardId, String wardIds) {
        // Post ids passing isPostId or isPostQt are matched only on their single stored wardId.
        // Even that match needs isPostIdddy to hold, or isPostQt together with showOtherJob equal
        // to 2; otherwise they are refused.
        if (AbStrUtil.isPostId(postId) || AbStrUtil.isPostQt(postId)) {
            if (AbStrUtil.isPostIdddy(postId) ||
                    (AbStrUtil.isPostQt(postId) && settingsBean.getShowOtherJob() == 2)) {
                return toolsWardId == wardId;
            } else {
                return false;
            }
        }
        // 一般人员检查
        else {
            // Other users pass when the record's ward id appears among the stored wardIds.
            return ProblemBaseXhFragment.containsId(wardIds, "" + wardId);
        }
    }

    @Override
    public void onRequestErro(String code, int requestCode) {
        // Shows the server message. If the failed request was for settings or the quota, pages are
        // still built from the intent record with a default SettingsBean, so the screen is not
        // left empty.
        dismissdialog();
        ToastUtils.showToast(ProblemProgressXHAcivity.this, code);
        // 容错处理
        if ((requestCode == IS_CAN_USE_AI || requestCode == 489313) && problemDataXhVo != null) {
            // Settings already parsed are kept when only the quota request failed.
            if (settingsBean == null) settingsBean = new SettingsBean();
            setView();
        }
    }

    @Override
    public void onRequestFail(int requestCode) {
        dismissdialog();
        // Network failures on 4116 are silent. Others show a network toast and get the same
        // fallback as onRequestErro.
        if (requestCode == 4116) return;
        ToastUtils.showToast(ProblemProgressXHAcivity.this, "亲,您的网络不顺畅哦!");
        // 容错处理
        if ((requestCode == IS_CAN_USE_AI || requestCode == 489313) && problemDataXhVo != null) {
            if (settingsBean == null) settingsBean = new SettingsBean();
            setView();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops EventManager events from reaching this activity after
        // teardown.
        EventManager.getInstance().unRegisterListener(notifyLis);
        viewpager.removeAllViews();
        // Clearing the pager and list makes late request callbacks return at their viewpager null
        // checks.
        viewpager = null;
        list.clear();
        list = null;
        super.onDestroy();
    }
}
