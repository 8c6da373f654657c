/*
 * Builds a vertical stack of rows, one per send-back record, by inflating an item layout for each
 * bean and filling in its name, time, remark and attachment grid. setAdapter is the one method
 * that fills content, and it rebuilds every row from scratch on each call.
 */
package com.zenbevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.adapter.ImagWithAddAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.vo.BeatBackBean;

import java.util.List;

/**
 * Read-only list of the times a problem's reason analysis was sent back: who and when, the
 * remark, and the attachments (tapping one previews it through the listener).
 */
public class ReasonPreviewView extends LinearLayout {

    public ReasonPreviewView(Context context) {
        super(context);
        // Both constructors set vertical orientation, so rows stack the same way whether the view
        // is created in code or from XML.
        setOrientation(VERTICAL);
    }

    public ReasonPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(List<BeatBackBean> list, ImagWithAddAdapter.AdapterInter adapterInter) {
        // Clearing first makes a second call replace the rows instead of appending to them. A null
        // list therefore leaves the view empty.
        removeAllViews();
        if (list == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (BeatBackBean bean : list) {
            // The item is inflated against this parent so its XML layout params are resolved for a
            // LinearLayout, but it is not attached yet; addView at the end of the loop does that.
            View item = inflater.inflate(R.layout.view_reason_preview_item, this, false);
            TextView tvName = item.findViewById(R.id.tv_name);
            TextView tvTime = item.findViewById(R.id.tv_time);
            TextView tvRemark = item.findViewById(R.id.tv_remark);
            MyGridView gridView = item.findViewById(R.id.gv_attachments);
            tvName.setText("驳回人：" + AbStrUtil.getNotNullStr(bean.getOperName()));
            tvTime.setText(AbStrUtil.getNotNullStr(bean.getCreateTime()));
            tvRemark.setText("驳回原因：" + AbStrUtil.getNotNullStr(bean.getBeatBackRemark()));
            // When a record has no attachments, the grid is hidden rather than bound to an empty
            // adapter, so it takes up no space.
            if (ListUtils.isEmpty(bean.getBeatBackAttachmentList())) {
                gridView.setVisibility(GONE);
            } else {
                // Each row gets its own adapter over that bean's attachments, while every row
                // shares the same adapterInter callback.
                ImagWithAddAdapter adapter = new ImagWithAddAdapter(getContext(), bean.getBeatBackAttachmentList(), adapterInter);
                adapter.setEnable(false);
                gridView.setAdapter(adapter);
            }
            addView(item);
        }
    }
}
