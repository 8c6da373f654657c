/*
 * Checks that the PDCA history screen splits records by whether they have ended, and opens each
 * kind in a different way. One record is taken through infection control and ended by evaluation,
 * and another is only sent to the unit. The test then switches the history screen between its
 * not-ended and ended filters. After each switch it taps the listed row and follows the screen
 * that the tap starts.
 */
package com.zenbevia.pdca;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.work.problems_xh.ProblemHistoryXhActivity;
import com.zenbevia.work.problems_xh.ProblemProgressXHAcivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The PDCA history, not ended and ended, each opened by its state. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class HistoryTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    @After
    public void tearDown() {
        // Destroys the history screen and the screens its rows started.
        PdcaTestSupport.closeAll();
    }

    @Test
    public void historySplitsOpenAndEndedRecordsAndOpensEachByItsState() {
        long ended = PdcaTestSupport.atInfectionControl("历史-已结束的问题");
        PdcaTestSupport.login(PdcaTestSupport.INSPECTOR);
        // Evaluation result 1 ends this record, so it should appear only under the ended filter.
        PdcaTestSupport.step("pdcaFlow/addEvaluate", ended, "evaluateType", 2, "evaluateResult", 1);
        // A second record that stays open, with a reform date five days ahead.
        PdcaTestSupport.send("历史-未结束的问题", 2, PdcaTestSupport.inDays(0), PdcaTestSupport.inDays(5), false);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProblemHistoryXhActivity.class);
        intent.putExtra("type", 7);
        ProblemHistoryXhActivity h = PdcaTestSupport.open(intent);
        // rb_no lists the records not yet ended; the wait holds until the open record is shown and
        // the ended one is not.
        h.findViewById(R.id.rb_no).performClick();
        await(() -> AppTestSupport.texts(h.getWindow().getDecorView()).contains("历史-未结束的问题")
                && !AppTestSupport.texts(h.getWindow().getDecorView()).contains("历史-已结束的问题"));
        PdcaTestSupport.row(h.getWindow().getDecorView(), "历史-未结束的问题").performClick();
        // An open row leads to the progress screen with the stored record, still at step 201.
        assertEquals("201", ((com.zenbevia.vo.ProblemDataXhVo) PdcaTestSupport.startedActivity(ProblemProgressXHAcivity.class)
                .getSerializableExtra("data")).getSuperSubState());

        // rb_yes swaps the list to ended records, so the two texts swap presence.
        h.findViewById(R.id.rb_yes).performClick();
        await(() -> AppTestSupport.texts(h.getWindow().getDecorView()).contains("历史-已结束的问题")
                && !AppTestSupport.texts(h.getWindow().getDecorView()).contains("历史-未结束的问题"));
        PdcaTestSupport.row(h.getWindow().getDecorView(), "历史-已结束的问题").performClick();
        // An ended row opens a web page instead, and its URL names the ended record by its id as
        // entryTaskId.
        Intent web = PdcaTestSupport.startedActivity(WebMainActivity.class);
        assertTrue(web.getStringExtra("url").contains("entryTaskId=" + ended));
    }
}
