/*
 * Right-anchored side panel that collects filter choices into one ComonFilterVo and hands it to a
 * FilterChooseInter when confirm is tapped. Grid taps, the status list dialog, the tool list
 * dialog, the date pickers and the question-type picker all write into the same filterVo2, which
 * setViews creates; reset clears that object in place rather than replacing it. The values passed
 * to setStatus, showTools(boolean) and setIsWhoh are read only in setViews, which runs from
 * onCreate, so they must be set before the dialog is first shown. Question types are fetched
 * through HospitalServer, kept in jobListVos once a reply arrives, and reused on later taps while
 * that list is non-empty.
 */
package com.zenbevia.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbevia.acaide.hospital.BaseDataListDialog;
import com.zenbevia.acaide.hospital.HospitalServer;
import com.zenbevia.adapter.FilterAdapter;
import com.zenbevia.base.BaseLeftListDialog;
import com.zenbevia.base.BaseViewHolder;
import com.zenbevia.gk.R;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.DateUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.vo.BaseDataVo;
import com.zenbevia.vo.ComonFilterVo;
import com.zenbevia.vo.JobListVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackFilterPop extends BaseDialog implements View.OnClickListener,QuestionTypePop.OnJobID,RequestInterface{

	Context mcontext;
	/**
	 * Every preset range boundary written to filterVo2 uses this year-month-day pattern; manual
	 * dates arrive as whatever text the date picker returns.
	 */
	SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
	FilterChooseInter filterInter;
	GridView checktypeGv, improveStateGv, timeFilterGv;
	/**
	 * A label's 0-based index becomes pos1 in filterVo2, both from the grid and from the status
	 * list dialog.
	 */
	String[] status = { "全部", "未上传", "待上传", "上传失败", "已上传" };
	String[] times = { "本月", "本季", "今年" };
	/**
	 * Index times ten becomes the check type, so the last entry gives 30 and the first gives 0.
	 */
	String[] checkTypes = { "全部", "抽查", "自查", "暗访" };
	String statusTxt="";
	List<String> statusList, timeList, checkList;
	FilterAdapter adapter1, adapter2, adapter3;
	ComonFilterVo filterVo2;
	TextView start_time, end_time, comfirmBtn, resetBtn;
	LinearLayout supstatelay;
	DatePickPop datePicDialog;

	TextView tooltypeTxt;
	TextView deapartTxt;
	TextView area_txt;
	TextView problemTypeTv;
	LinearLayout problemTypeLl;

	TextView supstate_txt;

	TextView improveTxt;
	/**
	 * showTools and showUploadState start true, and isWhhoh starts false, so by default the
	 * upload-state grid is shown and the state row and problem-type row are hidden.
	 */
	boolean showTools = true, showUploadState = true,isWhhoh;

	private List<JobListVo> jobListVos=new ArrayList<JobListVo>();

	/**
	 * Only stores the callback and context; views and filterVo2 do not exist until onCreate runs
	 * on first show.
	 */
	public FeedbackFilterPop(Context context, FilterChooseInter filterInter) {
		super(context);
		this.filterInter = filterInter;
		mcontext = context;
	}

	/**
	 * Both the status grid and the status list dialog are built from this array in setViews, so a
	 * call after the first show changes neither.
	 */
	public void setStatus(String[] status, String statusTxt) {
		this.status = status;
		this.statusTxt = statusTxt;
	}

	public void showTools(boolean show) {
		showTools = show;
	}

	public void showUploadState(boolean show) {
		showUploadState = show;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supervisor_filer_layout);
		setWindow();
		setViews();
	}

	public void setEnable(boolean deparaEna, boolean areaEna) {
	}

	/**
	 * Requires onCreate to have run: filterVo2 and deapartTxt are assigned in setViews, so an
	 * earlier call throws NullPointerException.
	 */
	public void setDeparts(String names, String ids) {
		filterVo2.setDepartIds(ids);
		deapartTxt.setText(names);
	}

	/**
	 * Has the same precondition as setDeparts.
	 */
	public void setAreas(String names, String ids) {
		// Stores only the ids; the visible area label is set separately through setArea_txt.
		filterVo2.setAreaIds(ids);
		setEnable(false, true);
	}

	public void setIsWhoh(boolean isWhhoh) {
		this.isWhhoh = isWhhoh;
	}

	private void setViews() {

		// Single filter object for the dialog's life; confirm passes this same instance to the
		// callback.
		filterVo2 = new ComonFilterVo();
		OverScrollDecoratorHelper.setUpOverScroll((ScrollView) findView(R.id.filer_scroll));

		// This dialog is the OnJobID listener, so the chosen category comes back through
		// getIdandName.
		questionTypePop = new QuestionTypePop(mcontext, this,"选择问题类别");

		deapartTxt = (TextView) findView(R.id.deapartTxt);
		area_txt = (TextView) findView(R.id.area_txt);
		problemTypeTv = (TextView) findView(R.id.problem_type_tv);

		tooltypeTxt = (TextView) findView(R.id.tooltype_txt);
		tooltypeTxt.setOnClickListener(this);
		problemTypeLl= (LinearLayout) findView(R.id.problem_type_ll);
		checktypeGv = (GridView) findView(R.id.checktype_gv);
		improveTxt = (TextView) findView(R.id.improve_txt);
		if (!AbStrUtil.isEmpty(statusTxt))
			improveTxt.setText(statusTxt);
		supstate_txt = (TextView) findView(R.id.supstate_txt);
		if (TaskUtils.isPartTimeJob(mcontext)) {

		}
		deapartTxt.setOnClickListener(this);
		area_txt.setOnClickListener(this);

		supstatelay = (LinearLayout) findView(R.id.supstatelay);
		supstatelay.setOnClickListener(this);
		problemTypeLl.setOnClickListener(this);
		findView(R.id.tools_lay).setVisibility(showTools ? View.VISIBLE : View.GONE);
		// isWhhoh swaps which status control appears: true hides the upload-state grid and shows
		// the state row and problem-type row, false does the reverse.
		findView(R.id.upload_state_lay).setVisibility(isWhhoh ? View.GONE : View.VISIBLE);
		supstatelay.setVisibility(isWhhoh? View.VISIBLE : View.GONE);
		problemTypeLl.setVisibility(isWhhoh? View.VISIBLE : View.GONE);

		resetBtn = (TextView) findView(R.id.resetBtn);
		resetBtn.setOnClickListener(this);
		comfirmBtn = (TextView) findView(R.id.comfirmBtn);
		comfirmBtn.setOnClickListener(this);
		start_time = (TextView) findView(R.id.start_time);
		end_time = (TextView) findView(R.id.end_time);
		start_time.setOnClickListener(this);
		end_time.setOnClickListener(this);
		improveStateGv = (GridView) findView(R.id.improveStateGv);
		improveStateGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				adapter1.setCheckPos(position);
				filterVo2.setPos1(position);
			}
		});
		checktypeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				adapter3.setCheckPos(position);
				// Stored as position times ten, e.g. position 2 gives 20.
				filterVo2.setCheckType(position * 10);
			}
		});

		// Entries get 1-based ids (five default labels give ids 1 to 5), but a tap stores the
		// 0-based list index, not this id.
		final List<BaseDataVo> supStatusList=new ArrayList<>();
		int indext=0;
		for (String s:status){
			indext++;
			BaseDataVo dataVo=new BaseDataVo();
			dataVo.setName(s);
			dataVo.setId(indext);
			supStatusList.add(dataVo);
		}
		// onComfirm is empty, so a choice takes effect on the tap itself: it writes pos1 (the same
		// field the grid writes), shows the label and closes the list.
		statusDialog=new BaseDataListDialog(mcontext, "选择改进状态", supStatusList, new BaseLeftListDialog.ListDialogInter() {
			@Override
			public void onComfirm() {

			}

			@Override
			public void onItemClick(int pos) {
				filterVo2.setPos1(pos);
				supstate_txt.setText(supStatusList.get(pos).getName());
				statusDialog.dismiss();
			}
		});
		timeFilterGv = (GridView) findView(R.id.timeFilterGv);
		timeFilterGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Clearing the manual date labels matters because confirm copies any non-blank
				// label over the preset times.
				start_time.setText("");
				end_time.setText("");
				adapter2.setCheckPos(position);
				Calendar cal = Calendar.getInstance();
				Date localTime = cal.getTime();
				String start;
				String end;
				switch (position) {
					case 0:
						setDateCurMonth();
						break;
					case 1:
						start = "" + dateFormater.format(DateUtil.getFirstDayOfQuarter(localTime));
						end = dateFormater.format(DateUtil.getLastDayOfQuarter(localTime));
						filterVo2.setStartTime(start);
						filterVo2.setEndTime(end);
						break;
					case 2:
						Calendar cal2 = Calendar.getInstance();
						// Day 1 gives the year start; the maximum day of year is 366 in a leap
						// year and 365 otherwise, giving the last day.
						cal2.set(Calendar.DAY_OF_YEAR, 1);
						cal2.getTime();
						start = "" + dateFormater.format(cal2.getTime());
						cal2.set(Calendar.DAY_OF_YEAR,
								cal2.getActualMaximum(Calendar.DAY_OF_YEAR));
						end = dateFormater.format(cal2.getTime());
						filterVo2.setStartTime(start);
						filterVo2.setEndTime(end);
						break;
				}

			}
		});
		// These lists are backed by the arrays, so status must already hold its final value here.
		statusList = Arrays.asList(status);
		timeList = Arrays.asList(times);
		checkList = Arrays.asList(checkTypes);
		adapter1 = new FilterAdapter(mcontext, statusList);
		adapter2 = new FilterAdapter(mcontext, timeList);
		// No time preset is highlighted at first, and reset restores this state.
		adapter2.setCheckPos(-1);
		adapter3 = new FilterAdapter(mcontext, checkList);
		improveStateGv.setAdapter(adapter1);
		timeFilterGv.setAdapter(adapter2);
		checktypeGv.setAdapter(adapter3);
	}

	void setWindow() {

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// The cast applies to the width before the arithmetic, then integer division truncates: a
		// 1080-pixel screen gives 1080 * 8 / 10 = 864.
		lp.width = (int) AbViewUtil.getDeviceWH(mcontext)[0] * 8 / 10; // 宽度
		lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
		// Full height plus right gravity makes a side panel; show() adds the slide animation.
		lp.gravity = Gravity.RIGHT;
		dialogWindow.setAttributes(lp);
	}

	public void onClick(View arg0) {

		switch (arg0.getId()) {

		case R.id.deapartTxt:
			filterInter.onchooseDepart();
			break;
		case R.id.area_txt:
			filterInter.onChooseArea();
			break;
		case R.id.start_time:
			// A manual date takes over from a preset; the preset highlight is cleared once a date
			// is actually picked.
			timeFilterGv.setSelection(-1);
			showDatePicDialog(start_time);
			break;
		case R.id.end_time:
			timeFilterGv.setSelection(-1);
			showDatePicDialog(end_time);
			break;
		case R.id.supstatelay:
			statusDialog.show();
			break;
		case R.id.resetBtn:
			// Reset puts status and check type back at index 0, time at no preset, and clears
			// departments, areas, tool type, question type and both times.
			adapter1.setCheckPos(0);
			filterVo2.setPos1(0);
			adapter2.setCheckPos(-1);
			adapter3.setCheckPos(0);
			deapartTxt.setText("");
			area_txt.setText("");
			supstate_txt.setText("");
			problemTypeTv.setText("");
			setEnable(true, true);
			filterVo2.setDepartIds("");
			filterVo2.setAreaIds("");
			deapartTxt.setOnClickListener(this);
			filterVo2.setCheckType(0);
			filterVo2.setTaskTypeId("");
			tooltypeTxt.setText("");
			// Dropping the tools dialog makes the next tool tap build a new one from the list made
			// for that tap, instead of reusing the old checked items.
			toolsTypeDialog = null;
			filterVo2.setAnswerType(null);
			filterVo2.setAnswerSubType(null);
			resetTime();
			break;
		case R.id.comfirmBtn:
			// Manual dates override preset ones only when non-blank: picking just an end date
			// after the month preset keeps the month's first day as the start and uses the picked
			// end.
			dismiss();
			if (start_time.getText().toString().trim().length() > 0) {
				filterVo2.setStartTime(start_time.getText().toString());
			}
			if (end_time.getText().toString().trim().length() > 0) {
				filterVo2.setEndTime(end_time.getText().toString());
			}
			filterInter.onConfirm(filterVo2);
			break;
		case R.id.tooltype_txt:
			// Four fixed tool choices with ids 0 to 3 are rebuilt on each tap, but showTools uses
			// them only when no tools dialog exists yet.
			List<BaseDataVo> list=new ArrayList<>();
			for (int i=0;i<4;i++){
				BaseDataVo dataVo=new BaseDataVo();
				switch (i){
					case 0:
						dataVo.setId(0);
						dataVo.setName("全部");
						break;
					case 1:
						dataVo.setId(1);
						dataVo.setName("手卫生依从观察-WHO通用");
						break;

					case 2:

						dataVo.setId(2);

						dataVo.setName("手卫生依从观察-供应室");

						break;
					case 3:

						dataVo.setId(3);

						dataVo.setName("手卫生依从观察-实验室");

						break;
				}
				list.add(dataVo);
			}
			showTools(list);
			break;
			case R.id.problem_type_ll:
				// Question types are requested only while nothing is cached; an empty reply leaves
				// the list empty, so the next tap requests again.
				if (jobListVos.size()>0) {
					showQuestionTypePop(jobListVos);
				}else {
					showprocessdialog();
					HospitalServer.getQuestionTypeData(this);
				}
				break;
		default:
			break;

		}

	}

	/**
	 * Clears the manual labels so confirm keeps these current-month bounds.
	 */
	void setDateCurMonth() {

		Calendar cal = Calendar.getInstance();
		Date localTime = cal.getTime();
		start_time.setText("");
		filterVo2.setStartTime(dateFormater.format(DateUtil
				.getFirstDayOfMonth(localTime)));
		end_time.setText("");
		filterVo2.setEndTime(dateFormater.format(DateUtil
				.getLastDayOfMonth(localTime)));

	}

	void resetTime() {

		start_time.setText("");
		filterVo2.setStartTime("");
		end_time.setText("");
		filterVo2.setEndTime("");
	}

	public void setArea_txt(String area) {
		this.area_txt.setText(area);
	}

	/**
	 * One picker is created lazily and reused; each show passes a new callback bound to the tapped
	 * TextView, so the same picker fills either start or end.
	 */
	private void showDatePicDialog(final TextView textView) {
		if (datePicDialog == null)
			datePicDialog = new DatePickPop(mcontext, new DatePickPop.OnDatePopuClick() {

				public void enter(String data) {

				}
			}, 0);
		datePicDialog.showDate(new DatePickPop.OnDatePopuClick() {

			public void enter(String data) {

				// The preset highlight is cleared, but any preset times already in filterVo2 stay
				// until confirm copies the picked label over them.
				adapter2.setCheckPos(-1);
				textView.setText(data);
			}
		});

	}

	@Override
	public void show() {

		super.show();
		// The animation is set on the window once super.show() has run.
		getWindow().setWindowAnimations(R.style.LeftIn_RightOut);
	}

	/**
	 * The host opens its own department and area pickers from onchooseDepart and onChooseArea,
	 * then passes results back through setDeparts, setAreas and setArea_txt.
	 */
	public interface FilterChooseInter {

		public void onchooseDepart();

		public void onChooseArea();

		public void onConfirm(ComonFilterVo filterVo);

		public void onReset();

	}

	ToolsTypeDialog toolsTypeDialog;
	private BaseDataListDialog statusDialog;
	/**
	 * The dialog is built once, and its callbacks keep using the list from that first call until
	 * reset clears toolsTypeDialog.
	 */
	public void showTools(List<BaseDataVo> toolList) {
		if (toolsTypeDialog == null) {
			toolsTypeDialog = new ToolsTypeDialog(mcontext, toolList, new BaseLeftListDialog.ListDialogInter() {
				@Override
				public void onComfirm() {
					// Checked names are joined with a trailing comma and ids are appended
					// directly, so checked ids 1 and 3 give "13".
					String chooseItems = "";
					String ids = "";
					for (BaseDataVo vo : toolList) {
						if (vo.isChecked()) {
							chooseItems = chooseItems + vo.getName() + ",";
							ids = ids + vo.getId();
						}
					}
					tooltypeTxt.setText(chooseItems);
					filterVo2.setTaskTypeId(ids);
				}

				@Override
				public void onItemClick(int position) {
					// A tap toggles the item; only when it ends up checked does it replace the
					// label and the task type id with that single item, and the list then closes
					// either way.
					toolList.get(position).setChecked(
							!toolList.get(position).isChecked());
					if ( toolList.get(position).isChecked() ) {
						BaseDataVo vo = toolList.get(position);
						tooltypeTxt.setText(vo.getName());
						filterVo2.setTaskTypeId(vo.getId() + "");
					}
					toolsTypeDialog.refesh();
					toolsTypeDialog.dismiss();
				}
			});
		}
		toolsTypeDialog.show();
	}

	/**
	 * 选择问题类别
	 */
	QuestionTypePop questionTypePop;

	@Override
	public void getIdandName(JobListVo jobListVo, JobListVo jobListVo1, String s) {

			filterVo2.setAnswerType(jobListVo.getId());
			if (jobListVo1!=null) {
				filterVo2.setAnswerSubType(jobListVo1.getId());
				problemTypeTv.setText(jobListVo1.getName());
			}else {
				filterVo2.setAnswerSubType(null);
				problemTypeTv.setText(jobListVo.getName());
			}
	}

	/**
	 * Tool list with a fixed title, where each row shows the item's name.
	 */
	class ToolsTypeDialog extends BaseLeftListDialog<BaseDataVo> {

		public ToolsTypeDialog(Context context, List<BaseDataVo> list,
							   ListDialogInter inter) {
			super(context, list, inter);
		}

		@Override
		protected void intUi() {
			titleTv.setText("选择工具");
		}

		@Override
		protected void getAdapterView(int position, View view) {
			TextView txt = (TextView) BaseViewHolder.get(view, R.id.txt);
			txt.setText(list.get(position).getName());
			ImageView img = (ImageView) BaseViewHolder.get(view, R.id.check_img);
		}

		@Override
		protected int getItemLayout() {
			return R.layout.common_dy_text;
		}

	}

	public void showQuestionTypePop(List<JobListVo> jobListVos) {
		// 选择问题类型
		questionTypePop.show();
		questionTypePop.setList(jobListVos);
	}

	@Override
	public void onRequestSucesss(int what, JSONObject json) {
		// The progress dialog from the question-type request is hidden for every outcome before
		// the reply is handled.
		dismissdialog();
		switch (what) {
		// Only this request code is parsed; its "data" array is read through Gson into the cached
		// question-type list, which is then shown.
		case 7829367:
			JSONArray jsonObject = json.optJSONArray("data");
			jobListVos  =  GsonUtils.getList(jsonObject.toString(), JobListVo.class);
			showQuestionTypePop(jobListVos);

			break;
		}
	}

	@Override
	public void onRequestErro(String content) {
		// On error or failure only the progress dialog is hidden; the cache stays empty, so the
		// next tap requests again.
		dismissdialog();
	}

	@Override
	public void onRequestFail(int what) {
		dismissdialog();
	}
}
