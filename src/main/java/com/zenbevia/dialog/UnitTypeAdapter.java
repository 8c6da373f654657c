/*
 * Renders each JobListVo as an item_filter_chip row holding its name, and colours the chip by its
 * selected flag.
 */
package com.zenbevia.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.vo.JobListVo;

import java.util.List;

/**
 * Unit types to narrow the unit search; selected ones are highlighted.
 */
public class UnitTypeAdapter extends DYSimpleAdapter<JobListVo> {

    public UnitTypeAdapter(Context context, List<JobListVo> list) {
        super(context, list);
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        JobListVo vo = list.get(position);
        TextView tv = findView(convertView, R.id.tv_name);
        tv.setText(vo.getName());
        // Both colours are set on every bind, so a recycled chip drops the previous item's look.
        // Selected items get white text on #1E88E5; the others get #333333 text on #F2F2F2.
        tv.setTextColor(vo.isSelected() ? Color.WHITE : Color.parseColor("#333333"));
        tv.setBackgroundColor(vo.isSelected() ? Color.parseColor("#1E88E5") : Color.parseColor("#F2F2F2"));
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_filter_chip;
    }
}
