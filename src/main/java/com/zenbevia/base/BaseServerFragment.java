/*
 * Keeps rootView when the view is recreated, detaching it from any old parent before returning it.
 * The handler is created before initBaseView and initView, so either hook can post to it, and its
 * messages are passed to onRecieveMessage.
 */
package com.zenbevia.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment that inflates getLayoutId() once and then runs initMyHandler, initBaseView and
 * initView. Dialogs, permissions and the welcome/hospital-closed prompts come from BaseFragment.
 */
public abstract class BaseServerFragment extends BaseFragment {

    public Context context;
    public LayoutInflater inflater;
    public MyHandler myHandler;

    public abstract int getLayoutId();

    public abstract void initView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // context holds the hosting activity returned by getActivity, not the argument.
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            this.inflater = inflater;
            rootView = inflater.inflate(getLayoutId(), container, false);
            // The inflater is stored first and the handler built next, so both are ready when the
            // two init hooks run.
            initMyHandler();
            initBaseView();
            initView();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Messages posted to myHandler arrive in onRecieveMessage while the activity is alive.
     */
    public void initMyHandler() {
        myHandler = new MyHandler(getActivity()) {
            @Override
            public void handleMessage(Message msg) {
                // Forwarding is skipped whenever mactivity.get() returns null.
                if (mactivity.get() != null) {
                    onRecieveMessage(msg);
                }
            }
        };
    }

    /**
     * Searches rootView, so it is only usable once onCreateView has set it.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findById(int id) {
        return (T) rootView.findViewById(id);
    }

    protected void initBaseView() {
    }

    public void onRecieveMessage(Message msg) {
    }
}
