/*
 * Binds each CtxParamsModel task record into a list row: title, department with check area,
 * executor with time, state name and, when present, a score. Taps go to the
 * OnClickLookandIngListener given at construction. The row and the delete button pass the bound
 * position, while the look, continue and details buttons pass the record itself. Whether look or
 * continue appears depends on whether the task state is 1.
 */
package com.zenbevia.work.checklist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.work.checklist.model.CtxParamsModel;

import java.util.List;

/**
 * Checklist task records: title, unit and area, who and when, state and score; tapping the row
 * opens it, the delete button asks to delete it.
 */
public class TasklistAdapter extends DYSimpleAdapter<CtxParamsModel> {

    /**
     * Row and delete callbacks receive a position and the others receive the record, so the
     * receiver must map positions back to its own list.
     */
    public interface OnClickLookandIngListener {
        void OnItemClick(int position);

        void OnremoveUserByQccenter(int position);

        void Look(CtxParamsModel data);

        void ContinueTo(CtxParamsModel data);

        void Details(CtxParamsModel data);
    }

    private final OnClickLookandIngListener listener;

    public TasklistAdapter(Context context, List<CtxParamsModel> list, OnClickLookandIngListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        CtxParamsModel item = list.get(position);
        TextView tvTitle = findView(convertView, R.id.tv_title);
        TextView tvDepart = findView(convertView, R.id.tv_depart);
        TextView tvExecute = findView(convertView, R.id.tv_execute);
        TextView tvState = findView(convertView, R.id.tv_state);
        TextView tvScore = findView(convertView, R.id.tv_score);
        TextView tvDelete = findView(convertView, R.id.tv_delete);

        tvTitle.setText(item.getIndexName());
        // Department name and check area are joined with a space between them; each value first
        // passes through getNotNullStr.
        tvDepart.setText(AbStrUtil.strContactStr(AbStrUtil.getNotNullStr(item.getDeptName()), " ",
                AbStrUtil.getNotNullStr(item.getCheckArea())));
        tvExecute.setText(AbStrUtil.strContactStr(AbStrUtil.getNotNullStr(item.getExecuteName()), " ",
                AbStrUtil.getNotNullStr(item.getExecuteTime())));
        tvState.setText(item.getTaskStateName());
        // State 1 is a record still being filled in.
        tvState.setTextColor(item.getTaskState() == 1 ? Color.parseColor("#F57C00") : Color.parseColor("#2E7D32"));
        // An empty score hides the score cell; otherwise it reads "得分:" followed by the score,
        // e.g. "得分:85".
        if (AbStrUtil.isEmpty(item.getResultScore())) {
            tvScore.setVisibility(View.GONE);
        } else {
            tvScore.setVisibility(View.VISIBLE);
            tvScore.setText("得分:" + item.getResultScore());
        }
        convertView.setOnClickListener(v -> {
            if (listener != null) {
                // position is the one bound with this row view; a recycled view is rebound and
                // gets a new listener.
                listener.OnItemClick(position);
            }
        });
        TextView tvLook = findView(convertView, R.id.tv_look);
        TextView tvContinue = findView(convertView, R.id.tv_continue);
        // A record still being filled in is continued; a finished one is looked at.
        tvLook.setVisibility(item.getTaskState() == 1 ? View.GONE : View.VISIBLE);
        tvContinue.setVisibility(item.getTaskState() == 1 ? View.VISIBLE : View.GONE);
        // Look and continue are both wired on every bind; only the visibility set above decides
        // which one a user can tap.
        tvLook.setOnClickListener(v -> listener.Look(item));
        tvContinue.setOnClickListener(v -> listener.ContinueTo(item));
        // The details button is never hidden, whatever the task state.
        findView(convertView, R.id.tv_details).setOnClickListener(v -> listener.Details(item));
        tvDelete.setOnClickListener(v -> {
            if (listener != null) {
                listener.OnremoveUserByQccenter(position);
            }
        });
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_task_list;
    }
}
