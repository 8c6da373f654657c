/*
 * Adds LoginFragment only on a fresh start, wires the register link, and calls
 * StartDialogs.onLoginScreen only on a fresh start too.
 */
package com.zenbevia.acaide.account;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zenbevia.acaide.R;

/** The login screen: hosts LoginFragment (account and password) and the way to register. */
public class LoginPhoneActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_phone);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second LoginFragment; commitNow attaches it before onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.login_content, new LoginFragment()).commitNow();
        }
        findViewById(R.id.tv_register).setOnClickListener(v -> startActivity(new Intent(this, MyRegisterActivity.class)));
        // Skipped on recreation, so a rotation doesn't call onLoginScreen again.
        if (savedInstanceState == null) {
            com.zenbevia.acaide.main.StartDialogs.onLoginScreen(this);
        }
    }
}
