package com.zenbevia.server;

import org.json.JSONObject;

/**
 * Result of one server call. code is the caller's request code (or the server code that
 * replaces it). An implementation may override either onRequestErro form: the two-argument one
 * (what HttpUtils calls) passes the message on to the one-argument one by default.
 */
public interface RequestInterface {

    void onRequestSucesss(int code, JSONObject json);

    default void onRequestErro(String msg, int code) {
        onRequestErro(msg);
    }

    default void onRequestErro(String msg) {
    }

    void onRequestFail(int code);
}
