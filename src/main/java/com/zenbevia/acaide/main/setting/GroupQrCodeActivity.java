/*
 * Builds a QR code for joining a group and lets the user share it as an image. initView serialises
 * a QrCodeBean with source "group" and the current time into JSON, renders it as a 250dp bitmap
 * and shows it. setContent adds text stating the code is valid for 7 days. The right header button
 * shares a snapshot of the ll_cache layout.
 */
package com.zenbevia.acaide.main.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.base.BaseActivity;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.TimeUtil;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.QrCodeBean;

import java.util.List;

public class GroupQrCodeActivity extends BaseActivity implements View.OnClickListener {
    CommonTopView topView;
    TextView name, tvContent;
    ImageView shareIv;
    Bitmap qrBitmap;
    QrCodeBean bean;
    LinearLayout llCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qr_code);
        initView();
    }


    private void initView() {
        bean = new QrCodeBean();
        topView = (CommonTopView) findView(R.id.topView);
        shareIv = (ImageView) findView(R.id.share_iv);
        llCache = (LinearLayout) findView(R.id.ll_cache);


        tvContent = (TextView) findView(R.id.tv_content);
        name = (TextView) findView(R.id.name);
        //创建二维码
        bean.setSource("group");
        // The timestamp is in seconds, not milliseconds, because of the division by 1000.
        Long  time= System.currentTimeMillis() / 1000;
       bean.setTimeSp(time);
        // The JSON text of the bean becomes the code content, rendered as a 250dp by 250dp bitmap.
        qrBitmap = com.zenbevia.view.QRCodeUtil.generateCodeBtnClick(com.zenbevia.logic.TaskUtils.gson.toJson(bean), com.zenbevia.utils.CommonUtils.dip2px(250), com.zenbevia.utils.CommonUtils.dip2px(250), null, com.huawei.hms.ml.scan.HmsScan.QRCODE_SCAN_TYPE, 1);
        shareIv.setImageBitmap(qrBitmap);
        setContent();
        topView.init(this);
        topView.getRigthtView(this);

    }

    private void setContent() {
    // The last of the seven dates from TimeUtil.getDateList, in "MM月dd日" form, is shown as the
    // validity cutoff.
    List<String> dateList= TimeUtil.getDateList(7,"MM月dd日",false);
      String date= ListUtils.getLastElement(dateList);
        tvContent.setText("感控工作间扫一扫加群聊，让我们一起感控吧！ 二维码7天内（"+date+"前）有效");
    }


    private void showShare() {
        // The whole llCache container is captured, not only the QR bitmap, so the shared image
        // includes the surrounding layout.
        Bitmap bitmap = AbViewUtil.save(llCache);
        showShareDialog("群二维码", bitmap, null);
    }


    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.rightButton){
            showShare();
        }
    }
}
