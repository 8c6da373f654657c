package com.zenbevia.home;

import static com.zenbevia.AppTestSupport.await;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenbevia.AppTestSupport;

import org.robolectric.shadows.ShadowDialog;

/** What the home tests share: logging in through the login screen, finding and tapping shown views. */
final class HomeTestSupport {

    private HomeTestSupport() {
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

    /** Taps the list or grid row holding the text (the row's own listener, else the list's item click). */
    static void tapRow(View root, String text) {
        await(() -> findText(root, text) != null);
        View v = findText(root, text);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.hasOnClickListeners()) {
            v.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        }
        await(() -> true);
    }

    /** The nearest view above the text view showing the text that has the given id. */
    static View ancestor(View root, String text, int id) {
        await(() -> findText(root, text) != null);
        View v = findText(root, text);
        while (v != null && v.getId() != id) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    /** The texts of the latest dialog when it is showing, else an empty text. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : String.join("|", AppTestSupport.texts(d.getWindow().getDecorView()));
    }
}
