/*
 * Shows an invite menu as a wrap-content popup with five text options. All five share the click
 * listener given to the constructor, so that listener must tell them apart by view id. The popup
 * is focusable and closes on touches outside it, and getView exposes the inflated content to the
 * caller.
 */
package com.zenbevia.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbevia.gk.R;

public class InvitidPopupWindow extends  PopupWindow {

    TextView tvPhone;
    TextView tvErcode;
    TextView tvWechat;
    TextView qqshare;
    TextView tvScan;
    Context  mContext;
    private  View.OnClickListener listener ;
    private View view ;

    public InvitidPopupWindow(Context context ,View.OnClickListener listener) {
        super(context);
        mContext=context;
        this.listener=listener ;
        view = View.inflate(context, R.layout.invited_dialog, null);
        // 设置宽高
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景
        this.setBackgroundDrawable(new ColorDrawable( 0));
        // 设置动画效果
        this.setAnimationStyle(R.style.popwin_anim_style);
        // 获取焦点
        this.setTouchable(true);
        // Closing on an outside touch relies on the transparent ColorDrawable set above, since
        // PopupWindow handles outside touches through its background.
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setContentView(view) ;
        initView();
        // Applies the size, focus and touch settings made above to the window.
        update();

    }

    private void initView() {
        tvWechat = (TextView) view.findViewById(R.id.tv_wechat);
        qqshare = (TextView) view.findViewById(R.id.qqshare);
        tvErcode = (TextView) view.findViewById(R.id.tv_ercode);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        tvScan = (TextView) view.findViewById(R.id.tv_scan);
        // One listener receives all five clicks, so it has to switch on the clicked view's id.
        tvPhone.setOnClickListener(listener);
        tvErcode.setOnClickListener(listener);
        tvWechat.setOnClickListener(listener);
        qqshare.setOnClickListener(listener);
        tvScan.setOnClickListener(listener);

    }

    public View getView() {
        return view ;
    }
}
