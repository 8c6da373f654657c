/*
 * List dialog of PeriodBean rows under the title 选择周期任务. Each row shows the bean's string form.
 * When the base class's isAll flag is set, each row also shows a check image whose drawable
 * follows bean.isChecked().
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
import com.zenbevia.work.report.model.PeriodBean;

import java.util.List;

/**
 * Side list of a tool's periodic tasks; in multi-select mode each row shows its check state.
 */
public class CheckToolDialog extends BaseLeftListDialog<PeriodBean> {

    public CheckToolDialog(Context context, List<PeriodBean> list, BaseLeftListDialog.ListDialogInter dialogInter) {
        super(context, list, dialogInter);
    }

    @Override
    protected void intUi() {
        titleTv.setText("选择周期任务");
    }

    @Override
    protected View getAdapterView(int position, View convertView, LayoutInflater inflater, ViewGroup parent) {
        // Rows are recycled: a new row is inflated only when none is passed in, and BaseViewHolder
        // caches its two child views.
        if (convertView == null) {
            convertView = inflater.inflate(getItemLayout(), parent, false);
        }
        PeriodBean bean = list.get(position);
        TextView txt = BaseViewHolder.get(convertView, R.id.txt);
        ImageView checkImg = BaseViewHolder.get(convertView, R.id.check_img);
        // String.valueOf shows "null" for a null entry instead of throwing.
        txt.setText(String.valueOf(bean));
        // Visibility and image are reset on every bind, so a recycled row never keeps the previous
        // row's check state.
        checkImg.setVisibility(isAll ? View.VISIBLE : View.GONE);
        checkImg.setImageResource(bean.isChecked() ? R.drawable.chenck_sel : R.drawable.son_check_nol);
        return convertView;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.common_xh_text;
    }
}
