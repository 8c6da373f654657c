package com.zenbevia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.acaide.account.LoginPhoneActivity;
import com.zenbevia.backend.StandInServer;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.utils.ClickUtils;
import com.zenbevia.view.ClearableEditText;
import com.zenbevia.work.report.adapter.RightAllAdapter;
import com.zenbevia.work.report.model.ChrangeTwoChildren;
import com.zenbevia.work.report.view.SelectedMvvmActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: the backend stand-in, waiting for replies, following started screens. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    private static Object lastApplication;

    /** The backend stand-in, back at its seed data at the first call of each test. */
    public static StandInServer backend() {
        StandInServer server = StandInServer.start();
        if (RuntimeEnvironment.getApplication() != lastApplication) {
            lastApplication = RuntimeEnvironment.getApplication();
            server.reset();
        }
        return server;
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Logs a seeded user in through the app's login screen, waits for this login's token and drops the
     * screens the login started; the token.
     */
    public static String login(String account, String password) {
        MyAppliaction.getTools().putValue("token", "");
        LoginPhoneActivity login = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        ((ClearableEditText) login.findViewById(R.id.userName)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((Button) login.findViewById(R.id.sumbmit)).performClick();
        // the reply, not an earlier login, must set the token (callbacks run only while awaiting)
        MyAppliaction.getTools().putValue("token", "");
        await(() -> !MyAppliaction.getTools().getValue("token").isEmpty());
        while (nextStarted() != null) {
            // drop the screens the login started
        }
        return MyAppliaction.getTools().getValue("token");
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Builds and shows the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible text views under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Opens the unit picker the row starts and taps each named unit in it (and 确定 when several). */
    public static void pickUnits(Activity a, View row, String... names) throws Exception {
        tap(row);
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        SelectedMvvmActivity picker = AppTestSupport.open(started);
        for (String name : names) pick(picker, name);
        if (names.length > 1) tap(picker.findViewById(R.id.comfirm_btn));
        assertTrue(picker.isFinishing());
        shadowOf(a).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps the unit or people picker's row of that name once it is listed (the picker takes a tap only once its last one has aged). */
    public static void pick(SelectedMvvmActivity picker, String name) throws Exception {
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1_000_000L);
        await(() -> pickerRow(picker, name) != null);
        tap(pickerRow(picker, name));
    }

    /** The picker's first row of that name, laid out; null while it is not listed. */
    public static View pickerRow(SelectedMvvmActivity picker, String name) {
        RecyclerView list = picker.findViewById(R.id.recyclerview_son);
        List<ChrangeTwoChildren> rows = list.getAdapter() == null ? null : ((RightAllAdapter) list.getAdapter()).getmData();
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (!name.equals(rows.get(i).getName())) continue;
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            return list.findViewHolderForAdapterPosition(i).itemView;
        }
        return null;
    }

    /** Taps the view, or, when it takes no click of its own, the list row that holds it. */
    public static void tapOrItsRow(View v) {
        View row = v;
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (v.hasOnClickListeners() || !(row.getParent() instanceof AdapterView)) {
            v.performClick();
        } else if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int pos = list.getPositionForView(row);
            list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        }
    }

    /** Taps a view after checking it is shown. */
    private static void tap(View v) {
        assertTrue(v.isShown());
        v.performClick();
    }
}
