/*
 * Checks the sheet's scoring on sheet 106, whose five entries use evaluation methods 7, 5, 18, 15
 * and 2 in that order. Two tests submit the sheet untouched under different logins and read back
 * each stored entry score and the row's totals, one in full mode and one in zero mode. One test
 * calls setVisivis directly with hand-made entries to pin its true, false and no answers per
 * method. One works the point stepper and a typed deduction, reading the sheet's state from the
 * intent it sends to the remark screen.
 */
package com.zenbevia.checklist;

import static com.zenbevia.AppTestSupport.await;
import static com.zenbevia.checklist.ChecklistTestSupport.clickText;
import static com.zenbevia.checklist.ChecklistTestSupport.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.backend.StandInServer;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.work.checklist.CheckListSimpleActivity;
import com.zenbevia.work.checklist.model.CtxParamsModel;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.zenbevia.work.checklist.util.SimpleScoreView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The scoring rules the sheet rests on: default scores per evaluation method in full and zero mode, the
 * met/not-met classification, not applicable, the stepper's rounding and cap, and the stand-in's
 * score of what was submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class ChecklistScoringTest {

    private StandInServer backend;

    @Before
    public void setUp() {
        // Kept so submitUntouched can compare the backend's submit count before and after
        // confirming.
        backend = AppTestSupport.backend();
    }

    @After
    public void tearDown() {
        ChecklistTestSupport.closeAll();
    }

    private static CheckListSimpleActivity open106() {
        Intent i = ChecklistTestSupport.intent(CheckListSimpleActivity.class);
        i.putExtra("toolsId", 11);
        i.putExtra("indexLibId", 106);
        i.putExtra("toolsCode", "ICU");
        i.putExtra("title", "多重耐药菌防控自评表");
        CheckListSimpleActivity a = ChecklistTestSupport.open(i);
        // Waits for entry numbering "1.1 " to appear, meaning the entries are laid out.
        await(() -> AppTestSupport.texts(a.getWindow().getDecorView()).toString().contains("1.1 "));
        return a;
    }

    /** Submits as it is; returns the prompt shown and the stored result's row. */
    private JSONObject submitUntouched(CheckListSimpleActivity a, String prompt) throws Exception {
        ChecklistSheetTest.submit(a);
        // The confirmation text states how unselected entries will be scored, so it tells full
        // mode and zero mode apart.
        assertTrue(AppTestSupport.texts(dialog(FristDialog.class)).toString().contains(prompt));
        int before = backend.calls(ChecklistSheetTest.SUBMIT);
        dialog(FristDialog.class).findViewById(R.id.btn_query).performClick();
        // Success means the submit count rose and the sheet closed.
        await(() -> backend.calls(ChecklistSheetTest.SUBMIT) > before && a.isFinishing());
        // Returns the first row of the unfiltered task list. The tests read it as the result just
        // stored.
        return ChecklistTestSupport.api("task/getTaskDeptDetailV2", new JSONObject()).optJSONArray("data").optJSONObject(0);
    }

    private static JSONArray storedEntries(JSONObject row) throws Exception {
        // Asking with the row's resultId returns that result's stored entries in sheet order.
        JSONObject q = new JSONObject().put("toolsId", 11).put("indexLibId", 106).put("resultId", row.optInt("resultId"));
        return ChecklistTestSupport.api("index/getIndexEntryInfo", q).optJSONObject("data").optJSONArray("indexEntryInfoList");
    }

    /** The sheet as the app hands it to the remark screen of an entry (its whole state). */
    private static List<IndexEntryInfo> sheetState(CheckListSimpleActivity a) {
        // Taps the first 备注. The remark intent carries a CtxParamsModel with every entry's current
        // score. The intent is taken from the queue and never opened, so each call uses up one
        // started intent.
        clickText(a.getWindow().getDecorView(), "备注", 0);
        Intent remark = AppTestSupport.nextStarted();
        return ((CtxParamsModel) remark.getSerializableExtra("indexEntryInfos")).getIndexEntryInfoList();
    }

    @Test
    public void fullModeDefaultsCountAsMetAndScoreFull() throws Exception {
        ChecklistTestSupport.login("13800000002");
        JSONObject row = submitUntouched(open106(), "未选择的条目为满分");
        JSONArray e = storedEntries(row);
        // methods 7, 5, 18, 15, 2
        assertEquals(1.0, e.getJSONObject(0).getDouble("score"), 0.001);
        // In full mode, methods 5 (index 1) and 18 (index 2) store 0: no deduction, which
        // setVisivis counts as met.
        assertEquals(0.0, e.getJSONObject(1).getDouble("score"), 0.001);
        assertEquals(0.0, e.getJSONObject(2).getDouble("score"), 0.001);
        // The untouched method-18 entry keeps its required point count of 3.
        assertEquals(3, e.getJSONObject(2).getInt("positionNumber"));
        assertEquals(0.0, e.getJSONObject(3).getDouble("score"), 0.001);
        // Method 2 (index 4) stores its full points, 5.
        assertEquals(5.0, e.getJSONObject(4).getDouble("score"), 0.001);
        // Both tests fit indexScore = resultScore / 40 × 100. Here 40 / 40 × 100 = 100, and in
        // zero mode 10 / 40 × 100 = 25.
        assertEquals(40.0, row.getDouble("resultScore"), 0.001);
        assertEquals(100.0, row.getDouble("indexScore"), 0.001);
    }

    @Test
    public void zeroModeDefaultsCountAsNotMet() throws Exception {
        // post 5 checks covertly (暗访), a type the hospital scores from zero
        ChecklistTestSupport.login("13800000001");
        // the sheet's scoring mode comes from the type settings, answered here after the sheet
        ChecklistTestSupport.slow("getToolsTypeCfgInfo", 500);
        // The type settings are delayed by 500 ms, so the sheet is opened first and the scoring
        // mode arrives afterwards.
        CheckListSimpleActivity a = open106();
        ChecklistTestSupport.offline(null);
        // The covert check type name shows on the sheet once the type settings are applied.
        assertTrue(AppTestSupport.texts(a.getWindow().getDecorView()).contains("暗访"));
        // a covert check starts without a unit, which is required
        ChecklistSheetTest.submit(a);
        // Submit is refused until a unit is chosen.
        assertEquals("单元不能为空！", ShadowToast.getTextOfLatestToast());
        ChecklistSheetTest.pickUnit(a, 104, "普外科一病区");
        // The zero-mode confirmation text is expected this time.
        JSONObject row = submitUntouched(a, "未选择的条目为0分");
        JSONArray e = storedEntries(row);
        assertEquals(0.0, e.getJSONObject(0).getDouble("score"), 0.001);
        // In zero mode the method-5 entry stores the whole deduction of its 10 points.
        assertEquals(-10.0, e.getJSONObject(1).getDouble("score"), 0.001);
        assertEquals(0.0, e.getJSONObject(2).getDouble("score"), 0.001);
        // Method 15 stores 1, which setVisivis classes as not met.
        assertEquals(1.0, e.getJSONObject(3).getDouble("score"), 0.001);
        assertEquals(0.0, e.getJSONObject(4).getDouble("score"), 0.001);
        // only the counted entry (method 18, no shortfall) keeps its points: 10 of 40
        assertEquals(10.0, row.getDouble("resultScore"), 0.001);
        // Four of the five entries count as failed; only the method-18 entry keeps its points.
        assertEquals(25.0, row.getDouble("indexScore"), 0.001);
        assertEquals(4, row.getInt("failCount"));
    }

    /**
     * Builds an entry with only the method, full points and score set, which is all setVisivis is
     * tested on.
     */
    private static IndexEntryInfo entry(int method, float entryScore, float score) {
        IndexEntryInfo i = new IndexEntryInfo();
        i.setEvaMethod(method);
        i.setEntryScore(entryScore);
        i.setScore(score);
        return i;
    }

    @Test
    public void eachMethodClassifiesMetNotMetAndNotApplicable() {
        ChecklistTestSupport.login("13800000002");
        CheckListSimpleActivity a = open106();
        // For methods 4, 7, 11 and 13, a score of 1 is met, 0 is not met and 2 is not applicable.
        for (int m : new int[]{4, 7, 11, 13}) {
            assertEquals("true", a.setVisivis(entry(m, 10, 1)));
            assertEquals("false", a.setVisivis(entry(m, 10, 0)));
            assertEquals("no", a.setVisivis(entry(m, 10, 2)));
        }
        // For methods 5, 14, 17 and 18, a score of 0 is met (nothing deducted), a negative score
        // is not met and 999 is not applicable.
        for (int m : new int[]{5, 14, 17, 18}) {
            assertEquals("true", a.setVisivis(entry(m, 10, 0)));
            assertEquals("false", a.setVisivis(entry(m, 10, -2.5f)));
            assertEquals("no", a.setVisivis(entry(m, 10, 999)));
        }
        // Method 15 counts 0 and -1 as met, and 1 and 999 as not met.
        assertEquals("true", a.setVisivis(entry(15, 5, 0)));
        assertEquals("true", a.setVisivis(entry(15, 5, -1)));
        assertEquals("false", a.setVisivis(entry(15, 5, 1)));
        assertEquals("false", a.setVisivis(entry(15, 5, 999)));
        // Method 16 counts only 0 as met; 1 and 999 are not met.
        assertEquals("true", a.setVisivis(entry(16, 5, 0)));
        assertEquals("false", a.setVisivis(entry(16, 5, 1)));
        assertEquals("false", a.setVisivis(entry(16, 5, 999)));
        // Method 2 is met only at the entry's full 5 points; 3 is not met.
        assertEquals("true", a.setVisivis(entry(2, 5, 5)));
        assertEquals("false", a.setVisivis(entry(2, 5, 3)));
        // Method 1 is likewise met only at full points: 10 of 10 passes and 9.5 fails.
        assertEquals("true", a.setVisivis(entry(1, 10, 10)));
        assertEquals("false", a.setVisivis(entry(1, 10, 9.5f)));
    }

    private static SimpleScoreView stepper(View v) {
        // Picks the visible SimpleScoreView whose texts include the requirement of 3 points, the
        // method-18 entry. The test looks it up again after each change instead of reusing it.
        if (v instanceof SimpleScoreView && v.getVisibility() == View.VISIBLE
                && AppTestSupport.texts(v).contains("督查点位数要求：3")) {
            return (SimpleScoreView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SimpleScoreView s = stepper(((ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }

    /**
     * The tall screen qualifier gives room to lay out all five entries, so the shown counts and
     * the stepper search can see every entry.
     */
    @Test
    @Config(qualifiers = "w360dp-h2400dp")
    public void stepperDeductionIsRoundedAndATypedOneCapped() {
        ChecklistTestSupport.login("13800000002");
        CheckListSimpleActivity a = open106();
        // methods 7, 5, 18, 15, 2: each entry shows only its own editor, so one deduction box (5),
        // one stepper (18), and no ± stepper or 不扣分 (methods 3/10/14)
        View root = a.getWindow().getDecorView();
        // Only the method-5 entry shows a deduction box, ll_points1.
        assertEquals(1, ChecklistTestSupport.shown(root, R.id.ll_points1));
        // Only the method-18 entry shows a stepper, scoreView.
        assertEquals(1, ChecklistTestSupport.shown(root, R.id.scoreView));
        assertEquals(0, ChecklistTestSupport.shown(root, R.id.ll_points) + ChecklistTestSupport.shown(root, R.id.my_jiajian_view));
        SimpleScoreView s = stepper(a.getWindow().getDecorView());
        // three required points; one fewer passed: (3 - 2) / 3 × 10 = 3.33
        s.findViewById(R.id.btn_minus_pass).performClick();
        // The main looper runs the stepper's update before the state is read.
        shadowOf(Looper.getMainLooper()).idle();

        // With 3 required and 2 passed, the deduction is (3 − 2) / 3 × 10 = 3.33 points. It is
        // stored negative and rounded to two decimals.
        assertEquals(-3.33f, sheetState(a).get(2).getScore(), 0.001);
        // one fewer actually checked as well: the shortfall is gone again
        s = stepper(a.getWindow().getDecorView());
        // Lowering the actual count to 2 as well leaves 2 checked and 2 passed, so nothing is
        // short.
        s.findViewById(R.id.btn_minus_actual).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<IndexEntryInfo> state = sheetState(a);
        assertEquals(0f, state.get(2).getScore(), 0.001);
        // The actual count is stored as the entry's positionNumber, now 2.
        assertEquals(2, state.get(2).getPositionNumber());
        // a typed deduction above the entry's points is refused and capped
        s = stepper(a.getWindow().getDecorView());
        ((EditText) s.findViewById(R.id.et_deduction)).setText("15");
        // Typing 15 against an entry worth 10 raises this toast. The stored score is capped at
        // -10, the whole entry.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("输入的分值不能大于10.0分", ShadowToast.getTextOfLatestToast());
        assertEquals(-10f, sheetState(a).get(2).getScore(), 0.001);
    }
}
