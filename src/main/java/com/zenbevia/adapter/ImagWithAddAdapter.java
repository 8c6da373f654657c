/*
 * Backs an editable attachment grid. getCount adds one trailing add cell after the media cells
 * while the grid is enabled and under maxSize. getView shows either the add cell or a media cell
 * in the same recycled layout, so each bind sets every widget's visibility. setMaxSize, setEnable
 * and setList each refresh the grid. The static source and isVideo helpers are shared with
 * ImagWithAdapter.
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
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.version.WebUrl;

import java.util.List;

/**
 * Attachment grid: one cell per picture/video, plus an "add" cell at the end while enabled and
 * below the maximum. Enabled cells carry a delete mark. Taps go to the AdapterInter.
 */
public class ImagWithAddAdapter extends BaseAdapter {

    /**
     * onDelet and onAddPhoto get only the position; onPerView also gets the current list, so the
     * preview can page through all media.
     */
    public interface AdapterInter {
        void onDelet(int position);

        void onAddPhoto(int position);

        void onPerView(List<LocalMedia> list, int position);
    }

    private final Context context;
    private List<LocalMedia> list;
    private final AdapterInter adapterInter;
    private final boolean markVideo;
    /**
     * With the default of 9, a grid holding 9 media shows no add cell.
     */
    private int maxSize = 9;
    /**
     * When false, the grid hides both the add cell and the delete marks, so it becomes read-only.
     */
    private boolean enable = true;

    public ImagWithAddAdapter(Context context, List<LocalMedia> list, AdapterInter adapterInter) {
        this(context, list, adapterInter, false);
    }

    /**
     * @param markVideo video attachments get a "视频" mark
     */
    public ImagWithAddAdapter(Context context, List<LocalMedia> list, AdapterInter adapterInter, boolean markVideo) {
        this.context = context;
        this.list = list;
        this.adapterInter = adapterInter;
        this.markVideo = markVideo;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        notifyDataSetChanged();
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        notifyDataSetChanged();
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<LocalMedia> getList() {
        return list;
    }

    private int mediaCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * For example, enabled with 3 media and maxSize 9 gives true, so getCount returns 4 and
     * position 3 is the add cell.
     */
    private boolean showAdd() {
        return enable && mediaCount() < maxSize;
    }

    @Override
    public int getCount() {
        return mediaCount() + (showAdd() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so it returns null.
        return position < mediaCount() ? list.get(position) : null;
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
        TextView tvAdd = convertView.findViewById(R.id.tv_add);
        TextView tvDelete = convertView.findViewById(R.id.tv_delete);
        TextView tvVideo = convertView.findViewById(R.id.tv_video);
        // Any position past the media is the add cell. The image, delete and video views are
        // hidden here because a recycled media cell may arrive as convertView.
        if (position >= mediaCount()) {
            image.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            tvVideo.setVisibility(View.GONE);
            tvAdd.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(v -> adapterInter.onAddPhoto(position));
            return convertView;
        }
        LocalMedia media = list.get(position);
        tvAdd.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
        Glide.with(context).load(source(media)).into(image);
        tvVideo.setVisibility(markVideo && isVideo(media) ? View.VISIBLE : View.GONE);
        // Delete marks follow enable, the same flag that hides the add cell.
        tvDelete.setVisibility(enable ? View.VISIBLE : View.GONE);
        tvDelete.setOnClickListener(v -> adapterInter.onDelet(position));
        convertView.setOnClickListener(v -> adapterInter.onPerView(list, position));
        return convertView;
    }

    /**
     * Where a media's picture comes from: a local file while not uploaded (state "1" or no media
     * id), else the stored file named by its media id.
     */
    static Object source(LocalMedia media) {
        // A media item without an id has not been stored yet, so the compressed file is used if
        // there is one, and otherwise the original path.
        String mediaId = media.getMediaId();
        if (AbStrUtil.isEmpty(mediaId)) {
            return !AbStrUtil.isEmpty(media.getCompressPath()) ? media.getCompressPath() : media.getPath();
        }
        // State "1", or an id that is a file path or a content URI, is loaded as it is; any other
        // id is appended to the download URL.
        if ("1".equals(media.getState()) || mediaId.startsWith("/") || mediaId.startsWith("content:")) {
            return mediaId;
        }
        return WebUrl.PIC_DOWNLOAD_URL + mediaId;
    }

    static boolean isVideo(LocalMedia media) {
        return "2".equals(media.getMediaType());
    }
}
