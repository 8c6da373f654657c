/*
 * A LinearLayout that inflates view_search_canel into itself and exposes the field's hint, text
 * and watchers plus the cancel button's visibility.
 */
package com.zenbevia.work.checklist.search.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.gk.R;

/**
 * Search field with a "取消" button that clears it; the owner decides when the button shows.
 */
public class SearchCanelView extends LinearLayout {
    private final EditText etSearch;
    private final TextView btnCancel;

    public SearchCanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_search_canel, this, true);
        etSearch = findViewById(R.id.et_search);
        btnCancel = findViewById(R.id.btn_cancel);
        // Cancel only empties the field; it leaves its own visibility alone, and watchers still
        // see the change.
        btnCancel.setOnClickListener(v -> etSearch.setText(""));
    }

    public void setEtSearchHint(String hint) {
        etSearch.setHint(hint);
    }

    public void setEtSearchOnTextWatcherListener(TextWatcher watcher) {
        // Each call adds another watcher, and earlier ones keep firing.
        etSearch.addTextChangedListener(watcher);
    }

    /**
     * Despite the name, this toggles the cancel button; GONE hides it without keeping its space.
     */
    public void setBtnSearchVisibility(boolean visible) {
        btnCancel.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEtSearchText(String text) {
        etSearch.setText(text);
    }
}
