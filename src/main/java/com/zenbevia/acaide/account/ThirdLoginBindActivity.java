package com.zenbevia.acaide.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.EditText;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.logic.UserUtis;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.view.CommonTopView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A third-party sign-in (extra "responsObj": the account/thirdLogin request, "appType") that has
 * no linked account yet: the user links it to a phone checked by SMS code
 * (account/thirdLoginBind), and the login reply is stored as after a normal login.
 */
public class ThirdLoginBindActivity extends BaseFragmentActivity implements RequestInterface {
    private static final int CODE_SUCESS = 0x100;
    private static final int BIND_SUCESS = 0x102;
    EditText etPhone, etCode;
    Button btnCode;
    CountDownTimer timer;
    String responsObj, appType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_login_activity);
        responsObj = getIntent().getStringExtra("responsObj");
        appType = getIntent().getStringExtra("appType");
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("绑定手机号");
        etPhone = findView(R.id.et_phone);
        etCode = findView(R.id.et_code);
        btnCode = findView(R.id.btn_msg_code);
        Button submit = findView(R.id.btn_submit);
        submit.setText("绑定并登录");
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
            if (phone.length() != 11) {
                ToastUtil.showMessage("手机号码只能为11位");
                return;
            }
            btnCode.setEnabled(false);
            JSONObject job = new JSONObject();
            try {
                job.put("mobile", phone);
                job.put("sceneType", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MainBizImpl.getInstance().onComomReq(this, CODE_SUCESS, job, "common/sendValidCode");
        });
        submit.setOnClickListener(v -> bind());
    }

    void bind() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        if (phone.length() != 11) {
            ToastUtil.showMessage("手机号码不正确");
            return;
        }
        if (AbStrUtil.isEmpty(code)) {
            ToastUtil.showMessage("请输入验证码");
            return;
        }
        showprocessdialog();
        try {
            JSONObject job = AbStrUtil.isEmpty(responsObj) ? new JSONObject() : new JSONObject(responsObj);
            job.put("appType", appType);
            job.put("mobile", phone);
            job.put("code", code);
            MainBizImpl.getInstance().onComomReq(this, BIND_SUCESS, job, "account/thirdLoginBind");
        } catch (JSONException e) {
            dismissdialog();
            e.printStackTrace();
        }
    }

    void resetCodeButton() {
        btnCode.setText("获取验证码");
        btnCode.setEnabled(true);
    }

    @Override
    public void onRequestSucesss(int code, JSONObject json) {
        dismissdialog();
        if (code == CODE_SUCESS) {
            timer.start();
            ToastUtil.showMessage(json.optString("msg"));
        } else if (code == BIND_SUCESS) {
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                ToastUtil.showMessage(json.optString("msg"));
                return;
            }
            tools.putValue("useraccount", etPhone.getText().toString().trim());
            tools.putValue("token", json.optString("token"));
            if (data.optInt("comId") != 999)
                tools.putValue("experience_with", 3);
            UserUtis.saveUserInfo(data);
            startActivity(new Intent(this, MainActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }
    }

    @Override
    public void onRequestErro(String msg, int code) {
        dismissdialog();
        ToastUtil.showMessage(msg);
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
        timer.cancel();
        super.onDestroy();
    }
}
