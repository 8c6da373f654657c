/*
 * Tests the invite screen reached from the usage guide, logged in before each test as a user whose
 * id appears in the invite links. On InvitedActivity, row 0 shares the link through a system
 * chooser, row 1 shows a QR dialog and row 3 opens ContactActivity. The sumbmit button skips: it
 * only finishes the screen, unless isRign is set, in which case it also starts MainActivity.
 * Contacts come from a RoboCursor set on the phone content URI, and an SMS app is registered with
 * the package manager so that the smsto intent resolves.
 */
package com.zenbevia.account;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.ContactActivity;
import com.zenbevia.acaide.account.InvitedActivity;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.dialog.QrCodeWechartDialog;
import com.zenbevia.work.problems.QrCodeSharingDialog;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

/** Invite colleagues by QR code, a WeChat share of the invite link, or an SMS to a phone contact. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        // The invite link carries the logged-in user's id, 10110 for this account, which the
        // assertions look for.
        Accounts.loginAs("13900000110", "test1234");
    }

    private static InvitedActivity open(Intent intent) {
        return Robolectric.buildActivity(InvitedActivity.class, intent).setup().get();
    }

    private static Intent fromGuide() {
        return new Intent(RuntimeEnvironment.getApplication(), InvitedActivity.class).putExtra("page", "使用引导邀请");
    }

    @Test
    public void qrCodeAndWeChatInvitesCarryTheUsersInviteLink() {
        InvitedActivity a = open(fromGuide());
        // The screen opens a QrCodeWechartDialog by itself; it is awaited and dismissed so that
        // later getLatestDialog calls see the dialogs opened by the rows.
        await(() -> ShadowDialog.getLatestDialog() instanceof QrCodeWechartDialog);
        ShadowDialog.getLatestDialog().dismiss();
        ListView list = a.findViewById(R.id.listView);
        // Footer views are included in the adapter count, so they are subtracted to count only the
        // four invite rows.
        assertEquals(4, list.getAdapter().getCount() - list.getFooterViewsCount());

        list.performItemClick(null, 1, 1);
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr instanceof QrCodeSharingDialog);
        // The QR dialog shows the user's hospital name and a generated QR image.
        assertEquals("示例市第一人民医院", ((TextView) qr.findViewById(R.id.tv_hospital)).getText().toString());
        assertNotNull(((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable());
        qr.dismiss();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        list.performItemClick(null, 0, 0);
        Intent chooser = AppTestSupport.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT; its text holds the invite link
        // with this user's id and the Invite entry.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("invite_to_join") && text.contains("userId=10110") && text.contains("entryId=Invite"));
        Accounts.awaitToast("分享成功");
    }

    @Test
    public void skippingAfterRegisteringGoesToTheMainScreen() {
        InvitedActivity plain = open(fromGuide());
        plain.findViewById(R.id.sumbmit).performClick();
        // Without isRign, skipping just finishes the screen.
        assertTrue(plain.isFinishing());

        InvitedActivity afterRegister = open(fromGuide().putExtra("isRign", true));
        // After registration (isRign true), the same button also starts MainActivity.
        afterRegister.findViewById(R.id.sumbmit).performClick();
        assertEquals(MainActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
        assertTrue(afterRegister.isFinishing());
    }

    @Test
    public void contactsRowListsThePhonesContactsAndTextsOneTheInviteLink() {
        InvitedActivity a = open(fromGuide());
        ListView list = a.findViewById(R.id.listView);
        list.performItemClick(null, 3, 3);
        Intent next = AppTestSupport.nextStarted();
        assertEquals(ContactActivity.class.getName(), next.getComponent().getClassName());

        // Permission, cursor and SMS app are all set before ContactActivity is built, because it
        // reads the contacts while it opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        // Three contacts, one with an empty number; the list shows only two rows, so a contact
        // without a number is left out.
        contacts.setResults(new Object[][]{{"李护士", "139 0000 2001"}, {"无号码", ""}, {"张医生", "13900002002"}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, contacts);
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:13900002001"));
        // The package manager gets an activity for the smsto intent, so that intent resolves to an
        // app under Robolectric.
        ResolveInfo smsApp = new ResolveInfo();
        smsApp.activityInfo = new android.content.pm.ActivityInfo();
        smsApp.activityInfo.packageName = "sms.app";
        smsApp.activityInfo.name = "sms.app.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(sms, smsApp);

        ContactActivity c = AppTestSupport.open(next);
        ListView rows = c.findViewById(R.id.list_view);
        assertEquals(2, rows.getAdapter().getCount());
        // A row shows the name, two spaces, then the number as stored, spaces included.
        assertEquals("李护士  139 0000 2001", rows.getAdapter().getItem(0));
        rows.performItemClick(null, 0, 0);
        Intent sent = AppTestSupport.nextStarted();
        // The started SMS intent uses the number with its spaces removed, so it matches the smsto
        // URI registered above.
        assertEquals(sms.getData(), sent.getData());
        String body = sent.getStringExtra("sms_body");
        assertTrue(body, body.contains("invite_to_join") && body.contains("userId=10110"));
    }
}
