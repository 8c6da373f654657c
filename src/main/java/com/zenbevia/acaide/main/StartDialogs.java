/*
 * Static helpers for the dialogs shown at start. onLoginScreen chooses between the privacy chain
 * and onboarding by the stored PRIVACY_AGREED flag. showPrivacy calls itself to move between
 * dialog types 0 to 2, and on agreement stores the flag and goes on to onboarding. checkUpdate
 * sends the installed version code to common/getAppVersion. If the reply has a higher versionCode
 * and the screen is still alive, it shows UpdateTipsDialog, whose confirm opens the release URL.
 */
package com.zenbevia.acaide.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zenbevia.dialog.NotIoggedInDialog;
import com.zenbevia.dialog.PrivacyDialog;
import com.zenbevia.dialog.UpdateTipsDialog;
import com.zenbevia.dialog.interfaces.MyDialogInterface;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.version.WebUrl;

import org.json.JSONObject;

/**
 * The dialogs of the start: on the login screen the privacy consent (asked until agreed, stored
 * once under "privacy_agreed") and then the onboarding steps; on the main screen the update prompt.
 */
public final class StartDialogs {

    /**
     * Boolean key in the app's key-value store; it is set to true only by accepting dialog type 0.
     */
    public static final String PRIVACY_AGREED = "privacy_agreed";

    /**
     * Only static members, so no instances.
     */
    private StartDialogs() {
    }

    /** First run on the login screen: consent first, then onboarding until closed with its icon. */
    public static void onLoginScreen(Activity activity) {
        if (MyAppliaction.getTools().getValue_boolean(PRIVACY_AGREED)) {
            showOnboarding(activity);
        } else {
            showPrivacy(activity, 0);
        }
    }

    /** Type 0 asks; refusing shows type 1, then type 2, whose exit closes the app. */
    private static void showPrivacy(final Activity activity, final int type) {
        new PrivacyDialog(activity, type, new PrivacyDialog.PrivacyLiserter() {
            @Override
            public void exit() {
                // Refusing type 0 shows type 1, refusing type 1 shows type 2, and refusing type 2
                // finishes the calling activity.
                if (type < 2) {
                    showPrivacy(activity, type + 1);
                } else {
                    activity.finish();
                }
            }

            @Override
            public void enter() {
                // Confirming type 1 or 2 goes back to the type 0 dialog; only agreeing there
                // stores the flag.
                if (type == 0) {
                    MyAppliaction.getTools().putValue(PRIVACY_AGREED, true);
                    showOnboarding(activity);
                } else {
                    showPrivacy(activity, 0);
                }
            }
        }).show();
    }

    private static void showOnboarding(Activity activity) {
        // When the int stored under "experience_with" is 3, no onboarding dialog is shown; nothing
        // in this class writes that value.
        if (MyAppliaction.getTools().getValue_int("experience_with") == 3) {
            return;
        }
        final NotIoggedInDialog dialog = new NotIoggedInDialog(activity);
        dialog.show();
        dialog.setTextNumber(0);
        dialog.setButtomClick(new NotIoggedInDialog.ButtonOnClick() {
            @Override
            public void onLeftLienster() {
                dialog.dismiss();
            }

            @Override
            public void onRightLienster(int pos) {
                // On step 0 the right button moves to step 1; on any other step it closes the
                // dialog.
                if (pos == 0) {
                    dialog.setTextNumber(1);
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    /** Asks the server for the latest release; a newer one than this install opens the prompt. */
    public static void checkUpdate(final Activity activity) {
        // Falls back to 0 when the package info cannot be read, so any positive server version
        // then counts as newer.
        final long installed = installedVersion(activity);
        JSONObject data = new JSONObject();
        try {
            data.put("versionCode", installed);
        } catch (Exception ignored) {
        }
        MainBizImpl.getInstance().onComomReq(new RequestInterface() {
            @Override
            public void onRequestSucesss(int code, JSONObject json) {
                JSONObject release = json.optJSONObject("data");
                // The server version must be strictly larger: with 12 installed, 12 shows nothing
                // and 13 shows the prompt. A finishing activity also gets no dialog.
                if (release == null || release.optLong("versionCode") <= installed || activity.isFinishing()) {
                    return;
                }
                final String url = release.optString("url");
                UpdateTipsDialog dialog = new UpdateTipsDialog(activity, new MyDialogInterface() {
                    @Override
                    public void onEnter() {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url.startsWith("http") ? url : WebUrl.SERVER + url)));
                    }
                });
                dialog.show();
                dialog.setTvEdition("V" + release.optString("versionName"));
                dialog.setContent(release.optString("content"));
                dialog.setCancleBtnVisibility(release.optInt("force") == 1);
                // When "force" is 1 the dialog cannot be closed with the back key or an outside
                // touch, and the cancel button's visibility follows the same flag.
                dialog.setCancelable(release.optInt("force") != 1);
            }

            @Override
            public void onRequestFail(int code) {
            }
        }, 0, data, "common/getAppVersion");
    }

    private static long installedVersion(Activity activity) {
        try {
            // The int versionCode widens to long to match the long from the server.
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
