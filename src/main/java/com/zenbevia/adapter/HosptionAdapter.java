/*
 * Lists hospital names as plain strings. A single flag, given in the constructor, decides for all
 * rows whether the trial mark is shown.
 */
package com.zenbevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.gk.R;

import java.util.List;

/**
 * The "my hospital" entries of the user page. On a trial account (isTast == 1) each entry is
 * marked "体验".
 */
public class HosptionAdapter extends DYSimpleAdapter<String> {
    /**
     * Only the value 1 shows the mark; any other value hides it on every row.
     */
    private final int isTast;

    public HosptionAdapter(Context context, List<String> list, int isTast) {
        super(context, list);
        this.isTast = isTast;
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        TextView tvName = findView(convertView, R.id.tv_name);
        TextView tvTast = findView(convertView, R.id.tv_tast);
        tvName.setText(list.get(position));
        // Visibility is set on every bind, so a recycled row never keeps a stale mark.
        tvTast.setVisibility(isTast == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_hosption;
    }
}
