/*
 * Both requests go through MainBizImpl.onComomReq with this activity as the callback. Each carries
 * its own request code, so the shared onRequestSucesss, onRequestErro and onRequestFail can tell
 * the code send from the password update. The code button follows a lock, count down and unlock
 * cycle: locked while sending, counting down 60 s after a confirmed send, and unlocked on failure
 * or when the count ends. submit checks the fields in a fixed order and reports only the first
 * problem, and it RSA-encrypts the password before sending.
 */
package com.zenbevia.acaide.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;

import com.zenbevia.acaide.R;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.RSAUtil;
import com.zenbevia.utils.RegexUtils;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.view.CommonTopView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recovers a forgotten password by SMS: the code goes to the typed phone (common/sendValidCode,
 * sceneType 2, the code button waits 60 s), then user/updateUserPasswordV2 sets the new password
 * and the screen returns to the login.
 */
public class FindPasswordActivity extends BaseFragmentActivity implements RequestInterface {
    /**
     * Request codes passed to onComomReq and handed back to the callbacks; only their being
     * distinct matters here.
     */
    private static final int CODE_SUCESS = 0x100;
    private static final int UPDATE_SUCESS = 0x102;
    /**
     * Sent as a string in the sceneType field of the code request.
     */
    private static final String SCENETYPE = "2";
    EditText etPhone, etCode, etPassword, etConfirm;
    Button btnCode;
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_password_activity);
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("找回密码");
        etPhone = findView(R.id.et_phone);
        etCode = findView(R.id.et_code);
        etPassword = findView(R.id.et_password);
        etConfirm = findView(R.id.et_password_confirm);
        btnCode = findView(R.id.btn_msg_code);
        // 60000 ms with 1000 ms ticks; the label shows seconds left, and onFinish unlocks the
        // button.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnCode.setText(millisUntilFinished / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                resetCodeButton();
            }
        };
        btnCode.setOnClickListener(v -> sendCode());
        findView(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    void sendCode() {
        String phone = etPhone.getText().toString().trim();
        if (phone.length() != 11) {
            ToastUtil.showMessage("手机号码只能为11位");
            return;
        }
        // Only the button shows progress for a code send; the dialog is opened only by submit,
        // though every callback dismisses it.
        btnCode.setEnabled(false);
        btnCode.setText("获取中...");
        JSONObject job = new JSONObject();
        // A JSONException from put is only logged; the request is still sent.
        try {
            job.put("mobile", phone);
            job.put("sceneType", SCENETYPE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this, CODE_SUCESS, job, "common/sendValidCode");
    }

    void submit() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        // Checks run in order and stop at the first failure: an 11-character phone, a non-empty
        // code, 6–16 characters, RegexUtils.isPassword, then a match with the confirm field; e.g.
        // "abc12" fails on length before the strength check runs.
        if (phone.length() != 11) {
            ToastUtil.showMessage("手机号码不正确");
        } else if (AbStrUtil.isEmpty(code)) {
            ToastUtil.showMessage("请输入验证码");
        } else if (password.length() < 6 || password.length() > 16) {
            ToastUtil.showMessage("密码长度6-16位");
        } else if (!RegexUtils.isPassword(password)) {
            ToastUtil.showMessage("密码过于简单");
        } else if (!password.equals(etConfirm.getText().toString().trim())) {
            ToastUtil.showMessage("两次密码不一致！");
        } else {
            showprocessdialog();
            JSONObject job = new JSONObject();
            try {
                // userName carries the phone number.
                job.put("userName", phone);
                // Only the new password goes through RSAUtil; phone and code are sent as typed.
                job.put("userPwd", RSAUtil.getEncryptStr(password));
                job.put("code", code);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MainBizImpl.getInstance().onComomReq(this, UPDATE_SUCESS, job, "user/updateUserPasswordV2");
        }
    }

    void resetCodeButton() {
        btnCode.setText("获取验证码");
        btnCode.setEnabled(true);
    }

    @Override
    public void onRequestSucesss(int code, JSONObject json) {
        dismissdialog();
        switch (code) {
            case CODE_SUCESS:
                // The countdown starts only after the server confirms the send.
                timer.start();
                ToastUtil.showMessage(json.optString("msg"));
                break;
            case UPDATE_SUCESS:
                // A fixed message is used when the reply has no msg; finish returns to the screen
                // that opened this one.
                ToastUtil.showMessage(AbStrUtil.isEmpty(json.optString("msg")) ? "密码已修改" : json.optString("msg"));
                finish();
                break;
        }
    }

    @Override
    public void onRequestErro(String msg, int code) {
        dismissdialog();
        ToastUtil.showMessage(msg);
        // Only a failed code request unlocks the button; a failed update keeps any running
        // countdown.
        if (code == CODE_SUCESS) {
            timer.cancel();
            resetCodeButton();
        }
    }

    @Override
    public void onRequestFail(int code) {
        dismissdialog();
        ToastUtil.showMessage("亲,您的网络不顺畅哦!");
        if (code == CODE_SUCESS) {
            timer.cancel();
            resetCodeButton();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so it can't update the button after the screen is destroyed.
        timer.cancel();
        super.onDestroy();
    }
}
