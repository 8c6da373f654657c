/*
 * Modal consent dialog whose text and buttons depend on `type`. Type 0 builds a welcome text with
 * two tappable phrases that open document pages in `WebDocmentDetail`. Type 1 shows a follow-up
 * notice, and any other value shows only the hint with different button labels. Everything is
 * configured in the constructor. Back and outside taps are disabled, so the user can only leave
 * through the two buttons, which dismiss the dialog and then call `exit` or `enter` on the
 * listener.
 */
package com.zenbevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbevia.gk.R;
import com.zenbevia.hospital.workcircle.knowledge.WebDocmentDetail;

/**
 * 隐私政策对话框
 *
 */
public class PrivacyDialog extends Dialog {

    /**
     * The content view must be set before `showPrivacy`, because that method looks up views from
     * `dialog_privacy`.
     */
    public PrivacyDialog(final Context context, int type, final PrivacyLiserter listener) {
        super(context, R.style.PrivacyThemeDialog);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        showPrivacy(context, type, listener);
    }


    private void showPrivacy(Context context, int type, PrivacyLiserter listener) {

        TextView tv_privacy_tips = findViewById(R.id.tv_privacy_tips);
        TextView tv_hint = findViewById(R.id.tv_note);
        TextView btn_exit = findViewById(R.id.btn_exit);
        TextView btn_enter = findViewById(R.id.btn_enter);

        if (type == 0) {

            // The app name is inserted into the text, and the two key phrases are then located by
            // `indexOf` inside the assembled string, so the spans follow wherever the string
            // resources place them.
            String str = "感谢您信任并使用" + context.getString(R.string.app_name) +  context.getResources().getString(R.string.privacy_tips);
            String key2 = context.getResources().getString(R.string.privacy_tips_key2);
            String key3 = context.getResources().getString(R.string.privacy_tips_key3);
            int find2 = str.indexOf(key2);
            SpannableString spannableString = new SpannableString(str);
            // Each key phrase gets two spans over the same range: a colour span and a
            // `ClickableSpan` that starts `WebDocmentDetail` with title and url extras.
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.top_color)), find2, find2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, WebDocmentDetail.class);
                    intent.putExtra("title", "用户服务协议");
                    intent.putExtra("url", "https://app.example/download/serveAgreement.html");
                    context.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Removes the default link underline, leaving only the colour to mark the
                    // phrase.
                    ds.setUnderlineText(false);
                }
            }, find2, find2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            int find3 = str.indexOf(key3);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, WebDocmentDetail.class);
                    intent.putExtra("title", "隐私政策");
                    intent.putExtra("url", "https://app.example/download/protect.html");
                    context.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, find3, find3 + key3.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.top_color)), find3, find3 + key3.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // `LinkMovementMethod` is required for the `ClickableSpan`s to receive taps; the
            // transparent highlight hides the press background.
            tv_privacy_tips.setHighlightColor(Color.TRANSPARENT); // 点击后的背景颜色
            tv_privacy_tips.setMovementMethod(LinkMovementMethod.getInstance());
            tv_privacy_tips.setText(spannableString);

        }else if (type == 1){
            // Type 1 keeps both text views but relabels the buttons; `exit` and `enter` still go
            // to the same listener methods.
            String str = context.getResources().getString(R.string.privacy_tips1);
            String tv_hints = context.getResources().getString(R.string.users_note1);
            tv_privacy_tips.setText(str);
            tv_hint.setText(tv_hints);
            btn_exit.setText("仍不同意");
            btn_enter.setText("查看协议");

        }  else {
            // For other types, the tips text view is hidden and only the hint is shown.
            String tv_hints = context.getResources().getString(R.string.privacy_tips2);
            tv_hint.setText(tv_hints);
            tv_privacy_tips.setVisibility(View.GONE);
            btn_exit.setText("退出应用");
            btn_enter.setText("再次查看");

        }
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // The dialog is 80% of the screen width; for example, a 1080-pixel-wide screen gives 864.
        int width = getContext().getResources().getDisplayMetrics().widthPixels; // 屏幕宽度
        lp.width = (int) (0.80f * width); // 宽度
        dialogWindow.setAttributes(lp);

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the listener acts after it
                // has been dismissed.
                dismiss();
                listener.exit();
            }
        });
        btn_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.enter();
            }
        });
    }


    /**
     * 按钮回调接口
     */
    public interface PrivacyLiserter {
        void exit();

        void enter();
    }
}
