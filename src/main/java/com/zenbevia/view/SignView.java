/*
 * Displays a signature image with edit and delete icons and forwards taps on those icons to a
 * SignListener. The two-argument constructor inflates sign_layout and binds the views; the
 * signView attribute at index 0, when true, hides the delete icon and shows the title.
 */
package com.zenbevia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenbevia.gk.R;
import com.zenbevia.version.WebUrl;

public class SignView extends LinearLayout {
    LinearLayout layout;
    ImageView ivDeleteSign, ivSign,ivEditSign;
    TextView tvTitle;

    /**
     * sign must be non-null, because contains is called on it; a value without '/' is prefixed
     * with WebUrl.FULL_PIC, one containing '/' is loaded as given, and asBitmap loads a still
     * bitmap.
     */
    public void setIvSign(Context context, String sign) {
        String finalSign = sign;
        if (!finalSign.contains("/")) {
            finalSign = WebUrl.FULL_PIC + finalSign;
        }
        Glide.with(context).asBitmap().load(finalSign)
                .apply(AbViewUtil.getOptions(0)).into(ivSign);


    }
    public void noEdit(){
        ivEditSign.setVisibility(GONE);
    }

    /**
     * Both handlers capture the listener and call it on each tap, so it must be non-null; calling
     * this again replaces both handlers.
     */
    public void setListener(final SignListener listener) {
        ivDeleteSign.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteListener();
            }
        });
        ivEditSign.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEditListener();
            }
        });
    }


    public SignView(Context context) {
        super(context);
    }

    public SignView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //初始化布局
        LayoutInflater mInflater = LayoutInflater.from(context);
        layout = (LinearLayout) mInflater.inflate(R.layout.sign_layout, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.signView);

        boolean bl = typedArray.getBoolean(0, false);
        ivEditSign = (ImageView) layout.findViewById(R.id.iv_edit_sign);
        ivDeleteSign = (ImageView) layout.findViewById(R.id.iv_delete_sign);
        ivSign = (ImageView) layout.findViewById(R.id.iv_sign);
        tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        if (bl) {
            ivDeleteSign.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
        }
        typedArray.recycle();

    }


    public interface SignListener {
        public void onDeleteListener();

        public void onEditListener();
    }
}
