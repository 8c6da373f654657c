/*
 * Home-page fragment that shows the user's hospital or trial status and swaps in one of two child
 * home fragments. State is held in key-value preferences through tools, such as token, hospital,
 * hospital_name, isTast and saleGoodIds. onResume does nothing without a token. Otherwise it
 * reloads the hospital id and name, sends the area and department requests, records a WORKSHOP
 * event, refreshes the header if needed and replaces the child fragment. Request results come back
 * through the RequestInterface callbacks, which store data in SharedPreferences. A CountDownTimer
 * drives the trial countdown text, and an EventManager listener refreshes the header when user
 * info is reloaded.
 */
package com.zenbevia.acaide.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.HospitalQuiryActivity;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.base.BaseFragment;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.utils.TimeUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.DragFloatActionButton;
import com.zenbevia.vo.BuryingPointVo;
import com.zenbevia.vo.TaskTypePopVo;
import com.zenbevia.work.comon.BannerServer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customized Homepage
 */
public class CustomisedMainFragment extends BaseFragment implements
        View.OnClickListener, RequestInterface, AdapterView.OnItemClickListener {
    Context mcontext;
    TextView tvDate;
    ImageView tvJoinAdd;//Add button

    TextView tvExperienceCountdown;//Experience countdown
    ImageButton ibtAddHospital;//Add Hospital Button
    LinearLayout llHospitalEd;//Layout shown when a hospital is selected
    DragFloatActionButton fabCustomHome;
    LinearLayout llHospitalNo;
    List<TaskTypePopVo> toolList;
    CountDownTimer countDownTimer;
    /**
     * Request code for the area lookup sent by getHotAreData; the department list uses 28711 and
     * the area switch uses 28720.
     */
    private static final int GETHOSAREA = 0X183;
    String hospitalId, hospitalName;
    FristDialog fristDialog;


    EventManager.OnNotifyListener notifyLis;
    /**
     * When true, onResume skips replacing the child fragment and the branch check.
     */
    private boolean isBanner = false;//Whether the page was entered from an event banner

    /**
     * The argument bundle is empty; nothing is read back from it in this class.
     */
    public static CustomisedMainFragment newInstance() {
        CustomisedMainFragment fragment = new CustomisedMainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    // -------------------------lifecycle---------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and bound only once; later calls reuse rootView, so views and
        // listeners are not set up again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.customisedmain_fragment, container, false);
            toolList = new ArrayList<>();
            mcontext = getActivity();
            initView();
        } else {
            // A reused view can still be attached to the previous container, and adding it again
            // would fail, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    void initReciever() {
        // Only the user-info-reloaded tag is handled; other tags are ignored.
        notifyLis = (data, tag) -> {
            switch (tag) {
                case "get_user_info_sc_work"://User info reloaded
                    refreshBranch();
                    break;
            }
        };
        EventManager.getInstance().registerListener(notifyLis);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Guarded so that recreating the view does not register a second listener; onDestroy
        // removes the one registered here.
        if (notifyLis == null) initReciever();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a login token, none of the hospital data or requests below apply; initView has
        // already shown the default home fragment for this case.
        if (AbStrUtil.isEmpty(tools.getValue("token"))) return;
        hospitalId = AbStrUtil.getNotNullStr(tools.getValue("hospital"));
        hospitalName = AbStrUtil.getNotNullStr(tools.getValue("hospital_name"));
        getHotAreData();
        getNewDepartMentList();
        addEvent();
        // tvDate holds the hospital name shown at the last refresh, so a mismatch means the user
        // switched hospital; an empty countdown text means refreshBranch has not run yet.
        if (AbStrUtil.isEmpty(tvExperienceCountdown.getText().toString()) || !hospitalName.equals(tvDate.getText().toString())) {//如果没有数据加载一次
            refreshBranch();
        }
        if (!isBanner) {//If not entered from an event banner, refresh the page
            replaceFragment();
            checkIsMyBranch();
        }

    }

    /**
     * Add events
     */
    private void addEvent() {
        // Event record built from the stored user fields; the 1 is passed as a fixed argument.
        BuryingPointVo vo = new BuryingPointVo(tools.getValue("user_id"),
                tools.getValue("username"),
                AbStrUtil.getNotNullInt(tools.getValue("postid")),
                tools.getValue("hospital"),
                1,
                tools.getValue("uuid")
        );
        vo.setEventCode("WORKSHOP");
        vo.setTracingSequenceCode("WORKSHOP");
        // The sequence code is stored under "event" before sending, so other screens can read
        // which event was recorded last.
        tools.putValue("event", vo.getTracingSequenceCode());
        BannerServer.addEvent(vo, this);
    }


    /**
     * Chooses the header layout from the trial flag and hospital id, updates the countdown, and
     * sets the hospital name and floating-button visibility.
     */
    private void refreshBranch() {
        String isTast = tools.getValue("isTast");//Whether the experience product is set
        String tastExpTime = tools.getValue("tastExpTime");//Experience expiry time
        // A trial user sees the no-hospital layout and a countdown, even when a hospital id is
        // stored.
        if (isTast.equals("1")) {//1 means Yes
            llHospitalEd.setVisibility(View.GONE);
            llHospitalNo.setVisibility(View.VISIBLE);
            try {
                Date currentDayStart = new Date(System.currentTimeMillis());
                // The expiry string must match "yyyy-MM-dd HH:mm"; any exception while parsing or
                // computing is treated as expired by the catch below.
                Date tasklTime = TimeUtil.getDateByFormat(tastExpTime, "yyyy-MM-dd HH:mm");
                // Example: an expiry 30 minutes away gives 1,800,000 ms, which starts a timer
                // showing 0 days, 0 hours and 30 minutes.
                long countDown = tasklTime.getTime() - currentDayStart.getTime();//Unit Millisecond
                if (countDown > 0) {
                    setCountDownTimer(countDown);
                    countDownTimer.start();
                } else {//Experience time has expired
                    tvExperienceCountdown.setText("体验时间已到期");
                    stopDownTimer();
                }
            } catch (Exception e) {
                tvExperienceCountdown.setText("体验时间已到期");
                stopDownTimer();
                e.printStackTrace();
            }
        } else if (!AbStrUtil.isEmpty(hospitalId)) {
            llHospitalEd.setVisibility(View.VISIBLE);
            llHospitalNo.setVisibility(View.GONE);
        } else {
            llHospitalEd.setVisibility(View.GONE);
            llHospitalNo.setVisibility(View.VISIBLE);
        }
        tvDate.setText(AbStrUtil.getNotNullStr(hospitalName));
        int loginState = AbStrUtil.getNotNullInt(tools.getValue("state"));

        //Show the tips button for hospital 999 or login state 1 or 6
        if (fabCustomHome != null && (hospitalId.equals("999") || loginState == 1 || loginState == 6)) {
            fabCustomHome.setVisibility(View.VISIBLE);
        } else {
            fabCustomHome.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels and clears the timer so a later setCountDownTimer or refresh starts from a clean
     * state.
     */
    private void stopDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Binds views
     */
    private void initView() {
        // toolList is created again here after onCreateView has already created it.
        toolList = new ArrayList<>();
        tvDate = (TextView) rootView.findViewById(R.id.tv_date);
        tvJoinAdd = (ImageView) findView(R.id.tv_join_add);
        tvExperienceCountdown = (TextView) findView(R.id.tv_experience_countdown);
        ibtAddHospital = (ImageButton) findView(R.id.ibt_add_hospital);
        llHospitalEd = (LinearLayout) findView(R.id.ll_hospital_ed);
        fabCustomHome = (DragFloatActionButton) findView(R.id.fab_custom_home);
        llHospitalNo = (LinearLayout) findView(R.id.ll_hospital_no);
        fristDialog = new FristDialog(mcontext);

        tvJoinAdd.setOnClickListener(this);
        fabCustomHome.setOnClickListener(this);
        ibtAddHospital.setOnClickListener(this);

        // The floating button is animated through the drawable frames listed in the home_fab
        // array; the animation listener callbacks do nothing.
        int[] drawableIds = AbStrUtil.getRes(getActivity(), R.array.home_fab);
        FrameAnimation animation = new FrameAnimation(fabCustomHome, drawableIds, 500, true);
        animation.setAnimationListener(new FrameAnimation.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {

            }

            @Override
            public void onAnimationRepeat() {

            }
        });
        //If you are currently not logged in, open the default home page
        if (AbStrUtil.isEmpty(tools.getValue("token"))) {
            // commitAllowingStateLoss lets the replacement go through even if the fragment state
            // was already saved.
            getChildFragmentManager().beginTransaction().replace(R.id.fl_content, new CustomisedHomeFragment()).commitAllowingStateLoss();
        }
    }

    //Shows the home content matching the purchased goods
    private void replaceFragment() {
        // A non-empty saleGoodIds list selects the purchased-goods home (CustomisedWhohhFragment);
        // an empty list selects the default home.
        if (GsonUtils.getList(tools.getValue("saleGoodIds"), Integer.class).size() > 0) {
            getChildFragmentManager().beginTransaction().replace(R.id.fl_content, new CustomisedWhohhFragment()).commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.fl_content, new CustomisedHomeFragment()).commitAllowingStateLoss();
        }
    }

    private void checkIsMyBranch() {
        String locationBranchName = AbStrUtil.getNotNullStr(tools.getValue("locationBranchName"));//Branch name
        String currentBranchName = AbStrUtil.getNotNullStr(tools.getValue("currentBranchName"));//Current branch name

        // Writes empty defaults for the location or current branch name and id keys when the read
        // value is null.
        if (locationBranchName == null) {
            tools.putValue("locationBranchName", "");
            tools.putValue("locationBranchId", "");
            return;
        }
        if (currentBranchName == null) {
            tools.putValue("currentBranchName", "");
            tools.putValue("currentBrachId", "");
            return;
        }

    }

    /**
     * GET region Information
     */
    private void getHotAreData() {
        JSONObject obj = new JSONObject();
        try {
            // Returns before sending when no hospital is selected, so the request never carries an
            // empty comId.
            if (AbStrUtil.isEmpty(hospitalId)) return;
            obj.put("comId", hospitalId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this, GETHOSAREA, obj, "dept/getAreaHospitalByParam");
    }

    /**
     * The hospital's unit tree, as SelectedCellActivity requests it; the unit pickers read it from
     * SP "new_depart_data".
     */
    private void getNewDepartMentList() {
        if (AbStrUtil.isEmpty(hospitalId)) return;
        JSONObject obj = new JSONObject();
        try {
            obj.put("comId", hospitalId);
            // secondNodeID is the stored current branch id, so the tree is scoped to the selected
            // branch.
            obj.put("secondNodeID", tools.getValue("currentBrachId"));
            obj.put("userStatisticsByType", 1);
            obj.put("showBrancArea", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response is stored under "new_depart_data" by onRequestSucesss for request code
        // 28711.
        MainBizImpl.getInstance().onComomReq(this, 28711, obj, "dept/getDeptList");
    }

    // ---------------------------------life-----------------------------

    @Override
    public void onDestroy() {
        // Wrapped so that a failure while dismissing the dialog or unregistering the listener
        // still lets super.onDestroy run.
        try {
            if (fristDialog != null) fristDialog.dismiss();
            EventManager.getInstance().unRegisterListener(notifyLis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    void switchArea() {
        // The guard reads the stored hospital, while the request body uses the hospitalId field
        // loaded in onResume.
        if (AbStrUtil.isEmpty(tools.getValue("hospital"))) return;
        showUncacleBleProcessdialog();
        JSONObject obj = new JSONObject();
        try {
            obj.put("comId", hospitalId);
            obj.put("secondNodeID", tools.getValue("currentBrachId"));
            // Shows a dialog the user cannot cancel until a callback dismisses it; the 28720
            // response is cached by saveAreaChache.
            MainBizImpl.getInstance().onComomReq(this,
                    28720, obj,
                    "dept/queryInpationAreaInfoByParam");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveAreaChache(JSONObject data) {
        SharedPreferencesUtil.saveString(mcontext, "area_chache", data.toString());
    }

    /**
     * Interface return processing
     */
    @Override
    public void onRequestSucesss(int requestCode, JSONObject data) {
        // Each request result dismisses the progress dialog, then successful results are stored by
        // request code; other codes only dismiss.
        dismissdialog(tvDate);
        switch (requestCode) {
            case 28720:
                saveAreaChache(data);
                break;
            case 28711:
                SharedPreferencesUtil.saveString(mcontext, "new_depart_data", data.toString());
                break;

        }
        dismissdialog();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestErro(String erro, int requestCode) {
        dismissdialog(tvDate);
        // The error text from the request layer is shown to the user as it is.
        ToastUtils.showToast(getActivity(), erro);
    }

    @Override
    public void onRequestFail(int requestCode) {
        dismissdialog(tvDate);
    }

    public void setCountDownTimer(long countDown) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Ticks every second for the remaining trial time; any earlier timer is cancelled first so
        // only one updates the text.
        this.countDownTimer = new CountDownTimer(countDown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Skips updates once the fragment is detached or its activity is finishing.
                if (getActivity() == null || getActivity().isFinishing()) return;
                // Example: 90,061,000 ms left gives day 1, hour 1 (3,661,000 ms left over) and
                // minute 1; seconds are dropped from the text.
                long day = millisUntilFinished / (1000 * 24 * 60 * 60);
                long hour = (millisUntilFinished - day * (1000 * 24 * 60 * 60))
                        / (1000 * 60 * 60);
                long minute = (millisUntilFinished - day * (1000 * 24 * 60 * 60)
                        - hour * (1000 * 60 * 60)) / (1000 * 60);
                tvExperienceCountdown.setText("体验倒计时：" + day + "天" + hour + "时" + minute + "分");
            }

            @Override
            public void onFinish() {
                tvExperienceCountdown.setText("体验时间已到期");
                stopDownTimer();
            }
        };
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_join_add:
                // Without a token the user is sent to log in again, without a hospital to hospital
                // selection, and otherwise the invite bubble opens.
                if (AbStrUtil.isEmpty(tools.getValue("token"))) {
                    ((MainActivity) getActivity()).relogin(getActivity(), false);
                } else if (AbStrUtil.isEmpty(tools.getValue("hospital"))) {//No hospital selected
                    StartActivity(HospitalQuiryActivity.class);//Open the hospital selection interface
                } else {
                    showBubblesDialog(getActivity(), tvJoinAdd, "工作间首页邀请");
                }
                break;
            case R.id.fab_custom_home:
                // The tip list depends on login state: state 1 gets one message, and any other
                // state gets the registration hint and the current role name.
                int loginState = AbStrUtil.getNotNullInt(tools.getValue("state"));
                List<String> stringList = new ArrayList<>();
                if (loginState == 1) {
                    stringList.add("修改角色、所在单元等信息");
                } else {
                    stringList.add("前往注册中心认证获得更多体验");
                    stringList.add("您当前角色为" + AbStrUtil.getNotNullStr(tools.getValue("postName")));
                }
                stringList.add("邀请同事一起体验");
                // The online-assistant entry is added only when AbStrUtil.isHuawei returns false
                // for the stored mobile, hospital and token.
                if (!AbStrUtil.isHuawei(tools.getValue("mobile"),
                        AbStrUtil.getNotNullInt(tools.getValue("hospital")),
                        tools.getValue("token"))) {
                    stringList.add("您的在线助手");
                }
                stringList.add("新手快速入门，分角色操作教程");
                // The list always contains the invite-colleagues entry and ends with the tutorial
                // entry.
                showBulrDialog(getActivity(), stringList);
                break;

            case R.id.ibt_add_hospital:
                if (AbStrUtil.isEmpty(tools.getValue("token"))) {
                    ((MainActivity) getActivity()).relogin(getActivity(), false);
                } else {
                    StartActivity(HospitalQuiryActivity.class);//Open the hospital selection interface
                }
                break;

            // These ids belong to the push-settings and welcome dialogs; btn_open opens the
            // settings screen through AbStrUtil.goToSet.
            case R.id.iv_close:
                openPushDialog.dismiss();
                break;

            case R.id.btn_canel:
                welcomeInDialog.dismiss();
                break;
            case R.id.btn_open:
                AbStrUtil.goToSet(getActivity());
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }


}
