/*
 * Binds each ReformVo to a list row: DYSimpleAdapter calls setView for every position and takes
 * the row layout from getLayoutId. The code picks between the post and position names, and shows
 * or hides the time line per item.
 */
package com.zenbevia.work.problems_xh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.vo.ReformVo;

import java.util.List;

/**
 * People a problem waits on: name, post, and the time when one is given.
 */
public class WaitingAdapter extends DYSimpleAdapter<ReformVo> {

    public WaitingAdapter(Context context, List<ReformVo> list) {
        super(context, list);
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds its views, so only a new row is inflated; attachToRoot is
        // false because the list view adds the row itself.
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        ReformVo vo = list.get(position);
        TextView tvName = findView(convertView, R.id.tv_name);
        TextView tvPost = findView(convertView, R.id.tv_post);
        TextView tvTime = findView(convertView, R.id.tv_time);
        tvName.setText(vo.getCnName());
        // The post name is used unless AbStrUtil.isEmpty reports it empty, and only then the
        // position name is shown: an empty post name with position name "Nurse" shows "Nurse".
        tvPost.setText(AbStrUtil.isEmpty(vo.getPostName()) ? AbStrUtil.getNotNullStr(vo.getPositionName()) : vo.getPostName());
        tvTime.setText(AbStrUtil.getNotNullStr(vo.getTime()));
        // Visibility is set on every bind, in both directions, so a recycled row that showed a
        // time hides it again for an item that has none.
        tvTime.setVisibility(AbStrUtil.isEmpty(vo.getTime()) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_waiting_person;
    }
}
