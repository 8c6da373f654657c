/*
 * Binds each user row to a swipeable list item showing name, organization name, post label, avatar
 * and a nested list of center roles. Taps on the main area and the add and delete buttons are
 * forwarded, with the row position, to the OnItemClick listener registered through setOnItemClick.
 * View references are cached in a ViewHolder stored as the row's tag, so recycled rows reuse them
 * and every bind resets each view's content.
 */
package com.zenbevia.acaide.sensory.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.sensory.bean.QcCenterUserListBean;
import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.base.BaseViewHolder;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.Tools;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

public class PersonnelAdapter extends DYSimpleAdapter<QcCenterUserListBean.UserRows> {
    /**
     * Set through setOnItemClick and called by all three click handlers without a null check, so
     * it has to be assigned before any row can be tapped.
     */
    OnItemClick onItemClick;
    Tools tools;

    /**
     * Each callback receives the adapter position, which indexes directly into the adapter's list.
     */
    public interface OnItemClick {
        void OnItemClick(int position, View view);

        void OnaddUserToQccenter(int position);

        void OnremoveUserByQccenter(int position);
    }


    private Context mContext;

    public PersonnelAdapter(Context context, List<QcCenterUserListBean.UserRows> list) {
        super(context, list);
        tools = new Tools(context);
        mContext = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.child_personnel_item;
    }

    /**
     * Holds the row's child views so a recycled row skips the view lookups; it is attached to the
     * row with setTag on first inflation.
     */
    public class ViewHolder {
        TextView nameTv, hospitalName, hospital_hos_post_btv;
        LinearLayout llMain, llMenu;
        ListView listView;
        ImageView headImg;
        SwipeLayout sideslipview;
        Button delete, add;

    }

    @Override
    protected View setView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holer;
        if (convertView == null) {
            convertView = layoutInflater.inflate(getLayoutId(), parent, false);
            holer = new ViewHolder();

            holer.nameTv = BaseViewHolder.get(convertView, R.id.name_tv);
            holer.llMain = BaseViewHolder.get(convertView, R.id.ll_main);
            holer.llMenu = BaseViewHolder.get(convertView, R.id.ll_menu);
            holer.hospitalName = BaseViewHolder.get(convertView, R.id.hospital_name_tv);

            holer.hospital_hos_post_btv = BaseViewHolder.get(convertView, R.id.hospital_hos_post_btv);
            holer.listView = BaseViewHolder.get(convertView, R.id.lv_center_role);

            holer.headImg = BaseViewHolder.get(convertView, R.id.head_img);
            holer.sideslipview = BaseViewHolder.get(convertView, R.id.sideslipview);
            holer.delete = BaseViewHolder.get(convertView, R.id.delete);
            holer.add = BaseViewHolder.get(convertView, R.id.add);

            convertView.setTag(holer);
        } else {
            holer = (ViewHolder) convertView.getTag();
        }
        // Closes the swipe without animation, because a recycled row may still be open from the
        // user it showed before.
        holer.sideslipview.close(false);

        holer.nameTv.setText(AbStrUtil.getNotNullStr(list.get(position).getCnName()));

        holer.hospitalName.setText(list.get(position).getComName());


        // The role list is shown only for a non-null, non-empty role list, and a new
        // CenterRoleInfoAdapter is built on every bind; both null and empty hide it.
        if (list.get(position).getCenterRoleInfoList() != null && list.get(position).getCenterRoleInfoList().size() > 0) {

            holer.listView.setVisibility(View.VISIBLE);
            CenterRoleInfoAdapter centerRoleInfoAdapter = new CenterRoleInfoAdapter(mContext, list.get(position).getCenterRoleInfoList());
            holer.listView.setAdapter(centerRoleInfoAdapter);
        } else {
            holer.listView.setVisibility(View.GONE);
        }
        // The post label is hidden when its text is empty, but the text is still assigned either
        // way.
        holer.hospital_hos_post_btv.setVisibility(AbStrUtil.isEmpty(list.get(position).getPostName()) ? View.GONE : View.VISIBLE);
        holer.hospital_hos_post_btv.setText(list.get(position).getPostName());

        List<QcCenterUserListBean.UserRows.CenterRoleInfoList> lists = new ArrayList<>();
        if (list.get(position).getCenterRoleInfoList() != null) {
            lists = list.get(position).getCenterRoleInfoList();
        }

        holer.llMenu.setVisibility(View.GONE);


        // A non-empty avatar is loaded from WebUrl.PIC_DOWNLOAD_URL plus the stored path, with the
        // default drawable passed through AbViewUtil options; otherwise the default is set
        // directly so a recycled row never keeps the previous user's photo.
        if (!AbStrUtil.isEmpty(list.get(position).getAvatar())) {
            Glide.with(mContext).load(WebUrl.PIC_DOWNLOAD_URL + list.get(position).getAvatar()).apply(AbViewUtil.getOptions(R.drawable.men_defult)).into(holer.headImg);
        } else {
            holer.headImg.setImageResource(R.drawable.men_defult);
        }
        // Listeners are reassigned on every bind so each lambda captures this row's position, not
        // the position the recycled view was first built for.
        holer.delete.setOnClickListener(v -> {
            onItemClick.OnremoveUserByQccenter(position);
        });
        holer.add.setOnClickListener(v -> {
            onItemClick.OnaddUserToQccenter(position);
        });


        // convertView is reassigned earlier in the method, so it is copied into an effectively
        // final local that the lambda can capture.
        View itemView = convertView;
        holer.llMain.setOnClickListener(v -> {
            onItemClick.OnItemClick(position, itemView);
        });
        return convertView;
    }


    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
