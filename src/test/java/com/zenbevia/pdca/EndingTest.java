/*
 * Checks re-inspection of an ended PDCA record on the progress screen. The test uses the
 * PdcaTestSupport helpers to drive a record up to infection control and end it with an evaluation.
 * It then opens the record as a list row would and taps the ending page's button. endingPage finds
 * that page's view once its fragment is attached. The test then reads the backend to confirm the
 * new copy and its link back to the original.
 */
package com.zenbevia.pdca;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.vo.ProblemDataXhVo;
import com.zenbevia.work.problems_xh.EndingSupervisionXHFragment;
import com.zenbevia.work.problems_xh.ProblemProgressXHAcivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An ended record is inspected again: a new record of the same problems goes to the unit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class EndingTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    /**
     * Destroys every screen opened through PdcaTestSupport.open, including those from openRecord,
     * so none outlives the test.
     */
    @After
    public void tearDown() {
        PdcaTestSupport.closeAll();
    }

    /**
     * Waits through await until the progress screen holds an EndingSupervisionXHFragment with a
     * view, and returns that view; the one-element array carries it out of the lambda, which
     * cannot assign a local variable.
     */
    static View endingPage(ProblemProgressXHAcivity a) {
        View[] v = new View[1];
        await(() -> {
            for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f instanceof EndingSupervisionXHFragment && f.getView() != null) {
                    v[0] = f.getView();
                    return true;
                }
            }
            return false;
        });
        return v[0];
    }

    @Test
    public void inspectorStartsAReInspectionOfAnEndedRecord() throws Exception {
        long id = PdcaTestSupport.atInfectionControl("锐器盒过满");
        PdcaTestSupport.login(PdcaTestSupport.INSPECTOR);
        // Before the final evaluation the record has not ended, so the backend refuses a
        // re-inspection and answers with this message.
        assertEquals("督导未结束，不能再次督查", PdcaTestSupport.call("pdcaFlow/reAddPdcaFlow",
                PdcaTestSupport.json("id", id)).optString("msg"));
        // The inspector's evaluation of type 2 with result 3 ends the record, which is what lets
        // the ending page offer a re-inspection.
        PdcaTestSupport.step("pdcaFlow/addEvaluate", id, "evaluateType", 2, "evaluateResult", 3);

        ProblemProgressXHAcivity a = PdcaTestSupport.openRecord(id);
        // the button names what it does; the step tabs (white / yellow text) sit on the top bar's colour
        assertEquals("重新督导", ((android.widget.Button) endingPage(a).findViewById(R.id.btn_end)).getText().toString());
        // The top bar's first child is a ColorDrawable and the tab strip a MaterialShapeDrawable;
        // their colours must match so the tabs sit on the bar's colour.
        assertEquals(((android.graphics.drawable.ColorDrawable) ((android.view.ViewGroup) a.findViewById(R.id.topView)).getChildAt(0).getBackground()).getColor(),
                ((com.google.android.material.shape.MaterialShapeDrawable) a.findViewById(R.id.tablelay).getBackground()).getFillColor().getDefaultColor());
        com.google.android.material.tabs.TabLayout tabs = a.findViewById(R.id.tablelay);
        // No tab's custom view may have a background of its own, so the strip's colour shows
        // behind every tab.
        for (int i = 0; i < tabs.getTabCount(); i++) assertNull(tabs.getTabAt(i).getCustomView().getBackground());
        // Tapping the button stores the copy and starts a new progress screen whose data extra
        // holds it.
        endingPage(a).findViewById(R.id.btn_end).performClick();
        Intent next = PdcaTestSupport.startedActivity(ProblemProgressXHAcivity.class);
        long copy = ((ProblemDataXhVo) next.getSerializableExtra("data")).getId();
        // The copy is a newly stored record, so its id is larger than the original's.
        assertTrue(copy > id);
        JSONObject rec = PdcaTestSupport.record(copy);
        // The copy starts again at step 201 and carries over the original's first problem text.
        assertEquals("201", rec.getString("superSubState"));
        assertEquals("锐器盒过满", rec.getJSONArray("problemMaps").getJSONObject(0).getString("existProblem"));
        // The original keeps the copy's id in copyResultId, which the second visit below depends
        // on.
        assertEquals(copy, PdcaTestSupport.record(id).getLong("copyResultId"));

        // Reopening the ended original now shows a button that leads to the existing copy rather
        // than making another one, and tapping it starts the progress screen with the copy's id.
        ProblemProgressXHAcivity again = PdcaTestSupport.openRecord(id);
        View page = endingPage(again);
        assertEquals("已重新督导，去查看", ((android.widget.Button) page.findViewById(R.id.btn_end)).getText().toString());
        page.findViewById(R.id.btn_end).performClick();
        assertEquals(copy, ((ProblemDataXhVo) PdcaTestSupport.startedActivity(ProblemProgressXHAcivity.class)
                .getSerializableExtra("data")).getId());
    }
}
