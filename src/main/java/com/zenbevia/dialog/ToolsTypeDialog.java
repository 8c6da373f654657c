/*
 * Fills the base left-list dialog: it sets the panel title, then binds each common_dy_text row
 * from the BaseDataVo at that position.
 */
package com.zenbevia.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.base.BaseLeftListDialog;
import com.zenbevia.base.BaseViewHolder;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.vo.BaseDataVo;

import java.util.List;

/**
 * Right-hand panel for picking a tool (task type) in the filter screens. Each row shows the
 * index name (or the name) and a check mark for checked rows.
 */
public class ToolsTypeDialog extends BaseLeftListDialog<BaseDataVo> {

    public ToolsTypeDialog(Context context, List<BaseDataVo> list, ListDialogInter inter) {
        super(context, list, inter);
    }

    @Override
    protected void intUi() {
        titleTv.setText("选择工具");
    }

    @Override
    protected View getAdapterView(int position, View convertView, LayoutInflater inflater, ViewGroup parent) {
        // Inflates only when no recycled row is offered; BaseViewHolder.get then looks up the
        // child views on whichever row is used.
        if (convertView == null) {
            convertView = inflater.inflate(getItemLayout(), parent, false);
        }
        BaseDataVo vo = list.get(position);
        TextView txt = BaseViewHolder.get(convertView, R.id.txt);
        // When AbStrUtil.isEmpty reports the index name as empty, the row shows the plain name
        // instead.
        txt.setText(AbStrUtil.isEmpty(vo.getIndexName()) ? vo.getName() : vo.getIndexName());
        ImageView img = BaseViewHolder.get(convertView, R.id.check_img);
        // The icon is set on every bind, checked or not, so a recycled row never keeps the
        // previous row's mark.
        img.setImageResource(vo.isChecked() ? R.drawable.chenck_sel : R.drawable.son_check_nol);
        return convertView;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.common_dy_text;
    }
}
