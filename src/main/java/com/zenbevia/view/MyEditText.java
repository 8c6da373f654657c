/*
 * Wraps an EditText, a counter and a row of AI buttons from one inflated layout, passing text,
 * hint, filters and enabled state on to the inner views. A length filter built from maxLength caps
 * what can be typed, and a TextWatcher rewrites the "length/max" counter after each change. The
 * counter and the filter both read maxLength only when they are set up, so they can drift apart
 * when it changes later.
 */
package com.zenbevia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.gk.R;

/**
 * Multi-line remark field with a "typed/max" counter and two optional AI buttons (recommend and
 * polish) under it.
 */
public class MyEditText extends LinearLayout {
    private EditText et;
    private TextView tvCount, tvAiRecommend, tvAiPolish;
    private View llAi;
    /**
     * Stays 200 when the view is built from code or the attribute is absent.
     */
    private int maxLength = 200;

    public MyEditText(Context context) {
        super(context);
        init(context, null);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_my_edit_text, this, true);
        et = findViewById(R.id.et_content);
        tvCount = findViewById(R.id.tv_count);
        llAi = findViewById(R.id.ll_ai);
        tvAiRecommend = findViewById(R.id.tv_ai_recommend);
        tvAiPolish = findViewById(R.id.tv_ai_polish);
        // Without attrs only the defaults apply: a limit of 200 and the layout's own min lines.
        if (attrs != null) {
            // MyEditText attributes by index: 1 hint, 2 content, 5 max length, 6 min lines.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyEditText);
            String hint = ta.getString(1);
            String content = ta.getString(2);
            maxLength = ta.getInt(5, 200);
            // Defaults to 4 lines when the attribute is absent.
            et.setMinLines(ta.getInt(6, 4));
            ta.recycle();
            if (hint != null) {
                et.setHint(hint);
            }
            if (content != null) {
                et.setText(content);
            }
        }
        // Replaces any filters set in the layout with the single length filter.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
        // Shows the count for the attribute content at once, or 0/max when there is none.
        updateCount();
    }

    private void updateCount() {
        tvCount.setText(et.getText().length() + "/" + maxLength);
    }

    public Editable getText() {
        return et.getText();
    }

    public void setText(CharSequence text) {
        et.setText(text);
        // Puts the cursor after the new text.
        et.setSelection(et.getText().length());
    }

    public void setHint(CharSequence hint) {
        et.setHint(hint);
    }

    /**
     * Replaces the length filter from init as well; the counter keeps showing maxLength.
     */
    public void setFilters(InputFilter[] filters) {
        et.setFilters(filters);
    }

    /** Sets the maximum the counter shows. */
    public void setTvTile(int max) {
        // Only the counter changes; the input filter keeps the limit it was given in init.
        maxLength = max;
        updateCount();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling the layout alone does not disable its children, so each one is passed the
        // flag.
        super.setEnabled(enabled);
        et.setEnabled(enabled);
        tvAiRecommend.setEnabled(enabled);
        tvAiPolish.setEnabled(enabled);
    }

    /**
     * A disabled button does not deliver clicks to this listener.
     */
    public void setOnClickAiRecommend(OnClickListener listener) {
        tvAiRecommend.setOnClickListener(listener);
    }

    public void setOnClickAiPolish(OnClickListener listener) {
        tvAiPolish.setOnClickListener(listener);
    }

    /**
     * Hides or shows the whole AI row; the two methods below act on one button inside it.
     */
    public void setAiVisibility(int visibility) {
        llAi.setVisibility(visibility);
    }

    public void setAiRecommendVisibility(int visibility) {
        tvAiRecommend.setVisibility(visibility);
    }

    public void setAiPolishVisibility(int visibility) {
        tvAiPolish.setVisibility(visibility);
    }
}
