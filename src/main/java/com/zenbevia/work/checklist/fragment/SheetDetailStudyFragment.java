/*
 * Renders a list of EntryEvalute as one block of HTML text: each evaluation's type in bold, then
 * its details walked depth first. The list comes from the "list" argument when the view is made,
 * or from notaData when another entry opens. hasNewData stops a re-created view from going back to
 * the argument list.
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
import com.zenbevia.work.checklist.model.EntryDetailsVo;
import com.zenbevia.work.checklist.model.EntryEvalute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The evaluation notes of the current entry: each evaluation's details, titles with their texts.
 */
public class SheetDetailStudyFragment extends Fragment {
    private List<EntryEvalute> list = new ArrayList<>();
    private TextView tvContent;
    /**
     * Set once notaData has run and never cleared; notaData does not update the arguments, so this
     * flag is what keeps its list.
     */
    private boolean hasNewData;

    @SuppressWarnings("unchecked")
    public static SheetDetailStudyFragment newInstance(List<EntryEvalute> list, String title, String toolsCode) {
        SheetDetailStudyFragment fragment = new SheetDetailStudyFragment();
        Bundle args = new Bundle();
        args.putSerializable("list", (Serializable) list);
        args.putString("title", title);
        args.putString("toolsCode", toolsCode);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sheet_detail_study_fragment, container, false);
        tvContent = view.findViewById(R.id.tv_content);
        if (!hasNewData && getArguments() != null && getArguments().getSerializable("list") != null) {
            list = (List<EntryEvalute>) getArguments().getSerializable("list");
        }
        show();
        return view;
    }

    /** A new entry was opened. */
    public void notaData(List<EntryEvalute> list, String title) {
        this.list = list == null ? new ArrayList<>() : list;
        hasNewData = true;
        show();
    }

    private void show() {
        // Before onCreateView there is no text view; the stored list is shown once the view is
        // made.
        if (tvContent == null) return;
        StringBuilder sb = new StringBuilder();
        for (EntryEvalute evalute : list) {
            if (!AbStrUtil.isEmpty(evalute.getEvaluteType())) sb.append("<b>").append(evalute.getEvaluteType()).append("</b><br/>");
            for (EntryDetailsVo detail : evalute.getDetails()) {
                append(sb, detail);
            }
        }
        // An empty result shows the plain "暂无评价说明" text instead of HTML.
        tvContent.setText(sb.length() == 0 ? "暂无评价说明" : Html.fromHtml(sb.toString()));
    }

    /**
     * Works recursively: the title in bold, then the text, then each child in the same way. So
     * type "A" with a detail titled "T" holding "x" yields "<b>A</b><br/><b>T</b><br/>x<br/>".
     */
    private static void append(StringBuilder sb, EntryDetailsVo detail) {
        // Null details are skipped at any depth.
        if (detail == null) return;
        if (!AbStrUtil.isEmpty(detail.getTitle())) sb.append("<b>").append(detail.getTitle()).append("</b><br/>");
        if (!AbStrUtil.isEmpty(detail.getDetailes())) sb.append(detail.getDetailes()).append("<br/>");
        for (EntryDetailsVo child : detail.getContent()) {
            append(sb, child);
        }
    }
}
