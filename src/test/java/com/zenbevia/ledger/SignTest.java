/*
 * Exercises the signature screen. open builds it with the isSignCheck extra, and stroke feeds one
 * touch sequence to the pad. The tests then check the save button's enabled state, the hint's
 * visibility, the default checkbox and the result intent. A saved signature returns RESULT_OK, the
 * path of a decodable image under "imgUrl", and the checkbox state as an int under
 * "isSynSignatureDefault".
 */
package com.zenbevia.ledger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.zenbevia.acaide.R;
import com.zenbevia.utils.sign.views.SignaturePad;
import com.zenbevia.work.problems_xh.SignActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** A drawn stroke becomes an image file handed back to the caller; an empty pad cannot be saved. */
@RunWith(RobolectricTestRunner.class)
public class SignTest {

    /**
     * The first test shows that isSignCheck 1 opens with the default checkbox ticked.
     */
    private static SignActivity open(int isSignCheck) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SignActivity.class).putExtra("isSignCheck", isSignCheck);
        return Robolectric.buildActivity(SignActivity.class, i).setup().get();
    }

    /**
     * All four events share the down time t and are 10 ms apart: down at (20,20), two moves, up at
     * (120,60). The pad sees this as one continuous stroke. The method is package-private so other
     * tests in the package can reuse it.
     */
    static void stroke(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 50, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 120, 60, 0));
    }

    @Test
    public void aDrawnSignatureIsSavedAsAnImageAndReturnedWithTheDefaultFlag() {
        SignActivity a = open(1);
        CheckBox box = a.findViewById(R.id.checkbox);
        assertTrue(box.isChecked());
        SignaturePad pad = a.findViewById(R.id.signature_pad);
        stroke(pad);
        assertTrue(a.findViewById(R.id.save_button).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.signature_pad_description).getVisibility());
        box.setChecked(false);
        a.findViewById(R.id.save_button).performClick();

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // Unticking the box before saving makes the flag 0; the default of -1 would show that the
        // extra is missing.
        assertEquals(0, result.getIntExtra("isSynSignatureDefault", -1));
        File img = new File(result.getStringExtra("imgUrl"));
        // The file must have bytes and must also decode as a bitmap with a positive width.
        assertTrue(img.length() > 0);
        assertTrue(BitmapFactory.decodeFile(img.getPath()).getWidth() > 0);
    }

    @Test
    public void anEmptyOrClearedPadCannotBeSaved() {
        SignActivity a = open(0);
        View save = a.findViewById(R.id.save_button);
        // Before any touch, save is disabled and the hint is visible.
        assertFalse(save.isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.signature_pad_description).getVisibility());
        stroke(a.findViewById(R.id.signature_pad));
        assertTrue(save.isEnabled());
        // Clearing brings back the empty state: save is disabled again and the pad reports itself
        // empty.
        a.findViewById(R.id.clear_button).performClick();
        assertFalse(save.isEnabled());
        assertTrue(((SignaturePad) a.findViewById(R.id.signature_pad)).ismIsEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void fromAWebPageTheDefaultCheckboxIsHidden() {
        // Only the webView extra is set here; isSignCheck is left out.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SignActivity.class).putExtra("webView", true);
        SignActivity a = Robolectric.buildActivity(SignActivity.class, i).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.checkbox).getVisibility());
    }
}
