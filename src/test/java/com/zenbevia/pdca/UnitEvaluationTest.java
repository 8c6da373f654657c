/*
 * Tests the unit's own evaluation of a rectification. atUnitEvaluation prepares a record at that
 * step, and openEvaluation opens it once the close button is visible. One test submits a rating
 * and a remark and expects state 400 with a stored deptEvaluate. The other sends the analysis back
 * through two dialogs and expects state 202 with a beatBackList entry holding the chosen reasons.
 */
package com.zenbevia.pdca;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.view.MyEditText;
import com.zenbevia.work.problems_xh.ProblemProgressXHAcivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The unit evaluates its rectification, or sends it back for a new analysis. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class UnitEvaluationTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    @After
    public void tearDown() {
        PdcaTestSupport.closeAll();
    }

    static ProblemProgressXHAcivity openEvaluation(long id) {
        ProblemProgressXHAcivity a = PdcaTestSupport.openRecord(id);
        // Waits for the close button, which is only shown on the evaluation page.
        await(() -> a.findViewById(R.id.btn_close) != null && a.findViewById(R.id.btn_close).isShown());
        return a;
    }

    @Test
    public void unitEvaluatesAndTheRecordGoesToTheHeadNurse() throws Exception {
        long id = PdcaTestSupport.atUnitEvaluation("治疗前未洗手", 2, true);
        ProblemProgressXHAcivity a = openEvaluation(id);

        a.findViewById(R.id.btn_close).performClick();
        // Closing without choosing a rating is refused with this toast.
        assertEquals("请进行单元评价！", PdcaTestSupport.toast());

        PdcaTestSupport.item(a.getWindow().getDecorView(), "部分达标").performClick();
        ((MyEditText) a.findViewById(R.id.et_reason_evaluation)).setText("洗手依从性提高，仍有遗漏");
        a.findViewById(R.id.btn_close).performClick();
        // A successful close moves the record to 400 and stores the chosen result, the remark and
        // the evaluating user's name.
        await(() -> "400".equals(PdcaTestSupport.record(id).optString("superSubState")));
        JSONObject e = PdcaTestSupport.record(id).getJSONObject("deptEvaluate");
        assertEquals(2, e.getInt("evaluateResult"));
        assertEquals("洗手依从性提高，仍有遗漏", e.getString("evaluateRemark"));
        assertEquals("孙兼职", e.getString("evaluateUserName"));
    }

    @Test
    public void unitSendsTheAnalysisBackWithTwoReasons() throws Exception {
        long id = PdcaTestSupport.atUnitEvaluation("锐器盒过满", 2, false);
        ProblemProgressXHAcivity a = openEvaluation(id);

        a.findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the first dialog opens a second dialog with the reason list, which appears
        // later, so its list view and visibility are awaited.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_query).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog back = ShadowDialog.getLatestDialog();
        back.findViewById(R.id.btn_comfirm).performClick();
        // Confirming with nothing selected is refused.
        assertEquals("请选择打回原因！", PdcaTestSupport.toast());

        ListView reasons = back.findViewById(R.id.listview);
        // The reason list offers three entries.
        assertEquals(3, reasons.getAdapter().getCount());
        // Selects the first two entries by position; no item view is needed for these clicks.
        reasons.performItemClick(null, 0, 0);
        reasons.performItemClick(null, 1, 1);
        back.findViewById(R.id.btn_comfirm).performClick();
        await(() -> "202".equals(PdcaTestSupport.record(id).optString("superSubState")));
        JSONObject b = PdcaTestSupport.record(id).getJSONArray("beatBackList").getJSONObject(0);
        // The two chosen reasons are stored joined with "、" in list order. The record returns to
        // 202 for a new analysis.
        assertEquals("原因分析不到位、整改措施不具体", b.getString("beatBackReasons"));
        assertEquals("孙兼职", b.getString("operName"));
    }
}
