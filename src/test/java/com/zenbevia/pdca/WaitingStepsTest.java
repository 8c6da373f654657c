/*
 * Covers what the inspector can do before the unit acts, and a skip step only the inspector may
 * take. The first test sends a record, opens the member list, sends an app reminder to a unit
 * member and then withdraws the record, which returns it to 101 and shows ProblemDetailFragment
 * for editing. The unit then sees the reminder through latestPdcaMessage and is refused the
 * withdrawn record's detail. The second test has the unit evaluate, shows the backend refusing the
 * unit's skip, and then lets the inspector skip to state 501.
 */
package com.zenbevia.pdca;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.work.problems_xh.ProblemDetailFragment;
import com.zenbevia.work.problems_xh.ProblemProgressXHAcivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** While the unit has not answered, the inspector reminds its people, or withdraws the record to edit it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class WaitingStepsTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    @After
    public void tearDown() {
        PdcaTestSupport.closeAll();
    }

    /**
     * Reads the logged-in user's message summary and returns the digest of the first row whose
     * msgType is "4". It returns an empty string when no such row exists, so a contains check then
     * fails.
     */
    static String latestPdcaMessage() throws Exception {
        JSONArray rows = PdcaTestSupport.call("message/getMessageSummary", new JSONObject()).getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) {
            if ("4".equals(rows.getJSONObject(i).getString("msgType"))) return rows.getJSONObject(i).getString("msgDigest");
        }
        return "";
    }

    @Test
    public void inspectorRemindsAUnitMemberThenWithdrawsTheRecord() throws Exception {
        PdcaTestSupport.login(PdcaTestSupport.INSPECTOR);
        long id = PdcaTestSupport.send("治疗前未洗手", 2, PdcaTestSupport.inDays(0), PdcaTestSupport.inDays(7), false);

        ProblemProgressXHAcivity a = PdcaTestSupport.openRecord(id);
        await(() -> AppTestSupport.texts(a.getWindow().getDecorView()).contains("待单元进行分析改进")
                && a.findViewById(R.id.iv_open).isShown());
        // Opening the member list is required before the member's row can be clicked.
        a.findViewById(R.id.iv_open).performClick();
        await(() -> AppTestSupport.texts(a.getWindow().getDecorView()).contains("孙兼职"));
        PdcaTestSupport.clickRow(a.getWindow().getDecorView(), "孙兼职");
        PdcaTestSupport.menu("发送APP消息通知");
        // Polled because the toast is posted after the backend answers the reminder.
        await(() -> "提醒已发送".equals(PdcaTestSupport.toast()));

        PdcaTestSupport.find(a.getWindow().getDecorView(), android.widget.Button.class, "撤回，修改问题").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_query).performClick();
        // The withdraw sets 101, and the edit page is ready only once a ProblemDetailFragment has
        // a view.
        await(() -> "101".equals(PdcaTestSupport.record(id).optString("superSubState")));
        await(() -> {
            for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f instanceof ProblemDetailFragment && f.getView() != null) return true;
            }
            return false;
        });

        // Logging in as the unit makes the message summary and the detail call answer for the
        // unit.
        PdcaTestSupport.login(PdcaTestSupport.UNIT);
        assertTrue(latestPdcaMessage().contains("王感控提醒您处理督导本"));
        assertEquals("该督导本已撤回", PdcaTestSupport.call("pdcaFlow/getPdcaFlowDetailV2",
                PdcaTestSupport.json("id", id)).optString("msg"));
    }

    @Test
    public void theInspectorSkipsTheConfirmationButTheUnitMayNot() throws Exception {
        long id = PdcaTestSupport.atUnitEvaluation("锐器盒过满", 2, true);
        // The unit's evaluation is posted directly, with evaluateType 1 and evaluateResult 2, so
        // the record waits for the next step.
        PdcaTestSupport.step("pdcaFlow/addEvaluate", id, "evaluateType", 1, "evaluateResult", 2);
        // The same skip request made while logged in as the unit is refused with this message.
        assertEquals("无权跳过该步骤", PdcaTestSupport.call("pdcaFlow/jumpToNextProgress",
                PdcaTestSupport.json("id", id)).optString("msg"));

        PdcaTestSupport.login(PdcaTestSupport.INSPECTOR);
        ProblemProgressXHAcivity a = PdcaTestSupport.openRecord(id);
        await(() -> AppTestSupport.texts(a.getWindow().getDecorView()).contains("跳过并进入院感评价"));
        PdcaTestSupport.find(a.getWindow().getDecorView(), android.widget.Button.class, "跳过并进入院感评价").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_query).performClick();
        // The inspector's skip moves the record to 501.
        await(() -> "501".equals(PdcaTestSupport.record(id).optString("superSubState")));
    }
}
