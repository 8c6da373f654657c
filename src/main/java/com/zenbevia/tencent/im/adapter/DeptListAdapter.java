/*
 * Binds each picked member from DYSimpleAdapter's list into an item_unit_scope row, using a name
 * line and a post line.
 */
package com.zenbevia.tencent.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.work.report.model.ChrangeTwoChildren;

import java.util.List;

/**
 * The people picked so far in the member picker: name and post.
 */
public class DeptListAdapter extends DYSimpleAdapter<ChrangeTwoChildren> {

    public DeptListAdapter(Context context, List<ChrangeTwoChildren> list) {
        super(context, list);
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is passed in. Otherwise the recycled
        // row is rebound.
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        ChrangeTwoChildren item = list.get(position);
        TextView tvName = findView(convertView, R.id.tv_name);
        TextView tvBranch = findView(convertView, R.id.tv_branch);
        // Falls back to the user name when cnName is null, blank or the text "null".
        tvName.setText(AbStrUtil.isEmpty(item.getCnName()) ? item.getUserName() : item.getCnName());
        // Shows "" instead of the text "null" for a missing post.
        tvBranch.setText(AbStrUtil.getNotNullStr(item.getPostName()));
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_unit_scope;
    }
}
