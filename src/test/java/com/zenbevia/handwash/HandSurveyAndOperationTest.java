/*
 * Drives the hand-hygiene observation form through its awareness survey dialog and its operation
 * picker, against a backend that is set up and logged into fresh before each test. Each test opens
 * a loaded form and taps shown texts through helpers from HandObservationTest and HandTestSupport.
 * Results are read from the form's own views or, after submitting, from the latest record the
 * backend received. Dialogs are found as ShadowDialog's latest dialog, so each dialog step must
 * run after the tap that opens that dialog.
 */
package com.zenbevia.handwash;

import static com.zenbevia.AppTestSupport.await;
import static com.zenbevia.handwash.HandObservationTest.openLoaded;
import static com.zenbevia.handwash.HandObservationTest.tap;
import static com.zenbevia.handwash.HandObservationTest.whoForm;
import static com.zenbevia.handwash.HandTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.zenbevia.AppTestSupport;
import com.zenbevia.gk.R;
import com.zenbevia.work.handwash.HandWashTasksActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The awareness survey and the operation picker on the observation form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class HandSurveyAndOperationTest {

    /**
     * Runs before every test. The backend is set up first so that the login which follows reaches
     * it. freshLogin then waits until the hospital's units are stored under new_depart_data, which
     * chooseUnit searches later.
     */
    @Before
    public void setUp() {
        AppTestSupport.backend();
        HandTestSupport.freshLogin("13800000001", "test1234");
    }

    /**
     * Fails the test when no dialog has been created. It does not check that the latest dialog is
     * still showing, so callers must wait for the right dialog themselves.
     */
    static View dialogRoot() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        await(() -> true);
        return d.getWindow().getDecorView();
    }

    /**
     * Surveys two people: the first is marked aware, the second unaware with a remark. The second
     * remark is then edited from the list and the form is submitted. The submitted planList must
     * carry both surveys and the edited remark.
     */
    @Test
    public void surveyTwoPeopleEditARemarkAndSendIt() throws Exception {
        HandWashTasksActivity screen = openLoaded(whoForm());
        View root = screen.getWindow().getDecorView();
        await(() -> withText(root, "知晓率调查") != null);

        tap(root, "知晓率调查");
        // Waits for the survey dialog itself, known by its btn_know view, rather than for any
        // dialog, so that dialogRoot reads the right window.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_know) != null);
        View survey = dialogRoot();
        assertNotNull(withText(survey, "手卫生五个时刻"));
        // Saving without an overall rating is refused.
        survey.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择总体评价！", ShadowToast.getTextOfLatestToast());
        // After the refused save, choosing aware and saving again stores the first person's
        // survey.
        survey.findViewById(R.id.btn_know).performClick();
        survey.findViewById(R.id.btn_save).performClick();

        // Switches to the second person's tab, whose text holds a line break, before opening the
        // survey again for that person.
        tap(root, "B\n护理");
        tap(root, "知晓率调查");
        View second = dialogRoot();
        second.findViewById(R.id.btn_unknown).performClick();
        ((EditText) second.findViewById(R.id.et_remark)).setText("不清楚六步洗手法");
        second.findViewById(R.id.btn_save).performClick();
        await(() -> true);
        // Both answers and the remark line must now show on the form.
        assertNotNull(withText(root, "知晓"));
        assertNotNull(withText(root, "不知晓"));
        assertNotNull(withText(root, "备注：不清楚六步洗手法"));

        // The remark is edited from the list.
        View bRow = withText(root, "护理 B");
        ((View) bRow.getParent()).findViewById(R.id.editBtn).performClick();
        View remark = dialogRoot();
        ((EditText) remark.findViewById(R.id.et_dialog_remark)).setText("已现场讲解六步洗手法");
        remark.findViewById(R.id.btn_save).performClick();
        await(() -> withText(root, "备注：已现场讲解六步洗手法") != null);

        // A unit, a moment and an action are chosen before submitting. Awaiting isFinishing makes
        // sure the submit has completed before latestRecord is read.
        HandTestSupport.chooseUnit(screen, "重症医学科");
        tap(root, "接触患者前");
        tap(root, "手消");
        tap(root, "提交");
        await(screen::isFinishing);
        // planList arrives as a JSON string inside the record, so it is parsed a second time.
        // Entry 0 is the first person surveyed and entry 1 the second, as the remark check on
        // entry 1 shows.
        JSONArray people = new JSONArray(HandObservationTest.latestRecord().getString("planList"));
        JSONObject a = people.getJSONObject(0).getJSONObject("awareSurveyInfo");
        // The first person's save must have sent 2 as overall evaluation, with two items in its
        // details array.
        assertEquals(2, a.getInt("overallEvaluation"));
        assertEquals(2, a.getJSONArray("awareSurveyDetails").length());
        assertEquals("已现场讲解六步洗手法", people.getJSONObject(1).getJSONObject("awareSurveyInfo").getString("remark"));
    }

    /**
     * The operation picker appears only for a person whose post has operations. The first person's
     * moment gets no picker entry, while the second person's moment does. The chosen operation
     * then shows on the form and can be cleared again.
     */
    @Test
    public void aNursesMomentTakesTheOperationPicked() {
        HandWashTasksActivity screen = openLoaded(whoForm());
        View root = screen.getWindow().getDecorView();
        // A doctor's moment: no operations are set for that post.
        tap(root, "接触患者前");
        tap(root, "手消");
        assertNull(withText(root, "选择诊疗操作"));

        tap(root, "B\n护理");
        tap(root, "清洁/无菌操作前");
        tap(root, "洗手");
        tap(root, "选择诊疗操作");
        // In the picker a category is tapped first, then an operation within it, and tv_save
        // confirms the choice.
        View picker = dialogRoot();
        tap(picker, "侵入性操作");
        tap(picker, "留置导尿");
        picker.findViewById(R.id.tv_save).performClick();
        // The chosen operation's name replaces the picker entry's text on the form; once it is
        // cleared, the original entry text returns.
        await(() -> withText(root, "留置导尿") != null);

        // Reopened, the picker shows that choice; tapping it again clears it.
        tap(root, "留置导尿");
        View again = dialogRoot();
        // The check mark sits in the same row as the operation's text, so it is found through that
        // text's parent.
        assertEquals(View.VISIBLE, ((View) withText(again, "留置导尿").getParent()).findViewById(R.id.tv_check).getVisibility());
        tap(again, "留置导尿");
        again.findViewById(R.id.tv_save).performClick();
        await(() -> withText(root, "选择诊疗操作") != null);
    }
}
