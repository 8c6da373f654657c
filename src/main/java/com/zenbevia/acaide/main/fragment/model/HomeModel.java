/*
 * Loads the data behind a home screen and passes each piece to a DataListener: banners, an
 * announcement, badge counts, a module grid, monthly statistics, province and area lists, and a
 * token swap. Requests go out through BannerServer, SensoryServer and MainBizImpl with this object
 * as the RequestInterface, and onRequestSucesss routes each reply by its result code. Which
 * requests are sent depends on login state, on the "is_band" and "APP_CODE" values in Tools, and
 * on WebUrl.isControl. A first-use guide may be built during initService, but it is only shown
 * once a monthly statistics reply arrives.
 */
package com.zenbevia.acaide.main.fragment.model;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.listener.OnPageChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.sensory.bean.ProvincesBean;
import com.zenbevia.acaide.sensory.server.SensoryServer;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.utils.Tools;
import com.zenbevia.version.WebUrl;
import com.zenbevia.vo.BannerVo;
import com.zenbevia.work.comon.BannerServer;
import com.zenbevia.work.report.PublicListener;
import com.zenbevia.work.report.model.SearchManageBean;
import com.zenbevia.work.report.model.TemplateDataBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;


public class HomeModel implements RequestInterface {

    /**
     * Result code for the swapToken reply.
     */
    private static final int GET_TOKEN_SUCESS = 4180;
    /**
     * Parsed monthly statistics, taken from the bundled asset file or from the server. The entry
     * at statisticsMonType - 1 is the one shown.
     */
    private List<MonthStatisticsBean> statisticalModels;
    Tools tools;
    Context context;
    private DataListener mListener;
    /**
     * A 1-based index into statisticalModels: type 1 selects entry 0 and type 3 selects entry 2.
     */
    int statisticsMonType;

    SearchManageBean bean;
    List<ModuleBean> itemList;

    List<DataBean> dataBeanList = new ArrayList<>();

    /**
     * Banners kept after filtering by advertising position. The list is cleared and refilled on
     * every banner reply.
     */
    private List<BannerVo.DataBean> pagerList = new ArrayList<>();

    public HomeModel(Context context, int type, DataListener listener) {
        this.mListener = listener;
        this.context = context;
        tools = MyAppliaction.getTools();
        statisticsMonType = type;
        mTools = MyAppliaction.getTools();
    }

    public void initService() {
        // Unless both a token and a hospital value are present, only the public module list and
        // the bundled statistics are loaded.
        if (AbStrUtil.isEmpty(tools.getValue("token")) || AbStrUtil.isEmpty(tools.getValue("hospital"))) {
            initData();
            return; //不在登录状态下 获取轮播图
        }
        // Position 3 banners and a notice are requested when is_band is 2 and either
        // WebUrl.isControl or APP_CODE applies. Every other logged-in case requests position 4
        // banners and badge counts and builds the guide. The announcement request after this block
        // is sent in every logged-in case.
        if (WebUrl.isControl || !AbStrUtil.isEmpty(tools.getValue("APP_CODE"))) {
            if (tools.getValue_int("is_band",0) == 2) {
                BannerServer.getBanner(this, MyAppliaction.getTools().getValue("user_id"), MyAppliaction.getTools().getValue("hospital"), 3, 0);//企业
                initQY();

            } else {
                BannerServer.getBanner(this, MyAppliaction.getTools().getValue("user_id"), MyAppliaction.getTools().getValue("hospital"), 4, 0);//公卫
                listByUserId();
                guideNewbie();
            }
        } else {
            BannerServer.getBanner(this, MyAppliaction.getTools().getValue("user_id"), MyAppliaction.getTools().getValue("hospital"), 4, 0);//公卫
            listByUserId();
            guideNewbie();
        }
        BannerServer.getBanner(this, MyAppliaction.getTools().getValue("user_id"),  MyAppliaction.getTools().getValue("hospital"), 8, 4368);//公告

    }

    private void initData() {
        // This path runs only without a token, so the 4112 reply to listForHome skips the
        // badge-count request there.
        BannerServer.listForHome(this);
        initCicle();

    }

    /**
     * The GET_TOKEN_SUCESS reply reaches startAi only when it carries a non-empty data object.
     */
    public void swapToken() {
        mListener.showPro();
        JSONObject object=new JSONObject();
        try {
            object.put("swapAppCode","spider_program");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this,GET_TOKEN_SUCESS,object,"account/swapToken");
    }


    private void initCicle() {
        // Reads the bundled "home_cicle.json" asset. It is used when logged out, or when the
        // hospital value is empty or "999", so the statistics card still has content.
        String s = AbStrUtil.getAssetsStr(context, "home_cicle.json");
        statisticalModels = GsonUtils.getList(s, MonthStatisticsBean.class);
        MonthStatisticsBean bean = statisticalModels.get(statisticsMonType - 1);
        mListener.loadCicle(bean);
    }

    public void fristData() {
        listByUserId();
        getCicleData();
    }


    public SearchManageBean getBean() {
        return bean;
    }

    public void setBean(SearchManageBean bean) {
        this.bean = bean;
    }

    /**
     * 获取角标数字
     */
    public void listByUserId() {
        BannerServer.listByUserId(this);
    }

    public void getExecuteTaskCnt() {
        BannerServer.getExecuteTaskCnt(this);
    }

    /**
     * 获取月统计数据
     */
    public void getCicleData() {
        // An empty hospital value or the value "999" uses the bundled statistics instead of asking
        // the server with the stored post id.
        if (AbStrUtil.isEmpty(tools.getValue("hospital"))|| tools.getValue("hospital").equals("999")){
            initCicle();
        }else {
            BannerServer.getMonthStatistics(mTools.getValue("postid"), this);
        }
    }

    /**
     * Assigned in the constructor from the same MyAppliaction.getTools() call as tools. It is only
     * used here to read the post id.
     */
    Tools mTools;

    @Override
    public void onRequestSucesss(int resultCode, JSONObject result) {
        // Progress and refresh are closed first, so the early returns in the cases below still
        // leave the screen settled.
        mListener.dissmisPro();
        mListener.onRefreshComplete();
        switch (resultCode) {

            case GET_TOKEN_SUCESS:
                if (AbStrUtil.isEmpty(result.toString())) return;
                if (result.optJSONObject("data") == null || AbStrUtil.isEmpty(result.optJSONObject("data").toString())) return;

                mListener.startAi(result);
                break;

            case 4120:  //获取角标数字
                List<IconBageBean> languageList = GsonUtils.getList(result.optJSONArray("data").toString(), IconBageBean.class);
                mListener.setIconBageNumber(languageList);
                break;

            case 4114: // 月统计
                Log.d("jsonxz", result.toString());
                if(result.optJSONArray("data")==null) return;
                statisticalModels = GsonUtils.getList(result.optJSONArray("data").toString(), MonthStatisticsBean.class);
                // Uses the same 1-based indexing as initCicle. The guide is shown from here, so it
                // appears only after statistics arrive, and only if guideNewbie built it.
                MonthStatisticsBean bean = statisticalModels.get(statisticsMonType - 1);
                mListener.loadCicle(bean);
                if (controller != null) {
                    controller.show();
                }
                break;
            case 4112:
                if(result.optJSONArray("data")==null) return;
                // A successful grid reply is also cached under "moduleInfo_listForHome", which the
                // error and failure callbacks read back. Badge counts are then fetched only when a
                // token exists.
                nofityData(result.optJSONArray("data").toString(), true); //加载成功保存本地
                if (!AbStrUtil.isEmpty(tools.getValue("token"))) { // 登录状态下获取角标
                    BannerServer.getExecuteTaskCnt(this);
                }
                break;
            case 4105:  //获取轮播图
                pagerList.clear();
                Log.d("dataBean", result.toString());
                BannerVo vo = TaskUtils.gson.fromJson(result.toString(), BannerVo.class);
                try {
                    if (WebUrl.isControl || !AbStrUtil.isEmpty(tools.getValue("APP_CODE"))) {
                        for (BannerVo.DataBean bean1 : vo.getData()) {
                            // When WebUrl.isControl or APP_CODE applies, the wanted position is 3
                            // if is_band is 2 and 4 otherwise. Outside that case only position 4
                            // is kept. This matches the position requested in initService.
                            if (bean1.getAdvertisingPositionId() == (tools.getValue_int("is_band",0) == 2 ? 3 : 4)) {  //4是公卫   3 是企业
                                pagerList.add(bean1);
                            }
                        }
                    } else {
                        for (BannerVo.DataBean bean1 : vo.getData()) {
                            if (bean1.getAdvertisingPositionId() == 4) {  //4是公卫
                                pagerList.add(bean1);
                            }
                        }
                    }
                    // Any exception from parsing or filtering is caught, so setBanner is skipped
                    // rather than the callback failing.
                    mListener.setBanner(pagerList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                if (result.has("data")) {
                    // A Gson TypeToken keeps the element type of the list during parsing.
                    List<ProvincesBean>provincesBeanList=TaskUtils.gson.fromJson(result.optJSONArray("data").toString(), new TypeToken<List<ProvincesBean>>() {}.getType());
                    mListener.setProvincesBean(provincesBeanList);
                }
                break;
            case 28720:
                // Reply to switchArea; the raw JSON is passed on unparsed.
                mListener.saveAreaChache(result);
                break;
            case 4368://请求公告
                Log.d("GET_BANNER_GG", result.toString());
                mListener.setWhohhGG(result);
                break;
        }
    }

    public List<MonthStatisticsBean> getStatisticalModels() {
        return statisticalModels;
    }

    public void setStatisticalModels(List<MonthStatisticsBean> statisticalModels) {
        this.statisticalModels = statisticalModels;
    }

    public void setStatisticsMonType(int statisticsMonType) {
        this.statisticsMonType = statisticsMonType;
    }

    @Override
    public void onRequestErro(String result, int resultCode) {
        mListener.dissmisPro();
        mListener.showToast(result);
        mListener.onRefreshComplete();
        // On an error reply for the module grid, the last cached grid is shown instead. isCache is
        // false, so the cache is not rewritten with its own contents.
        if (resultCode == 4112) { //请求网络错误时加载本地数据
            nofityData(SharedPreferencesUtil.getString(context, "moduleInfo_listForHome", ""), false);
        }
    }

    public List<BannerVo.DataBean> getPagerList() {
        return pagerList;
    }

    public void setPagerList(List<BannerVo.DataBean> pagerList) {
        this.pagerList = pagerList;
    }

    @Override
    public void onRequestFail(int resultCode) {
        mListener.dissmisPro();
        mListener.showToast("亲,您的网络不顺畅哦!");
        mListener.onRefreshComplete();
        // Same cache fallback as onRequestErro, shown after a fixed network message.
        if (resultCode == 4112) { //请求网络错误时加载本地数据
            nofityData(SharedPreferencesUtil.getString(context, "moduleInfo_listForHome", ""), false);
        }
    }


    private void nofityData(String result, boolean isCache) { // 加载数据
        // An empty string, as returned when nothing was ever cached, leaves the grid untouched.
        if (AbStrUtil.isEmpty(result)) return;
        List<ModuleBean> list = GsonUtils.getList(result, ModuleBean.class);
        mListener.setGridView(list);
        if (isCache)
            SharedPreferencesUtil.saveString(context, "moduleInfo_listForHome", result);
    }


    public List<ModuleBean> getItemList() {
        return itemList;
    }


    /**
     * Guide controller built by guideNewbie. It is null before that, after a build error, or after
     * closeController.
     */
    Controller controller;

    private void guideNewbie() {

        try {

            // The cast needs an Activity context. Any failure while building, including a
            // ClassCastException, is caught and leaves controller unset.
            Builder builder = NewbieGuide.with((Activity) context)
                    .setLabel("HOME")
                    .setOnGuideChangedListener(new OnGuideChangedListener() {
                        @Override
                        public void onShowed(Controller controller) {
                            Log.e("TAG", "NewbieGuide onShowed: ");
                        }

                        @Override
                        public void onRemoved(Controller controller) {
                            Log.e("TAG", "NewbieGuide  onRemoved: ");
                        }
                    })
                    .setOnPageChangedListener(new OnPageChangedListener() {
                        @Override
                        public void onPageChanged(int page) {

                        }
                    });
            // Page order: an extra first page only when WebUrl.isControl, then three pages, then a
            // final page whose flag hides the next button.
            if (WebUrl.isControl)
                builder.addGuidePage(getGuidePage(R.drawable.btmap_home_qy_end, false, false));
            builder.addGuidePage(getGuidePage(R.drawable.btmap_home_one, false, true));
            builder.addGuidePage(getGuidePage(R.drawable.btmap_home_two, false, true));
            builder.addGuidePage(getGuidePage(R.drawable.btmap_home_three, false, false));
            builder.addGuidePage(getGuidePage(R.drawable.btmap_home_end, true, false));


            // The guide is only built here; it is shown from the monthly statistics reply.
            controller = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one guide page. isMoreTool chooses between the two layouts, res is the image placed
     * in it, and isEnable marks the last page, where the next button is hidden and the exit button
     * reads "知道了".
     */
    private GuidePage getGuidePage(int res, boolean isEnable, boolean isMoreTool) {
        // 入场动画，由淡入变为可见
        AlphaAnimation enterAnimation = new AlphaAnimation(0f, 1f);
        // Fades last 600 ms, and setFillAfter keeps the final alpha after each animation ends.
        enterAnimation.setDuration(600);
        enterAnimation.setFillAfter(true);
// 退场动画，由可见变为消失
        AlphaAnimation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(600);
        exitAnimation.setFillAfter(true);
        // Touching outside the buttons does not cancel the page, so it only leaves through its
        // exit or next button.
        return GuidePage.newInstance()
                .setLayoutRes(isMoreTool ? R.layout.view_more_tool : R.layout.view_home_layout, R.id.btn_exit, R.id.btn_next)
                .setEverywhereCancelable(false)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, Controller controller) {
                        ImageView img = view.findViewById(R.id.imageView);
                        img.setImageResource(res);
                        Button btnNext = view.findViewById(R.id.btn_next);
                        Button exit_tv = view.findViewById(R.id.btn_exit);
                        if (isEnable) {
                            btnNext.setVisibility(View.GONE);
                            exit_tv.setText("知道了");
                        } else {
                            btnNext.setVisibility(View.VISIBLE);
                        }

                        exit_tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Exit on any page removes the whole guide through the shared
                                // controller field, not just the current page.
                                if (HomeModel.this.controller != null) {
                                    HomeModel.this.controller.remove();
                                }
                            }
                        });

                    }
                })
                .setBackgroundColor(ContextCompat.getColor(context, R.color.testColor))
                .setEnterAnimation(enterAnimation)
                .setExitAnimation(exitAnimation);
    }


    public void switchArea() {
        // Needs a hospital value. The reply arrives as code 28720 and goes to saveAreaChache.
        if (AbStrUtil.isEmpty(tools.getValue("hospital"))) {
            return;
        }
        mListener.showPro();
        JSONObject object=new JSONObject();
        try {
            object.put("comId",tools.getValue("hospital"));
            object.put("secondNodeID",tools.getValue("currentBrachId"));
            MainBizImpl.getInstance().onComomReq(this,28720,object,"dept/queryInpationAreaInfoByParam");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface DataListener extends PublicListener {
        void onRefreshComplete();

        void loadData(TemplateDataBean detailsBean);

        void loadCicle(MonthStatisticsBean bean);

        void setProvincesBean(List<ProvincesBean> list);

        void setGridView(List<ModuleBean> itemList);

        void setIconBageNumber(List<IconBageBean> languageList); //设置角标数字

        void setBanner(List<BannerVo.DataBean> pagerList);     //设置轮播图

        void setWhohhGG(JSONObject result);     //设置公告

        void startAi(JSONObject result);  //切换到AI界面

        void saveAreaChache(JSONObject result);

    }

    public void closeController() {
        // Clearing the field also stops later statistics replies from showing the guide again.
        if (controller != null) {
            controller.remove();
            controller = null;
        }
    }

    public List<DataBean> getDataBeanList() {
        return dataBeanList;
    }

    public void setDataBeanList(List<DataBean> dataBeanList) {
        this.dataBeanList = dataBeanList;
    }


    public List<String> getWenhaoList() {
        // Returns a new list on every call with the help text for the statistics card: metric
        // definitions first, then which roles see which data scope.
        List<String> stringList = new ArrayList<>();  // 问号里面内容
        stringList.add("数据指标说明：");
        stringList.add("培训人次：参加院内及科内学习任务的总人次");
        stringList.add("测评人次：参加院内及科内考试任务的总人次");
        stringList.add("督查任务：查核表抽查、自查、暗访总任务数");
        stringList.add("未达标项：查核表抽查、自查、暗访发现的未达标项总数");
        stringList.add("手卫生时机：手卫生抽查、自查、暗访手卫生总时机数");
        stringList.add("手卫生正确率：手卫生抽查、自查、暗访合计的正确率");
        stringList.add("手卫生依从率：手卫生抽查、自查、暗访的合计依从率");
        stringList.add("改进任务：督导本抽查、自查改进总任务数");
        stringList.add("角色数据权限说明：");
        stringList.add("1、医疗机构负责人、院感科主任查看全院数据");
        stringList.add("2、专职感控人员、科室负责人、护理单元负责人、兼职感控人员、感控督导员、感控督导员组长查看负责单元数");
        stringList.add("3、其他临床医务人员查看本单元数据");
        return stringList;
    }

    public void initQY() {
        SensoryServer.notice(5, this);
    }

    public void onClickLisnter(View v) {
    }

}
