package com.zenbevia.acaide.sensory;

import android.os.Bundle;

import com.zenbevia.acaide.R;
import com.zenbevia.base.BaseFragmentActivity;

/**
 * Host of the regional infection-control page (home tool QYZK): shows SensoryControlFragment
 * for the tool named by the "name" extra.
 */
public class SensoryControlActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sensory_control_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_content, SensoryControlFragment.newInstance(getIntent().getStringExtra("name")))
                    .commit();
        }
    }
}
