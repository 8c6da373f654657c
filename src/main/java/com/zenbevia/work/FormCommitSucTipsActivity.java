package com.zenbevia.work;

import android.os.Bundle;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.TaskVo;

/**
 * Tells the user a record (extra "data", a TaskVo) was saved on the device and not sent yet:
 * "commit_status" 3 waits for Wi-Fi (the upload-on-Wi-Fi-only setting), 2 waits for a network.
 */
public class FormCommitSucTipsActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_commit_suc_tips_activity);
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("提交提示");
        TextView tvTips = findView(R.id.tv_tips);
        TextView tvRecord = findView(R.id.tv_record);
        int status = getIntent().getIntExtra("commit_status", 2);
        if (status == 3) {
            tvTips.setText("记录已保存在本机，您设置了仅在WiFi下上传，连接WiFi后将自动提交");
        } else {
            tvTips.setText("当前网络不可用，记录已保存在本机，网络恢复后请再次提交");
        }
        TaskVo vo = (TaskVo) getIntent().getSerializableExtra("data");
        if (vo != null) {
            tvRecord.setText(AbStrUtil.getNotNullStr(vo.getTitle()) + "\n"
                    + AbStrUtil.strContactStr(vo.getDeptName(), "-", vo.getWardName()) + "\n"
                    + AbStrUtil.getNotNullStr(vo.getTaskTime()));
        }
        findView(R.id.btn_ok).setOnClickListener(v -> finish());
    }
}
