/*
 * Renders a titled list of ReformVo people inside the BaseLeftListDialog frame, one row per entry
 * with a name, a post line and a check icon. The base class calls intUi to fill its header and
 * getAdapterView for each visible row, reading from its list field and its muti flag. Rows are
 * recycled through a ViewHolder kept in the view tag, so child lookups happen once per row view.
 */
package com.zenbevia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.base.BaseLeftListDialog;
import com.zenbevia.base.BaseViewHolder;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.vo.ReformVo;

import java.util.List;

public class BaseCheckBoxListDialog extends BaseLeftListDialog<ReformVo> {

    /**
     * Kept until intUi runs, which copies it into the base class header view.
     */
    String title;

    public BaseCheckBoxListDialog(Context context, String title, List<ReformVo> list, BaseLeftListDialog.ListDialogInter dialogInter) {
        super(context, list, dialogInter);
        this.title = title;
    }

    @Override
    protected void intUi() {
        titleTv.setText(title);
    }

    @Override
    protected View getAdapterView(final int position, View convertView, LayoutInflater mInflater, ViewGroup parent) {
        ReformVo currBean = list.get(position);
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a fresh one is inflated and
        // its three child views are cached in the tag; otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(getItemLayout(), parent, false);
            holder = new ViewHolder();
            holder.txt = BaseViewHolder.get(convertView, R.id.txt);
            holder.txt_deportname = BaseViewHolder.get(convertView, R.id.txt_deportname);
            holder.checkImg = BaseViewHolder.get(convertView, R.id.check_img);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txt.setText(currBean.getCnName());

        // Builds the second line: post "Engineer" with position "Lead" gives "Engineer(Lead)", and
        // an empty position gives just "Engineer".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AbStrUtil.getNotNullStr(currBean.getPostName()));
        if (!AbStrUtil.isEmpty(currBean.getPositionName())) {
            stringBuilder.append("(");
            stringBuilder.append(currBean.getPositionName());
            stringBuilder.append(")");
        }
        holder.txt_deportname.setText(stringBuilder.toString());

        holder.txt.setGravity(Gravity.CENTER_VERTICAL);
        // The check icon appears only in multi-select mode; both it and its image are set on every
        // bind, so a recycled row never keeps the previous entry's state.
        holder.checkImg.setVisibility(muti ? View.VISIBLE : View.GONE);
        holder.checkImg.setImageResource(currBean.isChecked() ? R.drawable.chenck_sel : R.drawable.son_check_nol);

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
