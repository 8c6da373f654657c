package com.zenbevia.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenbevia.gk.R;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.view.CommonTopView;

import java.util.ArrayList;
import java.util.List;

/**
 * Home of a supervision tool: a title bar, one list page per status (status2) under a tab strip,
 * and a bottom bar of shortcuts (getTabsList) that each open their own screen.
 * Order on create: getFragmentList, getTabsList, initChild, getTypeDataCount. The title bar's
 * back button goes to onClick; the count request answers to the RequestInterface methods.
 */
public abstract class BaseWorkActivty extends BaseFragmentActivity implements View.OnClickListener, RequestInterface {

    public CommonTopView topview;
    public TabLayout mTab;
    public ViewPager mViewPager;
    public TabLayout tablelay;
    public List<Fragment> listfragment = new ArrayList<>();
    public String[] status2 = {"待办事项", "改进中", "整改超时", "结束改进"};
    public String toolsCode = "";
    public int toolsId;

    public abstract void getFragmentList();

    public abstract void getTabsList();

    public abstract String getWorkTitle();

    public abstract int getTopColor();

    public abstract int getOrigin();

    public abstract int getTaskType();

    public abstract String getToolsShort();

    public abstract void getTypeDataCount();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_work);
        topview = findView(R.id.topview);
        mTab = findView(R.id.mTab);
        mViewPager = findView(R.id.mViewPager);
        tablelay = findView(R.id.tablelay);
        topview.init(this);
        topview.onbackClick(this, this);
        topview.setTitle(getWorkTitle());
        topview.setBackgroupColor(getTopColor());
        topview.setRigtext("筛选");
        getFragmentList();
        getTabsList();
        initChild();
        getTypeDataCount();
    }

    /**
     * Binds the status pages to the pager and the tab strip.
     */
    public void initChild() {
        mViewPager.setOffscreenPageLimit(status2.length);
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return listfragment.get(position);
            }

            @Override
            public int getCount() {
                return listfragment.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position < status2.length ? status2[position] : "";
            }
        });
        mTab.setupWithViewPager(mViewPager);
    }

    /**
     * A bottom-bar shortcut with an icon and a title; tapping it starts the given intent.
     */
    public TabLayout.Tab getTablView(String title, int icon, Intent intent) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_work_tab, null);
        ((TextView) view.findViewById(R.id.tab_title)).setText(title);
        ((ImageView) view.findViewById(R.id.tab_icon)).setImageResource(icon);
        view.setOnClickListener(v -> startActivity(intent));
        return tablelay.newTab().setCustomView(view);
    }
}
