/*
 * Starts from SelectPatientActivity in list mode and follows a listed patient into an inspection.
 * Tapping 开始检查 must open StartSupervisionActivity with the patient's id, and choosing a sheet
 * there must open CheckListSimpleActivity showing the patient's name. The patient is created
 * through the backend API first, so the list has a known row to find.
 */
package com.zenbevia.checklist;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zenbevia.AppTestSupport;
import com.zenbevia.work.checklist.CheckListSimpleActivity;
import com.zenbevia.work.problems_xh.SelectPatientActivity;
import com.zenbevia.work.supervision.StartSupervisionActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tried from the screen itself (no caller passes list mode): the patient list starts a
 * patient-linked inspection with the patient filled in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChecklistPatientListTest {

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
    public void startAnInspectionForAListedPatient() throws Exception {
        // The id read from the response's data is what the list later passes as patient_id. The
        // hospital number ZY2026088 is not used.
        JSONObject p = ChecklistTestSupport.api("patient/addOrEditInpatientInfo", new JSONObject()
                .put("patientId", "ZY2026088").put("patientName", "赵患者").put("age", "58").put("state", "1")).optJSONObject("data");
        String id = p.optString("id");

        Intent list = ChecklistTestSupport.intent(SelectPatientActivity.class);
        // MODE_LIST is set by hand here, which puts the screen in list mode with a 开始检查 button per
        // row.
        list.putExtra(SelectPatientActivity.EXTRA_MODE, SelectPatientActivity.MODE_LIST);
        SelectPatientActivity patients = ChecklistTestSupport.open(list);
        View root = patients.getWindow().getDecorView();
        // Waits until the patient's name is among the screen's texts, meaning the list has loaded.
        await(() -> AppTestSupport.texts(root).toString().contains("赵患者"));

        ChecklistTestSupport.clickText(root, "开始检查", 0);
        Intent start = AppTestSupport.nextStarted();
        assertEquals(StartSupervisionActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(id, start.getStringExtra("patient_id"));
        StartSupervisionActivity sheets = ChecklistTestSupport.open(start);
        View sroot = sheets.getWindow().getDecorView();
        // Waits for the sheet list to load before tapping the row with this title.
        await(() -> AppTestSupport.texts(sroot).contains("导管相关血流感染防控查核表"));
        ChecklistTestSupport.tapCell(sroot, "导管相关血流感染防控查核表", 0);
        Intent sheetIntent = AppTestSupport.nextStarted();
        assertEquals(CheckListSimpleActivity.class.getName(), sheetIntent.getComponent().getClassName());
        // The chosen sheet arrives as indexLibId 105.
        assertEquals(105, sheetIntent.getIntExtra("indexLibId", 0));
        CheckListSimpleActivity sheet = ChecklistTestSupport.open(sheetIntent);
        // The sheet shows the patient's name, so the patient passed through the supervision screen
        // into the sheet's patient block.
        await(() -> AppTestSupport.texts(sheet.getWindow().getDecorView()).contains("赵患者"));
        assertTrue(AppTestSupport.texts(sheet.getWindow().getDecorView()).contains("导管相关血流感染防控查核表"));
    }
}
