/*
 * Edits the SchoolVo filter passed in by the caller and returns it. The filters are a time preset
 * (month, quarter, year), a task state, a multi-select range and manual start/end dates. Grid taps
 * write straight into schoolVo. Manual dates live in the two text views and reach schoolVo when
 * confirm is pressed. The date picker callback checks each manual date against the other. Picking
 * a manual date clears any time preset, and choosing a preset clears both manual fields. Confirm
 * returns the filter with RESULT_OK plus an isScreen flag, which the caller uses to highlight its
 * filter icon.
 */
package com.zenbevia.acaide.main.setting.school_of_information;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.adapter.FilterAdapter;
import com.zenbevia.adapter.FilterAdapter2;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.dialog.DatePickPop;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.DateUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.TimeUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.NewDepartVos;
import com.zenbevia.vo.SchoolVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 学习资料筛选条件
 */
public class SchoolScreenActivity extends BaseFragmentActivity implements View.OnClickListener, RequestInterface {

    TextView resetBtn, comfirmBtn;
    GridView timeFilterGv;
    /**
     * adapter2 drives the time presets and adapter5 drives the task states, both single-choice.
     * adapter (FilterAdapter2) drives the multi-select ranges.
     */
    FilterAdapter adapter2, adapter5;
    GridView screenGv, answerGv;
    TextView startTime, endTime;
    //日期选择弹窗
    DatePickPop datePicDialog;
    FilterAdapter2 adapter;
    /**
     * Uses the same "yyyy-MM-dd" pattern that is passed to TimeUtil when dates are compared in the
     * picker callback.
     */
    SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Grid positions carry meaning. In times, indices 0/1/2 map to dateType 5/7/9. In types, the
     * index maps to a taskState value. In plat, the index is stored as a string in taskRang.
     */
    String[] times = {"本月", "本季", "今年"};
    String[] types = {"全部", "进行中", "已完成"};
    String[] plat = {"院内", "科内", "平台", "质控"};

    List<String> timeList, typesList, platList;
    /**
     * Selected range indices as strings, in tap order. It is the source of taskRang.
     */
    List<String> platStr;
    /**
     * The caller's filter object. It is edited in place and sent back under "data" on confirm.
     */
    SchoolVo schoolVo;
    String searchHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_screen_layout);
        setViews();
    }

    private void setViews() {
        // Both extras are dereferenced during setup, so the caller must supply "data" and
        // "searchHint".
        schoolVo = (SchoolVo) getIntent().getExtras().getSerializable("data");
        searchHint = getIntent().getStringExtra("searchHint");
        ((CommonTopView) findView(R.id.commontopview)).init(this);
        resetBtn = findView(R.id.resetBtn);
        resetBtn.setOnClickListener(this);
        comfirmBtn = findView(R.id.comfirmBtn);
        comfirmBtn.setOnClickListener(this);
        startTime = findView(R.id.start_time);
        endTime = findView(R.id.end_time);
        startTime.setOnClickListener(this);
        startTime.setText(AbStrUtil.getNotNullStr(schoolVo.getBeginTimeStr()));
        endTime.setOnClickListener(this);
        endTime.setText(AbStrUtil.getNotNullStr(schoolVo.getEndTimeStr()));
        screenGv = findView(R.id.screen_gv);
        answerGv = findView(R.id.answer_gv);
        timeFilterGv = findView(R.id.timeFilterGv);
        // A preset tap clears the manual text. initTime then writes the preset dates into schoolVo
        // only, so the fields stay empty and confirm keeps the preset dates.
        timeFilterGv.setOnItemClickListener((adapterView, view, i, l) -> {
            startTime.setText("");
            endTime.setText("");
            initTime(i);
        });
        timeList = new ArrayList<>(Arrays.asList(times));
        typesList = new ArrayList<>(Arrays.asList(types));
        platList = new ArrayList<>(Arrays.asList(plat));
        adapter2 = new FilterAdapter(mcontext, timeList);
        // Reverse mapping from dateType to grid position: 5→0, 7→1, 9→2. Any other non-null value
        // leaves the adapter's default check.
        if (schoolVo.getDateType() != null) {
            switch (schoolVo.getDateType()) {
                case 5://月
                    adapter2.setCheckPos(0);
                    break;
                case 7://季
                    adapter2.setCheckPos(1);
                    break;
                case 9://年
                    adapter2.setCheckPos(2);
                    break;
                default:
                    break;
            }
        } else adapter2.setCheckPos(-1);
        adapter5 = new FilterAdapter(mcontext, typesList);
        adapter = new FilterAdapter2(mcontext, platList);
        screenGv.setOnItemClickListener((adapterView, view, i, l) -> {
            adapter5.setCheckPos(i);
            // Position 0 ("all") stores null, position 1 stores "1", and position 2 stores "2,3",
            // so the finished filter matches two state values.
            schoolVo.setTaskState(i == 0 ? null : i == 2 ? "2,3" : i + "");
        });

        answerGv.setOnItemClickListener((adapterView, view, i, l) -> {
            // Tapping toggles an index, and the list keeps tap order. Tapping 0 then 2 gives
            // "0,2", while tapping 2 then 0 gives "2,0".
            if (platStr.contains(i + "")) platStr.remove(i + "");
            else platStr.add(i + "");
            adapter.setCheckPos(platStr);
            if (ListUtils.isEmpty(platStr)) schoolVo.setTaskRang(null);
            else {
                String str = "";
                for(String plat :platStr) {
                    str += plat+",";
                }
                // Drops the trailing comma left by the join loop.
                schoolVo.setTaskRang(str.substring(0, str.length() - 1));
            }
        });

        timeFilterGv.setAdapter(adapter2);
        screenGv.setAdapter(adapter5);
        answerGv.setAdapter(adapter);
        // Reverse mapping of taskState: empty gives -1, "2,3" gives 2, and any other value gives
        // 1. Because "all" is stored as null, it comes back with no button checked.
        adapter5.setCheckPos(AbStrUtil.isEmpty(schoolVo.getTaskState()) ? -1 : TextUtils.equals("2,3", schoolVo.getTaskState()) ? 2 : 1);
        // platStr is first assigned here, after the range listener is registered. That listener
        // only runs on taps made after setViews, when platStr is already set.
        platStr = AbStrUtil.isEmpty(schoolVo.getTaskRang()) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(schoolVo.getTaskRang().split(",")));
        adapter.setCheckPos(platStr);
        // The caller's certificate-tab hint hides the task-state and range sections.
        if(searchHint.contains("证书名称")){
            findView(R.id.ll_pro).setVisibility(View.GONE);
            findView(R.id.ll_plat).setVisibility(View.GONE);
        }
    }

    /**
     * Fills both date pairs of schoolVo for the chosen preset and marks it in the grid. An index
     * outside 0–2 only moves the check.
     */
    private void initTime(int i) {
        Date currentTime = Calendar.getInstance().getTime();
        adapter2.setCheckPos(i);
        switch (i) {
            case 0:
                //本月
                schoolVo.setDateType(5);
                schoolVo.setStartTime(dateFormater.format(DateUtil.getFirstDayOfMonth(currentTime)));
                schoolVo.setEndTime(dateFormater.format(DateUtil.getLastDayOfMonth(currentTime)));
                schoolVo.setBeginTimeStr(dateFormater.format(DateUtil.getFirstDayOfMonth(currentTime)));
                schoolVo.setEndTimeStr(dateFormater.format(DateUtil.getLastDayOfMonth(currentTime)));
                break;
            case 1:
                //本季
                schoolVo.setDateType(7);
                String fristq = dateFormater.format(DateUtil.getFirstDayOfQuarter(currentTime));
                String lastq = dateFormater.format(DateUtil.getLastDayOfQuarter(currentTime));
                schoolVo.setStartTime(fristq);
                schoolVo.setBeginTimeStr(fristq);
                schoolVo.setEndTimeStr(lastq);
                schoolVo.setEndTime(lastq);
                break;
            case 2:
                //今年
                schoolVo.setDateType(9);
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_YEAR, 1);//当年第一天
                String start = "" + dateFormater.format(calendar.getTime());
                // getActualMaximum gives 366 in a leap year and 365 otherwise, so end is always
                // the year's last day.
                calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR)); //当年最后一天
                String end = dateFormater.format(calendar.getTime());
                schoolVo.setStartTime(start);
                schoolVo.setEndTime(end);
                schoolVo.setBeginTimeStr(start);
                schoolVo.setEndTimeStr(end);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resetBtn:
                // Reset leaves StartTime and EndTime as they are. isScreen reads only the Str
                // fields, so confirming right after a reset reports no active filter.
                adapter2.setCheckPos(-1);
                schoolVo.setDateType(null);
                adapter5.setCheckPos(-1);
                schoolVo.setTaskState(null);
                platStr.clear();
                adapter.setCheckPos(platStr);
                schoolVo.setTaskRang(null);
                startTime.setText("");
                schoolVo.setBeginTimeStr(null);
                schoolVo.setEndTimeStr(null);
                endTime.setText("");

                break;
            case R.id.comfirmBtn:
                // Empty text keeps whatever initTime stored. Non-empty text overwrites both date
                // pairs with the manual value.
                if (!AbStrUtil.isEmpty(startTime.getText().toString())) {
                    schoolVo.setStartTime(startTime.getText().toString());
                    schoolVo.setBeginTimeStr(startTime.getText().toString());
                }
                if (!AbStrUtil.isEmpty(endTime.getText().toString())) {
                    schoolVo.setEndTime(endTime.getText().toString());
                    schoolVo.setEndTimeStr(endTime.getText().toString());
                }


                 Intent intent=new Intent();
                 // The caller reads this flag for request code 4 to pick its filter icon.
                 intent.putExtra("isScreen",isScreen(schoolVo));
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", schoolVo);
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.start_time:
                // The preset check itself is cleared only when a date is accepted in the picker
                // callback.
                timeFilterGv.setSelection(-1);
                showDatePicDialog(startTime);
                break;
            case R.id.end_time:
                timeFilterGv.setSelection(-1);
                showDatePicDialog(endTime);
                break;
        }
    }

    private boolean isScreen(SchoolVo schoolVo) {
        return !AbStrUtil.isEmpty(schoolVo.getTaskRang())
                || schoolVo.getDateType() != null
                || !AbStrUtil.isEmpty(schoolVo.getBeginTimeStr())
                || !AbStrUtil.isEmpty(schoolVo.getEndTimeStr())
                || !AbStrUtil.isEmpty(schoolVo.getTaskState());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestSucesss(int requestcode, JSONObject jsonObject) {
        // All three request callbacks close the progress dialog. The error and failure callbacks
        // also show a toast.
        dismissdialog();
    }

    @Override
    public void onRequestErro(String erro, int requestcode) {
        dismissdialog();
        ToastUtils.showToast(this, erro);
    }

    @Override
    public void onRequestFail(int requestcode) {
        dismissdialog();
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
    }

    /**
     * Operator precedence makes the test (isSelected()==1 and a non-null wordDepartId) OR isAll.
     * With isAll true, every bean is copied in its original order.
     */
    public List<NewDepartVos.DataBean.ChildrenBean> toJson(List<NewDepartVos.DataBean.ChildrenBean> childrenBeanList, boolean isAll) {
        List<NewDepartVos.DataBean.ChildrenBean> list = new ArrayList<NewDepartVos.DataBean.ChildrenBean>();
        for (NewDepartVos.DataBean.ChildrenBean bean : childrenBeanList) {
            if (bean.isSelected() == 1 && bean.getWordDepartId() != null||isAll) {
                list.add(bean);
            }
        }
        return list;
    }

    private void showDatePicDialog(final TextView textView) {
        // The dialog is created once and reused for both date fields.
        if (datePicDialog == null) {
            datePicDialog = new DatePickPop(mcontext, s -> {}, 0);
        }
        datePicDialog.showDate(new DatePickPop.OnDatePopuClick() {
            @Override
            public void enter(String str) {


                if (textView.getId() == R.id.start_time) {
                    // When a preset is checked, picking a start date discards the preset's end
                    // date, so the user sets both dates manually.
                    if (adapter2.getCheckPos() >= 0) {
                        schoolVo.setEndTime("");
                        schoolVo.setEndTimeStr("");
                        endTime.setText("");
                    } else if (!AbStrUtil.isEmpty(endTime.getText().toString())) {
                        // endStr is the bound derived from the end date by
                        // TimeUtil.getTimeYearData with offset -1. The start is checked against
                        // this bound below.
                        String endStr = TimeUtil.getTimeYearData(endTime.getText().toString(), "yyyy-MM-dd", -1);
                        // A start after the end is rejected. A start equal to the end is allowed.
                        if (TimeUtil.compare_date(str, endTime.getText().toString(), "yyyy-MM-dd") > 0) {
                            adapter2.setCheckPos(-1);
                            schoolVo.setDateType(null);
                            // A rejected pick is not simply ignored. The field is set to endStr,
                            // and the preset and dateType are cleared.
                            textView.setText(endStr);
                            ToastUtils.showToast(SchoolScreenActivity.this, "开始时间不能大于结束时间");
                            return;
                        }
                        // A start on or before endStr is rejected, so the start must fall strictly
                        // after that bound.
                        if (TimeUtil.compare_date(str, endStr, "yyyy-MM-dd") <= 0) {
                            adapter2.setCheckPos(-1);
                            schoolVo.setDateType(null);
                            textView.setText(endStr);
                            ToastUtils.showToast(SchoolScreenActivity.this, "时间范围不可超过1年");
                            return;
                        }
                    }
                } else {
                    if (adapter2.getCheckPos() >= 0) {
                        schoolVo.setStartTime("");
                        schoolVo.setBeginTimeStr("");
                        startTime.setText("");
                    } else if (!AbStrUtil.isEmpty(startTime.getText().toString())) {
                        // rangTime is the bound derived from the start date by
                        // TimeUtil.getTimeYearData with offset 1. A rejected end date is replaced
                        // with it.
                        String rangTime = TimeUtil.getTimeYearData(startTime.getText().toString(), "yyyy-MM-dd", 1);
                        // An end before the start is rejected.
                        if (TimeUtil.compare_date(str, startTime.getText().toString(), "yyyy-MM-dd") < 0) {
                            adapter2.setCheckPos(-1);
                            schoolVo.setDateType(null);
                            textView.setText(rangTime);
                            ToastUtils.showToast(SchoolScreenActivity.this, "结束时间不能小于开始时间");
                            return;
                        }
                        // An end on or after rangTime is rejected. An end equal to the start
                        // passes both checks.
                        if (TimeUtil.compare_date(rangTime, str, "yyyy-MM-dd") <= 0) {
                            adapter2.setCheckPos(-1);
                            schoolVo.setDateType(null);
                            textView.setText(rangTime);
                            ToastUtils.showToast(SchoolScreenActivity.this, "时间范围不可超过1年");
                            return;
                        }
                    }
                }


                // An accepted date always turns a preset filter into a manual one. The checked
                // preset and dateType are cleared before the picked value is shown.
                adapter2.setCheckPos(-1);
                schoolVo.setDateType(null);
                textView.setText(str);
            }
        });
    }
}
