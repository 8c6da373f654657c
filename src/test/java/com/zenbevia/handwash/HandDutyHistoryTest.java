/*
 * Checks HistoryDutyActivity's list of records from the whole hospital. Two seeded users each
 * upload one record through the app's uploader, and the screen must list both and show their
 * compliance and correctness rates. Deleting goes through a confirm dialog. The other user's
 * record is refused with a toast and stays, while the signed-in user's own record disappears.
 */
package com.zenbevia.handwash;

import static com.zenbevia.AppTestSupport.await;
import static com.zenbevia.handwash.HandHistoryTest.confirmLatestDialog;
import static com.zenbevia.handwash.HandHistoryTest.row;
import static com.zenbevia.handwash.HandHistoryTest.saveLocal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zenbevia.AppTestSupport;
import com.zenbevia.gk.R;
import com.zenbevia.vo.TaskVo;
import com.zenbevia.work.task.HistoryDutyActivity;
import com.zenbevia.work.task.uploader.BaseUploader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The hospital's record list of HistoryDutyActivity (no caller; opened itself). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class HandDutyHistoryTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    static void send(String deptName) throws Exception {
        // Saves a record locally through HandHistoryTest.saveLocal, then sends it with the
        // uploader chosen for it; the upload must report success.
        TaskVo tv = saveLocal("401", deptName, 0, "1", "2");
        assertTrue(BaseUploader.getUploader(tv).Upload(tv));
    }

    @Test
    public void listsTheHospitalsRecordsAndDeletesOnlyOwnOnes() throws Exception {
        HandTestSupport.login("13800000001", "test1234");
        send("张医生观察的单元");
        // The second user signs in last, so the screen treats their record as their own and the
        // first user's as someone else's.
        HandTestSupport.login("13800000002", "test1234");
        send("李护士观察的单元");

        HistoryDutyActivity screen = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), HistoryDutyActivity.class));
        View root = screen.getWindow().getDecorView();
        assertEquals("历史记录", ((com.zenbevia.view.CommonTopView) screen.findViewById(R.id.topView)).getTitle());
        await(() -> row(root, "张医生观察的单元") != null && row(root, "李护士观察的单元") != null);
        assertNotNull(HandTestSupport.withText(root, "依从率100% 正确率100%"));

        ((View) row(root, "张医生观察的单元").getParent()).findViewById(R.id.delete).performClick();
        confirmLatestDialog(R.id.btn_confirm);
        await(() -> "只能删除自己的督查记录".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(row(root, "张医生观察的单元"));

        ((View) row(root, "李护士观察的单元").getParent()).findViewById(R.id.delete).performClick();
        confirmLatestDialog(R.id.btn_confirm);
        await(() -> row(root, "李护士观察的单元") == null);
        // The refused record is still shown after the other row is gone.
        assertEquals(View.VISIBLE, row(root, "张医生观察的单元").getVisibility());
    }
}
