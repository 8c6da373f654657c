/*
 * A full-width popup shows the given list as a grid of options whose selected flags live on each
 * JobListVo, so taps and resets change the caller's own objects and the adapter only redraws from
 * those flags. Confirm hands that same list back to the listener set through setLisrter and then
 * closes the popup. Without a listener, confirm just closes it.
 */
package com.zenbevia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbevia.gk.R;
import com.zenbevia.vo.JobListVo;

import java.util.List;

/**
 * Drop-down filter of unit types / posts: taps toggle options, "重置" clears them, "确定" hands
 * the list (with its selected flags) to the listener and closes.
 */
public class DepartPopWidow extends PopupWindow {

    public interface DepartLisrter {
        void comfirmBtn(List<JobListVo> list);
    }

    private final Context context;
    private final List<JobListVo> list;
    private DepartLisrter lisrter;
    private final OptionAdapter adapter;

    public DepartPopWidow(Context context, List<JobListVo> list) {
        super(context);
        this.context = context;
        this.list = list;
        View view = LayoutInflater.from(context).inflate(R.layout.view_depart_pop, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with outside touch enabled, so the popup takes input and a tap outside it
        // closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        GridView gridView = view.findViewById(R.id.gv_depart);
        adapter = new OptionAdapter();
        gridView.setAdapter(adapter);
        // Each tap flips only the tapped item's flag, and any number of items can be selected at
        // once; the data-set change makes the grid redraw the colours.
        gridView.setOnItemClickListener((parent, v, position, id) -> {
            JobListVo vo = list.get(position);
            vo.setSelected(!vo.isSelected());
            adapter.notifyDataSetChanged();
        });
        // Reset clears every flag but keeps the popup open; the listener hears nothing until
        // confirm.
        view.findViewById(R.id.tv_reset).setOnClickListener(v -> {
            for (JobListVo vo : list) {
                vo.setSelected(false);
            }
            adapter.notifyDataSetChanged();
        });
        // The listener gets the whole list, not just the chosen items, and must check isSelected
        // itself; the popup closes whether or not a listener is set.
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (lisrter != null) {
                lisrter.comfirmBtn(list);
            }
            dismiss();
        });
    }

    public void setLisrter(DepartLisrter lisrter) {
        this.lisrter = lisrter;
    }

    /**
     * Reads the outer list directly, so the grid always reflects the current flags; getCount
     * treats a null list as empty.
     */
    private class OptionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so the name and both colours are set again on every bind and a
            // reused row never keeps the look of the item it showed before.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_depart_pop, parent, false);
            }
            TextView tv = convertView.findViewById(R.id.tv_name);
            JobListVo vo = list.get(position);
            tv.setText(vo.getName());
            // Selected and unselected items get different text and background colours, chosen from
            // the flag on each bind.
            tv.setTextColor(vo.isSelected() ? Color.WHITE : Color.parseColor("#333333"));
            tv.setBackgroundColor(vo.isSelected() ? Color.parseColor("#1E88E5") : Color.parseColor("#F2F2F2"));
            return convertView;
        }
    }
}
