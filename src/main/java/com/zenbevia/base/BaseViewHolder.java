/*
 * Finds a row's child view once and keeps it in a SparseArray stored as the row's tag. Later calls
 * with the same id skip findViewById, and a recycled row reuses the views it already cached.
 */
package com.zenbevia.base;

import android.util.SparseArray;
import android.view.View;

/**
 * Caches child views of a list row in the row's tag.
 */
public class BaseViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // The row's tag must be unset or already hold this cache; any other tag object fails this
        // cast.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
