/*
 * Lists the people under one confirmation entry, showing name, post and, when present, a time on
 * each row. A single visibility flag given at construction shows or hides the notice view on every
 * row. ConfirmationWaitingAdapter builds a new instance on each bind and passes the same flag it
 * uses to allow person taps.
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

public class WaitingsumAdapter extends DYSimpleAdapter<ReformVo> {
    /**
     * Applies to all rows; no setter exists, so changing it takes a new adapter.
     */
    boolean isVisi;

    public WaitingsumAdapter(Context context, List<ReformVo> list, boolean isVisi) {
        super(context, list);
        this.isVisi = isVisi;
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ReformVo vo = list.get(position);
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
            holder = new ViewHolder();
            holder.tvPost =  findView(convertView, R.id.tv_post);
            holder.tvName =  findView(convertView, R.id.tv_name);
            holder.tvTime =  findView(convertView, R.id.tv_time);
            holder.tv_noticty =  findView(convertView, R.id.tv_noticty);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(vo.getCnName());
        holder.tvPost.setText(vo.getPostName());
        // The notice view follows the shared flag, so rows cannot differ.
        holder.tv_noticty.setVisibility(isVisi ? View.VISIBLE : View.GONE);
        // An empty or missing time collapses the view; it is made visible again here because a
        // recycled row may have hidden it.
        if (!AbStrUtil.isEmpty(vo.getTime())) {
            holder.tvTime.setText(vo.getTime());
            holder.tvTime.setVisibility(View.VISIBLE);
        } else holder.tvTime.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.waiting_sum_item;
    }

    class ViewHolder {
        TextView tvName, tvPost, tvTime,tv_noticty;
    }
}
