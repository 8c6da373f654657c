/*
 * Shared logic for problem-handling pages: from the problem's flow state, sub-state, the user's
 * stored post id and the settings, it shows either a read-only waiting page (to_be_confirmed) or
 * the editable form inflated from getLayoutId(). When the waiting page's people list must first
 * come from the server, a spinner becomes the root view and a reform-user request goes out.
 * awaitingFirstRender then sends the first reply, error or failure to renderAfterFirstFetch, which
 * inflates the chosen page into that same root. All server replies come back by request code
 * through onRequestSucesss, which fills voList, the people adapter or the confirmation cards.
 * Media helpers for photos, recordings, attachments and video upload sit alongside.
 */
package com.zenbevia.work.problems_xh;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.zenbevia.base.BaseAddFileFragment;
import com.zenbevia.dialog.BottomMenuDialog;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.dialog.RecordDialog;
import com.zenbevia.gk.R;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.utils.Tools;
import com.zenbevia.vo.ConfirmationBean;
import com.zenbevia.vo.ProblemDataXhVo;
import com.zenbevia.vo.ReformVo;
import com.zenbevia.vo.SettingsBean;
import com.zenbevia.vo.VideoBean;
import com.zenbevia.work.checklist.dialog.ConfirmationBzDialog;
import com.zenbevia.work.handwash.dialog.BubblePopupWindow;
import com.zenbevia.work.problems_xh.ProblemSeverXhUtils;
import com.zenbevia.work.problems.VideoProcessThread;
import com.zenbevia.work.problems_xh.adapter.ConfirmationWaitingAdapter;
import com.zenbevia.work.problems_xh.adapter.WaitingAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Subclasses provide the problem data, a page name that isConfirmed matches by substring, and the
 * layout and init hooks; onAttach must run before onCreateView, because stateVisision reads
 * mProblemData.
 */
public abstract class ProblemBaseXhFragment extends BaseAddFileFragment {
    BubblePopupWindow popupWindow=null;
    ProblemDataXhVo mProblemData;
    /**
     * True only between showing the spinner and the first reform-user reply, error or failure. It
     * routes that reply to renderAfterFirstFetch instead of the normal list update. It is cleared
     * before rendering, so any later reply takes the normal path.
     */
    private boolean awaitingFirstRender = false;
    /**
     * Called once in onAttach and cached in mProblemData; stateVisision dereferences the result
     * with no null check, so it must return data.
     */
    public abstract ProblemDataXhVo getProblemDataXhVo();
    /**
     * Compared with contains() against fixed page names in isConfirmed, needsReformDataFromNetwork
     * and the reply handler; a name matching none makes isConfirmed return false, so the editable
     * form is shown.
     */
    public abstract String getFragmentName();
    /**
     * Read from the "setting" argument in onAttach and consulted by isConfirmed, isConditionMet
     * and checkUserRolePermission.
     */
    SettingsBean settingsBean;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is built only once per fragment instance. On later calls the cached view is
        // detached from its old parent first, because a View with a parent cannot be added to
        // another container.
        if (rootView == null) {
            stateVisision(mProblemData, inflater, container, savedInstanceState);

        } else {
            ViewGroup vp = (ViewGroup) rootView.getParent();
            if (vp != null) {
                vp.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so both fields are ready when stateVisision runs;
        // getArguments() must carry the "setting" entry.
        mProblemData = getProblemDataXhVo();
        settingsBean= (SettingsBean) getArguments().getSerializable("setting");
    }

    /**
     * 根据问题状态创建页面
     */

    private void stateVisision(final ProblemDataXhVo data, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both states are read as ints; flowState drives the page thresholds in isConfirmed and
        // the reformList checks, and subState picks the waiting-page texts.
        int subState = AbStrUtil.getNotNullInt(data.getSuperSubState());
        int flowState = AbStrUtil.getNotNullInt(data.getSuperState());


        // 需要先拉取整改人员时显示 loading，接口返回后再渲染页面
        if (needsReformDataFromNetwork(data, flowState, subState)) {
            this.inflater = inflater;
            FrameLayout loading = new FrameLayout(getActivity());
            loading.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ProgressBar progressBar = new ProgressBar(getActivity());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            loading.addView(progressBar, lp);
            // The FrameLayout stays as rootView for good: renderConfirmedWaitingPageIntoRootView
            // and switchToEditableForm both require rootView to be a ViewGroup and inflate into
            // it.
            rootView = loading;
            awaitingFirstRender = true;

            // Sub-state 501 with a post that fails isPostId asks getInfecUsers; every other case
            // asks getReformUser. Both replies are handled by the same case in onRequestSucesss.
            int postid = AbStrUtil.getNotNullInt(tools.getValue("postid"));
            if (subState == 501 && !AbStrUtil.isPostId(postid)) {
                ProblemSeverXhUtils.getInstace().getInfecUsers(data.getId(),
                        data.getWardId(), this, GET_INFEC_USERS);
            } else {
                ProblemSeverXhUtils.getInstace().getReformUser(data.getId(),
                        data.getWardId(), this, GET_INFEC_REFORMUSER);
            }
            return;
        }

        // Waiting page built directly. Unlike renderConfirmedWaitingPageIntoRootView, its people
        // list comes from isReform, which may use the problem's own reformList or fire a request.
        if (isConfirmed(flowState, subState, data)) {
            rootView = inflater.inflate(R.layout.to_be_confirmed, container, false);
            tv_confirm = (TextView) findView(R.id.tv_confirm);
            tvNotice = (TextView) findView(R.id.tv_notice);
            btn_skip = (Button) findView(R.id.btn_skip);
            iv_open = (ImageView) findView(R.id.iv_open);
            int superSub = AbStrUtil.getNotNullInt(data.getSuperSubState());
            // The notice and status texts are chosen by sub-state: 301, then 400 or 401, then 501,
            // with every other value falling to the last branch.
            if (superSub == 301) {
                tvNotice.setText("问题已反馈至单元，并消息通知");
                tv_confirm.setText("待单元进行评价");
            } else if (superSub == 401 || superSub == 400) {
                tvNotice.setText("评价已反馈给负责人，并消息通知");
                tv_confirm.setText(superSub == 401 ? "待科室负责人确认改进评价" : "待护理单元负责人确认改进评价");
                // The skip button appears only for the problem's creator (stored user_id equals
                // data.getUserId()) or post id 1. toolsType 1 gets the end-task label; any other
                // type gets the next-stage label.
                if (tools.getValue("user_id").equals(data.getUserId()) ||
                        AbStrUtil.getNotNullInt(tools.getValue("postid")) == 1) {
                    btn_skip.setText(data.getToolsType() == 1 ? "跳过并结束" : "跳过并进入院感评价");
                    btn_skip.setVisibility(View.VISIBLE);
                }
            } else if (superSub == 501) {
                tvNotice.setText("已提交自评给院感，并消息通知");
                tv_confirm.setText("待院感科进行评价");
            } else {
                tvNotice.setText("问题已反馈至单元，并消息通知");
                tv_confirm.setText("待单元进行分析改进");
                // Withdraw is offered only for toolsType 2, to the creator or to a user whose id
                // appears in jointSupervisor; that check is a plain substring test, not a whole-id
                // match.
                if (data.getToolsType() == 2) {
                    if (tools.getValue("user_id").equals(data.getUserId()) ||
                            (data.getJointSupervisor() != null && data.getJointSupervisor().contains(tools.getValue("user_id")))) {
                        btn_skip.setText("撤回，修改问题");
                        btn_skip.setVisibility(View.VISIBLE);
                    }
                }
            }
            lv_personnel = (ListView) findView(R.id.lv_personnel);
            lv_list = (ListView) findView(R.id.lv_list);
            // A tap builds the contact menu for that row's person and then shows it; mAdapter has
            // to exist by then, and only setAdapter creates it.
            lv_personnel.setOnItemClickListener((parent, view, position, id) -> {
                List<ReformVo> list = mAdapter.getList();
                sendMsg(list.get(position).getUserName(), list.get(position).getId());
                tellDialog.show();
            });
            // isReform either fills the adapter at once or sends a request whose reply fills it
            // through onRequestSucesss.
            isReform(mProblemData);
                    // setAdapter shows at most five people. This expand handler swaps in the full
                    // list: reformList when non-empty and flowState is below 5, otherwise voList,
                    // otherwise chargeUserList. It then hides the expand icon.
                    iv_open.setOnClickListener(v -> {
                        if(!ListUtils.isEmpty(data.getReformList()) && flowState < 5){
                            mAdapter.setList(data.getReformList());
                        }else {
                            if (!ListUtils.isEmpty(voList))
                                mAdapter.setList(voList);
                            else
                                mAdapter.setList(data.getChargeUserList());
                        }
                        iv_open.setVisibility(View.GONE);
                    });

                    btn_skip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The action depends on the button label. The withdraw label set in
                            // the toolsType 2 branch leads to backToUploading; any other label
                            // leads to jumpToNextProgress. Results return under BACK_TO_UPLOAD or
                            // JUMP_TO_NEXT.
                            if (btn_skip.getText().toString().contains("修改问题")) {
                                showFirstDialog("温馨提示", "您确定要撤回重新编辑问题吗?\n撤回后整改人将无法进行问题确认和分析改进",
                                        "否", "是", new FristDialog.ButtomClick() {
                                            @Override
                                            public void onLeftLienster() {
                                                fristDialog.dismiss();
                                            }

                                            @Override
                                            public void onRightLienster() {
                                                fristDialog.dismiss();
                                                showprocessdialog();
                                                ProblemSeverXhUtils.getInstace().backToUploading(data.getId(),
                                                        tools.getValue("user_id"), ProblemBaseXhFragment.this,
                                                        BACK_TO_UPLOAD);
                                            }
                                        });
                            } else {
                                showFirstDialog("确认跳过？", data.getToolsType() == 1 ? "跳过后将直接结束本次督导任务。" :
                                                "跳过后将直接进入院感评价环节。"
                                        , "取消", "确认", new FristDialog.ButtomClick() {
                                            @Override
                                            public void onLeftLienster() {
                                                fristDialog.dismiss();
                                            }

                                            @Override
                                            public void onRightLienster() {
                                                fristDialog.dismiss();
                                                showprocessdialog();
                                                ProblemSeverXhUtils.getInstace().jumpToNextProgress(data.getId(), ProblemBaseXhFragment.this,
                                                        JUMP_TO_NEXT);
                                            }
                                        });

                            }
                        }
                    });

        } else {
            // Editable form: tools, the video thread, the server helper and the handler are
            // created before initBaseView and initView run. switchToEditableForm repeats the same
            // order.
            rootView = inflater.inflate(getLayoutId(), container, false);
            this.inflater = inflater;
            tools = new Tools(getActivity());
            mVideoProcessThread = new VideoProcessThread(getActivity());
            this.problemSeverUtils = ProblemSeverXhUtils.getInstace();
            initMyHandler();
            initBaseView();
            initView();
        }
    }

    /**
     * Builds tellDialog but does not show it; every caller calls tellDialog.show() right after.
     * The app-message item sends the user id and the SMS item sends the user name. SMS appears
     * only when getIsShowSendNoteMsg() is 1. Each item dismisses the dialog after acting.
     */
    private void sendMsg(String username, int userid) {
        BottomMenuDialog.Builder builder = new BottomMenuDialog.Builder(getActivity());
        builder.addMenu("发送APP消息通知", view -> {
            showprocessdialog();
            ProblemSeverXhUtils.getInstace().continueSendAppMsg(mProblemData.getId(),
                    userid, ProblemBaseXhFragment.this, CONTINUE_SEND_MSG);
            tellDialog.dismiss();
        });
        if (mProblemData.getIsShowSendNoteMsg() == 1) {
            builder.addMenu("发送系统短信通知", view -> {
                showprocessdialog();
                ProblemSeverXhUtils.getInstace().continueSendNoteMsg(mProblemData.getId(),
                        username, ProblemBaseXhFragment.this, CONTINUE_SEND_MSG);
                tellDialog.dismiss();
            });
        }
        builder.addMenu("拨打电话通知", view -> {
            onTell(username);
            tellDialog.dismiss();
        });
        tellDialog = builder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Makes the people section visible and caps the list at five rows; for example, 8 people show
     * rows 0 to 4 and reveal the expand icon. The icon is only changed when the adapter is first
     * created; later calls just replace the list. The list must not be null.
     */
    public void setAdapter(List<ReformVo> list) {
        findView(R.id.ll_reformVo).setVisibility(View.VISIBLE);
        if (list.size() > 5) {
            List<ReformVo> l = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                l.add(list.get(i));
            }
            if (mAdapter == null) {
                mAdapter = new WaitingAdapter(getActivity(), l);
                lv_personnel.setAdapter(mAdapter);
                iv_open.setVisibility(View.VISIBLE);
            } else {
                mAdapter.setList(l);
            }
        } else {
            if (mAdapter == null) {
                mAdapter = new WaitingAdapter(getActivity(), list);
                lv_personnel.setAdapter(mAdapter);
                iv_open.setVisibility(View.GONE);
            } else {
                mAdapter.setList(list);
            }
        }
    }

    /** 判断当前登录用户是否在整改人员列表中 */
    private boolean isCurrentUserInVoList() {
        // Ids are compared as strings, String.valueOf(rvo.getId()) against the stored user_id, so
        // 37 matches "37" but not "037"; an empty stored id or an empty voList gives false.
        String id = tools.getValue("user_id");
        if (AbStrUtil.isEmpty(id) || ListUtils.isEmpty(voList)) {
            return false;
        }
        for (ReformVo rvo : voList) {
            if (String.valueOf(rvo.getId()).equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** 切换到可编辑表单 */
    private void switchToEditableForm() {
        // Returns silently when the fragment is detached or the root cannot hold children, so a
        // late network reply cannot inflate into a dead view.
        if (getActivity() == null || !isAdded() || !(rootView instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) rootView;
        // Clears the spinner or waiting page and inflates the subclass layout into the same
        // container with attachToRoot true, so the view the fragment returned stays the root.
        container.removeAllViews();
        LayoutInflater li = LayoutInflater.from(getActivity());
        li.inflate(getLayoutId(), container, true);
        this.inflater = li;
        tools = new Tools(getActivity());
        mVideoProcessThread = new VideoProcessThread(getActivity());
        this.problemSeverUtils = ProblemSeverXhUtils.getInstace();
        initMyHandler();
        initBaseView();
        initView();
    }

    /** 分析改进 / 评价页面首次进入、且判定为「已确认」视图时，需要走一次拉整改人员的接口 */
    private boolean needsReformDataFromNetwork(ProblemDataXhVo data, int flowState, int subState) {
        // Only the reason-analysis and evaluation pages prefetch, and only when the waiting page
        // would be shown. The history-confirm case (directorConfirmSetting 1 with sub-state 400 or
        // 401) is excluded because isReform loads it through listConfirmUsers. Otherwise a fetch
        // is needed when reformList is empty or flowState is 5 or more. Example: flowState 2 with
        // three people in reformList gives false, and the page renders at once from that list.
        String fragmentName = getFragmentName();
        boolean isReformOrEval = fragmentName.contains("ReasonAnalysisXhFragment")
                || fragmentName.contains("ProblemEvaluationFragment");
        if (!isReformOrEval) {
            return false;
        }
        if (!isConfirmed(flowState, subState, data)) {
            return false;
        }
        if (data.getDirectorConfirmSetting() == 1 && (subState == 400 || subState == 401)) {
            return false;
        }
        return ListUtils.isEmpty(data.getReformList()) || flowState >= 5;
    }

    /** 整改人员接口返回后渲染已确认页或可编辑表单 */
    private void renderAfterFirstFetch() {
        // Runs after success, error or failure of the first fetch. It re-checks isConfirmed and
        // also switches to the editable form when the current user is among the fetched people.
        // After a failure voList keeps its earlier contents, starting as an empty list, so
        // isConfirmed alone decides.
        if (mProblemData == null) {
            return;
        }
        int superState = AbStrUtil.getNotNullInt(mProblemData.getSuperState());
        boolean showConfirmedView = isConfirmed(superState, AbStrUtil.getNotNullInt(mProblemData.getSuperSubState()), mProblemData)
                && !isCurrentUserInVoList();
        if (showConfirmedView) {
            renderConfirmedWaitingPageIntoRootView(mProblemData, superState);
        } else {
            switchToEditableForm();
        }
    }

    /** 与 {@link #stateVisision} 中已确认分支一致，用于在 rootView 内替换为「待协作」提示页 */
    private void renderConfirmedWaitingPageIntoRootView(ProblemDataXhVo data, int superState) {
        // Mirrors the waiting-page branch of stateVisision but inflates into the existing root and
        // fills the people list from the already fetched voList instead of calling isReform.
        if (getActivity() == null || !isAdded() || !(rootView instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = (ViewGroup) rootView;
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        inflater.inflate(R.layout.to_be_confirmed, container, true);
        this.inflater = inflater;
        tv_confirm = (TextView) findView(R.id.tv_confirm);
        tvNotice = (TextView) findView(R.id.tv_notice);
        btn_skip = (Button) findView(R.id.btn_skip);
        iv_open = (ImageView) findView(R.id.iv_open);
        int superSub = AbStrUtil.getNotNullInt(data.getSuperSubState());
        if (superSub == 301) {
            tvNotice.setText("问题已反馈至单元，并消息通知");
            tv_confirm.setText("待单元进行评价");
        } else if (superSub == 401 || superSub == 400) {
            tvNotice.setText("评价已反馈给负责人，并消息通知");
            tv_confirm.setText(superSub == 401 ? "待科室负责人确认改进评价" : "待护理单元负责人确认改进评价");
            if (tools.getValue("user_id").equals(data.getUserId()) ||
                    AbStrUtil.getNotNullInt(tools.getValue("postid")) == 1) {
                btn_skip.setText(data.getToolsType() == 1 ? "跳过并结束" : "跳过并进入院感评价");
                btn_skip.setVisibility(View.VISIBLE);
            }
        } else if (superSub == 501) {
            tvNotice.setText("已提交自评给院感，并消息通知");
            tv_confirm.setText("待院感科进行评价");
        } else {
            tvNotice.setText("问题已反馈至单元，并消息通知");
            tv_confirm.setText("待单元进行分析改进");
            if (data.getToolsType() == 2) {
                if (tools.getValue("user_id").equals(data.getUserId()) ||
                        (data.getJointSupervisor() != null && data.getJointSupervisor().contains(tools.getValue("user_id")))) {
                    btn_skip.setText("撤回，修改问题");
                    btn_skip.setVisibility(View.VISIBLE);
                }
            }
        }
        lv_personnel = (ListView) findView(R.id.lv_personnel);
        lv_list = (ListView) findView(R.id.lv_list);
        lv_personnel.setOnItemClickListener((parent, view, position, id) -> {
            List<ReformVo> list = mAdapter.getList();
            sendMsg(list.get(position).getUserName(), list.get(position).getId());
            tellDialog.show();
        });
        // An empty fetch hides the people section entirely rather than showing an empty list.
        if (!ListUtils.isEmpty(voList)){
            setAdapter(voList);
        } else {
            findView(R.id.ll_reformVo).setVisibility(View.GONE);
        }

            iv_open.setOnClickListener(v -> {
                if(!ListUtils.isEmpty(data.getReformList()) && superState < 5){
                    mAdapter.setList(data.getReformList());
                }else {
                    if (!ListUtils.isEmpty(voList))
                        mAdapter.setList(voList);
                    else
                        mAdapter.setList(data.getChargeUserList());
                }
                iv_open.setVisibility(View.GONE);
            });
            btn_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btn_skip.getText().toString().contains("修改问题")) {
                        showFirstDialog("温馨提示", "您确定要撤回重新编辑问题吗?\n撤回后整改人将无法进行问题确认和分析改进",
                                "否", "是", new FristDialog.ButtomClick() {
                                    @Override
                                    public void onLeftLienster() {
                                        fristDialog.dismiss();
                                    }

                                    @Override
                                    public void onRightLienster() {
                                        fristDialog.dismiss();
                                        showprocessdialog();
                                        ProblemSeverXhUtils.getInstace().backToUploading(data.getId(),
                                                tools.getValue("user_id"), ProblemBaseXhFragment.this,
                                                BACK_TO_UPLOAD);
                                    }
                                });
                    } else {
                        showFirstDialog("确认跳过？", data.getToolsType() == 1 ? "跳过后将直接结束本次督导任务。" :
                                        "跳过后将直接进入院感评价环节。"
                                , "取消", "确认", new FristDialog.ButtomClick() {
                                    @Override
                                    public void onLeftLienster() {
                                        fristDialog.dismiss();
                                    }

                                    @Override
                                    public void onRightLienster() {
                                        fristDialog.dismiss();
                                        showprocessdialog();
                                        ProblemSeverXhUtils.getInstace().jumpToNextProgress(data.getId(), ProblemBaseXhFragment.this,
                                                JUMP_TO_NEXT);
                                    }
                                });
                    }
                }
            });

    }

    WaitingAdapter mAdapter;
    ListView lv_personnel;
    TextView tv_confirm;
    ImageView iv_open;
    Button btn_skip;
    TextView  tvNotice;
    /**
     * Request codes passed to ProblemSeverXhUtils and matched in onRequestSucesss, onRequestErro
     * and onRequestFail; all seven int values are distinct, so each reply maps to one case.
     */
    public final int JUMP_TO_NEXT = 0x00010001;
    public final int BACK_TO_UPLOAD = 0x00010003;
    public final int CONTINUE_SEND_MSG = 0x00010002;
    public static final int GET_INFEC_USERS = 0x00002000;
    public static final int GET_INFEC_REFORMUSER = 0x00002001;
    public static final String TO_REFUSH = "to_refush";
    public static final int MODIFY_CONFIRM_REMARK = 0x00001001;
    public static final int LIST_CONFIRM_USERS = 0x00002002;
    /**
     * Confirmation cards for the history-confirm case: setComitListAdapter appends a head-nurse
     * card and a director card per call, and MODIFY_CONFIRM_REMARK edits element 0.
     */
    List<ConfirmationBean> list = new ArrayList<>();
    ConfirmationWaitingAdapter confirmationWaitingAdapter;
    BottomMenuDialog tellDialog;
    BottomMenuDialog mBottomMenuDialog;


    ListView lv_list;

    /**
     * Starts empty and is replaced by each GET_INFEC_USERS or GET_INFEC_REFORMUSER reply;
     * renderAfterFirstFetch, the expand handlers and isCurrentUserInVoList read it.
     */
    List<ReformVo> voList = new ArrayList<>();
    /**
     * Three paths. History confirm (directorConfirmSetting 1, sub-state 400 or 401) requests the
     * confirm users. A non-empty reformList with superState below 5 is shown directly. Anything
     * else requests people from the server, as stateVisision does.
     */
    public void isReform(ProblemDataXhVo data) {
        int subState = AbStrUtil.getNotNullInt(data.getSuperSubState());
        boolean isHistoryConfirm = data.getDirectorConfirmSetting() == 1 && (subState == 400 || subState == 401);
        if (isHistoryConfirm) {
            ProblemSeverXhUtils.getInstace().listConfirmUsers(data.getId(),
                    this, LIST_CONFIRM_USERS);
        } else {
        int isReason = AbStrUtil.getNotNullInt(data.getSuperState());
        if (!ListUtils.isEmpty(data.getReformList()) && isReason < 5) {
            List<ReformVo> list = data.getReformList();
            // With ints this range holds only superState 4. There, when isDirectorConfirm is 1,
            // only people with post id 6 or 7 are kept; example: posts [6, 3, 7] give two rows. An
            // empty filtered list leaves the adapter untouched.
            if (isReason < 5 && isReason > 3) {
                List<ReformVo> reList = new ArrayList<>();
                if (data.getIsDirectorConfirm() == 1) {
                    for (int i = 0; i < list.size(); i++) {
                        int postid = list.get(i).getPostId();
                        if (postid == 6 || postid == 7) {
                            reList.add(list.get(i));
                        } else {
                            continue;
                        }
                    }
                } else {
                    reList.addAll(list);
                }
                if (!ListUtils.isEmpty(reList))
                setAdapter(reList);
            } else {
                setAdapter(list);
            }
        } else {
            int postid = AbStrUtil.getNotNullInt(tools.getValue("postid"));
                if (subState == 501 && !AbStrUtil.isPostId(postid)) {
                    ProblemSeverXhUtils.getInstace().getInfecUsers(data.getId(),
                            data.getWardId(), this, GET_INFEC_USERS);
                } else {
                    ProblemSeverXhUtils.getInstace().getReformUser(data.getId(),
                            data.getWardId(), this, GET_INFEC_REFORMUSER);
                }
            }
        }


    }

    /**
     * Holds the remark sent by modifyConfirmRemark until MODIFY_CONFIRM_REMARK succeeds and copies
     * it into the first card and the problem data.
     */
    private String xinRemark;

    VideoProcessThread mVideoProcessThread;
    ProblemSeverXhUtils problemSeverUtils;
    /**
     * Parses data.headNurseList and data.deptDirectorList from the reply into two cards. At
     * sub-state 400 the head-nurse card is marked unconfirmed (state 0) and flagged visible. At
     * any other sub-state it shows the stored remark, state 1, and the director card is flagged
     * visible instead. The director card is always state 0.
     */
    public void setComitListAdapter(JSONObject object) {
        lv_list.setVisibility(View.VISIBLE);
        int subState = AbStrUtil.getNotNullInt(mProblemData.getSuperSubState());
        ConfirmationBean bean = new ConfirmationBean();
        List<ReformVo> headReformList = GsonUtils.getList(object.optJSONObject("data").optJSONArray("headNurseList")
                .toString(), ReformVo.class);
        bean.setList(headReformList);
        bean.setRemark(subState == 400 ? "备注：还未确认" : "备注：" +
                AbStrUtil.getNotNullStr(mProblemData.getHeadNurseConfirmRemark()));
        bean.setSuperSupState(subState == 400 ? 0 : 1);
        // At sub-state 401 with a stored confirm time, the time goes onto the first head nurse, so
        // headNurseList must then hold at least one entry.
        if (!AbStrUtil.isEmpty(mProblemData.getHeadNurseConfirmTime()) && subState == 401) ((ReformVo) bean.getList().get(0)).setTime(mProblemData.getHeadNurseConfirmTime());
        bean.setVisi(subState == 400);
        ConfirmationBean bean1 = new ConfirmationBean();
        bean1.setList(GsonUtils.getList(object.optJSONObject("data").optJSONArray("deptDirectorList")
                .toString(), ReformVo.class));
        bean1.setRemark("备注：还未确认");
        bean1.setSuperSupState(0);
        bean1.setVisi(subState != 400);
        list.add(bean);
        list.add(bean1);
        if (confirmationWaitingAdapter == null) {
            confirmationWaitingAdapter = new ConfirmationWaitingAdapter(getActivity(), list, new ConfirmationWaitingAdapter.ConfirmationLerface() {
                @Override
                public void showBzDialog(int id) {
                    // The dialog is told whether the card's person is the logged-in user by
                    // comparing ids as ints; confirming stores the text in xinRemark and sends it
                    // with MODIFY_CONFIRM_REMARK.
                    new ConfirmationBzDialog(getActivity(),
                            AbStrUtil.getNotNullInt(tools.getValue("user_id")) == id,
                            mProblemData, new ConfirmationBzDialog.ConfirmationDialogLerface() {
                        @Override
                        public void comfirm(String content) {
                            xinRemark = content;
                            ProblemSeverXhUtils.getInstace().modifyConfirmRemark(mProblemData.getId(),
                                    content,
                                    ProblemBaseXhFragment.this, MODIFY_CONFIRM_REMARK);
                        }
                    }).show();
                }

                @Override
                public void onPhone(String name, int userid) {
                    sendMsg(name, userid);
                    tellDialog.show();
                }
            });
            lv_list.setAdapter(confirmationWaitingAdapter);
        } else {
            confirmationWaitingAdapter.setList(list);
        }
    }

    /**
     * 按当前页面判断问题是否已被确认
     * @return true-已确认，false-未确认
     */
    public boolean isConfirmed(int flowState, int subState, ProblemDataXhVo data) {
        int postid = AbStrUtil.getNotNullInt(tools.getValue("postid"));
        int currentWardId = tools.getValue_int("wardId");
        String currentWardIds = tools.getValue("wardIds");

        String fragmentName = getFragmentName();
        boolean result = false;

        if (fragmentName.contains("ReasonAnalysisXhFragment")) {
            if (flowState > 2) {
                return false;
            }

            // An empty reformUsers, a post passing isPostQt, toolsType 1 and the same ward as the
            // problem give the editable form before any other check; the evaluation page repeats
            // this test.
            if (AbStrUtil.isEmpty(data.getReformUsers()) && AbStrUtil.isPostQt(postid) && data.getToolsType() == 1 && currentWardId == data.getWardId()) {
                return false;
            }

            if (subState == 201) {
                return true;
            }

            // Reform-user membership matches whole ids of the reformUsers list, here and in the
            // checks below.
            if (AbStrUtil.isPostDDId(postid) || (AbStrUtil.isPostQt(postid) && settingsBean.getShowOtherJob() == 0 && !containsId(data.getReformUsers(), tools.getValue("user_id")))) {
                return true;
            }

            if (isConditionMet(postid, currentWardId, data, settingsBean, currentWardIds)) {
                return true;
            }

            // From here on, reformUsers decides: a non-empty list without the user means waiting,
            // and a list with the user means editable. Only when the list is empty does the role
            // check below run.
            if (!AbStrUtil.isEmpty(data.getReformUsers()) && !containsId(data.getReformUsers(), tools.getValue("user_id"))) {
                return true;
            }

            if (containsId(data.getReformUsers(), tools.getValue("user_id"))) {
                return false;
            }

            if (checkUserRolePermission(postid)) {
                return true;
            }

        } else if (fragmentName.contains("ProblemEvaluationFragment")) {
            if (flowState > 3) {
                return false;
            }

            if (AbStrUtil.isEmpty(data.getReformUsers()) && AbStrUtil.isPostQt(postid) && data.getToolsType() == 1 && currentWardId == data.getWardId()) {
                return false;
            }

            // This is the negation of the reason-analysis early test, so the users that page
            // catches early (isPostDDId, or isPostQt with showOtherJob 0 and not listed) reach the
            // else branch and get the waiting page.
            if (!AbStrUtil.isPostDDId(postid) && (!AbStrUtil.isPostQt(postid) || settingsBean.getShowOtherJob() != 0 || containsId(data.getReformUsers(), tools.getValue("user_id")))) {
                if (isConditionMet(postid, currentWardId, data, settingsBean, currentWardIds)) {
                    return true;
                }

                if (!AbStrUtil.isEmpty(data.getReformUsers()) && !containsId(data.getReformUsers(), tools.getValue("user_id"))) {
                    return true;
                }

                if (containsId(data.getReformUsers(), tools.getValue("user_id"))) {
                    return false;
                }

                if (checkUserRolePermission(postid)) {
                    return true;
                }

            } else {
                return true;
            }



        } else if (fragmentName.contains("ProblemConfirmationFragment")) {
            if (flowState > 4) {
                return false;
            }

            // Example with directorConfirmSetting 0: reformUsers "12,15", user "12", post 6 leaves
            // both parts false, falls through to result false, and the form is editable.
            if (data.getDirectorConfirmSetting() == 0 && ((!AbStrUtil.isEmpty(data.getReformUsers()) && !containsId(data.getReformUsers(), tools.getValue("user_id"))) || (postid != 6 && postid != 7))) {
                return true;
            }

            // Example with directorConfirmSetting 1: a listed user with post 7 at sub-state 400
            // fails both parts and gets the form; the same user at sub-state 401 matches the
            // post/sub-state test and waits.
            if (data.getDirectorConfirmSetting() == 1 && ((!AbStrUtil.isEmpty(data.getReformUsers()) && !containsId(data.getReformUsers(), tools.getValue("user_id"))) || ((postid != 6 || subState != 401) && (postid != 7 || subState != 400)))) {
                return true;
            }

        } else if (fragmentName.contains("SenseEvaluationFragment")) {
            if (flowState > 5) {
                return false;
            }

            // Waiting is shown at sub-state 501 only to users whose post fails isPostId and who
            // are not the problem's creator.
            if (subState == 501 && !AbStrUtil.isPostId(postid) && !tools.getValue("user_id").equals(data.getUserId())) {
                return true;
            }
        } else {
            return false;
        }
        // result is never reassigned, so every case that matches no check returns false.
        return result;
    }

    /**
     * True only when the role list is non-empty, does not hold this post id, and the post id is
     * not 4; an empty or missing-role list gives false.
     */
    private boolean checkUserRolePermission(int postid) {
        return !ListUtils.isEmpty(settingsBean.getReformUserRoles()) && !settingsBean.getReformUserRoles().contains(postid) && postid != 4;
    }

    /**
     * Splits on runs of non-digits, so "3,15;27" yields "3", "15" and "27", and "5" does not match
     * "15". A leading separator yields an empty first piece, which cannot equal the non-empty id.
     * Null ids or an empty id give false, and an id with non-digits never matches.
     */
    static boolean containsId(String ids, String id) {
        if (ids == null || AbStrUtil.isEmpty(id)) {
            return false;
        }
        for (String s : ids.split("[^0-9]+")) {
            if (s.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when data or settings are null. Otherwise it needs an empty reformUsers plus
     * one ward or post rule. Example: a user passing isPostQt with showOtherJob 1 matches whatever
     * the ward. The ward-id list is matched by whole id.
     */
    private boolean isConditionMet(int postid, int currentWardId, ProblemDataXhVo data, SettingsBean settingsBean, String currentWardIds) {
        // condition1 covers isPostIdddy posts and compares only the single current ward.
        // condition2 covers other posts and needs both the single ward and the stored wardIds list
        // to miss the problem's ward. Example: current ward 10, wardIds "10,12", problem ward 12
        // makes condition2 false.
        if (data != null && settingsBean != null) {
            boolean isReformUsersEmpty = AbStrUtil.isEmpty(data.getReformUsers());
            boolean isPostDDYposi = AbStrUtil.isPostIdddy(postid);
            boolean isPostOtherJob = AbStrUtil.isPostQt(postid);
            boolean isWardNotCurrent = currentWardId != data.getWardId();
            boolean isWardIdsNotContainCurrent = !containsId(currentWardIds, String.valueOf(data.getWardId()));

            boolean condition1 = isPostDDYposi && isWardNotCurrent;
            boolean condition2 = !isPostDDYposi && isWardIdsNotContainCurrent && isWardNotCurrent;
            boolean condition3 = isPostOtherJob && settingsBean.getShowOtherJob() == 1;

            return isReformUsersEmpty && (condition1 || condition2 || condition3);
        }
        return true;
    }


    @Override
    public String getToolsShort() {
        return "WS";
    }

    RecordDialog recordDialog;

    /**
     * 录音选择
     *
     * @param type
     * @param path
     * @param lists
     * @param voiceRecordingLenter
     */
    public void selectType(int type, String path, List<LocalMedia> lists, RecordDialog.VoiceRecordingLenter voiceRecordingLenter) {
        // Type 1 opens the picker in video mode and type 2 opens a fresh RecordDialog. Any other
        // type opens the picker in photo mode capped at 16. For the picker modes, lists.size()
        // passes the current count and path becomes the tag.
        if (type == 1) {
            setImageSize(lists.size());
            setTAG(path);
            takePhotoDialog.show();
            takePhotoDialog.setTypeVedio(1);
        } else if (type == 2) {
            recordDialog = new RecordDialog(getActivity(), voiceRecordingLenter);
            recordDialog.show();
            recordDialog.setCanceledOnTouchOutside(true);
        } else {
            setImageSize(lists.size());
            setImageMaxSize(16);
            setTAG(path);
            takePhotoDialog.show();
            takePhotoDialog.setTypeVedio(0);
        }
    }

    /**
     * Returns 2 for posts passing isPostId and 1 for all others, with the stored post id read as
     * an int.
     */
    public int getUserType() {
        return AbStrUtil.isPostId(AbStrUtil.getNotNullInt(tools.getValue("postid")))
                ? 2 : 1;
    }

    public void addPhoto(List<LocalMedia> lists) {
        // Shows the add dialog only when it exists and is not already open; the video option is
        // enabled only while getIndexOf(lists, "3") is negative.
        if (mPhoneUtilsDialog != null && !mPhoneUtilsDialog.isShowing()) {
            mPhoneUtilsDialog.show();
            mPhoneUtilsDialog.setCanceledOnTouchOutside(true);
            mPhoneUtilsDialog.setVideoEnale(getIndexOf(lists, "3") < 0);

        }
    }

    public void perView(List<LocalMedia> listimgs, int position) throws Exception {
        // A null or empty list returns early, so PictureSelector is never opened with nothing to
        // preview.
        if (ListUtils.isEmpty(listimgs)) {
            return;
        }
        PictureSelector.create(this)
                .themeStyle(R.style.picture_default_style)
                .openExternalPreview(position, listimgs);
    }

    /**
     * Builds an audio entry whose path is also its media id. time is multiplied by 1000, so a
     * recording of 12 gives a duration of 12000, treating time as seconds and the stored value as
     * milliseconds.
     */
    public LocalMedia recordingData(String path, long time) {
        LocalMedia media = new LocalMedia();
        media.setMimeType("audio");
        media.setPath(path);
        media.setMediaId(path);
        media.setState("1");
        media.setMediaType("4");
        media.setPictureType("audio");
        media.setDuration(time * 1000);
        return media;
    }

    public LocalMedia addAttachment(LocalMedia media, String id) {
        // Path choice, in order: the edited path if edited; the cut path if cut but not
        // compressed; the real path (or the plain path when empty) if not compressed; otherwise
        // the compressed path. A non-empty id gives state "2", type "3" and the id as media id; an
        // empty id gives state "1", type "1" and the chosen path.
        String url = media.isEditor() ? media.getEditorPath()
                : (media.isCut() && !media.isCompressed() ? media.getCutPath() : (!media.isCompressed() && (!media.isCut() || !media.isCompressed()) ? (!AbStrUtil.isEmpty(media.getRealPath()) ? media.getRealPath() : media.
                getPath()) : media.getCompressPath()));
        media.setState(!AbStrUtil.isEmpty(id) ? "2" : "1");
        media.setMediaType(!AbStrUtil.isEmpty(id) ? "3" : "1");
        media.setMediaId(AbStrUtil.isEmpty(id) ? url : id);
        return media;
    }

    @Override
    public void onRequestSucesss(int requestCode, JSONObject jsonObject) {
        super.onRequestSucesss(requestCode, jsonObject);
        // The base handler runs first, then each case reacts to its own request code; an unknown
        // code does nothing here.
        switch (requestCode) {
            case BACK_TO_UPLOAD:
                EventManager.getInstance().notify("", "to_update_detail");
                break;
            case JUMP_TO_NEXT:
                // The event name uses the problem state from before the jump:
                // directorConfirmSetting 1 at sub-state 401 sends "to_update_one", and every other
                // case sends "to_updata".
                int superSubState = AbStrUtil.getNotNullInt(mProblemData.getSuperSubState());
                EventManager.getInstance().notify("",
                        mProblemData.getDirectorConfirmSetting()==1&&superSubState==401 ? "to_update_one" :
                                "to_updata");
                break;
            case CONTINUE_SEND_MSG:
                ToastUtil.showMessage(jsonObject.optString("msg"));
                break;
            case GET_INFEC_USERS:
            case GET_INFEC_REFORMUSER: {
                List<ReformVo> data = GsonUtils.getList(jsonObject.optJSONArray("data").toString(), ReformVo.class);
                voList = data;
                // The first reply after the spinner renders the page; later replies only refresh
                // the people list or switch to the form.
                if (awaitingFirstRender) {
                    awaitingFirstRender = false;
                    renderAfterFirstFetch();
                } else {
                    if (ListUtils.isEmpty(data)) {
                        findView(R.id.ll_reformVo).setVisibility(View.GONE);
                    } else {
                        String fragmentName = getFragmentName();
                        boolean isReformOrEval = fragmentName.contains("ReasonAnalysisXhFragment")
                                || fragmentName.contains("ProblemEvaluationFragment");
                        // On reason-analysis or evaluation pages, finding the current user in the
                        // fresh list switches to the editable form. Otherwise the list is shown,
                        // narrowed to post ids 6 and 7 when isDirectorConfirm is 1 and superState
                        // exceeds 3. If that filter keeps nobody, the full list is used.
                        if (isReformOrEval && isCurrentUserInVoList()) {
                            switchToEditableForm();
                        } else {
                            List<ReformVo> showList = voList;
                            if (mProblemData.getIsDirectorConfirm() == 1 && AbStrUtil.getNotNullInt(mProblemData.getSuperState()) > 3) {
                                List<ReformVo> subs = new ArrayList<>();
                                for (ReformVo rvo : voList) {
                                    if (rvo.getPostId() == 6 || rvo.getPostId() == 7) {
                                        subs.add(rvo);
                                    }
                                }
                                if (!ListUtils.isEmpty(subs)) {
                                    showList = subs;
                                }
                            }
                            setAdapter(showList);
                        }
                    }
                }
                break;
            }
            case LIST_CONFIRM_USERS: {
                // A missing data object hides the people section; a present one always serialises
                // to at least "{}", so it always builds the cards.
                JSONObject confirmData = jsonObject.optJSONObject("data");
                String remark = confirmData == null ? "" : confirmData.toString();
                if (AbStrUtil.isEmpty(remark)) {
                    findView(R.id.ll_reformVo).setVisibility(View.GONE);
                } else {
                    setComitListAdapter(jsonObject);
                }
                break;
            }
            case MODIFY_CONFIRM_REMARK: {
                // Writes the accepted remark into the head-nurse card and the cached problem data,
                // so the card and any later dialog show the new text.
                list.get(0).setRemark("备注：" + xinRemark);
                confirmationWaitingAdapter.notifyDataSetChanged();
                mProblemData.setHeadNurseConfirmRemark(xinRemark);
                break;
            }
        }
    }
    @Override
    public void onRequestErro(String jsonObject, int requestCode) {
        // Closes the progress dialog and shows the server's message; if the first fetch was
        // pending, the page is rendered anyway so the spinner does not stay.
        dismissdialog();
        ToastUtils.showToast(getActivity(), jsonObject);
        if (awaitingFirstRender && (requestCode == GET_INFEC_USERS || requestCode == GET_INFEC_REFORMUSER)) {
            awaitingFirstRender = false;
            renderAfterFirstFetch();
        }
    }
    @Override
    public void onRequestFail(int requestCode) {
        super.onRequestFail(requestCode);
        dismissdialog();
        // Request code 4116 stops after the progress dialog is closed, with no toast and no
        // first-render handling.
        if (requestCode == 4116) {
            return;
        }
        ToastUtils.showToast(getActivity(), "亲,您的网络不顺畅哦!");
        if (awaitingFirstRender && (requestCode == GET_INFEC_USERS || requestCode == GET_INFEC_REFORMUSER)) {
            awaitingFirstRender = false;
            renderAfterFirstFetch();
        }
    }

    public VideoBean pushVideo(LocalMedia selec, ProblemSeverXhUtils reasonUtils) {
        // getToken returning null aborts with null. Otherwise its JSON is mapped onto a VideoBean,
        // which gets the local file path, the key fields and an expiry string formatted as
        // "yyyy-MM-dd HH:mm".
        JSONObject object = reasonUtils.getToken(selec, "感控");
        if (object == null) {
            return null;
        }
        VideoBean bean = TaskUtils.gson.fromJson(object.toString(), VideoBean.class);
        bean.setVideoPath(selec.getPath());
        bean.setAccessKeyId("YOUR_ACCESS_KEY_ID");
        bean.setAccessKeySecret("YOUR_ACCESS_KEY_SECRET");
        bean.setExpriedTime(TaskUtils.getLoacalDateForMouth("yyyy-MM-dd HH:mm", 0));
        return bean;
    }

    /**
     * push video
     *
     * @param selec
     * @param upClient
     * @throws Exception
     */

    public void pushVideoData(VideoBean selec, VODUploadClient upClient) throws Exception {
        String string = selec.getVideoPath();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            retriever.setDataSource(string);

            // getFrameAtTime takes microseconds, so 1 asks for the sync frame nearest the start;
            // release() sits in finally so the retriever is freed even when setDataSource throws.
            bitmap = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } finally {
            retriever.release();
        }
        String bitImg = AbStrUtil.saveBitmap(getActivity(), bitmap);
        // No saved cover image means no upload is queued.
        if (AbStrUtil.isEmpty(bitImg)) {
            return;
        }
        File file = new File(string);
        String title = file.getName();
        VodInfo info = new VodInfo();
        info.setTitle(title);
        info.setDesc(string);
        info.setCateId(1);
        info.setCoverUrl(bitImg);
        // The file is queued before init and start. On start, the callback supplies the bean's
        // upload auth and address; on token expiry it resumes with the same auth.
        upClient.addFile(string, info);

        upClient.init(new VODUploadCallback() {
            @Override
            public void onUploadSucceed(UploadFileInfo info) {
                Log.d("onUploadStarted", "onsucceed ------------------" + info.getFilePath());
            }

            @Override
            public void onUploadTokenExpired() {
                Log.d("onUploadStarted", "onUploadTokenExpired ------------- ");
                upClient.resumeWithAuth(selec.getUploadAuth());
            }

            @Override
            public void onUploadStarted(UploadFileInfo info) {
                Log.d("onUploadStarted", "onUploadStarted------------- ");
                upClient.setUploadAuthAndAddress(info, selec.getUploadAuth(),
                        selec.getUploadAddress());
            }
        });
        upClient.start();
    }

    public void showBubblesDialog(Context context, View view) {
        // The popup is created once and reused; its content view is inflated again on each call.
        if (popupWindow == null) {
            popupWindow = new BubblePopupWindow(context);
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.bubbles_dialog, null);
        TextView tvContent = contentView.findViewById(R.id.tv_content);
        ImageView ivClose = contentView.findViewById(R.id.iv_close);

        ivClose.setOnClickListener(v -> {
            popupWindow.dismiss();
        });

        tvContent.setText("使用一键添加问题，无需手工录入，赶快赶紧试试吧！");

        popupWindow.setBubbleView(contentView);

        // The x offset is the measured width minus a fifth of it; for example, a width of 500
        // gives 400.
        popupWindow.show(view, Gravity.BOTTOM, popupWindow.getMeasuredWidth() - popupWindow.getMeasuredWidth() / 5);
        // Dismissing the bubble stores true under "problem_detail".
        popupWindow.setOnDismissListener(() -> {
            tools.putValue("problem_detail", true);

        });
    }
}
