/*
 * Builds a reusable title bar by inflating a layout into itself in the constructor. Screens then
 * configure its parts: a back area on the left; a title or a two-option radio group in the middle;
 * and on the right a text action, an image button and a check box. The constructor reads the
 * initial title, the right-hand text and whether that text is shown from XML attributes.
 * Everything else is set afterwards through setters that change the visibility, text, color or
 * click listener of child views bound in the constructor. Those setters rely on the inflated
 * layout containing each id the constructor looks up.
 */
package com.zenbevia.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.LocationUtils;

public class CommonTopView extends LinearLayout {
    LinearLayout layout, linnarlayout, titleView;
    TextView mTv, tvOverlook, submitTxt, backText;
    CheckBox cb_cell;
    ImageView titleRightImg;
    RelativeLayout rl_back;
    ImageView img_back;
    public static final int VISIBLE = 0;
    public static final int INVISIBLE = 1;
    public static final int GONE = 2;
    private final ImageView rightButton;

    public interface RadioLinenter {
        void radioLinenter(int code);
    }

    public CommonTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //初始化布局
        LayoutInflater mInflater = LayoutInflater.from(context);
        // inflate with attachToRoot true adds the layout's children to this view and returns this
        // view itself, so layout and this are the same object; because getLayout is called here,
        // an override decides which layout is used.
        layout = (LinearLayout) mInflater.inflate(getLayout(), this, true);
        // The context is cast to Activity, so this view can only be created with an Activity
        // context; any other Context throws ClassCastException here.
        LocationUtils.setStatusBar((Activity) context, false, false);
        rl_back = (RelativeLayout) layout.findViewById(R.id.rl_back);
        backText = (TextView) layout.findViewById(R.id.backText);
        img_back = (ImageView) layout.findViewById(R.id.img_back);
        cb_cell = layout.findViewById(R.id.cb_cell);
        tvOverlook = layout.findViewById(R.id.tv_overlook);
        linnarlayout = (LinearLayout) layout.findViewById(R.id.linnarlayout);
        submitTxt = layout.findViewById(R.id.submit);
        titleView = layout.findViewById(R.id.titleView);
        titleRightImg = layout.findViewById(R.id.title_right_img);


        // The indices below are positions in the commonTopView styleable: 1 feeds the title, 2 the
        // right-hand text and 3 whether that text is shown.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.commonTopView);


        mTv = (TextView) layout.findViewById(R.id.title);
        CharSequence charSequence = typedArray.getText(1);
        CharSequence submit = typedArray.getText(2);
        if (charSequence != null) {
            mTv.setText(charSequence);
        }
        // When showRight is false, the right text is removed from layout even if text was given;
        // when true but the text is missing or empty, it keeps whatever the layout declares.
        boolean showRight = typedArray.getBoolean(3, false);
        if (showRight) {
            submitTxt.setVisibility(View.VISIBLE);
            if (submit != null && !AbStrUtil.isEmpty(submit.toString())) {
                submitTxt.setText(submit.toString());
            }
        } else {
            submitTxt.setVisibility(View.GONE);

        }
        rightButton = layout.findViewById(R.id.rightButton);
        // Recycling returns the array to the pool, so no attribute may be read from it after this
        // line.
        typedArray.recycle();

    }
    public void setLeftImageResouce(int resId){
        img_back.setImageResource(resId);
    }
    /**
     * code goes straight to setVisibility, so it must be one of View.VISIBLE, View.INVISIBLE or
     * View.GONE.
     */
    public void showRightView(int code){
        submitTxt.setVisibility(code);
    }

    //设置两个点击事件
    public void setBackAndRightClick(Activity context, OnClickListener l1, OnClickListener l2) {
        // Delegates to onbackClick and onRightClick, so the back listener replaces any earlier one
        // and the right text is made visible even if it was hidden.
        onbackClick(context, l1);
        onRightClick(context, l2);
    }

    public TextView getRightTextView() {
        return submitTxt;
    }

    /**
     * Installs a default back action that finishes the given Activity; a later setLeftClick or
     * onbackClick replaces it, since a view keeps a single click listener.
     */
    public void init(Activity context) {
        rl_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                context.finish();
            }
        });
    }

    /**
     * Works like init(Activity), but the cast happens at click time, so a non-Activity context
     * only fails when the back area is tapped.
     */
    public void init(Context context) {
        rl_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) context).finish();
            }
        });
    }


    public void setLeftClick(OnClickListener onClickListener) {
        rl_back.setOnClickListener(onClickListener);
    }

    public void onbackClick(final Activity context, OnClickListener onClickListener) {
        rl_back.setOnClickListener(onClickListener);
    }

    /**
     * Empty text hides the right view and non-empty text shows it; the text is set in both cases,
     * so an empty string also clears what was shown.
     */
    public void setRigtext(String str) {
        if (AbStrUtil.isEmpty(str)) {
            submitTxt.setVisibility(View.GONE);
        } else {
            submitTxt.setVisibility(View.VISIBLE);

        }
        submitTxt.setText(str);
    }

    public void rightStartAnimation(Context context, int anim) {
        Animation animation = AnimationUtils.loadAnimation(context, anim);
        // Fill-after keeps the view in the animation's final state instead of snapping back, until
        // rightClearAnimation removes it; anim is an animation resource id.
        animation.setFillAfter(true);
        submitTxt.startAnimation(animation);
    }

    public void rightClearAnimation() {
        submitTxt.clearAnimation();
    }

    /**
     * Follows the same rule as setRigtext: empty hides the overlook text, non-empty shows it, and
     * the text is always written.
     */
    public void setTvOverlook(String str) {
        if (AbStrUtil.isEmpty(str)) {
            tvOverlook.setVisibility(View.GONE);
        } else {
            tvOverlook.setVisibility(View.VISIBLE);

        }
        tvOverlook.setText(str);
    }

    public void setTvOverlookColor(Context context, int color) {
        tvOverlook.setTextColor(ContextCompat.getColor(context, color));
    }

    /**
     * color is a resource id handed to setBackgroundResource, not a packed ARGB value.
     */
    public void setBackgroupColor(int color) {
        linnarlayout.setBackgroundResource(color);
    }

    public void setLefttext(String str) {
        backText.setText(str);
    }

    //显示右侧按钮并设置点击事件
    public void onRightClick(Activity context, OnClickListener onClickListener) {
        // Making the right text visible here means that attaching a listener also reveals it, even
        // after setHasOnlyTitle or an empty setRigtext hid it.
        submitTxt.setVisibility(View.VISIBLE);
        submitTxt.setOnClickListener(onClickListener);
    }

    public void onOverLookClick(OnClickListener onClickListener) {
        tvOverlook.setOnClickListener(onClickListener);
    }

    public LinearLayout getTitleView() {
        return titleView;
    }

    /**
     * Hides only the back area and the right text; the title, image button and check box keep
     * their current state.
     */
    public void setHasOnlyTitle() {
        rl_back.setVisibility(View.GONE);
        submitTxt.setVisibility(View.GONE);
    }

    public void setLeftView(int code) {
        rl_back.setVisibility(code);
    }

    public void setTitle(String title) {
        mTv.setText(title);
    }

    public String getTitle() {
        // Returns the displayed text, which may be empty; a hint set by setTitleHint is not part
        // of it.
        return mTv.getText().toString();
    }

    /**
     * color is a color resource id resolved through ContextCompat for the given context.
     */
    public void setTitleColor(Context context, int color) {
        mTv.setTextColor(ContextCompat.getColor(context, color));
    }

    public void setRightColor(Context context, int color) {
        submitTxt.setTextColor(ContextCompat.getColor(context, color));
    }


    /**
     * Shows the check box and replaces its listener; later setChecked calls that change the state
     * notify this listener.
     */
    public void setRightCheckBox(CompoundButton.OnCheckedChangeListener monCheckedChangeListener) {
        cb_cell.setVisibility(View.VISIBLE);
        cb_cell.setOnCheckedChangeListener(monCheckedChangeListener);
    }
    /**
     * The listener from setRightCheckBox fires only if this call actually changes the checked
     * state.
     */
    public void setRightCheckBoxFalse(boolean flase) {
        cb_cell.setChecked(flase);
    }

    public TextView getTitleTv() {
        return mTv;
    }

    public void setTitleHint(String hint) {
        mTv.setHint(hint);
    }

    /**
     * A resId of 0 hides the image button; any other value shows it with that image.
     */
    public void setRightButtonImage(int resId) {
        if (resId == 0){
            rightButton.setVisibility(View.GONE);
        }else {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setImageResource(resId);
        }
    }

    /**
     * Besides returning the view, this replaces its click listener and forces it visible.
     */
    public ImageView getRigthtView(OnClickListener onClickListener) {
        rightButton.setOnClickListener(onClickListener);
        rightButton.setVisibility(View.VISIBLE);
        return rightButton;
    }

    /**
     * With resId 0 the button is hidden but still gets the listener, so showing it later keeps
     * that listener.
     */
    public void setRightButtonImageClick(int resId, OnClickListener onClickListener) {
        setRightButtonImage(resId);
        rightButton.setOnClickListener(onClickListener);
    }

    /**
     * Shows (or hides) the two-choice radio group in the middle in place of the title; the
     * listener gets the id of the checked button (R.id.rb_no or R.id.rb_yes).
     */
    public void setRadioCenterVisibity(boolean visible, RadioLinenter radioLinenter) {
        // The group is looked up on every call, and every call replaces its checked-change
        // listener, even when hiding; showing the group hides the title, and hiding it shows the
        // title again.
        RadioGroup radioCenter = layout.findViewById(R.id.rg_center);
        radioCenter.setVisibility(visible ? View.VISIBLE : View.GONE);
        mTv.setVisibility(visible ? View.GONE : View.VISIBLE);
        radioCenter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (radioLinenter != null) {
                    radioLinenter.radioLinenter(checkedId);
                }
            }
        });
    }

    /**
     * Overridable hook called from the constructor before any subclass fields are set, so an
     * override should return a fixed layout id whose layout contains every id the constructor
     * looks up.
     */
    public int getLayout() {
        return R.layout.top_title_view;
    }

}
