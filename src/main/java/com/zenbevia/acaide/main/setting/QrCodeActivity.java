/*
 * Shows the user's card: name, organisation and post read from tools, an avatar, and a QR code.
 * The code encodes a QrCodeBean as JSON, with the username as content and "user" as source, drawn
 * 250 dp square. When an avatar exists, the code is generated on the ThreadPoolUtil pool and
 * handed to the UI through myHandler; otherwise it is generated and shown directly on the main
 * thread. The top bar's right button shares an image of llCache together with qrBitmap.
 */
package com.zenbevia.acaide.main.setting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.base.BaseActivity;
import com.zenbevia.base.GlideEngine;
import com.zenbevia.base.MyHandler;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.CommonUtils;
import com.zenbevia.utils.ThreadPoolUtil;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.view.QRCodeUtil;
import com.zenbevia.vo.QrCodeBean;
import com.huawei.hms.ml.scan.HmsScan;

/**
 * 功能：我的二维码
 *
 */

public class QrCodeActivity extends BaseActivity implements View.OnClickListener {
    ImageView shareIv, avatar;
    TextView name, tvComName, tvPostName;
    CommonTopView topView;
    LinearLayout llCache;
    String nameStr, comName, postName;
    /**
     * Payload serialized with Gson into the QR code; it is filled in before either generation path
     * starts.
     */
    QrCodeBean bean;
    /**
     * Written by the background task, then read on the main thread by the handler and by
     * showShare.
     */
    Bitmap qrBitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        initView();
    }


    private void initView() {
        bean = new QrCodeBean();
        nameStr = AbStrUtil.getNotNullStr(tools.getValue("name"));
        comName = AbStrUtil.getNotNullStr(tools.getValue("hospital_name"));
        postName = AbStrUtil.getNotNullStr(tools.getValue("postName"));

        topView = (CommonTopView) findView(R.id.topView);
        shareIv = (ImageView) findView(R.id.share_iv);
        avatar = (ImageView) findView(R.id.avatar);
        name = (TextView) findView(R.id.name);
        llCache = (LinearLayout) findView(R.id.ll_cache);
        tvPostName = (TextView) findView(R.id.tv_postName);
        tvComName = (TextView) findView(R.id.tv_comName);
        name.setText(nameStr);
        tvComName.setText(comName);
        tvPostName.setText(postName);
        bean.setContent(tools.getValue("username"));
        bean.setSource("user");
        if (!AbStrUtil.isEmpty(tools.getValue("avatar"))) {
            GlideEngine.loadCrImage(avatar, WebUrl.PIC_DOWNLOAD_URL + tools.getValue("avatar"));
            // Generation runs off the main thread here; the bitmap appears only when the SUCESS
            // message reaches myHandler.
            ThreadPoolUtil.getInstant().execute(new Runnable() {
                @Override
                public void run() {
                    qrBitmap = QRCodeUtil.generateCodeBtnClick(TaskUtils.gson.toJson(bean), CommonUtils.dip2px(250), CommonUtils.dip2px(250), null, HmsScan.QRCODE_SCAN_TYPE, 1);
                    myHandler.sendEmptyMessage(SUCESS);
                }
            });

        } else {
            // Without an avatar, the code is built and shown synchronously in this call.
            qrBitmap = QRCodeUtil.generateCodeBtnClick(TaskUtils.gson.toJson(bean), CommonUtils.dip2px(250), CommonUtils.dip2px(250), null, HmsScan.QRCODE_SCAN_TYPE, 1);
            shareIv.setImageBitmap(qrBitmap);
        }
        topView.init(this);
        topView.getRigthtView(QrCodeActivity.this);

    }


    private void showShare() {
        // Shares the title, the image that AbViewUtil.save produces from llCache, and the QR
        // bitmap.
        showShareDialog("我的二维码", AbViewUtil.save(llCache), qrBitmap);
    }


    @Override
    public void onClick(View v) {
        // Only the view with id rightButton starts sharing; clicks from other views are ignored.
        if (v.getId() == R.id.rightButton) {
            showShare();
        }
    }

    /**
     * Message code sent by the generation task to myHandler.
     */
    private final int SUCESS = 272;
    private MyHandler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Drops the message if MyHandler's activity reference has been cleared.
            Activity mactivity = myHandler.mactivity.get();
            if (mactivity == null) {
                return;
            }
            switch (msg.what) {
                case SUCESS:
                    shareIv.setImageBitmap(qrBitmap);
                    break;
            }

        }
    };
}
