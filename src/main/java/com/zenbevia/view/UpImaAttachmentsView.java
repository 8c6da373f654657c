/*
 * Shows selected media in a grid with an add slot through an ImagWithAddAdapter, and resizes the
 * grid to the item count. The adapter is created on the first setAdapter call and reused
 * afterwards. setAdapterEnach acts only once the adapter exists.
 */
package com.zenbevia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zenbevia.adapter.ImagWithAddAdapter;
import com.zenbevia.gk.R;
import com.zenbevia.utils.CalViewGroupUtil;
import com.zenbevia.utils.ListUtils;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class UpImaAttachmentsView extends LinearLayout {
    MyGridView mygridview_upload_attachments;
    ImagWithAddAdapter adapter;
    LinearLayout layout;
    Context mContext;

    /**
     * The first call builds the adapter with a maximum of 16; later calls only swap the list, so
     * the adapterInter passed later has no effect.
     */
    public void setAdapter(List<LocalMedia> images, ImagWithAddAdapter.AdapterInter adapterInter) {
        if (adapter == null) {
            adapter = new ImagWithAddAdapter(mContext, images, adapterInter);
            adapter.setMaxSize(16);
            mygridview_upload_attachments.setAdapter(adapter);
        } else {
            adapter.setList(images);
        }
        // Sizing uses the image count, with an empty list counted as 1: 3 images pass 3, none pass
        // 1.
        CalViewGroupUtil.calGridViewWidthAndHeigh(ListUtils.isEmpty(images) ? 1 : images.size(), mygridview_upload_attachments);
    }

    //设置是否可编辑，不可编辑且没有图片时隐藏控件
    public void setAdapterEnach(boolean enach) {
        // Nothing happens before setAdapter has run; once hidden here, nothing in this class makes
        // the view visible again.
        if (adapter != null) {
            adapter.setEnable(enach);
            if (!enach && ListUtils.isEmpty(adapter.getList())) {
                setVisibility(GONE);
            }
        }
    }


    public UpImaAttachmentsView(Context context) {
        super(context);
        this.mContext = context;
    }

    public UpImaAttachmentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        //初始化布局
        LayoutInflater mInflater = LayoutInflater.from(context);
        layout = (LinearLayout) mInflater.inflate(R.layout.upima_attachments_layout, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.theProblemView);

        mygridview_upload_attachments = (MyGridView) layout.findViewById(R.id.mygridview_upload_attachments);
        typedArray.recycle();

    }
}
