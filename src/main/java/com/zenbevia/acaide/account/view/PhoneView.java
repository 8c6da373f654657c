package com.zenbevia.acaide.account.view;

import com.zenbevia.server.RequestInterface;

import org.json.JSONObject;

/**
 * View of the one-key phone login and the first-time setup; PhoneImpl hands it the replies.
 */
public interface PhoneView extends RequestInterface {
    void showDialog();

    void dismissDialog();

    /** Stores a value under the given key of the key-value store. */
    void saveValue(String key);

    /** Reply of the phone-number lookup. */
    void startActivtyHospital(JSONObject response);

    /** Reply of the third-party login, with the app type and the request body that was sent. */
    void setLoginResult(JSONObject response, String appType, String responsObj);
}
