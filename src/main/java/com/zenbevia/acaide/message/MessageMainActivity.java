/*
 * Hosts the message overview as a standalone screen by placing a new MessageMainFragment into the
 * content_fl container when the activity is created.
 */
package com.zenbevia.acaide.message;

import android.os.Bundle;

import com.zenbevia.acaide.R;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.utils.LocationUtils;

/**
 * 消息提醒页面
 */
public class MessageMainActivity extends BaseFragmentActivity{
    MessageMainFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_main_activity);
        LocationUtils.setStatusBar(this,false,false);
        fragment=new MessageMainFragment();
        // commitAllowingStateLoss lets the replacement go through even after state has been saved,
        // at the cost of the change possibly not being restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_fl ,fragment).commitAllowingStateLoss();

    }
}
