package com.zenbevia.acaide.account;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zenbevia.acaide.R;

/** The login screen: hosts LoginFragment (account and password). */
public class LoginPhoneActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_phone);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.login_content, new LoginFragment()).commitNow();
        }
    }
}
