/*
 * Collects photos and videos for the hosting Activity through PictureSelector, from the camera or
 * the gallery, after showing explanatory permission dialogs. A picker dialog (TakePhotoDialog or
 * PhoneUtilsDialog) is created on first use and then reused, and choices route through onSelect,
 * takePhoto and selectloacl to takePhotos or loacalimgPhotos. Those show a rationale dialog when
 * needed and then call take or getloacalimg. Those two launch PictureSelector with request code
 * 189 for the camera and 188 for the gallery, so results arrive in the Activity's
 * onActivityResult. The size and maxSize fields are set when a dialog is shown and bound how many
 * gallery items the next pick may return.
 */
package com.zenbevia.gps;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.zenbevia.base.GlideEngine;
import com.zenbevia.dialog.PermissingDialog;
import com.zenbevia.dialog.PermissingExitDialog;
import com.zenbevia.dialog.PhoneUtilsDialog;
import com.zenbevia.dialog.TakePhotoDialog;
import com.zenbevia.dialog.interfaces.MyDialogInterface;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.utils.AbStrUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.permissions.RxPermissions;
import com.tencent.qcloud.tim.tuikit.live.utils.PermissionUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Every TakePhotoDialog created here receives this instance as its PhotoListener.
 */
public class DialogMannager implements MyDialogInterface.PhotoListener {

    /**
     * Created on first use by showAddFileDialog or selectType, then reused, so every later show
     * works on the same instance.
     */
    TakePhotoDialog bootomSelectDialog;
    public PhoneUtilsDialog mPhoneUtilsDialog;
    MyDialogInterface.PhotoListener myDialogInterface;
    Context context;
    RxPermissions rxPermissions;
    /**
     * Number of items already picked; getloacalimg subtracts it from maxSize to get how many more
     * the gallery may return.
     */
    int size;
    /**
     * Total item limit; stays 8 unless addPhoto or the three-argument showAddFileDialog replaces
     * it, and the two-argument showAddFileDialog keeps whatever the last call set.
     */
    int maxSize = 8;
    boolean isMuti;
    String fileName = "";

    /**
     * The context must be an Activity, since it is cast here for RxPermissions and again for
     * PictureSelector; any other Context fails with ClassCastException.
     */
    public DialogMannager(Context context) {
        this.context = context;
        rxPermissions = new RxPermissions((Activity) context);
    }


    public void showAddFileDialog(boolean isVideoEnale, int size) {
        this.size = size;
        if (bootomSelectDialog == null)
            bootomSelectDialog = new TakePhotoDialog(context, this);
        bootomSelectDialog.show();
    }

    /**
     * The listener is built only on the first call, while size, maxSize and the video flag are
     * refreshed on every call.
     */
    public void addPhoto(boolean isVideoEnale, int size, final int maxsize) {
        this.size = size;
        this.maxSize = maxsize;
        if (mPhoneUtilsDialog == null) {
            mPhoneUtilsDialog = new PhoneUtilsDialog(context, new MyDialogInterface.PhotoUtilsListener() {
                @Override
                public void crmea() {// 相机
                    // The camera choice maps to type 0 and recording to type 1, which selectType
                    // hands to the TakePhotoDialog.
                    onSelect(0);
                }

                @Override
                public void recording() {// 录像
                    onSelect(1);
                }


                // The microphone choice is ignored.
                @Override
                public void microphone() {

                }
            });

        }
        mPhoneUtilsDialog.show();
        mPhoneUtilsDialog.setCanceledOnTouchOutside(true);
        // Applied after show on each call, so a reused dialog picks up the current flag.
        mPhoneUtilsDialog.setVideoEnale(isVideoEnale);
    }

    public void showAddFileDialog(boolean isVideoEnale, int size, int maxSize) {
        this.size = size;
        this.maxSize = maxSize;
        if (bootomSelectDialog == null)
            bootomSelectDialog = new TakePhotoDialog(context, this);
        bootomSelectDialog.show();
    }

    /**
     * Returns 0 until a TakePhotoDialog has been created, otherwise whatever type that dialog
     * holds.
     */
    public int getType() {
        if (bootomSelectDialog != null)
            return bootomSelectDialog.getType();
        else
            return 0;
    }


    public void takePhoto(int mode) {
        takePhotos(mode);
    }


    public void selectloacl(int type) {
        loacalimgPhotos(type);
    }

    public void onSelect(int type) {
        selectType(type);
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Always shows the TakePhotoDialog, creating it if needed, and sets the type after showing so
     * an existing dialog is updated in place.
     */
    public void selectType(final int type) {
        if (bootomSelectDialog == null)
            bootomSelectDialog = new TakePhotoDialog(context, DialogMannager.this);
        bootomSelectDialog.show();
        bootomSelectDialog.setTypeVedio(type);
    }

    public void takePhotos(final int type) {
        boolean camera = PermissionUtils.checkPermission(context, Manifest.permission.CAMERA);
        // The rationale appears only when no "camera" value is stored and the camera permission is
        // missing; accepting stores "true" so it is not shown again, while declining does nothing.
        if (AbStrUtil.isEmpty(MyAppliaction.getTools().getValue("camera")) && !camera) {
            new PermissingDialog(context, "权限申请说明", "感控工作间需申请您的摄像头拍摄权限与本地存储权限，以便您可使用扫描二维码、拍摄照片或上传图片功能及上传/下载文件", new PermissingDialog.PrivacyLiserter() {
                @Override
                public void enter() {
                    MyAppliaction.getTools().putValue("camera", "true");
                    take(type);
                }

                @Override
                public void exit() {
                }
            }).show();
        } else {
            take(type);
        }


    }

    /**
     * Unlike takePhotos, nothing is stored here, so the storage rationale returns every time
     * READ_EXTERNAL_STORAGE is missing; accepting opens the gallery and declining does nothing.
     */
    public void loacalimgPhotos(int type) {
        boolean road = PermissionUtils.checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!road) {
            new PermissingDialog(context, "权限申请说明", "为了您在使用过程中，上传本地图片举证，或者上传个人认证图片、头像等功能，需要访问您的存储权限，如果您拒绝开启，将无法使用上述功能。", new PermissingDialog.PrivacyLiserter() {
                @Override
                public void enter() {
                    getloacalimg(type);
                }

                @Override
                public void exit() {

                }
            }).show();
        } else {
            getloacalimg(type);
        }
    }

    /**
     * When judgePermission returns true, only the refusal notice is shown and no request is made;
     * otherwise camera and storage access are requested together.
     */
    private void take(final int type) {
        boolean promission = PermissionUtils.judgePermission(context, Manifest.permission.CAMERA);
        if (promission) {
            showPermissionCAMRA();
            return;
        } else {
            rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            // RxPermissions emits true only when every requested permission was
                            // granted; on false nothing opens.
                            if (aBoolean) {
                                try {
                                    // PictureSelector needs an app context, so it is initialised
                                    // on demand if missing.
                                    if (PictureAppMaster.getInstance().getAppContext() == null) {
                                        MyAppliaction.getInstance().initPictureAppMaster();
                                    }
                                    // Type 1 opens video recording capped at 30 seconds and any
                                    // other type opens photo capture; the result returns with
                                    // request code 189.
                                    PictureSelector.create((Activity) context)
                                            .openCamera(type == 1 ? PictureMimeType.ofVideo() : PictureMimeType.ofImage())
                                            .imageEngine(GlideEngine.createGlideEngine())
                                            .isCompress(true)
                                            .rotateEnabled(false)
                                            .isEnablePreviewAudio(true)
                                            .minimumCompressSize(100)// 小于100kb的图片不压缩
                                            .recordVideoSecond(30)
                                            .forResult(189);

                                } catch (Exception e) {
                                    try {
                                        e.printStackTrace();

                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }

    }

    /*
     * 相机权限被拒绝时的提示
     * */

    public void showPermissionCAMRA() {
        // Only informs the user; confirming closes the notice without further action.
        new PermissingExitDialog(context, "你拒绝了APP使用相机权限，我们无法使用相机功能，但不影响你正常使用APP", new PermissingExitDialog.PrivacyLiserter() {
            @Override
            public void enter() {

            }
        }).show();
    }


    /**
     * Requests no permission itself; loacalimgPhotos is the path in this class that checks storage
     * access before calling it.
     */
    public void getloacalimg(final int type) {

        try {
            if (PictureAppMaster.getInstance().getAppContext() == null) {
                MyAppliaction.getInstance().initPictureAppMaster();
            }
            // Types 1 and 3 allow one item and other types allow maxSize - size, e.g. maxSize 8
            // with size 3 gives up to 5 images; type 1 lists videos of 3 to 30 seconds, and the
            // result returns with request code 188.
            PictureSelector.create((Activity) context)
                    .openGallery(type == 1 ? PictureMimeType.ofVideo() : PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine()).maxSelectNum(type == 1 || type == 3 ? 1 : (maxSize - size))
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .isCamera(false)
                    .isCompress(true)
                    .isEnablePreviewAudio(true)
                    .minimumCompressSize(100)
                    .videoMaxSecond(30)
                    .videoMinSecond(3)
                    .forResult(188);
        } catch (Exception e) {
            // Launch failures are only printed, so the caller gets neither a result nor an error.
            e.printStackTrace();
        }


    }


}
