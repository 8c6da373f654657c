/*
 * Shows a signer's name and time and, when a file id is given, a signature image loaded with Glide
 * that opens a preview when tapped. Only the two-argument constructor inflates the layout and
 * binds the views setData writes to.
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

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.version.WebUrl;

public class SignLookView extends LinearLayout {
    LinearLayout layout;
    TextView tvName, tvTime;
    ImageView ivViewSign;


    public SignLookView(Context context) {
        super(context);
    }

    public SignLookView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //初始化布局
        LayoutInflater mInflater = LayoutInflater.from(context);
        layout = (LinearLayout) mInflater.inflate(R.layout.sign_look_layout, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.signLookView);

        ivViewSign = (ImageView) layout.findViewById(R.id.iv_view_sign);
        tvName = (TextView) layout.findViewById(R.id.tv_name);
        tvTime = (TextView) layout.findViewById(R.id.tv_time);


        typedArray.recycle();

    }


    public void setData(Context context, Fragment fragment, String name, String time, String fileId) {
        tvName.setText(name);
        tvTime.setText(time);

        // With an empty fileId the method stops after name and time, leaving the signature
        // container as the layout declares it.
        if (AbStrUtil.isEmpty(fileId)) {
            return;
        } else {
            findViewById(R.id.ll_view_sign).setVisibility(View.VISIBLE);

        }
        final String finalFileId;
        // A value without '/' is treated as a bare id and prefixed, so "abc.png" becomes
        // WebUrl.FULL_PIC + "abc.png"; a value containing '/' is loaded as given.
        if (!fileId.contains("/")) {
            finalFileId = WebUrl.FULL_PIC + fileId;
        } else {
            finalFileId =fileId;
        }
        Glide.with(context).load(finalFileId).apply(AbViewUtil.getOptions(0)).into(ivViewSign);
        ivViewSign.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview receives the original fileId, not the prefixed path used for
                // loading.
                AbViewUtil.openExternalPreview(fragment, fileId, 9999);
            }
        });
    }
}
