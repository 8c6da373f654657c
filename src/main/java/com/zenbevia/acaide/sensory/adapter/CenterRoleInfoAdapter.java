/*
 * Shows the role names a user holds, one row per role, for the role list nested inside a personnel
 * row. The DYSimpleAdapter base supplies the list, the inflater and the row count. The list is
 * kept by reference, and setList swaps it.
 */
package com.zenbevia.acaide.sensory.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.sensory.bean.QcCenterUserListBean;
import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.utils.AbStrUtil;

import java.util.List;

/**
 * The roles a user holds in quality-control centres, one line each, nested in a personnel row.
 */
public class CenterRoleInfoAdapter extends DYSimpleAdapter<QcCenterUserListBean.UserRows.CenterRoleInfoList> {

    public CenterRoleInfoAdapter(Context context, List<QcCenterUserListBean.UserRows.CenterRoleInfoList> list) {
        super(context, list);
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is given, so the text must be set on
            // every call or a reused row would keep another role's name.
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        TextView roleName = findView(convertView, R.id.tv_role_name);
        roleName.setText(AbStrUtil.getNotNullStr(list.get(position).getRoleName()));
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_center_role_info;
    }
}
