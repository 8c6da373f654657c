/*
 * A LinearLayout that inflates view_search into itself. Only the back arrow is wired here, through
 * init, while the owner supplies the search click, editor actions and text watchers and reads the
 * text back.
 */
package com.zenbevia.work.checklist.search.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.gk.R;

/**
 * Search bar: back arrow, text field and a "搜索" button.
 */
public class SearchView extends LinearLayout {
    private final EditText etSearch;
    private final TextView btnSearch;
    private final TextView tvBack;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_search, this, true);
        etSearch = findViewById(R.id.et_search);
        btnSearch = findViewById(R.id.btn_search);
        tvBack = findViewById(R.id.tv_back);
    }

    /** The back arrow closes the activity. */
    public void init(Activity activity) {
        // Until init runs, the back arrow has no click listener.
        tvBack.setOnClickListener(v -> activity.finish());
    }

    public void setEtSearchHint(String hint) {
        etSearch.setHint(hint);
    }

    public void setBtnSearchOnClickListener(OnClickListener listener) {
        btnSearch.setOnClickListener(listener);
    }

    public void setEtSearchOnTextWatcherListener(android.text.TextWatcher watcher) {
        // Watchers accumulate: each call adds one more.
        etSearch.addTextChangedListener(watcher);
    }

    public void setEtSearchOnEditorActionListener(TextView.OnEditorActionListener listener) {
        // Replaces any earlier editor action listener.
        etSearch.setOnEditorActionListener(listener);
    }

    public String getEtSearch() {
        // Returns the raw text; callers must trim it themselves if needed.
        return etSearch.getText().toString();
    }
}
