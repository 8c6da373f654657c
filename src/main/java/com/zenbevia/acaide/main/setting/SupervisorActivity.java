/*
 * Hosts the supervisor screen: a ViewPager of three or four fragments with a tab bar, a top bar
 * whose buttons change with the selected tab, a floating tools button and a first-run guide
 * overlay. The position field holds the selected tab index and drives setTopView, onResume and the
 * top-bar clicks, each of which records a tracking event through the view model and keeps the
 * current event chain under the key event in tools. The tools screen is started for result with
 * code 119, and onActivityResult then asks the current fragment to refresh. The guide Controller
 * made in guideNewbie is shown from initView and removed in onDestroy or from the guide's exit
 * button.
 */
package com.zenbevia.acaide.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.listener.OnPageChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.adapter.HomeFragemtsAdapter;
import com.zenbevia.acaide.main.fragment.MyCYFragment;
import com.zenbevia.acaide.main.fragment.SaniFragment;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.main.fragment.WhohhFragment;
import com.zenbevia.acaide.main.fragment.WsFragment;
import com.zenbevia.acaide.main.fragment.model.ComPanyLable;
import com.zenbevia.acaide.main.fragment.model.SupervisorModel;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.databinding.SupervisorActivityBinding;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.vo.BuryingPointVo;
import com.zenbevia.work.checklist.search.TheCursonActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupervisorActivity extends BaseFragmentActivity implements SupervisorModel.DataListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private SupervisorActivityBinding binding;
    SupervisorModel viewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.supervisor_activity);
        // The model gets this activity as its DataListener, so its progress, toast and data calls
        // come back to showPro, dissmisPro, showToast and loadData.
        viewModel = new SupervisorModel(this);
        binding.setViewModel(viewModel);
        binding.topview.init(this);
        // The isDepart extra, 0 when absent, is stored in tools under the same key.
        int isDepart = getIntent().getIntExtra("isDepart", 0);
        tools.putValue("isDepart", isDepart);
    }

    HomeFragemtsAdapter myadapter;
    private List<Fragment> fragments = new ArrayList<>();
    int position;
    /**
     * Rewrites the stored event chain for the current tab each time the screen returns to the
     * front, so a chain extended in onClick starts fresh again. Tabs 0 and 1 share the HD_DATA
     * chain, 3 uses WKSXD_DATA and every other index uses CHECK_DATA.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (position==0) {
            tools.putValue("event", "HOME,HOME_START_SUPERVISOR,HOME_START_SUPERVISOR_HD_DATA");
        }else if(position==3){
            tools.putValue("event", "HOME,HOME_START_SUPERVISOR,HOME_START_SUPERVISOR_WKSXD_DATA");
        }else {
             tools.putValue("event", position == 1 ? "HOME,HOME_START_SUPERVISOR,HOME_START_SUPERVISOR_HD_DATA" : "HOME,HOME_START_SUPERVISOR,HOME_START_SUPERVISOR_CHECK_DATA");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the guide overlay if it is still attached and drops the reference.
        if (controller != null) {
            controller.remove();
            controller = null;
        }
    }

    /**
     * Builds the pager in this order: fragment list, top bar for tab 0, top-bar listeners,
     * adapter, tab bar linked to the pager, then custom tab views. initTabView needs the tabs that
     * setupWithViewPager creates, so it must run after that call.
     */
    @Override
    public void initView() {

        position = 0;
        fragments = setFragmentList();
        setTopView(position);
        binding.topview.getRigthtView(this);
        binding.topview.onOverLookClick(this);
        binding.topview.onRightClick(this, this);
        myadapter = new HomeFragemtsAdapter(getSupportFragmentManager(), fragments);
        binding.viewPager.setAdapter(myadapter);
        binding.tabMain.setupWithViewPager(binding.viewPager);
        binding.fabTools.setOnClickListener(this);
        initTabView(viewModel.getKeyArr(), binding.tabMain);

        binding.viewPager.setCurrentItem(0);

        // guideNewbie fills controller, which show() then displays.
        guideNewbie();
        controller.show();

    }

    @Override
    public void showPro() {
        showprocessdialog();
    }

    @Override
    public void dissmisPro() {
        dismissdialog();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void loadData(String data) {
    }

    Controller controller;
    boolean isClose;

    /**
     * Request code 119 matches the start of MoreToolsActivity from the tools button in onClick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 119:

                int currentItem = binding.viewPager.getCurrentItem();
                // Returns early if the list is empty or the pager index lies outside it, so the
                // get below cannot go out of range.
                if (fragments == null || fragments.isEmpty() || currentItem < 0 || currentItem >= fragments.size()) {
                    return;
                }
                Fragment currentFragment = fragments.get(currentItem);
                // Tab 0 holds MyCYFragment, which re-applies its filter; WhohhFragment and
                // SaniFragment reload their lists. WsFragment is not refreshed here.
                if (currentItem == 0 && currentFragment instanceof MyCYFragment) {
                    ((MyCYFragment) currentFragment).onFilterConfirm();
                } else if (currentFragment instanceof WhohhFragment) {
                    ((WhohhFragment) currentFragment).resetListData(true);
                } else if (currentFragment instanceof SaniFragment) {
                    ((SaniFragment) currentFragment).resetListData(true);
                }
                break;
        }
    }

    /**
     * Puts the tab_item layout into each tab and colours its label: blue for the selected tab,
     * black for the rest. Fewer than four tabs switch to fixed mode so they share the width.
     */
    private void initTabView(List<String> keyArr, TabLayout tab_main) {
        if (keyArr.size() <= 3) {
            binding.tabMain.setTabMode(TabLayout.MODE_FIXED);
        }

        // A one-slot array lets the anonymous listener below reassign the holder, which a plain
        // local variable could not be.
        final ViewHolder[] holder = {null};
        for (int i = 0; i < keyArr.size(); i++) {

            // getTabAt returns null when i is past the tab count, so keyArr must have no more
            // entries than the pager has fragments.
            TabLayout.Tab tab = tab_main.getTabAt(i);
            tab.setCustomView(R.layout.tab_item);
            holder[0] = new ViewHolder(tab.getCustomView());
            //set 默认选中
            if (i == 0) {
                // 0 设置高亮
                holder[0].mTabItemName.setSelected(true);
                holder[0].mTabItemName.setTextColor(ContextCompat.getColor(this, R.color.new_blue));

            } else {
                //其余设置为黑色
                holder[0].mTabItemName.setTextColor(ContextCompat.getColor(this, R.color.black));
            }
            //设置标题文字
            holder[0].mTabItemName.setText(keyArr.get(i));
        }
        // Selecting a tab turns its label blue, stores its index in position and rebuilds the top
        // bar through setTopView; the tab being left turns black.
        tab_main.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                holder[0] = new ViewHolder(tab.getCustomView());
                holder[0].mTabItemName.setTextColor(ContextCompat.getColor(SupervisorActivity.this, R.color.new_blue));
                position = tab.getPosition();
                setTopView(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                holder[0] = new ViewHolder(tab.getCustomView());
                holder[0].mTabItemName.setTextColor(ContextCompat.getColor(SupervisorActivity.this, R.color.black));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * 获取新手引导页面
     */
    private GuidePage getGuidePage(@DrawableRes int pic, boolean isLast) {
        AlphaAnimation in = new AlphaAnimation(0f, 1f);
        in.setDuration(600);
        // setFillAfter keeps each fade at its end alpha instead of jumping back.
        in.setFillAfter(true);
        AlphaAnimation out = new AlphaAnimation(1f, 0f);
        out.setDuration(600);
        out.setFillAfter(true);
        return GuidePage.newInstance()
                .setLayoutRes(R.layout.view_more_tool, R.id.btn_exit, R.id.btn_next)
                .setEverywhereCancelable(false)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, final Controller controller) {
                        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                        imageView.setImageResource(pic);
                        Button btn_next = (Button) view.findViewById(R.id.btn_next);
                        Button btn_exit = (Button) view.findViewById(R.id.btn_exit);
                        if(isLast){
                            btn_next.setVisibility(View.GONE);
                            btn_exit.setText("知道了");
                        }else {
                            btn_next.setVisibility(View.VISIBLE);
                        }
                        btn_exit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The guide hands in a controller parameter, but the field is used
                                // here; it is null only before guideNewbie assigns it or after
                                // onDestroy clears it.
                                if (SupervisorActivity.this.controller != null) {
                                    SupervisorActivity.this.controller.remove();
                                }
                            }
                        });
                    }
                }).setBackgroundColor(ContextCompat.getColor(this, R.color.testColor))
                .setEnterAnimation(in)
                .setExitAnimation(out);
    }

    /**
     * Records a page event for the tab and sets the top bar. Tab 0 shows the search image and
     * clears both texts; tab 3 and the other tabs show the two text labels in black with no image.
     * For example, position 2 takes the last branch and logs CHECK_DATA with the CHECK_DATA event
     * chain.
     */
    public void setTopView(int position) {
        // The tracking record is built from stored user values, with postid turned into an int by
        // getNotNullInt.
        BuryingPointVo buryingPointVo = new BuryingPointVo(tools.getValue("user_id"),tools.getValue("username"),AbStrUtil.getNotNullInt(tools.getValue("postid")),tools.getValue("hospital"),1,tools.getValue("uuid"));

        if (position == 0) {
            String event = "HOME,HOME_START_SUPERVISOR,HOME_START_SUPERVISOR_HD_DATA";
            viewModel.addEvent(tools,buryingPointVo,"HOME_START_SUPERVISOR_START",event);
            binding.topview.setTvOverlook("");
            binding.topview.setRigtext("");
            binding.topview.setRightButtonImage(R.drawable.sup_seacher);
            binding.topview.getRigthtView(this);

        }else if (position == 3){
            String event = "HOME,HOME_START_SUPERVISOR,HOME_START_SUPERVISOR_WKSXD_DATA";
            viewModel.addEvent(tools,buryingPointVo,"HOME_START_SUPERVISOR_WKSXD_DATA",event);
            binding.topview.setTvOverlook("统计");
            binding.topview.setRigtext("筛选");
            binding.topview.setTvOverlookColor(this,R.color.black);
            binding.topview.getRigthtView(this);
            binding.topview.setRightButtonImage(0);
        } else {
            String event = position == 1 ? "HOME,HOME_START_SUPERVISOR,HOME_START_SUPERVISOR_HD_DATA" : "HOME,HOME_START_SUPERVISOR,HOME_START_SUPERVISOR_CHECK_DATA";
            viewModel.addEvent(tools,buryingPointVo,position == 1 ?"HOME_START_SUPERVISOR_HD_DATA":"HOME_START_SUPERVISOR_CHECK_DATA",event);
            binding.topview.setTvOverlook("统计");
            binding.topview.setRigtext("筛选");
            binding.topview.setTvOverlookColor(this,R.color.black);
            binding.topview.setRightButtonImage(0);
        }
    }

    /**
     * 初始化新手引导
     */
    private void guideNewbie() {
        try {
            controller = NewbieGuide.with(this)
                    .setLabel("MORE_TOOLS")
                    .setOnGuideChangedListener(new OnGuideChangedListener() {
                        @Override
                        public void onShowed(Controller controller) {
                            Log.e("TAG", "NewbieGuide onShowed: ");

                        }

                        @Override
                        public void onRemoved(Controller controller) {
                            Log.e("TAG", "NewbieGuide  onRemoved: ");
                        }
                    })
                    .setOnPageChangedListener(new OnPageChangedListener() {
                        @Override
                        public void onPageChanged(int page) {
                        }
                    })
                    .addGuidePage(getGuidePage(R.drawable.btmap_more_tools_next,false))
                    .addGuidePage(getGuidePage(R.drawable.btmap_more_tools,true))
                    .build();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Holds the label TextView from a tab's tab_item custom view.
     */
    class ViewHolder {
        TextView mTabItemName;

        ViewHolder(View view) {
            mTabItemName = view.findViewById(R.id.tab_item_name);
        }
    }

    /**
     * Order matters: indexes 0 to 2 are MyCY, Whohh and Ws, and index 3, Sani, exists only when
     * isWKXSD is true. The tab positions used in setTopView, onResume and onClick rely on this
     * order.
     */
    private List<Fragment> setFragmentList() {
        List<Fragment> fragList = new ArrayList<>();
        fragList.add(MyCYFragment.newInstance());
        fragList.add(WhohhFragment.newInstance());
        fragList.add(WsFragment.newInstance());
        if (viewModel.isWKXSD()) {
            fragList.add(SaniFragment.newInstance());
        }
        return fragList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        // Built on every click, though only the tv_overlook branch passes it to addEvent.
        BuryingPointVo buryingPointVo = new BuryingPointVo(tools.getValue("user_id"),tools.getValue("username"),AbStrUtil.getNotNullInt(tools.getValue("postid")),tools.getValue("hospital"),1,tools.getValue("uuid"));

        switch (v.getId()) {
            case R.id.fab_tools://更多工具
                // Code 119 makes onActivityResult refresh the current fragment when the tools
                // screen returns.
                startActivityForResult(new Intent(this, MoreToolsActivity.class), 119);
                break;
            case R.id.rightButton://右侧搜索按钮
                // The search screen gets a label object with isSys set to 1, passed as a
                // Serializable under the key data.
                ComPanyLable companylable = new ComPanyLable();
                companylable.setIsSys(1);
                Intent intent = new Intent(SupervisorActivity.this, TheCursonActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", companylable);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.submit:
                // Hands submission to the fragment on the current page; a page of any other type,
                // such as MyCYFragment, ignores the click.
                int currentItem = binding.viewPager.getCurrentItem();
                if (fragments.get(currentItem) instanceof WhohhFragment) {
                    ((WhohhFragment) fragments.get(currentItem)).startSubmit();

                }else if(fragments.get(currentItem) instanceof WsFragment){
                    ((WsFragment) fragments.get(currentItem)).startSubmit();
                } else if (fragments.get(currentItem) instanceof SaniFragment) {
                    ((SaniFragment) fragments.get(currentItem)).startSubmit();
                }
                break;
            case R.id.tv_overlook://统计
                String event ;
                if (position==3){
                     // Appends a statistics step to the stored chain; the updated chain is saved
                     // back after the if/else below.
                     event = tools.getValue("event")+",HOME_START_SUPERVISOR_WKSXD_STASTIC";
                    viewModel.addEvent(tools,buryingPointVo,"HOME_START_SUPERVISOR_WKSXD_STASTIC",event);
                    //无菌手术单
                    Intent toWhoWebIntent = new Intent(mcontext, WebMainActivity.class);
                    Map<String, String> params = new HashMap<>();
                    // On tab 3 the report web page is opened with the ycxPage parameter added to
                    // HAND_WHOTABLE_URL.
                    params.put("ycxPage", "surgicalReport");
                    toWhoWebIntent.putExtra("url", AbStrUtil.getUrl(WebUrl.HAND_WHOTABLE_URL, params, false));
                    startActivity(toWhoWebIntent);
                }else {
                    // The conditional assigns event as it evaluates, so event is set in this
                    // branch too. On tab 1 the stored HD_DATA chain gets HD_STASTIC appended; on
                    // any other tab, including 0, it gets CHECK_STASTIC.
                    viewModel.addEvent(tools,buryingPointVo,position==1?"HOME_START_SUPERVISOR_HD_STASTIC":"HOME_START_SUPERVISOR_CHECK_STASTIC",position==1?(event = tools.getValue("event")+",HOME_START_SUPERVISOR_HD_STASTIC"):(event = tools.getValue("event")+",HOME_START_SUPERVISOR_CHECK_STASTIC"));
                    Intent intent1 = new Intent(mcontext, WebMainActivity.class);
                    // Tab 2 opens the task statistics page; tabs 0 and 1 open the hand statistics
                    // page.
                    intent1.putExtra("url", position==2? WebUrl.TASK_CACULATE_URL :WebUrl.HAND_CACULATE_URL);
                    intent1.putExtra("title_gone", true);
                    startActivity(intent1);
                }
                // Stores the extended chain, so each further click appends another step until
                // onResume resets it.
                tools.putValue("event", event);
                break;
        }

    }

}
