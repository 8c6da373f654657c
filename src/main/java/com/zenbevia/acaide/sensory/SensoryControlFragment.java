/*
 * Builds an infection-control home screen: a banner pager, a grid of module tiles, and a
 * pull-to-refresh list of notices that each open in an in-app web page. initView and initViewPage
 * bind views and start two network requests. Their results come back through onRequestSucesss,
 * keyed by order code: code 2 fills the notice list and code 4105 refills the banner. The
 * "APP_CODE" preference, defaulting to "dygk2017_all", picks one of two tile sets. onItemClick
 * then maps a tile's position to a screen using that same code, so the two lists must stay in
 * step.
 */
package com.zenbevia.acaide.sensory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.LoginPhoneActivity;
import com.zenbevia.acaide.hospital.HospitalServer;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.main.setting.ModuUtils;
import com.zenbevia.acaide.sensory.adapter.ListOfProvincesAdapter;
import com.zenbevia.acaide.sensory.adapter.TypeGvAdapter;
import com.zenbevia.acaide.sensory.bean.ProvincesBean;
import com.zenbevia.acaide.sensory.server.SensoryServer;
import com.zenbevia.base.BaseServerFragment;
import com.zenbevia.dialog.WelcomeInDialog;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.hospital.workcircle.fragment.WorkCiecleChannelActivity;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.logic.UserUtis;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GpsUtils;
import com.zenbevia.utils.ParamsUtil;
import com.zenbevia.utils.TimeUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.BannerUtils;
import com.zenbevia.vo.BannerVo;
import com.zenbevia.work.comon.BannerServer;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 感控模块
 */
public class SensoryControlFragment extends BaseServerFragment implements View.OnClickListener,
        BannerUtils.OnTypeLiseter, AdapterView.OnItemClickListener {
    ListView listOfProvincesLv;
    LinearLayout moreLl;
    PullToRefreshScrollView meScorll;

    List<String> gvList;
    GridView typeGv;
    ListOfProvincesAdapter adapter;
    BannerUtils bannerLogic;
    ImageView ivBack;
    ViewPager viewPager;
    ViewGroup.LayoutParams layoutParams;
    private LinearLayout group;

    /**
     * Rows shown by the notice list. onItemClick indexes this by click position, so it must be the
     * same list the adapter displays; each data response replaces it.
     */
    List<ProvincesBean> lvList = new ArrayList<>();
    private List<BannerVo.DataBean> pagerList = new ArrayList<>();

    /**
     * The label goes into the "name" argument. initView shows the back arrow and a centred title
     * only when arguments exist, so an instance built without this factory has neither.
     */
    public static SensoryControlFragment newInstance(String label) {
        SensoryControlFragment fragment = new SensoryControlFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", label);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sensory_control_main;
    }

    @Override
    public void initView() {
        moreLl = (LinearLayout) findView(R.id.more_ll);
        listOfProvincesLv = (ListView) findView(R.id.list_of_provinces_lv);
        meScorll = (PullToRefreshScrollView) findView(R.id.me_scorll);
        initViewPage();
        typeGv = (GridView) findView(R.id.type_gv);
        ivBack = (ImageView) findView(R.id.iv_back);
        TextView titleTv = (TextView) findView(R.id.name_tv);
        gvList = new ArrayList<>();
        // An empty or missing preference falls back to "dygk2017_all"; every later check only asks
        // whether the code equals "chongqinggk".
        String APP_CODE = AbStrUtil.isEmpty(tools.getValue("APP_CODE")) ? "dygk2017_all" : tools.getValue("APP_CODE");
        if (APP_CODE.equals("chongqinggk")) {
            gvList.add("通讯网");
            gvList.add("培训坊");
            gvList.add("上报台");
            gvList.add("督查站");
            gvList.add("知识库");
            // The "chongqinggk" set has five tiles in five columns (one row); the default set has
            // six tiles in four columns (two rows).
            typeGv.setNumColumns(5);
        } else {
            gvList.add("专家巡查");
            gvList.add("机构自查");
            gvList.add("问题台账");
            gvList.add("质量改进");
            gvList.add("感控学院");
            gvList.add("感控同行");
            typeGv.setNumColumns(4);
        }
        if (getArguments() != null) {
            String mTitle = getArguments().getString("name");
            ivBack.setVisibility(View.VISIBLE);
            ivBack.setOnClickListener(this);
            titleTv.setGravity(Gravity.CENTER);
            titleTv.setText(mTitle);
        }

        typeGv.setAdapter(new TypeGvAdapter(getActivity(), gvList));
        moreLl.setOnClickListener(this);
        typeGv.setOnItemClickListener(this);
        listOfProvincesLv.setOnItemClickListener(this);
        // This starts the notice request. The same call is repeated on pull-to-refresh, and its
        // reply is handled under order 2 in onRequestSucesss.
        SensoryServer.notice(5, this);
        int[] wh = AbViewUtil.getDeviceWH(getActivity());
        // The banner height keeps a 720:200 ratio to the screen width, using integer maths: a
        // 1080-pixel-wide screen gives 1080 * 200 / 720 = 300 pixels.
        layoutParams = new LinearLayout.LayoutParams(wh[0], wh[0] * 200 / 720);
        viewPager.setLayoutParams(layoutParams);
        // Only pulling down from the top refreshes. Every request callback calls
        // onRefreshComplete, so the spinner stops whether the reply succeeds, errors or fails.
        meScorll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        meScorll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> base) {
                SensoryServer.notice(5, SensoryControlFragment.this);
            }
        });
    }

    public void initViewPage() {
        viewPager = (ViewPager) findView(R.id.supervision_image_vp);
        group = (LinearLayout) findView(R.id.group);
        // The banner starts with the still-empty pagerList and is restarted with real items when
        // the order 4105 reply arrives.
        bannerLogic = new BannerUtils(getActivity(), viewPager, this);
        bannerLogic.setIndicator(group);
        bannerLogic.startBanner(pagerList, "sensory_contol");
        bannerLogic.init();
        int[] wh = AbViewUtil.getDeviceWH(getActivity());
        layoutParams = new LinearLayout.LayoutParams(wh[0], wh[0] * 200 / 720);
        viewPager.setLayoutParams(layoutParams);
        // The 3 passed here matches the advertisingPositionId filter applied to the reply in
        // onRequestSucesss.
        BannerServer.getBanner(SensoryControlFragment.this, tools.getValue("user_id"), tools.getValue("hospital"), 3, 0);
    }

    /**
     * Runs on every onStart. It first dismisses any open dialog. It shows the notification prompt
     * only when "state" is 1, notifications are off and the "notice" flag is still 0.
     */
    public void isFirstDialog() {
        if (AbStrUtil.getNotNullInt(tools.getValue("state")) == 1) {
            dissmisDiaLog();
            if (!GpsUtils.isNotificationEnabled(getActivity()) && tools.getValue_int("notice") == 0) {
                showProblemDetailDialog(getActivity(), this);
                // Setting the flag to 1 means the prompt appears at most once, even if
                // notifications stay off later.
                tools.putValue("notice", 1);
            } else {
                if (openPushDialog != null && openPushDialog.isShowing()) {
                    openPushDialog.dismiss();
                }
            }
        } else {
            dissmisDiaLog();
        }
    }

    /**
     * Each dialog is checked for null first, because any of them may never have been created.
     */
    private void dissmisDiaLog() {
        if (fristDialog != null) {
            fristDialog.dismiss();
        }
        if (openPushDialog != null) {
            openPushDialog.dismiss();
        }
        if (welcomeInDialog != null) {
            welcomeInDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isFirstDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // btn_open and iv_close are not bound in initView. This fragment is handed to
        // showProblemDetailDialog as the listener, so those clicks reach this method too.
        switch (v.getId()) {
            case R.id.btn_open:
                AbStrUtil.goToSet(getActivity());
                break;
            case R.id.iv_close:
                openPushDialog.dismiss();
                break;
            case R.id.more_ll:// 跳转到网页
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebMainActivity.class);
                intent.putExtra("url", WebUrl.SDGK_URL);
                startActivity(intent);
                break;
            // Finishes the whole host activity, not just this fragment; the back arrow is only
            // visible when a "name" argument was given.
            case R.id.iv_back:

                getActivity().finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list and the grid share this callback, so they are told apart by the parent view's
        // id.
        switch (parent.getId()) {
            case R.id.list_of_provinces_lv:
                Map<String, Object> mapParam = new HashMap<>();
                mapParam.put("entryId", "Province_show");
                // The clicked notice's fields become query parameters for the notice page, along
                // with the fixed values back=1 and source="0".
                mapParam.put("id", lvList.get(position).getId());
                mapParam.put("title", lvList.get(position).getNoticeTitle());
                mapParam.put("signUp", lvList.get(position).getSignUp());
                mapParam.put("noticeType", lvList.get(position).getNoticeType());
                mapParam.put("endTime", lvList.get(position).getEndTimeStr());
                mapParam.put("back", 1);
                mapParam.put("source", "0");
                String cs = ParamsUtil.getUrl(WebUrl.PROVINCE_SHOW_URL, mapParam);
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebMainActivity.class);
                intent.putExtra("url", cs);
                startActivity(intent);
                break;

            case R.id.type_gv:
                String APP_CODE = AbStrUtil.isEmpty(tools.getValue("APP_CODE")) ? "dygk2017_all" : tools.getValue("APP_CODE");
                // In Java, && binds tighter than ||. This reads as: default tile 0, or
                // "chongqinggk" tile 3. Both open the same ZLXC page, but only "chongqinggk" adds
                // a title parameter. When WebUrl.isOpenZLXC is false, a toast is shown instead.
                if (position == 0 && !APP_CODE.equals("chongqinggk") || APP_CODE.equals("chongqinggk") && position == 3) {
                    if ((!WebUrl.isOpenZLXC)) {
                        ToastUtil.showMessage("功能正在开发中...");
                        return;
                    }
                    Intent intent2 = new Intent(getActivity(), WebMainActivity.class);
                    intent2.putExtra("toolsId", getToolsId(ModuUtils.keys5));
                    intent2.putExtra("toolName", ModuUtils.modueStr5);
                    intent2.putExtra("qyzk", 1);
                    intent2.putExtra("toolCode", ModuUtils.keys5);
                    if (APP_CODE.equals("chongqinggk")) {
                        Map<String, String> map2 = new HashMap<>();
                        map2.put("title", "督查站");
                        intent2.putExtra("url", AbStrUtil.getUrl(WebUrl.ZLXC_URL, map2, false));
                    } else {
                        intent2.putExtra("url", WebUrl.ZLXC_URL);
                    }
                    startActivity(intent2);
                } else if (position == 1 && APP_CODE.equals("chongqinggk") || !APP_CODE.equals("chongqinggk") && position == 4) {// 感控学院
                    Map<String, String> mapParams = new HashMap<>();
                    mapParams.put("userId", tools.getValue("user_id"));
                    String sCode = AbStrUtil.isEmpty(tools.getValue("APP_CODE")) ? "dygk2017_all" : tools
                            .getValue("APP_CODE");
                    mapParams.put("appCode", sCode);
                    mapParams.put("source", "0");
                    String URL = AbStrUtil.getUrl(WebUrl.SHANDONG_UNIVERSITY, mapParams, true);
                    Intent intent2 = new Intent(getActivity(), WebMainActivity.class);
                    intent2.putExtra("url", URL);
                    startActivity(intent2);
                } else if (position == 5 && !APP_CODE.equals("chongqinggk") || APP_CODE.equals("chongqinggk") && position == 0) {// 感控同行
                    StartActivity(OrganizationFilesActivity.class);

                } else if (position == 4 && APP_CODE.equals("chongqinggk")) {// 知识库
                    // All cases of the switch share one block scope, so this reuses the intent
                    // variable declared in the list case and assigns it fresh.
                    intent = new Intent(getActivity(), WorkCiecleChannelActivity.class);
                    intent.putExtra("channelID", 2);
                    intent.putExtra("channelName", "知识库");
                    startActivity(intent);
                } else if (position == 2 && !APP_CODE.equals("chongqinggk")) {// 问题台账
                    intent = new Intent(getActivity(), WebMainActivity.class);
                    intent.putExtra("qyzk", 1);
                    String currentDate = TimeUtil.getCurrentDate("yyyy-MM-dd");
                    String lastYens = TimeUtil.getLastYens("yyyy-MM-dd");
                    Map<String, String> map = new HashMap<>();
                    map.put("startTimeStr", lastYens);
                    map.put("endTimeStr", currentDate);
                    intent.putExtra("url", AbStrUtil.getUrl(WebUrl.WTTZ_URL, map, false));
                    startActivity(intent);
                } else if (position == 3 && !APP_CODE.equals("chongqinggk")) { // 质量改进
                    intent = new Intent(getActivity(), WebMainActivity.class);
                    intent.putExtra("qyzk", 1);
                    intent.putExtra("url", WebUrl.ZLGJ_URL);
                    startActivity(intent);
                }else if(position == 1 && !APP_CODE.equals("chongqinggk")){// 机构自查
                    intent = new Intent(getActivity(), WebMainActivity.class);
                    intent.putExtra("url", WebUrl.ZLXC_URL);
                    intent.putExtra("toolsId", getToolsId(ModuUtils.keys5));
                    intent.putExtra("toolCode", ModuUtils.keys5);
                    intent.putExtra("supervisionCode","ZLDC");
                    Map<String, String> map = new HashMap<>();
                    map.put("title", "机构自查");
                    // Intent extras are keyed, so this "url" replaces the plain ZLXC URL set a few
                    // lines above with one that carries the title parameter.
                    intent.putExtra("url", AbStrUtil.getUrl(WebUrl.ZLXC_URL, map, false));
                    startActivity(intent);
                }else { // 报表
                    intent = new Intent(getActivity(), WebMainActivity.class);
                    intent.putExtra("fromReport", true);
                    intent.putExtra("url", WebUrl.JCSB_URL);
                    intent.putExtra("qyzk", 1);
                    intent.putExtra("title", "title");
                    startActivity(intent);
                }
                break;
        }
    }

    private void clearUser() {
        UserUtis.clearEditorRes(getActivity());
        MyAppliaction.clearCookies(getActivity());
        MobclickAgent.onProfileSignOff();
    }

    /**
     * Clears stored user data and cookies and signs the analytics profile out before opening the
     * phone login screen. It then finishes the host activity so that back does not return here.
     */
    private void relogin() {
        clearUser();
        Intent intent = new Intent(getActivity(), LoginPhoneActivity.class);
        try {
            startActivity(intent);
        } catch (Exception e) {
            startActivity(intent);
        }
        getActivity().finish();
    }

    @Override
    public void onRequestErro(String msg, int order) {
        super.onRequestErro(msg, order);
        // Errors from any request end the same way: the loading dialog and the refresh spinner are
        // dismissed and the server message is shown.
        dismissdialog(meScorll);
        ToastUtils.showToast(getActivity(), msg);
        meScorll.onRefreshComplete();
    }

    @Override
    public void onRequestFail(int order) {
        super.onRequestFail(order);
        dismissdialog(meScorll);
        meScorll.onRefreshComplete();
        ToastUtils.showToast(getActivity(), "亲,您的网络不顺畅哦!");
    }

    @Override
    public void onRequestSucesss(int order, JSONObject jo) {
        super.onRequestSucesss(order, jo);
        final ListOfProvincesAdapter adapterProvinces;
        // Called before the switch so the pull-to-refresh spinner stops for every order code,
        // including ones ignored below.
        meScorll.onRefreshComplete();

        switch (order) {
            case 2:

                if (jo.has("data")) {
                    lvList = TaskUtils.gson.fromJson(jo.optJSONArray("data")
                            .toString(), new TypeToken<List<ProvincesBean>>() {
                    }.getType());
                    // The adapter is created once, on the first reply. Later replies hand the new
                    // list to it through setList, so the ListView keeps the same adapter.
                    adapterProvinces = adapter;
                    if (adapterProvinces == null) {
                        adapter = new ListOfProvincesAdapter(getActivity(), lvList);
                        listOfProvincesLv.setAdapter(adapter);
                    } else {
                        adapterProvinces.setList(lvList);
                    }

                }
                break;
            case 4105:
                // Clearing first means a repeated banner reply replaces the items rather than
                // adding duplicates.
                pagerList.clear();
                BannerVo bannerVo = TaskUtils.gson.fromJson(jo.toString(), BannerVo.class);
                try {
                    for (BannerVo.DataBean mBannerVo : bannerVo.getData()) {
                        // Only entries for position 3, the value requested in initViewPage, are
                        // kept.
                        if (mBannerVo.getAdvertisingPositionId() == 3) {
                            pagerList.add(mBannerVo);
                        }
                    }
                    bannerLogic.startBanner(pagerList, "sensory_contol");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bannerLogic is assigned only in initViewPage. The catch covers a fragment destroyed
        // before its views were set up, as well as any error raised inside cacle.
        try {
            bannerLogic.cacle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a progress dialog, then requests a login URL using the stored user id and the given
     * imei. The reply arrives through the request callbacks above.
     */
    @Override
    public void onOmliDetails(String imei) {
        showprocessdialog();
        HospitalServer.getDuiBaLoginUrl(SensoryControlFragment.this, tools.getValue("user_id"), imei);
    }

    /**
     * Message code that this handler reacts to; messages with any other what value are ignored.
     */
    private static final int KNOW = 0X1024;
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == KNOW) {
                // The welcome dialog is created lazily and reused across messages. initListener is
                // called after show on every message, wiring this fragment to it each time.
                if (welcomeInDialog == null) {
                    welcomeInDialog = new WelcomeInDialog(getActivity());
                }
                welcomeInDialog.show();
                welcomeInDialog.initListener(SensoryControlFragment.this);
            }
        }
    };
}
