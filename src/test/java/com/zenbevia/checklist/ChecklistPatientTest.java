/*
 * Follows a patient through three screens. The sheet asks for one via 选择患者, SelectPatientActivity
 * opens the add form PatientInfoActivity, and the saved patient travels back by result intents:
 * form to picker with code 101, then picker to sheet with code 100. The test hands each result on
 * with receiveResult. Validation is checked on the way: an empty patient name blocks submit and an
 * age of 200 blocks save.
 */
package com.zenbevia.checklist;

import static com.zenbevia.AppTestSupport.await;
import static com.zenbevia.checklist.ChecklistTestSupport.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.work.checklist.CheckListSimpleActivity;
import com.zenbevia.work.problems_xh.PatientInfoActivity;
import com.zenbevia.work.problems_xh.SelectPatientActivity;
import com.zenbevia.work.problems_xh.vo.PatientInfoVo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The sheet's patient block — add a patient from the picker and use it on the sheet. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistPatientTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        ChecklistTestSupport.login("13800000002");
    }

    @After
    public void tearDown() {
        ChecklistTestSupport.closeAll();
    }

    @Test
    public void addAPatientInThePickerAndUseItOnTheSheet() throws Exception {
        // Opens sheet 105 directly with the extras it reads, without going through a sheet list.
        Intent i = ChecklistTestSupport.intent(CheckListSimpleActivity.class);
        i.putExtra("toolsId", 11);
        i.putExtra("indexLibId", 105);
        i.putExtra("toolsCode", "ICU");
        i.putExtra("title", "导管相关血流感染防控查核表");
        CheckListSimpleActivity sheet = ChecklistTestSupport.open(i);
        View root = sheet.getWindow().getDecorView();
        // 患者信息 appearing means the sheet has built its patient block.
        await(() -> AppTestSupport.texts(root).contains("患者信息"));

        // the patient's name is required
        ChecklistSheetTest.submit(sheet);
        // Submitting with no patient chosen is refused by this toast, and nothing reaches the
        // backend.
        assertEquals("患者姓名不能为空！", ShadowToast.getTextOfLatestToast());

        clickText(root, "选择患者", 0);
        Intent pick = AppTestSupport.nextStarted();
        assertEquals(SelectPatientActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is told the sheet's unit as the string "104", not as an int extra.
        assertEquals("104", pick.getStringExtra("wardId"));
        SelectPatientActivity picker = ChecklistTestSupport.open(pick);
        // The picker's submit button opens the add form rather than returning a patient.
        picker.findViewById(R.id.submit).performClick();
        Intent add = AppTestSupport.nextStarted();
        assertEquals(PatientInfoActivity.class.getName(), add.getComponent().getClassName());
        PatientInfoActivity form = ChecklistTestSupport.open(add);

        ((EditText) form.findViewById(R.id.et_patient_id)).setText("ZY2026001");
        ((EditText) form.findViewById(R.id.et_patient_name)).setText("王患者");
        ((EditText) form.findViewById(R.id.et_age)).setText("200");
        // An age of 200 is refused with the 180 limit toast. The main looper is idled so the toast
        // can be read.
        form.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("年龄不能超过180！", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_age)).setText("67");
        // The same form is saved again with age 67. Saving goes through the backend, so the test
        // waits for the form to finish.
        form.findViewById(R.id.btn_save).performClick();
        await(form::isFinishing);
        assertEquals(101, shadowOf(form).getResultCode());
        // The form's result is passed to the picker by hand. The picker then finishes at once with
        // code 100 and the patient as a PatientInfoVo under patient_info.
        shadowOf(picker).receiveResult(add, 101, shadowOf(form).getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals(100, shadowOf(picker).getResultCode());
        PatientInfoVo chosen = (PatientInfoVo) shadowOf(picker).getResultIntent().getSerializableExtra("patient_info");
        assertEquals("王患者", chosen.getPatientName());

        shadowOf(sheet).receiveResult(pick, 100, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // A name search on 王 finds exactly one record with the typed hospital number and age, so
        // the form stored the patient once.
        JSONArray stored = ChecklistTestSupport.api("patient/queryPatientList",
                new JSONObject().put("searchType", "4").put("keyWord", "王")).optJSONArray("data");
        assertEquals(1, stored.length());
        assertEquals("ZY2026001", stored.getJSONObject(0).getString("patientId"));
        assertEquals("67", stored.getJSONObject(0).getString("age"));

        // the name reached the sheet's patient block: the sheet now submits
        int before = AppTestSupport.backend().calls(ChecklistSheetTest.SUBMIT);
        // With the name filled, submit reaches the FristDialog confirmation. Confirming must raise
        // the submit call count and close the sheet.
        ChecklistSheetTest.submit(sheet);
        ChecklistTestSupport.dialog(com.zenbevia.dialog.FristDialog.class).findViewById(R.id.btn_query).performClick();
        await(() -> AppTestSupport.backend().calls(ChecklistSheetTest.SUBMIT) > before && sheet.isFinishing());
    }
}
