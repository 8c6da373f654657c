/*
 * Builds one layout_cell_item row per unit and labels it with the unit name, joined to the ward
 * name when there is one. Each row shows a check box tied to the unit's selected flag only after
 * setMuti(true).
 */
package com.zenbevia.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.vo.NewDepartVos;

import java.util.List;

/**
 * Units found by the unit search (or picked before): the unit and its ward; in multi-choice mode
 * each row carries a box that follows the unit's selected flag.
 */
public class UnitAutoAdapter extends DYSimpleAdapter<NewDepartVos.DataBean.ChildrenBean> {
    /**
     * False by default, so the boxes stay hidden until setMuti(true) is called.
     */
    private boolean muti;

    public UnitAutoAdapter(Context context, List<NewDepartVos.DataBean.ChildrenBean> list) {
        super(context, list);
    }

    public void setMuti(boolean muti) {
        this.muti = muti;
        // Redraws the rows so box visibility follows the new mode at once.
        notifyDataSetChanged();
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
        }
        NewDepartVos.DataBean.ChildrenBean bean = list.get(position);
        TextView tvName = findView(convertView, R.id.tv_titlt);
        CheckBox cb = findView(convertView, R.id.cb_cell);
        String ward = bean.getWordName();
        // With an empty ward only the name is shown; otherwise the name, "-" and the ward go to
        // AbStrUtil.strContactStr.
        tvName.setText(AbStrUtil.isEmpty(ward) ? bean.getName() : AbStrUtil.strContactStr(bean.getName(), "-", ward));
        cb.setVisibility(muti ? View.VISIBLE : View.GONE);
        // The box is checked only when selected equals 1, and 0 or any other value leaves it
        // clear. The state is set even while the box is hidden, so switching to multi mode shows
        // the right marks.
        cb.setChecked(bean.isSelected() == 1);
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_cell_item;
    }
}
