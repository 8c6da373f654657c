/*
 * Drives SelectedCellActivity, the unit picker, in the two modes chosen by the is_radio extra. In
 * single-pick mode, tapping a ward finishes the screen at once and returns the pick as a
 * serializable list. In multi-pick mode, given company and branch ids, the confirm button saves
 * the picked units on the server as the user's managed units, and refuses an empty pick without
 * sending a request.
 */
package com.zenbevia.message;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.setting.SelectedCellActivity;
import com.zenbevia.backend.StandInServer;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.vo.NewDepartVos;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Picking a unit from the hospital's structure, and setting the units one manages. */
@RunWith(RobolectricTestRunner.class)
public class PickUnitsTest {

    private StandInServer backend;
    private String token;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        token = MsgSupport.login(MsgSupport.ADMIN, MsgSupport.PASSWORD);
    }

    /**
     * Waits until the adapter has items and the RecyclerView has laid out child views, since row()
     * searches only the attached children.
     */
    private static SelectedCellActivity open(Intent intent) {
        SelectedCellActivity a = Robolectric.buildActivity(SelectedCellActivity.class, intent).setup().get();
        RecyclerView units = a.findViewById(R.id.recyclerview_son);
        await(() -> units.getAdapter() != null && units.getAdapter().getItemCount() > 0 && units.getChildCount() > 0);
        return a;
    }

    /**
     * Searches the laid-out children, not the adapter, and fails with the texts it did find when
     * no child contains the text.
     */
    private static View row(RecyclerView units, String text) {
        for (int i = 0; i < units.getChildCount(); i++) {
            if (AppTestSupport.texts(units.getChildAt(i)).contains(text)) return units.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + AppTestSupport.texts(units));
    }

    @Test
    public void aPickedWardIsReturnedToTheCaller() {
        SelectedCellActivity a = open(new Intent(MyAppliaction.getContext(), SelectedCellActivity.class).putExtra("is_radio", true));
        RecyclerView units = a.findViewById(R.id.recyclerview_son);
        assertTrue(AppTestSupport.texts(units).contains("感染管理科"));
        row(units, "普外科一病区").performClick();
        // In single-pick mode no confirm is needed: the tap alone finishes the activity with
        // RESULT_OK.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        @SuppressWarnings("unchecked")
        List<NewDepartVos.DataBean.ChildrenBean> picked = (List<NewDepartVos.DataBean.ChildrenBean>)
                Shadows.shadowOf(a).getResultIntent().getSerializableExtra("radio_unit_list");
        // The returned bean carries wordDepartId 104 and id 103 for the picked row; the multi-pick
        // test below expects the same 104 to be stored as wardIds.
        assertEquals(104, picked.get(0).getWordDepartId().intValue());
        assertEquals(103, picked.get(0).getId().intValue());
    }

    @Test
    public void managedUnitsNeedOneUnitAndAreStored() throws Exception {
        Intent intent = new Intent(MyAppliaction.getContext(), SelectedCellActivity.class)
                .putExtra("is_radio", false).putExtra("comId", "1001").putExtra("branchId", "2001");
        SelectedCellActivity a = open(intent);
        // Counting calls before the empty confirm proves that the toast came from a check made
        // without any request.
        int before = backend.calls("inpatientArea/addManagerUnit");
        a.findViewById(R.id.comfirm_btn).performClick();
        assertEquals("请选择单元！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.calls("inpatientArea/addManagerUnit"));

        RecyclerView units = a.findViewById(R.id.recyclerview_son);
        row(units, "普外科一病区").performClick();
        a.findViewById(R.id.comfirm_btn).performClick();
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
        // The saved managed units come back in the user's info as wardIds, a string holding the
        // picked ward's 104.
        JSONObject me = MsgSupport.call(token, "user/getUserInfo", new JSONObject()).getJSONObject("data");
        assertEquals("104", me.getString("wardIds"));
    }
}
