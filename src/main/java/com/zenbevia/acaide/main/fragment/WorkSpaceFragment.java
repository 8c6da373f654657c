/*
 * Builds a page with a collapsing app bar and a ViewPager of child fragments under a row of tab
 * titles. initView wires the floating button to show a Snackbar, shows or hides the toolbar as the
 * app bar expands or collapses, fills a fragment list, and hands it to an adapter backed by the
 * child fragment manager. The title indicator is then bound to the same pager. getLayoutId returns
 * the layout resource the base class works with.
 */
package com.zenbevia.acaide.main.fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.message.MessageMainFragment;
import com.zenbevia.adapter.SurroundFragemtsAdapter;
import com.zenbevia.base.BaseFragment;
import com.zenbevia.base.BaseTableFragment;
import com.zenbevia.utils.AppBarStateChangeListener;
import com.zenbevia.view.ViewPagerTitle;

import java.util.ArrayList;
import java.util.List;

public class WorkSpaceFragment extends BaseTableFragment {



    /**
     * These start out null, so the first initView call creates each one and appends it; list order
     * is fragment1, fragment2, fragment4, fragment3.
     */
    BaseFragment fragment1, fragment2, fragment3;
    BaseFragment fragment4;

    private MyfragementAdapter myadapter;
    /**
     * Titles are read by page position in getPageTitle.
     */
    String[] tabTitle = {"我的收藏", "问答", "兑换", "服务"};
    List<Fragment> listfragment;

    ViewPager viewPager;
    /*顶部tab标签*/
    ViewPagerTitle viewPagerTitle;

    /*ToolBar*/
    AppBarLayout appBar;

    @Override
    public void initView() {
        appBar = (AppBarLayout) findView(R.id.app_bar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
       // Declared final so the anonymous app bar listener below can use it.
       final Toolbar toolbar1 = (Toolbar) findViewById(R.id.toolbar);
          FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        ((Toolbar)toolbar1).setNavigationIcon(R.drawable.btn_back_style);


        fab.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

//        ToolBar展开折叠适配
        appBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            // Fully expanded hides the toolbar and fully collapsed shows it; intermediate states
            // leave its visibility as it was.
            @Override public void onStateChanged(AppBarLayout appBarLayout, State state) {
                switch (state) {
                    case EXPANDED:
                        //展开状态
                        toolbar1.setVisibility(View.GONE);
                        break;
                    case COLLAPSED:
                        //折叠状态
                        toolbar1.setVisibility(View.VISIBLE);
                        break;
                    default:
                        //中间状态
                        break;
                }
            }
        });

        // A new list is built on every call, while the four fragment fields keep their values from
        // earlier calls.
        listfragment = new ArrayList<>();
        // The null checks mean that on a second initView call on the same instance these four are
        // skipped, so the list gets 4 entries instead of 8.
        if (fragment1 == null) {
            fragment1 = new MessageMainFragment();
            listfragment.add(fragment1);
        }
        if (fragment2 == null) {
            fragment2 = new MessageMainFragment();
            listfragment.add(fragment2);
        }
        if (fragment4 == null) {
            fragment4 = new MessageMainFragment();
            listfragment.add(fragment4);
        }
        if (fragment3 == null) {
            fragment3 = new MessageMainFragment();
            listfragment.add(fragment3);
        }
        // Four more pages are added unconditionally, giving 8 entries on the first call.
        listfragment.add(new MessageMainFragment());
        listfragment.add(new MessageMainFragment());
        listfragment.add(new MessageMainFragment());
        listfragment.add(new MessageMainFragment());

        viewPagerTitle = findById(R.id.indicator);
        viewPager = findById(R.id.viewpager);
        // Uses the child fragment manager, so the pages are nested inside this fragment.
        myadapter = new MyfragementAdapter(getChildFragmentManager(), listfragment);
        viewPager.setAdapter(myadapter);
        viewPagerTitle.initData(tabTitle, viewPager, 0);

    }

    @Override public int getLayoutId() {
        return R.layout.activity_scrolling;
    }


    private class MyfragementAdapter extends SurroundFragemtsAdapter {

        public MyfragementAdapter(FragmentManager fm, List<Fragment> listfragment) {
            super(fm, listfragment);
        }

        @Override public CharSequence getPageTitle(int position) {
            // The position indexes tabTitle directly.
            return tabTitle[position];
        }
    }

    /**
     * Drops the pager reference before the base class teardown.
     */
    @Override public void onDestroy() {
        if (null != viewPager) {
            viewPager = null;
        }
        super.onDestroy();
    }


}
