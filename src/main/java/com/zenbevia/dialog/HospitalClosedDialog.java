/*
 * Shows a non-cancelable notice with two close buttons and an apply button. Apply posts an
 * application record to "user/addApplicationRecord", using the user and hospital ids read from
 * stored preferences, then closes the notice and shows the server's "msg" once the request
 * succeeds. Tapping the marked span in the text hands the phone string to the host's `CellPhone`
 * callback.
 */
package com.zenbevia.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zenbevia.gk.R;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.AbViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HospitalClosedDialog extends BaseDialog implements View.OnClickListener, RequestInterface {
    ImageButton bt_close, bt_close_two, bt_apply;
    /**
     * May be null; `TextClick` checks it before calling.
     */
    CellPhone cellPhone;
    TextView tvContent;

    public HospitalClosedDialog(@NonNull Context context, CellPhone phone) {
        super(context);
        this.cellPhone = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hospital_closed_dialog);
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Width is the first value of `AbViewUtil.getDeviceWH`, scaled to 8/10, and height follows
        // the content.
        wl.width = AbViewUtil.getDeviceWH(context)[0] * 8 / 10;
        wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        initView();
        // With this set, back presses and outside taps do not dismiss the dialog; only the buttons
        // or a successful request close it.
        setCancelable(false);
    }

    private void initView() {
        bt_close = (ImageButton) findView(R.id.bt_close);
        bt_close_two = (ImageButton) findView(R.id.bt_close_two);
        tvContent= (TextView) findView(R.id.tv_content);
        bt_apply = (ImageButton) findView(R.id.bt_apply);
        bt_close.setOnClickListener(this);
        bt_close_two.setOnClickListener(this);
        bt_apply.setOnClickListener(this);
        SpannableStringBuilder spanstr = new SpannableStringBuilder("贵医院的使用已到期，感谢您的支持！如需继续使用，请与贵医院的专属客服联系或致电免费客服热线：400-555-0100");
        // make the hotline number at the end of the text clickable
        spanstr.setSpan(new TextClick(), 46, 58, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // `LinkMovementMethod` is needed for the `ClickableSpan` to get taps. The transparent
        // highlight hides the press colour. The span offsets above index into the literal text, so
        // changing the wording means recomputing them.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent));
        tvContent.setText(spanstr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_close:
            case R.id.bt_close_two:
                dismiss();
                break;
            case R.id.bt_apply:
                experience();
                break;
        }

    }

    private void experience() {
        showprocessdialog();
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", tools.getValue("user_id"));
            obj.put("comId", tools.getValue("hospital"));
            obj.put("applicationEvent", 155);
            obj.put("applicationChannel", 1);
            // Request code 5 is the one `onRequestSucesss` checks before closing the dialog.
            MainBizImpl.getInstance().onComomReq(this, 5, obj, "user/addApplicationRecord");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSucesss(int requestCode, JSONObject json) {
        dismissdialog();
        // Only this request's success closes the dialog; errors and failures leave it open after
        // hiding the progress indicator.
        if (requestCode == 5) {
            dismiss();
            ToastUtil.showMessage(json.optString("msg"));
        }
    }

    @Override
    public void onRequestErro(String erromessage, int erroCode) {
        dismissdialog();
        ToastUtils.showToast(context, erromessage);
    }

    @Override
    public void onRequestFail(int code) {
        dismissdialog();
        ToastUtils.showToast(context, "亲,您的网络不顺畅哦!");
    }
    /**
     * Forwards taps on the span to `cellPhone`, and draws the span in `top_color` with no
     * underline or shadow.
     */
    private class TextClick extends ClickableSpan {

        @Override
        public void onClick(@NonNull View widget) {
            if (cellPhone != null) {
                cellPhone.onTellPhone("400-555-0100");

            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(ContextCompat.getColor(context, R.color.top_color));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();

        }
    }

    /**
     * Implemented by the host to act on the phone string passed when the span is tapped.
     */
    public interface CellPhone {
        void onTellPhone(String phone);
    }
}
