/*
 * Shows attachments read-only in a grid. It reuses the attachment cell layout of
 * ImagWithAddAdapter, hides that layout's add label, and borrows its source and isVideo helpers.
 * Delete taps and preview taps go to AdapterInter together with the whole list and the position.
 */
package com.zenbevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.zenbevia.gk.R;

import java.util.List;

/**
 * Grid of attachments already taken (no add cell). Tapping one previews it; with canDelete each
 * carries a delete mark.
 */
public class ImagWithAdapter extends BaseAdapter {

    /**
     * Both callbacks receive the adapter's list itself together with the tapped index.
     */
    public interface AdapterInter {
        void onDelet(List<LocalMedia> list, int position);

        void onPerView(List<LocalMedia> list, int position);
    }

    private final Context context;
    private final List<LocalMedia> list;
    private final AdapterInter adapterInter;
    private final boolean canDelete;

    public ImagWithAdapter(Context context, List<LocalMedia> list, AdapterInter adapterInter, boolean canDelete) {
        this.context = context;
        this.list = list;
        this.adapterInter = adapterInter;
        this.canDelete = canDelete;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_image_attachment, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.iv_image);
        TextView tvDelete = convertView.findViewById(R.id.tv_delete);
        TextView tvVideo = convertView.findViewById(R.id.tv_video);
        // The shared layout has an add label, which this adapter never uses, so the label is
        // hidden on every bind.
        convertView.findViewById(R.id.tv_add).setVisibility(View.GONE);
        LocalMedia media = list.get(position);
        image.setVisibility(View.VISIBLE);
        // The picture comes from a local path or the stored-file URL, as ImagWithAddAdapter.source
        // picks.
        Glide.with(context).load(ImagWithAddAdapter.source(media)).into(image);
        // Unlike ImagWithAddAdapter, this adapter has no markVideo switch: every video attachment
        // shows the video mark.
        tvVideo.setVisibility(ImagWithAddAdapter.isVideo(media) ? View.VISIBLE : View.GONE);
        tvDelete.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        // The listener is set even when canDelete hides the label; a GONE view takes no taps.
        tvDelete.setOnClickListener(v -> adapterInter.onDelet(list, position));
        convertView.setOnClickListener(v -> adapterInter.onPerView(list, position));
        return convertView;
    }
}
