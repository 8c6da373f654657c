package com.zenbevia.work.report;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.work.report.model.ToolBean;

import java.util.List;

/**
 * Search results of the supervision tools: each row shows the checklist's name with the search
 * word (marked "#word#" in its highlight text) in blue, and the tool it belongs to.
 */
public class ToolListAdpter extends DYSimpleAdapter<ToolBean> {

    public ToolListAdpter(Context context, List<ToolBean> list) {
        super(context, list);
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        ToolBean bean = list.get(position);
        TextView name = findView(convertView, R.id.tv_name);
        TextView tool = findView(convertView, R.id.tv_tool_name);
        name.setText(highlight(AbStrUtil.isEmpty(bean.getHighlightStr()) ? AbStrUtil.getNotNullStr(bean.getName()) : bean.getHighlightStr()));
        tool.setText(AbStrUtil.getNotNullStr(bean.getToolsName()));
        return convertView;
    }

    /** Drops the '#' marks and colours the text between each pair of them. */
    static CharSequence highlight(String marked) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        boolean inside = false;
        for (String part : marked.split("#", -1)) {
            int start = builder.length();
            builder.append(part);
            if (inside && part.length() > 0) {
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#26b4ff")), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            inside = !inside;
        }
        return builder;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_tool_list;
    }
}
