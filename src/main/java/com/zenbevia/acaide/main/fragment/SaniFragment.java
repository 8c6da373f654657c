/*
 * Shows a pulled-to-refresh list of inspection tasks that merges paged server results from
 * handHygiene/getYcxTaskList with task rows stored in the local database, and lets the user filter
 * it through a four-tab drop-down menu (scene, check type, upload status, time range). The
 * committed filter lives in filterVo and drives both the server request and the local query, while
 * saveChBean holds the time-range choice still being edited until it is confirmed. Each filter
 * change funnels into onFilterConfirm, which rebuilds localList and either reloads from the server
 * or shows local rows only. Local rows are always kept at the head of dataBeanList, which backs
 * the adapter. Row taps lead to edit, upload or delete flows, and background uploads report back
 * through myHandler.
 */
package com.zenbevia.acaide.main.fragment;

import android.app.Dialog;
import android.content.Context;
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
import com.zenbevia.utils.EventManager;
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

public class SaniFragment extends BaseServerFragment implements RequestInterface, OnItemClick {

	/**
	 * Request code passed to MainBizImpl for the list query and matched again in onRequestSucesss.
	 */
	public static final int GET_LSIT_DATA = 0x111;
	private static final int TASKLIST_SUCESS = 0x501;

	/**
	 * Tab titles in the same order as the views added to popupViews, so index 0 is the scene tab,
	 * 1 the check-type tab, 2 the upload-status tab and 3 the time tab.
	 */
	private String headers[] = {"筛选场景", "督查类型", "上传状态", "近2个月"};
	private String defaults[] = {"全部", "自己督查记录", "负责单元督查记录"};
	/**
	 * Positions here are stored in filterVo as position * 10, so 抽查 at position 1 becomes
	 * checkType 10.
	 */
	private String tasks[] = {"全部", "抽查", "自查", "暗访"};
	/**
	 * The position picked here becomes filterVo pos1; positions 1, 2 and 3 select local rows with
	 * status 2, 1 and 5, and position 4 matches no local branch in onFilterConfirm.
	 */
	private String prioritys[] = {"全部", "未上传", "待上传", "上传失败", "已完成"};
	private List<View> popupViews = new ArrayList<>();
	PullToRefreshListView listView;
	BaseTaskAdapter adapter;

	private DropDownMenu dropDownMenu;

	private ListDropDownAdapter defaultAdapter;
	private ListDropDownAdapter taskAdapter;
	private ListDropDownAdapter priorityAdapter;
	TextView startTime, endTime;

	FilterCricleAdapter adapter1;
	/**
	 * Next server page to request; it is reset to 1 when a fresh load starts and incremented after
	 * each successful list response.
	 */
	int page = 1;
	List<TaskVo> dataBeanList;
	SaveChBean saveChBean;
	MyHandler myHandler;
	Dialog deletDialog;
	Context mContext;
	/**
	 * Local database rows currently merged into dataBeanList, kept separately so onResume can
	 * remove exactly them and prepend a fresh copy.
	 */
	List<TaskVo> localList = new ArrayList<>();
	EventManager.OnNotifyListener notifyLis;
	/**
	 * Committed filter that is serialized into every server request and read by getLocalTask.
	 */
	ComonFilterVo filterVo = new ComonFilterVo();
	DatePickPop datePicDialog;

	public static SaniFragment newInstance() {
		SaniFragment fragment = new SaniFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}


	/**
	 * Grid labels whose positions 0 to 5 map to the timeRange codes 4, 5, 1, 2, 3 and 6.
	 */
	String times[] = {"近1个月", "近2个月", "本月", "本季", "今年", "自定义时间"};
	List<String> timeList;

	@Override
	public void initView() {
		dropDownMenu = (DropDownMenu) findView(R.id.dropDownMenu);
		dataBeanList = new ArrayList<>();
		saveChBean = new SaveChBean();
		// Time range code 5 is 近2个月, which is grid position 1 and matches the default tab title in
		// headers.
		saveChBean.setTimeRange("5");
		filterVo.setTimeRange("5");
		// toolsId 400521 is the same constant getLocalTask always filters on, so local and server
		// lists cover the same tool.
		filterVo.setToolsCode("WKSXD");
		filterVo.setToolsId(400521);
		// Starts the first server load before the menu and handler are built; the response is
		// handled asynchronously in onRequestSucesss.
		initChildView();
	}

	/**
	 * Handles the result of a background upload from onTaskClick: it writes the updated task to
	 * the database and reloads the list from page 1.
	 */
	@Override
	public void initMyHandler() {
		myHandler = new MyHandler(getActivity()) {
			@Override
			public void handleMessage(Message message) {
				// Messages are ignored once the activity held by the handler is gone, so no views
				// are touched after it is destroyed.
				if (myHandler.mactivity.get() != null) {
					switch (message.what) {
						case TASKLIST_SUCESS:
							dismissdialog();
							TaskVo taskVo = (TaskVo) message.obj;
							TaskUtils.onUpdateTaskById(taskVo);
							resetListData(true);
							break;
					}
				}
			}
		};
	}

	/**
	 * Applies the committed filter from scratch. With status "all" it loads every matching local
	 * row and requests page 1 from the server. Statuses 1, 2 and 3 show local rows only and send
	 * no request. Any other pos1 value falls through to a server request with no local rows.
	 */
	protected void onFilterConfirm(ComonFilterVo vo) {
		localList.clear();
		page=1;
		dataBeanList.clear();

		// A null pos1 is treated the same as 0, meaning no status filter.
		if (vo.getPos1() == null || vo.getPos1() == 0) {
			localList.addAll(getLocalTask(-1));
			getListData();
			return;
		} else if (vo.getPos1() == 2) {
			localList.addAll(getLocalTask(1));
			dataBeanList.addAll(localList);
			adapter.notifyDataSetChanged();
			return;
		} else if (vo.getPos1() == 1) {
			localList.addAll(getLocalTask(2));
			dataBeanList.addAll(localList);
			adapter.notifyDataSetChanged();
			return;
		} else if (vo.getPos1() == 3) {
			localList.addAll(getLocalTask(5));
			dataBeanList.addAll(localList);
			adapter.notifyDataSetChanged();
			return;
		}
		// Reached only for pos1 values outside 0 to 3, such as 4 (已完成), so only server data is
		// shown.
		getListData();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Stored for dialogs, toasts and intents created later, once the fragment is attached.
		this.mContext = context;
	}

	/**
	 * Refreshes the local part of the list on return from another screen, for example after
	 * editing a task, without refetching server pages.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Removes the previous local rows first so the prepend below does not duplicate them.
		dataBeanList.removeAll(localList);
		localList.clear();
		if (filterVo.getPos1() == null || filterVo.getPos1() == 0) {
			localList.addAll(getLocalTask(-1));
		} else if (filterVo.getPos1() == 2) {
			localList.addAll(getLocalTask(1));
		} else if (filterVo.getPos1() == 1) {
			// Pull-to-refresh is turned off for the local-only statuses because no server page
			// exists for them.
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
			localList.addAll(getLocalTask(2));
		} else if (filterVo.getPos1() == 3) {
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
			localList.addAll(getLocalTask(5));
		}
		dataBeanList.addAll(0, localList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Order matters: page must be 1 before the first request, and myHandler is created last,
	 * before any background upload can post to it.
	 */
	protected void initChildView() {
		page = 1;
		getListData();
		initPupData();
		initMyHandler();
	}

	/**
	 * Builds the four drop-down panels and the list content view only once. On later calls
	 * popupViews is already filled, so the method just closes the menu and returns, and no second
	 * set of listeners is attached.
	 */
	private void initPupData() {
		if (ListUtils.isEmpty(popupViews)) {
			// 初始化listView数据
			final ListView defaultListView = new ListView(getActivity());

			defaultAdapter = new ListDropDownAdapter(getActivity(), Arrays.asList(defaults));
			// Check position -1 means no row is highlighted until the user picks one.
			defaultAdapter.setCheckItemPosition(-1);
			defaultAdapter.setRelese(true);
			defaultListView.setDividerHeight(0);
			defaultListView.setAdapter(defaultAdapter);

			//初始化类型
			final ListView taskListView = new ListView(getActivity());

			taskAdapter = new ListDropDownAdapter(getActivity(), Arrays.asList(tasks));
			taskAdapter.setCheckItemPosition(-1);
			taskAdapter.setRelese(true);
			taskListView.setDividerHeight(0);
			taskListView.setAdapter(taskAdapter);

			//初始化状态
			final ListView priorityListView = new ListView(getActivity());
			priorityAdapter = new ListDropDownAdapter(getActivity(), Arrays.asList(prioritys));
			priorityAdapter.setCheckItemPosition(-1);
			priorityAdapter.setRelese(true);
			priorityListView.setDividerHeight(0);
			priorityListView.setAdapter(priorityAdapter);

			//初始化时间筛选
			final View filterLayout = getLayoutInflater().inflate(R.layout.task_ch_layout, null);
			// The time panel is a custom layout: a grid of preset ranges, two date fields shown
			// only for a custom range, and reset and confirm buttons.
			TextView resetBtn = filterLayout.findViewById(R.id.resetBtn);
			TextView comfirmBtn = filterLayout.findViewById(R.id.comfirmBtn);
			GridView timeGridView = filterLayout.findViewById(R.id.timeFilterGv);
			LinearLayout ll_time = filterLayout.findViewById(R.id.ll_time);
			startTime = filterLayout.findViewById(R.id.start_time);
			endTime = filterLayout.findViewById(R.id.end_time);
			timeList = new ArrayList<>(Arrays.asList(times));
			adapter1 = new FilterCricleAdapter(getActivity(), timeList);

			// An empty timeRange falls back to 5 so the Integer.valueOf below never gets an empty
			// string.
			if (AbStrUtil.isEmpty(filterVo.getTimeRange())) filterVo.setTimeRange("5");
			// Maps the stored timeRange code to its grid position, for example code 1 (本月) selects
			// position 2. An unknown code leaves the grid selection unchanged.
			switch (Integer.valueOf(filterVo.getTimeRange())) {
				case 1:
					adapter1.setCheckPos(2);
					break;
				case 2:
					adapter1.setCheckPos(3);
					break;
				case 3:
					adapter1.setCheckPos(4);
					break;
				case 4:
					adapter1.setCheckPos(0);
					break;
				case 5:
					adapter1.setCheckPos(1);
					break;
				case 6:
					adapter1.setCheckPos(5);
					break;
			}
			timeGridView.setAdapter(adapter1);

			// Grid taps only change saveChBean and the grid highlight; filterVo is untouched until
			// the confirm button is pressed.
			timeGridView.setOnItemClickListener((parent, view, position, id) -> {
				// Any preset other than the custom slot clears the typed dates so stale custom
				// dates do not carry over.
				if (position != 5) {
					startTime.setText("");
					endTime.setText("");
				}
				adapter1.setCheckPos(position);
				ll_time.setVisibility(position == 5 ? View.VISIBLE : View.GONE);

				switch (position) {
					case 0://近1个月
						saveChBean.setTimeRange("4");
						break;
					case 1://近2个月
						saveChBean.setTimeRange("5");
						break;
					case 2://本月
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
			// Commits the pending time choice. A custom range (code 6) needs both dates; otherwise
			// a toast is shown and nothing changes.
			comfirmBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (saveChBean.getTimeRange().equals("6")) {//自定义时间
						if (AbStrUtil.isEmpty(saveChBean.getStartTime())) {
							ToastUtil.showMessage("请选择开始时间");
							return;
						} else if (AbStrUtil.isEmpty(saveChBean.getEndTime())) {
							ToastUtil.showMessage("请选择结束时间");
							return;
						}
					}

					filterVo.setTimeRange(saveChBean.getTimeRange());
					filterVo.setBeginTimeStr(saveChBean.getBeginTimeStr());
					filterVo.setEndTimeStr(saveChBean.getEndTimeStr());
					filterVo.setStartTime(saveChBean.getStartTime());
					filterVo.setEndTime(saveChBean.getEndTime());
					// The tab shows the label of the highlighted grid cell, for example 本季 when
					// position 3 is checked.
					dropDownMenu.setTabText((String) adapter1.getList().get(adapter1.getCheckPos()));
					dropDownMenu.closeMenu();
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

			// Restores the pending choice to the default 近2个月 (code 5, position 1); nothing is
			// applied until confirm is pressed.
			resetBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startTime.setText("");
					endTime.setText("");
					saveChBean.setStartTime(null);
					saveChBean.setEndTime(null);
					saveChBean.setTimeRange("5");
					adapter1.setCheckPos(1);
				}
			});

			// Added in header order; DropDownMenu pairs each panel with the title at the same
			// index.
			popupViews.add(defaultListView);
			popupViews.add(taskListView);
			popupViews.add(priorityListView);
			popupViews.add(filterLayout);

			// 点击事件:筛选场景
			defaultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					// Tapping the highlighted row again unchecks it (position -1), so a second tap
					// toggles the filter off.
					defaultAdapter.setCheckItem(position == defaultAdapter.getCheckItemPosition() ? -1 : position);
					// Label choice: the header when unchecked, the first six characters when the
					// entry is longer than six (负责单元督查记录 shows as 负责单元督查), 全部场景 for position 0,
					// otherwise the entry itself.
					dropDownMenu.setTabText(defaultAdapter.getCheckItemPosition() < 0 ? headers[0] : defaults[position].length() > 6 ? defaults[position].substring(0, 6) : defaultAdapter.getCheckItemPosition() == 0 ? "全部场景" : defaults[position]);
					dropDownMenu.closeMenu();
					// showDataType toggles: null plus a tap on 0 stays null, a tap on the current
					// value resets it to null, and any other tap stores the position. For example,
					// null then tap 1 gives 1, and tapping 1 again gives null.
					filterVo.setShowDataType((filterVo.getShowDataType() == null && position == 0) || (filterVo.getShowDataType() != null && filterVo.getShowDataType() == position) ? null : position);
					try {
						onFilterConfirm(filterVo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			//点击事件:种类
			taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					taskAdapter.setCheckItem(position == taskAdapter.getCheckItemPosition() ? -1 : position);
					dropDownMenu.setTabText(taskAdapter.getCheckItemPosition() < 0 ? headers[1] : taskAdapter.getCheckItemPosition() == 0 ? "全部类型" : tasks[position]);
					dropDownMenu.closeMenu();
					// Stored as position * 10, and tapping the current choice resets it to 0. For
					// example, checkType 0 then tap 2 gives 20, and tapping 2 again gives 20 / 10
					// == 2, so it resets to 0.
					filterVo.setCheckType((filterVo.getCheckType() / 10) == position ? 0 : position * 10);
					try {
						onFilterConfirm(filterVo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			//点击事件:状态
			priorityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					priorityAdapter.setCheckItem(position == priorityAdapter.getCheckItemPosition() ? -1 : position);
					dropDownMenu.setTabText(priorityAdapter.getCheckItemPosition() < 0 ? headers[2] : priorityAdapter.getCheckItemPosition() == 0 ? "全部状态" : prioritys[position]);
					dropDownMenu.closeMenu();
					// Same toggle as the scene tab, but the "off" value is 0 instead of null, so
					// pos1 0 and null both mean all statuses.
					filterVo.setPos1((filterVo.getPos1() == null && position == 0) || (filterVo.getPos1() != null && filterVo.getPos1() == position) ? 0 : position);
					try {
						onFilterConfirm(filterVo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			dropDownMenu.closeMenu();
			return;
		}

		//每个tab页对应的内容
		View contentView = getLayoutInflater().inflate(R.layout.ws_content_layout, null);
		// listView is assigned only here, so onResume, the refresh listeners and the request
		// callbacks rely on initPupData having run first.
		listView = contentView.findViewById(R.id.listview);
		View emptyview = contentView.findViewById(R.id.layout_empty);
		TextView empty_tv = emptyview.findViewById(R.id.tv);
		ImageView iv = emptyview.findViewById(R.id.iv);
		TextView task = emptyview.findViewById(R.id.tv_task);
		empty_tv.setText("无数据");
		iv.setImageResource(R.drawable.iv_kong);
		task.setVisibility(View.GONE);

		listView.setHeaderDividersEnabled(false);
		listView.setEmptyView(emptyview);

		// The adapter shares the dataBeanList instance, so changes to the list show up after
		// notifyDataSetChanged.
		adapter = new BaseTaskAdapter(getActivity(), dataBeanList, this);
		listView.setAdapter(adapter);

		listView.getRefreshableView().setDividerHeight(AbViewUtil.dip2px(getActivity(), 10));
		// Pull down restarts from page 1 with an empty list; pull up requests the page number
		// currently stored in page.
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

		dropDownMenu.setCH(true);
		dropDownMenu.setDropDownMenu(Arrays.asList(defaults), Arrays.asList(headers), popupViews, contentView);
		// Invoked by DropDownMenu through relestData; it resets the time panel to the committed
		// filter so unconfirmed edits are discarded.
		dropDownMenu.setListener(new DropDownMenu.DropDownListener() {
			@Override
			public void relestData() {
				setNolData();
			}
		});
	}

	/**
	 * Copies the committed time filter back into saveChBean and the time panel. A committed custom
	 * range (code 6) restores its dates; any other range clears them.
	 */
	private void setNolData() {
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

		// The adapter check means the grid is only synced after initPupData has built the list
		// adapter.
		if (adapter != null) {
			if (AbStrUtil.isEmpty(filterVo.getTimeRange())) filterVo.setTimeRange("5");
			saveChBean.setTimeRange(filterVo.getTimeRange());
			switch (Integer.valueOf(filterVo.getTimeRange())) {
				case 1:
					adapter1.setCheckPos(2);
					break;
				case 2:
					adapter1.setCheckPos(3);
					break;
				case 3:
					adapter1.setCheckPos(4);
					break;
				case 4:
					adapter1.setCheckPos(0);
					break;
				case 5:
					adapter1.setCheckPos(1);
					break;
				case 6:
					adapter1.setCheckPos(5);
					break;
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The picker is created once, with an empty callback, and reused. Each showDate call installs
	 * a callback that targets the tapped field.
	 */
	private void showDatePicDialog(final TextView view) {
		if (datePicDialog == null) {
			datePicDialog = new DatePickPop(getActivity(), s -> {
			}, 0);
		}
		datePicDialog.showDate(s -> {
			// A start date later than the shown end date, or an end date earlier than the shown
			// start date, is rejected with a toast and the field keeps its old value. The
			// comparison uses the yyyy-MM-dd format.
			if (view.getId() == R.id.start_time) {
				if (!AbStrUtil.isEmpty(endTime.getText().toString()))
					if (TimeUtil.compare_date(s, endTime.getText().toString(), "yyyy-MM-dd") > 0) {
						ToastUtils.showToast(getActivity(), "开始时间不能大于结束时间");
						return;
					}

				// Picking any date switches the pending range to custom (code 6).
				saveChBean.setTimeRange("6");
				saveChBean.setStartTime(s);
				saveChBean.setBeginTimeStr(s);
			} else {
				if (!AbStrUtil.isEmpty(startTime.getText().toString()))
					if (TimeUtil.compare_date(s, startTime.getText().toString(), "yyyy-MM-dd") < 0) {
						ToastUtils.showToast(getActivity(), "结束时间不能小于开始时间");
						return;
					}
				saveChBean.setTimeRange("6");
				saveChBean.setEndTime(s);
				saveChBean.setEndTimeStr(s);
			}
			// Highlights the custom grid cell to match the range now stored in saveChBean.
			adapter1.setCheckPos(5);
			view.setText(s);
		});
	}


	/**
	 * Prepends the local rows ahead of server rows; the caller must clear dataBeanList first or
	 * local rows appear twice.
	 */
	public void addLoacl() {
		dataBeanList.addAll(0, localList);
		adapter.notifyDataSetChanged();
	}

	protected void getListData() {
		getTaskList();
	}

	public void setFilterVo(ComonFilterVo filterVo) {
		this.filterVo = filterVo;
	}

	/**
	 * Rebuilds the list from the committed filter. With isUnlod true, page returns to 1 and the
	 * "all" status also refetches from the server. With false no request is made for "all", so the
	 * list holds only local rows until the next load.
	 */
	public void resetListData(boolean isUnlod) {
		if (isUnlod)
			page = 1;
		localList.clear();
		dataBeanList.clear();
		if (filterVo.getPos1() == null || filterVo.getPos1() == 0) {
			localList.addAll(getLocalTask(-1));
			if (isUnlod)
				getListData();
		} else if (filterVo.getPos1() == 2) {
			localList.addAll(getLocalTask(1));
		} else if (filterVo.getPos1() == 1) {
			localList.addAll(getLocalTask(2));
		} else if (filterVo.getPos1() == 3) {
			localList.addAll(getLocalTask(5));
		} else {
			// Statuses without a local branch, such as pos1 4, always request the server
			// regardless of isUnlod.
			getListData();
		}
		// When a request was sent above, a page-1 response clears the list and re-adds localList
		// through addLoacl, so the local rows prepended here are not duplicated.
		if (adapter != null) {
			dataBeanList.addAll(0, localList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens the full filter screen with the current filter; the result returns to onActivityResult
	 * under request code 4.
	 */
	public void startSubmit() {
		Intent intent = new Intent(mContext, FeedbackFilterActivity.class);
		filterVo.setIsshowData(true);
		filterVo.setWhhoh(true);
		filterVo.setShowTools(false);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", filterVo);
		intent.putExtras(bundle);
		startActivityForResult(intent, 4);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. The returned filter replaces filterVo, and the menu tabs and
		// time panel are resynced to it before it is applied.
		if (requestCode == 4 && resultCode == -1) {
			Bundle bundle = data.getExtras();
			filterVo = (ComonFilterVo) bundle.getSerializable("data");

			defaultAdapter.setCheckItem(filterVo.getShowDataType() == null ? 0 : filterVo.getShowDataType());
			taskAdapter.setCheckItem(filterVo.getCheckType() / 10);
			priorityAdapter.setCheckItem(filterVo.getPos1() == null ? 0 : filterVo.getPos1());
			// The tab indices 0, 2, 4 and 6 address the four tabs in DropDownMenu's own indexing.
			dropDownMenu.setCurrentTabPositionUI(0, filterVo.getShowDataType() == null ? "全部场景" : defaults[filterVo.getShowDataType()]);
			dropDownMenu.setCurrentTabPositionUI(2, filterVo.getCheckType() == 0 ? "全部类型" : tasks[filterVo.getCheckType() / 10]);
			dropDownMenu.setCurrentTabPositionUI(4, filterVo.getPos1() == null || filterVo.getPos1() == 0 ? "全部状态" : prioritys[filterVo.getPos1()]);

			saveChBean.setTimeRange(filterVo.getTimeRange());
			if (!AbStrUtil.isEmpty(filterVo.getStartTime())) {
				saveChBean.setStartTime(filterVo.getStartTime());
				saveChBean.setBeginTimeStr(filterVo.getStartTime());
			}
			if (!AbStrUtil.isEmpty(filterVo.getEndTime())) {
				saveChBean.setEndTime(filterVo.getEndTime());
				saveChBean.setEndTimeStr(filterVo.getEndTime());
			}
			// Defaults to the 近2个月 label, which also covers code 5 and an empty or unknown
			// timeRange.
			String timeStr = "近2个月";

			if (!AbStrUtil.isEmpty(filterVo.getTimeRange()))
				switch (Integer.valueOf(filterVo.getTimeRange())) {
					case 1:
						adapter1.setCheckPos(2);
						timeStr = "本月";
						break;
					case 2:
						adapter1.setCheckPos(3);
						timeStr = "本季";
						break;
					case 3:
						adapter1.setCheckPos(4);
						timeStr = "今年";
						break;
					case 4:
						adapter1.setCheckPos(0);
						timeStr = "近1个月";
						break;
					case 5:
						adapter1.setCheckPos(1);
						break;
					case 6:
						adapter1.setCheckPos(5);
						startTime.setText(AbStrUtil.getNotNullStr(filterVo.getStartTime()));
						endTime.setText(AbStrUtil.getNotNullStr(filterVo.getEndTime()));
						timeStr = "自定义时间";
						break;
				}
			dropDownMenu.setCurrentTabPositionUI(6, timeStr);
			try {
				onFilterConfirm(filterVo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the list request from filterVo: the filter is serialized with Gson, then fields are
	 * overridden or added. The page field decides which page is returned. A progress dialog is
	 * shown first and dismissed in the response callbacks.
	 */
	public void getTaskList() {
		showUncacleBleProcessdialog();
		String str = TaskUtils.gson.toJson(filterVo);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(str);
			jsonObject.put("comId", tools.getValue("hospital"));//医院id
			// org.json removes a key when put is given null, so empty id lists and the "0" task
			// type are left out of the request instead of being sent as empty values.
			jsonObject.put("deptIds", AbStrUtil.isEmpty(filterVo.getDepartIds()) ? null : filterVo.getDepartIds());//科室部门id 多个逗号拼接
			jsonObject.put("wardIds", AbStrUtil.isEmpty(filterVo.getAreaIds()) ? null : filterVo.getAreaIds());//病区id多个逗号拼接
			jsonObject.put("taskType", filterVo.getTaskTypeId().equals("0") ? null : filterVo.getTaskTypeId());
			jsonObject.put("timeRange", filterVo.getTimeRange());//1本月2本季3今年4近1个月5近2个月6自定义时间
			if (filterVo.getShowDataType() != null)
				jsonObject.put("showDataType", filterVo.getShowDataType());
			// Check type 10, 20 and 30 are translated into tool-type fields; any other value is
			// sent as checkType, and 0 leaves it out.
			if (filterVo.getCheckType() == 10)//0全部10抽查20自查30暗访
				jsonObject.put("toolsType", 2);
			else if (filterVo.getCheckType() == 20)
				jsonObject.put("toolsType", 1);
			else if (filterVo.getCheckType() == 30)
				jsonObject.put("toolsTypes", 3);
			else
				jsonObject.put("checkType", filterVo.getCheckType() == 0 ? null : filterVo.getCheckType());

			if (!AbStrUtil.isEmpty(filterVo.getStartTime()))
				jsonObject.put("startTime", filterVo.getStartTime());
			if (!AbStrUtil.isEmpty(filterVo.getEndTime()))
				jsonObject.put("endTime", filterVo.getEndTime());
			jsonObject.put("page", page);
			MainBizImpl.getInstance().onComomReq(SaniFragment.this, GET_LSIT_DATA, jsonObject, "handHygiene/getYcxTaskList");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * For a list response on page 1, dataBeanList is cleared and the local rows are prepended
	 * before the server rows are appended. page then moves on to the next page to request. Code
	 * 131168 is the delete response sent by deletTasks.
	 */
	@Override
	public void onRequestSucesss(int numm, JSONObject obj) {
		super.onRequestSucesss(numm, obj);
		dismissdialog(listView);
		switch (numm) {
			case GET_LSIT_DATA:
				listView.onRefreshComplete();

				if (page == 1) {
					dataBeanList.clear();
					addLoacl();
				}
				onGetDataSuc(obj);
				page++;
				break;
			case 131168:
				setDeletRes(obj);
				break;
		}
	}

	/**
	 * Both failure paths end the refresh animation so the user can pull again.
	 */
	@Override
	public void onRequestErro(String str, int num) {
		super.onRequestErro(str, num);
		dismissdialog();
		listView.onRefreshComplete();
		ToastUtils.showToast(mContext, str);
	}

	@Override
	public void onRequestFail(int arg0) {
		super.onRequestFail(arg0);
		dismissdialog();
		listView.onRefreshComplete();
		ToastUtils.showToast(mContext, "亲,您的网络不顺畅哦!");
	}

	/**
	 * Reads the "data" object as a TaskDataVo. Its total is compared with the page just loaded:
	 * with total 3, pages 1 and 2 leave pull-up enabled, and after page 3 only pull-down remains.
	 * The rows are then appended after any local rows.
	 */
	protected void onGetDataSuc(JSONObject obj) {
		JSONObject json = obj.optJSONObject("data");
		TaskDataVo vo = TaskUtils.gson.fromJson(json.toString(), TaskDataVo.class);

		if (vo.getTotal() > page)
			listView.setMode(PullToRefreshBase.Mode.BOTH);
		else
			listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

		dataBeanList.addAll(vo.getRows());
		if (!ListUtils.isEmpty(dataBeanList))
			findView(R.id.layout_empty).setVisibility(View.GONE);
		else
			findView(R.id.layout_empty).setVisibility(View.VISIBLE);
		adapter.setList(dataBeanList);
	}

	/**
	 * Reloads local rows without a server request, and only while page is 1.
	 */
	public void onRefreshAdapter() {
		if (page == 1)
			resetListData(false);
	}

	/**
	 * Queries local TaskVo rows for the current mobile user and toolsId 400521, applying the
	 * committed filters. Status -1 means any status. Results are ordered by taskTime using xUtils
	 * orderBy with desc true. A database error or any throwable yields an empty list, never null.
	 */
	public List<TaskVo> getLocalTask(int status) {
		List<TaskVo> list = null;
		try {
			Selector selector = Selector.from(TaskVo.class).where("mobile", "=", MyAppliaction.getConstantValue("mobile"));

			if (status != -1)
				selector = selector.and(WhereBuilder.b("status", "=", status));
			if (!AbStrUtil.isEmpty(filterVo.getDepartIds()))
				selector = selector.and(WhereBuilder.b("deptId", "in", filterVo.getDepartIds().split(",")));
			if (!AbStrUtil.isEmpty(filterVo.getDepartIds()))
				selector = selector.and(WhereBuilder.b("deptId", "in", filterVo.getDepartIds().split(",")));
			if (!AbStrUtil.isEmpty(filterVo.getAreaIds()))
				selector = selector.and(WhereBuilder.b("wardId", "in", filterVo.getAreaIds().split(",")));
			if (!AbStrUtil.isEmpty(filterVo.getTaskTypeId()) && !filterVo.getTaskTypeId().equals("0"))
				selector = selector.and(WhereBuilder.b("taskType", "=", filterVo.getTaskTypeId()));
			if ((filterVo.getCheckType() != 0))
				selector = selector.and(WhereBuilder.b("checkType", "=", filterVo.getCheckType()));

			if (!AbStrUtil.isEmpty(filterVo.getCnName()))
				selector = selector.and(WhereBuilder.b("userName", "like", "%" + filterVo.getCnName() + "%"));

			// Every local query is limited to toolsId 400521, matching the toolsId set in
			// initView.
			selector = selector.and(WhereBuilder.b("toolsId", "=", 400521));

			// Resolves the timeRange code into a date window. For code 5, the end is today and the
			// begin is two months earlier. Codes outside 1 to 5 use the custom start and end
			// dates.
			String beginTime = "", endTime2 = "";
			if (!AbStrUtil.isEmpty(filterVo.getTimeRange()))
				switch (Integer.valueOf(filterVo.getTimeRange())) {
					case 1://本月
						beginTime = TimeUtil.getCurrentMonthFirstDay();//获取当前月份的第一天
						endTime2 = TimeUtil.getCurrentMonthLastDay();//获取当前月份的最后一天
						break;
					case 2://本季
						beginTime = TimeUtil.getCurrentQuarterFirstDay();
						endTime2 = TimeUtil.getCurrentQuarterLastDay();
						break;
					case 3://今年
						beginTime = TimeUtil.getCurrentYearFirstDay();
						endTime2 = TimeUtil.getCurrentYearLastDay();
						break;
					case 4://近1个月
						endTime2 = TimeUtil.getCurrentDate();
						beginTime = TimeUtil.getTimeMonthData(endTime2, "yyyy-MM-dd", -1);
						break;
					case 5://近2个月
						endTime2 = TimeUtil.getCurrentDate();
						beginTime = TimeUtil.getTimeMonthData(endTime2, "yyyy-MM-dd", -2);
						break;
					default:
						beginTime = filterVo.getStartTime();
						endTime2 = filterVo.getEndTime();
						break;
				}

			// Dates are padded to whole days: both ends give taskTime between begin 00:00:00 and
			// end 23:59:59; only a begin gives taskTime >= begin; only an end gives taskTime <=
			// end 23:59:59.
			if (!AbStrUtil.isEmpty(beginTime) && !AbStrUtil.isEmpty(endTime2))
				selector = selector.and(WhereBuilder.b("taskTime", "between", new String[]{beginTime + " 00:00:00", endTime2 + " 23:59:59"}));
			else if (!AbStrUtil.isEmpty(beginTime))
				selector = selector.and(WhereBuilder.b("taskTime", ">=", beginTime));
			else if (!AbStrUtil.isEmpty(endTime2))
				selector = selector.and(WhereBuilder.b("taskTime", "<=", endTime2 + " 23:59:59"));

			list = DataBaseHelper.getDbUtilsInstance(MyAppliaction.getContext()).findAll(selector.orderBy("taskTime", true));
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Throwable ignored) {
		}
		return list == null ? new ArrayList<>() : list;
	}

	/**
	 * Tasks with status 1 or 4 get a dialog whose enter button is labelled 去编辑 and whose cancel
	 * button is labelled 提交. Any other status opens the task directly.
	 */
	private void onTaskClick(final TaskVo vo, final TaskVo msgVo) {
		TipsDialogRigister taskTips = new TipsDialogRigister(mContext, new MyDialogInterface() {

			@Override
			public void onItemSelect(int pos) {
			}

			@Override
			public void onEnter() {
				// Status 1 is moved to 2 and saved before the editor opens. Otherwise a failure
				// log for the task is uploaded on a pool thread, and the result is posted back to
				// the UI thread through listView.
				if (msgVo.getStatus() == 1) {
					msgVo.setStatus(2);
					TaskUtils.onUpdateTaskById(msgVo);
					TaskUtils.onStaractivity(getActivity(), msgVo, null, 0, dataBeanList);
					adapter.notifyDataSetChanged();
				} else {
					showprocessdialog();
					ThreadPoolUtil.getInstant().execute(() -> {
						boolean sucess = FailLogUpload.getUpload().upload(TaskUtils.gson.toJson(msgVo));
						listView.post(new Runnable() {

							@Override
							public void run() {
								dismissdialog();
								if (!sucess)
									ToastUtil.showMessage("日志上传失败");
							}
						});
					});
				}
			}

			@Override
			public void onCancle() {
				// The 提交 button branches on NetWorkUtils.isWifiState: result 1 opens the result
				// screen with commit_status 3, result 2 uploads in the background, and any other
				// result opens it with commit_status 2.
				if (msgVo.getStatus() == 1 || msgVo.getStatus() == 4) {
					int nettype = NetWorkUtils.isWifiState(MyAppliaction.getContext());
					if (nettype == 1) {
						Intent intent = new Intent(mContext, FormCommitSucTipsActivity.class);
						intent.putExtra("data", msgVo);
						intent.putExtra("commit_status", 3);
						startActivity(intent);
					} else if (nettype == 2) {
						showprocessdialog();
						ThreadPoolUtil.getInstant().execute(new Runnable() {

							@Override
							public void run() {
								boolean upload = BaseUploader.getUploader(msgVo).Upload(msgVo);
								if (!upload) {
									// Each failed upload increments failNum. At the fifth failure
									// the task status becomes 4, for example failNum 4 then one
									// more failure gives 5 and status 4.
									msgVo.setFailNum(msgVo.getFailNum() + 1);
									if (msgVo.getFailNum() >= 5)
										msgVo.setStatus(4);
								}

								// The upload runs on a pool thread, so the result goes through
								// myHandler, which saves the task and reloads the list on the main
								// thread.
								Message message = new Message();
								message.obj = msgVo;
								message.what = TASKLIST_SUCESS;
								myHandler.sendMessage(message);
							}
						});
					} else {
						Intent intent = new Intent(mContext, FormCommitSucTipsActivity.class);
						intent.putExtra("data", msgVo);
						intent.putExtra("commit_status", 2);
						startActivity(intent);
					}
				} else {
					// For statuses other than 1 and 4 the cancel button removes the task from the
					// list and deletes it through Tasker.
					dataBeanList.remove(msgVo);
					Tasker.deleteTask(msgVo);
					adapter.notifyDataSetChanged();
				}
			}
		});

		String left = "去编辑";
		String right = "提交";
		if (vo.getStatus() == 1 || vo.getStatus() == 4) {
			taskTips.show();
			taskTips.setContent("数据未提交,是否现在提交？");
			taskTips.setButton(left);
			taskTips.setCancleButton(right);
			return;
		}
		TaskUtils.onStaractivity(getActivity(), vo, null, 0, dataBeanList);
	}

	@Override
	public int getLayoutId() {
		return R.layout.whohh_ch_fragment;
	}

	//	删除任务：本地任务直接删除，其余请求服务器删除
	void doDeleteTask(int postion) {
		// Clamps an out-of-range index to the last element, for example position 5 with 5 items
		// becomes 4. Status 1 cannot be deleted. Statuses 2, 3 and 4 are deleted from the local
		// database at once. Any other status is deleted on the server, and the row is removed only
		// when the response arrives.
		if (postion >= dataBeanList.size())
			postion = dataBeanList.size() - 1;
		TaskVo vo = dataBeanList.get(postion);
		if (vo.getStatus() == 1) {
			ToastUtils.showToast(mContext, "正在同步的任务暂时无法删除");
			return;
		} else if (vo.getStatus() == 2 || vo.getStatus() == 3 || vo.getStatus() == 4) {
			try {
				DataBaseHelper.getDbUtilsInstance(mContext).delete(vo);
				ToastUtils.showToast(mContext, "删除成功！");
				localList.remove(vo);
				dataBeanList.remove(postion);
				adapter.notifyDataSetChanged();
			} catch (DbException e1) {
				e1.printStackTrace();
			}
			return;
		}
		// Finds the first row with the same task id and sends the server delete for it.
		for (TaskVo ch : dataBeanList) {
			if (ch.getTask_id() != vo.getTask_id()) continue;
			deletTasks(ch.getTask_id(), vo.getType());
			break;
		}
	}

	/**
	 * Removes the row whose id was stored by deletTasks and toggles the empty view to match the
	 * list.
	 */
	protected void setDeletRes(JSONObject obj) {
		for (TaskVo ch : dataBeanList)
			if (ch.getTask_id() == deletTaskId) {
				dataBeanList.remove(ch);
				adapter.notifyDataSetChanged();
				if (ListUtils.isEmpty(dataBeanList))
					findView(R.id.layout_empty).setVisibility(View.VISIBLE);
				else
					findView(R.id.layout_empty).setVisibility(View.GONE);
				// The break must stay right after the remove, because continuing the for-each
				// after a removal would throw ConcurrentModificationException.
				break;
			}
	}

	/**
	 * Holds only the most recent pending server delete; a second delete before the first response
	 * replaces it.
	 */
	private int deletTaskId;

	public void deletTasks(int tasksId, String string) {
		JSONObject json = new JSONObject();
		try {
			deletTaskId = tasksId;
			json.put("id", tasksId + "");
			json.put("isYcx", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MainBizImpl.getInstance().onComomReq(SaniFragment.this, 131168, json, "handHygiene/deleteTask");
	}

	/**
	 * Uses the locally stored copy of the task when one exists for the id, so its current status
	 * decides what the tap does.
	 */
	@Override
	public void OnItemClick(int p, View v) {
		TaskVo msgVo = dataBeanList.get(p);
		if (TaskUtils.onFindTaskById(msgVo.getTask_id()) != null) msgVo = TaskUtils.onFindTaskById(msgVo.getTask_id());
		onTaskClick(msgVo, msgVo);
	}

	/**
	 * The row is looked up again by task id when the dialog is confirmed, because the list may
	 * have changed while the dialog was open; if the task is gone, nothing is deleted.
	 */
	@Override
	public void OnremoveUserByQccenter(final int postion) {
		final TaskVo target = dataBeanList.get(postion);
		deletDialog = new ComomDialog(mContext, "确认删除此记录？", R.style.SelectDialog, pos -> {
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
