package com.zenbevia.acaide.account.prester;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.acaide.account.view.PerfaceView;
import com.zenbevia.work.checklist.presenter.BasePresenter;

/**
 * Presenter of the certification form: photo upload, roles, posts, units and the user's record.
 */
public interface PerfacePresenter extends BasePresenter<PerfaceView> {
    void upImage(Context mContext, String picPaths);

    void getPost(String sex);

    void getJobLists(String sex, String post);

    void setLayoutParams(Context mContext, ImageView mAvatar, TextView headName);

    void getForDept(String type, String deptId);

    void getUserInfo(String userId, String type);
}
