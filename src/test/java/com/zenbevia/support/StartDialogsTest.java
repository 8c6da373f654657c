/*
 * Tests the first-launch flow: starting MainActivity with no stored consent leads to
 * LoginPhoneActivity, where a PrivacyDialog and then a NotIoggedInDialog appear. Each dialog's
 * buttons are clicked through ShadowDialog, and what they persist is read back through
 * MyAppliaction.getTools(). The third test logs in through the form and appends a release to the
 * backend's appReleases list before MainActivity opens. It then checks that the UpdateTipsDialog's
 * button starts a download of that release. Every test depends on setUp having readied the backend
 * before any activity is built.
 */
package com.zenbevia.support;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.LoginPhoneActivity;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.acaide.main.StartDialogs;
import com.zenbevia.dialog.NotIoggedInDialog;
import com.zenbevia.dialog.PrivacyDialog;
import com.zenbevia.dialog.UpdateTipsDialog;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.view.ClearableEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The privacy consent and onboarding on the first start, the update prompt on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartDialogsTest {

    @Before
    public void setUp() {
        // Called only so the backend exists before any activity starts; the returned object is not
        // kept.
        AppTestSupport.backend();
    }

    /**
     * MainActivity, once set up, starts another activity; nextStarted takes that intent and open
     * builds it, so the dialogs the tests inspect belong to this login screen.
     */
    private LoginPhoneActivity firstStart() {
        Robolectric.buildActivity(MainActivity.class).setup();
        return AppTestSupport.open(AppTestSupport.nextStarted());
    }

    @Test
    public void firstStartAsksConsentOnceThenShowsOnboarding() {
        firstStart();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog);
        assertTrue(((TextView) privacy.findViewById(R.id.tv_privacy_tips)).getText().toString().contains("《隐私政策》"));
        // Agreeing must store PRIVACY_AGREED and then show the onboarding dialog, so the next
        // getLatestDialog sees the new dialog rather than the privacy one.
        privacy.findViewById(R.id.btn_enter).performClick();
        assertTrue(MyAppliaction.getTools().getValue_boolean(StartDialogs.PRIVACY_AGREED));

        Dialog onboarding = ShadowDialog.getLatestDialog();
        assertTrue(onboarding instanceof NotIoggedInDialog);
        // The first click on btn_goto changes its label instead of closing the dialog, which is
        // why the text is read after the click.
        onboarding.findViewById(R.id.btn_goto).performClick();
        assertEquals("去体验查核表", ((Button) onboarding.findViewById(R.id.btn_goto)).getText().toString());
        onboarding.findViewById(R.id.iv_dimiss).performClick();
        // Closing onboarding through iv_dimiss leaves 3 under experience_with.
        assertEquals(3, MyAppliaction.getTools().getValue_int("experience_with"));

        // Clearing the recorded dialogs means a null below proves that a second launch, with
        // consent already stored, shows no dialog at all.
        ShadowDialog.reset();
        firstStart();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusingConsentTwiceClosesTheAppWithoutStoringIt() {
        LoginPhoneActivity login = firstStart();
        // Each refusal swaps in a firmer dialog: the first click yields one with a new exit label,
        // the second a last one, and only a third click finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("仍不同意", ((TextView) second.findViewById(R.id.btn_exit)).getText().toString());
        second.findViewById(R.id.btn_exit).performClick();
        Dialog third = ShadowDialog.getLatestDialog();
        assertEquals("退出应用", ((TextView) third.findViewById(R.id.btn_exit)).getText().toString());
        assertFalse(login.isFinishing());
        third.findViewById(R.id.btn_exit).performClick();
        assertTrue(login.isFinishing());
        // Refusing at every step leaves the consent flag unset, so the next launch asks again.
        assertFalse(MyAppliaction.getTools().getValue_boolean(StartDialogs.PRIVACY_AGREED));
    }

    @Test
    public void olderInstallIsOfferedTheNewRelease() {
        LoginPhoneActivity login = firstStart();
        ((ClearableEditText) login.findViewById(R.id.userName)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password)).setText("test1234");
        // Login runs asynchronously; await polls until an activity has been started.
        login.findViewById(R.id.sumbmit).performClick();
        // A one-element array lets the lambda hand back the polled intent, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null);
        // Drops the dialogs recorded during login so the await below can only be satisfied by the
        // update prompt.
        ShadowDialog.reset();
        JsonObject release = new JsonObject();
        // The test expects versionCode 2 to count as newer than the installed build, which is what
        // triggers the prompt.
        release.addProperty("versionCode", 2);
        release.addProperty("versionName", "1.1.0");
        release.addProperty("content", "修复问题");
        release.addProperty("url", "/file/download/app-1.1.0.apk");
        // ref returns the live array held by the backend, so adding to it publishes the release
        // without any request.
        JsonArray releases = SupportTestSupport.ref("appReleases").getAsJsonArray();
        releases.add(release);
        MainActivity main;
        // The finally removes the release even if opening or waiting fails, so later tests against
        // the same backend see the original list.
        try {
            main = AppTestSupport.open(next[0]);
            await(() -> ShadowDialog.getLatestDialog() instanceof UpdateTipsDialog);
        } finally {
            releases.remove(release);
        }
        Dialog update = ShadowDialog.getLatestDialog();
        // The dialog shows versionName with a leading V, here 1.1.0 becoming V1.1.0.
        assertEquals("V1.1.0", ((TextView) update.findViewById(R.id.tv_edition)).getText().toString());
        update.findViewById(R.id.enterBtn).performClick();
        Intent download = AppTestSupport.nextStarted();
        assertNotNull(download);
        // The release's relative url is resolved against the backend's base url to form the
        // download intent's data.
        assertEquals(AppTestSupport.backend().url() + "/file/download/app-1.1.0.apk", download.getDataString());
        assertFalse(main.isFinishing());
    }
}
