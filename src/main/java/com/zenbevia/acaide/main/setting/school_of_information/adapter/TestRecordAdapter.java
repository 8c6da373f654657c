/*
 * Binds each PersonCertModel to an exam-record row with the title, the user's exam status, the
 * exam status, the scope text, the start time and the open and close times. The user's status code
 * picks the badge background and decides whether the status label gets a left icon. The binding
 * sits inside a try block, so an exception while filling a row is printed and the partly filled
 * row is still returned.
 */
package com.zenbevia.acaide.main.setting.school_of_information.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.setting.school_of_information.PersonCertModel;
import com.zenbevia.adapter.DYSimpleAdapter;

import java.util.List;

public class TestRecordAdapter extends DYSimpleAdapter<PersonCertModel> {
    public TestRecordAdapter(Context context, List<PersonCertModel> list) {
        super(context, list);
    }

    @Override
    protected View setView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        PersonCertModel mList = list.get(i);
        if (view == null) {
            view = layoutInflater.inflate(getLayoutId(), viewGroup, false);
            holder = new ViewHolder();
            holder.tvStateName = findView(view, R.id.tv_state_name);
            holder.tvName = findView(view, R.id.tv_name);
            holder.tvTimeOpen = findView(view, R.id.tv_time_open);
            holder.tvTimeClose = findView(view, R.id.tv_time_close);
            holder.tvTitle = findView(view, R.id.tv_title);
            holder.tvState = findView(view, R.id.tv_state);
            holder.tvStartTime = findView(view, R.id.tv_start_time);
            holder.llContent = findView(view, R.id.ll_content);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            holder.tvTitle.setText(mList.getTaskName());
            holder.tvState.setText(mList.getMyExamStatusMsg());
            holder.tvStateName.setText(mList.getExamStatusMsg());
            holder.tvName.setText(mList.getTaskRangMsg());
            holder.tvStartTime.setText(mList.getStartExamTimeStr());
            // The close and open times are shown after fixed Chinese labels, so "闭场：" is followed
            // by the end time and "开场：" by the begin time.
            holder.tvTimeClose.setText("闭场：" + mList.getEndTimeStr());
            holder.tvTimeOpen.setText("开场：" + mList.getBeginTimeStr());
            // A status of 3 gives a gray badge and clears the label's left icon. Any other value
            // gives a yellow badge and sets the iv_room_ed icon on the left. Clearing is needed
            // because a recycled row may still show the icon from an earlier item.
            if (mList.getMyExamStatus() == 3) {
                holder.llContent.setBackgroundResource(R.drawable.ll_bg_white);
                holder.tvState.setBackgroundResource(R.drawable.gray_bg);
                holder.tvStateName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                holder.llContent.setBackgroundResource(R.drawable.ll_bg_white);
                holder.tvState.setBackgroundResource(R.drawable.yellow_bg);
                holder.tvStateName.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.iv_room_ed), null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.test_record_item;
    }

    /**
     * Caches the row's text views and the content container for reuse across recycled rows.
     */
    class ViewHolder {
        TextView tvStateName, tvName, tvTimeOpen, tvTimeClose, tvTitle, tvState, tvStartTime;
        LinearLayout llContent;
    }
}
