/*
 * Lists common problems as RecyclerView rows, each with its problem text and, when there is one, a
 * "建议：" suggestion line, both rendered from HTML. The caller supplies rows through the constructor
 * or setDataSource2. One OnItemClick listener receives both kinds of tap: addString from the add
 * button and onItemClick from the row itself. The isAdd flag is shared by every row and decides
 * whether the add button shows.
 */
package com.zenbevia.work.checklist.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.work.checklist.model.CommonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Common problems with their suggestions for a checklist entry. A tap opens the item; "添加"
 * (shown only while the entry takes suggestions) hands it to addString.
 */
public class RemarkAdapter extends RecyclerView.Adapter<RemarkAdapter.Holder> {

    public interface OnItemClick {
        void addString(CommonInfo info);

        void onItemClick(View itemView, CommonInfo data);
    }

    private final Context context;
    private List<CommonInfo> list;
    /**
     * Defaults to true, so rows bound before any setDataSource2 call show the add button.
     */
    private boolean isAdd = true;
    private OnItemClick onItemClick;

    public RemarkAdapter(Context context, List<CommonInfo> list) {
        this.context = context;
        this.list = list == null ? new ArrayList<>() : list;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Replaces the rows and the add-button flag together, then redraws every row; a null list
     * becomes empty, so getItemCount returns 0.
     */
    public void setDataSource2(List<CommonInfo> list, boolean isAdd) {
        this.list = list == null ? new ArrayList<>() : list;
        this.isAdd = isAdd;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_remark_common, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CommonInfo info = list.get(position);
        holder.tvProblem.setText(Html.fromHtml(AbStrUtil.getNotNullStr(info.getCommonProblem())));
        String advice = AbStrUtil.getNotNullStr(info.getStandderOrigin());
        // The advice line is hidden when the suggestion is empty, though its prefixed text is
        // still set.
        holder.tvAdvice.setVisibility(AbStrUtil.isEmpty(advice) ? View.GONE : View.VISIBLE);
        holder.tvAdvice.setText(Html.fromHtml("建议：" + advice));
        holder.tvAdd.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        holder.tvAdd.setOnClickListener(v -> {
            // The position is read when tapped, not when bound, so a row shifted by later changes
            // still hands over its current item; NO_POSITION, as during a pending update, drops
            // the tap.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && onItemClick != null) onItemClick.addString(list.get(pos));
        });
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && onItemClick != null) onItemClick.onItemClick(v, list.get(pos));
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvProblem, tvAdvice, tvAdd;

        Holder(View view) {
            super(view);
            tvProblem = view.findViewById(R.id.tv_problem);
            tvAdvice = view.findViewById(R.id.tv_advice);
            tvAdd = view.findViewById(R.id.tv_add);
        }
    }
}
