/*
 * Binds each NoticeModel to a row that shows the notice title and its start time. The text colours
 * and the arrow visibility are set on every call, because a reused row may still carry the
 * previous row's state. The arrow is hidden on the row at position 0 and shown on every other row.
 */
package com.zenbevia.acaide.main.setting.school_of_information.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.setting.school_of_information.NoticeModel;
import com.zenbevia.adapter.DYSimpleAdapter;

import java.util.List;

public class SchoolInformationAdapter extends DYSimpleAdapter<NoticeModel> {
    public SchoolInformationAdapter(Context context, List<NoticeModel> list) {
        super(context, list);
    }

    @Override
    protected View setView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        NoticeModel mList = list.get(i);
        if (view == null) {
            view = layoutInflater.inflate(getLayoutId(), viewGroup, false);
            holder = new ViewHolder();
            holder.tvType = findView(view, R.id.tv_type);
            holder.tvPercentage = findView(view, R.id.tv_percentage);
            holder.tvScore = findView(view, R.id.tv_score);
            holder.ivRightNext = findView(view, R.id.iv_right_next);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Both colours are reset to black on each bind, so a recycled row never keeps a colour set
        // elsewhere.
        holder.tvType.setTextColor(ContextCompat.getColor(context, R.color.black));
        holder.tvScore.setTextColor(ContextCompat.getColor(context, R.color.black));
        // Position 0 hides the arrow with GONE, which also frees its space; every later position
        // shows it.
        holder.ivRightNext.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
        holder.tvType.setText(mList.getNoticeTitle());
        holder.tvScore.setText(mList.getStartTimeStr());
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.school_list_item;
    }

    class ViewHolder {
        TextView tvType, tvPercentage, tvScore;
        ImageView ivRightNext;
    }
}
