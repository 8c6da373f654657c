/*
 * Checks, under Robolectric, that the organisation screen of a hospital area lists its units
 * indented by depth, and that the admin can add a unit to it. setUp resets the backend and logs
 * the admin in, keeping the token for direct server calls. The test opens OrganizationUnitActivity
 * and follows its bottom button to AddDepartActivity. It then hands that activity's result back to
 * the first screen, so the new unit shows up in its list.
 */
package com.zenbevia.message;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.hospital.organization.AddDepartActivity;
import com.zenbevia.acaide.hospital.organization.OrganizationUnitActivity;
import com.zenbevia.backend.StandInServer;
import com.zenbevia.gk.MyAppliaction;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The organisation structure of a hospital area, and adding a unit to it. */
@RunWith(RobolectricTestRunner.class)
public class OrganisationTest {

    /**
     * Kept so the test can count calls to an endpoint before and after a click.
     */
    private StandInServer backend;
    private String token;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        token = MsgSupport.login(MsgSupport.ADMIN, MsgSupport.PASSWORD);
    }

    /**
     * Renders each adapter item with String.valueOf, so each row keeps the leading spaces the
     * screen uses for depth: the asserts below expect four spaces before a department and eight
     * before a ward under it.
     */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(String.valueOf(list.getAdapter().getItem(i)));
        return out;
    }

    @Test
    public void theAreaShowsItsUnitsAndTheAdminAddsOne() throws Exception {
        // Confirms that the server treats the logged-in admin as having permission (data 1) before
        // the screen is opened.
        assertEquals(1, MsgSupport.call(token, "user/checkUserPermissions", new JSONObject()).getInt("data"));
        OrganizationUnitActivity org = Robolectric.buildActivity(OrganizationUnitActivity.class,
                new Intent(MyAppliaction.getContext(), OrganizationUnitActivity.class)
                        .putExtra("branchName", "总院").putExtra("branchId", "2001")).setup().get();
        ListView list = org.findViewById(R.id.list_view);
        await(() -> list.getAdapter().getCount() > 0);
        assertEquals("总院", rows(list).get(0));
        assertTrue(rows(list).contains("    感染管理科"));
        assertTrue(rows(list).contains("        普外科一病区"));
        // Opening the screen stores the branchId extra, 2001, under currentBrachId in the app's
        // tools.
        assertEquals("2001", MyAppliaction.getTools().getValue("currentBrachId"));

        org.findViewById(R.id.btn_bottom).performClick();
        Intent add = AppTestSupport.nextStarted();
        assertEquals(AddDepartActivity.class.getName(), add.getComponent().getClassName());
        AddDepartActivity adder = AppTestSupport.open(add);
        // The count is taken before the empty-name click, so the equal count after it proves the
        // blank name was rejected with a toast and no request was sent.
        int before = backend.calls("dept/addDeptInfo");
        adder.findViewById(R.id.comfirm).performClick();
        assertEquals("单元名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.calls("dept/addDeptInfo"));

        ((EditText) adder.findViewById(R.id.depart_name)).setText("口腔科");
        adder.findViewById(R.id.comfirm).performClick();
        await(adder::isFinishing);
        // 281 is the result code AddDepartActivity finishes with after a successful add; the same
        // code is fed back to the organisation screen below.
        assertEquals(281, Shadows.shadowOf(adder).getResultCode());

        // Robolectric does not route results between activities by itself, so the adder's result
        // intent is delivered to the organisation screen by hand; the await passes once the new
        // unit appears as a row indented by four spaces.
        Shadows.shadowOf(org).receiveResult(add, 281, Shadows.shadowOf(adder).getResultIntent());
        await(() -> rows(list).contains("    口腔科"));
    }
}
