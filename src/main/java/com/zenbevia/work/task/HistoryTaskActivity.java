/*
 * Lists supervision task records by merging tasks stored in the local xUtils database with paged
 * results fetched from the server through MainBizImpl. One shared ComonFilterVo, filterVo, drives
 * both the local query in getLocalTask and the request body in getTaskList. It is changed by
 * intent extras, by the four drop-down tabs, and by the filter screen that returns through
 * onActivityResult. Local rows are kept in localList and placed ahead of server rows in
 * dataBeanList, which BaseTaskAdapter displays; page moves on after each successful list response.
 * Item clicks reopen, upload or delete a task, and background uploads report back through
 * myHandler.
 */
package com.zenbevia.work.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.adapter.FilterCricleAdapter;
import com.zenbevia.adapter.OnItemClick;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.base.MyHandler;
import com.zenbevia.dialog.ComomDialog;
import com.zenbevia.dialog.DatePickPop;
import com.zenbevia.dialog.FeedbackFilterActivity;
import com.zenbevia.dialog.interfaces.MyDialogInterface;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.img.TipsDialogRigister;
import com.zenbevia.logic.DataBaseHelper;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.NetWorkUtils;
import com.zenbevia.utils.ThreadPoolUtil;
import com.zenbevia.utils.TimeUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.view.DropDownMenu;
import com.zenbevia.vo.ComonFilterVo;
import com.zenbevia.vo.TaskDataVo;
import com.zenbevia.vo.TaskVo;
import com.zenbevia.work.FormCommitSucTipsActivity;
import com.zenbevia.work.report.adapter.ListDropDownAdapter;
import com.zenbevia.work.report.model.SaveChBean;
import com.zenbevia.work.task.uploader.BaseUploader;
import com.zenbevia.work.task.uploader.FailLogUpload;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  任务历史记录界面
 *
 */

public class HistoryTaskActivity extends BaseFragmentActivity implements RequestInterface,OnItemClick
{

    /**
     * Built inside initPupData from manage_content_layout, so it is null until refreshData has
     * run; its mode switches between BOTH, PULL_DOWN_TO_REFRESH and DISABLED depending on the
     * server total and the status filter.
     */
    PullToRefreshListView listView;
    //数据源集合
    List<TaskVo> dataBeanList; //全部集合
    /**
     * Holds the rows read by getLocalTask under the current filter; onResume removes them from
     * dataBeanList before querying again, so local rows are not added twice.
     */
    List<TaskVo> localList; //本地数据集合

    //adapter类型适配器
    BaseTaskAdapter adapter;
    //顶部标签集合
    private String headers[] = {"筛选场景", "督查类型", "上传状态", "近2个月"};
    //场景日志集合
    private String defaults[] = {"全部", "自己督查记录", "负责单元督查记录"};
    //任务类型集合
    private String tasks[] = {"全部", "抽查", "自查", "暗访"};
    //上传状态
    private String prioritys[] = { "全部","未上传","待上传","上传失败","已完成"};

    //popwindow的View集合
    private List<View> popupViews = new ArrayList<>();

    //场景日志待审核adapter
    private ListDropDownAdapter defaultAdapter;
    //任务类型adapter
    private ListDropDownAdapter taskAdapter;
    //优先级adapter
    private ListDropDownAdapter priorityAdapter;

    //消息thredhandler
    MyHandler myHandler;
    //当前页
    int page = 1;

    /**
     * Staging copy of the time-tab choice: the time grid, date picker and reset button write here,
     * and values reach filterVo only when the confirm button or onActivityResult copies them.
     */
    SaveChBean saveChBean; //筛选的bean
    //筛选的数据
    ComonFilterVo filterVo = new ComonFilterVo();

    EventManager.OnNotifyListener notifyLis;

    DropDownMenu dropDownMenu;
    /**
     * Date fields in the time popup; their text is what showDatePicDialog reads to check that the
     * start date is not after the end date.
     */
    TextView startTime,endTime;
    LinearLayout ll_time;
    /**
     * Range passed in with the taskIds extra; refreshData trims each one and copies it into
     * filterVo.
     */
    String startTimeStr,endTimeStr;
    /**
     * Grid labels by position; the grid click handler maps positions 0 to 5 to timeRange codes
     * "4", "5", "1", "2", "3", "6".
     */
    String [] times = {"近1个月","近2个月","本月","本季","今年","自定义时间"};
    List<String> timeList;
    FilterCricleAdapter adapter1;
    /**
     * Created on first use in showDatePicDialog and then reused for both date fields.
     */
    DatePickPop datePicDialog;

    /**
     * True when the activity was started with taskIds; then no default two-month range is forced,
     * the fourth tab is titled "时间筛选", and reset clears the range instead of going back to "5".
     */
    boolean noMr;
    /**
     * Used by getLocalTask only when filterVo's tools id is neither 400520 nor 400521; a non-empty
     * value restricts local rows to taskType equal to it.
     */
    String toolsIds;//工具模板id

    /**
     * Rebuilds the local part of the list each time the screen returns, for example after a task
     * was edited in another activity, and puts those rows at the top of dataBeanList.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 刷新本地的数据
        dataBeanList.removeAll(localList);//将之前集合的数据清空
        localList.clear();

        // pos1 maps to database status: null reads every status (-1), 2 reads status 1, 1 reads
        // status 2, 3 reads status 5; other values such as 0 or 4 add no local rows here.
        if(filterVo.getPos1()==null){//全部
            localList.addAll(getLocalTask(-1));
        }else if(filterVo.getPos1()==2){//待上传
            localList.addAll(getLocalTask(1));
        }else if(filterVo.getPos1()==1){//未上传
            // These status filters show local rows only, so pulling is turned off because there is
            // no server page to load.
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            localList.addAll(getLocalTask(2));
        }else if(filterVo.getPos1()==3){//上传失败
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            localList.addAll(getLocalTask(5));
        }

        // Inserting at index 0 keeps local rows ahead of any server rows already in the list.
        dataBeanList.addAll(0,localList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // dataBeanList has to exist before initChildView, because initChildView adds local tasks
        // and creates the adapter over this same list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hand_history_ch_task);
        dropDownMenu = (DropDownMenu) findView(R.id.dropDownMenu);
        dataBeanList = new ArrayList<>();
        init();
        initChildView();
    }

    //第一波初始化方法
    public void init(){
        MobclickAgent.onEvent(this, "hygiene_historical_record", "手卫生_历史记录");
        initMyHandler();
    }

    //消息队列
    private void initMyHandler(){
        // Receives only TASKLIST_SUCESS, which the upload thread in onTaskClick posts; the updated
        // task is written back to the database and the whole list is reloaded on the UI thread.
        myHandler = new MyHandler(this) {

            @Override
            public void handleMessage(Message msg) {
                // Returns without doing anything once the referenced activity is gone.
                Activity m = (Activity) myHandler.mactivity.get();
                if(m==null)return;
                if (msg.what == TASKLIST_SUCESS){
                    dismissdialog();
                    TaskVo dataBean = (TaskVo) msg.obj;
                    //更新本地的
                    TaskUtils.onUpdateTaskById(dataBean);
                    refreshData();
                }
            }
        };
    }

    /**
     * 得到工具模版短code
     * @return
     */
    @Override
    public String  getToolsShort(){
        // Falls back to "WHOHH" when the filter has no tools code.
        return !AbStrUtil.isEmpty(filterVo.getToolsCode())?filterVo.getToolsCode():"WHOHH";
    }


    // 筛选确认
    protected void onFilterConfirm(ComonFilterVo filterVo) {
        // Starts over from page 1 with empty lists. pos1 null or 0 loads all local rows and asks
        // the server for page 1, and the local rows are put back in front when that response
        // arrives. Values 2, 1 and 3 show local rows with status 1, 2 or 5 and make no request.
        // Any other value (4, "已完成") asks the server only and leaves localList empty.
        localList.clear();
        page = 1;
        dataBeanList.clear();
        if (filterVo.getPos1()!=null&&filterVo.getPos1()!=0) { // 选择状态-只有本地数据
            if (filterVo.getPos1()==2) {//待上传的数据
                localList.addAll(getLocalTask(1));
                dataBeanList.addAll(localList);
                adapter.notifyDataSetChanged();
            } else if (filterVo.getPos1()==1) {
                localList.addAll(getLocalTask(2));
                dataBeanList.addAll(localList);
                adapter.notifyDataSetChanged();
            } else if (filterVo.getPos1()==3) {
                localList.addAll(getLocalTask(5));
                dataBeanList.addAll(localList);
                adapter.notifyDataSetChanged();
            } else {
                getListData();
            }
        } else {
            localList.addAll(getLocalTask(-1));
            getListData();
        }
    }

    /**
     * Copies intent extras into filterVo before refreshData runs, so the first local query and the
     * first server request already use them.
     */
    protected void initChildView() {
        localList = new ArrayList<TaskVo>();
        CommonTopView topView = (CommonTopView) findView(R.id.topView);
        topView.init(this);
        topView.setRigtext("筛选");
        filterVo.setWhhoh(true);
        saveChBean = new SaveChBean(); //筛选的bean
        // toolsId and toolsShort are read together; a missing toolsId leaves the filter's default
        // tools id.
        if (getIntent().hasExtra("toolsId")) {
            filterVo.setToolsId(getIntent().getIntExtra("toolsId", 0));
            filterVo.setToolsCode(getIntent().getStringExtra("toolsShort"));
        }
        if (getIntent().hasExtra("toolsIds")) {
            toolsIds = getIntent().getStringExtra("toolsIds");
        }
        // A task-id list turns off the default time range; without it both filterVo and saveChBean
        // start at code "5", the two-month window matching the "近2个月" header.
        if (getIntent().hasExtra("taskIds")) {
            filterVo.setTaskIds(AbStrUtil.getNotNullStr(getIntent().getStringExtra("taskIds")));
            noMr = true;
            headers = new String[]{"筛选场景", "督查类型", "上传状态", "时间筛选" };
        } else {
            filterVo.setTimeRange("5");
            saveChBean.setTimeRange("5");
        }
        //筛选
        topView.onRightClick(this, v -> {
            // Sets the tools code from the tools id before opening the filter screen: 400521 gives
            // "WKSXD" and hides the tools choice, 400520 gives "YCXGC", and any other id gives
            // "WHOHH". The result comes back as request 4.
            Intent intent = new Intent(this, FeedbackFilterActivity.class);
            if (filterVo.getToolsId() == 400521) { // 工具code
                filterVo.setToolsCode("WKSXD");
                filterVo.setShowTools(false);
            } else if (filterVo.getToolsId() == 400520) {
                filterVo.setToolsCode("YCXGC");
            } else {
                filterVo.setToolsCode("WHOHH");
            }
            filterVo.setMr(!noMr);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", filterVo);
            intent.putExtras(bundle);
            startActivityForResult(intent, 4);
        });
        // Only when both origin extras are present are the ids stored and the dept and ward
        // filters narrowed to the single ids passed, with 0 used when those extras are missing;
        // onActivityResult later finishes on request 119 when both ids are above zero.
        if(getIntent().hasExtra("originTaskToolId")&&getIntent().hasExtra("originTaskId")){
            originTaskId = getIntent().getLongExtra("originTaskId",0);
            originTaskToolId = getIntent().getLongExtra("originTaskToolId",0);
            filterVo.setDepartIds(""+getIntent().getIntExtra("deptId",0));
            filterVo.setAreaIds(""+getIntent().getIntExtra("wardId",0));
        }
        //从本地数据库里获取任务数据
        if (getLocalTask(-1) != null && getLocalTask(-1).size() > 0)
            dataBeanList.addAll(getLocalTask(-1));
        // Builds the popups and the adapter and starts the first load; it has to run after all
        // intent extras are in filterVo.
        refreshData();
    }

    /**
     * Stay 0 unless both origin extras were supplied.
     */
    long originTaskId,originTaskToolId;


    /**
     * 得到本地缓存数据
     */

    public void addLoacl(boolean isLoacl) {
        // Puts localList in front of whatever is in dataBeanList; the response handlers call it
        // right after clearing the list on page 1, so local rows come first.
        dataBeanList.addAll(0, localList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 得到列表数据
     */
    protected void getListData()
    {
        // Every list request, whether from refresh, paging or a filter change, goes through here.
        getTaskList();
    }


    /**
     *  刷新数据
     */

    void refreshData()
    {
        // Resets to page 1, reloads data and builds the popups on the first call only; later calls
        // just close the menu.
        page = 1;
        resetListData();
        initPupData();
        // A caller that passes taskIds with a start time gets the custom range "6", with dates
        // shown in the popup and the time tab labelled "自定义时间".
        if (getIntent().hasExtra("taskIds") && getIntent().hasExtra("startTime")) {
            startTimeStr = getIntent().getStringExtra("startTime");
            endTimeStr = getIntent().getStringExtra("endTime");
            // A value longer than 16 characters, such as a full date-time, keeps only its first 10
            // characters, the yyyy-MM-dd part; values of 16 characters or fewer are kept whole.
            if(!AbStrUtil.isEmpty(startTimeStr) && startTimeStr.length()>16)
                startTimeStr = startTimeStr.substring(0, 10);
            if(!AbStrUtil.isEmpty(endTimeStr) && endTimeStr.length()>16)
                endTimeStr = endTimeStr.substring(0, 10);
            filterVo.setTimeRange("6");
            startTime.setText(startTimeStr);
            endTime.setText(endTimeStr);
            ll_time.setVisibility(View.VISIBLE);
            filterVo.setStartTime(startTimeStr);
            filterVo.setBeginTimeStr(startTimeStr);
            filterVo.setEndTime(endTimeStr);
            filterVo.setEndTimeStr(endTimeStr);
            // Grid position 5 is the custom-time entry.
            adapter1.setCheckPos(5);
            // This class addresses the time tab as position 6, as onActivityResult does.
            dropDownMenu.setCurrentTabPositionUI(6, "自定义时间");
        }
        // Posted to the list's message queue so the adapter is notified after the current setup
        // work has finished.
        listView.post(() -> adapter.notifyDataSetChanged());
    }

    /**
     * 初始化弹出窗数据
     */

    private void initPupData()
    {
        // Popups are built once; a non-empty popupViews means the adapters and time views already
        // exist and must be kept, so the menu is only closed.
        if (!ListUtils.isEmpty(popupViews)) {
            dropDownMenu.closeMenu() ;
            return;
        }

        final ListView view1 = new ListView(this);

        //场景日志
        defaultAdapter = new ListDropDownAdapter(this, Arrays.asList(defaults));
        // -1 means no entry is checked when the popup first opens.
        defaultAdapter.setCheckItemPosition(-1);
        defaultAdapter.setRelese(true);
        view1.setDividerHeight(0);
        view1.setAdapter(defaultAdapter);

        //督查类型
        final ListView view2 = new ListView(this);
        taskAdapter = new ListDropDownAdapter(this, Arrays.asList(tasks));
        taskAdapter.setCheckItemPosition(-1);
        taskAdapter.setRelese(true);
        view2.setDividerHeight(0);
        view2.setAdapter(taskAdapter);


        //优先级
        final ListView view3 = new ListView(this);
        priorityAdapter = new ListDropDownAdapter(this, Arrays.asList(prioritys));
        priorityAdapter.setCheckItemPosition(-1);
        priorityAdapter.setRelese(true);
        view3.setDividerHeight(0);
        view3.setAdapter(priorityAdapter);


        //自定义时间
        final View view4 = getLayoutInflater().inflate(R.layout.task_ch_layout, null);
        // The time popup has a grid of ranges, a row of start and end date fields, and reset and
        // confirm buttons.
        TextView resetBtn = view4.findViewById(R.id.resetBtn);
        TextView comfirmBtn = view4.findViewById(R.id.comfirmBtn);
        GridView timeFilterGv = view4.findViewById(R.id.timeFilterGv);
        ll_time = view4.findViewById(R.id.ll_time);
        startTime = view4.findViewById(R.id.start_time);
        endTime = view4.findViewById(R.id.end_time);
        timeList = new ArrayList<>(Arrays.asList(times));
        adapter1 = new FilterCricleAdapter(mcontext,timeList);
        // Without taskIds an empty range falls back to code "5", the two-month default.
        if(AbStrUtil.isEmpty(filterVo.getTimeRange()) && !noMr){
            filterVo.setTimeRange("5");
        }
        // Maps the applied timeRange code to its grid position: 1 to 2, 2 to 3, 3 to 4, 4 to 0, 5
        // to 1 and 6 to 5; a code outside 1 to 6 leaves the check as it was.
        if(!AbStrUtil.isEmpty(filterVo.getTimeRange())){//如果有值，选中对应条目
            switch (Integer.valueOf(filterVo.getTimeRange())) {
                case 1: // 本月
                    adapter1.setCheckPos(2);
                    break;
                case 2://本季
                    adapter1.setCheckPos(3);
                    break;
                case 3://今年
                    adapter1.setCheckPos(4);
                    break;
                case 4://近一个月
                    adapter1.setCheckPos(0);
                    break;
                case 5://近两个月
                    adapter1.setCheckPos(1);
                    break;
                case 6://自定义时间
                    adapter1.setCheckPos(5);
                    break;
            }
        }else{
            adapter1.setCheckPos(-1);
        }
        timeFilterGv.setAdapter(adapter1);
        // A tap changes only saveChBean and the grid check, not filterVo. Example: tapping
        // position 3 ("本季") stores code "2" and hides the date row, and it is applied only on
        // confirm. Any position other than 5 clears the date texts.
        timeFilterGv.setOnItemClickListener((parent, v, position, id) -> {
            if(position!=5){
                startTime.setText("");
                endTime.setText("");
            }
            adapter1.setCheckPos(position);

            ll_time.setVisibility(position == 5 ? View.VISIBLE : View.GONE);
            switch (position) {
                case 0://近一个月
                    saveChBean.setTimeRange("4");
                    break;
                case 1://近两个月
                    saveChBean.setTimeRange("5");
                    break;
                case 2://本个月
                    saveChBean.setTimeRange("1");
                    break;
                case 3://本季
                    saveChBean.setTimeRange("2");
                    break;
                case 4://今年
                    saveChBean.setTimeRange("3");
                    break;
                case 5://自定义时间
                    saveChBean.setTimeRange("6");
                    break;
            }
        });

        // Custom range "6" needs both dates before it is accepted. All five time fields are then
        // copied from saveChBean to filterVo, the tab shows the checked label or "时间筛选" when
        // nothing is checked, and the list is reloaded.
        comfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AbStrUtil.isEmpty(saveChBean.getTimeRange()) && saveChBean.getTimeRange().equals("6")){
                    if(AbStrUtil.isEmpty(saveChBean.getStartTime())){
                        ToastUtil.showMessage("请选择开始时间");
                        return;
                    }
                    if(AbStrUtil.isEmpty(saveChBean.getEndTime())){
                        ToastUtil.showMessage("请选择结束时间");
                        return;
                    }

                }
                filterVo.setTimeRange(saveChBean.getTimeRange());
                filterVo.setBeginTimeStr(saveChBean.getBeginTimeStr());
                filterVo.setEndTimeStr(saveChBean.getEndTimeStr());
                filterVo.setStartTime(saveChBean.getStartTime());
                filterVo.setEndTime(saveChBean.getEndTime());
                //设置Tab显示
                dropDownMenu.setTabText(adapter1.getCheckPos()<0?"时间筛选":(String) adapter1.getList().get(adapter1.getCheckPos()));
                dropDownMenu.closeMenu();
                try {
                    onFilterConfirm(filterVo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Each date field opens the shared picker, which checks the new date against the other
        // field.
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicDialog(startTime);
            }
        });
        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicDialog(endTime);
            }
        });

        // Clears the chosen dates and hides the date row; the list is not reloaded until confirm
        // is pressed.
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTime.setText("");
                endTime.setText("");
                saveChBean.setStartTime(null);
                saveChBean.setEndTime(null);
                ll_time.setVisibility(View.GONE);
            // Without taskIds reset goes back to code "5" at grid position 1; with taskIds it
            // leaves no range and no checked entry.
            if(!noMr) {
                saveChBean.setTimeRange("5");
                adapter1.setCheckPos(1);
            }else{
                saveChBean.setTimeRange("");
                adapter1.setCheckPos(-1);
            }
            }
        });

        // add item click event
        popupViews.add(view1);
        // Popups are added in tab order (scene, type, status, time), which has to match the four
        // titles given to setDropDownMenu.
        popupViews.add(view2);
        popupViews.add(view3);
        popupViews.add(view4);
        // Tapping the checked scene again unchecks it and the tab goes back to its header. Labels
        // longer than 6 characters are cut to 6, so "负责单元督查记录" shows its first six characters.
        // Position 0 is shown as "全部场景".
        view1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                defaultAdapter.setCheckItem(position == defaultAdapter.getCheckItemPosition() ? -1 : position);
                //设置显示文字
                dropDownMenu.setTabText(defaultAdapter.getCheckItemPosition() < 0 ? headers[0] : (defaults[position].length() > 6 ? defaults[position].substring(0, 6) : defaultAdapter.getCheckItemPosition() == 0 ? "全部场景" : defaults[position]));
                dropDownMenu.closeMenu();
                // showDataType toggles: with null, tapping 1 sets 1; tapping 1 again, or tapping 0
                // while it is null, sets null, which means no scene filter.
                filterVo.setShowDataType((filterVo.getShowDataType() == null && position == 0) || (filterVo.getShowDataType() != null && filterVo.getShowDataType() == position) ? null : position);
                try {
                    onFilterConfirm(filterVo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same toggle behaviour for the type tab; position 0 is labelled "全部类型".
        view2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                taskAdapter.setCheckItem(position == taskAdapter.getCheckItemPosition() ? -1 : position);
                dropDownMenu.setTabText(taskAdapter.getCheckItemPosition() < 0 ? headers[1] : (taskAdapter.getCheckItemPosition() == 0 ? "全部类型" : tasks[position]));
                dropDownMenu.closeMenu();
                // checkType is stored as position times ten: 抽查 10, 自查 20, 暗访 30. Tapping the
                // entry already in effect gives 0. Example: checkType 20 and tapping position 2
                // gives 20 / 10 == 2, so 0.
                filterVo.setCheckType(filterVo.getCheckType() / 10 == position ? 0 : position * 10);
                try {
                    onFilterConfirm(filterVo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Status tab; pos1 is what onFilterConfirm, resetListData and onResume read to choose
        // local-only or server loading.
        view3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                priorityAdapter.setCheckItem(position == priorityAdapter.getCheckItemPosition() ? -1 : position);
                dropDownMenu.setTabText(priorityAdapter.getCheckItemPosition() < 0 ? headers[2] : (priorityAdapter.getCheckItemPosition() == 0 ? "全部状态" : prioritys[position]));
                dropDownMenu.closeMenu();
                // pos1 becomes 0 when the current status is tapped again or when 0 is tapped while
                // it is null; otherwise it takes the position. Example: null and tapping 3
                // ("上传失败") gives 3, which loads local rows with status 5 only.
                filterVo.setPos1((filterVo.getPos1()==null&&position==0)||(filterVo.getPos1()!=null&&filterVo.getPos1().intValue()==position)?0:position);
                try {
                    onFilterConfirm(filterVo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //默认排序
        View contentView = (getLayoutInflater()).inflate(R.layout.manage_content_layout, null);
        // The list is hosted inside the drop-down menu's content view, not in the activity layout
        // directly.
        listView = (PullToRefreshListView) contentView.findViewById(R.id.listview);

        //空数据时现实
        View emptyView =  contentView.findViewById(R.id.layout_empty);
        // Empty view shown by the list when dataBeanList has no rows.
        TextView tv = (TextView) emptyView.findViewById(R.id.tv);
        ImageView imageView = emptyView.findViewById(R.id.iv);
        TextView tv_task = emptyView.findViewById(R.id.tv_task);
        tv.setText("无数据");
        imageView.setImageResource(R.drawable.iv_kong);
        tv_task.setVisibility(View.GONE);
        listView.setHeaderDividersEnabled(false);
        listView.setEmptyView(emptyView);

        // Pull-down starts again from page 1 and puts the current localList back in front when the
        // response arrives; pull-up asks for the current page, which was already moved on by the
        // last successful response.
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
        // The adapter holds dataBeanList itself, so every change to that list must be followed by
        // a notify; this activity receives its item and delete clicks.
        adapter = new BaseTaskAdapter(mcontext, dataBeanList, this);
        listView.setAdapter(adapter);
        ListView actualListView = listView.getRefreshableView();
        // Gap of 10 dp between list items.
        actualListView.setDividerHeight(AbViewUtil.dip2px(mcontext, 10));
        dropDownMenu.setCH(true);
        dropDownMenu.setNoMr(noMr);
        // The fourth title depends on noMr, matching the header chosen in initChildView.
        dropDownMenu.setDropDownMenu(Arrays.asList(defaults),Arrays.asList("筛选场景","督查类型","上传状态",noMr?"时间筛选":"近2个月"),popupViews, contentView);
        // On the menu's callback the time popup is synced back to filterVo, dropping unconfirmed
        // picks.
        dropDownMenu.setListener(() -> setNolData());
    }

    //回调刷新后数据
    private void setNolData() {
        // When the applied range is custom the staged dates are shown again; otherwise the date
        // texts and every staged date in saveChBean are cleared.
        if (AbStrUtil.getNotNullInt(filterVo.getTimeRange()) == 6) {
            startTime.setText(AbStrUtil.getNotNullStr(saveChBean.getStartTime()));
            endTime.setText(AbStrUtil.getNotNullStr(saveChBean.getEndTime()));
        }else{
            startTime.setText("");
            endTime.setText("");
            saveChBean.setStartTime("");
            saveChBean.setBeginTimeStr("");
            saveChBean.setEndTime("");
            saveChBean.setEndTimeStr("");
        }
        if(adapter!=null) {
            // Then the grid check is taken again from filterVo's code, using the same mapping as
            // initPupData, so grid taps that were not confirmed no longer show.
            if (AbStrUtil.isEmpty(filterVo.getTimeRange()) && !noMr) {
                filterVo.setTimeRange("5");
            }
            if (!AbStrUtil.isEmpty(filterVo.getTimeRange())) {//如果有值，选中对应条目
                switch (Integer.valueOf(filterVo.getTimeRange())) {
                    case 1: // 本月
                        adapter1.setCheckPos(2);
                        break;
                    case 2://本季
                        adapter1.setCheckPos(3);
                        break;
                    case 3://今年
                        adapter1.setCheckPos(4);
                        break;
                    case 4://近一个月
                        adapter1.setCheckPos(0);
                        break;
                    case 5://近两个月
                        adapter1.setCheckPos(1);
                        break;
                    case 6://自定义时间
                        adapter1.setCheckPos(5);
                        break;
                }
            }else{
                adapter1.setCheckPos(-1);
            }
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * The picker is built once with an empty callback; each call passes its own callback, which
     * checks the order of the dates with TimeUtil.compare_date in yyyy-MM-dd format.
     */
    private void showDatePicDialog(TextView view) {//view：开始时间或结束时间
        if(datePicDialog==null)
            datePicDialog = new DatePickPop(mcontext, selectedStartDate -> {

            }, 0);
        datePicDialog.showDate(dateStr -> {//确定
            //与另一个时间比较逻辑判断
            if (view.getId() != R.id.start_time) {//结束时间不能小于开始时间
                // An end date is accepted when no start is set or when the comparison with the
                // start is zero or more; otherwise a toast is shown and the field is left
                // unchanged.
                if(AbStrUtil.isEmpty(startTime.getText().toString())|| TimeUtil.compare_date(dateStr, startTime.getText().toString(), "yyyy-MM-dd") >= 0) {
                    saveChBean.setTimeRange("6");
                    saveChBean.setEndTime(dateStr);
                    saveChBean.setEndTimeStr(dateStr);
                }else{
                    ToastUtils.showToast(this, "结束时间不能小于开始时间");
                    return;
                }
            } else {//开始时间要 <=结束时间
                // A start date is accepted when no end is set or when the comparison with the end
                // is zero or less.
                if(AbStrUtil.isEmpty(endTime.getText().toString())|| TimeUtil.compare_date(dateStr, endTime.getText().toString(), "yyyy-MM-dd") <= 0) {
                    saveChBean.setTimeRange("6");
                    saveChBean.setStartTime(dateStr);
                    saveChBean.setBeginTimeStr(dateStr);
                } else{
                    ToastUtils.showToast(this, "开始时间不能大于结束时间");
                    return;
                }
            }
            // Any accepted date sets the range to custom, code "6" in saveChBean and grid position
            // 5.
            adapter1.setCheckPos(5);//置为自定义时间
            view.setText(dateStr);
        });
    }

    /**
     * 刷新列表数据
     */
    private void resetListData() {
        // Same status mapping as onResume, but only local rows are read into localList: pos1 null
        // also asks the server for page 1, statuses 2, 1 and 3 make no request, and any other
        // value asks the server with no local rows.
        localList.clear();
        dataBeanList.clear();
        if(filterVo.getPos1()==null){//全部
            localList.addAll(getLocalTask(-1));
            getListData();
        }else if(filterVo.getPos1()==2){//待上传
            localList.addAll(getLocalTask(1));
        }else if(filterVo.getPos1()==1){//未上传
            localList.addAll(getLocalTask(2));
        }else if(filterVo.getPos1()==3){//上传失败
            localList.addAll(getLocalTask(5));
        }else{
            getListData();
        }
    }

    /**
     * Handles the filter screen (request 4) and request 119.
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. The returned ComonFilterVo replaces filterVo, and each tab's
        // check and label are rebuilt from it: a null showDataType or pos1 is treated as position
        // 0, and checkType / 10 gives the type position.
        if (requestCode == 4 && resultCode == -1) {
            filterVo = (ComonFilterVo) data.getExtras().getSerializable("data");
            defaultAdapter.setCheckItem(filterVo.getShowDataType() == null ? 0 : filterVo.getShowDataType());
            taskAdapter.setCheckItem(filterVo.getCheckType() / 10);
            priorityAdapter.setCheckItem(filterVo.getPos1() == null ? 0 : filterVo.getPos1());
            dropDownMenu.setCurrentTabPositionUI(0, filterVo.getShowDataType() == null ? "全部场景" : defaults[filterVo.getShowDataType()]);
            dropDownMenu.setCurrentTabPositionUI(2, filterVo.getCheckType() == 0 ? "全部类型" : tasks[filterVo.getCheckType() / 10]);
            // Example: pos1 3 labels the status tab "上传失败".
            dropDownMenu.setCurrentTabPositionUI(4, filterVo.getPos1() == null || filterVo.getPos1() == 0 ? "全部状态" : prioritys[filterVo.getPos1()]);

            // Staged dates are overwritten only when the filter carries them, so earlier staged
            // dates remain when it returns none.
            saveChBean.setTimeRange(filterVo.getTimeRange());
            if(!AbStrUtil.isEmpty(filterVo.getStartTime())) {
                saveChBean.setStartTime(filterVo.getStartTime());
                saveChBean.setBeginTimeStr(filterVo.getStartTime());
            }
            if(!AbStrUtil.isEmpty(filterVo.getEndTime())) {
                saveChBean.setEndTime(filterVo.getEndTime());
                saveChBean.setEndTimeStr(filterVo.getEndTime());
            }
            // The label stays "时间筛选" when the range is empty or its code is outside 1 to 6.
            String filterSetTime = "时间筛选";
            if(!AbStrUtil.isEmpty(filterVo.getTimeRange())){
                switch (Integer.valueOf(filterVo.getTimeRange())) {
                    case 1: // 本月
                        adapter1.setCheckPos(2);
                        filterSetTime = "本月";
                        break;
                    case 2://本季
                        adapter1.setCheckPos(3);
                        filterSetTime = "本季";
                        break;
                    case 3://今年
                        adapter1.setCheckPos(4);
                        filterSetTime = "今年";
                        break;
                    case 4://近1个月
                        adapter1.setCheckPos(0);
                        filterSetTime = "近1个月";
                        break;
                    case 5://近2个月
                        adapter1.setCheckPos(1);
                        filterSetTime = "近2个月";
                        break;
                    case 6://自定义时间
                        adapter1.setCheckPos(5);
                        startTime.setText(AbStrUtil.getNotNullStr(filterVo.getStartTime()));
                        endTime.setText(AbStrUtil.getNotNullStr(filterVo.getEndTime()));
                        filterSetTime = "自定义时间";
                        break;
                }
            }
            dropDownMenu.setCurrentTabPositionUI(6, filterSetTime);
            try {
                onFilterConfirm(filterVo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(requestCode == 119 ){
            try {
                //兼容单独填表成功
                if(originTaskId>0&&originTaskToolId>0){
                    finish();
                }else{
                    onFilterConfirm(filterVo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * what value of the Message sent by the upload thread to myHandler.
     */
    private static final int TASKLIST_SUCESS = 1281;

    /**
     * Request code for list calls; onRequestFail receives it as errocde.
     */
    public static final int GET_LSIT_DATA = 273;
    /**
     * The body starts as the gson serialization of filterVo and then has fields added or replaced.
     * org.json's put with a null value removes the key, so empty dept, ward, time range and a task
     * type of "0" are left out. checkType 10, 20 and 30 become toolsType 2, 1 and 3; for example
     * 20 sends toolsType 1. Other values send checkType, with 0 left out.
     */
    public void getTaskList() {
            showUncacleBleProcessdialog();
            String json = TaskUtils.gson.toJson(filterVo);
            JSONObject obj = null;
            try {
                obj = new JSONObject(json);
                obj.put("comId", tools.getValue("hospital"));
                obj.put("deptIds", AbStrUtil.isEmpty(filterVo.getDepartIds()) ? null : filterVo.getDepartIds());
                obj.put("wardIds", AbStrUtil.isEmpty(filterVo.getAreaIds()) ? null : filterVo.getAreaIds());
               obj.put("taskType", filterVo.getTaskTypeId().equals("0") ? null : filterVo.getTaskTypeId());
                obj.put("timeRange", AbStrUtil.isEmpty(filterVo.getTimeRange())? null : filterVo.getTimeRange());
                if(filterVo.getCheckType() == 10){//抽查
                    obj.put("toolsType", 2);
                } else if(filterVo.getCheckType() == 20){//自查
                    obj.put("toolsType", 1);
                } else if(filterVo.getCheckType() == 30){//暗访
                    obj.put("toolsType", 3);
                }else{
                    obj.put("checkType", filterVo.getCheckType() == 0 ? null : filterVo.getCheckType());
                }
                if(!AbStrUtil.isEmpty(filterVo.getStartTime()))
                    obj.put("startTime",filterVo.getStartTime());
                if(!AbStrUtil.isEmpty(filterVo.getEndTime()))
                    obj.put("endTime",filterVo.getEndTime());
                // page is 1 after a reset and moves on by one after each successful response.
                obj.put("page", page);
                String reqUrl = "handHygiene/getTaskList";
                // Tools ids 400520 and 400521 use a separate list endpoint, the same ids that set
                // isYcx in deletTasks.
                if(filterVo.getToolsId() == 400520 || filterVo.getToolsId() == 400521)
                    reqUrl = "handHygiene/getYcxTaskList";
                MainBizImpl.getInstance().onComomReq(this, GET_LSIT_DATA, obj, reqUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    /**
     * 网络请求返回接口回调监听
     */
    @Override
    public void onRequestSucesss(int code, JSONObject result) {
        // On page 1 the list is cleared and local rows are put in front before server rows are
        // appended. page is increased after appending, so it always names the next page to fetch:
        // the first response moves it from 1 to 2.
        dismissdialog(listView);
        if (code == GET_LSIT_DATA) {
            listView.onRefreshComplete();
            if (page == 1) {
                dataBeanList.clear();
                addLoacl(false);
            }
            onGetDataSuc(result);
            page++;
        } else if (code == 131168) {
            setDeletRes(result);
        }
    }

    @Override
    public void onRequestErro(String msg,int code) {
        // This path does not check the request code; on page 1 only the local rows stay visible.
        onGetDataErr();
        if (page == 1) {
            dataBeanList.clear();
            addLoacl(true);
        }
        listView.onRefreshComplete();
        dismissdialog(listView);
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void onRequestFail(int errocde) {
        // For a failed list request on page 1 only local rows remain; the network toast is shown
        // whatever the request code was.
        dismissdialog(listView);
        onGetDataErr();
        if (errocde == GET_LSIT_DATA) {
            if (page == 1) {
                dataBeanList.clear();
                addLoacl(true);
            }
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
        }
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
    }

    /**
     * 获取列表数据成功 - 刷新adapter
     *
     * @param json
     */
    protected void onGetDataSuc(JSONObject json) {
        // getTotal is compared with the page just loaded, so it acts as a page count: total 3
        // after page 1 allows pull-up (BOTH), and after page 3 only pull-down is left.
        JSONObject jsonObject = json.optJSONObject("data");
        TaskDataVo dataVo = TaskUtils.gson.fromJson(jsonObject.toString(), TaskDataVo.class);
        if (dataVo.getTotal() > page)
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        else listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        dataBeanList.addAll(dataVo.getRows());
        adapter.setList(dataBeanList);
    }

    /**
     * 获取列表数据失败 - 刷新adapter
     */
    public void onGetDataErr() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds an xUtils Selector over TaskVo rows owned by the logged-in mobile number, adding a
     * condition for each filter value that is set. status -1 means any status. Dept and ward ids
     * are comma-separated lists matched with IN. The result is never null: a database error is
     * printed and any other Throwable is swallowed, and both return an empty list.
     */
    public List<TaskVo> getLocalTask(int status) {
        try {
            Selector selector = Selector.from(TaskVo.class).where("mobile", "=", MyAppliaction.getConstantValue("mobile"));
            if (status != -1)
                selector = selector.and(WhereBuilder.b("status", "=", status));
            if (!AbStrUtil.isEmpty(filterVo.getDepartIds())) {
                String[] deptIds = filterVo.getDepartIds().split(",");
                selector = selector.and(WhereBuilder.b("deptId", "in", deptIds));
            }
            if (!AbStrUtil.isEmpty(filterVo.getAreaIds())) {
                String[] wardIds = filterVo.getAreaIds().split(",");
                selector = selector.and(WhereBuilder.b("wardId", "in", wardIds));
            }
            if (!AbStrUtil.isEmpty(filterVo.getTaskTypeId()) && !filterVo.getTaskTypeId().equals("0")) {
                selector = selector.and(WhereBuilder.b("taskType", "=", filterVo.getTaskTypeId()));
            }
            if (filterVo.getCheckType() != 0) {
                selector = selector.and(WhereBuilder.b("checkType", "=", filterVo.getCheckType()));
            }
            if(!AbStrUtil.isEmpty(filterVo.getCnName())){//被督查人
                selector = selector.and(WhereBuilder.b("userName", "like", "%" + filterVo.getCnName() + "%"));
            }
            // Tools id 400520 or 400521 matches that toolsId exactly; otherwise toolsIds matches
            // taskType, and when that is empty only taskType up to 10 is kept.
            if(filterVo.getToolsId() == 400520){
                selector = selector.and(WhereBuilder.b("toolsId", "=", 400520));
            }else if (filterVo.getToolsId() == 400521){
                selector = selector.and(WhereBuilder.b("toolsId", "=", 400521));
            }else if(!AbStrUtil.isEmpty(toolsIds)){
                selector = selector.and(WhereBuilder.b("taskType", "=", toolsIds));
            }else {//手卫生类型 -只从本地相关循环取
                selector = selector.and(WhereBuilder.b("taskType", "<=", 10));
            }
            //根据时间筛选返回数据
            String startDate = "",endDate = "";
            // The window is worked out locally from the same codes sent to the server; code "4"
            // ends today and starts one month earlier through getTimeMonthData with -1, and code
            // "6" or any unknown code uses the filter's own dates, which may be empty.
            if(!AbStrUtil.isEmpty(filterVo.getTimeRange())){
                switch (Integer.valueOf(filterVo.getTimeRange())) {
                    case 1: // 本月
                        startDate = TimeUtil.getCurrentMonthFirstDay();
                        endDate = TimeUtil.getCurrentMonthLastDay();
                        break;
                    case 2://本季
                        startDate = TimeUtil.getCurrentQuarterFirstDay();
                        endDate = TimeUtil.getCurrentQuarterLastDay();
                        break;
                    case 3://今年
                        startDate = TimeUtil.getCurrentYearFirstDay();
                        endDate = TimeUtil.getCurrentYearLastDay();
                        break;
                    case 4://近1个月
                        endDate = TimeUtil.getCurrentDate();
                        startDate = TimeUtil.getTimeMonthData(endDate,"yyyy-MM-dd",-1);
                        break;
                    case 5://近2个月
                        endDate = TimeUtil.getCurrentDate();
                        startDate = TimeUtil.getTimeMonthData(endDate,"yyyy-MM-dd",-2);
                        break;
                    default://自定义时间
                        startDate = filterVo.getStartTime();
                        endDate = filterVo.getEndTime();
                        break;
                }
            }
            // Whole days are covered: a start of yyyy-MM-dd becomes "yyyy-MM-dd 00:00:00" and an
            // end date becomes that day at 23:59:59, also when it stands alone. A start alone is
            // compared against the bare date string.
            if(!AbStrUtil.isEmpty(startDate) && !AbStrUtil.isEmpty(endDate))
                selector = selector.and(WhereBuilder.b("taskTime", "between", new String[]{startDate + " 00:00:00", endDate + " 23:59:59"}));
            else if(!AbStrUtil.isEmpty(startDate)){
                selector = selector.and(WhereBuilder.b("taskTime", ">=", startDate));
            }else if(!AbStrUtil.isEmpty(endDate)){
                selector = selector.and(WhereBuilder.b("taskTime", "<=", endDate + " 23:59:59"));
            }
            // The true flag of xUtils' orderBy asks for descending taskTime, so the newest tasks
            // come first.
            List<TaskVo> localList = DataBaseHelper.getDbUtilsInstance(MyAppliaction.getContext()).findAll(selector.orderBy("taskTime", true));
            return localList == null ? new ArrayList<TaskVo>() : localList;
        } catch (DbException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            return new ArrayList<TaskVo>();
        }
        return new ArrayList<TaskVo>();
    }

    /**
     * OnItemClick passes the same object as both arguments. The dialog is built first but shown
     * only for status 1 or 4, with "去编辑" as enter and "提交" as cancel. Status 207001 is set to 2,
     * saved and opened for editing. Every other status opens directly.
     */
    private void onTaskClick(TaskVo task,TaskVo dataBean) {
        TipsDialogRigister dialog = new TipsDialogRigister(mcontext, new MyDialogInterface() {

            @Override
            public void onItemSelect(int position) {

            }

            @Override
            public void onEnter() {
                // Enter on status 1 marks the task as status 2, saves it and opens the editor; for
                // other statuses it uploads a failure log on the thread pool and closes the
                // progress dialog through listView.post on the UI thread.
                if (dataBean.getStatus() == 1) {
                    dataBean.setStatus(2);
                    TaskUtils.onUpdateTaskById(dataBean);
                    TaskUtils.onStaractivity(HistoryTaskActivity.this, dataBean,filterVo.getToolsCode(),filterVo.getToolsId(), dataBeanList);
                    adapter.notifyDataSetChanged();
                } else {
                    showprocessdialog();
                    ThreadPoolUtil.getInstant().execute(() -> {
                        boolean result = FailLogUpload.getUpload().upload(TaskUtils.gson.toJson(dataBean));
                        if (result) {
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissdialog();
                                }
                            });
                        } else {
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissdialog();
                                    ToastUtil.showMessage("日志上传失败");
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onCancle() {
                // Cancel acts only on status 1 and branches on the value from
                // NetWorkUtils.isWifiState: 1 opens FormCommitSucTipsActivity with commit_status
                // 3, 2 uploads in the background, and any other value removes the task from the
                // list and through Tasker.deleteTask.
                if (dataBean.getStatus() == 1) {
                    int ret = NetWorkUtils.isWifiState(MyAppliaction.getContext());
                    if (ret == 1) {
                        Intent inet = new Intent(mcontext, FormCommitSucTipsActivity.class);
                        inet.putExtra("data", dataBean);
                        inet.putExtra("commit_status", 3);
                        startActivity(inet);
                    } else if (ret == 2) {
                        showprocessdialog();

                        ThreadPoolUtil.getInstant().execute(new Runnable() {

                            @Override
                            public void run() {
                                boolean result = BaseUploader.getUploader(dataBean).Upload(dataBean);
                                if (!result) {
                                    // Each failed upload adds one to failNum; the fifth failure
                                    // sets status 4, which onTaskClick then handles in the status
                                    // 1 or 4 branch.
                                    dataBean.setFailNum(dataBean.getFailNum() + 1);
                                    if (dataBean.getFailNum() >= 5) {
                                        dataBean.setStatus(4);
                                    }
                                }
                                // The result goes back through myHandler so that saving and
                                // refreshing run on the UI thread.
                                Message msg2 = new Message();
                                msg2.obj = dataBean;
                                msg2.what = TASKLIST_SUCESS;
                                myHandler.sendMessage(msg2);
                            }
                        });
                    } else {
                        dataBeanList.remove(dataBean);
                        Tasker.deleteTask(dataBean);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        //待编辑
        if (task.getStatus() == 207001) {
            dataBean.setStatus(2);
            TaskUtils.onUpdateTaskById(dataBean);
            TaskUtils.onStaractivity(this, dataBean,filterVo.getToolsCode(),filterVo.getToolsId(), dataBeanList);
            adapter.notifyDataSetChanged();
        } else if (task.getStatus() == 1 || task.getStatus() == 4) {//待上传---对话框选项
            dialog.show();
            dialog.setContent("数据未提交,是否现在提交？");
            dialog.setButton("去编辑");
            dialog.setCancleButton("提交");
        }else {
            TaskUtils.onStaractivity(this, task,filterVo.getToolsCode(),filterVo.getToolsId(), dataBeanList);
        }
    }

    //删除选中的条目
    void doDeleteTask(int position) {
        // A position past the end is clamped to the last item.
        if (position >= dataBeanList.size())
            position = dataBeanList.size() - 1;
        TaskVo vo = dataBeanList.get(position);
        // Status 1 rows are refused.
        if(vo.getStatus()==1){
            ToastUtils.showToast(mcontext, "正在同步的任务暂时无法删除");
            return;
        }
        // Statuses 2, 3, 4 and 207001 are deleted from the local database and both lists straight
        // away; any other status is deleted on the server, and the row leaves the list only when
        // setDeletRes gets the response.
        if (vo.getStatus()==2 || vo.getStatus()==3 || vo.getStatus()==4 || vo.getStatus()==207001) {
            try {
                DataBaseHelper.getDbUtilsInstance(mcontext).delete(vo);
                ToastUtils.showToast(mcontext, "删除成功！");
                localList.remove(vo);
                dataBeanList.remove(position);
                adapter.notifyDataSetChanged();
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            deletTasks(vo.getTask_id(), vo.getType());//网络层删除
        }
    }

    /**
     * Kept as a field so the confirm lambda in OnremoveUserByQccenter can close the dialog it
     * belongs to.
     */
    Dialog deletDialog;

    /**
     * Removes the first row whose task_id equals deletTaskId. The break matters: going on with the
     * for-each after a removal would throw ConcurrentModificationException.
     */
    protected void setDeletRes(JSONObject object) {
        for (TaskVo vo : dataBeanList) {
            if (vo.getTask_id() == deletTaskId) {
                dataBeanList.remove(vo);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Holds only the id of the latest delete request; setDeletRes matches rows against it.
     */
    private int deletTaskId;
    /**
     * The id is sent as a string, and isYcx is 1 for tools ids 400520 and 400521, else 0; request
     * code 131168 sends the response to setDeletRes.
     */
    public void deletTasks(int taskId,String taskType){
        JSONObject jo =new JSONObject();
        try {
            deletTaskId = taskId;
            jo.put("id", ""+taskId);
            jo.put("isYcx", filterVo.getToolsId()==400520||filterVo.getToolsId()==400521?1:0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this, 131168, jo, "handHygiene/deleteTask");
    }

    @Override
    public void OnItemClick(int position,View v) {
        // Uses the stored copy from TaskUtils.onFindTaskById when there is one, so onTaskClick
        // sees the task's local status rather than the row from the server.
        TaskVo vo = dataBeanList.get(position);
        if(TaskUtils.onFindTaskById(vo.getTask_id())!=null)
        vo = TaskUtils.onFindTaskById(vo.getTask_id());
        onTaskClick(vo,vo);
    }

    @Override
    public void OnremoveUserByQccenter(final int position) {
        // The target is captured when the dialog opens, and its index is looked up again by
        // task_id on confirm, because the list may have reloaded in between; if no row matches,
        // nothing is deleted.
        final TaskVo target = dataBeanList.get(position);
        deletDialog = new ComomDialog(this,"确认删除此记录？", R.style.SelectDialog,v -> {
            for (int i = 0; i < dataBeanList.size(); i++) {
                if (dataBeanList.get(i).getTask_id() == target.getTask_id()) {
                    doDeleteTask(i);
                    break;
                }
            }
            deletDialog.dismiss();
            deletDialog.cancel();
        });
        deletDialog.show();
    }
}
