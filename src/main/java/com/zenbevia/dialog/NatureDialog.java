package com.zenbevia.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zenbevia.base.BaseListDialog;
import com.zenbevia.vo.JobChildren;

import java.util.List;

/**
 * List dialog of the post natures (JobChildren rows), with a cancel action on the right and a
 * caller-supplied title.
 */
public class NatureDialog extends BaseListDialog<JobChildren> {
    private final String title;

    public NatureDialog(Context context, String title, List<JobChildren> list, AdapterView.OnItemClickListener l) {
        super(context, list, l);
        this.title = title;
    }

    /** Shows another list in the same dialog. */
    public void setAdapterList(List<JobChildren> list) {
        this.list = list;
        if (listView != null && listView.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    protected void intUi() {
        right_txt.setText("取消");
        right_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        titleTv.setText(title);
    }

    @Override
    public void setListDta(ViewHolder holder, int position) {
        holder.listtext.setText(list.get(position).getName());
    }
}
