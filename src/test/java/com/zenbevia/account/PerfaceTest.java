/*
 * Drives the certification form under Robolectric against the backend that setUp prepares. The
 * first test fills a part-timer's form one field at a time, and each submit shows the refusal for
 * the first field still missing. It then submits the form and reads the saved profile back three
 * ways: through user/getUserInfo, in a reopened form, and on the reviewer's detail screen for the
 * applicant. The second test checks that a member whose units are already stored sees them filled
 * in when the form opens. The helpers share only Robolectric's record of the latest dialog, which
 * pick clears after each use.
 */
package com.zenbevia.account;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.PerfaceActivity;
import com.zenbevia.acaide.main.setting.AuthorInformationActivity;
import com.zenbevia.acaide.message.PersonnelReviewedActivity;
import com.zenbevia.gk.MyAppliaction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/** The certification form (PerfaceActivity) a new member fills in: role, post, units, sex, badge photo. */
@RunWith(RobolectricTestRunner.class)
public class PerfaceTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    /** Taps a view after checking it is shown. */
    private static void tap(View v) {
        // isShown is true only when the view and all its ancestors are visible and attached.
        // performClick fires listeners even on hidden views, so this check stops a tap on a hidden
        // control from passing.
        assertTrue(v.isShown());
        v.performClick();
    }

    /** Taps the item of the latest list dialog that reads text. */
    private static void pick(String text) {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clearing the record after reading it makes the next pick wait for a new dialog rather
        // than reuse this one.
        ShadowAlertDialog.reset();
        // indexOf yields -1 when no item reads text, so the label must match a dialog item
        // exactly.
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(text));
    }

    /** The list's shown row that reads text. */
    private static View rowOf(ListView list, String text) {
        // Only rows the ListView has laid out as children are searched, so a row scrolled off
        // screen gives null even if the adapter holds it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppTestSupport.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void aPartTimersFormReachesTheReviewerAndTheReopenedFormWithPostAndUnits() throws Exception {
        Accounts.loginAs("13900000111", "test1234");
        PerfaceActivity a = Robolectric.buildActivity(PerfaceActivity.class).setup().get();
        TextView post = a.findViewById(R.id.tv_post);
        TextView job = a.findViewById(R.id.tv_job);

        // An empty submit asks for a role, and the job field refuses until a role is chosen. Later
        // submits fail, in turn, on the unit, the managed units and the photo.
        tap(a.findViewById(R.id.btn_submit));
        assertEquals("请选择您的角色", Accounts.toast());
        tap(job);
        assertEquals("请先选择您的角色", Accounts.toast());

        // The own-unit row shows once the form has loaded, while the managed-unit row stays gone
        // until the part-timer post is picked.
        await(() -> a.findViewById(R.id.ll_unit).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.ll_for_dept).getVisibility());
        tap(post);
        pick("兼职感控人员");
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_for_dept).getVisibility());
        tap(job);
        pick("护士");
        TextView unit = a.findViewById(R.id.tv_unit);
        TextView managed = a.findViewById(R.id.tv_for_dept);
        tap(a.findViewById(R.id.btn_submit));
        assertEquals("请选择您所在单元", Accounts.toast());
        AppTestSupport.pickUnits(a, unit, "普外科一病区");
        // One picked ward fills the unit field with its full path: hospital, ward and department
        // joined by hyphens.
        assertEquals("总院-普外科一病区-普外科", unit.getText().toString());
        tap(a.findViewById(R.id.btn_submit));
        assertEquals("请选择您负责单元", Accounts.toast());
        AppTestSupport.pickUnits(a, managed, "普外科一病区", "重症医学科");
        // Two managed units are shown as a count, not by name.
        assertEquals("已选择2个单元", managed.getText().toString());
        tap(a.findViewById(R.id.tv_sex));
        pick("女");
        tap(a.findViewById(R.id.btn_submit));
        assertEquals("请上传工牌照片", Accounts.toast());

        // The photo tap starts a GET_CONTENT chooser for a result. The test answers it itself: it
        // registers an 8x8 PNG under a content URI with the shadow resolver and returns RESULT_OK
        // with that URI, so the activity reads real image bytes.
        tap(a.findViewById(R.id.iv_photo));
        Intent pickPhoto = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pickPhoto.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(a.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(pickPhoto, Activity.RESULT_OK, new Intent().setData(photo));
        TextView photoText = a.findViewById(R.id.tv_photo);
        // The photo label changing to the re-upload prompt signals that the image was taken in.
        // Submitting before that would still fail the photo check.
        await(() -> "点击重新上传".equals(photoText.getText().toString()));

        tap(a.findViewById(R.id.btn_submit));
        // The form closing after submit is what the test waits on before it reads the profile with
        // the stored token.
        await(a::isFinishing);
        JsonObject me = Accounts.call("user/getUserInfo", new JsonObject(), MyAppliaction.getTools().getValue("token"))
                .getAsJsonObject("data");
        assertEquals("3", me.get("postId").getAsString());
        // The avatar stays empty while authPhoto is present, so the badge photo is stored apart
        // from the avatar.
        assertEquals("", me.get("avatar").getAsString());
        assertTrue(me.has("authPhoto"));

        // the reopened form shows the post and the units
        PerfaceActivity again = Robolectric.buildActivity(PerfaceActivity.class).setup().get();
        TextView againManaged = again.findViewById(R.id.tv_for_dept);
        await(() -> "已选择2个单元".equals(againManaged.getText().toString()));
        assertEquals("兼职感控人员", ((TextView) again.findViewById(R.id.tv_post)).getText().toString());
        assertEquals("护士", ((TextView) again.findViewById(R.id.tv_job)).getText().toString());
        assertEquals("总院-普外科一病区-普外科", ((TextView) again.findViewById(R.id.tv_unit)).getText().toString());

        // and so does the reviewer's record of the applicant
        Accounts.loginAs("13800000001", "test1234");
        PersonnelReviewedActivity review = Robolectric.buildActivity(PersonnelReviewedActivity.class).setup().get();
        ListView people = ((PullToRefreshListView) review.findViewById(R.id.listview)).getRefreshableView();
        await(() -> rowOf(people, "郑完善") != null);
        View applicant = rowOf(people, "郑完善");
        assertTrue(applicant.isShown());
        // performItemClick needs the adapter position, which getPositionForView derives from the
        // row view; the id passed is 0.
        people.performItemClick(applicant, people.getPositionForView(applicant), 0);
        // The item click starts the applicant's detail screen, which is opened from the started
        // intent.
        AuthorInformationActivity author = AppTestSupport.open(AppTestSupport.nextStarted());
        TextView authorUnit = author.findViewById(R.id.defultdeparTv);
        await(() -> "总院-普外科一病区-普外科".equals(authorUnit.getText().toString()));
        assertEquals("护士", ((TextView) author.findViewById(R.id.tv_post)).getText().toString());
        assertEquals("已选择2个单元", ((TextView) author.findViewById(R.id.tv_for_depet)).getText().toString());
    }

    @Test
    public void aMembersUnitAndManagedUnitShow() {
        Accounts.loginAs("13800000004", "test1234");
        PerfaceActivity a = Robolectric.buildActivity(PerfaceActivity.class).setup().get();
        TextView managed = a.findViewById(R.id.tv_for_dept);
        // For this member the managed-unit field shows a path without the hospital part, while the
        // own-unit field shows the full path.
        await(() -> "普外科一病区-普外科".equals(managed.getText().toString()));
        assertEquals("总院-普外科一病区-普外科", ((TextView) a.findViewById(R.id.tv_unit)).getText().toString());
    }
}
