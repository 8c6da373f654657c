package com.zenbevia.work.handwash;

import android.os.Bundle;
import android.widget.Button;

import com.zenbevia.gk.R;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.vo.PlanListDb;
import com.zenbevia.vo.subTaskVo;

import java.util.ArrayList;

/**
 * Surgical hand antisepsis observation (tool 400521, "WKSXD"): the observation screen without
 * indications; each observation of a person is marked 规范 (done to standard) or 不规范. The
 * unit's month count (HandCoutDialog) shows when a unit is chosen.
 */
public class HandSanitizerActivity extends HandWashTasksActivity {
    static final int RESULT_OK_STANDARD = 1;
    static final int RESULT_NOT_STANDARD = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        header.findViewById(R.id.indication_rv).setVisibility(android.view.View.GONE);
        ((Button) header.findViewById(R.id.btn_rub)).setText("规范");
        ((Button) header.findViewById(R.id.btn_wash)).setText("不规范");
        header.findViewById(R.id.btn_missed).setVisibility(android.view.View.GONE);
        header.findViewById(R.id.btn_wrong).setVisibility(android.view.View.GONE);
    }

    @Override
    public String getToolsShort() {
        return "WKSXD";
    }

    /** MEASURE_RUB (the first button) records a standard antisepsis, anything else a faulty one. */
    @Override
    void record(int measure) {
        if (list.isEmpty()) {
            ToastUtils.showToast(this, "请先添加被观察人员");
            return;
        }
        boolean standard = measure == MEASURE_RUB;
        PlanListDb person = list.get(Math.min(current, list.size() - 1));
        subTaskVo vo = new subTaskVo();
        vo.setResults(String.valueOf(standard ? RESULT_OK_STANDARD : RESULT_NOT_STANDARD));
        vo.setIsYc(1);
        vo.setWrongVal(RESULT_NOT_STANDARD);
        vo.setMeasureName(standard ? "外科手消毒规范" : "外科手消毒不规范");
        vo.setIndicationList(new ArrayList<>());
        vo.setTimeStr(TaskUtils.getLoacalDate("HH:mm:ss"));
        vo.setPname(person.getPname());
        vo.setPpoName(person.getPpostName());
        person.getSubTasks().add(vo);
        refresh();
    }
}
