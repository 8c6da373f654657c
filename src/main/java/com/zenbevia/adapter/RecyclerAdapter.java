/*
 * Draws the unit groups of the picker's left column. One row index, thisPosition, is drawn as
 * current: a white background, blue text and a visible indicator; other rows are grey with dark
 * text. Callers change that index with setThisPosition and then refresh the affected rows
 * themselves.
 */
package com.zenbevia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zenbevia.gk.R;
import com.zenbevia.vo.NewDepartVos;

import java.util.List;

/**
 * Left column of the unit picker (unit groups), the current group highlighted.
 */
public class RecyclerAdapter extends CommonRecyclerAdapter<NewDepartVos.DataBean.ChildrenBean> {
    /**
     * Starts at 0, so the first group is highlighted until a caller sets another row.
     */
    private int thisPosition;

    public RecyclerAdapter(Context context, List<NewDepartVos.DataBean.ChildrenBean> data, int layoutResId) {
        super(context, data, layoutResId);
    }

    @Override
    public void convert(CViewHolder holder, NewDepartVos.DataBean.ChildrenBean item, int position) {
        TextView tvName = holder.getView(R.id.tv_name);
        View indicator = holder.getView(R.id.v_indicator);
        tvName.setText(item.getName());
        boolean current = position == thisPosition;
        // All three styles are set on every bind, so a recycled row takes off the highlight it
        // showed before.
        holder.itemView.setBackgroundColor(current ? Color.WHITE : Color.parseColor("#F2F2F2"));
        tvName.setTextColor(current ? Color.parseColor("#1E88E5") : Color.parseColor("#333333"));
        // INVISIBLE, unlike GONE, keeps the indicator's space, so the name does not shift between
        // states.
        indicator.setVisibility(current ? View.VISIBLE : View.INVISIBLE);
    }

    public int getthisPosition() {
        return thisPosition;
    }

    /** Does not refresh the list; callers notify the changed rows. */
    public void setThisPosition(int thisPosition) {
        this.thisPosition = thisPosition;
    }
}
