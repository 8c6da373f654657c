/*
 * Hosts the cause-analysis and corrective-measure step of a problem record. It reads a
 * ProblemDataXhVo and SettingsBean from its arguments, shows editable or read-only views according
 * to the record's super and sub states, and sends the record through
 * ProblemSeverXhUtils.addPdcaFlow. Every server reply arrives in onRequestSucesss and is routed by
 * its request number, so each button path is finished by the case bound to the constant it passed.
 * AI help works in two stages: a click stores the target editor in AI_TAG and the mode in
 * isAiPolishMode, then a quota check runs, and only its reply opens ReasonAiDialog, whose text
 * comes back through saveString. Signatures go from SignActivity through an upload (request 386)
 * into the record, and a countdown to the reform date runs while the head panel is shown.
 */
package com.zenbevia.work.problems_xh;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.adapter.ImagWithAddAdapter;
import com.zenbevia.dialog.BottomMenuDialog;
import com.zenbevia.dialog.ReasonAiDialog;
import com.zenbevia.gk.R;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.CountDownTimerUtil;
import com.zenbevia.utils.DateUtil;
import com.zenbevia.utils.DyUtils;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.TimeUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.ReasonPreviewView;
import com.zenbevia.view.SignView;
import com.zenbevia.view.TheProblemView;
import com.zenbevia.vo.BuryingPointVo;
import com.zenbevia.vo.ProblemDataXhVo;
import com.zenbevia.vo.SettingsBean;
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

public class ReasonAnalysisXhFragment extends ProblemBaseXhFragment implements View.OnClickListener, ReasonAiDialog.SaveDataLis, ImagWithAddAdapter.AdapterInter {

    /**
     * Request code for SignActivity, matched only in onActivityResult; it has the same value 257
     * as ADD_PDCA_FLOW, but that one is matched only in onRequestSucesss, so the two are never
     * compared against each other.
     */
    public static final int SIGN = 257;
    SignView signView;
    Button btnCommit, btnTheStaging;
    FrameLayout flContent;
    LinearLayout llCommit, llHead, supPersonLay;
    TheProblemView the01, the02;
    ProblemDataXhVo problemDataXhVo;
    SettingsBean settingsBean;
    ReasonPreviewView reasonPreview;
    private TextView supTimeTxt, tvDay, tvHour, tvDismiss;
    BottomMenuDialog mBottomMenuDialog1;
    CountDownTimerUtil countDownTimer;
    String FRAG_TAG = ReasonAnalysisXhFragment.class.getSimpleName();
    /**
     * Set to "THE001" or "THE002" by the AI button listeners before the quota request;
     * showAiFeature and saveString read it later to pick the01 or the02, so it must stay unchanged
     * until the dialog returns its text.
     */
    String AI_TAG;
    /**
     * Request number for the AI quota check, used both when calling isCanUseAi and to route its
     * reply in onRequestSucesss.
     */
    private final int IS_CAN_USE_AI = 69888;
    /**
     * Request numbers 257 to 260 passed to addPdcaFlow and switched on in onRequestSucesss: 257
     * finishes reform (read-only view), 258 submits while still reforming (countdown view), 259
     * stages and opens the share page, 260 stages and closes the activity.
     */
    private final int ADD_PDCA_FLOW = 1 << 8 | 1;
    private final int ADD_PDCA_FLOW_2 = 1 << 8 | 1 << 1;
    private final int ADD_PDCA_FLOW_3 = 1 << 8 | 1 << 1 | 1;
    private final int ADD_PDCA_FLOW_4 = 1 << 8 | 1 << 2;
    
    /**
     * Set by whichever AI button was clicked; showAiFeature checks it against the permission flags
     * returned by the quota check.
     */
    private boolean isAiPolishMode = false; // 是否为AI润色模式

    /**
     * Pairs with getProblemDataXhVo, which reads the same "setting" and "data" keys back.
     */
    public static ReasonAnalysisXhFragment newInstance(ProblemDataXhVo problemDataXhVo, SettingsBean settingsBean) {
        ReasonAnalysisXhFragment fragment = new ReasonAnalysisXhFragment();
        Bundle args = new Bundle();
        args.putSerializable("setting", settingsBean);
        args.putSerializable("data", problemDataXhVo);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Reads the arguments set by newInstance and, as a side effect, fills settingsBean; a missing
     * record or settings object is replaced with an empty one, so later code can call their
     * getters without null checks. It expects getArguments() to be non-null.
     */
    @Override
    public ProblemDataXhVo getProblemDataXhVo() {
        Bundle args = getArguments();
        settingsBean = (SettingsBean) args.getSerializable("setting");
        ProblemDataXhVo dto = (ProblemDataXhVo) args.getSerializable("data");
        if (dto == null) {
            dto = new ProblemDataXhVo();
        }

        if (settingsBean == null) {
            settingsBean = new SettingsBean();
        }
        return dto;
    }

    @Override
    public int getLayoutId() {
        return R.layout.reason_analysis_xh_fragment;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getFragmentName() {
        return ReasonAnalysisXhFragment.class.getSimpleName();
    }

    @Override
    public void initView() {
        // Must run first, because it also sets settingsBean, which stateVisiviy and the AI
        // visibility block below read.
        problemDataXhVo = getProblemDataXhVo();
        supTimeTxt = findView(R.id.sup_time_txt);
        the01 = findView(R.id.the01);
        llCommit = findView(R.id.ll_comit);
        the02 = findView(R.id.the02);
        reasonPreview = findView(R.id.reason_preview);
        signView = findView(R.id.signView);
        llHead = findView(R.id.ll_haved);
        tvHour = findView(R.id.tv_hour);
        flContent = findView(R.id.fl_content);
        tvDay = findView(R.id.tv_day);
        tvDismiss = findView(R.id.tv_smiss);
        btnTheStaging = findView(R.id.btn_the_staging);
        btnCommit = findView(R.id.btn_comit);
        supPersonLay = findView(R.id.sup_person_lay);
        supPersonLay.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        btnTheStaging.setOnClickListener(this);

        // The signature view's edit action offers preview or re-sign; its delete action clears the
        // stored analysis signature, so a later submit with getSuperState4() == 1 sends the user
        // back to signing.
        signView.setListener(new SignView.SignListener() {
            @Override
            public void onEditListener() {
                mBottomMenuDialog = new BottomMenuDialog.Builder(getActivity()).addMenu("预览",
                        v -> {
                            mBottomMenuDialog.dismiss();
                            List<LocalMedia> selectImgs = new ArrayList();
                            LocalMedia med = new LocalMedia();
                            // The stored signature value goes in as the media id of a one-item
                            // preview list.
                            med.setMediaId(problemDataXhVo.getAnalysisSignature());
                            selectImgs.add(med);
                            PictureSelector.create(ReasonAnalysisXhFragment.this)
                                    .themeStyle(R.style.picture_default_style)
                                    .openExternalPreview(9999, selectImgs);
                        }).addMenu("重新签名", v -> {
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
            }
        });

        // getNotNullInt turns missing states into ints before they drive all the visibility
        // decisions below.
        int state = AbStrUtil.getNotNullInt(problemDataXhVo.getSuperSubState());
        int superStat = AbStrUtil.getNotNullInt(problemDataXhVo.getSuperState());

        stateVisiviy(superStat, state);
        // The countdown starts only if the head panel is visible after stateVisiviy;
        // setCountDownTimer leaves countDownTimer null for an empty reform date, hence the null
        // check.
        if (llHead.getVisibility() == View.VISIBLE) {
            String reformdate = problemDataXhVo.getReformDate();
            setCountDownTimer(reformdate);
            if (countDownTimer != null) {
                countDownTimer.start();
            }
        }
        supTimeTxt.setText(problemDataXhVo.getReformDate());
        the01.setEditorText(problemDataXhVo.getReasons());
        the02.setEditorText(problemDataXhVo.getImprove());
        
        // 设置TheProblemView的回调，使AI按钮可以点击
        the01.setOnClickAiRecommend(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AI_TAG = "THE001";
                isAiPolishMode = false;
                showprocessdialog();
                problemSeverUtils.isCanUseAi(tools.getValue("user_id"), tools.getValue("hospital"), ReasonAnalysisXhFragment.this, 1, IS_CAN_USE_AI);
            }
        });
        
        the01.setOnClickAiPolish(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AI_TAG = "THE001";
                isAiPolishMode = true;
                showprocessdialog();
                problemSeverUtils.isCanUseAi(tools.getValue("user_id"), tools.getValue("hospital"), ReasonAnalysisXhFragment.this, 1, IS_CAN_USE_AI);
            }
        });
        
        the02.setOnClickAiRecommend(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AI_TAG = "THE002";
                isAiPolishMode = false;
                showprocessdialog();
                problemSeverUtils.isCanUseAi(tools.getValue("user_id"), tools.getValue("hospital"), ReasonAnalysisXhFragment.this, 1, IS_CAN_USE_AI);
            }
        });
        
        the02.setOnClickAiPolish(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AI_TAG = "THE002";
                isAiPolishMode = true;
                showprocessdialog();
                problemSeverUtils.isCanUseAi(tools.getValue("user_id"), tools.getValue("hospital"), ReasonAnalysisXhFragment.this, 1, IS_CAN_USE_AI);
            }
        });
        
        // 根据settings控制AI按钮显示
        if (superStat > 2) {
            the01.setAiVisibility(View.GONE);
            the02.setAiVisibility(View.GONE);
        } else {
            int aiRecommendVisibility = settingsBean.getShow() > 0 ? View.VISIBLE : View.GONE;
            int aiPolishVisibility = settingsBean.getShowPolish() > 0 ? View.VISIBLE : View.GONE;
            the01.setAiRecommendVisibility(aiRecommendVisibility);
            the01.setAiPolishVisibility(aiPolishVisibility);
            the02.setAiRecommendVisibility(aiRecommendVisibility);
            the02.setAiPolishVisibility(aiPolishVisibility);
        }
        
        // Read-only display for a super state above 2, which also lists the analysis user, time
        // and signature under the02 and disables the reform-date picker.
        if (superStat > 2) {
            the01.setText(problemDataXhVo.getReasons());
            the02.setText(problemDataXhVo.getImprove());
            the02.setPerpleVisibility(getActivity(), this, 0, problemDataXhVo.getAnalysisUserName(), problemDataXhVo.getAnalysisTime(), problemDataXhVo.getAnalysisSignature());
            supTimeTxt.setEnabled(false);
            supTimeTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            supPersonLay.setEnabled(false);
        }

        // Rejection history is shown only when the list is non-empty.
        if (!ListUtils.isEmpty(problemDataXhVo.getBeatBackList())) {
            reasonPreview.setVisibility(View.VISIBLE);
            reasonPreview.setAdapter(problemDataXhVo.getBeatBackList(), this);
        }
    }


    /**
     * When judgePermission returns true the read-permission prompt is shown directly; otherwise
     * both storage permissions are requested, and SignActivity opens only if they are granted.
     */
    private void startSign() {
        if (PermissionUtils.judgePermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showPermissionRead();
        } else {
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean granted) {
                    if (granted) {
                        Intent intent = new Intent(getActivity(), SignActivity.class);
                        // Passes the current sync-default flag on to the signing screen only when
                        // it has been set, for example by stateVisiviy applying the user's default
                        // signature.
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
     * 整改期限倒计时
     */
    public void setCountDownTimer(String longTime) {
        // No reform date means no timer is built or changed, and countDownTimer keeps its current
        // value.
        if (AbStrUtil.isEmpty(longTime)) {
            return;
        }
        Date curDate = new Date(System.currentTimeMillis());
        // diff is the number of milliseconds from now to the reform date parsed as "yyyy-MM-dd
        // HH:mm"; it is negative once the date has passed.
        long diff = TimeUtil.getDateByFormat(longTime, "yyyy-MM-dd HH:mm").getTime() - curDate.getTime();
        // The first call builds the timer with a 1000 ms tick; later calls reuse it, changing its
        // interval to 500 ms and its length to the fresh diff, so callers must call start()
        // themselves in both cases.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimerUtil(diff, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long day = 0, hour = 0, minute = 0;
                    try {
                        // Integer division splits the remaining time into whole days, hours and
                        // minutes; for 90,061,000 ms: day = 90,061,000 / 3,600,000 / 24 = 1, hour
                        // = (90,061,000 − 86,400,000) / 3,600,000 = 1, minute = (3,661,000 −
                        // 3,600,000) / 60,000 = 1, so the panel shows 1, 1, 1.
                        day = millisUntilFinished / 3600000 / 24;
                        hour = (millisUntilFinished - day * 3600000 * 24) / 3600000;
                        minute = ((millisUntilFinished - day * 3600000 * 24) - (hour * 3600000)) / 60000;
                        tvDay.setText(day + "");
                        tvHour.setText(hour + "");
                        tvDismiss.setText(minute + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // On expiry the fields are zeroed and the timer is dropped, so the next
                // setCountDownTimer call builds a new one.
                @Override
                public void onFinish() {
                    ToastUtils.showToast(getActivity(), "整改期限已结束！");
                    tvDay.setText("0");
                    tvHour.setText("0");
                    tvDismiss.setText("0");

                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                }
            };
        } else if (countDownTimer != null) {
            countDownTimer.setCountdownInterval(500);
            countDownTimer.setMillisInFuture(diff);
        }
    }

    /**
     * Cancels the countdown so its ticks stop writing to views after destruction, and dismisses
     * both menu dialogs this fragment may have left open.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (mBottomMenuDialog1 != null) {
            mBottomMenuDialog1.dismiss();
        }
        if (mBottomMenuDialog != null) {
            mBottomMenuDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_the_staging:// 暂存
                // The staging button's label also acts as its mode: "重新编辑" (set by sub state 203
                // or the 258 reply) switches the form back to editing and restores the original
                // labels.
                if (btnTheStaging.getText().toString().equals("重新编辑")) {
                    flContent.setVisibility(View.VISIBLE);
                    llHead.setVisibility(View.GONE);
                    btnTheStaging.setText("暂存");
                    btnCommit.setText("下一步");
                } else {
                    // Sends a WS_SUBMIT tracking event built from stored user values before the
                    // staging choice; the submit path below sends the same event.
                    BuryingPointVo pointVo = new BuryingPointVo(tools.getValue("user_id"), tools.getValue("username"), AbStrUtil.getNotNullInt(tools.getValue("postid")), tools.getValue("hospital"),1,tools.getValue("uuid"));
                    pointVo.setEventCode("WS_SUBMIT");
                    pointVo.setTracingSequenceCode(tools.getValue("event")+",WS_SUBMIT");
                    BannerServer.addEvent(pointVo, this);
                    String reason = the01.getEdittext();
                    String improve = the02.getEdittext();
                    problemDataXhVo.setReasons(reason);
                    problemDataXhVo.setImprove(improve);
                    if (getActivity() != null) {
                        // Both choices mark the record as temporary; sharing uses request 259,
                        // which opens the share page on success, while "仅暂存" uses 260, which
                        // closes the host activity.
                        mBottomMenuDialog = new BottomMenuDialog.Builder(getActivity()).setTitle("确认暂存？").addMenu("暂存，并分享给同事确认", v1 -> {
                            mBottomMenuDialog.dismiss();
                            problemDataXhVo.setShare(true);
                            problemDataXhVo.setIsTemporarySave(1);
                            ProblemSeverXhUtils.getInstace().addPdcaFlow(problemDataXhVo, this, ADD_PDCA_FLOW_3);
                        }).addMenu("仅暂存", v1 -> {
                            mBottomMenuDialog.dismiss();
                            problemDataXhVo.setShare(false);
                            problemDataXhVo.setIsTemporarySave(1);
                            ProblemSeverXhUtils.getInstace().addPdcaFlow(problemDataXhVo, this, ADD_PDCA_FLOW_4);
                        }).create();
                        mBottomMenuDialog.show();
                    }
                }
                break;
            case R.id.btn_comit:// 提交
                //已完成整改->完成自评 再请求一次
                if (btnCommit.getText().toString().contains("完成整改")) {
                    problemDataXhVo.setIsFinishReform(1);
                    problemDataXhVo.setIsTemporarySave(0);
                    ProblemSeverXhUtils.getInstace().addPdcaFlow(problemDataXhVo, this, ADD_PDCA_FLOW);
                } else {
                    // When getSuperState4() is 1 a signature is required: with none stored, the
                    // user is sent to sign and submission stops here, and the click must be
                    // repeated after the upload completes.
                    if (settingsBean != null && settingsBean.getSuperState4() == 1 && AbStrUtil.isEmpty(problemDataXhVo.getAnalysisSignature())) {
                        startSign();
                        return;
                    }
                    String reason = the01.getEdittext();
                    String improve = the02.getEdittext();
                    // Both texts must be non-empty; the reason is checked first, so at most one
                    // toast shows per click.
                    if (AbStrUtil.isEmpty(reason)) {
                        if (getActivity() != null)
                            ToastUtils.showToast(getActivity(), "请填写分析原因！");
                    } else if (AbStrUtil.isEmpty(improve)) {
                        if (getActivity() != null)
                            ToastUtils.showToast(getActivity(), "请填写整改措施！");
                    } else {
                        BuryingPointVo pointVo = new BuryingPointVo(tools.getValue("user_id"), tools.getValue("username"), AbStrUtil.getNotNullInt(tools.getValue("postid")), tools.getValue("hospital"),1,tools.getValue("uuid"));
                        pointVo.setEventCode("WS_SUBMIT");
                        pointVo.setTracingSequenceCode(tools.getValue("event")+",WS_SUBMIT");
                        BannerServer.addEvent(pointVo, this);
                        problemDataXhVo.setIsTemporarySave(0);
                        // Non-breaking spaces (U+00A0) are stripped only on final submit; staging
                        // stores the texts as typed.
                        problemDataXhVo.setReasons(reason.replaceAll("\u00a0", ""));
                        problemDataXhVo.setImprove(improve.replaceAll("\u00a0",""));
                        if (getActivity() != null) {
                            // Finished reform goes out as 257 with isFinishReform set to 1; still
                            // reforming goes out as 258, with the flag left as the record already
                            // holds it.
                            mBottomMenuDialog1 = new BottomMenuDialog.Builder(getActivity()).addMenu("已完成整改（立即进行自评）", v1 -> {
                                mBottomMenuDialog1.dismiss();
                                problemDataXhVo.setIsFinishReform(1);
                                showprocessdialog();
                                ProblemSeverXhUtils.getInstace().addPdcaFlow(problemDataXhVo, this, ADD_PDCA_FLOW);
                            }).addMenu("正在整改（到期前提醒自评）", v13 -> {
                                mBottomMenuDialog1.dismiss();
                                showprocessdialog();
                                ProblemSeverXhUtils.getInstace().addPdcaFlow(problemDataXhVo, this, ADD_PDCA_FLOW_2);
                            }).create();
                            mBottomMenuDialog1.show();
                        }
                    }
                }
                break;
            case R.id.sup_person_lay:
                if (getActivity() != null) {
                    DyUtils.showDatePicDialog(getActivity(), data -> {
                        // compareDate >= 0 accepts today's date or later; an earlier pick only
                        // shows a toast and keeps the old date.
                        if (DateUtil.compareDate(data, TaskUtils.getLoacalDate()) >= 0) {
                            supTimeTxt.setText(data);
                            problemDataXhVo.setReformDate(data);
                        } else {
                            ToastUtils.showToast(getActivity(), "不能选择当前日期之前的日期!");
                        }
                    }, true);
                }
                break;
        }
    }


    /**
     * Stages without sharing, the same as "仅暂存", so a successful reply (260) finishes the host
     * activity.
     */
    public void saveData() {
        showprocessdialog();
        String reason = the01.getEdittext();
        String improve = the02.getEdittext();
        problemDataXhVo.setReasons(reason);
        problemDataXhVo.setImprove(improve);
        problemDataXhVo.setShare(false);
        problemDataXhVo.setIsTemporarySave(1);
        ProblemSeverXhUtils.getInstace().addPdcaFlow(problemDataXhVo, this, ADD_PDCA_FLOW_4);
    }

    public String getReason() {
        return the01.getEdittext();
    }

    /**
     * Set to true only in the default branch of stateVisiviy, that is, for an editable record
     * whose sub state is neither 201 nor 203.
     */
    boolean isVisi;

    public boolean isVisi() {
        return isVisi;
    }

    public String getImprove() {
        return the02.getEdittext();
    }

    /**
     * The image-adapter callbacks here are left empty; of that interface only onPerView does any
     * work.
     */
    @Override
    public void onSelect(int postion) {

    }

    @Override
    public void onDelet(int postion) {

    }

    @Override
    public void onAddPhoto(int type) {

    }

    @Override
    public void AddImgFiles(List<LocalMedia> selectImgs, String type) {

    }

    @Override
    public void AddImgDialogFiles(List<LocalMedia> selectImgs) {

    }

    /**
     * Decides which panels show: the edit form (flContent), the countdown head (llHead) and the
     * button bar (llCommit); sub state 201 also disables both editors.
     */
    private void stateVisiviy(int superState, int subState) {
        int postid = AbStrUtil.getNotNullInt(tools.getValue("postid"));
        the01.setEnabled(subState!=201);
        the02.setEnabled(subState != 201);
        // A super state above 2 means read-only: the texts become plain display, and the AI
        // buttons and button bar are hidden.
        if (superState > 2) {
            the01.setText(problemDataXhVo.getReasons());
            the02.setText(problemDataXhVo.getImprove());

            the01.setAiVisibility(View.GONE);
            the02.setAiVisibility(View.GONE);
            llCommit.setVisibility(View.GONE);
        } else if (problemDataXhVo.getToolsType() == 1 && AbStrUtil.isPostDDId(postid)) {
            flContent.setVisibility(View.GONE);
            llHead.setVisibility(View.VISIBLE);
            llCommit.setVisibility(View.GONE);
        } else {
            switch (subState) {
                // Sub state 203 shows the countdown with "重新编辑" and "已完成整改"; the button bar stays
                // hidden for a postid that isPostDDId accepts.
                case 203:
                    btnTheStaging.setText("重新编辑");
                    btnCommit.setText("已完成整改");
                    flContent.setVisibility(View.GONE);
                    llHead.setVisibility(View.VISIBLE);
                    llCommit.setVisibility(AbStrUtil.isPostDDId( postid) ? View.GONE : View.VISIBLE);

                    break;
                // Sub state 201 keeps the form visible but without buttons.
                case 201:
                    flContent.setVisibility(View.VISIBLE);
                    llHead.setVisibility(View.GONE);
                    llCommit.setVisibility(View.GONE);
                    break;
                default:
                    isVisi = true;
                    flContent.setVisibility(View.VISIBLE);
                    llHead.setVisibility(View.GONE);
                    llCommit.setVisibility(View.VISIBLE);
                    break;
            }
            // In the remaining cases, when getSuperState4() is 1 a stored user default signature
            // is applied as the analysis signature and the sync flag is set to 1, so submit does
            // not ask for a new signature.
            if (settingsBean != null && !AbStrUtil.isEmpty(problemDataXhVo.getUserDefaultSignature()) && settingsBean.getSuperState4() == 1) {
                signView.setVisibility(View.VISIBLE);
                problemDataXhVo.setIsSynSignatureDefault(1);
                problemDataXhVo.setAnalysisSignature(problemDataXhVo.getUserDefaultSignature());
                signView.setIvSign(getActivity(), problemDataXhVo.getAnalysisSignature());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a SIGN result that carries "imgUrl" and RESULT_OK is handled; the image is then
        // uploaded as request 386, and the signature is stored only when that upload replies.
        if (SIGN == requestCode && data != null && data.hasExtra("imgUrl")) {
            if (resultCode == Activity.RESULT_OK) {
                showprocessdialog();
                String imgUrl = data.getStringExtra("imgUrl");
                // A sync flag of 1 from the signing screen also makes the new image the user
                // default; the 386 reply then replaces it with the uploaded file id.
                int isSynSignatureDefault = data.getIntExtra("isSynSignatureDefault", 0);
                problemDataXhVo.setIsSynSignatureDefault(isSynSignatureDefault);
                if (isSynSignatureDefault == 1) {
                    problemDataXhVo.setUserDefaultSignature(imgUrl);
                }
                MainBizImpl.getInstance().CommonUpload(getActivity(), this, 386, imgUrl);
            }
        }
    }

    /**
     * Called for every successful request this fragment starts; it first marks the record with
     * setRuselut(true), then routes on rqNum.
     */
    @Override
    public void onRequestSucesss(int rqNum, JSONObject resulte) {
        super.onRequestSucesss(rqNum, resulte);
        if (problemDataXhVo != null) {
            problemDataXhVo.setRuselut(true);
        }
        // Upload reply: the returned "fileId" becomes the analysis signature, and also the user
        // default if the sync flag is 1; otherwise the default is cleared.
        if (rqNum == 386) {
            JSONObject dataOption = resulte.optJSONObject("data");
            signView.setVisibility(View.VISIBLE);
            String imgId = dataOption.optString("fileId");
            signView.setIvSign(getActivity(), imgId);
            if (problemDataXhVo.getIsSynSignatureDefault() == 1) {
                problemDataXhVo.setUserDefaultSignature(imgId);
            } else {
                problemDataXhVo.setUserDefaultSignature("");
            }
            problemDataXhVo.setAnalysisSignature(imgId);
        } else if (rqNum == IS_CAN_USE_AI) {
            // A reply without "data" does nothing further.
            if (resulte.optJSONObject("data") != null) {
                JSONObject data = resulte.optJSONObject("data");
                String show = data.optString("show", "0");
                String showPolish = data.optString("showPolish", "0");
                // optInt gives 0 when "remainCount" is absent, which falls into the "used up"
                // branch; a count of 1 shows a last-use tip before opening, and a count above 1
                // opens directly.
                int remainCount = data.optInt("remainCount");
                if (remainCount == 1) {
                    DyUtils.showTips(getActivity(), "今日剩余1次体验机会，使用完之后可明日继续体验。", "知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DyUtils.dissmisWelcomeInDialog();
                            showAiFeature(show, showPolish);
                        }
                    });
                } else if (remainCount <= 0) {
                    ToastUtil.showMessage("今日体验次数已使用完，请明日再试！");
                    return;
                } else { // 正常情况（大于1次）
                    showAiFeature(show, showPolish);
                }
            }
        } else {
            switch (rqNum) {
                // 260, staged only: the host activity closes with result -1 (Activity.RESULT_OK).
                case ADD_PDCA_FLOW_4:
                    getActivity().setResult(-1);
                    getActivity().finish();
                    break;
                // 259, staged and shared: opens the web detail page with the record id as
                // "entryTaskId".
                case ADD_PDCA_FLOW_3://去分享人员
                    Map<String, String> map = new HashMap<>();
                    map.put("entryTaskId", problemDataXhVo.getId() + "");
                    String url = AbStrUtil.getUrl(WebUrl.NEED_DUCHA_XHDETIAL_URL, map, false);
                    Intent toIntent = new Intent(getActivity(), WebMainActivity.class);
                    toIntent.putExtra("url", url);
                    toIntent.putExtra("id", problemDataXhVo.getId() + "");
                    startActivity(toIntent);
                    break;
                // 258, still reforming: switches to the countdown view with the relabeled buttons
                // and restarts the timer for the current reform date.
                case ADD_PDCA_FLOW_2:
                    btnTheStaging.setText("重新编辑");
                    btnCommit.setText("已完成整改");
                    flContent.setVisibility(View.GONE);
                    llHead.setVisibility(View.VISIBLE);
                    setCountDownTimer(problemDataXhVo.getReformDate());
                    if (countDownTimer != null) {
                        countDownTimer.start();
                    }
                    break;
                // 257, reform finished: the form stays visible but becomes display text with no
                // button bar, AI buttons or date picker.
                case ADD_PDCA_FLOW://已完成整改（立即进行自评）
                    flContent.setVisibility(View.VISIBLE);
                    llHead.setVisibility(View.GONE);
                    llCommit.setVisibility(View.GONE);
                    // Copies each editor's current text into its display text.
                    the01.setText(the01.getEdittext());
                    the02.setText(the02.getEdittext());
                    the01.setAiVisibility(View.GONE);
                    the02.setAiVisibility(View.GONE);
                    // The signer row uses the stored "name" and the current time, because the
                    // server reply is not read in this case.
                    if (!AbStrUtil.isEmpty(problemDataXhVo.getAnalysisSignature())) {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date curDate = new Date(System.currentTimeMillis());
                        the02.setPerpleVisibility(getActivity(), this, 0, tools.getValue("name"), formatter.format(curDate), problemDataXhVo.getAnalysisSignature());
                    }
                    supPersonLay.setEnabled(false);
                    // Tells listeners registered with EventManager that the record has reached
                    // "to_complete".
                    EventManager.getInstance().notify("", "to_complete");
                    break;

            }
        }

    }

    /**
     * Opens the preview for the images this callback passes in through perView; any exception is
     * only printed.
     */
    @Override
    public void onPerView(List<LocalMedia> selectImgs, int position) {
        try {

            perView(selectImgs, position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the text chosen in ReasonAiDialog; "THE002" writes it to the02 and any other tag
     * writes it to the01.
     */
    @Override
    public void saveString(String s) {
        if (AbStrUtil.getNotNullStr(AI_TAG).equals("THE002")) {
            the02.setEditorText(s);
        } else {
            the01.setEditorText(s);
        }
    }

    @Override
    protected void onChooseSuc(String field, String fileid) {

    }
    
    /**
     * 根据权限显示相应的AI功能弹窗
     */
    private void showAiFeature(String show, String showPolish) {
        // 根据权限判断使用AI推荐还是AI润色
        boolean useRecommend = "1".equals(show);
        // Only the string "1" enables a feature; the default "0" or any other value leaves it off.
        boolean usePolish = "1".equals(showPolish);
        
        // 获取当前编辑框的内容
        TheProblemView currentView = AbStrUtil.getNotNullStr(AI_TAG).equals("THE001") ? the01 : the02;
        // Works on the01 for "THE001" and the02 otherwise; the same test picks type 5 (reason
        // analysis) or type 6 (improvement measures) for the dialog.
        String currentContent = currentView.getEdittext();
        
        // 打开ReasonAiDialog弹窗
        // type: 5=原因分析, 6=整改措施
        int type = AbStrUtil.getNotNullStr(AI_TAG).equals("THE001") ? 5 : 6;

        // Polish mode opens the dialog in single mode and recommend mode opens it in non-single
        // mode, each only if its own flag allows; the other mode's flag is ignored.
        if (isAiPolishMode && usePolish) {
            ReasonAiDialog dialog = new ReasonAiDialog(getActivity(), type, currentContent, problemDataXhVo.getId(), tools.getValue("user_id"));
            dialog.setSaveDataLis(this);
            dialog.show();
            dialog.setSingleMode(true);
        } else {
            if (!isAiPolishMode && useRecommend){
                ReasonAiDialog dialog = new ReasonAiDialog(getActivity(), type, currentContent, problemDataXhVo.getId(), tools.getValue("user_id"));
                dialog.setSaveDataLis(this);
                dialog.show();
                dialog.setSingleMode(false);
            }else {
                 // Without permission for the chosen mode, a toast names the missing feature
                 // instead.
                 if (isAiPolishMode){
                    ToastUtil.showMessage("暂无AI润色使用权限");
                } else {
                     ToastUtil.showMessage("暂无AI推荐使用权限");
                 }
            }
        }
    }
}
