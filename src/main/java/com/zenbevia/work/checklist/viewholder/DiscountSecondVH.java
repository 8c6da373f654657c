package com.zenbevia.work.checklist.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.gk.R;

/** Holds the views of a checklist label (level 1) header row: title, "不适用" and the open/close arrow. */
public class DiscountSecondVH extends RecyclerView.ViewHolder {

    public LinearLayout llMain;
    public TextView tv_expandable_header;
    public TextView tv_no_applicable;
    public ImageView ivState;

    public DiscountSecondVH(View view) {
        super(view);
        llMain = view.findViewById(R.id.ll_main);
        tv_expandable_header = view.findViewById(R.id.tv_expandable_header);
        tv_no_applicable = view.findViewById(R.id.tv_no_applicable);
        ivState = view.findViewById(R.id.iv_state);
    }
}
