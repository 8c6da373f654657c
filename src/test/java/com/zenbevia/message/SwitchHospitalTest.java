/*
 * Checks that the profile editor changes the user's hospital through HospitalListActivity. The
 * editor starts the list, and the list filters by a search word and returns the tapped hospital
 * with result 24. That result is handed back to the editor by hand, and it updates the stored
 * hospital id and name and the editor's label.
 */
package com.zenbevia.message;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.setting.HospitalListActivity;
import com.zenbevia.acaide.main.setting.UserInfoEditorActivity;
import com.zenbevia.gk.MyAppliaction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The old profile editor switches the hospital through the hospital list (result 24). */
@RunWith(RobolectricTestRunner.class)
public class SwitchHospitalTest {

    /** A user who has not asked for certification yet (the editor locks a certified one). */
    private static final String NEW_USER = "13800000501";

    /**
     * Resets the backend and logs in the user whose profile the editor can still change.
     */
    @Before
    public void setUp() {
        AppTestSupport.backend();
        MsgSupport.login(NEW_USER, MsgSupport.PASSWORD);
    }

    @Test
    public void aHospitalPickedFromTheListBecomesTheCurrentOne() {
        UserInfoEditorActivity editor = Robolectric.buildActivity(UserInfoEditorActivity.class,
                new Intent(MyAppliaction.getContext(), UserInfoEditorActivity.class)).setup().get();
        editor.findViewById(R.id.rel_hospital).performClick();
        Intent pick = AppTestSupport.nextStarted();
        assertEquals(HospitalListActivity.class.getName(), pick.getComponent().getClassName());

        HospitalListActivity list = AppTestSupport.open(pick);
        ListView rows = list.findViewById(R.id.list);
        // Waits for more than one adapter item before searching, since header and footer views
        // also count as adapter items.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        ((EditText) list.findViewById(R.id.et_search)).setText("第一人民");
        list.findViewById(R.id.searchTv).performClick();
        // The search is done when exactly one real row remains: the adapter count minus the header
        // and footer views.
        await(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);
        // The first real row sits after the headers, so its position equals the header count.
        int first = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getAdapter().getView(first, null, rows), first, first);
        assertEquals(24, Shadows.shadowOf(list).getResultCode());
        Intent back = Shadows.shadowOf(list).getResultIntent();
        // The picked hospital's id comes back in hospital_id.
        assertEquals("1001", back.getStringExtra("hospital_id"));

        // Robolectric does not deliver the result by itself; once handed to the editor, it stores
        // the id under hospital and the name under hospital_name, and the name is shown in
        // hospitalTv.
        Shadows.shadowOf(editor).receiveResult(pick, 24, back);
        assertEquals("1001", MyAppliaction.getTools().getValue("hospital"));
        assertEquals("示例市第一人民医院", MyAppliaction.getTools().getValue("hospital_name"));
        assertEquals("示例市第一人民医院", ((TextView) editor.findViewById(R.id.hospitalTv)).getText().toString());
    }
}
