/*
 * Binds ToolBean rows into a RecyclerView list where an item's children decide how it looks. Items
 * without children are drawn as white leaf rows with an unlabelled checkbox; items with children
 * are group rows whose checkbox reads "全部" (all) and which are highlighted when their position
 * equals thisPosition. Items with the forbidden flag set to 1 are drawn in red in both kinds.
 */
package com.zenbevia.work.report.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbevia.adapter.CViewHolder;
import com.zenbevia.adapter.CommonRecyclerAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.work.report.model.ToolBean;

import java.util.List;

public class ToolItemAdapter extends CommonRecyclerAdapter<ToolBean> {

    private Context mContext;
    private boolean isChecked;//为true时隐藏勾选框
    /**
     * Position of the highlighted group row; setThisPosition does not redraw, so the caller must
     * notify the adapter for the highlight to move.
     */
    private int thisPosition;
    /**
     * @param context     上下文
     * @param data        数据列表
     * @param layoutResId 布局文件id
     */
    public ToolItemAdapter(Context context, List<ToolBean> data, int layoutResId, boolean isChecked) {
        super(context, data, layoutResId);
        mContext = context;
        this.isChecked=isChecked;
    }

    @Override
    public void convert(CViewHolder holder, final ToolBean item, int position) {
        TextView tvContent = (TextView) holder.getView(R.id.tv_content);
        CheckBox cb = (CheckBox) holder.getView(R.id.cb_selected);
        LinearLayout llContent = (LinearLayout) holder.getView(R.id.ll_content);
        // Text colour, text, checked state and visibility are set before the branch so every
        // recycled row, leaf or group, gets them reset.
        tvContent.setTextColor(ContextCompat.getColor(mContext, item.getIsForbidden()==1?R.color.red:R.color.black));
        tvContent.setText(item.getName());
        cb.setChecked(item.isChecked());
        // The whole list shares one flag, so either every row shows its checkbox or none does.
        cb.setVisibility(isChecked? View.GONE:View.VISIBLE);

        // A childless item is treated as a leaf; the branch then sets typeface, checkbox label,
        // background and padding for that kind.
        if (ListUtils.isEmpty(item.getChildren())){
            tvContent.setTypeface(Typeface.DEFAULT);
            cb.setText("");
            cb.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.checkbox_selector), null);
            llContent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            // Padding is converted from dp on each bind: a leaf gets 25 dp at both sides and 10 dp
            // above and below.
            tvContent.setPadding(AbViewUtil.dp2Px(mContext,25),AbViewUtil.dp2Px(mContext,10),AbViewUtil.dp2Px(mContext,25),AbViewUtil.dp2Px(mContext,10));

        }else {
            if (position==getthisPosition()) {
                llContent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_cae7fc));
            } else {
                llContent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_bg));
            }

            cb.setText("全部");
            // A group row gets 15 dp on the left, so its text starts further left than a leaf's,
            // with 9 dp above and below.
            tvContent.setPadding(AbViewUtil.dp2Px(mContext,15),AbViewUtil.dp2Px(mContext,9),AbViewUtil.dp2Px(mContext,25),AbViewUtil.dp2Px(mContext,9));

            cb.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.drawable.checkbox_selector), null);
        }

    }

    public int getthisPosition() {
        return thisPosition;
    }

    public void setThisPosition(int thisPosition) {
        this.thisPosition = thisPosition;
    }
}
