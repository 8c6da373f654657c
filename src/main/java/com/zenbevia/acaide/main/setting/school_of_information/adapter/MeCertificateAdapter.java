/*
 * Binds each PersonCertModel to a certificate row with an image, name, issuing organization and
 * time text. It follows the same holder pattern as the other adapters: child views are found once
 * per inflated row and the holder is kept in the view's tag for reuse. The image address is
 * resolved the same way as the learning-record cover, with a default drawable applied through
 * AbViewUtil.getOptions.
 */
package com.zenbevia.acaide.main.setting.school_of_information.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.setting.school_of_information.PersonCertModel;
import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;

import java.util.List;

public class MeCertificateAdapter extends DYSimpleAdapter<PersonCertModel>{
    public MeCertificateAdapter(Context context, List<PersonCertModel> list) {
        super(context, list);
    }

    @Override
    protected View setView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        PersonCertModel mList=list.get(i);
        // A new row is inflated only when there is none to reuse; in that case the holder is
        // filled and stored as the tag.
        if (view == null) {
            view = layoutInflater.inflate(getLayoutId(), viewGroup, false);
            holder = new ViewHolder();
            holder.ivImage = findView(view, R.id.iv_image);
            holder.tvName =  findView(view, R.id.tv_name);
            holder.tvOrganization =  findView(view, R.id.tv_organization);
            holder.tvTimeStr =  findView(view, R.id.tv_timeStr);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A file id that is empty or has no "http" in it is joined to WebUrl.FULL_PIC as a
        // relative path, while a full URL is loaded directly. Both branches apply the same
        // default-image options.
        if(AbStrUtil.isEmpty(mList.getFileId())||!mList.getFileId().contains("http"))
            Glide.with(context).load(WebUrl.FULL_PIC+mList.getFileId()).apply(AbViewUtil.getOptions(R.drawable.defult_img)).into(holder.ivImage);
        else
            Glide.with(context).load(mList.getFileId()).apply(AbViewUtil.getOptions(R.drawable.defult_img)).into(holder.ivImage);
        holder.tvName.setText(mList.getName());
        holder.tvOrganization.setText(mList.getOrganization());
        holder.tvTimeStr.setText(mList.getTimeStr());
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_certificate_item;
    }

    /**
     * Holds the four child views that setView fills for every row.
     */
    class ViewHolder{
        ImageView ivImage;
        TextView tvName,tvOrganization,tvTimeStr;
    }
}
