/*
 * Shows a pull-to-refresh list of check records that mixes local records, read from the xUtils
 * database, with pages fetched from the task/getTaskDeptDetailV2 endpoint. The applied filter
 * lives in mFilterVo. The four drop-down tabs and the full filter screen (request code 4) both
 * write into it and then call onFilterConfirm, which resets the page, reloads local records into
 * localList and sends the request. Responses arrive through the RequestInterface callbacks. On
 * page 1 these put the local records at the front of dataBeanList before appending the server
 * rows. Adapter callbacks open local records, server records and web detail pages, or ask to
 * delete a row, and an UPDATE_DATA event reruns the current filter.
 */
package com.zenbevia.work.checklist;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.main.setting.MoreToolsActivity;
import com.zenbevia.adapter.FilterCricleAdapter;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.dialog.BottomMenuDialog;
import com.zenbevia.dialog.ComomDialog;
import com.zenbevia.dialog.DatePickPop;
import com.zenbevia.dialog.FeedbackFilterActivity;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.logic.DataBaseHelper;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.utils.TimeUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.view.DropDownMenu;
import com.zenbevia.vo.ComonFilterVo;
import com.zenbevia.work.checklist.adapter.TasklistAdapter;
import com.zenbevia.work.checklist.model.CtxParamsModel;
import com.zenbevia.work.checklist.model.CtxSom;
import com.zenbevia.work.checklist.model.IndexBaseInfo;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.zenbevia.work.report.adapter.ListDropDownAdapter;
import com.zenbevia.work.report.model.SaveChBean;
import com.zenbevia.work.report.utils.ToolSeverUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows whose resultId is null or below 100 are handled as local records kept in the database and
 * SharedPreferences, and rows at 100 or above as server records. That split decides how each row
 * is listed, opened and deleted.
 */
public class TaskActivity extends BaseFragmentActivity implements RequestInterface, TasklistAdapter.OnClickLookandIngListener {

        /**
         * Kept in a field so onDestroy unregisters the same instance that onCreate registered.
         */
        EventManager.OnNotifyListener notifyLis;
        /**
         * Grid labels for the time tab. Each position maps to a timeRange code: 0 to "4", 1 to
         * "5", 2 to "1", 3 to "2", 4 to "3" and 5 to "6" (custom dates). The same mapping is
         * repeated in initPupData, setNolData, onActivityResult and getLocalTask, and all copies
         * must stay in step.
         */
        String[] times=new String[]{"近1个月","近2个月","本月","本季","今年","自定义时间"};
        /**
         * Fallback tab texts for a list tab with no checked row. Only the first three are read,
         * and initChildView swaps the array when an "ids" extra is present.
         */
        private String[] headers = {"筛选场景", "督查类型","督查状态", "近2个月"};
        /**
         * Scene options; the checked position is stored in the filter as showDataType and sent to
         * the server unchanged.
         */
        private String[] defaults = {"全部","自己督查记录", "负责单元督查记录"};
        /**
         * Type options. Position p is stored as checkType p*10, so rows 1, 2 and 3 become 10, 20
         * and 30, which getTaskList and getLocalTask turn into toolsType 2, 1 and 3.
         */
        private String[] tasks = {"全部","抽查","自查","暗访"};
        /**
         * Status options. The position is stored as pos1 and sent as taskState, with 0 sent as no
         * value; a pos1 of 2 or more leaves local records out of every reload.
         */
        private String[] prioritys = {"全部","进行中","已完成"};
        private ListDropDownAdapter defaultAdapter;
        private ListDropDownAdapter priorityAdapter,taskAdapter;
        DropDownMenu dropDownMenu;
        /**
         * Panels in tab order: scene list, type list, status list, time panel. A non-empty list
         * tells initPupData that the menu is already built.
         */
        private List<View> popupViews = new ArrayList<>();
        TextView startTime, endTime;
        PullToRefreshListView listView;
        /**
         * Backing list shared with mAdapter: local records at the front, then server pages in the
         * order they arrive.
         */
        List<CtxParamsModel> dataBeanList;
        TasklistAdapter mAdapter;
        /**
         * Next page to request. It is set to 1 before a fresh load and increased only after a
         * successful list answer, so a page whose request failed is asked for again on the next
         * pull.
         */
        int page = 1;
        FilterCricleAdapter adapter;
        /**
         * Applied filter, serialized into every list request and read by getLocalTask.
         * onActivityResult replaces the whole object with the one returned by the filter screen.
         */
        ComonFilterVo mFilterVo =new ComonFilterVo();
        /**
         * Created on first use and reused for both date fields.
         */
        DatePickPop datePicDialog;
        List<String> timeList;
        /**
         * Kept in a field so the menu's click handlers can dismiss it.
         */
        BottomMenuDialog mBottomMenuDialog;

        /**
         * Tool id from the launching intent. It is 0 when the extra is absent, and getLocalTask
         * then matches only rows with toolsId 0.
         */
        int toolsId;
        String toolsCode;
        /**
         * Pending time choice from the time panel; it is copied into mFilterVo only when the
         * confirm button is pressed.
         */
        SaveChBean saveChBean;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.hand_history_ch_task);
                dropDownMenu = (DropDownMenu) findView(R.id.dropDownMenu);
                dataBeanList = new ArrayList<>();
                // getIntExtra falls back to 0, and only a positive id narrows the filter.
                toolsId = getIntent().getIntExtra("toolsId", 0);
                toolsCode = getIntent().getStringExtra("toolCode");
                if (toolsId>0) {
                        mFilterVo.setToolsId(toolsId);
                }
                // Builds the views and starts the first load, so toolsId and toolsCode must be
                // read before this call.
                initChildView();

                // Event names other than UPDATE_DATA are ignored. On UPDATE_DATA the current
                // filter is reapplied from page 1, which reloads the local records and the first
                // server page.
                notifyLis = (sender, name) -> {
                        switch (name){
                                case UPDATE_DATA:
                                        if (mFilterVo != null) {
                                                try {
                                                        onFilterConfirm(mFilterVo);
                                                } catch (Exception e) {
                                                        e.printStackTrace();
                                                }
                                        }
                                        break;
                        }
                };
                EventManager.getInstance().registerListener(notifyLis);
        }

        @Override
        protected void onResume() {
                super.onResume();
                // Drops the local rows shown so far, matched by equals, and reloads them from the
                // database, so changes made in other screens appear on return. On first start this
                // already shows the local rows before the first server answer, which later clears
                // the list and adds them again.
                dataBeanList.removeAll(localList);
                localList.clear();
                // A status position of 2 or more leaves local records out; the empty branch only
                // keeps localList empty.
                if (mFilterVo.getPos1() != null && mFilterVo.getPos1() > 1) {
                } else {
                        List<CtxParamsModel> list = getLocalTask();
                        // addAll undoes this reversal by inserting each row at index 0: database
                        // order [A, B, C] becomes localList [C, B, A] and the list front becomes
                        // A, B, C.
                        Collections.reverse(list);
                        localList.addAll(list);
                }
                addAll();
                if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
        }

        /**
         * Puts every local row whose resultId is null or below 100 at the head of dataBeanList,
         * one row at a time at index 0, so the rows appear in the reverse of localList's order.
         * Rows at 100 or above are skipped.
         */
        private void addAll(){
                for (CtxParamsModel model : localList) {
                        if (model.getResultId() == null || model.getResultId() < 100)
                                dataBeanList.add(0, model);
                }
        }


        @Override
        protected void onDestroy() {
                super.onDestroy();
                // Pairs with the registration in onCreate so the finished activity no longer
                // receives UPDATE_DATA.
                EventManager.getInstance().unRegisterListener(notifyLis);
        }

        @Override
        public String getToolsShort(){
                return mFilterVo.getToolsCode();
        }



        /**
         * Restarts the list for the given filter: clears both lists, sets page 1, reloads local
         * records unless the status is at position 2 or more, and sends the request. Every caller
         * passes the mFilterVo field, and getLocalTask reads that field rather than the parameter.
         * The cleared list is not redrawn here; the list answer refills it.
         */
        protected void onFilterConfirm(ComonFilterVo mFilterVo) {
                localList.clear();
                page = 1;
                dataBeanList.clear();
                if (mFilterVo.getPos1() != null && mFilterVo.getPos1() > 1) {

                } else {
                        List<CtxParamsModel> list = getLocalTask();
                        Collections.reverse(list);
                        localList.addAll(list);
                }
                getListData();
        }

        /**
         * Local records that match the current filter, in reversed database order. It is rebuilt
         * on every reload, and onResume uses it to remove the old local rows from dataBeanList.
         */
        List<CtxParamsModel> localList;
        /**
         * True when the activity was started with an "ids" extra. In that mode no default "近2个月"
         * range is applied, and the time tab starts as "时间筛选".
         */
        boolean noMr;
        /**
         * Set only when both origin extras are present. While positive, they add origin conditions
         * to the local query (when ids are set) and origin parameters to detail URLs. Together
         * with searchTag 1, they also add a permission check before the re-check menu.
         */
        long originTaskId,originTaskToolId;
        /**
         * Read with getIntExtra, so the extra must be an int; only the value 1 turns on the
         * permission check in Details and the origin ids in startCheckPlat.
         */
        long searchTag;
        /**
         * Reads the launch extras into the filter, wires the top bar's right button to the filter
         * screen, and then calls refreshData. localList is created first because refreshData fills
         * it.
         */
        protected void initChildView() {
                localList = new ArrayList<>();
                CommonTopView topView = (CommonTopView) findView(R.id.topView);
                topView.init(this);
                topView.setRigtext("筛选");

                saveChBean = new SaveChBean();
                // With an "ids" extra the list is narrowed to those ids and has no default time
                // range. Otherwise both the applied filter and the pending bean start at "5"
                // (近2个月).
                if (getIntent().hasExtra("ids")){
                        mFilterVo.setIds(AbStrUtil.getNotNullStr(getIntent().getStringExtra("ids")));
                        noMr=true;
                        headers = new String[]{"筛选场景", "督查类型","督查状态", "时间筛选"};
                }else {
                        mFilterVo.setTimeRange("5");
                        saveChBean.setTimeRange("5");
                }
                if (getIntent().hasExtra("originTaskToolId") && getIntent().hasExtra("originTaskId")){
                        originTaskId = getIntent().getLongExtra("originTaskId",0);
                        originTaskToolId = getIntent().getLongExtra("originTaskToolId",0);
                        searchTag = getIntent().getIntExtra("searchTag",0);
                        // A missing deptId or wardId extra becomes "0" here. That value is not
                        // empty, so it is still sent and still used as an IN condition on local
                        // records.
                        mFilterVo.setDepartIds(getIntent().getIntExtra("deptId",0)+"");
                        mFilterVo.setAreaIds(getIntent().getIntExtra("wardId",0)+"");
                }

                // The filter screen receives the current filter, serialized into the bundle. Its
                // answer comes back in onActivityResult with request code 4.
                topView.onRightClick(TaskActivity.this,v -> {
                        Intent intent = new Intent(TaskActivity.this, FeedbackFilterActivity.class);
                        mFilterVo.setToolsCode(toolsCode);
                        mFilterVo.setToolsId(toolsId);
                        mFilterVo.setWhS(true);
                        mFilterVo.setMr(!noMr);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("data", mFilterVo);
                        intent.putExtras(mBundle);
                        startActivityForResult(intent, 4);
                });
                // Runs after all filter setup so that the first request and local query already
                // use the launch extras.
                refreshData();
        }

        /**
         * Builds the four drop-down panels and the list content the first time it runs. A later
         * call only closes the menu, so later refreshData calls keep the existing views and
         * adapters.
         */
        private void initPupData() {
                if (!ListUtils.isEmpty(popupViews)) {
                        dropDownMenu.closeMenu();
                        return;
                }


                final ListView defaultListView = new ListView(this);
                defaultAdapter = new ListDropDownAdapter(this, Arrays.asList(defaults));
                // No row starts checked, so each list tab begins with its header text.
                defaultAdapter.setCheckItemPosition(-1);
                defaultAdapter.setRelese(true);
                defaultListView.setDividerHeight(0);
                defaultListView.setAdapter(defaultAdapter);

                final ListView taskListView = new ListView(this);
                taskAdapter = new ListDropDownAdapter(this, Arrays.asList(tasks));
                taskAdapter.setCheckItemPosition(-1);
                taskAdapter.setRelese(true);
                taskListView.setDividerHeight(0);
                taskListView.setAdapter(taskAdapter);


                final ListView priorityListView = new ListView(this);
                priorityAdapter = new ListDropDownAdapter(this, Arrays.asList(prioritys));
                priorityAdapter.setCheckItemPosition(-1);
                priorityAdapter.setRelese(true);
                priorityListView.setDividerHeight(0);
                priorityListView.setAdapter(priorityAdapter);

                View inflate = getLayoutInflater().inflate(R.layout.task_ch_layout, null);
                TextView resetBtn = (TextView) inflate.findViewById(R.id.resetBtn);
                TextView confirmBtn = (TextView) inflate.findViewById(R.id.comfirmBtn);
                GridView timeGrid = inflate.findViewById(R.id.timeFilterGv);
                LinearLayout ll_time =  inflate.findViewById(R.id.ll_time);
                startTime = inflate.findViewById(R.id.start_time);
                endTime = inflate.findViewById(R.id.end_time);
                // Copied into a new list, which the grid adapter holds and reads back for the tab
                // text on confirm.
                timeList = new ArrayList<>(Arrays.asList(times));
                adapter = new FilterCricleAdapter(mcontext, timeList);

                // Applies the same default as initChildView in case the filter has no range; it is
                // skipped in ids mode.
                if (AbStrUtil.isEmpty(mFilterVo.getTimeRange()) && !noMr) {
                        mFilterVo.setTimeRange("5");
                }

                if (!AbStrUtil.isEmpty(mFilterVo.getTimeRange())) {
                        // Checks the grid cell for the applied range code, following the mapping
                        // on the times array. For example, "2" checks cell 3, "本季".
                        switch (Integer.valueOf(mFilterVo.getTimeRange())) {
                                case 1:
                                        adapter.setCheckPos(2);
                                        break;
                                case 2:
                                        adapter.setCheckPos(3);
                                        break;
                                case 3:
                                        adapter.setCheckPos(4);
                                        break;
                                case 4:
                                        adapter.setCheckPos(0);
                                        break;
                                case 5:
                                        adapter.setCheckPos(1);
                                        break;
                                case 6:
                                        adapter.setCheckPos(5);
                                        break;
                        }
                } else {
                        adapter.setCheckPos(-1);
                }

                timeGrid.setAdapter(adapter);
                // A click only updates the pending bean and the highlighted cell; nothing is
                // applied until confirm. Choosing a preset clears the shown dates, and only the
                // custom cell (5) shows the date row.
                timeGrid.setOnItemClickListener((parent, view, position, id) -> {
                        if (position != 5) {
                                startTime.setText("");
                                endTime.setText("");
                        }
                        adapter.setCheckPos(position);
                        ll_time.setVisibility(position == 5 ? View.VISIBLE : View.GONE);
                        // For example, clicking "本季" at position 3 stores "2", which getLocalTask
                        // turns into the current quarter's first and last day.
                        switch (position) {
                                case 4:
                                        saveChBean.setTimeRange("3");
                                        break;
                                case 1:
                                        saveChBean.setTimeRange("5");
                                        break;
                                case 0:
                                        saveChBean.setTimeRange("4");
                                        break;
                                case 2:
                                        saveChBean.setTimeRange("1");
                                        break;
                                case 3:
                                        saveChBean.setTimeRange("2");
                                        break;
                                case 5:
                                        saveChBean.setTimeRange("6");
                                        break;
                        }
                });

                confirmBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // A custom range needs both dates. The check returns before
                                // anything is copied, so the applied filter stays unchanged when a
                                // date is missing.
                                if (!AbStrUtil.isEmpty(saveChBean.getTimeRange()) && saveChBean.getTimeRange().equals("6")) {
                                        if (AbStrUtil.isEmpty(saveChBean.getStartTime())) {
                                                ToastUtil.showMessage("请选择开始时间");
                                                return;
                                        }

                                        if (AbStrUtil.isEmpty(saveChBean.getEndTime())) {
                                                ToastUtil.showMessage("请选择结束时间");
                                                return;
                                        }
                                }
                                // Copies the pending time fields into the applied filter before
                                // the reload; getTaskList sends the start and end when they are
                                // not empty.
                                mFilterVo.setTimeRange(saveChBean.getTimeRange());
                                mFilterVo.setBeginTimeStr(saveChBean.getBeginTimeStr());
                                mFilterVo.setEndTimeStr(saveChBean.getEndTimeStr());
                                mFilterVo.setStartTime(saveChBean.getStartTime());
                                mFilterVo.setEndTime(saveChBean.getEndTime());

                                // A negative check position means no range is chosen, which
                                // happens after a reset in ids mode.
                                dropDownMenu.setTabText(adapter.getCheckPos() < 0 ? "时间筛选" : (String) adapter.getList().get(adapter.getCheckPos()));
                                dropDownMenu.closeMenu();
                                try {
                                        onFilterConfirm(mFilterVo);
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                        }
                });

                startTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // Both date fields share one picker, and showDatePicDialog tells
                                // them apart by view id.
                                showDatePicDialog(startTime);
                        }
                });
                endTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                showDatePicDialog(endTime);
                        }
                });
                // Reset only changes the pending bean and the grid, and confirm must still be
                // pressed to apply it. The default mode falls back to "5" and cell 1, while ids
                // mode falls back to no range.
                resetBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                startTime.setText("");
                                endTime.setText("");
                                saveChBean.setStartTime(null);
                                saveChBean.setEndTime( null);
                                ll_time.setVisibility(View.GONE);
                                if (!noMr) {
                                        saveChBean.setTimeRange("5");
                                        adapter.setCheckPos(1);
                                } else {
                                        saveChBean.setTimeRange("");
                                        adapter.setCheckPos(-1);
                                }
                        }
                });

                // The order here must match the tab titles passed to setDropDownMenu below.
                popupViews.add(defaultListView);
                popupViews.add(taskListView);
                popupViews.add(priorityListView);
                popupViews.add(inflate);

                defaultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Clicking the checked row again unchecks it by setting -1.
                                defaultAdapter.setCheckItem(position == defaultAdapter.getCheckItemPosition() ? -1 : position);

                                // The tab text is chosen in this order: the header when nothing is
                                // checked, then the first six characters of a longer label, then
                                // "全部场景" for row 0, else the label. For example, "负责单元督查记录" has
                                // eight characters and is cut to its first six.
                                dropDownMenu.setTabText(defaultAdapter.getCheckItemPosition() < 0 ? headers[0] : defaults[position].length() > 6 ? defaults[position].substring(0, 6) : defaultAdapter.getCheckItemPosition() == 0 ? "全部场景" : defaults[position]);
                                dropDownMenu.closeMenu();
                                // Toggle on the filter side: while showDataType is null, row 0
                                // keeps it null, and picking the stored value again sets null. Any
                                // other pick stores its position. So from 1, picking row 0 stores
                                // 0, and picking row 0 again returns to null.
                                mFilterVo.setShowDataType((mFilterVo.getShowDataType() == null && position == 0) || (mFilterVo.getShowDataType() != null && mFilterVo.getShowDataType() == position) ? null : position);
                                try {
                                        onFilterConfirm(mFilterVo);
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                        }
                });
                taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                taskAdapter.setCheckItem(position == taskAdapter.getCheckItemPosition() ? -1 : position);

                                dropDownMenu.setTabText(taskAdapter.getCheckItemPosition() < 0 ? headers[1] : taskAdapter.getCheckItemPosition() == 0 ? "全部类型" : tasks[position]);
                                dropDownMenu.closeMenu();
                                // Stored as position*10, and row 0 or a repeated pick gives 0.
                                // Example: with 20 stored, row 2 gives 20/10 == 2, so 0; row 3
                                // gives 30.
                                mFilterVo.setCheckType(  mFilterVo.getCheckType()/10 == position ? 0 : position*10);
                                try {
                                        onFilterConfirm(mFilterVo);
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                        }
                });

                priorityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                priorityAdapter.setCheckItem(position == priorityAdapter.getCheckItemPosition() ? -1 : position);

                                dropDownMenu.setTabText(priorityAdapter.getCheckItemPosition() < 0 ? headers[2] : priorityAdapter.getCheckItemPosition() == 0 ? "全部状态" : prioritys[position]);
                                dropDownMenu.closeMenu();
                                // Row 0 and a repeated pick both store 0, and any other row stores
                                // its position. A stored 2 ("已完成") then hides local records on
                                // every reload.
                                mFilterVo.setPos1((mFilterVo.getPos1() == null && position == 0) || (mFilterVo.getPos1() != null && mFilterVo.getPos1() == position) ? 0 : position);
                                try {
                                        onFilterConfirm(mFilterVo);
                                } catch (Exception e) {
                                        e.printStackTrace();
                                }
                        }
                });


                // The content under the tabs: the pull-to-refresh list with its empty view.
                View contentView = getLayoutInflater().inflate(R.layout.manage_content_layout, null);
                listView = contentView.findViewById(R.id.listview);
                View emptyView = contentView.findViewById(R.id.layout_empty);
                TextView tv = emptyView.findViewById(R.id.tv);
                ImageView iv = emptyView.findViewById(R.id.iv);
                TextView tvtask = emptyView.findViewById(R.id.tv_task);
                tv.setText("无数据");
                iv.setImageResource(R.drawable.iv_kong);
                tvtask.setVisibility(View.GONE);
                listView.setEmptyView(emptyView);
                // Pull-down restarts at page 1 but, unlike onFilterConfirm, does not reload
                // localList. The page-1 answer adds back the rows already held in localList.
                listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                        @Override
                        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                                page = 1;
                                dataBeanList.clear();
                                getListData();
                        }

                        @Override
                        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                                getListData();

                        }
                });
                mAdapter = new TasklistAdapter(mcontext, dataBeanList,this);
                listView.setAdapter(mAdapter);
                listView.getRefreshableView().setDividerHeight(AbViewUtil.dip2px(mcontext, 10));
                dropDownMenu.setCH(true);
                dropDownMenu.setNoMr(noMr);
                // In ids mode the time tab is titled "时间筛选". Otherwise it is titled "近2个月",
                // matching the default range code "5".
                dropDownMenu.setDropDownMenu(Arrays.asList(defaults), Arrays.asList(new String[]{"筛选场景", "督查类型", "督查状态",  noMr?"时间筛选":"近2个月"}), popupViews, contentView);
                // The menu's relestData callback lets it resync the time panel with the applied
                // filter through setNolData.
                dropDownMenu.setListener(new DropDownMenu.DropDownListener() {
                        @Override
                        public void relestData() {
                                setNolData();
                        }
                });

        }

        /**
         * Discards time edits that were not confirmed. When the applied range is custom (6), the
         * date fields are refilled from saveChBean; otherwise the fields and all four pending date
         * values are cleared. The grid is then re-checked from the applied range with the usual
         * code-to-cell mapping, defaulting to "5" outside ids mode. The pending timeRange itself
         * is not rewritten here.
         */
        private void setNolData() {

                if (AbStrUtil.getNotNullInt(mFilterVo.getTimeRange()) == 6) {
                        startTime.setText(AbStrUtil.getNotNullStr(saveChBean.getStartTime()));
                        endTime.setText(AbStrUtil.getNotNullStr(saveChBean.getEndTime()));
                } else {
                        startTime.setText("");
                        endTime.setText("");
                        saveChBean.setStartTime("");
                        saveChBean.setBeginTimeStr("");
                        saveChBean.setEndTime("");
                        saveChBean.setEndTimeStr("");
                }
                if (adapter != null) {
                        if (AbStrUtil.isEmpty(mFilterVo.getTimeRange()) && !noMr) {
                                mFilterVo.setTimeRange("5");
                        }

                        if (!AbStrUtil.isEmpty(mFilterVo.getTimeRange())) {
                                switch (Integer.valueOf(mFilterVo.getTimeRange())) {
                                        case 1:
                                                adapter.setCheckPos(2);
                                                break;
                                        case 2:
                                                adapter.setCheckPos(3);
                                                break;
                                        case 3:
                                                adapter.setCheckPos(4);
                                                break;
                                        case 4:
                                                adapter.setCheckPos(0);
                                                break;
                                        case 5:
                                                adapter.setCheckPos(1);
                                                break;
                                        case 6:
                                                adapter.setCheckPos(5);
                                                break;
                                }
                        } else {
                                adapter.setCheckPos(-1);
                        }
                        adapter.notifyDataSetChanged();
                }
        }




        /**
         * Puts the local records at the top in one of two orders. With false, addAll inserts row
         * by row at index 0, so localList [C, B, A] shows as A, B, C and only rows below 100 are
         * added. With true, localList goes in as a block, showing C, B, A with no resultId check.
         * A successful answer passes false; errors and failures pass true.
         */
        public void addLoacl(boolean add) {
                if (!add) {
                        addAll();
                } else {
                        dataBeanList.addAll(0,localList);
                }
                mAdapter.notifyDataSetChanged();
        }

        /**
         * Opens the shared date picker for the start or end field. The picker is created once with
         * an empty callback. The callback given on each call checks the chosen date against the
         * other field's text and, if the date is accepted, marks the pending range as custom.
         */
        private void showDatePicDialog(final TextView tv) {
                if (datePicDialog == null) {
                        datePicDialog = new DatePickPop(mcontext, o -> {

                        },0);
                }

                datePicDialog.showDate(datetime -> {
                        if (tv.getId() == R.id.start_time) {

                                if (!AbStrUtil.isEmpty(endTime.getText().toString())) {
                                        // A start later than the shown end is refused and nothing
                                        // is stored. The same day passes, because only a positive
                                        // comparison is rejected.
                                        if (TimeUtil.compare_date(datetime, endTime.getText().toString(), "yyyy-MM-dd") > 0) {
                                                ToastUtils.showToast(TaskActivity.this, "开始时间不能大于结束时间");
                                                return;
                                        }
                                }
                                saveChBean.setTimeRange("6");
                                // The start is stored both as StartTime and as BeginTimeStr, since
                                // confirm copies both into the filter.
                                saveChBean.setStartTime( datetime);
                                saveChBean.setBeginTimeStr(datetime);
                        } else {
                                if (!AbStrUtil.isEmpty(startTime.getText().toString())) {
                                        // An end date earlier than the start date is rejected.
                                        // An end date on the same day as the start passes.
                                        if (TimeUtil.compare_date(datetime, startTime.getText().toString(), "yyyy-MM-dd") < 0) {
                                                ToastUtils.showToast(TaskActivity.this, "结束时间不能小于开始时间");
                                                return;
                                        }
                                }
                                saveChBean.setTimeRange("6");
                                // The end is likewise stored both as EndTime and as EndTimeStr for
                                // the confirm copy.
                                saveChBean.setEndTime( datetime);
                                saveChBean.setEndTimeStr( datetime);
                        }
                        // Picking any date checks the custom cell, which matches the pending code
                        // "6".
                        adapter.setCheckPos(5);

                        tv.setText(datetime);
                });

        }

        /**
         * Deletes the row at the position. A server record (resultId of 100 or more) is deleted
         * through a request, and setDeletRes removes its row when the answer arrives. A local
         * record is removed directly from the database, from the three SharedPreferences entries
         * that ContinueTo reads for it, and from both lists.
         */
        void doDeleteTask(int position) {
                // A position past the end, for example after the list shrank while the dialog was
                // open, is clamped to the last row.
                if (position >= dataBeanList.size()) {
                        position = dataBeanList.size() - 1;
                }
                CtxParamsModel model = dataBeanList.get(position);
                if (model.getResultId() != null && model.getResultId() >= 100) {
                        showprocessdialog();
                        // Nothing is removed yet; deletTasks stores the id that the answer is
                        // matched against.
                        deletTasks(model.getResultId(),model.getIndexLibId());
                } else {
                        try {
                                // The record row is deleted, then its entry rows. A DbException
                                // skips the remaining steps, so the preferences are kept and the
                                // row stays in the list.
                                DataBaseHelper.getDbUtilsInstance(mcontext).delete(model);
                                DataBaseHelper.getDbUtilsInstance(mcontext).deleteAll(model.getIndexEntryInfoList());
                                // Keys are the prefix followed by indexLibId and dbid; for
                                // example, indexLibId 7 and dbid 3 give "index_entry_info_som73".
                                SharedPreferencesUtil.cleanData(TaskActivity.this, "index_entry_info_som" + model.getIndexLibId() + model.getDbid());
                                SharedPreferencesUtil.cleanData(TaskActivity.this, "index_base_info" + model.getIndexLibId() + model.getDbid());
                                SharedPreferencesUtil.cleanData(TaskActivity.this, "patient_ctx_options_som" + model.getIndexLibId() + model.getDbid());
                                ToastUtils.showToast(mcontext, "删除成功！");
                                // Also removed from localList, since a later page-1 answer would
                                // otherwise add the deleted row back through addLoacl.
                                localList.remove(model);

                                dataBeanList.remove(position);
                                mAdapter.notifyDataSetChanged();
                        } catch (DbException e) {
                                e.printStackTrace();
                        }
                }
        }


        /**
         * Single hook for loading the current page.
         */
        protected void getListData() {
                getTaskList();
        }

        /**
         * Full restart used at start-up: reloads local records and requests page 1, then builds
         * the panels. initPupData has to run before the post, because it creates listView and
         * mAdapter.
         */
        void refreshData() {
                page=1;
                resetListData();
                initPupData();
                listView.post(() -> {
                        mAdapter.notifyDataSetChanged();
                });
        }

        /**
         * Does the same reload as onFilterConfirm on the mFilterVo field, leaving the page number
         * to the caller; refreshData has already set it to 1.
         */
        private void resetListData() {
                localList.clear();
                dataBeanList.clear();

                if (mFilterVo.getPos1() != null && mFilterVo.getPos1() > 1) {

                } else {
                        List<CtxParamsModel> list = getLocalTask();
                        Collections.reverse(list);
                        localList.addAll(list);
                }
                getListData();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                if (requestCode == 4 && resultCode == RESULT_OK) {
                        mFilterVo = (ComonFilterVo) data.getExtras().getSerializable("data");
                        // Unset values check row 0, so the list shows "全部" as checked rather than
                        // nothing.
                        defaultAdapter.setCheckItem(mFilterVo.getShowDataType() == null ? 0 : mFilterVo.getShowDataType());
                        // checkType/10 turns the stored 10, 20 and 30 back into rows 1, 2 and 3,
                        // and 0 checks row 0.
                        taskAdapter.setCheckItem(mFilterVo.getCheckType()/10);
                        priorityAdapter.setCheckItem(mFilterVo.getPos1() == null ? 0 : mFilterVo.getPos1());

                        dropDownMenu.setCurrentTabPositionUI(0, mFilterVo.getShowDataType() == null ? "全部场景" : defaults[mFilterVo.getShowDataType()]);
                        dropDownMenu.setCurrentTabPositionUI(2,  mFilterVo.getCheckType() == 0?"全部类型":tasks[mFilterVo.getCheckType()/10]);
                        dropDownMenu.setCurrentTabPositionUI(4, mFilterVo.getPos1() == null ||mFilterVo.getPos1()==0? "全部状态" : prioritys[mFilterVo.getPos1()]);
                        // Pending dates are overwritten only when the returned filter has them;
                        // otherwise the older pending dates stay.
                        saveChBean.setTimeRange(mFilterVo.getTimeRange());
                        if (!AbStrUtil.isEmpty(mFilterVo.getStartTime())){
                                saveChBean.setStartTime(mFilterVo.getStartTime());
                                saveChBean.setBeginTimeStr(mFilterVo.getStartTime());
                        }
                        if (!AbStrUtil.isEmpty(mFilterVo.getEndTime())){
                                saveChBean.setEndTime(mFilterVo.getEndTime());
                                saveChBean.setEndTimeStr(mFilterVo.getEndTime());
                        }

                        // This text stays when no range is set or the code is outside 1 to 6.
                        String tabText = "时间筛选";
                        if (!AbStrUtil.isEmpty(mFilterVo.getTimeRange())){
                                switch (Integer.valueOf(mFilterVo.getTimeRange())){
                                        case 4:
                                                adapter.setCheckPos(0);
                                                tabText =  times[0];
                                                break;
                                        case 5:
                                                adapter.setCheckPos(1);
                                                tabText =  times[1];
                                                break;
                                        case 1:
                                                adapter.setCheckPos(2);
                                                tabText =  times[2];
                                                break;
                                        case 2:
                                                adapter.setCheckPos(3);
                                                tabText =  times[3];
                                                break;
                                        case 3:
                                                adapter.setCheckPos(4);
                                                tabText =  times[4];
                                                break;
                                        case 6:
                                                adapter.setCheckPos(5);
                                                // A custom range refills the date fields from the
                                                // returned filter.
                                                startTime.setText(AbStrUtil.getNotNullStr(mFilterVo.getStartTime()));
                                                endTime.setText(AbStrUtil.getNotNullStr(mFilterVo.getEndTime()));
                                                tabText =  times[5];
                                                break;
                                }
                        }else {
                                adapter.setCheckPos(-1);
                        }
                        dropDownMenu.setCurrentTabPositionUI(6, tabText);
                        try {
                                onFilterConfirm(mFilterVo);
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }
        }

        /**
         * Builds the list request from the Gson form of mFilterVo, overriding fields with the
         * names and encodings the endpoint uses. It sends the request with GET_LSIT_DATA, so the
         * answer comes back through onRequestSucesss, onRequestErro or onRequestFail. An exception
         * while building the request is only printed.
         */
        public void getTaskList() {

                showUncacleBleProcessdialog();
                String filterJson = TaskUtils.gson.toJson(mFilterVo);
                try {
                        JSONObject obj = new JSONObject(filterJson);
                        obj.put("comId", tools.getValue("hospital"));
                        // org.json removes a key when put is given null, so status 0 or an unset
                        // status sends no taskState at all. The same applies to the other puts
                        // below that may pass null.
                        obj.put("taskState", mFilterVo.getPos1() == null || mFilterVo.getPos1()==0? null : mFilterVo.getPos1());
                        obj.put("indexLibIdStr", mFilterVo.getIndexLibIdStr());
                        obj.put("minScore", mFilterVo.getMinScore());
                        obj.put("showDataType", mFilterVo.getShowDataType());
                        // Type to toolsType: 10 sends 2, 20 sends 1 and 30 sends 3; for 0 this
                        // code puts no toolsType.
                        if(mFilterVo.getCheckType() == 10) {
                                obj.put("toolsType",  2);
                        }else if (mFilterVo.getCheckType() == 20){
                                obj.put("toolsType",  1);
                        } else if (mFilterVo.getCheckType() == 30){
                                obj.put("toolsType",  3);
                        }
                        obj.put("timeRange", AbStrUtil.isEmpty(mFilterVo.getTimeRange()) ? null : mFilterVo.getTimeRange());
                        obj.put("maxScore", mFilterVo.getMaxScore());
                        obj.put("deptIdStr", AbStrUtil.isEmpty(mFilterVo.getDepartIds()) ? null : mFilterVo.getDepartIds());
                        obj.put("receiptObjStr", AbStrUtil.isEmpty(mFilterVo.getAreaIds()) ? null : mFilterVo.getAreaIds());
                        obj.put("hasAttach", mFilterVo.getHasAttach());
                        // The dates go out as beginTimeStr and endTimeStr, taken from startTime
                        // and endTime, and replace any values under those names from the Gson
                        // form.
                        if (!AbStrUtil.isEmpty(mFilterVo.getStartTime())) {
                                obj.put("beginTimeStr", mFilterVo.getStartTime());
                        }

                        if (!AbStrUtil.isEmpty(mFilterVo.getEndTime())) {
                                obj.put("endTimeStr", mFilterVo.getEndTime());
                        }

                        // page is the next page to fetch; onRequestSucesss increases it after each
                        // list answer.
                        obj.put("page", page);
                        MainBizImpl.getInstance().onComomReq(this, GET_LSIT_DATA, obj, "task/getTaskDeptDetailV2");
                } catch (Exception e) {
                        e.printStackTrace();
                }
        }

        /**
         * Appends the server rows after the rows already listed. A page of 10 or more rows enables
         * pull-up for the next page. A shorter page is treated as the last one, leaving only
         * pull-down.
         */
        protected void onGetDataSuc(JSONObject result) {
                JSONArray array = result.optJSONArray("data");
                List<CtxParamsModel> list = GsonUtils.getList(array.toString(), CtxParamsModel.class);
                if (list.size() >= 10) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                }
                dataBeanList.addAll(list);
                mAdapter.setList(dataBeanList);
        }

        @Override
        public void onRequestSucesss(int requestCode, JSONObject result) {
                dismissdialog(listView);

                switch (requestCode) {
                        case GET_LSIT_DATA:
                                listView.onRefreshComplete();
                                // On page 1 the list is cleared again, because rows added by
                                // onResume or by an earlier load may still be there. The local
                                // rows then go in front through addLoacl(false), before the server
                                // rows.
                                if (page == 1) {
                                        dataBeanList.clear();
                                        addLoacl(false);
                                }
                                onGetDataSuc(result);
                                // Increased only here, so the next pull-up asks for the following
                                // page.
                                page++;
                                break;
                        case DELET_TASK:
                                // The response body is not inspected; the row is found by the id
                                // stored in deletTasks.
                                setDeletRes(result);
                                break;

                        case CHECK_SUCESS:
                                // Continues Details after the permission request succeeds, using
                                // the row it stored.
                                if(ctxParamsModel != null) {
                                        showBottomMenuDialog(ctxParamsModel);
                                }

                                break;
                }
        }
        @Override
        public void onRequestErro(String messaeg, int requestCode) {
                dismissdialog(listView);
                if (requestCode == GET_LSIT_DATA) {
                        if (page == 1) {
                                dataBeanList.clear();
                                addLoacl(true);
                        }
                        listView.onRefreshComplete();
                }
                ToastUtils.showToast(this, messaeg);
        }

        @Override
        public void onRequestFail(int requestCode) {
                dismissdialog(listView);

                switch (requestCode) {
                        case GET_LSIT_DATA:
                                if (page == 1) {
                                        dataBeanList.clear();
                                        addLoacl(true);
                                }
                                mAdapter.notifyDataSetChanged();
                                listView.onRefreshComplete();
                                break;
                }
                ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
        }
        /**
         * Queries local records for the logged-in phone and toolsId, adds one condition for each
         * filter field that is set, and turns the timeRange code into a date window. Any
         * exception, including a timeRange that is not a number, gives a new empty list, and so
         * does a null result, so callers can reverse and add without null checks.
         */
        public List<CtxParamsModel> getLocalTask(){
                List<CtxParamsModel> Localmodels;
                try {
                        Selector selector = Selector.from(CtxParamsModel.class)
                                .where("phone", "=", tools.getValue("username")).and(WhereBuilder.b("toolsId", "=", toolsId));

                        if (!AbStrUtil.isEmpty(mFilterVo.getDepartIds())) {
                                // Comma-separated ids become an IN list; for example, "3,8"
                                // matches deptId 3 or 8.
                                selector = selector.and(WhereBuilder.b("deptId", "in", mFilterVo.getDepartIds().split(",")));
                        }

                        if (!AbStrUtil.isEmpty(mFilterVo.getAreaIds())) {
                                selector = selector.and(WhereBuilder.b("receiptObj", "in", mFilterVo.getAreaIds().split(",")));
                        }
                        
                        // The origin conditions are only added when an ids filter is set.
                        if (originTaskId >0 && !AbStrUtil.isEmpty(mFilterVo.getIds())){
                                selector = selector.and(WhereBuilder.b("originTaskId","=", originTaskId));
                        }
                        if (originTaskToolId >0 && !AbStrUtil.isEmpty(mFilterVo.getIds())){
                                selector = selector.and(WhereBuilder.b("originTaskToolId","=", originTaskToolId));
                        }

                        if (!AbStrUtil.isEmpty(mFilterVo.getIndexLibIdStr())) {
                                selector = selector.and(WhereBuilder.b("indexLibId", "in", mFilterVo.getIndexLibIdStr().split(",")));
                        }

                        if (!AbStrUtil.isEmpty( mFilterVo.getCnName())) {
                                selector = selector.and(WhereBuilder.b("userName", "like", "%" + mFilterVo.getCnName() + "%"));
                        }

                        // Uses the same mapping as getTaskList (10 to 2, 20 to 1, 30 to 3); any
                        // other positive value matches toolsType 0.
                        if(mFilterVo.getCheckType() > 0) {
                                selector = selector.and(WhereBuilder.b("toolsType", "=", mFilterVo.getCheckType() == 10 ? 2: mFilterVo.getCheckType() == 20 ? 1: mFilterVo.getCheckType() == 30 ? 3: 0));
                        }
                        // Null or 0 means no attachment filter.
                        if(mFilterVo.getHasAttach() != null && mFilterVo.getHasAttach() > 0) {
                                selector = selector.and(WhereBuilder.b("hasAttach", "=", mFilterVo.getHasAttach()));
                        }

                        String startDate = "";
                        String endDate = "";

                        if (!AbStrUtil.isEmpty(mFilterVo.getTimeRange())) {

                                // Preset codes compute the window from today. Code 6 and any other
                                // number use the filter's own start and end, either of which may
                                // be empty.
                                switch (Integer.valueOf(mFilterVo.getTimeRange())) {

                                        case 4:
                                                endDate = TimeUtil.getCurrentDate();
                                                // "4" starts one month before today and "5" starts
                                                // two months before today, both ending today.
                                                startDate = TimeUtil.getTimeMonthData(endDate, "yyyy-MM-dd", -1);
                                                break;

                                        case 5:
                                                endDate = TimeUtil.getCurrentDate();
                                                startDate = TimeUtil.getTimeMonthData(endDate, "yyyy-MM-dd", -2);
                                                break;
                                        case 1:
                                                startDate = TimeUtil.getCurrentMonthFirstDay();
                                                endDate = TimeUtil.getCurrentMonthLastDay();
                                                break;

                                        case 2:
                                                startDate = TimeUtil.getCurrentQuarterFirstDay();
                                                endDate = TimeUtil.getCurrentQuarterLastDay();

                                                break;

                                        case 3:
                                                startDate = TimeUtil.getCurrentYearFirstDay();
                                                endDate = TimeUtil.getCurrentYearLastDay();

                                                break;

                                        default:
                                                startDate = mFilterVo.getStartTime();
                                                endDate = mFilterVo.getEndTime();
                                                break;
                                }
                        }

                        // Full days are covered by appending 00:00:00 to the start and 23:59:59 to
                        // the end, also when the end stands alone. A start alone is compared as the
                        // bare date string, without the time part.
                        if (!AbStrUtil.isEmpty(startDate) && !AbStrUtil.isEmpty(endDate)) {
                                selector = selector.and(WhereBuilder.b("executeTime", "between", new String[]{startDate + " 00:00:00", endDate + " 23:59:59"}));
                        }else if (!AbStrUtil.isEmpty(startDate) ){
                                selector = selector.and(WhereBuilder.b("executeTime", ">=",startDate));
                        }else if (!AbStrUtil.isEmpty(endDate) ){
                                selector = selector.and(WhereBuilder.b("executeTime", "<=",endDate + " 23:59:59") );
                        }

                        Localmodels =  DataBaseHelper.getDbUtilsInstance(MyAppliaction.getContext()).findAll(selector);
                } catch (DbException e) {
                        e.printStackTrace();
                        return new ArrayList<>();
                }catch (Throwable t){
                        return new ArrayList<>();
                }
                if(Localmodels == null){
                        return new ArrayList<>();
                }
                return Localmodels;
        }

        /**
         * Request code for the delete call, distinct from GET_LSIT_DATA and CHECK_SUCESS so
         * onRequestSucesss can route it.
         */
        private static final int DELET_TASK = 131168;
        /**
         * Removes the first row whose resultId equals deletTaskId. The loop breaks right after the
         * removal, so the for-each iterator is not used again on the changed list.
         */
        protected void setDeletRes(JSONObject result) {
                for (CtxParamsModel m : dataBeanList) {
                        if (m.getResultId() != null && m.getResultId() == deletTaskId) {
                                dataBeanList.remove(m);
                                mAdapter.notifyDataSetChanged();
                                break;
                        }
                }

        }

        /**
         * Holds only the latest delete id; a second delete sent before the first answer replaces
         * it.
         */
        private int deletTaskId;

        /**
         * Stores resultId before sending, so setDeletRes can find the row; both ids are sent as
         * strings.
         */
        public void deletTasks(int resultId,int indexLibId) {
                JSONObject obj = new JSONObject();
                try {
                        deletTaskId = resultId;
                        obj.put("id", resultId + "");
                        obj.put("indexLibId", indexLibId + "");
                } catch (JSONException e) {
                        e.printStackTrace();
                }
                MainBizImpl.getInstance().onComomReq(this, DELET_TASK, obj, "index/deleteIndexResultById");
        }

        @Override
        public void Look(CtxParamsModel info) {
                Map<String,String> params = new HashMap<>();
                params.put("h5Url", info.getH5Url());
                params.put("resultId", info.getResultId() + "");
                params.put("indexLibId", info.getIndexLibId() + "");
                params.put("userId", info.getUserId() + "");
                params.put("postId", info.getPostId());
                params.put("appCode", "dygk2017_all");
                params.put("title", info.getIndexName());
                String url = AbStrUtil.getUrl(WebUrl.SAMPLE_REPORT, params, false);
                Intent intent = new Intent(this, WebMainActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
        }

        @Override
        public void ContinueTo(CtxParamsModel info) {
                try {
                        if (info.getResultId() == null || info.getResultId() < 100) {
                                // A local record without its IndexEntryInfo row, whose id equals
                                // dbid, cannot be resumed, and the user is told to delete it.
                                List<IndexEntryInfo> infos = DataBaseHelper.getDbUtilsInstance(TaskActivity.this).findAll(Selector.from(IndexEntryInfo.class).where("id", "=", info.getDbid()));
                                if (ListUtils.isEmpty(infos)) {
                                        ToastUtils.showToast(TaskActivity.this, "这条数据有误，请删除！");
                                        return;
                                }

                                String entry = SharedPreferencesUtil.getString(TaskActivity.this, "index_entry_info_som" + info.getIndexLibId() + info.getDbid(), "");

                                // Entry options fall back to the per-library key without dbid when
                                // no per-record entry was saved.
                                info.setCtxStartInputOptionList(GsonUtils.getList(AbStrUtil.isEmpty(entry)?SharedPreferencesUtil.getString(TaskActivity.this, "index_entry_info_som" + info.getIndexLibId(), ""):entry, CtxSom.class));

                                String inBase = SharedPreferencesUtil.getString(TaskActivity.this, "index_base_info" + info.getIndexLibId() + info.getDbid(), "");

                                if (!AbStrUtil.isEmpty(inBase))
                                        info.setIndexBaseInfo((IndexBaseInfo) GsonUtils.JsonToObject(inBase, IndexBaseInfo.class));

                                String patient = SharedPreferencesUtil.getString(TaskActivity.this, "patient_ctx_options_som" + info.getIndexLibId() + info.getDbid(), "");

                                if (!AbStrUtil.isEmpty(patient))
                                        info.setPatientCtxOptionsList(GsonUtils.getList(patient, CtxSom.class));

                                Intent mIntent = new Intent(TaskActivity.this, CheckListSimpleActivity.class);
                                mIntent.setClass(this, CheckListSimpleActivity.class);
                                // is_delet is set to true for every local record opened here.
                                mIntent.putExtra("is_delet", true);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data", info);
                                mIntent.putExtras(bundle);
                                startActivity(mIntent);
                                overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
                        } else if (info.getResultId() != null && info.getResultId() >= 100) {
                                // Only taskState 1 reopens a server record in
                                // CheckListSimpleActivity; every other state goes to the web
                                // details.
                                if (info.getTaskState() == 1) {
                                        Intent intent = new Intent(this, CheckListSimpleActivity.class);
                                        intent.putExtra("indexLibId", info.getIndexLibId());
                                        intent.putExtra("resultId", info.getResultId());
                                        intent.putExtra("toolsId", info.getToolsId());
                                        intent.putExtra("toolsCode", info.getToolsCode());
                                        intent.putExtra("title", info.getIndexName());
                                        intent.putExtra("ctx_type", info.getCtxType());
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
                                } else {
                                        Map<String,String> params = new HashMap<>();
                                        params.put("indexLibId", info.getIndexLibId() + "");
                                        params.put("resultId", info.getResultId() + "");
                                        params.put("isShowReturn", "true");
                                        params.put("isDefault", "2");
                                        params.put("taskState",String.valueOf(info.getTaskState()));
                                        params.put("title", info.getIndexName());
                                        String url = AbStrUtil.getUrl(WebUrl.TASK_NURSE_DETAILS_KS, params, false);
                                        Intent intent = new Intent(TaskActivity.this, WebMainActivity.class);
                                        intent.putExtra("toolCode", info.getToolsCode());
                                        intent.putExtra("toolsId", info.getToolsId());
                                        intent.putExtra("url", url);
                                        startActivity(intent);
                                }
                        }
                } catch (Exception ex) {
                        ex.printStackTrace();
                }
        }

        @Override
        public void Details(CtxParamsModel info) {
                if (originTaskId >0 && originTaskToolId>0 && searchTag ==1){
                        showprocessdialog();
                        ctxParamsModel=info;
                        ToolSeverUtils.getInstace().checkDoTaskPermission(originTaskId,info.getReceiptObj(), AbStrUtil.getNotNullInt(info.getToolsType()),
                                CHECK_SUCESS,TaskActivity.this);
                } else {
                        showBottomMenuDialog(info);
                }
        }
        /**
         * Row waiting for the permission answer; each Details call under an origin task replaces
         * it.
         */
        CtxParamsModel ctxParamsModel;

        /**
         * Request code for the permission check started in Details.
         */
        public static final int CHECK_SUCESS = 0x110;
        /**
         * Logs an analytics event, then shows two actions. The first is labelled by the row's
         * state: a delFlag other than "N" is checked before an indexState other than 1, and either
         * case only closes the menu. Otherwise the user chooses whether to carry over the record's
         * unit and patient details; "否" passes isCopy false and "是" passes true. The second action
         * opens MoreToolsActivity.
         */
        private void showBottomMenuDialog(CtxParamsModel info) {

                Map<String, String> params = AbViewUtil.getMapSign();
                params.put("Um_Key_ToolsName", info.getToolsCode());
                params.put("Um_Key_OperateLocation", "督查历史记录");
                MobclickAgent.onEvent(TaskActivity.this, "Um_Event_ToolsRecheck", params);
                mBottomMenuDialog = new BottomMenuDialog.Builder(TaskActivity.this)
                                .addMenu(!info.getDelFlag().equals("N") ? "不可再查，此表已删除" : info.getIndexState() != 1?"不可再查，此表已停用/禁用": "再查此表", v -> {
                                        mBottomMenuDialog.dismiss();
                                        if (!info.getDelFlag().equals("N") || info.getIndexState() != 1) {
                                                return;
                                        }
                                        showFirstDialog(TaskActivity.this, "是否带入本次督查记录的单元、患者等基本信息？", "否", "是", new FristDialog.ButtomClick() {
                                                @Override
                                                public void onLeftLienster() {
                                                        fristDialog.dismiss();
                                                        startCheckPlat(info,false);
                                                }

                                                @Override
                                                public void onRightLienster() {
                                                        fristDialog.dismiss();
                                                        startCheckPlat(info,true);
                                                }
                                        });

                                })

                                .addMenu("更多表格", v -> {
                                        mBottomMenuDialog.dismiss();
                                        StartActivity(TaskActivity.this, MoreToolsActivity.class);
                                })
                                .create();
                mBottomMenuDialog.show();
        }

        /**
         * Opens CheckListSimpleActivity for the row's library and tool. Only a copy gets
         * copyResultId (0 when the row has none) and, under an origin task with searchTag 1, the
         * origin ids.
         */
        final void startCheckPlat(CtxParamsModel m, boolean isCopy) {
                Intent mIntent = new Intent();
                mIntent.setClass(TaskActivity.this, CheckListSimpleActivity.class);
                if (isCopy) {
                        mIntent.putExtra("copyResultId", m.getResultId() != null ? m.getResultId() : 0);
                        if (originTaskId >0 && originTaskToolId >0 && searchTag == 1){
                                mIntent.putExtra("originTaskToolId", originTaskToolId);
                                mIntent.putExtra("originTaskId", originTaskId);
                        }
                }
                mIntent.putExtra("indexLibId", m.getIndexLibId());
                mIntent.putExtra("toolsId", m.getToolsId());
                mIntent.putExtra("toolsCode", m.getToolsCode());
                mIntent.putExtra("title", m.getIndexName());
                startActivity(mIntent);
                overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
        }

        /**
         * Opens the task web page for a row. Origin parameters are added whenever both origin ids
         * are positive, without the searchTag check used in Details. The activity's own toolsCode
         * and toolsId are passed, not the row's.
         */
        public void goDetails(CtxParamsModel info) {
                Map<String,String> params = new HashMap<>();
                params.put("entryIndexLibId", info.getIndexLibId() + "");
                params.put("entryResultId", info.getResultId() + "");
                params.put("entryComId", tools.getValue("hospital"));
                params.put("entryUserId", tools.getValue("user_id"));

                if (originTaskId>0 && originTaskToolId>0) {
                        params.put("originTaskId", originTaskId + "");
                        params.put("originTaskToolId", originTaskToolId + "");
                        params.put("checkType", info.getToolsType() + "");
                }
                params.put("isShowReturn", "true");
                params.put("isDefault", "2");
                params.put("title", info.getIndexName());
                params.put("dataId", info.getExecutor() + "");
                String url = AbStrUtil.getUrl(WebUrl.TASK_LIST, params, false);
                Intent intent = new Intent(TaskActivity.this, WebMainActivity.class);
                intent.putExtra("toolCode", toolsCode);
                intent.putExtra("toolsId", toolsId);
                intent.putExtra("url", url);
                startActivity(intent);
        }

        @Override
        public void OnItemClick(int position) {
                CtxParamsModel info = dataBeanList.get(position);
                if (info.getTaskState() == 1) {
                        ContinueTo(info);
                } else {
                        goDetails(info);
                }
        }

        Dialog deletDialog;
        @Override
        public void OnremoveUserByQccenter(int position) {
                deletDialog = new ComomDialog(TaskActivity.this, "确认删除此记录？", R.style.SelectDialog, v -> {
                        doDeleteTask(position);
                        deletDialog.dismiss();
                });
                deletDialog.show();
        }
        /**
         * Event name that reloads the list through the listener registered in onCreate.
         */
        public static final String UPDATE_DATA = "update_data";
        /**
         * Request code for list pages, checked in all three response callbacks.
         */
        public static final int GET_LSIT_DATA = 0x111;
}
