/*
 * Works like the single-choice chips but lets any number be checked. A row is tinted when the
 * string form of its position appears in checkPos, so positions must be given as plain decimal
 * strings.
 */
package com.zenbevia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.gk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Multiple-choice filter chips; the checked positions are given as strings ("0", "2", ...).
 */
public class FilterAdapter2 extends DYSimpleAdapter<String> {
    private List<String> checkPos = new ArrayList<>();

    public FilterAdapter2(Context context, List<String> list) {
        super(context, list);
    }

    public void setCheckPos(List<String> checkPos) {
        // Null clears all checks. The list is kept by reference, so later edits to it show only
        // after the next redraw.
        this.checkPos = checkPos == null ? new ArrayList<>() : checkPos;
        notifyDataSetChanged();
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        TextView tv = findView(convertView, R.id.tv_name);
        tv.setText(list.get(position));
        // Compares strings with equals, e.g. checkPos ["0", "2"] tints rows 0 and 2, while "02" or
        // " 2" would match no row.
        boolean checked = checkPos.contains(String.valueOf(position));
        tv.setTextColor(checked ? Color.WHITE : Color.parseColor("#333333"));
        tv.setBackgroundColor(checked ? Color.parseColor("#1E88E5") : Color.parseColor("#F2F2F2"));
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_filter_chip;
    }
}
