/*
 * Keeps the chosen position in mSelectedPos and redraws every row on each change, so at most one
 * row is highlighted. Labels come from the list passed in, held by reference. Each row binds
 * through Holder, which looks up its one TextView once.
 */
package com.zenbevia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.gk.R;

import java.util.List;

/**
 * Single-choice evaluation options ("完全达标", ...). A tap selects the option and tells the
 * listener; without a listener the options are read-only.
 */
public class AssessmentAdapter extends RecyclerView.Adapter<AssessmentAdapter.Holder> {

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final List<String> list;
    private OnItemClickLitener onItemClickLitener;
    /**
     * -1 means nothing is selected, and any value outside 0..size-1 likewise highlights no row.
     */
    private int mSelectedPos = -1;

    public AssessmentAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    /**
     * Also callable from outside to preselect an option. It redraws all rows so the old highlight
     * clears, and it does no range check.
     */
    public void setCheckPos(int position) {
        mSelectedPos = position;
        notifyDataSetChanged();
    }

    public int getmSelectedPos() {
        return mSelectedPos;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_filter_chip, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.tv.setText(list.get(position));
        // Both colours are set in each branch because holders are recycled, e.g. with mSelectedPos
        // 2, row 2 gets the highlight colours and rows 0 and 1 go back to the plain ones.
        boolean checked = position == mSelectedPos;
        holder.tv.setTextColor(checked ? Color.WHITE : Color.parseColor("#333333"));
        holder.tv.setBackgroundColor(checked ? Color.parseColor("#1E88E5") : Color.parseColor("#F2F2F2"));
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickLitener == null) {
                return;
            }
            // The position is read at tap time, not captured at bind, because rows can shift after
            // binding. NO_POSITION means the row is being removed, so the tap is dropped.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // The selection is stored before the listener runs, so getmSelectedPos already returns
            // the new choice inside onItemClick.
            setCheckPos(pos);
            onItemClickLitener.onItemClick(v, pos);
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tv;

        Holder(View view) {
            super(view);
            tv = view.findViewById(R.id.tv_name);
        }
    }
}
