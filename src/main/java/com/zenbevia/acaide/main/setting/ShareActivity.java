/*
 * Shows a QR code for the app download page, with the launcher icon in its centre, and a share
 * action in the top bar. onCreate inflates the layout and initView binds the views and draws the
 * code. The top bar's right button reaches onClick, which calls showShare to build an invite
 * message and open the share dialog.
 */
package com.zenbevia.acaide.main.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.base.BaseActivity;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.CommonUtils;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.view.QRCodeUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareActivity extends BaseActivity  implements View.OnClickListener{

	ImageView shareIv, ivChina;
	TextView tvShareDownload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		initView();
	}

	CommonTopView topView;

	private void initView() {
		topView=(CommonTopView)findView(R.id.topView);

		shareIv=(ImageView)findView(R.id.share_iv);
		ivChina=(ImageView)findView(R.id.iv_china);
		tvShareDownload=(TextView)findView(R.id.tv_share_download);

		// The label is a fixed prefix joined to the app_name string resource, so it follows
		// whatever name the build defines.
		tvShareDownload.setText("分享，下载"+getString(R.string.app_name));
		topView.init(this);
		// Registers this activity with the top view's right button, so its clicks reach onClick
		// under the id rightButton.
		topView.getRigthtView(this);

		// 生成带应用图标的下载二维码
		Bitmap bitmap = QRCodeUtil.generateCodeBtnClick("http://download.example/download/app.html", CommonUtils.dip2px(220),
				CommonUtils.dip2px(220), BitmapFactory.decodeResource(res, R.drawable.icon_launcher), HmsScan.QRCODE_SCAN_TYPE, 1);

		// The QR bitmap is square, 220 dp on each side converted to pixels, and is made once per
		// onCreate.
		shareIv.setImageBitmap(bitmap);
	}

	/**
	 * Builds an invite line from the stored user values and passes it, with the title, url and
	 * content, to showShareDialog; viewPic decides whether the stored hospital name goes into the
	 * message.
	 */
	private void showShare(String title, String content, boolean viewPic,String url) {

		SHARE_MEDIA[] platform2= {SHARE_MEDIA.SMS,SHARE_MEDIA.SINA,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN_CIRCLE};
		// If the stored name looks like an email address, the stored username is used as the
		// inviter instead; the hospital name is added only when viewPic is true.
		String inviteMsg = AbStrUtil.isEmail(tools.getValue("name"))?tools.getValue("username")+"邀请您加入"+(viewPic?tools.getValue("hospital_name"):"")+getString(R.string.app_name):tools.getValue("name")+"邀请您加入"+(viewPic?tools.getValue("hospital_name"):"")+getString(R.string.app_name);



		showShareDialog(title, inviteMsg, url, content, false);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.rightButton:
				// Passes viewPic as false, so the invite message here never contains the hospital
				// name.
				showShare("我的","我们在用"+getString(R.string.app_name)+"进行医院感控管理，快来加入吧！",false,"http://download.example/download/app.html");
				break;
			default:
				break;
		}

	}

}
