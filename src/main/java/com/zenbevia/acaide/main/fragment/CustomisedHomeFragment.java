/*
 * Builds the customised workbench screen: a pull-to-refresh list whose header holds an advertising
 * banner and a search entry, followed by one section per tool category with a grid of tool icons.
 * Tool groups come first from the application-wide cached state and are replaced whenever the
 * module request started in onResume answers; the answer is also written back to that cache. Every
 * server reply arrives through the RequestInterface callbacks and is dispatched on the numeric
 * request type. Tapping a tool records the pick in the fields tName, toolsCode and toolsId before
 * any activity starts or report count request goes out, because the reply handlers for type 274
 * read those fields.
 */
package com.zenbevia.acaide.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.listener.OnPageChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.bumptech.glide.Glide;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.hospital.HospitalServer;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.acaide.main.fragment.model.ComPanyLable;
import com.zenbevia.acaide.main.setting.ModuUtils;
import com.zenbevia.acaide.main.setting.SystemModuleActivity;
import com.zenbevia.acaide.sensory.SensoryControlActivity;
import com.zenbevia.acaide.sensory.server.SensoryServer;
import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.base.BaseFragment;
import com.zenbevia.dialog.GuideDialog;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.DyUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.BannerUtils;
import com.zenbevia.vo.BannerVo;
import com.zenbevia.vo.BuryingPointVo;
import com.zenbevia.vo.TaskTypePopVo;
import com.zenbevia.vo.WorkToolsVo;
import com.zenbevia.work.checklist.CheckSheetActivity;
import com.zenbevia.work.checklist.search.TheCursonActivity;
import com.zenbevia.work.comon.BannerServer;
import com.zenbevia.work.handwash.HandHygieneActivity;
import com.zenbevia.work.handwash.WksxdHygieneActivity;
import com.zenbevia.work.handwash.YcxHygieneActivity;
import com.zenbevia.work.problemBook.PorblemBookActivity;
import com.zenbevia.work.problems.SupervisorHomeActivity;
import com.zenbevia.work.problems_xh.SupervisorHomeXHActivity;
import com.zenbevia.work.report.view.ManagementReportActivity;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.DeviceConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//自定义工作台
public class CustomisedHomeFragment extends BaseFragment implements View.OnClickListener, RequestInterface, AdapterView.OnItemClickListener, BannerUtils.OnTypeLiseter {
    /***手势引导主页**/
    Controller controller;
    /***顶部广告***/
    ViewPager viewPager;
    /**
     * Drives the header banner; it is built in bindViews, restarted with new data when banner
     * results arrive, and cancelled in onDestroy.
     */
    BannerUtils bannerLogic;
    /**
     * Banner entries kept after filtering; the 4105 success handler refills it and the 4105
     * failure handler restarts the banner with whatever it still holds.
     */
    private List<BannerVo.DataBean> pagerList = new ArrayList<>();

    /**
     * Filtered tool groups shared by reference with GroupAdater, so it must be changed in place
     * (cleared and refilled) and never reassigned, or the adapter would keep showing the old list.
     */
    List<WorkToolsVo> groupList;
    GroupAdater adapter;
    PullToRefreshListView expandlistview;
    Context mcontext;
    LinearLayout empertyLay;
    /**
     * Account state read once from stored values; a value of 6 blocks tools whose open state is 3
     * in the icon click handler.
     */
    int state;
    String hospitalId;
    String hospitalName;

    /**
     * Equals 386 in decimal, which is why the success handler tests for case 386.
     */
    private static final int GET_MODULE = 0x182;
    /**
     * Header inflated once and added to the list in bindViews; banner, indicator and search entry
     * are looked up inside it rather than in rootView.
     */
    private View headView;
    LinearLayout llSearchCheck;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreations, so inflation and setup run only the first
        // time; after that the cached view is detached from its old parent, because a view cannot
        // be added to a second parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.customise_two, container, false);
            headView = LayoutInflater.from(getActivity()).inflate(R.layout.headview_customised, null);
            groupList = new ArrayList<>();
            mcontext = getActivity();
            initView();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }

        }
        return rootView;

    }

    private void initView() {
        // Fires the banner request before the banner view exists; this is harmless because the
        // 4105 handler only uses bannerLogic after bindViews has built it in this same call.
        BannerServer.getBanner(this, tools.getValue("user_id"), tools.getValue("hospital"), 1, 0);
        state = AbStrUtil.getNotNullInt(tools.getValue("state"));
        hospitalId = AbStrUtil.getNotNullStr(tools.getValue("hospital"));
        hospitalName = AbStrUtil.getNotNullStr(tools.getValue("hospital_name"));
        expandlistview = (PullToRefreshListView) rootView.findViewById(R.id.expandlistview);
        empertyLay = findView(R.id.empertylay);
        findView(R.id.to_open).setOnClickListener(this);
        // Fills groupList from cached tool state so the grid can show something before the network
        // answer; the result telling whether anything is shown is ignored here.
        getGroupList(MyAppliaction.getToolsState());

        adapter = new GroupAdater(mcontext, groupList);
        expandlistview.setAdapter(adapter);
        // Builds the guide controller but does not show it; it is shown only after the module
        // request succeeds.
        guideNewbie();

        // Must run after the adapter is set because it reaches the inner ListView through
        // expandlistview to add the header.
        bindViews();

    }


    private ListView listViewHerad;

    private void bindViews() {
        LinearLayout ll_indicator = getHeadViewById(R.id.indicator);
        viewPager = getHeadViewById(R.id.viewpager);
        llSearchCheck = getHeadViewById(R.id.ll_search_check);
        listViewHerad = expandlistview.getRefreshableView();
        listViewHerad.addHeaderView(headView);

        // Pull-to-refresh is switched off, so the list acts as a plain scrolling list.
        expandlistview.setMode(PullToRefreshBase.Mode.DISABLED);

        llSearchCheck.setOnClickListener(this);

        int[] deviceWH = AbViewUtil.getDeviceWH(getActivity());
        // Banner height keeps a 720:200 ratio to the screen width; for a 1080-pixel-wide screen
        // the height is 1080 * 200 / 720 = 300 pixels.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(deviceWH[0], deviceWH[0] * 200 / 720);
        viewPager.setLayoutParams(layoutParams);

        bannerLogic = new BannerUtils(getActivity(), viewPager, this);
        bannerLogic.setIndicator(ll_indicator);
        // Starts with an empty list at this point; real entries are pushed in later by the 4105
        // handler.
        bannerLogic.startBanner(pagerList, "work_circle");
        bannerLogic.init();
    }

    /**
     * Generic lookup inside the header view, so callers get the concrete view type without
     * casting.
     */
    protected <VT extends View> VT getHeadViewById(int id) {
        return headView.findViewById(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting modules on every resume picks up tools the user opened or hid on another
        // screen.
        getMoudles();
    }

    /**
     * Rebuilds groupList from the given categories, keeping in each category only tools whose
     * isShow is not 1 and whose openState is 1, and dropping categories left without tools.
     * Returns true when nothing was kept, including for null or empty input, so true means show
     * the empty layout. Example: a category with tools (isShow 0, openState 1) and (isShow 1,
     * openState 1) keeps only the first and the method returns false.
     */
    private boolean getGroupList(List<WorkToolsVo> listWork) {
        boolean isOpen = true;
        // Cleared before the empty-input check, so an empty or null answer also empties the grid.
        groupList.clear();
        if (listWork == null || listWork.isEmpty()) {
            return true;
        }
        for (WorkToolsVo volist : listWork) {
            List<TaskTypePopVo> toolss = new ArrayList<>();
            List<TaskTypePopVo> tools = volist.getTools();
            if (tools == null || tools.isEmpty()) {
                continue;
            }
            for (TaskTypePopVo modules : tools) {
                if (modules.getIsShow() == 1 || modules.getOpenState() != 1) { //1, 1 不是第一种情况, 1 , 1 进第二种情况
                    continue;
                }
                toolss.add(modules);
                isOpen = false;
            }
            if (ListUtils.isEmpty(toolss)) {
                continue;
            }

            // A fresh group object carries only the category name and the kept tools, so the
            // source objects given in listWork are left unchanged.
            WorkToolsVo catLog = new WorkToolsVo();
            catLog.setCateGoryName(volist.getCateGoryName());
            catLog.setTools(toolss);
            groupList.add(catLog);
        }
        return isOpen;
    }

    /**
     * Applies a parsed module list: refilters it, then toggles between the grid and the empty
     * layout. A null list returns before anything changes, so the previous groups stay visible.
     */
    private void setAdapter(List<WorkToolsVo> workToolsVos) {
        if (workToolsVos == null) {
            return;
        }


        boolean isShow = true;
        isShow = getGroupList(workToolsVos);

        expandlistview.setFocusable(false);
        // isShow is true exactly when groupList ended up empty, because every kept tool both
        // clears the flag and causes its group to be added.
        if (isShow) {
            expandlistview.setVisibility(View.GONE);
            empertyLay.setVisibility(View.VISIBLE);
        } else {
            expandlistview.setVisibility(View.VISIBLE);
            empertyLay.setVisibility(View.GONE);
        }

        // When groupList is empty the list is already hidden above, so skipping the adapter
        // refresh does not leave stale rows on screen.
        if (ListUtils.isEmpty(groupList)) {
            return;
        }

        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.to_open:                            //打开系统模块
                StartActivity(SystemModuleActivity.class);
                break;
            case R.id.ll_search_check:                     //搜查检的入口
                // Without a token the host activity is asked to log in again; the cast assumes
                // this fragment sits in MainActivity.
                if (AbStrUtil.isEmpty(tools.getValue("token"))) {
                    ((MainActivity) getActivity()).relogin(getActivity(), false);
                    return;
                }
                // Lets the welcome dialog take over the tap when it decides to show, in which case
                // the search screen is not opened.
                if (isShowWelcomeDialog(mcontext, hospitalId, hospitalName, false))
                    return;
                ComPanyLable comPanyLables = new ComPanyLable();
                // The search screen receives a label object with isSys set to 1 under the key
                // "data".
                comPanyLables.setIsSys(1);
                Intent intent = new Intent(getActivity(), TheCursonActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", comPanyLables);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }

    }


    /******
     * 手势引导
     *****/
    private void guideNewbie() {
        try {
            // Five pages are added in order; only the last one is built with isEnd true, which
            // hides its exit button so the user must go through the final button.
            controller = NewbieGuide.with(this)
                    .setLabel("work" + 202609030)//设置引导层标示区分
                    .setOnGuideChangedListener(new OnGuideChangedListener() {
                        @Override
                        public void onShowed(Controller controller) {
                            Log.e("TAG", "NewbieGuide onShowed: ");
                        }

                        @Override
                        public void onRemoved(Controller controller) {
                            Log.e("TAG", "NewbieGuide  onRemoved: ");
                        }
                    })//设置引导层监听
                    .setOnPageChangedListener(new OnPageChangedListener() {
                        @Override
                        public void onPageChanged(int page) {


                        }
                    })
                    .addGuidePage(getGuidePage(R.drawable.btmap_guide_book_work, false, "开始了解"))
                    .addGuidePage(getGuidePage(R.drawable.btmap_guide_work_title, false, "继续了解"))
                    .addGuidePage(getGuidePage(R.drawable.btmap_guide_work_whohh, false, "继续了解"))
                    .addGuidePage(getGuidePage(R.drawable.iv_guide_work_ws_bg, false, "继续了解"))
                    .addGuidePage(getGuidePage(R.drawable.bitmap_guide_book_end_bg, true, "开始去探索"))

                    .build();

        } catch (Exception e) {
            // Any failure while building the guide leaves controller null, and every later use
            // checks for null, so the screen still works without the guide.
            e.printStackTrace();

        }
    }

    /**
     * Builds one guide page with the shared layout, a chosen background image and button text;
     * both fade animations last 600 milliseconds and keep their final alpha. Touching outside the
     * buttons does not close the page.
     */
    private GuidePage getGuidePage(int bgImage, boolean isEnd, String btnString) {
        AlphaAnimation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(600);
        enterAnimation.setFillAfter(true);

        AlphaAnimation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(600);
        exitAnimation.setFillAfter(true);
        return GuidePage.newInstance()
                .setLayoutRes(R.layout.view_guide_work_one, R.id.btn_exit, R.id.btn_next)
                .setEverywhereCancelable(false)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, final Controller controller) {
                        LinearLayout ll_bg = view.findViewById(R.id.ll_bg);
                        ll_bg.setBackgroundResource(bgImage);
                        Button btn_next = view.findViewById(R.id.btn_next);
                        btn_next.setText(btnString);
                        Button btn_exit = view.findViewById(R.id.btn_exit);
                        btn_exit.setVisibility(isEnd ? View.GONE : View.VISIBLE);
                        btn_exit.setOnClickListener(new View.OnClickListener() {//退出引导
                            @Override
                            public void onClick(View view) {//绑定引导页上的组件点击事件，调用相应的controller的方法来控制引导层
                                // Reads the fragment field rather than the callback argument, so
                                // it removes whichever controller the fragment currently holds;
                                // after onDestroy the field is null and the tap does nothing.
                                if (CustomisedHomeFragment.this.controller != null) {
                                    CustomisedHomeFragment.this.controller.remove();
                                }
                            }
                        });
                    }
                })
                .setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.testColor))
                .setEnterAnimation(enterAnimation)
                .setExitAnimation(exitAnimation);

    }

    /**
     * 获取用户开通模块信息
     */
    private void getMoudles() {
        // Skips the request when no user is stored, so the grid keeps whatever the cached state
        // produced.
        if (AbStrUtil.isEmpty(tools.getValue("user_id"))){
            return;
        }
        JSONObject js = new JSONObject();

        try {
            js.put("userId", tools.getValue("user_id"));
            // The answer comes back through onRequestSucesss with type GET_MODULE (386), or
            // through the failure callbacks.
            MainBizImpl.getInstance().onComomReq(this, GET_MODULE, js, "tools/getUserToolsSettingsV2");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSucesss(int type, JSONObject jsonObject) {
        dismissdialog();
        switch (type) {
            case 386:
                try {

                    if (!AbStrUtil.isEmpty(jsonObject.optString("data"))) {
                        // The data field holds a JSON array of categories, each with its own tool
                        // list.
                        List<WorkToolsVo> listWork = TaskUtils.gson.fromJson(jsonObject.optString("data"), new TypeToken<List<WorkToolsVo>>() {
                        }.getType());
                        // An empty list is not written to the cache, so a cached non-empty tool
                        // state survives an empty answer, although the screen below is still
                        // cleared.
                        if (!ListUtils.isEmpty(listWork)) {
                            MyAppliaction.saveToolsState(listWork);
                        }
                        setAdapter(listWork);
                    }
                    // The guide is shown after the module answer so its pages appear over a filled
                    // workbench; it is still shown when the data field is empty.
                    if (controller != null)
                        controller.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 110:
                ToastUtils.showToast(getActivity(), "已通知管理员！");
                break;
            case 4105:
                // Only entries whose advertising position id is 1 go to the banner; a parse
                // failure leaves pagerList empty and the banner is not restarted.
                pagerList.clear();
                Log.d("dataBean", jsonObject.toString());
                BannerVo vo = TaskUtils.gson.fromJson(jsonObject.toString(), BannerVo.class);
                try {

                    for (BannerVo.DataBean dataBean : vo.getData()) {

                        if (dataBean.getAdvertisingPositionId() == 1) {
                            pagerList.add(dataBean);
                        }
                    }
                    bannerLogic.startBanner(pagerList, "customised");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 272:
                // The data field is used as the page address for the web screen.
                String data = jsonObject.optString("data");
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebMainActivity.class);
                intent.putExtra("fromReport", true);
                intent.putExtra("url", data);
                intent.putExtra("title", "橄榄商城");
                startActivity(intent);
                break;
            case 274:                         //查询总结报告实例
                dismissdialog();
                //至应用记录
                Map map = AbViewUtil.getMapSign();
                map.put("Um_Key_ToolsName", tName);
                map.put("Um_Key_SourcePage", "工作间服务单元");
                MobclickAgent.onEvent(getActivity(), "Um_Event_Tools", map);

                // count comes from the data object of the answer; it is passed to the check sheet
                // together with the tool fields set by startIntent.
                int count = jsonObject.optJSONObject("data").optInt("count");
                Intent it = new Intent();
                it.setClass(mcontext, CheckSheetActivity.class);
                it.putExtra("toolsId", toolsId);
                it.putExtra("toolCode", toolsCode);
                it.putExtra("title", tName);
                // The colour extra is added only when the module map has an entry for this tool
                // code.
                if (ModuUtils.getHansMap().get(toolsCode) != null)
                    it.putExtra("color", ((Integer) ModuUtils.getHansMap().get(toolsCode)).intValue());

                it.putExtra("count", count);
                startActivity(it);
                // Passing anim_no for both directions replaces the default switch animation.
                this.getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);   //去掉那个切换的动画
                break;
        }

    }

    @Override
    public void onRequestErro(String error, int type) {
        // Hides the progress dialog and shows the error text from the server.
        dismissdialog(expandlistview);
        ToastUtils.showToast(getActivity(), error);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the banner first, then removes the guide and clears its field so the exit button
        // callback sees null afterwards.
        if (bannerLogic != null)
            bannerLogic.cacle();
        if (controller != null) {
            controller.remove();
            controller = null;
        }
        if (guideDialog != null && guideDialog.isShowing())
            guideDialog.dismiss();
    }

    /**
     * Set by startIntent and read by the type 274 handlers and the start methods; they describe
     * the most recently tapped tool.
     */
    String tName, toolsCode;
    int toolsId;

    @Override
    public void onRequestFail(int type) {
        dismissdialog(expandlistview);

        switch (type) {
            // On a failed banner request the banner is restarted with the entries still held,
            // which is the empty list if no banner answer ever arrived.
            case 4105:
                if (bannerLogic != null) {
                    bannerLogic.startBanner(pagerList, "customised");
                    bannerLogic.init();
                }
                break;
            case 274:                         //查询总结报告实例

                // A failed count request still opens the check sheet, with count 0 in place of the
                // server value.
                Intent it = new Intent();
                it.setClass(mcontext, CheckSheetActivity.class);
                it.putExtra("toolsId", toolsId);
                it.putExtra("toolCode", toolsCode);
                it.putExtra("title", tName);
                it.putExtra("count", 0);

                if (ModuUtils.getHansMap().get(toolsCode) != null)
                    it.putExtra("color", ((Integer) ModuUtils.getHansMap().get(toolsCode)).intValue());

                startActivity(it);
                this.getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);

                break;

        }

    }

    /**
     * Entry point for a tapped tool. It saves the tool fields, logs an analytics event, builds a
     * tracking record and then dispatches on the tool's short code. The tracking chain grows by
     * appending, e.g. a stored event "WORKSHOP" becomes "WORKSHOP,WORKSHOP_ZLXC" and is written
     * back, so each later tap extends it further. Codes without their own case go to the default
     * branch, which opens the check sheet flow through startCH.
     */
    public void startIntent(TaskTypePopVo item) {
        Intent intent = new Intent();
        String str = item.getToolsShort();
        String toolsName = item.getToolsName();
        MobclickAgent.onEvent(mcontext, "tools_" + str, "点击" + toolsName);
        // A positive id from the item wins; otherwise the id is looked up from the short code.
        if (item.getToolsId() > 0) {
            toolsId = item.getToolsId();
        } else {
            toolsId = getToolsId(str);
        }
        toolsCode = str;
        tName = toolsName;
        BuryingPointVo vo = new BuryingPointVo(tools.getValue("user_id"), tools.getValue("username"),
                AbStrUtil.getNotNullInt(tools.getValue("postid")), tools.getValue("hospital"),
                1, tools.getValue("uuid"));

        switch (str) {
            case "ZLXC":
                vo.setEventCode("WORKSHOP_ZLXC");
                vo.setTracingSequenceCode(tools.getValue("event") + ",WORKSHOP_ZLXC");
                tools.putValue("event", vo.getTracingSequenceCode());
                BannerServer.addEvent(vo, this);
                intent.setClass(mcontext, WebMainActivity.class);
                intent.putExtra("url", WebUrl.ZLXC_URL);
                intent.putExtra("toolsId", toolsId);
                intent.putExtra("toolName", toolsName);
                intent.putExtra("toolCode", str);
                intent.putExtra("supervisionCode", "ZLDC");
                startActivity(intent);
                break;
            case "GLBG":
                vo.setEventCode("WORKSHOP_GLBG");
                vo.setTracingSequenceCode(tools.getValue("event") + ",WORKSHOP_GLBG");
                tools.putValue("event", vo.getTracingSequenceCode());
                BannerServer.addEvent(vo, this);
                StartActivity(ManagementReportActivity.class);
                break;
            case "QYZK":
                vo.setEventCode("WORKSHOP_QYZK");
                vo.setTracingSequenceCode(tools.getValue("event") + ",WORKSHOP_QYZK");
                tools.putValue("event", vo.getTracingSequenceCode());
                BannerServer.addEvent(vo, this);
                intent.setClass(getActivity(), SensoryControlActivity.class);
                intent.putExtra("appCode", item.getAppCode());
                intent.putExtra("name", item.getToolsName());

                startActivity(intent);

                break;
            case "WS":
                vo.setEventCode("WORKSHOP_WS");
                vo.setTracingSequenceCode(tools.getValue("event") + ",WORKSHOP_WS");
                tools.putValue("event", vo.getTracingSequenceCode());
                // The WS chain is also stored separately under event_ws.
                tools.putValue("event_ws", vo.getTracingSequenceCode());
                BannerServer.addEvent(vo, this);
                // The intro dialog appears only while no flag is stored under this key; its next
                // button stores "ed", so later taps skip it.
                String trueSign = getItemString("WS");
                if (AbStrUtil.isEmpty(tools.getValue(trueSign))) {

                    List<String> list = new ArrayList<>();
                    list.add("发现问题");
                    list.add("发起改进任务");
                    list.add("分析问题并改进");
                    list.add("改进评价效果");
                    list.add("获得改进报告");
                    showGuideDialog("督导本介绍", "需要院感科和临床科室协同使用", list, new GuideDialog.OpenClick() {
                        @Override
                        public void onBtnNestLienster() {
                            tools.putValue(trueSign, "ed");
                            startWs(intent);
                        }
                    });
                } else {
                    startWs(intent);
                }
                break;
            case "WKSXD":
                vo.setEventCode("WORKSHOP_WKSXD");
                // Unlike most branches, WKSXD and YCXGC reset the chain to a fixed two-step value
                // instead of appending to the stored one.
                vo.setTracingSequenceCode("WORKSHOP,WORKSHOP_WKSXD");
                tools.putValue("event", vo.getTracingSequenceCode());
                BannerServer.addEvent(vo, this);
                startWKSXD(intent);
                break;
            case "YCXGC":
                vo.setEventCode("WORKSHOP_YCXGC");
                vo.setTracingSequenceCode("WORKSHOP,WORKSHOP_YCXGC");
                tools.putValue("event", vo.getTracingSequenceCode());
                BannerServer.addEvent(vo, this);
                startYCXGC(intent);
                break;
            case "WTTZB"://跳PDCA问题本
                vo.setEventCode("WORKSHOP_WTTZB");
                vo.setTracingSequenceCode(tools.getValue("event") + ",WORKSHOP_WTTZB");
                tools.putValue("event", vo.getTracingSequenceCode());
                BannerServer.addEvent(vo, this);

                //问题台账本
                if(!tools.getValue_boolean("isCheckTools")) {
                    // Without the tool permission, the message depends on whether the post id is
                    // one that AbStrUtil.isPostId accepts.
                    boolean isPost = AbStrUtil.isPostId(AbStrUtil.getNotNullInt(tools.getValue("postid")));
                    String msg = isPost ? "抱歉，您无法查看，请联系感控工作间客服开通权限即可查看。" : "抱歉，您无法查看，请联系感控科主任或医院管理者。";
                    ToastUtils.showToast(getActivity(), msg);
                } else {
                    // The problem book opens only when isPdcaVersion is 1; any other value shows
                    // an upgrade message.
                    if (tools.getValue_int("isPdcaVersion") == 1) {
                        Map map = AbViewUtil.getMapSign();
                        map.put("Um_Key_OperateLocation", "工作间");
                        MobclickAgent.onEvent(getActivity(), "Um_Event_PDeskLeger", map);
                        intent.setClass(mcontext, PorblemBookActivity.class);
                        startActivity(intent);
                    }else {
                        ToastUtil.showMessage("使用问题台账本前，请院感主任/管理员联系客服将督导本升级到新版");
                    }

                }
                break;
            case "WHC":
                vo.setEventCode("WORKSHOP_WHC");
                vo.setTracingSequenceCode(tools.getValue("event") + ",WORKSHOP_WHC");
                tools.putValue("event", vo.getTracingSequenceCode());
                BannerServer.addEvent(vo, this);
                intent.setClass(mcontext, WebMainActivity.class);
                intent.putExtra("url", WebUrl.NEED_WHC_URL);
                intent.putExtra("toolsId", toolsId);
                intent.putExtra("title", toolsName);
                intent.putExtra("toolName", toolsName);
                intent.putExtra("toolCode", str);

                startActivity(intent);
                break;
            case "FXPG":
                vo.setEventCode("WORKSHOP_FXPG");
                vo.setTracingSequenceCode(tools.getValue("event") + ",WORKSHOP_FXPG");
                tools.putValue("event", vo.getTracingSequenceCode());
                BannerServer.addEvent(vo, this);
                intent.setClass(mcontext, WebMainActivity.class);
                intent.putExtra("url", WebUrl.FXPG_URL);
                intent.putExtra("toolsId", toolsId);
                intent.putExtra("toolName", toolsName);
                intent.putExtra("toolCode", str);
                startActivity(intent);
                break;

            case "WHOHH":
                vo.setEventCode("WORKSHOP_WHOHH");
                vo.setTracingSequenceCode(tools.getValue("event") + ",WORKSHOP_WHOHH");
                tools.putValue("event", vo.getTracingSequenceCode());
                BannerServer.addEvent(vo, this);
                String whohhSign = getItemString("WHOHH");
                if (AbStrUtil.isEmpty(tools.getValue(whohhSign))) {

                    List<String> list = new ArrayList<>();
                    list.add("进入某科室/病区");
                    list.add("观察手卫生(可同时观察多个时机)");
                    list.add("录入观察数据并记录问题");
                    list.add("发现问题，同步发起改进任务");
                    list.add("获得手卫生观察报告");
                    showGuideDialog("手卫生介绍", "手卫生依从性专项观察", list, new GuideDialog.OpenClick() {
                        @Override
                        public void onBtnNestLienster() {
                            try {
                                tools.putValue(whohhSign, "ed");
                                startWHOHH(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


                } else {
                    startWHOHH(intent);
                }
                break;

            default:   //工作服务列表的默认调用方法

                vo.setEventCode("WORKSHOP_" + str);
                vo.setTracingSequenceCode(tools.getValue("event") + ",WORKSHOP_" + str);
                tools.putValue("event", vo.getTracingSequenceCode());
                BannerServer.addEvent(vo, this);
                // Every tool handled by the default branch shares the single "CH" intro flag, so
                // seeing the intro for one such tool hides it for the rest.
                String chSign = getItemString("CH");
                if (AbStrUtil.isEmpty(tools.getValue(chSign))) {

                    List<String> list = new ArrayList<>();
                    list.add("进入某科室/病区");
                    list.add("进行防控措施执行依从性评价");
                    list.add("可查看管理要求和评价细则");
                    list.add("发现问题，同步发起改进任务");
                    list.add("获得防控措施查核报告");
                    list.add("推荐培训学习内容");
                    showGuideDialog("防控措施查核介绍", "分为全院督查、器械相关感染等多个服务单元", list, new GuideDialog.OpenClick() {
                        @Override
                        public void onBtnNestLienster() {
                            tools.putValue(chSign, "ed");
                            startCH();
                        }
                    });


                } else {
                    startCH();

                }

                break;


        }
    }

    /**
     * Builds the stored-flag key by appending a fixed suffix to the name, e.g. "WS" gives
     * "WS202609030".
     */
    private String getItemString(String name) {
        return name + "202609030";
    }

    /**
     * Chooses between two supervisor screens by isPdcaVersion and dismisses the intro dialog first
     * when it is showing.
     */
    private void startWs(Intent intent) {
        if (guideDialog != null && guideDialog.isShowing())
            guideDialog.dismiss();
        if (tools.getValue_int("isPdcaVersion") == 1) {
            intent.setClass(getActivity(), SupervisorHomeXHActivity.class);
        } else {
            intent.setClass(mcontext, SupervisorHomeActivity.class);
        }
        intent.putExtra("toolsId", toolsId);
        intent.putExtra("toolCode", toolsCode);
        startActivity(intent);
        this.getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
    }

    /**
     * Here the intro dialog is dismissed after the activity has started.
     */
    private void startWHOHH(Intent intent) {
        intent.setClass(mcontext, HandHygieneActivity.class);

        intent.putExtra("toolsId", toolsId);
        intent.putExtra("toolCode", toolsCode);

        startActivity(intent);
        this.getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);   //去掉那个切换的动画
        if (guideDialog != null && guideDialog.isShowing())
            guideDialog.dismiss();
    }

    /**
     * No dialog handling is needed here because the YCXGC branch never shows the intro dialog.
     */
    private void startYCXGC(Intent intent) {
        intent.setClass(mcontext, YcxHygieneActivity.class);

        intent.putExtra("toolsId", toolsId);
        intent.putExtra("toolCode", toolsCode);

        startActivity(intent);
        this.getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);   //去掉那个切换的动画

    }

    private void startWKSXD(Intent intent) {
        intent.setClass(mcontext, WksxdHygieneActivity.class);

        intent.putExtra("toolsId", toolsId);
        intent.putExtra("toolCode", toolsCode);

        startActivity(intent);
        this.getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);   //去掉那个切换的动画
    }


    /**
     * Shows a progress dialog and asks for the report count; the type 274 handlers then open the
     * check sheet, with the server count on success or 0 on failure.
     */
    private void startCH() {
        showprocessdialog();
        if (guideDialog != null && guideDialog.isShowing())
            guideDialog.dismiss();
        SensoryServer.ReportExampleCount(274, toolsId, this, "report/hasSummaryReportExampleCount");
    }

    /**
     * One dialog instance is created lazily and reused for every intro.
     */
    private GuideDialog guideDialog;

    protected void showGuideDialog(String title, String content, List<String> list, GuideDialog.OpenClick click) {
        if (guideDialog == null)
            guideDialog = new GuideDialog(getActivity());
        // Content is set after show, and the width is applied last: screen width minus 60dp, e.g.
        // a 1080-pixel screen at density 3 gives 1080 - 180 = 900 pixels.
        guideDialog.show();
        guideDialog.setContentView(title, content, list);
        guideDialog.setButtomClick(click);

        WindowManager.LayoutParams p = guideDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = AbViewUtil.getScreenWidth(getActivity()) - AbViewUtil.dp2Px(getActivity(), 60);    //宽度为屏幕宽度减去60dp
        guideDialog.getWindow().setAttributes(p);     //设置生效
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * Banner callback for a card code: shows progress and asks for a login address for that user
     * and card.
     */
    @Override
    public void onOmliDetails(String cardCode) {
        showprocessdialog();
        HospitalServer.getDuiBaLoginUrl(this, tools.getValue("user_id"), cardCode);
    }


    /**
     * Renders one category per row: a title, a "more" button and a grid of that category's tools.
     */
    private class GroupAdater extends DYSimpleAdapter<WorkToolsVo> {


        GroupAdater(Context context, List list) {
            super(context, list);
        }

        @Override
        protected View setView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(getLayoutId(), parent, false);
                holder = new ViewHolder();
                holder.txt = (TextView) findView(convertView, R.id.txt);
                holder.mMore = (Button) findView(convertView, R.id.btn_more_service);
                holder.line = (View) findView(convertView, R.id.line);
                holder.list_item = (GridView) findView(convertView, R.id.list_item);
                holder.ll_content = (LinearLayout) findView(convertView, R.id.ll_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The separator line is hidden on the first row only.
            holder.line.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

            // Groups built by getGroupList always hold at least one tool, so the hidden branch is
            // reached only if a group's tools are emptied later.
            if (ListUtils.isEmpty(groupList.get(position).getTools())) {
                holder.ll_content.setVisibility(View.GONE);
                holder.list_item.setVisibility(View.GONE);
            } else {
                holder.ll_content.setVisibility(View.VISIBLE);
                holder.list_item.setVisibility(View.VISIBLE);
                holder.txt.setText(groupList.get(position).getCateGoryName());
                // A new grid adapter is created on every bind, so a recycled row always shows the
                // tools of its current position.
                ItemAdapter itemAdapter = new ItemAdapter(mcontext, groupList.get(position).getTools());
                holder.list_item.setAdapter(itemAdapter);
                holder.mMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "more" button also requires a token before opening the module
                        // settings screen.
                        if (AbStrUtil.isEmpty(tools.getValue("token"))) {
                            ((MainActivity) getActivity()).relogin(getActivity(), false);
                            return;
                        }

                        StartActivity(SystemModuleActivity.class);

                    }
                });
            }
            return convertView;
        }


        @Override
        public int getLayoutId() {
            return R.layout.layout_modle_item_adapter;
        }


        class ViewHolder {
            TextView txt;
            Button mMore;
            View line;
            LinearLayout ll_content;
            GridView list_item;
        }

    }

    //服务单元图标列表的适配器
    class ItemAdapter extends DYSimpleAdapter<TaskTypePopVo> {
        ItemAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        protected View setView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(getLayoutId(), parent, false);
                holder = new ViewHolder();
                holder.img = (ImageView) findView(convertView, R.id.img);
                holder.img2 = (ImageView) findView(convertView, R.id.img2);
                holder.img3 = (ImageView) findView(convertView, R.id.img3);
                holder.txt = (TextView) findView(convertView, R.id.txt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TaskTypePopVo item = (TaskTypePopVo) getItem(position);
            holder.txt.setText(item.getToolsName());

            // Remote icons load only when an icon address exists and the network is up; otherwise
            // a bundled image chosen by the short code is used.
            if (!AbStrUtil.isEmpty(item.getIcon())) {
                if (DeviceConfig.isNetworkAvailable(getActivity().getApplicationContext())) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first bundled module image is decoded so its width and height can size
                    // the remote icon the same way.
                    BitmapFactory.decodeResource(getResources(), ModuUtils.modueImg2[0], options);
                    int height = options.outHeight;
                    int width = options.outWidth;

                    Glide.with(context).load(item.getIcon())
                            .apply(AbViewUtil.getOptions(R.drawable.iv_etpm))
                            .override(width, height)
                            .into(holder.img);

                } else {
                    holder.img.setImageResource(ModuUtils.getImgId(item.getToolsShort()));
                }
            } else {

                holder.img.setImageResource(ModuUtils.getImgId(item.getToolsShort()));
            }


            // In the trial build the badge is shown for every tool except WS and WHOHH, where it
            // is invisible but still takes up space; outside the trial build it is removed.
            if (WebUrl.TRIAL_VERSION) {
                if (item.getToolsShort().equals("WS") || item.getToolsShort().equals("WHOHH")) {
                    holder.img2.setVisibility(View.INVISIBLE);
                } else {
                    holder.img2.setVisibility(View.VISIBLE);
                }
            } else {
                holder.img2.setVisibility(View.GONE);
            }


            // Only the FXPG tool gets the animated marker, using frames from the ps array with 500
            // passed as the timing value.
            if (!AbStrUtil.isEmpty(item.getToolsShort()) && item.getToolsShort().equals("FXPG")) {
                holder.img3.setVisibility(View.VISIBLE);
                new FrameAnimation(holder.img3, AbStrUtil.getRes(getActivity(), R.array.ps), 500, true);
            } else {
                holder.img3.setVisibility(View.INVISIBLE);
            }

            // Click order: a missing token forces login; the trial check bypasses all other
            // checks; tools with open state 3 are blocked only when state is 6; others may be
            // intercepted by the welcome dialog, with ZLXC and QYZK passing true to it.
            convertView.setOnClickListener(v -> {
                if (AbStrUtil.isEmpty(tools.getValue("token"))) {
                    ((MainActivity) getActivity()).relogin(getActivity(), false);
                    return;
                }

                //是试看的时候
                if (isTastandTime()) {
                    startIntent(item);
                    return;
                }
                if (item.getOpenState() == 3) {
                    if (state == 6) {
                        DyUtils.showTips(getActivity(), "认证信息已修改，待管理员" + tools.getValue("adminName") + "审核;您可以用之前的认证信息做督查", "知道了", null);
                        return;
                    }
                } else {
                    // For ZLXC or QYZK the welcome dialog check is given true, for all other tools
                    // false.
                    boolean isXs = item.getToolsShort().equals("ZLXC") || item.getToolsShort().equals("QYZK");
                    if (isShowWelcomeDialog(mcontext, hospitalId, hospitalName, isXs))
                        return;
                }
                startIntent(item);

            });
            return convertView;
        }

        @Override
        public int getLayoutId() {
            return R.layout.img_top_txt_down;
        }


        class ViewHolder {
            ImageView img, img2, img3;
            TextView txt;
        }


    }


}
