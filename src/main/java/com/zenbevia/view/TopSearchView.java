/*
 * Search bar inflated from a layout with a text field, a search button and a clear icon. The field
 * is cast to ShieldEmojiEditText, so et_search in the layout must be that class, and its emoji
 * rejection applies to searches.
 */
package com.zenbevia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevia.gk.R;

public class TopSearchView extends RelativeLayout {
    RelativeLayout layout;
    EditText etSearch;
    TextView searchImg;
    ImageView clear;

    public TopSearchView(Context context, final AttributeSet attrs) {
        super(context, attrs);

        //初始化布局
        LayoutInflater mInflater = LayoutInflater.from(context);
        // getLayout runs from the constructor, so an override picks the layout; it must contain
        // the clear, searchImg and et_search ids.
        layout = (RelativeLayout) mInflater.inflate(getLayout(), this, true);
        clear = layout.findViewById(R.id.clear);
        searchImg = (TextView) layout.findViewById(R.id.searchImg);
        etSearch = (ShieldEmojiEditText) layout.findViewById(R.id.et_search);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.top_search_view);

        typedArray.recycle();

    }

    public void setDissmisLisnter(OnClickListener clickListener) {
        searchImg.setOnClickListener(clickListener);
        // The clear icon only works after this call; clearing through setText also notifies
        // watchers added with setEtSearchOnTextWatcherListener.
        clear.setOnClickListener(view -> etSearch.setText(""));
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener){
        etSearch.setOnEditorActionListener(listener);
    }

    public void setEtSearchOnTextWatcherListener(TextWatcher watcher){
        etSearch.addTextChangedListener(watcher);
    }

    public String getText() {
        // Trimmed, so a query of only spaces yields an empty string.
        return etSearch.getText().toString().trim();
    }

    public void setText(String str) {
        etSearch.setText(str);
    }

    public int getLayout() {
        return R.layout.search_top;
    }

}
