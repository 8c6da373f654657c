/*
 * Sends free-text feedback together with a phone number. The submit button is enabled only while
 * both fields are non-empty, and the phone must be exactly 11 characters after trimming. On
 * success the activity shows the server's "msg" and closes; on an error or network failure it
 * shows a toast, dismisses the progress dialog and stays open.
 */
package com.zenbevia.acaide.main.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenbevia.acaide.R;
import com.zenbevia.base.BaseActivity;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.CommonTopView;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, TextWatcher, RequestInterface {

    /**
     * Used as the request code for the feedback submission.
     */
    public static final int LOGIN_SUCESS = 0X110;
    private EditText etFeedback;
    private EditText etPhone;
    private Button acceptBtn;
    private CommonTopView commontopview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);

        commontopview = (CommonTopView) findView(R.id.commontopview);
        commontopview.init(this);

        acceptBtn = (Button) findView(R.id.accept_btn);
        etFeedback = (EditText) findView(R.id.et_feedback);
        etPhone = (EditText) findView(R.id.et_phone);

        acceptBtn.setOnClickListener(this);
        // Both fields share one watcher, so any edit in either one re-evaluates the button state.
        etFeedback.addTextChangedListener(this);
        etPhone.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accept_btn:
                // Only the character count is checked. For example, "13800000000" passes with 11
                // characters, and a 10-character entry is rejected before any request is sent.
                if (etPhone.getText().toString().trim().length() != 11) {
                    ToastUtils.showToast(this, "您的手机号码输入有误!");
                    return;
                }

                // Trimmed values are sent even though isCheckNull tests the untrimmed text.
                toFeedback(etFeedback.getText().toString().trim(), etPhone.getText().toString().trim());
                break;
        }
    }

    /**
     * 发送反馈内容
     */
    private void toFeedback(String feedback, String phone) {
        showprocessdialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("feedback", feedback);
            jsonObject.put("mobile", phone);
            // The server receives the fields "feedback" and "mobile".
            MainBizImpl.getInstance().onComomReq(this,  LOGIN_SUCESS, jsonObject, "feedback/submitFeedback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断用户信息填写
     */
    public boolean isCheckNull() {
        String phone = etPhone.getText().toString();
        String code = etFeedback.getText().toString();
        // Returns false if either field is empty; the phone is tested first.
        if (AbStrUtil.isEmpty(phone)) {
            return false;
        } else if (AbStrUtil.isEmpty(code)) {
            return false;
        }
        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isCheckNull()) {
            // The background and the enabled flag are switched together, so the button's look
            // always matches whether it can be pressed.
            acceptBtn.setBackgroundResource(R.drawable.btn_feedback_bg_sel);
            acceptBtn.setEnabled(true);
        } else {
            acceptBtn.setBackgroundResource(R.drawable.btn_feedback_bg_nol);
            acceptBtn.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onRequestSucesss(int codes, JSONObject json) {
        // Any success response, whatever its code, closes the screen.
        ToastUtils.showToast(this, json.optString("msg"));
        finish();
    }

    @Override
    public void onRequestErro(String errCode, int codes) {
        // The error text from the server layer is shown as is.
        ToastUtils.showToast(this, errCode);
        dismissdialog();
    }

    @Override
    public void onRequestFail(int codes) {
        dismissdialog();
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
    }
}
