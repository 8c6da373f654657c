/*
 * Shows each tag's name as one text row of R.layout.item_list_drop_down, reusing a recycled view
 * when one is given. The order of the tags, and which tag comes first, come from the list the
 * caller passes in.
 */
package com.zenbevia.acaide.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.vo.MessageVo;

import java.util.List;

/**
 * Message tags ("全部" first) to filter the message list by.
 */
public class MessageTageAdapter extends DYSimpleAdapter<MessageVo.DataBean.MsgTagsBean> {

    public MessageTageAdapter(Context context, List<MessageVo.DataBean.MsgTagsBean> list) {
        super(context, list);
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        TextView tv = findView(convertView, R.id.tv_name);
        // The row's text is the tag name from the bean at this position.
        tv.setText(list.get(position).getTagName());
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_list_drop_down;
    }
}
