/*
 * Builds a home screen by inflating one layout into this frame and wiring its parts: a paged icon
 * grid with a line indicator, a top banner pager, a two-page fragment pager with three tab rows,
 * and a four-column table grid. The host constructs it with a FragmentActivity, calls initView
 * once, then pushes data through setGridViewData, setIconNumber, setAnnularChartData,
 * setBannerLogic and noGG. Taps and tab changes go back out through the CoordinatorLiserter
 * callback and the single click listener given to setOnclick. The fragments list is shared by
 * initView, reReshchData and the tab listeners, and mVerticalOffset mirrors the app bar's current
 * offset.
 */
package com.zenbevia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenbevia.acaide.main.adapter.CagegoryViewPagerAdapter;
import com.zenbevia.acaide.main.adapter.GroupItemAdapter;
import com.zenbevia.acaide.main.adapter.HomeFragemtsAdapter;
import com.zenbevia.acaide.main.adapter.TableItemAdapter;
import com.zenbevia.acaide.main.fragment.DepartFragment;
import com.zenbevia.acaide.main.fragment.TableFragment;
import com.zenbevia.acaide.main.fragment.model.DataBean;
import com.zenbevia.acaide.main.fragment.model.IconBageBean;
import com.zenbevia.acaide.main.fragment.model.ModuleBean;
import com.zenbevia.gk.R;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.vo.BannerVo;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.DummyPagerTitleView;

/**
 * @describe 首页的自定义view
 */
public class CoordinatorView extends FrameLayout implements BannerUtils.OnTypeLiseter {

    private View contentView;
    MagicIndicator magicIndicator;

    AppBarLayout appbar;
    TabLayout tlTab;
    private ViewPager viewPager;
    ImageView image_wenhao, image_close, ivClose, tv_screen;

    TabLayout tabCicle,tabLayout;
    TextView tvRepotSearch;
    ViewPager vpContent;
    GridView gridTable;
    Button btnSetting;
    ViewPager topViewpager;
    LinearLayout indicator;//指示器的容器
    LinearLayout llWhohh;
    TextView tvAdtitle;

    private Context context;

    /**
     * fActivity is only set when the context is a FragmentActivity; otherwise it stays null, and
     * initView, initViewPager and setAnnularChartData, which all use it, need that cast to have
     * succeeded.
     */
    public CoordinatorView(Context context) {
        super(context);
        this.context = context;
        if (context instanceof FragmentActivity) {
            fActivity = (FragmentActivity) context;
        }
        init(); //初始化控件
    }

    private void init() {
        // Inflating with a null root drops the layout's own root params, so match-parent params
        // are set by hand before the view is attached.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.activity_cv, null);
        contentView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        addView(contentView);

        // These lookups search this frame's children, so they only find anything because the
        // inflated content was added just above.
        magicIndicator = findViewById(R.id.tab_layout);
        appbar = findViewById(R.id.appbar);
        tlTab = findViewById(R.id.tab_main);
        viewPager = findViewById(R.id.view_pager);

        image_wenhao = findViewById(R.id.image_wenhao);
        image_close = findViewById(R.id.image_close);
        ivClose = findViewById(R.id.iv_set_close);
        tv_screen = findViewById(R.id.tv_screen);
        tabCicle = findViewById(R.id.tab_cicle);
        tabLayout=findViewById(R.id.tablayout);
        tvRepotSearch = findViewById(R.id.tv_repot_search);
        vpContent = findViewById(R.id.viewpager);
        gridTable = findViewById(R.id.grid_table);
        btnSetting = findViewById(R.id.btn_setting);

        topViewpager = findViewById(R.id.top_viewpager);

        indicator = findViewById(R.id.indicator);
        llWhohh = findViewById(R.id.ll_whohh);
        tvAdtitle = findViewById(R.id.tv_adtitle);

        // Stores the latest offset so other code can read it through getmVerticalOffset.
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //设置mVerticalOffset标志位
                mVerticalOffset = verticalOffset;
            }
        });

        //允许拖动AppBarLayout
        AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior)
                ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).getBehavior();
        // A drag callback that always returns true lets the user collapse or expand the app bar by
        // dragging it directly; the cast assumes appbar sits in a CoordinatorLayout and carries an
        // AppBarLayout.Behavior.
        appBarLayoutBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return true;
            }
        });

        // On touch down, any RecyclerView that is a direct child of vpContent has its nested
        // scroll stopped, so a running list scroll does not keep driving the app bar while the
        // user grabs it. Returning false leaves the event to the normal touch handling.
        appbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        for (int index = 0; index < vpContent.getChildCount(); ++index) {
                            View nextChild = vpContent.getChildAt(index);
                            if (nextChild instanceof RecyclerView)
                                ViewCompat.stopNestedScroll(nextChild);
                        }
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Splits moduleBeanList into pages of r*c items, one grid RecyclerView per page. Example with
     * 10 items, r=2, c=4: len_1=8, 10/8=1 with remainder 2, so page=2; page 0 holds items 0 to 7
     * and page 1 holds items 8 and 9. An empty list gives zero pages.
     */
    private void initViewPager(int r, int c) {
        int len_1 = r * c;
        int page = moduleBeanList.size() / len_1;//有多少页
        if (moduleBeanList.size() % len_1 > 0) {
            page += 1;
        }

        ArrayList<RecyclerView> mlistView = new ArrayList<>();
        for (int i = 0; i < page; i++) {
            RecyclerView recyclerView = new RecyclerView(fActivity);

            recyclerView.setLayoutManager(new GridLayoutManager(fActivity, c));
            // endIndex is clamped so the last, partly filled page stops at the list size instead
            // of going past it.
            int star = i * len_1;
            int endIndex = (i + 1) * len_1;
            if (endIndex > moduleBeanList.size()) {
                endIndex = moduleBeanList.size();
            }
            // The sublist is copied into a new list, but it holds the same ModuleBean objects, so
            // later changes to a bean (as in setIconNumber) show in moduleBeanList too.
            ArrayList<ModuleBean> list = new ArrayList<>(moduleBeanList.subList(star, endIndex));
            recyclerView.setAdapter(new GroupItemAdapter(fActivity, list, new GroupItemAdapter.OnItemClickListenr() {
                @Override
                public void setOnItemClickListener(int postion, ModuleBean moduleBean) {
                    mCoordinatorLiserter.onListItem(moduleBean);
                }

                @Override
                public void setOnLongItemClickListener(int postion, ModuleBean moduleBean) {
                    // Long presses only reach the host when markShowType is set and positive; null
                    // or zero and below are ignored.
                    if (moduleBean.getMarkShowType() == null || moduleBean.getMarkShowType() <= 0) {
                    } else {
                        mCoordinatorLiserter.onLongListItem(postion, moduleBean);
                    }

                }
            }));
            mlistView.add(recyclerView);
        }

        CagegoryViewPagerAdapter pageViewadapter = new CagegoryViewPagerAdapter(mlistView);
        viewPager.setAdapter(pageViewadapter);

        // Each grid row is 76dp tall. With more than c items the pager is r rows high, otherwise
        // one row; with c=4, r=2, five items give 152dp and three items give 76dp.
        int itemHeight = AbViewUtil.dip2px(fActivity, 76);

        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                moduleBeanList.size() > c ? itemHeight * r : itemHeight);
        viewPager.setLayoutParams(layoutParam);

        // Keeps every page attached, since page - 1 pages on each side covers all of them.
        viewPager.setOffscreenPageLimit(page - 1);
        CommonNavigator commonNavigator = new CommonNavigator(fActivity);
        commonNavigator.setAdjustMode(true);
        // The page count is copied into an effectively final local so the anonymous adapter below
        // can read it.
        int finalPage = page;
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return finalPage;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // Titles are empty dummies, so the navigator shows only the moving line.
                DummyPagerTitleView dummyPagerTitleView = new DummyPagerTitleView(context);
                return dummyPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                // The line width shrinks with the page count using integer division in dp: 2 pages
                // give 22dp and 3 pages give 14dp. Math.max keeps the divisor at least 1.
                indicator.setLineWidth(UIUtil.dip2px(context, 44 / Math.max(finalPage, 1)));
                indicator.setRoundRadius(UIUtil.dip2px(context, 4));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(3));
                indicator.setColors(ContextCompat.getColor(context, R.color.colorAccent));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // The indicator is hidden when there is at most one page, because there is nothing to page
        // between.
        magicIndicator.setVisibility(page <= 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows or hides the ad row and sets its title text; the title is set even when the row is
     * hidden.
     */
    public void noGG(boolean visibt, String title) {
        llWhohh.setVisibility(visibt ? View.VISIBLE : View.GONE);
        tvAdtitle.setText(title);
    }

    /**
     * For every page adapter, each ModuleBean takes the count and show type from the first
     * IconBageBean with the same code, and the page is then redrawn. Beans with no match keep
     * their old values. When the pager has no adapter, or one of another type, nothing happens.
     */
    public void setIconNumber(List<IconBageBean> list) {
        RecyclerView recyclerView;
        GroupItemAdapter groupItemAdapter;
        if (!(viewPager.getAdapter() == null)) {
            if (viewPager.getAdapter() instanceof CagegoryViewPagerAdapter) {
                CagegoryViewPagerAdapter pagerAdapter = (CagegoryViewPagerAdapter) viewPager.getAdapter();
                List<RecyclerView> mList = pagerAdapter.getmList();
                if (ListUtils.isEmpty(mList)) {
                    return;
                }
                for (int index = 0; index < mList.size(); ++index) {
                    recyclerView = mList.get(index);
                    if (recyclerView.getAdapter() == null) continue;
                    if (!(recyclerView.getAdapter() instanceof GroupItemAdapter)) continue;

                    groupItemAdapter = (GroupItemAdapter) recyclerView.getAdapter();
                   for (ModuleBean bean : groupItemAdapter.getList()){
                       for (IconBageBean iconBageBean : list ){
                           if (bean.getCode().equals(iconBageBean.getCode())){
                               bean.setIconBadgeNumber(iconBageBean.getMarkCnt());
                               bean.setMarkShowType(iconBageBean.getMarkShowType());
                               break;
                           }
                       }
                   }
                    groupItemAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Callbacks to the host: a tap on a grid item, a long press on an item whose markShowType is
     * positive, and a change on the circle tab row, which passes a 1-based tab position.
     */
    public interface CoordinatorLiserter {
        void onListItem(ModuleBean moduleBean);

        void onLongListItem(int postion, ModuleBean moduleBean);

        void onLoadcicleData(int position);
    }

    /**
     * Must be set before the first grid tap or circle-tab selection, because those paths call it
     * without a check.
     */
    private CoordinatorLiserter mCoordinatorLiserter;

    public CoordinatorLiserter getmCoordinatorLiserter() {
        return mCoordinatorLiserter;
    }

    public void setmCoordinatorLiserter(CoordinatorLiserter mCoordinatorLiserter) {
        this.mCoordinatorLiserter = mCoordinatorLiserter;
    }

    public void setInitView() {
        findViewById(R.id.ll_cicle).setVisibility(View.GONE);
    }

    /**
     * The grid is fixed at four columns. The first call creates the adapter; later calls hand the
     * new list to the same adapter, and the item click listener is replaced on every call.
     */
    public void setAnnularChartData(List<DataBean> data, AdapterView.OnItemClickListener listener) {
        gridTable.setNumColumns(4);
        if (adapter == null) {
            TableItemAdapter tableItemAdapter = new TableItemAdapter(fActivity, data);
            adapter = tableItemAdapter;
            gridTable.setAdapter(tableItemAdapter);
        } else {
            adapter.setList(data);
        }
        gridTable.setOnItemClickListener(listener);
    }

    TableItemAdapter adapter;

    BannerUtils bannerLogic;

    /**
     * Needs bannerLogic, which initView creates, so it can only be called after initView.
     */
    public void setBannerLogic(List<BannerVo.DataBean> list) {
        bannerLogic.startBanner(list, "customised");

    }

    public int getTabSelectedTabPosition() {
        return tabLayout.getSelectedTabPosition();
    }

    private FragmentActivity fActivity;

    /**
     * The banner is as wide as the screen, with a 200:720 height ratio; a 1080px-wide screen gives
     * a 300px-high banner. The indicator is attached before the banner starts on an empty list,
     * and init runs last.
     */
    public void initView() {

        int screen = AbViewUtil.getDeviceWH(fActivity)[0];

        FrameLayout.LayoutParams topLryaout = new FrameLayout.LayoutParams(screen, screen * 200 / 720);
        topViewpager.setLayoutParams(topLryaout);
        bannerLogic = new BannerUtils(fActivity, topViewpager, this);
        bannerLogic.setIndicator(indicator);
        setBannerLogic(new ArrayList<BannerVo.DataBean>());
        bannerLogic.init();

        fragments = setFragmentList();
        myadapter = new HomeFragemtsAdapter(fActivity.getSupportFragmentManager(), fragments);
        vpContent.setAdapter(myadapter);
        // setupWithViewPager builds tlTab's tabs from the two fragments, which is why tlTab is
        // passed with isAdd false and its existing tabs are reused, while tabCicle gets new tabs.
        tlTab.setupWithViewPager(vpContent);

        initTabView(status, tlTab, false);
        initTabView(status1, tabCicle, true);
        initTabView(strings, tabLayout);
        vpContent.setCurrentItem(0);
    }

    /**
     * Labels for tlTab. They are applied to tabs taken by index, so there must be no more of them
     * than there are fragments (two).
     */
    String[] status = {"表格", "单元"};
    String[] status1 = {"我的数据", "上月"};

    private List<Fragment> setFragmentList() {
        List<Fragment> list = new ArrayList<>();
        list.add(TableFragment.newInstance());
        list.add(DepartFragment.newInstance());
        return list;
    }

    /**
     * Picks the event key from the type of the fragment on the current page: TableFragment gets
     * "updata" and DepartFragment gets "DepartUpdata2". Any other fragment type sends nothing.
     */
    public void reReshchData(List<Integer> burearuIds) {
        int currentItem = vpContent.getCurrentItem();
        if (fragments.get(currentItem) instanceof TableFragment) {
            EventManager.getInstance().notify(burearuIds, "updata");
        } else if (fragments.get(currentItem) instanceof DepartFragment) {
            EventManager.getInstance().notify(burearuIds, "DepartUpdata2");
        }
    }

    HomeFragemtsAdapter myadapter;
    /**
     * Set by the app bar offset listener. In AppBarLayout it is 0 when fully expanded and goes
     * negative as the bar collapses.
     */
    public int mVerticalOffset = 0;
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Replaced as a whole by setGridViewData; initViewPager reads it to build the grid pages.
     */
    private List<ModuleBean> moduleBeanList = new ArrayList<>();

    public int getmVerticalOffset() {
        return mVerticalOffset;
    }

    /**
     * Gives each tab the tab_item custom view: the first is marked selected and blue, the rest
     * black. When isAdd is false, existing tabs are fetched by index instead of created. The
     * one-slot array lets the anonymous listener reassign the holder.
     */
    private void initTabView(String[] strings, TabLayout tablayout, boolean isAdd) {
        final ViewHolder[] holder = {null};
        for (int i = 0; i < strings.length; i++) {
            TabLayout.Tab tab = isAdd ? tablayout.newTab() : tablayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_item);
            holder[0] = new ViewHolder(tab.getCustomView());
            if (i == 0) {
                holder[0].mTabItemName.setSelected(true);
                holder[0].mTabItemName.setTextColor(ContextCompat.getColor(fActivity, R.color.new_blue));
            }else {
                holder[0].mTabItemName.setTextColor(ContextCompat.getColor(fActivity, R.color.black));
            }
            holder[0].mTabItemName.setText(strings[i]);
            if(isAdd){
                tablayout.addTab(tab);
            }
        }

        // The listener is added after the tabs, so TabLayout's automatic selection of the first
        // added tab during setup does not fire it. On selection, the circle row reports position +
        // 1 to the host; the main row shows tabLayout and the search bar only on its first tab.
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                holder[0] = new ViewHolder(tab.getCustomView());
                holder[0].mTabItemName.setTextColor(ContextCompat.getColor(fActivity, R.color.new_blue));
                if (isAdd){
                    mCoordinatorLiserter.onLoadcicleData(tab.getPosition() + 1);
                }else {
                    tabLayout.setVisibility(tab.getPosition() == 0 ? View.VISIBLE :View.GONE);
                    findViewById(R.id.ll_search).setVisibility(tab.getPosition() == 0 ? View.VISIBLE :View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                holder[0] = new ViewHolder(tab.getCustomView());
                holder[0].mTabItemName.setTextColor(ContextCompat.getColor(fActivity, R.color.black));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    /**
     * Labels for tabLayout. Positions 0, 1 and 2 also pick the search hint and the sub-page passed
     * to TableFragment.
     */
    String[] strings = {"平台表格","院内表格","最近使用"};

    /**
     * Each tab is 90dp wide with 5dp vertical padding; the first is drawn selected, white on the
     * blue background, and the rest black on white.
     */
    public void initTabView(String[] strings, TabLayout tablayout) {
        final ViewHolder[] holder = {null};
        for (int i = 0; i < strings.length; i++) {
            TabLayout.Tab tab = tablayout.newTab();
            tab.setCustomView(R.layout.tab_item);
            holder[0] = new ViewHolder(tab.getCustomView());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AbViewUtil.dp2Px(context,90),LinearLayout.LayoutParams.WRAP_CONTENT);
            holder[0].mTabItemName.setLayoutParams(params);
            holder[0].mTabItemName.setPadding(0,AbViewUtil.dp2Px(context,5),0,AbViewUtil.dp2Px(context,5));
            if (i == 0) {
                holder[0].mTabItemName.setSelected(true);
                holder[0].mTabItemName.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder[0].mTabItemName.setBackgroundResource(R.drawable.anser_bule_sel);
            }else {
                holder[0].mTabItemName.setTextColor(ContextCompat.getColor(context,R.color.black));
                holder[0].mTabItemName.setBackgroundResource(R.drawable.white_bg);
            }
            holder[0].mTabItemName.setText(strings[i]);
            tablayout.addTab(tab);
        }

        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                holder[0] = new ViewHolder(tab.getCustomView());
                holder[0].mTabItemName.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder[0].mTabItemName.setBackgroundResource(R.drawable.anser_bule_sel);
                // Any position past 1 falls to the third hint.
                if (tab.getPosition() == 0){
                    tvRepotSearch.setText("搜索平台表格");
                }else if (tab.getPosition() == 1){
                    tvRepotSearch.setText("搜索院内表格");
                }else {
                    tvRepotSearch.setText("搜索最近使用表格");
                }
                // The sub-tab change is only forwarded while the content pager shows a
                // TableFragment; on the other page only the hint changes.
                if (fragments.get(vpContent.getCurrentItem()) instanceof TableFragment) {
                    ((TableFragment)fragments.get(vpContent.getCurrentItem())).swcthFragement(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                holder[0] = new ViewHolder(tab.getCustomView());
                holder[0].mTabItemName.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder[0].mTabItemName.setBackgroundResource(R.drawable.white_bg);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Rebuilds the grid pages from the new list at 2 rows by 4 columns, so 8 items per page.
     */
    public void setGridViewData(List<ModuleBean> list) {
        moduleBeanList = list;
        initViewPager(2, 4);
    }

    /**
     * Type 2 hides the tips row, and any other value hides kb_lay instead.
     */
    public void setDataCloseGone(int type) {

        if (type == 2) {
            findViewById(R.id.ll_set_tips).setVisibility(View.GONE);
        } else {
            findViewById(R.id.kb_lay).setVisibility(View.GONE);
        }
    }

    class ViewHolder {
        TextView mTabItemName;

        ViewHolder(View view) {
            mTabItemName = (TextView) view.findViewById(R.id.tab_item_name);
        }
    }

    /**
     * The same listener serves all seven views, so it must tell them apart by view id.
     */
    public void setOnclick(OnClickListener listener) {
        btnSetting.setOnClickListener(listener);
        tvRepotSearch.setOnClickListener(listener);
        image_wenhao.setOnClickListener(listener);
        image_close.setOnClickListener(listener);
        ivClose.setOnClickListener(listener);
        tv_screen.setOnClickListener(listener);
        llWhohh.setOnClickListener(listener);
    }

    /**
     * Banner detail callback from BannerUtils; this view takes no action on it.
     */
    @Override
    public void onOmliDetails(String omligenID) {

    }
}
