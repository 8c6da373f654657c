/*
 * Text view that folds long text to two lines ending in ...展开 and, once opened, shows the full
 * text followed by 收起; tapping either suffix toggles. toggleText only changes the line limit and
 * the collapsed flag, and onMeasure then rewrites the shown text to match, with mOriginText
 * holding the full text and spannableString the last built display text.
 */
package com.zenbevia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.zenbevia.gk.R;

public class ScalingTextView extends AppCompatTextView {

    private String mOriginText;
    private int mOriginTextColor;
    private int maxLinesCollapsed = 2; // 收起状态下的最大行数
    private boolean isCollapsed = true;
    private String TAG = "ScalingTextView";
    private SpannableString spannableString;

    private String DEFAULT_OPEN_SUFFIX = "展开";
    private String DEFAULT_CLOSE_SUFFIX = "收起";
    private String ellipsis = "...";

    public ScalingTextView(Context context) {
        super(context);
    }

    public ScalingTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.scaling_text_view);
         // Reads the initial text and the suffix colour from attribute indices 0 and 1, with
         // top_color as the default colour; the other constructors leave the colour at 0 and the
         // text null.
         mOriginText = typedArray.getString(0);
         mOriginTextColor = typedArray.getColor(1,
                 ContextCompat.getColor(context,R.color.top_color));
        typedArray.recycle();
        setText(mOriginText);
    }

    public ScalingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * New text should go through here so mOriginText holds the full text that the expanded form is
     * rebuilt from.
     */
    public void setmOriginText(String mOriginText) {
        this.mOriginText = mOriginText;
        setText(mOriginText);
    }

    /**
     * Shared by both suffixes: a tap toggles, and the link is drawn in a fixed blue without
     * underline; onMeasure also lays a ForegroundColorSpan over the same range.
     */
    ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            toggleText();
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#26b4ff"));
            ds.setUnderlineText(false);  // 隐藏下划线
            ds.setFlags(ds.getFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
    };



    public void toggleText() {
        if (isCollapsed) {
            // setMaxLines triggers a new layout, so the next onMeasure swaps the suffix.
            setMaxLines(Integer.MAX_VALUE);
            isCollapsed = false;
        } else {
            setMaxLines(maxLinesCollapsed);
            isCollapsed = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        // Text that fits in two lines and was never folded is left as it is.
        if(  layout.getLineCount() <= maxLinesCollapsed&&  spannableString==null   ){
            return;
        }
        //展开
        if (layout != null && layout.getLineCount() > maxLinesCollapsed&&isCollapsed) {
            if (mOriginText == null) {
                mOriginText = getText().toString();
            }
            // The cut keeps lineEndIndex - 3 characters: e.g. if the second line ends at 40, the
            // first 37 are kept and ...展开 appended, 42 in all. LinkMovementMethod lets the
            // clickable span receive taps, and measuring again sizes the view for the new text.
            int lineEndIndex = layout.getLineEnd(maxLinesCollapsed - 1);
            String defName = getText().subSequence(0, lineEndIndex - ellipsis.length()+1 -DEFAULT_OPEN_SUFFIX.length()+1)+
                    ellipsis+  DEFAULT_OPEN_SUFFIX;
             spannableString = new SpannableString(defName);
            spannableString.setSpan(clickableSpan, defName.lastIndexOf(DEFAULT_OPEN_SUFFIX), defName.lastIndexOf(DEFAULT_OPEN_SUFFIX) + DEFAULT_OPEN_SUFFIX.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(mOriginTextColor), defName.lastIndexOf(DEFAULT_OPEN_SUFFIX), defName.lastIndexOf(DEFAULT_OPEN_SUFFIX) + DEFAULT_OPEN_SUFFIX.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(spannableString);
            setMovementMethod(LinkMovementMethod.getInstance());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (layout != null && isCollapsed==false && !getText().toString().equals(mOriginText + DEFAULT_CLOSE_SUFFIX)) {
            String defName = mOriginText+ DEFAULT_CLOSE_SUFFIX;
            spannableString = new SpannableString(defName);
            spannableString.setSpan(clickableSpan, defName.lastIndexOf(DEFAULT_CLOSE_SUFFIX), defName.lastIndexOf(DEFAULT_CLOSE_SUFFIX) + DEFAULT_CLOSE_SUFFIX.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(mOriginTextColor), defName.lastIndexOf(DEFAULT_CLOSE_SUFFIX), defName.lastIndexOf(DEFAULT_CLOSE_SUFFIX) + DEFAULT_CLOSE_SUFFIX.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(spannableString);
            setMovementMethod(LinkMovementMethod.getInstance());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
