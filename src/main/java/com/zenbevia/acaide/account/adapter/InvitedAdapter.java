package com.zenbevia.acaide.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.gk.R;

import java.util.List;

/**
 * The ways to invite a colleague (WeChat, QR code, QQ, phone contacts), one row each.
 */
public class InvitedAdapter extends DYSimpleAdapter<String> {

    public InvitedAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        TextView tv = findView(convertView, R.id.tv_name);
        tv.setText(list.get(position));
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_security;
    }
}
