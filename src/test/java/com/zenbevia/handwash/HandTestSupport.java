package com.zenbevia.handwash;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.account.LoginPhoneActivity;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.logic.UserUtis;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.utils.RSAUtil;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.view.ClearableEditText;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Logging in (as the login screen does, or through it) and picking a unit in the form's unit picker. */
final class HandTestSupport {

    private HandTestSupport() {
    }

    /** Logs the seeded user in through the stand-in and keeps what LoginFragment keeps. */
    static void login(String mobile, String password) {
        try {
            JSONObject job = new JSONObject();
            job.put("userName", mobile);
            job.put("passWord", RSAUtil.getEncryptStr(password));
            JSONObject reply = MainBizImpl.getInstance().sendSyncRequest("account/checkAccountV2", job);
            MyAppliaction.getTools().putValue("token", reply.getString("token"));
            UserUtis.saveUserInfo(reply.getJSONObject("data"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through the login screen and opens the home it lands on (which fetches the hospital's units). */
    static void freshLogin(String mobile, String password) {
        LoginPhoneActivity login = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        ((ClearableEditText) login.findViewById(R.id.userName)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.sumbmit).performClick();
        Intent[] home = new Intent[1];
        AppTestSupport.await(() -> (home[0] = AppTestSupport.nextStarted()) != null);
        AppTestSupport.open(home[0]);
        AppTestSupport.await(() -> !SharedPreferencesUtil.getString(login, "new_depart_data", "").isEmpty());
    }

    /** Taps the form's unit row, types the unit's name into the picker's search and taps what it finds. */
    static void chooseUnit(Activity screen, String name) {
        screen.findViewById(R.id.unit_tv).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.search_edt)).setText(name);
        shadowOf((ListView) picker.findViewById(R.id.auto_list)).performItemClick(0);
    }

    /** The first visible view under root showing exactly this text. */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = withText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
