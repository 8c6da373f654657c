/*
 * Runs the unit's cause analysis step of a supervision record through ProblemProgressXHAcivity
 * under Robolectric, against the backend that AppTestSupport provides. Each test logs in as the
 * inspector to send a problem, switches to the unit login and opens that record. It then fills the
 * cause and measure editors through type, presses the commit button and picks a menu entry.
 * Outcomes are checked on the record the backend stores (superSubState, reasons, improve,
 * signature file), not only on screen. await polls these reads because the activity gets its
 * responses asynchronously.
 */
package com.zenbevia.pdca;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.backend.StandInServer;
import com.zenbevia.view.TheProblemView;
import com.zenbevia.work.problems_xh.ProblemProgressXHAcivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The unit confirms the problems it was sent and submits its cause analysis and measures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class ReasonAnalysisTest {

    /**
     * Shared backend handle, read for call counts on an endpoint and used to store a setting
     * before a flow starts.
     */
    private StandInServer backend;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so screens opened by one test do not carry
        // into the next.
        PdcaTestSupport.closeAll();
    }

    /**
     * Finds the first TheProblemView in the window and searches its parent's subtree for the given
     * id. The id must therefore belong to a TheProblemView under that same parent, or the cast
     * fails. The text goes into the first EditText inside the matched view.
     */
    static void type(ProblemProgressXHAcivity a, int viewId, String text) {
        TheProblemView v = PdcaTestSupport.find(a.getWindow().getDecorView(), TheProblemView.class, null);
        TheProblemView target = (TheProblemView) ((android.view.View) v.getParent()).findViewById(viewId);
        PdcaTestSupport.find(target, EditText.class, null).setText(text);
    }

    @Test
    public void unitConfirmsThenAnalysesAndFinishesTheRectification() throws Exception {
        PdcaTestSupport.login(PdcaTestSupport.INSPECTOR);
        // The record is sent with a start of today and a due date seven days ahead, the same
        // arguments the other flows here use.
        long id = PdcaTestSupport.send("治疗前未洗手", 2, PdcaTestSupport.inDays(0), PdcaTestSupport.inDays(7), false);

        PdcaTestSupport.login(PdcaTestSupport.UNIT);
        ProblemProgressXHAcivity a = PdcaTestSupport.openRecord(id);
        // Waits for both the problem list label and the visible staging button, so the click does
        // not land on a button that is not yet shown.
        await(() -> AppTestSupport.texts(a.getWindow().getDecorView()).contains("存在问题1")
                && a.findViewById(R.id.btn_staging).isShown());
        a.findViewById(R.id.btn_staging).performClick();
        await(() -> a.findViewById(R.id.the01) != null && a.findViewById(R.id.the01).isShown());
        // After the confirm, the test expects the stored state to read 202 and the cause editor
        // the01 to be shown.
        assertEquals("202", PdcaTestSupport.record(id).getString("superSubState"));

        type(a, R.id.the01, "手卫生设施位置不便");
        a.findViewById(R.id.btn_comit).performClick();
        // Drains the main looper so the toast posted by the commit exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The cause is filled but the measure is empty, so the commit is refused with this toast
        // and nothing is submitted.
        assertEquals("请填写整改措施！", PdcaTestSupport.toast());

        type(a, R.id.the02, "治疗车配备速干手消毒剂");
        a.findViewById(R.id.btn_comit).performClick();
        // This menu entry moves the record to 301, and the stored analysis carries both texts and
        // the unit user's name.
        PdcaTestSupport.menu("已完成整改（立即进行自评）");
        await(() -> "301".equals(PdcaTestSupport.record(id).optString("superSubState")));
        JSONObject rec = PdcaTestSupport.record(id);
        assertEquals("手卫生设施位置不便", rec.getString("reasons"));
        assertEquals("治疗车配备速干手消毒剂", rec.getString("improve"));
        assertEquals("孙兼职", rec.getString("analysisUserName"));
    }

    @Test
    public void stillRectifyingKeepsTheRecordWithTheUnit() throws Exception {
        PdcaTestSupport.login(PdcaTestSupport.INSPECTOR);
        long id = PdcaTestSupport.send("锐器盒过满", 2, PdcaTestSupport.inDays(0), PdcaTestSupport.inDays(7), false);
        PdcaTestSupport.login(PdcaTestSupport.UNIT);
        // Confirms the problems directly on the backend, so the record opens straight at the
        // analysis editors without the staging click.
        PdcaTestSupport.step("pdcaFlow/addPdcaFlowV2", id, "isConfirmProblem", 1);

        ProblemProgressXHAcivity a = PdcaTestSupport.openRecord(id);
        await(() -> a.findViewById(R.id.the01) != null && a.findViewById(R.id.the01).isShown());
        type(a, R.id.the01, "更换不及时");
        type(a, R.id.the02, "每班检查锐器盒");
        a.findViewById(R.id.btn_comit).performClick();
        // Unlike the other entry, this one stores the analysis but leaves the state at 202, as
        // asserted below.
        PdcaTestSupport.menu("正在整改（到期前提醒自评）");
        await(() -> "更换不及时".equals(PdcaTestSupport.record(id).optString("reasons")));
        assertEquals("202", PdcaTestSupport.record(id).getString("superSubState"));

        // 已完成整改 sends the flow once and adds one evaluation page
        int sent = backend.calls("pdcaFlow/addPdcaFlowV2");
        await(() -> ((Button) a.findViewById(R.id.btn_comit)).getText().toString().contains("完成整改"));
        a.findViewById(R.id.btn_comit).performClick();
        await(() -> evaluationPages(a) > 0);
        assertEquals(sent + 1, backend.calls("pdcaFlow/addPdcaFlowV2"));
        assertEquals(1, evaluationPages(a));
    }

    /**
     * Counts ProblemEvaluationFragment instances currently in the activity's fragment manager;
     * zero means the page has not been added yet.
     */
    static int evaluationPages(ProblemProgressXHAcivity a) {
        int n = 0;
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.zenbevia.work.problems_xh.ProblemEvaluationFragment) n++;
        }
        return n;
    }

    @Test
    public void aRequiredSignatureIsDrawnUploadedAndStoredWithTheAnalysis() throws Exception {
        // With this setting stored, the first commit opens SignActivity instead of the submit
        // menu, which is the path this test follows.
        PdcaTestSupport.setStored(backend, "pdcaSetting", "1", "superState4", 1);
        // Both storage permissions are granted before the signing flow runs.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PdcaTestSupport.login(PdcaTestSupport.INSPECTOR);
        long id = PdcaTestSupport.send("治疗车台面有血迹", 2, PdcaTestSupport.inDays(0), PdcaTestSupport.inDays(7), false);
        PdcaTestSupport.login(PdcaTestSupport.UNIT);
        PdcaTestSupport.step("pdcaFlow/addPdcaFlowV2", id, "isConfirmProblem", 1);
        ProblemProgressXHAcivity a = PdcaTestSupport.openRecord(id);
        await(() -> a.findViewById(R.id.the01) != null && a.findViewById(R.id.the01).isShown());
        type(a, R.id.the01, "清洁不到位");
        type(a, R.id.the02, "每班次清洁消毒治疗车");

        a.findViewById(R.id.btn_comit).performClick();
        // Builds SignActivity from the exact intent the record screen started, saves it, and hands
        // its result code and intent back through receiveResult. This is how the signature reaches
        // the record screen in this test.
        android.content.Intent request = PdcaTestSupport.started(a, com.zenbevia.work.problems_xh.SignActivity.class).intent;
        com.zenbevia.work.problems_xh.SignActivity sign = org.robolectric.Robolectric
                .buildActivity(com.zenbevia.work.problems_xh.SignActivity.class, request).setup().get();
        sign.findViewById(R.id.save_button).performClick();
        shadowOf(a).receiveResult(request, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        await(() -> a.findViewById(R.id.signView).isShown());
        // Checked once the signature view shows and before the second commit, so any extra post
        // during signing changes this count.
        assertEquals(2, backend.calls("pdcaFlow/addPdcaFlowV2"));

        a.findViewById(R.id.btn_comit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PdcaTestSupport.menu("正在整改（到期前提醒自评）");
        // Waits until analysisSignature holds a file id. The file is then fetched from the
        // gk.server property's /file/pic/ path and must be non-empty, which shows that an image
        // was uploaded and not just referenced.
        await(() -> !PdcaTestSupport.record(id).optString("analysisSignature").isEmpty());
        String fileId = PdcaTestSupport.record(id).getString("analysisSignature");
        try (java.io.InputStream in = new java.net.URL(System.getProperty("gk.server") + "/file/pic/" + fileId).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }
}
