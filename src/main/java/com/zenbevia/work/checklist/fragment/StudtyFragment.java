/*
 * Shows an HTML explanation from the "viersionExplain" argument, or the plain "暂无推荐学习" text when
 * it is empty; setData swaps in another entry's text.
 */
package com.zenbevia.work.checklist.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;

/**
 * Recommended study for the current entry: the version explanation ("viersionExplain", HTML)
 * the sheet carries for it.
 */
public class StudtyFragment extends Fragment {
    private String explain = "";
    private TextView tvContent;

    public static StudtyFragment newInstance(Bundle bundle) {
        StudtyFragment fragment = new StudtyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.studty_fragment, container, false);
        tvContent = view.findViewById(R.id.tv_content);
        // A missing key defaults to empty.
        if (getArguments() != null) explain = getArguments().getString("viersionExplain", "");
        show();
        return view;
    }

    /** A new entry was opened. */
    public void setData(String remarkStr) {
        explain = remarkStr;
        // The text is written back into the arguments, so a re-created view, which rereads them in
        // onCreateView, keeps the new text instead of the first one.
        if (getArguments() != null) getArguments().putString("viersionExplain", remarkStr);
        show();
    }

    private void show() {
        // Called before the view exists, show only leaves the text stored; onCreateView displays
        // it later.
        if (tvContent == null) return;
        tvContent.setText(AbStrUtil.isEmpty(explain) ? "暂无推荐学习" : Html.fromHtml(explain));
    }
}
