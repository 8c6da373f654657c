/*
 * Shows a pull-to-refresh list of inspection records that mixes drafts stored in the local xUtils
 * database with pages fetched from the server path "task/getTaskDeptDetailV2". Four drop-down tabs
 * (scene, inspection type, status, time range) and a separate filter activity edit the applied
 * filter in mFilterVo, while saveChBean holds time-range picks until the confirm button copies
 * them over. Every filter change goes through onFilterConfirm, which reloads matching local drafts
 * into localList and requests page 1. On a successful response, page 1 clears the list, inserts
 * the drafts that lack a server result id, appends the server rows and advances page. Row
 * callbacks from TasklistAdapter open a checklist, a web report or a re-check menu, or delete a
 * row locally or on the server.
 */
package com.zenbevia.acaide.main.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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

import androidx.core.content.ContextCompat;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.setting.MoreToolsActivity;
import com.zenbevia.adapter.FilterCricleAdapter;
import com.zenbevia.base.BaseServerFragment;
import com.zenbevia.dialog.BottomMenuDialog;
import com.zenbevia.dialog.ComomDialog;
import com.zenbevia.dialog.DatePickPop;
import com.zenbevia.dialog.FeedbackFilterActivity;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.gk.MyAppliaction;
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
import com.zenbevia.view.DropDownMenu;
import com.zenbevia.vo.ComonFilterVo;
import com.zenbevia.work.checklist.CheckListSimpleActivity;
import com.zenbevia.work.checklist.adapter.TasklistAdapter;
import com.zenbevia.work.checklist.model.CtxParamsModel;
import com.zenbevia.work.checklist.model.CtxSom;
import com.zenbevia.work.checklist.model.IndexBaseInfo;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.zenbevia.work.problemBook.PorblemBookActivity;
import com.zenbevia.work.report.adapter.ListDropDownAdapter;
import com.zenbevia.work.report.model.SaveChBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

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
 * Acts both as the network callback target for MainBizImpl requests and as the row-action listener
 * handed to TasklistAdapter.
 */
public class WsFragment  extends BaseServerFragment  implements RequestInterface ,TasklistAdapter.OnClickLookandIngListener{

	DropDownMenu dropDownMenu;

	private ListDropDownAdapter defaultAdapter;
	private ListDropDownAdapter taskAdapter;
	private ListDropDownAdapter priorityAdapter;

	/**
	 * Tab captions shown when nothing is selected; the fourth matches the default time range code
	 * "5".
	 */
	private String headers[] = {"筛选场景", "督查类型", "督查状态", "近2个月"};
	private String defaults[] = {"全部", "自己督查记录", "负责单元督查记录"};
	private String tasks[] = {"全部", "抽查", "自查", "暗访"};
	private String prioritys[] = {"全部", "进行中", "已完成"};

	/**
	 * Filled in tab order (scene, type, status, time panel); once non-empty it tells initPupData
	 * that the menu has already been built.
	 */
	private List<View> popupViews = new ArrayList<>();
	DatePickPop datePicDialog;
	TextView startTime;
	TextView endTime;
	/**
	 * Local draft rows matching the current filter, kept apart from dataBeanList so they can be
	 * removed and re-inserted on resume and on page-1 reloads.
	 */
	List<CtxParamsModel>  localList=new ArrayList<>();

	/**
	 * Request type passed to onComomReq and echoed back to onRequestSucesss so list responses can
	 * be told apart from deletion responses.
	 */
	public static final int GET_LSIT_DATA = 0x111;

	FilterCricleAdapter adapter;
	List<CtxParamsModel> dataBeanList;
	List<String> timeList;
	String toolsCode;
	/**
	 * Pending time-range selection edited in the time panel; it reaches mFilterVo only when the
	 * confirm button is pressed.
	 */
	SaveChBean saveChBean;
	PullToRefreshListView listView;
	TasklistAdapter mAdapter;
	private Context mContext;
	EventManager.OnNotifyListener notifyLis;
	/**
	 * Next server page to request; reset to 1 by filter changes and pull-down, and incremented
	 * after each successful list response.
	 */
	int page = 1;
	/**
	 * Grid labels whose positions map to time-range codes: position 0 is code 4, 1 is 5, 2 is 1, 3
	 * is 2, 4 is 3 and 5 is 6 (custom).
	 */
	String[] times = {"近1个月", "近2个月", "本月", "本季", "今年", "自定义时间"};

	public static WsFragment newInstance() {
		WsFragment fragment = new WsFragment();
		fragment.setArguments(new Bundle());
		return fragment;
	}

	@Override
	public void initView() {
		dropDownMenu= (DropDownMenu) findView(R.id.dropDownMenu);
		dataBeanList=new ArrayList<>();
		saveChBean=new SaveChBean();
		// Code "5" corresponds to grid position 1, "近2个月", the same caption as the fourth tab
		// header, so the pending and applied state start in agreement.
		saveChBean.setTimeRange("5");
		mFilterVo.setTimeRange("5");
		initChildView();
	}


	/**
	 * 筛选回调
	 */
	protected void onFilterConfirm(ComonFilterVo v) {
		// Both lists are cleared and page is reset so that the following request replaces the list
		// rather than appending to it.
		localList.clear();
	    page=1;
		dataBeanList.clear();
		if(v.getPos1()!=null &&v.getPos1()>1){//不是全部和进行中状态时始终为从网络获取
			getListData();
		}else {
			// For status "all" or "in progress" (pos1 null, 0 or 1) local drafts are reloaded; the
			// reverse is undone later when addAll inserts each row at index 0.
			List<CtxParamsModel> list=getLocalTask();
			Collections.reverse(list);
			localList.addAll(list);
			getListData();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}


	/**
	 * 初始化列表数据、筛选菜单和事件监听
	 */
	protected void initChildView() {
		dataBeanList.addAll(0, localList);
		// Drafts are shown straight away so the list is not empty while the first server page is
		// loading.
		if(getLocalTask()!=null &&getLocalTask().size()>0){
			List<CtxParamsModel> list=getLocalTask();
			Collections.reverse(list);
			dataBeanList.addAll(list);
		}
		page=1;
		getListData();
		initPupData();
		// The "update_data" event re-runs the current filter, reloading drafts and server page 1;
		// any exception is only printed.
		notifyLis=(source, event) -> {
			switch (event) {

				case "update_data":
					try {
						if(mFilterVo!=null)
						onFilterConfirm(mFilterVo);
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;

				default:
					break;
			}
		};
		// Paired with unRegisterListener in onDestroy, so the listener does not outlive the
		// fragment.
		EventManager.getInstance().registerListener(notifyLis);
	}

	Dialog deletDialog;

	/**
	 * Builds the four drop-down panels and the list content view, then hands them to dropDownMenu
	 * together.
	 */
	private void initPupData() {

		// A second call only closes the menu, which prevents duplicate panels and listeners from
		// being added.
		if (!ListUtils.isEmpty(popupViews)) {
			dropDownMenu.closeMenu();
			return;
		}
		ListView defalutDropDownView =new ListView(getActivity());
		defaultAdapter=new ListDropDownAdapter(getActivity(), Arrays.asList(defaults));
		// -1 means no row is checked, so each tab first shows its header caption.
		defaultAdapter.setCheckItemPosition(-1);
		defaultAdapter.setRelese(true);
		defalutDropDownView.setDividerHeight(0);
		defalutDropDownView.setAdapter(defaultAdapter);

		ListView taskDropDownView =new ListView(getActivity());
		taskAdapter=new ListDropDownAdapter(getActivity(), Arrays.asList(tasks));
		taskAdapter.setCheckItemPosition(-1);
		taskAdapter.setRelese(true);
		taskDropDownView.setDividerHeight(0);
		taskDropDownView.setAdapter(taskAdapter);
		ListView priorityDropDownView =new ListView(getActivity());
		priorityAdapter=new ListDropDownAdapter(getActivity(), Arrays.asList(prioritys));
		priorityAdapter.setCheckItemPosition(-1);
		priorityAdapter.setRelese(true);
		priorityDropDownView.setDividerHeight(0);
		priorityDropDownView.setAdapter(priorityAdapter);

		final View fitlerView=getLayoutInflater().inflate(R.layout.task_ch_layout, null);
		TextView resetBtn=fitlerView.findViewById(R.id.resetBtn);
		TextView comfirmBtn=fitlerView.findViewById(R.id.comfirmBtn);
		GridView timeFilterGv=fitlerView.findViewById(R.id.timeFilterGv);
		final LinearLayout ll_time=fitlerView.findViewById(R.id.ll_time);
		startTime=fitlerView.findViewById(R.id.start_time);


		endTime=fitlerView.findViewById(R.id.end_time);
		timeList=new ArrayList<>(Arrays.asList(times));
		adapter=new FilterCricleAdapter(getActivity(), timeList);

		// An empty time range falls back to "5" before Integer.valueOf parses it; a non-numeric
		// value would throw here.
		if(AbStrUtil.isEmpty(mFilterVo.getTimeRange())){
			mFilterVo.setTimeRange("5");
		}
		// Maps the applied code to its grid position, for example "5" selects position 1 ("近2个月")
		// and "6" selects position 5 (custom).
		switch (Integer.valueOf(mFilterVo.getTimeRange())){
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


		timeFilterGv.setAdapter(adapter);
		// The reverse of the code-to-position mapping: tapping position 3 ("本季") stores code "2"
		// in saveChBean only, and nothing is applied yet.
		timeFilterGv.setOnItemClickListener((parent, view, pos, id) -> {
			// Choosing a preset clears the shown custom dates; the date row stays visible only for
			// position 5.
			if(pos!=5){
				startTime.setText("");
				endTime.setText("");
			}
			adapter.setCheckPos(pos);
			ll_time.setVisibility(pos==5?View.VISIBLE:View.GONE);

			switch (pos){
				case 1:
					saveChBean.setTimeRange("5");
					break;
				case 2:
					saveChBean.setTimeRange("1");
					break;
				case 3:
					saveChBean.setTimeRange("2");
					break;
				case 4:
					saveChBean.setTimeRange("3");
					break;
				case 0:
					saveChBean.setTimeRange("4");
					break;

				case 5:
					saveChBean.setTimeRange("6");
					break;
			}

		});
		comfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A custom range (code "6") needs both dates; otherwise a toast is shown and
				// nothing is applied.
				if(saveChBean.getTimeRange().equals("6")){
					if(AbStrUtil.isEmpty(saveChBean.getStartTime())){
						ToastUtil.showMessage("请选择开始时间");
						return;
					}
					if(AbStrUtil.isEmpty(saveChBean.getEndTime())){
						ToastUtil.showMessage("请选择结束时间");
						return;
					}

				}
				// Copies the pending selection into the applied filter, which getTaskList and
				// getLocalTask both read.
				mFilterVo.setTimeRange(saveChBean.getTimeRange());
				mFilterVo.setBeginTimeStr(saveChBean.getBeginTimeStr());
				mFilterVo.setEndTimeStr(saveChBean.getEndTimeStr());
				mFilterVo.setStartTime(saveChBean.getStartTime());
				mFilterVo.setEndTime(saveChBean.getEndTime());

				// The tab caption is the label at the grid's checked position, for example "本月"
				// for code "1".
				dropDownMenu.setTabText((String) adapter.getList().get(adapter.getCheckPos()));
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
				showDatePicDialog(startTime);
			}
		});
		endTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicDialog(endTime);
			}
		});
		// Reset only restores the pending defaults (code "5", position 1); the list is not
		// reloaded until confirm is pressed.
		resetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTime.setText("");
				endTime.setText("");
				saveChBean.setStartTime(null);
				saveChBean.setEndTime(null);
				saveChBean.setTimeRange("5");
				adapter.setCheckPos(1);
			}
		});
		// The order must match the tab order given to setDropDownMenu, because each panel is shown
		// under the tab at the same index.
		popupViews.add(defalutDropDownView);
		popupViews.add(taskDropDownView);
		popupViews.add(priorityDropDownView);
		popupViews.add(fitlerView);

		defalutDropDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the row that is already checked unchecks it (-1), which restores the
				// header caption.
				defaultAdapter.setCheckItem(position==defaultAdapter.getCheckItemPosition()?-1:position);
				// With a row checked, labels longer than six characters are cut to six ("负责单元督查记录"
				// shows as its first six); row 0 shows "全部场景" and other rows show their own label.
				dropDownMenu.setTabText(defaultAdapter.getCheckItemPosition() < 0 ? headers[0]:defaults[position]
						.length()>6? defaults[position].substring(0, 6):defaultAdapter.getCheckItemPosition()==0?"全部场景":defaults[position]);
				dropDownMenu.closeMenu();

				// A null value means all scenes: tapping row 0 while it is null, or tapping the
				// current value again, stores null; otherwise the position is stored, for example
				// 2.
				mFilterVo.setShowDataType(mFilterVo.getShowDataType()==null&&position==0
						||mFilterVo.getShowDataType()!=null&&mFilterVo.getShowDataType()==position?null:position);
				try {
					onFilterConfirm(mFilterVo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		taskDropDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				taskAdapter.setCheckItem(position==taskAdapter.getCheckItemPosition()?-1:position);
				dropDownMenu.setTabText(taskAdapter.getCheckItemPosition() < 0 ? headers[1]:taskAdapter
						.getCheckItemPosition()==0?"全部类型":tasks[position]);
				dropDownMenu.closeMenu();
				// Stored as position times ten, so "自查" (position 2) becomes 20; tapping the same
				// row again sets 0, which getTaskList sends without toolsType.
				mFilterVo.setCheckType(mFilterVo.getCheckType()/10==position?0:position*10);
				try {
					onFilterConfirm(mFilterVo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		priorityDropDownView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				priorityAdapter.setCheckItem(position==priorityAdapter.getCheckItemPosition()?-1:position);
				dropDownMenu.setTabText(priorityAdapter.getCheckItemPosition() < 0 ? headers[2]:priorityAdapter
						.getCheckItemPosition()==0?"全部状态":prioritys[position]);
				dropDownMenu.closeMenu();
				// Same toggle as the scene tab except that "all" is stored as 0 rather than null;
				// a value of 2 ("已完成") makes onFilterConfirm skip local drafts.
				mFilterVo.setPos1(mFilterVo.getPos1()==null&&position==0
						||mFilterVo.getPos1()!=null&&mFilterVo.getPos1()==position?0:position);
				try {
					onFilterConfirm(mFilterVo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Content shown under the menu: the record list, an optional banner linking to the problem
		// book, and an empty-state layout.
		View  contentView=getLayoutInflater().inflate(R.layout.ws_content_layout, null);
		listView = (PullToRefreshListView) contentView.findViewById(R.id.listview);
		LinearLayout ll_problem=(LinearLayout) contentView.findViewById(R.id.ll_problem);
		TextView tv_problem=(TextView) contentView.findViewById(R.id.tv_problem);
		if(tools.getValue_boolean("isCheckTools")){ //试用问题台账按钮状态控制
			ll_problem.setVisibility(View.VISIBLE);
			setKong(tv_problem, "未达标问题已同步到“问题台账本”！去查看", "去查看");
		}
		ImageView iv_close=(ImageView)contentView.findViewById(R.id.iv_close);
		View layout_empty=contentView.findViewById(R.id.layout_empty);
		((TextView)layout_empty.findViewById(R.id.tv)).setText("无数据");
		((ImageView)layout_empty.findViewById(R.id.iv)).setImageResource(R.drawable.iv_kong);
		((TextView)layout_empty.findViewById(R.id.tv_task)).setVisibility(View.GONE);

		listView.setHeaderDividersEnabled(false);
		// The empty view is shown by the list itself whenever the adapter has no rows.
		listView.setEmptyView(layout_empty);
		mAdapter=new TasklistAdapter(mContext, dataBeanList,this);
		listView.setAdapter(mAdapter);
		listView.getRefreshableView().setDividerHeight(15);

		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_problem.setVisibility(View.GONE);
			}
		});
		// Pull-down restarts at page 1 with a cleared list; pull-up requests the page that the
		// last success advanced to.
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


		// The adapter is rebuilt from the activity with the same dataBeanList, so both adapters
		// share one backing list.
		mAdapter=new TasklistAdapter(getActivity(), dataBeanList,this);
		listView.setAdapter(mAdapter);

		listView.getRefreshableView().setDividerHeight(AbViewUtil.dip2px(getActivity(),10f));
		dropDownMenu.setCH(true);
		dropDownMenu.setDropDownMenu(Arrays.asList(defaults), Arrays.asList("筛选场景", "督查类型","督查状态","近2个月"),
				popupViews, contentView);

		// When the menu reports the release callback, setNolData rolls the pending time state back
		// to what is applied in mFilterVo.
		dropDownMenu.setListener(new DropDownMenu.DropDownListener(){
			@Override
			public void relestData() {
				setNolData();
			}
		});

	}
	//问题台账文字点击
	private void setKong(TextView tv_empty, String str, String spe) {
		// Without the tools flag the text is left untouched, repeating the check made at the call
		// site.
		if(!tools.getValue_boolean("isCheckTools")){ //试用问题台账按钮状态控制
			return;
		}
		// spe must occur in str; with the caller's arguments "去查看" sits at the end, so the span
		// covers the last three characters.
		int first = str.indexOf(spe);
		SpannableString ss = new SpannableString(str);
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.top_color)), first, first + spe.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE); //查看
		ss.setSpan(new ClickableSpan() { //问题台账
			@Override
			public void onClick(View view) {
				// The problem book opens only when the stored version flag equals 1; otherwise a
				// toast asks the user to upgrade.
				if(tools.getValue_int("isPdcaVersion")!=1){
					ToastUtils.showToast(getActivity(), "使用问题台账本前，请院感主任/管理员联系客服将督导本升级到新版");
				}else{
					StartActivity(PorblemBookActivity.class);
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(ContextCompat.getColor(getActivity(), R.color.color_fc8a55));
				ds.setUnderlineText(true); // 显示下划线
			}
		}, first, first + spe.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_empty.setHighlightColor(0);//去掉点击时的背景色
		tv_empty.setMovementMethod(LinkMovementMethod.getInstance());
		tv_empty.setText(ss);
	}
	/**
	 * 置空数据
	 */
	private void setNolData(){
		// Discards unconfirmed picks: for a custom range the applied dates are copied back and
		// shown, and for any other range the date fields are emptied.
		if(AbStrUtil.getNotNullInt(mFilterVo.getTimeRange())== 6){
			saveChBean.setStartTime(mFilterVo.getStartTime());
			saveChBean.setBeginTimeStr(mFilterVo.getStartTime());
			saveChBean.setEndTime(mFilterVo.getEndTime());
			saveChBean.setEndTimeStr(mFilterVo.getEndTime());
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
		// adapter is null until initPupData has built the time grid; after that the grid's check
		// is moved back to the applied code.
		if(adapter!=null){
			if(AbStrUtil.isEmpty(mFilterVo.getTimeRange())){
				mFilterVo.setTimeRange("5");
			}
			saveChBean.setTimeRange(mFilterVo.getTimeRange());


			switch (Integer.valueOf(mFilterVo.getTimeRange())){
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
			adapter.notifyDataSetChanged();

		}

	}
	// 选择日期
	private void showDatePicDialog(final TextView view) {
		// The picker is created once and reused; the callback passed here is empty because each
		// showDate call supplies its own.
		if (datePicDialog == null) {
			datePicDialog = new DatePickPop(getActivity(), text -> {
			}, 0);

		}
		// The chosen date is checked against the other field in yyyy-MM-dd form; a start date
		// after the end date, or an end date before the start, is rejected with a toast.
		datePicDialog.showDate(text -> {
			if(view.getId()==R.id.start_time){
				// The start date may not be after the end date, nor the end date before the start.
				if(!AbStrUtil.isEmpty(endTime.getText().toString())&&
						TimeUtil.compare_date(text,endTime.getText().toString(),"yyyy-MM-dd")>0){
					ToastUtils.showToast(getActivity(),"开始时间不能大于结束时间");
					return;
				}
				saveChBean.setTimeRange("6");
				saveChBean.setStartTime(text);
				saveChBean.setBeginTimeStr(text);
			}else{
				if(!AbStrUtil.isEmpty(startTime.getText().toString())
						&&TimeUtil.compare_date(text,startTime.getText().toString(),"yyyy-MM-dd")<0){
					ToastUtils.showToast(getActivity(),"结束时间不能小于开始时间");
					return;
				}
				saveChBean.setTimeRange("6");
				saveChBean.setEndTime(text);
				saveChBean.setEndTimeStr(text);
			}
			// Any picked date switches the pending selection to custom (code "6", position 5)
			// without applying it.
			adapter.setCheckPos(5);
			view.setText(text);


		});
	}

	// 打开筛选页
	public void startSubmit(){
		// Opens the full filter activity with the applied filter serialized under "data" after
		// turning on three display flags.
		Intent in = new Intent(mContext, FeedbackFilterActivity.class);
		mFilterVo.setWhS(true);
		mFilterVo.setIsshowData(true);
		mFilterVo.setShowTools2(true);
		Bundle  rundle = new Bundle();
		rundle.putSerializable("data", mFilterVo);
		in.putExtras(rundle);
		// Request code 4 is handled in onActivityResult, which restores the tabs from the returned
		// filter.
		startActivityForResult(in, 4);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventManager.getInstance().unRegisterListener(notifyLis);
	}

	/**
	 * true prepends all of localList; false inserts only drafts that have no server result id.
	 */
	public void addLoacl(boolean isaddfirst){
		if(isaddfirst){
			dataBeanList.addAll(0,localList);
		}else{
			addAll();
		}
		mAdapter.notifyDataSetChanged();
	}
	//未上传
	private void addAll(){
		// Each qualifying draft goes to index 0, so a localList of [C, B, A] ends up at the top as
		// [A, B, C], undoing the reverse done when it was loaded.
		for (CtxParamsModel model:localList){
			// Rows with resultId of 100 or more come from the server page and are skipped so they
			// are not listed twice.
			if(model.getResultId()!=null &&model.getResultId()>=100){
				continue;
			}
			dataBeanList.add(0,model);
		}
	}

	public ComonFilterVo getFilterVo() {
		return mFilterVo;
	}

	public void setFilterVo(ComonFilterVo mFilterVo) {
		this.mFilterVo = mFilterVo;
	}

	void doDeleteTask(int pos){
		// An out-of-range position is clamped to the last row before lookup.
		if (pos >= dataBeanList.size()) {
			pos = dataBeanList.size() - 1;
		}
		final CtxParamsModel model=dataBeanList.get(pos);
		// Rows with resultId of at least 100 are deleted through the server, and the row is
		// removed later in setDeletRes; other rows are deleted locally.
		if (model.getResultId()!=null &&model.getResultId() >= 100) {
			showprocessdialog();
			deletTasks(model.getResultId(),model.getIndexLibId());
		} else {
			try {

				// Deletes the draft row and its entry rows, then the three preference entries
				// keyed by indexLibId plus dbid, the same keys ContinueTo reads when reopening a
				// draft.
				DataBaseHelper.getDbUtilsInstance(mContext).delete(model);
				DataBaseHelper.getDbUtilsInstance(mContext).deleteAll(model.getIndexEntryInfoList());
				SharedPreferencesUtil.cleanData(mContext, "index_entry_info_som" +model.getIndexLibId() + model.getDbid());
				SharedPreferencesUtil.cleanData(mContext, "index_base_info" + model.getIndexLibId() + model.getDbid());
				SharedPreferencesUtil.cleanData(mContext, "patient_ctx_options_som" +model.getIndexLibId() + model.getDbid());
				ToastUtils.showToast(mContext, "删除成功！");
				// The row leaves both lists so that onResume and the page-1 reload do not bring it
				// back.
				localList.remove(model);
				dataBeanList.remove(pos);
				mAdapter.notifyDataSetChanged();
			} catch (DbException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Single entry point for loading the current page with the applied filter.
	 */
	protected void getListData(){

			getTaskList();

	}

	/**
	 * Rebuilds the list from local drafts alone; the adapter is notified only if it already
	 * exists.
	 */
	private void resetListData() {
		localList.clear();
		dataBeanList.clear();
		List<CtxParamsModel> list=getLocalTask();
		Collections.reverse(list);
		localList.addAll(list);
		if(mAdapter!=null){
			dataBeanList.addAll( 0, localList);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The applied filter: it is serialized for the server request, read by getLocalTask and
	 * replaced by the filter activity's result.
	 */
	ComonFilterVo mFilterVo=new ComonFilterVo();


	public final static int CHECK_SUCESS = 0x110;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; code 4 is used both by the filter page and by reopening a
		// server checklist.
		if (requestCode == 4 && resultCode == -1) {
			if(data!=null&&data.getExtras().getSerializable("data")!=null){
				mFilterVo = (ComonFilterVo) data.getExtras().getSerializable("data");
				// The panels' checks are restored from the returned filter; checkType is divided
				// by ten to get the row, for example 30 gives row 3, "暗访".
				defaultAdapter.setCheckItem(mFilterVo.getShowDataType()==null?0:mFilterVo.getShowDataType());
				taskAdapter.setCheckItem(mFilterVo.getCheckType()/10);
				priorityAdapter.setCheckItem(mFilterVo.getPos1()==null?0:mFilterVo.getPos1());
				// The four tab captions are written at indices 0, 2, 4 and 6.
				dropDownMenu.setCurrentTabPositionUI(0,(mFilterVo.getShowDataType()==null
						?"全部场景":defaults[mFilterVo.getShowDataType()]));
				dropDownMenu.setCurrentTabPositionUI(2,mFilterVo.getCheckType()==0
						?"全部类型":tasks[mFilterVo.getCheckType()/10]);
				dropDownMenu.setCurrentTabPositionUI(4,(mFilterVo.getPos1()==null||mFilterVo.getPos1()==0
						?"全部状态":prioritys[mFilterVo.getPos1()]));

				// The returned dates are copied into the pending state only when present, so
				// earlier pending dates remain when the result has none.
				saveChBean.setTimeRange(mFilterVo.getTimeRange());

				if(!AbStrUtil.isEmpty(mFilterVo.getStartTime())){
					saveChBean.setStartTime(mFilterVo.getStartTime());
					saveChBean.setBeginTimeStr(mFilterVo.getStartTime());
				}
				if(!AbStrUtil.isEmpty(mFilterVo.getEndTime())){
					saveChBean.setEndTime(mFilterVo.getEndTime());
					saveChBean.setEndTimeStr(mFilterVo.getEndTime());
				}

				// The caption defaults to the two-month label when the returned range is empty.
				String timerStr="近2个月";
				if(!AbStrUtil.isEmpty( mFilterVo.getTimeRange())){

					switch (Integer.valueOf( mFilterVo.getTimeRange())){
						case 1:
							adapter.setCheckPos(2);
							timerStr="本月";
							break;
						case 2:
							adapter.setCheckPos(3);
							timerStr="本季";
							break;
						case 3:
							adapter.setCheckPos(4);
							timerStr="今年";
							break;
						case 4:
							adapter.setCheckPos(0);
							timerStr="近1个月";
							break;
						case 5:
							adapter.setCheckPos(1);
							timerStr="近2个月";
							break;
						case 6:
							adapter.setCheckPos(5);
							startTime.setText(AbStrUtil.getNotNullStr(mFilterVo.getStartTime()));
							endTime.setText(AbStrUtil.getNotNullStr(mFilterVo.getEndTime()));
							timerStr="自定义时间";
							break;
					}
				}
				dropDownMenu.setCurrentTabPositionUI(6,timerStr);
			}
			// The list reloads on any OK result with code 4, including one without a returned
			// filter.
			try {
				onFilterConfirm(mFilterVo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新本地数据
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Removes the drafts shown before, then reloads them so edits or deletions made on other
		// screens appear.
		dataBeanList.removeAll(localList);
		localList.clear();
		// Drafts are loaded only for status "all" or "in progress", matching the rule in
		// onFilterConfirm.
		if(mFilterVo.getPos1()==null ||mFilterVo.getPos1()<=1){
			List<CtxParamsModel> list=getLocalTask();
			Collections.reverse(list);
			localList.addAll(list);
		}
		addAll();
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
	}

	//获取任务列表
	public  void getTaskList( ){
		// Builds the request from the serialized filter, then overrides or adds the server's field
		// names.
		showprocessdialog();
		String jsonStr = TaskUtils.gson.toJson(mFilterVo);
		try {
			JSONObject object = new JSONObject(jsonStr);
			object.put("comId", tools.getValue("hospital"));
			// 0 and null both mean "all states", so taskState is sent as JSON null.
			object.put("taskState",mFilterVo.getPos1()==null ||mFilterVo.getPos1()==0 ?null:mFilterVo.getPos1());
			object.put("indexLibIdStr", mFilterVo.getIndexLibIdStr());
			object.put("minScore", mFilterVo.getMinScore());
			if(mFilterVo.getShowDataType()!=null){
				object.put("showDataType", mFilterVo.getShowDataType());
			}
			// checkType 10, 20 and 30 become toolsType 2, 1 and 3; with 0, toolsType is left out.
			if (mFilterVo.getCheckType() == 10) {
				object.put("toolsType", 2);
			} else if (mFilterVo.getCheckType() == 20) {
				object.put("toolsType", 1);
			}else if (mFilterVo.getCheckType() == 30) {
				object.put("toolsType", 3);
			}

			object.put("timeRange", mFilterVo.getTimeRange());

			object.put("maxScore", mFilterVo.getMaxScore());
			object.put("deptIdStr", AbStrUtil.isEmpty(mFilterVo.getDepartIds())?null:mFilterVo.getDepartIds());
			object.put("receiptObjStr", AbStrUtil.isEmpty(mFilterVo.getAreaIds())?null:mFilterVo.getAreaIds());
			object.put("hasAttach", mFilterVo.getHasAttach());
			if(!AbStrUtil.isEmpty(mFilterVo.getStartTime())){
				object.put("beginTimeStr",mFilterVo.getStartTime());
			}
			if(!AbStrUtil.isEmpty(mFilterVo.getEndTime())){
				object.put("endTimeStr",mFilterVo.getEndTime());
			}
			// indexLibId from the serialized filter is dropped; only indexLibIdStr set above is
			// sent.
			if(object.has("indexLibId"))
			object.remove("indexLibId");
			object.put("page",page);
			MainBizImpl.getInstance().onComomReq(this, GET_LSIT_DATA, object, "task/getTaskDeptDetailV2");


		} catch (Exception e1) {
			e1.printStackTrace();
			dismissdialog();
		}

	}
	@Override
	public void onRequestSucesss(int type, JSONObject jo) {
		super.onRequestSucesss(type, jo);
		// Responses of every type first dismiss the loading dialog shown before the request.
		dismissdialog(listView);
		switch(type){
			case GET_LSIT_DATA:
				listView.onRefreshComplete();
				// On page 1 the old rows are discarded and the local drafts without a server id go
				// first, then onGetDataSuc appends the server rows.
				if (page == 1) {
					dataBeanList.clear();
					addLoacl( false);
				}
				onGetDataSuc(jo);
				// Advanced after the rows are added, so the next pull-up asks for the following
				// page.
				page++;
				break;

			// The type that deletTasks passes for server deletions.
			case 131168:
				setDeletRes(jo);
				break;
		}

	}

	@Override
	public void onRequestErro(String res, int type) {
		super.onRequestErro(res, type);
		// Errors dismiss the dialog and stop the refresh animation so the list can be pulled
		// again; page is not advanced.
		dismissdialog();
		listView.onRefreshComplete();
		ToastUtils.showToast(mContext, res);
	}

	@Override
	public void onRequestFail(int type) {
		super.onRequestFail(type);
		dismissdialog();
		listView.onRefreshComplete();
		ToastUtils.showToast(mContext, "亲,您的网络不顺畅哦!");
	}



	protected void onGetDataSuc(final JSONObject jsonObject) {
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		List<CtxParamsModel> data = GsonUtils.getList(jsonArray.toString(),
				CtxParamsModel.class);
		// Ten or more rows allow pulling up for another page; a shorter page means no more data,
		// so only pull-down stays enabled.
		if (data.size() >= 10) {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		}

		// Server rows are appended after any drafts already in the list.
		dataBeanList.addAll(data);
		if(!ListUtils.isEmpty(dataBeanList)){
			findView(R.id.layout_empty).setVisibility(View.GONE);
		}else {
			findView(R.id.layout_empty).setVisibility(View.VISIBLE);
		}
		// The adapter is handed the same list object whose contents were just changed.
		mAdapter.setList(dataBeanList);
	}

	/**
	 * 刷新适配器
	 */
	public void onRefreshAdapter() {
		// Only resets when no further page has been loaded.
		if (page == 1) {
			resetListData();
			}
	}

	/**
	 * 获取本地保存任务列表
	 *
	 * @return List<CtxParamsModel> 返回类型
	 */
	public List<CtxParamsModel> getLocalTask() {
		try {
			// Queries local drafts for the logged-in user, adding one condition per non-empty
			// filter field.
			Selector selector = Selector.from(CtxParamsModel.class).where("phone", "=", tools.getValue("username"));
			if (!AbStrUtil.isEmpty(mFilterVo.getDepartIds())) {
				selector = selector.and(WhereBuilder.b("deptId", "in", mFilterVo.getDepartIds().split(",")));
			}
			if (!AbStrUtil.isEmpty(mFilterVo.getAreaIds())) {
				selector = selector.and(WhereBuilder.b("receiptObj", "in", mFilterVo.getAreaIds().split(",")));
			}
			if (!AbStrUtil.isEmpty(mFilterVo.getIndexLibIdStr())) {
				selector = selector.and(WhereBuilder.b("indexLibId", "in", mFilterVo.getIndexLibIdStr().split(",")));
			}
			if (!AbStrUtil.isEmpty(mFilterVo.getCnName())) {
				selector = selector.and(WhereBuilder.b("userName", "like", "%" + mFilterVo.getCnName() + "%"));
			}

			// Uses the same checkType-to-toolsType mapping as getTaskList, so local and server
			// results agree.
			if (mFilterVo.getCheckType() > 0) {
				int toolType=0;
				if (mFilterVo.getCheckType() == 10) {
					toolType=2;
				} else if (mFilterVo.getCheckType() == 20) {
					toolType=1;
				}else if (mFilterVo.getCheckType() == 30) {
					toolType=3;
				}
				selector = selector.and(WhereBuilder.b("toolsType", "=", toolType));
			}

			// Null or 0 for hasAttach adds no condition.
			if (mFilterVo.getHasAttach()!=null&&mFilterVo.getHasAttach()>0) {
				selector = selector.and(WhereBuilder.b("hasAttach", "=", mFilterVo.getHasAttach()));
			}



			String startTimeStr = "";
			String endTimTimeStr = "";
			if (!AbStrUtil.isEmpty(mFilterVo.getTimeRange())) {
				// Codes 1 to 3 use the current month, quarter or year; for code 4 on 2024-05-20
				// the range is 2024-04-20 to 2024-05-20, and any other code uses the custom dates.
				switch (Integer.valueOf(mFilterVo.getTimeRange())){
					case 1:
						startTimeStr=TimeUtil.getCurrentMonthFirstDay();
						endTimTimeStr=TimeUtil.getCurrentMonthLastDay();
						break;
					case 2:
						startTimeStr=TimeUtil.getCurrentQuarterFirstDay();
						endTimTimeStr=TimeUtil.getCurrentQuarterLastDay();
						break;
					case 3:

						startTimeStr=TimeUtil.getCurrentYearFirstDay();
						endTimTimeStr=TimeUtil.getCurrentYearLastDay();
						break;
					case 4:
						endTimTimeStr=TimeUtil.getCurrentDate();
						startTimeStr=TimeUtil.getTimeMonthData(endTimTimeStr,"yyyy-MM-dd",-1);
						break;
					case 5:
						endTimTimeStr=TimeUtil.getCurrentDate();
						startTimeStr=TimeUtil.getTimeMonthData(endTimTimeStr,"yyyy-MM-dd",-2);
						break;
					default:
						startTimeStr = mFilterVo.getStartTime();
						endTimTimeStr = mFilterVo.getEndTime();
						break;
				}
			}


			// The end bound is stretched to 23:59:59 so records from the last day match; a lone
			// start bound is compared without a time part.
			if((!AbStrUtil.isEmpty(startTimeStr))&&(!AbStrUtil.isEmpty(endTimTimeStr))){
				selector = selector.and(WhereBuilder.b("executeTime", "between", new String[]{startTimeStr + " 00:00:00",
						endTimTimeStr + " 23:59:59"}));
			}else if((!AbStrUtil.isEmpty(startTimeStr))){
				selector = selector.and(WhereBuilder.b("executeTime", ">=", startTimeStr));
			}else if((!AbStrUtil.isEmpty(endTimTimeStr))){
				selector = selector.and(WhereBuilder.b("executeTime", "<=", endTimTimeStr + " 23:59:59"));
			}
			List<CtxParamsModel> modelList = DataBaseHelper.getDbUtilsInstance(MyAppliaction.getContext()).findAll(selector);

			// Never returns null, so callers can reverse and add the result without checks;
			// database errors also produce an empty list.
			return modelList == null ? new ArrayList<>() : modelList;
		} catch (DbException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			return new ArrayList<>();
		}
		return new ArrayList<>();
	}


	protected void setDeletRes(JSONObject jobect) {
		// Removes the first row whose resultId matches the id stored by deletTasks; the loop stops
		// right after, before the iterator is used again.
		for (CtxParamsModel model:dataBeanList){
			if(model.getResultId()!=null&&model.getResultId()==deletTaskId){
				dataBeanList.remove(model);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Result id of the last server deletion request, read when its response arrives.
	 */
	private int deletTaskId;

	public void deletTasks(int resultId, int indexLibId) {
		JSONObject object = new JSONObject();
		try {
			// Stored before the request is sent so setDeletRes can find the row once the response
			// comes back.
			deletTaskId=resultId;
			object.put("id", resultId+"");
			object.put("indexLibId", indexLibId+"");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		MainBizImpl.getInstance().onComomReq(this, 131168, object, "index/deleteIndexResultById");
	}


	@Override
	public void Look(CtxParamsModel data) {
		// Opens the web report for a row, passing its ids and title as URL parameters.
		Map<String, String> param = new HashMap<>();
		param.put("h5Url",data.getH5Url());
		param.put("resultId",data.getResultId()+"");
		param.put("indexLibId",data.getIndexLibId()+"");
		param.put("userId",data.getUserId()+"");
		param.put("postId",data.getPostId());
		param.put("appCode", "dygk2017_all");
		param.put("title",data.getIndexName());
		String url_str = AbStrUtil.getUrl(WebUrl.SAMPLE_REPORT, param, false);
		Intent intent = new Intent(mContext, WebMainActivity.class);
		intent.putExtra("url", url_str);
		startActivity(intent);

	}

	@Override
	public void ContinueTo(CtxParamsModel data) {
		try {
			// Server rows (resultId 100 or more) open either the checklist for editing or a web
			// detail page; other rows are local drafts.
			if(data.getResultId()!=null &&data.getResultId()>=100){
				// A task state of 1 reopens the checklist with request code 4, so returning from
				// it reloads the list.
				if(data.getTaskState()==1){
					Intent intent= new Intent(mContext, CheckListSimpleActivity.class);
					intent.putExtra("indexLibId",data.getIndexLibId());
					intent.putExtra("resultId",data.getResultId());
					intent.putExtra("toolsId",data.getToolsId());
					intent.putExtra("toolsCode",data.getToolsCode());
					intent.putExtra("title",data.getIndexName());
					intent.putExtra("ctx_type",data.getCtxType());
					startActivityForResult(intent,4);
					getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
				}else{
					Map<String, String> param = new HashMap<>();
					param.put("indexLibId",data.getIndexLibId()+"");
					param.put("resultId",data.getResultId()+"");
					param.put("isShowReturn","true");
					param.put("isDefault","2");
					param.put("taskState",String.valueOf(data.getTaskState()));
					param.put("title",data.getIndexName());
					String url_str = AbStrUtil.getUrl(WebUrl.TASK_NURSE_DETAILS_KS, param, false);
					Intent intent = new Intent(mContext, WebMainActivity.class);
					intent.putExtra("toolCode", data.getToolsCode());	//工具类型
					intent.putExtra("toolsId", data.getToolsId());	//工具类型
					intent.putExtra("url", url_str);
					startActivity(intent);
				}

			}else{
				// A draft without its entry row cannot be reopened, so the user is asked to delete
				// it.
				List<IndexEntryInfo> item=DataBaseHelper.getDbUtilsInstance(mContext).findAll(Selector.from(IndexEntryInfo.class)
						.where("id", "=", data.getDbid()));
				if(ListUtils.isEmpty( item)){
					ToastUtils.showToast(mContext,"这条数据有误，请删除！");
					return;
				}
				String som=SharedPreferencesUtil.
						getString(mContext,"index_entry_info_som"+data.getIndexLibId()+data.getDbid(),"");

				// Falls back to the preference key built from indexLibId alone when no per-draft
				// entry exists.
				if(AbStrUtil.isEmpty(som)){
					som=SharedPreferencesUtil.
							getString(mContext, "index_entry_info_som"+data.getIndexLibId(), "");
				}
				// Draft data saved in preferences is reattached to the model before it is
				// serialized into the checklist intent.
				List<CtxSom> datas=GsonUtils.getList(som, CtxSom.class);
				data.setCtxStartInputOptionList(datas);

				String indexBaseInfo=SharedPreferencesUtil.
						getString(mContext,"index_base_info"+data.getIndexLibId()+data.getDbid(),"");
				if(!AbStrUtil.isEmpty(indexBaseInfo)){
					IndexBaseInfo baseInfo=(IndexBaseInfo) GsonUtils.JsonToObject(indexBaseInfo, IndexBaseInfo.class);
					data.setIndexBaseInfo(baseInfo);
				}

				String patienOps=SharedPreferencesUtil.
						getString(mContext,"patient_ctx_options_som"+data.getIndexLibId()+data.getDbid(),"");
				if(!AbStrUtil.isEmpty(patienOps)){
					List<CtxSom> ops=GsonUtils.getList(patienOps,CtxSom.class);
					data.setPatientCtxOptionsList(ops);
				}

				Intent nurseViewIntent=new Intent(mContext, CheckListSimpleActivity.class);
				// is_delet tells the checklist that it is reopening a local draft.
				nurseViewIntent.putExtra("is_delet",true);
				Bundle rundle = new Bundle();
				rundle.putSerializable("data", data);
				nurseViewIntent.putExtras(rundle);
				startActivity(nurseViewIntent);
				getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	BottomMenuDialog mBottomMenuDialog;
	/**
	 * 点击进入详情
	 * @param data
	 */
	@Override
	public void Details(CtxParamsModel data) {
		// The first item's label depends on the table state: deleted unless delFlag is "N",
		// otherwise usable only when indexState is 1.
		mBottomMenuDialog=new BottomMenuDialog.Builder(mContext)
				.addMenu(!data.getDelFlag().equals("N") ? "不可再查，此表已删除" : (data.getIndexState() == 1 ? "再查此表" : "不可再查，此表已停用/禁用"), (v) -> {
					mBottomMenuDialog.dismiss();
					// For deleted or disabled tables the item only closes the menu.
					if (!data.getDelFlag().equals("N") || data.getIndexState() != 1) {
						return;
					}
					// "否" starts a fresh check and "是" also passes this record's result id to copy
					// its unit and patient data.
					showFirstDialog("是否带入本次督查记录的单元、患者等基本信息？", "否", "是", new FristDialog.ButtomClick() {
						@Override
						public void onLeftLienster() {
							fristDialog.dismiss();
							startCheckPlat(data, false);
						}

						@Override
						public void onRightLienster() {
							fristDialog.dismiss();
							startCheckPlat(data, true);
						}
					});
				}).addMenu("更多表格", (v) -> {
					mBottomMenuDialog.dismiss();
					StartActivity(MoreToolsActivity.class);
				}).create();
		mBottomMenuDialog.show();
	}
	final void startCheckPlat(CtxParamsModel item,boolean isYes){

		Intent in = new Intent();
		in.setClass(mContext, CheckListSimpleActivity.class);
		if(isYes){
			// copyResultId is sent only when copying, with 0 when the row has no result id.
			in.putExtra("copyResultId",item.getResultId()!=null?item.getResultId():0);
		}
		in.putExtra("indexLibId",item.getIndexLibId());
		in.putExtra("toolsId",item.getToolsId());
		in.putExtra("toolsCode",item.getToolsCode());
		in.putExtra("title",item.getIndexName());
		startActivity(in);
		getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
	}
	@Override
	public void OnItemClick(int position) {
		CtxParamsModel data=dataBeanList.get(position);
		// Rows in task state 1 continue editing; all others open the detail page.
		if(data.getTaskState()==1){
			ContinueTo(data);
		}else {
			goDetails(data);
		}

	}

	/**
	 * 详情列表
	 */
	private void goDetails(CtxParamsModel data) {
		// Builds the detail page URL from the row and the stored hospital and user values.
		Map<String, String> param = new HashMap<>();
		param.put("entryIndexLibId",data.getIndexLibId()+"");
		param.put("entryResultId",data.getResultId()+"");
		param.put("entryComId",tools.getValue("hospital"));
		param.put("entryUserId",tools.getValue("user_id"));
		param.put("title",data.getIndexName());
		param.put("dataId",data.getExecutor()+"");
		String url_str = AbStrUtil.getUrl(WebUrl.TASK_LIST, param, false);
		Intent intent = new Intent(mContext, WebMainActivity.class);
		intent.putExtra("toolCode", data.getToolsCode());
		intent.putExtra("toolsId", data.getToolsId());
		intent.putExtra("url", url_str);
		startActivity(intent);
	}


	@Override
	public void OnremoveUserByQccenter(int position) {
		// Asks for confirmation before doDeleteTask runs with the tapped position.
		deletDialog=new ComomDialog(
				mContext, "确认删除此记录？",
				R.style.SelectDialog,
				(view)->{
					doDeleteTask(position);
					deletDialog.dismiss();
				});
		deletDialog.show();
	}

	@Override
	public int getLayoutId() {
		// Layout that must contain dropDownMenu and layout_empty, both looked up by id.
		return R.layout.whohh_ch_fragment;

	}
}
