/*
 * Fills the version screen once in onCreate. It sets the title bar, then the app label read from
 * the application info, then a version line built from this package's own PackageInfo.
 */
package com.zenbevia.acaide.main.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.view.CommonTopView;

/**
 * Version information: the app's name, version name and build number.
 */
public class ColophonActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colophon_activity);
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("版本信息");
        TextView tvName = findView(R.id.tv_app_name);
        TextView tvVersion = findView(R.id.tv_version);
        tvName.setText(getApplicationInfo().loadLabel(getPackageManager()));
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // For versionName 2.3.1 and versionCode 45 this reads 当前版本 V2.3.1 (45).
            tvVersion.setText("当前版本 V" + info.versionName + " (" + info.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the line reads 当前版本 未知 instead of staying blank.
            tvVersion.setText("当前版本 未知");
        }
    }
}
