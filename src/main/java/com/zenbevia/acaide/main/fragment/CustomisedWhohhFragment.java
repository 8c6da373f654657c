/*
 * Shows a paged list of tool entries under a header that holds a banner pager and one advert
 * strip. initChildView asks for two banner sets, builds the header, wires item taps and loads page
 * 1. Each server reply comes back through onRequestSucesss or onRequestFail, keyed by request
 * code, and fills pagerList, whohhList or dataBeanList. A tapped item goes through startIntent,
 * which picks a native screen or a web screen by link type and tool code. The "ORG" route first
 * checks user permissions on the server, then opens the only branch or shows a branch picker.
 */
package com.zenbevia.acaide.main.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.hospital.HospitalServer;
import com.zenbevia.acaide.hospital.organization.OrganizationUnitActivity;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.acaide.main.adapter.WhohhGorupAdapter;
import com.zenbevia.acaide.main.fragment.model.GgSaniModel;
import com.zenbevia.base.BaseListFragment;
import com.zenbevia.dialog.HosAreaDialog;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.DyUtils;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.BannerUtils;
import com.zenbevia.vo.BannerVo;
import com.zenbevia.vo.HospitalAreaVo;
import com.zenbevia.vo.SaleContentInfo;
import com.zenbevia.vo.WhohhSumVo;
import com.zenbevia.vo.WhohhVo;
import com.zenbevia.work.comon.BannerServer;
import com.zenbevia.work.handwash.HandHygieneActivity;
import com.zenbevia.work.handwash.WksxdHygieneActivity;
import com.zenbevia.work.problems.SupervisorHomeActivity;
import com.zenbevia.work.problems_xh.SupervisorHomeXHActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomisedWhohhFragment extends BaseListFragment<WhohhSumVo> implements View.OnClickListener, BannerUtils.OnTypeLiseter {


    /**
     * Drives the header ViewPager; it is null until bindViews runs, which is why onRequestFail
     * checks it before use.
     */
    BannerUtils bannerLogic;

    ViewPager mViewPager;
    LinearLayout llWhohh;
    TextView tvAdtitle;
    /**
     * Read once in initChildView through getNotNullStr, so they are never null.
     */
    String hospitalId, hospitalName;

    /**
     * The permission reply's "data" must parse to exactly this value; anything else shows the
     * not-administrator tip.
     */
    private static final int SAUSERADMINSTATEOK = 0X01;
    /**
     * Request code for checkUserPermissions; its reply is handled in onRequestSucesss.
     */
    private static final int UPDATE_USERINFO = 0X220;

    /**
     * Request code of the second banner request (type 8), whose reply fills the advert strip.
     */
    public static final int GET_BANNER_GG = 0X1110;

    WhohhGorupAdapter adapter;
    int state;
    /**
     * Handed to bannerLogic; the 4105 reply clears and refills this same list.
     */
    private List<BannerVo.DataBean> pagerList = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void initChildView() {
        // Both requests are asynchronous and return through onRequestSucesss by request code: the
        // first uses type 1 with code 0, the second type 8 with GET_BANNER_GG.
        BannerServer.getBanner(this, tools.getValue("user_id"), tools.getValue("hospital"), 1, 0);
        BannerServer.getBanner(this, tools.getValue("user_id"), tools.getValue("hospital"), 8, GET_BANNER_GG);

        /**==========顶部广告条==*/
        bindViews();

        hospitalId = AbStrUtil.getNotNullStr(tools.getValue("hospital"));
        hospitalName = AbStrUtil.getNotNullStr(tools.getValue("hospital_name"));
        state = AbStrUtil.getNotNullInt(tools.getValue("state"));

        adapter = new WhohhGorupAdapter(getActivity(), dataBeanList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((p, arg1, position, id) -> {
            // The header takes row 0, so positions shift down by one; tapping the first data row
            // gives 1, which becomes index 0.
            position -= 1;
            // Without a stored token the user is sent to log in again and nothing opens.
            if (AbStrUtil.isEmpty(tools.getValue("token"))) {
                ((MainActivity) getActivity()).relogin(getActivity(), false);
                return;
            }
            // the list header and any footer are not data rows
            if (position < 0 || position >= dataBeanList.size()) {
                return;
            }
            // When isTastandTime() returns true, the item opens at once and skips the
            // welcome-dialog check below.
            if (isTastandTime()) {
                startIntent(dataBeanList.get(position));
                return;
            }

            WhohhSumVo vo = dataBeanList.get(position);
            // The last argument is true only for an APP link with tool code "ORG"; if the dialog
            // is shown, the tap ends there.
            if (isShowWelcomeDialog(getActivity(), hospitalId, hospitalName, vo.getLinkType().equals("APP") &&
                    vo.getToolsCode().equals("ORG"))) {
                return;
            }
            startIntent(vo);

        });
        // The first load always asks for page 1.
        page = 1;
        getListData();
        // hosAreaList is filled from the same source as the dialog's items, so the click position
        // indexes matching entries.
        hosAreaList.addAll(HospitalAreaVo.getHospitalAreaVoList(getActivity()));
        hosAreaDialog = new HosAreaDialog(getActivity(), "选择分院",
                HospitalAreaVo.getHospitalAreaVoList(getActivity()), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hosAreaDialog.dismiss();
                Intent intent = new Intent(getActivity(), OrganizationUnitActivity.class);
                // The "" + prefix turns the branch name and id into strings for the extras.
                intent.putExtra("branchName", "" + hosAreaList.get(position).getDeptName());
                intent.putExtra("branchId", "" + hosAreaList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    /**=================BANNER初始化====================*/
    private void bindViews() {
        LinearLayout indiaGroup = getHeadViewById(R.id.indicator);
        mViewPager = getHeadViewById(R.id.viewpager);
        llWhohh = getHeadViewById(R.id.ll_whohh);
        tvAdtitle = getHeadViewById(R.id.tv_adtitle);
        listView.addHeaderView(headView);
        llWhohh.setOnClickListener(this);

        int[] deviceWH = AbViewUtil.getDeviceWH(getActivity());
        // Keeps a 720:200 ratio to screen width; a 1080 px wide screen gives a 300 px tall pager.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(deviceWH[0],
                deviceWH[0] * 200 / 720);
        mViewPager.setLayoutParams(params);

        bannerLogic = new BannerUtils(getActivity(), mViewPager, this);
        bannerLogic.setIndicator(indiaGroup);
        // Starts with the still-empty pagerList; the banner reply refills it later.
        bannerLogic.startBanner(pagerList, "work_circle");
        bannerLogic.init();
    }

    public void startIntent(WhohhSumVo vo) {
        Intent intent = new Intent();
        // "APP" links open native screens chosen by tool code, and an APP code not listed opens
        // nothing; all other link types open WebMainActivity.
        if (vo.getLinkType().equals("APP")) {
            switch (vo.getToolsCode()) {
                case "WS":
                    // A stored isPdcaVersion of 1 selects the XH supervisor screen.
                    if (tools.getValue_int("isPdcaVersion")==1){
                        intent.setClass(getActivity(), SupervisorHomeXHActivity.class);
                    }else {
                        intent.setClass(getActivity(), SupervisorHomeActivity.class);
                    }
                    intent.putExtra("toolsId", vo.getToolsId());
                    intent.putExtra("toolCode", vo.getToolsCode());
                    startActivity(intent);

                    break;
                case "WHOHH":
                    intent.setClass(getActivity(), HandHygieneActivity.class);
                    intent.putExtra("toolsId", vo.getToolsId());
                    intent.putExtra("toolCode", vo.getToolsCode());
                    startActivity(intent);
                    break;
                case "WKSXD":

                    intent.setClass(getActivity(), WksxdHygieneActivity.class);
                    intent.putExtra("toolsId", vo.getToolsId());
                    intent.putExtra("toolCode", vo.getToolsCode());
                    startActivity(intent);
                    // Called after startActivity so the WKSXD screen opens with the anim_no
                    // transition.
                    getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);

                    break;
                case "ORG"://组织架构
                    // After this check, the flow continues in onRequestSucesss under
                    // UPDATE_USERINFO once the permission reply arrives.
                    if (isShowWelcomeDialog(getActivity(), tools.getValue("hospital"),
                            tools.getValue("hospital_name"), true)) {
                        return;
                    }
                    showprocessdialog();
                    checkUserPermissions();
                    break;
            }
        } else {
            switch (vo.getToolsCode()) {
                case "ZLXC":
                    intent.setClass(getActivity(), WebMainActivity.class);
                    intent.putExtra("url", vo.getUrl());
                    intent.putExtra("toolsId", vo.getToolsId());
                    intent.putExtra("title", vo.getToolsName());
                    intent.putExtra("toolName", vo.getToolsName());
                    intent.putExtra("toolCode", vo.getToolsCode());
                    // Same as the default case, except for this extra supervisionCode.
                    intent.putExtra("supervisionCode", "ZLDC");
                    startActivity(intent);
                    break;
                default:
                    intent.setClass(getActivity(), WebMainActivity.class);
                    intent.putExtra("url", vo.getUrl());
                    intent.putExtra("toolsId", vo.getToolsId());
                    intent.putExtra("title", vo.getToolsName());
                    intent.putExtra("toolName", vo.getToolsName());
                    intent.putExtra("toolCode", vo.getToolsCode());
                    startActivity(intent);
                    break;
            }
        }
    }

    //获取listview的headview中的id
    protected <VT extends View> VT getHeadViewById(int id) {
        // The cast is unchecked, so the target type comes from the caller's assignment; a
        // mismatched type fails there with ClassCastException.
        return (VT) headView.findViewById(id);
    }

    public void checkUserPermissions() {
        JSONObject object = new JSONObject();
        // Sends an empty body; the reply is matched by UPDATE_USERINFO.
        MainBizImpl.getInstance().onComomReq(this, getActivity(), UPDATE_USERINFO, object, "user/checkUserPermissions");
    }

    @Override
    protected int getListViewId() {
        return R.id.expandlistview;
    }

    @Override
    protected void getListData() {
        // saleGoodIds is stored as a JSON array string and parsed into integers; each request asks
        // for 10 rows of the current page.
        List<Integer> idsList = GsonUtils.getList(tools.getValue("saleGoodIds"), Integer.class);
        SaleContentInfo info = new SaleContentInfo();
        info.setSaleGoodIds(idsList);
        info.setPage(page);
        info.setRows(10);
        String json = TaskUtils.gson.toJson(info);
        JSONObject object = null;
        try {
            // The request object is converted twice, to a Gson string and then to a JSONObject,
            // because onComomReq takes a JSONObject; on JSONException no request is sent.
            object = new JSONObject(json);
            MainBizImpl.getInstance().onComomReq(this, 0X111, object, "sale/querySaleContentInfoByParam");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.customise_one;
    }

    @Override
    protected void onGetDataSuc(JSONObject ob) {
        setSupervisionData(ob);
    }

    private void setSupervisionData(JSONObject jsonObject) {
        WhohhVo vo = (WhohhVo) GsonUtils.JsonToObject(jsonObject.optJSONObject("data").toString(), WhohhVo.class);
        // Rows are appended, so each loaded page adds to the rows already in dataBeanList.
        dataBeanList.addAll(vo.getRows());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshAdapter() {
    }


    /**
     * 服务器返回数据（成功时调用）
     */
    @Override
    public void onRequestSucesss(int requestCode, JSONObject jsonObject) {
        super.onRequestSucesss(requestCode, jsonObject);
        switch (requestCode) {
            case UPDATE_USERINFO://判断是否允许使用医院管理

                // "data" is read as a string and parsed to an int before comparing with
                // SAUSERADMINSTATEOK.
                if (AbStrUtil.getNotNullInt(jsonObject.optString("data")) !=
                        SAUSERADMINSTATEOK) {
                    showWelcomeDialog(getString(R.string.str_not_administrator));
                    return;
                }
                // No branches shows a tip; one branch opens directly with the stored current
                // branch name and id; more than one shows the picker.
                if (HospitalAreaVo.getHospitalAreaVoList(getActivity()).size() > 0) {
                    if (HospitalAreaVo.getHospitalAreaVoList(getActivity()).size() == 1) {//只有一个院区直接进去
                        Intent intent = new Intent(getActivity(), OrganizationUnitActivity.class);
                        intent.putExtra("branchName", tools.getValue("currentBranchName"));
                        intent.putExtra("branchId", tools.getValue("currentBrachId"));
                        startActivity(intent);
                    } else {
                        hosAreaDialog.showCenter();
                    }
                } else {
                    showWelcomeDialog("贵院未设置院区，请联系管理员到后台“院区管理”进行设置!");
                }
                break;
            case GET_BANNER_GG:
                if (jsonObject.optJSONArray("data") != null) {
                    if (whohhList == null) {
                        whohhList = new ArrayList<>();
                    } else {
                        whohhList.clear();
                    }

                    // This replaces the list created or cleared just above; only its first entry's
                    // title is shown in the strip.
                    whohhList = GsonUtils.getList(jsonObject.optJSONArray("data").toString(), GgSaniModel.class);
                    if (ListUtils.isEmpty(whohhList)) {
                        llWhohh.setVisibility(View.GONE);
                    } else {
                        llWhohh.setVisibility(View.VISIBLE);
                        tvAdtitle.setText(whohhList.get(0).getAdTitle());

                    }
                } else {
                    // A reply with no "data" array hides the strip.
                    llWhohh.setVisibility(View.GONE);
                }
                break;
            case 272:
                // The reply's "data" string is used as the URL for the web screen.
                String url = jsonObject.optString("data");
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebMainActivity.class);
                intent.putExtra("fromReport", true);
                intent.putExtra("url", url);
                intent.putExtra("title", "橄榄商城");
                startActivity(intent);
                break;
            case 4105://首页banner
                pagerList.clear();
                Log.d("dataBean", jsonObject.toString());
                // The whole reply is parsed, and only entries with advertising position id 1 go
                // into pagerList; an exception here (for example a missing data list) skips the
                // banner restart.
                BannerVo bannerVo = TaskUtils.gson.fromJson(jsonObject.toString(), BannerVo.class);
                try {
                    for (BannerVo.DataBean bean : bannerVo.getData()) {
                        if (bean.getAdvertisingPositionId() == 1) {
                            pagerList.add(bean);
                        }
                    }
                    bannerLogic.startBanner(pagerList, "customised");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 服务器返回数据（失败时调用）
     */
    @Override
    public void onRequestFail(int requestCode) {
        super.onRequestFail(requestCode);
        // The dialog is dismissed for every failed request, whatever its code.
        dismissdialog(listView);
        switch (requestCode) {
            case 4105://首页banner
                // A failed banner request restarts the pager with whatever pagerList already
                // holds.
                if (bannerLogic != null) {
                    bannerLogic.startBanner(pagerList, "customised");
                    bannerLogic.init();
                }

                break;

        }
    }

    /**
     * Created in initChildView and shown by the UPDATE_USERINFO handler when there are several
     * branches.
     */
    private HosAreaDialog hosAreaDialog;
    List<HospitalAreaVo.DataBean> hosAreaList = new ArrayList<>();
    public void showWelcomeDialog(String data) {
        DyUtils.showTips(getActivity(), data);
    }

    /**
     * Replaced on each GET_BANNER_GG reply; only its first entry is used, for the strip title and
     * its tap URL.
     */
    List<GgSaniModel> whohhList;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_whohh:
                // Taps before the advert reply, or with an empty reply, do nothing.
                if (ListUtils.isEmpty(whohhList)) {
                    return;
                }
                Intent intent = new Intent(getActivity(), WebMainActivity.class);
                intent.putExtra("url", whohhList.get(0).getOutsideUrl());
                startActivity(intent);
                break;
        }
    }

    /***
     * 跳转url、
     */
    @Override
    public void onOmliDetails(String linkUrl) {
        // A progress dialog is shown while HospitalServer requests a login URL for the given link.
        showprocessdialog();
        HospitalServer.getDuiBaLoginUrl(this, tools.getValue("user_id"),linkUrl);
    }
}
