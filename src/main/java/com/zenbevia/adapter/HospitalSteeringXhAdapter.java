/*
 * Binds problem records to task-list rows: a title, the department and ward, the person and task
 * time, the stage and the tool type. Taps on a row and on its delete label are both passed to the
 * shared OnItemClick along with the row position. The canDelete and onItemClick fields are set
 * once in the constructor and used for every row.
 */
package com.zenbevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.vo.ProblemDataXhVo;

import java.util.List;

/**
 * Problem (PDCA) records: the problem, the unit, who found it and when, its stage. A tap opens
 * the record; with canDelete a delete action is offered.
 */
public class HospitalSteeringXhAdapter extends DYSimpleAdapter<ProblemDataXhVo> {
    /**
     * Applies to every row alike; it decides only whether the delete label is shown.
     */
    private final boolean canDelete;
    /**
     * Receives both the row tap and the delete tap, and is called without a null check.
     */
    private final OnItemClick onItemClick;

    public HospitalSteeringXhAdapter(Context context, List<ProblemDataXhVo> list, boolean canDelete, OnItemClick onItemClick) {
        super(context, list);
        this.canDelete = canDelete;
        this.onItemClick = onItemClick;
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        ProblemDataXhVo vo = list.get(position);
        TextView tvTitle = findView(convertView, R.id.tv_title);
        TextView tvDepart = findView(convertView, R.id.tv_depart);
        TextView tvExecute = findView(convertView, R.id.tv_execute);
        TextView tvState = findView(convertView, R.id.tv_state);
        TextView tvScore = findView(convertView, R.id.tv_score);
        TextView tvDelete = findView(convertView, R.id.tv_delete);

        // The title falls back in order: the existing problem, then the custom problem content,
        // then the index name. For example, an empty existing problem with custom content "X"
        // gives "X".
        String problem = !AbStrUtil.isEmpty(vo.getExistProblem()) ? vo.getExistProblem()
                : !AbStrUtil.isEmpty(vo.getCustomProblemContent()) ? vo.getCustomProblemContent() : vo.getIndexName();
        tvTitle.setText(AbStrUtil.getNotNullStr(problem));
        tvDepart.setText(AbStrUtil.strContactStr(AbStrUtil.getNotNullStr(vo.getDeptName()), " ",
                AbStrUtil.getNotNullStr(vo.getWardName())));
        tvExecute.setText(AbStrUtil.strContactStr(AbStrUtil.getNotNullStr(vo.getCnName()), " ",
                AbStrUtil.getNotNullStr(vo.getTaskTime())));
        tvState.setText(AbStrUtil.getNotNullStr(vo.getSuperStateName()));
        // The tv_score field shows the tool type name.
        tvScore.setText(AbStrUtil.getNotNullStr(vo.getToolsTypeName()));
        tvDelete.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        // convertView is reassigned above, so it is not effectively final; the lambda needs this
        // final copy.
        final View itemView = convertView;
        // Listeners are set again on every bind, so a recycled view always reports the position it
        // currently shows.
        convertView.setOnClickListener(v -> onItemClick.OnItemClick(position, itemView));
        // The listener is attached even when the label is GONE; a GONE view takes no taps.
        tvDelete.setOnClickListener(v -> onItemClick.OnremoveUserByQccenter(position));
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_task_list;
    }
}
