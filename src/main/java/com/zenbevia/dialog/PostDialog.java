/*
 * List picker of JobBean items with a caller-given title and a cancel label on the right that
 * dismisses it; each row shows the item's name, and taps go to the listener passed to
 * BaseListDialog.
 */
package com.zenbevia.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.zenbevia.base.BaseListDialog;
import com.zenbevia.vo.JobBean;

import java.util.List;

public class PostDialog extends BaseListDialog<JobBean> {
    private List<JobBean> list;
    private String title;


    public PostDialog(Context context, String title, List<JobBean> list ,AdapterView.OnItemClickListener l) {
        super(context, list, l);
        // A local reference is kept so each row can be bound to its name.
        this.list = list;
        this.title = title;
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
        holder.listtext.setText(list.get(position).getName() );
        }
}
