/*
 * Shows a short, centred toast with a custom view holding the score text and the event name. Both
 * the view and the toast use the application context, so the toast can be shown without an
 * activity.
 */
package com.zenbevia.dialog;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;

/**
 * Toast telling the user how many points an action earned, e.g. "+5" and the action's name.
 */
public class AddScoreToast {

    public static void showToast(String score, String eventName) {
        View view = LayoutInflater.from(MyAppliaction.getContext()).inflate(R.layout.toast_add_score, null);
        ((TextView) view.findViewById(R.id.tv_score)).setText(score);
        ((TextView) view.findViewById(R.id.tv_event)).setText(eventName);
        // A toast with a custom layout is built with new Toast and setView, because makeText
        // carries only plain text.
        Toast toast = new Toast(MyAppliaction.getContext());
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
