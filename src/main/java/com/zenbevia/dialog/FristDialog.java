/*
 * A two-button message dialog. One setContentView overload shows a body message whose tail can be
 * tappable; the other puts a message in the header and can reveal an account checkbox. Views are
 * bound in onCreate, so both overloads and the visibility setters must be called after the dialog
 * is created. Taps on the left and right buttons go to the ButtomClick listener, and a tap on the
 * highlighted text goes to TextClick through the Clickable span.
 */
package com.zenbevia.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;

public class FristDialog extends BaseDialog implements View.OnClickListener {


    /**
     * titleTv holds the header text, and tv_content holds the body.
     */
    private TextView titleTv, tv_content;

    private Button btn_first, btn_query;

    /**
     * onClick calls this listener directly, so it must be set before either button is tapped.
     */
    ButtomClick buttomClick;
    TextClick textClick;

    CheckBox cbAccount;

    public FristDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_maib_frist);

        titleTv = findView(R.id.titleTv);
        btn_first = findView(R.id.btn_first);
        btn_query = findView(R.id.btn_query);
        tv_content = findView(R.id.tv_content);
        cbAccount = findView(R.id.cb_account);
        initListener();
        // A tap outside the dialog dismisses it.
        this.setCanceledOnTouchOutside(true);

    }

    public void setContentView(String msg, String str1, String str2) {
        // An empty left label hides the left button and its divider, leaving only the right
        // button; a non-empty label shows both again.
        if (AbStrUtil.isEmpty(str1)) {
            btn_first.setVisibility(View.GONE);
            findView(R.id.conter_line).setVisibility(View.GONE);
        } else {
            btn_first.setVisibility(View.VISIBLE);
            findView(R.id.conter_line).setVisibility(View.VISIBLE);
        }

        // Text from the last "4" to the end becomes tappable and colored. For "ab4cd" that is
        // "4cd", indices 2 to 5. Without a "4" the message stays plain.
        if (msg.contains("确认申请体验？") && msg.contains("4")) {

            int start = msg.lastIndexOf("4");

            int end = msg.length();

            SpannableStringBuilder builder = new SpannableStringBuilder(msg);

            // 设置部分文字点击事件

            Clickable clickable = new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the span are ignored while no TextClick listener is set.
                    if (textClick != null){
                        textClick.onTextLienster();
                    }
                }
            });

            builder.setSpan(clickable, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置部分文字颜色

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.top_color));

            // This span is inclusive at its end, so text inserted right after the range would also
            // take the color; the clickable span above does not grow that way.
            builder.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // LinkMovementMethod routes touches on the text view to the ClickableSpan; without it
            // the span would be drawn but would not respond.
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());

            tv_content.setText(builder);
        } else
            tv_content.setText(msg);


        // The labels are set even when the left button is hidden.
        btn_first.setText(str1);
        btn_query.setText(str2);

    }

    /**
     * htmlMsg goes to the header, not the body, and the body view is hidden when msg is empty.
     */
    public void setContentView(String htmlMsg, String msg, String str1, String str2) {
        if (AbStrUtil.isEmpty(str1)) {
            btn_first.setVisibility(View.GONE);
            findView(R.id.conter_line).setVisibility(View.GONE);
        } else {
            btn_first.setVisibility(View.VISIBLE);
            findView(R.id.conter_line).setVisibility(View.VISIBLE);
        }

        if (AbStrUtil.isEmpty(msg)) {
            tv_content.setVisibility(View.GONE);
        }

        // The account checkbox is revealed only when the header text contains "确认通过".
        if (htmlMsg.contains("确认通过")) {
            cbAccount.setVisibility(View.VISIBLE);
        }

        titleTv.setText(htmlMsg);
        tv_content.setText(msg);
        btn_first.setText(str1);
        btn_query.setText(str2);
    }

    public boolean getCbAccountCheck() {
        return cbAccount.isChecked();
    }

    /**
     * Shows or hides the header together with the divider line beneath it; the argument is one of
     * the View visibility constants.
     */
    public void setTitleTvVisi(int visibility) {
        titleTv.setVisibility(visibility);
        findView(R.id.line).setVisibility(visibility);
    }

    /**
     * Changes only the divider and leaves the header text as it is.
     */
    public void setLineVisi(int visibility) {
        findView(R.id.line).setVisibility(visibility);
    }

    public void initListener() {
        btn_first.setOnClickListener(this);
        btn_query.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_first) {
            buttomClick.onLeftLienster();

        } else if (id == R.id.btn_query) {
            buttomClick.onRightLienster();
        }
    }

    public void setButtomClick(ButtomClick buttomClick){
        this.buttomClick = buttomClick;
    }

    public void setTextClick(TextClick textClick){
        this.textClick = textClick;
    }

    /**
     * Left maps to btn_first and right to btn_query.
     */
    public interface ButtomClick {
        void onLeftLienster();

        void onRightLienster();
    }
    public interface TextClick {
        void onTextLienster();
    }

    /**
     * Adapts a plain OnClickListener into a ClickableSpan, so taps on the span are forwarded to
     * TextClick.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {

        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {

            mListener = l;
        }

        /**
         * 重写父类点击事件
         */
        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        /**
         * 重写父类updateDrawState方法，设置链接文字颜色并去除下划线
         */
        @Override
        public void updateDrawState(TextPaint paint) {

            paint.setColor(paint.linkColor);
            paint.setUnderlineText(false);//去除超链接的下划线
        }
    }

}
