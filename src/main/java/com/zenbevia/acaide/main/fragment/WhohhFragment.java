/*
 * Shows a filterable list of tasks under a four-tab dropdown for scene, check type, upload state
 * and time range. The list merges rows stored in the local database with pages fetched from the
 * server endpoint handHygiene/getTaskList. Every filter change updates the shared filterVo and
 * goes through onFilterConfirm or resetListData. Those reload localList from the database and,
 * when pos1 is null, 0 or outside 1 to 3, also request server rows, which are appended after the
 * local rows in dataBeanList. The time panel edits saveChBean and copies it into filterVo only on
 * confirm. Tapping a row opens, edits or submits the task, and deletion goes to the database or to
 * the server depending on the task's status.
 */
package com.zenbevia.acaide.main.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zenbevia.acaide.R;
import com.zenbevia.adapter.FilterCricleAdapter;
import com.zenbevia.adapter.OnItemClick;
import com.zenbevia.base.BaseServerFragment;
import com.zenbevia.base.MyHandler;
import com.zenbevia.dialog.ComomDialog;
import com.zenbevia.dialog.DatePickPop;
import com.zenbevia.dialog.FeedbackFilterActivity;
import com.zenbevia.dialog.interfaces.MyDialogInterface;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.img.TipsDialogRigister;
import com.zenbevia.logic.DataBaseHelper;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.NetWorkUtils;
import com.zenbevia.utils.ThreadPoolUtil;
import com.zenbevia.utils.TimeUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.DropDownMenu;
import com.zenbevia.vo.ComonFilterVo;
import com.zenbevia.vo.TaskDataVo;
import com.zenbevia.vo.TaskVo;
import com.zenbevia.work.FormCommitSucTipsActivity;
import com.zenbevia.work.problemBook.PorblemBookActivity;
import com.zenbevia.work.report.adapter.ListDropDownAdapter;
import com.zenbevia.work.report.model.SaveChBean;
import com.zenbevia.work.task.BaseTaskAdapter;
import com.zenbevia.work.task.Tasker;
import com.zenbevia.work.task.uploader.BaseUploader;
import com.zenbevia.work.task.uploader.FailLogUpload;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WhohhFragment extends BaseServerFragment implements RequestInterface, OnItemClick {


    /**
     * Request code for task-list pages; the request callbacks switch on it together with 131168,
     * the code the delete request uses.
     */
    public final static int GET_LSIT_DATA = 0x111;
    /**
     * Message code sent to myHandler after a background upload attempt ends, whatever its outcome.
     */
    private static final int TASKLIST_SUCESS = 0x501;
    FilterCricleAdapter timeAdapter;
    BaseTaskAdapter adapter;
    DropDownMenu dropDownMenu;
    PullToRefreshListView listView;
    /**
     * Rows the adapter shows: the current localList first, then server rows appended page by page.
     */
    List<TaskVo> dataBeanList;
    MyHandler myHandler;
    List<String> timeList;
    /**
     * Pending time choice edited in the time panel; it reaches filterVo only when the confirm
     * button passes validation.
     */
    SaveChBean saveChBean;
    /**
     * Tab titles in dropdown order; the last one is the label of time code 5, the default set in
     * initView.
     */
    private String[] headers = {"筛选场景", "督查类型", "上传状态", "近2个月"};
    private String[] defaults = {"全部", "自己督查记录", "负责单元督查记录"};
    private String[] tasks = {"全部", "抽查", "自查", "暗访"};
    private String[] prioritys = {"全部", "未上传", "待上传", "上传失败", "已完成"};
    private List<View> popupViews = new ArrayList<>();
    private ListDropDownAdapter defaultAdapter;
    private ListDropDownAdapter taskAdapter;
    private ListDropDownAdapter priorityAdapter;
    DatePickPop datePicDialog;
    /**
     * Next server page to request; reset to 1 before a fresh load and incremented after each
     * successful list response.
     */
    int page = 1;
    Context mContext;
    /**
     * Tasks read from the local database for the current filter, kept apart so onResume can remove
     * exactly these rows from dataBeanList and insert a fresh copy.
     */
    List<TaskVo> localList = new ArrayList<>();
    /**
     * Filter applied to both the server request and getLocalTask; replaced as a whole by
     * setFilterVo and onActivityResult.
     */
    ComonFilterVo filterVo = new ComonFilterVo();
    /**
     * Grid labels; index 0 to 5 maps to time code 4, 5, 1, 2, 3, 6 in that order, a mapping
     * repeated in initPupData, setNolData and onActivityResult.
     */
    String[] times = {"近1个月", "近2个月", "本月", "本季", "今年", "自定义时间"};
    TextView startTime, endTime;

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static WhohhFragment newInstance() {
        WhohhFragment fragment = new WhohhFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.whohh_ch_fragment;
    }

    /**
     * 初始化view
     */
    @Override
    public void initView() {


        dropDownMenu = (DropDownMenu) findView(R.id.dropDownMenu);
        dataBeanList = new ArrayList<>();
        saveChBean = new SaveChBean();
        // Both the pending and the applied range start at code 5, so the first request, the first
        // local query and the grid's checked cell (position 1) agree.
        saveChBean.setTimeRange("5");
        filterVo.setTimeRange("5");
        initChildView();

    }

    @Override
    public void initMyHandler() {
        // The handler reacts only to TASKLIST_SUCESS, posted from the upload thread in
        // onTaskClick, so the database write and the list reload run through the handler rather
        // than on the worker.
        myHandler = new MyHandler(getActivity()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages are dropped once the activity reference held by the handler returns
                // null.
                if (myHandler.mactivity.get() == null) {
                    return;
                }
                switch (msg.what) {

                    case TASKLIST_SUCESS:
                        dismissdialog();
                        TaskVo vo = (TaskVo) msg.obj;
                        // The task, with the fail count and status the upload left on it, is
                        // written back before resetListData(true) reloads local rows and refetches
                        // page 1.
                        TaskUtils.onUpdateTaskById(vo);
                        //刷新适配器
                        resetListData(true);
                        break;

                }
            }
        };

    }

    /**
     * Rebuilds the list from scratch for vo.getPos1(): null or 0 loads local tasks of every status
     * and then requests server page 1; 2, 1 and 3 show only local tasks with status 1, 2 and 5
     * respectively and make no request; any other value shows server rows only. Example: picking
     * the state row at position 2 sets pos1 to 2, so only local rows with status 1 appear.
     */
    protected void onFilterConfirm(ComonFilterVo vo) {
        localList.clear();
        page = 1;
        dataBeanList.clear();
        if (vo.getPos1() == null || vo.getPos1() == 0) {
            localList.addAll(getLocalTask(-1));
            getListData();
        } else if (vo.getPos1() == 2) {
            localList.addAll(getLocalTask(1));
            dataBeanList.addAll(localList);
            adapter.notifyDataSetChanged();
        } else if (vo.getPos1() == 1) {
            localList.addAll(getLocalTask(2));
            dataBeanList.addAll(localList);
            adapter.notifyDataSetChanged();

        } else if (vo.getPos1() == 3) {
            localList.addAll(getLocalTask(5));
            dataBeanList.addAll(localList);
            adapter.notifyDataSetChanged();

        } else {
            getListData();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        dataBeanList.removeAll(localList);
        localList.clear();
        if (filterVo.getPos1() == null || filterVo.getPos1() == 0) {
            localList.addAll(getLocalTask(-1));
        } else if (filterVo.getPos1() == 2) {
            localList.addAll(getLocalTask(1));
        } else if (filterVo.getPos1() == 1) {
            localList.addAll(getLocalTask(2));
        } else if (filterVo.getPos1() == 3) {
            localList.addAll(getLocalTask(5));
        }
        dataBeanList.addAll(0, localList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化子view
     */
    protected void initChildView() {
        // Issues the first page request, then builds the dropdown and list views, then creates
        // myHandler.
        page = 1;
        getListData();

        initPupData();

        initMyHandler();
    }

    /**
     * 初始化筛选子view
     */
    private void initPupData() {
        // The panels, adapters and listeners are built once; when popupViews is already filled the
        // menu is only closed.
        if (!ListUtils.isEmpty(popupViews)) {
            dropDownMenu.closeMenu();
            return;
        }

        final ListView defListView = new ListView(getActivity());
        defaultAdapter = new ListDropDownAdapter(getActivity(), Arrays.asList(defaults));
        // -1 leaves no row checked, matching a tab that shows its header until the user picks a
        // row.
        defaultAdapter.setCheckItemPosition(-1);
        defaultAdapter.setRelese(true);
        defListView.setDividerHeight(0);
        defListView.setAdapter(defaultAdapter);

        final ListView taskListView = new ListView(getActivity());
        taskAdapter = new ListDropDownAdapter(getActivity(), Arrays.asList(tasks));
        taskAdapter.setCheckItemPosition(-1);
        taskAdapter.setRelese(true);
        taskListView.setDividerHeight(0);
        taskListView.setAdapter(taskAdapter);

        final ListView priorityListView = new ListView(getActivity());
        priorityAdapter = new ListDropDownAdapter(getActivity(), Arrays.asList(prioritys));
        priorityAdapter.setCheckItemPosition(-1);
        priorityAdapter.setRelese(true);
        priorityListView.setDividerHeight(0);
        priorityListView.setAdapter(priorityAdapter);

        View view = getLayoutInflater().inflate(R.layout.task_ch_layout, null);
        TextView resetBtn = view.findViewById(R.id.resetBtn);
        TextView comfirmBtn = view.findViewById(R.id.comfirmBtn);
        GridView timeFilterGv = view.findViewById(R.id.timeFilterGv);
        LinearLayout llTime = view.findViewById(R.id.ll_time);
        startTime = view.findViewById(R.id.start_time);
        endTime = view.findViewById(R.id.end_time);
        timeList = new ArrayList<>(Arrays.asList(times));
        timeAdapter = new FilterCricleAdapter(getActivity(), timeList);

        // An empty applied range falls back to code 5 so that Integer.valueOf receives a number.
        if (AbStrUtil.isEmpty(filterVo.getTimeRange())) {
            filterVo.setTimeRange("5");
        }
        // Checks the grid cell of the applied code; a code outside 1 to 6 leaves the adapter's
        // check position as it was.
        switch (Integer.valueOf(filterVo.getTimeRange())) {
            case 4:
                timeAdapter.setCheckPos(0);
                break;
            case 5:
                timeAdapter.setCheckPos(1);
                break;
            case 1:
                timeAdapter.setCheckPos(2);
                break;
            case 2:
                timeAdapter.setCheckPos(3);
                break;
            case 3:
                timeAdapter.setCheckPos(4);
                break;
            case 6:
                timeAdapter.setCheckPos(5);
                break;
        }
        timeFilterGv.setAdapter(timeAdapter);
        // Selecting a cell only edits saveChBean; position 5 shows the date row, and any other
        // position clears both date texts and hides the row. Example: tapping position 3 checks
        // that cell and stores code 2 as pending.
        timeFilterGv.setOnItemClickListener((parent, view1, position, id) -> {

            if (position != 5) {
                startTime.setText("");
                endTime.setText("");
            }
            timeAdapter.setCheckPos(position);
            llTime.setVisibility(position == 5 ? View.VISIBLE : View.GONE);
            if (position == 0) {
                saveChBean.setTimeRange("4");
            } else if (position == 1) {
                saveChBean.setTimeRange("5");
            } else if (position == 2) {
                saveChBean.setTimeRange("1");
            } else if (position == 3) {
                saveChBean.setTimeRange("2");
            } else if (position == 4) {
                saveChBean.setTimeRange("3");
            } else if (position == 5) {
                saveChBean.setTimeRange("6");
            }

        });

        comfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A custom range needs both dates in saveChBean before anything is applied;
                // otherwise a toast is shown and the panel stays open.
                if (saveChBean.getTimeRange().equals("6")) {
                    if (AbStrUtil.isEmpty(saveChBean.getStartTime())) {
                        ToastUtil.showMessage("请选择开始时间");
                        return;
                    }
                    if (AbStrUtil.isEmpty(saveChBean.getEndTime())) {
                        ToastUtil.showMessage("请选择结束时间");
                        return;
                    }
                }
                // Copies the pending range and dates into the applied filter, then titles the tab
                // with the label of the checked cell; e.g. pending code 2 sits at position 3 and
                // titles the tab with that cell's label.
                filterVo.setTimeRange(saveChBean.getTimeRange());
                filterVo.setBeginTimeStr(saveChBean.getBeginTimeStr());
                filterVo.setEndTimeStr(saveChBean.getEndTimeStr());
                filterVo.setStartTime(saveChBean.getStartTime());
                filterVo.setEndTime(saveChBean.getEndTime());
                dropDownMenu.setTabText((String) timeAdapter.getList().get(timeAdapter.getCheckPos()));
                dropDownMenu.closeMenu();

                // A failure while reloading is printed instead of leaving the click handler.
                try {
                    onFilterConfirm(filterVo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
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
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets only the pending state, to code 5 with no dates; filterVo keeps its
                // values until confirm is pressed, and the date row's visibility is not changed
                // here.
                startTime.setText("");
                endTime.setText("");
                saveChBean.setStartTime(null);
                saveChBean.setEndTime(null);
                saveChBean.setTimeRange("5");
                timeAdapter.setCheckPos(1);

            }
        });


        // Order must match headers: scene, check type, upload state, time panel.
        popupViews.add(defListView);
        popupViews.add(taskListView);
        popupViews.add(priorityListView);
        popupViews.add(view);

        defListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Tapping the checked row again unchecks it (-1), which restores the header title.
                defaultAdapter.setCheckItem(position == defaultAdapter.getCheckItemPosition() ? -1 : position);
                // Labels longer than six characters are cut to six, so the eight-character label
                // at position 2 shows its first six; position 0 gets a dedicated all-scenes title
                // instead of its row text.
                dropDownMenu.setTabText(defaultAdapter.getCheckItemPosition() < 0 ? headers[0]
                        : defaults[position].length() > 6 ? defaults[position].substring(0, 6) : defaultAdapter.getCheckItemPosition() == 0 ? "全部场景" : defaults[position]);
                dropDownMenu.closeMenu();
                // showDataType toggles: it becomes null when position 0 is tapped while it is
                // null, or when the tapped position equals the stored one; otherwise it becomes
                // the position. Example: tapping 1 while null gives 1, tapping 1 again gives null.
                filterVo.setShowDataType(filterVo.getShowDataType() == null && position == 0
                        || filterVo.getShowDataType() != null && filterVo.getShowDataType() == position ? null : Integer.valueOf(position));

                try {
                    onFilterConfirm(filterVo);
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
                // checkType stores the position times ten, and tapping the stored position clears
                // it to 0. Example: position 2 gives 20; tapping 2 again finds 20 / 10 == 2, so 0.
                // getTaskList and getLocalTask read these multiples of ten.
                filterVo.setCheckType(filterVo.getCheckType() / 10 == position ? 0 : position * 10);
                try {
                    onFilterConfirm(filterVo);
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

                // Same toggle as showDataType, but the cleared value is 0 rather than null;
                // onFilterConfirm treats both alike.
                filterVo.setPos1(filterVo.getPos1() == null && position == 0
                        || filterVo.getPos1() != null && filterVo.getPos1() == position ? 0 : position);

                try {
                    onFilterConfirm(filterVo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        View contentView = getLayoutInflater().inflate(R.layout.ws_content_layout, null);
        listView = (PullToRefreshListView) contentView.findViewById(R.id.listview);
        final LinearLayout llProblem = contentView.findViewById(R.id.ll_problem);
        final TextView tvProblem = contentView.findViewById(R.id.tv_problem);
        // The banner and its link text appear only when the stored isCheckTools flag is true.
        if (tools.getValue_boolean("isCheckTools")) {
            llProblem.setVisibility(View.VISIBLE);
            setKong(tvProblem, "未达标问题已同步到“问题台账本”！去查看", "去查看");
        }
        ImageView ivClose = contentView.findViewById(R.id.iv_close);
        View layoutEmpty = contentView.findViewById(R.id.layout_empty);
        TextView tv = layoutEmpty.findViewById(R.id.tv);
        ImageView iv = layoutEmpty.findViewById(R.id.iv);
        TextView tvTask = layoutEmpty.findViewById(R.id.tv_task);
        tv.setText("无数据");
        iv.setImageResource(R.drawable.iv_kong);
        // The shared empty view gets fixed text and an image, and its task text is hidden.
        tvTask.setVisibility(View.GONE);
        listView.setHeaderDividersEnabled(false);
        listView.setEmptyView(layoutEmpty);
        // 初始化数据、设置适配器
        adapter = new BaseTaskAdapter(getActivity(), dataBeanList, this);
        listView.setAdapter(adapter);
        // The 10 dp gap between rows is converted to pixels for the inner ListView.
        listView.getRefreshableView().setDividerHeight(AbViewUtil.dip2px(getActivity(), 10));

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                llProblem.setVisibility(View.GONE);
            }
        });
        // 设置刷新监听事件
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {


                // Pull down restarts at page 1 with no rows; pull up requests the page number
                // already advanced by the last success.
                page = 1;
                dataBeanList.clear();
                getListData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                getListData();
            }
        });

        dropDownMenu.setCH(true);
        dropDownMenu.setDropDownMenu(Arrays.asList(defaults), Arrays.asList(headers), popupViews, contentView);
        // On release the dropdown discards unconfirmed time edits through setNolData.
        dropDownMenu.setListener(new DropDownMenu.DropDownListener() {
            @Override
            public void relestData() {
                setNolData();
            }
        });

    }

    /**
     * Colours the first occurrence of stText inside s and makes it a link; the link opens the
     * problem book only when the stored isPdcaVersion value is 1, and shows a toast otherwise.
     */
    private void setKong(TextView tvProblem, String s, String stText) {
        if (!tools.getValue_boolean("isCheckTools")) {
            return;
        }
        int indexStart = s.indexOf(stText);
        SpannableString spannableString = new SpannableString(s);
        // The span end is exclusive, so indexStart plus the length covers exactly stText.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.top_color)), indexStart, indexStart + stText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan mSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (tools.getValue_int("isPdcaVersion") != 1) {
                    ToastUtils.showToast(getActivity(), "使用问题台账本前，请院感主任/管理员联系客服将督导本升级到新版");
                    return;
                }
                StartActivity(PorblemBookActivity.class);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(getActivity(), R.color.color_fc8a55));
                ds.setUnderlineText(true);
            }
        };
        spannableString.setSpan(mSpan, indexStart, indexStart + stText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod routes taps to the ClickableSpan; the transparent highlight hides the
        // press colour.
        tvProblem.setHighlightColor(Color.TRANSPARENT);
        tvProblem.setMovementMethod(LinkMovementMethod.getInstance());
        tvProblem.setText(spannableString);
    }

    /**
     * Runs when the dropdown releases. It restores the applied dates for a custom range or clears
     * them otherwise, then rechecks the cell of the applied range.
     */
    private void setNolData() {

        // The time and the Str field of each end in saveChBean get the same applied date string.
        if (AbStrUtil.getNotNullInt(filterVo.getTimeRange()) == 6) {

            saveChBean.setStartTime(filterVo.getStartTime());
            saveChBean.setBeginTimeStr(filterVo.getStartTime());
            saveChBean.setEndTime(filterVo.getEndTime());
            saveChBean.setEndTimeStr(filterVo.getEndTime());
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
        // The grid is rechecked only once the list adapter exists, and initPupData creates it
        // after timeAdapter.
        if (adapter != null) {
            if (AbStrUtil.isEmpty(filterVo.getTimeRange())) {
                filterVo.setTimeRange("5");
            }
            saveChBean.setTimeRange(filterVo.getTimeRange());
            switch (Integer.valueOf(filterVo.getTimeRange())) {
                case 4:
                    timeAdapter.setCheckPos(0);
                    break;
                case 5:
                    timeAdapter.setCheckPos(1);
                    break;
                case 1:
                    timeAdapter.setCheckPos(2);
                    break;
                case 2:
                    timeAdapter.setCheckPos(3);
                    break;
                case 3:
                    timeAdapter.setCheckPos(4);
                    break;
                case 6:
                    timeAdapter.setCheckPos(5);
                    break;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The parameter shadows the startTime field: it is whichever text view was tapped, while
     * WhohhFragment.this.startTime and endTime are the fields. The date picker is created once and
     * reused.
     */
    private void showDatePicDialog(TextView startTime) {

        if (datePicDialog == null) {
            // The constructor's callback is empty; the real handler is passed to showDate on each
            // call.
            datePicDialog = new DatePickPop(getActivity(), yearAndMonth -> {
            }, 0);
        }
        datePicDialog.showDate(yearAndMonth -> {
            // Any view other than the start field is handled as the end field.
            if (startTime.getId() != R.id.start_time) {
                if (!AbStrUtil.isEmpty(WhohhFragment.this.startTime.getText().toString())) {
                    // An end date before the start date is rejected.
                    if (TimeUtil.compare_date(yearAndMonth, WhohhFragment.this.startTime.getText().toString(), "yyyy-MM-dd") < 0) {
                        ToastUtils.showToast(getActivity(), "结束时间不能小于开始时间");
                        return;
                    }
                }


                saveChBean.setTimeRange("6");
                saveChBean.setEndTime(yearAndMonth);
                saveChBean.setEndTimeStr(yearAndMonth);
            } else {
                // A start date later than the current end text is rejected, the mirror of the end
                // check.
                if (!AbStrUtil.isEmpty(WhohhFragment.this.endTime.getText().toString())) {
                    if (TimeUtil.compare_date(yearAndMonth, WhohhFragment.this.endTime.getText().toString(), "yyyy-MM-dd") > 0) {
                        ToastUtils.showToast(getActivity(), "开始时间不能大于结束时间");
                        return;
                    }
                }

                saveChBean.setTimeRange("6");
                saveChBean.setStartTime(yearAndMonth);
                saveChBean.setBeginTimeStr(yearAndMonth);
            }
            // Each accepted date switches the pending range to code 6 and checks its grid cell,
            // then writes the date onto the tapped view.
            timeAdapter.setCheckPos(5);
            startTime.setText(yearAndMonth);
        });
    }


    /**
     * 填充本地数据
     */
    public void addLoacl() {
        // Inserts localList at the top without reloading it; used when page 1 arrives.
        dataBeanList.addAll(0, localList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取后台数据
     */

    protected void getListData() {
        getTaskList();
    }

    public void setFilterVo(ComonFilterVo filterVo) {
        // Replaces the applied filter object; the dropdown adapters and tabs are not updated here.
        this.filterVo = filterVo;

    }

    /**
     * 更新列表
     *
     * @param isadd 是否从第一页重新请求
     */
    public void resetListData(boolean isadd) {
        // false is passed after a failed first page: local rows are shown with no new request.
        // With true, page resets and a server request is made for the same pos1 values as
        // onFilterConfirm.
        if (isadd) {
            page = 1;
        }
        localList.clear();
        dataBeanList.clear();
        if (filterVo.getPos1() == null || filterVo.getPos1() == 0) {
            localList.addAll(getLocalTask(-1));
            if (isadd)
                getListData();
        } else if (filterVo.getPos1() == 2) {
            localList.addAll(getLocalTask(1));

        } else if (filterVo.getPos1() == 1) {
            localList.addAll(getLocalTask(2));
        } else if (filterVo.getPos1() == 3) {
            localList.addAll(getLocalTask(5));
        } else if (isadd) {
            getListData();
        }

        // Local rows go into the visible list only once the adapter exists.
        if (adapter != null) {
            dataBeanList.addAll(0, localList);
            adapter.notifyDataSetChanged();
        }
    }

    public void startSubmit() {
        Intent intent = new Intent(mContext, FeedbackFilterActivity.class);
        // Marks filterVo for this tool with code WHOHH and sends it serialized to the filter
        // screen under request code 4.
        filterVo.setIsshowData(true);
        filterVo.setWhhoh(true);
        filterVo.setToolsCode("WHOHH");

        Bundle bundle = new Bundle();
        bundle.putSerializable("data", filterVo);
        intent.putExtras(bundle);
        startActivityForResult(intent, 4);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK. The returned filter replaces filterVo and the three list
        // adapters are rechecked from it: a null showDataType becomes row 0, checkType is divided
        // by ten, and a null pos1 becomes row 0.
        if (requestCode == 4 && resultCode == -1) {
            filterVo = (ComonFilterVo) data.getExtras().getSerializable("data");
            defaultAdapter.setCheckItem(filterVo.getShowDataType() == null ? 0 : filterVo.getShowDataType());

            taskAdapter.setCheckItem(filterVo.getCheckType() / 10);
            priorityAdapter.setCheckItem(filterVo.getPos1() == null ? 0 : filterVo.getPos1());

            // Tab indices 0, 2, 4 and 6 are passed for the four filters.
            dropDownMenu.setCurrentTabPositionUI(0, filterVo.getShowDataType() == null ? "全部场景" : defaults[filterVo.getShowDataType()]);
            dropDownMenu.setCurrentTabPositionUI(2, filterVo.getCheckType() == 0 ? "全部类型" : tasks[filterVo.getCheckType() / 10]);
            dropDownMenu.setCurrentTabPositionUI(4, filterVo.getPos1() == null || filterVo.getPos1() == 0 ? "全部状态" : prioritys[filterVo.getPos1()]);
            saveChBean.setTimeRange(filterVo.getTimeRange());
            // Only non-empty returned dates overwrite the pending ones.
            if (!AbStrUtil.isEmpty(filterVo.getStartTime())) {
                saveChBean.setStartTime(filterVo.getStartTime());
                saveChBean.setBeginTimeStr(filterVo.getStartTime());
            }
            if (!AbStrUtil.isEmpty(filterVo.getEndTime())) {
                saveChBean.setEndTime(filterVo.getEndTime());
                saveChBean.setEndTimeStr(filterVo.getEndTime());
            }
            // This default title covers code 5 and an empty range.
            String tabStr = "近2个月";
            if (!AbStrUtil.isEmpty(filterVo.getTimeRange())) {
                switch (Integer.valueOf(filterVo.getTimeRange())) {
                    case 4:
                        timeAdapter.setCheckPos(0);
                        tabStr = "近1个月";
                        break;
                    case 5:
                        timeAdapter.setCheckPos(1);
                        break;
                    case 1:
                        timeAdapter.setCheckPos(2);
                        tabStr = "本月";
                        break;
                    case 2:
                        timeAdapter.setCheckPos(3);
                        tabStr = "本季";
                        break;
                    case 3:
                        timeAdapter.setCheckPos(4);
                        tabStr = "今年";
                        break;
                    case 6:
                        timeAdapter.setCheckPos(5);
                        startTime.setText(AbStrUtil.getNotNullStr(filterVo.getStartTime()));
                        endTime.setText(AbStrUtil.getNotNullStr(filterVo.getEndTime()));
                        tabStr = "自定义时间";
                        break;

                }
            }
            dropDownMenu.setCurrentTabPositionUI(6, tabStr);


            // The returned filter is applied the same way a dropdown pick is.
            try {
                onFilterConfirm(filterVo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 任务列表数据获取
     */
    public void getTaskList() {
        // Shows a progress dialog, then serializes filterVo with gson and overrides or adds
        // request keys. Empty department and ward ids and a task type of "0" are sent as null,
        // comId comes from the stored hospital value, and page carries the current page. Any
        // exception while building is printed and no request is sent.
        showUncacleBleProcessdialog();
        String json = TaskUtils.gson.toJson(filterVo);
        try {
            JSONObject optJSONObject = new JSONObject(json);
            optJSONObject.put("comId", tools.getValue("hospital"));
            optJSONObject.put("deptIds", AbStrUtil.isEmpty(filterVo.getDepartIds()) ? null : filterVo.getDepartIds());
            optJSONObject.put("wardIds", AbStrUtil.isEmpty(filterVo.getAreaIds()) ? null : filterVo.getAreaIds());
            optJSONObject.put("taskType", filterVo.getTaskTypeId().equals("0") ? null : filterVo.getTaskTypeId());
            optJSONObject.put("timeRange", filterVo.getTimeRange());
            if (filterVo.getShowDataType() != null)
                optJSONObject.put("showDataType", filterVo.getShowDataType());
            // checkType 10 and 20 are sent as toolsType 2 and 1, 30 as toolsTypes 3, and any other
            // value under checkType, with 0 as null. Example: the check-type row at position 1
            // sets 10, so toolsType 2 is sent.
            if (filterVo.getCheckType() == 10) {
                optJSONObject.put("toolsType", 2);
            } else if (filterVo.getCheckType() == 20) {
                optJSONObject.put("toolsType", 1);
            } else if (filterVo.getCheckType() == 30) {
                optJSONObject.put("toolsTypes", 3);
            } else {
                optJSONObject.put("checkType", filterVo.getCheckType() == 0 ? null : filterVo.getCheckType());
            }
            // Dates are added only when non-empty, alongside timeRange.
            if (!AbStrUtil.isEmpty(filterVo.getStartTime()))
                optJSONObject.put("startTime", filterVo.getStartTime());
            if (!AbStrUtil.isEmpty(filterVo.getEndTime()))
                optJSONObject.put("endTime", filterVo.getEndTime());
            optJSONObject.put("page", page);

            MainBizImpl.getInstance().onComomReq(this, GET_LSIT_DATA, optJSONObject, "handHygiene/getTaskList");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSucesss(int requestCode, JSONObject jobj) {
        super.onRequestSucesss(requestCode, jobj);
        dismissdialog(listView);
        switch (requestCode) {
            case GET_LSIT_DATA:
                listView.onRefreshComplete();
                if (page == 1) {
                    dataBeanList.clear();
                    addLoacl();
                }
                onGetDataSuc(jobj);
                page++;

                break;

            case 131168:
                setDeletRes(jobj);
                break;
        }
    }

    @Override
    public void onRequestErro(String url, int requestCode) {
        // A transport error on the list request falls back to local rows when page is 1.
        dismissdialog(listView);
        switch (requestCode) {
            case GET_LSIT_DATA:
                onRefreshAdapter();
                listView.onRefreshComplete();
                break;

            case 131168:
                break;
        }
    }

    @Override
    public void onRequestFail(int requestCode) {
        // Unlike onRequestErro, onRefreshAdapter runs here for every request code, 131168
        // included.
        dismissdialog(listView);
        onRefreshAdapter();
        switch (requestCode) {
            case GET_LSIT_DATA:
                listView.onRefreshComplete();
                break;

            case 131168:
                break;
        }
    }

    /**
     * Parses the data object into TaskDataVo and appends its rows. Pull-up stays enabled only
     * while getTotal() exceeds the page number before it is incremented. Example: with total 3,
     * pages 1 and 2 keep both modes, and page 3 allows pull down only.
     */
    protected void onGetDataSuc(JSONObject jobj) {
        TaskDataVo vo = TaskUtils.gson.fromJson(jobj.optJSONObject("data").toString(), TaskDataVo.class);
        if(vo.getTotal()>page){
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }else
            listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

        dataBeanList.addAll(vo.getRows());

        // The empty view is toggled from the merged rows, not only the server rows.
        if (!ListUtils.isEmpty(dataBeanList)) {
            findView(R.id.layout_empty).setVisibility(View.GONE);
        } else
            findView(R.id.layout_empty).setVisibility(View.VISIBLE);
        adapter.setList(dataBeanList);
    }

    public void onRefreshAdapter() {
        // Only a failed first page rebuilds the list; a failed later page leaves the current rows
        // in place.
        if (page == 1) {
            resetListData(false);
        }
    }

    // 获取本地
    public List<TaskVo> getLocalTask(int status) {
        List<TaskVo> taskVos = new ArrayList<>();
        try {
            Selector s = Selector.from(TaskVo.class).where("mobile", "=", MyAppliaction.getConstantValue("mobile"));
            if (status != -1)
                s = s.and(WhereBuilder.b("status", "=", status));
            if (!AbStrUtil.isEmpty(filterVo.getDepartIds())) {
                // Comma-separated ids become an IN list.
                s = s.and(WhereBuilder.b("deptId", "in", filterVo.getDepartIds().split(",")));
            }
            if (!AbStrUtil.isEmpty(filterVo.getAreaIds())) {
                s = s.and(WhereBuilder.b("wardId", "in", filterVo.getAreaIds().split(",")));
            }
            if (!AbStrUtil.isEmpty(filterVo.getTaskTypeId()) && !filterVo.getTaskTypeId().equals("0")) {
                s = s.and(WhereBuilder.b("taskType", "=", filterVo.getTaskTypeId()));
            }
            if (!AbStrUtil.isEmpty(filterVo.getCnName())) {
                s = s.and(WhereBuilder.b("userName", "like", "%" + filterVo.getCnName() + "%"));
            }
            // The stored multiple of ten is compared directly with the checkType column, and only
            // task types up to 10 are kept.
            s = filterVo.getCheckType() != 0 ? s.and(WhereBuilder.b("checkType", "=", filterVo.getCheckType())) : s;
            s = s.and(WhereBuilder.b("taskType", "<=", 10));

            String starttime = "";
            String endTime = "";
            // Codes 1 to 3 take first and last days from TimeUtil's month, quarter and year
            // helpers; 4 and 5 end at the current date and start via getTimeMonthData with -1 and
            // -2; any other code uses the custom dates in filterVo.
            if (!AbStrUtil.isEmpty(filterVo.getTimeRange())) {
                switch (Integer.valueOf(filterVo.getTimeRange())) {
                    case 1:
                        starttime = TimeUtil.getCurrentMonthFirstDay();
                        endTime = TimeUtil.getCurrentMonthLastDay();
                        break;
                    case 2:
                        starttime = TimeUtil.getCurrentQuarterFirstDay();
                        endTime = TimeUtil.getCurrentQuarterLastDay();
                        break;
                    case 3:
                        starttime = TimeUtil.getCurrentYearFirstDay();
                        endTime = TimeUtil.getCurrentYearLastDay();
                        break;
                    case 4:
                        endTime = TimeUtil.getCurrentDate();
                        starttime = TimeUtil.getTimeMonthData(endTime, "yyyy-MM-dd", -1);
                        break;
                    case 5:
                        endTime = TimeUtil.getCurrentDate();
                        starttime = TimeUtil.getTimeMonthData(endTime, "yyyy-MM-dd", -2);
                        break;
                    default:
                        starttime = filterVo.getStartTime();
                        endTime = filterVo.getEndTime();
                        break;

                }
            }
            // With both ends, the range spans from 00:00:00 of the start day to 23:59:59 of the
            // end day; with only one end, a one-sided bound is used.
            if (!AbStrUtil.isEmpty(endTime) && !AbStrUtil.isEmpty(starttime)) {
                s = s.and(WhereBuilder.b("taskTime", "between", new String[]{starttime + " 00:00:00", endTime + " 23:59:59"}));
            } else if (!AbStrUtil.isEmpty(starttime)) {
                s = s.and(WhereBuilder.b("taskTime", ">=", starttime));
            } else if (!AbStrUtil.isEmpty(endTime)) {
                s = s.and(WhereBuilder.b("taskTime", "<=", endTime + " 23:59:59"));
            }
            // Sorted by taskTime with the descending flag set.
            taskVos = DataBaseHelper.getDbUtilsInstance(MyAppliaction.getContext()).findAll(s.orderBy("taskTime", true));
            if (taskVos == null) {
                taskVos = new ArrayList<>();
            }

        } catch (DbException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            return new ArrayList<>();
        }
        return taskVos;
    }

    /**
     * vo decides the branch and vo2 receives updates; OnItemClick passes the same object as both.
     * Status 207001 is set to 2, saved and opened with the filter's tool code and id; statuses
     * other than 1 and 4 open directly; 1 and 4 show a dialog whose enter button edits and whose
     * cancel button submits.
     */
    private void onTaskClick(TaskVo vo, final TaskVo vo2) {

        final TipsDialogRigister rigister = new TipsDialogRigister(mContext, new MyDialogInterface() {

            @Override
            public void onItemSelect(int pos) {

            }

            @Override
            public void onEnter() {
                // Status 1 becomes 2 and is saved before the task screen opens; any other status
                // uploads a failure log on a pool thread and dismisses the progress dialog through
                // listView.post on the UI thread.
                if (vo2.getStatus() == 1) {
                    vo2.setStatus(2);
                    TaskUtils.onUpdateTaskById(vo2);
                    TaskUtils.onStaractivity(getActivity(), vo2, null, 0, dataBeanList
                    );
                    adapter.notifyDataSetChanged();
                } else {
                    showprocessdialog();
                    ThreadPoolUtil.getInstant().execute(() -> {
                        if (FailLogUpload.getUpload().upload(TaskUtils.gson.toJson(vo2))) {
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
                // The branch follows the value of NetWorkUtils.isWifiState: 1 opens the tips
                // screen with commit_status 3, 2 uploads in the background, anything else opens
                // the tips screen with commit_status 2.
                if (vo2.getStatus() == 1 || vo2.getStatus() == 4) {
                    int number = NetWorkUtils.isWifiState(MyAppliaction.getContext());

                    switch (number) {
                        case 1:
                            Intent intent1 = new Intent(mContext, FormCommitSucTipsActivity.class);
                            intent1.putExtra("data", vo2);
                            intent1.putExtra("commit_status", 3);
                            startActivity(intent1);
                            break;
                        case 2:
                            showprocessdialog();
                            // 提交

                            ThreadPoolUtil.getInstant().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed upload increments failNum, and reaching 5 sets
                                    // status 4. Example: failNum 4 becomes 5, so status 4. The
                                    // message is sent whatever the outcome, so the list reloads
                                    // either way.
                                    if (!BaseUploader.getUploader(vo2).Upload(vo2)) {
                                        vo2.setFailNum(vo2.getFailNum() + 1);
                                        if (vo2.getFailNum() >= 5) {
                                            vo2.setStatus(4);
                                        }
                                    }
                                    Message msg = new Message();
                                    msg.obj = vo2;
                                    msg.what = TASKLIST_SUCESS;
                                    myHandler.sendMessage(msg);
                                }
                            });
                            break;
                        default:
                            Intent intent = new Intent(mContext, FormCommitSucTipsActivity.class);
                            intent.putExtra("data", vo2);
                            intent.putExtra("commit_status", 2);
                            startActivity(intent);
                            break;
                    }

                } else {
                    // Other statuses are removed from the visible rows and passed to
                    // Tasker.deleteTask.
                    dataBeanList.remove(vo2);
                    Tasker.deleteTask(vo2);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        if (vo.getStatus() == 207001) {
            // 填报
            vo2.setStatus(2);
            TaskUtils.onUpdateTaskById(vo2);
            TaskUtils.onStaractivity(getActivity(), vo2, filterVo.getToolsCode(), filterVo.getToolsId(), dataBeanList);
            adapter.notifyDataSetChanged();
        } else if (vo.getStatus() != 1 && vo.getStatus() != 4) {
            // 打开
            TaskUtils.onStaractivity(getActivity(), vo, null, 0, dataBeanList);

        } else {
            rigister.show();
            rigister.setContent("数据未提交,是否现在提交？");
            rigister.setButton("去编辑");
            rigister.setCancleButton("提交");
        }

    }


    // 删除
    void doDeleteTask(int postion) {
        // Clamps the index to the last row. Status 1 is refused with a toast; statuses 2, 3, 4 and
        // 207001 are deleted from the local database and from both lists; any other status is
        // deleted on the server by task id.
        if (postion >= dataBeanList.size()) {
            postion = dataBeanList.size() - 1;
        }
        TaskVo vo = dataBeanList.get(postion);
        if (vo.getStatus() == 1) {
            ToastUtils.showToast(mContext, "正在同步的任务暂时无法删除");
            return;
        }
        if (vo.getStatus() == 2 || vo.getStatus() == 3 || vo.getStatus() == 4
                || vo.getStatus() == 207001) {
            try {
                DataBaseHelper.getDbUtilsInstance(mContext).delete(vo);
                ToastUtils.showToast(mContext, "删除成功！");
                localList.remove(vo);
                dataBeanList.remove(postion);
                adapter.notifyDataSetChanged();
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            // Finds the first row with the same task id and sends that id; the row leaves the list
            // only when the server answers, in setDeletRes.
            for (int i = 0; i < dataBeanList.size(); i++) {
                TaskVo v = dataBeanList.get(i);

                if (v.getTask_id() == vo.getTask_id()) {
                    deletTasks(v.getTask_id(), vo.getType());
                    break;
                }

            }
        }

    }

    /**
     * Removes the first row whose id matches deletTaskId; the break matters because continuing a
     * for-each after remove would throw ConcurrentModificationException.
     */
    protected void setDeletRes(JSONObject jobj) {
        for (TaskVo vo : dataBeanList) {
            if (vo.getTask_id() == deletTaskId) {
                dataBeanList.remove(vo);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    Dialog deletDialog;
    /**
     * Id of the last server delete, read by setDeletRes when request 131168 succeeds.
     */
    private int deletTaskId;

    /**
     * Returns the current index of the row with target's task id, or -1; needed because the list
     * can change while the confirm dialog is open.
     */
    private int findTaskPosition(TaskVo target) {
        for (int i = 0; i < dataBeanList.size(); i++) {
            if (dataBeanList.get(i).getTask_id() == target.getTask_id()) {
                return i;
            }
        }
        return -1;
    }

    public void deletTasks(int task, String type) {
        JSONObject obj = new JSONObject();
        try {
            // The id is recorded before the request so setDeletRes can match the reply; it is sent
            // as a string under request code 131168.
            this.deletTaskId = task;
            obj.put("id", "" + task);

        } catch (JSONException e) {

            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this, 131168, obj, "handHygiene/deleteTask");
    }

    @Override
    public void OnItemClick(int position, View view) {

        TaskVo vo = dataBeanList.get(position);
        // Prefers the database copy of the task with the same id when one exists, so locally saved
        // status changes drive onTaskClick.
        if (TaskUtils.onFindTaskById(vo.getTask_id()) != null) {
            vo = TaskUtils.onFindTaskById(vo.getTask_id());
        }
        onTaskClick(vo, vo);
    }

    @Override
    public void OnremoveUserByQccenter(int position) {
        // The row is captured when the dialog opens and located again on confirm; if it is gone by
        // then, nothing is deleted.
        final TaskVo target = dataBeanList.get(position);
        deletDialog = new ComomDialog(mContext, "确认删除此记录？", R.style.SelectDialog, v-> {
            int current = findTaskPosition(target);
            if (current >= 0) {
                doDeleteTask(current);
            }
            deletDialog.dismiss();
            deletDialog.cancel();

        });
        deletDialog.show();
    }
}
