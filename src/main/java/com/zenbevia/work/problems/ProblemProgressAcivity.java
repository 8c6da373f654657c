/*
 * onCreate picks the mode from the record's id. In view mode it hides the form and requests the
 * detail under code DETAIL. In add mode it fills the header from the extra and leaves the form for
 * the user. Submitting sends one new record under code ADD. Both requests show a progress dialog
 * first, and every callback dismisses it. onRequestSucesss branches on the code it gets back.
 */
package com.zenbevia.work.problems;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.R;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.ProblemDataVo;
import com.zenbevia.vo.ProblemDataXhVo;
import com.zenbevia.vo.ProblemMapsVo;
import com.zenbevia.work.problems_xh.ProblemSeverXhUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PDCA record of the old version (extra "data", a ProblemDataVo). A record with an id is loaded
 * and shown; one without (from ProblemPrepairActivity) is written here: the problem found and the
 * improvement asked for, saved as a new PDCA record of the unit.
 */
public class ProblemProgressAcivity extends BaseFragmentActivity implements RequestInterface, View.OnClickListener {
    /**
     * Request codes passed to ProblemSeverXhUtils and handed back to the callbacks, which compare
     * against them to tell the detail load from the submit.
     */
    private static final int DETAIL = 0x7601;
    private static final int ADD = 0x7602;
    ProblemDataVo problemDataVo;
    TextView tvInfo, tvDetail;
    EditText etProblem, etSuggest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.problem_progress_activity);
        problemDataVo = (ProblemDataVo) getIntent().getSerializableExtra("data");
        // A missing extra is replaced by an empty ProblemDataVo, so the getters below are not
        // called on null.
        if (problemDataVo == null) problemDataVo = new ProblemDataVo();
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("督导记录");
        tvInfo = findView(R.id.tv_info);
        tvDetail = findView(R.id.tv_detail);
        etProblem = findView(R.id.et_problem);
        etSuggest = findView(R.id.et_suggest);
        Button btnSubmit = findView(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        // A positive id means an existing record: the form is hidden and its detail is fetched.
        // Otherwise the detail text is hidden and the header is built from the extra.
        if (problemDataVo.getId() > 0) {
            findView(R.id.ll_form).setVisibility(View.GONE);
            showprocessdialog();
            ProblemSeverXhUtils.getInstace().getPdcaFlowDetail(problemDataVo.getId(), this, DETAIL);
        } else {
            tvDetail.setVisibility(View.GONE);
            tvInfo.setText(info(problemDataVo.getBranchName(), problemDataVo.getWardName(), problemDataVo.getDeptName(),
                    problemDataVo.getTaskTime(), problemDataVo.getToolsType()));
        }
    }

    /**
     * Builds three lines: the unit as branch, ward and dept joined by "-", then the time, then the
     * type. toolsType 2 reads 抽查 and any other value, for example 1 or 0, reads 自查. Branch and
     * time pass through getNotNullStr; ward and dept go to strContactStr as they are.
     */
    static String info(String branch, String ward, String dept, String time, int toolsType) {
        return "单元：" + AbStrUtil.strContactStr(AbStrUtil.getNotNullStr(branch), "-", AbStrUtil.strContactStr(ward, "-", dept))
                + "\n时间：" + AbStrUtil.getNotNullStr(time)
                + "\n类型：" + (toolsType == 2 ? "抽查" : "自查");
    }

    @Override
    public void onClick(View v) {
        // The listener is only set on the submit button, but the id check still keeps any other
        // view from submitting.
        if (v.getId() != R.id.btn_submit) return;
        String problem = etProblem.getText().toString().trim();
        // Only the problem text is required; an empty suggestion is sent as an empty string.
        if (AbStrUtil.isEmpty(problem)) {
            ToastUtils.showToast(this, "请填写存在问题！");
            return;
        }
        ProblemDataXhVo data = new ProblemDataXhVo();
        data.setDeptId(problemDataVo.getDeptId());
        data.setWardId(problemDataVo.getWardId());
        data.setDeptName(problemDataVo.getDeptName());
        data.setBranchName(problemDataVo.getBranchName());
        data.setWardName(problemDataVo.getWardName());
        data.setTaskTime(problemDataVo.getTaskTime());
        data.setToolsType(problemDataVo.getToolsType());
        // The author's name, post id and post name come from stored user values, not from the
        // incoming record.
        data.setCnName(tools.getValue("name"));
        data.setPostId(tools.getValue("postid"));
        data.setPostName(tools.getValue("postName"));
        // The form always yields exactly one problem entry, though the detail view can list
        // several.
        ProblemMapsVo map = new ProblemMapsVo();
        map.setExistProblem(problem);
        map.setSuggest(etSuggest.getText().toString().trim());
        List<ProblemMapsVo> maps = new ArrayList<>();
        maps.add(map);
        data.setProblemMaps(maps);
        showprocessdialog();
        ProblemSeverXhUtils.getInstace().addPdcaFlow(data, this, ADD);
    }

    @Override
    public void onRequestSucesss(int code, JSONObject json) {
        dismissdialog();
        if (code == ADD) {
            ToastUtils.showToast(this, "提交成功");
            // Listeners of add_listdata are notified before the screen closes.
            EventManager.getInstance().notify(null, "add_listdata");
            finish();
        } else if (code == DETAIL) {
            JSONObject data = json.optJSONObject("data");
            // A reply without a data object leaves the screen as onCreate set it.
            if (data == null) return;
            tvInfo.setText(info(data.optString("branchName"), data.optString("wardName"), data.optString("deptName"),
                    data.optString("taskTime"), data.optInt("toolsType")));
            StringBuilder sb = new StringBuilder();
            JSONArray maps = data.optJSONArray("problemMaps");
            // Entries are numbered by array index plus one. A skipped null entry therefore leaves
            // a gap: entries at index 0 and 2 show as 1. and 3.
            for (int i = 0; maps != null && i < maps.length(); i++) {
                JSONObject m = maps.optJSONObject(i);
                if (m == null) continue;
                sb.append(i + 1).append(". 存在问题：").append(m.optString("existProblem"));
                if (!AbStrUtil.isEmpty(m.optString("suggest"))) sb.append("\n   改进建议：").append(m.optString("suggest"));
                sb.append("\n");
            }
            // When no usable entries exist, the builder stays empty and the text reads 暂无问题记录.
            tvDetail.setText(sb.length() == 0 ? "暂无问题记录" : sb.toString());
        }
    }

    @Override
    public void onRequestErro(String msg, int code) {
        // Each callback dismisses the progress dialog, since both requests show it before sending.
        dismissdialog();
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void onRequestFail(int code) {
        dismissdialog();
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
    }
}
