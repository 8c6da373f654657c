package com.zenbevia.mine;

import static com.zenbevia.AppTestSupport.await;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.AppTestSupport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
