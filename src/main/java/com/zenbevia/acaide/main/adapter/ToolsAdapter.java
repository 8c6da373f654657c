/*
 * Renders TheUseBean items through a DYSimpleAdapter, inflating table_item rows and reusing them
 * through a tagged ViewHolder. Each row shows the name, tool name, source and quote count, a
 * new-marker and a cloud icon chosen by isCan. Taps on the whole row or on the tool name go to an
 * OnItemClick listener set with setClick.
 */
package com.zenbevia.acaide.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.fragment.model.TheUseBean;
import com.zenbevia.adapter.DYSimpleAdapter;

import java.util.List;

public class ToolsAdapter extends DYSimpleAdapter<TheUseBean>{
    /**
     * The list reference that setView reads rows from; setDataSource2 replaces only this field.
     */
    private List<TheUseBean> mList;
    private Context context;
    private OnItemClick click;

    public ToolsAdapter(Context context, List<TheUseBean> mList) {
        super(context, mList);
        this.mList = mList;
        this.context = context;
    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle, so one is inflated, its views are
        // looked up once and the holder is stored as the view's tag; otherwise the tag already
        // holds them.
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
            holder = new ViewHolder();
            holder.textView = convertView.findViewById(R.id.tv_title);
            holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
            holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
            holder.tv_quote = (TextView) convertView.findViewById(R.id.tv_quote);
            holder.tv_source = (TextView) convertView.findViewById(R.id.tv_source);
            holder.ivState = convertView.findViewById(R.id.iv_state); //是否最新
            holder.ll_main = convertView.findViewById(R.id.ll_main);

            convertView.setTag(holder);
        } else {
            holder =  (ViewHolder)convertView.getTag();
        }
        TheUseBean bean = mList.get(position);
        holder.textView.setText(bean.getIndexName());
        holder.tv_from.setText(bean.getToolsName());
        holder.tv_source.setText("来源："+bean.getIndexComFrom());
        holder.tv_quote.setText("引用次数："+bean.getIndexUseCount());
        // isMarkNew 0 hides the new-marker and any other value shows it.
        holder.ivState.setVisibility(bean.getIsMarkNew() == 0 ? View.GONE : View.VISIBLE);
        // isCan is boxed, so null is checked first and handled like 0, giving yun_nol; only a
        // non-zero value gives yun.
        holder.imageview.setImageResource(bean.getIsCan()==null || bean.getIsCan() == 0 ? R.drawable.yun_nol : R.drawable.yun);

        // Both listeners are set again on each call so a recycled row never keeps the previous
        // item's bean; click must be set through setClick before a tap.
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.OnItemTool(bean,position);
            }
        });
        holder.tv_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.OnStartType(bean,position);
            }
        });

        return convertView;
    }

    public void setClick(OnItemClick click) {
        this.click = click;
    }

    /**
     * Replaces the list that setView reads and asks the view to redraw every row.
     */
    public void setDataSource2(List<TheUseBean> mList){
        this.mList = mList;
        notifyDataSetChanged();
    }

    class ViewHolder{
        public TextView textView,tv_from,tv_quote,tv_source;
        ImageView imageview,ivState;
        public LinearLayout ll_main;
    }

    public interface OnItemClick{
        void OnItemTool(TheUseBean bean,int po); //进入
        void OnStartType(Object objStr, int po); //专辑
    }



    @Override
    public int getLayoutId() {
        return R.layout.table_item;
    }
}
