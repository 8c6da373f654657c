// Stand-in for ExpandableRecyclerView's BaseRecyclerViewAdapter: shows each group row followed by
// its children while the group is expanded; a tap on a group row expands or collapses it.
package drawthink.expandablerecyclerview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import drawthink.expandablerecyclerview.bean.GroupItem;
import drawthink.expandablerecyclerview.bean.RecyclerViewData;
import drawthink.expandablerecyclerview.holder.BaseViewHolder;
import drawthink.expandablerecyclerview.listener.OnRecyclerViewListener;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T, S, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context ctx;
    protected List<RecyclerViewData> allDatas;
    private OnRecyclerViewListener.OnItemClickListener itemClickListener;

    public BaseRecyclerViewAdapter(Context ctx, List<RecyclerViewData> datas) {
        this.ctx = ctx;
        this.allDatas = datas;
    }

    public abstract View getGroupView(ViewGroup parent);

    public abstract View getChildView(ViewGroup parent);

    public abstract VH createRealViewHolder(Context ctx, View view, int viewType);

    public abstract void onBindGroupHolder(VH holder, int groupPos, int position, T groupData);

    public abstract void onBindChildpHolder(VH holder, int groupPos, int childPos, int position, S childData);

    public void setOnItemClickListener(OnRecyclerViewListener.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void notifyRecyclerViewData() {
        notifyDataSetChanged();
    }

    private int childCount(int group) {
        GroupItem<?, ?> item = allDatas.get(group).getGroupItem();
        return item.isExpand() && item.getChildDatas() != null ? item.getChildDatas().size() : 0;
    }

    /** {group, child} for an adapter position; child is -1 for a group row. */
    private int[] locate(int position) {
        int p = position;
        for (int g = 0; g < allDatas.size(); g++) {
            if (p == 0) return new int[]{g, -1};
            p--;
            int n = childCount(g);
            if (p < n) return new int[]{g, p};
            p -= n;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemCount() {
        if (allDatas == null) return 0;
        int count = 0;
        for (int g = 0; g < allDatas.size(); g++) count += 1 + childCount(g);
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? BaseViewHolder.VIEW_TYPE_PARENT : BaseViewHolder.VIEW_TYPE_CHILD;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = viewType == BaseViewHolder.VIEW_TYPE_PARENT ? getGroupView(parent) : getChildView(parent);
        return createRealViewHolder(ctx, view, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(VH holder, int position) {
        int[] at = locate(position);
        int group = at[0];
        GroupItem<T, S> item = allDatas.get(group).getGroupItem();
        if (at[1] < 0) {
            onBindGroupHolder(holder, group, position, item.getGroupData());
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                item.setExpand(!item.isExpand());
                notifyDataSetChanged();
                if (itemClickListener != null) itemClickListener.onGroupItemClick(pos, group, v);
            });
        } else {
            int child = at[1];
            onBindChildpHolder(holder, group, child, position, item.getChildDatas().get(child));
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && itemClickListener != null) {
                    itemClickListener.onChildItemClick(pos, group, child, v);
                }
            });
        }
    }
}
