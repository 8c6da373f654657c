/*
 * onCreate chooses add or edit mode from editId and, in edit mode, loads the patient to fill the
 * form. The lookup button asks the server by record number and keeps any hit in found. Save either
 * returns that found patient directly, or validates the form and sends an add or edit request.
 * Each server reply comes back to onRequestSucesss with a PatientSeverUtils code, which fills the
 * form, sets found, or finishes with the result.
 */
package com.zenbevia.work.problems_xh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.R;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.work.problems_xh.vo.PatientInfoVo;

import org.json.JSONObject;

/**
 * Adds a patient, or edits the one whose id comes as "edit_patient_key_id". With
 * "allow_select_existing" the medical record number can be looked up first and an existing patient
 * taken as is. The patient goes back under "patient_info": result 101 after adding or taking one,
 * 102 after editing.
 */
public class PatientInfoActivity extends BaseFragmentActivity implements RequestInterface, View.OnClickListener {
    public static final int RESULT_ADD = 101;
    public static final int RESULT_EDIT = 102;
    PatientSeverUtils severUtils;
    /**
     * A non-empty editId selects edit mode: the title, the initial fetch and the result code all
     * depend on it.
     */
    String editId;
    /**
     * Set only from the record loaded for editing; when adding, it stays null and is sent as null.
     */
    String wardId;
    /**
     * Patient from the last lookup; a later lookup that finds nothing clears it.
     */
    PatientInfoVo found;
    EditText etPatientId, etName, etAge, etBedNo, etAdmission, etDischarge, etRemarks;
    RadioButton rbMale, rbFemale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patient_info_activity);
        severUtils = PatientSeverUtils.getInstance();
        editId = getIntent().getStringExtra("edit_patient_key_id");
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle(AbStrUtil.isEmpty(editId) ? "新增患者" : "编辑患者");
        etPatientId = findView(R.id.et_patient_id);
        etName = findView(R.id.et_patient_name);
        etAge = findView(R.id.et_age);
        etBedNo = findView(R.id.et_bed_no);
        etAdmission = findView(R.id.et_admission_time);
        etDischarge = findView(R.id.et_discharge_time);
        etRemarks = findView(R.id.et_remarks);
        rbMale = findView(R.id.rb_male);
        rbFemale = findView(R.id.rb_female);
        View btnQuery = findView(R.id.btn_query);
        // The lookup button shows only when the caller passes allow_select_existing as true; the
        // default false hides it.
        btnQuery.setVisibility(getIntent().getBooleanExtra("allow_select_existing", false) ? View.VISIBLE : View.GONE);
        btnQuery.setOnClickListener(this);
        findView(R.id.btn_save).setOnClickListener(this);
        if (!AbStrUtil.isEmpty(editId)) {
            showprocessdialog();
            severUtils.getPatientInfoForEdit(editId, this);
        }
    }

    private void show(PatientInfoVo vo) {
        etPatientId.setText(AbStrUtil.getNotNullStr(vo.getPatientId()));
        etName.setText(AbStrUtil.getNotNullStr(vo.getPatientName()));
        etAge.setText(AbStrUtil.getNotNullStr(vo.getAge()));
        etBedNo.setText(AbStrUtil.getNotNullStr(vo.getBedNo()));
        etAdmission.setText(AbStrUtil.getNotNullStr(vo.getAdmissionTime()));
        etDischarge.setText(AbStrUtil.getNotNullStr(vo.getDischargeTime()));
        etRemarks.setText(AbStrUtil.getNotNullStr(vo.getRemarks()));
        // Gender is accepted as code "0" or "1" or as 男 or 女; any other value leaves both radio
        // buttons unchecked.
        rbMale.setChecked("0".equals(vo.getGender()) || "男".equals(vo.getGender()));
        rbFemale.setChecked("1".equals(vo.getGender()) || "女".equals(vo.getGender()));
    }

    @Override
    public void onClick(View v) {
        // The trimmed record number is read once and used by both buttons.
        String patientId = etPatientId.getText().toString().trim();
        if (v.getId() == R.id.btn_query) {
            if (AbStrUtil.isEmpty(patientId)) {
                ToastUtils.showToast(this, "请输入病历号！");
                return;
            }
            showprocessdialog();
            severUtils.getPatientInfoByPatientId(patientId, this);
        } else if (v.getId() == R.id.btn_save) {
            // If the number still matches the looked-up patient, that patient is returned as added
            // without any save request, and edits to the other fields are dropped. Changing the
            // number falls through to a normal save.
            if (found != null && patientId.equals(found.getPatientId())) {
                finishWith(RESULT_ADD, found);
                return;
            }
            if (AbStrUtil.isEmpty(patientId) || AbStrUtil.isEmpty(etName.getText().toString().trim())) {
                ToastUtils.showToast(this, "请填写病历号和患者姓名！");
                return;
            }
            // Age must lie from 0 to 180 inclusive; for example 181 is rejected, while 180 passes.
            int age = AbStrUtil.getNotNullInt(etAge.getText().toString().trim());
            if (age < 0 || age > 180) {
                ToastUtils.showToast(this, "年龄不能超过180！");
                return;
            }
            PatientInfoVo vo = new PatientInfoVo();
            vo.setPatientId(patientId);
            vo.setPatientName(etName.getText().toString().trim());
            // Gender is sent as "0" for male, "1" for female, or null when neither is checked.
            vo.setGender(rbMale.isChecked() ? "0" : rbFemale.isChecked() ? "1" : null);
            vo.setAge(etAge.getText().toString().trim());
            vo.setBedNo(etBedNo.getText().toString().trim());
            vo.setAdmissionTime(etAdmission.getText().toString().trim());
            vo.setDischargeTime(etDischarge.getText().toString().trim());
            vo.setRemarks(etRemarks.getText().toString().trim());
            vo.setWardId(wardId);
            showprocessdialog();
            // editId goes along as received, so in add mode it is null.
            severUtils.addOrEditInpatientInfo(editId, vo, wardId, this);
        }
    }

    private void finishWith(int resultCode, PatientInfoVo vo) {
        Intent intent = new Intent();
        intent.putExtra("patient_info", vo);
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public void onRequestSucesss(int code, JSONObject json) {
        dismissdialog();
        // data is read before the switch, so every case sees the same possibly null object.
        JSONObject data = json.optJSONObject("data");
        switch (code) {
            case PatientSeverUtils.GET_PATIENT_FOR_EDIT:
                if (data != null) {
                    PatientInfoVo vo = PatientInfoVo.fromJson(data);
                    // Keeping the loaded ward id means saving the edited patient sends the same
                    // ward back.
                    wardId = vo.getWardId();
                    show(vo);
                }
                break;
            case PatientSeverUtils.GET_PATIENT_BY_ID:
                // A lookup with no data clears found, so a later save goes through validation and
                // the server.
                if (data == null) {
                    found = null;
                    ToastUtils.showToast(this, "未找到该病历号的患者，请填写后保存");
                } else {
                    found = PatientInfoVo.fromJson(data);
                    show(found);
                    ToastUtils.showToast(this, "已找到该患者，保存即选择该患者");
                }
                break;
            case PatientSeverUtils.ADD_OR_EDIT_PATIENT:
                ToastUtils.showToast(this, "保存成功");
                // The result code follows the mode: 101 when adding, 102 when editing. The
                // returned patient is null if the reply has no data.
                finishWith(AbStrUtil.isEmpty(editId) ? RESULT_ADD : RESULT_EDIT, data != null ? PatientInfoVo.fromJson(data) : null);
                break;
        }
    }

    @Override
    public void onRequestErro(String msg, int code) {
        // Errors and network failures only dismiss the dialog and show a toast; the form keeps its
        // input for another try.
        dismissdialog();
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void onRequestFail(int code) {
        dismissdialog();
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
    }
}
