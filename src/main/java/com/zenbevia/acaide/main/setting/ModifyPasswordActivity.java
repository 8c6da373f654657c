/*
 * Lets a logged-in user change the password for the phone number stored under "mobile". A code
 * button sends an SMS code request, and a 60-second countdown starts only when that request
 * succeeds. Submit reads the three inputs, validates them, then sends the RSA-encrypted password
 * with the code. Request ids route server callbacks to the right handler, and the shared
 * isCounting flag keeps error callbacks from resetting the button during a countdown. A successful
 * change clears stored user data and restarts the app at the login screen.
 */
package com.zenbevia.acaide.main.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.LoginPhoneActivity;
import com.zenbevia.acaide.main.shop.AgreementActivity;
import com.zenbevia.base.BaseActivity;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.logic.UserUtis;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.KeyBordUtils;
import com.zenbevia.utils.RSAUtil;
import com.zenbevia.utils.RegexUtils;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.CommonTopView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：修改密码界面
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener, RequestInterface, TextWatcher {


    /**
     * Created in initView, started after a successful code request, and cancelled on code-request
     * failure, on error while not counting, and in onDestroy.
     */
    private TimeCount time;
    /**
     * Set when the code request succeeds and cleared in onFinish.
     */
    private boolean isCounting;
    private Button btnMsgCode, nextRetrievePassword;
    private EditText edtMsgCode, edtNewPass;
    /**
     * Passed to onComomReq as request ids and matched again in onRequestSucesss and onRequestFail.
     */
    private static final int CODE_SUCESS = 0x100, REGSTER_SUCESS = 0x102, REGSTER_FAIL = 0x103;
    /**
     * vfcode, password and confirmPwd are filled from the inputs only when submit is clicked.
     */
    private String registerphone, confirmPwd, password, vfcode = "";
    private TextView phoneHasRegister;
    private EditText passwordComit;
    private static final String SCENETYPE = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_findpassword);
        initView();
    }

    @SuppressLint("WrongViewCast") private void initView() {
        // 60 * 1000 = 60000 ms in total with a tick every 1000 ms.
        time = new TimeCount(60 * 1000, 1000);
        // The phone number comes from stored values, not from user input, and is shown through
        // AbStrUtil.conterPhone.
        registerphone = tools.getValue("mobile");

        CommonTopView topView = (CommonTopView) findViewById(R.id.topView);
        topView.init(this);


        btnMsgCode = findView(R.id.btn_msg_code);
        btnMsgCode.setOnClickListener(this);
        phoneHasRegister = findViewById(R.id.userName);
        phoneHasRegister.setText(AbStrUtil.conterPhone(registerphone));
        edtMsgCode = findViewById(R.id.edt_msg_code);
        nextRetrievePassword = findView(R.id.sumbmit);
        nextRetrievePassword.setOnClickListener(this);
        edtNewPass = findView(R.id.password);
        passwordComit = findView(R.id.password_comit);

        // All three inputs share this activity as watcher, so any change re-runs the full check in
        // afterTextChanged.
        edtMsgCode.addTextChangedListener(this);
        passwordComit.addTextChangedListener(this);
        edtNewPass.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreement:
                //协议：
                Intent agreementIntent = new Intent(ModifyPasswordActivity.this,
                        AgreementActivity.class);
                startActivity(agreementIntent);
                break;

            case R.id.btn_msg_code:
                //2获取验证码
                if (registerphone.trim().length() != 11) {
                    ToastUtils.showToast(this, "手机号码只能为11位");
                } else {
                    sendverificationinit();
                    // Disabled so it cannot be tapped again until a callback or the timer enables
                    // it.
                    btnMsgCode.setEnabled(false);
                }
                break;
            case R.id.sumbmit:
                //3提交修改
                vfcode = edtMsgCode.getText().toString().trim();
                password = edtNewPass.getText().toString().trim();
                confirmPwd = passwordComit.getText().toString().trim();
                if (checkRegisterInfo()) {
                    // Every callback calls dismissdialog, so the dialog closes on success, failure
                    // or error.
                    showCaclebleDialog(this);
                    Register();
                }
                break;

        }
    }


    /**
     * 判断输入框是否为空，让提交按钮是否显示可点击
     */
    private boolean checkRegisterNull() {
        // These locals shadow the password fields; the phone value is the displayed text, not
        // registerphone.
        String checkphone = phoneHasRegister.getText().toString().trim(),
                checkcode = edtMsgCode.getText().toString().trim(),
                password = edtNewPass.getText().toString().trim(),
                confirmPwd = passwordComit.getText().toString().trim();
        // True only if all four are non-empty after trimming, so whitespace-only input counts as
        // empty.
        boolean laws = AbStrUtil.isEmpty(checkphone) || AbStrUtil.isEmpty(checkcode)
                || AbStrUtil.isEmpty(password) || AbStrUtil.isEmpty(confirmPwd) ? false : true;
        return laws;
    }

    private boolean checkRegisterInfo() {
        boolean laws = false;
        // The checks run in order and only the first failure is shown; for example, "abc12" fails
        // the length check even if the confirmation differs.
        if (registerphone.trim().length() != 11) {
            ToastUtils.showToast(this, "手机号码不正确");
            //判断验证码、密码是否合法或相等
        } else if (AbStrUtil.isEmpty(vfcode)) {
            ToastUtil.showMessage("请输入验证码");
        } else if (password.length() < 6) {
            ToastUtils.showToast(this, getString(R.string.str_the_password_length));
        } else if (!RegexUtils.isPassword(password)) {
            ToastUtils.showToast(this, getString(R.string.the_password_is_too_simple));
        } else if (!password.equals(confirmPwd)) {
            ToastUtils.showToast(this, "两次密码不一致！");
        } else {
            laws = true;
        }
        return laws;
    }

    /**
     * 提交修改密码请求
     */

    private void Register() {
        JSONObject job = new JSONObject();
        try {
            job.put("userName", registerphone.trim());
            // Only the password is encrypted; the phone number and code go as plain strings.
            job.put("userPwd", RSAUtil.getEncryptStr(password));
            job.put("code", vfcode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this, this, REGSTER_SUCESS, job, "user/updateUserPasswordV2");

    }

    /**
     * 发送短信验证码初始化
     */

    private void sendverificationinit() {
        JSONObject job = new JSONObject();
        try {
            job.put("mobile", registerphone.trim());
            job.put("sceneType", SCENETYPE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the application context rather than this activity; the response is routed by
        // CODE_SUCESS.
        MainBizImpl.getInstance().onComomReq(this, MyAppliaction.getContext(), CODE_SUCESS, job, "common/sendValidCode");
        // The label stays until the countdown or a failure callback changes it.
        btnMsgCode.setText("获取中...");
    }

    /**
     * 设置验证码请求结果
     */

    private void setCodeResult(JSONObject JSONObject) {
        ToastUtil.showMessage(JSONObject.optString("msg"));
    }


    /**
     * 设置修改密码请求结果
     */

    private void setRgisterResult(JSONObject JSONObject) {
        UserUtis.clearEditorRes(this);
        Intent intent = new Intent(this, LoginPhoneActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        ToastUtils.showToast(mcontext, JSONObject.optString("msg"));
    }

    @Override
    public void onRequestSucesss(int id, JSONObject response) {
        dismissdialog();
        switch (id) {
            case CODE_SUCESS:
                dismissdialog();
                // The countdown starts only on confirmed sending, and isCounting then stops
                // onRequestErro from resetting the button.
                time.start();
                isCounting = true;
                setCodeResult(response);
                break;
            case REGSTER_SUCESS:

                setRgisterResult(response);
                break;
        }
    }

    @Override
    public void onRequestErro(String erro) {
        // This callback receives no request id, so it resets the code button only while no
        // countdown runs.
        dismissdialog();
        ToastUtil.showMessage(erro);
        if (!isCounting) {
            btnMsgCode.setText("获取验证码");
            btnMsgCode.setEnabled(true);
            time.cancel();
        }
    }

    @Override
    public void onRequestFail(int id) {
        dismissdialog();
        switch (id) {
            case CODE_SUCESS:
                // A failed code request restores the button at once, because no countdown was
                // started for it.
                btnMsgCode.setText("获取验证码");
                btnMsgCode.setEnabled(true);
                time.cancel();
                break;
            case REGSTER_SUCESS:

                ToastUtils.showToast(this, "修改密码失败！");
                break;
            // Covers any id other than the two requests this screen sends.
            default:
                ToastUtils.showToast(mcontext, "网络不顺畅，请稍后再试");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops ticks from updating the button after the activity is gone.
        time.cancel();
        super.onDestroy();
    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            isCounting = false;
            btnMsgCode.setText("获取验证码");
            btnMsgCode.setEnabled(true);
        }

        @Override
        @SuppressLint("StringFormatMatches") public void onTick(long millisUntilFinished) {//计时过程显示
            // Re-disabled on every tick, so the button stays locked even if something enabled it
            // mid-countdown.
            btnMsgCode.setEnabled(false);
            String secondNum = getString(R.string.second_num);
            // Integer division floors the seconds; for example, 45800 ms left gives 45.
            secondNum = String.format(secondNum, millisUntilFinished / 1000);
            btnMsgCode.setText("已发送" + "(" + secondNum + ")");
        }
    }





    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Submit is enabled and restyled only while all four checked texts are non-empty.
        if (checkRegisterNull()) {
            nextRetrievePassword.setBackgroundResource(R.drawable.btn_feedback_bg_sel);
            nextRetrievePassword.setEnabled(true);
        } else {
            nextRetrievePassword.setBackgroundResource(R.drawable.btn_feedback_bg_nol);
            nextRetrievePassword.setEnabled(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View[] viewGroup = {btnMsgCode};
        int[] viewId = {R.id.userName, R.id.password, R.id.edt_msg_code};
        // super.dispatchTouchEvent runs first, and its result plus the code button and three view
        // ids are passed to KeyBordUtils.onViewDispatch, whose result is returned.
        return KeyBordUtils.onViewDispatch(this, ev, super.dispatchTouchEvent(ev), viewGroup, viewId);
    }
}
