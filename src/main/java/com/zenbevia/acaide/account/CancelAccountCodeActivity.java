/*
 * Confirms the account closure with an SMS code and then clears the local session. onCreate reads
 * the "webDate" extra sent by CancelAccountActivity and uses the stored username as the phone
 * number. CancelAccountCodeModel sends the code and deletes the account, calling back through
 * DataListener. startTime and cancelTime drive the 60-second resend countdown, and delSucess wipes
 * local state and returns to login. Submit is enabled only while the code field has text.
 */
package com.zenbevia.acaide.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.viewModel.CancelAccountCodeModel;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.databinding.CancelAccountCodeActivityBinding;
import com.zenbevia.logic.UserUtis;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.FinishActivityManager;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.vo.WebDate;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

public class CancelAccountCodeActivity extends BaseFragmentActivity implements CancelAccountCodeModel.DataListener, View.OnClickListener {
    CancelAccountCodeActivityBinding binding;
    CancelAccountCodeModel viewModel;
    private TimeCount time;
    private String registerphone = "";
    private WebDate webDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.cancel_account_code_activity);
        // Expects the extras bundle to hold the reason under "webDate", as put by
        // CancelAccountActivity.
        webDate = (WebDate) getIntent().getExtras().getSerializable("webDate");
        registerphone = tools.getValue("username");
        // 60 000 ms in total with a tick every 1000 ms; it only runs once the model calls
        // startTime.
        time = new TimeCount(60 * 1000, 1000);
        viewModel = new CancelAccountCodeModel(this, registerphone, this);
        binding.setViewModel(viewModel);
        binding.commontopview.init(this);
        binding.tvTitle.setText("短信验证码已发送至绑定手机" + registerphone + "，请输入验证码以验证您的身份");
        binding.btnSubmit.setOnClickListener(this);
        binding.btnMsgCode.setOnClickListener(this);
        binding.edtMsgCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field shows the grey drawable and disables submit; any text enables it.
                binding.btnSubmit.setBackgroundResource(AbStrUtil.isEmpty(s.toString()) ? R.drawable.button_login_nol : R.drawable.sharp_but);
                binding.btnSubmit.setEnabled(!AbStrUtil.isEmpty(s.toString()));
            }
        });


    }


    @Override
    public void showPro() {
        showprocessdialog();
    }

    @Override
    public void dissmisPro() {
        dismissdialog();
    }

    @Override
    public void showToast(String toast) {
        ToastUtils.showToast(this, toast);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit: {
                // Sends the reason id, the reason name (possibly with the user's extra text
                // appended) and the typed code.
                viewModel.delAccount(webDate.getId(), webDate.getName(), binding.edtMsgCode.getPhoneText());
                break;
            }
            case R.id.btn_msg_code: {
                // The button is disabled before the request so repeated taps don't send again.
                // cancelTime or the end of the countdown re-enables it.
                binding.btnMsgCode.setEnabled(false);
                viewModel.sendverificationinit(registerphone);
                binding.btnMsgCode.setText("获取中...");
                break;
            }

        }

    }

    @Override
    public void startTime() {
        time.start();

    }

    @Override
    public void cancelTime() {
        // Restores the original label and stops any running countdown, so the user can request a
        // new code at once.
        binding.btnMsgCode.setText("获取验证码");
        binding.btnMsgCode.setEnabled(true);
        time.cancel();
    }

    @Override
    public void delSucess() {
        // Clears stored user data, disables push (logging only on success), opens the login
        // screen, broadcasts "authent_lose", and finishes both this screen and MainActivity.
        UserUtis.clearEditorRes(this);
        PushAgent.getInstance(getApplicationContext()).disable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                Log.d("pushAgent", "推送已关闭");
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });
        //账号失效发送广播
        Intent it = new Intent(this, LoginPhoneActivity.class);
        startActivity(it);
        sendBroadcast(new Intent("authent_lose"));
        finish();
        FinishActivityManager.getManager().finishActivity(MainActivity.class);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the binding after the screen is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /*
     * 定义一个倒计时的内部类
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            SpannableStringBuilder style = new SpannableStringBuilder("重新发送");
            // "重新发送" is four characters long, so the span from 0 to 4 colours the whole label.
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#26b4ff")), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.btnMsgCode.setText(style);
            binding.btnMsgCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disabling on every tick keeps the button locked while the countdown runs.
            binding.btnMsgCode.setEnabled(false);
            // Integer division truncates, so 45 300 ms left shows as 45 seconds, formatted through
            // the second_num resource. Blue covers the text up to and including the first "后", and
            // grey runs from that same character to the end.
            String code = String.format(getString(R.string.second_num), millisUntilFinished / 1000) + "后重发验证码";
            SpannableStringBuilder style = new SpannableStringBuilder(code);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#26b4ff")), 0, code.indexOf("后") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.GRAY), code.indexOf("后"), code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.btnMsgCode.setText(style);
        }
    }
}
