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
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.PerfaceActivity;
import com.zenbevia.gk.MyAppliaction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** A11: the certification form (PerfaceActivity) a new member fills in: role, job, sex, badge photo. */
@RunWith(RobolectricTestRunner.class)
public class PerfaceTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    private static void pick(int item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
    }

    @Test
    public void filledFormIsStoredOnTheUser() {
        Accounts.loginAs("13900000111", "test1234");
        PerfaceActivity a = Robolectric.buildActivity(PerfaceActivity.class).setup().get();
        TextView post = a.findViewById(R.id.tv_post);
        TextView job = a.findViewById(R.id.tv_job);

        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择您的角色", Accounts.toast());
        job.performClick();
        assertEquals("请先选择您的角色", Accounts.toast());

        await(() -> a.findViewById(R.id.ll_unit).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.ll_for_dept).getVisibility());
        post.performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        pick(1);
        assertEquals("感控组长", post.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_for_dept).getVisibility());
        ShadowAlertDialog.reset();
        job.performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        pick(1);
        assertEquals("护士", job.getText().toString());
        ShadowAlertDialog.reset();
        a.findViewById(R.id.tv_sex).performClick();
        pick(1);
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请上传工牌照片", Accounts.toast());

        a.findViewById(R.id.iv_photo).performClick();
        Intent pickPhoto = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pickPhoto.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(a.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(pickPhoto, Activity.RESULT_OK, new Intent().setData(photo));
        TextView photoText = a.findViewById(R.id.tv_photo);
        await(() -> "点击重新上传".equals(photoText.getText().toString()));

        a.findViewById(R.id.btn_submit).performClick();
        await(a::isFinishing);
        JsonObject me = Accounts.call("user/getUserInfo", new JsonObject(), MyAppliaction.getTools().getValue("token"))
                .getAsJsonObject("data");
        assertEquals("2", me.get("postId").getAsString());
        assertEquals("感控组长", me.get("postName").getAsString());
        assertEquals("", me.get("avatar").getAsString());
        assertTrue(me.has("authPhoto"));
        assertTrue(AppTestSupport.backend().calls("user/updateUserInfoV2") > 0);
    }

    @Test
    public void aMembersUnitAndManagedUnitShow() {
        Accounts.loginAs("13800000004", "test1234");
        PerfaceActivity a = Robolectric.buildActivity(PerfaceActivity.class).setup().get();
        TextView managed = a.findViewById(R.id.tv_for_dept);
        await(() -> "普外科一病区-普外科".equals(managed.getText().toString()));
        assertEquals("总院-普外科一病区-普外科", ((TextView) a.findViewById(R.id.tv_unit)).getText().toString());
    }
}
