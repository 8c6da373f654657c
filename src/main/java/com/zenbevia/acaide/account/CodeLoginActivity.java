/*
 * The code button checks the phone, locks itself and asks the presenter to send a code. The
 * presenter answers through the CodeView callbacks with a request code that tells which call
 * finished. On the send reply the 60-second timer starts and counts down on the button, and a
 * failed send cancels it and unlocks the button. On the login reply the token and user record are
 * saved through tools and UserUtis, then MainActivity replaces the whole task.
 */
package com.zenbevia.acaide.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.prester.impl.CodeLoginImpl;
import com.zenbevia.acaide.account.view.CodeView;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.logic.UserUtis;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.view.CommonTopView;

import org.json.JSONObject;

/**
 * Logs in with the phone and an SMS code through CodeLoginImpl: the code is sent with
 * sendverificationinit (the button then waits 60 s), and Register checks it and returns the
 * login reply (token + user), which is stored before the main screen opens.
 */
public class CodeLoginActivity extends BaseFragmentActivity implements CodeView {
    /**
     * Scene number handed to sendverificationinit with every code request from this screen.
     */
    private static final int SCENE_LOGIN = 1;
    CodeLoginImpl presenter;
    EditText etPhone, etCode;
    Button btnCode;
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_login_activity);
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("验证码登录");
        etPhone = findView(R.id.et_phone);
        etCode = findView(R.id.et_code);
        btnCode = findView(R.id.btn_msg_code);
        presenter = new CodeLoginImpl();
        presenter.attachView(this);
        // Runs 60 s with 1 s ticks; onTick shows whole seconds left, e.g. 59000 ms remaining reads
        // "59秒后重发", and onFinish unlocks the button.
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
        btnCode.setOnClickListener(v -> {
            String phone = etPhone.getText().toString().trim();
            // Only the trimmed length is checked, not whether the characters are digits.
            if (phone.length() != 11) {
                ToastUtil.showMessage("手机号码只能为11位");
                return;
            }
            // Locked before the request so repeated taps can't send again; only resetCodeButton
            // unlocks it, on failure or when the timer finishes.
            btnCode.setEnabled(false);
            btnCode.setText("获取中...");
            presenter.sendverificationinit(phone, SCENE_LOGIN, 0);
        });
        findView(R.id.btn_submit).setOnClickListener(v -> {
            String phone = etPhone.getText().toString().trim();
            String code = etCode.getText().toString().trim();
            if (phone.length() != 11) {
                ToastUtil.showMessage("手机号码不正确");
            } else if (AbStrUtil.isEmpty(code)) {
                ToastUtil.showMessage("请输入验证码");
            } else {
                presenter.Register(phone, code);
            }
        });
    }

    void resetCodeButton() {
        btnCode.setText("获取验证码");
        btnCode.setEnabled(true);
    }

    @Override
    public void onRequestSucesss(int code, JSONObject json) {
        switch (code) {
            // The countdown starts only once the server confirms the send, not on the tap.
            case CodeLoginImpl.CODE_SUCESS:
                timer.start();
                ToastUtil.showMessage(json.optString("msg"));
                break;
            case CodeLoginImpl.REGSTER_SUCESS:
                JSONObject data = json.optJSONObject("data");
                // A reply without a data object is treated as a refusal: its msg is shown and
                // nothing is stored.
                if (data == null) {
                    ToastUtil.showMessage(json.optString("msg"));
                    return;
                }
                tools.putValue("useraccount", etPhone.getText().toString().trim());
                // The token is read from the top level of the reply, not from data.
                tools.putValue("token", json.optString("token"));
                // comId 999 leaves experience_with as it was; any other value, including a missing
                // comId read as 0, sets it to 3.
                if (data.optInt("comId") != 999)
                    tools.putValue("experience_with", 3);
                UserUtis.saveUserInfo(data);
                // NEW_TASK with CLEAR_TASK drops the login screens from the back stack, so Back
                // from the main screen does not return here.
                startActivity(new Intent(this, MainActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
                break;
        }
    }

    @Override
    public void onRequestErro(String msg, int code) {
        ToastUtil.showMessage(msg);
        // Only a failed code send unlocks the button; a failed login leaves any running countdown
        // alone.
        if (code == CodeLoginImpl.CODE_SUCESS) {
            timer.cancel();
            resetCodeButton();
        }
    }

    @Override
    public void onRequestFail(int code) {
        ToastUtil.showMessage("亲,您的网络不顺畅哦!");
        if (code == CodeLoginImpl.CODE_SUCESS) {
            timer.cancel();
            resetCodeButton();
        }
    }

    @Override
    public void showDialog() {
        showprocessdialog();
    }

    @Override
    public void dismissDialog() {
        dismissdialog();
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onTick from touching the button after the screen is gone; the presenter
        // is detached to pair the attachView in onCreate.
        timer.cancel();
        presenter.detachView();
        super.onDestroy();
    }
}
