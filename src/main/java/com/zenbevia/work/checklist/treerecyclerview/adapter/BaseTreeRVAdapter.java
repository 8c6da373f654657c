package com.zenbevia.work.checklist.treerecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.zenbevia.work.checklist.treerecyclerview.vo.Tree;
import com.zenbevia.work.checklist.treerecyclerview.vo.TreeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a tree of TreeItems. The rows are the top-level items plus, under each
 * open item (isOpen), its children (getChilds), recursively; a row's view type is its level.
 * After the rows of the tree come the rows of the grouped contract: per group an optional header,
 * getChildrenCount children and an optional footer, with the layouts the subclass names.
 */
public abstract class BaseTreeRVAdapter<T extends TreeItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = -1;
    public static final int TYPE_FOOTER = -2;
    public static final int TYPE_CHILD = -3;

    protected Context mContext;
    private List<T> datas = new ArrayList<>();
    private final List<TreeItem> rows = new ArrayList<>();

    public BaseTreeRVAdapter(Context context) {
        this.mContext = context;
    }

    /** Keeps the caller's list (top-level items) and redraws. */
    @SuppressWarnings("unchecked")
    public <X extends Tree> void setDatas(List<X> data) {
        this.datas = data == null ? new ArrayList<>() : (List<T>) data;
        notifyDataSetChanged();
    }

    /** Redraws the row at that adapter position. */
    public void setDatas(int position) {
        notifyItemChanged(position);
    }

    public List<T> getDatas() {
        return datas;
    }

    private void buildRows() {
        rows.clear();
        for (T item : datas) {
            addRow(item);
        }
    }

    private void addRow(Object node) {
        if (!(node instanceof TreeItem)) return;
        TreeItem item = (TreeItem) node;
        rows.add(item);
        List<?> children = item.getChilds();
        if (item.isOpen() && children != null) {
            for (Object child : children) {
                addRow(child);
            }
        }
    }

    private int groupedCount() {
        int count = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            count += (hasHeader(g) ? 1 : 0) + getChildrenCount(g) + (hasFooter(g) ? 1 : 0);
        }
        return count;
    }

    /** {group, child index or TYPE_HEADER / TYPE_FOOTER} of a grouped row. */
    private int[] groupedPosition(int index) {
        for (int g = 0; g < getGroupCount(); g++) {
            if (hasHeader(g)) {
                if (index == 0) return new int[]{g, TYPE_HEADER};
                index--;
            }
            int children = getChildrenCount(g);
            if (index < children) return new int[]{g, index};
            index -= children;
            if (hasFooter(g)) {
                if (index == 0) return new int[]{g, TYPE_FOOTER};
                index--;
            }
        }
        throw new IndexOutOfBoundsException("no grouped row " + index);
    }

    @Override
    public int getItemCount() {
        buildRows();
        return rows.size() + groupedCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < rows.size()) {
            return rows.get(position).getLevel();
        }
        int child = groupedPosition(position - rows.size())[1];
        return child == TYPE_HEADER || child == TYPE_FOOTER ? child : TYPE_CHILD;
    }

    /** Holders of the grouped rows; subclasses create their tree holders and call this for the rest. */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? getHeaderLayout(viewType)
                : viewType == TYPE_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < rows.size()) {
            TreeItem item = rows.get(position);
            onBindViewHolder(item.getLevel(), (T) item, holder);
            return;
        }
        int[] at = groupedPosition(position - rows.size());
        if (at[1] == TYPE_HEADER) {
            onBindHeaderViewHolder((BaseViewHolder) holder, at[0]);
        } else if (at[1] == TYPE_FOOTER) {
            onBindFooterViewHolder((BaseViewHolder) holder, at[0]);
        } else {
            onBindChildViewHolder((BaseViewHolder) holder, at[0], at[1]);
        }
    }

    /** Binds a tree row; viewType is the item's level. */
    public abstract void onBindViewHolder(int viewType, T item, RecyclerView.ViewHolder holder);

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);
}
