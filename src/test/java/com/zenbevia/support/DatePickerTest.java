/*
 * Drives the app's date and date-time picker dialogs and checks the value each one hands back.
 * Each test opens a dialog through DyUtils or DatePickPopMinMaxExample and takes it as the latest
 * shown dialog. It then sets the DatePicker or TimePicker directly, presses the confirm button and
 * reads the result from the callback list or the latest toast.
 */
package com.zenbevia.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.zenbevia.acaide.R;
import com.zenbevia.dialog.DatePickPopMinMaxExample;
import com.zenbevia.utils.DyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The date picker in its forms (DyUtils' helpers, the min/max demo), formats and limits. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {

    private Activity activity;
    /**
     * Collects every string a picker passes to its callback through picked::add. JUnit builds a
     * fresh instance for each test, so each test starts with an empty list.
     */
    private final List<String> picked = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Dialog shown() {
        return ShadowDialog.getLatestDialog();
    }

    private static DatePicker date(Dialog d) {
        return d.findViewById(R.id.dpPicker);
    }

    private static String day(long millis) {
        // Turns a picker limit in milliseconds into a yyyy-MM-dd day in the default time zone, so
        // limits are compared by calendar day rather than by exact moment.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(millis);
    }

    @Test
    public void dateTimeDemoKeepsThePickInsideItsLimits() {
        DatePickPopMinMaxExample.showDateTimePickerWithMinMax(activity);
        Dialog d = shown();
        assertEquals(View.VISIBLE, d.findViewById(R.id.timePicker).getVisibility());
        TimePicker time = d.findViewById(R.id.timePicker);
        time.setCurrentHour(0);
        time.setCurrentMinute(0);
        // 2019-01-01 00:00 lies before the demo's lower limit, and the toast reports 2021-05-21
        // 12:31 instead, so the confirmed value is held at the minimum.
        date(d).updateDate(2019, 0, 1);
        d.findViewById(R.id.yesBtn).performClick();
        assertEquals("选择的日期时间: 2021-05-21 12:31", ShadowToast.getTextOfLatestToast());
        assertTrue(!d.isShowing());
    }

    @Test
    public void dyUtilsDateTimeStartsAtTheGivenMomentEvenInJanuaryAtMidnight() {
        // Month 0 and hour 0 are real values here (January, midnight), and the result 2024-01-15
        // 00:05 shows they are taken as given.
        DyUtils.showDatePicDialog(activity, picked::add, true, 2024, 0, 15, 0, 5);
        Dialog d = shown();
        TimePicker time = d.findViewById(R.id.timePicker);
        assertEquals(0, (int) time.getCurrentHour());
        d.findViewById(R.id.yesBtn).performClick();
        assertEquals("[2024-01-15 00:05]", picked.toString());
    }

    @Test
    public void numericLimitsTakeOneBasedMonthsOnBothEnds() {
        // Limits go in as {year, month, day} with months counted from one, while updateDate counts
        // from zero: month 6 below is July, giving 2023.07.08.
        DyUtils.showNewDatePicDialog(activity, picked::add, new int[]{2021, 5, 21}, new int[]{2025, 12, 31});
        DatePicker p = date(shown());
        assertEquals("2021-05-21", day(p.getMinDate()));
        assertEquals("2025-12-31", day(p.getMaxDate()));
        p.updateDate(2023, 6, 8);
        shown().findViewById(R.id.yesBtn).performClick();
        assertEquals("[2023.07.08]", picked.toString());
    }

    @Test
    public void eachPickerTypeFormatsItsOwnWayAndClearGivesEmpty() {
        DyUtils.showDatePicDialog1(activity, picked::add, true, 2, "2021-5", "2025-12", "2023-3");
        Dialog d = shown();
        assertEquals(2023, date(d).getYear());
        // "2023-3" opens the type-2 picker on March, which DatePicker reports as month 2.
        // Confirming returns "2023-03", the type-1 pick of "2019" returns "2019", and clearing the
        // type-0 picker returns an empty string.
        assertEquals(2, date(d).getMonth());
        d.findViewById(R.id.yesBtn).performClick();

        DyUtils.showDatePicDialog1(activity, picked::add, true, 1, "", "", "2019");
        shown().findViewById(R.id.yesBtn).performClick();

        DyUtils.showDatePicDialog1(activity, picked::add, true, 0, "", "", "2022-11-30");
        assertEquals(View.VISIBLE, shown().findViewById(R.id.clearBtn).getVisibility());
        shown().findViewById(R.id.clearBtn).performClick();
        assertEquals("[2023-03, 2019, ]", picked.toString());
    }

    @Test
    public void yearMonthDemoRefusesMonthsOutsideItsRange() {
        DatePickPopMinMaxExample.showYearMonthPickerWithMinMax(activity);
        DatePicker p = date(shown());
        // Only the first seven characters of each formatted limit, the year and month, are
        // compared.
        assertEquals("2021-05", day(p.getMinDate()).substring(0, 7));
        assertEquals("2025-12", day(p.getMaxDate()).substring(0, 7));
        // January 2019 is below the May 2021 minimum, and the toast shows 2021-05.
        p.updateDate(2019, 0, 1);
        shown().findViewById(R.id.yesBtn).performClick();
        assertEquals("选择的年月: 2021-05", ShadowToast.getTextOfLatestToast());
    }
}
