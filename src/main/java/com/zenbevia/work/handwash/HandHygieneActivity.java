/*
 * Builds the hand hygiene screen from two tab bars: tablelay holds four entry tabs, each carrying
 * a prepared Intent that a tap starts, and orderTab swaps fragments inside R.id.framelayout.
 * initView reads toolsId and toolsCode from the launching intent before getTabsList builds the
 * entry intents, so onCreate must call them in that order. When the stored "isRepot" value is
 * positive, three report fragments sit behind orderTab and the third is shown first; otherwise
 * orderTab is hidden and only the production fragment is added. Tab taps log analytics events and
 * rewrite the stored "event" trace string, and a one-time bubble popup points at the second upper
 * tab.
 */
package com.zenbevia.work.handwash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbevia.acaide.account.LoginPhoneActivity;
import com.zenbevia.acaide.main.business.ExistingReportFragment;
import com.zenbevia.acaide.main.business.SampleReportFragment;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.R;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.LocationUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.BuryingPointVo;
import com.zenbevia.work.comon.BannerServer;
import com.zenbevia.work.handwash.dialog.BubblePopupWindow;
import com.zenbevia.work.myTask.model.OriginTaskBean;
import com.zenbevia.work.problems.ProblemRemindActivity;
import com.zenbevia.work.problems_xh.ProblemRemindXhActivity;
import com.zenbevia.work.task.HistoryTaskActivity;
import com.google.android.material.tabs.TabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HandHygieneActivity extends BaseFragmentActivity implements RequestInterface {

    /**
     * imags and titles are parallel arrays: getTabsList loops over imags.length and reads titles
     * with the same index, and its switch gives indexes 0 to 3 their targets, so both arrays must
     * keep the same length and order.
     */
    int[] imags = {R.drawable.data, R.drawable.record, R.drawable.remind,
            R.drawable.shouldmeet};
    String[] titles = {"数据统计", "历史记录", "改进提醒", "应知应会"};
    public CommonTopView topview;
    public TabLayout tablelay;
    public TabLayout orderTab;
    /**
     * The fragment now shown in the container; switchFragment hides it before showing the next one
     * and then replaces it.
     */
    Fragment currentFragment;
    SampleReportFragment mSamp;
    ProductionReportFragment productionReportFragment;
    ExistingReportFragment existingReportFragment;
    /**
     * Filled in initView from the launching intent, where a missing "toolsId" extra gives -1;
     * getTabsList copies both values into the entry intents.
     */
    private int toolsId;
    private String toolsCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 去掉透明状态栏
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);//全屏显示
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//支持绘制透明状态栏
            window.setStatusBarColor(Color.TRANSPARENT);//透明状态栏
            window.setFormat(PixelFormat.TRANSLUCENT);//支持透明背景的图片显示
        }
        setContentView(R.layout.hand_hygiene_activity);
        // On a recreation the restored pages are dropped, as this screen adds its own again.
        if (savedInstanceState != null) {
            // The removal is committed synchronously, so the restored fragments are gone before
            // initView adds new ones to the same container and they cannot stack under them.
            FragmentTransaction clear = getSupportFragmentManager().beginTransaction();
            for (Fragment f : getSupportFragmentManager().getFragments()) clear.remove(f);
            clear.commitNowAllowingStateLoss();
        }
        LocationUtils.setStatusBar(this, false, true);
        // initView must run before getTabsList, which needs tablelay and the toolsId and toolsCode
        // values that initView sets.
        initView();
        MobclickAgent.onEvent(this, "Um_Event_Hand", AbViewUtil.getMapSign());
        getTabsList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes, the stored trace string and this screen's code pass
        // through processStringByCondition, and the result is written back under "event".
        tools.putValue("event", AbStrUtil.processStringByCondition(tools.getValue("event"), "WORKSHOP_WHOHH"));
    }

    /**
     * Builds one Intent per index and adds a tab for it; the Intent is not started here but kept
     * on the tab by getTablView.
     */
    public void getTabsList() {
        for (int i = 0; i < imags.length; i++) {
            Intent intent = new Intent();
            switch (i) {
                case 0: {
                    Map<String, String> map = new HashMap<>();
                    map.put("lastMonth", "0");
                    intent.setClass(mcontext, WebMainActivity.class);
                    // Index 0 opens a web page whose URL carries lastMonth=0.
                    String url = AbStrUtil.getUrl(WebUrl.HAND_WHOTABLE_URL, map, false);
                    intent.putExtra("url", url);
                    intent.putExtra("toolCode", toolsCode);
                    intent.putExtra("toolsId", toolsId);
                    intent.putExtra("title_gone", true);
                    break;
                }
                case 1: {
                    intent.setClass(mcontext, HistoryTaskActivity.class);
                    intent.putExtra("type", getTaskType());
                    break;
                }
                case 2: {
                    // Index 2 opens one of two reminder screens, chosen by whether the stored
                    // "isPdcaVersion" flag equals 1.
                    if (tools.getValue_int("isPdcaVersion") == 1) {
                        intent.setClass(mcontext, ProblemRemindXhActivity.class);
                    } else {
                        intent.setClass(mcontext, ProblemRemindActivity.class);
                    }
                    intent.putExtra("type", getTaskType());
                    intent.putExtra("toolsShort", toolsCode);
                    intent.putExtra("toolsId", toolsId);
                    break;
                }
                case 3: {
                    Map<String, String> map = new HashMap<>();
                    // The "toolsCode" parameter carries the numeric toolsId as text, so toolsId 5
                    // gives "5", and -1 when the extra was absent.
                    map.put("toolsCode", "" + toolsId);
                    map.put("userId", tools.getValue("user_id"));
                    map.put("source", "0");
                    String url = AbStrUtil.getUrl(WebUrl.NEED_KNOW_URL, map, true);
                    intent.setClass(mcontext, WebMainActivity.class);
                    intent.putExtra("origin", getOrigin());
                    intent.putExtra("url", url);
                    intent.putExtra("toolCode", toolsCode);
                    intent.putExtra("toolsId", toolsId);
                    intent.putExtra("isOpen", false);
                    break;
                }
            }
            tablelay.addTab(getTablView(titles[i], imags[i], intent));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // setIntent makes later getIntent calls see the new extras rather than the first
            // launch's.
            setIntent(intent);
            if (intent.getIntExtra("report", 0) == 1) {
                // A "report" extra of 1 brings the first upper tab forward; if orderTab has no
                // tabs, the resulting exception is caught and printed.
                if (orderTab != null)
                    orderTab.getTabAt(0).select();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        topview = (CommonTopView) findView(R.id.commontopview);
        topview.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 is the value of Activity.RESULT_CANCELED.
                setResult(0);
                finish();
            }
        });
        topview.setTitleColor(this, R.color.white);
        tablelay = (TabLayout) findView(R.id.tablelay);
        orderTab = (TabLayout) findView(R.id.order_tab);
        // The selection indicator is hidden because the selected tab is marked by setTextStyle's
        // background and colour instead.
        orderTab.setSelectedTabIndicatorHeight(0);
        topview.setTitle("手卫生");
        topview.setLeftImageResouce(R.drawable.btn_back_style);
        topview.setBackgroupColor(R.color.top_color);
        toolsId = getIntent().getIntExtra("toolsId", -1);
        toolsCode = getIntent().getStringExtra("toolCode");
        // A positive "isRepot" value selects the three-fragment layout; otherwise only the
        // production fragment is used.
        if (tools.getValue_int("isRepot") > 0) {
            existingReportFragment = ExistingReportFragment.newInstance(toolsId,
                    toolsCode);
            // The optional "originTaskBean" extra goes to the sample and production fragments, and
            // both receive null when it is missing.
            if (getIntent().getExtras() != null && getIntent().getExtras().getSerializable("originTaskBean") != null) {
                OriginTaskBean originTaskBean = (OriginTaskBean) getIntent().getExtras().getSerializable("originTaskBean");
                mSamp = SampleReportFragment.newInstance(toolsId, toolsCode, originTaskBean);
                productionReportFragment = ProductionReportFragment.newInstance(toolsId, toolsCode, originTaskBean);
            } else {
                mSamp = SampleReportFragment.newInstance(toolsId, toolsCode, null);
                productionReportFragment = ProductionReportFragment.newInstance(toolsId, toolsCode, null);
            }
            titleTop = new String[]{"现有报告", "报告样例", "督查工具"};
            initTabView(titleTop);
            // initTabView has already attached its listener, so this call fires onTabUnselected
            // for tab 0, which TabLayout selected on add, and onTabSelected for tab 2, which adds
            // the production fragment through selTab. No fragment is shown before this.
            orderTab.getTabAt(2).select();
        } else {
            if (getIntent().getExtras() != null && getIntent().getExtras().getSerializable("originTaskBean") != null) {
                OriginTaskBean originTaskBean = (OriginTaskBean) getIntent().getExtras().getSerializable("originTaskBean");
                productionReportFragment = ProductionReportFragment.newInstance(toolsId, toolsCode, originTaskBean);
            } else {
                productionReportFragment = ProductionReportFragment.newInstance(toolsId, toolsCode, null);
            }
            // With titleTop null and orderTab gone, selTab is never reached, so the production
            // fragment is added directly.
            titleTop = null;
            orderTab.setVisibility(View.GONE);
            switchFragment(productionReportFragment);
        }
    }

    /**
     * Shared target of setTextStyle, which always styles whichever tab view holder last wrapped,
     * so every caller sets holder first.
     */
    ViewHolder holder = null;
    String[] titleTop;

    private void initTabView(String[] titles) {
        holder = null;
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = orderTab.newTab();
            tab.setCustomView(R.layout.tab_item);
            holder = new ViewHolder(tab.getCustomView());
            holder.mTabItemName.setText(titles[i]);
            // TabLayout selects the first tab it is given, and the listener is attached only after
            // the loop, so tab 0 gets its selected style by hand here.
            if (i == 0) {
                setTextStyle(R.drawable.cell_search_white_tv, 16, ContextCompat.getColor(this, R.color.top_color));
            }
            orderTab.addTab(tab);
        }
        orderTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                holder = new ViewHolder(tab.getCustomView());
                selTab(tab.getPosition());
                setTextStyle(R.drawable.cell_search_white_tv, 16, ContextCompat.getColor(HandHygieneActivity.this, R.color.top_color));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                holder = new ViewHolder(tab.getCustomView());
                setTextStyle(0, 16, ContextCompat.getColor(HandHygieneActivity.this, R.color.white));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * setPadding takes pixels, so a padding of 16 gives 32 left and right and 16 top and bottom; a
     * resource of 0 clears the background.
     */
    private void setTextStyle(int resouce, int padding, int color) {
        holder.mTabItemName.setBackgroundResource(resouce);
        holder.mTabItemName.setTextColor(color);
        holder.mTabItemName.setPadding(padding * 2, padding, padding * 2, padding);
    }

    public void selTab(int position) {
        // Maps a tab position to its fragment and an analytics label; a position above 2 logs the
        // event without the "Um_Key_handTab" key and shows nothing new.
        Map<String, String> map = AbViewUtil.getMapSign();
        switch (position) {
            case 0:
                map.put("Um_Key_handTab", "现有报告");
                switchFragment(existingReportFragment);
                break;
            case 1:
                map.put("Um_Key_handTab", "报告样例");
                switchFragment(mSamp);
                break;
            case 2:
                map.put("Um_Key_handTab", "督查工具");
                switchFragment(productionReportFragment);
                break;
        }
        MobclickAgent.onEvent(this, "Um_Event_HandTab", map);
    }

    /**
     * Wraps the text view of a tab_item custom view so the listener and setTextStyle can restyle
     * that tab's label.
     */
    class ViewHolder {
        TextView mTabItemName;

        ViewHolder(View view) {
            mTabItemName = (TextView) view.findViewById(R.id.tab_item_name);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The bubble is shown only while orderTab is visible, no popup exists yet and
            // "is_buddle" is below 1. The close button stores 1, so after that it stops appearing
            // on later focus changes.
            if (orderTab.getVisibility() == View.VISIBLE) {
                if (popupWindow == null && tools.getValue_int("is_buddle") < 1)
                    showBubblesDialog(this, getTabView(1));
            }
        }

    }

    public View getTabView(int count) {
        // Throws if count has no tab, since getTabAt then returns null.
        return orderTab.getTabAt(count).getCustomView();
    }

    public BubblePopupWindow popupWindow = null;

    protected void showBubblesDialog(Context pActivity, View target) {
        // Reuses the existing popup if there is one and replaces only its content view.
        if (this.popupWindow == null) {
            this.popupWindow = new BubblePopupWindow(pActivity);
        }
        View contentView = LayoutInflater.from(pActivity).inflate(
                R.layout.bubbles_dialog, null);
        TextView contentTv = (TextView) contentView.findViewById(R.id.tv_content);
        ImageView close = (ImageView) contentView.findViewById(R.id.iv_close);
        close.setOnClickListener(v -> {
            tools.putValue("is_buddle", 1);
            dismiss();
        });
        contentTv.setText("点击这里，可直接督查");
        this.popupWindow.setBubbleView(contentView);
        // The third argument is the popup's width minus a quarter of it in integer division: a
        // width of 200 gives 200 - 50 = 150, and 201 gives 151.
        this.popupWindow.show(target, Gravity.BOTTOM, popupWindow.getMeasuredWidth()
                - popupWindow.getMeasuredWidth() / 4);
    }

    private void switchFragment(Fragment fragment) {
        // The first visit to a fragment adds it and hides the current one; later visits only hide
        // and show, so each fragment's state survives tab changes.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (!fragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction
                    .add(R.id.framelayout, fragment)
                    .commitAllowingStateLoss();
        } else {
            // This branch needs currentFragment set, which holds because a fragment can only be
            // added through an earlier call that assigned it.
            transaction.hide(currentFragment).show(fragment)
                    .commitAllowingStateLoss();
        }
        currentFragment = fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of RESULT_OK for request 273 brings the production tab forward, and the tab
        // listener swaps the fragment.
        if (requestCode == 273 && resultCode == Activity.RESULT_OK) {
            orderTab.getTabAt(2).select();
        }
    }

    public void startSmple(int i) {
        // Selecting by index goes through the tab listener, so the fragment swap and analytics run
        // as they do for a tap.
        orderTab.getTabAt(i).select();
    }

    /**
     * 创建工具入口标签
     *
     * @param name  名字
     * @param resid 图标
     * @param inth  跳转
     */
    public TabLayout.Tab getTablView(final String name, int resid, final Intent inth) {
        View view;
        // The icon and text are set both on the custom view and on the tab itself; the click
        // handler reads the tab's text.
        TabLayout.Tab tab = tablelay.newTab();
        view = getLayoutInflater().inflate(R.layout.tab_img_top_txt_down, null);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        TextView txt = (TextView) view.findViewById(R.id.txt);
        txt.setText(name);
        img.setImageResource(resid);
        tab.setTag(inth);
        tab.setText(name);
        tab.setIcon(resid);
        tab.setCustomView(view);
        tab.getCustomView().setOnClickListener(v -> {
            // Without a stored token the login screen opens in place of the target, and nothing is
            // logged.
            if (AbStrUtil.isEmpty(tools.getValue("token"))) {
                StartActivity(HandHygieneActivity.this, LoginPhoneActivity.class);
                overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
                return;
            }
            // An intent carrying a "close" extra shows a notice and does not open its target.
            if (inth.hasExtra("close")) {
                showDialogToast("温馨提示", "正在排队上线中");
                return;
            }
            BuryingPointVo vo = new BuryingPointVo(tools.getValue("user_id"), tools.getValue("username"),
                    AbStrUtil.getNotNullInt(tools.getValue("postid")), tools.getValue("hospital"), 1, tools.getValue("uuid"));
            Map<String, String> map = AbViewUtil.getMapSign();
            // The switch matches the labels in titles, so a label changed without changing these
            // cases falls into the default branch and is logged as a reminder tap.
            switch (tab.getText().toString()) {
                case "历史记录":
                    vo.setEventCode("HD_HISTORY_DATA");
                    vo.setTracingSequenceCode(AbStrUtil.processStringByCondition(tools.getValue("event"),
                            "HD_HISTORY_DATA"));
                    // Storing the new trace string lets the next event, including the one in
                    // onResume, build on it.
                    tools.putValue("event", vo.getTracingSequenceCode());
                    BannerServer.addEvent(vo, HandHygieneActivity.this);
                    MobclickAgent.onEvent(HandHygieneActivity.this, "Um_Event_HandRecords", map);
                    break;
                case "应知应会":
                    vo.setEventCode("HD_VIEW_KNOWLEDGE");
                    vo.setTracingSequenceCode(AbStrUtil.processStringByCondition(tools.getValue("event"),
                            "HD_VIEW_KNOWLEDGE"));
                    tools.putValue("event", vo.getTracingSequenceCode());
                    BannerServer.addEvent(vo, HandHygieneActivity.this);
                    MobclickAgent.onEvent(HandHygieneActivity.this, "Um_Event_HandKnow", map);
                    break;
                case "数据统计":
                    vo.setEventCode("HD_VIEV_REPORT");
                    vo.setTracingSequenceCode(AbStrUtil.processStringByCondition(tools.getValue("event"),
                            "HD_VIEV_REPORT"));
                    tools.putValue("event", vo.getTracingSequenceCode());
                    BannerServer.addEvent(vo, HandHygieneActivity.this);
                    MobclickAgent.onEvent(HandHygieneActivity.this, "Um_Event_HandStatis", map);
                    break;
                default://改进提醒
                    vo.setEventCode("HD_VIEW_PDCA");
                    vo.setTracingSequenceCode(AbStrUtil.processStringByCondition(tools.getValue("event"),
                            "HD_VIEW_PDCA"));
                    tools.putValue("event", vo.getTracingSequenceCode());
                    BannerServer.addEvent(vo, HandHygieneActivity.this);
                    MobclickAgent.onEvent(HandHygieneActivity.this, "Um_Event_HandReminder", map);
                    break;
            }

            // The activity started is the Intent built in getTabsList for this tab.
            HandHygieneActivity.this.startActivity(inth);
            overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
        });

        return tab;
    }

    /**
     * The request callbacks do nothing on this screen.
     */
    @Override
    public void onRequestSucesss(int tag, JSONObject b) {

    }

    @Override
    public void onRequestErro(String erro, int erroCode) {

    }

    @Override
    public void onRequestFail(int erroCode) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the popup so it does not outlive the activity's window.
        dismiss();
    }

    private void dismiss() {
        // The null check and reset make repeated calls harmless, as when close is tapped and the
        // activity is later destroyed.
        if (null != popupWindow) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Both values are public and non-final, so a subclass can override them to change the "type"
     * and "origin" extras on the entry intents.
     */
    public int getTaskType() {
        return 1;
    }

    public int getOrigin() {
        return 1;
    }

}
