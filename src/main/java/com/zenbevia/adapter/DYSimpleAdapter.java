/*
 * Backs ListView-style lists: getView forwards straight to setView, and each subclass decides
 * whether to reuse convertView. The row count follows the list size, with null treated as empty.
 * Item ids are just positions, so they are not stable across data changes. setList swaps the list
 * and redraws.
 */
package com.zenbevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base list adapter: holds the rows, the context and an inflater; subclasses give the row layout
 * (getLayoutId) and build each row in setView.
 */
public abstract class DYSimpleAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;
    protected LayoutInflater layoutInflater;

    public DYSimpleAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        // Throws for any position outside 0..size-1.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setView(position, convertView, parent);
    }

    protected abstract View setView(int position, View convertView, ViewGroup parent);

    public abstract int getLayoutId();

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(View parent, int id) {
        return (V) parent.findViewById(id);
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
