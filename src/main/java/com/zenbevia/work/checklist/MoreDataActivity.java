/*
 * Shows three web pages in a swipeable ViewPager, each a MoreDataFragment built from a bundle
 * holding its address, with a TabLayout linked to the pager for the titles. The back key and the
 * top view's left button both step back through the current page's web history and close the
 * screen once none is left. The right button shares the current fragment's currentUrl. Tab text
 * styling goes through the shared holder field, which each listener call first points at the tab
 * being restyled.
 */
package com.zenbevia.work.checklist;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenbevia.adapter.SurroundFragemtsAdapter;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.work.checklist.fragment.MoreDataFragment;
import com.google.android.material.tabs.TabLayout;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreDataActivity extends BaseFragmentActivity {

    CommonTopView topView;
    TabLayout mTab;
    ViewPager mViewPager;
    /**
     * Fragments in title order; adapter positions and tab positions index into this list.
     */
    public List<Fragment> listfragment;
    SurroundFragemtsAdapter myadapter;
    ViewHolder holder;

    String[] titleTop;

    int toolsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_data_activity);
        // Defaults to 0 when the extra is missing, and is sent as the toolsCode parameter of the
        // second page.
        toolsId =getIntent().getIntExtra("toolsId",0);
        topView = findView(R.id.topView);

        // back goes through the current page's web history before closing
        topView.setLeftClick(v -> {
            MoreDataFragment fragment= (MoreDataFragment) myadapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
            if (fragment!=null){
                haswebviw(fragment.getView().findViewById(R.id.webview_compontent));
            }

        });

        topView.onRightClick(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int nowLoction=mViewPager.getCurrentItem();
                MoreDataFragment fragment= (MoreDataFragment) myadapter.instantiateItem(mViewPager, nowLoction);
                // Shares the address of whichever page is showing, read from the fragment's
                // currentUrl at the moment of the click.
                showShareDialog("其他","查资料分享","点击查看详情",fragment.currentUrl,false);
            }
        });

        mTab = findView(R.id.tab);
        listfragment = new ArrayList<Fragment>();
        String[] title = new String[] { "指南规范" , "应知应会", "问答" };
        titleTop=title;
        for (String s:title) {
            // Each title picks its page. The second page builds its address with query parameters
            // from toolsId and the stored user id, while the first and third use fixed addresses.
            String url="";
            if (s.equals("应知应会"))
            {
                Map<String, String> parmas = new HashMap<>();
                // String concatenation turns the int into text; for example, toolsId 12 gives
                // "12".
                parmas.put("toolsCode",""+toolsId);
                parmas.put("userId", tools.getValue("user_id"));
                parmas.put("source", "0");
                parmas.put("hiddenHeader", "1");
                url = AbStrUtil.getUrl(WebUrl.NEED_KNOW_URL, parmas, true);
            }
            else if(s.equals("问答")){
                url="http://admin.docs.example/docsys/docs/question_index.html";
            }else {
                url= "http://admin.docs.example/docsys/docs/work_index.html";
            }
            Bundle data=new Bundle();
            data.putString("url",url);
            MoreDataFragment fragment=MoreDataFragment.newInstance(data);
            listfragment.add(fragment);
        }

        //新建一个适配器
        myadapter = new SurroundFragemtsAdapter(getSupportFragmentManager(), listfragment);
        mViewPager = findView(R.id.viewpager);
        // With three pages, a limit of 2 keeps every page alive while swiping, so each web view
        // keeps its loaded page and history.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(myadapter);
        //去掉tab的点击态
        mTab.setSelectedTabIndicatorHeight(0);
        // setupWithViewPager creates the tabs from the adapter, so initTabView must run after it
        // and can fetch the tabs by index with getTabAt.
        mTab.setupWithViewPager(mViewPager);
        initTabView(titleTop);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here; the screen closes only through haswebviw, once the
        // web view has no history.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            MoreDataFragment fragment= (MoreDataFragment) myadapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
            haswebviw(fragment.getView().findViewById(R.id.webview_compontent));
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
    public void setRigtext(String notice){
        topView.setRigtext(notice);
    }

    /**
     * Steps one page back when the web view has history, otherwise finishes the activity.
     */
    public void haswebviw(WebView mWebView) {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    class ViewHolder {
        TextView mTabItemName;
        ViewHolder(View view) {
            mTabItemName = view
                    .findViewById(R.id.tab_item_name);
        }
    }

    /**
     * Gives tab 0 the selected style and the others the plain one by hand, because the pager's
     * initial selection happened before this listener was added.
     */
    private void initTabView(String[] title) {
        for (int i = 0; i < title.length; i++) {
            TabLayout.Tab tab = mTab.getTabAt(i);
            tab.setCustomView(R.layout.tab_item);
            holder = new ViewHolder(tab.getCustomView());
            holder.mTabItemName.setText(title[i]);
            if (i==0){
                setTextStyle(R.drawable.anser_bule_sel,16, ContextCompat.getColor(MoreDataActivity.this,R.color.white));
            }else {
                setTextStyle(R.drawable.anser_gray_nol,16,ContextCompat.getColor(MoreDataActivity.this,R.color.content_title_black));
            }
        }
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                holder = new ViewHolder(tab.getCustomView());
                setTextStyle(R.drawable.anser_bule_sel,16, ContextCompat.getColor(MoreDataActivity.this,R.color.white));
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                holder = new ViewHolder(tab.getCustomView());
                setTextStyle(R.drawable.anser_gray_nol,16, ContextCompat.getColor(MoreDataActivity.this,R.color.content_title_black));
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });
    }

    /**
     * Horizontal padding is twice the vertical; for example, 16 gives 32 on the left and right and
     * 16 on the top and bottom.
     */
    private void setTextStyle(int reSou,int padding,int color) {
        holder.mTabItemName.setBackgroundResource(reSou);
        holder.mTabItemName.setTextColor(color);
        holder.mTabItemName.setPadding(padding*2,padding,padding*2,padding);
    }
}
