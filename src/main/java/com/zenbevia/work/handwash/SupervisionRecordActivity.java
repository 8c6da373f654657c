/*
 * Shows one patient's supervision records in a pull-to-refresh list and sends each row action to
 * the check form, the web pages or a delete request. loadData sends a paged query for the patient
 * id from the intent, and both directions of pull go through it. All server replies, for the list
 * query and for delete, come back through the three RequestInterface callbacks. These split the
 * cases by request type and run on the UI thread. The page number, load-more flag, loading flag
 * and pending delete record are shared between the gestures and those callbacks.
 */
package com.zenbevia.work.handwash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.gk.R;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.work.checklist.CheckListSimpleActivity;
import com.zenbevia.work.checklist.util.ChecklistSeverUtils;
import com.zenbevia.work.problems_xh.PatientSeverUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 督查记录（附属于患者档案）
 */
public class SupervisionRecordActivity extends BaseFragmentActivity implements RequestInterface {

	/**
	 * The three extras are read once in onCreate; loadData needs the patient id, while search type
	 * and ward id are passed to the query as given, possibly null.
	 */
	public static final String EXTRA_PATIENT_ID = "patient_id";
	public static final String EXTRA_SEARCH_TYPE = "searchType";
	public static final String EXTRA_WARD_ID = "wardId";

	private PullToRefreshListView listView;
	private LinearLayout layoutEmpty;
	private TextView tvEmpty;
	private TextView tvSample;
	private SupervisionRecordAdapter adapter;

	private List<SupervisionRecordBean> recordList;
	/**
	 * One-based page index sent with each query; a pull-up raises it before the request and a
	 * failed pull-up lowers it again, so the next pull-up asks for the same page.
	 */
	private int page = 1;
	/**
	 * Tells the response handlers whether to append rows (true) or replace them (false).
	 */
	private boolean isLoadMore = false;
	/**
	 * Set while a list query is in flight; only the pull-up handler checks it, so one gesture
	 * cannot raise page twice.
	 */
	private boolean isLoading = false;
	/**
	 * Lets the first onResume, which follows onCreate's own load, pass without sending a second
	 * request.
	 */
	private boolean isFirstResume = true;

	private String patientId;
	private String searchType;
	private String wardId;
	private PatientSeverUtils patientSeverUtils;
	/**
	 * Holds the row whose delete is in flight, because the reply gives only the request type; it
	 * is cleared after each delete outcome.
	 */
	private SupervisionRecordBean pendingDeleteRecord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supervision_record);

		if (getIntent() != null) {
			patientId = getIntent().getStringExtra(EXTRA_PATIENT_ID);
			searchType = getIntent().getStringExtra(EXTRA_SEARCH_TYPE);
			wardId = getIntent().getStringExtra(EXTRA_WARD_ID);
		}
		patientSeverUtils = PatientSeverUtils.getInstance();

		initView();
		initListener();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isFirstResume) {
			isFirstResume = false;
			return;
		}
		// Each later resume, such as coming back from the check form or a web page, reloads from
		// page 1 so the list shows any changes.
		page = 1;
		isLoadMore = false;
		loadData();
	}

	private void initView() {
		CommonTopView topView = (CommonTopView) findView(R.id.topView);
		topView.init(this);

		listView = (PullToRefreshListView) findView(R.id.listView);
		layoutEmpty = (LinearLayout) findView(R.id.layout_empty);
		tvEmpty = (TextView) layoutEmpty.findViewById(R.id.tv);
		tvSample = (TextView) layoutEmpty.findViewById(R.id.tv_sample);

		recordList = new ArrayList<>();
		adapter = new SupervisionRecordAdapter(this, recordList);
		listView.setAdapter(adapter);
		// Starts with both directions; the list-query handler narrows this to pull-down once a
		// short page arrives.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setEmptyView(layoutEmpty);
		tvEmpty.setText("暂无督查记录");
		tvSample.setVisibility(View.GONE);

		// The adapter also passes the row position, which is not needed here because the delete
		// works by record id.
		adapter.setOnDeleteClickListener((position, bean) -> confirmDeleteRecord(bean));
		adapter.setOnRecheckClickListener(this::recheckTable);
		adapter.setOnViewReportClickListener(this::openReport);
		adapter.setOnItemClickListener(this::onRecordItemClick);
		adapter.setOnContinueClickListener(this::continueRecord);
	}

	/**
	 * 再查表
	 */
	private void recheckTable(SupervisionRecordBean bean) {
		// Both conditions must hold before a recheck: the delete flag is exactly "N" and the index
		// state converts to 1.
		if (!"N".equals(bean.getDelFlag())) {
			ToastUtil.showMessage("不可再查，此表已删除");
			return;
		}
		if (AbStrUtil.getNotNullInt(bean.getIndexState()) != 1) {
			ToastUtil.showMessage("不可再查，此表已停用/禁用");
			return;
		}
		// The left button ("否") opens the form for the same table without copying; the right
		// button ("是") also passes this record's id as copyResultId.
		showFirstDialog(this,
				"是否带入本次督查记录的单元、患者等基本信息？",
				"否", "是", new FristDialog.ButtomClick() {

					@Override
					public void onLeftLienster() {
						fristDialog.dismiss();
						startCheckPlat(bean, false);
					}

					@Override
					public void onRightLienster() {
						fristDialog.dismiss();
						startCheckPlat(bean, true);
					}

				});
	}

	/**
	 * Starts the check form for the record's table and tools; copyResultId is added only when
	 * copyResult is true.
	 */
	private void startCheckPlat(SupervisionRecordBean bean, boolean copyResult) {
		Intent intent = new Intent(this, CheckListSimpleActivity.class);
		if (copyResult) {
			intent.putExtra("copyResultId", AbStrUtil.getNotNullInt(bean.getId()));
		}
		intent.putExtra("indexLibId", AbStrUtil.getNotNullInt(bean.getIndexLibId()));
		intent.putExtra("toolsId", AbStrUtil.getNotNullInt(bean.getToolsId()));
		intent.putExtra("toolsCode", bean.getToolsCode());
		intent.putExtra("title", bean.getTitle());
		startActivity(intent);
		overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
	}

	/**
	 * Reopens this record by passing its id as resultId, where startCheckPlat passes the id only
	 * as copyResultId.
	 */
	private void continueRecord(SupervisionRecordBean bean) {
		Intent intent = new Intent(this, CheckListSimpleActivity.class);
		intent.putExtra("resultId", AbStrUtil.getNotNullInt(bean.getId()));
		intent.putExtra("indexLibId", AbStrUtil.getNotNullInt(bean.getIndexLibId()));
		intent.putExtra("toolsId", AbStrUtil.getNotNullInt(bean.getToolsId()));
		intent.putExtra("toolsCode", bean.getToolsCode());
		intent.putExtra("title", bean.getTitle());
		startActivity(intent);
		overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
	}

	private void viewDetail(SupervisionRecordBean bean) {
		// The web task-list URL is built from the record's ids, title and executor, the hospital
		// and user ids read from tools, and the fixed isShowReturn and isDefault values.
		Map<String, String> maps = new HashMap<>();
		maps.put("entryIndexLibId", bean.getIndexLibId());
		maps.put("entryResultId", bean.getId());
		maps.put("entryComId", tools.getValue("hospital"));
		maps.put("entryUserId", tools.getValue("user_id"));
		maps.put("isShowReturn", "true");
		maps.put("isDefault", "2");
		maps.put("title", bean.getTitle());
		maps.put("dataId", bean.getExecutor());
		String url = AbStrUtil.getUrl(WebUrl.TASK_LIST, maps, false);
		Intent intent1 = new Intent(this, WebMainActivity.class);
		intent1.putExtra("toolCode", bean.getToolsCode());
		intent1.putExtra("toolsId", AbStrUtil.getNotNullInt(bean.getToolsId()));
		intent1.putExtra("url", url);
		startActivity(intent1);
	}

	private void openReport(SupervisionRecordBean bean) {
		// The report URL carries the record's h5Url, ids and title along with the user and post
		// ids and a fixed appCode.
		Map<String, String> maps = new HashMap<>();
		maps.put("h5Url", bean.getH5Url());
		maps.put("resultId", bean.getId());
		maps.put("indexLibId", bean.getIndexLibId());
		maps.put("userId", tools.getValue("user_id"));
		maps.put("postId", tools.getValue("postid"));
		maps.put("appCode", "dygk2017_all");
		maps.put("title", bean.getTitle());
		String url = AbStrUtil.getUrl(WebUrl.SAMPLE_REPORT, maps, false);
		Intent intent = new Intent(this, WebMainActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	private void confirmDeleteRecord(SupervisionRecordBean bean) {
		// A record without an id cannot be sent for deletion, so no dialog is shown for it.
		if (bean == null || AbStrUtil.isEmpty(bean.getId())) {
			return;
		}
		showFirstDialog(this, "提示", "确认删除此记录？", "取消", "确定", new FristDialog.ButtomClick() {

			@Override
			public void onLeftLienster() {
				fristDialog.dismiss();
			}

			@Override
			public void onRightLienster() {
				fristDialog.dismiss();
				pendingDeleteRecord = bean;
				showprocessdialog();
				ChecklistSeverUtils.getInstace().deleteIndexResultById(
						AbStrUtil.getNotNullInt(bean.getId()),
						AbStrUtil.getNotNullInt(bean.getIndexLibId()),
						SupervisionRecordActivity.this);
			}

		});
	}

	private void removeRecordById(String resultId) {
		if (AbStrUtil.isEmpty(resultId) || recordList == null) {
			return;
		}
		// Removes only the first row whose id matches, then redraws; if no row matches, the list
		// is left as it was.
		for (int i = 0; i < recordList.size(); i++) {
			if (resultId.equals(recordList.get(i).getId())) {
				recordList.remove(i);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void initListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				isLoadMore = false;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!isLoading) {
					page++;
					isLoadMore = true;
					loadData();
				}
			}
		});
	}

	private void loadData() {
		// Without a patient id no query is sent, but the refresh indicator is still closed so the
		// pull gesture does not stay spinning.
		if (AbStrUtil.isEmpty(patientId)) {
			ToastUtil.showMessage("未获取到患者信息");
			listView.onRefreshComplete();
			return;
		}
		isLoading = true;
		// A pull-up shows its own footer indicator, so the blocking progress dialog is used only
		// for first loads and refreshes.
		if (!isLoadMore) {
			showprocessdialog();
		}
		patientSeverUtils.queryCheckRecordByPatient(patientId, searchType, wardId, page, this);
	}

	private List<SupervisionRecordBean> parseRecordList(JSONArray data) {
		List<SupervisionRecordBean> result = new ArrayList<>();
		if (data == null) {
			return result;
		}
		for (int i = 0; i < data.length(); i++) {
			// optJSONObject gives null for entries that are not objects, and those entries are
			// skipped; a null array yields an empty list.
			JSONObject obj = data.optJSONObject(i);
			if (obj != null) {
				result.add(SupervisionRecordBean.fromJson(obj));
			}
		}
		return result;
	}

	private void onRecordItemClick(SupervisionRecordBean bean) {
		if (bean == null) {
			return;
		}
		// A record in task state 1 is reopened in the check form by continueRecord; any other
		// state opens the web detail page.
		if (bean.getTaskState() == 1) {
			continueRecord(bean);
		} else {
			viewDetail(bean);
		}
	}

	@Override
	public void onRequestSucesss(final int type, final JSONObject json) {
		// The reply is handled on the UI thread because the code below changes views and the
		// adapter's list.
		runOnUiThread(() -> {
			dismissdialog();
			try {
				// 327687: 查询督查记录；1330: 删除督查结果
				if (type == 327687) {
					if (json != null && json.has("code") && json.optInt("code") == 0) {
						List<SupervisionRecordBean> newList = parseRecordList(json.optJSONArray("data"));
						// A first load or refresh replaces the rows; a load-more appends the new
						// page after them.
						if (!isLoadMore && !ListUtils.isEmpty(recordList)) {
							recordList.clear();
						}
						recordList.addAll(newList);
						adapter.notifyDataSetChanged();
						listView.onRefreshComplete();
						// A page of fewer than 10 rows is taken as the last one and pull-up is
						// turned off. For example, 7 rows on page 2 leave only pull-down, while 10
						// rows keep both directions.
						if (newList.size() < 10) {
							listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
						} else {
							listView.setMode(PullToRefreshBase.Mode.BOTH);
						}
					} else {
						String msg = json != null ? json.optString("msg", "加载失败") : "加载失败";
						ToastUtil.showMessage(msg);
						// A failed first load clears the list so old rows are not shown; a failed
						// load-more only lowers page again.
						if (!isLoadMore) {
							recordList.clear();
							adapter.notifyDataSetChanged();
						} else {
							page--;
						}
						listView.onRefreshComplete();
					}
					isLoading = false;
				} else if (type == 1330) {
					if (json != null && json.has("code") && json.optInt("code") == 0) {
						ToastUtil.showMessage("删除成功");
						removeRecordById(pendingDeleteRecord != null ? pendingDeleteRecord.getId() : null);
					} else {
						ToastUtil.showMessage(json != null ? json.optString("msg", "删除失败") : "删除失败");
					}
					pendingDeleteRecord = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showMessage("解析数据失败");
				listView.onRefreshComplete();
				isLoading = false;
			}
		});
	}

	@Override
	public void onRequestErro(final String json, final int type) {
		// Here json holds the error text, which is shown as is; the list branch undoes the page
		// rise from a pull-up, as the code-error path does.
		runOnUiThread(() -> {
			dismissdialog();
			ToastUtil.showMessage(json);
			if (type == 327687) {
				if (isLoadMore) {
					page--;
				}
				listView.onRefreshComplete();
				isLoading = false;
			} else if (type == 1330) {
				pendingDeleteRecord = null;
			}
		});
	}

	@Override
	public void onRequestFail(final int type) {
		// A network failure gets the same recovery as an error reply, with a fixed message.
		runOnUiThread(() -> {
			dismissdialog();
			ToastUtils.showToast(SupervisionRecordActivity.this, "亲,您的网络不顺畅哦!");
			if (type == 327687) {
				if (isLoadMore) {
					page--;
				}
				listView.onRefreshComplete();
				isLoading = false;
			} else if (type == 1330) {
				pendingDeleteRecord = null;
			}
		});
	}
}
