/*
 * Renders a list of tool categories with one row per category. Each row shows the category name
 * and a wrapping layout with one tappable label per tool, or hides both when the category has no
 * tools. Rows are recycled through a ViewHolder kept in the view's tag. Each label's click goes to
 * the SearchListenrt given at construction, with that tool's id and displayed text.
 */
package com.zenbevia.work.checklist.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.vo.TaskTypePopVo;
import com.zenbevia.vo.WorkToolsVo;
import com.zenbevia.work.checklist.search.view.TableHistoryView;
import com.zenbevia.work.checklist.search.view.WarpLinearLayout;

import java.util.List;

public class GroupAdater extends DYSimpleAdapter<WorkToolsVo> {

    /**
     * setView reads rows from this reference, so edits the caller makes to the list it passed in
     * are seen on the next redraw.
     */
    private List<WorkToolsVo> groupList;
    TableHistoryView.SearchListenrt listenrt;

    public GroupAdater(Context context, List groupList, TableHistoryView.SearchListenrt listenrt) {
        super(context, groupList);
        this.groupList = groupList;
        this.listenrt = listenrt;
    }

    @Override
    public int getLayoutId() {
        return R.layout.group_history_item;
    }

    @Override
    protected View setView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // A new row looks up its three child views once and stores them in the tag; a recycled row
        // reuses that holder instead of searching again.
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
            mHolder = new ViewHolder();
            mHolder.txt = (TextView) findView(convertView, R.id.txt);
            mHolder.list_item = (WarpLinearLayout) findView(convertView, R.id.list_item);
            mHolder.ll_guide = (LinearLayout) findView(convertView, R.id.ll_guide);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // A category without tools hides both the header and the label area; the title text is set
        // only on the branch that shows it.
        if (ListUtils.isEmpty(groupList.get(position).getTools())) {
            mHolder.ll_guide.setVisibility(View.GONE);
            mHolder.list_item.setVisibility(View.GONE);
        } else {
            mHolder.ll_guide.setVisibility(View.VISIBLE);
            mHolder.list_item.setVisibility(View.VISIBLE);
            mHolder.txt.setText(groupList.get(position).getCateGoryName());
            showInViewGroup(context, mHolder.list_item, groupList.get(position).getTools(), listenrt);
        }


        return convertView;
    }

    class ViewHolder {
        WarpLinearLayout list_item;
        TextView txt;
        LinearLayout ll_guide;

    }


    private void showInViewGroup(Context context, WarpLinearLayout layout, final List<TaskTypePopVo> list, final TableHistoryView.SearchListenrt listenrt) {
        if (layout == null) return;
        // A recycled row still holds the labels of the row it showed before, so the layout is
        // emptied first; otherwise labels would pile up across rows.
        layout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        int count = list.size();
        for (int i = 0; i < count; i++) {
            View convertView = inflater.inflate(R.layout.history_adapter_item, layout, false);
            final TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
            tv.setText(list.get(i).getToolsName());
            final int toolsId = list.get(i).getToolsId();
            initEvents(toolsId, tv, listenrt);
            layout.addView(convertView);
        }
    }

    /**
     * The click reports the trimmed label text, which is the tool name set above, together with
     * the id captured when the label was built.
     */
    private void initEvents(final int toolsId, final TextView tv, final TableHistoryView.SearchListenrt listenrt) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listenrt.toSearch(toolsId, tv.getText().toString().trim());
            }
        });
    }
}
