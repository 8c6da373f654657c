/*
 * Shows one flat RecyclerView list of group rows (type 1) and leaf rows (type 0), where a leaf
 * belongs to the group whose oneNumber it shares. Two lists are kept: dataBeanList is what is
 * displayed, and childList holds every leaf, visible or not, and is used to count, expand and
 * collapse a group's leaves. Drag callbacks must come in order: onItemSelected takes the dragged
 * leaf out of childList, onItemMove shifts it through the displayed rows, and onItemFinish gives
 * it the oneNumber of the row above and puts it back. Row holders report expand, collapse and
 * delete taps through the shared itemClickListener.
 */
package com.zenbevia.work.task.Drag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.gk.R;
import com.zenbevia.vo.TreeBean;
import com.zenbevia.work.task.holder.BaseTelecomHolder;
import com.zenbevia.work.task.holder.LeafViewHolder;
import com.zenbevia.work.task.holder.TrunkHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Description: 拖动adapter
 */

public class DragNDropAdapter extends RecyclerView.Adapter<BaseTelecomHolder> implements DragNDropListeners {
    /**
     * Leaf being dragged, set by onItemSelected and read by onItemFinish; it only means something
     * between those two calls.
     */
    TreeBean bean;

    private List<TreeBean> dataBeanList;
    private List<TreeBean> childList;
    private LayoutInflater mInflater;
    private Context context;
    private OnScrollListener mOnScrollListener;
    private OnDeleteLister lister;

    /**
     * Attaches all leaves to the first group and appends them to the displayed list. The loop runs
     * backwards, so they land at the end in reverse childList order. dataBeanList must hold at
     * least one row, and it is changed in place.
     */
    public DragNDropAdapter(Context context, List<TreeBean> dataBeanList, List<TreeBean> childList, OnDeleteLister lister) {
        this.context = context;
        dataBeanList.get(0).setTreeBeanList(childList);
        for (int i = childList.size() - 1; i > -1; i--)
            dataBeanList.add(childList.get(i));

        this.dataBeanList = dataBeanList;
        this.childList = childList;
        this.lister = lister;
        mInflater = LayoutInflater.from(context);

    }

    /**
     * Swaps in a new displayed list while childList stays as it was, so leaves are still matched
     * against the old set.
     */
    public void notifyDataSetChanged(List<TreeBean> dataBeanList) {
        this.dataBeanList = dataBeanList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseTelecomHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 0 gets a group row.
        if (viewType == 0) {
            View view = mInflater.inflate(R.layout.row_item, parent, false);
            return new LeafViewHolder(context, view, lister);
        } else {
            View view = mInflater.inflate(R.layout.row_group_item, parent, false);
            return new TrunkHolder(context, view);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull BaseTelecomHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                LeafViewHolder leafViewHolder = (LeafViewHolder) holder;
                leafViewHolder.bindView(dataBeanList.get(position), position, itemClickListener);
                break;
            case 1:
                TrunkHolder parentViewHolder = (TrunkHolder) holder;
                // The group row gets the whole childList so it can count its own leaves by
                // oneNumber.
                parentViewHolder.bindView(childList, dataBeanList.get(position), dataBeanList.size(), itemClickListener);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(int position) {
        bean = dataBeanList.get(position);
        childList.remove(bean);
    }

    @Override
    public void onItemFinish(int position) {
        // The row above the drop point decides the new group, so position must be at least 1. When
        // that row is a collapsed group, the dropped leaf leaves the displayed list but still goes
        // back into childList, so it reappears on expand.
        if (dataBeanList.get(position - 1).type == 1) {
            if (!dataBeanList.get(position - 1).isExpand()) dataBeanList.remove(position);
            bean.setOneNumber(dataBeanList.get(position - 1).getOneNumber());

        } else {
            bean.setOneNumber(dataBeanList.get(position - 1).getOneNumber());
        }
        childList.add(bean);
        notifyDataSetChanged();
    }

    @Override
    public void onItemMove(boolean isExpand, int starPosition, int endPosition) {
        if (starPosition < endPosition) {
            int i;
            // Adjacent swaps carry the item one step at a time; moving 2 to 5 swaps 2-3, 3-4 and
            // 4-5, leaving it at 5 with the old rows 3 to 5 shifted up by one.
            for (i = starPosition; i < endPosition; i++) {
                Collections.swap(dataBeanList, i, i + 1);
            }
        } else {
            int i;
            for (i = starPosition; i > endPosition; i--) {
                Collections.swap(dataBeanList, i, i - 1);
            }
        }
        notifyItemMoved(starPosition, endPosition);
    }

    public void setOnScrollListener(OnScrollListener mOnScrollListener) {
        this.mOnScrollListener = mOnScrollListener;
    }

    public interface OnScrollListener {
        void scrollTo(int position);
    }

    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onExpandChildren(TreeBean bean) {

            // lastIndexOf relies on TreeBean equality; a group that is not found gives -1, which
            // getLeafData turns into null.
            int position = dataBeanList.lastIndexOf(bean);
            List<TreeBean> beans = getLeafData(position);
            if (beans == null || beans.size() == 0) return;
            dataBeanList.get(position).setTreeBeanList(beans);
            int i;
            // Inserting each leaf at position + 1, from last to first, leaves them in childList
            // order directly below the group.
            for (i = beans.size() - 1; i > -1; i--)
                add(beans.get(i), position + 1);

            // Checked after insertion: a group at 3 in a 4-row list gains one leaf, the size
            // becomes 5, 3 equals 5 - 2, and the list scrolls to row 4.
            if (position == dataBeanList.size() - 2) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.scrollTo(position + beans.size());
                }
            }
        }

        /**
         * 收起子条目
         * @param bean
         */
        @Override
        public void onHideChildren(TreeBean bean) {
            int position = dataBeanList.lastIndexOf(bean);
            List<TreeBean> beans = getLeafData(position);
            if (beans == null) {
                return;
            }
            // Assumes the group's leaves sit directly below it, one row per matching childList
            // entry; remove ignores indexes past the end.
            for (int i = 0; i < beans.size(); i++) {
                remove(position + 1);
            }
            if (mOnScrollListener != null) {
                mOnScrollListener.scrollTo(position);
            }
        }

        @Override
        public void onDeleteGroup(TreeBean bean, String content) {

            // Only acts when the tapped label is the delete text, which TrunkHolder shows for
            // groups with no leaves.
            if (!content.contains("删除")) return;
            int position = dataBeanList.lastIndexOf(bean);
            dataBeanList.remove(position);
            notifyItemRemoved(position);
            // The outer listener is told only after the row is gone.
            lister.onDeleteMList(bean);
        }

        @Override
        public void onDeleteChild(TreeBean bean) {
            int position = dataBeanList.lastIndexOf(bean);
            // Taking the leaf out of childList too lowers its group's count on the next refresh.
            childList.remove(bean);
            dataBeanList.remove(position);
            notifyDataSetChanged();
        }
    };

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return dataBeanList.get(position).getType();
    }


    /**
     * Collects every childList entry whose oneNumber equals that of the row at position, in
     * childList order. It returns null for a negative position and an empty list when nothing
     * matches.
     */
    private List<TreeBean> getLeafData(int position) {

        if (position < 0) return null;
        List<TreeBean> beans = new ArrayList<>();
        for (int i = 0; i < childList.size(); i++) {
            TreeBean bean = childList.get(i);
            if (bean.getOneNumber() == dataBeanList.get(position).getOneNumber())
                beans.add(bean);
        }
        return beans;
    }


    public void add(TreeBean bean, int position) {
        notifyItemInserted(position);
        dataBeanList.add(position, bean);
    }

    protected void remove(int position) {
        if (position >= dataBeanList.size()) return;
        dataBeanList.remove(position);
        notifyItemRemoved(position);
    }
}
