/*
 * Checks hospital creation and editing in EstablishingHospitalActivity under Robolectric,
 * comparing the form with what the test backend stores and counting backend calls by path to prove
 * whether a submit reached it. setUp logs in as the admin, whose hospital openMine loads into the
 * form, and stored() reads that hospital back by the id the app keeps under "hospital". Pickers
 * open dialogs; the helpers click the first list item or a Button found by its text. Review state
 * is read from isVerify: the tests expect "1" after a short-name change and "3" after a confirmed
 * reviewed change or a newly created hospital.
 */
package com.zenbevia.message;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.hospital.EstablishingHospitalActivity;
import com.zenbevia.backend.StandInServer;
import com.zenbevia.gk.MyAppliaction;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The admin edits his hospital; a change to a reviewed field sends it to review, which locks the form. */
@RunWith(RobolectricTestRunner.class)
public class MyHospitalTest {

    /**
     * Kept to count calls per API path before and after a submit.
     */
    private StandInServer backend;
    private String token;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        token = MsgSupport.login(MsgSupport.ADMIN, MsgSupport.PASSWORD);
    }

    /**
     * The full name being filled marks the hospital as loaded from the backend.
     */
    private static EstablishingHospitalActivity openMine() {
        EstablishingHospitalActivity a = Robolectric.buildActivity(EstablishingHospitalActivity.class,
                new Intent(MyAppliaction.getContext(), EstablishingHospitalActivity.class)).setup().get();
        EditText name = a.findViewById(R.id.et_hospital_full_name);
        await(() -> name.getText().length() > 0);
        return a;
    }

    /**
     * Reads with the admin token from setUp, using the hospital id the app currently stores.
     */
    private JSONObject stored() throws Exception {
        return MsgSupport.call(token, "company/getCompanyInfoById",
                new JSONObject().put("id", MyAppliaction.getTools().getValue("hospital"))).getJSONObject("data");
    }

    private static void tapButton(Dialog d, String text) {
        View b = find(d.getWindow().getDecorView(), text);
        if (b == null) throw new AssertionError("no button " + text);
        b.performClick();
    }

    /**
     * Depth-first search for the first Button whose text equals text; unlike MsgSupport's finder,
     * plain TextViews are never matched.
     */
    private static View find(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Opens the picker behind the given row, waits for its list dialog to fill, then picks item 0.
     */
    private static void pickFirst(EstablishingHospitalActivity a, int row) {
        a.findViewById(row).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    @Test
    public void aUserWithoutHospitalCreatesOneThatWaitsForReview() throws Exception {
        // Logs in as a user without a hospital; this token is kept to read the created hospital
        // back.
        String newToken = MsgSupport.login("13800000502", MsgSupport.PASSWORD);
        // Counts level lookups before opening so the wait below can see the form make its own.
        int levels = backend.calls("common/getHospitalLevel");
        EstablishingHospitalActivity a = Robolectric.buildActivity(EstablishingHospitalActivity.class,
                new Intent(MyAppliaction.getContext(), EstablishingHospitalActivity.class)).setup().get();
        await(() -> backend.calls("common/getHospitalLevel") > levels);
        AppTestSupport.await(() -> true);
        ((EditText) a.findViewById(R.id.et_hospital_full_name)).setText("示例县人民医院");
        // The region dialog is accepted with its default choice; the later assertions expect that
        // default.
        a.findViewById(R.id.ll_region).performClick();
        tapButton(ShadowDialog.getLatestDialog(), "确定");
        pickFirst(a, R.id.ll_nature_of_hospital);
        pickFirst(a, R.id.ll_type_of_hospital);
        // Clicks the rank row until a showing dialog with a confirm button exists, then accepts
        // its default rank, which is checked after reload.
        await(() -> {
            a.findViewById(R.id.ll_hospital_rank).performClick();
            return ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定") != null
                    && ShadowDialog.getLatestDialog().isShowing();
        });
        tapButton(ShadowDialog.getLatestDialog(), "确定");
        ((EditText) a.findViewById(R.id.et_bods)).setText("300");
        ((EditText) a.findViewById(R.id.et_contact_person)).setText("刘院长");
        pickFirst(a, R.id.ll_contact_position);
        ((EditText) a.findViewById(R.id.et_contact_cell_phone)).setText("13800000502");

        Button submit = a.findViewById(R.id.btn_submission_and_trial);
        // Without a badge photo the submit stops at a toast and the add call count must stay the
        // same.
        int adds = backend.calls("company/addCompanyInfo");
        submit.performClick();
        assertEquals("请上传工牌照片", ShadowToast.getTextOfLatestToast());
        assertEquals(adds, backend.calls("company/addCompanyInfo"));

        // A temp file starting with a PNG signature is handed in as picked media; tv_photo changes
        // its text once the upload is taken.
        File photo = File.createTempFile("badge", ".png");
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        a.AddImgFiles(Collections.singletonList(media));
        TextView photoTip = a.findViewById(R.id.tv_photo);
        await(() -> photoTip.getText().toString().equals("点击重新上传"));

        submit.performClick();
        // Success shows up as the app storing the new hospital's id and name.
        await(() -> !MyAppliaction.getTools().getValue("hospital").isEmpty());
        assertEquals("示例县人民医院", MyAppliaction.getTools().getValue("hospital_name"));
        JSONObject created = MsgSupport.call(newToken, "company/getCompanyInfoById",
                new JSONObject().put("id", MyAppliaction.getTools().getValue("hospital"))).getJSONObject("data");
        // A newly created hospital waits for review, so isVerify is "3".
        assertEquals("3", created.getString("isVerify"));
        assertEquals("刘院长", created.getString("contact"));
        assertEquals("300", created.getString("openBeds"));
        assertEquals("北京市", created.getString("provinceName"));
        // Reopening the form reloads the stored hospital and shows the chosen region and rank.
        List<String> reloaded = AppTestSupport.texts(openMine().getWindow().getDecorView());
        assertTrue(reloaded.contains("北京市 北京市 东城区"));
        assertTrue(reloaded.contains("三级甲等"));
    }

    @Test
    public void adminSavesHisHospitalAndAReviewedChangeLocksItUnderReview() throws Exception {
        EstablishingHospitalActivity a = openMine();
        Button save = a.findViewById(R.id.btn_submission_and_trial);
        // For an existing hospital the submit button reads as save.
        assertEquals("保存", save.getText().toString());
        assertEquals(stored().getString("comName"), ((EditText) a.findViewById(R.id.et_hospital_full_name)).getText().toString());
        assertTrue(AppTestSupport.texts(a.getWindow().getDecorView()).contains("山东省 济南市 历下区"));

        ((EditText) a.findViewById(R.id.et_hospital_jane_call)).setText("一院");
        // Saving a short-name change shows the submitted dialog while the stored isVerify stays
        // "1".
        save.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && AppTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("申请已提交平台客服进行审核\n请您耐心等待！"));
        assertEquals("一院", stored().getString("comShortName"));
        assertEquals("1", stored().getString("isVerify"));

        EditText name = a.findViewById(R.id.et_hospital_full_name);
        String full = name.getText().toString();
        // Call count before the empty-name save, so the rejected save can be shown to send
        // nothing.
        int before = backend.calls("company/editCompanyInfo");
        name.setText("");
        save.performClick();
        assertEquals("请输入医院全称", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.calls("company/editCompanyInfo"));

        // Restores the name and changes the contact, a reviewed field, so save now asks to confirm
        // a new review.
        name.setText(full);
        ((EditText) a.findViewById(R.id.et_contact_person)).setText("王医生");
        save.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.texts(ask.getWindow().getDecorView()).contains("修改了必填项需要重新审核,确认提交审核?"));
        ask.findViewById(R.id.btn_query).performClick();
        // The edit must reach the backend exactly once; isVerify is then polled, with a failed
        // read counted as not yet.
        await(() -> backend.calls("company/editCompanyInfo") == before + 1);
        await(() -> {
            try {
                return "3".equals(stored().getString("isVerify"));
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("王医生", stored().getString("contact"));

        // A fresh form for a hospital under review shows a disabled button with the under-review
        // label.
        EstablishingHospitalActivity again = openMine();
        Button locked = again.findViewById(R.id.btn_submission_and_trial);
        await(() -> locked.getText().toString().equals("医院审核中"));
        assertFalse(locked.isEnabled());
    }
}
