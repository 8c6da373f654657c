/*
 * A fragment for the signed-in user's own page: it shows profile, certification state, trial time
 * and work status, and routes taps to hospital, organization, staff, account and about screens.
 * Nearly every value comes from the key-value store behind `tools`, so a screen refresh means
 * calling setEditorRes again. Refreshes run from onResume and from a broadcast receiver; a second
 * listener on EventManager updates only the work-status dot. Some taps first ask the server
 * (permissions, certification info, mall URL), and each reply comes back through onRequestSucesss,
 * which is keyed by the command code given to the request.
 */
package com.zenbevia.acaide.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.BindListActivity;
import com.zenbevia.acaide.account.HospitalQuiryActivity;
import com.zenbevia.acaide.hospital.EstablishingHospitalActivity;
import com.zenbevia.acaide.hospital.HospitalServer;
import com.zenbevia.acaide.hospital.organization.OrganizationUnitActivity;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.acaide.main.setting.AuthorInformationActivity;
import com.zenbevia.acaide.main.setting.ColophonActivity;
import com.zenbevia.acaide.main.setting.PerfectInformationActivity;
import com.zenbevia.acaide.main.setting.ShareActivity;
import com.zenbevia.acaide.main.setting.SystemModuleActivity;
import com.zenbevia.acaide.main.setting.school_of_information.SchoolOfInformationActivity;
import com.zenbevia.acaide.main.shop.PrivacyManagementActivity;
import com.zenbevia.acaide.main.shop.VipTipsActivity;
import com.zenbevia.adapter.HosptionAdapter;
import com.zenbevia.adapter.SecurityItemAdapter;
import com.zenbevia.base.BaseServerFragment;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.dialog.HosAreaDialog;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.services.BaseDataInitReciever;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ClickUtils;
import com.zenbevia.utils.DataCleanManager;
import com.zenbevia.utils.DateUtil;
import com.zenbevia.utils.DyUtils;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.utils.Tools;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.MeasureListView;
import com.zenbevia.view.ScrollViewIncludeGridView;
import com.zenbevia.vo.BuryingPointVo;
import com.zenbevia.vo.HospitalAreaVo;
import com.zenbevia.work.comon.BannerServer;
import com.zenbevia.work.report.view.SelectedMvvmActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterFragment extends BaseServerFragment implements View.OnClickListener, RequestInterface
        , AdapterView.OnItemClickListener {
    /**
     * Command code for the certification-info request made in getData. onRequestSucesss matches
     * the reply on this value.
     */
    private static final int GET_AUTHOR_INFO = 0x5001;
    private static final int UPDATE_USERINFO = 0x220;//管理员状态
    /**
     * The permission status that counts as administrator in the UPDATE_USERINFO reply. Any other
     * status shows the not-administrator tip.
     */
    private static final int SAUSERADMINSTATEOK = 1;
    private ImageView headImg;
    TextView nameTv;
    private TextView tvState;
    TextView tvTime;
    TextView tvEdit;
    private TextView tvNewState;
    private TextView hospitalTv;
    private TextView districtTv;
    private TextView jobTv;
    View viewYuan;
    LinearLayout llDuty;

    /**
     * Created on the first status-dot tap and reused afterwards. Only its content view is rebuilt
     * on each show.
     */
    BubbleUserPopupWindow popupWindow = null;//气泡
    /**
     * Certification state cached by setEditorRes. The GET_AUTHOR_INFO reply compares its fresh
     * isAuth value against it to decide whether to save the user info.
     */
    int state;
    LinearLayout llSchoolInformation;
    EventManager.OnNotifyListener notifyLis;
    public RequestOptions optionsSquare;
    /**
     * Loaded from the "is_admin" key in setEditorRes. A value of 0 or below makes the
     * staff-management entry check the user's post before opening.
     */
    int isAdimin;//是否是管理员
    /**
     * Rows of the about list, built in initdata. Their positions are hard-wired into onItemClick
     * and into the aList.set call in setEditorRes, so adding or reordering rows means updating
     * both places.
     */
    List<String> aList;
    SecurityItemAdapter securityItemAdapter;
    private ScrollViewIncludeGridView gridView;
    private MeasureListView lvItem;
    private MeasureListView lvAboutItem;
    /**
     * Branch list given to the branch-choice dialog. The permission reply refills this same object
     * in place instead of replacing it.
     */
    List<HospitalAreaVo.DataBean> hosAreaList = new ArrayList<>();
    private HosAreaDialog hosAreaDialog;

    /**
     * Returns a fresh fragment with an empty argument bundle. No arguments are read by the code
     * shown.
     */
    public static UserCenterFragment newInstance() {
        UserCenterFragment fragment = new UserCenterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Multiplies dp by the screen density and truncates to int, e.g. 10 dp at density 2.75 gives
     * 27.5, stored as 27.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.0f);
    }

    @Override
    public void onRecieveMessage(Message msg) {
        super.onRecieveMessage(msg);
    }

    @Override
    public void initView() {
        //加载图片
        optionsSquare = AbViewUtil.getOptions(R.drawable.men_defult);
        //添加了弹性效果
        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) findView(R.id.me_scorll));

        // Everything from here on uses the fragment's inflated layout, so initView must run after
        // the view exists.
        nameTv = (TextView) findView(R.id.name_txt);
        headImg = (ImageView) findView(R.id.head_img);
        llDuty = (LinearLayout) findView(R.id.ll_duty);
        hospitalTv = (TextView) findView(R.id.hopital_txt);
        jobTv = (TextView) findView(R.id.job_txt);
        districtTv = (TextView) findView(R.id.tv_district);
        viewYuan = findView(R.id.view_yuan);
        tvState = (TextView) findView(R.id.tv_state);
        tvEdit = (TextView) findView(R.id.tv_edit);
        tvNewState = (TextView) findView(R.id.tv_new_state);
        tvTime = (TextView) findView(R.id.tv_time);
        // tools has to be created before initReciever and initdata, because both, and every later
        // lifecycle method, read stored values through it.
        tools = new Tools(getActivity());
        initReciever();
        initdata();
        tvEdit.setOnClickListener(this);
        headImg.setOnClickListener(this);
        llDuty.setOnClickListener(this);
        findView(R.id.btn_school_information).setOnClickListener(this);
        findView(R.id.head_layout).setOnClickListener(this);

        // Seeds the branch list from local data, so the dialog has entries even before any
        // permission reply arrives.
        hosAreaList.addAll(HospitalAreaVo.getHospitalAreaVoList(getActivity()));
        //选择 分院弹框
        hosAreaDialog = new HosAreaDialog(getActivity(), "选择分院", hosAreaList, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hosAreaDialog.dismiss();
                Intent intent = new Intent(getActivity(), OrganizationUnitActivity.class);
                //不在这做权限判断了 直接跳转到组织架构管理
                intent.putExtra("branchName", "" + hosAreaList.get(position).getDeptName());
                intent.putExtra("branchId", "" + hosAreaList.get(position).getId());
                startActivity(intent);
            }
        });
    }


    /**
     * Registering the EventManager listener here pairs with the unregister in onDestroy.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initNotifyLis();
    }

    /**
     * The work-status event recolours the dot and resets the status text from stored values. It
     * does not call the server.
     */
    public void initNotifyLis() {
        notifyLis = (sender, eventName) -> {
            switch (eventName) {
                case "get_user_info_sc_work"://变更状态
                    // Work state type 2 selects yuan_dian_bg; any other value, including a missing
                    // one that getNotNullInt turns into a number, selects the green dot.
                    viewYuan.setBackgroundResource(AbStrUtil.getNotNullInt(tools.getValue("userWorkStateType")) == 2 ? R.drawable.yuan_dian_bg : R.drawable.yuan_dian_green_bg);
                    tvNewState.setText(tools.getValue("userWorkStateName"));
                    break;
            }
        };
        EventManager.getInstance().registerListener(notifyLis);
    }


    /**
     * Finds the grid and the two lists, then fills them. Their item listeners are attached only at
     * the end of the try block.
     */
    private void initdata() {
        gridView = (ScrollViewIncludeGridView) findView(R.id.gv_hosption_item);
        lvItem = (MeasureListView) findView(R.id.lv_security_item);
        lvAboutItem = (MeasureListView) findView(R.id.lv_about_item);
        llSchoolInformation = findView(R.id.ll_school_information);

        // Three fixed grid entries. onItemClick maps grid positions 0, 1 and 2 to them in this
        // order.
        List<String> gvList = new ArrayList<>();
        gvList.add(getString(R.string.my_hospital));
        gvList.add(getString(R.string.str_organization));
        gvList.add("人员管理");
        //更新员工状态
        viewYuan.setBackgroundResource(AbStrUtil.getNotNullInt(tools.getValue("userWorkStateType")) == 2 ? R.drawable.yuan_dian_bg : R.drawable.yuan_dian_green_bg);
        tvNewState.setText(tools.getValue("userWorkStateName"));

        // The isTast flag changes how HosptionAdapter renders the grid. It also hides the trial
        // line in setEditorRes when it is 1.
        int isTast = AbStrUtil.getNotNullInt(tools.getValue("isTast"));
        HosptionAdapter adapter = new HosptionAdapter(getActivity(), gvList, isTast);
        gridView.setAdapter(adapter);

        // If the package lookup throws, everything after it in the try block is skipped: neither
        // list gets an adapter and no item listeners are set.
        String mPackageName = getActivity().getPackageName();
        try {
            String versionName = getActivity().getPackageManager().getPackageInfo(mPackageName, 0 ).versionName;
            // The security list always starts with the account row. It holds a system-module row
            // only when no sale goods are stored, and always ends with the version row.
            lvList = new ArrayList<>();
            lvList.add(getString(R.string.str_account_security));
            List<Integer> xxx = GsonUtils.getList(tools.getValue("saleGoodIds"), Integer.class);
            // A missing or empty saleGoodIds list adds the system-module row and shows the
            // school-information block.
            if (ListUtils.isEmpty(xxx)) {
                lvList.add(getString(R.string.str_system_module));
                llSchoolInformation.setVisibility(View.VISIBLE);
            } else if (lvList.size() > 2 && !ListUtils.isEmpty(xxx)) {
                lvList.remove(1);
                llSchoolInformation.setVisibility(View.GONE);
            }
            // The version row's text includes the version name, so in onItemClick it never equals
            // a case label and falls into the default branch.
            lvList.add(getString(R.string.str_current_version) + versionName);

            // The same stored red-dot flag is passed to both list adapters.
            boolean isNew = tools.getValue_boolean("isNew");//小红点

            SecurityItemAdapter lvAdapter = new SecurityItemAdapter(getActivity(), lvList, isNew);
            lvItem.setAdapter(lvAdapter);

            // Without the customer-service row the about list reads share, about, mall, agreement,
            // privacy, clear cache (six rows). With it, every row from about onward moves down one
            // place (seven rows).
            aList = new ArrayList<>();
            aList.add(getString(R.string.str_my_share_service));
            //华为账号不显示个人客服
            if (!AbStrUtil.isHuawei(tools.getValue("mobile"), AbStrUtil.getNotNullInt(tools.getValue("hospital")), tools.getValue("token"))) {
                aList.add(getString(R.string.str_my_customer_service));
            }
            aList.add(getString(R.string.str_about));

            //积分商城
            int integral = tools.getValue_int("integral");
            aList.add(integral > 0 ? "橄榄 " + integral : "橄榄商城");

            aList.add("服务协议");
            aList.add("隐私管理");
            aList.add("清除缓存");
            securityItemAdapter = new SecurityItemAdapter(getActivity(), aList, isNew);
            lvAboutItem.setAdapter(securityItemAdapter);

            // One onItemClick serves all three views and tells them apart by parent id.
            lvAboutItem.setOnItemClickListener(this);
            gridView.setOnItemClickListener(this);
            lvItem.setOnItemClickListener(this);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Security-list rows, read back by position in onItemClick to get the text that the switch
     * compares against.
     */
    List<String> lvList;

    private BaseDataInitReciever reciever;

    /**
     * The receiver is registered on the host activity, not the fragment. onDestroy unregisters it
     * from that same activity.
     */
    void initReciever() {
        reciever = new BaseDataInitReciever() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                // Only this action triggers a refresh. Any exception from the refresh is printed
                // and swallowed, so a bad stored value cannot crash the receiver.
                if (intent.getAction().equals("get_user_info_sc")) {
                    try {
                        setInfoRes();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        IntentFilter i = new IntentFilter();
        i.addAction("get_user_info_sc");
        getActivity().registerReceiver(reciever, i);
    }

    /**
     * A tracking record is built for every tap, even though only the school-information branch
     * sends it.
     */
    @Override
    public void onClick(View v) {

        //参数事件相关
        BuryingPointVo buryingPointVo = new BuryingPointVo(tools.getValue("user_id"),
                tools.getValue("username"),
                AbStrUtil.getNotNullInt(tools.getValue("postid")),
                tools.getValue("hospital"),
                1,
                tools.getValue("uuid"));

        switch (v.getId()) {
            // Logs the tap as ACADEMY_INFORMATION under the MINE sequence, then opens the
            // school-information screen.
            case R.id.btn_school_information://学院资讯
                buryingPointVo.setEventCode("ACADEMY_INFORMATION");
                buryingPointVo.setTracingSequenceCode("MINE,ACADEMY_INFORMATION");
                BannerServer.addEvent(buryingPointVo, UserCenterFragment.this);
                StartActivity(SchoolOfInformationActivity.class);
                break;
            // The header area and the edit button share one flow: hospital check, welcome-dialog
            // check, then the certification-info request.
            case R.id.head_layout:
            case R.id.tv_edit://编辑资料
                String isStatus = tools.getValue("hospital");
                // Unless WebUrl.isDayz is set, a user with no stored hospital, or hospital "999",
                // is sent to the hospital query screen and goes no further.
                if (!WebUrl.isDayz && (AbStrUtil.isEmpty(isStatus) || isStatus.equals("999"))) {
                    StartActivity(HospitalQuiryActivity.class);
                    return;
                }
                // When isShowWelcomeDialog returns true the tap ends there. Otherwise the server
                // is asked for certification info.
                if (isShowWelcomeDialog(getActivity(), tools.getValue("hospital"), tools.getValue("hospital_name"), true)) {
                    return;
                }
                // The reply arrives in onRequestSucesss under GET_AUTHOR_INFO and picks which
                // screen to open.
                getData(tools.getValue("user_id"));

                break;
            // Without a stored avatar the tap does nothing.
            case R.id.head_img://头像
                if (!AbStrUtil.isEmpty(tools.getValue("avatar"))) {
                    List<LocalMedia> selectList = new ArrayList<>();
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setMediaId(tools.getValue("avatar"));
                    // The preview path is the download base URL plus the stored avatar value, the
                    // same path onResume gives Glide.
                    localMedia.setPath(WebUrl.PIC_DOWNLOAD_URL + tools.getValue("avatar"));
                    selectList.add(localMedia);
                    // Opens an external preview of a one-item list, starting at index 0.
                    PictureSelector.create(this)
                            .themeStyle(R.style.picture_default_style)
                            .openExternalPreview(0, selectList);
                }
                break;
            // The bubble opens only when both the work-state start and end times are stored,
            // because its text shows the range between them.
            case R.id.ll_duty://状态点
                if (!AbStrUtil.isEmpty(tools.getValue("workStatestartTime")) && !AbStrUtil.isEmpty(tools.getValue("workStateEndTime"))) {
                    showBubblesDialog(getActivity(), llDuty);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Shows the given text through DyUtils.showTips. Used for the not-administrator and no-branch
     * messages.
     */
    public void showWelcomeDialog(String tip) {
        DyUtils.showTips(getActivity(), tip);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Each time the page becomes visible it is rebuilt from stored values, unless the user has no
     * token.
     */
    @Override
    public void onResume() {
        super.onResume();

        // An empty token makes the host MainActivity log in again. Nothing else in onResume runs.
        if (AbStrUtil.isEmpty(tools.getValue("token"))) {
            ((MainActivity) getActivity()).relogin(getActivity(), true);
            return;
        }
        // setEditorRes runs before addEvent, so the header is up to date even if tracking fails.
        setEditorRes();
        addEvent();
        // The avatar is loaded with optionsSquare, whose men_defult drawable is set in initView.
        if (!AbStrUtil.isEmpty(tools.getValue("avatar")))
            Glide.with(this).load(WebUrl.PIC_DOWNLOAD_URL + tools.getValue("avatar")).apply(optionsSquare).into(headImg);
    }


    /**
     * Sends the page-view event. It also stores its tracing sequence "MINE" under the "event" key.
     */
    private void addEvent() {
        //事件追踪
        BuryingPointVo buryingPointVo = new BuryingPointVo(tools.getValue("user_id"),
                tools.getValue("username"),
                AbStrUtil.getNotNullInt(tools.getValue("postid")),
                tools.getValue("hospital"),
                1,
                tools.getValue("uuid"));
        buryingPointVo.setEventCode("MINE");
        buryingPointVo.setTracingSequenceCode("MINE");
        tools.putValue("event", buryingPointVo.getTracingSequenceCode());
        BannerServer.addEvent(buryingPointVo, UserCenterFragment.this);
    }

    /**
     * Rebuilds the header from stored values: trial line, certification badge, hospital and
     * branch, job, name and the mall row.
     */
    protected void setEditorRes() {
        StringBuilder stringBuilder = new StringBuilder();


        // A positive isSign or an isTast of 1 hides the trial line completely.
        int isSign = tools.getValue_int("isSign");
        int isTast = AbStrUtil.getNotNullInt(tools.getValue("isTast"));

        if (isSign > 0 || isTast == 1) {
            tvTime.setVisibility(View.GONE);
        } else {
            //根据到期时间
            String expDate = tools.getValue("expDate");
            // Stays 0 when there is no expiry date, so the expired text is shown.
            long diff = 0;
            if (!AbStrUtil.isEmpty(expDate)) {
                // The stored expiry is normalised to "yyyy-MM-dd HH:mm" before comparing it with
                // the current time in the same pattern.
                expDate = DateUtil.getCurrentDayTimeStr(expDate, "yyyy-MM-dd HH:mm");
                diff = DateUtil.dateDiff(DateUtil.getCurrentDayTimeStr(), expDate, "yyyy-MM-dd HH:mm");
            }
            // A positive diff such as 5 renders as "剩余试用时间：" followed by 5 in yellow font and then
            // "天". Zero or a negative value renders the yellow "已到期" text instead.
            if (diff > 0) {
                stringBuilder.append("剩余试用时间：");
                stringBuilder.append("<font color=\"#FEFF00\">");
                stringBuilder.append(diff);
                stringBuilder.append("</font>");
                stringBuilder.append("天");
            } else {
                stringBuilder.append("剩余试用时间：");
                stringBuilder.append("<font color=\"#FEFF00\">");
                stringBuilder.append("已到期");
                stringBuilder.append("</font>");
            }

            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(Html.fromHtml(stringBuilder.toString()));
        }


        //是否是管理员
        isAdimin = AbStrUtil.getNotNullInt(tools.getValue("is_admin"));
        // Cached into the field so that the GET_AUTHOR_INFO reply can see whether certification
        // changed.
        state = AbStrUtil.getNotNullInt(tools.getValue("state"));

        String hosp_name = AbStrUtil.getNotNullStr(tools.getValue("hospital_name"));
        //系统分院
        String branchName = AbStrUtil.getNotNullStr(tools.getValue("locationBranchName"));

        hospitalTv.setText(AbStrUtil.isEmpty(hosp_name) ? "" : hosp_name);
        // For the branch "本院" the district text is not written at all, so it keeps whatever it
        // showed before.
        if (!branchName.equals("本院")) { //本院显示为空
            districtTv.setText(AbStrUtil.isEmpty(branchName) ? "" : branchName);
        }

        Drawable drawable;
        // 1 gives the certified badge in orange, 0 the uncertified badge, and any other value the
        // in-progress badge. The last two both use light grey with the state_no icon.
        if (state == 1) {
            tvState.setText("已认证");
            tvState.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_F98821));
            drawable = ContextCompat.getDrawable(getActivity(), R.drawable.state_yes);
        } else if (state == 0) {
            tvState.setText("未认证");
            tvState.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_gray));
            drawable = ContextCompat.getDrawable(getActivity(), R.drawable.state_no);
        } else {
            tvState.setText("认证中");
            tvState.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_gray));
            drawable = ContextCompat.getDrawable(getActivity(), R.drawable.state_no);
        }

        // Bounds are set from the drawable's minimum size before it is placed on the left of the
        // text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvState.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);//只放左边
        //积分
        try {
            String postname = "";
            int integral = tools.getValue_int("integral");
            String nickName = tools.getValue("nickName");
            String postName = tools.getValue("postName");

            // An empty post name shows an empty job line.
            jobTv.setText(!AbStrUtil.isEmpty(postName) ? postName : postname);
            // The nickname is preferred; when it is empty, the stored "name" is shown instead.
            nameTv.setText(AbStrUtil.isEmpty(nickName) ? tools.getValue("name") : nickName);


            // Index 3 is the mall row only in the seven-row about list, so the update runs only
            // when the isHuawei check is false and the adapter already exists.
            if ((securityItemAdapter != null) && !AbStrUtil.isHuawei(tools.getValue("mobile"), AbStrUtil.getNotNullInt(tools.getValue("hospital")), tools.getValue("token"))) {
                aList.set(3, integral > 0 ? "橄榄 " + integral : "橄榄商城");
                securityItemAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Entry point for the broadcast refresh. It currently just calls setEditorRes.
     */
    protected void setInfoRes() {
        setEditorRes();
    }

    /**
     * The receiver is removed before super.onDestroy, while getActivity() still returns the host
     * activity it was registered on.
     */
    @Override
    public void onDestroy() {
        if (reciever != null)
            getActivity().unregisterReceiver(reciever);

        super.onDestroy();
        // Removes the listener added in onViewCreated, so events stop reaching this fragment's
        // views.
        EventManager.getInstance().unRegisterListener(notifyLis);

    }

    /**
     * Every reply first closes the progress dialog, whichever command it is for.
     */
    @Override
    public void onRequestSucesss(int cmd, JSONObject resulrJson) {
        dismissdialog();

        switch (cmd) {
            case UPDATE_USERINFO://最新权限
                // The data field is read as a string and turned into an int. Only
                // SAUSERADMINSTATEOK lets the organization flow continue.
                int status = AbStrUtil.getNotNullInt(resulrJson.optString("data"));
                if (status != SAUSERADMINSTATEOK) {
                    showWelcomeDialog(getString(R.string.str_not_administrator));
                    return;
                }
                //获取分院信息
                List<HospitalAreaVo.DataBean> areaList = HospitalAreaVo.getHospitalAreaVoList(getActivity());
                // Refreshed in place from local data, so the dialog's list matches the count
                // checked below.
                hosAreaList.clear();
                hosAreaList.addAll(areaList);
                if (!ListUtils.isEmpty(areaList)) {
                    // With a single branch, the organization screen opens directly, using the
                    // current branch name and id stored in tools rather than the list entry.
                    if (areaList.size() == 1) {//只有一个院区时直接进入组织架构
                        Intent intent = new Intent(getActivity(), OrganizationUnitActivity.class);
                        intent.putExtra("branchName", tools.getValue("currentBranchName"));
                        intent.putExtra("branchId", tools.getValue("currentBrachId"));
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
                        return;
                    }
                    // With two or more branches, the dialog is shown and then told to refresh its
                    // rows.
                    hosAreaDialog.showCenter();
                    hosAreaDialog.refesh();
                } else {
                    showWelcomeDialog("贵院未设置院区，请联系管理员到后台“院区管理”进行设置!");
                }
                break;
            // The data field holds a URL. It is opened in WebMainActivity under the mall title.
            case 272://h5外链
                String url = resulrJson.optString("data");
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebMainActivity.class);
                intent.putExtra("fromReport", true);
                intent.putExtra("url", url);
                intent.putExtra("title", "橄榄商城");
                startActivity(intent);

                break;
            // Reply to getData. Its isAuth value picks between the certification screen and the
            // profile-completion screen.
            case GET_AUTHOR_INFO: //认证信息
                JSONObject jsonAuthor = resulrJson.optJSONObject("data");
                // This local shadows the cached field. The comparison below reads the field
                // through this.state.
                int state = jsonAuthor.optInt("isAuth");//6 未认证

                // The returned data object is saved as "userInfo" only when isAuth differs from
                // the state cached by setEditorRes.
                if (state != this.state) {//认证状态变化时保存用户信息
                    com.zenbevia.utils.SharedPreferencesUtil.saveString(getActivity(), "userInfo", jsonAuthor.toString());
                }

                // isAuth 6 opens the certification screen. Any other value opens the
                // profile-completion screen.
                if (state == 6) {
                    StartActivity(AuthorInformationActivity.class);
                } else {
                    StartActivity(PerfectInformationActivity.class);
                }
                break;
            // Command 110 only shows a toast.
            case 110://更新员工状态
                ToastUtils.showToast(getActivity(), "已通知管理员！");
                break;
        }
    }

    //admin权限判断
    public void checkUserPermissions() {
        // Sends an empty body. The reply comes back as UPDATE_USERINFO, and the grid click has
        // already shown the progress dialog.
        JSONObject jsonObject = new JSONObject();
        MainBizImpl.getInstance().onComomReq(UserCenterFragment.this, getActivity()
                , UPDATE_USERINFO, jsonObject, "user/checkUserPermissions");

    }

    /**
     * Shows the progress dialog and sends the given value as "id". The path depends on
     * WebUrl.isControl.
     */
    private void getData(String userName) {
        try {
            showprocessdialog();
            JSONObject jo = new JSONObject();
            jo.put("id", userName);
            // If building the JSON throws, no request is sent and the progress dialog stays up.
            MainBizImpl.getInstance()
                    .onComomReq(UserCenterFragment.this, GET_AUTHOR_INFO, jo,
                            WebUrl.isControl ? "qcCenter/getQcCenterUserInfo" : "user/getUserInfoV2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * On error the dialog closes and the message is shown as a toast. On failure, below, only the
     * dialog closes.
     */
    @Override
    public void onRequestErro(String message, int cmd) {
        dismissdialog();
        ToastUtils.showToast(getActivity(), message);

    }

    @Override
    public void onRequestFail(int cmd) {
        dismissdialog();

    }

    /**
     * Handles taps on all three views. The tracking record built here is not sent by the branches
     * below, which build their own.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String hospitalId = tools.getValue("hospital");
        //事件追踪
        BuryingPointVo pointVo = new BuryingPointVo(tools.getValue("user_id"),
                tools.getValue("username"),
                AbStrUtil.getNotNullInt(tools.getValue("postid")),
                hospitalId,
                1,
                tools.getValue("uuid"));
        switch (parent.getId()) {
            case R.id.gv_hosption_item:
                switch (position) {
                    case 0://分院管理
                        // Proceeds only when ClickUtils.isFastClick(500) returns true. Then the
                        // same hospital and welcome-dialog checks as the edit tap apply before the
                        // hospital screen opens.
                        if (ClickUtils.isFastClick(500)) {

                            if (!WebUrl.isDayz && (AbStrUtil.isEmpty(hospitalId) || hospitalId.equals("999"))) {
                                StartActivity(HospitalQuiryActivity.class);
                                return;
                            }

                            if (isShowWelcomeDialog(getActivity(), tools.getValue("hospital"), tools.getValue("hospital_name"), true)) {
                                return;
                            }

                            StartActivity(EstablishingHospitalActivity.class);
                        }
                        break;
                    case 1://组织架构
                        // The organization entry needs WebUrl.isDayz or a stored hospital other
                        // than "999". Otherwise a dialog offers to go to certification.
                        if ((WebUrl.isDayz || (!AbStrUtil.isEmpty(hospitalId) && !hospitalId.equals("999")))) {

                            if (isShowWelcomeDialog(getActivity(), tools.getValue("hospital"), tools.getValue("hospital_name"), true)) {
                                return;
                            }
                            //根据权限跳转
                            showprocessdialog();
                            // The permission result, not this tap, decides where the user goes
                            // next.
                            checkUserPermissions();


                        } else
                            showFirstDialog("您还未认证？", "查询或建立我的医院", "取消", "去认证", new FristDialog.ButtomClick() {
                                @Override
                                public void onLeftLienster() {
                                    fristDialog.dismiss();
                                }

                                @Override
                                public void onRightLienster() {
                                    // The right button of the uncertified dialog leads to the
                                    // hospital query screen.
                                    StartActivity(HospitalQuiryActivity.class);
                                    fristDialog.dismiss();
                                }
                            });

                        break;

                    case 2:
                        if (ClickUtils.isFastClick(500)) {
                            // This entry checks only that a hospital is stored; unlike the other
                            // entries, "999" is not checked here.
                            if (AbStrUtil.isEmpty(tools.getValue("hospital"))) {
                                StartActivity(HospitalQuiryActivity.class);
                                return;
                            }
                            if (isShowWelcomeDialog(getActivity(), tools.getValue("hospital"), tools.getValue("hospital_name"), true)) {
                                return;
                            }
                            // Non-administrators whose post passes AbStrUtil.isPostQt or
                            // AbStrUtil.isAn get a toast. Other posts pass through to the
                            // selection screen.
                            if (isAdimin <= 0) {
                                //管理员都不是
                                if (AbStrUtil.isPostQt(AbStrUtil.getNotNullInt(tools.getValue("postid")))
                                        || AbStrUtil.isAn(AbStrUtil.getNotNullInt(tools.getValue("postid")))) {
                                    ToastUtils.showToast(getActivity(), "非管理员的暗访及其他角色，没有此权限！");
                                    return;
                                }

                            }

                            //参数事件相关
                            BuryingPointVo buryingPointVo = new BuryingPointVo(tools.getValue("user_id"),
                                    tools.getValue("username"),
                                    AbStrUtil.getNotNullInt(tools.getValue("postid")),
                                    tools.getValue("hospital"),
                                    1,
                                    tools.getValue("uuid"));
                            buryingPointVo.setEventCode("MINE_UM");
                            buryingPointVo.setTracingSequenceCode("MINE,MINE_UM");
                            BannerServer.addEvent(buryingPointVo, UserCenterFragment.this);
                            // The extras configure SelectedMvvmActivity for title choice with the
                            // given select type and flags.
                            Intent intent = new Intent(MyAppliaction.getInstance(), SelectedMvvmActivity.class);
                            intent.putExtra("zcType", 1);//职称选择
                            intent.putExtra("selectType", 3);//多选
                            intent.putExtra("isRadio", true);//人员权限不同
                            intent.putExtra("IS_POST_NAME", true);
                            startActivity(intent);

                        }
                        break;
                }
                break;

            // Positions depend on whether the customer-service row exists, so each branch below
            // uses its own position map.
            case R.id.lv_about_item:

                // Six-row map: 0 share, 1 about, 2 mall, 3 agreement, 4 privacy, 5 clear cache.
                if (AbStrUtil.isHuawei(tools.getValue("mobile"), AbStrUtil.getNotNullInt(tools.getValue("hospital")), tools.getValue("token"))) {//华为账号没有客服项

                    // Logs IC_SHARE, opens the share screen, and also sends Um_Event_MeShare
                    // through MobclickAgent.
                    if (position == 0) {

                        //事件追踪
                        BuryingPointVo vo = new BuryingPointVo(tools.getValue("user_id"),
                                tools.getValue("username"),
                                AbStrUtil.getNotNullInt(tools.getValue("postid")),
                                tools.getValue("hospital"),
                                1,
                                tools.getValue("uuid"));
                        vo.setEventCode("IC_SHARE");
                        vo.setTracingSequenceCode("MINE,IC_SHARE");
                        BannerServer.addEvent(vo, UserCenterFragment.this);

                        StartActivity(ShareActivity.class);

                        Map map = AbViewUtil.getMapSign();
                        MobclickAgent.onEvent(getActivity(), "Um_Event_MeShare", map);

                    } else if (position == 1) {

                        //事件追踪
                        BuryingPointVo vo = new BuryingPointVo(tools.getValue("user_id"),
                                tools.getValue("username"),
                                AbStrUtil.getNotNullInt(tools.getValue("postid")),
                                tools.getValue("hospital"),
                                1,
                                tools.getValue("uuid"));
                        vo.setEventCode("ABOUT_WORK");
                        vo.setTracingSequenceCode("MINE,ABOUT_WORK");
                        BannerServer.addEvent(vo, UserCenterFragment.this);
                        StartActivity(VipTipsActivity.class);
                    } else if (position == 2) {

                        //积分兑换h5
                        showprocessdialog();
                        // Asks for the mall login URL. The reply opens it through command 272 in
                        // onRequestSucesss.
                        HospitalServer.getDuiBaLoginUrl(UserCenterFragment.this, tools.getValue("user_id"), "");
                        Map map = AbViewUtil.getMapSign();
                        MobclickAgent.onEvent(getActivity(), "Um_Event_IntegralMall", map);


                    } else {
                        // Here position 3, the service agreement, falls to the final else.
                        if (position == 4) {//隐私管理
                            StartActivity(PrivacyManagementActivity.class);
                        } else if (position == 5) {//清除缓存
                            showClearCacheDialog();
                        } else {
                            //服务协议
                            Intent i = new Intent(getActivity(), WebMainActivity.class);
                            i.putExtra("fromReport", true);
                            i.putExtra("title", "用户服务协议");
                            i.putExtra("url", "https://studio.agreement.example/download/serveAgreement.html");
                            startActivity(i);
                        }
                    }

                } else {
                    // Seven-row map: 0 share, 1 customer service, 2 about, 3 mall, 4 agreement, 5
                    // privacy, 6 clear cache.
                    if (position == 0) {

                        //事件追踪
                        BuryingPointVo vo = new BuryingPointVo(tools.getValue("user_id"),
                                tools.getValue("username"),
                                AbStrUtil.getNotNullInt(tools.getValue("postid")),
                                tools.getValue("hospital"),
                                1,
                                tools.getValue("uuid"));
                        vo.setEventCode("IC_SHARE");
                        vo.setTracingSequenceCode("MINE,IC_SHARE");
                        BannerServer.addEvent(vo, UserCenterFragment.this);
                        StartActivity(ShareActivity.class);

                        Map map = AbViewUtil.getMapSign();
                        MobclickAgent.onEvent(getActivity(), "Um_Event_MeShare", map);
                    } else if (position == 1) {
                        //事件追踪
                        BuryingPointVo vo = new BuryingPointVo(tools.getValue("user_id"),
                                tools.getValue("username"),
                                AbStrUtil.getNotNullInt(tools.getValue("postid")),
                                tools.getValue("hospital"),
                                1,
                                tools.getValue("uuid"));
                        vo.setEventCode("CUSTOMER_SERVICE");
                        vo.setTracingSequenceCode("MINE,CUSTOMER_SERVICE");
                        BannerServer.addEvent(vo, UserCenterFragment.this);

                        Map map = AbViewUtil.getMapSign();
                        map.put("Um_Key_SourcePage", "我的客服");
                        MobclickAgent.onEvent(getActivity(), "Um_Event_CustService", map);

                        // The customer-service page opens without the fromReport and title extras
                        // that the agreement page sets.
                        Intent i = new Intent(getActivity(), WebMainActivity.class);
                        i.putExtra("url", WebUrl.MY_CUSTOMER_URL);
                        startActivity(i);
                    } else if (position == 2) {

                        //事件追踪
                        BuryingPointVo vo = new BuryingPointVo(tools.getValue("user_id"),
                                tools.getValue("username"),
                                AbStrUtil.getNotNullInt(tools.getValue("postid")),
                                tools.getValue("hospital"),
                                1,
                                tools.getValue("uuid"));
                        vo.setEventCode("ABOUT_WORK");
                        vo.setTracingSequenceCode("MINE,ABOUT_WORK");
                        BannerServer.addEvent(vo, UserCenterFragment.this);
                        StartActivity(VipTipsActivity.class);
                    } else if (position == 3) {//积分兑换h5
                        showprocessdialog();
                        HospitalServer.getDuiBaLoginUrl(UserCenterFragment.this, tools.getValue("user_id"), "");

                        //事件追踪
                        Map map = AbViewUtil.getMapSign();
                        MobclickAgent.onEvent(getActivity(), "Um_Event_IntegralMall", map);
                    } else {
                        // Here position 4, the service agreement, falls to the final else.
                        if (position == 5) {//隐私管理
                            StartActivity(PrivacyManagementActivity.class);
                        } else if (position == 6) {//清除缓存
                            showClearCacheDialog();
                        } else {
                            //服务协议
                            Intent i = new Intent(getActivity(), WebMainActivity.class);
                            i.putExtra("fromReport", true);
                            i.putExtra("title", "用户服务协议");
                            i.putExtra("url", "https://studio.agreement.example/download/serveAgreement.html");
                            startActivity(i);
                        }
                    }
                }
                break;

            case R.id.lv_security_item:
                // Switching on row text rather than position means a row matches its case only
                // when its string resource has exactly that text.
                String str = lvList.get(position);
                switch (str) {
                    case "账户与安全":
                        if (ClickUtils.isFastClick(500)) {
                            //事件追踪
                            BuryingPointVo vo = new BuryingPointVo(tools.getValue("user_id"),
                                    tools.getValue("username"),
                                    AbStrUtil.getNotNullInt(tools.getValue("postid")),
                                    tools.getValue("hospital"),
                                    1,
                                    tools.getValue("uuid"));
                            vo.setEventCode("ACCOUNT_SECURITY");
                            vo.setTracingSequenceCode("MINE,ACCOUNT_SECURITY");
                            BannerServer.addEvent(vo, UserCenterFragment.this);


                            StartActivity(BindListActivity.class);
                        }
                        break;

                    case "服务单元":
                        if (ClickUtils.isFastClick(500)) {

                            //事件追踪
                            BuryingPointVo vo = new BuryingPointVo(tools.getValue("user_id"),
                                    tools.getValue("username"),
                                    AbStrUtil.getNotNullInt(tools.getValue("postid")),
                                    tools.getValue("hospital"),
                                    1,
                                    tools.getValue("uuid"));
                            vo.setEventCode("SERVICE_UNIT");
                            vo.setTracingSequenceCode("MINE,SERVICE_UNIT");
                            BannerServer.addEvent(vo, UserCenterFragment.this);
                            StartActivity(SystemModuleActivity.class);
                        }
                        break;
                    case "清除缓存":
                        if (ClickUtils.isFastClick(500)) {
                            showClearCacheDialog();
                        }
                        break;
                    // Any row that matches no label, including the version row, opens the
                    // update-records screen.
                    default:
                        if (ClickUtils.isFastClick(500)) {
                            //事件追踪
                            BuryingPointVo vo = new BuryingPointVo(tools.getValue("user_id"),
                                    tools.getValue("username"),
                                    AbStrUtil.getNotNullInt(tools.getValue("postid")),
                                    tools.getValue("hospital"),
                                    1,
                                    tools.getValue("uuid"));
                            vo.setEventCode("UPDATED_RECORDS");
                            vo.setTracingSequenceCode("MINE,UPDATED_RECORDS");
                            BannerServer.addEvent(vo, UserCenterFragment.this);
                            StartActivity(ColophonActivity.class);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * 清除缓存 dialog
     */
    private void showClearCacheDialog() {
        // The right button clears the caches and then closes the dialog. The left button only
        // closes it.
        showFirstDialog("确认清除后，将删除本地图片缓存与网页数据？", "取消", "确定", new FristDialog.ButtomClick() {
            @Override
            public void onLeftLienster() {
                fristDialog.dismiss();
            }

            @Override
            public void onRightLienster() {
                clearAppCache();
                fristDialog.dismiss();
            }
        });
    }

    /**
     * 清除缓存
     */
    private void clearAppCache() {
        // A success toast is shown only if DataCleanManager.clearAllCache returns without
        // throwing. Any exception shows the failure toast instead.
        try {
            DataCleanManager.clearAllCache(getActivity());
            ToastUtils.showToast(getActivity(), "缓存清除成功");
            if (securityItemAdapter != null) {
                // Writes "清除缓存" into the last about row and redraws the list.
                aList.set(aList.size() - 1, "清除缓存");
                securityItemAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(getActivity(), "缓存清除失败");
        }
    }


    /**
     * 弹框状态
     *
     * @param context
     * @param toView
     */
    protected void showBubblesDialog(Context context, View toView) {
        // The popup is built once and reused. A new content view is inflated for every show.
        if (popupWindow == null) {
            popupWindow = new BubbleUserPopupWindow(context);
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.bubbles_user_dialog, null);
        TextView content = (TextView) contentView.findViewById(R.id.tv_content);
        // An empty status text gives just "休假" with no times. Otherwise the text is
        // "name：start~end" from the stored work-state times.
        content.setText(AbStrUtil.isEmpty(tvNewState.getText().toString()) ? "休假" : (tvNewState.getText().toString()) + "：" + tools.getValue("workStatestartTime") + "~" + tools.getValue("workStateEndTime"));
        popupWindow.setBubbleView(contentView);

        // Horizontal offset is a third of the popup's measured width plus 50, e.g. a width of 300
        // gives 150.
        int offsetX = popupWindow.getMeasuredWidth() / 3 + 50;
        popupWindow.show(toView, Gravity.BOTTOM, offsetX);


    }

    /**
     * Layout inflated for this fragment. Every findView id used in initView and initdata must
     * exist in it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragenmt_user_center_new;
    }

}
