/*
 * Logs in as a checker before the test and closes every opened screen after it. The test opens
 * sheet 104 in the simple form and flips to the detail form. There it marks the first entry not
 * met with a problem description and submits through the bottom sheet and the confirmation dialog.
 * It then flips back and checks that the state handed over in the "data" extra scores that entry 0
 * and that the simple form reopens with the sheet's title.
 */
package com.zenbevia.checklist;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.dialog.BootomSheetDialog;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.view.EditTextSheet;
import com.zenbevia.work.checklist.CheckListSimpleActivity;
import com.zenbevia.work.checklist.SheetDetailActivity;
import com.zenbevia.work.checklist.model.CtxParamsModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Flipping the simple form over to the one-entry-at-a-time form and back, keeping the answer. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistDetailFormTest {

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
    public void anAnswerGivenOnTheDetailFormComesBackToTheSimpleForm() {
        CheckListSimpleActivity simple = ChecklistSheetTest.openSheet(104, "多重耐药菌防控查核表");
        simple.findViewById(R.id.btn_details).performClick();
        // Advancing the main looper by 500 ms lets work delayed by the flip run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent flip = AppTestSupport.nextStarted();
        assertEquals(SheetDetailActivity.class.getName(), flip.getComponent().getClassName());
        // The simple form finishes as it flips, so only one form is open at a time.
        assertTrue(simple.isFinishing());

        SheetDetailActivity detail = ChecklistTestSupport.open(flip);
        View root = detail.getWindow().getDecorView();
        await(() -> AppTestSupport.texts(root).toString().contains("隔离标识清晰"));
        // Index 0 picks the first not-met cell, which belongs to entry 1.1.
        ChecklistTestSupport.tapCell(root, "不达标", 0);
        // 1.1 not met with its problem, the rest left: taken as the simple form takes it (2.1, counted positions, met)
        ((EditTextSheet) root.findViewById(R.id.et_description)).getEt().setText("隔离标识缺失");
        detail.findViewById(R.id.btn_sbmit).performClick();
        // Submit opens a bottom sheet, and its submit item leads to a confirmation dialog whose
        // first button goes ahead.
        ChecklistTestSupport.dialog(BootomSheetDialog.class).findViewById(R.id.tv_submit).performClick();
        String asked = AppTestSupport.texts(ChecklistTestSupport.dialog(FristDialog.class)).toString();
        assertTrue(asked, asked.contains("请确认是否提交"));
        ChecklistTestSupport.dialog(FristDialog.class).findViewById(R.id.btn_first).performClick();
        detail.findViewById(R.id.btn_details).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent back = AppTestSupport.nextStarted();
        assertEquals(CheckListSimpleActivity.class.getName(), back.getComponent().getClassName());
        CtxParamsModel state = (CtxParamsModel) back.getSerializableExtra("data");
        // A not-met entry scores 0; this is checked on the first entry of the state handed back.
        assertEquals(0f, state.getIndexEntryInfoList().get(0).getScore(), 0.001);
        CheckListSimpleActivity again = ChecklistTestSupport.open(back);
        assertTrue(AppTestSupport.texts(again.getWindow().getDecorView()).contains("多重耐药菌防控查核表"));
    }
}
