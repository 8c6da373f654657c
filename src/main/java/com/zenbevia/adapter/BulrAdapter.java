/*
 * Shows a list of strings as menu rows in the item_bulr_menu layout, reusing recycled row views.
 * The adapter itself handles no clicks.
 */
package com.zenbevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.gk.R;

import java.util.List;

/**
 * Rows of the blurred-background menu dialog: one centred label each.
 */
public class BulrAdapter extends DYSimpleAdapter<String> {

    public BulrAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        TextView tv = findView(convertView, R.id.tv_name);
        // The text is reset on each call because the row view may be recycled.
        tv.setText(list.get(position));
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bulr_menu;
    }
}
