/*
 * Tests the confirmation step of a PDCA record, after the unit's rectification has been evaluated.
 * atConfirmation moves a new record to that step through the API. The head nurse, then the
 * director, each type a remark in the confirmation page and close it, which moves superSubState to
 * "401" and then "501". The second test calls the endpoints directly to check that only the holder
 * of the step may act on it or edit her own remark.
 */
package com.zenbevia.pdca;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.view.MyEditText;
import com.zenbevia.work.problems_xh.ProblemConfirmationFragment;
import com.zenbevia.work.problems_xh.ProblemProgressXHAcivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The head nurse, then the department director, confirm the unit's rectification. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class ConfirmationTest {

    @Before
    public void setUp() {
        // The backend handle is not kept; these tests read records through PdcaTestSupport.
        AppTestSupport.backend();
    }

    @After
    public void tearDown() {
        PdcaTestSupport.closeAll();
    }

    /**
     * Shared helper: brings a record to unit evaluation, then posts an evaluation with these type,
     * result and remark values, which leaves the record awaiting confirmation.
     */
    static long atConfirmation(String problem) {
        long id = PdcaTestSupport.atUnitEvaluation(problem, 2, true);
        PdcaTestSupport.step("pdcaFlow/addEvaluate", id, "evaluateType", 1, "evaluateResult", 2, "evaluateRemark", "基本落实");
        return id;
    }

    @Test
    public void headNurseThenDirectorConfirmAndTheRecordGoesToInfectionControl() throws Exception {
        long id = atConfirmation("治疗前未洗手");

        PdcaTestSupport.login(PdcaTestSupport.HEAD_NURSE);
        ProblemProgressXHAcivity a = PdcaTestSupport.openRecord(id);
        View page = PdcaTestSupport.page(a, ProblemConfirmationFragment.class);
        ((MyEditText) page.findViewById(R.id.the03).findViewById(R.id.et_reason)).setText("已督促护士落实");
        PdcaTestSupport.pause();
        page.findViewById(R.id.btn_close).performClick();
        // The state change is made by the server, so the test polls the record until superSubState
        // reads "401".
        await(() -> "401".equals(PdcaTestSupport.record(id).optString("superSubState")));
        assertEquals("已督促护士落实", PdcaTestSupport.record(id).getString("headNurseConfirmRemark"));

        PdcaTestSupport.login(PdcaTestSupport.DIRECTOR);
        ProblemProgressXHAcivity b = PdcaTestSupport.openRecord(id);
        View page2 = PdcaTestSupport.page(b, ProblemConfirmationFragment.class);
        ((MyEditText) page2.findViewById(R.id.the03).findViewById(R.id.et_ks_reason)).setText("同意");
        PdcaTestSupport.pause();
        page2.findViewById(R.id.btn_close).performClick();
        await(() -> "501".equals(PdcaTestSupport.record(id).optString("superSubState")));
        JSONObject rec = PdcaTestSupport.record(id);
        assertEquals("同意", rec.getString("directorConfirmRemark"));
        // Both confirming users' names are recorded on the record, the head nurse's from the first
        // step included.
        assertEquals("钱主任", rec.getString("directorConfirmUserName"));
        assertEquals("赵护士长", rec.getString("headNurseConfirmUserName"));
    }

    @Test
    public void onlyTheHeadNurseOfTheStepMayConfirmOrEditHerRemark() throws Exception {
        long id = atConfirmation("锐器盒过满");
        PdcaTestSupport.login(PdcaTestSupport.DIRECTOR);
        // At this step only the head nurse may act, so a step call from the director is refused
        // with a message.
        assertEquals("您无权处理该督导本的当前步骤", PdcaTestSupport.call("pdcaFlow/addPdcaFlowV2",
                PdcaTestSupport.json("id", id)).optString("msg"));

        PdcaTestSupport.login(PdcaTestSupport.HEAD_NURSE);
        PdcaTestSupport.step("pdcaFlow/addPdcaFlowV2", id, "headNurseConfirmRemark", "初次备注");
        // The same user first sets the remark and then changes it with modifyConfirmRemark; the
        // record keeps the newer text.
        PdcaTestSupport.step("pdcaFlow/modifyConfirmRemark", id, "headNurseConfirmRemark", "补充：已复查");
        assertEquals("补充：已复查", PdcaTestSupport.record(id).getString("headNurseConfirmRemark"));
        PdcaTestSupport.login(PdcaTestSupport.DIRECTOR);
        // Another user's change to that remark is refused with a message.
        assertEquals("只能修改本人的确认备注", PdcaTestSupport.call("pdcaFlow/modifyConfirmRemark",
                PdcaTestSupport.json("id", id)).optString("msg"));
    }
}
