/*
 * Drives a form for requesting, withdrawing, approving or rejecting a user's on-duty status
 * change. onCreate reads the intent extras and, when an existing record is addressed, fetches its
 * detail. setData then fills the form and chooses which buttons appear. Every server call goes
 * through MainBizImpl.onComomReq with this activity as the RequestInterface, so replies come back
 * by request code to onRequestSucesss, onRequestErro or onRequestFail. The state options are
 * loaded on the first picker tap and flattened into parallel label lists for the picker. Finished
 * operations hand the server's DutyHistroyVo back to the caller under "data".
 */
package com.zenbevia.acaide.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenbevia.acaide.R;
import com.zenbevia.base.BaseActivity;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.DateUtil;
import com.zenbevia.utils.DyUtils;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.TimeUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.CanBean;
import com.zenbevia.vo.DutyHistroyVo;
import com.zenbevia.vo.DutyVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在岗状态申请
 */
public class DutyActivity extends BaseActivity implements View.OnClickListener, RequestInterface {
    private CommonTopView topView;
    EditText etDutyReason, et_reject_reason;
    TextView tvJsTime, tvKsTime, tvDuty, reason_tv, tv, tv_reject_reason_name;
    TextView tips;
    Button passBtn, rejectBtn, acceptBtn;
    private CanBean canBean;
    private LinearLayout ll_js_time, ll_reject, ll_reject_reason;
    /**
     * workState holds the chosen state's dictValue, from the picker or a loaded record, and is
     * sent as "workState"; it stays 0 until one of those sets it, which checkInfo rejects.
     * workStateId names an existing record; it is sent as "id" for the detail query and for every
     * operation except a new submission.
     */
    private int workState, workStateId, canAuthWorkState;
    private int workStateAuthStatus;//审核状态，1：已通过，2：审核中，3：已驳回，5：已通过-待生效
    // options1 一级选项的选中位置
    int options1;
    //option2 二级选项的选中位置
    int options2;
    /**
     * Request codes that route replies in onRequestSucesss: STATE_SUCESS marks the options query,
     * and MOD_SUCESS marks every modify or audit call whatever its operType.
     */
    private final int STATE_SUCESS = 16, MOD_SUCESS = 288;//修改在岗状态成功
    private long userId;
    /**
     * Request code for the detail query, also checked in onRequestErro to lock the form when that
     * query fails.
     */
    public final static int GET_AUTHOR_INFO = 20481;
    private OptionsPickerView mHobbyPickerView;
    /**
     * Parsed options tree; it is null until the first options reply, which is why the duty tap
     * checks ListUtils.isEmpty before opening the picker.
     */
    private List<DutyVo> dutyList;
    /**
     * optionsItems[i] is the label of dutyList[i], and optionsChindItems[i][j] is the label of its
     * child j, so picker indices map straight back into dutyList.
     */
    private List<String> optionsItems = new ArrayList();
    private List<List<String>> optionsChindItems = new ArrayList();
    /**
     * Set once the history screen returns RESULT_OK; from then on, leaving this screen reports
     * dutyHistroyVo to the caller.
     */
    boolean isBack;
    /**
     * Last record loaded from the server or the history screen; while it is set and not auditable,
     * the state and time fields ignore taps.
     */
    DutyHistroyVo dutyHistroyVo;

    /**
     * Grants the history button when the viewed userId equals the stored user_id, when is_admin is
     * positive, or when AbStrUtil.isPostIdzr accepts the stored postid.
     */
    private boolean hasHistoryPermission() {
        int is_admin = AbStrUtil.getNotNullInt(tools.getValue("is_admin"));
        int postId = AbStrUtil.getNotNullInt(tools.getValue("postid"));
        int id = AbStrUtil.getNotNullInt(tools.getValue("user_id"));
        return userId == id || is_admin > 0 || AbStrUtil.isPostIdzr(postId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duty_activity);

        etDutyReason = findView(R.id.et_duty_reason);
        tvJsTime = findView(R.id.tv_js_time);
        tvKsTime = findView(R.id.tv_ks_time);
        tvDuty = findView(R.id.tv_duty);
        tips = findView(R.id.tips);
        ll_reject = findView(R.id.ll_reject);
        ll_reject_reason = findView(R.id.ll_reject_reason);
        reason_tv = findView(R.id.reason_tv);
        tv_reject_reason_name = findView(R.id.tv_reject_reason_name);
        ll_js_time = findView(R.id.ll_js_time);
        passBtn = findView(R.id.pass_btn);
        rejectBtn = findView(R.id.reject_btn);
        tv = findView(R.id.tv);
        et_reject_reason = findView(R.id.et_reject_reason);
        acceptBtn = findView(R.id.accept_btn);

        topView = (CommonTopView) findView(R.id.topView);
        topView.setLeftClick(this);

        tvJsTime.setOnClickListener(this);
        tvKsTime.setOnClickListener(this);
        tvDuty.setOnClickListener(this);
        passBtn.setOnClickListener(this);
        rejectBtn.setOnClickListener(this);
        acceptBtn.setOnClickListener(this);

        // Defaults to 0 when absent; every request then falls back to the stored user_id, because
        // the body checks userId > 0.
        userId = getIntent().getLongExtra("userId", 0);
        canBean = (CanBean) getIntent().getExtras().getSerializable("canBean");
        // The history button is offered only when no canBean was passed and hasHistoryPermission
        // allows it.
        if (canBean == null) {
            //权限
            if (hasHistoryPermission()) {
                topView.setRightButtonImageClick(R.drawable.image_histroy, this);
            }
        }

        // Kept at 0 when absent; getUserWorkStateDetail forwards it only when positive.
        if (getIntent().hasExtra("workStateAuthStatus")) {
            workStateAuthStatus = getIntent().getIntExtra("workStateAuthStatus", 0);
        }

        // The record detail is loaded when either canAuthWorkState or canBean was supplied, using
        // workStateId (0 if that extra is missing); otherwise the form starts empty for a new
        // submission.
        if (getIntent().hasExtra("canAuthWorkState")) {
            canAuthWorkState = getIntent().getIntExtra("canAuthWorkState", 0);
            workStateId = getIntent().getIntExtra("workStateId", 0);
            getUserWorkStateDetail(GET_AUTHOR_INFO);
        } else {
            if (canBean != null) {
                workStateId = getIntent().getIntExtra("workStateId", 0);
                getUserWorkStateDetail(GET_AUTHOR_INFO);
            }
        }

        int id = AbStrUtil.getNotNullInt(tools.getValue("is_admin"));
        String postId = tools.getValue("postid");
        int state = AbStrUtil.getNotNullInt(tools.getValue("state"));
        // Hiding the change-reason row for these users also makes the reason optional, since
        // checkInfo requires it only while the row is visible; setData can show the row again
        // later.
        if (state == 1 && (id > 0 || AbStrUtil.isPostIdzr(AbStrUtil.getNotNullInt(postId)))) {
            ll_reject_reason.setVisibility(View.GONE);
        }

        // Counter refreshes after every edit, for example 12 characters shows "12/500"; the count
        // is the String length, so it counts UTF-16 units.
        et_reject_reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int number = et_reject_reason.getText().toString().length();
                tv.setText(number + "/500");
            }
        });
        // Same counter scheme for the change-reason field, written to reason_tv.
        etDutyReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int number = etDutyReason.getText().toString().length();
                reason_tv.setText(number + "/500");
            }
        });
    }


    @Override
    public void onBackPressed() {
        // onBack() sets the result before finishing the activity
        onBack();
    }

    /**
     * Without an OK from the history screen, the activity finishes without calling setResult, so
     * the caller sees the default cancelled result.
     */
    private void onBack() {
        if (isBack) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", dutyHistroyVo);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // img_back and rl_back come from the top bar's left click and share the system back path.
        switch (v.getId()) {
            case R.id.img_back:
            case R.id.rl_back:
                onBack();
                break;
            case R.id.reject_btn:
                // Rejection needs a non-empty audit opinion; only then is operType 3 sent, with
                // the text as rejectReason.
                showEditorDialog(this, false, "确认驳回申请?", "请输入审核意见,必填，100字以内", 50, (id, content) -> {
                    if (AbStrUtil.isEmpty(content)) {
                        ToastUtils.showToast(DutyActivity.this, "请输入审核意见!");
                    } else {
                        modifyOrAuthUserWorkStatus(MOD_SUCESS, 3, content);
                    }
                });
                break;
            case R.id.accept_btn:
                // accept_btn serves as both submit and withdraw, and checkInfo runs first in both
                // cases. When canBean allows withdrawal, a confirmed dialog sends operType 4 for
                // the existing id; otherwise operType 1 submits a new request with no id.
                if (checkInfo()) {
                    if (canBean != null && canBean.getCanBeWithdrawed() == 1) {// 是否可以撤回  1：可以撤回
                        DyUtils.showFirstDialog(this, "确认撤回此申请？", "取消", "确认", new FristDialog.ButtomClick() {
                            @Override
                            public void onLeftLienster() {
                                DyUtils.dismissDialog();
                            }

                            @Override
                            public void onRightLienster() {
                                modifyOrAuthUserWorkStatus(MOD_SUCESS, 4, null);
                                DyUtils.dismissDialog();
                            }
                        });
                    } else {
                        modifyOrAuthUserWorkStatus(MOD_SUCESS, 1, null);
                    }
                }
                break;
            // Approval sends operType 2 only after the dialog's right button confirms it; the left
            // button just closes the dialog.
            case R.id.pass_btn:
                DyUtils.showFirstDialog(this, "确认通过申请", "取消", "确认", new FristDialog.ButtomClick() {
                    @Override
                    public void onLeftLienster() {
                        DyUtils.dismissDialog();
                    }

                    @Override
                    public void onRightLienster() {
                        modifyOrAuthUserWorkStatus(MOD_SUCESS, 2, null);
                        DyUtils.dismissDialog();
                    }
                });
                break;
            case R.id.rightButton://历史记录
                // Request code 110 is the one onActivityResult matches. userId and the current
                // record are passed only when a target userId was supplied.
                Intent intent = new Intent(this, DutyHistroyActivity.class);
                if (userId > 0) {
                    intent.putExtra("userId", userId);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("dutyHistroyVo", dutyHistroyVo);
                    intent.putExtras(bundle);
                }
                startActivityForResult(intent, 110);
                break;
            case R.id.tv_duty://在岗状态
                // With no loaded record, as in a new submission, the field stays editable; a
                // loaded record unlocks it only when getCanBeAuthed() is 1. The two time fields
                // below use the same guard.
                if (dutyHistroyVo != null && dutyHistroyVo.getCanBeAuthed() != 1) {
                    return;
                }
                // Options are fetched once; the progress dialog opened here is closed by whichever
                // request callback fires, and the success path then opens the picker itself.
                if (ListUtils.isEmpty(dutyList)) {
                    showprocessdialog();
                    queryUserWorkStateOptions(STATE_SUCESS);
                } else {
                    ShowPickerView();
                }
                break;
            case R.id.tv_js_time://结束时间
                if (dutyHistroyVo != null && dutyHistroyVo.getCanBeAuthed() != 1) {
                    return;
                }
                DyUtils.showDatePicDialog(this, date -> {
                    // A picked end time whose comparison with the start is zero or negative is
                    // refused with a toast, so the end must come strictly after the start; no
                    // check runs while the start is empty.
                    if (!AbStrUtil.isEmpty(tvKsTime.getText().toString()) && TimeUtil.compare_date(date, tvKsTime.getText().toString(), "yyyy-MM-dd HH:mm") <= 0) {
                        ToastUtils.showToast(this, "结束时间不能小于开始时间");
                        return;
                    }
                    tvJsTime.setText(date);
                }, true);
                break;
            case R.id.tv_ks_time://开始时间
                if (dutyHistroyVo != null && dutyHistroyVo.getCanBeAuthed() != 1) {
                    return;
                }
                DyUtils.showDatePicDialog(this, date -> {
                    // A start is refused only when it compares greater than the current end, so a
                    // start equal to the end passes this check; no check runs while the end is
                    // empty.
                    if (!AbStrUtil.isEmpty(tvJsTime.getText().toString()) && TimeUtil.compare_date(date, tvJsTime.getText().toString(), "yyyy-MM-dd HH:mm") > 0) {
                        ToastUtils.showToast(this, "开始时间不能大于结束时间");
                        return;
                    }
                    tvKsTime.setText(date);
                }, true);
                break;
            default:
                break;
        }
    }

    /**
     * 检查信息
     */
    private boolean checkInfo() {
        // Rules are checked in order and only the first failure is shown. End time and reason are
        // required only while their rows are visible; an empty msg means the form passes.
        String msg = "";
        if (workState <= 0) {
            msg = "请选择在岗状态！";
        } else if (AbStrUtil.isEmpty(tvKsTime.getText().toString())) {
            msg = "请选择开始时间！";
        } else if (ll_js_time.getVisibility() == View.VISIBLE && AbStrUtil.isEmpty(tvJsTime.getText().toString())) {
            msg = "请选择结束时间！";
        } else if (ll_reject_reason.getVisibility() == View.VISIBLE && AbStrUtil.isEmpty(etDutyReason.getText().toString())) {
            msg = "请输入变更原因！";
        }
        if (!AbStrUtil.isEmpty(msg)) {
            ToastUtils.showToast(this, msg);
            return false;
        }
        return true;
    }

    /**
     * 查询用户在岗状态选项
     */
    public void queryUserWorkStateOptions(int requestCOde) {
        // Only comId is sent; the reply's "data" array is parsed by initJsonData in the
        // STATE_SUCESS branch.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("comId", tools.getValue("hospital"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this, this, requestCOde, jsonObject, "user/queryUserWorkStateOptions");
    }

    /**
     * 设置/撤回/审核通过/审核驳回用户在岗状态
     */
    public void modifyOrAuthUserWorkStatus(int requestCOde, int operType, String rejectReason) {
        // Every operType sends the whole form state; from the call sites, 1 submits, 2 approves, 3
        // rejects and 4 withdraws. The progress dialog opened here is closed in the request
        // callbacks.
        showprocessdialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("comId", tools.getValue("hospital"));
            jsonObject.put("operId", tools.getValue("user_id"));
            // The value is the long userId when positive, otherwise the stored user_id value, so
            // its JSON type depends on the branch.
            jsonObject.put("userId", userId > 0 ? userId : tools.getValue("user_id"));
            jsonObject.put("workState", workState);
            jsonObject.put("reason", etDutyReason.getText().toString());
            jsonObject.put("startTime", tvKsTime.getText().toString());
            // endTime is sent only while its row is visible, which follows the selected state's
            // showEndTime flag.
            if (ll_js_time.getVisibility() == View.VISIBLE) {
                jsonObject.put("endTime", tvJsTime.getText().toString());
            }
            jsonObject.put("operType", operType);
            // For the non-reject calls rejectReason is null, and org.json's put with a null value
            // leaves the key out.
            jsonObject.put("rejectReason", rejectReason);
            // A new submission (operType 1) has no record yet, so id is sent only for operations
            // on an existing record.
            if (operType != 1) {
                jsonObject.put("id", workStateId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this, this, requestCOde, jsonObject, "user/modifyOrAuthUserWorkStatus");
    }

    /**
     * 查询用户在岗状态详情
     * comId
     * userId
     * id
     */
    public void getUserWorkStateDetail(int requestCOde) {
        // Detail lookup by workStateId, which is 0 if no id extra was given; the reply is handled
        // under GET_AUTHOR_INFO.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("comId", tools.getValue("hospital"));
            jsonObject.put("userId", userId > 0 ? userId : tools.getValue("user_id"));
            if (workStateAuthStatus > 0) {
                jsonObject.put("workStateAuthStatus", workStateAuthStatus);
            }
            jsonObject.put("id", workStateId);
            jsonObject.put("operId", tools.getValue("user_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this, this, requestCOde, jsonObject, "user/getUserWorkStateDetail");
    }

    //选项选择器
    public void ShowPickerView() {// 弹出选择器
        // The picker is rebuilt on each call and preselected with the last options1/options2, so
        // reopening it lands on the previous choice. A selection maps its indices back into
        // dutyList: the child's dictValue becomes workState, and showEndTime == 1 reveals the
        // end-time row.
        mHobbyPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1Position, int options2Position, int options3, View v) {
                //返回的分别是三个级别的选中位置
                try {
                    options1 = options1Position;
                    options2 = options2Position;
                    workState = dutyList.get(options1Position).getChildren().get(options2Position).getDictValue();
                    int showEndTime = dutyList.get(options1Position).getChildren().get(options2Position).getShowEndTime();
                    ll_js_time.setVisibility(showEndTime == 1 ? View.VISIBLE : View.GONE);
                    tvDuty.setText(optionsChindItems.get(options1Position).get(options2Position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })
                .setDecorView((ViewGroup) findViewById(R.id.activity_rootview))
                .setCancelText("取消")//取消按钮文字
                .setTitleText("在岗状态")
                .setTitleColor(ContextCompat.getColor(this, R.color.black))
                .setCancelColor(ContextCompat.getColor(this, R.color.top_color))//取消按钮文字颜色
                .setSubmitText("确定")//确认按钮文字
                .setSubmitColor(ContextCompat.getColor(this, R.color.top_color))//确定按钮文字颜色
                .setContentTextSize(24)//滚轮文字大小
                .setTextColorCenter(ContextCompat.getColor(this, R.color.black)) //设置选中项文字颜色
                .setLineSpacingMultiplier((float) 1.8)
                .setSelectOptions(options1, options2)
                .setDividerColor(ContextCompat.getColor(this, R.color.white))
                .build();
        // Both lists come from initJsonData and must stay index-aligned with dutyList, because the
        // selection handler reads dutyList with the same positions.
        mHobbyPickerView.setPicker(optionsItems, optionsChindItems);
        mHobbyPickerView.show();
    }


    @Override
    public void onRequestSucesss(int requestCode, JSONObject result) {
        // Every reply closes the progress dialog first, including replies to calls that did not
        // open it.
        dismissdialog();
        switch (requestCode) {
            case GET_AUTHOR_INFO://查询用户在岗状态详情
                // The detail reply's "data" object becomes the current record and drives all form
                // and button state through setData.
                dutyHistroyVo = GsonUtils.JsonToObject(result.optJSONObject("data").toString(), DutyHistroyVo.class);
                setData(dutyHistroyVo);
                break;
            case STATE_SUCESS://查询用户在岗状态选项
                // After the options arrive, the picker opens right away, completing the tap that
                // started the query.
                initJsonData(result.optJSONArray("data").toString());
                ShowPickerView();
                break;
            case MOD_SUCESS://修改在岗状态成功
                // Every operation type ends the screen, returning the server's updated record
                // under "data" with RESULT_OK.
                DutyHistroyVo duty = GsonUtils.JsonToObject(result.optJSONObject("data").toString(), DutyHistroyVo.class);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", duty);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK from the history screen (code 110) counts. With a known workStateId the
        // record is reloaded from the server; otherwise the record passed back in the result is
        // kept when present.
        if (requestCode == 110 && resultCode == RESULT_OK) {
            isBack = true;
            if (workStateId > 0) {
                getUserWorkStateDetail(GET_AUTHOR_INFO);
            } else {
                if (data.getExtras().getSerializable("data") != null) {
                    dutyHistroyVo = (DutyHistroyVo) data.getExtras().getSerializable("data");
                }
            }
        }
    }

    /**
     * Fills the form from a record and locks the change-reason field. The reason row appears when
     * the record has a reason, and the reject block appears for status 3.
     */
    private void setData(DutyHistroyVo dutyHistroyVo) {
        workState = dutyHistroyVo.getWorkState();
        ll_js_time.setVisibility(dutyHistroyVo.getShowEndTime() == 1 ? View.VISIBLE : View.GONE);
        tvKsTime.setText(dutyHistroyVo.getStartTime());
        tvJsTime.setText(AbStrUtil.getNotNullStr(dutyHistroyVo.getEndTime()));
        tvDuty.setText(dutyHistroyVo.getWorkStateName());
        etDutyReason.setText(dutyHistroyVo.getReason());
        if (!AbStrUtil.isEmpty(dutyHistroyVo.getReason())){
            ll_reject_reason.setVisibility(View.VISIBLE);
        }
        etDutyReason.setEnabled(false);
        if (dutyHistroyVo.getWorkStateAuthStatus() == 3) {//已驳回
            ll_reject.setVisibility(View.VISIBLE);
            tv_reject_reason_name.setText("驳回人信息：" + AbStrUtil.getNotNullStr(dutyHistroyVo.getModUserName()));
            et_reject_reason.setText(dutyHistroyVo.getRejectReason());
            et_reject_reason.setEnabled(false);
        }
        if (dutyHistroyVo.getCanBeAuthed() == 1) {//可审核
            passBtn.setVisibility(View.VISIBLE);
            rejectBtn.setVisibility(View.VISIBLE);
            acceptBtn.setVisibility(View.GONE);
        }
        // Button choice, checked in order: auditable shows pass and reject along with the reason
        // row; withdrawable shows only accept relabelled as withdraw; both flags 0 shows a
        // read-only status label; any other flag values keep accept visible.
        if (dutyHistroyVo.getCanBeAuthed() == 1) {//可审核
            passBtn.setVisibility(View.VISIBLE);
            rejectBtn.setVisibility(View.VISIBLE);
            ll_reject_reason.setVisibility(View.VISIBLE);
            acceptBtn.setVisibility(View.GONE);
        } else if (dutyHistroyVo.getCanBeWithdrawed() == 1) {//可以撤回的
            passBtn.setVisibility(View.GONE);
            rejectBtn.setVisibility(View.GONE);
            acceptBtn.setVisibility(View.VISIBLE);
            acceptBtn.setText("撤回");
        } else if (dutyHistroyVo.getCanBeWithdrawed() == 0 && dutyHistroyVo.getCanBeAuthed() == 0) {//已通过/已驳回/撤回
            tips.setVisibility(View.VISIBLE);
            passBtn.setVisibility(View.GONE);
            rejectBtn.setVisibility(View.GONE);
            acceptBtn.setVisibility(View.GONE);

            if (dutyHistroyVo.getWorkStateAuthStatus() == 1) {//已通过
                String actualEndTime = dutyHistroyVo.getActualEndTime();
                // 实际结束时间未到（或为空）时仍在生效中
                boolean state = true;
                if (!AbStrUtil.isEmpty(actualEndTime)) {
                    // The end time is parsed with a format derived from the string itself and
                    // compared in epoch milliseconds, so the label reads in effect until that
                    // instant.
                    state = DateUtil.getStringToDate(actualEndTime, DateUtil.getFormat(actualEndTime)) > System.currentTimeMillis();
                }
                String text = state ? "已通过-生效中" : "已通过";
                tips.setText(text);
                tvpass(tips);
            } else if (dutyHistroyVo.getWorkStateAuthStatus() == 2) {//审核中
                tips.setText("审核中");
                tvpass(tips);
            } else if (dutyHistroyVo.getWorkStateAuthStatus() == 3) {
                tips.setText("已驳回");
                tvpass(tips);
            } else if (dutyHistroyVo.getWorkStateAuthStatus() == 5) {
                tips.setText("已通过-待生效");
                tvpass(tips);
            } else {
                tips.setText("已撤回");
                tvpass(tips);
            }
        } else {
            passBtn.setVisibility(View.GONE);
            rejectBtn.setVisibility(View.GONE);
            acceptBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives every status label the same red text colour and makes it visible.
     */
    private void tvpass(TextView tv) {
        tv.setTextColor(ContextCompat.getColor(this, R.color.color_F05757));
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * Appends without clearing, and runs only while dutyList is empty. For example, two parents
     * with 3 and 2 children give optionsItems size 2 and optionsChindItems sizes 3 and 2.
     */
    private void initJsonData(String date) {//解析数据
        dutyList = GsonUtils.getList(date, DutyVo.class);
        for (int i = 0; i < dutyList.size(); i++) {
            optionsItems.add(dutyList.get(i).getDictText());
            List<String> temp = new ArrayList<>();
            for (int j = 0; j < dutyList.get(i).getChildren().size(); j++) {
                temp.add(dutyList.get(i).getChildren().get(j).getDictText());
            }
            optionsChindItems.add(temp);
        }
    }

    @Override
    public void onRequestErro(String messagetext, int requestCode) {
        dismissdialog();
        ToastUtils.showToast(this, messagetext);
        if (requestCode == GET_AUTHOR_INFO) {
            passBtn.setVisibility(View.GONE);
            rejectBtn.setVisibility(View.GONE);
            ll_reject_reason.setVisibility(View.GONE);
            acceptBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestFail(int requestCode) {
        dismissdialog();
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
    }

}
