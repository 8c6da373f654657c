/*
 * These tests drive the JavaScript bridge object of a WebMainActivity opened on the tools page,
 * calling its methods directly as a page script would. Each test then checks what follows: which
 * activity is started and with which extras, what result screens hand back to the page as a
 * javascript: call, what values are stored and read back, and how the window flags and finishing
 * respond. setUp logs in, opens the page, takes the bridge from its WebView and drains the
 * activities the login started, so each test sees only its own starts.
 */
package com.zenbevia.web;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.WindowManager;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.account.HospitalQuiryActivity;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.main.setting.MoreToolsActivity;
import com.zenbevia.acaide.main.setting.SelectedCellActivity;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.utils.EventManager;
import com.zenbevia.version.WebUrl;
import com.zenbevia.vo.NewDepartVos;
import com.zenbevia.work.checklist.CheckSheetActivity;
import com.zenbevia.work.handwash.HandApplyRoomActivity;
import com.zenbevia.work.handwash.HandHygieneActivity;
import com.zenbevia.work.problems_xh.ProblemRemindXhActivity;
import com.zenbevia.work.problems_xh.SignActivity;
import com.zenbevia.work.report.view.CreatReportActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The tool pages' "gk" bridge, called as a page calls it. */
@RunWith(RobolectricTestRunner.class)
public class WorkWebBridgeTest {

    /**
     * Both fields are recreated before every test; gk is bound to web's WebView, so its calls act
     * on this activity.
     */
    private WebMainActivity web;
    private CommonWebInter.MainWorkjs gk;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        WebTestSupport.login();
        web = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), WebMainActivity.class)
                .putExtra("url", WebUrl.TOOLS_WEB));
        gk = WebTestSupport.gk(web.webView);
        // The loop drains the queue until it returns null; otherwise started() in a test could
        // pick up a screen launched by the login instead of one launched by the bridge call.
        while (AppTestSupport.nextStarted() != null) {
            // drop what the login started
        }
    }

    /**
     * Takes the next started activity from web's shadow first, falls back to AppTestSupport's
     * queue, and asserts that it targets cls; if neither has one, next.getComponent() throws and
     * the test fails there.
     */
    private Intent started(Class<?> cls) {
        Intent next = shadowOf(web).getNextStartedActivity();
        if (next == null) next = AppTestSupport.nextStarted();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void eachCallOpensTheScreenItNames() {
        // A JSON argument with toolsId opens hand hygiene; the expected toolCode WHOHH is not in
        // the argument, so the bridge must supply it.
        gk.generateReport("{\"toolsId\":\"400340\"}");
        Intent hand = started(HandHygieneActivity.class);
        assertEquals(400340, hand.getIntExtra("toolsId", -1));
        assertEquals("WHOHH", hand.getStringExtra("toolCode"));

        // The same call with indexLibId instead opens the room screen, with the id arriving as
        // taskType and the name as title.
        gk.generateReport("{\"indexLibId\":2,\"indexLibName\":\"环节手卫生\"}");
        Intent room = started(HandApplyRoomActivity.class);
        assertEquals(2, room.getIntExtra("taskType", 0));
        assertEquals("环节手卫生", room.getStringExtra("title"));

        gk.startCH(400210, "ZLXC", "质量巡查");
        Intent sheet = started(CheckSheetActivity.class);
        assertEquals(400210, sheet.getIntExtra("toolsId", 0));
        assertEquals("ZLXC", sheet.getStringExtra("toolCode"));

        gk.goToSupervisorBook("WS");
        // the seeded hospital works on the PDCA version of the problem book
        assertEquals("WS", started(ProblemRemindXhActivity.class).getStringExtra("toolsShort"));

        gk.startHospital();
        started(HospitalQuiryActivity.class);
        gk.jumpMainPage();
        assertEquals(0, started(MainActivity.class).getIntExtra("index", -1));
        gk.startCRActivity();
        started(CreatReportActivity.class);
        gk.toMoreToolsActivity();
        started(MoreToolsActivity.class);

        // a page's mistake: a report call that is not JSON opens nothing
        gk.generateReport("not json");
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void unitPickerHandsTheChosenUnitsBack() throws Exception {
        // The page's list has one unit with isSelected 1, and it must arrive as the one
        // preselected entry under the extra key isSeleted, with request code 272.
        gk.selectTheUnit("[{\"id\":101,\"name\":\"感染管理科\",\"wardDepartId\":101,\"isSelected\":1}]", "选择科室", "", false);
        ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(SelectedCellActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(272, pick.requestCode);
        List<?> preselected = (List<?>) pick.intent.getSerializableExtra("isSeleted");
        assertEquals(1, preselected.size());

        // The picker returns two units, one selected (1) and one not (0); the page must get only
        // the selected one, so chosen has length 1.
        NewDepartVos.DataBean.ChildrenBean a = new NewDepartVos.DataBean.ChildrenBean();
        a.setId(101);
        a.setName("感染管理科");
        a.setWordDepartId(101);
        a.setSelected(1);
        NewDepartVos.DataBean.ChildrenBean b = new NewDepartVos.DataBean.ChildrenBean();
        b.setId(102);
        b.setName("检验科");
        b.setWordDepartId(102);
        b.setSelected(0);
        Intent result = new Intent().putExtra("radio_unit_list", new ArrayList<>(Arrays.asList(a, b))).putExtra("isRadio", false);
        // receiveResult delivers the result to web's onActivityResult as though the picker had
        // finished with RESULT_OK.
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, result);
        String script = WebTestSupport.lastScript(web.webView);
        assertTrue(script, script.startsWith("javascript:chooseKs('"));
        // Cuts off the leading javascript:chooseKs(' and the trailing two characters ') to leave
        // the JSON array text.
        JSONArray chosen = new JSONArray(script.substring("javascript:chooseKs('".length(), script.length() - 2));
        assertEquals(1, chosen.length());
        assertEquals("感染管理科", chosen.getJSONObject(0).getString("name"));
    }

    @Test
    public void signatureIsUploadedAndItsFileIdHandedToThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before startSign, so the sign screen opens (request code
        // 257).
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        gk.startSign();
        ShadowActivity.IntentForResult sign = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(SignActivity.class.getName(), sign.intent.getComponent().getClassName());
        assertEquals(257, sign.requestCode);

        File png = new File(app.getCacheDir(), "sign.png");
        // Eight bytes beginning with the first four bytes of the PNG signature; the download at
        // the end must return exactly these bytes.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(bytes);
        }
        shadowOf(web).receiveResult(sign.intent, Activity.RESULT_OK, new Intent().putExtra("imgUrl", png.getPath()));
        String[] script = new String[1];
        // The result is awaited rather than read at once: await polls until the last script calls
        // loadSignFileId, and the one-element array lets the lambda keep that script for the lines
        // below.
        await(() -> (script[0] = WebTestSupport.lastScript(web.webView)) != null && script[0].startsWith("javascript:loadSignFileId('"));
        String fileId = script[0].substring("javascript:loadSignFileId('".length(), script[0].length() - 2);
        assertFalse(fileId.isEmpty());
        // Downloads the returned file id from the picture URL to prove that the server stored the
        // signature file byte for byte.
        try (InputStream in = new URL(WebUrl.PIC_DOWNLOAD_URL + fileId).openStream()) {
            assertTrue(Arrays.equals(bytes, in.readAllBytes()));
        }
    }

    @Test
    public void pageStoresAndReadsItsValuesAndClosesTheScreen() {
        // getCache answers by calling a page function named after its second argument (draft) with
        // the value saved under the same pair of keys.
        gk.saveCache("10001", "draft", "{\"step\":2}");
        gk.getCache("10001", "draft");
        assertEquals("javascript:draft('{\"step\":2}')", WebTestSupport.lastScript(web.webView));

        // The report value lands in MyAppliaction.getTools(), and getToolsReport hands it back
        // through a page function named after the key.
        gk.setToolsReport("handReport", "2026-12");
        assertEquals("2026-12", MyAppliaction.getTools().getValue("handReport"));
        gk.getToolsReport("handReport");
        assertEquals("javascript:handReport('2026-12')", WebTestSupport.lastScript(web.webView));

        // "1" must set FLAG_SECURE on web's window and "0" must clear it; each check reads the
        // flags after WebTestSupport.page(web.webView).
        gk.noScreenshotAllowed("1");
        WebTestSupport.page(web.webView);
        assertTrue((web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        gk.noScreenshotAllowed("0");
        WebTestSupport.page(web.webView);
        assertEquals(0, web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        String[] heard = new String[1];
        // The listener records the event name; it is unregistered right after reLogin so that it
        // hears nothing from later tests.
        EventManager.OnNotifyListener l = (sender, name) -> heard[0] = name;
        EventManager.getInstance().registerListener(l);
        gk.reLogin();
        EventManager.getInstance().unRegisterListener(l);
        assertEquals("other_device_login", heard[0]);

        // Sending WorkWebActivity.FINISH_ACTIVITY through EventManager must finish this web
        // screen.
        EventManager.getInstance().notify("", WorkWebActivity.FINISH_ACTIVITY);
        assertTrue(web.isFinishing());

        // A second web screen, opened without a url extra, is closed by showBlack on its own
        // bridge.
        WebMainActivity other = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), WebMainActivity.class));
        CommonWebInter.MainWorkjs gk2 = WebTestSupport.gk(other.webView);
        gk2.showBlack("{}");
        assertTrue(other.isFinishing());
    }
}
