/*
 * Shows a full-screen pager of certificate images passed in as a serialized PersonCertModel list,
 * with a page indicator, and lets the user save or share the image on screen. onCreate must run
 * initView, initData and initAdapter in that order, because the adapter is built from the file ids
 * and start position that initData reads from the intent extras. The current page's file id is
 * kept in imageurl and updated on every page change; both save and share append it to
 * WebUrl.FULL_PIC. Saving goes through a permission chain: a one-time explanation dialog, the
 * all-files access settings screen on Android 11 and later, then a runtime storage request before
 * the download object is created.
 */
package com.zenbevia.acaide.main.setting.school_of_information;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zenbevia.acaide.R;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.base.SmartFragmentStatePagerAdapter;
import com.zenbevia.dialog.PermissingDialog;
import com.zenbevia.resource.ImageDetailFragment;
import com.zenbevia.server.ImageDownLoad;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.CommonUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.CommonTopView;
import com.tencent.qcloud.tim.tuikit.live.utils.PermissionUtils;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class InformationDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ViewPager mViewPager;
    private TextView indicator;
    /**
     * File ids of mList in the same order, so pager page i shows mList entry i.
     */
    private String[] imageResIds;

    /**
     * Start page from the intent. Bundle.getInt yields 0 when the key is absent.
     */
    private int position =0;
    CommonTopView commontopview;

    public static final int IMAGE_LOAD_TYPE_NET = 1;
    public static final int IMAGE_LOAD_TYPE_NATIVE_RES = 2;
    private TextView tvSave;
    private TextView tvShare;
    private List<PersonCertModel> mList;
    /**
     * File id of the page on screen. It stays null until a valid start position is read or a page
     * is selected.
     */
    private String imageurl;
    /**
     * Request code for the all-files access settings screen. onActivityResult matches it to resume
     * saving.
     */
    private static final int REQUEST_MANAGE_FILES_ACCESS=222 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_detail_activity);
        initView();
        initData();
        initAdapter();
    }

    private void initView() {
        mViewPager = (ViewPager) findView(R.id.viewpager);
        commontopview = (CommonTopView) findView(R.id.commontopview);
        tvSave = (TextView) findView(R.id.tv_save);
        indicator=findViewById(R.id.indicator);
        tvShare = (TextView) findView(R.id.tv_share);
        tvSave.setOnClickListener(this);
        tvShare.setOnClickListener(this);

        commontopview.init(this);
        commontopview.setBackgroupColor(R.color.color_191719);
        commontopview.setLeftImageResouce(R.drawable.back);
    }

    private void initAdapter() {
        mViewPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), imageResIds));
        mViewPager.setCurrentItem(position);
        // Guards the first lookup: a start position outside mList leaves imageurl unset.
        if (position >= 0 && position < mList.size()) {
            imageurl=mList.get(position).getFileId();
        }
        // The indicator shows a 1-based page number over the page count. For example, start
        // position 2 with five images passes the arguments 3 and 5.
        String text=getString(R.string.viewpager_indicator,position +1,mViewPager.getAdapter().getCount());
        indicator.setText(text);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps imageurl on the visible page so that save and share act on it.
                imageurl=mList.get(i).getFileId();
                String text=getString(R.string.viewpager_indicator,i + 1,mViewPager.getAdapter().getCount());
                indicator.setText(text);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }


    //初始化数据
    private void initData() {
        try {
            Bundle bundle=getIntent().getExtras();
            // Without m_list an empty list is used, which gives an empty pager with a count of 0.
            if(bundle.containsKey("m_list")){
                mList= (List<PersonCertModel>) bundle.getSerializable("m_list");
            }else{
                mList=new ArrayList<>();
            }
            imageResIds = new String[mList.size()];
            for (int i = 0; i < mList.size(); i++) {
                imageResIds[i] = mList.get(i).getFileId();
            }
            position = bundle.getInt("position");
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Builds one ImageDetailFragment per page from either file ids or resource ids. The
     * constructor used sets type, and type decides which array getCount and getItem read.
     */
    public class ImagePagerAdapter extends SmartFragmentStatePagerAdapter {
        public String[] fileList;
        public int[] ress;
        int type = IMAGE_LOAD_TYPE_NET;

        public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
            super(fm);
            type = IMAGE_LOAD_TYPE_NET;
            this.fileList = fileList;

        }

        public ImagePagerAdapter(FragmentManager fm, int[] ress) {
            super(fm);
            type = IMAGE_LOAD_TYPE_NATIVE_RES;
            this.ress = ress;

        }

        @Override
        public int getCount() {
            // A null array counts as zero pages.
            int count = 0;
            if(type == IMAGE_LOAD_TYPE_NET){
                if(fileList != null)
                    count = fileList.length;
            }else{
                if(ress != null)
                    count = ress.length;
            }
            return count  ;
        }

        @Override
        public Fragment getItem(int position) {
            if (type == IMAGE_LOAD_TYPE_NET) {
                return ImageDetailFragment.newInstance(fileList[position]);
            } else {
                return ImageDetailFragment.newInstance(ress[position]);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the Umeng share SDK first, so it receives the results of
        // the share flows it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Back from the all-files access screen on Android 11 or later: the image is saved if
        // access was granted; otherwise the permission prompt is shown.
        if(requestCode==REQUEST_MANAGE_FILES_ACCESS && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            if(Environment.isExternalStorageManager()){
                saveImage();
            }else{
                showPermissionRead();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }


    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_save) {
            boolean isopen=PermissionUtils.checkPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE);
            // The explanation dialog appears only while the stored flag is empty and read
            // permission is not held. Confirming stores "true", so later taps go straight to
            // requestPermission. Cancelling does nothing.
            if(AbStrUtil.isEmpty(tools.getValue("read_external_storage")) && !isopen){
                PermissingDialog dialog = new PermissingDialog(this, "权限申请说明", "感控工作间需申请您的本地存储权限，以便您可上传/下载文件",
                        new PermissingDialog.PrivacyLiserter() {
                            @Override
                            public void enter() {
                                tools.putValue("read_external_storage", "true");
                                requestPermission();
                            }
                            @Override
                            public void exit() {
                            }
                        });
                dialog.show();
            }else{
                requestPermission();
            }
        } else if (id == R.id.tv_share) {
            // Shares the full image URL of the page currently shown.
            showShare(WebUrl.FULL_PIC + imageurl,"");
        }
    }

    public void requestPermission() {
        // On Android 11 and later without all-files access, opens this app's access settings page
        // and continues in onActivityResult. In every other case it goes straight to saveImage.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            if(!Environment.isExternalStorageManager()){
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_MANAGE_FILES_ACCESS);
            }else{
                saveImage();
            }
        }else{
            saveImage();
        }
    }

    private void saveImage(){
        // When judgePermission returns true, the prompt is shown and no download starts. Otherwise
        // read and write storage are requested together, and RxPermissions emits one Boolean that
        // is true only if both are granted.
        if (PermissionUtils.judgePermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showPermissionRead();
        } else {
            rxPermissions
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Boolean>() {

                        @Override public void onSubscribe(Disposable d) {
                        }
                        @Override public void onNext(Boolean granted) {
                            if (granted) {
                                Toast.makeText(InformationDetailActivity.this, CommonUtils.getString(R.string.common_start_download) + "...", Toast.LENGTH_SHORT).show();
                                // The ImageDownLoad is created with the full URL, the app name and
                                // the save-to-local text, and it is not stored afterwards.
                                new ImageDownLoad(InformationDetailActivity.this, WebUrl.FULL_PIC + imageurl, CommonUtils.getString(R.string.app_name), CommonUtils.getString(R.string.common_save_local));
                            } else {
                                showPermissionRead();
                            }
                        }

                        @Override public void onError(Throwable e) {
                        }
                        @Override public void onComplete() {
                        }
                    });
        }
    }

    private void showShare(String url, String bitmap) {
        // The dialog title and flag are fixed here; only the URL changes from page to page.
        showShareDialog( "我的","", bitmap, url, false);
    }
}
