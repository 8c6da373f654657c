/*
 * Binds one row of R.layout.item_message per message, reusing the recycled row view when one is
 * passed in. Title and content go through AbStrUtil.getNotNullStr, so null text from the bean
 * shows as whatever that helper returns instead of failing. Taps on a row and on its delete text
 * go to a PersonnelAdapter.OnItemClick set by the host, with the row position. A row whose read
 * state is null is the footer and gets neither tap.
 */
package com.zenbevia.acaide.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.acaide.sensory.adapter.PersonnelAdapter;
import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.DateUtil;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.vo.MessageDetailListVo;

import java.util.List;

/**
 * Messages of one kind: title, content (parts between '#' highlighted), time, an unread dot and a
 * delete action.
 */
public class MessageAdapter extends DYSimpleAdapter<MessageDetailListVo.DataBean> {
    /**
     * Gets row and delete taps; until setOnItemClick is called it is null and taps do nothing.
     */
    private PersonnelAdapter.OnItemClick onItemClick;

    public MessageAdapter(Context context, List<MessageDetailListVo.DataBean> list, String messageType) {
        // The list already holds messages of the one kind, so the kind is not needed per row.
        super(context, list);
    }

    public void setOnItemClick(PersonnelAdapter.OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        MessageDetailListVo.DataBean bean = list.get(position);
        TextView tvTitle = findView(convertView, R.id.tv_title);
        TextView tvContent = findView(convertView, R.id.tv_content);
        TextView tvTime = findView(convertView, R.id.tv_time);
        View dot = findView(convertView, R.id.view_dot);
        TextView tvDelete = findView(convertView, R.id.tv_delete);

        tvTitle.setText(AbStrUtil.getNotNullStr(bean.getMsgTitle()));
        MessageDetailListVo.DataBean.MsgDataBean data = bean.getMsgData();
        if (data != null) {
            // Parts of the content between '#' marks are recoloured by
            // AbViewUtil.setTextColorIndex.
            tvContent.setText(AbViewUtil.setTextColorIndex(context, AbStrUtil.getNotNullStr(data.getContent()), "#", true));
            // A time of zero or less shows blank; a positive one is shown as year-month-day
            // hour:minute by DateUtil.
            tvTime.setText(data.getTime() > 0 ? DateUtil.getDateToString(data.getTime(), "yyyy-MM-dd HH:mm") : "");
        } else {
            tvContent.setText("");
            tvTime.setText("");
        }
        // The footer row ("all loaded") carries only a title: no dot, no delete, no click.
        boolean footer = bean.getReadState() == null;
        // The unread dot shows only on non-footer rows whose read state is not "1": state "0"
        // shows it, "1" hides it.
        dot.setVisibility(footer || "1".equals(bean.getReadState()) ? View.GONE : View.VISIBLE);
        tvDelete.setVisibility(footer ? View.GONE : View.VISIBLE);
        if (footer) {
            // A recycled view may still hold the listener from an ordinary row, so it is cleared;
            // the delete text is hidden, so its old listener cannot fire.
            convertView.setOnClickListener(null);
            return convertView;
        }
        final View itemView = convertView;
        // Position and view are captured at each bind, so a reused view always reports the row it
        // shows now.
        convertView.setOnClickListener(v -> {
            if (onItemClick != null) onItemClick.OnItemClick(position, itemView);
        });
        tvDelete.setOnClickListener(v -> {
            if (onItemClick != null) onItemClick.OnremoveUserByQccenter(position);
        });
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_message;
    }
}
