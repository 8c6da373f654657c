/*
 * Hosts HandCaculateFragment in a bare FragmentActivity and calls its HandReportJs bridge
 * directly, as the page would. request answers by loading a javascript:getData(...) URL, and
 * jumpNext opens WebMainActivity. selectTheUnit starts SelectedCellActivity for a result, and on
 * RESULT_OK the fragment pushes the chosen units back with javascript:chooseKs('...'). All answers
 * are read from the platform web view's last loaded URL through WebTestSupport.
 */
package com.zenbevia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.main.setting.SelectedCellActivity;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.version.WebUrl;
import com.zenbevia.vo.NewDepartVos;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The monthly hand-hygiene statistics page and its bridge. */
@RunWith(RobolectricTestRunner.class)
public class HandCaculateFragmentTest {

    private FragmentActivity host;
    private HandCaculateFragment stats;
    private CommonWebInter.HandReportJs gk;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        WebTestSupport.login();
        // A real hosting activity is needed so that started activities and results are recorded on
        // its shadow.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        stats = new HandCaculateFragment();
        // commitNow attaches the fragment synchronously, and idling the main looper runs its
        // queued work, so the page is loaded and gk is registered before it is read.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, stats).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        gk = WebTestSupport.gk(stats.webView);
    }

    /**
     * Builds a unit result whose department id equals its id; selected is 1 for chosen and 0 for
     * not chosen.
     */
    private static NewDepartVos.DataBean.ChildrenBean unit(int id, String name, int selected) {
        NewDepartVos.DataBean.ChildrenBean b = new NewDepartVos.DataBean.ChildrenBean();
        b.setId(id);
        b.setName(name);
        b.setWordDepartId(id);
        b.setSelected(selected);
        return b;
    }

    @Test
    public void pageLoadsAndGetsTheUsersData() throws Exception {
        // On creation the fragment loads the tool page with entryId=AllDataCount.
        assertEquals(WebUrl.TOOLS_WEB + "/?entryId=AllDataCount", WebTestSupport.lastScript(stats.webView));
        gk.request("getData");
        JSONObject data = WebTestSupport.lastJsonArg(stats.webView, "getData");
        assertEquals(MyAppliaction.getTools().getValue("token"), data.getString("token"));
        // The user and hospital ids come from the login done in setUp.
        assertEquals("10001", data.getString("userId"));
        assertEquals("1001", data.getString("hospital"));

        // a request the page has no answer for runs nothing
        gk.request("getOther");
        // An unknown request leaves the last loaded URL on the getData call.
        assertTrue(WebTestSupport.lastScript(stats.webView).startsWith("javascript:getData("));
    }

    @Test
    public void unitPickerReturnsOnlyTheChosenUnits() throws Exception {
        // A JSON list with one preselected unit and false for single choice gives is_radio false
        // and a preselection list of size 1.
        gk.selectTheUnit("[{\"id\":101,\"name\":\"感染管理科\",\"isSelected\":1}]", "", "科室", false);
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(SelectedCellActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertFalse(pick.intent.getBooleanExtra("is_radio", true));
        assertEquals(1, ((List<?>) pick.intent.getSerializableExtra("isSeleted")).size());

        // cancelled: the page is left as it is
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_CANCELED, new Intent());
        assertFalse(WebTestSupport.lastScript(stats.webView).startsWith("javascript:chooseKs"));

        gk.selectTheUnit("", "", "科室", false);
        pick = shadowOf(host).getNextStartedActivityForResult();
        // Three units come back and two are selected (101 and 103), so the page must receive two,
        // with ICU second: order kept, unselected units dropped.
        Intent result = new Intent().putExtra("radio_unit_list",
                new ArrayList<>(Arrays.asList(unit(101, "感染管理科", 1), unit(102, "检验科", 0), unit(103, "ICU", 1))))
                .putExtra("isRadio", false);
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, result);
        String script = WebTestSupport.lastScript(stats.webView);
        assertTrue(script, script.startsWith("javascript:chooseKs('"));
        // Cutting the prefix and the trailing two characters ') leaves the JSON array the page
        // receives.
        JSONArray chosen = new JSONArray(script.substring("javascript:chooseKs('".length(), script.length() - 2));
        assertEquals(2, chosen.length());
        assertEquals("ICU", chosen.getJSONObject(1).getString("name"));
    }

    @Test
    public void nextPageOpensInTheWebScreen() {
        String next = WebUrl.HAND_REPORT_URL + "?id=3";
        // jumpNext opens the URL in WebMainActivity as a report page.
        gk.jumpNext(next);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(WebMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(next, open.getStringExtra("url"));
        assertTrue(open.getBooleanExtra("fromReport", false));
    }
}
