/*
 * Places a MyAcToolsFragment in the fl_content container and sends every back action to it. The
 * hardware back key and both back views in the top bar call back(), which hands the decision to
 * the fragment's back() rather than closing the activity here.
 */
package com.zenbevia.acaide.main.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zenbevia.acaide.R;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.view.CommonTopView;

public class SystemModuleActivity extends BaseFragmentActivity implements View.OnClickListener {

    private MyAcToolsFragment fragment;
    CommonTopView commonTopView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_module_activity);
        commonTopView = (CommonTopView)findView(R.id.topView);
        commonTopView.setLeftClick(this);
        fragment = new MyAcToolsFragment();
        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            // Returning false without calling super keeps the default back handling from finishing
            // the activity; only the fragment's back() reacts.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        if (fragment != null) {
            fragment.back();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids are routed to back, so either back view in the top bar acts like the
            // hardware back key.
            case R.id.img_back:
            case R.id.rl_back:
                back();
                break;
        }
    }
}
