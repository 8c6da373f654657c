/*
 * Builds a labelled text entry for a problem description that switches between a read-only text
 * and an editable MyEditText. It also has an optional row showing who filled it in, when, and a
 * signature image. Each mode setter writes the text into both views and only changes which one is
 * visible, so switching later shows the same content. Title, hint, maximum length and a flag that
 * hides an extra label come from theProblemView attributes, and the AI setters pass straight
 * through to the editor.
 */
package com.zenbevia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.DateUtil;
import com.zenbevia.version.WebUrl;

/**
 * 改良问题点填写控件
 */
public class TheProblemView extends LinearLayout {
    LinearLayout layout, llPerple,llSign;
    TextView textview_title, tv_in_content, tv_time, tv_name;
    TextView tv_description, tv_looking;
    MyEditText et_reason;
    ImageView ivSign;

    /**
     * Read-only mode: the text goes into both views, but only the description is visible.
     */
    public void setText(CharSequence text) {
        et_reason.setText(text);
        tv_description.setVisibility(VISIBLE);
        tv_description.setText(text);
        et_reason.setVisibility(GONE);

    }

    /**
     * Does nothing, not even the visibility change, unless both name and time are non-empty.
     */
    public void setPerpleVisibility(final Context context, final Fragment fragment, int visibility, String name, String time, final String fileId) {
        if (AbStrUtil.isEmpty(name) || AbStrUtil.isEmpty(time)) {
            return;
        }
        llPerple.setVisibility(visibility);
        tv_name.setText(name);
        // time is passed to DateUtil.getCurrentDayTimeStr with the pattern yyyy-MM-dd HH:mm before
        // display.
        String day = DateUtil.getCurrentDayTimeStr(time,"yyyy-MM-dd HH:mm");
        tv_time.setText(day);

        // The signature row is shown only for a non-empty fileId; otherwise it keeps its current
        // setting.
        if (AbStrUtil.isEmpty(fileId)) {
            return;
        } else {
            llSign.setVisibility(View.VISIBLE);

        }
        // Here fileId is always prefixed with WebUrl.FULL_PIC, unlike SignLookView, which keeps
        // values containing '/' as given; the preview gets the bare fileId.
        Glide.with(context).load(WebUrl.FULL_PIC+fileId).apply(AbViewUtil.getOptions(0)).into(ivSign);
        ivSign.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AbViewUtil.openExternalPreview(fragment,fileId,9999);
            }
        });

    }

    /**
     * Editable mode; the editor gets the text after AbStrUtil.getNotNullStr, while the hidden
     * description keeps the raw value.
     */
    public void setEditorText(String text) {
        tv_description.setVisibility(GONE);
        tv_description.setText(text);
        et_reason.setText(AbStrUtil.getNotNullStr(text));
        et_reason.setVisibility(VISIBLE);

    }

    /**
     * CharSequence variant that hands the text to the editor unchanged.
     */
    public void setEditorText(CharSequence text) {
        tv_description.setVisibility(GONE);
        tv_description.setText(text);
        et_reason.setText(text);
        et_reason.setVisibility(VISIBLE);

    }

    public void setOnclick(OnClickListener listener) {
        tv_looking.setVisibility(VISIBLE);
        tv_looking.setOnClickListener(listener);
    }

    public void setOnClickAiRecommend(OnClickListener listener) {
        et_reason.setOnClickAiRecommend(listener);
    }

    public void setOnClickAiPolish(OnClickListener listener) {
        et_reason.setOnClickAiPolish(listener);
    }

    public void setAiVisibility(int code) {
        et_reason.setAiVisibility(code);
    }

    public void setAiRecommendVisibility(int code) {
        et_reason.setAiRecommendVisibility(code);
    }

    public void setAiPolishVisibility(int code) {
        et_reason.setAiPolishVisibility(code);
    }

    public void setVisibilitys(int code) {
        tv_looking.setVisibility(code);
    }

    /**
     * Trimmed, so input of only spaces comes back as an empty string.
     */
    public String getEdittext() {
        return et_reason.getText().toString().trim();
    }


    /**
     * Binds no views; the setters need the fields the two-argument constructor sets.
     */
    public TheProblemView(Context context) {
        super(context);
    }

    public TheProblemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //初始化布局
        LayoutInflater mInflater = LayoutInflater.from(context);
        // inflate with attachToRoot true returns this view itself, so layout is this, and
        // findViewById on this below reaches the same children.
        layout = (LinearLayout) mInflater.inflate(R.layout.improved_fill_in_layout, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.theProblemView);
        CharSequence title = typedArray.getText(0);
        CharSequence hint = typedArray.getText(1);
        boolean tet_cursor = typedArray.getBoolean(3, false);
        // Index 2 sets the maximum length, 500 when absent; index 3 set to true hides
        // tv_in_content.
        int MaxNum = typedArray.getInt(2, 500);
        textview_title = (TextView) layout.findViewById(R.id.textview_title);
        tv_in_content = (TextView) layout.findViewById(R.id.tv_in_content);
        et_reason = (MyEditText) layout.findViewById(R.id.et_reason);
        llPerple = (LinearLayout) layout.findViewById(R.id.ll_perple);
        tv_time = (TextView) layout.findViewById(R.id.tv_time);
        tv_name = (TextView) layout.findViewById(R.id.tv_name);
        llSign = (LinearLayout) layout.findViewById(R.id.ll_view_sign);
        ivSign = (ImageView) layout.findViewById(R.id.iv_the_sign);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_looking = (TextView) findViewById(R.id.tv_looking);

        if (tet_cursor) {
            tv_in_content.setVisibility(GONE);
        } else {
            tv_in_content.setVisibility(VISIBLE);
        }

        // setFilters replaces every filter on the editor, and setTvTile gets the same limit so
        // both use one value; with MaxNum 200, input stops at 200 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(MaxNum)};
        et_reason.setFilters(filters);
        et_reason.setTvTile(MaxNum);

        textview_title.setText(title);
        et_reason.setHint(hint);

        typedArray.recycle();
    }

}
