/*
 * Binds each ExecuteQYBean to a row showing a title, optional text and one link-styled TextView
 * per attachment. The attachment views are created in code on every bind. Because rows reuse
 * convertView, the attachment container is cleared before it is refilled. A link tap passes the
 * attachment, its index and the bean's whole list to the LookClick set through setClick. With no
 * listener set, taps do nothing.
 */
package com.zenbevia.work.myTask.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.work.myTask.model.AttachmentsBean;
import com.zenbevia.work.myTask.model.ExecuteQYBean;

import java.util.List;

/**
 * The task's own items above the unit list: a title, its text and its attachments. A tap on an
 * attachment goes to the LookClick with the item's attachment list.
 */
public class FrontEdgeAdapter extends DYSimpleAdapter<ExecuteQYBean> {

    public interface LookClick {
        void lookDetail(AttachmentsBean info, int position, List<AttachmentsBean> list);
    }

    /**
     * Read when a tap happens, not when the row is bound, so a listener set after binding still
     * gets the taps.
     */
    private LookClick click;

    public FrontEdgeAdapter(Context context, List<ExecuteQYBean> list) {
        super(context, list);
    }

    public void setClick(LookClick click) {
        this.click = click;
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        ExecuteQYBean bean = list.get(position);
        TextView tvTitle = findView(convertView, R.id.tv_title);
        TextView tvContent = findView(convertView, R.id.tv_content);
        LinearLayout llFiles = findView(convertView, R.id.ll_files);
        tvTitle.setText(AbStrUtil.getNotNullStr(bean.getTitle()));
        String content = AbStrUtil.getNotNullStr(bean.getContent());
        // Empty text hides the view so no blank gap is left.
        tvContent.setVisibility(AbStrUtil.isEmpty(content) ? View.GONE : View.VISIBLE);
        tvContent.setText(content);

        // Without this, a recycled row would keep the previous bean's links and add the new ones
        // after them.
        llFiles.removeAllViews();
        List<AttachmentsBean> files = bean.getAttachments();
        if (files != null) {
            // 4 dp of vertical padding, converted to pixels once per bind.
            int pad = AbViewUtil.dp2Px(context, 4);
            for (int i = 0; i < files.size(); i++) {
                AttachmentsBean file = files.get(i);
                TextView tv = new TextView(context);
                // An unnamed file gets a 1-based label; the third attachment, if unnamed, shows
                // "附件3".
                tv.setText(AbStrUtil.isEmpty(file.getMediaName()) ? "附件" + (i + 1) : file.getMediaName());
                tv.setTextSize(13);
                tv.setTextColor(0xFF1677FF);
                tv.setPadding(0, pad, 0, pad);
                // A copy of i, because the lambda can capture only effectively final values.
                final int index = i;
                tv.setOnClickListener(v -> {
                    if (click != null) click.lookDetail(file, index, files);
                });
                llFiles.addView(tv);
            }
        }
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_front_edge;
    }
}
