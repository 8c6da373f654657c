/*
 * Runs the attachment-picking flow shared by the add-file screens. onCreate builds the bottom
 * dialog: its camera choice goes through takePhotos and take, and its album choice through
 * loacalimgPhotos and getloacalimg. Each path shows a permission explanation until it has been
 * accepted once and while the permission is missing. PictureSelector results return through
 * onActivityResult to AddImgFiles, which by default passes each path to AddImgFile. Subclasses
 * override the empty hooks (AddImgFile, onChooseSuc, rightClick and others) and call setImageSize
 * and setMaxSize before opening the album.
 */
package com.zenbevia.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bumptech.glide.request.RequestOptions;
import com.zenbevia.dialog.DepartAndWardListChoosePop;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.dialog.PermissingDialog;
import com.zenbevia.dialog.TakePhotoDialog;
import com.zenbevia.dialog.interfaces.MyDialogInterface;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.Tools;
import com.zenbevia.vo.NewDepartVos;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.qcloud.tim.tuikit.live.utils.PermissionUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Activity that adds photos or videos through PictureSelector (bootomSelectDialog: camera or
 * album, after the permission explanation). Picked files arrive in AddImgFiles.
 * Mirrors BaseAddFileFragment.
 */
public class BaseAddFileActivity extends BaseActivity {

    /**
     * Both request codes lead to the same handling in onActivityResult.
     */
    private static final int REQ_CHOOSE_GALLERY = 188;
    private static final int REQ_CHOOSE_CAMERA = 189;

    /** The app's key-value store, also read statically by the subclasses' helpers. */
    public static Tools tools = MyAppliaction.getTools();
    /**
     * Built in onCreate, so it is null before super.onCreate has run.
     */
    public TakePhotoDialog bootomSelectDialog;
    /**
     * Glide options that center-crop, built in onCreate for subclasses to use.
     */
    public RequestOptions optionsSquare;
    public boolean isMuti;
    /**
     * Count of files already held; the album limit is maxSize minus it.
     */
    int size;
    /**
     * Upper bound on the album pick, together with size; see getloacalimg.
     */
    int maxSize = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static store is fetched again on each creation, so it holds what MyAppliaction
        // returns now and not only what it returned at class load.
        tools = MyAppliaction.getTools();
        optionsSquare = new RequestOptions().centerCrop();
        // The dialog passes its type straight through; in both pickers, type 1 means video.
        bootomSelectDialog = new TakePhotoDialog(this, new MyDialogInterface.PhotoListener() {
            @Override
            public void takePhoto(int type) {
                takePhotos(type);
            }

            @Override
            public void selectloacl(int type) {
                loacalimgPhotos(type);
            }
        });
    }

    public void setImageSize(int size) {
        this.size = size;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setIsMuti(boolean isMuti) {
        this.isMuti = isMuti;
    }

    /**
     * Picked files; by default each file's local path goes to AddImgFile.
     */
    public void AddImgFiles(List<LocalMedia> list) {
        // An empty result list calls nothing. Subclasses that override this method receive the
        // whole list instead.
        for (LocalMedia media : list) {
            AddImgFile(getPath(media));
        }
    }

    public void AddImgFile(String path) {
    }

    /**
     * Not called from this class; it is a hook for subclasses.
     */
    public void AddRecordFile(String path, double time) {
    }

    public String getToolsShort() {
        return "";
    }

    public boolean getdefultState() {
        return false;
    }

    /**
     * Confirm button of the dialog opened by showDialog.
     */
    protected void rightClick() {
        // Dismisses only when an inherited fristDialog exists; overrides can call super to keep
        // that behavior.
        if (fristDialog != null) {
            fristDialog.dismiss();
        }
    }

    public void showDialog(String content, String l_buttomStr, String r_buttomStr) {
        // The left button only dismisses; the right button goes to rightClick, so subclasses
        // change the confirm action alone.
        showFirstDialog(this, content, l_buttomStr, r_buttomStr, new FristDialog.ButtomClick() {
            @Override
            public void onLeftLienster() {
                fristDialog.dismiss();
            }

            @Override
            public void onRightLienster() {
                rightClick();
            }
        });
    }

    /**
     * A one-button notice; with finish, closing it closes the screen too.
     */
    public void showDialog(android.content.Context context, String content, boolean finish) {
        com.zenbevia.dialog.WelcomeInDialog dialog = new com.zenbevia.dialog.WelcomeInDialog(context);
        dialog.show();
        dialog.setContent(content);
        if (finish) {
            // The listener runs on any dismissal, so the screen closes however the notice is
            // closed.
            dialog.setOnDismissListener(d -> finish());
        }
    }

    /**
     * Choose a department and ward; the choice arrives in onChooseSuc.
     */
    public void onChooseDePartAndArea() {
        DepartAndWardListChoosePop pop = new DepartAndWardListChoosePop(this, getToolsShort(), new MyDialogInterface.DepartChoos() {
            @Override
            public void onSingleChoose(NewDepartVos.DataBean.ChildrenBean childrenBean) {
                onChooseSuc(childrenBean);
            }

            @Override
            public void onMutiChoose(List<NewDepartVos.DataBean.ChildrenBean> childrenBeans) {
                // With multiple choices, only the first is reported; an empty choice calls
                // nothing.
                if (!childrenBeans.isEmpty()) {
                    onChooseSuc(childrenBeans.get(0));
                }
            }
        });
        pop.show();
    }

    protected void onChooseSuc(NewDepartVos.DataBean.ChildrenBean childrenBean) {
    }

    /**
     * The explanation dialog shows until the user accepted it once and while read permission is
     * missing.
     */
    public void loacalimgPhotos(int type) {
        boolean granted = PermissionUtils.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both checks must pass to skip the explanation. For example, if the flag is stored but
        // the permission was revoked later, the dialog shows again.
        if (!AbStrUtil.isEmpty(tools.getValue("loacalimg")) && granted) {
            getloacalimg(type);
        } else {
            new PermissingDialog(this, "权限申请说明", "为了您在使用过程中，上传本地图片举证，或者上传个人认证图片、头像等功能，需要访问您的存储权限，如果您拒绝开启，将无法使用上述功能。", new PermissingDialog.PrivacyLiserter() {
                @Override
                public void enter() {
                    // The flag is stored before the album opens, so later calls skip the
                    // explanation while the permission stays granted. Exit stores nothing and
                    // opens nothing.
                    tools.putValue("loacalimg", "true");
                    getloacalimg(type);
                }

                @Override
                public void exit() {
                }
            }).show();
        }
    }

    public void takePhotos(int type) {
        boolean granted = PermissionUtils.checkPermission(this, Manifest.permission.CAMERA);
        // Same rule as the album path, keyed on "camera" and the camera permission.
        if (!AbStrUtil.isEmpty(tools.getValue("camera")) && granted) {
            take(type);
        } else {
            new PermissingDialog(this, "权限申请说明", "感控工作间需申请您的摄像头拍摄权限与本地存储权限，以便您可使用扫描二维码、拍摄照片或上传图片功能及上传/下载文件", new PermissingDialog.PrivacyLiserter() {
                @Override
                public void enter() {
                    tools.putValue("camera", "true");
                    take(type);
                }

                @Override
                public void exit() {
                }
            }).show();
        }
    }

    @SuppressLint("CheckResult")
    private void take(int type) {
        // When judgePermission reports true for the camera, only showPermissionCAMRA runs and no
        // request is made.
        if (PermissionUtils.judgePermission(this, Manifest.permission.CAMERA)) {
            showPermissionCAMRA();
            return;
        }
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean granted) {
                // A refused request shows showPermissionCAMRA instead of the camera.
                if (!granted) {
                    showPermissionCAMRA();
                    return;
                }
                // The selector needs PictureAppMaster's app context, which is set up lazily here
                // when it is missing.
                if (PictureAppMaster.getInstance().getAppContext() == null) {
                    MyAppliaction.getInstance().initPictureAppMaster();
                }
                // Type 1 records video, capped at 30 seconds; any other type takes a photo.
                // Results come back under REQ_CHOOSE_CAMERA.
                PictureSelector.create(BaseAddFileActivity.this)
                        .openCamera(type == 1 ? PictureMimeType.ofVideo() : PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .isCompress(true)
                        .rotateEnabled(false)
                        .isEnablePreviewAudio(true)
                        .minimumCompressSize(10)
                        .recordVideoSecond(30)
                        .forResult(REQ_CHOOSE_CAMERA);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void getloacalimg(int type) {
        if (PictureAppMaster.getInstance().getAppContext() == null) {
            MyAppliaction.getInstance().initPictureAppMaster();
        }
        // Photo types may pick maxSize minus size files; for example, 9 minus 3 held gives 6.
        // Types 1 and 3 allow a single file.
        PictureSelector.create(this)
                .openGallery(type == 1 ? PictureMimeType.ofVideo() : PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(type != 1 && type != 3 ? maxSize - size : 1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isCamera(false)
                .isCompress(true)
                .isEnablePreviewAudio(true)
                .minimumCompressSize(10)
                .videoMaxSecond(30)
                .videoMinSecond(3)
                .forResult(REQ_CHOOSE_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results deliver nothing; super runs first so the inherited result
        // handling still happens.
        if ((requestCode == REQ_CHOOSE_GALLERY || requestCode == REQ_CHOOSE_CAMERA)
                && resultCode == Activity.RESULT_OK && data != null) {
            AddImgFiles(PictureSelector.obtainMultipleResult(data));
        }
    }

    /**
     * Edited, cut, compressed, then original path, as in BaseAddFileFragment.
     */
    private String getPath(LocalMedia media) {
        // The order sets which path wins. An edited file beats everything else. A cut file counts
        // only if it was not compressed afterwards, so cut plus compressed gives the compressed
        // path.
        if (media.isEditor()) {
            return media.getEditorPath();
        } else if (media.isCut() && !media.isCompressed()) {
            return media.getCutPath();
        } else if (media.isCompressed()) {
            return media.getCompressPath();
        }
        return media.getPath();
    }
}
