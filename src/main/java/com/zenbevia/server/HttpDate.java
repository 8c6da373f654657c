/*
 * Posts a request through xUtils 3 and turns its outcome into one message on the caller's handler.
 * The shared instance from getHttpRequestInstance holds no per-request state, so one instance
 * serves all callers.
 */
package com.zenbevia.server;

import android.os.Message;

import com.zenbevia.base.MyHandler;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * xUtils 3 POST whose result is handed to a MyHandler: message `what` with the reply text as obj
 * on success, message `failWhat` with the error text on failure.
 */
public class HttpDate {

    /**
     * volatile lets the double-checked creation below publish a fully built instance to other
     * threads.
     */
    private static volatile HttpDate instance;

    public static HttpDate getHttpRequestInstance() {
        if (instance == null) {
            synchronized (HttpDate.class) {
                if (instance == null) instance = new HttpDate();
            }
        }
        return instance;
    }

    public void startRequestDate(String url, final MyHandler handler, RequestParams params, final int what, final int failWhat) {
        // Writes the url into the caller's params, so the same params object keeps the last url
        // set on it.
        params.setUri(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handler.sendMessage(Message.obtain(handler, what, result));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors and cancellation both go to failWhat. obj holds the exception's string
                // form, or the word cancelled below.
                handler.sendMessage(Message.obtain(handler, failWhat, String.valueOf(ex)));
            }

            @Override
            public void onCancelled(CancelledException cex) {
                handler.sendMessage(Message.obtain(handler, failWhat, "cancelled"));
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
