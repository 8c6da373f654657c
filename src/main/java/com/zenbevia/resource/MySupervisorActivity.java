/*
 * Shows a screen of text fields, two image grids, a top bar titled "我的督导" and two buttons.
 * onCreate binds each view, gives each grid its own ImagWithAddAdapter and disables both adapters
 * at once. Clicks arrive in onClick. The additional button opens AdditionalQuestionsActivity, and
 * the rightButton id opens a share dialog. The share text carries the auth_code that
 * UserUtis.saveUserInfo stores. Image taps come back through onPerView, which opens a preview.
 */
package com.zenbevia.resource;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenbevia.adapter.ImagWithAddAdapter;
import com.zenbevia.base.BaseAddFileActivity;
import com.zenbevia.gk.R;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.view.MyGridView;
import com.zenbevia.work.problems.AdditionalQuestionsActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

public class MySupervisorActivity extends BaseAddFileActivity implements View.OnClickListener, ImagWithAddAdapter.AdapterInter {
    private CommonTopView commontopview;
    private TextView tv_reason;
    private TextView tv_department_feedback_human;
    private TextView tv_problem_categories;
    private TextView tv_find_the_wrong_person;
    private TextView tv_check_content;
    private TextView tv_problem_description;
    private TextView tv_treatment_suggestion;
    private TextView tv_photo_number;
    private MyGridView recyclerview_upload_attachments;
    private MyGridView recyclerview_photo_attachment;
    private Button btn_end;
    private Button btn_additional;
    private ImagWithAddAdapter mAdapter;
    private ImagWithAddAdapter mAdapterTwo;
    private List<LocalMedia> mDatas;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_supervisor_activity);
        recyclerview_upload_attachments = (MyGridView) findView(R.id.recyclerview_upload_attachments);
        recyclerview_photo_attachment = (MyGridView) findView(R.id.recyclerview_photo_attachment);
        commontopview = (CommonTopView) findView(R.id.commontopview);
        tv_reason = (TextView) findView(R.id.tv_reason);
        tv_department_feedback_human = (TextView) findView(R.id.tv_department_feedback_human);
        tv_problem_categories = (TextView) findView(R.id.tv_problem_categories);
        tv_find_the_wrong_person = (TextView) findView(R.id.tv_find_the_wrong_person);
        tv_check_content = (TextView) findView(R.id.tv_check_content);
        tv_problem_description = (TextView) findView(R.id.tv_problem_description);
        tv_treatment_suggestion = (TextView) findView(R.id.tv_treatment_suggestion);
        tv_photo_number = (TextView) findView(R.id.tv_photo_number);
        btn_end = (Button) findView(R.id.btn_end);
        btn_additional = (Button) findView(R.id.btn_additional);

        // Both top-bar calls receive this activity. onClick's rightButton case handles the tap
        // that leads to sharing.
        commontopview.init(this);
        commontopview.setTitle("我的督导");
        commontopview.setLefttext("");
        commontopview.getRigthtView(this);


        LinearLayoutManager linearLayoutManager_add_file = new LinearLayoutManager(this);
        linearLayoutManager_add_file.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager linearLayoutManager_photo_file = new LinearLayoutManager(this);
        linearLayoutManager_photo_file.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Both adapters get the same mDatas field and this activity as their AdapterInter, so
        // preview callbacks reach onPerView. The names cross: mAdapterTwo feeds the upload grid
        // and mAdapter the photo grid.
        mAdapter = new ImagWithAddAdapter(this, mDatas, this, true);
        mAdapterTwo = new ImagWithAddAdapter(this, mDatas, this, true);
        recyclerview_upload_attachments.setAdapter(mAdapterTwo);
        recyclerview_photo_attachment.setAdapter(mAdapter);
        mAdapter.setEnable(false);
        mAdapterTwo.setEnable(false);


        btn_additional.setOnClickListener(this);
        btn_end.setOnClickListener(this);
    }

    /**
     * Puts the url array under image_urls and the position under image_index for
     * ImagePagerActivity.
     */
    private void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onPerView(List<LocalMedia> ListBeavens, int position) {
        PictureSelector.create(this).themeStyle(R.style.picture_default_style).openExternalPreview(position, ListBeavens);
    }

    @Override
    public void AddRecordFile(String path, double second) {

    }

    @Override
    public boolean getdefultState() {
        return false;
    }

    @Override
    public void onAddPhoto(int id) {

    }

    @Override
    public void onDelet(int position) {

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; btn_additional and rightButton each start another screen or
        // dialog.
        switch (v.getId()) {
            case R.id.btn_additional:
                StartActivity(this, AdditionalQuestionsActivity.class);
                break;
            case R.id.rightButton:
                showShare();
                break;
            case R.id.btn_end:

                break;
        }
    }


    /**
     * The share text embeds auth_code, written by UserUtis.saveUserInfo from the companyAuth
     * field. clearEditorRes does not blank that key, so after logout the last code still appears
     * in the text.
     */
    private void showShare() {
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.SMS,
                SHARE_MEDIA.SINA,
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE,
                SHARE_MEDIA.WEIXIN_CIRCLE
        };
        String title = "老督导本";
        // The app name string fills the content slot, while the fixed title and the auth-code text
        // go in the others.
        String content = getString(R.string.app_name);
        String text = "注册授权码：" + tools.getValue("auth_code") + ",点击下载并安装,感控医务工作者免费使用的移动应用工具";
        String fileUrl = "http://studio.example/download";
        showShareDialog(title, content, text, fileUrl, false);
    }

}
