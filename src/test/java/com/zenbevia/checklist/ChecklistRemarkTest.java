/*
 * Exercises CheckListRemarkActivity opened from a sheet entry marked 不达标. It checks what the
 * screen shows for a method-7 entry and the AI text button's quota refusal. It also checks how the
 * result intent, an IndexEntryInfo under data, returns to the sheet and changes what submit does.
 * One test plants an attachment whose file does not exist and expects an upload error with no
 * submit call. The other follows the written problem to the submit and later to the entry's common
 * problems.
 */
package com.zenbevia.checklist;

import static com.zenbevia.AppTestSupport.await;
import static com.zenbevia.checklist.ChecklistTestSupport.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.work.checklist.CheckListRemarkActivity;
import com.zenbevia.work.checklist.CheckListSimpleActivity;
import com.zenbevia.work.checklist.model.IndexEntryInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Annotating one entry from the sheet; the AI writer stays behind its day quota. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistRemarkTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        ChecklistTestSupport.login("13800000002");
    }

    @After
    public void tearDown() {
        ChecklistTestSupport.closeAll();
    }

    /**
     * et_description may be a container, so this returns the first EditText found depth-first at
     * or below the view. It returns null if there is none.
     */
    private static EditText input(View sheetField) {
        if (sheetField instanceof EditText) return (EditText) sheetField;
        if (sheetField instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) sheetField;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = input(g.getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** Opens the remark screen of the first entry, marked 不达标. */
    private static Intent openRemark(CheckListSimpleActivity sheet) {
        // The click order matters: the entry is first marked 不达标, then its 备注 is opened. The
        // started intent is returned unopened for the caller to open.
        View root = sheet.getWindow().getDecorView();
        clickText(root, "不达标", 0);
        clickText(root, "备注", 0);
        return AppTestSupport.nextStarted();
    }

    @Test
    public void aPhotoThatCannotBeUploadedKeepsTheSheetUnsent() {
        // Sheet 104's first entry is the yes/no entry the remark screen shows.
        CheckListSimpleActivity sheet = ChecklistSheetTest.openSheet(104, "多重耐药菌防控查核表");
        Intent remark = openRemark(sheet);
        CheckListRemarkActivity r = ChecklistTestSupport.open(remark);
        await(() -> AppTestSupport.texts(r.getWindow().getDecorView()).toString().contains("隔离标识清晰"));
        input(r.findViewById(R.id.et_description)).setText("隔离标识缺失");
        // Submitting the remark sets its result intent. That intent is edited below before the
        // sheet receives it.
        r.findViewById(R.id.btn_submit).performClick();
        Intent result = shadowOf(r).getResultIntent();
        // a photo taken on the remark screen whose file is gone before it is sent
        com.luck.picture.lib.entity.LocalMedia photo = new com.luck.picture.lib.entity.LocalMedia();
        // The media id points to a file in the cache directory that the test never creates, so the
        // upload has nothing to read.
        photo.setState("1");
        photo.setMediaId(new java.io.File(sheet.getCacheDir(), "removed.jpg").getPath());
        ((IndexEntryInfo) result.getSerializableExtra("data")).setFileObjList(new java.util.ArrayList<>(java.util.Collections.singletonList(photo)));

        // The edited result is handed to the sheet, and the main looper runs so the sheet applies
        // it.
        shadowOf(sheet).receiveResult(remark, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        int before = AppTestSupport.backend().calls(ChecklistSheetTest.SUBMIT);
        ChecklistSheetTest.submit(sheet);
        ChecklistTestSupport.dialog(FristDialog.class).findViewById(R.id.btn_query).performClick();
        // Confirming starts the attachment upload. Its failure shows this toast instead of a
        // submit.
        await(() -> "附件上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // The submit call count is unchanged, so the failed upload stopped the sheet from being
        // sent.
        assertEquals(before, AppTestSupport.backend().calls(ChecklistSheetTest.SUBMIT));
    }

    @Test
    public void theProblemWrittenOnTheRemarkScreenGoesBackToTheSheet() {
        CheckListSimpleActivity sheet = ChecklistSheetTest.openSheet(104, "多重耐药菌防控查核表");
        Intent remark = openRemark(sheet);
        // The intent targets the remark screen, not another one.
        assertEquals(CheckListRemarkActivity.class.getName(), remark.getComponent().getClassName());
        CheckListRemarkActivity r = ChecklistTestSupport.open(remark);
        View rr = r.getWindow().getDecorView();
        await(() -> AppTestSupport.texts(rr).toString().contains("隔离标识清晰"));
        // a yes/no entry (method 7) shows none of the other methods' scoring editors
        assertEquals(0, ChecklistTestSupport.shown(rr, R.id.ll_points) + ChecklistTestSupport.shown(rr, R.id.my_jiajian_view)
                + ChecklistTestSupport.shown(rr, R.id.scoreView));

        // the AI writer asks for the day quota first; the stand-in grants none
        View ai = rr.findViewById(R.id.tv_ai_text);
        // The AI button is tried only when present and visible. Otherwise this step is skipped and
        // the test goes on.
        if (ai != null && ai.getVisibility() == View.VISIBLE) {
            ai.performClick();
            await(() -> "今日体验次数已使用完，请明日再试！".equals(ShadowToast.getTextOfLatestToast()));
        }

        input(rr.findViewById(R.id.et_description)).setText("隔离标识缺失");
        r.findViewById(R.id.btn_submit).performClick();
        // Submitting closes the remark screen with RESULT_OK.
        assertTrue(r.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        Intent result = shadowOf(r).getResultIntent();
        // The typed text comes back as the entry's description inside the result.
        assertEquals("隔离标识缺失", ((IndexEntryInfo) result.getSerializableExtra("data")).getDescription());

        shadowOf(sheet).receiveResult(remark, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        int before = AppTestSupport.backend().calls(ChecklistSheetTest.SUBMIT);
        // The returned description satisfies the sheet's required content for a not-met entry, so
        // submit goes straight to the confirmation.
        ChecklistSheetTest.submit(sheet);
        // no required-content refusal now: straight to the confirmation
        assertTrue(AppTestSupport.texts(ChecklistTestSupport.dialog(FristDialog.class)).toString().contains("请确认是否提交"));
        ChecklistTestSupport.dialog(FristDialog.class).findViewById(R.id.btn_query).performClick();
        // Success means the submit count rose and the sheet closed.
        await(() -> AppTestSupport.backend().calls(ChecklistSheetTest.SUBMIT) > before && sheet.isFinishing());

        // the problem is offered as a common problem of the entry next time
        JSONObject q = new JSONObject();
        // JSONObject.put throws the checked JSONException, and this test method declares no
        // exceptions, so the puts are wrapped.
        try {
            q.put("entryId", 10401).put("queryType", 2).put("page", 1);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The first common problem stored for entry 10401 is the text written on the remark
        // screen.
        assertEquals("隔离标识缺失", ChecklistTestSupport.api("index/getCommonProblemAndSuggestionsByEntryId", q)
                .optJSONArray("data").optJSONObject(0).optString("commonProblem"));
    }
}
