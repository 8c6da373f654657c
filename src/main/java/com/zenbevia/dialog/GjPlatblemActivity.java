/*
 * Lets the user edit a follow-up filter (`GjFilterVo`) that arrives under the "data" extra, then
 * returns that same object with `RESULT_OK` when the user confirms. The user can pick a preset
 * period, which makes `initTime` write bounds straight into the filter. Manual dates come from
 * `DatePickPop` instead: choosing one clears the preset highlight and is checked against the other
 * bound. Tools are chosen either through `SelectToolActivity`, whose result comes back in
 * `onActivityResult`, or through a local `ToolsTypeDialog`. Every handler changes the shared
 * `gjFilterVo` in place, and `adapter2`'s checked position is kept equal to its `pos2`.
 */
package com.zenbevia.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbevia.adapter.FilterAdapter;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.base.BaseLeftListDialog;
import com.zenbevia.gk.R;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.DateUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.TimeUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.BaseDataVo;
import com.zenbevia.vo.GjFilterVo;
import com.zenbevia.work.report.model.ToolBean;
import com.zenbevia.work.report.view.SelectToolActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONObject;

/**
 * 跟进工具类型
 */
public class GjPlatblemActivity extends BaseFragmentActivity implements View.OnClickListener,RequestInterface {
	/**
	 * Every date this screen writes into the filter uses this pattern, and the `TimeUtil` calls
	 * are given the same pattern, so text fields and filter dates can be compared.
	 */
	SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gj_platblem_layout);
		setViews();
	}
	

	/**
	 * Set once in `setViews` and then changed in place by every handler; on confirm it is sent
	 * back under the same "data" key.
	 */
	GjFilterVo gjFilterVo;
	TextView resetBtn, comfirmBtn, startTime, endTime;
	Button tooltypeTxt;
	LinearLayout check_type_lay;
	LinearLayout problemTypeLl;
	FilterAdapter adapter2, adapter5;
	/**
	 * Positions 0 to 3 here must match the `switch` cases in `initTime`, so reordering this array
	 * means reordering those cases.
	 */
	String[] times = new String[] { "本周", "本月", "本季", "今年" };
	/**
	 * Position 0 clears the user-only restriction; any other position is stored as the
	 * `isUserOnly` value itself.
	 */
	String[] screening = new String[] { "全部", "自己督查记录" };
	List<String> timeList, scessList;
	GridView screenGv;
	GridView timeFilterGv;
	private void setViews() {
		// The caller must supply a `GjFilterVo` under "data"; the rest of this method uses it
		// without checking for null.
		gjFilterVo=(GjFilterVo) this.getIntent().getExtras().getSerializable("data");
		ScrollView scrollView = (ScrollView) findView(R.id.filer_scroll);
		OverScrollDecoratorHelper.setUpOverScroll(scrollView);
		tooltypeTxt=(Button) findView(R.id.tooltype_txt);
		check_type_lay=(LinearLayout) findView(R.id.check_type_lay);
		tooltypeTxt.setOnClickListener(this);
		problemTypeLl=(LinearLayout) findView(R.id.problem_type_ll);
		((CommonTopView) findView(R.id.commontopview)).init(this);
		resetBtn = (TextView) findView(R.id.resetBtn);
		resetBtn.setOnClickListener(this);
		comfirmBtn = (TextView) findView(R.id.comfirmBtn);
		comfirmBtn.setOnClickListener(this);
		startTime = (TextView) findView(R.id.start_time);
		endTime = (TextView) findView(R.id.end_time);
		startTime.setOnClickListener(this);
		startTime.setText(AbStrUtil.getNotNullStr(gjFilterVo.getStartTime()));
		endTime.setOnClickListener(this);
		endTime.setText(AbStrUtil.getNotNullStr(gjFilterVo.getEndTime()));
		screenGv = (GridView) findView(R.id.screen_gv);
		timeFilterGv = (GridView) findView(R.id.timeFilterGv);
		// A preset clears the typed dates and writes its bounds only into the filter. The fields
		// stay empty, so on confirm the preset bounds are kept.
		timeFilterGv.setOnItemClickListener((parent, view, position, id) -> {
			startTime.setText("");
			endTime.setText("");
			initTime(position);
		});
		timeList = new ArrayList<>(Arrays.asList(times));
		scessList = new ArrayList<>(Arrays.asList(screening));

		adapter2 = new FilterAdapter(mcontext, timeList);
		// Restores the highlight from `pos2`; -1, set by reset or a manual date, highlights
		// nothing.
		adapter2.setCheckPos(gjFilterVo.getPos2());
		adapter5 = new FilterAdapter(mcontext, scessList);
		screenGv.setOnItemClickListener((parent, view, position, id) -> {
			adapter5.setCheckPos(position);
			// 0 = all records (no filter), otherwise only the user's own records
			gjFilterVo.setIsUserOnly(position==0?null:position);
		});

		timeFilterGv.setAdapter(adapter2);
		screenGv.setAdapter(adapter5);
		// A null or 0 value both select "全部" at position 0, and a positive value is used directly
		// as the grid position.
		if(gjFilterVo.getIsUserOnly()!=null&&gjFilterVo.getIsUserOnly()>0){
			adapter5.setCheckPos(gjFilterVo.getIsUserOnly());
		}else{
			adapter5.setCheckPos(0);
		}
		// `isCh` picks the mode: indexed tools, where the label shows the selected count, or a
		// single task type, where it shows the stored name.
		if(gjFilterVo.isCh()){
		    if(!ListUtils.isEmpty(gjFilterVo.getIndexLibList()) ){
		    	tooltypeTxt.setText("已选择"+gjFilterVo.getIndexLibList().size()+"个督查工具");
			}else{
				tooltypeTxt.setText("");
			}
		}else{
			tooltypeTxt.setText(AbStrUtil.getNotNullStr(gjFilterVo.getTaskTypeName()));
		}
	}
	/**
	 * Highlights the position, stores it in `pos2`, then sets `startTime`/`endTime` and their
	 * `Str` copies from today. A position outside 0 to 3 still sets `pos2` but leaves the dates
	 * unchanged.
	 */
	private void initTime(int position) {
		Date nowDate = Calendar.getInstance().getTime();
		adapter2.setCheckPos(position);	
		gjFilterVo.setPos2(position);
		switch (position) {
		case 0:
			gjFilterVo.setStartTime(dateFormater.format(DateUtil.getFirstDayOfWeek(nowDate)));
			gjFilterVo.setEndTime(dateFormater.format(DateUtil.getLastDayOfWeek(nowDate)));
			gjFilterVo.setStartTimeStr(dateFormater.format(DateUtil.getFirstDayOfWeek(nowDate)));
			gjFilterVo.setEndTimeStr(dateFormater.format(DateUtil.getLastDayOfWeek(nowDate)));

			break;
		case 1:
			gjFilterVo.setStartTime(dateFormater.format(DateUtil.getFirstDayOfMonth(nowDate)));
			gjFilterVo.setEndTime(dateFormater.format(DateUtil.getLastDayOfMonth(nowDate)));
			gjFilterVo.setStartTimeStr(dateFormater.format(DateUtil.getFirstDayOfMonth(nowDate)));
			gjFilterVo.setEndTimeStr(dateFormater.format(DateUtil.getLastDayOfMonth(nowDate)));
			break;
		case 2:
			String schDateStart = ""+ dateFormater.format(DateUtil.getFirstDayOfQuarter(nowDate));
			String schDateEnd = dateFormater.format(DateUtil.getLastDayOfQuarter(nowDate));
			gjFilterVo.setStartTime(schDateStart);
			gjFilterVo.setStartTimeStr(schDateStart);
			gjFilterVo.setEndTimeStr(schDateEnd);
			gjFilterVo.setEndTime(schDateEnd);
			break;
		case 3:
			Calendar c = Calendar.getInstance();
			c.set(Calendar.DAY_OF_YEAR, 1);// 当年的第一天
			Date yearDay = c.getTime();
			String str = "" + dateFormater.format(yearDay);
			// 获取某年最大天数
			int lastDay = 0;
			lastDay = c.getActualMaximum(Calendar.DAY_OF_YEAR);
			// `getActualMaximum` gives 366 in a leap year and 365 otherwise, and both land on
			// December 31.
			c.set(Calendar.DAY_OF_YEAR, lastDay);

			String str1 = dateFormater.format(c.getTime());

			gjFilterVo.setStartTime(str);
			gjFilterVo.setEndTime(str1);
			gjFilterVo.setStartTimeStr(str);
			gjFilterVo.setEndTimeStr(str1);
			break;
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tooltype_txt:
			// Passes the current selection so `SelectToolActivity` can show it; the reply arrives
			// in `onActivityResult` under `SUPERVISORY_TOOLS`.
			if(gjFilterVo.isCh()){
				Intent inte = new Intent(this, SelectToolActivity.class);
				inte.putExtra("checkType", 1);
				Bundle bb=new Bundle();
				if(!ListUtils.isEmpty(gjFilterVo.getIndexLibList())){
					// The cast needs the stored list to be serializable, or `putSerializable` will
					// not accept it.
					bb.putSerializable("selList", (Serializable) gjFilterVo.getIndexLibList());
				}
				inte.putExtras(bb);

				startActivityForResult(inte, SUPERVISORY_TOOLS);
			}else{
				// Builds three fixed tools with ids 1 to 3. Only the list from the first click
				// reaches the dialog, because `showTools` reuses the dialog it created.
				List<BaseDataVo> toolList=new ArrayList<>();
				for (int i = 0; i < 3; i++) {
					BaseDataVo vo =new BaseDataVo();
					switch (i) {
						case 0:
							vo.setId(1);
							vo.setName("手卫生依从性观察-WHO通用");
							break;
						case 1:
							vo.setId(2);
							vo.setName("手卫生依从性观察-供应室");
							break;
						case 2:
							vo.setId(3);
							vo.setName("手卫生依从性观察-实验室");
							break;

						default:
							break;
					}
					toolList.add(vo);

				}
				showTools(toolList);
			}

			break;
		case R.id.start_time:
			// The preset highlight is actually cleared in the date callback through `adapter2`;
			// this call only changes the grid's selection.
			timeFilterGv.setSelection(-1);
			showDatePicDialog(startTime);
			break;
		case R.id.end_time:
			timeFilterGv.setSelection(-1);
			showDatePicDialog(endTime);
			break;
		case R.id.comfirmBtn:
			// A missing bound is derived from the other one: a lone end date gives a start shifted
			// by -1 through `getTimeMonthData`, and a lone start gives an end shifted by +1. With
			// both fields empty, the filter keeps the dates from `initTime` or from the incoming
			// data.
			if (!AbStrUtil.isEmpty(startTime.getText().toString())) {
				gjFilterVo.setStartTime(startTime.getText().toString());
				gjFilterVo.setStartTimeStr(startTime.getText().toString());
			} else if (!AbStrUtil.isEmpty(endTime.getText().toString())) {
				String endTimeStr=endTime.getText().toString();
				String tem = TimeUtil.getTimeMonthData(endTimeStr, "yyyy-MM-dd", -1);
				gjFilterVo.setStartTime(tem);
				gjFilterVo.setStartTimeStr(tem);
			}
			if (!AbStrUtil.isEmpty(endTime.getText().toString())) {
				gjFilterVo.setEndTime(endTime.getText().toString());
				gjFilterVo.setEndTimeStr(endTime.getText().toString());
			} else if (!AbStrUtil.isEmpty(startTime.getText().toString())) {
				String endTimeStr=startTime.getText().toString();
				String tem = TimeUtil.getTimeMonthData(endTimeStr, "yyyy-MM-dd", 1);
				gjFilterVo.setEndTime(tem);
				gjFilterVo.setEndTimeStr(tem);
			}
			Intent it = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", gjFilterVo);
			it.putExtras(bundle);
			setResult(RESULT_OK, it);
			finish();
			break;
		case R.id.resetBtn:
			// Clears the preset, the user-only flag and the indexed tool selection. It then
			// applies the preset stored under "book_set_time" (default 1), so the filter ends with
			// a preset period again.
			adapter2.setCheckPos(-1);
			gjFilterVo.setPos2(-1);
			tooltypeTxt.setText("");
			gjFilterVo.setIsUserOnly(0);
			adapter5.setCheckPos(0);
			gjFilterVo.setIndexLibIdStr(null);
			gjFilterVo.setIndexLibList(null);
			startTime.setText("");
			endTime.setText("");
			initTime(tools.getValue_int("book_set_time", 1));
			break;
		default:
			break;
		}
	}
	/**
	 * Request code shared by `startActivityForResult` and the check in `onActivityResult`.
	 */
	private static final int SUPERVISORY_TOOLS = 19;
	/**
	 * Created on first use and then reused, so it keeps the list it was built with.
	 */
	ToolsTypeDialog toolsTypeDialog;
	public void showTools(List<BaseDataVo> list) {
		if(toolsTypeDialog == null){
			toolsTypeDialog=new ToolsTypeDialog(mcontext, list, new BaseLeftListDialog.ListDialogInter() {
				@Override
				public void onItemClick(int index) {
					// Toggles the tapped item. If the item is now checked, the label uses
					// `indexName` when present. The task id takes `id` when it is non-zero,
					// otherwise `indexId` when positive, otherwise "". For example, id 0 with
					// `indexId` 7 gives "7", and id 2 gives "2".
					list.get(index).setChecked(!list.get(index).isChecked());
					if(list.get(index).isChecked()){
						BaseDataVo vo = list.get(index);
						tooltypeTxt.setText(AbStrUtil.isEmpty(vo.getIndexName())?vo.getName():vo.getIndexName());
						gjFilterVo.setTaskTypeId(vo.getId()==0?vo.getIndexId()>0?vo.getIndexId()+"":"":vo.getId()+"");
						gjFilterVo.setTaskTypeName(tooltypeTxt.getText().toString());
					}
					toolsTypeDialog.refesh();
					toolsTypeDialog.dismiss();
				}
				@Override
				public void onComfirm() {
					// Checked names are joined with commas, so "A" and "B" give "A,B".
					String names="",taskTypeIds="";
					// Unchecked items are skipped, and ids follow the same rule as names: an item
					// with an `indexName` adds its `indexId`, otherwise its `id`. If nothing is
					// checked, both strings stay empty.
					for (BaseDataVo name : list) {
						if(name.isChecked()){
							if(!AbStrUtil.isEmpty(name.getIndexName())){
								names += (names.isEmpty() ? "" : ",") + name.getIndexName();
								taskTypeIds += (taskTypeIds.isEmpty() ? "" : ",") + name.getIndexId();
							}else {
								names += (names.isEmpty() ? "" : ",") + name.getName();
								taskTypeIds += (taskTypeIds.isEmpty() ? "" : ",") + name.getId();
							}
						}
					}
					tooltypeTxt.setText(names);
					gjFilterVo.setTaskTypeId(taskTypeIds);
					gjFilterVo.setTaskTypeName(names);
				}

				@Override
				public void onReleset() {

				}

				@Override
				public void onAllBoolean(boolean isChecks) {

				}
			});
		}
		toolsTypeDialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is the value of `Activity.RESULT_OK`, and a result must carry "selList" in its
		// extras.
		if(requestCode==SUPERVISORY_TOOLS && resultCode==-1){
			List<ToolBean> selList= (List<ToolBean>) data.getExtras().getSerializable("selList");
			String indexIdStr="";
			// Each id gets a trailing comma that is then trimmed, so ids 4 and 9 give "4,9," and
			// then "4,9". An empty list leaves "".
			for (ToolBean tb:selList) {
				indexIdStr+=tb.getIndexLibId()+",";
			}
			if(!AbStrUtil.isEmpty(indexIdStr)){
				indexIdStr=indexIdStr.substring(0,indexIdStr.length()-1);
			}
			if(!ListUtils.isEmpty(selList)){
				tooltypeTxt.setText("已选择"+selList.size()+"个督查工具");
			}else{
				tooltypeTxt.setText("");
			}
			gjFilterVo.setIndexLibIdStr(indexIdStr);
			gjFilterVo.setIndexLibList(selList);
		}
	}
	@Override
	public void onRequestSucesss(int requestCode, JSONObject json) {
		// Each request callback first dismisses the progress dialog. Errors then show the server
		// message, and failures show a fixed network message.
		dismissdialog();
	}

	@Override
	public void onRequestErro(String erromessage, int erroCode) {
		dismissdialog();
		ToastUtils.showToast(GjPlatblemActivity.this, erromessage);
	}

	@Override
	public void onRequestFail(int code) {
		dismissdialog();
		ToastUtils.showToast(GjPlatblemActivity.this, "亲,您的网络不顺畅哦!");
	}
	/**
	 * Created once with a no-op listener; the real listener is supplied on each `showDate` call.
	 */
	DatePickPop datePicDialog;
	private void showDatePicDialog(final TextView tv) {
		if(datePicDialog==null){
			datePicDialog=new DatePickPop(mcontext, new DatePickPop.OnDatePopuClick() {
				@Override
				public void enter(String year) {

				}
			},0);
		}
		datePicDialog.showDate(new DatePickPop.OnDatePopuClick() {
			@Override
			public void enter(String time) {
				// If a preset is active, the end date is cleared and the new start is accepted.
				// Otherwise, with an end present, the start is rejected if it is after the end, or
				// if it is on or before `tem`, the date `getTimeYearData` gives from the end
				// shifted by -1. On rejection the field shows `tem`, the preset is cleared and the
				// method returns.
				if (tv.getId() == R.id.start_time) {
					if(adapter2.getCheckPos()>=0){
						gjFilterVo.setEndTime("");
						gjFilterVo.setEndTimeStr("");
						endTime.setText("");;
					}else{
						if(!AbStrUtil.isEmpty(endTime.getText().toString())){
							String endTimeStr=endTime.getText().toString();
							String tem = TimeUtil.getTimeYearData(endTimeStr, "yyyy-MM-dd", -1);
							if(TimeUtil.compare_date(time, endTime.getText().toString(), "yyyy-MM-dd")>0){
								adapter2.setCheckPos(-1);
								gjFilterVo.setPos2(-1);
								tv.setText(tem);
								ToastUtils.showToast(GjPlatblemActivity.this, "开始时间不能大于结束时间");
								return;
							}else if(TimeUtil.compare_date(time, tem, "yyyy-MM-dd")<=0){
								adapter2.setCheckPos(-1);
								gjFilterVo.setPos2(-1);
								tv.setText(tem);
								ToastUtils.showToast(GjPlatblemActivity.this, "时间范围不可超过1年");
								return;
							}
						}
					}
				} else {
					// Mirror of the start case: the end is rejected if it is before the start, or
					// if `tem`, the start shifted by +1 year, is on or before it.
					if(adapter2.getCheckPos()>=0){
						gjFilterVo.setStartTime("");
						gjFilterVo.setStartTimeStr("");
						startTime.setText("");;
					}else{
						if(!AbStrUtil.isEmpty(startTime.getText().toString())){
							String endTimeStr=startTime.getText().toString();
							String tem = TimeUtil.getTimeYearData(endTimeStr, "yyyy-MM-dd", 1);
							// For the end date, a value before the start is rejected.
							if(TimeUtil.compare_date(time, startTime.getText().toString(), "yyyy-MM-dd")<0){
								adapter2.setCheckPos(-1);
								gjFilterVo.setPos2(-1);
								tv.setText(tem);
								ToastUtils.showToast(GjPlatblemActivity.this, "结束时间不能小于开始时间");
								return;
							}else if(TimeUtil.compare_date(tem, time, "yyyy-MM-dd")<=0){
								adapter2.setCheckPos(-1);
								gjFilterVo.setPos2(-1);
								tv.setText(tem);
								ToastUtils.showToast(GjPlatblemActivity.this, "时间范围不可超过1年");
								return;
							}
						}
					}
				}
				// Accepted dates only update the text field; the filter receives them when the
				// user confirms.
				adapter2.setCheckPos(-1);
				gjFilterVo.setPos2(-1);
				tv.setText(time);
			}
		});
	}


}
