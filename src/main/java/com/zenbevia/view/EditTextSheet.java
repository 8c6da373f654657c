/*
 * A multi-line text field with a title and a live character counter, all inflated from one layout.
 * It swaps between an editable EditText and a read-only TextView that hold the same text, so
 * setEnabled can show either one. Each text change refreshes the counter and the two AI buttons.
 * The AI buttons appear only when permission has been granted through setTvAITextVisi or
 * setTvAIPolishVisi, and the polish button also needs non-blank text. The constructors set the
 * fields first and then call init, which applies them to the inflated views.
 */
package com.zenbevia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;

public class EditTextSheet extends LinearLayout {
    private EditText et;
    private Context mContext;
    private TextView tv, textView, tv_answer;
    private int maxLength = 200, minLines = 5;
    private String hint, title;
    private TextView tvTitle, tvCan, tvAIText, tvAIPolishText;
    boolean isCan, isEditorble = false;
    private boolean aiPermissionVisible = false;
    private boolean aiPolishPermissionVisible = false;

    private final String DEFAULT_INTERVAL_CHAR = "_";
    private final int DEFAULT_TIME_DELAY = 80;

    /**
     * maxLength is set before init so the length filter and the counter use it; the other fields
     * keep their defaults, e.g. 5 minimum lines and no title.
     */
    public EditTextSheet(Context context, int maxLength) {
        super(context);
        this.mContext = context;
        this.maxLength = maxLength;
        init(context);

    }

    public EditTextSheet(Context context, AttributeSet as, int i) {
        super(context, as, i);
        this.mContext = context;
        if (as != null) {
            // Attributes must be read before init, since init applies minLines, hint, title and
            // the two flags to the views.
            setCustomAttributes(as);
        }
        init(context);
    }

    public EditTextSheet(Context context, AttributeSet as) {
        this(context, as, 0);
        this.mContext = context;
    }


    private void setCustomAttributes(AttributeSet attrs) {
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.MyEditText);
        maxLength = ta.getInt(5, 200);
        minLines = ta.getInt(6, 5);
        hint = ta.getString(1);
        title = ta.getString(3);
        isCan = ta.getBoolean(0, false);
        isEditorble = ta.getBoolean(4, false);
        ta.recycle();
    }

    public void hint(String hint) {
        et.setHint(hint);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        View view = View.inflate(context, R.layout.edittext_sheet, null);
        et = (EditText) view.findViewById(R.id.et);
        tvCan = (TextView) view.findViewById(R.id.tv_can);
        textView = (TextView) view.findViewById(R.id.textView);
        tv_answer = (TextView) view.findViewById(R.id.tv_answer);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvAIText = (TextView) view.findViewById(R.id.tv_ai_text);
        tvAIPolishText = (TextView) view.findViewById(R.id.tv_ai_polish_text);
        et.setMinLines(minLines);
        et.setHint(hint);
        tvTitle.setText(title);

        // The title shows only when the attribute gave a non-empty string.
        tvTitle.setVisibility(!AbStrUtil.isEmpty(title) ? VISIBLE : GONE);
        tv_answer.setVisibility(isEditorble ? VISIBLE : GONE);
        // tvCan shows when isCan is set; otherwise it is INVISIBLE while a title is present, so it
        // keeps its space in the row, and GONE when there is no title.
        tvCan.setVisibility(isCan ? VISIBLE : !AbStrUtil.isEmpty(title) ? INVISIBLE : GONE);

        // The filter caps typed input at maxLength, and the counter starts at the current length,
        // e.g. "0/200".
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        tv = (TextView) view.findViewById(R.id.tv);
        int lenth = et.getText().toString().length();
        tv.setText(lenth + "/" + maxLength);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Runs after every edit: the counter shows length over limit, e.g. "37/200", and
                // the polish button is rechecked because it depends on the text being non-blank.
                int lenth = et.getText().toString().length();
                tv.setText(lenth + "/" + maxLength);
                updateAiButtonVisibility();
                updateAiPolishButtonVisibility();
            }
        });

        addView(view);
    }

    public void setClickLister(OnClickListener l) {
        tvAIText.setOnClickListener(l);
    }

    public void setPolishClickLister(OnClickListener l) {
        tvAIPolishText.setOnClickListener(l);
    }

    public View getPolishView() {
        return tvAIPolishText;
    }

    public EditText getEt() {
        return et;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size it can hold. With AT_MOST this lets the layout take its full content height, for
        // example inside a scrolling parent.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTextHtml(String text) {
        // Both views get the same converted text, so whichever one setEnabled shows has the same
        // content.
        et.setText(converterHtmlStr(text));
        textView.setText(converterHtmlStr(text));
    }

    /**
     * Empty input yields "". Newlines become <br/> so they survive HTML parsing. A '<' not
     * followed by tag-like characters and a '>' is escaped, e.g. "a<b" becomes "a&lt;b" and shows
     * literally.
     */
    private CharSequence converterHtmlStr(String html) {
        if (AbStrUtil.isEmpty(html)) {
            return "";
        } else {
            // Newlines are replaced before escaping, so the inserted <br/> tags match the tag
            // pattern and stay tags.
            String str = html.replaceAll("\n", "<br/>");
            if (str.contains("<")) {
                str = str.replaceAll("<(?![a-zA-Z 0-9\"\"=;:._#-?/]+>)", "&lt;");
            }
            return HtmlCompat.fromHtml(str, HtmlCompat.FROM_HTML_MODE_LEGACY);
        }
    }

    public void setText(CharSequence et) {
        this.et.setText(et);
        textView.setText(et);
    }


    public void setTvTile(int maxLength) {
        this.maxLength = maxLength;
        // Replaces every earlier filter with a single length filter. The counter is refreshed only
        // when isEditorble is set and is hidden otherwise.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        int lenth = et.getText().toString().length();
        if (isEditorble) {
            tv.setText(lenth + "/" + maxLength);
        } else {
            tv.setVisibility(GONE);
        }
    }

    public void setAnswerListener(OnClickListener l) {
        tv_answer.setOnClickListener(l);
    }

    public void setAnswerVisibility(int type) {
        // The requested visibility applies only when isEditorble is set; otherwise the answer
        // button always stays GONE.
        if (isEditorble) {
            tv_answer.setVisibility(type);
        } else {
            tv_answer.setVisibility(GONE);
        }
    }

    public Editable getText() {
        return et.getText();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling hides the EditText and the counter and shows the read-only TextView; enabling
        // reverses this.
        et.setEnabled(enabled);
        if (!enabled) {
            textView.setVisibility(VISIBLE);
            et.setVisibility(GONE);
            tv.setVisibility(GONE);
        } else {
            textView.setVisibility(GONE);
            et.setVisibility(VISIBLE);
            tv.setVisibility(VISIBLE);
        }
    }

    public void setTvAITextVisi(int permissionVisibility) {
        // Only VISIBLE grants permission; INVISIBLE and GONE both leave the button GONE.
        aiPermissionVisible = permissionVisibility == VISIBLE;
        updateAiButtonVisibility();
    }

    private void updateAiButtonVisibility() {
        if (tvAIText == null) {
            return;
        }
        tvAIText.setVisibility(aiPermissionVisible ? VISIBLE : GONE);
    }

    public void setTvAIPolishVisi(int permissionVisibility) {
        aiPolishPermissionVisible = permissionVisibility == VISIBLE;
        updateAiPolishButtonVisibility();
    }

    private void updateAiPolishButtonVisibility() {
        if (tvAIPolishText == null) {
            return;
        }
        // Trimming first means text made only of whitespace still counts as empty and keeps the
        // polish button hidden.
        boolean hasReport = !AbStrUtil.isEmpty(et.getText().toString().trim());
        tvAIPolishText.setVisibility(aiPolishPermissionVisible && hasReport ? VISIBLE : GONE);
    }

    public boolean getEnabled() {
        return et.isEnabled();
    }

    public void setFilters(InputFilter[] newFilters) {
        et.setFilters(newFilters);
    }

    public void setHint(CharSequence hint) {
        et.setHint(hint);
    }
}
