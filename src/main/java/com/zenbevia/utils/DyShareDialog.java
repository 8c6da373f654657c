/*
 * Bottom-anchored share sheet built on the Umeng share SDK. Constructors and setShareDialog fill
 * the content fields; onCreate wires the four buttons, and each tap runs share for the chosen
 * platform and then closes the dialog. share picks one kind of content in fixed order: a picture,
 * else an image file, else a web link with title, text and the app's share thumbnail. The result
 * comes back through shareListener, which shows a toast for success, failure or cancel.
 */
package com.zenbevia.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbevia.gk.R;
import com.zenbevia.work.problems.ShareInterfaceUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;


/**
 * Bottom share sheet: shares a link (title, text, the app's share thumbnail), a local image file or a picture to
 * WeChat, WeChat Moments or QQ.
 */
public class DyShareDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;
    private final String title;
    /**
     * Fixed at construction; false hides both the WeChat and Moments buttons, leaving QQ and
     * cancel.
     */
    private final boolean isShowWechat;
    private String cont;
    private String url;
    private String filePath;
    /**
     * When set, it wins over filePath and the link in share; only the picture constructor sets it.
     */
    private Bitmap bitmap;

    public DyShareDialog(Activity activity, String title, String cont, String url, String imgUrl, boolean isShowWechat) {
        this(activity, title, cont, url, imgUrl, null, isShowWechat);
    }

    public DyShareDialog(Activity activity, String title, String cont, String url, String imgUrl, String filePath, boolean isShowWechat) {
        super(activity, R.style.SelectDialog);
        this.activity = activity;
        this.title = title;
        this.cont = cont;
        this.url = url;
        this.filePath = filePath;
        this.isShowWechat = isShowWechat;
    }

    /**
     * Shares a picture; the QR picture, when given, is shared instead of the screen picture.
     */
    public DyShareDialog(Activity activity, String title, Bitmap bitmap, Bitmap qrBitmap) {
        // Passes true for isShowWechat, so picture shares always offer all three platforms.
        this(activity, title, null, null, null, null, true);
        this.bitmap = qrBitmap != null ? qrBitmap : bitmap;
    }

    /**
     * imgUrl is not used: like the other shares in the app, the thumbnail is the app's share image.
     */
    public void setShareDialog(String cont, String url, String imgUrl) {
        // filePath keeps its old value; use the four-argument overload to change it too.
        this.cont = cont;
        this.url = url;
    }

    public void setShareDialog(String cont, String url, String imgUrl, String filePath) {
        setShareDialog(cont, url, imgUrl);
        this.filePath = filePath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_dy_share);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.tv_wechat).setOnClickListener(this);
        findViewById(R.id.tv_circle).setOnClickListener(this);
        findViewById(R.id.tv_qq).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        // Computed once and applied to both WeChat targets.
        int wechat = isShowWechat ? View.VISIBLE : View.GONE;
        findViewById(R.id.tv_wechat).setVisibility(wechat);
        findViewById(R.id.tv_circle).setVisibility(wechat);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width and content height, so the sheet spans the bottom edge.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_wechat) {
            share(SHARE_MEDIA.WEIXIN);
        } else if (id == R.id.tv_circle) {
            share(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (id == R.id.tv_qq) {
            share(SHARE_MEDIA.QQ);
        }
        // Runs after every tap, cancel included, so the sheet closes whether or not a share
        // started.
        dismiss();
    }

    private void share(SHARE_MEDIA platform) {
        ShareAction action = new ShareAction(activity).setCallback(shareListener).setPlatform(platform);
        if (bitmap != null) {
            action.withMedia(new UMImage(activity, bitmap));
        } else if (!AbStrUtil.isEmpty(filePath)) {
            // The file is decoded into a full bitmap on the main thread at tap time.
            action.withMedia(new UMImage(activity, BitmapFactory.decodeFile(filePath)));
        } else {
            // Link share, used only when neither a picture nor a file path is set; the link fields
            // come from the constructor or the latest setShareDialog call.
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            web.setDescription(cont);
            web.setThumb(new UMImage(activity, CommonUtils.drawableToBitamp(activity.getResources().getDrawable(R.drawable.share_img_bg))));
            action.withMedia(web);
        }
        action.share();
    }

    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Reports the completed share through ShareInterfaceUtil before the success toast.
            ShareInterfaceUtil.getInstance().share();
            ToastUtil.showMessage("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showMessage("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showMessage("分享取消");
        }
    };
}
