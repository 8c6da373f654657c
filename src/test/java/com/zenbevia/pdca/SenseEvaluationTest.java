/*
 * Covers the last evaluation step of a record that atInfectionControl has already brought to the
 * infection control stage. The unit's view of that record must show the waiting label, proving the
 * unit cannot act there. The inspector then picks a rating and a remark on SenseEvaluationFragment
 * and closes. The test expects state 601, an inFecEvaluate object holding the chosen result and
 * remark, and EndingSupervisionXHFragment added to the activity.
 */
package com.zenbevia.pdca;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.view.MyEditText;
import com.zenbevia.work.problems_xh.EndingSupervisionXHFragment;
import com.zenbevia.work.problems_xh.ProblemProgressXHAcivity;
import com.zenbevia.work.problems_xh.SenseEvaluationFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Infection control evaluates the improvement and the record ends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class SenseEvaluationTest {

    @Before
    public void setUp() {
        // The returned backend is not needed here; the call is made only for its effect.
        AppTestSupport.backend();
    }

    @After
    public void tearDown() {
        PdcaTestSupport.closeAll();
    }

    @Test
    public void infectionControlEvaluatesAndTheRecordEnds() throws Exception {
        long id = PdcaTestSupport.atInfectionControl("治疗前未洗手");

        PdcaTestSupport.login(PdcaTestSupport.UNIT);
        ProblemProgressXHAcivity unit = PdcaTestSupport.openRecord(id);
        await(() -> AppTestSupport.texts(unit.getWindow().getDecorView()).contains("待院感科进行评价"));

        PdcaTestSupport.login(PdcaTestSupport.INSPECTOR);
        ProblemProgressXHAcivity a = PdcaTestSupport.openRecord(id);
        // Lookups below go through this fragment's view, so the ids resolve inside
        // SenseEvaluationFragment.
        View page = PdcaTestSupport.page(a, SenseEvaluationFragment.class);

        // Choosing "部分达标" is what later shows up as evaluateResult 2 in the stored evaluation.
        PdcaTestSupport.item(page.findViewById(R.id.evalue_depart_yg), "部分达标").performClick();
        ((MyEditText) page.findViewById(R.id.et_reason_yg)).setText("仍需持续监测");
        page.findViewById(R.id.btn_close).performClick();
        // Waits for 601 before reading inFecEvaluate, since the object is only checked once the
        // state has moved.
        await(() -> "601".equals(PdcaTestSupport.record(id).optString("superSubState")));
        JSONObject e = PdcaTestSupport.record(id).getJSONObject("inFecEvaluate");
        assertEquals(2, e.getInt("evaluateResult"));
        assertEquals("仍需持续监测", e.getString("evaluateRemark"));
        // The ending fragment is added after the backend answers, so the fragment list is polled
        // until an EndingSupervisionXHFragment appears.
        await(() -> {
            for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f instanceof EndingSupervisionXHFragment) return true;
            }
            return false;
        });
        assertTrue(AppTestSupport.texts(a.getWindow().getDecorView()).contains("结束"));
    }
}
