/*
 * Runs the pick-a-file flow that fragments inherit, from tapping "camera" or "gallery" through to
 * subclass callbacks that receive the chosen media. Dialog buttons call takePhotos or
 * loacalimgPhotos, which first show an explanation dialog and remember consent in tools before
 * opening PictureSelector. onActivityResult stores the picked items in images. A single picked
 * image is opened in IMGEditActivity, and more than one is handed straight to AddImgFiles or
 * AddImgDialogFiles. The editor's return is dispatched by the REQ_SELECT_* codes and hands over
 * the same images list, so images and TAG must stay untouched while the editor is open.
 */
package com.zenbevia.base;

import android.Manifest;
import android.Manifest.permission;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.zenbevia.dialog.PermissingDialog;
import com.zenbevia.dialog.PermissingExitDialog;
import com.zenbevia.dialog.PhoneUtilsDialog;
import com.zenbevia.dialog.TakePhotoDialog;
import com.zenbevia.dialog.interfaces.MyDialogInterface;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.work.report.model.ChrangeTwoChildren;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.qcloud.tim.tuikit.live.utils.PermissionUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

import me.kareluo.imaging.IMGEditActivity;

public abstract class BaseAddFileFragment extends BaseServerFragment {
    public TakePhotoDialog takePhotoDialog;
    public boolean isMuti;
    public PhoneUtilsDialog mPhoneUtilsDialog;
    /**
     * Codes up to 0xFFFF are used with startActivityForResult here; the REQ_SELECT_* pair routes
     * the IMGEditActivity return, while the REQ_DIALOG_* and REQ_CHOOSE_* codes below route
     * PictureSelector returns.
     */
    public static final int COMPRESS_IMAGE = 23;
    public static final int UPLOAD_SUC = 0X182;
    public static final int REQ_SELECT_PHOTO1 = 0XF0B;
    public static final int REQ_SELECT_DIALOG_PHOTO1 = 0X2b;
    /**
     * Last picker result, kept across the IMGEditActivity round trip so the editor's return can
     * deliver it.
     */
    List<LocalMedia> images;
    private static final int REQUEST_TAKE_PHOTO = 0;// 拍照
    private static final int REQUEST_SELECT_LOCAL_PHOTO = 2;

    @Override
    protected void initBaseView() {
        // Maps the three entries of this dialog to onSelect positions 0, 1 and 2; the third entry
        // first asks for RECORD_AUDIO and calls onSelect(2) only if it is granted, with a refusal
        // silently ignored.
        mPhoneUtilsDialog = new PhoneUtilsDialog(getContext(), new MyDialogInterface.PhotoUtilsListener() {
            @Override
            public void crmea() {
                onSelect(REQUEST_TAKE_PHOTO);
            }

            @Override
            public void recording() {
                onSelect(1);
            }

            @Override
            public void microphone() {
                rxPermissions
                        .request(Manifest.permission.RECORD_AUDIO)
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                if (aBoolean) {
                                    onSelect(REQUEST_SELECT_LOCAL_PHOTO);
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


        });
        takePhotoDialog = new TakePhotoDialog(getContext(), new MyDialogInterface.PhotoListener() {
            @Override
            public void takePhoto(int result) {
                takePhotos(result);
            }

            @Override
            public void selectloacl(int result) {
                loacalimgPhotos(result);
            }
        });

    }


    @Override
    public void onRecieveMessage(Message msg) {
        super.onRecieveMessage(msg);
    }


    protected abstract void onChooseSuc(String proIds, String manIds);

    protected void onChooseSuc(ChrangeTwoChildren item) {
    }

    protected void onAreaChooseSuc(String province, String city) {
    }


    public abstract void onSelect(int position);


    /**
     * Opaque label passed unchanged to AddImgFiles so a subclass can tell which of its upload
     * slots the images belong to.
     */
    String TAG;

    public void setImageSize(int size) {
        this.size = size;
    }

    /**
     * Number of images the caller already holds; getloacalimg subtracts it from maxSize to size
     * the gallery limit.
     */
    int size;
    private static final int REQ_DIALOG_GALLERY = 128;
    private static final int REQ_DIALOG_CAMERA = 129;
    private static final int REQ_CHOOSE_GALLERY = 188;
    private static final int REQ_CHOOSE_CAMERA = 189;
    int maxSize = 8;

    /**
     * 设置最大图片选择数
     *
     * @param size
     */
    public void setImageMaxSize(int size) {
        this.maxSize = size;
    }


    public abstract void AddImgFiles(List<LocalMedia> paths, String TAG);

    public abstract void AddImgDialogFiles(List<LocalMedia> paths);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request code, including cancelled results, before dispatching.
        dismissdialog();
        switch (requestCode) {
            // Return from IMGEditActivity: resultCode is not checked, so the images picked before
            // editing are delivered whether the user saved or backed out.
            case REQ_SELECT_DIALOG_PHOTO1:
                AddImgDialogFiles(images);
                break;
            case REQ_SELECT_PHOTO1:
                AddImgFiles(images, TAG);
                break;
            case REQ_DIALOG_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // Exactly one item goes to the editor first; e.g. 3 items skip editing and
                        // are delivered at once, and an empty list is delivered as is.
                        images = PictureSelector.obtainMultipleResult(data);
                        if (images.size() == 1) {
                            startDialogIMGEdit();
                        } else {
                            AddImgDialogFiles(images);
                        }
                    }
                }
                break;
            case REQ_DIALOG_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // Camera results always go to the editor; startDialogIMGEdit returns
                        // quietly if the list is empty.
                        images = PictureSelector.obtainMultipleResult(data);
                        startDialogIMGEdit();
                    }
                }
                break;
            case REQ_CHOOSE_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        images = PictureSelector.obtainMultipleResult(data);
                        if (images.size() == 1) {
                            startIMGEdit();
                        } else {
                            AddImgFiles(images, TAG);
                        }
                    }
                }
                break;
            case REQ_CHOOSE_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        images = PictureSelector.obtainMultipleResult(data);
                        startIMGEdit();
                    }
                }
                break;
        }
    }

    /**
     * Opens the first image of images in the editor and expects the return under
     * REQ_SELECT_DIALOG_PHOTO1. It picks the newest file: the edited path, else the crop-only
     * path, else the compressed path, else the original. For example, a cropped and compressed
     * item uses getCompressPath. With no usable path the images are delivered through AddImgFiles
     * without editing.
     */
    private void startDialogIMGEdit() {
        if (ListUtils.isEmpty(images)) return;
        LocalMedia media = images.get(0);
        String path;
        if (media.isEditor()) {
            path = media.getEditorPath();
        } else if (media.isCut() && !media.isCompressed()) {
            // 裁剪过
            path = media.getCutPath();
        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            path = media.getCompressPath();
        } else {
            // 原图
            path = media.getPath();
        }
        if (AbStrUtil.isEmpty(path)) {
            AddImgFiles(images, TAG);
            return;
        }
        Intent intent = new Intent(getActivity(), IMGEditActivity.class);
        try {
            File file = new File(path);
            Uri imageUri = Uri.fromFile(file);
            System.out.println(imageUri.toString());
            intent.putExtra("IMAGE_URI", imageUri);
            // The source path is also passed as the save path, so the editor is pointed back at
            // the same file that images refers to.
            intent.putExtra("IMAGE_SAVE_PATH", path);
            startActivityForResult(intent, REQ_SELECT_DIALOG_PHOTO1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same path choice and fallback as startDialogIMGEdit, but the editor's return is routed
     * through REQ_SELECT_PHOTO1 to AddImgFiles with TAG.
     */
    private void startIMGEdit() {
        if (ListUtils.isEmpty(images)) return;
        LocalMedia media = images.get(0);
        String path;
        if (media.isEditor()) {
            path = media.getEditorPath();
        } else if (media.isCut() && !media.isCompressed()) {
            // 裁剪过
            path = media.getCutPath();
        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            path = media.getCompressPath();
        } else {
            // 原图
            path = media.getPath();
        }
        if (AbStrUtil.isEmpty(path)) {
            AddImgFiles(images, TAG);
            return;
        }
        Intent intent = new Intent(getActivity(), IMGEditActivity.class);
        try {
            File file = new File(path);
            Uri imageUri = Uri.fromFile(file);
            System.out.println(imageUri.toString());
            intent.putExtra("IMAGE_URI", imageUri);
            intent.putExtra("IMAGE_SAVE_PATH", path);
            startActivityForResult(intent, REQ_SELECT_PHOTO1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the gallery at once only if the "loacalimg" consent flag is stored and
     * READ_EXTERNAL_STORAGE is already granted. Otherwise it shows the storage explanation dialog,
     * whose enter stores the flag and continues; exit does nothing, so the flow just stops.
     */
    public void loacalimgPhotos(int type) {
        boolean ispost = PermissionUtils.checkPermission(getActivity(), permission.READ_EXTERNAL_STORAGE);
        String value = tools.getValue("loacalimg");
        if (!AbStrUtil.isEmpty(value) && ispost) {
            getloacalimg(type);
        } else {
            new PermissingDialog(getActivity(), "权限申请说明", "为了您在使用过程中，上传本地图片举证，或者上传个人认证图片、头像等功能，需要访问您的存储权限，如果您拒绝开启，将无法使用上述功能。", new PermissingDialog.PrivacyLiserter() {
                @Override
                public void enter() {
                    tools.putValue("loacalimg", "true");
                    getloacalimg(type);
                }

                @Override
                public void exit() {

                }
            }).show();
        }
    }

    /**
     * Same gate as loacalimgPhotos, using the "camera" flag and the CAMERA permission, then
     * continues into take.
     */
    public void takePhotos(int type) {
        boolean isshow = PermissionUtils.checkPermission(getActivity(), permission.CAMERA);
        if (!AbStrUtil.isEmpty(tools.getValue("camera")) && isshow) {
            take(type);
        } else {
            new PermissingDialog(getActivity(), "权限申请说明", "感控工作间需申请您的摄像头拍摄权限与本地存储权限，以便您可使用扫描二维码、拍摄照片或上传图片功能及上传/下载文件", new PermissingDialog.PrivacyLiserter() {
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

    /**
     * When PermissionUtils.judgePermission reports true, the refusal dialog is shown and no
     * request is made. Otherwise CAMERA and storage are requested together; on consent the camera
     * opens (type 1 records video up to 30 s, anything else takes a photo), and on refusal the
     * refusal dialog is shown.
     */
    private void take(int type) {
        boolean isshow = PermissionUtils.judgePermission(getActivity(), permission.CAMERA);
        if (isshow) {
            showPermissionCAMRA();
            return;
        }
        rxPermissions.request(permission.CAMERA, permission.READ_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {//同意了
                    try {
                        // PictureSelector needs its application context, so it is initialised here
                        // if it is missing before the selector is built.
                        if (PictureAppMaster.getInstance().getAppContext() == null) {
                            MyAppliaction.getInstance().initPictureAppMaster();
                        }
                        PictureSelector.create(BaseAddFileFragment.this)
                                .openCamera(type == 1 ? PictureMimeType.ofVideo() : PictureMimeType.ofImage())
                                .imageEngine(GlideEngine.createGlideEngine())
                                .isCompress(true)
                                .rotateEnabled(false)
                                .isEnablePreviewAudio(true)
                                .minimumCompressSize(10)
                                .recordVideoSecond(30)
                                .forResult(REQ_CHOOSE_CAMERA);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showPermissionCAMRA();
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

    public void showPermissionCAMRA() {
        new PermissingExitDialog(getActivity(), "你拒绝了APP使用相机权限，我们无法使用相机功能，但不影响你正常使用APP", new PermissingExitDialog.PrivacyLiserter() {
            @Override
            public void enter() {
            }
        }).show();
    }

    public String getToolsShort() {
        return "";
    }

    public String getTAG() {
        return TAG;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    /**
     * Looks up a probe LocalMedia whose media type is TAG, so the match depends on
     * LocalMedia.equals; returns -1 for an empty list or no match.
     */
    public int getIndexOf(List<LocalMedia> list, String TAG) {
        if (ListUtils.isEmpty(list)) return -1;
        LocalMedia media = new LocalMedia();
        media.setMediaType(TAG);
        int index = list.indexOf(media);
        return index;
    }


    /**
     * Type 1 opens videos and any other type opens images. Types 1 and 3 allow one pick, and other
     * types allow maxSize - size; e.g. with maxSize 8 and size 3, five can be chosen.
     */
    public void getloacalimg(int type) {
        try {
            if (PictureAppMaster.getInstance().getAppContext() == null) {
                MyAppliaction.getInstance().initPictureAppMaster();
            }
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
