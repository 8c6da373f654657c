/*
 * Opens the records filter activity with a ComonFilterVo in its "data" extra. It changes the tool
 * and the custom date range through their dialogs and checks the vo that the activity returns as
 * its result. The pick helper sets dates through DatePickPop's own confirm button, so the
 * start-versus-end check runs as it would after a user's choice.
 */
package com.zenbevia.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.dialog.DatePickPop;
import com.zenbevia.dialog.FeedbackFilterActivity;
import com.zenbevia.dialog.ToolsTypeDialog;
import com.zenbevia.vo.ComonFilterVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The records filter page as the hand-hygiene list opens it, and the date rules it keeps. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    private FeedbackFilterActivity open(ComonFilterVo vo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackFilterActivity.class);
        intent.putExtra("data", vo);
        // setup carries the activity through creation and resume, so its views and extras are
        // ready for clicks.
        return Robolectric.buildActivity(FeedbackFilterActivity.class, intent).setup().get();
    }

    private static void pick(FeedbackFilterActivity filter, int viewId, int y, int m0, int d) {
        filter.findViewById(viewId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DatePickPop);
        ((DatePicker) dialog.findViewById(R.id.dpPicker)).updateDate(y, m0, d);
        dialog.findViewById(R.id.yesBtn).performClick();
    }

    @Test
    public void toolAndCustomRangeComeBackInTheFilter() {
        ComonFilterVo vo = new ComonFilterVo();
        vo.setWhhoh(true);
        vo.setToolsId(400510);
        FeedbackFilterActivity filter = open(vo);

        filter.findViewById(R.id.tooltype_txt).performClick();
        Dialog tools = ShadowDialog.getLatestDialog();
        assertTrue(tools instanceof ToolsTypeDialog);
        ListView rows = tools.findViewById(R.id.listView);
        // Row 2 of the tool list fills the tool label and later comes back as task type "3".
        shadowOf(rows).performItemClick(2);
        assertEquals("手卫生依从性观察-实验室", ((TextView) filter.findViewById(R.id.tooltype_txt)).getText().toString());

        pick(filter, R.id.end_time, 2024, 2, 1);
        // A start of 2024-03-10, later than the end of 2024-03-01, is refused with a toast. The
        // next start, 2024-02-01, is accepted.
        pick(filter, R.id.start_time, 2024, 2, 10);
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        pick(filter, R.id.start_time, 2024, 1, 1);

        // Confirm finishes with RESULT_OK and returns the edited vo under "data", with time range
        // "6" for the custom dates.
        filter.findViewById(R.id.comfirmBtn).performClick();
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        ComonFilterVo back = (ComonFilterVo) shadowOf(filter).getResultIntent().getSerializableExtra("data");
        assertEquals("3", back.getTaskTypeId());
        assertEquals("6", back.getTimeRange());
        assertEquals("2024-02-01", back.getStartTime());
        assertEquals("2024-03-01", back.getEndTime());
    }

    @Test
    public void customRangeWithoutItsEndsIsNotReturned() {
        ComonFilterVo vo = new ComonFilterVo();
        vo.setTimeRange("6");
        FeedbackFilterActivity filter = open(vo);
        // Time range "6" with no start date is refused with a toast, and the activity stays open.
        filter.findViewById(R.id.comfirmBtn).performClick();
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        assertTrue(!filter.isFinishing());
    }
}
