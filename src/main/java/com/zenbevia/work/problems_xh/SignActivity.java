/*
 * Collects a handwritten signature, shown either as a bottom-anchored panel in portrait or as a
 * full-screen landscape window, and returns the saved image path to the caller. onCreate styles
 * the window for the current orientation, and the full-screen icon switches it. When a rotation
 * recreates the activity, onRetainCustomNonConfigurationInstance packs the pad bitmap and the
 * flags into a MyDataObject, which findViews reloads. Saving works only in portrait: a save tap in
 * landscape first rotates back, and a second tap writes the file under the public Pictures folder,
 * sets the result and finishes.
 */
package com.zenbevia.work.problems_xh;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.base.BaseActivity;
import com.zenbevia.gk.R;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.utils.sign.utils.MyDataObject;
import com.zenbevia.utils.sign.views.SignaturePad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class SignActivity extends BaseActivity implements View.OnClickListener {

    private SignaturePad mSignaturePad;
    private CheckBox checkBox;
    private Button mClearButton;
    private ImageView ivFullScreen;
    private Button mSaveButton;
    TextView signaturePadDescription;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    boolean isUi;//标记是否画了签名

    /**
     * Snapshot handed over from the instance destroyed by a rotation; stays null on a first
     * launch, so the intent extras are used instead.
     */
    MyDataObject data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is read before any change is requested, so the window is styled to match how
        // the activity is shown right now.
        final int orientation = this.getResources()
                .getConfiguration().orientation;
        setContentView(R.layout.sign_activity);
        this.setFinishOnTouchOutside(true);//点击外边关闭弹窗；
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            convertToLandScreen();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            convertToPortScreen();
        }
        // Non-null only when this instance replaces one whose
        // onRetainCustomNonConfigurationInstance returned a MyDataObject.
        if (getLastCustomNonConfigurationInstance() instanceof MyDataObject) {
            data = (MyDataObject) getLastCustomNonConfigurationInstance();
        }
        findViews(data);
    }

    /**
     * Binds views and listeners, then restores state; a retained snapshot takes precedence, and
     * the intent extras are read only when there is none.
     */
    private void findViews(MyDataObject data) {
        mSignaturePad =  findViewById(R.id.signature_pad);
        checkBox =  findViewById(R.id.checkbox);
        signaturePadDescription =  findViewById(R.id.signature_pad_description);
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
            }

            @Override
            public void onSigned() {
                //启动保存 clear 按钮
                isUi = true;
                // Drawing a stroke enables save and clear and hides the hint text; onClear
                // reverses all three.
                setUi(true);
            }

            @Override
            public void onClear() {
                isUi = false;
                setUi(false);
            }
        });
        mClearButton = findViewById(R.id.clear_button);
        ivFullScreen = findViewById(R.id.iv_full_screen);
        mSaveButton = findViewById(R.id.save_button);
        mClearButton.setOnClickListener(this);
        ivFullScreen.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);
        if (data != null) {
            //加载已保存的图片
            mSignaturePad.onLoad(data);
            setUi(data.isUi());
            checkBox.setChecked(data.getCheck() == 1 ? true : false);
            // isVisibility true means the checkbox is hidden; carrying it across rotations keeps
            // the webView case hidden after a turn.
            isVisibility = data.isVisibility();
            checkBox.setVisibility(data.isVisibility() ? View.GONE : View.VISIBLE);
        } else {
            // isSignCheck 1 pre-ticks the box; when this extra is present the webView extra is
            // never looked at.
            if (getIntent() != null && getIntent().hasExtra("isSignCheck")) {
                int isCheck = getIntent().getIntExtra("isSignCheck", 0);
                checkBox.setChecked(isCheck == 1 ? true : false);
            } else if (getIntent() != null && getIntent().hasExtra("webView")) {
                //webView 进的隐藏
                checkBox.setVisibility(View.GONE);
                isVisibility = true;
            }
        }
    }

    /**
     * Keeps the enabled state and background of save and clear, and the hint's visibility, in step
     * with whether anything is drawn.
     */
    private void setUi(boolean isui) {
        mSaveButton.setEnabled(isui);
        mClearButton.setEnabled(isui);
        signaturePadDescription.setVisibility(isui ? View.GONE : View.VISIBLE);

        //改变背景
        mClearButton.setBackgroundResource(isui ? R.drawable.sharp_but : R.drawable.button_login_nol);
        mSaveButton.setBackgroundResource(isui ? R.drawable.sharp_but : R.drawable.button_login_nol);
    }

    //保存对象
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The framework calls this during a configuration change; the returned object comes back
        // through getLastCustomNonConfigurationInstance in the new instance's onCreate.
        return collectMyLoadedData(mSignaturePad);
    }

    boolean isVisibility;

    //数据保存回复
    private MyDataObject collectMyLoadedData(SignaturePad signaturePad) {
        // Captures exactly what findViews reads back: pad bitmap and empty flag, checkbox state as
        // 1 or 0, the hidden flag and the drawn flag.
        MyDataObject data = new MyDataObject(signaturePad.getmSignatureBitmap(), signaturePad.ismIsEmpty());
        data.setCheck(checkBox.isChecked() ? 1 : 0);
        data.setVisibility(isVisibility);
        data.setUi(isUi);
        return data;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_button:
                // The drawn flag is reset here too, so a rotation straight after clearing restores
                // disabled buttons.
                isUi = false;
                mSignaturePad.clear();
                break;
            case R.id.iv_full_screen:
                // Toggles between the two window layouts; any orientation value other than
                // landscape or portrait does nothing.
                int orientation = this.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    convertToPortScreen();
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    convertToLandScreen();
                }
                break;
            case R.id.save_button:
                // In landscape a save tap only rotates to portrait; the user must tap save again
                // once the portrait layout is shown.
                int orientatio = this.getResources().getConfiguration().orientation;
                if (orientatio == Configuration.ORIENTATION_LANDSCAPE) {
                    convertToPortScreen();
                } else if (orientatio == Configuration.ORIENTATION_PORTRAIT) {
                    Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap(true, 20);
                    // false means an IOException while writing, which the toast reports as missing
                    // storage permission.
                    boolean a = addJpgSignatureToGallery(signatureBitmap);
                    if (a) {
                        ToastUtils.showToast(this, "保存成功！");
                    } else {
                        ToastUtils.showToast(this, "您还没有开启存储权限，需要开启存储权限才能使用！");
                    }
                }
                break;
        }
    }

    /**
     * Portrait layout: leaves full-screen, locks portrait and sizes the window to full width and
     * content height, anchored to the bottom with the content behind dimmed by half.
     */
    private void convertToPortScreen() {
        // 去除全屏显示
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 强制竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        WindowManager manager = getWindowManager();
        Display d = manager.getDefaultDisplay();
        final WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        attr.width = LinearLayout.LayoutParams.MATCH_PARENT;
        attr.alpha = 1.0f;
        attr.dimAmount = 0.5f;
        attr.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(attr);
    }

    /**
     * Landscape layout: full-screen and locked landscape, with the same width, height and dim as
     * portrait but no bottom gravity.
     */
    private void convertToLandScreen() {
        // 设置窗口全屏显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 强制横屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        WindowManager manager = getWindowManager();
        Display d = manager.getDefaultDisplay();
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        attr.width = LinearLayout.LayoutParams.MATCH_PARENT;
        attr.alpha = 1.0f;
        attr.dimAmount = 0.5f;
        getWindow().setAttributes(attr);
    }

    /**
     * mkdirs also returns false when the folder already exists, so the log appears on every save
     * after the first; the File is returned either way, and a real failure shows up later as an
     * IOException.
     */
    public File getAlbumStorageDir(String albumName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }

    /**
     * Redraws the signature onto a fresh ARGB_8888 bitmap over a transparent fill and writes it
     * with PNG compression, so the bytes are PNG with transparency kept whatever the file name
     * says.
     */
    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(bitmap, 0, 0, null);
        OutputStream stream = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
        stream.close();
    }

    public boolean addJpgSignatureToGallery(Bitmap signature) {
        boolean result = false;
        try {
            // The current time in milliseconds gives each save its own file name.
            File photo = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.jpg", System.currentTimeMillis()));
            saveBitmapToJPG(signature, photo);
            // This returns the result and calls finish, so result is set to true after the
            // activity has already asked to close.
            scanMediaFile(photo);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Hands the file back instead of scanning it: the path and the checkbox state (1 or 0) go into
     * the result intent with RESULT_OK, and the activity closes.
     */
    private void scanMediaFile(File photo) {
        Intent intent = new Intent();
        intent.putExtra("imgUrl", photo.getPath());
        intent.putExtra("isSynSignatureDefault", checkBox.isChecked() ? 1 : 0);
        setResult(RESULT_OK, intent);//开进来保存数据
        finish();
    }

    /**
     * Writes the SVG text to a timestamped .svg file in the same folder and returns it through the
     * same result-and-finish path.
     */
    public boolean addSvgSignatureToGallery(String signatureSvg) {
        boolean result = false;
        try {
            File svgFile = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.svg", System.currentTimeMillis()));
            OutputStream stream = new FileOutputStream(svgFile);
            OutputStreamWriter writer = new OutputStreamWriter(stream);
            writer.write(signatureSvg);
            writer.close();
            stream.flush();
            stream.close();
            scanMediaFile(svgFile);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

}
