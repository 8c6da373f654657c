/*
 * Runs the unit evaluation step of a problem record. It reads a ProblemDataXhVo and a SettingsBean
 * from the fragment arguments. The user picks one of four grades, writes a remark, attaches
 * photos, videos or recordings and signs, then either submits the evaluation or sends the record
 * back to the clinical department. The grade, remark, signature and attachment list all sit on the
 * shared problemDataXhVo, which adapters and dialogs change in place and the submit and send-back
 * requests carry. Network work runs on a thread pool and reports back through request codes
 * handled in onRequestSucesss and handler messages handled in onRecieveMessage.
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

/**
 * 单元评价fragment
 */
public class ProblemEvaluationFragment extends ProblemBaseXhFragment implements View.OnClickListener , BackDialog.BackLister, ImagWithAddAdapter.AdapterInter, RecordDialog.VoiceRecordingLenter {
    /**
     * Optional AI polish trigger; initView null-checks it, so layouts without this view still
     * load.
     */
    TextView tvAiPolish;

    /**
     * Tag compared in AddImgFiles, so only media selections started from this fragment through
     * onSelect are added as image attachments.
     */
    String FRAG_TAG = "ProblemEvaluationFragment";
    /**
     * Grade labels; the item at position p is stored as evaluateResult p + 1.
     */
    private List<String> mList = new ArrayList<>();
    private AssessmentAdapter mEvalueAdapter;
    private ImagWithAddAdapter adapter;
    /**
     * Created when the request-4368 reply arrives; AddImgDialogFiles forwards picked images to it
     * while it exists.
     */
    BackDialog backDialog;
    ProblemDataXhVo problemDataXhVo;
    /**
     * When getSuperState3() is 1, a signature is demanded before submit or send-back, and the
     * user's default signature is prefilled.
     */
    SettingsBean settingsBean;
    /**
     * Request code for SignActivity; onActivityResult only handles results carrying this code.
     */
    public static final int SIGN = 0x100;
    RecyclerView mRecyclerView;
    Button btnClose;
    Button btn_back;
    //输入原因说明
    MyEditText etReason;
    //单元签名显示
    SignView signView;
    // 单元签名查看
    SignLookView signLookView;
    //原因说明
    TextView tvReasonDescription;
    //附件图片
    MyGridView myGridviewUploadAttachments;

    /**
     * Both objects travel as Serializable extras under "data" and "setting", and
     * getProblemDataXhVo reads them back under the same keys.
     */
    public static ProblemEvaluationFragment newInstance(ProblemDataXhVo vo,SettingsBean settingsBean) {
        ProblemEvaluationFragment fragment = new ProblemEvaluationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("setting",settingsBean);
        bundle.putSerializable("data",vo);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.problem_evaluation_fragment;
    }
    @Override
    protected void onChooseSuc(String userJson, String island) {

    }
    /**
     * Re-reads the arguments on every call and overwrites both fields. A missing "data" extra
     * yields an empty ProblemDataXhVo, but settingsBean can still end up null.
     */
    @Override
    public ProblemDataXhVo getProblemDataXhVo() {
        Bundle bundle = getArguments();
        problemDataXhVo = (ProblemDataXhVo) bundle.getSerializable("data");
        settingsBean = (SettingsBean) bundle.getSerializable("setting");
        if (null == problemDataXhVo) {
            problemDataXhVo = new ProblemDataXhVo();
        }
        return problemDataXhVo;
    }
    
    /**
     * When takePhotoDialog's type is 1, every picked item is treated as a video and uploaded on a
     * worker thread. Otherwise the items are added as plain attachments, and only when the tag
     * equals FRAG_TAG.
     */
    @Override
    public void AddImgFiles(List<LocalMedia> localMedia, String tag) {
        //判断输入框录入的类型，分别产生拍摄视频和附件图
        if (takePhotoDialog.getType() == 1) {
            showprocessdialog();
            // Files are uploaded one after another on a single pool thread. Each file ends in
            // either message 110 or message 111, so the progress dialog reacts once per file.
            ThreadPoolUtil.getInstant().execute(new Runnable() {
                @Override
                public void run() {
                    for (LocalMedia localMedia1 : localMedia) {
                        // Fetches an upload token for this file; a null reply counts as a failed
                        // upload and sends message 111.
                        JSONObject videoJsob = problemSeverUtils.getToken(localMedia1, "感控");
                        if (videoJsob != null) {
                            VideoBean bean = TaskUtils.gson.fromJson(videoJsob.toString(), VideoBean.class);
                            // Prefers the real path and falls back to getPath when the real path
                            // is empty.
                            bean.setVideoPath(!AbStrUtil.isEmpty(localMedia1.getRealPath()) ? localMedia1.getRealPath() : localMedia1.getPath());
                            bean.setAccessKeyId("YOUR_ACCESS_KEY_ID");
                            bean.setAccessKeySecret("YOUR_ACCESS_KEY_SECRET");
                            //设置有效期
                            bean.setExpriedTime(TaskUtils.getLoacalDateForMouth("yyyy-MM-dd HH:mm", 0));
                            try {
                                // The video id is read only after pushVideoData returns, so the
                                // upload has to complete on this thread first.
                                pushVideoData(bean, MyAppliaction.getVODSVideoUploadClient());
                                String videoId = bean.getVideoId();
                                // The attachment is added through the handler, so the shared list
                                // is changed on the main thread and not on the worker.
                                myHandler.post(() -> addAttachments(localMedia1, videoId));
                                myHandler.sendEmptyMessage(110);
                            } catch (Exception e) {
                                // Any exception from the upload shows the failure toast through
                                // message 111, and the loop goes on to the next file.
                                myHandler.sendEmptyMessage(111);
                                e.printStackTrace();
                            }
                        } else {
                            //上传失败
                            myHandler.sendEmptyMessage(111);
                        }
                    }
                }
            });
        } else {
            if (!AbStrUtil.isEmpty(tag) && tag.equals(FRAG_TAG)) {
                for (LocalMedia media : localMedia) {
                    addAttachments(media, null);
                }
                // The image adapter is null when initView returned early for a read-only record
                // that has no attachments.
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void AddImgDialogFiles(List<LocalMedia> list) {
        if (backDialog != null) {
            backDialog.addImageList(list);
        }
    }

    /**
     * 选择拍摄还是选择附件图片
     */
    @Override
    public void onSelect(int position) {
        // Passes the live attachment list and FRAG_TAG, so the picked media comes back through
        // AddImgFiles with a matching tag.
        selectType(position, FRAG_TAG, problemDataXhVo.getAttachmentList(), this);
    }

    /**
     * 添加附件
     */
    public void addAttachments(LocalMedia fragimg, String videoId) {
        // addAttachment builds the list entry. videoId is null for images and carries the uploaded
        // video's id for videos.
        LocalMedia media = addAttachment(fragimg, videoId);
        problemDataXhVo.getAttachmentList().add(media);
    }

    @Override
    public void initView() {
        isMuti = true;
        problemDataXhVo = getProblemDataXhVo();
        // Copies the record id into pdcaResultId before any other step, so the later submit
        // request carries it.
        problemDataXhVo.setPdcaResultId(problemDataXhVo.getId());
        etReason = (MyEditText) findView(R.id.et_reason_evaluation);
        signView = (SignView) findView(R.id.signView);
        signLookView = (SignLookView) findView(R.id.signlook_view_eva);
        tvReasonDescription = (TextView) findView(R.id.tv_reason_description);
        myGridviewUploadAttachments = (MyGridView) findView(R.id.mygridview_upload_attachments);
        mRecyclerView = (RecyclerView) findView(R.id.evalue_depart);
        btnClose = (Button) findView(R.id.btn_close);
        btn_back = (Button) findView(R.id.btn_back);
        // Two columns lay the four grades out as a 2 × 2 grid.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        //需要在Y方间距px值
        int spaceDecoration = getResources().getDimensionPixelSize(R.dimen.dp_10);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(spaceDecoration));
        // The guard keeps the labels from being added twice when the view is rebuilt while the
        // fragment instance survives.
        if (ListUtils.isEmpty(mList)) {
            mList.add("完全达标");
            mList.add("部分达标");
            mList.add("完全不达标");
            mList.add("未整改");
        }
        mEvalueAdapter = new AssessmentAdapter(getActivity(), mList);
        mRecyclerView.setAdapter(mEvalueAdapter);
        // Example: tapping "部分达标" at position 1 stores 2. The value stays 0 until a tap, and the
        // close button rejects 0.
        mEvalueAdapter.setOnItemClickLitener((view, position) -> {
            //点击事件
            problemDataXhVo.setEvaluateResult(position + 1);
        });
        btnClose.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        tvAiPolish = (TextView) findView(R.id.tv_ai_polish);
        if (tvAiPolish != null) {
            tvAiPolish.setOnClickListener(this);
        }
        // Edit opens the preview/re-sign menu. Delete clears the stored signature, so when signing
        // is required, the next submit starts signing again.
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
        // The label is "结束" only for toolsType 1 without director confirmation; the reply to
        // request 131074 branches on the same condition.
        btnClose.setText(problemDataXhVo.getToolsType() == 1 && problemDataXhVo.getIsDirectorConfirm() != 1 ? "结束" : "提交");
        // From super state 3 onward, the stored department evaluation is loaded. A stored result r
        // selects adapter position r − 1; for example, 3 checks "完全不达标".
        if (AbStrUtil.getNotNullInt(problemDataXhVo.getSuperState()) >= 3 && problemDataXhVo.getDeptEvaluate() != null) {
            DeptEvaluateVo deptEvaluateVo = problemDataXhVo.getDeptEvaluate();
            etReason.setText(AbStrUtil.getNotNullStr(deptEvaluateVo.getEvaluateRemark()));
            tvReasonDescription.setText(AbStrUtil.getNotNullStr(deptEvaluateVo.getEvaluateRemark()));
            if (deptEvaluateVo.getEvaluateResult() > 0) {
                mEvalueAdapter.setCheckPos(deptEvaluateVo.getEvaluateResult() - 1);
                problemDataXhVo.setEvaluateResult(deptEvaluateVo.getEvaluateResult());
            }
            if (!ListUtils.isEmpty(deptEvaluateVo.getAttachmentList())) {
                // Stored attachments go into the same list that the image adapter below displays
                // and edits.
                problemDataXhVo.getAttachmentList().addAll(deptEvaluateVo.getAttachmentList());
            }
            // Above state 3 the page is read-only. Buttons are hidden, the remark shows as text,
            // the stored signer, time and signature are shown, and grade taps are disabled.
            if (AbStrUtil.getNotNullInt(problemDataXhVo.getSuperState()) > 3) {
                findById(R.id.ll_bottom).setVisibility(View.GONE);
                setEtReasonVisi(false);
                signLookView.setVisibility(View.VISIBLE);
                signLookView.setData(getActivity(), ProblemEvaluationFragment.this,
                        deptEvaluateVo.getEvaluateUserName(), deptEvaluateVo.getEvaluateTime(), deptEvaluateVo.getEvaluateSignature());
                mEvalueAdapter.setOnItemClickLitener(null);
                // With no stored attachments, the image section is hidden and initView returns
                // before the image adapter and the signature menu are built.
                if (deptEvaluateVo.getAttachmentList().isEmpty()) {
                    findView(R.id.ll_evaluation_image).setVisibility(View.GONE);
                    return;
                }
            }
        }
        // The adapter shares the attachment list, so onDelet, dataRecording and the upload paths
        // change the list and then only notify the adapter. It accepts at most 16 items.
        adapter = new ImagWithAddAdapter(getActivity(), problemDataXhVo.getAttachmentList(), this);
        adapter.setMaxSize(16);
        myGridviewUploadAttachments.setAdapter(adapter);
        // Prefills the user's default signature when signing is required. Setting the sync flag to
        // 1 makes SignActivity receive isSignCheck later.
        if (!AbStrUtil.isEmpty(problemDataXhVo.getUserDefaultSignature()) && settingsBean.getSuperState3() == 1) {
            String fileId = problemDataXhVo.getUserDefaultSignature();
            signView.setVisibility(View.VISIBLE);
            problemDataXhVo.setIsSynSignatureDefault(1);
            problemDataXhVo.setEvaluateSignature(fileId);
            signView.setIvSign(getActivity(), fileId);
        }
        // Menu behind the signature's edit action. Preview opens the current signature by its
        // media id, and re-sign goes through startSign.
        mBottomMenuDialog = new BottomMenuDialog.Builder(getActivity())
                .addMenu("预览", view -> {
                    mBottomMenuDialog.dismiss();
                    List<LocalMedia> localMedias = new ArrayList<>();
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setMediaId(problemDataXhVo.getEvaluateSignature());
                    localMedias.add(localMedia);
                    PictureSelector.create(this)
                            .themeStyle(R.style.picture_default_style)
                            .openExternalPreview(9999, localMedias);
                })
                .addMenu("重新签名", view -> {
                    mBottomMenuDialog.dismiss();
                    startSign();
                }).create();
        // Locks the attachment grid for a read-only record that has a stored evaluation.
        if (AbStrUtil.getNotNullInt(problemDataXhVo.getSuperState()) > 3 && problemDataXhVo.getDeptEvaluate() != null) {
            adapter.setEnable(false);
        }
        lazyLoad();
    }

    /**
     * 设置用户签名
     */
    private void startSign() {
        // When judgePermission returns true, the permission notice is shown. Otherwise both
        // storage permissions are requested, and SignActivity opens only if they are granted.
        if (PermissionUtils.judgePermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showPermissionRead();
        } else {
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean aBoolean) {
                    if (aBoolean) {
                        //说明同意了权限申请
                        Intent intent = new Intent(getActivity(), SignActivity.class);
                        // isSignCheck is only sent when the sync flag has been set, either by the
                        // default-signature prefill or by an earlier signing result.
                        if (problemDataXhVo.getIsSynSignatureDefault() != null) {
                            intent.putExtra("isSignCheck", problemDataXhVo.getIsSynSignatureDefault());
                        }
                        // The signed image comes back in onActivityResult under request code SIGN.
                        startActivityForResult(intent, SIGN);
                    } else {
                        //说明申请失败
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
     * 设置显示输入框还是文本描述
     *
     * @param visi
     */
    private void setEtReasonVisi(boolean visi) {
        // true shows the editable remark field; false shows the read-only text in its place.
        if (visi) {
            tvReasonDescription.setVisibility(View.GONE);
            etReason.setVisibility(View.VISIBLE);
        } else {
            tvReasonDescription.setVisibility(View.VISIBLE);
            etReason.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecieveMessage(Message msg) {
        super.onRecieveMessage(msg);
        switch (msg.what) {
            // Sent once per uploaded video. The grid refreshes now, and the progress dialog is
            // dismissed four seconds later.
            case 110:
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissdialog();
                    }
                }, 4000);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            // Sent per failed video: the progress dialog closes and the user is asked to upload
            // again.
            case 111:
                dismissdialog();
                ToastUtils.showToast(getActivity(), "亲，您的视频上传失败了请重新上传！");
                break;
            // Refreshes the attachment grid and closes the progress dialog.
            case 119:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                dismissdialog();
                break;
        }
    }

    @Override
    public void onRequestSucesss(int requestCode, JSONObject response) {
        super.onRequestSucesss(requestCode, response);
        // The progress dialog closes first, so every reply clears it whatever the request code.
        dismissdialog();
        switch (requestCode) {
            // Reply to the "EVA_EVALUATE_STATE_BACK" list request. Only reasons whose dictExt1 is
            // "1" are offered in BackDialog, and its callback is back() below.
            case 4368:
                List<ReformVo> reformVoList = GsonUtils.getList(response.optJSONArray("data").toString(), ReformVo.class);
                List<ReformVo> reformVos = new ArrayList<>();
                for (ReformVo vo : reformVoList) {
                    if (!AbStrUtil.isEmpty(vo.getDictExt1()) && vo.getDictExt1().equals("1")) {
                        reformVos.add(vo);
                    }
                }
                backDialog = new BackDialog(getActivity(), this, reformVos);
                backDialog.setBackLister(this);
                backDialog.show();
                break;
            // Reply to the send-back request issued in back(); the hosting activity finishes with
            // RESULT_OK.
            case 111:
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            // Mirrors the button label. For the "结束" case, a selected position of 1 or more locks
            // the page and notifies "to_end". Otherwise the web detail page opens, and the
            // activity then finishes.
            case 131074:
                if (problemDataXhVo.getToolsType() == 1 && problemDataXhVo.getIsDirectorConfirm() != 1) {
                    if (mEvalueAdapter.getmSelectedPos() >= 1) {
                        //处理流程在此处显示
                        mRecyclerView.setEnabled(false);
                        if (!AbStrUtil.isEmpty(problemDataXhVo.getEvaluateRemark())) {
                            tvReasonDescription.setText(problemDataXhVo.getEvaluateRemark());
                        }
                        setSignLookView();
                        setEtReasonVisi(false);
                        adapter.setEnable(false);
                        findView(R.id.ll_bottom).setVisibility(View.GONE);
                        EventManager.getInstance().notify("", "to_end");
                        return;
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("entryTaskId", problemDataXhVo.getId()+"");
                        String url = AbStrUtil.getUrl(WebUrl.NEED_DUCHA_XHDETIAL_URL, map, false);
                        Intent intent = new Intent(getActivity(), WebMainActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("id",problemDataXhVo.getId()+"");
                        startActivity(intent);
                    }
                } else {
                    // A director-confirmed record is locked in place, with the image area hidden
                    // if it is empty, and "to_comit" is notified. A postid accepted by isPostIdddy
                    // notifies "to_8and9_update" instead. Both cases return without finishing.
                    if (problemDataXhVo.getIsDirectorConfirm() ==1) {
                        //处理流程在此处显示
                        mRecyclerView.setEnabled(false);
                        if (!AbStrUtil.isEmpty(problemDataXhVo.getEvaluateRemark())) {
                            tvReasonDescription.setText(problemDataXhVo.getEvaluateRemark());
                        }
                        setSignLookView();
                        setEtReasonVisi(false);
                        adapter.setEnable(false);
                        findView(R.id.ll_bottom).setVisibility(View.GONE);
                        if(ListUtils.isEmpty(adapter.getList())){
                            findView(R.id.ll_evaluation_image).setVisibility(View.GONE);
                        }
                        EventManager.getInstance().notify("", "to_comit");
                        return;
                    }else if(AbStrUtil.isPostIdddy(AbStrUtil.getNotNullInt(tools.getValue("postid")))){
                        EventManager.getInstance().notify("", "to_8and9_update");
                        return;
                    }
                }
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            // Reply to the signature upload sent with 0x182 (386). The returned fileId becomes the
            // evaluation signature. It also becomes the default signature only when the sync flag
            // is 1; otherwise the default is cleared.
            case 386: {
                JSONObject obj = response.optJSONObject("data");
                signView.setVisibility(View.VISIBLE);
                String imgUrl = obj.optString("fileId");
                signView.setIvSign(getActivity(), imgUrl);
                if (problemDataXhVo.getIsSynSignatureDefault() == 1) {
                    problemDataXhVo.setUserDefaultSignature(imgUrl);
                } else {
                    problemDataXhVo.setUserDefaultSignature("");
                }
                problemDataXhVo.setEvaluateSignature(imgUrl);
            }
            break;
        }
    }

    /**
     * Shows the current user's name with the current time as "yyyy-MM-dd HH:mm" next to the
     * signature, and does nothing when there is no signature.
     */
    private void setSignLookView() {
        if(AbStrUtil.isEmpty(problemDataXhVo.getEvaluateSignature())){
            return;
        }
        signLookView.setVisibility(View.VISIBLE);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
        Date date = new Date(System.currentTimeMillis());
        signLookView.setData(getActivity(), ProblemEvaluationFragment.this, tools.getValue("name"), df.format(date), problemDataXhVo.getEvaluateSignature());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All four checks must pass. The local image path is stored as the default signature only
        // until the upload reply replaces it with the server fileId.
        if (requestCode == SIGN && data != null && data.hasExtra("imgUrl") && resultCode == Activity.RESULT_OK) {
            showprocessdialog();
            String uri = data.getStringExtra("imgUrl");
            int isSynSignatureDefault = data.getIntExtra("isSynSignatureDefault", 0);
            problemDataXhVo.setIsSynSignatureDefault(isSynSignatureDefault);
            if (isSynSignatureDefault == 1) {
                problemDataXhVo.setUserDefaultSignature(uri);
            }
            MainBizImpl.getInstance().CommonUpload(getActivity(), ProblemEvaluationFragment.this, 0x182, uri);
        }
    }

    @Override
    public void onDelet(int position) {
        // The position comes from the image adapter, which shows this same list, so removing by
        // index keeps the two in step.
        problemDataXhVo.getAttachmentList().remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAddPhoto(int position) {
        // The picker gets the live attachment list.
        addPhoto(problemDataXhVo.getAttachmentList());
    }

    @Override
    public void onPerView(List<LocalMedia> localMedias, int position) {
        try {
            perView(localMedias, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    protected void lazyLoad() {
        if (null != problemDataXhVo) {
            ListUtils.isEmpty(problemDataXhVo.getAttachmentList());
        }
    }

    /**
     * Restores the remark from the stored department evaluation after state restore. When there is
     * none, the call throws, the exception is caught and printed, and the field keeps its text.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        try {
            etReason.setText(problemDataXhVo.getDeptEvaluate().getEvaluateRemark());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // A tracking record is built on every click, but it is only sent on the submit paths.
        BuryingPointVo vo = new BuryingPointVo(tools.getValue("user_id"), tools.getValue("username"), AbStrUtil.getNotNullInt(tools.getValue("postid")),
                tools.getValue("hospital"), 1, tools.getValue("uuid"));
        switch (view.getId()) {
            case R.id.btn_back:
                // When signing is required and no signature exists, the user is sent to sign
                // before the send-back prompt appears.
                if (settingsBean.getSuperState3() == 1 && AbStrUtil.isEmpty(problemDataXhVo.getEvaluateSignature())) {
                    startSign();
                } else {
                    showFirstDialog("您确定要打回让临床科室人员重新分析整改？", "否", "是", new FristDialog.ButtomClick() {
                        @Override
                        public void onLeftLienster() {
                            fristDialog.dismiss();
                        }

                        @Override
                        public void onRightLienster() {
                            fristDialog.dismiss();
                            // Taps closer than 500 ms apart are ignored. The event is then logged
                            // and the send-back reasons are requested under code 4368.
                            if (ClickUtils.isFastClick(500)) {
                                showprocessdialog();
                                vo.setEventCode("WS_SUBMIT");
                                vo.setTracingSequenceCode(tools.getValue("event") + ",WS_SUBMIT");
                                BannerServer.addEvent(vo, ProblemEvaluationFragment.this);
                                ChecklistSeverUtils.getInstace().getJobLists(tools.getValue("hospital"),
                                        "EVA_EVALUATE_STATE_BACK", 4368, ProblemEvaluationFragment.this);
                            }
                        }
                    });
                }
                break;
            case R.id.btn_close:
                // 0 or less means no grade has been tapped yet.
                if (problemDataXhVo.getEvaluateResult() <= 0) {
                    ToastUtils.showToast(getActivity(), "请进行单元评价！");
                    return;
                }
                if (settingsBean.getSuperState3() == 1 && AbStrUtil.isEmpty(problemDataXhVo.getEvaluateSignature())) {
                    startSign();
                } else {
                    vo.setEventCode("WS_SUBMIT");
                    vo.setTracingSequenceCode(tools.getValue("event") + ",WS_SUBMIT");
                    BannerServer.addEvent(vo, this);
                    String str = etReason.getText().toString();
                    problemDataXhVo.setEvaluateType(1);
                    // Non-breaking spaces are removed from the remark before submission. The
                    // request runs on a pool thread, and its reply comes back through
                    // onRequestSucesss.
                    problemDataXhVo.setEvaluateRemark(str.replaceAll("\u00a0", ""));
                    showprocessdialog();
                    ThreadPoolUtil.getInstant().execute(() -> ProblemSeverXhUtils.getInstace().addPdcaFlow(problemDataXhVo, ProblemEvaluationFragment.this));
                }
                break;
            case R.id.tv_ai_polish:
                // Polishing needs non-empty trimmed text, and the polished result replaces the
                // remark field.
                if(ClickUtils.isFastClick(500)){
                    String inputText = etReason.getText().toString().trim();
                    
                    if (AbStrUtil.isEmpty(inputText)) {
                        ToastUtils.showToast(getActivity(), "请先输入备注内容");
                        return;
                    }
                    
                    AIPolishDialog dialog = new AIPolishDialog(getActivity(), inputText);
                    dialog.setTextPolishListener(new AIPolishDialog.TextPolishListener() {
                        @Override
                        public void onTextPolished(String polishedText) {
                            etReason.setText(polishedText);
                        }
                    });
                    dialog.show();
                }
                break;
        }

    }

    @Override
    public void dataRecording(String path, long duration) {
        // The recording is appended to the shared list and then shown by refreshing the adapter.
        LocalMedia media = recordingData(path, duration);
        problemDataXhVo.getAttachmentList().add(media);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void back(String reason, String sourceReason, List<LocalMedia> fileId) {
        BeatbackVo beatbackVo = new BeatbackVo(problemDataXhVo.getId());
        if (!AbStrUtil.isEmpty(etReason.getText().toString())) {
            beatbackVo.setBeatBackRemark(etReason.getText().toString().replaceAll("\u00a0", ""));
        }
        if (!ListUtils.isEmpty(fileId)) {
            beatbackVo.setBeatBackAttachmentList(fileId);
        }
        beatbackVo.setOperName(tools.getValue("name"));
        beatbackVo.setEvaluateResult(problemDataXhVo.getEvaluateResult());
        beatbackVo.setBeatAttachmentList(problemDataXhVo.getAttachmentList());
        beatbackVo.setBeatBackReasonRemark(reason);
        beatbackVo.setBeatBackReasons(sourceReason);
        if(!AbStrUtil.isEmpty(problemDataXhVo.getEvaluateSignature())){
            beatbackVo.setBeatBackSignature(problemDataXhVo.getEvaluateSignature());
        }
        beatbackVo.setEditorType(9);
        showprocessdialog();
        ThreadPoolUtil.getInstant().execute(new Runnable() {
            @Override
            public void run() {
                ProblemSeverXhUtils.getInstace().beatbackByType(beatbackVo, ProblemEvaluationFragment.this, 111);
            }
        });
    }

    /**
     * Returns the same string as FRAG_TAG.
     */
    @Override
    public String getFragmentName() {
        return "ProblemEvaluationFragment";
    }

}
