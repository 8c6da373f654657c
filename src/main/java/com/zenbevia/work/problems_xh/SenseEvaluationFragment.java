/*
 * Hosts the infection-control evaluation step of a problem record, showing the department's
 * evaluation read-only above it and an editable evaluation of its own below. The record and
 * settings travel in the arguments bundle, are read back by getProblemDataXhVo, and then initView
 * and lazyLoad build the views and lock them according to the record's superState. The user picks
 * a result, writes a remark, adds attachments and may sign. Then either the submit button sends
 * the record through addPdcaFlow, or the back button fetches bounce reasons and opens a BackDialog
 * whose callback sends a BeatbackVo. Server replies come back through onRequestSucesss and upload
 * progress through onRecieveMessage, and all of these share problemDataXhVo and attachmentList.
 */
package com.zenbevia.work.problems_xh;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.adapter.AssessmentAdapter;
import com.zenbevia.adapter.ImagWithAddAdapter;
import com.zenbevia.dialog.AIPolishDialog;
import com.zenbevia.dialog.BackDialog;
import com.zenbevia.dialog.BottomMenuDialog;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.dialog.RecordDialog;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ClickUtils;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ThreadPoolUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.ConfirmBzView;
import com.zenbevia.view.MyEditText;
import com.zenbevia.view.MyGridView;
import com.zenbevia.view.SignLookView;
import com.zenbevia.view.SignView;
import com.zenbevia.vo.BeatbackVo;
import com.zenbevia.vo.BuryingPointVo;
import com.zenbevia.vo.DeptEvaluateVo;
import com.zenbevia.vo.ProblemDataXhVo;
import com.zenbevia.vo.ReformVo;
import com.zenbevia.vo.SettingsBean;
import com.zenbevia.vo.VideoBean;
import com.zenbevia.work.checklist.util.ChecklistSeverUtils;
import com.zenbevia.work.comon.BannerServer;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.qcloud.tim.tuikit.live.utils.PermissionUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SenseEvaluationFragment extends ProblemBaseXhFragment implements View.OnClickListener,
        BackDialog.BackLister, ImagWithAddAdapter.AdapterInter, RecordDialog.VoiceRecordingLenter {
    /**
     * Doubles as the picker tag: AddImgFiles only accepts non-video picks carrying this tag, and
     * getFragmentName returns it.
     */
    String FRAG_TAG = "SenseEvaluationFragment";
    private MyGridView myGridviewUploadAttachments;

    ConfirmBzView the01;
    TextView tv_reason_description, tv_reason_description_yg;
    TextView tvAiPolishSense, tvAiPolishYg;

    MyEditText et_reason_sense, etReasonYg;
    /**
     * Two separate label lists with the same four entries, one per adapter, so each evaluation
     * keeps its own selection.
     */
    private List<String> mList = new ArrayList<>();
    private List<String> mList2 = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private AssessmentAdapter mEvalueAdapter, mEvalueAdapterYg;
    /**
     * 签名
     */
    SignView signView;
    SignLookView signLookView, signLookViewYg;
    /**
     * Request code for SignActivity; onActivityResult only reacts to results carrying this code.
     */
    public static final int SIGN = 0x103;
    /**
     * 签名和返回
     */
    Button btn_back;
    private RecyclerView mRecyclerViewYg;
    private MyGridView unitUpload;
    /**
     * Attachments of the infection evaluation; the picker, voice recorder, video upload, delete
     * callback, submit and bounce all read or change this one list, which unitAttAdapter displays.
     */
    private List<LocalMedia> attachmentList;
    Button btnClose;

    private ImagWithAddAdapter adapter, unitAttAdapter;
    BackDialog backDialog;
    public static final int VIDEO_SUCCES_TWO = 0x17;
    ProblemDataXhVo problemDataXhVo;
    SettingsBean settingsBean;

    /**
     * Both objects are put in the bundle as Serializable so they survive fragment re-creation;
     * getProblemDataXhVo reads them back under the same keys "setting" and "data".
     */
    public static SenseEvaluationFragment newInstance(ProblemDataXhVo problemDataXhVo, SettingsBean sttbean) {
        SenseEvaluationFragment fra = new SenseEvaluationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("setting", sttbean);
        bundle.putSerializable("data", problemDataXhVo);
        fra.setArguments(bundle);
        return fra;
    }

    /**
     * Rereads the arguments on every call and reassigns both fields; a missing "data" entry yields
     * a fresh empty record rather than null, but arguments must have been set, as newInstance
     * does.
     */
    @Override
    public ProblemDataXhVo getProblemDataXhVo() {
        Bundle data = getArguments();
        settingsBean = (SettingsBean) data.getSerializable("setting");
        problemDataXhVo = (ProblemDataXhVo) data.getSerializable("data");
        if (problemDataXhVo == null)
            problemDataXhVo = new ProblemDataXhVo();
        return problemDataXhVo;
    }

    /**
     * Videos (type 1) are uploaded one after another on a pool thread; every other type is added
     * directly, and only when the tag matches FRAG_TAG, so picks aimed at another tag are ignored.
     */
    @Override
    public void AddImgFiles(final List<LocalMedia> localMedia, String tag) {
        if (takePhotoDialog.getType() == 1) {// 1是视频
            showprocessdialog();
            ThreadPoolUtil.getInstant().execute(new Runnable() {
                @Override
                public void run() {
                    for (LocalMedia localMediaImg : localMedia) {
                        // A null token means the upload cannot start, so that video is reported
                        // with message 111 and the loop moves on to the next one.
                        JSONObject json = problemSeverUtils.getToken(localMediaImg, "感控");
                        if (json != null) {
                            VideoBean videoBean = TaskUtils.gson.fromJson(json.toString(), VideoBean.class);
                            videoBean.setVideoPath(!AbStrUtil.isEmpty(localMediaImg.getRealPath()) ? localMediaImg.getRealPath() : localMediaImg.getPath());
                            videoBean.setAccessKeyId("YOUR_ACCESS_KEY_ID");
                            videoBean.setAccessKeySecret("YOUR_ACCESS_KEY_SECRET");
                            videoBean.setExpriedTime(TaskUtils.getLoacalDateForMouth("yyyy-MM-dd HH:mm", 0));
                            try {
                                pushVideoData(videoBean, MyAppliaction.getInstance().getVODSVideoUploadClient());
                                // The list change is posted to the handler so attachmentList is
                                // only modified on the thread the adapter reads it from; message
                                // 110 then refreshes the grid.
                                myHandler.post(() -> addAttachments(localMediaImg, videoBean.getVideoId()));
                                myHandler.sendEmptyMessage(110);
                            } catch (Exception e) {
                                myHandler.sendEmptyMessage(111);
                                e.printStackTrace();
                            }
                        } else {
                            myHandler.sendEmptyMessage(111);
                        }
                    }
                }
            });
        } else {
            if (!AbStrUtil.isEmpty(tag) && tag.equals(FRAG_TAG)) {
                for (LocalMedia item : localMedia) {
                    addAttachments(item, null);
                }
                unitAttAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Picks made inside the bounce dialog go to that dialog, not to attachmentList.
     */
    @Override
    public void AddImgDialogFiles(List<LocalMedia> localMedia) {
        backDialog.addImageList(localMedia);
    }

    @Override
    public void onSelect(int type) {// 返回的类型
        selectType(type, FRAG_TAG, attachmentList, this);
    }

    /**
     * The caller must notify unitAttAdapter afterwards; this method only appends the wrapped item.
     */
    public void addAttachments(LocalMedia media, String videoId) {
        LocalMedia att = addAttachment(media, videoId);
        attachmentList.add(att);
    }

    /**
     * Refills both remark fields from the record after state restore; if the department evaluation
     * is null the first call throws, the second setText is skipped and the exception is only
     * printed.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        try {
            et_reason_sense.setText(problemDataXhVo.getDeptEvaluate().getEvaluateRemark());
            etReasonYg.setText(problemDataXhVo.getInFecEvaluate().getEvaluateRemark());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        isMuti = true;
        attachmentList = new ArrayList<LocalMedia>();
        the01 = (ConfirmBzView) findView(R.id.the01);
        et_reason_sense = (MyEditText) findView(R.id.et_reason_sense);
        tv_reason_description = (TextView) findView(R.id.tv_reason_description);
        tv_reason_description_yg = (TextView) findView(R.id.tv_reason_description_yg);
        mRecyclerView = (RecyclerView) findView(R.id.evalue_depart);
        signLookView = (SignLookView) findView(R.id.signlook_view_sen);
        signLookViewYg = (SignLookView) findView(R.id.signlook_view_sen_yg);
        myGridviewUploadAttachments = (MyGridView) findView(R.id.mygridview_upload_attachments);
        etReasonYg = (MyEditText) findView(R.id.et_reason_yg);
        btnClose = (Button) findView(R.id.btn_close);
        btn_back = (Button) findView(R.id.btn_back);
        signView = (SignView) findView(R.id.signView);
        mRecyclerViewYg = (RecyclerView) findView(R.id.evalue_depart_yg);
        unitUpload = (MyGridView) findView(R.id.mygridview_upload_attachments_yg);
        btnClose.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        tvAiPolishSense = (TextView) findView(R.id.tv_ai_polish_sense);
        if (tvAiPolishSense != null) {
            tvAiPolishSense.setOnClickListener(this);
        }
        tvAiPolishYg = (TextView) findView(R.id.tv_ai_polish_yg);
        if (tvAiPolishYg != null) {
            tvAiPolishYg.setOnClickListener(this);
        }
        signView.setListener(new SignView.SignListener() {
            @Override
            public void onEditListener() {
                mBottomMenuDialog.show();
            }

            @Override
            public void onDeleteListener() {
                signView.setVisibility(View.GONE);
                signView.setIvSign(getActivity(), "");
                problemDataXhVo.setEvaluateSignature("");
            }
        });
        // The department image area is hidden when there is no department evaluation or it has no
        // attachments.
        if (problemDataXhVo.getDeptEvaluate() == null || ListUtils.isEmpty(problemDataXhVo.getDeptEvaluate().getAttachmentList())) {
            findView(R.id.ll_image).setVisibility(View.GONE);
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dp_10);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));

        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getActivity(), 2);
        mRecyclerViewYg.setLayoutManager(gridLayoutManager2);
        mRecyclerViewYg.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
        // Filled only when empty, so running initView again on the same instance does not
        // duplicate the labels.
        if (ListUtils.isEmpty(mList)) {
            mList.add("完全达标");
            mList.add("部分达标");
            mList.add("完全不达标");
            mList.add("未整改");
        }
        if (ListUtils.isEmpty(mList2)) {
            mList2.add("完全达标");
            mList2.add("部分达标");
            mList2.add("完全不达标");
            mList2.add("未整改");
        }
        mEvalueAdapter = new AssessmentAdapter(getActivity(), mList);
        mRecyclerView.setAdapter(mEvalueAdapter);
        mEvalueAdapterYg = new AssessmentAdapter(getActivity(), mList2);
        mRecyclerViewYg.setAdapter(mEvalueAdapterYg);
        // The director-confirmation block appears only when isDirectorConfirm is 1; its people
        // list is set up under the same condition below.
        the01.setVisibility(problemDataXhVo.getIsDirectorConfirm() == 1 ? View.VISIBLE : View.GONE);
        // Stores position + 1, so a result is 1 to 4 and 0 means nothing chosen; e.g. tapping the
        // second label (pos 1) stores 2, which the submit check accepts.
        mEvalueAdapterYg.setOnItemClickLitener((v, pos) -> problemDataXhVo.setEvaluateResult(pos + 1));
        the01.setText(problemDataXhVo.getDirectorConfirmRemark());
        if (problemDataXhVo.getIsDirectorConfirm() == 1)
            the01.setPerpleShow(getActivity(), this, problemDataXhVo);
        // From superState 5 upward the department evaluation is finished: its remark moves to the
        // read-only TextView, clicks are removed, and its stored result is checked at result - 1.
        if (AbStrUtil.getNotNullInt(problemDataXhVo.getSuperState()) > 4 && problemDataXhVo.getDeptEvaluate() != null) {
            DeptEvaluateVo deptEvaluate = problemDataXhVo.getDeptEvaluate();
            setEtReasonVisi(false);
            mEvalueAdapter.setCheckPos(deptEvaluate.getEvaluateResult() - 1);
            mEvalueAdapter.setOnItemClickLitener(null);
            if (!AbStrUtil.isEmpty(deptEvaluate.getEvaluateRemark())) {
                et_reason_sense.setText(deptEvaluate.getEvaluateRemark());
                tv_reason_description.setText(deptEvaluate.getEvaluateRemark());
            }
            signLookView.setData(getActivity(), this, deptEvaluate.getEvaluateUserName(), deptEvaluate.getEvaluateTime(), deptEvaluate.getEvaluateSignature());
            // When the superSate6 setting is 1 and the user has a default signature, it is applied
            // at once and the sync flag set to 1, so submit does not ask for a new signature.
            if (!AbStrUtil.isEmpty(problemDataXhVo.getUserDefaultSignature()) && settingsBean.getSuperState6()==1) {//默认同步签名
                String signUrl = problemDataXhVo.getUserDefaultSignature();
                signView.setVisibility(View.VISIBLE);
                problemDataXhVo.setIsSynSignatureDefault(1);
                problemDataXhVo.setEvaluateSignature(signUrl);
                signView.setIvSign(getActivity(), signUrl);
            }

            DeptEvaluateVo inFecEvaluate = problemDataXhVo.getInFecEvaluate();
            // From superState 6 upward the infection evaluation is also finished: its signature is
            // shown, the remark and result are locked and the bottom buttons are hidden.
            if (AbStrUtil.getNotNullInt(problemDataXhVo.getSuperState()) > 5 && problemDataXhVo.getInFecEvaluate() != null) {
                signLookViewYg.setVisibility(View.VISIBLE);
                signLookViewYg.setData(getActivity(), this, inFecEvaluate.getEvaluateUserName(), inFecEvaluate.getEvaluateTime(), inFecEvaluate.getEvaluateSignature());
                setEtReasonVisiYg(false);
                mEvalueAdapterYg.setOnItemClickLitener(null);
                findView(R.id.ll_bottom).setVisibility(View.GONE);
                if (inFecEvaluate == null || ListUtils.isEmpty(inFecEvaluate.getAttachmentList())) {
                    findView(R.id.ll_image2).setVisibility(View.GONE);
                }
            }


            // Copies the saved infection result into the record so a later submit passes the
            // "result chosen" check, and appends its saved attachments to the shared list.
            if (inFecEvaluate != null) {
                problemDataXhVo.setEvaluateResult(inFecEvaluate.getEvaluateResult());
                mEvalueAdapterYg.setCheckPos(inFecEvaluate.getEvaluateResult() - 1);
                if (!AbStrUtil.isEmpty(inFecEvaluate.getEvaluateRemark())) {
                    etReasonYg.setText(inFecEvaluate.getEvaluateRemark());
                    tv_reason_description_yg.setText(inFecEvaluate.getEvaluateRemark());
                }
                attachmentList.addAll(inFecEvaluate.getAttachmentList());
            }
            // The signature menu is built only inside this branch; "preview" opens the signature
            // as a one-item external preview, and "re-sign" runs startSign.
            mBottomMenuDialog = new BottomMenuDialog.Builder(getActivity())
                    .addMenu("预览", v -> {
                        mBottomMenuDialog.dismiss();
                        List<LocalMedia> selectList = new ArrayList<>();
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setMediaId(problemDataXhVo.getEvaluateSignature());
                        selectList.add(localMedia);
                        PictureSelector.create(this).themeStyle(R.style.picture_default_style).openExternalPreview(9999, selectList);
                    }).addMenu("重新签名", v -> {
                        mBottomMenuDialog.dismiss();
                        startSign();
                    }).create();
        }
        // Runs after all views are bound because it attaches the grid adapters to them.
        lazyLoad();
    }

    /**
     * When judgePermission returns true only showPermissionRead runs; otherwise storage
     * permissions are requested, and SignActivity is launched for SIGN only if they are granted.
     */
    private void startSign(){
        if (PermissionUtils.judgePermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showPermissionRead();
        } else {
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                Intent intent = new Intent(getActivity(), SignActivity.class);
                                // The current sync choice is passed only when one exists, so a
                                // record that never had the flag set sends no "isSignCheck" extra.
                                if (problemDataXhVo.getIsSynSignatureDefault() != null) {
                                    intent.putExtra("isSignCheck", problemDataXhVo.getIsSynSignatureDefault());
                                }
                                startActivityForResult(intent, SIGN);
                            } else {
                                showPermissionRead();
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

    /**
     * Swaps between the editable remark and its read-only TextView; exactly one of the two is
     * visible after each call.
     */
    private void setEtReasonVisi(boolean isVisi) {
        if (isVisi) {
            tv_reason_description.setVisibility(View.GONE);
            et_reason_sense.setVisibility(View.VISIBLE);
        } else {
            tv_reason_description.setVisibility(View.VISIBLE);
            et_reason_sense.setVisibility(View.GONE);
        }
    }

    private void setEtReasonVisiYg(boolean isVisi) {
        if (isVisi) {
            tv_reason_description_yg.setVisibility(View.GONE);
            etReasonYg.setVisibility(View.VISIBLE);
        } else {
            tv_reason_description_yg.setVisibility(View.VISIBLE);
            etReasonYg.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the record with setRuselut(true) for every successful reply before branching on the
     * request code.
     */
    @Override
    public void onRequestSucesss(int requestCode, JSONObject result) {
        super.onRequestSucesss(requestCode, result);
        problemDataXhVo.setRuselut(true);
        switch (requestCode) {
            case 131074:
                // With a selected position of 1 or more the view is locked in place, the signature
                // panel shows the current user and the local time, and "to_end" is broadcast
                // through EventManager; otherwise a follow-up web page is opened and the activity
                // finishes.
                if (mEvalueAdapterYg.getmSelectedPos() >= 1) {
                    mRecyclerViewYg.setEnabled(false);
                    etReasonYg.setEnabled(false);
                    unitAttAdapter.setEnable(false);
                    // The displayed time is the device's local time at the moment the reply
                    // arrives, formatted as year-month-day hour:minute.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date curDate = new Date(System.currentTimeMillis());
                    String signature = problemDataXhVo.getEvaluateSignature();
                    signLookViewYg.setVisibility(View.VISIBLE);
                    signLookViewYg.setData(getActivity(), this, tools.getValue("name"), formatter.format(curDate), signature);
                    findView(R.id.ll_bottom).setVisibility(View.GONE);
                    EventManager.getInstance().notify("", "to_end");
                } else {
                    Map<String, String> cmap = new HashMap<>();
                    cmap.put("entryTaskId", problemDataXhVo.getId() + "");
                    // The record id is sent as the entryTaskId query parameter, and the "data"
                    // string of the reply is passed separately as the "id" extra.
                    String nedDcUrl = AbStrUtil.getUrl(WebUrl.NEED_DUCHA_XHDETIAL_URL, cmap, false);
                    Intent intent = new Intent(getActivity(), WebMainActivity.class);
                    intent.putExtra("url", nedDcUrl);
                    intent.putExtra("id", result.optString("data"));
                    startActivity(intent);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
                break;
            // Code 111 is the one passed to beatbackByType in back(), so a successful bounce ends
            // the screen with RESULT_OK.
            case 111:
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            // Replaces the local signature path with the server's fileId; the default signature
            // follows it only when the sync flag is 1 and is cleared otherwise.
            case 386://上传签名地址
                JSONObject signJson = result.optJSONObject("data");
                signView.setVisibility(View.VISIBLE);
                String signUrl = signJson.optString("fileId");
                signView.setIvSign(getActivity(), signUrl);
                if (problemDataXhVo.getIsSynSignatureDefault() == 1)
                    problemDataXhVo.setUserDefaultSignature(signUrl);
                else problemDataXhVo.setUserDefaultSignature("");
                problemDataXhVo.setEvaluateSignature(signUrl);
                break;
            // 4368 equals ZD_SUS (0x1110 = 4096 + 256 + 16), the code of the reason lookup. Only
            // reasons whose dictExt1 is exactly "1" are kept; e.g. three reasons with "1", "0" and
            // an empty value leave one.
            case 4368://打回数据
                List<ReformVo> reformVoList = GsonUtils.getList(result.optJSONArray("data").toString(), ReformVo.class);
                List<ReformVo> reformVoList2 = new ArrayList<ReformVo>();
                for (ReformVo item : reformVoList) {
                    if (!AbStrUtil.isEmpty(item.getDictExt1()) && item.getDictExt1().equals("1")) {
                        reformVoList2.add(item);
                    }
                }
                backDialog = new BackDialog(getActivity(), this, reformVoList2);
                backDialog.setBackLister(this);
                backDialog.show();
                break;
        }


    }

    /**
     * Only a RESULT_OK sign result carrying "imgUrl" is handled; the sync choice defaults to 0
     * when absent, and the local image is uploaded under code 386, whose reply sets the final
     * signature.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SIGN && data != null && data.hasExtra("imgUrl") && resultCode == Activity.RESULT_OK) {
            showprocessdialog();
            String url = data.getStringExtra("imgUrl");
            int isSignCheck = data.getIntExtra("isSynSignatureDefault", 0);
            problemDataXhVo.setIsSynSignatureDefault(isSignCheck);
            if (isSignCheck == 1) problemDataXhVo.setUserDefaultSignature(url);
            MainBizImpl.getInstance().CommonUpload(getActivity(), this, 386, url);
        }
    }

    /**
     * Messages 110 and 111 come from the video upload in AddImgFiles; 22 and 23 only refresh
     * whichever adapter exists and close the progress dialog.
     */
    @Override
    public void onRecieveMessage(Message msg) {
        super.onRecieveMessage(msg);
        switch (msg.what) {
            case 22:
                if (unitAttAdapter != null) unitAttAdapter.notifyDataSetChanged();
                dismissdialog();
                break;
            case 23:
                if (adapter != null) adapter.notifyDataSetChanged();
                dismissdialog();
                break;
            case 110:
                // The progress dialog stays open for 4000 ms after a successful video upload while
                // the grid refreshes at once; several videos each schedule their own delayed
                // dismiss.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissdialog();
                    }
                }, 4000);
                unitAttAdapter.notifyDataSetChanged();
                break;
            case 111:
                dismissdialog();
                ToastUtils.showToast(getActivity(), "亲，您的视频上传失败了请重新上传！");
                break;
        }
    }

    /**
     * pos must be a valid index into attachmentList, the list unitAttAdapter shows.
     */
    @Override
    public void onDelet(int pos) {
        attachmentList.remove(pos);
        unitAttAdapter.notifyDataSetChanged();
    }

    /**
     * The limit passed in is not used; addPhoto receives the shared list.
     */
    @Override
    public void onAddPhoto(int maxnumber) {
        addPhoto(attachmentList);
    }

    @Override
    public void onPerView(List<LocalMedia> localMedia, int pos) {
        try {
            perView(localMedia, pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code of the bounce-reason lookup; its reply arrives in onRequestSucesss as 4368.
     */
    public final static int ZD_SUS = 0X1110;

    /**
     * Returns before any adapter is created when there is no department evaluation, so both grids
     * then stay without adapters.
     */
    protected void lazyLoad() {
        if (isnull()) return;

        DeptEvaluateVo deptEvaluate = problemDataXhVo.getDeptEvaluate();

        unitAttAdapter = new ImagWithAddAdapter(getActivity(), attachmentList, this);
        // Each grid accepts at most 16 items. The infection grid stays editable only up to
        // superState 5, matching the lock applied in initView, while the department grid is always
        // read-only.
        unitAttAdapter.setMaxSize(16);
        unitUpload.setAdapter(unitAttAdapter);
        unitAttAdapter.setEnable(AbStrUtil.getNotNullInt(problemDataXhVo.getSuperState()) <= 5);
        unitUpload.setAdapter(unitAttAdapter);
        adapter = new ImagWithAddAdapter(getActivity(), deptEvaluate.getAttachmentList(), this);//当事部门
        adapter.setMaxSize(16);
        adapter.setEnable(false);
        myGridviewUploadAttachments.setAdapter(adapter);

    }

    private boolean isnull() {
        if (problemDataXhVo == null || problemDataXhVo.getDeptEvaluate() == null)
            return true;
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sense_evaluation_fragment;
    }

    @Override
    protected void onChooseSuc(String searchBack, String date) {

    }

    /**
     * The analytics record is built for every click from stored user values, but only submit and
     * the confirmed bounce send it.
     */
    @Override
    public void onClick(View v) {
        BuryingPointVo buryingPointVo = new BuryingPointVo(tools.getValue("user_id"), tools.getValue("username"), AbStrUtil.getNotNullInt(tools.getValue("postid")), tools.getValue("hospital"),
                1, tools.getValue("uuid"));

        switch (v.getId()) {
            case R.id.btn_close:
                // A result of 0 or less means no infection evaluation was picked, and submission
                // stops with a prompt.
                if (problemDataXhVo.getEvaluateResult() <= 0) {
                    ToastUtils.showToast(getActivity(), "请进行院感评价！");
                    return;
                }
                // When the superSate6 setting is 1 a signature is required: signing starts and
                // this click ends, so the user must tap submit again once the signature is
                // uploaded.
                if(settingsBean.getSuperState6() == 1 && (AbStrUtil.isEmpty(problemDataXhVo.getEvaluateSignature()))) {
                    startSign();
                    return;
                }
                buryingPointVo.setEventCode("WS_SUBMIT");
                buryingPointVo.setTracingSequenceCode(tools.getValue("event") + ",WS_SUBMIT");
                BannerServer.addEvent(buryingPointVo, this);
                String etReasonStrYg = etReasonYg.getText().toString();
                // Type 2 and pdcaResultId equal to the record id tag the submission. Non-breaking
                // spaces (U+00A0) are removed from the remark, and the shared attachmentList is
                // attached as is.
                problemDataXhVo.setEvaluateType(2);
                problemDataXhVo.setPdcaResultId(problemDataXhVo.getId());
                problemDataXhVo.setEvaluateRemark(etReasonStrYg.replaceAll("\u00A0", ""));
                problemDataXhVo.setOperName(tools.getValue("name"));
                problemDataXhVo.setAttachmentList(attachmentList);
                showprocessdialog();
                // The network call runs on a pool thread and its reply comes back through this
                // fragment's request callbacks.
                ThreadPoolUtil.getInstant().execute(() -> ProblemSeverXhUtils.getInstace().addPdcaFlow(problemDataXhVo, this));
                break;
            case R.id.btn_back:
                // Bouncing requires the same signature as submitting when superSate6 is 1.
                if(settingsBean.getSuperState6() == 1 && (AbStrUtil.isEmpty(problemDataXhVo.getEvaluateSignature()))) {
                    startSign();
                    return;
                }
                showFirstDialog("您确定要打回让临床科室人员重新分析整改？", "否", "是",
                        new FristDialog.ButtomClick() {
                            @Override
                            public void onLeftLienster() {
                                fristDialog.dismiss();
                            }

                            @Override
                            public void onRightLienster() {
                                fristDialog.dismiss();
                                if (ClickUtils.isFastClick(500)) {
                                    showprocessdialog();
                                    buryingPointVo.setEventCode("WS_SUBMIT");
                                    buryingPointVo.setTracingSequenceCode(tools.getValue("event") + ",WS_SUBMIT");
                                    BannerServer.addEvent(buryingPointVo, SenseEvaluationFragment.this);
                                    // Loads the bounce reasons under the dictionary key
                                    // "EVA_EVALUATE_STATE_BACK"; the reply (4368) opens
                                    // BackDialog, whose back() callback sends the bounce.
                                    ChecklistSeverUtils.getInstace().getJobLists(tools.getValue("hospital"), "EVA_EVALUATE_STATE_BACK", ZD_SUS, SenseEvaluationFragment.this);
                                }
                            }
                        });
                break;
            // An empty trimmed remark stops with a prompt; otherwise AIPolishDialog receives the
            // text and its result replaces the department remark field.
            case R.id.tv_ai_polish_sense://AI润色单元评价备注
                if (ClickUtils.isFastClick(500)) {
                    String content = et_reason_sense.getText().toString().trim();
                    if (AbStrUtil.isEmpty(content)) {
                        ToastUtils.showToast(getActivity(), "请先输入单元评价备注内容");
                        return;
                    }
                    AIPolishDialog dialog = new AIPolishDialog(getActivity(), content);
                    dialog.setTextPolishListener(new AIPolishDialog.TextPolishListener() {
                        @Override
                        public void onTextPolished(String textAfter) {
                            et_reason_sense.setText(textAfter);
                        }
                    });
                    dialog.show();
                }
                break;
            // Same flow for the infection remark field, guarded by the same 500 ms fast-click
            // check.
            case R.id.tv_ai_polish_yg://AI润色院感评价备注
                if (ClickUtils.isFastClick(500)) {
                    String content = etReasonYg.getText().toString().trim();
                    if (AbStrUtil.isEmpty(content)) {
                        ToastUtils.showToast(getActivity(), "请先输入院感评价备注内容");
                        return;
                    }
                    AIPolishDialog dialog = new AIPolishDialog(getActivity(), content);
                    dialog.setTextPolishListener(new AIPolishDialog.TextPolishListener() {
                        @Override
                        public void onTextPolished(String textAfter) {
                            etReasonYg.setText(textAfter);
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }

    /**
     * A finished voice recording becomes one more entry in the shared attachment list.
     */
    @Override
    public void dataRecording(String local, long vioceTime) {
        LocalMedia item = recordingData(local, vioceTime);
        attachmentList.add(item);
        unitAttAdapter.notifyDataSetChanged();
    }

    /**
     * The parameter attachmentList shadows the field: the dialog's files become the bounce
     * attachments, while the field's files go in as beatAttachmentList. The remark is taken from
     * the infection field with non-breaking spaces removed, and the reply arrives as code 111.
     */
    @Override
    public void back(String dictId, String content, List<LocalMedia> attachmentList) {
        final BeatbackVo beatbackVo = new BeatbackVo(problemDataXhVo.getId());
        if (!AbStrUtil.isEmpty(etReasonYg.getText().toString())) {
            beatbackVo.setBeatBackRemark(etReasonYg.getText().toString().replaceAll("\u00A0", ""));
        }

        if (!ListUtils.isEmpty(attachmentList))
            beatbackVo.setBeatBackAttachmentList(attachmentList);
        beatbackVo.setEvaluateResult(problemDataXhVo.getEvaluateResult());
        beatbackVo.setOperName(tools.getValue("name"));
        beatbackVo.setBeatAttachmentList(this.attachmentList);
        beatbackVo.setBeatBackReasonRemark(dictId);
        beatbackVo.setBeatBackReasons(content);
        // The signature is attached only when one exists, so an unsigned bounce leaves that field
        // unset.
        if (!AbStrUtil.isEmpty(problemDataXhVo.getEvaluateSignature()))
            beatbackVo.setBeatBackSignature(problemDataXhVo.getEvaluateSignature());
        beatbackVo.setEditorType(10);
        showprocessdialog();
        ThreadPoolUtil.getInstant().execute(new Runnable() {
            @Override
            public void run() {
                ProblemSeverXhUtils.getInstace().beatbackByType(beatbackVo, SenseEvaluationFragment.this, 111);
            }
        });
    }

    /**
     * Returns the same tag used to filter picker results in AddImgFiles.
     */
    @Override
    public String getFragmentName() {
        return FRAG_TAG;
    }

}
