/*
 * Shows a single advertising image, loaded by Glide from WebUrl.FULL_PIC joined with the given
 * image name. The image has 8dp rounded corners and uses the loading drawable both while loading
 * and on error. The window width is the screen width minus 70dp. Tapping the image calls the
 * Supervise commit with an empty string and then dismisses; the close icon only dismisses.
 */
package com.zenbevia.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zenbevia.dialog.interfaces.MyDialogInterface;
import com.zenbevia.gk.R;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.m7.imkfsdk.utils.PixelUtil;

public class BannerDialog extends BaseDialog implements View.OnClickListener {

    ImageView iv_close,ivHead;
    MyDialogInterface.Supervise dialogInterface;
    String advertisingImages;

    public BannerDialog(@NonNull Context context, String advertisingImages, MyDialogInterface.Supervise dialogInterface) {
        super(context);
        this.dialogInterface = dialogInterface;
        this.advertisingImages = advertisingImages;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_banner);
        iv_close = (ImageView) findViewById(R.id.close);
        ivHead = (ImageView) findView(R.id.iv_head);
        ivHead.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        //圆角裁剪，圆角半径8dp
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(PixelUtil.dp2px(8.0F)));
        Glide.with(context).load(WebUrl.FULL_PIC + advertisingImages).placeholder(R.drawable.banner_loading).error(R.drawable.banner_loading).apply(options).into(ivHead);


        WindowManager.LayoutParams p = getWindow().getAttributes();
        // For example, on a 1080 px wide screen where 70dp converts to 210 px, the dialog is 870
        // px wide.
        p.width = AbViewUtil.getScreenWidth(getContext()) - AbViewUtil.dp2Px(getContext(), 70);
        getWindow().setAttributes(p);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_head) {
            dialogInterface.commit("");
            dismiss();
        } else if (id == R.id.close) {
            dismiss();
        }
    }
}
