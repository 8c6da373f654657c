/*
 * RecyclerView holder for one checklist entry row. The constructor resolves every child view once
 * from itemView, so binding code reads the public fields instead of searching the layout again.
 * Among them are an AswerView, score widgets and a checkbox.
 */
package com.zenbevia.work.checklist.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.gk.R;
import com.zenbevia.work.checklist.util.MyJIaJianView;
import com.zenbevia.work.checklist.util.SimpleScoreView;
import com.zenbevia.work.checklist.view.AswerView;

public class DiscountThirdVH extends RecyclerView.ViewHolder {

    public TextView serialTv;//序号
    public TextView tvName;
    public RelativeLayout rlEntry;
    public LinearLayout linearLayout;
    public TextView tvNum;
    public TextView scoreScaleTv;
    public TextView scoreScaleTv1;
    public RecyclerView gridView;
    public TextView tvPoints,tvPoints1;
    public MyJIaJianView myJiajianView;
    public TextView tvPhoto;
    public TextView tvRemark;
    public LinearLayout llPoints,llPoints1;
    public AswerView aswerView;
    public SimpleScoreView scoreView;
    public CheckBox rbPointsNot;

    public DiscountThirdVH(View view) {
        super(view);
        // Runs after super has set itemView, which initView needs for its lookups.
        initView();
    }

    /**
     * Each generic findViewById infers its type from the field, so a layout view of another type
     * throws ClassCastException here. An id missing from the layout leaves its field null, with no
     * check.
     */
    private void initView() {
        serialTv = itemView.findViewById(R.id.tv_serial);
        linearLayout = itemView.findViewById(R.id.linnarlayout);
        tvName = itemView.findViewById(R.id.tv_name);
        rlEntry = itemView.findViewById(R.id.rl_entry);
        tvNum = itemView.findViewById(R.id.tv_num);
        scoreScaleTv = itemView.findViewById(R.id.tv_maximum_points);
        scoreScaleTv1 = itemView.findViewById(R.id.tv_maximum_points1);
        gridView = itemView.findViewById(R.id.gv_selet);
        tvPoints = itemView.findViewById(R.id.tv_points);
        tvPoints1 = itemView.findViewById(R.id.tv_points1);
        myJiajianView = itemView.findViewById(R.id.my_jiajian_view);
        tvPhoto = itemView.findViewById(R.id.tv_photo);
        tvRemark = itemView.findViewById(R.id.tv_remark);
        llPoints = itemView.findViewById(R.id.ll_points);
        llPoints1 = itemView.findViewById(R.id.ll_points1);
        aswerView= itemView.findViewById(R.id.aswerview);
        scoreView= itemView.findViewById(R.id.scoreView);
        rbPointsNot= itemView.findViewById(R.id.rb_points_not);
    }

}
