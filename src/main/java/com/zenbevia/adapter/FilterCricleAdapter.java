/*
 * Builds a new rounded GradientDrawable on every bind and tints the fill, border and text of the
 * row at checkPos. setCheckPos redraws all rows, so only one stays checked.
 */
package com.zenbevia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.gk.R;

import java.util.List;

/**
 * Single-choice filter chips with round ends (time ranges of the task lists); -1 checks none.
 */
public class FilterCricleAdapter extends DYSimpleAdapter<String> {
    /**
     * -1, or any value outside 0..size-1, leaves all chips plain.
     */
    private int checkPos = -1;

    public FilterCricleAdapter(Context context, List<String> list) {
        super(context, list);
    }

    public void setCheckPos(int checkPos) {
        this.checkPos = checkPos;
        notifyDataSetChanged();
    }

    public int getCheckPos() {
        return checkPos;
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        TextView tv = findView(convertView, R.id.tv_name);
        tv.setText(list.get(position));
        boolean checked = position == checkPos;
        GradientDrawable bg = new GradientDrawable();
        // The radius is in pixels, not dp, so how round the ends look depends on screen density
        // and chip height.
        bg.setCornerRadius(100f);
        bg.setColor(checked ? Color.parseColor("#E3F2FD") : Color.parseColor("#F2F2F2"));
        // Unchecked chips get a border in their own fill colour, so it is invisible. Every chip
        // still keeps the same 2-pixel border, so checking one does not change its size.
        bg.setStroke(2, checked ? Color.parseColor("#1E88E5") : Color.parseColor("#F2F2F2"));
        tv.setBackground(bg);
        tv.setTextColor(checked ? Color.parseColor("#1E88E5") : Color.parseColor("#333333"));
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_filter_chip;
    }
}
