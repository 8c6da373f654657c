/*
 * Shows a bottom dialog for sending work back: a list of reasons toggled by tapping, a remark, and
 * up to four image attachments. Attachments are chosen through TakePhotoDialog, then a permission
 * explanation dialog, then PictureSelector launched from fragmentContext with request code 128 for
 * the gallery or 129 for the camera. Those results therefore arrive at the fragment, which must
 * pass them back through addImageList. attachmentList is shared by the grid adapter, the picker's
 * remaining count, the preview and the final callback. Confirm joins the ids of the checked items
 * with commas and reports reason, ids and attachments to BackLister.
 */
package com.zenbevia.dialog;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.adapter.ImagWithAddAdapter;
import com.zenbevia.base.BaseViewHolder;
import com.zenbevia.base.GlideEngine;
import com.zenbevia.dialog.interfaces.MyDialogInterface;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.view.MyEditText;
import com.zenbevia.view.MyGridView;
import com.zenbevia.vo.ReformVo;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.qcloud.tim.tuikit.live.utils.PermissionUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 打回
 */
public class BackDialog extends BaseDialog  implements View.OnClickListener, ImagWithAddAdapter.AdapterInter {


    MyEditText etReason;
    MyGridView mygridview_upload_attachments;
    ListView listview;
    private Button btnComfirm;
    private Button btnCancel;
    private ImagWithAddAdapter imagWithAddAdapter;
    TakePhotoDialog takePhotoDialog;
    /**
     * Holds at most four entries in practice, because the grid adapter is capped at 4 and the
     * gallery limit is 4 minus the current size.
     */
    List<LocalMedia> attachmentList = new ArrayList<>();
    /**
     * Each item's checked flag is flipped in place by taps, so the caller's objects carry the
     * selection.
     */
    List<ReformVo> list;
    /**
     * Must be set before confirm is tapped, since onClick calls it without a null check.
     */
    BackDialog.BackLister backLister;
    Fragment fragmentContext;


    public BackDialog(@NonNull Context context, Fragment fragmentContext,  List<ReformVo> list) {
        super(context);
        this.list = list;
        this.fragmentContext = fragmentContext;
    }




    public void setBackLister(BackLister backLister) {
        this.backLister = backLister;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.back_dialog);
        // Keeps the keyboard from opening automatically over the bottom-anchored layout when the
        // dialog appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initView();
    }

    private void initView() {
        this.btnComfirm = (Button) findView(R.id.btn_comfirm);
        this.btnCancel = (Button) findView(R.id.btn_cancel);
        this.etReason = (MyEditText) findView(R.id.et_reason);
        this.mygridview_upload_attachments = (MyGridView) findView(R.id.mygridview_upload_attachments);
        this.listview = (ListView) findView(R.id.listview);

        btnComfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM; // 从底部弹出
        window.setAttributes(params);

        getData();
    }

    private void getData() {
        etReason.setHint("请填写备注(500字以內)");
        ListAdapter   adapter= new ListAdapter(context, list);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReformVo vo = list.get(position);
                // The check state lives on the item itself, and notifyDataSetChanged makes the
                // adapter redraw the icons from that state.
                vo.setChecked(!vo.isChecked());
                adapter.notifyDataSetChanged();
            }
        });

        imagWithAddAdapter = new ImagWithAddAdapter(context, attachmentList, this);
        imagWithAddAdapter.setMaxSize(4);
        mygridview_upload_attachments.setAdapter(imagWithAddAdapter);
    }

    /**
     * Each result is converted by addAttachment and appended, and the grid is refreshed once after
     * the whole batch.
     */
    public void addImageList(List<LocalMedia> list) {
        for (LocalMedia result : list) {
            addAttachments(result);
        }
        if (imagWithAddAdapter != null) {
            imagWithAddAdapter.notifyDataSetChanged();
        }
    }

    private void addAttachments(LocalMedia media) {
        LocalMedia localMedia = addAttachment(media);
        attachmentList.add(localMedia);
    }

    /**
     * The path is chosen by how the picker processed the image. The edited image wins first. A
     * cropped but uncompressed image uses the crop path. Any compressed image uses the compressed
     * file. Otherwise the real path is used, or the plain path when the real path is empty. The
     * same media object is then tagged with state and type "1" and the chosen path as its id, and
     * returned.
     */
    public LocalMedia addAttachment(LocalMedia media) {
        String path;
        if (media.isEditor()) {
            path = media.getEditorPath();
        } else if (media.isCut() && !media.isCompressed()) {
            path = media.getCutPath();
        } else {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                path = media.getCompressPath();
            } else {
                // 原图
                path = !AbStrUtil.isEmpty(media.getRealPath()) ? media.getRealPath() : media.getPath();
            }
        }
        media.setState("1");
        media.setMediaType("1");
        media.setMediaId(path);
        return media;
    }

    /*
    选择图片类型，以及读取本地图片
     */
    public void loacalimgPhotos(int type) {
        boolean isLack = PermissionUtils.checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The picker opens directly only when the stored flag is non-empty and the storage
        // permission check returns true. Otherwise the explanation dialog is shown, and agreeing
        // stores the flag before continuing; exiting does nothing.
        if (!AbStrUtil.isEmpty(tools.getValue("loacalimg")) && isLack) {
            getloacalimg(type);
        } else {
            new PermissingDialog(context, "权限申请说明", "为了您在使用过程中，上传本地图片举证，或者上传个人认证图片、头像等功能，需要访问您的存储权限，如果您拒绝开启，将无法使用上述功能。", new PermissingDialog.PrivacyLiserter() {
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
     * 图库选择
     */
    public void getloacalimg(int type) {
        try {
            // PictureSelector needs PictureAppMaster to hold an application context, so it is
            // initialised here if missing.
            if(PictureAppMaster.getInstance().getAppContext() == null){
                MyAppliaction.getInstance().initPictureAppMaster();
            }
            PictureSelector.create(fragmentContext)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())//图片加载引擎
                    .maxSelectNum(4 - attachmentList.size())
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .isCamera(false)
                    .isCompress(true)
                    .isEnablePreviewAudio(true)
                    .minimumCompressSize(10)
                    .videoMaxSecond(30)
                    .videoMinSecond(3)
                    .forResult(128);
        } catch (Exception e) {
            // A failure to open the picker is only logged, and the dialog stays as it is.
            e.printStackTrace();
        }
    }

    /*
    拍照被禁止提示
     */
    public void showPermissionCAMRA() {
        new PermissingExitDialog(context, "你拒绝了APP使用相机权限，我们无法使用相机功能，但不影响你正常使用APP", new PermissingExitDialog.PrivacyLiserter() {
            @Override
            public void enter() {

            }
        }).show();
    }


    /*
    选择图片类型，以及相机拍照
     */
    public void takePhotos(int type) {
        boolean isLack = PermissionUtils.checkPermission(context, Manifest.permission.CAMERA);
        // Same gate as the gallery path, using the "camera" flag and the camera permission check.
        if (!AbStrUtil.isEmpty(tools.getValue("camera")) && isLack) {
            take(type);
        } else {
            new PermissingDialog(context, "权限申请说明", "感控工作间需申请您的摄像头拍摄权限与本地存储权限，以便您可使用扫描二维码、拍摄照片或上传图片功能及上传/下载文件", new PermissingDialog.PrivacyLiserter() {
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

    /*
    打开相机并拍照
     */
    private void take(int type) {
        // When judgePermission returns true, the denial notice is shown instead of requesting
        // permissions again.
        boolean isLack = PermissionUtils.judgePermission(context, Manifest.permission.CAMERA);
        if (isLack) {
            showPermissionCAMRA();
        } else {
            // Camera and storage are requested together, and onNext receives a single combined
            // result for them.
            rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE) // 请求多个权限
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                try {
                                    if(PictureAppMaster.getInstance().getAppContext() == null){
                                        MyAppliaction.getInstance().initPictureAppMaster();
                                    }
                                    // A type of 1 opens video capture, limited by
                                    // recordVideoSecond(30); any other type captures a photo. The
                                    // result comes back to fragmentContext with request code 129.
                                    PictureSelector.create(fragmentContext).openCamera(type == 1 ? PictureMimeType.ofVideo() : PictureMimeType.ofImage())
                                            .imageEngine(GlideEngine.createGlideEngine())//图片加载引擎
                                            .isCompress(true)
                                            .rotateEnabled(false)
                                            .isEnablePreviewAudio(true)
                                            .minimumCompressSize(10)
                                            .recordVideoSecond(30)
                                            .forResult(129);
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
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_comfirm:
                // For example, checked items with ids 3 and 7 build "3,7,", and the substring
                // below drops the trailing comma to give "3,7".
                String ids = "";
                for (int i = 0; i < list.size(); i++) {
                    ReformVo   vo = list.get(i);
                    if(vo.isChecked()){
                        ids +=vo.getId()+",";
                    }
                }
                // This check also guards the substring call, which would throw on an empty string
                // with an end index of -1.
                if(AbStrUtil.isEmpty(ids)){
                    ToastUtil.showMessage("请选择打回原因！");
                    return;
                }
               backLister.back(etReason.getText().toString(),ids.substring(0,ids.length()-1),attachmentList);
                dismiss();
                break;

        }

    }

    public interface BackLister {
        void back(String reason, String type, List<LocalMedia> imageList);
    }


    @Override
    public void onDelet(int postion) {
        // Removes by grid position, which matches the list index because the adapter is built over
        // attachmentList.
        attachmentList.remove(postion);
        imagWithAddAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAddPhoto(int position) {
        addPhoto(attachmentList);
    }

    public void addPhoto(List<LocalMedia> list) {
        // A new TakePhotoDialog is built when none exists yet or when the current one is showing;
        // otherwise the existing instance is shown again.
        if (takePhotoDialog == null || takePhotoDialog.isShowing()) {
            takePhotoDialog = new TakePhotoDialog(context, new MyDialogInterface.PhotoListener() {
                @Override
                public void takePhoto(int type) { // 相机
                    takePhotos(type);
                }

                @Override
                public void selectloacl(int type) { // 本地图库
                    loacalimgPhotos(type);
                }
            });

        }
        takePhotoDialog.show();
        takePhotoDialog.setCanceledOnTouchOutside(true);
    }


    @Override
    public void onPerView(List<LocalMedia> result, int position) {
        try {
            // The preview opens at the tapped position over attachmentList, not over the result
            // argument.
            PictureSelector.create(fragmentContext)
                              .themeStyle(R.style.picture_default_style)
                              .openExternalPreview(position, attachmentList);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public class ListAdapter extends DYSimpleAdapter<ReformVo> {
        public ListAdapter(Context context, List<ReformVo> list) {
            super(context, list);
        }

        class ViewHolder {
            TextView txt;
            ImageView checkImg;
        }

        /**
         * Recycles row views through a tag-held holder, so the two child lookups happen only when
         * a row is first inflated. The check icon is redrawn on every bind from the item's checked
         * flag.
         */
        @Override
        protected View setView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            ReformVo vo = list.get(position);
            if (convertView == null) {
                convertView = layoutInflater.inflate(getLayoutId(), parent, false);
                holder = new ViewHolder();
                holder.txt = (TextView) BaseViewHolder.get(convertView, R.id.txt);
                holder.checkImg = (ImageView) BaseViewHolder.get(convertView, R.id.check_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.txt.setText(vo.getName());
            holder.checkImg.setImageResource(vo.isChecked() ? R.drawable.chenck_sel : R.drawable.son_check_nol);
            return convertView;
        }



        @Override
        public int getLayoutId() {
            return R.layout.back_text;
        }
    }


}
