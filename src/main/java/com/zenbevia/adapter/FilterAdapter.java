/*
 * Draws each string as a chip in item_filter_chip and tints the one at checkPos. setCheckPos
 * redraws the whole list, so the previously checked chip goes back to plain.
 */
package com.zenbevia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.gk.R;

import java.util.List;

/**
 * Single-choice filter chips; the checked position (-1 for none) is drawn highlighted.
 */
public class FilterAdapter extends DYSimpleAdapter<String> {
    /**
     * -1, or any value outside 0..size-1, leaves every chip plain, and setCheckPos does no range
     * check.
     */
    private int checkPos = -1;

    public FilterAdapter(Context context, List<String> list) {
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
        // Both text and background colours are set on every call because the row may be recycled,
        // e.g. checkPos 1 draws row 1 in the highlight colours and rows 0 and 2 in the plain ones.
        boolean checked = position == checkPos;
        tv.setTextColor(checked ? Color.WHITE : Color.parseColor("#333333"));
        tv.setBackgroundColor(checked ? Color.parseColor("#1E88E5") : Color.parseColor("#F2F2F2"));
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_filter_chip;
    }
}
