/*
 * Inflates every row from the single layoutResId into a CViewHolder. The subclass's convert then
 * fills it from the item and its position. The data list is held by reference. setMData swaps it
 * and redraws all rows, while changes made to the list from outside need the caller to notify the
 * adapter.
 */
package com.zenbevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over one row layout: subclasses bind a row in convert; a tap on a row is
 * passed to the OnItemClickListener with its position.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<CViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, CViewHolder holder);
    }

    protected Context context;
    protected List<T> mData;
    protected int layoutResId;
    private OnItemClickListener onItemClickListener;

    public CommonRecyclerAdapter(Context context, List<T> data, int layoutResId) {
        this.context = context;
        this.mData = data;
        this.layoutResId = layoutResId;
    }

    @NonNull
    @Override
    public CViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new CViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CViewHolder holder, int position) {
        // convert runs first and the row's click listener is replaced afterwards, so a click
        // listener a subclass sets on itemView inside convert is overwritten.
        convert(holder, mData.get(position), position);
        holder.itemView.setOnClickListener(v -> {
            // The position is looked up at tap time, so moved rows report their current index. A
            // removed row (NO_POSITION) or a missing listener drops the tap.
            int pos = holder.getAdapterPosition();
            if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(pos, holder);
            }
        });
    }

    public abstract void convert(CViewHolder holder, T item, int position);

    @Override
    public int getItemCount() {
        // A null list counts as empty, so convert is then never called.
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public List<T> getmData() {
        return mData;
    }

    public void setmData(List<T> data) {
        this.mData = data;
        notifyDataSetChanged();
    }
}
