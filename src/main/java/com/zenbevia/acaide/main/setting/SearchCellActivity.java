/*
 * Filters a list as the user types and returns the tapped row to the caller with RESULT_OK, under
 * the key "seleted". The mode depends on whether the "data" extra gives a non-empty JobListVo
 * list. If it does, rows match by name and go to unitTypeAdapter over list. Otherwise, the
 * inherited childList is matched by name or wordName and shown through autoAdapter over the
 * inherited autolist. In the first mode, with multi-select on, a tap on a row already in the
 * "str_list" extra is refused with a toast.
 */
package com.zenbevia.acaide.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.dialog.UnitAutoAdapter;
import com.zenbevia.dialog.UnitTypeAdapter;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.JobListVo;
import com.zenbevia.vo.NewDepartVos;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索回显界面
 */
public class SearchCellActivity extends BaseCellActivity {
	private EditText et_search; // 编辑框
	private ListView listView; // 搜索回显的View
	/**
	 * alllist is the full source, list holds the current matches, and sList holds the rows already
	 * chosen on the previous screen.
	 */
	private List<JobListVo> list, alllist,sList;
	UnitAutoAdapter autoAdapter;
	UnitTypeAdapter unitTypeAdapter;
	CommonTopView commontopview;

		/**
		 * Defaults to true and is overwritten only when the intent has a "more" extra.
		 */
		boolean more=true;//判断是否能多选

	@Override
	public void initView() {
		et_search = (EditText) findView(R.id.et_search);
		listView = (ListView) findView(R.id.auto_list);
		commontopview = (CommonTopView) findView(R.id.commontopview);
		commontopview.init(this);
		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			alllist = (List<JobListVo>) bundle.getSerializable("data");

			if(bundle.getSerializable("str_list") != null){
				sList=(List<JobListVo>) bundle.getSerializable("str_list");
			}

			if(getIntent().hasExtra("more")){
				more=bundle.getBoolean("more",true);
			}

			// list is created only when the intent carries extras.
			list = new ArrayList<>();
			if (!AbStrUtil.isEmpty(bundle.getString("title"))) {
				commontopview.setTitle(bundle.getString("title"));
			}
		}

		listView.setEmptyView(findView(R.id.layout_empty));
		TextView textView = (TextView) findView(R.id.tv);
		ImageView imageView = (ImageView) findView(R.id.iv);
		// A title containing 单元 gives the unit-specific empty message; any other title, or none,
		// gives the generic one.
		String s = !AbStrUtil.isEmpty(commontopview.getTitle()) && commontopview.getTitle().contains("单元") ? "未搜索到相关物理单元" : "无数据";
		textView.setText(s);
		imageView.setImageResource(R.drawable.iv_kong);
		AbViewUtil.openVirtualKeyboard(this, et_search);
	}


	@Override
	public void initDate() {

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!ListUtils.isEmpty(alllist)) {
					list.clear();
					// An empty query leaves the matches cleared. Matching is a case-insensitive
					// substring test, so typing "ab" matches "Lab A".
					if (!AbStrUtil.isEmpty(s.toString())){
						for (JobListVo e : alllist) {
							if (e.getName().toLowerCase().contains(s.toString().toLowerCase())){
								list.add(e);
							}
						}
					}
					unitTypeAdapter.notifyDataSetChanged();
				} else {
					autolist.clear();
					// This branch trims the key, so text made only of spaces shows no results.
					String key = s.toString().trim().toLowerCase();
					if (key.length() > 0) {
						for (NewDepartVos.DataBean.ChildrenBean e : childList) {
							if (e.getName().toLowerCase().contains(key) || e.getWordName().toLowerCase().contains(key)) {
								autolist.add(e);
							}
						}
					}
					autoAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Every edit makes the list visible again, ahead of the new filtering.
				listView.setVisibility(View.VISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// This choice must agree with onTextChanged, which tests the same alllist emptiness to
		// pick which adapter to notify.
		if (alllist != null && alllist.size() > 0){
			unitTypeAdapter = new UnitTypeAdapter(mcontext ,list);
			listView.setAdapter(unitTypeAdapter);
		}else {
			autoAdapter = new UnitAutoAdapter(mcontext, autolist);
			listView.setAdapter(autoAdapter);
		}

		listView.setOnItemClickListener((parent, arg1, position, arg3) -> {

			// The repeat check runs only when multi-select is on, str_list was passed and there
			// are name matches; it relies on JobListVo.equals.
			if(more && sList != null && !ListUtils.isEmpty(list) && isrepeat(sList,list.get(position))){
				ToastUtils.showToast(SearchCellActivity.this,"不能选择重复类别！");
				return;
			}

			Intent itt = new Intent();
			Bundle b = new Bundle();
			// Which list the position indexes depends on whether list has rows, in step with the
			// two display modes.
			if (!ListUtils.isEmpty(list)) {
				b.putSerializable("seleted", list.get(position));
			} else {
				b.putSerializable("seleted", autolist.get(position));
			}
			itt.putExtras(b);
			setResult(RESULT_OK, itt);
			finish();
		});
	}


	/**
	 * Linear scan that returns true on the first element equal to e; an empty sList gives false.
	 */
	public boolean isrepeat(List<JobListVo> sList, JobListVo e){

		for (JobListVo jobListVo : sList) {
			if(e.equals(jobListVo)){
				return true;
			}
		}
		return false;
	}


	@Override
	public void onRequestSucesss(int flag, JSONObject json) {

		dismissdialog();
	}

	@Override
	public void onRequestErro(String err, int state) {
		// Both failure paths close the progress dialog before showing a toast: the server's
		// message here, a fixed network message below.
		dismissdialog();
		ToastUtils.showToast(this, err);
	}

	@Override
	public void onRequestFail(int err) {
		dismissdialog();
		ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public int getLayoutId() {
		return R.layout.search_cell_activity;
	}

}
