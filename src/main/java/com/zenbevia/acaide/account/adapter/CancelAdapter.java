package com.zenbevia.acaide.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.vo.WebDate;

import java.util.List;

/**
 * Reasons for closing the account; the selected one (-1 for none) carries a tick.
 */
public class CancelAdapter extends DYSimpleAdapter<WebDate> {
    private int isSelectPosition = -1;

    public CancelAdapter(Context context, List<WebDate> list) {
        super(context, list);
    }

    public int getIsSelectPosition() {
        return isSelectPosition;
    }

    /** Callers redraw with notifyDataSetChanged. */
    public void setIsSelectPosition(int isSelectPosition) {
        this.isSelectPosition = isSelectPosition;
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        TextView tv = findView(convertView, R.id.tv_name);
        ImageView check = findView(convertView, R.id.iv_check);
        tv.setText(list.get(position).getName());
        check.setVisibility(position == isSelectPosition ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_list_drop_down;
    }
}
