/*
 * Drives the mine tab and the profile screens in Robolectric against the in-process backend, then
 * checks both what each screen shows and what the backend holds after a save. Each test logs in
 * its own account and reaches the profile screen the way a user does: mineTab opens the tab,
 * openProfile clicks the edit link and opens the intent that click started. fillRequired supplies
 * the two photos, the sex and the post, because save is refused until they are set. Tests read the
 * backend's per-endpoint call counts before reopening a screen, so their waits end only after a
 * fresh load and not on views filled earlier.
 */
package com.zenbevia.mine;

import static com.zenbevia.AppTestSupport.await;
import static com.zenbevia.AppTestSupport.texts;
import static com.zenbevia.mine.MineTestSupport.dialog;
import static com.zenbevia.mine.MineTestSupport.dialogText;
import static com.zenbevia.mine.MineTestSupport.findText;
import static com.zenbevia.mine.MineTestSupport.login;
import static com.zenbevia.mine.MineTestSupport.picture;
import static com.zenbevia.mine.MineTestSupport.tap;
import static com.zenbevia.mine.MineTestSupport.tapInDialog;
import static com.zenbevia.mine.MineTestSupport.turnWheel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.acaide.main.setting.PerfectInformationActivity;
import com.zenbevia.acaide.main.setting.UserInfoEditorActivity;
import com.zenbevia.backend.StandInServer;
import com.zenbevia.gk.MyAppliaction;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** The mine tab's header and viewing and editing one's own profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Set again before each test; tests use it only to read how many times an endpoint has been
     * called.
     */
    private StandInServer backend;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
    }

    /**
     * Builds a new MainActivity through its whole lifecycle and clicks the mine tab. The condition
     * passed to await is always true, so the call adds no wait beyond what await does before its
     * first check.
     */
    private MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        await(() -> true);
        return main;
    }

    /** From the mine tab's edit link to the profile screen, the way the app opens it. */
    private PerfectInformationActivity openProfile(MainActivity main) {
        // The edit link starts an activity instead of returning one. The loop drains started
        // intents until one names the profile screen, and any other intent started on the way is
        // skipped. The one-element array lets the lambda hand the intent back out, and && keeps
        // getComponent from being called once nextStarted returns null.
        main.findViewById(R.id.tv_edit).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null
                && next[0].getComponent().getClassName().endsWith("PerfectInformationActivity"));
        return AppTestSupport.open(next[0]);
    }

    /**
     * The badge and avatar uploads differ only in the row clicked first, so that click is what
     * sends the file to one field or the other. AddImgFiles is fed a LocalMedia directly, and no
     * picker screen is involved.
     */
    private static void upload(PerfectInformationActivity p, int photoRow, String name) {
        p.findViewById(photoRow).performClick();
        LocalMedia m = new LocalMedia();
        m.setPath(picture(name));
        p.AddImgFiles(Collections.singletonList(m));
    }

    /** Badge photo, avatar, sex and post: what the screen asks for before it saves. */
    private static void fillRequired(PerfectInformationActivity p) {
        upload(p, R.id.tv_photo, "badge");
        // Waits until the badge path is set before the avatar upload starts, so the two uploads
        // never overlap. An empty string counts as not yet set.
        await(() -> p.bean.getAuthPhoto() != null && !p.bean.getAuthPhoto().isEmpty());
        upload(p, R.id.ll_my_photo, "avatar");
        await(() -> p.bean.getAvatar() != null && !p.bean.getAvatar().isEmpty());
        p.findViewById(R.id.ll_sex).performClick();
        // Picks the option by its text in the dialog that the sex row opened.
        tapInDialog("男");
        p.findViewById(R.id.ll_post).performClick();
        // Confirms the post dialog with whatever it preselects, which is enough to satisfy the
        // required-post check.
        tapInDialog("确定");
    }

    @Test
    public void mineTabShowsTheUserAndEditedProfileComesBackFromTheServer() {
        login("13800000601");
        MainActivity main = mineTab();
        // Collects every text under the scrolling header. The list is passed as the first assert's
        // message, so a failure prints all of it.
        List<String> header = texts(main.findViewById(R.id.me_scorll));
        assertTrue(header.toString(), header.contains("周医生"));
        assertTrue(header.contains("督导组长"));
        assertTrue(header.contains("示例市第一人民医院"));
        assertTrue(header.contains("已认证"));
        // no trial: the hospital's use has ended, as the stand-in says
        assertEquals("剩余试用时间：已到期", ((TextView) main.findViewById(R.id.tv_time)).getText().toString());
        assertTrue(texts(main.findViewById(R.id.lv_about_item)).contains("橄榄 120"));

        PerfectInformationActivity p = openProfile(main);
        EditText name = p.findViewById(R.id.et_name);
        assertEquals("周医生", name.getText().toString());
        // The department line joins three levels with hyphens. The exit button stays hidden on
        // this screen when it is opened from one's own mine tab.
        assertEquals("总院-普外科一病区-普外科", ((TextView) p.findViewById(R.id.defultdeparTv)).getText().toString());
        assertEquals(android.view.View.GONE, p.findViewById(R.id.ll_exit_btn).getVisibility());
        name.setText("周明");
        ((EditText) p.findViewById(R.id.et_nickname)).setText("小周");
        // The name and nickname are already valid here but no photos are set, so the badge-photo
        // check refuses the save and no request is made.
        p.findViewById(R.id.accept_btn).performClick();
        assertEquals("亲，请上传工牌照片！", ShadowToast.getTextOfLatestToast());

        fillRequired(p);
        p.findViewById(R.id.accept_btn).performClick();
        // A successful save finishes the screen with RESULT_OK and writes the new name to the
        // local store under "name".
        await(p::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(p).getResultCode());
        assertEquals("周明", MyAppliaction.getTools().getValue("name"));

        // the tab shows the saved nickname; the server's record has the new name
        MainActivity again = mineTab();
        assertTrue(texts(again.findViewById(R.id.me_scorll)).contains("小周"));
        // Counting calls first makes the wait below end only on a new getUserInfoV2 response. The
        // profile screen is then opened by user id, which is how it loads the record from the
        // server.
        int before = backend.calls("user/getUserInfoV2");
        PerfectInformationActivity reread = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(),
                PerfectInformationActivity.class).putExtra("data", MyAppliaction.getTools().getValue("user_id")));
        await(() -> backend.calls("user/getUserInfoV2") > before && "周明".equals(
                ((EditText) reread.findViewById(R.id.et_name)).getText().toString()));
        assertEquals("小周", ((EditText) reread.findViewById(R.id.et_nickname)).getText().toString());
        // The avatar uploaded earlier must come back from the server, not just the text fields.
        assertFalse(reread.bean.getAvatar().isEmpty());

        // a post without natures (药师) is stored alone, leaving no nature of the post before
        PerfectInformationActivity own = openProfile(mineTab());
        // Waits for the post loaded from the server before opening the wheel, since the dialog
        // starts from the current post.
        await(() -> "医师-主任医师".equals(((TextView) own.findViewById(R.id.tv_post)).getText().toString()));
        own.findViewById(R.id.ll_post).performClick();
        await(() -> dialog() != null && findText(dialog().getWindow().getDecorView(), "选择岗位与岗位性质") != null);
        // Moves the first wheel of the post dialog; the post this reaches is the one asserted at
        // the end of the test.
        turnWheel(0, 3);
        tapInDialog("确定");
        own.findViewById(R.id.accept_btn).performClick();
        await(own::isFinishing);
        PerfectInformationActivity last = openProfile(mineTab());
        // The post text fills in asynchronously, so the assertion waits until it is non-empty
        // rather than comparing at once.
        await(() -> !((TextView) last.findViewById(R.id.tv_post)).getText().toString().isEmpty());
        assertEquals("药师", ((TextView) last.findViewById(R.id.tv_post)).getText().toString());
    }

    @Test
    public void changingTheRoleOfACertifiedUserAsksAndSendsItBackToReview() throws Exception {
        login("13800000602");
        PerfectInformationActivity p = openProfile(mineTab());
        fillRequired(p);
        // Changes the role of an account that is already certified. The role then needs managed
        // units, so the first save is refused with the units toast.
        p.findViewById(R.id.ll_supervision).performClick();
        tapInDialog("兼职感控人员");
        p.findViewById(R.id.accept_btn).performClick();
        assertEquals("亲，请选择负责单元!", ShadowToast.getTextOfLatestToast());
        // Picks two units by name through the shared picker helper. The units line later shows the
        // count, 2.
        AppTestSupport.pickUnits(p, p.findViewById(R.id.ll_for_depet), "普外科一病区", "重症医学科");
        p.findViewById(R.id.accept_btn).performClick();
        // Because the role and units changed, save asks for confirmation before it submits for
        // review.
        await(() -> dialogText().contains("修改了角色和单元需要重新审核,确认提交审核?"));
        tapInDialog("确认");
        await(p::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        // After confirming, the local "state" becomes "2" and the mine tab header shows the
        // pending-review label.
        assertEquals("2", MyAppliaction.getTools().getValue("state"));
        assertTrue(texts(mineTab().findViewById(R.id.me_scorll)).contains("认证中"));
        // the server holds the managed units
        PerfectInformationActivity reread = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(),
                PerfectInformationActivity.class).putExtra("data", MyAppliaction.getTools().getValue("user_id")));
        // The reread screen loads from the server, so the count text proves the units were stored
        // there, not just on the device.
        await(() -> "已选择2个单元".equals(((TextView) reread.findViewById(R.id.tv_for_depet)).getText().toString()));
    }

    @Test
    public void unchangedRoleAndUnitSaveWithoutAskingAndANameOfDigitsIsRefused() {
        login("13800000603");
        PerfectInformationActivity p = openProfile(mineTab());
        EditText name = p.findViewById(R.id.et_name);
        // A name of digits only is refused. The name check runs before the photo checks, because
        // the photos are still missing at this point and its toast is the one shown.
        name.setText("12345");
        p.findViewById(R.id.accept_btn).performClick();
        assertEquals("请输入正确的姓名!", ShadowToast.getTextOfLatestToast());
        name.setText("郑一");
        fillRequired(p);
        p.findViewById(R.id.accept_btn).performClick();
        await(p::isFinishing);
        // With role and unit unchanged, no review dialog appears and the local state stays "1".
        assertFalse(dialogText().contains("重新审核"));
        assertEquals("1", MyAppliaction.getTools().getValue("state"));
    }

    @Test
    public void theOldEditorShowsTheServersProfileAndLocksItOnceCertified() {
        login("13800000608");
        // The old editor loads through getUserInfo. Waiting for a new call and for the certified
        // message means the fields below come from that response.
        int before = backend.calls("user/getUserInfo");
        UserInfoEditorActivity old = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), UserInfoEditorActivity.class));
        await(() -> backend.calls("user/getUserInfo") > before
                && "恭喜您，认证已通过审核，认证后资料不可修改".equals(((TextView) old.findViewById(R.id.tv_succes)).getText().toString()));
        assertEquals("蒋护士", ((TextView) old.findViewById(R.id.name)).getText().toString());
        assertEquals("示例市第一人民医院", ((TextView) old.findViewById(R.id.hospitalTv)).getText().toString());
        // Once certified, the fields are locked: clicking the name starts no editing screen.
        old.findViewById(R.id.name).performClick();
        assertEquals(null, AppTestSupport.nextStarted());
    }
}
