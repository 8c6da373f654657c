/*
 * Fragment that shows one supervision problem record and lets the user edit, sign and submit it.
 * getProblemDataXhVo has to run before initView, because it loads problemDataXhVo and settingsBean
 * from the arguments that newInstance sets. initView binds the views, and initData builds the
 * header, the per-problem entries and the positional contentBeans rows: 0 is joint supervisors, 1
 * reformers, 2 supervision time, 3 deadline, and an optional 4 is the unit confirmation.
 * Per-problem adapter callbacks set curPosition before they open a picker or child activity, and
 * onActivityResult and onRequestSucesss write results back at that index. nodifly pushes the
 * current state into AnswerAdapter after each change, and the staging button validates the record
 * and submits it through addPdcaFlow.
 */
package com.zenbevia.work.problems_xh;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.acaide.hospital.HospitalServer;
import com.zenbevia.base.BasePlepeoDialog;
import com.zenbevia.dialog.AiDialog;
import com.zenbevia.dialog.BaseCheckPlepeoDialog;
import com.zenbevia.dialog.BottomMenuDialog;
import com.zenbevia.dialog.DeletDialog2;
import com.zenbevia.dialog.QuestionTypeDetailsPop;
import com.zenbevia.dialog.RecordDialog;
import com.zenbevia.dialog.SelectTypeActivity;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ClickUtils;
import com.zenbevia.utils.DateUtil;
import com.zenbevia.utils.DyUtils;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ThreadPoolUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.SignLookView;
import com.zenbevia.view.SignView;
import com.zenbevia.vo.BasicInformationBean;
import com.zenbevia.vo.BundleParData;
import com.zenbevia.vo.BuryingPointVo;
import com.zenbevia.vo.JobListVo;
import com.zenbevia.vo.ProblemDataXhVo;
import com.zenbevia.vo.ProblemMapsVo;
import com.zenbevia.vo.ReformVo;
import com.zenbevia.vo.SettingsBean;
import com.zenbevia.vo.VideoBean;
import com.zenbevia.work.checklist.DDBProblemActivity;
import com.zenbevia.work.comon.BannerServer;
import com.zenbevia.work.problems_xh.adapter.AnswerAdapter;
import com.zenbevia.work.problems_xh.adapter.bean.ContentBean;
import com.zenbevia.work.problems_xh.adapter.bean.ForefrontBean;
import com.zenbevia.work.problems_xh.adapter.bean.InspectBean;
import com.zenbevia.work.report.model.ChrangeTwoChildren;
import com.zenbevia.work.report.view.SelectedMvvmActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.qcloud.tim.tuikit.live.utils.PermissionUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * description: 发现问题fgt
 */
public class DiscoverProblemsXhFragment extends ProblemBaseXhFragment
        implements View.OnClickListener, AiDialog.SaveDataLis, AnswerAdapter.OnClickListener, AnswerAdapter.PivLierster, RecordDialog.VoiceRecordingLenter {

    /**
     * Request code for SignActivity, launched from startSign. The matching onActivityResult branch
     * uploads the returned image with request code 386.
     */
    public static final int SIGN = 153;

    /**
     * Returned by getFragmentName and passed to selectType as the picker tag. AddImgFiles only
     * attaches picked media locally when the returned tag equals this value.
     */
    String FRAG_TAG = "DiscoverProblemsXhFragment";

    AnswerAdapter adapter;

    RecyclerView lvAnswer;

    /**
     * Index of the problem entry being edited, used for both problemMaps and sJobListVos. Every
     * picker and activity result writes to this index, so it must still point at a valid entry
     * when the result arrives.
     */
    int curPosition;

    /**
     * Loaded from the "data" argument in getProblemDataXhVo, or a new empty instance when absent.
     * Almost every method reads or mutates it directly.
     */
    ProblemDataXhVo problemDataXhVo;

    /**
     * Loaded from the "setting" argument in getProblemDataXhVo. Many branches dereference it
     * without a null check, so the fragment relies on newInstance having been given a settings
     * object.
     */
    SettingsBean settingsBean;

    /**
     * Request code for the reform-user list fetched in initDatas. Its response marks the
     * pre-selected reformers.
     */
    private final int GET_DETAIL_BY_ID = 256;

    /**
     * Request code passed to addPdcaFlow on submit. Its response either finishes the activity in
     * edit mode or switches the screen to the submitted state.
     */
    private final int ADD_PDCA_FLOW = 257;

    @Override
    public void AddImgDialogFiles(List<LocalMedia> list) {
        // this screen opens the picker from no dialog
    }

    /**
     * Handles picked media in two ways. When takePhotoDialog reports type 1, each item is uploaded
     * as a video on a pool thread and attached with its video id, whatever the tag. Otherwise the
     * items are attached locally, without an id, only when the tag equals FRAG_TAG.
     */
    @Override
    public void AddImgFiles(List<LocalMedia> list, String tag) {


        if (takePhotoDialog.getType() == 1) {

            showprocessdialog();
            // Items are processed one after another on the pool thread. Each item sends its own
            // 110 or 111 message, so several messages can arrive for one pick.
            ThreadPoolUtil.getInstant().execute(() -> {

                for (LocalMedia media : list) {

                    // A null token response counts as a failure for this item only. Message 111 is
                    // sent and the loop goes on with the next item.
                    JSONObject object = problemSeverUtils.getToken(media, "感控");

                    if (object != null) {

                        VideoBean videoBean = TaskUtils.gson.fromJson(object.toString(), VideoBean.class);

                        // The real path is preferred, and the plain path is used when the real
                        // path is empty.
                        videoBean.setVideoPath(AbStrUtil.isEmpty(media.getRealPath()) ? media.getPath() :
                                media.getRealPath());

                        videoBean.setAccessKeyId("YOUR_ACCESS_KEY_ID");
                        videoBean.setAccessKeySecret("YOUR_ACCESS_KEY_SECRET");
                        videoBean.setExpriedTime(TaskUtils.getLoacalDateForMouth("yyyy-MM-dd HH:mm", 0));

                        try {

                            MyAppliaction.getInstance();

                            // The video id is read after this call returns and is used for the
                            // attachment. A throw here skips both the attachment and the success
                            // message.
                            pushVideoData(videoBean, MyAppliaction.getVODSVideoUploadClient());

                            // The list mutation is posted to myHandler rather than run on the pool
                            // thread. Because it is queued before message 110, the attachment is
                            // already in the list when 110's nodifly refreshes the adapter.
                            myHandler.post(() -> addAttachments(media, videoBean.getVideoId()));

                            myHandler.sendEmptyMessage(110);

                        } catch (Exception e) {
                            // Any exception during the upload reports failure for this item
                            // through message 111 and lets the loop continue.
                            myHandler.sendEmptyMessage(111);
                            e.printStackTrace();

                        }

                    } else {

                        myHandler.sendEmptyMessage(111);
                    }

                }

            });

        } else if(!AbStrUtil.isEmpty(tag) && tag.equals(FRAG_TAG)) {

            // Local path: each item is added without a video id, and the adapter is refreshed once
            // after the whole list.
            for (LocalMedia media : list) {

                addAttachments(media,null);
            }

            nodifly();
        }

    }

    /**
     * Handles the messages sent by AddImgFiles. 110 refreshes the list at once but closes the
     * progress dialog only after 4000 ms, 111 closes it and shows the upload-failure toast, and
     * 119 refreshes and closes immediately.
     */
    @Override
    public void onRecieveMessage(Message msg) {
        super.onRecieveMessage(msg);
        switch (msg.what) {

            case 110:
                // Each success message schedules its own delayed dismiss, so uploading three items
                // queues three dismiss calls.
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissdialog();
                    }
                },4000);
                nodifly();
                break;
            case 111:

                dismissdialog();
                ToastUtils.showToast(getActivity(), "亲，您的视频上传失败了请重新上传！");
                break;
            case 119:
                nodifly();
                dismissdialog();
                break;

        }
    }

    @Override
    public void onRequestFail(int requsetCode) {
        dismissdialog();
        // For request code 0x1004 a failure only closes the progress dialog; every other code also
        // shows the network toast.
        if (requsetCode == 0x1004) return;
        ToastUtils.showToast(getActivity(), "亲,您的网络不顺畅哦!");
    }

    @Override
    public void onRequestErro(String msg, int requseCode) {
        dismissdialog();
        ToastUtils.showToast(getActivity(), msg);
    }

    /**
     * Routes the picker to a target list through imageTag: "check_attachment" means the
     * record-level check list, anything else means the answer list of the problem at curPosition.
     * A missing list is created first so that selectType receives a list that addAttachments can
     * later append to.
     */
    @Override
    public void onSelect(int modelType) {

        if(!AbStrUtil.isEmpty(imageTag) && imageTag.equals("check_attachment")) {

            if(ListUtils.isEmpty(problemDataXhVo.getCheckAttachmentList())) {

                problemDataXhVo.setCheckAttachmentList(new ArrayList<>());
            }

            selectType(modelType, FRAG_TAG, problemDataXhVo.getCheckAttachmentList(), this);

        } else {

            // This branch needs problemMaps to be non-null and curPosition to be in range.
            if(ListUtils.isEmpty(problemDataXhVo.getProblemMaps().get(curPosition).getAnswerAttachmentList())) {

                problemDataXhVo.getProblemMaps().get(curPosition).setAnswerAttachmentList(new ArrayList<>());


            }

            selectType(modelType, FRAG_TAG, problemDataXhVo.getProblemMaps().get(curPosition).getAnswerAttachmentList(), this);

        }

    }

    /**
     * Binds the views and the signature listeners, then builds all data. problemDataXhVo and
     * settingsBean must already be loaded, because initData reads both.
     */
    @Override
    public void initView() {



        btnStaging = (Button) findView(R.id.btn_staging);

        bottmView = (LinearLayout) findView(R.id.bottm_view);

        signLookView = (SignLookView) findView(R.id.signlook_view_discover);

        signView = (SignView) findView(R.id.signView);

        lvAnswer = (RecyclerView) findView(R.id.lv_answer);

        btnStaging.setOnClickListener(this);

        signView.setListener(new SignView.SignListener() {

            @Override
            public void onEditListener() {

                // Menu on the shown signature with two choices: preview it, or sign again through
                // startSign.
                mBottomMenuDialog = new BottomMenuDialog.Builder(getActivity())
                        .addMenu("预览",  v -> {
                        mBottomMenuDialog.dismiss();

                        //去预览签名
                        List<LocalMedia> list = new ArrayList<>();
                        LocalMedia media = new LocalMedia();

                        // isEditor 1 means the discovery signature is the one being shown and
                        // edited; any other value means the department confirmation signature.
                        // onDeleteListener picks the field the same way.
                        if (problemDataXhVo.getIsEditor() != null && problemDataXhVo.getIsEditor() == 1) {

                            media.setMediaId(problemDataXhVo.getProblemDiscoverySignature());
                        } else {

                            media.setMediaId(problemDataXhVo.getDeptCmfirmSignature());
                        }
                        list.add(media);
                        // The preview is a single LocalMedia whose media id is the stored
                        // signature file id rather than a local path.
                        PictureSelector.create(DiscoverProblemsXhFragment.this).
                                themeStyle(R.style.picture_default_style).
                                openExternalPreview(9999, list);

                    }) .addMenu("重新签名",  v -> {

                        mBottomMenuDialog.dismiss();
                        startSign();
                    })
                        .create();
                mBottomMenuDialog.show();

            }

            @Override
            public void onDeleteListener() {

                // Deleting hides the view and blanks the matching signature field. Because onClick
                // checks that field for emptiness, the next submit asks for a signature again
                // whenever the related superState setting is 1.
                signView.setVisibility(View.GONE);
                signView.setIvSign(getActivity(), "");

                if (problemDataXhVo .getIsEditor() != null &&problemDataXhVo.getIsEditor() == 1) {

                    problemDataXhVo.setProblemDiscoverySignature("");
                } else {

                    problemDataXhVo.setDeptCmfirmSignature("");
                }

            }
        });
        initData();
        lazyLoad();
    }

    /**
     * Builds the header and rows, copies the check content into inspectBean, then decides whether
     * the current user is the responsible unit. For that user, while the record's superSubState is
     * 201, the bottom bar is shown and the default signature may be applied. Otherwise only the
     * read-only confirmation signature is shown.
     */
    private void initData() {

        forefrontBean.setTitle("基础信息");

        setdata();

        inspectBean.setCheckContent(problemDataXhVo.getCheckContent());

        // User context read from the tools store: post id, a comma list of ward ids, a single ward
        // id and the role check from checkUserRolePermission.
        int postid = AbStrUtil.getNotNullInt(tools.getValue("postid"));
        String wardIds = tools.getValue("wardIds");
        int wardID = tools.getValue_int("wardId");
        boolean isOper = checkUserRolePermission(postid);

        // True when the user id appears in reformUsers. With no reformUsers, it is also true for a
        // permitted role when either of two cases holds. In the first, the post is neither
        // isPostId nor isPostQt and the record's ward is in wardIds. In the second, the post is
        // isPostIdddy, or isPostQt with showOtherJob 2, and the single stored wardId equals the
        // record's ward.
        boolean isMotherUnit = containsId(problemDataXhVo.getReformUsers(), tools.getValue("user_id"))
                || (AbStrUtil.isEmpty(problemDataXhVo.getReformUsers())
                && isOper
                && ((!AbStrUtil.isPostId(postid)
                && !AbStrUtil.isPostQt(postid)
                && containsId(wardIds, "" + problemDataXhVo.getWardId()))
                || ((AbStrUtil.isPostIdddy(postid)
                || (AbStrUtil.isPostQt(postid) && settingsBean.getShowOtherJob() == 2)) && wardID == problemDataXhVo.getWardId())
               )
            );

        // Only state 201 opens the confirmation bar. A successful non-edit submit sets the state
        // to 202, which keeps the bar closed afterwards.
        if (isMotherUnit
                && AbStrUtil.getNotNullInt(problemDataXhVo.getSuperSubState()) == 201) {

            bottmView.setVisibility(View.VISIBLE);


            // With a stored default signature and superState2 1, the default becomes the
            // department confirmation signature and the sync flag is set to 1. startSign later
            // passes that flag to SignActivity.
            if (!AbStrUtil.isEmpty(problemDataXhVo.getUserDefaultSignature())
                    && settingsBean.getSuperState2() == 1) {

                signView.setVisibility(View.VISIBLE);

                //自动同步
                problemDataXhVo .setIsSynSignatureDefault(1);

                problemDataXhVo.setDeptCmfirmSignature(problemDataXhVo.getUserDefaultSignature());

                signView.setIvSign(getActivity(), problemDataXhVo.getDeptCmfirmSignature());

            }

        } else{

            //查看签名
            setPerple();
        }
    }

    protected void lazyLoad() {

        if (problemDataXhVo != null) {

            List<LocalMedia> attachmentList = problemDataXhVo.getAnswerAttachmentList();

            if (ListUtils.isEmpty(attachmentList)) return;
        }
    }

    /**
     * When PermissionUtils.judgePermission returns true, only showPermissionRead is called.
     * Otherwise read and write storage are requested, and SignActivity opens when they are
     * granted. Its result comes back under SIGN.
     */
    private void startSign() {

        if (PermissionUtils.judgePermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {

            showPermissionRead();
        } else {

            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {

                            if (aBoolean) {

                                Intent intent = new Intent(getActivity(),
                                        SignActivity.class);

                                // The sync flag is sent only when it has been set, so SignActivity
                                // gets no isSignCheck extra on a fresh record.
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
     * Reads the arguments built by newInstance, so getArguments must be non-null. A missing "data"
     * entry yields an empty ProblemDataXhVo, while settingsBean is taken as stored, even when that
     * is null.
     */
    @Override
    public ProblemDataXhVo getProblemDataXhVo() {

        Bundle bundle = getArguments();
        settingsBean = (SettingsBean) bundle.getSerializable("setting");
        if ((problemDataXhVo = (ProblemDataXhVo) bundle.getSerializable("data")) == null)
            problemDataXhVo = new ProblemDataXhVo();

        return problemDataXhVo;
    }

    @Override
    public String getFragmentName() {
        return FRAG_TAG;
    }

    @Override
    public int getLayoutId() {

        return R.layout.discover_problems_xh_fragment;
    }


    private void setdata() {

        initDatas();
    }

    @Override
    public void onAdapterDepart(List<BasicInformationBean> infoList, int position) {


    }

    @Override
    protected void onChooseSuc(String id, String names) {

    }

    Button btnStaging;

    /**
     * 参与人
     */
    Map<String, List<ChrangeTwoChildren>> ddmaps;


    DeletDialog2 deletDialog;

    @Override
    public void onNogjLisrter(ContentBean contentBean) {

    }

    LinearLayout bottmView;

    /**
     * Builds the header rows in order: unit, supervisor, an optional supervisor signature,
     * identity and supervision type. It also creates the reformer dialog, the adapter and the
     * positional content rows, and in edit mode applies the signature and fetches reform
     * candidates.
     */
    private void initDatas() {


        BasicInformationBean bean1 = new BasicInformationBean();
        bean1.setTitle("单元");

        BasicInformationBean bean2 = new BasicInformationBean();
        bean2.setTitle("督导人");

        BasicInformationBean bean3 = new BasicInformationBean();
        bean3.setTitle("身份");

        BasicInformationBean bean4 = new BasicInformationBean();
        bean4.setTitle("督导类型");

        // Unit text is the branch name, a dash, then the ward and department joined by
        // AbStrUtil.strContactStr.
        bean1.setName(problemDataXhVo.getBranchName()
                + "-" + AbStrUtil.strContactStr(problemDataXhVo.getWardName(), "-", problemDataXhVo.getDeptName()));

        bean2.setName(problemDataXhVo.getCnName());

        bean3.setName(problemDataXhVo.getPostName());

        // toolsType 1 shows "自查"; any other value shows "抽查".
        bean4.setName(problemDataXhVo.getToolsType() == 1 ? "自查" : "抽查");

        List<BasicInformationBean> squ = new ArrayList<>();

        squ.add(bean1);
        squ.add(bean2);

        // The signature row appears only when a discovery signature exists, and it goes between
        // supervisor and identity.
        if (!AbStrUtil.isEmpty(problemDataXhVo.getProblemDiscoverySignature())) {

            BasicInformationBean bean5 = new BasicInformationBean();
            bean5.setTitle("督导人签名");

            bean5.setName(problemDataXhVo.getProblemDiscoverySignature());
            squ.add(bean5);
        }


        squ.add(bean3);
        squ.add(bean4);

        forefrontBean.setList(squ);

        dataList.add(forefrontBean);

        // Fills sJobListVos so that it is index-aligned with problemMaps before any type
        // selection.
        if (!ListUtils.isEmpty(problemDataXhVo.getProblemMaps())) {

            setsJobListVos();

        }

        // Reformer multi-select dialog over reformList. Ticked items are mirrored in selList, and
        // the selection is applied when the user confirms.
        dialog = new BaseCheckPlepeoDialog(getActivity(), "选择整改人", reformList, new BasePlepeoDialog.ListDialogInter() {
            @Override
            public void onReleset() {


            }
            // Builds comma lists from selList. For example, ids 3 and 9 give "3,9," and are
            // trimmed to "3,9". If any selected person has post 6 or 7, the unit-confirmation row
            // is shown and checked. With nothing selected and directorConform 1, it is also shown
            // if any candidate has post 6 or 7.
            @Override
            public void onComfirm() {

                dialog.dismiss();

                String uids = "";
                String names = "";

                boolean isOneTpo = false;

                boolean isDepar = false;

                for (ReformVo vo : selList) {
                    uids = uids + vo.getId() + ",";

                    names = names + vo.getCnName() + ",";


                    //是否是主管关系
                    if (vo.getPostId() == 6 || vo.getPostId() == 7) {

                        isOneTpo = true;
                        isDepar = true;
                    }

                }


                // Empty names mean nothing was selected. In that case uids stays empty, and the
                // reformer row and reformUsers are both cleared.
                if (AbStrUtil.isEmpty(names)) {

                    //没有选择整改人

                    if (!ListUtils.isEmpty(reformList) && settingsBean.getDirectorConform() == 1) {

                        for (ReformVo vo : reformList) {

                            //说明没有选择科室主任的情况下有科室主任需显示科主任确认
                            if (vo.getPostId() == 6 || vo.getPostId() == 7) {
                                isOneTpo = true;
                                isDepar = true;

                                break;
                            }
                        }
                    }


                    contentBeans.get(1).setContent(names);


                } else {

                    uids = uids.substring(0, uids.length() - 1);


                    //显示名字
                    names = names.substring(0, names.length() - 1);

                    contentBeans.get(1).setContent(names);

                }


                problemDataXhVo.setReformUsers(uids);


                // Row 4 is the unit-confirmation row. It is updated when it exists and appended
                // otherwise, and when no confirmation is needed it is removed. The index 4 holds
                // only because rows 0 to 3 always precede it.
                if (isDepar) {

                    if (contentBeans.size() >= 5) {

                        contentBeans.get(4).setChecked(isOneTpo);

                    } else {

                        addDepart(true, isOneTpo);
                    }

                } else {


                    if (contentBeans.size() >= 5) {

                        contentBeans.remove(4);
                    }


                }

                nodifly();

            }

            // Toggles one candidate and keeps selList in step with its checked flag. The clicked
            // item must be an element of reformList.
            @Override
            public void onItemClick(ReformVo reformVo) {

                int positon = reformList.indexOf(reformVo);


                if (!reformList.get(positon).isChecked()) {

                    selList.add(reformList.get(positon));
                } else {

                    selList.remove(reformList.get(positon));
                }

                reformList.get(positon).setChecked(!(reformList.get(positon).isChecked()));

            }

            @Override
            public void onAllBoolean(boolean b) {

            }
        });


        dialog.setCanceledOnTouchOutside(true);

        LinearLayoutManager lm = new LinearLayoutManager(getActivity());

        // The adapter is built with editability from isEndle, multi-type selection from isMore and
        // the AI display flags from settingsBean.
        adapter = new AnswerAdapter(getActivity(), this, this, isEndle(), isMore(), false,
                settingsBean.getShow());
        adapter.setShowPolish(settingsBean.getShowPolish());
        lvAnswer.setLayoutManager(lm);


        // Content rows are added in a fixed order, and other methods address them by index. The
        // joint-supervisor row is editable only in edit mode when the current user created the
        // record.
        ContentBean supports = new ContentBean();
        supports.setHint("请选择督导人，非必填");
        supports.setTitle("联合督导人");
        supports.setEnabled(problemDataXhVo.getIsEditor() != null &&
                problemDataXhVo.getIsEditor() == 1
                && (AbStrUtil.getNotNullInt(tools.getValue("user_id"))
                == AbStrUtil.getNotNullInt(problemDataXhVo.getUserId()))
                );
        supports.setContent(problemDataXhVo.getJointSupervisorNames());

        ContentBean zrTpo = new ContentBean();
        zrTpo.setHint("请选择整改人,非必填");
        zrTpo.setTitle("指定整改人");
        zrTpo.setEnabled(problemDataXhVo.getIsEditor() != null && problemDataXhVo.getIsEditor() == 1);
        zrTpo.setContent(problemDataXhVo.getReformerName());


        ContentBean qx = new ContentBean();
        qx.setHint("请选择");
        qx.setTitle("整改期限");
        qx.setEnabled(problemDataXhVo.getIsEditor() != null && problemDataXhVo.getIsEditor() == 1);
        qx.setContent(problemDataXhVo.getReformDate());


        ContentBean ds = new ContentBean();
        ds.setHint("请选择");
        ds.setTitle("督导时间");
        // Supervision time is disabled here. OnClick only acts on enabled rows.
        ds.setEnabled(false);
        ds.setContent(problemDataXhVo.getTaskTime());

        contentBeans.add(supports);
        contentBeans.add(zrTpo);
        contentBeans.add(ds);
        contentBeans.add(qx);

        lvAnswer.setAdapter(adapter);

        // At most one confirmation row is added, because the loop breaks at the first reform user
        // with post 6 or 7. Without reform users, the row is added only when isDirectorConfirm is
        // already 1.
        if (!ListUtils.isEmpty(problemDataXhVo.getReformList())) {

            for (ReformVo vo : problemDataXhVo.getReformList()) {

                //说明有科室主任需显示科主任确认
                if (vo.getPostId() == 6 || vo.getPostId() == 7) {
                    addDepart(problemDataXhVo.getIsEditor() != null && problemDataXhVo.getIsEditor() == 1,
                            problemDataXhVo.getIsDirectorConfirm() == 1);
                    break;
                }

            }

        } else {

            if (problemDataXhVo.getIsDirectorConfirm() == 1) {

                addDepart(problemDataXhVo.getIsEditor() != null && problemDataXhVo.getIsEditor() == 1,
                        problemDataXhVo.getIsDirectorConfirm() == 1);
            }
        }


        nodifly();


        // Edit mode sets the button text to "修改". onClick and the 386 response later use that text
        // to tell edit mode from confirmation mode.
        if (problemDataXhVo.getIsEditor() != null && problemDataXhVo.getIsEditor() == 1) {

            bottmView.setVisibility(View.VISIBLE);
            btnStaging.setText("修改");


            //是本人
            if (AbStrUtil.getNotNullInt(tools.getValue("user_id")) == AbStrUtil.getNotNullInt(problemDataXhVo.getUserId())) {


                //有无签名
                if (!AbStrUtil.isEmpty(problemDataXhVo.getProblemDiscoverySignature())) {

                    signView.setVisibility(View.VISIBLE);
                    signView.setIvSign(getActivity(), problemDataXhVo.getProblemDiscoverySignature());

                } else if(!AbStrUtil.isEmpty(problemDataXhVo .getUserDefaultSignature()) && settingsBean.getSuperState1() == 1 ) {

                    //设置默认签名
                    signView.setVisibility(View.VISIBLE);

                    //自动同步
                    problemDataXhVo.setIsSynSignatureDefault(1);

                    // Applies the user's default signature as the discovery signature when the
                    // record has no owner or belongs to this user.
                    int user_id = AbStrUtil.getNotNullInt(tools.getValue("user_id"));

                    if (AbStrUtil.isEmpty(problemDataXhVo.getUserId()) || user_id == AbStrUtil.getNotNullInt(problemDataXhVo.getUserId()) ) {

                        problemDataXhVo.setProblemDiscoverySignature(problemDataXhVo.getUserDefaultSignature());
                    }

                    signView.setIvSign(getActivity(), problemDataXhVo.getProblemDiscoverySignature());


                }
            }


            // Fetches reform candidates for the record's ward. The response arrives as
            // GET_DETAIL_BY_ID and ticks the users already listed in reformUsers.
            problemSeverUtils.getReformUser(null, problemDataXhVo.getWardId(), this, GET_DETAIL_BY_ID);

        }

    }


    /**
     * Shows the department confirmation signature read-only when one exists. A missing confirm
     * time falls back to the current time as "yyyy-MM-dd HH:mm", and a missing name falls back to
     * the stored user name.
     */
    private void setPerple() {


        if (!AbStrUtil.isEmpty(problemDataXhVo.getDeptCmfirmSignature())) {
            //显示签名

            signLookView.setVisibility(View.VISIBLE);

            String time = AbStrUtil.isEmpty(problemDataXhVo.getProblemConfirmTime()) ?
                    new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis())) :
                    problemDataXhVo.getProblemConfirmTime();
            String name = AbStrUtil.isEmpty(problemDataXhVo.getProblemConfirmUserName()) ? tools.getValue("name") :
                    problemDataXhVo.getProblemConfirmUserName();

            signLookView.setData(getActivity(), this,
                    name,
                    time,
                    problemDataXhVo.getDeptCmfirmSignature());

        }
    }

    SignLookView signLookView;

    SignView signView;

    /**
     * Request code for SelectedMvvmActivity. The matching onActivityResult branch compares against
     * the literal 2 and accepts result code 0, which is the value of Activity.RESULT_CANCELED.
     */
    private final static int SUPERVISOR = 2;

    /**
     * 添加科室确认、科室主任
     */

    private void addDepart(boolean isEnable, boolean isCheck) {

        // Appends the row at the end of contentBeans. Callers expect it to land at index 4, which
        // holds only when the four fixed rows are already present and no confirmation row exists.
        ContentBean depart = new ContentBean();
        depart.setHint("请选择");
        depart.setContent("单元整改后，需负责人确认");
        depart.setChecked(isCheck);
        depart.setEnabled(isEnable);
        contentBeans.add(depart);

    }

    /**
     * First answer type of the current problem, set in problemType for single-select. It is passed
     * to SelectTypeActivity as "curJobVo".
     */
    JobListVo curJobVo;

    /**
     * Converts the media through addAttachment and appends it to the list chosen by imageTag. The
     * check list must already exist, which onSelect ensures. With an empty problemMaps the
     * non-check item is dropped.
     */
    public void addAttachments(LocalMedia media,String videoId) {


        LocalMedia localMedia =  addAttachment(media,videoId);


        if(!AbStrUtil.isEmpty(imageTag) && imageTag.equals("check_attachment")) {

            problemDataXhVo.getCheckAttachmentList().add(localMedia);

        } else if (!ListUtils.isEmpty(problemDataXhVo.getProblemMaps())) {

            problemDataXhVo.getProblemMaps().get(curPosition).getAnswerAttachmentList().add(localMedia);

        }

    }

    /**
     * Dispatches by request code. REQUEST stores chosen types, 2 stores joint supervisors, 0
     * replaces a problem returned by DDBProblemActivity, SIGN uploads a signature, and 110 stores
     * a suggestion.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SelectTypeActivity.REQUEST && resultCode == Activity.RESULT_OK) {


            Bundle bundle = data.getExtras();

            // sJobListVos is kept index-aligned with problemMaps. If curPosition has no entry yet,
            // the list is padded with empty entries and the selection is stored at curPosition.
            if (curPosition < sJobListVos.size() && sJobListVos.get(curPosition) != null) {

                // Cleared and refilled in place rather than replaced. The problem's answerTypeList
                // may be this same list object, assigned in the fallback below, and keeps seeing
                // the update.
                sJobListVos.get(curPosition).clear();


                //添加数据
                sJobListVos.get(curPosition).addAll((List<JobListVo>) bundle.getSerializable("s_data"));

            } else {

                //添加数据

                while (sJobListVos.size() <= curPosition) sJobListVos.add(new ArrayList<>());
                sJobListVos.set(curPosition, (List<JobListVo>) bundle.getSerializable("s_data"));
            }


            if (!ListUtils.isEmpty(problemDataXhVo.getProblemMaps())) {
                ProblemMapsVo problemMapsVo = problemDataXhVo.getProblemMaps().get(curPosition);


                // An explicit "one_data" result takes precedence. Otherwise the problem shares the
                // sJobListVos list for its position.
                if ((bundle.getSerializable("one_data")) != null) {

                    problemMapsVo.setAnswerTypeList((List<JobListVo>) bundle.getSerializable("one_data"));

                } else {

                    problemMapsVo.setAnswerTypeList(sJobListVos.get(curPosition));
                }


                nodifly();
            }


        } else if (resultCode == 0 && requestCode == 2) {

            if (data != null) {

                // The returned map is kept in ddmaps so that reopening the picker passes the
                // previous selection back as "data".
                BundleParData bundleParData = (BundleParData) data.getSerializableExtra("data");

                ddmaps = bundleParData.getMaps();

                String uids = "";

                String names = "";

                // Flattens every group into comma lists. For example, children 5 and 8 give "5,8"
                // once the trailing comma is cut.
                for (List<ChrangeTwoChildren> iterator : ddmaps.values()) {

                    for (ChrangeTwoChildren list : iterator) {

                        uids = uids + list.getId() + ",";

                        names = names + list.getCnName() + ",";
                    }
                }

                if (AbStrUtil.isEmpty(names)) {

                    //没有选择人

                    contentBeans.get(0).setContent("");

                } else {

                    uids = uids.substring(0, uids.length() - 1);


                    //显示名字
                    names = names.substring(0, names.length() - 1);


                    contentBeans.get(0).setContent(names);

                }


                // An empty selection stores an empty string.
                problemDataXhVo.setJointSupervisor(uids);

                nodifly();
            }


        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {


            // Result from DDBProblemActivity, started with request code 0 in onAnswerData. The
            // returned object replaces the entry at curPosition.
            ProblemMapsVo problemMapsVo = (ProblemMapsVo) data.getExtras().getSerializable("info");

            if (!ListUtils.isEmpty(problemDataXhVo.getProblemMaps())) {

                problemDataXhVo.getProblemMaps().set(curPosition, problemMapsVo);

                nodifly();
            }

        } else if (requestCode == SIGN && data != null && data.hasExtra("imgUrl") && resultCode == Activity.RESULT_OK) {

            // Shows progress while the image uploads with code 386. The sync flag defaults to 0
            // when the extra is absent and is stored before the upload, so the response can read
            // it.
            showprocessdialog();

            //显示图片签名
            signView.setVisibility(View.VISIBLE);
            String path = data.getStringExtra("imgUrl");
            int state = data.getIntExtra("isSynSignatureDefault", 0);
            problemDataXhVo.setIsSynSignatureDefault(state);
            MainBizImpl.getInstance().CommonUpload(getActivity(), this, 386, path);


        } else if (data != null && requestCode == 110 && data.hasExtra("content") && resultCode == Activity.RESULT_OK) {

            // The suggestion is stored both on the record and on the problem at curPosition.
            String suggest = data.getStringExtra("content");


            problemDataXhVo.setSuggest(suggest);

            if(!ListUtils.isEmpty(problemDataXhVo.getProblemMaps())) {



                problemDataXhVo.getProblemMaps().get(curPosition).setSuggest(suggest);

                nodifly();
            }

        }
    }

    /**
     * Read-only type view for non-edit mode. Nothing is shown for zero or one types.
     */
    public void showTypePop(List<JobListVo> list) {


        if (ListUtils.isEmpty(list)) return;
        if (list.size() == 1) return;

        QuestionTypeDetailsPop pop = new QuestionTypeDetailsPop(getActivity(), list);
        pop.show();
        pop.setCanceledOnTouchOutside(true);
    }

    /**
     * Adds one copied type list per problem, in order, keeping sJobListVos aligned with
     * problemMaps. Untitled entries are numbered only among themselves; for example titles [null,
     * "X", null] become "存在问题1", "X" and "存在问题2".
     */
    public void setsJobListVos() {

        int i = 1;

        for (ProblemMapsVo vo : problemDataXhVo.getProblemMaps()) {

            List<JobListVo> list = new ArrayList<>();


            if (!ListUtils.isEmpty(vo.getAnswerTypeList())) {

                list.addAll(vo.getAnswerTypeList());
            }

            sJobListVos.add(list);


            if (AbStrUtil.isEmpty(vo.getTitle())) {


                vo.setTitle("存在问题" + i);
                i++;

            }

        }


    }

    /**
     * True when the first problem already has more than one type, or when toolsShort is non-empty
     * and is neither "WS" nor "WHOHH". For example, "WKSXD" gives true even with a single type.
     */
    private boolean isMore() {

        return (!ListUtils.isEmpty(problemDataXhVo.getProblemMaps()) &&
                !ListUtils.isEmpty(problemDataXhVo.getProblemMaps().get(0).getAnswerTypeList()) &&
                problemDataXhVo.getProblemMaps().get(0).getAnswerTypeList().size() > 1) ||
                (!AbStrUtil.isEmpty(problemDataXhVo.getToolsShort()) &&
                        !problemDataXhVo.getToolsShort().equals("WS") &&
                        !problemDataXhVo.getToolsShort().equals("WHOHH"));
    }


    private boolean isEndle() {


        return problemDataXhVo.getIsEditor() != null && problemDataXhVo.getIsEditor() == 1;

    }

    List<Object> dataList = new ArrayList<>();

    ForefrontBean forefrontBean = new ForefrontBean();

    InspectBean inspectBean = new InspectBean();

    /**
     * Rows addressed by position elsewhere: 0 joint supervisors, 1 reformers, 2 supervision time,
     * 3 deadline, 4 optional unit confirmation.
     */
    List<ContentBean> contentBeans = new ArrayList<>();

    String addString;

    /**
     * Replaced wholesale by the GET_DETAIL_BY_ID response. The reformer dialog keeps its original
     * reference, so OnClick hands it the current list through refesh.
     */
    List<ReformVo> reformList = new ArrayList<>();

    List<ReformVo> selList = new ArrayList<>();

    BaseCheckPlepeoDialog dialog;

    /**
     * The progress dialog is closed first, then the response is dispatched by request code.
     */
    @Override
    public void onRequestSucesss(int requsetCode, JSONObject response) {
        super.onRequestSucesss(requsetCode, response);
        dismissdialog();

        switch (requsetCode) {

            case GET_DETAIL_BY_ID:


                reformList = GsonUtils.getList(response.optJSONArray("data").toString(), ReformVo.class);


                if (!AbStrUtil.isEmpty(problemDataXhVo.getReformUsers()))


                {

                    // Each id in reformUsers is parsed with getNotNullInt and matched against
                    // candidate ids. Matches are ticked and added to selList, so the dialog opens
                    // with the existing reformers selected.
                    String[] users = problemDataXhVo.getReformUsers().split(",");

                    for (String id : users) {

                        for (ReformVo reformVo : reformList) {

                            if (reformVo.getId() == AbStrUtil.getNotNullInt(id)) {
                                reformVo.setChecked(true);
                                selList .add(reformVo);
                            }
                        }

                    }

                }

                break;
            // Signature upload response. The returned fileId becomes the default signature when
            // the sync flag is 1, and is cleared otherwise. The button text decides whether it is
            // stored as the discovery or the confirmation signature.
            case 386:

                JSONObject jsonObject = response.optJSONObject("data");

                //显示图片签名
                signView.setVisibility(View.VISIBLE);
                String id = jsonObject.optString("fileId");

                signView.setIvSign(getActivity(), id);

                if (problemDataXhVo.getIsSynSignatureDefault() == 1) {

                    problemDataXhVo.setUserDefaultSignature(id);
                } else {

                    problemDataXhVo.setUserDefaultSignature("");
                }

                if (btnStaging.getText().toString().equals("修改")) {

                    problemDataXhVo.setProblemDiscoverySignature(id);
                } else {
                    problemDataXhVo.setDeptCmfirmSignature(id);

                }


                break;
            case ADD_PDCA_FLOW:


                // In edit mode a successful update finishes the host activity. Otherwise the
                // record moves to state 202, the bar is hidden, the confirmation signature is
                // shown and "to_next" is broadcast.
                if (problemDataXhVo.getIsEditor() != null && problemDataXhVo.getIsEditor() == 1) {

                    //修改提交成功

                    ToastUtil.showMessage("修改成功");
                    getActivity().finish();
                } else {

                    problemDataXhVo.setSuperSubState("202");

                    bottmView.setVisibility(View.GONE);

                    setPerple();

                    EventManager.getInstance().notify("", "to_next");
                }

                break;
            // The full question-type list is cached in jobListVos, so later problemType calls open
            // the selector without requesting again.
            case 7829367:

                //先赋值一份
                 jobListVos = GsonUtils.getList(response.optJSONArray("data").toString(), JobListVo.class);


                showQuestionTypePop((curPosition < sJobListVos.size()) ? sJobListVos.get(curPosition) : new ArrayList<>(), jobListVos,isMore());

                break;
            // remainCount 1 shows a one-use-left tip before opening the AI feature, and zero or
            // less blocks it with a toast. A missing remainCount reads as 0 through optInt, so it
            // counts as used up. The show flags default to "0", which disables the feature.
            case IS_CAN_USE_AI:

                //去使用ai
                if (response.optJSONObject("data") == null) {
                    return;
                }

                //Ai开关
                JSONObject data = response.optJSONObject("data");
                final String show = data.optString("show", "0");
                final String showPolish = data.optString("showPolish", "0");
                final int remainCount = data.optInt("remainCount");


                if (remainCount == 1) {
                    DyUtils.showTips(getActivity(), "今日剩余1次体验机会，使用完之后可明日继续体验。",
                            "知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DyUtils.dissmisWelcomeInDialog();
                                    showAiFeature(show, showPolish);
                                }
                            });

                } else if (remainCount <= 0) {

                    ToastUtil.showMessage("今日体验次数已使用完，请明日再试！");
                } else {

                    showAiFeature(show, showPolish);
                }

                break;
        }

    }


    /**
     * 类型
     */
    private List<JobListVo> jobListVos = new ArrayList<>();

    /**
     * 所有问题类型
     */
    private List<List<JobListVo>> sJobListVos = new ArrayList<>();

    /**
     * Packs the record and settings into the arguments that getProblemDataXhVo reads back.
     */
    public static DiscoverProblemsXhFragment newInstance(ProblemDataXhVo problemDataXhVo,
                                                         SettingsBean settingsBean) {

        DiscoverProblemsXhFragment fragment = new DiscoverProblemsXhFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", problemDataXhVo);
        bundle.putSerializable("setting", settingsBean);
        fragment.setArguments(bundle);

        return fragment;

    }


    /**
     * Submit flow. Without a confirmation signature, and with superState2 1, a non-edit submit
     * opens signing and returns; with superState1 1, an edit submit does the same when the
     * discovery signature is missing. Otherwise the event is logged, the row values are copied and
     * the record is validated and sent.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_staging:

                if (!btnStaging.getText().toString().equals("修改")
                        && settingsBean !=null
                        && settingsBean .getSuperState2() == 1
                        && AbStrUtil.isEmpty(problemDataXhVo.getDeptCmfirmSignature())
                        ) {

                    startSign();
                    return;
                }

                if (btnStaging.getText().toString().equals("修改")
                        && settingsBean !=null
                        && settingsBean .getSuperState1() == 1
                        && AbStrUtil.isEmpty(problemDataXhVo.getProblemDiscoverySignature())
                        ) {

                    startSign();
                    return;
                }


                BuryingPointVo buryingPointVo = new BuryingPointVo(tools.getValue("user_id"), tools.getValue("username"),
                        AbStrUtil.getNotNullInt(tools.getValue("postid")), tools.getValue("hospital"),
                        1,
                        tools.getValue("uuid"));
                buryingPointVo.setEventCode("WS_SUBMIT");
                buryingPointVo.setTracingSequenceCode(tools.getValue("event") + ",WS_SUBMIT"
                );

                // The tracking event is sent before validation, so it is recorded even when
                // checkInfo rejects the record.
                BannerServer.addEvent(buryingPointVo, this);

                boolean isDepart = false;

                // Unit confirmation is 1 only when the fifth row exists and is checked.
                if (contentBeans.size() >= 5 && contentBeans.get(4).isChecked()) {
                    isDepart = true;
                }


                // Supervision time and deadline are read from rows 2 and 3 by position.
                String pdcaTime = contentBeans.get(2).getContent();

                //整改时间选择
                String rfTime = contentBeans.get(3).getContent();


                //检查内容赋值
                problemDataXhVo.setCheckContent(inspectBean.getCheckContent());

                if (checkInfo(problemDataXhVo.getProblemMaps())) {


                    problemDataXhVo.setIsDirectorConfirm(isDepart ? 1 : 0);

                    problemDataXhVo.setReformDate(rfTime);

                    problemDataXhVo.setTaskTime(pdcaTime);

                    // The first problem's custom content, when present, is copied to the record
                    // level.
                    if (!AbStrUtil.isEmpty(problemDataXhVo.getProblemMaps().get(0).getCustomProblemContent())) {

                        problemDataXhVo.setCustomProblemContent(problemDataXhVo.getProblemMaps().get(0).getCustomProblemContent());
                    }

                    problemDataXhVo.setIsConfirmProblem(1);

                    showprocessdialog();

                    // addPdcaFlow is called on a pool thread, and its result arrives in
                    // onRequestSucesss under ADD_PDCA_FLOW.
                    ThreadPoolUtil.getInstant().execute(new Runnable() {
                        @Override
                        public void run() {

                            ProblemSeverXhUtils.getInstace().addPdcaFlow(problemDataXhVo, DiscoverProblemsXhFragment.this, ADD_PDCA_FLOW);

                        }
                    });

                }

                break;
            case R.id.iv_wenhao:

                ToastUtil.showMessage("单元整改完成后，需要科室负责人或护理单元负责人确认", 3000);
                break;
        }

    }

    /**
     * Returns false without a toast for an empty list. Otherwise the first problem missing a type
     * or a description triggers a toast naming its title, and checking stops there.
     */
    public boolean checkInfo(List<ProblemMapsVo> list) {

        if (ListUtils.isEmpty(list)) return false;
        for (ProblemMapsVo vo : list) {

            if (ListUtils.isEmpty(vo.getAnswerTypeList())) {

                ToastUtils.showToast(getActivity(), "请选择" + vo.getTitle() + "中问题类别！");
                return false;
            }

            if (AbStrUtil.isEmpty(vo.getExistProblem())) {

                ToastUtils.showToast(getActivity(), "请填写" + vo.getTitle() + "中问题描述！");
                return false;
            }
        }


        return true;
    }

    /**
     * Recordings go to the record-level answer attachment list, not to the problem at curPosition.
     */
    @Override
    public void dataRecording(String localPath, long time) {

        LocalMedia localMedia = recordingData(localPath, time);

        //answerAttachmentList
        problemDataXhVo.getAnswerAttachmentList().add(localMedia);


    }

    /**
     * Opens DDBProblemActivity with request code 0 for the problem, after stamping it with the
     * record's ward id. Types must be chosen first.
     */
    @Override
    public void onAnswerData(ProblemMapsVo problemMapsVo, int posiotn) {


        curPosition = posiotn;

        if (ListUtils.isEmpty(problemMapsVo.getAnswerTypeList())) {
            ToastUtils.showToast(getActivity(), "请先选择问题类别！");
            return;

        }


        Intent intent = new Intent(getActivity(), DDBProblemActivity.class);

        problemMapsVo.setWardId(problemDataXhVo.getWardId());

        intent.putExtra("problem_maps_vo", problemMapsVo);

        startActivityForResult(intent, 0);
    }

    /**
     * In edit mode, opens SelectTypeActivity with the position's current types, fetching the type
     * list once if it is not cached; the fetched list returns under 7829367. Outside edit mode it
     * only shows the read-only type view.
     */
    @Override
    public void problemType(ProblemMapsVo vo, int posiotn, boolean isMore, boolean isShowPop) {

        this.curPosition = posiotn;

        if (problemDataXhVo.getIsEditor() != null && problemDataXhVo.getIsEditor() == 1) {

            if (!isMore && !ListUtils.isEmpty(vo.getAnswerTypeList())) {

                // For single-select, the first existing type is remembered as curJobVo so the
                // selector can preselect it.
                curJobVo = vo.getAnswerTypeList().get(0);
            }

            if (jobListVos.size() > 0) {

                showQuestionTypePop((posiotn < sJobListVos.size()) ? sJobListVos.get(posiotn) : new ArrayList<>(), jobListVos,isMore);

            } else {

                showprocessdialog();

                HospitalServer.getQuestionTypeXHData(this);
            }

        } else {

            showTypePop(vo.getAnswerTypeList());
        }
    }


    @Override
    public void onDelet(ProblemMapsVo vo, int posiotn) {


        // After confirmation, removes the same index from sJobListVos and problemMaps to keep them
        // aligned, then renumbers the following titles. Deleting index 1 of three entries turns
        // the old third title into "存在问题2", custom titles included.
        deletDialog = new DeletDialog2(getActivity(), "确认删除存在问题？", new DeletDialog2.DeletInter() {
            @Override
            public void onDelet(int pt) {

                deletDialog.dismiss();

                if (posiotn < sJobListVos.size()) {

                    sJobListVos.remove(posiotn);
                }

                adapter.notifyItemRemoved(posiotn);

                problemDataXhVo.getProblemMaps().remove(posiotn);

                for (int i = posiotn; i < problemDataXhVo.getProblemMaps().size(); i++) {

                    ProblemMapsVo problemMapsVo = problemDataXhVo.getProblemMaps().get(i);
                    problemMapsVo.setTitle("存在问题" + (i + 1));
                }

                nodifly();
            }
        });
        deletDialog.show();

    }

    @Override
    public void onAiText(ProblemMapsVo problemMapsVo, int posiotn) {

        this.curPosition = posiotn;
        isAiPolishMode = false; // 设置为推荐模式
        isPolishSuggestField = false; // 重置字段标识
        
        // A new problem, one with a null id, needs a description before AI recommendation. A saved
        // one may proceed even when empty.
        if (problemMapsVo.getId() == null && AbStrUtil.isEmpty(problemMapsVo.getExistProblem())) {
            ToastUtil.showMessage("请先输入问题描述");
            return;
        }
        // Checks the AI quota first. The IS_CAN_USE_AI response opens the dialog through
        // showAiFeature using the mode flags set above.
        showprocessdialog();
        problemSeverUtils.isCanUseAi(tools.getValue("user_id"), tools.getValue("hospital"), DiscoverProblemsXhFragment.this, 1, IS_CAN_USE_AI);
    }

    /**
     * 是否AI开关
     */
    private final int IS_CAN_USE_AI = 0x11100;


    /**
     * AI润色标识
     */
    private boolean isAiPolishMode = false;
    
    /**
     * AI润色字段标识：true=润色整改措施，false=润色问题描述
     */
    private boolean isPolishSuggestField = false;
    
    @Override
    public void onAiPolishText(ProblemMapsVo problemMapsVo, int posiotn) {
        // AI润色问题描述（润色时不需要验证问题描述是否为空）
        this.curPosition = posiotn;
        // saveStringSuggest reads these two flags to decide which field receives the polished
        // text.
        isAiPolishMode = true; // 设置为润色模式
        isPolishSuggestField = false; // 设置为润色问题描述字段
        showprocessdialog();
        problemSeverUtils.isCanUseAi(tools.getValue("user_id"), tools.getValue("hospital"), DiscoverProblemsXhFragment.this, 1, IS_CAN_USE_AI);
    }

    @Override
    public void onAiPolishSuggestText(ProblemMapsVo problemMapsVo, int posiotn) {
        // AI润色整改措施（润色时不需要验证问题描述是否为空）
        this.curPosition = posiotn;
        // With both flags true, the result goes to the suggestion of the record and of the
        // problem.
        isAiPolishMode = true; // 设置为润色模式
        isPolishSuggestField = true; // 设置为润色整改措施字段
        showprocessdialog();
        problemSeverUtils.isCanUseAi(tools.getValue("user_id"), tools.getValue("hospital"), DiscoverProblemsXhFragment.this, 1, IS_CAN_USE_AI);
    }


    /**
     * Removes one attachment from the given problem. Bad indexes raise exceptions that are caught
     * and only printed.
     */
    @Override
    public void onAdapterDelet(int pisotn, ProblemMapsVo problemMapsVo1, int position) {


        this.curPosition = pisotn;

        try {

            List<LocalMedia> attachmentLists = problemDataXhVo.getProblemMaps().get(pisotn).getAnswerAttachmentList();
            if (!ListUtils.isEmpty(attachmentLists)) {

                problemDataXhVo.getProblemMaps().get(pisotn).getAnswerAttachmentList().remove(position);
                nodifly();
            }


        } catch (Exception e) {


            e.printStackTrace();
        }

    }


    String imageTag;

    @Override
    public void onAdapterAddPhoto(int pisotn, ProblemMapsVo problemMapsVo1, int position) {

        // Sets imageTag so that onSelect and addAttachments target this problem's answer list.
        imageTag = "list_attachment";
        this.curPosition = pisotn;

        addPhoto(problemMapsVo1.getAnswerAttachmentList());
    }

    /**
     * Removes one record-level check attachment. Exceptions are only printed.
     */
    @Override
    public void onAdapterDelet(InspectBean inspectBean, int position) {

        try {

            List<LocalMedia> attachmentLists = problemDataXhVo.getCheckAttachmentList();
            if (!ListUtils.isEmpty(attachmentLists)) {

                problemDataXhVo.getCheckAttachmentList().remove(position);
                nodifly();
            }


        } catch (Exception e) {


            e.printStackTrace();
        }

    }

    @Override
    public void onAdapterAddPhoto(InspectBean inspectBean, int position) {

        // Marks the check list as the target for onSelect and addAttachments. curPosition is left
        // unchanged.
        imageTag = "check_attachment";
        addPhoto(inspectBean.getCheckAttachmentList());
    }

    @Override
    public void onAdapterPerView(List<LocalMedia> datas, int posiotn) {

        try {
            perView(datas, posiotn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "data" carries the full type list. "s_data" carries the current selection, sent only in
     * multi mode. The result returns under SelectTypeActivity.REQUEST.
     */
    public void showQuestionTypePop(List<JobListVo> list2, List<JobListVo> jobList, boolean isMore) {
        Intent intent = new Intent(getActivity(), SelectTypeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) jobList);

        if (isMore) {
            bundle.putSerializable("s_data", (Serializable) list2);
        }


        if (curJobVo != null) bundle.putSerializable("curJobVo", curJobVo);
        bundle.putBoolean("more", isMore);
        bundle.putBoolean("isAll", false);
        intent.putExtras(bundle);
        startActivityForResult(intent, SelectTypeActivity.REQUEST);
    }

    @Override
    public void OnClick(Object object, int type) {

        switch (type) {

            // Row tap, acting only on enabled rows. The row's title picks the joint-supervisor
            // picker, the reformer dialog, the deadline picker or the supervision-time picker.
            case 49:

                ContentBean contentBean = (ContentBean) object;

                if (contentBean.isEnabled()) {

                    if (!AbStrUtil.isEmpty(contentBean.getTitle()) && contentBean.getTitle().equals("联合督导人")) {


                        Intent intent = new Intent(getActivity(), SelectedMvvmActivity.class);
                        Bundle bundle = new Bundle();

                        if (ddmaps != null) {

                            BundleParData par = new BundleParData();
                            par.setMaps(ddmaps);
                            bundle.putSerializable("data", par);

                        }


                        // Without a previous map, the stored joint-supervisor ids are passed as a
                        // string array under "wardIds" to seed the picker.
                        if (ddmaps == null && !AbStrUtil.isEmpty(problemDataXhVo.getJointSupervisor())) {

                            bundle.putStringArray("wardIds", problemDataXhVo.getJointSupervisor().split(","));

                        }


                        intent.putExtras(bundle);
                        intent.putExtra("selectType", 4);
                        intent.putExtra("isRadio", false);
                        startActivityForResult(intent, SUPERVISOR);

                    } else if (!AbStrUtil.isEmpty(contentBean.getTitle()) && contentBean.getTitle().equals("指定整改人")) {


                        try {

                            // The dialog is reused. refesh hands it the latest reformList, since
                            // that field may have been replaced by the server response.
                            dialog.show();
                            dialog.clearEdit();
                            dialog.refesh(reformList);
                            dialog.setMuti(true);

                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    } else if (!AbStrUtil.isEmpty(contentBean.getTitle()) &&
                            contentBean.getTitle().equals("整改期限")) {

                        // The current deadline seeds the picker when it parses as "yyyy-MM-dd
                        // HH:mm", and an unparsable value opens an unseeded picker. A picked time
                        // is accepted only when DateUtil.compareDate against the current local
                        // time returns zero or more; otherwise a toast rejects it.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");


                        Date date = null;
                        try {
                            date = formatter.parse(contentBeans.get(3).getContent());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (date != null) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            DyUtils.showDatePicDialog(getActivity(), date1 -> {


                                int ds = DateUtil.compareDate(date1, TaskUtils.getLoacalDate("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");


                                if (ds >= 0) {

                                    contentBeans.get(3).setContent(date1);
                                    nodifly();
                                } else {

                                    ToastUtils.showToast(getActivity(), "不能选择当前日期之前的日期!");
                                }

                            }, true, calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH),
                                    calendar.get(Calendar.DAY_OF_MONTH),
                                    calendar.get(Calendar.HOUR_OF_DAY),
                                    calendar.get(Calendar.MINUTE));

                        } else {

                            DyUtils.showDatePicDialog(getActivity(), date1 -> {


                                int ds = DateUtil.compareDate(date1, TaskUtils.getLoacalDate("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");


                                if (ds >= 0) {

                                    contentBeans.get(3).setContent(date1);
                                    nodifly();
                                } else {

                                    ToastUtils.showToast(getActivity(), "不能选择当前日期之前的日期!");
                                }

                            }, true);
                        }


                    } else if (!AbStrUtil.isEmpty(contentBean.getTitle()) &&
                            contentBean.getTitle().equals("督导时间")) {


                        // With no range configured, the supervision-time row does nothing.
                        if (settingsBean.getSupplyDataTimeRange() == null) {

                            return;
                        }

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");


                        Date date = null;
                        try {
                            date = formatter.parse(contentBeans.get(2).getContent());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (date != null) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            DyUtils.showDatePicDialog(getActivity(), date1 -> {


                                // The lower bound is offset by minus the range, or by -30 when the
                                // range is 0. A date is accepted only when it compares above that
                                // bound and below the current time. For example, range 7 gives
                                // offset -7, and a rejection toast reading "前7天".
                                int ds = DateUtil.compareDate(date1, TaskUtils.getLoacalDateForMouth("yyyy-MM-dd HH:mm", settingsBean.getSupplyDataTimeRange() == 0 ? -30 : -settingsBean.getSupplyDataTimeRange()), "yyyy-MM-dd HH:mm");

                                int ds1 = DateUtil.compareDate(date1, TaskUtils.getLoacalDate("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");


                                if (ds > 0 && ds1 < 0) {

                                    contentBeans.get(2).setContent(date1);
                                    nodifly();
                                } else {

                                    String cutData = settingsBean.getSupplyDataTimeRange() > 0 ? settingsBean.getSupplyDataTimeRange() + "" : "30";
                                    ToastUtils.showToast(getActivity(), "只能选择当前时间前" + cutData + "天！");
                                }

                            }, true, calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH),
                                    calendar.get(Calendar.DAY_OF_MONTH),
                                    calendar.get(Calendar.HOUR_OF_DAY),
                                    calendar.get(Calendar.MINUTE));

                        } else {

                            DyUtils.showDatePicDialog(getActivity(), date1 -> {


                                int ds = DateUtil.compareDate(date1, TaskUtils.getLoacalDateForMouth("yyyy-MM-dd HH:mm", settingsBean.getSupplyDataTimeRange() == 0 ? -30 : -settingsBean.getSupplyDataTimeRange()), "yyyy-MM-dd HH:mm");

                                int ds1 = DateUtil.compareDate(date1, TaskUtils.getLoacalDate("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");


                                if (ds > 0 && ds1 < 0) {

                                    contentBeans.get(2).setContent(date1);
                                    nodifly();
                                } else {


                                    String cutData = settingsBean.getSupplyDataTimeRange() > 0 ? settingsBean.getSupplyDataTimeRange() + "" : "30";
                                    ToastUtils.showToast(getActivity(), "只能选择当前时间前" + cutData + "天！");
                                }

                            }, true);
                        }


                    }


                }


                break;
            case 51:


                // Adds a new entry only when ClickUtils.isFastClick(500) returns true, numbering
                // it one past the current count. sJobListVos is not extended here; the REQUEST
                // branch of onActivityResult pads it later.
                if (ClickUtils.isFastClick(500)) {


                    ProblemMapsVo problemMapsVo = new ProblemMapsVo();
                    problemMapsVo.setTitle("存在问题" + (problemDataXhVo.getProblemMaps().size() + 1));
                    problemDataXhVo.getProblemMaps().add(problemMapsVo);

                    curPosition++;

                    nodifly();

                }


                break;
        }
    }

    /**
     * Decides whether to show the inspect section. "WS" uses showCheckContentPdca, while "WKSXD",
     * "WHOHH" and "YCXGC" use showCheckContentHand; every other code uses showCheckContentCheck.
     * For example, "YCXGC" with showCheckContentHand 1 gives type 1. toolsShort must be non-null,
     * since equals is called on it.
     */
    private void nodifly() {

        int type = ((problemDataXhVo.getToolsShort().equals("WS"))  ? settingsBean.getShowCheckContentPdca() == 1 :
                (problemDataXhVo.getToolsShort().equals("WKSXD"))
                        || problemDataXhVo.getToolsShort().equals("WHOHH")
                        || problemDataXhVo.getToolsShort().equals("YCXGC")
                        ? settingsBean.getShowCheckContentHand() == 1 :
                        settingsBean.getShowCheckContentCheck() == 1) ? 1 : 0;


        // Keeps inspectBean pointing at the record's current check list before the adapter reads
        // it.
        inspectBean.setCheckAttachmentList(problemDataXhVo.getCheckAttachmentList());

        // superState 7 sets the adapter's first flag. The inspect section is passed when
        // isOnlyRecord is 1 or the setting above enabled it, and null otherwise.
        adapter.setDataSource(AbStrUtil.getNotNullInt(problemDataXhVo.getSuperState()) == 7,
                problemDataXhVo.getIsOnlyRecord() == 1 || type == 1 ? inspectBean : null, null,
                problemDataXhVo.getProblemMaps(), problemDataXhVo.getSourceInfo(), forefrontBean
                ,
                contentBeans, addString);

    }

    @Override
    public void saveStringSuggest(String content) {

        if (ListUtils.isEmpty(problemDataXhVo.getProblemMaps())) {
            return;
        }
        // Writes to the problem at curPosition, which the AI callback set before the dialog
        // opened.
        ProblemMapsVo mapsVo = problemDataXhVo.getProblemMaps().get(curPosition);
        
        // 根据当前润色模式设置不同的字段
        if (isAiPolishMode && !isPolishSuggestField) {
            // AI润色问题描述，将内容填入问题描述字段
            mapsVo.setExistProblem(content);
        } else if (isAiPolishMode && isPolishSuggestField) {
            // AI润色整改措施，将内容填入整改措施字段
            problemDataXhVo.setSuggest(content);
            mapsVo.setSuggest(content);

        } else {
            // AI推荐，将内容填入整改措施字段
            problemDataXhVo.setSuggest(content);
            mapsVo.setSuggest(content);
        }

        nodifly();

    }

    /**
     * 根据Ai开关显示 AI功能操作
     *
     * @param show
     * @param showPolish
     */
    private void showAiFeature(String show, String showPolish) {

        // Each feature is enabled only by the exact string "1".
        boolean IS_AI = "1".equals(show);
        boolean IS_POLISH = "1".equals(showPolish);

        // A problem not saved yet has a null id and is sent to AiDialog as 0.
        long problemId = problemDataXhVo.getProblemMaps().get(curPosition).getId() == null ? 0
                : problemDataXhVo.getProblemMaps().get(curPosition).getId();
        String existProblem = problemDataXhVo.getProblemMaps().get(curPosition).getExistProblem();
        String suggest = problemDataXhVo.getProblemMaps().get(curPosition).getSuggest();

        if (isAiPolishMode) {
            // AI润色模式
            if (!IS_POLISH) {
                ToastUtil.showMessage("暂无AI润色使用权限");
                return;
            }

            // Polish mode needs showPolish. The target field and single-result mode are applied
            // after show.
            AiDialog dialog = new AiDialog(getActivity(), 2, tools.getValue("user_id"), existProblem, suggest, problemId, 0);
            dialog.setSaveDataLis(DiscoverProblemsXhFragment.this);
            dialog.show();
            // 设置为润色模式标识
            dialog.setPolishTarget(isPolishSuggestField);
            dialog.setSingleMode(true); // 设置为单结果模式
        } else {
            // AI推荐模式
            if (!IS_AI) {
                ToastUtil.showMessage("暂无AI推荐使用权限");
                return;
            }

            // Recommendation mode needs show and uses multi-result mode.
            AiDialog dialog = new AiDialog(getActivity(), 2, tools.getValue("user_id"), existProblem, suggest, problemId, 0);
            dialog.setSaveDataLis(DiscoverProblemsXhFragment.this);
            dialog.show();
            dialog.setSingleMode(false); // 设置为多结果模式
        }
    }

    /**
     * 校验用户是否有权限操作
     *
     * @param postId
     * @return
     */
    private boolean checkUserRolePermission(int postId) {

        // An empty role list allows every post. Otherwise the post must be in the list, with post
        // id 4 always allowed.
        if (ListUtils.isEmpty(settingsBean.getReformUserRoles())) {
            //所有角色都可操作
            return true;
        } else {
            //判断包含的角色
            return (settingsBean.getReformUserRoles().contains(postId)) || postId == 4;
        }
    }

}
