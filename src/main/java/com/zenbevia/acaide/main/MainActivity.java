/*
 * Entry screen that either sends the user to login or hosts three tab fragments. With a stored
 * token, onCreate wires the tab labels and registers an EventManager listener. The listener
 * handles lost sessions and message counts. onCreate then shows the tab named by "index" and, on a
 * fresh start, checks for an update. showTab keeps one fragment per slot in tabs, reuses fragments
 * the manager restored by tag, hides the others and records current. The listener is unregistered
 * in onDestroy.
 */
package com.zenbevia.acaide.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.LoginPhoneActivity;
import com.zenbevia.acaide.main.fragment.CustomisedMainFragment;
import com.zenbevia.acaide.main.fragment.UserCenterFragment;
import com.zenbevia.acaide.message.MessageMainFragment;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.logic.UserUtis;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.FinishActivityManager;
import com.zenbevia.utils.ToastUtil;

/**
 * The app's start and main screen: without a stored token it sends the user to log in; otherwise it
 * hosts the three tabs (home, messages, mine). The extra "index" picks the tab.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * One slot per tab, filled lazily by showTab: 0 home, 1 messages, 2 mine.
     */
    private final Fragment[] tabs = new Fragment[3];
    private TextView[] tabViews;
    /**
     * Starts at -1 so the first showTab call is not skipped by its same-tab check.
     */
    private int current = -1;
    private EventManager.OnNotifyListener notifyListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AbStrUtil.isEmpty(MyAppliaction.getTools().getValue("token"))) {
            relogin(this, true);
            // Returning before setContentView leaves tabViews and notifyListener null, which is
            // why onNewIntent and onDestroy test them.
            return;
        }
        setContentView(R.layout.activity_main);
        FinishActivityManager.getManager().addActivity(this);
        tabViews = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_message), findViewById(R.id.tab_mine)};
        for (TextView tab : tabViews) {
            tab.setOnClickListener(this);
        }
        notifyListener = (object, eventTag) -> {
            switch (eventTag) {
                case "lose_token":
                case "other_device_login":
                    // The payload text is shown only when it is not empty; login is reopened
                    // either way.
                    if (!AbStrUtil.isEmpty(String.valueOf(object))) {
                        ToastUtil.showMessage(String.valueOf(object));
                    }
                    relogin(MainActivity.this, true);
                    break;
                case "update_message_num":
                    // A count above zero is appended to the label, e.g. 3 gives the message label
                    // plus "(3)"; zero or a negative count shows the bare label.
                    int num = AbStrUtil.getNotNullInt(String.valueOf(object));
                    tabViews[1].setText(num > 0 ? getString(R.string.main_tab_message) + "(" + num + ")" : getString(R.string.main_tab_message));
                    break;
                default:
                    break;
            }
        };
        EventManager.getInstance().registerListener(notifyListener);
        showTab(getIntent().getIntExtra("index", 0));
        // Skipped when the activity is recreated from saved state, so a rotation or restore does
        // not ask again.
        if (savedInstanceState == null) {
            StartDialogs.checkUpdate(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // tabViews is null when onCreate redirected to login, so a new intent then switches
        // nothing.
        if (tabViews != null && intent.hasExtra("index")) {
            showTab(intent.getIntExtra("index", 0));
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i] == v) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        // An out-of-range index or the tab already shown is ignored.
        if (index < 0 || index >= tabs.length || index == current) {
            return;
        }
        androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == null) {
                // After recreation the fragment manager may already hold fragments under "tab0" to
                // "tab2"; picking them up prevents adding a duplicate on top.
                tabs[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            }
            if (i != index && tabs[i] != null) {
                ft.hide(tabs[i]);
            }
        }
        if (tabs[index] == null) {
            tabs[index] = index == 0 ? new CustomisedMainFragment() : index == 1 ? new MessageMainFragment() : new UserCenterFragment();
            ft.add(R.id.main_content, tabs[index], "tab" + index);
        } else {
            ft.show(tabs[index]);
        }
        // Runs the transaction at once, so the fragments are in place before the labels change. It
        // also does not throw when called after state has been saved.
        ft.commitNowAllowingStateLoss();
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
        }
        current = index;
    }

    /** Clears the session and opens the login screen; finish closes the calling screen too. */
    public static void relogin(Activity activity, boolean finish) {
        UserUtis.clearEditorRes(activity);
        activity.startActivity(new Intent(activity, LoginPhoneActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        if (finish) {
            activity.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate returned early for login, in which case nothing was registered.
        if (notifyListener != null) {
            EventManager.getInstance().unRegisterListener(notifyListener);
        }
        super.onDestroy();
    }
}
