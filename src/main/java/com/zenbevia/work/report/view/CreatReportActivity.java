/*
 * Reads the report title and the date range the user typed, checks them, and posts them together
 * with the label's tab name as one JSON request. The success reply opens the details screen. Error
 * and network-failure replies only close the progress dialog and show a toast. The start field
 * defaults to the first day of the current month and the end field to today.
 */
package com.zenbevia.work.report.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.R;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.FinishActivityManager;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.work.report.model.ReportApply;
import com.zenbevia.work.report.model.TemplateLabelBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Creates a report from the chosen template label (extra "step"): title and period go to
 * reportApply/addReportApply, then ReportDetailsActivity follows the application (its "arId").
 */
public class CreatReportActivity extends BaseFragmentActivity implements RequestInterface {
    /**
     * The request code that onRequestSucesss checks to recognise the reply to addReportApply.
     */
    private static final int ADD_APPLY = 0x7c01;
    TemplateLabelBean label;
    EditText etTitle, etStart, etEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creat_report_activity);
        FinishActivityManager.getManager().addActivity(this);
        // When the intent has no extras, label stays null and tabName() falls back to "常用".
        label = getIntent().getExtras() == null ? null : getIntent().getExtras().getParcelable("step");
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("生成报告");
        etTitle = findView(R.id.et_title);
        etStart = findView(R.id.et_start);
        etEnd = findView(R.id.et_end);
        // The fixed zero-padded yyyy-MM-dd pattern makes the plain string comparison in submit()
        // order the dates correctly, since a padded day such as 09 sorts before 10.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        etEnd.setText(format.format(calendar.getTime()));
        // The day is moved to the 1st only after the end text is set, so the end field shows today
        // and the start field shows the month's first day.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        etStart.setText(format.format(calendar.getTime()));
        findView(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    /**
     * Used both in the request and in the "reportLab" extra, so the server and the details screen
     * get the same label.
     */
    String tabName() {
        return label == null || AbStrUtil.isEmpty(label.getTabName()) ? "常用" : label.getTabName();
    }

    void submit() {
        String title = etTitle.getText().toString().trim();
        String start = etStart.getText().toString().trim();
        String end = etEnd.getText().toString().trim();
        if (AbStrUtil.isEmpty(title)) {
            ToastUtil.showMessage("请输入报告标题");
            return;
        }
        // A start that sorts after the end is rejected, while equal dates pass.
        if (AbStrUtil.isEmpty(start) || AbStrUtil.isEmpty(end) || start.compareTo(end) > 0) {
            ToastUtil.showMessage("请填写正确的统计时间");
            return;
        }
        ReportApply apply = new ReportApply();
        apply.setRptTitle(title);
        apply.setStartTimeStr(start);
        apply.setEndTimeStr(end);
        // The progress dialog opens only after the JSON is built, so an exception here is printed,
        // nothing is sent, and no dialog is left open.
        try {
            JSONObject job = new JSONObject(TaskUtils.gson.toJson(apply));
            job.put("tabName", tabName());
            showprocessdialog();
            MainBizImpl.getInstance().onComomReq(this, ADD_APPLY, job, "reportApply/addReportApply");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSucesss(int code, JSONObject json) {
        dismissdialog();
        // The dialog is dismissed for any reply code before replies to other requests are ignored.
        if (code != ADD_APPLY) return;
        JSONObject data = json.optJSONObject("data");
        Intent intent = new Intent(this, ReportDetailsActivity.class);
        // When the reply has no "data" object, 0 is passed as the arId.
        intent.putExtra("arId", data == null ? 0 : data.optInt("arId"));
        intent.putExtra("reportLab", tabName());
        startActivity(intent);
    }

    @Override
    public void onRequestErro(String msg, int code) {
        dismissdialog();
        ToastUtil.showMessage(msg);
    }

    @Override
    public void onRequestFail(int code) {
        dismissdialog();
        ToastUtil.showMessage("亲,您的网络不顺畅哦!");
    }
}
