package com.zenbevia.mine;

import static com.zenbevia.AppTestSupport.await;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenbevia.AppTestSupport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** What the mine tests share: logging in through the login screen, finding and tapping shown views. */
final class MineTestSupport {

    private MineTestSupport() {
    }

    /** Logs the seeded user in through the login screen, as the app does. */
    static void login(String mobile) {
        AppTestSupport.login(mobile, "test1234");
    }

    /** The first visible text view under the view whose text is the given one, or null. */
    static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps the view showing the text, or the list row holding it. */
    static void tap(View root, String text) {
        await(() -> findText(root, text) != null);
        AppTestSupport.tapOrItsRow(findText(root, text));
        await(() -> true);
    }

    /** The latest dialog when it is showing, else null. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : d;
    }

    /** The texts of the latest dialog when it is showing, else an empty text. */
    static String dialogText() {
        Dialog d = dialog();
        return d == null ? "" : String.join("|", AppTestSupport.texts(d.getWindow().getDecorView()));
    }

    /** Taps the text in the latest showing dialog. */
    static void tapInDialog(String text) {
        await(() -> dialog() != null && findText(dialog().getWindow().getDecorView(), text) != null);
        tap(dialog().getWindow().getDecorView(), text);
    }

    /** Turns a wheel of the latest showing picker to the value as a finger would, so its listeners hear it. */
    static void turnWheel(int wheel, int value) {
        ReflectionHelpers.callInstanceMethod(pickers(dialog().getWindow().getDecorView(), new ArrayList<>()).get(wheel),
                "setValueInternal", ReflectionHelpers.ClassParameter.from(int.class, value),
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    private static List<NumberPicker> pickers(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pickers(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** A small picture file, as the picker hands one over. */
    static String picture(String name) {
        try {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
            Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return f.getAbsolutePath();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
