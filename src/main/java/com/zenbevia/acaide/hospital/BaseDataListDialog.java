package com.zenbevia.acaide.hospital;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.base.BaseLeftListDialog;
import com.zenbevia.base.BaseViewHolder;
import com.zenbevia.gk.R;
import com.zenbevia.vo.BaseDataVo;

import java.util.List;

/**
 * Titled right-hand list dialog of BaseDataVo rows (name; in multi-select mode a check icon that
 * follows isChecked).
 */
public class BaseDataListDialog extends BaseLeftListDialog<BaseDataVo> {

    private final String title;

    public BaseDataListDialog(Context context, String title, List<BaseDataVo> list, BaseLeftListDialog.ListDialogInter dialogInter) {
        super(context, list, dialogInter);
        this.title = title;
    }

    @Override
    protected void intUi() {
        titleTv.setText(title);
    }

    @Override
    protected View getAdapterView(int position, View convertView, LayoutInflater inflater, ViewGroup parent) {
        BaseDataVo bean = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(getItemLayout(), parent, false);
            holder = new ViewHolder();
            holder.txt = BaseViewHolder.get(convertView, R.id.txt);
            holder.txt_deportname = BaseViewHolder.get(convertView, R.id.txt_deportname);
            holder.checkImg = BaseViewHolder.get(convertView, R.id.check_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txt.setText(bean.getName());
        holder.txt_deportname.setVisibility(View.GONE);
        holder.checkImg.setVisibility(muti ? View.VISIBLE : View.GONE);
        holder.checkImg.setImageResource(bean.isChecked() ? R.drawable.chenck_sel : R.drawable.son_check_nol);
        return convertView;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.common_xh_text;
    }

    class ViewHolder {
        TextView txt;
        TextView txt_deportname;
        ImageView checkImg;
    }
}
