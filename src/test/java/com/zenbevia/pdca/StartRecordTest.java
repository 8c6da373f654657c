/*
 * Checks the prepare screen that starts a new record from the WS tool. openPrepare builds its
 * intent and opens it through PdcaTestSupport.open. For the unit login, pressing next must start
 * ProblemProgressXHAcivity with a ProblemDataXhVo filled from the login and the intent, and must
 * finish the prepare screen. For the covert login, a dialog with the no-permission text appears
 * and no activity is started.
 */
package com.zenbevia.pdca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.vo.ProblemDataXhVo;
import com.zenbevia.work.problems.ProblemPrepairActivity;
import com.zenbevia.work.problems_xh.ProblemProgressXHAcivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starting a record from the supervision book's "添加督导" tab; the covert inspector may not. */
@RunWith(RobolectricTestRunner.class)
public class StartRecordTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    @After
    public void tearDown() {
        PdcaTestSupport.closeAll();
    }

    /**
     * isOpen false, toolCode WS and toolsId 400341 are the extras the screen gets. The toolsId
     * comes back unchanged in the started record data.
     */
    static ProblemPrepairActivity openPrepare() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProblemPrepairActivity.class);
        intent.putExtra("isOpen", false);
        intent.putExtra("toolCode", "WS");
        intent.putExtra("toolsId", 400341);
        return PdcaTestSupport.open(intent);
    }

    @Test
    public void partTimeStaffStartsASelfCheckOfTheirOwnWard() {
        PdcaTestSupport.login(PdcaTestSupport.UNIT);
        ProblemPrepairActivity p = openPrepare();
        // The self-check label shows here, and the started data carries tools type 1 to match it.
        assertTrue(AppTestSupport.texts(p.getWindow().getDecorView()).contains("自查"));
        p.findViewById(R.id.btn_next).performClick();
        Intent next = PdcaTestSupport.startedActivity(ProblemProgressXHAcivity.class);
        // The started intent carries the new record as a serializable ProblemDataXhVo under
        // "data". Its ward, department and name come from the unit login.
        ProblemDataXhVo data = (ProblemDataXhVo) next.getSerializableExtra("data");
        assertEquals(1, data.getToolsType());
        assertEquals(104, data.getWardId());
        assertEquals(103, data.getDeptId());
        assertEquals("孙兼职", data.getCnName());
        assertEquals(400341, data.getToolsId());
        assertTrue(p.isFinishing());
    }

    @Test
    public void theCovertInspectorMayNotStartOne() {
        PdcaTestSupport.login(PdcaTestSupport.COVERT);
        ProblemPrepairActivity p = openPrepare();
        p.findViewById(R.id.btn_next).performClick();
        // Drains the main looper so the dialog exists before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // All of the dialog's texts are joined, so a failed assertion prints exactly what the
        // dialog showed.
        String shown = String.join("", AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertTrue(shown, shown.contains("无权限发起院内协同的PDCA督导本"));
        // A null next started activity means the click did not start any screen.
        assertNull(AppTestSupport.nextStarted());
    }
}
