/*
 * Shows a checklist screen whose top strip is filled by SheetPresenterImpl and whose body swaps
 * fragments through the presenter's switchFragment, with mCurrentFragment tracking what is on
 * screen. When the intent's count is above zero, a second tab strip offers three pages: existing
 * reports, samples and the production report. Otherwise that strip is hidden and only the
 * production report appears. Selecting a tab restyles its text through the shared mHolder, swaps
 * the fragment and stores the position under who_sel, so the next creation can reopen that tab.
 * Network results from the presenter arrive through the SheetBaseView callbacks.
 */
package com.zenbevia.work.checklist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.R;
import com.zenbevia.utils.LocationUtils;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.acaide.main.business.ExistingReportFragment;
import com.zenbevia.work.checklist.fragment.ChecklistProductionReportFragment;
import com.zenbevia.work.checklist.fragment.ChecklistSampleReportFragment;
import com.zenbevia.work.checklist.presenter.impl.SheetPresenterImpl;
import com.zenbevia.work.checklist.view.SheetBaseView;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;

public class CheckSheetActivity extends BaseFragmentActivity implements SheetBaseView {
    public CommonTopView mTopview;
    public TabLayout mTablelay,mOrderTab;
    //fragment manager
    FragmentManager mFragmentManager;
    private int toolsId;
    private String toolsCode;
    SheetPresenterImpl mSheetPresenter;
    ExistingReportFragment mExistingReportFragment;
    ChecklistSampleReportFragment mSamp;
    ChecklistProductionReportFragment mProductionReportFragment;

    /**
     * Fragment currently shown; switchFragment receives it as the one to leave, and its return
     * value is stored back here.
     */
    Fragment mCurrentFragment;
    /**
     * Holder for the tab text looked up last; setTextStyle styles whatever this points at, so it
     * must be reassigned to the right tab before each call.
     */
    ViewHolder mHolder;
    /**
     * Four icons handed, together with the tool id and code from the intent, to the presenter's
     * getTabsList to fill the mTablelay strip.
     */
    int[] imags = {R.drawable.data, R.drawable.record,
            R.drawable.remind, R.drawable.shouldmeet};

    String[] mTitleTop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_sheet_activity);
        // On a recreation the restored pages are dropped, as this screen adds its own again.
        if (savedInstanceState != null) {
            FragmentTransaction clear = getSupportFragmentManager().beginTransaction();
            for (Fragment f : getSupportFragmentManager().getFragments()) clear.remove(f);
            clear.commitNowAllowingStateLoss();
        }
        LocationUtils.setStatusBar(this, false, true);
        mFragmentManager=getSupportFragmentManager();
        mTopview = findView(R.id.commontopview);
        // Missing extras fall back to -1 for the id, 0 for count (single-page mode) and the
        // default top colour.
        toolsId = getIntent().getIntExtra("toolsId", -1);
        toolsCode = getIntent().getStringExtra("toolCode");
        String title = getIntent().getStringExtra("title");
        int fg= getIntent().getIntExtra("count",0);
        // A colour resource id, used below as the background of both tab strips and the top view.
        int topColor=getIntent().getIntExtra("color",R.color.top_color);

        mTopview.init(this);
        mTopview.setTitleColor(this, R.color.white);
        mTablelay = findView(R.id.tablelay);
        mOrderTab =findView(R.id.order_tab);
        //设置tab颜色分组
        mTablelay.setBackgroundResource(topColor);
        mOrderTab.setBackgroundResource(topColor);
        mOrderTab.setSelectedTabIndicatorHeight(0);
        mTopview.setTitle(title);
        mTopview.setLeftImageResouce(R.drawable.btn_back_style);
        mTopview.setBackgroupColor(topColor);
        mSheetPresenter = new SheetPresenterImpl();
        mSheetPresenter.attachView(this);
        mSheetPresenter.getTabsList(mTablelay,tools,imags,this, toolsCode,toolsId,
                1,1);
        // A count above zero builds all three pages and the tab strip; zero or less shows only the
        // production report with the strip gone.
        if (fg>0) {
            mExistingReportFragment = ExistingReportFragment.newInstance(toolsId, toolsCode);
            mSamp = ChecklistSampleReportFragment.newInstance(toolsId, toolsCode);
            mProductionReportFragment =
                    ChecklistProductionReportFragment.newInstance(toolsId, toolsCode);
            mTitleTop = new String[]{"现有报告","报告样例","添加督导"};
            initTabView(mTitleTop);
            // Tab 0 becomes selected as soon as it is added, before the listener exists, so no
            // fragment is shown yet. A stored position above 0 selects that tab and lets the
            // listener do the switch, while 0 or no stored value switches to the existing-report
            // fragment directly. For example, who_sel 2 opens the production report page.
            if (tools.getValue_int("who_sel")>0)
            {
                mOrderTab.getTabAt(tools.getValue_int("who_sel")).select();
            }else {
                mCurrentFragment = mSheetPresenter.switchFragment(this,
                        mFragmentManager, mExistingReportFragment, mCurrentFragment);
            }
        }else {
            mProductionReportFragment =
                    ChecklistProductionReportFragment.newInstance(toolsId, toolsCode);
            // Null titles mark single-page mode; mExistingReportFragment and mSamp stay null on
            // this path.
            mTitleTop=null;
            mOrderTab.setVisibility(View.GONE);
            mCurrentFragment=mSheetPresenter.switchFragment(this
                    ,mFragmentManager,mProductionReportFragment,mCurrentFragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 273 returning RESULT_OK moves to tab 2, the production report page, and the
        // tab listener performs the swap.
        if (requestCode==273&&resultCode==RESULT_OK){
            mOrderTab.getTabAt(2).select();
        }
    }

    /**
     * Builds one custom tab per title. The first tab gets the highlighted style by hand because
     * the selection listener is attached only after all tabs are added.
     */
    private void initTabView(String[] title) {
        mHolder = null;
        for (int i = 0; i < title.length; i++) {
            TabLayout.Tab tab = mOrderTab.newTab();
            tab.setCustomView(R.layout.tab_item);
            mHolder = new ViewHolder(tab.getCustomView());
            mHolder.mTabItemName.setText(title[i]);
            if (i==0){
                setTextStyle(R.drawable.cell_search_white_tv,20, ContextCompat.getColor(this,R.color.top_color));
            }
            mOrderTab.addTab(tab);
        }

        mOrderTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Rebuilds the holder from this tab's own view so setTextStyle affects this tab,
                // then swaps the fragment and records the position.
                mHolder = new ViewHolder(tab.getCustomView());
                selTab(tab.getPosition());
                setTextStyle(R.drawable.cell_search_white_tv,20, ContextCompat.getColor(CheckSheetActivity.this,R.color.top_color));
                tools.putValue("who_sel",tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                mHolder = new ViewHolder(tab.getCustomView());
                // Background resource 0 clears the highlight, and the text goes white to undo the
                // selected style.
                setTextStyle(0,20,ContextCompat.getColor(CheckSheetActivity.this,R.color.white));
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });
    }

    /**
     * Selecting a different tab fires the listener, so this both swaps the page and updates
     * who_sel; selecting the current tab does nothing because onTabReselected is empty.
     */
    public void startSmple(int type){
        mOrderTab.getTabAt(type).select();
    }

    /**
     * Maps tab positions 0, 1 and 2 to the three fragments; any other position leaves the current
     * fragment unchanged.
     */
    public void selTab(int pos) {
        switch (pos) {
            case 0://现有报告
                mCurrentFragment = mSheetPresenter.switchFragment(this, mFragmentManager, mExistingReportFragment, mCurrentFragment);
                break;
            case 1://报告样例
                mCurrentFragment = mSheetPresenter.switchFragment(this, mFragmentManager, mSamp, mCurrentFragment);
                break;
            case 2://添加督导
                mCurrentFragment = mSheetPresenter.switchFragment(this,
                        mFragmentManager, mProductionReportFragment, mCurrentFragment);
                break;

        }
    }


    @Override
    public void onRequestSucesss(int request, JSONObject object) {

    }

    class ViewHolder {
        TextView mTabItemName;
        ViewHolder(View view) {
            mTabItemName = view.findViewById(R.id.tab_item_name);
        }
    }

    /**
     * Applies the background, the colour and equal padding on all four sides to mHolder's text;
     * for example, padding 20 gives 20 pixels on each side.
     */
    private void setTextStyle(int reSou,int padding,int color) {
        mHolder.mTabItemName.setBackgroundResource(reSou);
        mHolder.mTabItemName.setTextColor(color);
        mHolder.mTabItemName.setPadding(padding,padding,padding,padding);
    }

    @Override
    public void ViewshowDialogToast() {
    }

    @Override
    public void ViewStartActivity() {
        // The presenter calls this to send the user to the phone login screen.
        StartActivity(this, com.zenbevia.acaide.account.LoginPhoneActivity.class);
    }

    @Override
    public void showDialog() {
        showprocessdialog();
    }

    @Override
    public void dismissDialog() {
        dismissdialog();
    }

    @Override
    public void onRequestFail(int requestCode) {
        // A failure without a message shows a fixed network-trouble toast, while onRequestErro
        // shows the text it receives.
        ToastUtils.showToast(this,"亲,您的网络不顺畅哦!");
    }

    @Override
    public void onRequestErro(String str, int request) {
        ToastUtils.showToast(this,str);
    }
}
