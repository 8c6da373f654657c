/*
 * Builds a tabbed pager screen. On its first creation it inflates one layout and asks the subclass
 * to fill listfragment through getFragmentList. It then picks the tab titles from how many
 * fragments were added and links a ViewPager adapter to a TabLayout. Each tab title sits in a
 * custom tab view whose text color follows the selection through a listener. The inflated root is
 * cached, so a recreated view reuses it.
 */
package com.zenbevia.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenbevia.adapter.SurroundFragemts2Adapter;
import com.zenbevia.gk.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础视图
 */
public abstract class BaseWorkFragment extends BaseFragment implements View.OnClickListener {
    public Context mcontext;
    private SurroundFragemts2Adapter myadapter;
    public ViewPager viewPager;
    public TabLayout orderTab;
    public List<Fragment> listfragment;
    public String[] status2;
    ViewHolder holder;

    public String toolsCode = "";
    public int toolsId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mcontext = getActivity();
        // Only the first call inflates and builds the tabs. Later calls detach the cached rootView
        // from its old parent, because a view that still has a parent cannot be added to the new
        // container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.hygiene_fragment, container, false);

            initView();

        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }


    /**
     * The order matters here. listfragment must exist before getFragmentList fills it, and the
     * adapter must be on the pager before initChild, because setupWithViewPager creates one tab
     * per adapter page.
     */
    public void initView() {

        orderTab = (TabLayout) findView(R.id.order_tab);
        listfragment = new ArrayList<>(); //存放fragment
        getFragmentList();
        // Titles are matched to tabs by index in initTabView. For 3 fragments the first tab gets
        // the first of three titles; for 1 or 2 fragments the two-title array is used.
        if (listfragment.size() > 2) {
            status2 = new String[]{"月度统计", "本院督查工具", "平台督查工具"};
        } else {
            status2 = new String[]{"本院督查工具", "平台督查工具"};
        }

        myadapter = new SurroundFragemts2Adapter(getChildFragmentManager(), listfragment);
        viewPager = (ViewPager) findView(R.id.viewpager);
        viewPager.setAdapter(myadapter);
        initChild();
    }

    /**
     * Subclasses add their page fragments to listfragment here. It is called once, from initView,
     * before the adapter is built.
     */
    public abstract void getFragmentList();

    public void initChild() {
        orderTab.setupWithViewPager(viewPager); //add tabs
        initTabView(); //初始化tab.
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public int getToolsId() {
        return toolsId;
    }

    /**
     * 从动态的创建tab
     */
    private void initTabView() {
        // The first tab starts selected with the highlight color and the others start black. The
        // selection listener is only attached afterwards, so it does not set the initial colors.
        holder = null;
        for (int i = 0; i < myadapter.getCount(); i++) {
            TabLayout.Tab tab = orderTab.getTabAt(i);
            tab.setCustomView(R.layout.tab_item); //设置每个tab的布局
            holder = new ViewHolder(tab.getCustomView());
            if (i == 0) {
                holder.mTabItemName.setSelected(true);
                holder.mTabItemName.setTextColor(ContextCompat.getColor(mContext, R.color.top_color));
            } else {
                holder.mTabItemName.setTextColor(ContextCompat.getColor(mcontext, R.color.black));
            }
            holder.mTabItemName.setText(status2[i]);
        }
        // Each callback wraps the changed tab's custom view in a new ViewHolder to reach its
        // title, then swaps the color between highlight and black. The holder field is simply
        // overwritten each time.
        orderTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                holder = new ViewHolder(tab.getCustomView());
                holder.mTabItemName.setTextColor(ContextCompat.getColor(mcontext, R.color.top_color));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                holder = new ViewHolder(tab.getCustomView());
                holder.mTabItemName.setTextColor(ContextCompat.getColor(mcontext, R.color.black));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    public abstract int getTaskType();

    /**
     * Gives access to the title TextView inside a tab_item custom view.
     */
    class ViewHolder {
        TextView mTabItemName;

        ViewHolder(View view) {
            mTabItemName = (TextView) view.findViewById(R.id.tab_item_name);
        }
    }
}
