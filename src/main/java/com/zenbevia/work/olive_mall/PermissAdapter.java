/*
 * Binds PermissBean items to rows of item_permiss for the DYSimpleAdapter base, which holds the
 * list and the inflater. Each row shows the permission's name, a description and a state label.
 * Type 1 counts as granted and shows a grey 已开启; any other type shows a blue 去设置.
 */
package com.zenbevia.work.olive_mall;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.acaide.sensory.bean.PermissBean;
import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.gk.R;

import java.util.List;

/**
 * System permissions the app uses: name, what it is for, and whether it is granted (type 1).
 */
public class PermissAdapter extends DYSimpleAdapter<PermissBean> {

    public PermissAdapter(Context context, List<PermissBean> list) {
        super(context, list);
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and a new one is inflated only when none is given; every field
        // is reset below, so no earlier row's text or colour is left over.
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        PermissBean bean = list.get(position);
        TextView tvName = findView(convertView, R.id.tv_name);
        TextView tvContent = findView(convertView, R.id.tv_content);
        TextView tvState = findView(convertView, R.id.tv_state);
        tvName.setText(bean.getName());
        tvContent.setText(bean.getContent());
        // Only type 1 means granted; 0 or any other value is treated as not granted.
        boolean granted = bean.getType() == 1;
        tvState.setText(granted ? "已开启" : "去设置");
        tvState.setTextColor(granted ? Color.parseColor("#999999") : Color.parseColor("#1E88E5"));
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_permiss;
    }
}
