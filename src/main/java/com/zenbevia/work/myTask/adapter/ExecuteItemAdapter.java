/*
 * Binds each ExecuteBean to a list row showing ward and department, finished/total item count, and
 * a state label whose text and color follow the finish state. Recycled rows keep a ViewHolder in
 * their tag, so child views are looked up only once for each inflated row.
 */
package com.zenbevia.work.myTask.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.base.BaseViewHolder;
import com.zenbevia.gk.R;
import com.zenbevia.work.myTask.model.ExecuteBean;

import java.util.List;

public class ExecuteItemAdapter extends DYSimpleAdapter<ExecuteBean> {


    public ExecuteItemAdapter(Context context, List<ExecuteBean> list) {
        super(context, list);
    }


    @Override
    protected View setView(int position, View cView, ViewGroup parent) {
        ExecuteBean bean = list.get(position);
        ViewHolder holder = null;
        // Only new rows are inflated and searched for children; a recycled row reuses the holder
        // stored in its tag.
        if (cView == null) {
            cView = layoutInflater.inflate(getLayoutId(), parent, false);
            holder = new ViewHolder();


            holder.tvState = BaseViewHolder.get(cView, R.id.tv_state);
            holder.tvWardName = BaseViewHolder.get(cView, R.id.tv_ward_name);
            holder.tv_number = BaseViewHolder.get(cView, R.id.tv_number);
            holder.view_line = BaseViewHolder.get(cView, R.id.view_line);
            cView.setTag(holder);
        } else {
            holder = (ViewHolder) cView.getTag();
        }
        // The separator is hidden for the first row only, so lines appear only between rows.
        holder.view_line.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        int finishCnt = bean.getFinishIndexCnt();
        int totalCnt = bean.getTotalIndexCnt();
        // For example, 2 finished of 5 total gives "2/5项".
        holder.tv_number.setText(finishCnt + "/" + totalCnt + "项");

        holder.tvWardName.setText(bean.getWardName() + "-" + bean.getDeptName());
        // State 1 gives list_content color with "已完成" (done), 3 gives color_F84747 with "已逾期"
        // (overdue), and any other value gives black with "未完成" (not done). The text and the color
        // use the same test, so they always match.
        holder.tvState.setTextColor(ContextCompat.getColor(context, bean.getFinishState() == 1 ? R.color.list_content :
                bean.getFinishState() == 3 ? R.color.color_F84747 : R.color.black));
        holder.tvState.setText(bean.getFinishState() == 1 ? "已完成" : bean.getFinishState() == 3 ? "已逾期" : "未完成");

        return cView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.execute_item;
    }


    class ViewHolder {
        TextView tvState, tvWardName, tv_number;
        View view_line;
    }


}
