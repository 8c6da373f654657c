/*
 * Drives the screen where one supervision problem record is filled in and submitted. The record
 * arrives in the fragment arguments together with a settings object. It is spread into adapter
 * blocks: a basic-information header, an optional check-content block, one entry per problem map,
 * and a fixed list of content rows. Adapter callbacks record which problem they concern in
 * curPosition before they open a picker with startActivityForResult, and onActivityResult writes
 * each result back into the record. The record is then submitted on a pool thread through
 * addPdcaFlow. The value held in code comes back as whichRequest in onRequestSucesss and chooses
 * what happens after a success.
 */
package com.zenbevia.work.problems_xh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.acaide.hospital.HospitalServer;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.base.BasePlepeoDialog;
import com.zenbevia.dialog.AiDialog;
import com.zenbevia.dialog.BaseCheckPlepeoDialog;
import com.zenbevia.dialog.BottomMenuDialog;
import com.zenbevia.dialog.DeletDialog2;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.dialog.QuestionTypeDetailsPop;
import com.zenbevia.dialog.RecordDialog;
import com.zenbevia.dialog.SelectTypeActivity;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ClickUtils;
import com.zenbevia.utils.DateUtil;
import com.zenbevia.utils.DyUtils;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ScrollLinearLayoutManager;
import com.zenbevia.utils.ThreadPoolUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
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
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the adapter's click and photo listener, the receiver of AI dialog results and the
 * callback target for every server request. All of them share one ProblemDataXhVo, and each
 * callback changes that record and then calls nodifly to push the new state to the adapter.
 */
public class ProblemDetailFragment extends ProblemBaseXhFragment implements View.OnClickListener, AiDialog.SaveDataLis, RecordDialog.VoiceRecordingLenter, AnswerAdapter.OnClickListener, AnswerAdapter.PivLierster, RequestInterface {


    Button btnStaging; //暂存
    /**
     * Its label switches between two texts according to isOnlyRecord, both in initView and in
     * onNogjLisrter, but it always submits through ToNext with ADD_PDCA_FLOW.
     */
    Button btnNext;    //生成督导本
    private RecyclerView lvAnswer;//问题详情
    AnswerAdapter adapter;     //问题详情适配器
    List<Object> dataList = new ArrayList<>();    //问题数据
    ForefrontBean forefrontBean = new ForefrontBean(); //上层数据 （第一块数据）
    InspectBean inspectBean = new InspectBean(); //第二块数据
    /**
     * The positions in this list are fixed by the order initDatas adds them: 0 joint supervisor, 1
     * reformer, 2 supervision time, 3 reform deadline. An optional director-confirm row sits at 4.
     * ToNext, onComfirm and the pickers read and write by these indices, so the order must not
     * change.
     */
    List<ContentBean> contentBeans = new ArrayList<>(); //第三块数据
    private List<JobListVo> jobListVos = new ArrayList<>(); //部分问题类别数据

    /**
     * Holds one category list per problem map at the same index, and curPosition indexes both
     * lists. onDelet removes entries at matching positions. onActivityResult pads this list with
     * empty lists when a problem added later has no entry yet.
     */
    private List<List<JobListVo>> sJobListVos = new ArrayList<>();//一问题类别有的多条数据 ,批量问题类别有多列数据，

    /**
     * A multi-select dialog over reformList. Ticked items are the same objects that onItemClick
     * adds to selList, so the checked flag and selList membership change together.
     */
    BaseCheckPlepeoDialog dialog; //显示整改人
    SignView signView; //显示签名

    //获取整改人列表
    private final int GET_DETAIL_BY_ID = 0x100;
    //语音转文字数据
    private final int GET_EB_STREAM = 0x109;


    /**
     * 获取用户默认签名
     */

    private final int GET_USERSIGNATURE_INFO = 0x111;


    /**
     * One of these values is held in code when ToNext runs. It is passed to addPdcaFlow, comes
     * back as whichRequest, and also decides in checkInfo whether problem categories are required.
     */
    private final int ADD_PDCA_FLOW = 0x101;  //全部保存
    private final int ADD_PDCA_FLOW_2 = 0x102; //临时保存
    private final int ADD_PDCA_FLOW_3 = 0x103; //临时保存2
    private final int ADD_PDCA_FLOW_4 = 0x104;  //咨询
    private final int ADD_PDCA_FLOW_5 = 0x105;  //建档保存
    private final int ADD_PDCA_FLOW_6 = 0x106;  //药管新增

    /**
     * Request code of the AI quota check that every onAi* entry point sends. The reply is handled
     * in onRequestSucesss, which may then open showAiFeature.
     */
    private final int IS_CAN_USE_AI = 0x11100;
    /**
     * This flag and the one below are set together by onAiText, onAiPolishText and
     * onAiPolishSuggestText. showAiFeature reads them to pick the dialog mode, and
     * saveStringSuggest reads them to decide which field gets the returned text.
     */
    private boolean isAiPolishMode = false;
    private boolean isPolishSuggestField = false;

    /**
     * Index into problemMaps and sJobListVos. Adapter callbacks must set it before they start an
     * async picker or request, because results arriving later are written at whatever value it
     * holds then.
     */
    int curPosition; //当前数据position
    /**
     * Passed as the last argument of setDataSource. It is the add-problem label in single mode and
     * empty when isMore is true.
     */
    String addString; //新增问题item
    /**
     * Starts as ADD_PDCA_FLOW in initView. Save paths overwrite it just before they call ToNext or
     * ToNextYG.
     */
    int code;
    /**
     * The first category of a single-select problem. It is set in problemType and sent to the
     * category picker as the current choice.
     */
    JobListVo curJobVo; //问题类型选择后数据

    /**
     * Holds the ticked subset of reformList, as the same object instances. It is cleared when the
     * unit changes and rebuilt from saved names when the reformer list loads.
     */
    List<ReformVo> selList = new ArrayList<>();
    List<ReformVo> reformList = new ArrayList<>();

    SettingsBean settingsBean;
    ProblemDataXhVo problemDataXhVo;


    /**
     * The last map returned by the joint-supervisor picker. It is sent back the next time that
     * picker opens, so earlier choices are shown again.
     */
    Map<String, List<ChrangeTwoChildren>>
            ddmaps; //联合督导人数据

    /**
     * Set to "check_attachment" or "list_attachment" by the two onAdapterAddPhoto overloads.
     * onSelect and addAttachments use it to choose between the check attachments and the current
     * problem's attachments.
     */
    String imageTag;

    private Context mContext;

    /**
     * Used both as the request code of the AI result in onActivityResult and as the handler
     * message that signals a finished video upload in onRecieveMessage.
     */
    public final static int AI = 110;
    /**
     * Evaluates to 257, since 256 | 1 sets the lowest bit of 256. startSign launches SignActivity
     * with it and onActivityResult matches it.
     */
    public final static int SIGN = 256 | 0x1; //签名

    /**
     * Its value 2 equals the literal 0x2 that onActivityResult tests for the joint-supervisor
     * picker result.
     */
    private static final int SUPERVISOR = 0x02; //联合督导人
    DeletDialog2 deletDialog; //删除问题弹框

    /**
     * Passed as the fid argument to selectType. AddImgFiles only accepts media whose fid equals
     * this tag when the upload type is not 1.
     */
    String FRAG_TAG = "ProblemDetailFragment";

    @Override
    public int getLayoutId() {
        return R.layout.problem_detail_activity;
    }

    /**
     * Stores the record and settings under "data" and "setting". getProblemDataXhVo reads them
     * back with the same keys, so the two must stay in step.
     */
    public static ProblemDetailFragment newInstance(ProblemDataXhVo problemDataXhVo, SettingsBean settingsBase) {
        ProblemDetailFragment fragment = new ProblemDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", problemDataXhVo);
        bundle.putSerializable("setting", settingsBase);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * getProblemDataXhVo has to run first because it also fills settingsBean, which initData and
     * many later calls dereference. The dialog and the sign listener are wired before initData
     * builds the rows. The reformer fetch is sent last, so its reply finds contentBeans already
     * filled.
     */
    @Override
    public void initView() {
        problemDataXhVo = getProblemDataXhVo();
        mContext = getActivity();

        code = ADD_PDCA_FLOW;

        lvAnswer = (RecyclerView) findView(R.id.lv_answer);
        btnStaging = (Button) findView(R.id.btn_staging);
        signView = (SignView) findView(R.id.signView);
        btnNext = (Button) findView(R.id.btn_next);

        isMuti = true;
        dialog = new BaseCheckPlepeoDialog(mContext, "选择整改人", reformList, new BasePlepeoDialog.ListDialogInter() {
            // Joins the chosen ids and names with commas. For example, picks with ids 3 and 5 give
            // "3,5" once the trailing comma is cut. After that, post ids 6 or 7 among the chosen
            // people, or among all candidates when nobody is chosen, decide whether the confirm
            // row at index 4 exists.
            @Override
            public void onComfirm() {
                dialog.dismiss();
                int isHasDe = 8; //是否存在负责人,0存在，8不存在
                boolean isFathted = false;
                String ids = "", names = "";
                for (ReformVo vo : selList) {
                    ids += vo.getId() + ",";
                    names += vo.getCnName() + ",";
                    if (vo.getPostId() == 6 || vo.getPostId() == 7) {
                        isFathted = true;
                        isHasDe = 0;
                    }
                }
                // With nothing selected, names and ids stay empty strings and row 1 is cleared. If
                // the director-confirm setting is 1 and any candidate has post id 6 or 7, the
                // confirm row is still added or ticked below.
                if (AbStrUtil.isEmpty(names)) {
                    if (!ListUtils.isEmpty(reformList) && settingsBean.getDirectorConform() == 1) {
                        for (ReformVo vo : reformList) {
                            if (vo.getPostId() == 6 || vo.getPostId() == 7) {
                                isFathted = true;
                                isHasDe = 0;
                                break;
                            }
                        }
                    }
                    contentBeans.get(1).setContent(names);
                } else {
                    // The trim is only reached when names is non-empty, which means selList had at
                    // least one item, so both strings end with a comma here.
                    ids = ids.substring(0, ids.length() - 1);
                    names = names.substring(0, names.length() - 1);
                    contentBeans.get(1).setContent(names);
                }

                problemDataXhVo.setReformUsers(ids);
                problemDataXhVo.setReformerName(names);


                // isHasDe 0 means the confirm row should exist. If the row is already present only
                // its tick is updated, otherwise addDepart appends it. In the other case an
                // existing row at index 4 is removed.
                if (isHasDe == 0) {
                    if (contentBeans.size() >= 5) //如果之前添加了，勾选情况，
                    {
                        contentBeans.get(4).setChecked(isFathted);
                    } else {
                        addDepart(true, isFathted);
                    }

                } else {
                    if (contentBeans.size() >= 5) {
                        contentBeans.remove(4);
                    }
                }
                nodifly();
            }

            @Override
            public void onItemClick(ReformVo reformVo) {
                // indexOf finds the list position of the clicked item. Its checked state is read
                // before it is flipped, so an unchecked item joins selList and a checked one
                // leaves it.
                int post = reformList.indexOf(reformVo);
                if (!reformList.get(post).isChecked()) {
                    selList.add(reformList.get(post));
                } else {
                    selList.remove(reformList.get(post));
                }
                reformList.get(post).setChecked(!reformList.get(post).isChecked());

            }

            @Override
            public void onAllBoolean(boolean b) {
            }

            @Override
            public void onReleset() {
            }
        });
        // Editing offers preview or re-signing through a bottom menu. Deleting hides the view and
        // clears both signature fields on the record, so a later submit asks for a new signature
        // when the signature setting is on.
        signView.setListener(new SignView.SignListener() {
            @Override
            public void onEditListener() {
                mBottomMenuDialog = new BottomMenuDialog.Builder(getActivity())
                        .addMenu("预览", view -> {
                            mBottomMenuDialog.dismiss();
                            List<LocalMedia> imgs = new ArrayList<>();
                            LocalMedia media = new LocalMedia();
                            // The preview reads the signature file id as the media id of a single
                            // LocalMedia item.
                            media.setMediaId(problemDataXhVo.getProblemDiscoverySignature());
                            imgs.add(media);
                            PictureSelector.create(ProblemDetailFragment.this)
                                    .themeStyle(R.style.picture_default_style)
                                    .openExternalPreview(9999, imgs);

                        })
                        .addMenu("重新签名", view -> {
                            mBottomMenuDialog.dismiss();
                            startSign();

                        }).create();
                mBottomMenuDialog.show();
            }

            @Override
            public void onDeleteListener() {
                signView.setVisibility(View.GONE);
                signView.setIvSign(getActivity(), "");
                problemDataXhVo.setAnalysisSignature("");
                problemDataXhVo.setProblemDiscoverySignature("");
            }
        });

        // Only-record mode labels the button as ending without improvement; otherwise it generates
        // the supervision book.
        btnNext.setText(problemDataXhVo.getIsOnlyRecord() == 1 ? "无需改进,直接结束" : "生成督导本");
        dialog.setCanceledOnTouchOutside(true);
        btnNext.setOnClickListener(this);
        btnStaging.setOnClickListener(this);
        initData();
        // Loads the reformer candidates for the record's ward. The reply is handled under
        // GET_DETAIL_BY_ID.
        problemSeverUtils.getReformUser(null, problemDataXhVo.getWardId(), this, GET_DETAIL_BY_ID);

    }

    /**
     * Dismisses the bottom menu if it is showing whenever the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mBottomMenuDialog != null && mBottomMenuDialog.isShowing()) {
            mBottomMenuDialog.dismiss();
        }
    }

    /**
     * A record with no id yet (id at most 0) asks the server for the user's default signature. A
     * saved record shows its own signature, or falls back to the default one. That only happens
     * when it is not only-record, the staging button is not in submit mode, and the current user
     * owns it.
     */
    private void initData() {
        forefrontBean.setTitle("基础信息");
        setdata();
        inspectBean.setCheckContent(problemDataXhVo.getCheckContent());
        if (problemDataXhVo.getId() <= 0) {
            problemSeverUtils.getUserSignatureInfo(AbStrUtil.getNotNullInt(tools.getValue("user_id")), this, GET_USERSIGNATURE_INFO);

        } else if (problemDataXhVo.getIsOnlyRecord() != 1 && !btnStaging.getText().toString().equals("提交") && AbStrUtil.getNotNullInt(tools.getValue("user_id")) == AbStrUtil.getNotNullInt(problemDataXhVo.getUserId())) { //不为仅记录
            if (!AbStrUtil.isEmpty(problemDataXhVo.getProblemDiscoverySignature())) {
                signView.setVisibility(View.VISIBLE);
                signView.setIvSign(getActivity(), problemDataXhVo.getProblemDiscoverySignature());
            } else if (!AbStrUtil.isEmpty(problemDataXhVo.getUserDefaultSignature()) && settingsBean.getSuperState1() == 1) { //没有签名并且有默认签名做签名
                signView.setVisibility(View.VISIBLE);
                problemDataXhVo.setIsSynSignatureDefault(1); //默认勾选
                int user_id = AbStrUtil.getNotNullInt(tools.getValue("user_id"));
                if (AbStrUtil.isEmpty(problemDataXhVo.getUserId()) || user_id == AbStrUtil.getNotNullInt(problemDataXhVo.getUserId())) {
                    problemDataXhVo.setProblemDiscoverySignature(problemDataXhVo.getUserDefaultSignature());
                }
                signView.setIvSign(getActivity(), problemDataXhVo.getProblemDiscoverySignature());
            }
        }
    }

    private void setdata() {
        initDatas();
    }


    /**
     * Builds the header rows in a fixed order: unit, supervisor, optional signature, identity,
     * type. setDepartAndWard relies on this order, since the type row sits at index 3 without a
     * signature and at index 4 with one.
     */
    private void initDatas() {
        //单元信息
        BasicInformationBean danyuan = new BasicInformationBean();
        danyuan.setTitle("单元");

        //督导人
        BasicInformationBean directer = new BasicInformationBean();
        directer.setTitle("督导人");

        //任职
        BasicInformationBean postId = new BasicInformationBean();
        postId.setTitle("身份");

        //督导类型
        BasicInformationBean reform = new BasicInformationBean();
        reform.setTitle("督导类型");

        // The unit text is the branch name, a dash, then ward and department joined by
        // strContactStr with a dash.
        danyuan.setName(problemDataXhVo.getBranchName() + "-" + AbStrUtil.strContactStr(problemDataXhVo.getWardName(), "-", problemDataXhVo.getDeptName()));
        directer.setName(problemDataXhVo.getCnName());
        postId.setName(problemDataXhVo.getPostName());
        // Tools type 1 is labelled self-check (自查); any other value is labelled spot check (抽查).
        reform.setName(problemDataXhVo.getToolsType() == 1 ? "自查" : "抽查");

        List<BasicInformationBean> list = new ArrayList<>();
        list.add(danyuan);
        list.add(directer);
        // A signature row is added only when the record already carries a signature, which moves
        // the identity and type rows down by one.
        if (!AbStrUtil.isEmpty(problemDataXhVo.getProblemDiscoverySignature())) {
            BasicInformationBean signature = new BasicInformationBean();
            signature.setTitle("督导人签名");
            signature.setName(problemDataXhVo.getProblemDiscoverySignature());
            list.add(signature);
        }
        list.add(postId);
        list.add(reform);
        forefrontBean.setList(list);
        dataList.add(forefrontBean);

        // A new record that is not only-record gets one placeholder problem titled 存在问题1. In that
        // case sJobListVos stays empty and onActivityResult pads it later. Otherwise sJobListVos
        // is built from the existing maps.
        if (ListUtils.isEmpty(problemDataXhVo.getProblemMaps()) && problemDataXhVo.getIsOnlyRecord() != 1) {
            ProblemMapsVo vos = new ProblemMapsVo();
            vos.setTitle("存在问题1");
            if (problemDataXhVo.getProblemMaps() == null) {
                List<ProblemMapsVo> lis = new ArrayList<>();
                lis.add(vos);
                problemDataXhVo.setProblemMaps(lis);
            } else {
                problemDataXhVo.getProblemMaps().add(vos);
            }
        } else {
            setsJobListVos();
        }

        ScrollLinearLayoutManager manager = new ScrollLinearLayoutManager(mContext);
        lvAnswer.setLayoutManager(manager);

        //联合督导人
        ContentBean supervisorbean = new ContentBean();
        supervisorbean.setHint("请选择督导人,非必填");
        supervisorbean.setTitle("联合督导人");
        supervisorbean.setContent(AbStrUtil.getNotNullStr(problemDataXhVo.getJointSupervisorNames()));


        //整改人
        ContentBean contentBean = new ContentBean();
        contentBean.setHint("请选择整改人,非必填");
        contentBean.setTitle("指定整改人");

        contentBean.setContent(AbStrUtil.getNotNullStr(problemDataXhVo.getReformerName()));

        //整改期限
        ContentBean reformDateBean = new ContentBean();
        reformDateBean.setHint("请选择");
        reformDateBean.setTitle("整改期限");
        String dataStr = problemDataXhVo.getReformDate();
        // When the record has no deadline, one is derived from settingsBean.getDefaultReformDay()
        // and formatted as yyyy-MM-dd HH:mm.
        if (AbStrUtil.isEmpty(problemDataXhVo.getReformDate()) && settingsBean != null) {
            dataStr = TaskUtils.getLoacalDateForMouth("yyyy-MM-dd HH:mm", settingsBean.getDefaultReformDay());
        }
        reformDateBean.setContent(dataStr);


        //督导时间
        ContentBean superStrBean = new ContentBean();
        superStrBean.setHint("请选择");
        superStrBean.setTitle("督导时间");
        superStrBean.setContent(problemDataXhVo.getTaskTime());
        int superSubState = AbStrUtil.getNotNullInt(problemDataXhVo.getSuperSubState());


        int key = AbStrUtil.getNotNullInt(tools.getValue("postid"));
        boolean departEnabled = true;
        // State 102 always locks the rows. State 103 locks them only when AbStrUtil.isPostId is
        // true for the stored post id. State 103 hides the whole bottom bar, while 102 hides
        // generate and relabels staging to 提交, which onClick sends to ToNextYG.
        if (superSubState == 102 //已查阅任务
                ||
                (superSubState == 103 && AbStrUtil.isPostId(key))   //已填写或已重新编辑任务
        ) {
            contentBean.setEnabled(false);
            supervisorbean.setEnabled(false);
            if (superSubState == 103) {
                findView(R.id.bottm_view).setVisibility(View.GONE);
            } else {
                btnNext.setVisibility(View.GONE);
                btnStaging.setText("提交");
                departEnabled = false;
            }
            reformDateBean.setEnabled(false);
            superStrBean.setEnabled(false);
            // Read-only adapter. The sixth argument is true only for state 102, and isMore decides
            // single or multiple category mode.
            adapter = new AnswerAdapter(mContext, this, this, false, false
                    , isMore(problemDataXhVo.getProblemMaps()), superSubState != 103, this.settingsBean.getShow());
            adapter.setShowPolish(this.settingsBean.getShowPolish());
            adapter.setIsOnlyRecord(problemDataXhVo.getIsOnlyRecord());
        } else {
            // When the record belongs to another user, the joint supervisor row is locked even
            // though the record is otherwise editable.
            if (!AbStrUtil.isEmpty(problemDataXhVo.getUserId()) && AbStrUtil.getNotNullInt(tools.getValue("user_id")) != AbStrUtil.getNotNullInt(problemDataXhVo.getUserId())) {
                supervisorbean.setEnabled(false);
            }
            // The third constructor argument is true only for WS records whose owner is empty or
            // equals the current user id.
            adapter = new AnswerAdapter(mContext, this, this, !AbStrUtil.isEmpty(problemDataXhVo.getToolsShort()) && problemDataXhVo.getToolsShort().equals("WS") && (AbStrUtil.isEmpty(problemDataXhVo.getUserId()) || problemDataXhVo.getUserId().equals(tools.getValue("user_id"))), true, isMore(problemDataXhVo.getProblemMaps()), false, settingsBean.getShow());
            adapter.setShowPolish(this.settingsBean.getShowPolish());
            adapter.setIsOnlyRecord(problemDataXhVo.getIsOnlyRecord());
            addString = isMore(problemDataXhVo.getProblemMaps()) ? "" : "添加问题";
        }
        // A supply-time range of exactly 0 locks the supervision-time row. OnClick checks the same
        // setting again before it opens the time picker.
        if (settingsBean.getSupplyDataTimeRange() != null && settingsBean.getSupplyDataTimeRange().intValue() == 0) {
            superStrBean.setEnabled(false);
        }
        // The insertion order here fixes the indices 0 to 3 that the rest of the class reads.
        contentBeans.add(supervisorbean);
        contentBeans.add(contentBean);
        contentBeans.add(superStrBean);
        contentBeans.add(reformDateBean);
        // When the saved record's reform list contains someone with post id 6 or 7, the confirm
        // row is added once. Its tick comes from isDirectorConfirm, and it is disabled in state
        // 102.
        if (!ListUtils.isEmpty(problemDataXhVo.getReformList())) {
            for (ReformVo vo : problemDataXhVo.getReformList()) {
                if (vo.getPostId() == 6 || vo.getPostId() == 7) {
                    addDepart(departEnabled, problemDataXhVo.getIsDirectorConfirm() == 1 ? true : false);
                    break;
                }
            }
        }
        dataList.add(contentBeans);

        lvAnswer.setAdapter(adapter);

        nodifly();

        // The bubble hint is for users who have not seen it. The layout listener waits until the
        // list is taller than 100 pixels and shows it only in single mode and only while
        // popupWindow is still null.
        if (!tools.getValue_boolean("problem_detail")) { //没有显示过
            lvAnswer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (lvAnswer.getHeight() > 100) {
                        if (!isMore(problemDataXhVo.getProblemMaps())) {
                            if (popupWindow == null) {
                                show();
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * Appends the director-confirm row, which always lands at index 4 because callers check that
     * contentBeans has fewer than five rows first. ToNext turns its tick into isDirectorConfirm.
     */
    private void addDepart(boolean enable, boolean fathted) {
        ContentBean isallconforBean = new ContentBean();
        isallconforBean.setHint("请选择");
        isallconforBean.setContent("单元整改后，需负责人确认");
        isallconforBean.setChecked(fathted);
        isallconforBean.setEnabled(enable);
        contentBeans.add(isallconforBean);

    }

    /**
     * Builds a fresh "only record, no improvement" toggle ticked to match the current mode.
     * onNogjLisrter receives it when the user toggles it.
     */
    private ContentBean addNoGJ(boolean isAdd) {
        ContentBean noGJBean = new ContentBean();
        noGJBean.setTitle("无需发起改进，仅记录");
        noGJBean.setContent("无需发起改进，仅记录");
        noGJBean.setChecked(isAdd);
        return noGJBean;
    }


    /**
     * Copies each problem's categories into its own list, so sJobListVos lines up with
     * problemMaps. Only untitled problems are numbered, and the counter counts just those. For
     * example, maps [titled, untitled, untitled] give the last two 存在问题1 and 存在问题2.
     */
    public void setsJobListVos() {
        int index = 1;
        for (ProblemMapsVo vo : problemDataXhVo.getProblemMaps()) {
            List<JobListVo> list = new ArrayList<>();
            if (!ListUtils.isEmpty(vo.getAnswerTypeList())) {
                list.addAll(vo.getAnswerTypeList());
            }
            sJobListVos.add(list);
            if (AbStrUtil.isEmpty(vo.getTitle())) {
                vo.setTitle("存在问题" + index);
                index++;
            }
        }
    }


    /**
     * For upload type 1, each file is sent from a pool thread. It gets a token, pushes the video,
     * then adds the attachment on the main thread and sends AI. A missing token or a thrown push
     * sends message 111 instead. Other types attach locally, and only when fid matches FRAG_TAG.
     */
    @Override
    public void AddImgFiles(List<LocalMedia> localMedia, String fid) {
        if (takePhotoDialog.getType() == 1) {
            showprocessdialog();
            ThreadPoolUtil.getInstant().execute(new Runnable() {
                @Override
                public void run() {
                    for (LocalMedia media : localMedia) {
                        JSONObject object = problemSeverUtils.getToken(media, "感控");
                        if (object != null) {
                            VideoBean bean = TaskUtils.gson.fromJson(object.toString(), VideoBean.class);
                            // The stored path is the real path when one exists and the plain path
                            // otherwise.
                            bean.setVideoPath(!AbStrUtil.isEmpty(media.getRealPath()) ? media.getRealPath() : media.getPath());
                            bean.setAccessKeyId("YOUR_ACCESS_KEY_ID");
                            bean.setAccessKeySecret("YOUR_ACCESS_KEY_SECRET");
                            bean.setExpriedTime(TaskUtils.getLoacalDateForMouth("yyyy-MM-dd HH:mm", 0));
                            try {
                                pushVideoData(bean, MyAppliaction.getInstance().getVODSVideoUploadClient());
                                // Posting to the handler keeps the list change on the main thread.
                                // The AI message that follows refreshes the list and closes the
                                // progress dialog 4 seconds later.
                                myHandler.post(() -> addAttachments(media, bean.getVideoId()));
                                myHandler.sendEmptyMessage(AI);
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
            if (!AbStrUtil.isEmpty(fid) && fid.equals(FRAG_TAG)) {
                for (LocalMedia media : localMedia) {
                    addAttachments(media, null);
                }
                nodifly();
            }
        }
    }

    /**
     * True when the first problem has more than one category. It is also true when toolsShort is
     * non-empty and is none of WS, WHOHH or YCXGC. For example, WS with a single category gives
     * false, which means single-select mode and the add-problem label.
     */
    private boolean isMore(List<ProblemMapsVo> list) {
        return ((!ListUtils.isEmpty(list) && !ListUtils.isEmpty(list.get(0).getAnswerTypeList()) && list.get(0).getAnswerTypeList().size() > 1)
                || (!AbStrUtil.isEmpty(problemDataXhVo.getToolsShort()) && !problemDataXhVo.getToolsShort().equals("WS") && !problemDataXhVo.getToolsShort().equals("WHOHH") && !problemDataXhVo.getToolsShort().equals("YCXGC")))  ? true : false;
    }


    /**
     * Creates the target attachment list if it is empty and hands it to selectType. imageTag
     * chooses the check attachments; otherwise the list of problem curPosition is used.
     */
    @Override
    public void onSelect(int count) {
        if (!AbStrUtil.isEmpty(imageTag) && imageTag.equals("check_attachment")) {
            if (ListUtils.isEmpty(problemDataXhVo.getCheckAttachmentList())) {
                problemDataXhVo.setCheckAttachmentList(new ArrayList<>());
            }
            selectType(count, FRAG_TAG, problemDataXhVo.getCheckAttachmentList(), this);
        } else {
            if (ListUtils.isEmpty(problemDataXhVo.getProblemMaps().get(curPosition).getAnswerAttachmentList())) {
                problemDataXhVo.getProblemMaps().get(curPosition).setAnswerAttachmentList(new ArrayList<>());
            }
            selectType(count, FRAG_TAG, problemDataXhVo.getProblemMaps().get(curPosition).getAnswerAttachmentList(), this);
        }

    }


    /**
     * The problem branch adds to the list of problem curPosition. It expects that list to exist,
     * as onSelect creates it before any picking.
     */
    public void addAttachments(LocalMedia media, String attachmentId) {
        LocalMedia allData = addAttachment(media, attachmentId);
        if (!AbStrUtil.isEmpty(imageTag) && imageTag.equals("check_attachment")) {
            problemDataXhVo.getCheckAttachmentList().add(allData);
        } else if (!ListUtils.isEmpty(problemDataXhVo.getProblemMaps())) { //单条
            problemDataXhVo.getProblemMaps().get(curPosition).getAnswerAttachmentList().add(allData);
        }
    }


    /**
     * Looks at the sixth child of the list (index 5). Only when its holder is an
     * AnswerAdapter.ViewHolder is the bubble anchored to ll_answer inside tv_exist_answer.
     */
    private void show() {
        View view = lvAnswer.getChildAt(5);
        if (view != null && lvAnswer.getChildViewHolder(view) != null && lvAnswer.getChildViewHolder(view) instanceof AnswerAdapter.ViewHolder) {
            LinearLayout ll_answer = (LinearLayout) ((AnswerAdapter.ViewHolder) lvAnswer.getChildViewHolder(view)).pivList.findViewById(R.id.tv_exist_answer).findViewById(R.id.ll_answer);
            showBubblesDialog(mContext, ll_answer);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Category picker result. s_data replaces entry curPosition of sJobListVos, which is padded
        // with empty entries when it does not reach curPosition yet. A single-select one_data result takes precedence for
        // the problem itself.
        if (requestCode == SelectTypeActivity.REQUEST && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (curPosition < sJobListVos.size() && sJobListVos.get(curPosition) != null) {
                sJobListVos.get(curPosition).clear();
                sJobListVos.get(curPosition).addAll((List<JobListVo>) bundle.getSerializable("s_data"));
            } else {
                while (sJobListVos.size() <= curPosition) sJobListVos.add(new ArrayList<>());
                sJobListVos.set(curPosition, (List<JobListVo>) bundle.getSerializable("s_data")); //增加新增单档数据
            }

            if (!ListUtils.isEmpty(problemDataXhVo.getProblemMaps())) {
                ProblemMapsVo vo = problemDataXhVo.getProblemMaps().get(curPosition);
                // A one_data result replaces the categories outright. Without it, the refreshed
                // sJobListVos entry becomes the problem's list, and both lists then share that
                // instance.
                if (bundle.getSerializable("one_data") != null) {
                    vo.setAnswerTypeList((List<JobListVo>) bundle.getSerializable("one_data"));
                } else {
                    if (sJobListVos.size() > curPosition) {
                        vo.setAnswerTypeList(sJobListVos.get(curPosition));
                    }
                }
                nodifly();
            }

        } else if (requestCode == 0x2 && resultCode == 0) { //联合督导人
            // The joint-supervisor picker returns with result code 0. All users across every group
            // are joined, so users 12 and 15 give ids "12,15". Names go to row 0, ids to
            // jointSupervisor, and the raw map is kept for the next opening.
            if (data != null) {
                BundleParData parData = (BundleParData) data.getSerializableExtra("data");
                ddmaps = parData.getMaps();
                String names = "", ids = "";
                Iterator<List<ChrangeTwoChildren>> values_one = ddmaps.values().iterator();
                while (values_one.hasNext()) {
                    List<ChrangeTwoChildren> childrenBeanList = values_one.next();
                    for (ChrangeTwoChildren childrenBean : childrenBeanList) {
                        ids += childrenBean.getUserId() + ",";
                        names += childrenBean.getCnName() + ",";
                    }
                }
                if (AbStrUtil.isEmpty(names)) {
                    contentBeans.get(0).setContent("");
                } else {
                    ids = ids.substring(0, ids.length() - 1);
                    names = names.substring(0, names.length() - 1);
                    contentBeans.get(0).setContent(names);
                }
                problemDataXhVo.setJointSupervisor(ids);
                nodifly();
            }

        } else if (requestCode == 0x00 && resultCode == Activity.RESULT_OK) {
            // Request 0x00 comes from onAnswerData. The edited problem returned by the screen
            // replaces the entry at curPosition.
            Intent intent = data;
            Bundle bundle = intent.getExtras();
            ProblemMapsVo vo = (ProblemMapsVo) bundle.getSerializable("info");

            if (!ListUtils.isEmpty(problemDataXhVo.getProblemMaps())) {
                problemDataXhVo.getProblemMaps().set(curPosition, vo);
                nodifly();
            }
        } else if (requestCode == 0x110 && resultCode == 0) {
            // Request 0x110 comes from onAdapterDepart. The picker is single-select, so the
            // flattened list is expected to hold one unit and its first item is applied. An empty
            // result returns without change.
            if (data == null) return;
            BundleParData parData = (BundleParData) data.getSerializableExtra("data");
            Map<String, List<ChrangeTwoChildren>> maps = parData.getMaps();
            List<ChrangeTwoChildren> childrenBeans = new ArrayList<>();
            //单选就一条数据
            for (List<ChrangeTwoChildren> children : maps.values()) {
                childrenBeans.addAll(children);
            }
            if (ListUtils.isEmpty(childrenBeans)) return;
            ChrangeTwoChildren childrenBean = childrenBeans.get(0);
            onChooseSuccse(childrenBean);
        } else if (requestCode == SIGN && data != null && data.hasExtra("imgUrl") && resultCode == Activity.RESULT_OK) {
            // The signature image is uploaded with request code 386. When the sync flag is 1, the
            // image is also stored as the default, and the 386 reply later replaces it with the
            // uploaded file id.
            String imgurl = data.getStringExtra("imgUrl");
            int isSign = data.getIntExtra("isSynSignatureDefault", 0);
            problemDataXhVo.setIsSynSignatureDefault(isSign);
            if (isSign == 1) {
                problemDataXhVo.setUserDefaultSignature(imgurl);
            }
            showprocessdialog();
            MainBizImpl.getInstance().CommonUpload(getActivity(), this, 386, imgurl);

        } else if (data != null && requestCode == AI && data.hasExtra("content") && resultCode == Activity.RESULT_OK) {
            // The AI text becomes the record's suggestion and, when problems exist, the suggestion
            // of problem curPosition as well.
            String content = data.getStringExtra("content");
            problemDataXhVo.setSuggest(content);
            if (!ListUtils.isEmpty(problemDataXhVo.getProblemMaps())) {
                problemDataXhVo.getProblemMaps().get(curPosition).setSuggest(content);
                nodifly();
            }
        }
    }

    /**
     * A part-time user who picks a unit for which isOtherJob is false is warned that spot-check
     * mode follows and must confirm first. All other users apply the unit at once.
     */
    protected void onChooseSuccse(ChrangeTwoChildren childrenBean) {
        if (TaskUtils.isPartTimeJob(getActivity()) && !TaskUtils.isOtherJob(getActivity(), childrenBean.getUnitId())) {
            showFirstDialog("您已选择其他单元,将进入抽查模式,请谨慎操作！", "取消", "确认", new FristDialog.ButtomClick() {
                @Override
                public void onLeftLienster() {
                    fristDialog.dismiss();
                }

                @Override
                public void onRightLienster() {
                    fristDialog.dismiss();
                    setDepartAndWard(childrenBean);
                }
            });
            return;
        }
        setDepartAndWard(childrenBean);
    }

    /**
     * Runs only when the header rows exist. It writes the unit into the record and row 0, derives
     * the tools type, resets the reformer choice, and rebuilds the adapter data. It then reloads
     * reformers for the new ward.
     */
    private void setDepartAndWard(ChrangeTwoChildren childrenBean) {
        if (forefrontBean != null && !ListUtils.isEmpty(forefrontBean.getList())) {
            problemDataXhVo.setDeptName(childrenBean.getDeptName());
            problemDataXhVo.setWardName(childrenBean.getUnitName());
            problemDataXhVo.setDeptId(childrenBean.getDeptId());
            problemDataXhVo.setWardId(childrenBean.getUnitId());

            forefrontBean.getList().get(0).setName(childrenBean.getBranchName() + "-" + AbStrUtil.strContactStr(childrenBean.getUnitName(), "-", childrenBean.getDeptName()));
            // Part-time users get self-check (1) only for units where isOtherJob is true. Clinical
            // staff get self-check when the unit equals their stored wardId. Everyone else gets
            // spot check (2).
            if (TaskUtils.isPartTimeJob(getActivity())) {
                if (TaskUtils.isOtherJob(getActivity(), childrenBean.getUnitId())) {
                    problemDataXhVo.setToolsType(1);
                } else {
                    problemDataXhVo.setToolsType(2);
                }
            } else if (TaskUtils.isClinicalStaff() && AbStrUtil.strCompareStr(tools.getValue_int("wardId") + "", childrenBean.getUnitId() + "")) {
                problemDataXhVo.setToolsType(1);
            } else {
                problemDataXhVo.setToolsType(2);
            }

            problemDataXhVo.setToolsTypeName(problemDataXhVo.getToolsType() == 1 ? "自查" : "抽查");
            // The header holds five rows when a signature row exists and four when it does not.
            // The type label is therefore at index 4 or 3.
            if (forefrontBean.getList().size() > 4) {
                forefrontBean.getList().get(4).setName(problemDataXhVo.getToolsType() == 1 ? "自查" : "抽查");
            } else {
                forefrontBean.getList().get(3).setName(problemDataXhVo.getToolsType() == 1 ? "自查" : "抽查");
            }


            // The reformer choice belonged to the old ward, so the selection, row 1, the record's
            // reformer fields and the confirm row are all cleared before the new list arrives.
            if (!ListUtils.isEmpty(contentBeans)) {
                selList.clear();
                contentBeans.get(1).setContent("");
                problemDataXhVo.setReformUsers("");
                problemDataXhVo.setReformerName("");

                if (contentBeans.size() >= 5) { //之前添加了负责人确认
                    contentBeans.remove(4);
                }

                int showCheckConent;
                if (problemDataXhVo.getToolsShort().equals("WS")) {
                    showCheckConent = settingsBean.getShowCheckContentPdca();
                } else if (problemDataXhVo.getToolsShort().equals("WHOHH") || problemDataXhVo.getToolsShort().equals("YCXGC")) {
                    showCheckConent = settingsBean.getShowCheckContentHand();
                } else {
                    showCheckConent = settingsBean.getShowCheckContentCheck();
                }

                inspectBean.setCheckAttachmentList(problemDataXhVo.getCheckAttachmentList());
                // The check-content block is passed when the record is only-record or the chosen
                // setting is 1. The no-improvement toggle is passed only for WS records with
                // superState below 2.
                adapter.notifyDataForBean(problemDataXhVo.getIsOnlyRecord() == 1,
                        AbStrUtil.getNotNullStr(problemDataXhVo.getToolsShort()).equals("WS") && AbStrUtil.getNotNullInt(problemDataXhVo.getSuperState()) < 2 ? addNoGJ(problemDataXhVo.getIsOnlyRecord() == 1 ? true : false) : null,
                        problemDataXhVo.getSourceInfo(),
                        problemDataXhVo.getIsOnlyRecord() != 1   //不为纯记录
                                && showCheckConent != 1 ? null : inspectBean, forefrontBean, contentBeans);
            }

            problemSeverUtils.getReformUser(null, problemDataXhVo.getWardId(), this, GET_DETAIL_BY_ID);
        }
    }


    /**
     * AI refreshes the list at once and closes the progress dialog after 4000 ms. 111 closes it at
     * once and shows the upload failure toast.
     */
    @Override
    public void onRecieveMessage(Message msg) {
        super.onRecieveMessage(msg);
        switch (msg.what) {
            case AI:
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissdialog();
                    }
                }, 4000);
                nodifly();
                break;
            case 111:
                dismissdialog();
                ToastUtils.showToast(getActivity(), "亲，您的视频上传失败了请重新上传！");
                break;
        }
    }

    /**
     * Every success first dismisses the progress dialog and marks the record with
     * setRuselut(true). The request code then selects the branch.
     */
    @Override
    public void onRequestSucesss(int whichRequest, JSONObject json) {
        dismissdialog();
        problemDataXhVo.setRuselut(true);
        Intent intent;
        switch (whichRequest) {
            case GET_DETAIL_BY_ID: //整改人列表

                if (!ListUtils.isEmpty(reformList)) {
                    reformList.clear();
                }
                // The list is replaced rather than refilled. The dialog receives the current
                // instance through refesh each time it opens.
                reformList = GsonUtils.getList(json.optJSONArray("data").toString(), ReformVo.class);

                // 单元允许负责人确认时，有postId为6或7的人员才添加
                if (!ListUtils.isEmpty(reformList) && ListUtils.isEmpty(problemDataXhVo.getReformList()) && settingsBean.getDirectorConform() == 1) {
                    boolean isFathted = false;
                    for (ReformVo vo : reformList) {
                        if (vo.getPostId() == 6 || vo.getPostId() == 7) {
                            isFathted = true;
                            break;
                        }
                    }
                    if (isFathted) {

                        if (contentBeans.size() >= 5) //如果之前添加了，勾选情况，
                        {
                            contentBeans.get(4).setChecked(isFathted);
                        } else {
                            addDepart(true, isFathted);
                        }
                    }
                    nodifly();
                }
                // Saved reformer names are matched with indexOf on a ReformVo that carries only a
                // name. Whether a match is found therefore depends on how ReformVo defines
                // equality. Matches are ticked and added to selList.
                if (!AbStrUtil.isEmpty(problemDataXhVo.getReformerName()) && !ListUtils.isEmpty(reformList)) {
                    String[] names = problemDataXhVo.getReformerName().split(",");
                    for (String str : names) {
                        ReformVo vo = new ReformVo();
                        vo.setCnName(str);
                        if (reformList.indexOf(vo) != -1) {
                            ReformVo vo2 = reformList.get(reformList.indexOf(vo));
                            selList.add(vo2);
                            vo2.setChecked(true);
                        }
                    }
                }
                break;
            // Plain temporary saves just report RESULT_OK and close the host activity.
            case ADD_PDCA_FLOW_2:
            case ADD_PDCA_FLOW_5: //医感方案返回
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            // A new flow returns its id in data. The id is stored on the record before the record
            // is passed to the progress screen.
            case ADD_PDCA_FLOW:   //新增返回
                intent = new Intent(mContext, ProblemProgressXHAcivity.class);
                problemDataXhVo.setId(json.optInt("data"));
                intent.putExtra("data", problemDataXhVo);
                startActivity(intent);
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            // Opens the web detail page. The new id is put into the URL as entryTaskId and also
            // sent as the id extra.
            case ADD_PDCA_FLOW_3:
                problemDataXhVo.setId(json.optInt("data"));
                String toURl = AbStrUtil.getUrl(WebUrl.NEED_DUCHA_XHDETIAL_URL, new HashMap<String, String>() {
                    {
                        put("entryTaskId", problemDataXhVo.getId() + "");
                    }
                }, false);
                intent = new Intent(mContext, WebMainActivity.class);
                intent.putExtra("url", toURl);
                intent.putExtra("id", problemDataXhVo.getId() + "");
                startActivity(intent);
                getActivity().finish();
                break;
            // The server message is shown as a toast before the activity closes.
            case ADD_PDCA_FLOW_6:
                ToastUtil.showMessage(json.optString("msg"));
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            case ADD_PDCA_FLOW_4: //发起咨询返回
                intent = new Intent(mContext, ConsultingDetailAcivity.class);
                problemDataXhVo.setId(json.optInt("data"));
                intent.putExtra("id", problemDataXhVo.getId());
                intent.putExtra("wardId", problemDataXhVo.getWardId());
                startActivity(intent);
                getActivity().finish();
                break;
            case GET_EB_STREAM: //语音转文字数据
                Log.d("json", json.toString());
                break;
            // The default signature is applied only when it is non-empty and superState1 is 1. The
            // server's sync flag is copied onto the record.
            case GET_USERSIGNATURE_INFO:   //获取个人签名
                if (!AbStrUtil.isEmpty(json.optJSONObject("data").optString("userDefaultSignature")) && settingsBean.getSuperState1() == 1) {
                    signView.setVisibility(View.VISIBLE);
                    problemDataXhVo.setIsSynSignatureDefault(json.optJSONObject("data").optInt("isSynSignatureDefault"));
                    problemDataXhVo.setProblemDiscoverySignature(json.optJSONObject("data").optString("userDefaultSignature"));
                    signView.setIvSign(getActivity(), problemDataXhVo.getProblemDiscoverySignature());
                }
                break;
            // Reply to the signature upload. The returned fileId becomes the discovery signature,
            // and it is kept as the default only when the sync flag is 1; otherwise the default is
            // cleared.
            case 386: //设置签名返回
                JSONObject jsonObject = json.optJSONObject("data");
                signView.setVisibility(View.VISIBLE);
                String url = jsonObject.optString("fileId");
                signView.setIvSign(getActivity(), url);
                if (problemDataXhVo.getIsSynSignatureDefault() == 1) {
                    problemDataXhVo.setUserDefaultSignature(url);
                } else {
                    problemDataXhVo.setUserDefaultSignature("");
                }
                problemDataXhVo.setProblemDiscoverySignature(url);
                break;
            // Caches the full category list in jobListVos, so problemType opens the picker without
            // fetching again, and then opens the picker for curPosition.
            case 7829367: //问题类别数据
                jobListVos = GsonUtils.getList(json.optJSONArray("data").toString(), JobListVo.class);
                showQuestionTypePop(curPosition < sJobListVos.size() ? sJobListVos.get(curPosition) : new ArrayList<>(), jobListVos, isMore(problemDataXhVo.getProblemMaps()));
                break;
            // A remainCount of 1 shows a last-use tip before it continues, and 0 or less stops
            // with a toast. Any other count goes straight on. The show flags default to "0" when
            // missing.
            case IS_CAN_USE_AI:
                if (json.optJSONObject("data") != null) {
                    JSONObject rootObj = json.optJSONObject("data");
                    String show = rootObj.optString("show", "0");
                    String showPolish = rootObj.optString("showPolish", "0");
                    int remainCount = rootObj.optInt("remainCount");
                    if (remainCount == 1) {
                        String vContent = "今日剩余1次体验机会，使用完之后可明日继续体验。";
                        String labelText = "知道了";
                        DyUtils.showTips(getActivity(), vContent, labelText, new View.OnClickListener() {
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
                }
                break;
        }
    }


    /**
     * Closes both the host activity's progress dialog and this fragment's before the server
     * message is shown.
     */
    @Override
    public void onRequestErro(String msg, int whichRequest) {
        if (getActivity() instanceof ProblemProgressXHAcivity) {
            ((ProblemProgressXHAcivity) getActivity()).dismissdialog();
        }
        dismissdialog();
        ToastUtils.showToast(getActivity(), msg);
    }

    /**
     * Request 4116 fails without a toast; every other failure shows the network warning.
     */
    @Override
    public void onRequestFail(int whichRequest) {
        if (getActivity() instanceof ProblemProgressXHAcivity) {
            ((ProblemProgressXHAcivity) getActivity()).dismissdialog();
        }
        dismissdialog();
        if (whichRequest == 4116) return;
        ToastUtils.showToast(getActivity(), "亲,您的网络不顺畅哦!");
    }

    /**
     * Polish mode needs showPolish "1" and opens AiDialog in single mode. Polish targets either
     * the suggestion or the description. Recommendation needs show "1", plus a saved problem id or
     * a non-empty description. An unsaved problem is sent with id 0.
     */
    private void showAiFeature(String rootShow, String rootShowPolish) {
        boolean hasTuiChanQuanXian = "1".equals(rootShow);
        boolean hasRunseQuanXian = "1".equals(rootShowPolish);
        ProblemMapsVo vo = problemDataXhVo.getProblemMaps().get(curPosition);
        Long mapId = vo.getId();
        String currentProblem = vo.getExistProblem();
        String suggest = vo.getSuggest();
        long id = mapId == null ? 0L : mapId.longValue();
        if (isAiPolishMode) {
            if (!hasRunseQuanXian) {
                ToastUtil.showMessage("暂无AI润色使用权限");
                return;
            }
            AiDialog aiDialog = new AiDialog(getActivity(),
                    2,
                    tools.getValue("user_id"),
                    currentProblem,
                    suggest,
                    id,
                    0L
            );
            aiDialog.setSaveDataLis(this);
            aiDialog.show();
            // These settings are applied after show() on the same dialog instance.
            aiDialog.setPolishTarget(isPolishSuggestField);
            aiDialog.setSingleMode(true);
            return;
        }
        if (!hasTuiChanQuanXian) {
            ToastUtil.showMessage("暂无AI推荐使用权限");
            return;
        }
        if (mapId == null && AbStrUtil.isEmpty(currentProblem)) {
            ToastUtil.showMessage("请先输入问题描述");
            return;
        }
        AiDialog aiDialog = new AiDialog(
                getActivity(),
                2,
                tools.getValue("user_id"),
                currentProblem,
                suggest,
                id,
                0L);
        aiDialog.setSaveDataLis(this);
        aiDialog.show();
        aiDialog.setSingleMode(false);
    }


    /**
     * 获取当前数据
     */
    @Override
    public ProblemDataXhVo getProblemDataXhVo() {
        // Besides returning the record, this fills settingsBean from the "setting" argument.
        // Missing record data yields an empty ProblemDataXhVo.
        Bundle bundle = getArguments();
        settingsBean = (SettingsBean) bundle.getSerializable("setting");
        ProblemDataXhVo data = (ProblemDataXhVo) bundle.getSerializable("data");
        if (data == null) {
            data = new ProblemDataXhVo();
        }
        return data;
    }


    /**
     * 临时保存
     */
    public void saveData() {
        int user_id = AbStrUtil.getNotNullInt(tools.getValue("user_id"));
        if (settingsBean.getSuperState1() == 1 && (AbStrUtil.isEmpty(problemDataXhVo.getUserId()) ||
                user_id == AbStrUtil.getNotNullInt(problemDataXhVo.getUserId())) && AbStrUtil.isEmpty(problemDataXhVo.getProblemDiscoverySignature())) {
            if (!AbStrUtil.isEmpty(problemDataXhVo.getJointSupervisor())) {
                startSign();
                return;
            }
        }
        problemDataXhVo.setIsFeedback(0); //设置不重点整改
        problemDataXhVo.setIsTemporarySave(1);  //临时保存
        problemDataXhVo.setShare(false);
        code = ADD_PDCA_FLOW_2;
        ToNext();
    }


    /**
     * 前往下一步
     */
    private void ToNext() {

        // Reads the deadline and supervision time from rows 3 and 2. A ticked row 4 gives
        // isallconfor 1, which is forced to 0 in only-record mode. Nothing is sent unless
        // checkInfo passes.
        String reformDateStr = contentBeans.get(3).getContent();
        String taskTime = contentBeans.get(2).getContent();
        int isallconfor = 0;
        if ((contentBeans.size() >= 5 && contentBeans.get(4).isChecked())) {
            isallconfor = 1;
        }
        if (checkInfo(problemDataXhVo.getProblemMaps())) {
            problemDataXhVo.setCheckContent(inspectBean.getCheckContent());
            problemDataXhVo.setIsDirectorConfirm(problemDataXhVo.getIsOnlyRecord() == 1 ? 0 : isallconfor);
            // The custom content of the first problem is copied to the record whenever it is
            // non-empty.
            if (!ListUtils.isEmpty(problemDataXhVo.getProblemMaps()) && !AbStrUtil.isEmpty(problemDataXhVo.getProblemMaps().get(0).getCustomProblemContent())) { //单选问题
                problemDataXhVo.setCustomProblemContent(problemDataXhVo.getProblemMaps().get(0).getCustomProblemContent());
            }
            problemDataXhVo.setReformDate(reformDateStr);
            problemDataXhVo.setTaskTime(taskTime);
            // A consultation is always sent with the temporary-save flag set.
            if (code == ADD_PDCA_FLOW_4) {
                problemDataXhVo.setIsTemporarySave(1);
            }
            // When the ward has no reformers and the save is neither temporary nor only-record,
            // the user confirms before sending. Otherwise the record is sent at once.
            if (reformList.size() <= 0 && problemDataXhVo.getIsTemporarySave() != 1 && problemDataXhVo.getIsOnlyRecord() != 1) { //建档不提示
                showFirstDialog("温馨提示", "该单元暂无兼职人员，是否继续提交", "否", "继续提交", new FristDialog.ButtomClick() {
                    @Override
                    public void onLeftLienster() {
                        fristDialog.dismiss();
                    }

                    @Override
                    public void onRightLienster() {
                        fristDialog.dismiss();
                        if (getActivity() instanceof ProblemProgressXHAcivity) {
                            ((ProblemProgressXHAcivity) getActivity()).showprocessdialog();
                        }
                        // The request runs on a pool thread. Its outcome comes back through the
                        // RequestInterface callbacks with code as whichRequest.
                        ThreadPoolUtil.getInstant().execute(() -> {
                            problemSeverUtils.addPdcaFlow(problemDataXhVo, ProblemDetailFragment.this, code);
                        });
                    }
                });
            } else {
                if (getActivity() instanceof ProblemProgressXHAcivity) {
                    ((ProblemProgressXHAcivity) getActivity()).showprocessdialog();
                }
                ThreadPoolUtil.getInstant().execute(() -> {
                    problemSeverUtils.addPdcaFlow(problemDataXhVo, ProblemDetailFragment.this, code);
                });
            }
        }
    }

    /**
     * 前往下一步
     */
    private void ToNextYG() {
        // Used when the staging button reads 提交. It skips checkInfo, stamps the operator name and
        // id from stored values, and submits ADD_PDCA_FLOW_6.
        code = ADD_PDCA_FLOW_6;
        problemDataXhVo.setOperName(tools.getValue("name"));
        problemDataXhVo.setOperId(AbStrUtil.getNotNullInt(tools.getValue("user_id")));
        if (getActivity() instanceof ProblemProgressXHAcivity) {
            ((ProblemProgressXHAcivity) getActivity()).showprocessdialog();
        }

        ThreadPoolUtil.getInstant().execute(new Runnable() {
            @Override
            public void run() {
                problemSeverUtils.addPdcaFlow(problemDataXhVo, ProblemDetailFragment.this, code);
            }
        });
    }


    /**
     * 前往下一步检测检测信息是否完整
     */
    public boolean checkInfo(List<ProblemMapsVo> mapsVos) {
        // In only-record mode check content is required, but problems are optional. A problem with
        // any field filled must have both a category and a description, unless code is
        // ADD_PDCA_FLOW_2, 3 or 5. For example, a problem that has only a photo fails under
        // ADD_PDCA_FLOW.
        if (problemDataXhVo.getIsOnlyRecord() == 1) {
            if (AbStrUtil.isEmpty(inspectBean.getCheckContent())) {
                ToastUtils.showToast(getActivity(), "请输入检查内容！");
                return false;
            }
            if (ListUtils.isEmpty(mapsVos)) return true;
            for (ProblemMapsVo vo : mapsVos) { //数据不为空
                if (!AbStrUtil.isEmpty(vo.getExistProblem())
                        || !ListUtils.isEmpty(vo.getAnswerTypeList())
                        || !AbStrUtil.isEmpty(vo.getSuggest())
                        || !ListUtils.isEmpty(vo.getAnswerAttachmentList())) {
                    if (code != ADD_PDCA_FLOW_2//全部没问题直接生成
                            && code != ADD_PDCA_FLOW_3
                            && code != ADD_PDCA_FLOW_5 && ListUtils.isEmpty(vo.getAnswerTypeList())) {
                        ToastUtils.showToast(getActivity(), vo.getTitle() + "信息不完整，请补充！");
                        return false;
                    }
                    if (code != ADD_PDCA_FLOW_2//全部没问题直接生成
                            && code != ADD_PDCA_FLOW_3
                            && code != ADD_PDCA_FLOW_5 && AbStrUtil.isEmpty(vo.getExistProblem())) {
                        ToastUtils.showToast(getActivity(), vo.getTitle() + "信息不完整，请补充！");
                        return false;
                    }
                }
            }
            return true;

        }

        // In normal mode a category is required except under ADD_PDCA_FLOW_2, 3 or 5. A
        // description is required under every code. The first failing problem's title appears in
        // the toast, and an empty list passes.
        for (ProblemMapsVo vo : mapsVos) {
            if (code != ADD_PDCA_FLOW_2//全部没问题直接生成
                    && code != ADD_PDCA_FLOW_3
                    && code != ADD_PDCA_FLOW_5 && ListUtils.isEmpty(vo.getAnswerTypeList())) {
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

    @Override
    public void onClick(View v) {

        // Both buttons log the same WS_SUBMIT event, built from the stored user fields, before any
        // checks run.
        final BuryingPointVo vo = new BuryingPointVo(tools.getValue("user_id"),
                tools.getValue("username"),
                AbStrUtil.getNotNullInt(tools.getValue("postid")),
                tools.getValue("hospital"),
                1, tools.getValue("uuid"));
        switch (v.getId()) {
            case R.id.btn_next:
                // The rest runs only when ClickUtils.isFastClick(500) returns true.
                if (ClickUtils.isFastClick(500)) {
                    vo.setEventCode("WS_SUBMIT");
                    vo.setTracingSequenceCode(tools.getValue("event") + "," + "WS_SUBMIT");
                    BannerServer.addEvent(vo, this);
                    int user_id = AbStrUtil.getNotNullInt(tools.getValue("user_id"));
                    // Generating requires a signature when the setting is 1, none exists yet, and
                    // the record is unowned or owned by the current user. Otherwise ADD_PDCA_FLOW
                    // is submitted.
                    if (settingsBean.getSuperState1() == 1 && AbStrUtil.isEmpty(problemDataXhVo.getProblemDiscoverySignature()) && (AbStrUtil.isEmpty(problemDataXhVo.getUserId()) || user_id == AbStrUtil.getNotNullInt(problemDataXhVo.getUserId()))) {
                        startSign();
                    } else {
                        code = ADD_PDCA_FLOW;
                        ToNext();
                    }
                }
                break;
            case R.id.btn_staging: //提交
                if (ClickUtils.isFastClick(500)) {
                    vo.setEventCode("WS_SUBMIT");
                    vo.setTracingSequenceCode(tools.getValue("event") + "," + "WS_SUBMIT");
                    BannerServer.addEvent(vo, this);

                    int user_id = AbStrUtil.getNotNullInt(tools.getValue("user_id"));
                    // Staging asks for a signature under the same owner and setting checks, but
                    // only when joint supervisors are set.
                    if (settingsBean.getSuperState1() == 1 && (AbStrUtil.isEmpty(problemDataXhVo.getUserId()) ||
                            user_id == AbStrUtil.getNotNullInt(problemDataXhVo.getUserId())) && AbStrUtil.isEmpty(problemDataXhVo.getProblemDiscoverySignature())) {
                        if (!AbStrUtil.isEmpty(problemDataXhVo.getJointSupervisor())) {
                            startSign();
                            return;
                        }
                    }

                    if (btnStaging.getText().toString().equals("提交")) { //流程流转
                        ToNextYG();
                    } else {
                        String zanzun = "暂存，并咨询院感方案";
                        String fingxiang = "暂存，并分享给同事确认";
                        String oneSave = "仅暂存";
                        String person = "暂存，仅个人备忘";

                        String title, left, right;
                        // Spot checks (type 2) offer "share with colleagues" against "only save".
                        // Self-checks offer "consult" against "personal memo only".
                        if (problemDataXhVo.getToolsType() == 2) {
                            title = fingxiang;
                            right = fingxiang;
                            left = oneSave;
                        } else {
                            title = zanzun;
                            right = zanzun;
                            left = person;
                        }
                        // An only-record record that is not a spot check skips the menu. It saves
                        // at once with ADD_PDCA_FLOW_5 for type 1 and ADD_PDCA_FLOW_2 otherwise.
                        if (problemDataXhVo.getIsOnlyRecord() == 1 && problemDataXhVo.getToolsType() != 2) { //仅记录
                            Map<String, String> map = AbViewUtil.getMapSign();
                            map.put("Um_Key_SaveType", title);
                            MobclickAgent.onEvent(getActivity(), "Um_Event_SavePdca", map);
                            problemDataXhVo.setIsFeedback(0); //设置不重点整改
                            problemDataXhVo.setIsTemporarySave(1);  //临时保存
                            problemDataXhVo.setShare(false);

                            code = problemDataXhVo.getToolsType() == 1 ? ADD_PDCA_FLOW_5 : ADD_PDCA_FLOW_2;
                            ToNext();
                        } else {
                            int postid = AbStrUtil.getNotNullInt(tools.getValue("postid"));
                            // Post ids 8 and 9 see only the plain save option; all others also get
                            // the share or consult choice.
                            if (postid != 8 && postid != 9) {
                                mBottomMenuDialog = new BottomMenuDialog
                                        .Builder(mContext)
                                        .setTitle("确认暂存？")
                                        .addMenu(title, view -> {
                                            mBottomMenuDialog.dismiss();
                                            Map<String, String> map = AbViewUtil.getMapSign();
                                            map.put("Um_Key_SaveType", title);
                                            MobclickAgent.onEvent(getActivity(), "Um_Event_SavePdca", map);
                                            // Sharing a self-check starts a consultation (feedback
                                            // 1, ADD_PDCA_FLOW_4). Sharing a spot check saves
                                            // temporarily with ADD_PDCA_FLOW_3.
                                            problemDataXhVo.setShare(true);
                                            if (problemDataXhVo.getToolsType() == 1) { //自查
                                                problemDataXhVo.setIsFeedback(1);
                                                code = ADD_PDCA_FLOW_4;
                                            } else {
                                                problemDataXhVo.setIsTemporarySave(1);
                                                code = ADD_PDCA_FLOW_3;
                                            }
                                            ToNext();
                                        }).addMenu(left, view -> {
                                            mBottomMenuDialog.dismiss();
                                            Map<String, String> map = AbViewUtil.getMapSign();
                                            map.put("Um_Key_SaveType", title);
                                            MobclickAgent.onEvent(getActivity(), "Um_Event_SavePdca", map);
                                            problemDataXhVo.setIsFeedback(0); //设置不重点整改
                                            problemDataXhVo.setIsTemporarySave(1);  //临时保存
                                            problemDataXhVo.setShare(false);
                                            code = problemDataXhVo.getToolsType() == 1 ? ADD_PDCA_FLOW_5 : ADD_PDCA_FLOW_2;
                                            ToNext();
                                        }).create();
                                mBottomMenuDialog.show();

                            } else {
                                mBottomMenuDialog = new BottomMenuDialog
                                        .Builder(mContext)
                                        .setTitle("确认暂存？")
                                        .addMenu(left, view -> {
                                            mBottomMenuDialog.dismiss();
                                            Map<String, String> map = AbViewUtil.getMapSign();
                                            map.put("Um_Key_SaveType", title);
                                            MobclickAgent.onEvent(getActivity(), "Um_Event_SavePdca", map);
                                            problemDataXhVo.setIsFeedback(0); //设置不重点整改
                                            problemDataXhVo.setIsTemporarySave(1);  //临时保存
                                            problemDataXhVo.setShare(false);
                                            code = problemDataXhVo.getToolsType() == 1 ? ADD_PDCA_FLOW_5 : ADD_PDCA_FLOW_2;
                                            ToNext();
                                        }).create();
                                mBottomMenuDialog.show();
                            }

                        }
                    }
                }
                break;
        }
    }


    //问题类别
    public void showQuestionTypePop(List<JobListVo> sList, List<JobListVo> jobListVos, boolean isMore) {
        // Sends the full category list, the current selection in multi mode and curJobVo in single
        // mode. The result returns to onActivityResult under SelectTypeActivity.REQUEST.
        final Intent intent = new Intent(mContext, SelectTypeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) jobListVos);
        if (isMore) {
            bundle.putSerializable("s_data", (Serializable) sList);
        }
        if (curJobVo != null) { //单选选中的数据
            bundle.putSerializable("curJobVo", curJobVo);
        }
        bundle.putBoolean("more", isMore);
        bundle.putBoolean("isAll", false); //都不选中
        intent.putExtras(bundle);
        startActivityForResult(intent, SelectTypeActivity.REQUEST);
    }

    public void showTypePop(List<JobListVo> jobListVos) {
        // A list of one item opens no popup; larger lists open a detail view only.
        if (jobListVos.size() == 1) return;
        QuestionTypeDetailsPop pop = new QuestionTypeDetailsPop(mContext, jobListVos);
        pop.show();
        pop.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onAnswerData(ProblemMapsVo mapsVo, int position) {
        // A category must be chosen first. The problem editor returns under request 0x0, and
        // onActivityResult replaces the problem at curPosition with the edited one.
        curPosition = position;
        if (ListUtils.isEmpty(mapsVo.getAnswerTypeList())) {
            ToastUtils.showToast(getActivity(), "请先选择问题类别！");
            return;
        }
        final Intent intent = new Intent(mContext, DDBProblemActivity.class);
        intent.putExtra("problem_maps_vo", mapsVo);
        startActivityForResult(intent, 0x0);
    }

    private void startSign() {
        // When judgePermission returns true, showPermissionRead is called. Otherwise storage
        // permissions are requested, and a grant opens SignActivity under SIGN with the current
        // default-sync flag.
        if (PermissionUtils.judgePermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE")) {
            showPermissionRead();
        } else {
            rxPermissions.request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean aBoolean) {
                    if (aBoolean) {
                        Intent intent = new Intent(getActivity(), SignActivity.class);
                        if (problemDataXhVo.getIsSynSignatureDefault() != null) { //是否默认签名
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


    @Override
    public void problemType(ProblemMapsVo mapsVo, int position, boolean iMore, boolean canJoin) {
        curPosition = position;
        if (!canJoin) {
            showTypePop(mapsVo.getAnswerTypeList());
            return;
        }

        if (!iMore) { //单选
            if (!ListUtils.isEmpty(mapsVo.getAnswerTypeList())) {
                curJobVo = mapsVo.getAnswerTypeList().get(0);
            }
        }
        if (jobListVos.size() > 0) {
            showQuestionTypePop(curPosition < sJobListVos.size() ? sJobListVos.get(curPosition) : new ArrayList<>(), jobListVos, iMore);
        } else {
            showprocessdialog();
            HospitalServer.getQuestionTypeXHData(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void dataRecording(String data, long duration) {
    }

    @Override
    public String getFragmentName() {
        return "ProblemDetailFragment";
    }

    @Override
    public void AddImgDialogFiles(List<LocalMedia> list) {

    }

    @Override
    public void onDelet(ProblemMapsVo mapsVo, int position) {
        deletDialog = new DeletDialog2(mContext, "确认删除存在问题？", new DeletDialog2.DeletInter() {
            @Override
            public void onDelet(int count) {
                // Removes the problem and its category list at the same index and renumbers the
                // problems after it. Deleting index 1 of three, for example, retitles the old
                // third as 存在问题2. addString is then recomputed.
                deletDialog.dismiss();
                // sJobListVos is removed at the same position whenever it has an entry there,
                // which keeps the two lists aligned.
                if (position < sJobListVos.size()) {
                    sJobListVos.remove(position);
                }
                // notifyItemRemoved runs before the data changes; nodifly then hands the adapter
                // the full updated data.
                adapter.notifyItemRemoved(position);
                problemDataXhVo.getProblemMaps().remove(position);

                for (int i = position; i < problemDataXhVo.getProblemMaps().size(); i++) {
                    problemDataXhVo.getProblemMaps().get(i).setTitle("存在问题" + (i + 1));
                }

                addString = isMore(problemDataXhVo.getProblemMaps()) ? "" : "添加问题";
                nodifly();
            }
        });
        deletDialog.show();
    }

    @Override
    public void onAiText(ProblemMapsVo mapsVo, int position) {
        // Recommendation mode: both AI flags are cleared, then the quota check is sent.
        curPosition = position;
        isAiPolishMode = false;
        isPolishSuggestField = false;
        showprocessdialog();
        problemSeverUtils.isCanUseAi(tools.getValue("user_id"), tools.getValue("hospital"), this, 1, IS_CAN_USE_AI);
    }

    //润色入口
    @Override
    public void onAiPolishText(ProblemMapsVo mapsVo, int position) {
        // Polish of the problem description: saveStringSuggest will write the result into
        // existProblem.
        curPosition = position;
        isAiPolishMode = true;
        isPolishSuggestField = false;
        showprocessdialog();
        problemSeverUtils.isCanUseAi(tools.getValue("user_id"), tools.getValue("hospital"), this, 1, IS_CAN_USE_AI);
    }

    @Override
    public void onAiPolishSuggestText(ProblemMapsVo mapsVo, int position) {
        // Polish of the suggestion: the result goes to the suggestion of both the record and the
        // problem.
        curPosition = position;
        isAiPolishMode = true;
        isPolishSuggestField = true;
        showprocessdialog();
        problemSeverUtils.isCanUseAi(tools.getValue("user_id"), tools.getValue("hospital"), this, 1, IS_CAN_USE_AI);
    }

    @Override
    protected void onChooseSuc(String image, String fid) {
    }

    @Override
    public void onAdapterDelet(int position, ProblemMapsVo vo, int selectorPosition) {
        // Removes attachment selectorPosition from problem position. Any exception, such as an
        // index out of range, is caught and printed, and the list is then not refreshed.
        curPosition = position;
        try {
            if (!ListUtils.isEmpty(problemDataXhVo.getProblemMaps().get(position).getAnswerAttachmentList())) {
                problemDataXhVo.getProblemMaps().get(position).getAnswerAttachmentList().remove(selectorPosition);
                nodifly();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdapterAddPhoto(int position, ProblemMapsVo vo, int selectorPosition) {
        // Tags the pick as a problem attachment and fixes the target problem before the picker
        // opens.
        imageTag = "list_attachment";
        curPosition = position;
        addPhoto(vo.getAnswerAttachmentList());
    }

    @Override
    public void onAdapterDelet(InspectBean bean, int selectorPosition) {
        try {
            if (!ListUtils.isEmpty(problemDataXhVo.getCheckAttachmentList())) {
                problemDataXhVo.getCheckAttachmentList().remove(selectorPosition);
                nodifly();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdapterAddPhoto(InspectBean bean, int selectorPosition) {
        // Tags the pick as a check attachment, so onSelect and addAttachments use the record's
        // check list.
        imageTag = "check_attachment";
        addPhoto(bean.getCheckAttachmentList());
    }

    @Override
    public void onAdapterPerView(List<LocalMedia> imageList, int position) {
        try {
            perView(imageList, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdapterDepart(List<BasicInformationBean> vs, int post) {
        // Opens a single-select unit picker. The result comes back under 0x110 and is applied
        // through onChooseSuccse.
        Intent intent = new Intent(getActivity(), SelectedMvvmActivity.class);
        intent.putExtra("isDc", true);
        intent.putExtra("zcType", 1);
        intent.putExtra("selectType", 0);
        intent.putExtra("isRadio", true);
        startActivityForResult(intent, 0x110);
    }

    @Override
    public void onNogjLisrter(ContentBean contentBean) {

        // Redisplays an existing signature, then switches only-record mode from the toggle and
        // updates the adapter and button label to match.
        if (!AbStrUtil.isEmpty(problemDataXhVo.getProblemDiscoverySignature())) {
            signView.setVisibility(View.VISIBLE);
            signView.setIvSign(getActivity(), problemDataXhVo.getProblemDiscoverySignature());
        }
        problemDataXhVo.setIsOnlyRecord(contentBean.isChecked() ? 1 : 0);
        adapter.setIsOnlyRecord(problemDataXhVo.getIsOnlyRecord());
        btnNext.setText(contentBean.isChecked() ? "无需改进,直接结束" : "生成督导本");
        nodifly();
    }

    @Override
    public void OnClick(Object object, int position) {
        switch (position) {
            // The new problem is titled by the current count plus one. curPosition is moved
            // forward by one from its previous value.
            case 0x33: //增加问题
                if (ClickUtils.isFastClick(500)) {

                    ProblemMapsVo vos = new ProblemMapsVo();
                    vos.setTitle("存在问题" + (problemDataXhVo.getProblemMaps().size() + 1));
                    problemDataXhVo.getProblemMaps().add(vos);
                    curPosition = curPosition + 1;
                    nodifly();
                }
                break;
            case 0x31: //内容项点击
                // Content rows are told apart by their title. Disabled rows ignore clicks.
                ContentBean contentBean = (ContentBean) object;
                if (contentBean.isEnabled()) {
                    // Reopening restores the last map result. Without one, the saved ids go to the
                    // picker as wardIds.
                    if (!AbStrUtil.isEmpty(contentBean.getTitle()) && contentBean.getTitle().equals("联合督导人")) {
                        Intent intent = new Intent(getActivity(), SelectedMvvmActivity.class);
                        Bundle bundle = new Bundle();
                        if (ddmaps != null) {
                            BundleParData parData = new BundleParData();
                            parData.setMaps(ddmaps);
                            bundle.putSerializable("data", parData);
                        }
                        if (ddmaps == null && !AbStrUtil.isEmpty(problemDataXhVo.getJointSupervisor())) {
                            bundle.putStringArray("wardIds", problemDataXhVo.getJointSupervisor().split(","));
                        }
                        intent.putExtras(bundle);
                        intent.putExtra("selectType", 4);
                        intent.putExtra("isRadio", false);
                        startActivityForResult(intent, SUPERVISOR);
                    } else if (!AbStrUtil.isEmpty(contentBean.getTitle()) && contentBean.getTitle().equals("指定整改人")) {

                        // The current reformList is pushed into the dialog each time it opens,
                        // since a reload may have replaced the list.
                        try {
                            dialog.show();
                            dialog.clearEdit();
                            dialog.refesh(reformList);
                            dialog.setMuti(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (!AbStrUtil.isEmpty(contentBean.getTitle()) && contentBean.getTitle().equals("整改期限")) {

                        // The picker starts at the deadline already in row 3 when it parses as
                        // yyyy-MM-dd HH:mm, and otherwise at its own default. A choice is accepted
                        // only when compareDate against now is at least 0.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            date = format.parse(contentBeans.get(3).getContent());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        if (date != null) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);

                            DyUtils.showDatePicDialog(mContext, content -> {
                                int b = DateUtil.compareDate(content, TaskUtils.getLoacalDate("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
                                if (b >= 0) {
                                    contentBeans.get(3).setContent(content);
                                    nodifly();
                                } else {
                                    ToastUtils.showToast(getActivity(), "不能选择当前日期之前的日期!");
                                }
                            }, true, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                        } else {
                            DyUtils.showDatePicDialog(mContext, content -> {
                                int b = DateUtil.compareDate(content, TaskUtils.getLoacalDate("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
                                if (b >= 0) {
                                    contentBeans.get(3).setContent(content);
                                    nodifly();
                                } else {
                                    ToastUtils.showToast(getActivity(), "不能选择当前日期之前的日期!");
                                }
                            }, true);
                        }
                    } else if (!AbStrUtil.isEmpty(contentBean.getTitle()) && contentBean.getTitle().equals("督导时间") && (settingsBean.getSupplyDataTimeRange() == null || settingsBean.getSupplyDataTimeRange() != 0)) {
                        // The supervision time must fall between now minus the range in days and
                        // now. The range is 30 when the setting is null. For example, with 7 days,
                        // eight days ago is rejected. The toast shows 30 when the range is null or
                        // at most 0.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            date = format.parse(contentBeans.get(2).getContent());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        if (date != null) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            DyUtils.showDatePicDialog(getActivity(), content -> {
                                int a = DateUtil.compareDate(content, TaskUtils.getLoacalDateForMouth("yyyy-MM-dd HH:mm", settingsBean.getSupplyDataTimeRange() == null ? -30 : -settingsBean.getSupplyDataTimeRange()), "yyyy-MM-dd HH:mm");
                                int b = DateUtil.compareDate(content, TaskUtils.getLoacalDate("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
                                if (a >= 0 && b <= 0) {
                                    contentBeans.get(2).setContent(content);
                                    nodifly();
                                } else {
                                    String str = settingsBean.getSupplyDataTimeRange() == null || settingsBean.getSupplyDataTimeRange() <= 0 ? "30" : "" + settingsBean.getSupplyDataTimeRange();
                                    ToastUtils.showToast(getActivity(), "只能选择当前时间前" + str + "天！");
                                }
                            }, true, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));

                        } else {
                            DyUtils.showDatePicDialog(getActivity(), content -> {
                                int a = DateUtil.compareDate(content, TaskUtils.getLoacalDateForMouth("yyyy-MM-dd HH:mm", settingsBean.getSupplyDataTimeRange() == null ? -30 : -settingsBean.getSupplyDataTimeRange()), "yyyy-MM-dd HH:mm");
                                int b = DateUtil.compareDate(content, TaskUtils.getLoacalDate("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
                                if (a >= 0 && b <= 0) {
                                    contentBeans.get(2).setContent(content);
                                    nodifly();
                                } else {
                                    String str = settingsBean.getSupplyDataTimeRange() == null || settingsBean.getSupplyDataTimeRange() <= 0 ? "30" : "" + settingsBean.getSupplyDataTimeRange();
                                    ToastUtils.showToast(getActivity(), "只能选择当前时间前" + str + "天！");
                                }
                            }, true);
                        }
                    }
                }
                break;
        }
    }


    /**
     * Picks the check-content setting by tool code, with WKSXD, WHOHH and YCXGC using the hand
     * setting. It re-adds a placeholder problem when the list is empty and the record is not
     * only-record. Then it pushes every block to the adapter.
     */
    private void nodifly() {
        int showCheckConent;
        if (problemDataXhVo.getToolsShort().equals("WS")) {
            showCheckConent = settingsBean.getShowCheckContentPdca();
        } else if (problemDataXhVo.getToolsShort().equals("WKSXD") || problemDataXhVo.getToolsShort().equals("WHOHH") || problemDataXhVo.getToolsShort().equals("YCXGC")) {
            showCheckConent = settingsBean.getShowCheckContentHand();
        } else {
            showCheckConent = settingsBean.getShowCheckContentCheck();
        }

        int supperStates = AbStrUtil.getNotNullInt(problemDataXhVo.getSuperSubState());

        inspectBean.setCheckAttachmentList(problemDataXhVo.getCheckAttachmentList());
        if (ListUtils.isEmpty(problemDataXhVo.getProblemMaps()) && problemDataXhVo.getIsOnlyRecord() != 1) {
            ProblemMapsVo vos = new ProblemMapsVo();
            vos.setTitle("存在问题1");
            if (problemDataXhVo.getProblemMaps() == null) {
                List<ProblemMapsVo> lis = new ArrayList<>();
                lis.add(vos);
                problemDataXhVo.setProblemMaps(lis);
            } else {
                problemDataXhVo.getProblemMaps().add(vos);
            }
        }

        // The no-improvement toggle appears only for WS records with superState below 2 and a
        // sub-state that is neither 102 nor 103.
        adapter.setDataSource(problemDataXhVo.getIsOnlyRecord() == 1,
                problemDataXhVo.getIsOnlyRecord() == 1 || showCheckConent == 1 ? inspectBean : null,
                AbStrUtil.getNotNullStr(problemDataXhVo.getToolsShort()).equals("WS") && AbStrUtil.getNotNullInt(problemDataXhVo.getSuperState()) < 2 && supperStates != 103 && supperStates != 102 ? addNoGJ(problemDataXhVo.getIsOnlyRecord() == 1 ? true : false) : null,
                problemDataXhVo.getProblemMaps(), problemDataXhVo.getSourceInfo(), forefrontBean, contentBeans, addString);
    }

    @Override
    public void saveStringSuggest(String data) {
        if (!ListUtils.isEmpty(problemDataXhVo.getProblemMaps())) {
            ProblemMapsVo vo = problemDataXhVo.getProblemMaps().get(curPosition);
            if (isAiPolishMode && !isPolishSuggestField) {
                vo.setExistProblem(data);
            } else {
                problemDataXhVo.setSuggest(data);
                vo.setSuggest(data);
            }
            nodifly();
        }
    }
}
