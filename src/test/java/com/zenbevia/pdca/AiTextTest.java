/*
 * Tests each AI text entry point of the PDCA record screens: cause analysis, polishing the problem
 * description, suggestions per problem clause, and polishing the unit's remark. Each test clicks
 * the AI link, uses streamedDialog to wait until the dialog's stream has finished, then confirms
 * and checks that the text was copied into the field that opened it. grantAiQuota changes the
 * backend's stored hospital record, so tests that call it before opening a screen see the AI
 * links. tearDown closes everything PdcaTestSupport opened, so no screen carries over to the next
 * test.
 */
package com.zenbevia.pdca;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.backend.StandInServer;
import com.zenbevia.view.MyEditText;
import com.zenbevia.view.TheProblemView;
import com.zenbevia.work.problems_xh.ProblemEvaluationFragment;
import com.zenbevia.work.problems_xh.ProblemProgressXHAcivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The AI text dialogs over the stand-in's event streams. The seed's AI quota is 0: the AI
 * buttons stay hidden and the streams are refused; tests give the hospital a quota by test code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class AiTextTest {

    /**
     * Used to change stored hospital data and to count AI calls.
     */
    private StandInServer backend;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
    }

    @After
    public void tearDown() {
        PdcaTestSupport.closeAll();
    }

    /** Test code only: the seeded hospital in use with an AI day quota. */
    private void grantAiQuota(int quota) {
        // Both fields are set on hospital 1001: the quota alone is not used while the hospital is
        // not in use.
        PdcaTestSupport.setStored(backend, "hospital", "1001", "useState", "IN_USE");
        PdcaTestSupport.setStored(backend, "hospital", "1001", "aiDayQuota", quota);
    }

    /** The AI dialog now showing, once its stream has ended (the stop bar hidden). */
    private static Dialog streamedDialog() {
        // Each check excludes another case: no dialog or one that is not showing, another dialog
        // without et_ai, a stream still running while ll_stop is visible, or no text received yet.
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.et_ai) != null
                    && d.findViewById(R.id.ll_stop).getVisibility() == View.GONE
                    && !((EditText) d.findViewById(R.id.et_ai)).getText().toString().isEmpty();
        });
        // Fetched again after the wait, because the lambda cannot hand its local dialog back out.
        return ShadowDialog.getLatestDialog();
    }

    private static String aiText(Dialog d) {
        return ((EditText) d.findViewById(R.id.et_ai)).getText().toString();
    }

    @Test
    public void causeAnalysisIsRecommendedFromTheRecordOnceAQuotaIsGiven() throws Exception {
        // The inspector sends the record and the unit confirms the problem through the API, which
        // leaves the cause field ready to fill.
        PdcaTestSupport.login(PdcaTestSupport.INSPECTOR);
        long id = PdcaTestSupport.send("锐器盒过满", 2, PdcaTestSupport.inDays(0), PdcaTestSupport.inDays(7), false);
        PdcaTestSupport.login(PdcaTestSupport.UNIT);
        PdcaTestSupport.step("pdcaFlow/addPdcaFlowV2", id, "isConfirmProblem", 1);
        ProblemProgressXHAcivity gated = PdcaTestSupport.openRecord(id);
        await(() -> gated.findViewById(R.id.the01) != null && gated.findViewById(R.id.the01).isShown());
        // Without a quota, the recommend link is hidden even though the cause view is showing.
        assertFalse(gated.findViewById(R.id.the01).findViewById(R.id.tv_ai_recommend).isShown());

        grantAiQuota(3);
        // A new screen is opened after the grant; the test does not check whether the first screen
        // would update.
        ProblemProgressXHAcivity a = PdcaTestSupport.openRecord(id);
        await(() -> a.findViewById(R.id.the01) != null && a.findViewById(R.id.the01).isShown());
        TheProblemView the01 = a.findViewById(R.id.the01);
        assertTrue(the01.findViewById(R.id.tv_ai_recommend).isShown());
        the01.findViewById(R.id.tv_ai_recommend).performClick();
        Dialog d = streamedDialog();
        String text = aiText(d);
        assertTrue(text, text.startsWith("原因分析：") && text.contains("“锐器盒过满”"));
        // Confirming copies the streamed text into the cause field and records the reference. The
        // remaining count then drops from 3 to 2.
        d.findViewById(R.id.btn_comfirm).performClick();
        assertEquals(text, the01.getEdittext());
        await(() -> backend.calls("commonAi/referenceRecord") == 1);
        JSONObject quota = PdcaTestSupport.call("commonAi/isCanUseAi", new JSONObject()).getJSONObject("data");
        assertEquals(2, quota.getInt("remainCount"));
    }

    @Test
    public void theProblemDescriptionIsPolishedInTheRecordBeingWritten() throws Exception {
        grantAiQuota(5);
        PdcaTestSupport.login(PdcaTestSupport.INSPECTOR);
        ProblemProgressXHAcivity a = DiscoverProblemsTest.openNew(2);
        DiscoverProblemsTest.pickType(a, 0, "未执行手卫生");
        DiscoverProblemsTest.describe(a, 0, "治疗前未洗手 , 锐器盒过满");
        // The pause and the expand of the issue come before the check, because the polish link is
        // shown only once the issue is open and the looper has run.
        PdcaTestSupport.pause();
        View polish = DiscoverProblemsTest.issue(a, 0).findViewById(R.id.tv_exist_answer).findViewById(R.id.tv_ai_polish_text);
        ((android.widget.CheckBox) DiscoverProblemsTest.issue(a, 0).findViewById(R.id.itv_basic_open)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(polish.isShown());
        polish.performClick();
        Dialog d = streamedDialog();
        // Worked example: the input "治疗前未洗手 , 锐器盒过满" comes back with the spaced comma turned into
        // "，" and with "。" added at the end.
        assertEquals("治疗前未洗手，锐器盒过满。", aiText(d));
        d.findViewById(R.id.btn_comfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("治疗前未洗手，锐器盒过满。", ((com.zenbevia.view.EditTextSheet) DiscoverProblemsTest.issue(a, 0)
                .findViewById(R.id.tv_exist_answer)).getEt().getText().toString());
    }

    @Test
    public void aSuggestionIsRecommendedForEachClauseOfTheProblem() throws Exception {
        grantAiQuota(5);
        PdcaTestSupport.login(PdcaTestSupport.INSPECTOR);
        // The draft is built through the API with isTemporarySave 1, so the record stays a draft
        // that still shows the discover page with one problem.
        JSONObject map = new JSONObject().put("title", "存在问题1").put("existProblem", "治疗前未洗手，锐器盒过满")
                .put("answerTypeList", new org.json.JSONArray().put(new JSONObject().put("id", "11").put("name", "未执行手卫生")));
        JSONObject draft = new JSONObject().put("deptId", 103).put("wardId", 104).put("toolsShort", "WS").put("toolsType", 2)
                .put("taskTime", PdcaTestSupport.inDays(0)).put("reformDate", PdcaTestSupport.inDays(7))
                .put("isTemporarySave", 1).put("isFeedback", 1).put("problemMaps", new org.json.JSONArray().put(map));
        long id = PdcaTestSupport.call("pdcaFlow/addPdcaFlowV2", draft).getLong("data");
        ProblemProgressXHAcivity a = PdcaTestSupport.openRecord(id);
        await(() -> AppTestSupport.texts(a.getWindow().getDecorView()).contains("存在问题1"));
        ((android.widget.CheckBox) DiscoverProblemsTest.issue(a, 0).findViewById(R.id.itv_basic_open)).setChecked(true);
        View recommend = DiscoverProblemsTest.issue(a, 0).findViewById(R.id.tv_suggest).findViewById(R.id.tv_ai_text);
        assertTrue(recommend.isShown());
        PdcaTestSupport.pause();
        recommend.performClick();
        Dialog d = streamedDialog();
        String text = aiText(d);
        // The existing problem has two clauses separated by "，", and the text must hold one
        // numbered suggestion for each.
        assertTrue(text, text.contains("1. 针对“治疗前未洗手”") && text.contains("2. 针对“锐器盒过满”"));
        d.findViewById(R.id.btn_comfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text, ((com.zenbevia.view.EditTextSheet) DiscoverProblemsTest.issue(a, 0)
                .findViewById(R.id.tv_suggest)).getEt().getText().toString());
    }

    @Test
    public void theUnitsRemarkIsPolishedOnlyWithinTheQuota() throws Exception {
        // No quota is granted yet, so the first polish fails with a toast starting "AI润色失败".
        long id = PdcaTestSupport.atUnitEvaluation("治疗前未洗手", 2, false);
        ProblemProgressXHAcivity a = UnitEvaluationTest.openEvaluation(id);
        MyEditText remark = a.findViewById(R.id.et_reason_evaluation);
        // Leading and trailing spaces, an ASCII comma and a double period go in; the result
        // asserted below has them trimmed and turned into "，" and a single "。".
        remark.setText(" 洗手依从性提高,仍有遗漏.. ");

        View page = PdcaTestSupport.page(a, ProblemEvaluationFragment.class);
        PdcaTestSupport.pause();
        page.findViewById(R.id.tv_ai_polish).performClick();
        await(() -> String.valueOf(PdcaTestSupport.toast()).startsWith("AI润色失败"));

        grantAiQuota(1);
        PdcaTestSupport.pause();
        page.findViewById(R.id.tv_ai_polish).performClick();
        Dialog d = streamedDialog();
        assertEquals("洗手依从性提高，仍有遗漏。", aiText(d));
        d.findViewById(R.id.btn_comfirm).performClick();
        assertEquals("洗手依从性提高，仍有遗漏。", remark.getText().toString());
    }
}
