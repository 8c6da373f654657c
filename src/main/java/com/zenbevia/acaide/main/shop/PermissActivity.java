/*
 * Builds a settings screen that lists eleven device permissions, each with a name, a usage
 * description and a granted flag, and opens the system settings when a row is tapped. The list is
 * rebuilt in onResume rather than onCreate, so changes made in the settings screen show up when
 * the user comes back. onCreate must run initView before initDate, because initDate attaches the
 * click listener to the ListView that initView looks up. The adapter is created on the first
 * resume and is afterwards only given the refilled list.
 */
package com.zenbevia.acaide.main.shop;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.widget.ListView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.sensory.bean.PermissBean;
import com.zenbevia.base.BaseActivity;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ClickUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.work.olive_mall.PermissAdapter;
import com.tencent.qcloud.tim.tuikit.live.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissActivity extends BaseActivity {

    public ListView listView;
    /**
     * The adapter shares this list: onResume clears and refills the same list object on every
     * resume, and the order it is filled in sets the row order on screen.
     */
    public List<PermissBean> list = new ArrayList<>();
    private PermissAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permiss);
        CommonTopView findView = (CommonTopView) findView(R.id.topView);
        findView.init(this);
        initView();
        initDate();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Type 1 marks a permission as granted and 0 as not granted; every row below follows the
        // same check-then-set pattern.
        PermissBean mWifiBean = new PermissBean();
        mWifiBean.setName("地理位置");
        mWifiBean.setContent("通过获取用户地址位置，减少用户选择企业时筛选操作");

        // Location is judged by the coarse location permission alone.
        boolean permission = PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permission) {
            mWifiBean.setType(1);
        } else {
            mWifiBean.setType(0);
        }

        PermissBean mLakiBean = new PermissBean();
        mLakiBean.setName("相机");
        mLakiBean.setContent("使用APP工作时拍摄照片或视频、音视频通话、拍摄图片发布为用户头像");

        boolean permission2 = PermissionUtils.checkPermission(this, Manifest.permission.CAMERA);
        if (permission2) {
            mLakiBean.setType(1);
        } else {
            mLakiBean.setType(0);
        }

        PermissBean mPiaoBean = new PermissBean();
        mPiaoBean.setName("存储");
        mPiaoBean.setContent("访问相册及其他本地文件、缓存或下载文件或者数据等操作");
        // granted when none of the storage permissions is missing
        if (ListUtils.isEmpty(PermissionUtils.checkMorePermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})))
            mPiaoBean.setType(1);
        else
            mPiaoBean.setType(0);

        PermissBean iPBean = new PermissBean();
        iPBean.setName("通讯录");
        iPBean.setContent("通过通讯录邀请同事加入");

        boolean b = PermissionUtils.checkPermission(this, Manifest.permission.READ_CONTACTS);
        if (b) {
            iPBean.setType(1);
        } else {
            iPBean.setType(0);
        }

        PermissBean xieBean = new PermissBean();
        xieBean.setName("麦克风");
        xieBean.setContent("聊天时发送语音、音视频通话");

        boolean b2 = PermissionUtils.checkPermission(this, Manifest.permission.RECORD_AUDIO);
        if (b2) {
            xieBean.setType(1);
        } else {
            xieBean.setType(0);
        }

        PermissBean huBean = new PermissBean();
        huBean.setName("电话");
        huBean.setContent("以便您能快速拨打电话联系同事");

        boolean b3 = PermissionUtils.checkPermission(this, Manifest.permission.CALL_PHONE);
        if (b3) {
            huBean.setType(1);
        } else {
            huBean.setType(0);
        }

        PermissBean diaBean = new PermissBean();
        diaBean.setName("电话状态");
        diaBean.setContent("识别您的设备，用于消息推送、登录验证和安全风控");

        boolean b4 = PermissionUtils.checkPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (b4) {
            diaBean.setType(1);
        } else {
            diaBean.setType(0);
        }

        PermissBean yingyong = new PermissBean();
        yingyong.setName("查询已安装应用");
        yingyong.setContent("用于识别设备上可用于保存拍摄照片的文件访问服务，确保拍照、上传图片等功能正常保存和读取文件");

        boolean b5 = PermissionUtils.checkPermission(this, Manifest.permission.QUERY_ALL_PACKAGES);
        if (b5) {
            yingyong.setType(1);
        } else {
            yingyong.setType(0);
        }

        PermissBean shuiping = new PermissBean();
        shuiping.setName("悬浮窗");
        shuiping.setContent("用于在特定场景下展示重要提醒弹窗，确保您能及时看到相关信息");
        // Below API 23 the first condition is false, so the overlay row reports granted without
        // asking Settings; from API 23 on it reports granted only when canDrawOverlays is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            shuiping.setType(0);
        }else {
            shuiping.setType(1);
        }

        PermissBean manger = new PermissBean();
        manger.setName("管理所有文件");
        manger.setContent("用于下载、保存和管理督查报告、问题单等文档文件");

        // Below API 30 this row counts as granted; from API 30 on it depends on
        // isExternalStorageManager, because all-files access is a special access and not a runtime
        // permission that checkPermission could check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            manger.setType(0);
        } else {
            manger.setType(1);
        }

        PermissBean unknown = new PermissBean();
        unknown.setName("安装未知应用");
        unknown.setContent("用于App版本更新时安装新版本安装包");
        // Below API 26 installing unknown apps is shown as granted; from API 26 on it follows
        // canRequestPackageInstalls for this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
            unknown.setType(0);
        } else {
            unknown.setType(1);
        }

        // Clearing first keeps the list at exactly eleven rows; without it each resume would
        // append another full set.
        if (!ListUtils.isEmpty(list)) {
            list.clear();
        }
        list.add(mWifiBean);
        list.add(mLakiBean);
        list.add(mPiaoBean);
        list.add(iPBean);
        list.add(xieBean);
        list.add(huBean);
        list.add(diaBean);
        list.add(yingyong);
        list.add(shuiping);
        list.add(manger);
        list.add(unknown);

        // The adapter is bound only once; later resumes pass the same refilled list to setList, so
        // the ListView keeps its existing adapter.
        if (adapter == null) {
            adapter = new PermissAdapter(this, list);
            listView.setAdapter(adapter);
        } else
            adapter.setList(list);
    }

    private void initDate() {
        // Every row leads to the same place: the tapped position is ignored and AbStrUtil.goToSet
        // is called, but only when ClickUtils.isFastClick(500) returns true.
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            if (ClickUtils.isFastClick(500))
                AbStrUtil.goToSet(this);
        });

    }

    public void initView() {
        this.listView = (ListView) this.findView(R.id.colophon_elv);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

}
