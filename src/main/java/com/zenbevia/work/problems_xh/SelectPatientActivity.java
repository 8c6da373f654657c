/*
 * Shows a paged, searchable list of patients from the server in one of two modes. Select mode
 * hands a tapped or newly added patient back to the caller as a result; list mode lets the user
 * start a check or open records for a patient. Tab changes, the search box, pull gestures and
 * returns from other screens all reset or advance currentPage and call loadData. loadData sends a
 * query tagged with a counter, so only the newest reply reaches onRequestSucesss. Delete replies
 * come straight to this activity, and pendingDeletePatientId remembers which row to drop on
 * success.
 */
package com.zenbevia.work.problems_xh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbevia.base.BaseActivity;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.gk.R;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.KeyBordUtils;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.work.handwash.SupervisionRecordActivity;
import com.zenbevia.work.problems_xh.adapter.PatientListAdapter;
import com.zenbevia.work.problems_xh.vo.PatientInfoVo;
import com.zenbevia.work.supervision.StartSupervisionActivity;
import com.google.android.material.tabs.TabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择患者 / 患者清单页面
 */
public class SelectPatientActivity extends BaseActivity implements View.OnClickListener, RequestInterface {

    /**
     * Read from the EXTRA_MODE extra; when the extra is absent, currentPageMode keeps its
     * MODE_SELECT default.
     */
    public static final int MODE_SELECT = 1;   // 选择患者模式
    public static final int MODE_LIST = 2;     // 患者清单模式

    /**
     * Keys used both to read the caller's intent and to write the searchType and wardId back into
     * result and record intents.
     */
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_WARD_ID = "wardId";
    public static final String EXTRA_SEARCH_TYPE = "searchType";

    private int currentPageMode = MODE_SELECT;  // 当前页面模式
    /**
     * When this is non-empty in select mode, the 督查单元 tab is added. It is sent as wardId only
     * while that tab is selected.
     */
    private String incomingWardId;              // 从上个页面传入的病区id

    private CommonTopView topView;
    private TabLayout tabLayout;
    private EditText etSearch;
    private PullToRefreshListView lvPatientList;
    private TextView tvEmpty;

    // Tab相关
    private ViewHolder tabHolder;
    /**
     * Index into tabSearchTypes. It starts at 0 to match the first tab, which setupCustomTabs
     * colours as selected.
     */
    private int currentTabPosition = 0;

    private PatientListAdapter adapter;
    /**
     * The same list object passed to the adapter. Replies clear, append and remove rows in place
     * and then call notifyDataSetChanged.
     */
    private List<PatientInfoVo> filteredList;

    // Tab与searchType的映射关系（动态构建）
    private final List<String> tabSearchTypes = new ArrayList<>();
    /**
     * With a ward id in select mode, the searchTypes are ["1","2","4"] and this is 1. Otherwise
     * they are ["1","4"] and it stays -1, which never equals a real tab position.
     */
    private int wardUnitTabPosition = -1; // “督查单元” Tab 的下标，-1 表示未添加
    /**
     * Pages start at 1. Pull-up increments this, and a failed load of a later page steps it back.
     */
    private int currentPage = 1;
    /**
     * Set by loadData and cleared when a list reply, error or failure is handled. While it is
     * true, pull-up cannot advance to another page.
     */
    private boolean isLoading = false;
    /**
     * Incremented for each list query. Reply callbacks compare their captured value with it to
     * tell whether they are still the newest.
     */
    private int listRequest;
    private PatientSeverUtils patientSeverUtils;
    /**
     * Used for both the add and the edit screen, so onActivityResult handles both returns in one
     * place.
     */
    public static final int REQUEST_CODE_ADD = 1001;
    public static final int RESULT_CODE_SELECT = 100;
    /**
     * Set just before a delete request is sent, and cleared when its reply, error or failure is
     * handled.
     */
    private String pendingDeletePatientId;

    // 搜索防抖
    private final Handler searchHandler = new Handler(Looper.getMainLooper());
    /**
     * The most recently posted debounced search. It is kept so that the next keystroke, the search
     * key or onDestroy can cancel it.
     */
    private Runnable searchRunnable;
    private static final long SEARCH_DEBOUNCE_MS = 500;

    // 避免首次创建时 onResume 重复加载（onCreate 已调用过 loadData）
    private boolean isFirstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The mode and ward id must be read before initView, because the titles, hints and tab set
        // depend on them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_patient);

        // 检查来源
        if (getIntent() != null) {
            // 1. 获取模式参数（用于区分是“选择患者”还是“患者清单”）
            if (getIntent().hasExtra(EXTRA_MODE)) {
                currentPageMode = getIntent().getIntExtra(EXTRA_MODE, MODE_SELECT);
            }
            
            // 2. 获取病区ID参数
            incomingWardId = getIntent().getStringExtra(EXTRA_WARD_ID);
        }

        // 初始化视图
        initView();
        // 初始化监听器
        initListener();

        // 加载数据
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate has already loaded on the first resume. Later resumes, for example after
        // returning from the record or check screen, reload page 1 without the progress dialog.
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            currentPage = 1;
            loadData(false);
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        topView = findViewById(R.id.topView);
        if (currentPageMode == MODE_LIST) {
            topView.setTitle("患者清单");
        } else {
            topView.setTitle("选择患者");
        }
        topView.setRigtext("新增");
        topView.setRightColor(this, R.color.top_color);
        tabLayout = findViewById(R.id.tab_layout);
        
        // 构建 Tab
        tabSearchTypes.clear();
        // Tabs are added in the same order as their tabSearchTypes entries, so tab index i always
        // maps to searchType entry i.
        tabLayout.addTab(tabLayout.newTab().setText("我督查的"));
        tabSearchTypes.add("1");
        
        if (currentPageMode == MODE_SELECT && !AbStrUtil.isEmpty(incomingWardId)) {
            tabLayout.addTab(tabLayout.newTab().setText("督查单元"));
            tabSearchTypes.add("2");
            wardUnitTabPosition = tabSearchTypes.size() - 1;
        }
        
        tabLayout.addTab(tabLayout.newTab().setText("负责单元"));
        tabSearchTypes.add("4");
        
        // Must run after every tab is added, because it loops over getTabCount to give each tab
        // the custom layout.
        setupCustomTabs();
        etSearch = findViewById(R.id.et_search);
        if (currentPageMode == MODE_LIST) {
            etSearch.setHint("姓名 / ID / 单元 / 床号");
        } else {
            etSearch.setHint("请输入搜索关键字");
        }
        lvPatientList = findViewById(R.id.lv_patient_list);

        View llEmpty = findViewById(R.id.layout_empty);
        lvPatientList.setEmptyView(llEmpty);

        filteredList = new ArrayList<>();
        adapter = new PatientListAdapter(this, filteredList, currentPageMode);
        lvPatientList.setAdapter(adapter);
        // Both pull directions start enabled. Each page reply then narrows or restores this based
        // on the page size.
        lvPatientList.setMode(PullToRefreshBase.Mode.BOTH);
        patientSeverUtils = PatientSeverUtils.getInstance();
        // Edit reuses REQUEST_CODE_ADD, so a return from editing reloads the list through
        // onActivityResult.
        adapter.setOnEditClickListener((position, patient) -> {
            Intent intent = new Intent(this, PatientInfoActivity.class);
            intent.putExtra("edit_patient_key_id", patient.getId());
            startActivityForResult(intent, REQUEST_CODE_ADD);
        });
        adapter.setOnDeleteClickListener((position, patient) -> confirmDeletePatient(patient));

        // 点击列表项：返回所选患者给上一个页面
        adapter.setOnItemClickListener((position, patient) -> {
            // A null row is ignored, so the caller never gets a result without a patient.
            if (patient == null) return;
            
            Intent intent = new Intent();
            intent.putExtra("patient_info", patient);
            // 返回当前 Tab 用于校验以及 wardId
            putSearchTypeAndWardId(intent, EXTRA_SEARCH_TYPE, EXTRA_WARD_ID);
            setResult(RESULT_CODE_SELECT, intent);
            finish();
        });

        // 开始检查点击（跳转到检查页面）
        if (currentPageMode == MODE_LIST) {
            adapter.setOnStartCheckClickListener((position, patient) -> {
                startCheck(patient);
            });
            adapter.setOnCheckRecordClickListener(position -> {
                // The position is checked against filteredList before use, because this callback
                // receives only an index.
                if (filteredList == null || position < 0 || position >= filteredList.size()) return;
                PatientInfoVo p = filteredList.get(position);
                Intent intent = new Intent(this, SupervisionRecordActivity.class);
                intent.putExtra("patient_id", p.getId());
                putSearchTypeAndWardId(intent, EXTRA_SEARCH_TYPE, EXTRA_WARD_ID);
                startActivity(intent);
            });
        }
    }

    private void confirmDeletePatient(PatientInfoVo patient) {
        // A patient without an id cannot be deleted by id, so no dialog is shown.
        if (patient == null || AbStrUtil.isEmpty(patient.getId())) return;
        showFirstDialog(this, "提示", "确认删除该患者？", "取消", "确定",
                new FristDialog.ButtomClick() {
                    @Override
                    public void onLeftLienster() {
                        fristDialog.dismiss();
                    }

                    @Override
                    public void onRightLienster() {
                        fristDialog.dismiss();
                        // Stored before the request because the delete reply carries no patient
                        // id, and the success branch needs it to remove the row.
                        pendingDeletePatientId = patient.getId();
                        showprocessdialog();
                        patientSeverUtils.deletePatientById(patient.getId(), SelectPatientActivity.this);
                    }
                });
    }

    /**
     * Removes only the first row whose id matches. The adapter is notified even when no row
     * matched.
     */
    private void removePatientById(String patientId) {
        if (AbStrUtil.isEmpty(patientId) || filteredList == null) return;
        for (int i = 0; i < filteredList.size(); i++) {
            if (patientId.equals(filteredList.get(i).getId())) {
                filteredList.remove(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        topView.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Routes the right-hand 新增 button to onClick, which checks for the R.id.submit view id.
        topView.onRightClick(this, this);

        // 标签切换监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A fresh holder is built over the tab's custom view each time, so tabHolder
                // always refers to the last tab touched.
                tabHolder = new ViewHolder(tab.getCustomView());
                tabHolder.mTabItemName.setTextColor(ContextCompat.getColor(SelectPatientActivity.this, R.color.new_blue));
                currentTabPosition = tab.getPosition();
                // Resetting to page 1 makes the reply clear the old tab's rows instead of
                // appending to them.
                currentPage = 1;
                loadData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tabHolder = new ViewHolder(tab.getCustomView());
                tabHolder.mTabItemName.setTextColor(ContextCompat.getColor(SelectPatientActivity.this, R.color.black));
            }

        @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // 已选中的标签再次点击时触发
            }
        });

        // 搜索输入框监听（服务端查询，防抖 500ms）
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke cancels the pending search and schedules a new one. Typing three
                // letters within 500 ms therefore sends one query, 500 ms after the last letter.
                if (searchRunnable != null) {
                    searchHandler.removeCallbacks(searchRunnable);
                }
                searchRunnable = () -> {
                    currentPage = 1;
                    // No dialog is shown, so typing is not interrupted. Page 1 makes the reply
                    // replace the list.
                    loadData(false);
                };
                searchHandler.postDelayed(searchRunnable, SEARCH_DEBOUNCE_MS);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // 搜索按钮
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Cancelling the pending debounce stops the same keyword from being queried a
                // second time 500 ms later.
                if (searchRunnable != null) {
                    searchHandler.removeCallbacks(searchRunnable);
                }
                currentPage = 1;
                loadData(false);
                KeyBordUtils.closeVirtualKeyboard(this);
                return true;
            }
            return false;
        });

        // 列表刷新监听
        lvPatientList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            currentPage = 1;
                loadData();
        }

            @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Only one page is requested at a time. If a load is already running, this pull is
            // ignored.
            if (!isLoading) {
                currentPage++;
                    loadData();
            }
        }
    });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            Intent intent = new Intent(this, PatientInfoActivity.class);
            // Only select mode lets the add screen pick an existing patient.
            intent.putExtra("allow_select_existing", currentPageMode == MODE_SELECT);
            startActivityForResult(intent, REQUEST_CODE_ADD);
        }
    }

    /**
     * 设置自定义Tab样式
     */
    private void setupCustomTabs() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.tab_item);
                tabHolder = new ViewHolder(tab.getCustomView());
                tabHolder.mTabItemName.setText(tab.getText());

                // 设置选中状态的颜色（第一个 Tab 默认选中）
                if (i == 0) {
                    // Only the first tab starts coloured as selected. After that, the tab
                    // listeners recolour tabs as the selection changes.
                    tabHolder.mTabItemName.setTextColor(ContextCompat.getColor(this, R.color.new_blue));
                } else {
                    tabHolder.mTabItemName.setTextColor(ContextCompat.getColor(this, R.color.black));
                }
            }
        }
    }

    /**
     * 加载数据（显示加载 dialog）
     */
    private void loadData() {
        loadData(true);
    }

    /**
     * 加载数据
     * @param showDialog 是否显示加载 dialog（仅在第一页时生效）
     */
    private void loadData(boolean showDialog) {
        isLoading = true;
        // The dialog appears only for a first-page load. Pull-up pages and silent reloads pass
        // false or use page > 1.
        if (currentPage == 1 && showDialog) {
            showprocessdialog();
        }
        loadPatientListFromServer();
    }

    /**
     * 按当前 Tab、搜索关键字和页码查询患者列表
     */
    private void loadPatientListFromServer() {
        String searchType = getSearchTypeForCurrentTab();
        String keyword = etSearch.getText().toString().trim();
        // For example, on tab 1 of ["1","2","4"] the incoming ward id is sent. On any other tab,
        // an empty string is sent.
        String wardId = currentTabPosition == wardUnitTabPosition ? incomingWardId : "";
        // Only the latest list request is answered: a reply to one that a search, tab switch or
        // reload has replaced is dropped.
        final int request = ++listRequest;
        // If a search sends request 5 and a tab switch then sends request 6, a late reply to 5
        // finds listRequest equal to 6 and is dropped.
        patientSeverUtils.queryPatientList(searchType, keyword, currentPage, wardId, new RequestInterface() {
            @Override
            public void onRequestSucesss(int code, JSONObject json) {
                if (request == listRequest) SelectPatientActivity.this.onRequestSucesss(code, json);
            }

            @Override
            public void onRequestErro(String msg, int code) {
                if (request == listRequest) SelectPatientActivity.this.onRequestErro(msg, code);
            }

            @Override
            public void onRequestFail(int code) {
                if (request == listRequest) SelectPatientActivity.this.onRequestFail(code);
            }
        });
    }

    /**
     * 获取当前 Tab 对应接口的 searchType：1=我督查的、2=督查单元、4=负责单元
     */
    private String getSearchTypeForCurrentTab() {
        // Falls back to "1", the 我督查的 type, if the position is outside the built tab list.
        if (currentTabPosition >= 0 && currentTabPosition < tabSearchTypes.size()) {
            return tabSearchTypes.get(currentTabPosition);
        }
        return "1";
    }

    /**
     * 获取当前 Tab 对应的 wardId（督查单元 Tab 需要传 wardId）
     */
    private String getWardIdForCurrentTab() {
        if (currentTabPosition == wardUnitTabPosition) {
            return incomingWardId;
        }
        return "";
    }

    /**
     * 设置当前 Tab 的 searchType 和 wardId 到 Intent，用于返回时通知上一页
     */
    private void putSearchTypeAndWardId(Intent intent, String searchTypeKey, String wardIdKey) {
        intent.putExtra(searchTypeKey, getSearchTypeForCurrentTab());
        String wardId = getWardIdForCurrentTab();
        // An empty ward id is left out of the intent rather than written as an empty extra.
        if (!AbStrUtil.isEmpty(wardId)) {
            intent.putExtra(wardIdKey, wardId);
        }
    }
    /**
     * 从接口返回的 data 数组解析患者列表
     */
    private List<PatientInfoVo> parsePatientListFromJson(JSONArray dataArray) {
        List<PatientInfoVo> list = new ArrayList<>();
        // A missing array yields an empty list, so the caller can still add its rows without a
        // null check.
        if (dataArray == null) {
            return list;
        }
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject obj = dataArray.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the parsed list may be shorter
            // than the array.
            if (obj == null) continue;
            list.add(PatientInfoVo.fromJson(obj));
        }
        return list;
    }
    private void startCheck(PatientInfoVo patient) {
        if (patient == null) return;
        Intent intent = new Intent(this, StartSupervisionActivity.class);
        intent.putExtra("patient_id", patient.getId());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only returns from the add or edit screen are handled. Other request codes are ignored.
        if (requestCode != REQUEST_CODE_ADD) return;
        // 如果是 选择患者 且是新增结果 -> 直接返回给上一个页面
        if ((resultCode == 101 || resultCode == 102) 
                && currentPageMode == MODE_SELECT) {
            // In select mode, the new patient is passed straight back to the caller. patient_info
            // is copied only when the add screen returned data.
            Intent resultIntent = new Intent();
            if (data != null) {
                resultIntent.putExtra("patient_info", data.getSerializableExtra("patient_info"));
            }
            putSearchTypeAndWardId(resultIntent, EXTRA_SEARCH_TYPE, EXTRA_WARD_ID);
            setResult(RESULT_CODE_SELECT, resultIntent);
            finish();
            return;
        }

        // Reached only in list mode, or with result code 100. The list is reloaded from page 1.
        if (resultCode == 102 ||
            resultCode == 101 ||
            resultCode == 100) {
        // Reloading from page 1 with the dialog replaces the current rows with fresh server data.
        currentPage = 1;
        loadData();
        }
    }

    @Override
    public void onRequestSucesss(final int code, final JSONObject obdata) {
        // All reply handling is posted to the UI thread, because it dismisses the dialog and
        // updates the list views.
        runOnUiThread(() -> {
            dismissdialog();
            try {
                // The page-query reply for the list. Only the newest request reaches here, because
                // of the filter in loadPatientListFromServer.
                if (code == 327681) {
                    // 分页查询患者列表接口
                    if (obdata != null && obdata.has("code") && obdata.optInt("code") == 0) {
                        JSONArray dataArray = obdata.optJSONArray("data");
                        if (dataArray != null) {
                            List<PatientInfoVo> newList = parsePatientListFromJson(dataArray);
                            // Page 1 replaces the rows, and later pages are appended. currentPage
                            // is read at reply time, so a reset made after the request affects
                            // this.
                            if (currentPage == 1) {
                                filteredList.clear();
                            }
                            filteredList.addAll(newList);
                            adapter.notifyDataSetChanged();
                            lvPatientList.onRefreshComplete();
                            // Fewer than 10 rows means no further page. For example, 7 rows leave
                            // only pull-down enabled, while 10 rows keep pull-up enabled.
                            if (newList.size() < 10) {
                                lvPatientList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                            } else {
                                lvPatientList.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        } else {
                            lvPatientList.onRefreshComplete();
                        }
                    } else {
                        String msg = obdata != null ? obdata.optString("msg", "加载失败") : "加载失败";
                        ToastUtil.showMessage(msg);
                        // A failed first page empties the list. A failed later page steps
                        // currentPage back, so the next pull-up asks for that page again.
                        if (currentPage == 1) {
                            filteredList.clear();
                            adapter.notifyDataSetChanged();
                        } else {
                            currentPage--;
                        }
                        lvPatientList.onRefreshComplete();
                    }
                    isLoading = false;
                } else if (code == 327689) {
                    // 根据ID删除患者接口
                    if (obdata != null && obdata.has("code") && obdata.optInt("code") == 0) {
                        ToastUtil.showMessage("删除成功");
                        // Removes the remembered row locally instead of reloading, so the current
                        // page and scroll position stay as they are.
                        removePatientById(pendingDeletePatientId);
                    } else {
                        String msg = obdata != null ? obdata.optString("msg", "删除失败") : "删除失败";
                        ToastUtil.showMessage(msg);
                    }
                    pendingDeletePatientId = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showMessage("解析数据失败");
                lvPatientList.onRefreshComplete();
                isLoading = false;
            }
        });
    }

    @Override
    public void onRequestErro(String content, int id) {
        runOnUiThread(() -> {
            dismissdialog();
            ToastUtil.showMessage(content);
            lvPatientList.onRefreshComplete();
            // Steps back only while a list load is pending and past page 1. For example, a failed
            // page 3 returns currentPage to 2.
            if (isLoading && currentPage > 1) {
                currentPage--;
            }
            isLoading = false;
            // An error may belong to a delete request, so the remembered id is cleared in either
            // case.
            pendingDeletePatientId = null;
        });
    }

    @Override
    public void onRequestFail(int id) {
        runOnUiThread(() -> {
            dismissdialog();
            ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
            lvPatientList.onRefreshComplete();
            if (isLoading && currentPage > 1) {
                currentPage--;
            }
            isLoading = false;
            pendingDeletePatientId = null;
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling the queued search stops it from starting a load after the activity is gone.
        if (searchRunnable != null) {
            searchHandler.removeCallbacks(searchRunnable);
        }
        super.onDestroy();
    }

    /**
     * Tab 项的 ViewHolder
     */
    class ViewHolder {

        TextView mTabItemName;

        /**
         * Relies on setupCustomTabs having given each tab the tab_item layout, since this looks up
         * tab_item_name inside the tab's custom view.
         */
        ViewHolder(View view) {
            mTabItemName = view.findViewById(R.id.tab_item_name);
        }
    }
}
