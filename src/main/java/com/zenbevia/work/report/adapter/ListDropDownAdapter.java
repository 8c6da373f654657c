/*
 * DYSimpleAdapter fills rows from a string list. setView compares each position with
 * checkItemPosition to style it. setCheckItem redraws at once, while setCheckItemPosition only
 * stores the value and shows nothing until the list is refreshed. Row 0 starts checked, and relese
 * starts off.
 */
package com.zenbevia.work.report.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.gk.R;

import java.util.List;

/**
 * Options of one drop-down menu tab; the checked row is drawn highlighted. With relese set, the
 * checked row also shows a tick.
 */
public class ListDropDownAdapter extends DYSimpleAdapter<String> {
    /**
     * -1, or any value out of range, matches no row, so nothing is highlighted.
     */
    private int checkItemPosition = 0;
    private boolean relese;

    public ListDropDownAdapter(Context context, List<String> list) {
        super(context, list);
    }

    /** Checks a row (-1 for none) and redraws. */
    public void setCheckItem(int position) {
        checkItemPosition = position;
        notifyDataSetChanged();
    }

    /** Sets the checked row without redrawing. */
    public void setCheckItemPosition(int checkItemPosition) {
        this.checkItemPosition = checkItemPosition;
    }

    public int getCheckItemPosition() {
        return checkItemPosition;
    }

    /**
     * Takes effect at the next redraw, since this setter does not refresh.
     */
    public void setRelese(boolean relese) {
        this.relese = relese;
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        TextView tv = findView(convertView, R.id.tv_name);
        ImageView check = findView(convertView, R.id.iv_check);
        tv.setText(list.get(position));
        // Colour and background are set for checked and unchecked rows alike, so recycled rows
        // lose an old highlight.
        boolean checked = position == checkItemPosition;
        tv.setTextColor(checked ? Color.parseColor("#1E88E5") : Color.parseColor("#333333"));
        convertView.setBackgroundColor(checked ? Color.parseColor("#F5F9FF") : Color.WHITE);
        // The tick needs both flags: a checked row with relese false is coloured but has no tick.
        check.setVisibility(checked && relese ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_list_drop_down;
    }
}
