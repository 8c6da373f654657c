/*
 * Shows supervision templates in a pull-to-refresh list, fetched page by page through
 * PatientSeverUtils. The selected tab picks one of two queries, and the search box text filters
 * them. Every fetch goes through loadData, and every result comes back to the three
 * RequestInterface callbacks, which run on the main thread. Those callbacks share index, isLoading
 * and clickPosition with the listeners that started the request. Tapping a star sends a favorite
 * request and flips the item's flag only after success; tapping a row opens
 * CheckListSimpleActivity with the template's ids and any incoming patient id.
 */
package com.zenbevia.work.supervision;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbevia.acaide.main.fragment.model.TheUseBean;
import com.zenbevia.base.BaseActivity;
import com.zenbevia.gk.R;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.work.checklist.CheckListSimpleActivity;
import com.zenbevia.work.checklist.util.ChecklistSeverUtils;
import com.zenbevia.work.problems_xh.PatientSeverUtils;
import com.zenbevia.work.supervision.adapter.SupervisionTemplateAdapter;
import com.zenbevia.work.supervision.model.SupervisionTemplate;
import com.google.android.material.tabs.TabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发起督查页面
 * 展示督查模板列表，支持搜索、切换"院内表格"/"我的常用"、下拉刷新、上拉加载更多、跳转检查单填写页面
 */
public class StartSupervisionActivity extends BaseActivity implements View.OnClickListener, RequestInterface {

    /**
     * Intent key read in onCreate; startCheckList forwards the value under the same literal key
     * "patient_id".
     */
    public static final String EXTRA_PATIENT_ID = "patient_id";

    private CommonTopView topView;

    private TabLayout tabLayout;
    private EditText etSearch;

    private PullToRefreshListView listView;
    private SupervisionTemplateAdapter adapter;
    private List<SupervisionTemplate> dataList;

    private int clickPosition = -1; // 记录点击的星标位置

    /** 传入的患者ID，发起督查时透传 */
    private String incomingPatientId;

    /**
     * Fetched in onCreate before the first loadData, which needs it for both list queries.
     */
    private PatientSeverUtils patientSeverUtils;

    /** 当前选中 tab：0=院内表格，1=我的常用 */
    private int currentTab = 0;
    /** 当前页码 */
    private int index = 1;
    /** 是否正在加载 */
    private boolean isLoading = false;
    /** 搜索防抖Handler */
    private final Handler searchHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the last scheduled search so the next keystroke, or onDestroy, can cancel it before it
     * runs.
     */
    private Runnable searchRunnable;
    /** 搜索防抖延迟（毫秒） */
    private static final long SEARCH_DEBOUNCE_MS = 500;

    /**
     * Reassigned by setupCustomTabs and by each tab callback; it only wraps the most recently
     * touched tab view and carries no state between calls.
     */
    private ViewHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_supervision);
        patientSeverUtils = PatientSeverUtils.getInstance();
        incomingPatientId = getIntent().getStringExtra(EXTRA_PATIENT_ID);
        // Order matters: initView creates the adapter and views, initListener builds the tabs, and
        // only then loadData requests page 1 of tab 0. The tab listener does not load tab 0 at
        // startup because the tabs are added before the listener is registered.
        initView();
        initListener();
        loadData();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 初始化视图
     */
    private void initView() {
        topView = findViewById(R.id.topView);
        tabLayout = findViewById(R.id.tab_layout);
        etSearch = findViewById(R.id.et_search);
        listView = findViewById(R.id.listview);
        topView.setTitle("发起督查");
        dataList = new ArrayList<>();
        adapter = new SupervisionTemplateAdapter(this, dataList);
        listView.setAdapter(adapter);
        // 设置星标点击
        adapter.setOnFavoriteClickListener((position, item) -> {
            clickPosition = position;
            TheUseBean theUseBean = new TheUseBean();
            theUseBean.setToolsId(item.getToolsId());
            theUseBean.setIndexLibId(item.getId());
            theUseBean.setIsCommon(item.isFavorite() ? 1 : 0);
            showprocessdialog();
            ChecklistSeverUtils.getInstace().setOrRemoveUserCommonIndex(theUseBean, this);
        });
        // 空布局
        View emptyView = getLayoutInflater().inflate(R.layout.layout_empty, null);
        TextView tvEmpty = emptyView.findViewById(R.id.tv);
        tvEmpty.setText("暂无数据");
        listView.setEmptyView(emptyView);
        // BOTH enables pull-down refresh and pull-up paging; onRequestSucesss narrows this to
        // pull-down only once a short page shows there is no more data.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        topView.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 添加tab
        tabLayout.addTab(tabLayout.newTab().setText("院内表格"));
        tabLayout.addTab(tabLayout.newTab().setText("我的常用"));
        // Custom views must exist before the selection listener is added, because ViewHolder reads
        // tab.getCustomView() and needs a view to find the label in.
        setupCustomTabs();

        // tab切换监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                holder = new ViewHolder(tab.getCustomView());
                holder.mTabItemName.setTextColor(ContextCompat.getColor(StartSupervisionActivity.this, R.color.black));
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                holder = new ViewHolder(tab.getCustomView());
                holder.mTabItemName.setTextColor(ContextCompat.getColor(StartSupervisionActivity.this, R.color.new_blue));
                // Switching tabs restarts at page 1 with the progress dialog and keeps whatever
                // keyword is already in the search box.
                currentTab = tab.getPosition();
                index = 1;
                loadData();

                if (currentTab == 0) {
                    etSearch.setHint("搜索院内表格");
                } else {
                    etSearch.setHint("搜索我的常用");
                }
            }
        });

        // 搜索框防抖
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke cancels the pending search and schedules a new one, so only text
                // left unchanged for SEARCH_DEBOUNCE_MS triggers a request. Typing "abc" quickly
                // sends one query, for "abc".
                if (searchRunnable != null) {
                    searchHandler.removeCallbacks(searchRunnable);
                }
                searchRunnable = () -> {
                    index = 1;
                    // Passing false skips the progress dialog, so typing is not interrupted by a
                    // modal spinner.
                    loadData(false);
                };
                searchHandler.postDelayed(searchRunnable, SEARCH_DEBOUNCE_MS);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 列表点击跳转检查单填写页面
        listView.setOnItemClickListener((parent, view, position, id) -> {
            SupervisionTemplate item = (SupervisionTemplate) parent.getItemAtPosition(position);
            if (item != null) {
                startCheckList(item);
            }
        });

        // 下拉刷新和上拉加载
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                index = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The guard stops a second pull-up from advancing index while a page is still in
                // flight; the list branches of the three callbacks clear isLoading.
                if (!isLoading) {
                    index++;
                    loadData();
                }
            }
        });
    }

    /**
     * 自定义tab样式
     */
    private void setupCustomTabs() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.tab_item);
                holder = new ViewHolder(tab.getCustomView());
                holder.mTabItemName.setText(tab.getText());
                // Tab 0 starts highlighted because it is the tab that onCreate loads.
                if (i == 0) {
                    holder.mTabItemName.setTextColor(ContextCompat.getColor(this, R.color.new_blue));
                } else {
                    holder.mTabItemName.setTextColor(ContextCompat.getColor(this, R.color.black));
                }
            }
        }
    }

    /** 加载数据 */
    private void loadData() {
        loadData(true);
    }

    private void loadData(boolean showLoading) {
        // Set before the request goes out and cleared by the callback that handles the list
        // response.
        isLoading = true;
        // The dialog is shown only for a first page; appending pages relies on the pull-to-refresh
        // indicator instead.
        if (index == 1 && showLoading) {
            showprocessdialog();
        }
        // The trimmed search text is sent with every page, so paging and tab switches keep the
        // current filter.
        String keyword = etSearch.getText().toString().trim();
        if (currentTab == 0) {
            // 院内表格
            patientSeverUtils.queryComPatientIndex(keyword, index, this);
        } else {
            // 我的常用
            patientSeverUtils.queryCommonPatientIndex(keyword, index, this);
        }
    }

    /**
     * 解析督查模板列表
     */
    private List<SupervisionTemplate> parseTemplateList(JSONArray jsonArray) {
        List<SupervisionTemplate> result = new ArrayList<>();
        // A missing array yields an empty list, which clears the adapter when page 1 is being
        // shown.
        if (jsonArray == null) {
            return result;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the result can be shorter than the
            // array.
            if (obj != null) {
                result.add(SupervisionTemplate.fromJson(obj));
            }
        }
        return result;
    }

    /** 跳转检查单填写页面 */
    private void startCheckList(SupervisionTemplate item) {
        Intent intent = new Intent(this, CheckListSimpleActivity.class);
        intent.putExtra("indexLibId", item.getId());
        intent.putExtra("toolsId", item.getToolsId());
        intent.putExtra("toolsCode", item.getToolsCode());
        intent.putExtra("title", item.getTitle());
        // 透传患者ID到检查单填写页
        if (!AbStrUtil.isEmpty(incomingPatientId)) {
            intent.putExtra("patient_id", incomingPatientId);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
    }

    @Override
    public void onRequestSucesss(final int requestCode, final JSONObject resultBody) {
        // Work is posted to the main thread so view updates are safe whichever thread delivers the
        // callback.
        runOnUiThread(() -> {
            dismissdialog();
            switch (requestCode) {
                case 327685:
                case 327686:
                    try {
                        // Success requires a "code" field equal to 0; any other body goes to the
                        // message branch.
                        if (resultBody != null && resultBody.has("code") && resultBody.optInt("code") == 0) {
                            JSONArray jsonArray = resultBody.optJSONArray("data");
                            List<SupervisionTemplate> templates = parseTemplateList(jsonArray);
                            // Page 1 replaces the list contents, while later pages are appended to
                            // them.
                            if (index == 1) {
                                adapter.updateData(templates);
                            } else {
                                adapter.addData(templates);
                            }
                            listView.onRefreshComplete();
                            // A page of 10 is treated as full. A shorter page, e.g. 7 items, is
                            // taken as the last one, so pull-up is turned off; a full page
                            // re-enables it.
                            if (templates.size() < 10) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        } else {
                            String msg = resultBody != null ? resultBody.optString("msg", "加载失败") : "加载失败";
                            ToastUtil.showMessage(msg);
                            // On a rejected first page the list is cleared. On a later page index
                            // is stepped back so the next pull-up asks for the same page again;
                            // e.g. a failed page 3 leaves index at 2.
                            if (index == 1) {
                                adapter.updateData(new ArrayList<SupervisionTemplate>());
                            } else {
                                index--;
                            }
                            listView.onRefreshComplete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showMessage("解析数据失败");
                        listView.onRefreshComplete();
                    }
                    isLoading = false;
                    break;
                case 1305:
                    try {
                        if (resultBody != null && resultBody.has("code") && resultBody.optInt("code") == 0) {
                            // A clickPosition of -1 means no star click is pending; otherwise the
                            // item is looked up by position when the response arrives.
                            SupervisionTemplate item = clickPosition >= 0
                                    ? (SupervisionTemplate) adapter.getItem(clickPosition)
                                    : null;
                            if (item != null) {
                                // The flag is flipped only after the server accepts, so the star
                                // and the toast reflect the confirmed state.
                                boolean newStatus = !item.isFavorite();
                                item.setFavorite(newStatus);
                                ToastUtil.showMessage(newStatus ? "已添加到我的常用！" : "已从我的常用中移除！");
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            String msg = resultBody != null ? resultBody.optString("msg", "操作失败") : "操作失败";
                            ToastUtil.showMessage(msg);
                        }
                        // Reset so a later response cannot update an item from an earlier click.
                        clickPosition = -1;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showMessage("解析数据失败");
                        listView.onRefreshComplete();
                        isLoading = false;
                    }
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void onRequestErro(final String message, final int requestCode) {
        runOnUiThread(() -> {
            dismissdialog();
            ToastUtil.showMessage(message);
            switch (requestCode) {
                case 327685:
                case 327686:
                    listView.onRefreshComplete();
                    // Only later pages are rolled back; a failed page 1 leaves the existing list
                    // contents in place.
                    if (index > 1) {
                        index--;
                    }
                    isLoading = false;
                    break;
                case 1305:
                    clickPosition = -1;
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void onRequestFail(final int requestCode) {
        // Same handling as onRequestErro, except that a fixed network message is shown instead of
        // the server's message.
        runOnUiThread(() -> {
            dismissdialog();
            ToastUtils.showToast(StartSupervisionActivity.this, "亲,您的网络不顺畅哦!");
            switch (requestCode) {
                case 327685:
                case 327686:
                    listView.onRefreshComplete();
                    if (index > 1) {
                        index--;
                    }
                    isLoading = false;
                    break;
                case 1305:
                    clickPosition = -1;
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing the pending search keeps it from calling loadData after the activity is
        // destroyed.
        if (searchRunnable != null) {
            searchHandler.removeCallbacks(searchRunnable);
        }
        super.onDestroy();
    }

    /**
     * Wraps a tab's tab_item custom view so the tab callbacks can recolor its label.
     */
    class ViewHolder {
        TextView mTabItemName;

        public ViewHolder(View rowView) {
            mTabItemName = (TextView) rowView.findViewById(R.id.tab_item_name);
        }
    }
}
