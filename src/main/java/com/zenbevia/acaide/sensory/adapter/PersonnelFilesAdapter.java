/*
 * Shows each organization Node as one row with its name and a member-count line, reusing views
 * through a ViewHolder kept in the row's tag.
 */
package com.zenbevia.acaide.sensory.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.sensory.bean.Node;
import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.utils.AbStrUtil;

import java.util.List;

public class PersonnelFilesAdapter extends DYSimpleAdapter<Node> {

    public PersonnelFilesAdapter(Context context, List<Node> list){
        super(context, list);
    }
    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Node node = list.get(position);
        if (convertView == null){
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
            holder = new ViewHolder();
            holder.tagTv = findView(convertView, R.id.tag_tv);
            holder.gergnTv = findView(convertView, R.id.gergn_tv);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tagTv.setText(AbStrUtil.getNotNullStr(node.getName()));
        // For orgType above 1 the count has no prefix; otherwise the fixed label is prefixed, so
        // orgType 1 with userNum 5 shows the label, then 5, then the fixed suffix text.
        holder.gergnTv.setText((node.getOrgType() > 1 ? "" : "专家") + node.getUserNum() + "人 ");
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gruop_item;
    }

    class ViewHolder{
        TextView tagTv;
        TextView gergnTv;
    }
}
