/*
 * Checks that the older supervision home screen lists records stored by the newer flow and shows
 * matching counts. Records are set up and counted through the backend as the inspector. The unit
 * user then opens the home screen. badge reads the screen's private badge objects by reflection,
 * so their numbers can be compared with those counts.
 */
package com.zenbevia.pdca;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zenbevia.AppTestSupport;
import com.zenbevia.vo.ProblemDataVo;
import com.zenbevia.work.problems.ProblemProgressAcivity;
import com.zenbevia.work.problems.SupervisorHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** The old supervision book lists the same stored records, with its own counts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class OldSupervisionHomeTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    @After
    public void tearDown() {
        PdcaTestSupport.closeAll();
    }

    /**
     * Reads the int field number of the object held in the named private field, and returns -1
     * while that field is still null so callers can wait for it; a missing field or failed access
     * becomes a test failure.
     */
    static int badge(SupervisorHomeActivity a, String field) {
        try {
            Field f = SupervisorHomeActivity.class.getDeclaredField(field);
            f.setAccessible(true);
            Object badge = f.get(a);
            if (badge == null) return -1;
            Field n = badge.getClass().getDeclaredField("number");
            n.setAccessible(true);
            return n.getInt(badge);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void unitSeesItsRecordsAndTheCountsInTheOldBook() {
        long sent = PdcaTestSupport.atInfectionControl("旧版-待院感评价");
        PdcaTestSupport.login(PdcaTestSupport.INSPECTOR);
        PdcaTestSupport.send("旧版-待单元处理", 2, PdcaTestSupport.inDays(0), PdcaTestSupport.inDays(3), false);
        // Counts are taken while the inspector is logged in: records at step 5 for infection
        // control, and those at steps 2, 3 and 4 summed for the unit.
        int infec = PdcaTestSupport.count(5);
        int unit = PdcaTestSupport.count(2) + PdcaTestSupport.count(3) + PdcaTestSupport.count(4);

        // The screen is opened as the unit user, whose badges must match the counts above.
        PdcaTestSupport.login(PdcaTestSupport.UNIT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupervisorHomeActivity.class);
        intent.putExtra("toolsId", 400341);
        intent.putExtra("toolCode", "WS");
        SupervisorHomeActivity home = PdcaTestSupport.open(intent);
        // Waits until the first badge object exists and the sent record's row is shown, so the
        // screen has loaded before its badges are compared.
        await(() -> badge(home, "badge") >= 0 && AppTestSupport.texts(home.getWindow().getDecorView()).contains("旧版-待单元处理"));
        assertEquals(infec, badge(home, "badge"));
        assertEquals(unit, badge(home, "badge1"));

        PdcaTestSupport.clickRow(home.getWindow().getDecorView(), "旧版-待单元处理");
        Intent next = PdcaTestSupport.startedActivity(ProblemProgressAcivity.class);
        // The row opens the older progress screen with the record stored second, whose id the test
        // expects to be one above the first record's.
        assertEquals(sent + 1, ((ProblemDataVo) next.getSerializableExtra("data")).getId());
    }
}
