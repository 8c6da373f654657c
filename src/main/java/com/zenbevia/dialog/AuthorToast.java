package com.zenbevia.dialog;

import android.view.Gravity;
import android.widget.Toast;

import com.zenbevia.gk.MyAppliaction;

/**
 * Centred toast about the user's certification (e.g. that the application awaits approval).
 */
public class AuthorToast {

    public void showToast(String msg) {
        Toast toast = Toast.makeText(MyAppliaction.getContext(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
