/*
 * A checklist task's preface screen: it lists the task's start inputs, collects a value for each,
 * and then either opens the sheet detail screen or submits an edited task. A fresh task (a
 * "toolsId" extra) gets its content from SheetPrepairImpl. An edited task restores a
 * CtxParamsModel from the bundle. Item clicks open a dialog, picker, popup or selection activity
 * chosen by the row's inputType. Those callbacks write into the CtxSom row at mCurPosition.
 * Presenter responses come back through onRequestSucesss, keyed by request code, and the
 * SharedPreferences caches written there are read back by onRequestFail and onRequestErro. Back
 * navigation saves the draft, or asks whether to save or discard it.
 */
package com.zenbevia.work.checklist;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.acaide.hospital.BaseDataListDialog;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.base.BaseLeftListDialog;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.dialog.QuestionTypePop;
import com.zenbevia.dialog.interfaces.MyDialogInterface;
import com.zenbevia.gk.R;
import com.zenbevia.img.TipsDialogRigister;
import com.zenbevia.logic.DataBaseHelper;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.DyUtils;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.LocationUtils;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.utils.ThreadPoolUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.vo.BaseDataVo;
import com.zenbevia.vo.BundleParData;
import com.zenbevia.vo.JobListVo;
import com.zenbevia.work.checklist.adapter.PrepairAdapter;
import com.zenbevia.work.checklist.azlist.CenterHintActivity;
import com.zenbevia.work.checklist.model.CfgInfo;
import com.zenbevia.work.checklist.model.CtxParamsModel;
import com.zenbevia.work.checklist.model.CtxSom;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.zenbevia.work.checklist.model.UserPhoneBean;
import com.zenbevia.work.checklist.presenter.impl.SheetPrepairImpl;
import com.zenbevia.work.checklist.util.NumUtils;
import com.zenbevia.work.checklist.view.SheetPrepairView;
import com.zenbevia.work.report.model.ChrangeTwoChildren;
import com.zenbevia.work.report.view.SelectedMvvmActivity;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述：任务单前置页
 */
public class SheetPrepairActivity extends BaseFragmentActivity implements View.OnClickListener, SheetPrepairView, PrepairAdapter.TextWatcherLister, QuestionTypePop.OnJobID {
	/**
	 * Row list whose adapter is built only after mCtxParamsModel exists, either in initData or in
	 * contentData.
	 */
	ListView mListview;
	ImageView ivType;
	/**
	 * Taken from intent extras on the fresh-task path or from the model on the edit path; toolsId
	 * and indexLibId also build cache keys, e.g. toolsId 7 and indexLibId 12 give "7cfg_info12".
	 */
	int toolsId;
	int indexLibId;
	int ctxType;
	String toolsCode;
	String title;
	TextView tvName;
	TextView tvTime;
	//编辑任务单时返回是否直接保存的标识
	boolean isDelet;
	boolean isNext;
	TextView tvTitle;
	TextView tvType;
	/**
	 * Defaults to true; when the edit bundle sets it false, unit rows (inputType 10/11) refuse
	 * changes with a toast.
	 */
	boolean isDepart = true;
	/**
	 * Per-tools-type settings; getFull reads the isFull flag from the entry whose toolsType
	 * matches the model.
	 */
	List<CfgInfo> mCfgInfoList;
	ImageView imgBack;
	PrepairAdapter mAdapter;
	private TipsDialogRigister mBaseTipsDialog;
	//当前点击的位置
	private int mCurPosition;
	QuestionTypePop mQuestionTypePop;
	/**
	 * Post list shown for the post row; sumPosition indexes into it to find the chosen post's
	 * children.
	 */
	List<JobListVo> mList = new ArrayList<>();
	SheetPrepairImpl mSheetPrepair;
	/**
	 * Last selection returned by the supervisor picker, sent back on the next open so earlier
	 * picks stay selected; while null, the joint supervisor ids are sent instead.
	 */
	Map<String, List<ChrangeTwoChildren>> ddmaps;
	private BaseDataListDialog mStatusDialog;
	/**
	 * Options of the row being edited, rebuilt on each click; selList holds the checked options
	 * and is not cleared between rows, so an option is pre-checked whenever selList contains an
	 * equal entry.
	 */
	List<BaseDataVo> mSupStatusList = new ArrayList<>();
	List<BaseDataVo> selList = new ArrayList<>();

	/**
	 * On the edit path btnNo is hidden and btnNext reads as submit; onClick uses btnNo's
	 * visibility to tell the two paths apart.
	 */
	Button btnNo, btnNext;
	/**是否填写完整**/
	int isFull = 1;
	/**
	 * The task being filled in; it stays null on the fresh-task path until code 120 (or its cache
	 * fallback) arrives, and most handlers assume it is set.
	 */
	CtxParamsModel mCtxParamsModel;

	/**
	 * Binds the views and picks the startup path from the extras. It builds the save-prompt and
	 * option dialogs, shows the executor and time, and then calls initData, which needs the
	 * dialogs and tvTime to be ready.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sheet_prepair_activity);
		LocationUtils.setStatusBar(SheetPrepairActivity.this, false, true);
		// Reports an analytics event with the index tab and, when present, the page that opened
		// this screen.
		Map map = AbViewUtil.getMapSign();
		map.put("Um_Key_IndexTab", "开始督导");
		if(!AbStrUtil.isEmpty(getIntent().getStringExtra("sourcePage")))map.put("Um_Key_SourcePage", getIntent().getStringExtra("sourcePage"));
		MobclickAgent.onEvent(this, "Um_Event_ToolsIndexTab", map);
		btnNext = findView(R.id.btn_next);
		btnNo = findView(R.id.btn_no);
		btnNo.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		tvName = findView(R.id.tv_name);
		imgBack = findView(R.id.img_back);
		tvTime = findView(R.id.tv_time);
		ivType = findView(R.id.iv_type);
		mListview = findView(R.id.listview);

		// Created before initData because the click handler and the class-code responses read
		// these maps.
		classCodelist = new HashMap<String, List<JobListVo>>();
		classChildCodelist = new HashMap<String, List<JobListVo>>();
		// A "toolsId" extra means a new task whose content must be fetched; otherwise the bundle
		// carries a saved model under "indexEntrys" plus edit flags.
		if (getIntent().hasExtra("toolsId")) {
			toolsId = getIntent().getIntExtra("toolsId", 0);
			indexLibId = getIntent().getIntExtra("indexLibId", 0);
			ctxType = getIntent().getIntExtra("ctx_type", 0);
			toolsCode = AbStrUtil.getNotNullStr(getIntent().getStringExtra("toolsCode"));
			title = AbStrUtil.getNotNullStr(getIntent().getStringExtra("title"));
		} else {

			try {
				Bundle mBundle = getIntent().getExtras();
				isDepart = mBundle.getBoolean("isDepart", true);
				isDelet = mBundle.getBoolean("is_delet", false);

				isNext = mBundle.getBoolean("is_next", false);
				sumPosition = mBundle.getInt("sumPosition", -1);

				mCtxParamsModel = (CtxParamsModel) mBundle.getSerializable("indexEntrys");
				title = mCtxParamsModel.getIndexName();
				toolsId = mCtxParamsModel.getToolsId(); indexLibId = mCtxParamsModel.getIndexLibId(); toolsCode = AbStrUtil.getNotNullStr(mCtxParamsModel.getToolsCode());
				// The default "{"data":[]}" makes optJSONArray return an empty array when no post
				// list was cached, so the next lines parse an empty list instead of failing.
				JSONObject jsonList = new JSONObject(SharedPreferencesUtil.getString(mcontext, "jobinfolist", "{\"data\":[]}"));
				String cfgInfoJson = SharedPreferencesUtil.getString(this, toolsId + "cfg_info" + indexLibId, "");
				mList = GsonUtils.getList(jsonList.optJSONArray("data").toString(), JobListVo.class);
				mCfgInfoList = GsonUtils.getList(cfgInfoJson, CfgInfo.class);
				// Marks edit mode: only a submit button remains, and onClick checks this GONE
				// state.
				btnNo.setVisibility(View.GONE);
				btnNext.setText("提交");

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// Hospital id used as the company id when fetching the post list.
		comId = tools.getValue("hospital");

		mQuestionTypePop = new QuestionTypePop(this, this, "选择类型");
		mQuestionTypePop.setOpen(true);

		// Save runs the presenter's submitIndexResultForCache with arguments 0 and 1 on the thread
		// pool behind a progress dialog. Don't-save deletes the local draft unless isDelet is set,
		// then finishes.
		mBaseTipsDialog = new TipsDialogRigister(mcontext, new MyDialogInterface() {

			@Override
			public void onEnter() {
				showprocessdialog();
				ThreadPoolUtil.getInstant().execute(() -> mSheetPrepair.submitIndexResultForCache(mCtxParamsModel, 0, 1));

			}

			@Override
			public void onCancle() {
				try {
					if (!isDelet) deleteData();
				} catch (DbException e) {
					e.printStackTrace();
				}
				SheetPrepairActivity.this.finish();

			}

			@Override
			public void onItemSelect(int pos) {

			}
		});
		// Option dialog for inputType 2 (single choice) and 3 (multiple choice); the row click
		// sets the mode.
		mStatusDialog = new BaseDataListDialog(mcontext, "选择条目", mSupStatusList, new BaseLeftListDialog.ListDialogInter() {

			@Override
			public void onReleset() {

			}

			@Override
			public void onComfirm() {
				// Joins the names of checked entries that belong to the current row's options,
				// e.g. A and B checked gives "A,B" after the trailing comma is cut. An empty
				// result shows a toast and keeps the dialog open.
				String name = "";
				for (BaseDataVo itam : selList) {
					if (mSupStatusList.contains(itam)) name += itam.getName() + ",";

				}

				if (AbStrUtil.isEmpty(name)) {
					ToastUtil.showMessage("必须选择一项！");
					return;
				}



				mCtxParamsModel.getCtxStartInputOptionList().get(mCurPosition).setInputValue(name.substring(0, name.length() - 1));
				mAdapter.notifyDataSetChanged();
				mStatusDialog.dismiss();
			}

			@Override
			public void onAllBoolean(boolean sele) {

			}

			@Override
			public void onItemClick(int position) {

				// Multi mode only toggles the entry's membership in selList and its checked flag;
				// single mode writes the name at once and closes.
				if (mStatusDialog.isMuti()) {
					if (!mSupStatusList.get(position).isChecked()) {
						selList.add(mSupStatusList.get(position));
					} else {
						selList.remove(mSupStatusList.get(position));
					}
					mSupStatusList.get(position).setChecked(!mSupStatusList.get(position).isChecked());
				} else {

					mCtxParamsModel.getCtxStartInputOptionList().get(mCurPosition).setInputValue(mSupStatusList.get(position).getName());
					mAdapter.notifyDataSetChanged();
					mStatusDialog.dismiss();
				}
			}
		});

		// Shows the executor named in the task's base info, or the logged-in user's name when
		// there is none.
		if (mCtxParamsModel != null && mCtxParamsModel.getIndexBaseInfo() != null && !AbStrUtil.isEmpty(mCtxParamsModel.getIndexBaseInfo().getExecutorName())) {
			tvName.setText(mCtxParamsModel.getIndexBaseInfo().getExecutorName());
		} else {
			tvName.setText(tools.getValue("name"));
		}
		//编辑时显示原执行时间
		if (mCtxParamsModel != null && !AbStrUtil.isEmpty(mCtxParamsModel.getExecuteTime())) {
			tvTime.setText(mCtxParamsModel.getExecuteTime());
		} else {
			// New tasks show the current time to the minute; contentData later copies this text
			// into the model's executeTime, so it must be set before content arrives.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

			//获取当前时间
			Date curDate = new Date(System.currentTimeMillis());
			String str = formatter.format(curDate);
			tvTime.setText(str);
		}
		tvType = findView(R.id.tv_type);
		tvTitle = findView(R.id.tv_title);
		tvTitle.setText(title);

		imgBack.setOnClickListener(this);
		// Runs last so the presenter callbacks find every view and dialog already built.
		initData();
	}

	/**
	 * Hands a string back to the caller under "saveString" with RESULT_OK and closes the screen.
	 */
	private void setResultString(String str) {
		Intent intent = new Intent();
		intent.putExtra("saveString", str);
		setResult(RESULT_OK, intent);
		this.finish();

	}

	/**
	 * Attaches the presenter, then either requests the task content (answered as code 120) or
	 * builds the adapter from the passed model. It fetches the type config when none is cached and
	 * installs the row click routing.
	 */
	private void initData() {
		String hospital = AbStrUtil.getNotNullStr(tools.getValue("hospital"));
		mSheetPrepair = new SheetPrepairImpl();
		mSheetPrepair.attachView(this);
		if (mCtxParamsModel == null) {
			mSheetPrepair.getContentData(toolsId, indexLibId, 0, 0, 0);
		} else {
			if (mAdapter == null) {
				int userid = AbStrUtil.getNotNullInt(tools.getValue("user_id"));
				// The last argument marks the rows read-only when the base info names an executor
				// (id > 0) other than the current user; getIndexBaseInfo must not be null here.
				mAdapter = new PrepairAdapter(this, mCtxParamsModel.getCtxStartInputOptionList(), this, mCtxParamsModel.getIndexBaseInfo().getExecutor() > 0 && userid != mCtxParamsModel.getIndexBaseInfo().getExecutor());
				mListview.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}

			// Maps the stored tools type to a label and icon: 3 covert visit, 2 spot check, 4
			// practice, anything else self inspection.
			int type = AbStrUtil.getNotNullInt(mCtxParamsModel.getToolsType());

			if (type == 3) {
				tvType.setText("暗访");
				ivType.setImageResource(R.drawable.secret);
			} else if (type == 2) {

				tvType.setText("抽查");
				ivType.setImageResource(R.drawable.spot_check);
			} else if (type == 4) {
				tvType.setText("练习");
				ivType.setImageResource(R.drawable.practice);
			} else {
				tvType.setText("自查");
				ivType.setImageResource(R.drawable.self_inspection);
			}
		}
		// Config is requested with the hospital id only when none was loaded from cache; the
		// answer arrives as code 1313.
		if (ListUtils.isEmpty(mCfgInfoList)) {
			mSheetPrepair.getToolsTypeCfgInfo(hospital);
		}

		// Each click looks up the row's CtxSom and branches on its inputType, falling back to the
		// row name for the post rows.
		mListview.setOnItemClickListener((parent, view, position, id) -> {

			CtxSom som = mCtxParamsModel.getCtxStartInputOptionList().get(position);
			// Type 1 rows are edited inline through saveEditData, so clicks on them are ignored
			// and mCurPosition is left unchanged.
			if (som.getInputType() == 1) {
				return;
			}
			mCurPosition = position;

			// Turns the row's key/value options into BaseDataVo entries, shows the dialog, and
			// sets multi-select for type 3 only.
			if (som.getInputType() == 2 || som.getInputType() == 3 ) {
				try {

					mSupStatusList.clear();
					for (CtxSom.Sum data : som.getCtxInputOptionValue()) {

						BaseDataVo em = new BaseDataVo();

						em.setName(data.getOptionValue());
						em.setId(data.getOptionKey());
						em.setChecked(selList.contains(em));
						mSupStatusList.add(em);

					}

					mStatusDialog.show();

					mStatusDialog.refesh(mSupStatusList);
					mStatusDialog.setMuti(som.getInputType() == 3);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(som.getInputType() == 4){
				DyUtils.showDatePicDialog1(SheetPrepairActivity.this, new DyUtils.DateChooseInter() {

					@Override
					public void onchoose(String startTimeStr) {
						try {
							som.setInputValue(startTimeStr);
						} catch (Exception e) {

							e.printStackTrace();
						}

					}
				}, true, AbStrUtil.getNotNullInt(som.getChildType()), som.getMinVal(), som.getMaxVal(), som.getInputValue());
			}else if(som.getInputType() == 20){
				int userid = AbStrUtil.getNotNullInt(tools.getValue("user_id"));
				if (mCtxParamsModel.getIndexBaseInfo().getExecutor() > 0 && userid != mCtxParamsModel.getIndexBaseInfo().getExecutor()) return;
				Intent mIntent = new Intent(this, SelectedMvvmActivity.class);
				Bundle mBundle = new Bundle();
				if (ddmaps != null) {
					BundleParData data = new BundleParData();
					data.setMaps(ddmaps);
					mBundle.putSerializable("data", data);
				}
				if (ddmaps == null) {
					if (!AbStrUtil.isEmpty(mCtxParamsModel.getIndexBaseInfo().getJointSupervisor())) {
						mBundle.putStringArray("wardIds", mCtxParamsModel.getIndexBaseInfo().getJointSupervisor().split(","));
					}
				}

				mIntent.putExtras(mBundle);
				mIntent.putExtra("selectType", 4);
				mIntent.putExtra("isRadio", false);
				startActivityForResult(mIntent, SUPERVISOR);
			} else if (NumUtils.isInNums(som.getInputType(),10,11)) {
				int userid = AbStrUtil.getNotNullInt(tools.getValue("user_id"));
				if (mCtxParamsModel.getOriginTaskToolId() != null && mCtxParamsModel.getOriginTaskToolId() > 0 && mCtxParamsModel.getOriginTaskId() != null && mCtxParamsModel.getOriginTaskId() > 0) return;
				if (!isDepart) {
					ToastUtils.showToast(this, "该未达成数据已生成到督导本中，不能修改单元！");
					return;
				}
				if (mCtxParamsModel.getIndexBaseInfo().getExecutor() > 0 && userid != mCtxParamsModel.getIndexBaseInfo().getExecutor()) return;
				Intent mIntent = new Intent(this, SelectedMvvmActivity.class);
				mIntent.putExtra("isRadio", true);
				mIntent.putExtra("zcType", 1);
				mIntent.putExtra("selectType", 0);
				mIntent.putExtra("isDc", true);
				startActivityForResult(mIntent, 272);
			} else if (som.getCtxName().equals("岗位") || som.getInputType() == 12) {
				if (ListUtils.isEmpty(mList)) {
					mSheetPrepair.getPost(comId, 1316);
				} else {
					showPop(mQuestionTypePop, "选择岗位", mList, "亲，暂无岗位！");
				}
			} else if (som.getCtxName().contains("岗位性质") || som.getInputType() == 13) {
				if (sumPosition != -1) {
					if (ListUtils.isEmpty(mList.get(sumPosition).getChildren())) {
						ToastUtils.showToast(this, "亲，此岗位没有岗位性质！");
					} else {
						showPop(mQuestionTypePop, "选择岗位性质", mList.get(sumPosition).getChildren(), "亲，暂无岗位性质！");
					}
				} else {
					ToastUtils.showToast(this, "亲，您还没有选择岗位！");
				}
			} else if (som.getInputType() == 14) {
				classCode = som.getInputClassCode();
				if (ListUtils.isEmpty(classCodelist.get(classCode))) {
					mSheetPrepair.getJobLists(tools.getValue("hospital"), classCode, CLASS_CODE);
				} else {
					showPop(mQuestionTypePop, "选择类型", classCodelist.get(classCode), "亲，暂无数据！");
				}
			} else if (som.getInputType() == 15) {
				if (ListUtils.isEmpty(classChildCodelist.get(classCode))) {
					ToastUtils.showToast(this, "亲，您还没有选择" + som.getCtxName() + "的上一项！");
				} else {
					showPop(mQuestionTypePop, "选择类型", classChildCodelist.get(classCode), "亲，暂无数据！");
				}
			} else if (som.getInputType() == 16) {
				Intent intent = new Intent(this, CenterHintActivity.class);
				startActivityForResult(intent, IS_CENTER_HINT_ACTIVITY);
			}

		});
	}

	/**
	 * Next checks that the task has rows and that every required field is filled, then clears the
	 * stored draft. On the edit path it submits; otherwise it opens the detail screen with isSkip
	 * 0. No opens the detail screen with isSkip 1 and is_next true, without the field checks.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			if (mCtxParamsModel == null || ListUtils.isEmpty(mCtxParamsModel.getCtxStartInputOptionList())) {
				ToastUtils.showToast(this, "该查核表没有前言数据，请联系客服！");
				return;
			}

			// isSubmit returns the name of the first missing field, or "" when all are filled; it
			// also pads decimals that end in ".".
			String isSubmit = isSubmit(mCtxParamsModel);
			if (!AbStrUtil.isEmpty(isSubmit(mCtxParamsModel))) {
				ToastUtils.showToast(this, isSubmit + "不能为空！");
				return;
			}
			try {
				// Removes the draft's database rows and the same four preference keys that
				// deleteData clears, so a finished preface leaves no stale draft.
				DataBaseHelper.getDbUtilsInstance(mcontext).delete(mCtxParamsModel);
				List<IndexEntryInfo> entryInfo = DataBaseHelper.getDbUtilsInstance(mcontext).findAll(Selector.from(IndexEntryInfo.class).where("id", "=", mCtxParamsModel.getDbid()));
				if (!ListUtils.isEmpty(entryInfo)) {
					DataBaseHelper.getDbUtilsInstance(mcontext).deleteAll(entryInfo);
				}
				SharedPreferencesUtil.cleanData(mcontext, "index_entry_info_som" + mCtxParamsModel.getIndexLibId());
				SharedPreferencesUtil.cleanData(mcontext, "index_entry_info_som" + mCtxParamsModel.getIndexLibId() + mCtxParamsModel.getDbid());
				SharedPreferencesUtil.cleanData(this, "index_base_info" + mCtxParamsModel.getIndexLibId() + mCtxParamsModel.getDbid());
				SharedPreferencesUtil.cleanData(this, "patient_ctx_options_som" + mCtxParamsModel.getIndexLibId() + mCtxParamsModel.getDbid());
			} catch (DbException e) {

				e.printStackTrace();
			}
			// Edit path: submits with arguments 1 and 0 on a worker thread; the screen stays open
			// until the response code arrives.
			if(btnNo.getVisibility() == View.GONE){
				ThreadPoolUtil.getInstant().execute(new Runnable() {
					@Override
					public void run() {
						mSheetPrepair.submitIndexResultForCache(mCtxParamsModel, 1, 0);
					}
				});
				return;
			}
			mCtxParamsModel.setIsFull(isFull);
			mCtxParamsModel.setIsSkip(0);
			startSheetDetailActivity(false);
			break;
		case R.id.btn_no:
			if (mCtxParamsModel == null || ListUtils.isEmpty(mCtxParamsModel.getCtxStartInputOptionList())) {
				ToastUtils.showToast(this, "该查核表没有前言数据，请联系客服！");
				return;
			}
			mCtxParamsModel.setIsFull(isFull);
			mCtxParamsModel.setIsSkip(1);
			startSheetDetailActivity(true);
			break;
		case R.id.img_back:
			onback();
			break;

		default:
			break;
		}
	}

	/**
	 * Removes the saved model, any IndexEntryInfo rows whose id equals its dbid, and four
	 * preference keys. For indexLibId 12 and dbid 5 the keys are "index_entry_info_som12",
	 * "index_entry_info_som125", "index_base_info125" and "patient_ctx_options_som125". A null
	 * model deletes nothing.
	 */
	private void deleteData() throws DbException {
		if (mCtxParamsModel == null) return;
		DataBaseHelper.getDbUtilsInstance(mcontext).delete(mCtxParamsModel);
		List<IndexEntryInfo> entryInfo = DataBaseHelper.getDbUtilsInstance(mcontext).findAll(Selector.from(IndexEntryInfo.class).where("id", "=", mCtxParamsModel.getDbid()));
		if (!ListUtils.isEmpty(entryInfo)) {
			DataBaseHelper.getDbUtilsInstance(mcontext).deleteAll(entryInfo);
		}
		SharedPreferencesUtil.cleanData(mcontext, "index_entry_info_som" + mCtxParamsModel.getIndexLibId());
		SharedPreferencesUtil.cleanData(mcontext, "index_entry_info_som" + mCtxParamsModel.getIndexLibId() + mCtxParamsModel.getDbid());
		SharedPreferencesUtil.cleanData(mcontext, "index_base_info" + mCtxParamsModel.getIndexLibId() + mCtxParamsModel.getDbid());
		SharedPreferencesUtil.cleanData(mcontext, "patient_ctx_options_som" + mCtxParamsModel.getIndexLibId() + mCtxParamsModel.getDbid());
	}

	/**
	 * With no task loaded it just closes. The "FKCSCHTY" tools code and tasks opened with is_delet
	 * save silently and close; all others get the save or don't-save prompt.
	 */
	private void onback() {
		if (mCtxParamsModel == null) {
			finish();
			return;
		}
		if (mCtxParamsModel.getToolsCode().equals("FKCSCHTY") || isDelet) {
			saveData();
			finish();
		} else {
			mBaseTipsDialog.show();
			mBaseTipsDialog.setContent("您有任务未做完，是否保存?");
			mBaseTipsDialog.setButton("保存");
			mBaseTipsDialog.setCancleButton("不保存");
		}
	}

	/**
	 * The back key closes any progress dialog and goes through onback; returning true stops the
	 * default finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismissdialog();
			onback();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Scans the rows in order. A type 1 decimal row (childType 3) ending in "." gets a "0"
	 * appended, e.g. "12." becomes "12.0". The name of the first row that is required, or named
	 * "单元", and has an empty value is returned.
	 */
	private String isSubmit(CtxParamsModel mCtxParamsModel) {
		String title = "";
		if (mCtxParamsModel == null || mCtxParamsModel.getCtxStartInputOptionList() == null) return title;
		for (CtxSom indexEntryInfo : mCtxParamsModel.getCtxStartInputOptionList()) {
			if(indexEntryInfo.getInputType() == 1 && AbStrUtil.getNotNullInt(indexEntryInfo.getChildType()) == 3){
				if(indexEntryInfo.getInputValue() != null && indexEntryInfo.getInputValue().endsWith(".")){
					indexEntryInfo.setInputValue(indexEntryInfo.getInputValue() + "0");
				}
			}
			if ((indexEntryInfo.getIsRequired() == 1 || indexEntryInfo.getCtxName().equals("单元")) && AbStrUtil.isEmpty(indexEntryInfo.getInputValue())) return indexEntryInfo.getCtxName();

		}
		return title;

	}

	/**
	 * A new draft (dbid <= 0) is marked in progress, given the username as phone, inserted, and
	 * takes the dbid of the last CtxParamsModel row read back. An existing draft is updated. The
	 * rows and base info are then stored as JSON under keys that include dbid, so dbid must be set
	 * first.
	 */
	private void saveData() {
		try {
			if (mCtxParamsModel.getDbid() <= 0) {
				mCtxParamsModel.setTaskStateName("进行中");
				mCtxParamsModel.setPhone(tools.getValue("username"));
				DataBaseHelper.getDbUtilsInstance(mcontext).save(mCtxParamsModel);
				List<CtxParamsModel> indexEntryInfos = DataBaseHelper.getDbUtilsInstance(mcontext).findAll(CtxParamsModel.class);
				mCtxParamsModel.setDbid(indexEntryInfos.get(indexEntryInfos.size() - 1).getDbid());
			} else {
				DataBaseHelper.getDbUtilsInstance(mcontext).update(mCtxParamsModel);
			}
			SharedPreferencesUtil.saveString(SheetPrepairActivity.this, "index_entry_info_som" + mCtxParamsModel.getIndexLibId() + mCtxParamsModel.getDbid(), TaskUtils.gson.toJson(mCtxParamsModel.getCtxStartInputOptionList()));
			SharedPreferencesUtil.saveString(SheetPrepairActivity.this, "index_base_info" + mCtxParamsModel.getIndexLibId() + mCtxParamsModel.getDbid(), TaskUtils.gson.toJson(mCtxParamsModel.getIndexBaseInfo()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passes the tools code, model, skip flag and chosen post index to the detail screen, turns
	 * off the transition animation and finishes, so back from the detail screen does not return
	 * here.
	 */
	protected void startSheetDetailActivity(boolean isNext) {
		Intent intent = new Intent(this, SheetDetailActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("toolsCode", toolsCode);
		mBundle.putSerializable("indexEntryInfos", mCtxParamsModel);
		mBundle.putBoolean("is_next", isNext);
		mBundle.putInt("sumPosition", sumPosition);
		intent.putExtras(mBundle);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
		finish();
	}

	/**
	 * Request code for the supervisor picker; the unit picker uses 272 and the person lookup uses
	 * 257.
	 */
	private static final int SUPERVISOR = 0X2;

	/**
	 * Handles three pickers. The unit picker flattens all returned groups and uses only the first
	 * child. The supervisor picker joins user ids and names with commas, e.g. two users give ids
	 * "3,8". The person lookup fills the current row and its type 17 children.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 272 && resultCode == 0) {
			if (data == null) {
				return;
			}
			BundleParData mData = (BundleParData) data.getSerializableExtra("data");
			Map<String, List<ChrangeTwoChildren>> ddmaps = mData.getMaps();
			List<ChrangeTwoChildren> children = new ArrayList<ChrangeTwoChildren>();
			for (List<ChrangeTwoChildren> data1 : ddmaps.values()) {
				children.addAll(data1);
			}
			if (ListUtils.isEmpty(children)) return;
			onChooseSuc(children.get(0));

		} else if (resultCode == 0 && requestCode == SUPERVISOR) {
			if (data != null) {
				try {
					BundleParData mData = (BundleParData) data.getSerializableExtra("data");
					ddmaps = mData.getMaps();

					String ids = "";
					String name = "";
					String deptId = "";
					for (List<ChrangeTwoChildren> data1 : ddmaps.values()) {
						for (ChrangeTwoChildren cc : data1) {
							deptId += cc.getUserId() + ",";
							name += cc.getCnName() + ",";

						}
					}
					// An empty selection clears both the row value and the joint supervisor ids,
					// because ids stays "".
					if (AbStrUtil.isEmpty(name)) {
						mCtxParamsModel.getCtxStartInputOptionList().get(mCurPosition).setInputValue("");
					} else {
						ids = deptId.substring(0, deptId.length() - 1);
						name = name.substring(0, name.length() - 1);
						mCtxParamsModel.getCtxStartInputOptionList().get(mCurPosition).setInputValue(name);

					}

					mCtxParamsModel.getIndexBaseInfo().setJointSupervisor(ids);
					mCtxParamsModel.getCtxStartInputOptionList().get(mCurPosition).setInputValue(name);
					mAdapter.notifyDataSetChanged();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else if (requestCode == IS_CENTER_HINT_ACTIVITY && resultCode == RESULT_OK) {
			// Converts the chosen person to a field map; each type 17 row whose parentId equals
			// the current row's id takes the String field named by its defultKey. It is flagged
			// with setEalse when the person has a job number.
			UserPhoneBean userPhoneBean = data.getExtras().getParcelable("data");
			try {
				Map<String, Object> map = AbStrUtil.getObjectToMap(userPhoneBean);
				int id = mCtxParamsModel.getCtxStartInputOptionList().get(mCurPosition).getId();
				mCtxParamsModel.getCtxStartInputOptionList().get(mCurPosition).setInputValue(userPhoneBean.getCnName());
				for (CtxSom item : mCtxParamsModel.getCtxStartInputOptionList()) {
					if (item.getInputType() == 17 && id == item.getParentId() && map.get(item.getDefultKey()) instanceof String) {
						item.setInputValue((String) map.get(item.getDefultKey()));
						item.setEalse(!AbStrUtil.isEmpty(userPhoneBean.getJobNumber()));
					}
				}
				mAdapter.notifyDataSetChanged();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts to the list view so the progress dialog is shown on the UI thread even when the
	 * presenter calls from a worker.
	 */
	@Override
	public void showDialog() {
		mListview.post(new Runnable() {

			@Override
			public void run() {
				showprocessdialog();
			}
		});

	}

	@Override
	public void dismissDialog() {
		dismissdialog();
	}

	/**
	 * If isPartTimeJob2 holds and the chosen unit is not one of the user's own (isOtherJob false),
	 * the user must confirm before it is applied; otherwise it is applied directly.
	 */
	protected void onChooseSuc(ChrangeTwoChildren mChildrenBean) {

		if (TaskUtils.isPartTimeJob2(mcontext) && !TaskUtils.isOtherJob(this, mChildrenBean.getUnitId())) {
			showFirstDialog(SheetPrepairActivity.this, "您已选择其他单元,将进入抽查模式,请谨慎操作！", "取消", "确认", new FristDialog.ButtomClick() {
				@Override
				public void onRightLienster() {
					fristDialog.dismiss();
					setDepartAndWard(mChildrenBean);
				}

				@Override
				public void onLeftLienster() {
					fristDialog.dismiss();
				}
			});
		} else {
			setDepartAndWard(mChildrenBean);

		}
	}

	/**
	 * Copies the chosen unit's department and unit ids and names into the model. The row shows the
	 * branch name, a hyphen, then unit and department joined by strContactStr with "-". The tools
	 * type becomes covert for post id "5", self inspection for a part-time user's own unit, and
	 * spot check otherwise.
	 */
	private void setDepartAndWard(ChrangeTwoChildren mChildrenBean) {
		mCtxParamsModel.setDeptId(mChildrenBean.getDeptId());
		mCtxParamsModel.setReceiptObj(mChildrenBean.getUnitId());
		mCtxParamsModel.setDeptName(mChildrenBean.getDeptName());
		mCtxParamsModel.setReceiptName(mChildrenBean.getUnitName());
		mCtxParamsModel.getCtxStartInputOptionList().get(mCurPosition).setInputValue(mChildrenBean.getBranchName() + "-" + AbStrUtil.strContactStr(mChildrenBean.getUnitName(), "-", mChildrenBean.getDeptName()));

		if (tools.getValue("postid").equals("5")) {
			mCtxParamsModel.setToolsType("3");
			mCtxParamsModel.setToolsTypeName("暗访");
			tvType.setText("暗访");
			ivType.setImageResource(R.drawable.secret);
		} else if(TaskUtils.isPartTimeJob(mcontext) && TaskUtils.isOtherJob(SheetPrepairActivity.this, mChildrenBean.getUnitId())) {
			mCtxParamsModel.setToolsType("1");
			mCtxParamsModel.setToolsTypeName("自查");
			tvType.setText("自查");
			ivType.setImageResource(R.drawable.self_inspection);
		}else{
			mCtxParamsModel.setToolsType("2");
			mCtxParamsModel.setToolsTypeName("抽查");
			tvType.setText("抽查");
			ivType.setImageResource(R.drawable.spot_check);
		}
		mAdapter.notifyDataSetChanged();
		// isFull depends on the tools type just set, so it is recomputed here.
		getFull();
	}

	/**
	 * Dispatches presenter results by request code; contentObject is the "data" object and is used
	 * only by codes 120 and 1320.
	 */
	@Override
	public void onRequestSucesss(int code, JSONObject result) {
		JSONObject contentObject = result.optJSONObject("data");

		switch (code) {
		case 1316:
			// Code 1316: caches the post list for later clicks and shows it right away.
			mList = GsonUtils.getList(result.optJSONArray("data").toString(), JobListVo.class);
			showPop(mQuestionTypePop, "选择岗位", mList, "亲，暂无岗位！");
			break;
		case 1:
			// Code 1: the class list is cached under "class_code" plus classCode (unless the tools
			// code is empty or "FKCSCHTY") so the failure handlers can replay it.
			if(!AbStrUtil.isEmpty(toolsCode) && !toolsCode.equals("FKCSCHTY"))saveEntryinfoData(result.optJSONArray("data").toString(), "class_code", AbStrUtil.getNotNullStr(classCode));
			List<JobListVo> list =  GsonUtils.getList(result.optJSONArray("data").toString(), JobListVo.class);
			classCodelist.put(classCode, list);
			showPop(mQuestionTypePop, "选择类型", list, "亲，暂无数据！");
			break;
		// Code 120: task content is cached under toolsId + "entryinfo" + indexLibId, except for
		// "FKCSCHTY", then parsed into the model.
		case 120:
			if (!toolsCode.equals("FKCSCHTY")) saveEntryinfoData(contentObject.toString(), "entryinfo", toolsId,
					indexLibId);

			contentData(contentObject.toString());

			break;
		// Code 1320: deletes the draft when is_delet was set, builds the task-list URL with the
		// result id, and opens it in the web screen. Origin task, tool and check type are added
		// only when both origin ids are positive.
		case 1320:
			try {
				if (isDelet) deleteData();
				String resultId = contentObject.optInt("resultId") + "";
				Map<String,String> map = new HashMap<String, String>();
				map.put("indexLibId", mCtxParamsModel.getIndexLibId() + "");
				map.put("resultId", resultId);
				if(mCtxParamsModel.getOriginTaskToolId() != null && mCtxParamsModel.getOriginTaskToolId() > 0 && mCtxParamsModel.getOriginTaskId() != null &&mCtxParamsModel.getOriginTaskId() > 0){
					map.put("originTaskId", mCtxParamsModel.getOriginTaskId() + "");
					map.put("originTaskToolId", mCtxParamsModel.getOriginTaskToolId() + "");
					map.put("checkType", mCtxParamsModel.getToolsType() + "");
				}
				map.put("isShowReturn", "true");
				map.put("isDefault", "2");
				map.put("title", mCtxParamsModel.getIndexName());
				map.put("dataId", mCtxParamsModel.getExecutor() + "");
				String url = AbStrUtil.getUrl(WebUrl.TASK_LIST, map, false);
				Intent intent = new Intent(this,WebMainActivity.class);
				intent.putExtra("toolCode", mCtxParamsModel.getToolsCode());
				intent.putExtra("toolsId", mCtxParamsModel.getToolsId());
				intent.putExtra("url",url);
				startActivity(intent);
				finish();

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Code 1313: type config is kept for getFull and cached under toolsId + "cfg_info" +
		// indexLibId.
		case 1313:
			JSONArray ja1 = result.optJSONArray("data");
			mCfgInfoList = GsonUtils.getList(ja1.toString(), CfgInfo.class);
			if (!toolsCode.equals("FKCSCHTY")) saveEntryinfoData(ja1.toString(), "cfg_info", toolsId, indexLibId);
			break;
		// Code 1329: tells listeners to reload with "update_data", removes the local draft and
		// closes.
		case 1329:
			dismissDialog();
			EventManager.getInstance().notify("", "update_data");
			try {
				deleteData();
			} catch (DbException e) {
				e.printStackTrace();
			}
			finish();
			break;

		}
	}

	/**
	 * Builds the model from content JSON (an empty model if it parses to null) and stamps it with
	 * ids, task state 1, the current user as executor, the title and the shown time. Only the
	 * first load (adapter still null) sets the tools type and unit and builds the adapter; later
	 * loads just refresh.
	 */
	private void contentData(String json) {

		try {

			mCtxParamsModel = TaskUtils.gson.fromJson(json, CtxParamsModel.class);
			if (mCtxParamsModel == null) mCtxParamsModel = new CtxParamsModel();
			mCtxParamsModel.setToolsId(toolsId);
			mCtxParamsModel.setToolsCode(toolsCode);
			mCtxParamsModel.setTaskState(1);
			mCtxParamsModel.setTaskStateName("进行中");
			mCtxParamsModel.setCtxType(ctxType);

			mCtxParamsModel.setExecuteName(tools.getValue("name"));
			mCtxParamsModel.setExecutor(AbStrUtil.getNotNullInt(tools.getValue("user_id")));
			mCtxParamsModel.setIndexName(title);
			mCtxParamsModel.setExecuteTime(tvTime.getText().toString());
			mCtxParamsModel.setIndexLibId(indexLibId);
			if (mAdapter == null) {
				CtxSom som = new CtxSom();
				som.setCtxName("临床科室分类");
				int count = mCtxParamsModel.getCtxStartInputOptionList().size();

				// Drops a row equal to a CtxSom named "临床科室分类", but only when other rows remain.
				if (mCtxParamsModel.getCtxStartInputOptionList().contains(som) && count > 1) mCtxParamsModel.getCtxStartInputOptionList().remove(som);
				// The tools type comes from the post id and the "isDepart" preference. The two
				// post-id groups checked by AbStrUtil get self inspection in ward state; otherwise
				// they get self or spot check from the saved ward, or self inspection with the
				// default ward. Id 5 gives covert visit, 4 practice, anything else spot check.
				int id = AbStrUtil.getNotNullInt(tools.getValue("postid"));
				boolean isDe = tools.getValue_int("isDepart", 0) == 1;
				
				if (AbStrUtil.isPostIdjz(id) || AbStrUtil.isPostIdddy(id)) {
					if (TaskUtils.isWardState(this)) {
						mCtxParamsModel.setToolsType("1");
						tvType.setText("自查");
					} else {
						if (isDe) {
							// containId tells whether the saved ward is the user's own: one
							// post-id group compares it with wardId, the other looks for it in the
							// comma-separated wardIds.
							boolean containId = AbStrUtil.isPostIdddy(id) ? AbStrUtil.strCompareStr(tools.getValue_int("wardId"), tools.getValue_int("ward_save_id")) : AbStrUtil.strCompareStr(tools.getValue("wardIds").split(","), tools.getValue_int("ward_save_id") + "");
							setWard(containId ? "1" : "2", true);
							tvType.setText(containId ? "自查" : "抽查");
						} else {
							setWard("1", false);
							tvType.setText("自查");
						}
					}
					ivType.setImageResource(tvType.getText().toString().equals("自查") ? R.drawable.self_inspection : R.drawable.spot_check);
				} else if (id == 5) {
					tvType.setText("暗访");
					if (isDe) setWard("3", true);else mCtxParamsModel.setToolsType("3");
					ivType.setImageResource(R.drawable.secret);
				} else if (id == 4) {
					setWard("4", isDe);
					tvType.setText("练习");
					ivType.setImageResource(R.drawable.practice);
				} else {
					tvType.setText("抽查");
					if (isDe) setWard("2", true);else mCtxParamsModel.setToolsType("2");
					ivType.setImageResource(R.drawable.spot_check);

				}

				// The same read-only rule as initData applies, which needs base info in the parsed
				// content.
				int userid = AbStrUtil.getNotNullInt(tools.getValue("user_id"));
				mAdapter = new PrepairAdapter(this, mCtxParamsModel.getCtxStartInputOptionList(), this, mCtxParamsModel.getIndexBaseInfo().getExecutor() > 0 && userid != mCtxParamsModel.getIndexBaseInfo().getExecutor());
				mListview.setAdapter(mAdapter);

				getFull();

			} else {
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * isSave chooses the saved selection keys (ward_save_*, depart_save_*, branchname_save_name)
	 * or the default ward and department keys. It writes ids, names and the tools type, and fills
	 * the first row named "单元" or "临床科室分类" with branch-unit-department text.
	 */
	private void setWard(String toolsType, boolean isSave) {
		String receiptName = tools.getValue(isSave ? "ward_save_name" : "wardName");
		String deptName = tools.getValue(isSave ? "depart_save_name" : "defultDepartName");
		mCtxParamsModel.setDeptId(isSave ? tools.getValue_int("depart_save_id") : AbStrUtil.getNotNullInt(tools.getValue("defult_depart_id")));
		mCtxParamsModel.setReceiptObj(tools.getValue_int(isSave ? "ward_save_id" : "wardId", 0));
		mCtxParamsModel.setDeptName(deptName);
		mCtxParamsModel.setReceiptName(receiptName);
		mCtxParamsModel.setToolsType(toolsType);
		for (CtxSom mCtxSom : mCtxParamsModel.getCtxStartInputOptionList()) {
			if (mCtxSom.getCtxName().equals("单元") || mCtxSom.getCtxName().equals("临床科室分类")) {
				mCtxSom.setInputValue(AbStrUtil.getNotNullStr(isSave ? tools.getValue("branchname_save_name") : tools.getValue("locationBranchName")) + "-" + AbStrUtil.strContactStr(receiptName, "-", deptName));
				break;
			}
		}

	}

	/**
	 * Takes isFull from the first config entry whose toolsType equals the model's. For example,
	 * type "2" with an entry of type "2" and isFull "0" sets 0. An empty isFull or no match keeps
	 * the current value.
	 */
	public void getFull() {
		if (ListUtils.isEmpty(mCfgInfoList)) return;
		for (CfgInfo item : mCfgInfoList) {
			if (mCtxParamsModel.getToolsType().equals(item.getToolsType())) {
				if (!AbStrUtil.isEmpty(item.getIsFull())) isFull = Integer.valueOf(item.getIsFull());
				break;
			}
		}

	}

	/**
	 * On network failure the content and class lists fall back to their caches, and every code
	 * except 1313 shows a connectivity toast, so config failures stay silent.
	 */
	@Override
	public void onRequestFail(int code) {
		switch (code) {

		case 120:
			setNONewWorkData();
			break;
		case 1:
			List<JobListVo> list = GsonUtils.getList(SharedPreferencesUtil.getString(this, "class_code" + AbStrUtil.getNotNullStr(classCode), ""), JobListVo.class);
			classCodelist.put(classCode, list);
			showPop(mQuestionTypePop, "选择类型", list, "亲，暂无数据！");
			break;
		}
		if (code != 1313) ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
	}

	/**
	 * Same fallbacks as onRequestFail, but the toast shows the server's message.
	 */
	@Override
	public void onRequestErro(String msg, int code) {
		switch (code) {

		case 120:
			setNONewWorkData();
			break;
		case 1:
			List<JobListVo> list = GsonUtils.getList(SharedPreferencesUtil.getString(this, "class_code" + AbStrUtil.getNotNullStr(classCode), ""), JobListVo.class);
			classCodelist.put(classCode, list);
			showPop(mQuestionTypePop, "选择类型", list, "亲，暂无数据！");
			break;
		}
		if (code != 1313) ToastUtils.showToast(this, msg);
	}

	/**
	 * Offline path: reads the config, content and post-list caches, then runs contentData as if
	 * code 120 had arrived; an empty content cache leaves the model with whatever contentData
	 * builds.
	 */
	private void setNONewWorkData() {
		try {
			String result = SharedPreferencesUtil.getString(this, toolsId + "cfg_info" + indexLibId, "");


			String contentResult = SharedPreferencesUtil.getString(this, toolsId + "entryinfo" + indexLibId, "");
			String listResult = SharedPreferencesUtil.getString(mcontext, "jobinfolist", "{\"data\":[]}");

			JSONObject jsonList = new JSONObject(listResult);
			mCfgInfoList = GsonUtils.getList(result, CfgInfo.class);

			mList = GsonUtils.getList(jsonList.optJSONArray("data").toString(), JobListVo.class);
			contentData(contentResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Key is toolsId, flag, indexLibId concatenated, matching the reads in onCreate and
	 * setNONewWorkData.
	 */
	private void saveEntryinfoData(String jsonString, String flag, int toolsId, int indexLibId) {
		SharedPreferencesUtil.saveString(this, toolsId + flag + indexLibId, jsonString);

	}

	/**
	 * Key is flag followed by count, e.g. "class_code" plus the current classCode, matching the
	 * reads in the failure handlers.
	 */
	private void saveEntryinfoData(String jsonString, String flag, String count) {
		SharedPreferencesUtil.saveString(this, flag + count, jsonString);

	}

	/**
	 * A null list becomes empty so the popup still opens and shows the empty-text message.
	 */
	public void showPop(QuestionTypePop mQuestionTypePop, String title, List<JobListVo> mList, String text) {
		if(mList == null)mList = new ArrayList<JobListVo>();
		mQuestionTypePop.show();
		mQuestionTypePop.setList(mList);
		mQuestionTypePop.setTvText(text);
		mQuestionTypePop.setTvTitle(title);

	}

	/**
	 * Adapter callback for inline text. A bed-number row also sets patientBedNo, and type 19 sets
	 * inspectPerson. Integer and decimal rows are validated; a corrected value is stored and the
	 * list refreshed so the field shows it, while unchanged input is stored without a refresh.
	 */
	@Override
	public void saveEditData(int postion, String data) {
		CtxSom som = mCtxParamsModel.getCtxStartInputOptionList().get(postion);
		int type = som.getInputType();
		if (som.getCtxName().contains("患者床号")) {

			mCtxParamsModel.setPatientBedNo(data);
		} else if (type == 19) {
			mCtxParamsModel.setInspectPerson(data);
		}
		// 验证数值类型数据
		if (type == 1 && (AbStrUtil.getNotNullInt(som.getChildType()) == 2 || AbStrUtil.getNotNullInt(som.getChildType()) == 3)) {
			String originalData = data;
			data = validateAndCorrectNumericInput(data, som);
			if (!data.equals(originalData)) {
				// 刷新UI显示修正后的值
				som.setInputValue(data);
				if( mAdapter != null){
					mAdapter.notifyDataSetChanged();
				}
				return;
			}
		}
		
		som.setInputValue(data);
	}
	
	/**
	 * 验证并修正数值输入
	 * @param input 用户输入的数据
	 * @param som 当前项
	 * @return 修正后的数据
	 */
	private String validateAndCorrectNumericInput(String input, CtxSom som) {
		// Empty input is returned unchanged, so clearing a field is allowed.
		if (AbStrUtil.isEmpty(input)) {
			return input;
		}
		
		int childType = AbStrUtil.getNotNullInt(som.getChildType());
		String result = input;
		
		try {
			// 针对整数类型(childType=2)的验证
			if (childType == 2) {
				// 移除所有前导零，除非整个值就是0
				if (input.startsWith("0") && input.length() > 1) {
					// Strips leading zeros but keeps the last when all are zeros: "007" becomes
					// "7", "000" becomes "0".
					result = input.replaceFirst("^0+(?!$)", "");
					if (!result.equals(input)) {
						ToastUtil.showMessage("输入的整数格式不正确，已自动修正");
					}
				}
				
				// 尝试解析为整数，无异常表示格式有效
				int value = Integer.parseInt(result);
				
				// 验证数值范围
				if (!AbStrUtil.isEmpty(som.getMinVal())) {
					// Out-of-range values are replaced by the bound text itself, e.g. min "1" and
					// input "0" return "1"; a bound that is not a number falls to the catch below.
					int minVal = Integer.parseInt(som.getMinVal());
					if (value < minVal) {
						ToastUtil.showMessage("输入值不能小于最小值" + minVal + "，已自动修正");
						return som.getMinVal();
					}
				}
				
				if (!AbStrUtil.isEmpty(som.getMaxVal())) {
					int maxVal = Integer.parseInt(som.getMaxVal());
					if (value > maxVal) {
						ToastUtil.showMessage("输入值不能大于最大值" + maxVal + "，已自动修正");
						return som.getMaxVal();
					}
				}
			} 
			// 针对小数类型(childType=3)的验证
			else if (childType == 3) {
				// 检查格式：只能是数字和一个小数点
				if (!input.matches("^\\d+(\\.\\d*)?$")) {
					// 过滤无效字符，保留数字和小数点
					StringBuilder filtered = new StringBuilder();
					// Keeps digits and only the first decimal point: "1.2.3a" becomes "1.23". A
					// leading point gets a zero, so ".5" becomes "0.5". Nothing usable gives "0".
					// Input such as "12." already passes the pattern and is padded later by
					// isSubmit.
					boolean hasDecimalPoint = false;
					
					for (char c : input.toCharArray()) {
						if (c == '.') {
							if (!hasDecimalPoint) {
								filtered.append(c);
								hasDecimalPoint = true;
							}
						} else if (Character.isDigit(c)) {
							filtered.append(c);
						}
					}
					
					String filteredResult = filtered.toString();
					// 如果是以小数点开头，添加前导零
					if (filteredResult.startsWith(".")) {
						filteredResult = "0" + filteredResult;
					}
					
					// 如果结果为空或者只有小数点，设为0
					if (AbStrUtil.isEmpty(filteredResult) || ".".equals(filteredResult)) {
						filteredResult = "0";
					}
					
					if (!filteredResult.equals(input)) {
						ToastUtil.showMessage("输入的小数格式不正确，已自动修正");
					}
					result = filteredResult;
				}
				
				// 尝试解析为小数，无异常表示格式有效
				double value = Double.parseDouble(result);
				
				// 验证数值范围
				if (!AbStrUtil.isEmpty(som.getMinVal())) {
					// Below the minimum returns the minimum at once; above the maximum sets result
					// and falls through to the same return.
					double minVal = Double.parseDouble(som.getMinVal());
					if (value < minVal) {
						ToastUtil.showMessage("输入值不能小于最小值" + minVal + "，已自动修正");
						return som.getMinVal();
					}
				}
				
				if (!AbStrUtil.isEmpty(som.getMaxVal())) {
					double maxVal = Double.parseDouble(som.getMaxVal());
					if (value > maxVal) {
						result = som.getMaxVal();
						ToastUtil.showMessage("输入值不能大于最大值" + maxVal + "，已自动修正");
					}
				}
			}
		} catch (NumberFormatException e) {
			// 格式不正确，设置默认值为0
			if (childType == 2) {
				ToastUtil.showMessage("输入的整数格式不正确，已重置为0");
				result = "0";
			} else if (childType == 3) {
				ToastUtil.showMessage("输入的小数格式不正确，已重置为0.0");
				result = "0.0";
			}
		}
		
		return result;
	}
	/**
	 * Multi-line rows are stored as typed, with no numeric check; a bed-number row also updates
	 * the model.
	 */
	@Override
	public void saveMultilineEditData(int postion, String data) {
		if (mCtxParamsModel.getCtxStartInputOptionList().get(postion).getCtxName().contains("患者床号")) {
			mCtxParamsModel.setPatientBedNo(data);
		}
		mCtxParamsModel.getCtxStartInputOptionList().get(postion).setInputValue(data);
	}

	/**
	 * Index into mList of the chosen post, -1 when none; getIdandName sets it to the post id minus
	 * one, so id 3 maps to index 2.
	 */
	int sumPosition = -1;
	private final int IS_CENTER_HINT_ACTIVITY = 257;
	Map<String, List<JobListVo>> classCodelist;
	/**
	 * Passed to getJobLists and matched by case 1 in the response and failure handlers.
	 */
	private final int CLASS_CODE = 1;
	Map<String, List<JobListVo>> classChildCodelist;
	String classCode;
	String comId;
	/**
	 * Popup callback keyed by title. Choosing a different post stores the name and sets
	 * sumPosition, and it clears the post-nature row. Other picks store the item's children for
	 * type 15 under classCode and clear the next row when its value is not among them. The picked
	 * name always goes into the current row.
	 */
	@Override
	public void getIdandName(JobListVo mItem, List<JobListVo> jobList, JobListVo item, String title) {

		switch (title) {
		case "选择岗位":
			List<CtxSom> cmlist = mCtxParamsModel.getCtxStartInputOptionList();
			if (!AbStrUtil.getNotNullStr(cmlist.get(mCurPosition).getInputValue()).equals(mItem.getName())) {
				sumPosition = AbStrUtil.getNotNullInt(mItem.getId()) - 1;
				cmlist.get(mCurPosition).setInputValue(mItem.getName());
				CtxSom sten = new CtxSom();
				sten.setCtxName("岗位性质");
				if (cmlist.indexOf(sten) >= 0) {
					cmlist.get(cmlist.indexOf(sten)).setInputValue("");
				}
				mAdapter.notifyDataSetChanged();
			}

			break;
		default:
			if (!ListUtils.isEmpty(jobList)) {
				classChildCodelist.put(classCode, jobList);
				if (mCurPosition + 1 < mCtxParamsModel.getCtxStartInputOptionList().size()) {
					String str = mCtxParamsModel.getCtxStartInputOptionList().get(mCurPosition + 1).getInputValue();
					JobListVo cc = new JobListVo();
					cc.setName(str);
					if (!jobList.contains(cc)) mCtxParamsModel.getCtxStartInputOptionList().get(mCurPosition + 1).setInputValue("");
				}
			}
			mCtxParamsModel.getCtxStartInputOptionList().get(mCurPosition).setInputValue(mItem.getName());
			mAdapter.notifyDataSetChanged();
			break;

		}
	}
	public void setList() {
	}

}
