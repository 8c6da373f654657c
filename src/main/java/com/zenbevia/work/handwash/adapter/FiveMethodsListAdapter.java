/*
 * Shows IndicationBean entries in a RecyclerView as tiles, each with a dark or highlighted icon, a
 * name and an awareness tag. Checked state lives in the beans themselves. Taps are only forwarded
 * to OnItemClick, so the caller decides whether to call setIsCheck. setIsCheck and reset change
 * the beans and redraw every tile. All drawing happens in the payload overload of
 * onBindViewHolder.
 */
package com.zenbevia.work.handwash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.work.handwash.bean.IndicationBean;

import java.util.Arrays;
import java.util.List;

public class FiveMethodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public LayoutInflater inflater;
    public Context context;
    /**
     * The last position passed to setIsCheck, or -1 after reset or before any selection.
     */
    public int selcection = -1;
    OnItemClick onItemClick;

    /**
     * The caller's list itself, so checked flags changed here are visible to the caller and the
     * other way round.
     */
    private List<IndicationBean> strItem;


    public FiveMethodsListAdapter(Context context, List<IndicationBean> strItem) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.strItem = strItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(inflater.inflate(R.layout.fivelist_type_item, parent, false));

        return viewHolder;
    }

    /**
     * Left empty because RecyclerView binds through the payload overload below, which does all the
     * drawing.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List payloads) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // A non-empty payload list leaves the tile exactly as it is.
        if (payloads.isEmpty()) {
            final IndicationBean indicationBean = strItem.get(position);
            String[] url;//url[0]为<暗色图标>，url[1]为<高亮色图标>
            if (AbStrUtil.isEmpty(indicationBean.getLogo())) {
                // With no logo, both requests load WebUrl.FULL_PIC alone.
                url = new String[]{"", ""};
            } else {
                // The logo is "dark,highlight" split on the comma. A single path serves for both.
                url = indicationBean.getLogo().split(",");
                if (url.length < 2) {
                    url = new String[]{url.length > 0 ? url[0] : "", url.length > 0 ? url[0] : ""};
                }
            }
            // A checked tile gets the accent background, the highlighted icon from url[1] and
            // white text. An unchecked tile gets grey, url[0] and black text.
            if (indicationBean.isCheck()) {
                viewHolder.itemView.setBackgroundResource(R.color.colorAccent);
                Glide.with(context)
                        .load(WebUrl.FULL_PIC + url[1])
                        .apply(AbViewUtil.getOptions(R.drawable.times_before_down))
                        .into(viewHolder.img);
                viewHolder.listtext.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                viewHolder.itemView.setBackgroundResource(R.color.main_gray);
                Glide.with(context)
                        .load(WebUrl.FULL_PIC + url[0])
                        .apply(AbViewUtil.getOptions(R.drawable.times_before))
                        .into(viewHolder.img);
                viewHolder.listtext.setTextColor(context.getResources().getColor(R.color.black));
            }
            viewHolder.listtext.setText(indicationBean.getIndicationName());
            
            View itemView = viewHolder.itemView;
            TextView awarenessTag = itemView.findViewById(R.id.awareness_tag);
            // The tag is bound only when the inflated layout has it.
            if (awarenessTag != null) {
                int awarenessRate = indicationBean.getAwarenessRate();
                // Only rates 1 and 2 show a label. Any other value hides the tag, so a recycled
                // tile never keeps an old label.
                switch (awarenessRate) {
                    case 1:
                        awarenessTag.setText("知晓");
                        awarenessTag.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        awarenessTag.setText("不知晓");
                        awarenessTag.setVisibility(View.VISIBLE);
                        break;
                    default:
                        awarenessTag.setVisibility(View.GONE);
                        break;
                }
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClick != null) {
                        // Passes the position and bean captured at bind time. This is reliable
                        // because every change in this adapter calls notifyDataSetChanged.
                        onItemClick.setOnItemClick(position, indicationBean);
                    }
                }
            });
        }
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so the caller must call a notify method after changing its size.
        return strItem.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView listtext;
        public ImageView img;


        public ViewHolder(View itemView) {
            super(itemView);

            listtext = itemView.findViewById(R.id.listtext);
            img = itemView.findViewById(R.id.img);

        }
    }

    /**
     * Checking an item unchecks other checked items whose id is listed in its comma-separated
     * exclusions, e.g. "3,5" unchecks ids 3 and 5, and "12" only id 12. Unchecking never affects
     * other items.
     */
    public void setIsCheck(int positon, boolean isCheck) {
        this.selcection = positon;
        // The position must be inside the list, or get throws IndexOutOfBoundsException.
        IndicationBean bean = strItem.get(selcection);
        bean.setCheck(isCheck);
        if (isCheck && !AbStrUtil.isEmpty(bean.getIndicationExclutions())) {
            for (IndicationBean b : strItem) {
                // The checked item itself is skipped by comparing names, so another item with the
                // same name is skipped too. Items with a null id are never unchecked. The
                // exclusion string is split again for each item.
                if (!bean.getIndicationName().equals(b.getIndicationName()) && b.isCheck() && b.getIndicationId() != null &&
                        Arrays.asList(bean.getIndicationExclutions().split(",")).contains(String.valueOf(b.getIndicationId()))) {
                    b.setCheck(false);
                }
            }
        }
        // Redraws every tile, because any number of items may have been unchecked.
        notifyDataSetChanged();
    }

    public void reset() {
        selcection = -1;
        // Clears every checked flag, so all tiles go back to the dark icon on the next redraw.
        for (IndicationBean bean : strItem) {
            bean.setCheck(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items move.
        return position;
    }

    public interface OnItemClick {
        /**
         * Gets the tapped position and its bean. Checking the item is left to the implementer.
         */
        void setOnItemClick(int p, IndicationBean vo);
    }
}
