package com.zenbevia.base;

import com.zenbevia.server.RequestInterface;

import org.json.JSONObject;

/**
 * Activity that receives server replies; getLayout and initView are filled in by the screens
 * that build their page from them.
 */
public class BaseServerActivity extends BaseFragmentActivity implements RequestInterface {

    public int getLayout() {
        return 0;
    }

    public void initView() {
    }

    @Override
    public void onRequestSucesss(int code, JSONObject json) {
    }

    @Override
    public void onRequestFail(int code) {
        dismissdialog();
    }
}
