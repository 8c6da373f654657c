/*
 * Shows a preparation screen for starting a problem task: the current user name, local time, a
 * chosen department and ward, and whether the task runs as self-check (1) or spot check (2).
 * initView fills problemDataVo from stored preferences, and the department picker can replace
 * those values through onActivityResult, onChooseSuc and setDepartAndWard. Pressing Next checks
 * the role and the department, then hands the collected data to one of two progress screens
 * depending on the isPdcaVersion preference, and closes this screen.
 */
package com.zenbevia.work.problems;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.gk.R;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.DyUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.BundleParData;
import com.zenbevia.vo.ProblemDataVo;
import com.zenbevia.vo.ProblemDataXhVo;
import com.zenbevia.work.problems_xh.ProblemProgressXHAcivity;
import com.zenbevia.work.report.model.ChrangeTwoChildren;
import com.zenbevia.work.report.view.SelectedMvvmActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProblemPrepairActivity extends BaseFragmentActivity implements View.OnClickListener {

    LinearLayout parent;
    Button nextBtn;

    TextView departTv;
    TextView nameTv, typeTv, timeTv;
    /**
     * Holds the location, task time and mode chosen on this screen; every path writes into it and
     * the Next button sends it on.
     */
    ProblemDataVo problemDataVo = new ProblemDataVo();
    /**
     * Read from the launching intent, with 0 when absent, and copied into the ProblemDataXhVo on
     * Next.
     */
    int toolsId;
    String toolsCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
    }

    public void initView() {
        toolsCode = getIntent().getStringExtra("toolsCode");
        toolsId = getIntent().getIntExtra("toolsId", 0);
        ((CommonTopView) findView(R.id.topView)).init(this);
        nextBtn = (Button) findView(R.id.btn_next);
        parent = (LinearLayout) findView(R.id.parent);
        departTv = (TextView) findView(R.id.departTv);
        nextBtn.setOnClickListener(this);
        departTv.setOnClickListener(this);
        nameTv = (TextView) findView(R.id.name);
        typeTv = (TextView) findView(R.id.type);
        timeTv = (TextView) findView(R.id.time);

        nameTv.setText(tools.getValue("name"));

        // A saved department and ward are reused only when isDepart is 1 and both saved names are
        // non-empty; otherwise the defaults below are tried.
        if (tools.getValue_int("isDepart", 0) == 1 && !AbStrUtil.isEmpty(tools.getValue("ward_save_name")) && !AbStrUtil.isEmpty(tools.getValue("depart_save_name"))) {
            problemDataVo.setDeptId(tools.getValue_int("depart_save_id"));
            problemDataVo.setWardId(tools.getValue_int("ward_save_id"));
            problemDataVo.setDeptName(tools.getValue("depart_save_name"));
            problemDataVo.setWardName(tools.getValue("ward_save_name"));
            problemDataVo.setBranchName(tools.getValue("locationBranchName"));
            departTv.setText(AbStrUtil.getNotNullStr(problemDataVo.getBranchName()) + "-" + AbStrUtil.strContactStr(problemDataVo.getWardName(), "-", problemDataVo.getDeptName()));
            if (TaskUtils.isPartTimeJob(mcontext)) {
                if (TaskUtils.isOtherJob(this,problemDataVo.getWardId())) {
                    problemDataVo.setToolsType(1);
                    typeTv.setText("自查");
                } else {
                    problemDataVo.setToolsType(2);
                    typeTv.setText("抽查");
                }
            } else {
                problemDataVo.setToolsType(2);
                typeTv.setText("抽查");
            }
        } else {
            if (TaskUtils.isPartTimeJob(mcontext)) {
                // When isWardState is true, no location is filled in here, so deptId keeps its
                // initial value and Next asks the user to choose a unit first.
                if (!TaskUtils.isWardState(this)) {
                    String depId = tools.getValue("defult_depart_id");
                    // An empty stored id becomes 0, which fails the deptId > 0 check on Next, so
                    // the user must pick a department.
                    int deptId = depId.equals("") ? 0 : Integer.valueOf(depId);
                    problemDataVo.setDeptId(deptId);
                    problemDataVo.setWardId(tools.getValue_int("wardId"));
                    problemDataVo.setDeptName(tools.getValue("defultDepartName"));
                    problemDataVo.setWardName(tools.getValue("wardName"));
                    problemDataVo.setBranchName(tools.getValue("locationBranchName"));
                    // The branch and ward prefix is shown only when a ward name exists; otherwise
                    // only the department name appears.
                    departTv.setText((!AbStrUtil.isEmpty(problemDataVo.getWardName()) ? AbStrUtil.getNotNullStr(tools.getValue("locationBranchName")) + "-" + problemDataVo.getWardName() + "-" : "") + problemDataVo.getDeptName());
                }

                problemDataVo.setToolsType(1);//发起模式 1:自查 2:抽查
            } else {
                problemDataVo.setToolsType(2);//发起模式 1:自查 2:抽查
            }

        }
        timeTv.setText((TaskUtils.getLoaclTime()));
        problemDataVo.setTaskTime(TaskUtils.getLoaclTime());
        // Sets the label again from toolsType, so it matches the mode even in branches that set
        // only the type, such as the defaults above.
        typeTv.setText(problemDataVo.getToolsType() == 2 ? "抽查" : "自查");
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_next:
                // A user whose stored postid is "5" gets a tip and cannot continue, whatever
                // location is chosen.
                if (tools.getValue("postid").equals("5")) {
                    DyUtils.showTips(this, "您的角色属于“暗访人员”，无权限发起院内协同的PDCA督导本。\n（需至“ 我的>编辑个人资料  ”重新选择角色并提交审核通过后才能操作）", "知道了", null);
                    return;
                }
                if (problemDataVo.getDeptId() <= 0) {
                    ToastUtils.showToast(this, "请先选择单元");
                    return;
                }
                // With isPdcaVersion 1 the location is copied into a ProblemDataXhVo together with
                // user name, post and the "WS" short code; otherwise problemDataVo itself is
                // passed. Both paths call finish(), so Back does not come back here.
                if (tools.getValue_int("isPdcaVersion") == 1) {
                    ProblemDataXhVo data = new ProblemDataXhVo();
                    data.setDeptId(problemDataVo.getDeptId());
                    data.setWardId(problemDataVo.getWardId());
                    data.setDeptName(problemDataVo.getDeptName());
                    data.setBranchName(problemDataVo.getBranchName());
                    data.setWardName(problemDataVo.getWardName());
                    data.setTaskTime(problemDataVo.getTaskTime());
                    data.setCnName(tools.getValue("name"));
                    data.setToolsShort(getToolsShort());
                    data.setPostId(tools.getValue("postid"));
                    data.setPostName(tools.getValue("postName"));
                    data.setToolsType(problemDataVo.getToolsType());
                    data.setToolsId(toolsId);
                    intent = new Intent(mcontext, ProblemProgressXHAcivity.class);
                    intent.putExtra("data", data);
                    startActivity(intent);
                    finish();
                } else {
                    intent = new Intent(mcontext, ProblemProgressAcivity.class);
                    intent.putExtra("data", problemDataVo);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.departTv:
                // Opens the unit selector in single-choice mode (isRadio true); its answer comes
                // back through onActivityResult under the same request code 0x110.
                intent = new Intent(this, SelectedMvvmActivity.class);
                intent.putExtra("isRadio", true);
                intent.putExtra("zcType", 1);
                intent.putExtra("selectType", 0);
                intent.putExtra("isDc", true);
                startActivityForResult(intent, 0x110);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is used only for request 0x110 with result code 0, the value of
        // RESULT_CANCELED, so the selector must finish with that code to deliver a choice.
        if (requestCode == 0x110 && resultCode == 0) {
            if (data == null) return;
            BundleParData bundleParData = (BundleParData) data.getSerializableExtra("data");
            Map<String, List<ChrangeTwoChildren>> maps = bundleParData.getMaps();
            List<ChrangeTwoChildren> ls = new ArrayList<>();
            // Flattens every group of the returned map and keeps only the first child; with
            // several groups, which child comes first depends on the map's iteration order.
            for (List<ChrangeTwoChildren> map : maps.values()) {
                ls.addAll(map);
            }
            if (ListUtils.isEmpty(ls))
                return;
            onChooseSuc(ls.get(0));
        }
    }

    /**
     * For part-time staff, a unit for which isOtherJob is false needs confirmation first; Cancel
     * keeps the earlier selection, Confirm applies the new one.
     */
    protected void onChooseSuc(final ChrangeTwoChildren dto) {
        // 兼职人员选择非本人单元时，先确认进入抽查模式
        if (TaskUtils.isPartTimeJob(mcontext)) {
            if (!TaskUtils.isOtherJob(this, dto.getUnitId())) {
                showFirstDialog(this, "您已选择其他单元,将进入抽查模式,请谨慎操作！", "取消", "确认", new FristDialog.ButtomClick() {
                    @Override
                    public void onLeftLienster() {
                        fristDialog.dismiss();
                    }

                    @Override
                    public void onRightLienster() {
                        fristDialog.dismiss();
                        setDepartAndWard(dto);
                    }
                });
                return;
            }
        }
        setDepartAndWard(dto);
    }

    /**
     * Copies the chosen unit into problemDataVo and recomputes the mode, so a later Next always
     * uses the latest confirmed choice.
     */
    private void setDepartAndWard(ChrangeTwoChildren dto) {
        problemDataVo.setDeptName(dto.getDeptName());
        problemDataVo.setWardName(dto.getUnitName());
        problemDataVo.setDeptId(dto.getDeptId());
        problemDataVo.setWardId(dto.getUnitId());
        problemDataVo.setBranchName(dto.getBranchName());
        departTv.setText(dto.getBranchName() + "-" + AbStrUtil.strContactStr(dto.getUnitName(), "-", dto.getDeptName()));
        if (TaskUtils.isPartTimeJob(mcontext)) {
            if (TaskUtils.isOtherJob(this, dto.getUnitId())) {
                problemDataVo.setToolsType(1);
                typeTv.setText("自查");
            } else {
                problemDataVo.setToolsType(2);
                typeTv.setText("抽查");
            }
        } else {
            // Other staff get self-check only if isClinicalStaff is true and the stored wardId
            // equals the chosen unit id, compared as text; for example stored 12 and unit 12 give
            // "12" and "12", so mode 1.
            if (TaskUtils.isClinicalStaff() && AbStrUtil.strCompareStr(tools.getValue_int("wardId") + "", dto.getUnitId() + "")) {
                problemDataVo.setToolsType(1);//发起模式 1:自查 2:抽查
                typeTv.setText("自查");
            } else {
                problemDataVo.setToolsType(2);//发起模式 1:自查 2:抽查
                typeTv.setText("抽查");
            }

        }
    }

    /**
     * Read once in onCreate to set the content view.
     */
    public int getLayoutId() {
        return R.layout.problem_prepair_layout;
    }

    @Override
    public String getToolsShort() {
        return "WS";
    }
}
