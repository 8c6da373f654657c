/*
 * Shows the confirmation step of a problem record. It reads the record and settings from the
 * fragment arguments, fills read-only views for reasons, improvement, department evaluation and
 * attachments, and lets the user either confirm the record or send it back. Either action may
 * first require a signature, which is drawn in SignActivity, uploaded with request code 386, and
 * written into the head-nurse or director signature field depending on whether the sub-state is
 * 400. Confirming posts the record with code 110; sending back first fetches reasons with code
 * 4368, then shows BackDialog, whose back callback posts with code 111. Every server reply returns
 * through onRequestSucesss, which dispatches on these codes.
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
import com.zenbevia.gk.R;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ClickUtils;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.ConfirmBzView;
import com.zenbevia.view.MyEditText;
import com.zenbevia.view.MyGridView;
import com.zenbevia.view.SignLookView;
import com.zenbevia.view.SignView;
import com.zenbevia.view.TheProblemView;
import com.zenbevia.vo.BeatbackVo;
import com.zenbevia.vo.BuryingPointVo;
import com.zenbevia.vo.DeptEvaluateVo;
import com.zenbevia.vo.ProblemDataXhVo;
import com.zenbevia.vo.ReformVo;
import com.zenbevia.vo.SettingsBean;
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

public class ProblemConfirmationFragment extends ProblemBaseXhFragment implements View.OnClickListener, BackDialog.BackLister, ImagWithAddAdapter.AdapterInter {
    /**
     * Request code for launching SignActivity in startSign; onActivityResult matches it to pick up
     * the drawn signature.
     */
    public static final int SIGN = 0x102;
    MyGridView myGridviewUploadAttachments;
    TheProblemView the01;
    private TextView supTimeTxt;
    TheProblemView the02;
    ConfirmBzView the03;
    ProblemDataXhVo problemDataXhVo;
    SignLookView signLookView;
    SignView signView;
    BackDialog backDialog;
    private Button btn_close, btnBack;
    /**
     * Labels for the four evaluation options, filled once in initView; the evaluation adapter's
     * positions index into this list, so position 0 is the first label.
     */
    private List<String> mList = new ArrayList<>();
    RecyclerView evalueDepart;
    MyEditText etReason;
    private TextView tvReasonDescription; // 评价说明 TextView
    private ImagWithAddAdapter adapter;

    private AssessmentAdapter mEvalueAdapter;
    SettingsBean settingsBean;

    String FRAG_TAG = "ProblemConfirmationFragment";

    /**
     * Stores settings and record under the keys "setting" and "data"; getProblemDataXhVo reads
     * them back with the same keys, so renaming one side breaks the other.
     */
    public static ProblemConfirmationFragment newInstance(ProblemDataXhVo problemDataVo, SettingsBean settingsBean) {
        ProblemConfirmationFragment fragment = new ProblemConfirmationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("setting", settingsBean);
        bundle.putSerializable("data", problemDataVo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public ProblemDataXhVo getProblemDataXhVo() {
        // Refreshes both settingsBean and problemDataXhVo from the arguments on every call, and
        // these are the only assignments of those fields in this class, so initView and the click
        // handlers need this to have run first. A missing record yields an empty ProblemDataXhVo
        // instead of null, but settingsBean can still be null.
        Bundle bundle = getArguments();
        settingsBean = (SettingsBean) bundle.getSerializable("setting");
        problemDataXhVo = (ProblemDataXhVo) bundle.getSerializable("data");
        if (problemDataXhVo == null) {
            problemDataXhVo = new ProblemDataXhVo();
        }
        return problemDataXhVo;
    }

    @Override
    public void onRequestSucesss(int requesCode, JSONObject result) {
        // The progress dialog is closed before dispatching, so each reply code closes the dialog
        // opened by the action that sent the request.
        dismissdialog();
        super.onRequestSucesss(requesCode, result);
        switch (requesCode) {
            // Reply to the send-back posted in back(); the hosting activity gets RESULT_OK and
            // closes.
            case 111:
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            // Reply to the confirm posted from onClick with code 110.
            case 110:
                int state = AbStrUtil.getNotNullInt(problemDataXhVo.getSuperSubState());
                // For sub-state 400 only the "to_update_one" event fires; the local record is not
                // stamped.
                if (state == 400) {
                    EventManager.getInstance().notify("", "to_update_one");
                } else {
                    // Stamps the confirmer's name and the current time locally, so the read-only
                    // view built by setPerpleShow can show them without a reload; the pattern
                    // gives minute precision.
                    problemDataXhVo.setDirectorConfirmUserName(tools.getValue("name"));
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date date = new Date(System.currentTimeMillis());
                    problemDataXhVo.setDirectorConfirmTime(df.format(date));
                    if (problemDataXhVo.getToolsType() == 1) {
                        // With tools type 1, the selected evaluation decides the outcome. A
                        // position of 1 or more (any option after the first label) locks the form
                        // and fires "to_end". A position of 0 or below opens the web detail page
                        // for this record and closes the activity.
                        if (mEvalueAdapter.getmSelectedPos() >= 1) {
                            findById(R.id.ll_bottom).setVisibility(View.GONE);
                            the03.setPerpleShow(getActivity(), this, problemDataXhVo);
                            evalueDepart.setEnabled(false);
                            setEtReasonVisi(false);
                            EventManager.getInstance().notify("", "to_end");
                        } else {
                            // The record id becomes the entryTaskId query parameter of the detail
                            // URL.
                            Map map = new HashMap<>();
                            map.put("entryTaskId", problemDataXhVo.getId() + "");
                            String url = AbStrUtil.getUrl(WebUrl.NEED_DUCHA_XHDETIAL_URL, map, false);
                            Intent intent = new Intent(getActivity(), WebMainActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("id", problemDataXhVo.getId() + "");
                            startActivity(intent);
                            getActivity().finish();
                        }

                    } else {
                        // Any other tools type locks the form and fires "to_complete_deprt".
                        findById(R.id.ll_bottom).setVisibility(View.GONE);
                        the03.setPerpleShow(getActivity(), this, problemDataXhVo);
                        evalueDepart.setEnabled(false);
                        setEtReasonVisi(false);
                        EventManager.getInstance().notify("", "to_complete_deprt");
                    }
                }
                break;
            case 386:
                // Reply to the signature upload started in onActivityResult; from here on, the
                // server's fileId replaces the local image path in the record.
                JSONObject jsonObject = result.optJSONObject("data");
                signView.setVisibility(View.VISIBLE);
                String fileId = jsonObject.optString("fileId");
                //如果是来保存图片的
                signView.setIvSign(getActivity(), fileId);
                int state2 = AbStrUtil.getNotNullInt(problemDataXhVo.getSuperSubState());

                // A sync flag of 1 keeps the new file as the user's default signature; any other
                // value clears the default.
                if (problemDataXhVo.getIsSynSignatureDefault() == 1) {
                    problemDataXhVo.setUserDefaultSignature(fileId);
                } else {
                    problemDataXhVo.setUserDefaultSignature("");
                }
                // Sub-state 400 writes the head-nurse field and every other sub-state writes the
                // director field; the delete listener, the preview menu and the signature gate in
                // onClick use the same split.
                if (state2 == 400) {
                    problemDataXhVo.setHeadNurseConfirmSignature(fileId);
                } else {
                    problemDataXhVo.setDirectorConfirmSignature(fileId);
                }

                break;

            // Reply to the send-back reason lookup. Only entries whose dictExt1 is "1" are
            // offered; for example, entries with "1", null and "0" leave just the first.
            case 4368:
                List<ReformVo> mList = GsonUtils.getList(result.optJSONArray("data").toString(), ReformVo.class);
                List<ReformVo> mList2 = new ArrayList<>();
                for (ReformVo mVo : mList) {
                    if (!AbStrUtil.isEmpty(mVo.getDictExt1()) && mVo.getDictExt1().equals("1")) {
                        mList2.add(mVo);
                    }
                }

                // backDialog is assigned only here, so AddImgDialogFiles depends on this reply
                // having arrived.
                backDialog = new BackDialog(getActivity(), this, mList2);
                backDialog.setBackLister(this);
                backDialog.show();

                break;

        }

    }

    /**
     * 切换评价说明的编辑框与只读文本
     */
    private void setEtReasonVisi(boolean vis) {
        // true shows the editable remark box and hides the read-only text; false does the reverse.
        if (vis) {
            tvReasonDescription.setVisibility(View.GONE);
            etReason.setVisibility(View.VISIBLE);
        } else {
            tvReasonDescription.setVisibility(View.VISIBLE);
            etReason.setVisibility(View.GONE);
        }
    }


    @Override
    public void onRecieveMessage(Message message) {
        super.onRecieveMessage(message);
        switch (message.what) {
            // Message 119 refreshes the attachment grid if it has been built, then closes the
            // progress dialog.
            case 119:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                dismissdialog();
                break;
        }
    }


    protected void lazyLoad() {
        // Returns early when no record has been loaded.
        if (problemDataXhVo == null) return;
        DeptEvaluateVo vo = problemDataXhVo.getDeptEvaluate();
        // The image section is hidden when there is no evaluation or its attachment list is empty.
        // Otherwise a new read-only adapter capped at 16 items replaces the one built in initView.
        if (vo == null || ListUtils.isEmpty(vo.getAttachmentList())) {
            findView(R.id.ll_confirm_image).setVisibility(View.GONE);
        }
        if (vo != null && !ListUtils.isEmpty(vo.getAttachmentList())) {
            adapter = new ImagWithAddAdapter(getActivity(), vo.getAttachmentList(), this);
            adapter.setMaxSize(16);
            adapter.setEnable(false);
            myGridviewUploadAttachments.setAdapter(adapter);
        }
    }


    @Override
    public String getFragmentName() {
        return FRAG_TAG;
    }

    /**
     * 点击添加  从选择里面 获取的图片
     */
    @Override
    public void AddImgDialogFiles(List<LocalMedia> files) {
        // Forwards photos picked inside the send-back dialog to that dialog; it needs backDialog,
        // which is set by the 4368 reply.
        backDialog.addImageList(files);
    }


    @Override
    public void AddImgFiles(List<LocalMedia> files, String remarkThumbnail) {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.problem_confirmation_fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDelet(int pos) {

    }

    @Override
    public void onAddPhoto(int type) {
    }


    TextView tvAiPolish;

    @Override
    public void initView() {
        // All views come from the problem_confirmation_fragment layout, and later steps use them
        // without null checks, except tv_ai_polish, which is checked.
        etReason = (MyEditText) findView(R.id.et_reason_confirm);
        tvReasonDescription = (TextView) findView(R.id.tv_reason_description);
        the01 = (TheProblemView) findView(R.id.the01);
        signLookView = (SignLookView) findView(R.id.signlook_view_confir);
        the02 = (TheProblemView) findView(R.id.the02);
        btn_close = (Button) findView(R.id.btn_close);
        btnBack = (Button) findView(R.id.btn_back);
        signView = (SignView) findView(R.id.signView);
        the03 = (ConfirmBzView) findView(R.id.the03);
        supTimeTxt = (TextView) findView(R.id.sup_time_txt);
        myGridviewUploadAttachments = (MyGridView) findView(R.id.mygridview_upload_attachments);
        evalueDepart = (RecyclerView) findView(R.id.evalue_depart);
        // Bottom menu opened from the signature view's edit action: "预览" previews the current
        // signature and "重新签名" starts signing again.
        mBottomMenuDialog = new BottomMenuDialog.Builder(getActivity())
                .addMenu("预览", view -> {
                    mBottomMenuDialog.dismiss();
                    List<LocalMedia> mSelectList = new ArrayList<>();
                    LocalMedia media = new LocalMedia();
                    // The preview uses the signature field that matches the sub-state, the same
                    // 400 split used elsewhere.
                    media.setMediaId(AbStrUtil.getNotNullInt(problemDataXhVo.getSuperSubState()) == 400 ? problemDataXhVo.getHeadNurseConfirmSignature() : problemDataXhVo.getDirectorConfirmSignature());
                    mSelectList.add(media);
                    PictureSelector.create(ProblemConfirmationFragment.this)
                            .themeStyle(R.style.picture_default_style)
                            .openExternalPreview(9999, mSelectList); // 预览图片

                })
                .addMenu("重新签名", view -> {
                    mBottomMenuDialog.dismiss();
                    startSign();
                })
                .create();

        // problemDataXhVo must already be set by getProblemDataXhVo; a null record here throws.
        DeptEvaluateVo vo = problemDataXhVo.getDeptEvaluate();
        // Evaluation options are laid out in two columns, spaced by the dp_10 dimension through
        // SpaceItemDecoration.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        evalueDepart.setLayoutManager(manager);
        if (vo != null && !ListUtils.isEmpty(vo.getAttachmentList())) {
            adapter = new ImagWithAddAdapter(getActivity(), vo.getAttachmentList(), this);
            adapter.setMaxSize(16);
            adapter.setEnable(false);
            myGridviewUploadAttachments.setAdapter(adapter);
        }
        int space = getResources().getDimensionPixelSize(R.dimen.dp_10);
        SpaceItemDecoration decoration = new SpaceItemDecoration(space);
        evalueDepart.addItemDecoration(decoration);

        btn_close.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        // AI润色入口
        tvAiPolish = (TextView) findView(R.id.tv_ai_polish);

        // The AI polish entry may be missing from the layout, so its listener is attached only
        // when the view is found.
        if (tvAiPolish != null) {
            tvAiPolish.setOnClickListener(this);
        }

        signView.setListener(new SignView.SignListener() {
            @Override
            public void onEditListener() {
                mBottomMenuDialog.show();
            }

            @Override
            public void onDeleteListener() {
                // Deleting hides the view, clears the image and empties the signature field for
                // the current sub-state. When signatures are required, the next confirm or
                // send-back therefore asks for a new signature.
                signView.setVisibility(View.GONE);
                signView.setIvSign(getActivity(), "");
                int state = AbStrUtil.getNotNullInt(problemDataXhVo.getSuperSubState());

                if (state == 400) {
                    problemDataXhVo.setHeadNurseConfirmSignature("");
                } else {
                    problemDataXhVo.setDirectorConfirmSignature("");
                }
            }
        });

        // The button label depends on the sub-state. 400 gives "submit to department head";
        // otherwise, tools type 1 gives "confirm and end"; any other case keeps the layout's
        // label.
        int state = AbStrUtil.getNotNullInt(problemDataXhVo.getSuperSubState());
        if (state == 400) {
            btn_close.setText("确认，并提交科室负责人");
        } else {
            if (problemDataXhVo.getToolsType() == 1) {
                btn_close.setText("确认，并结束");
            }
        }

        // The guard stops the labels from being added twice if initView runs again on the same
        // instance.
        if (ListUtils.isEmpty(mList)) {
            mList.add("完全达标");
            mList.add("部分达标");
            mList.add("完全不达标");
            mList.add("未整改");
        }
        mEvalueAdapter = new AssessmentAdapter(getActivity(), mList);
        evalueDepart.setAdapter(mEvalueAdapter);
        the01.setText(problemDataXhVo.getReasons());
        the02.setText(problemDataXhVo.getImprove());
        the02.setPerpleVisibility(getActivity(), this, 0, "分析人:" + problemDataXhVo.getAnalysisUserName(), problemDataXhVo.getAnalysisTime(), problemDataXhVo.getAnalysisSignature());
        // The stored result counts from 1 and adapter positions count from 0; for example,
        // evaluateResult 2 selects position 1, "部分达标" (partly met).
        if (vo != null) {
            //这里状态因为是从 0  开始的 所以要减一
            mEvalueAdapter.setCheckPos(vo.getEvaluateResult() - 1);
            etReason.setText(AbStrUtil.getNotNullStr(vo.getEvaluateRemark()));
            tvReasonDescription.setText(AbStrUtil.getNotNullStr(vo.getEvaluateRemark()));
            signLookView.setData(getActivity(), this, vo.getEvaluateUserName(), vo.getEvaluateTime(), vo.getEvaluateSignature());
        }
        supTimeTxt.setText(problemDataXhVo.getReformDate());

        // 初始化为隐藏状态
        setEtReasonVisi(false);

        // After this point the remark editor is hidden and only the read-only text is visible. A
        // super state above 4 hides the bottom buttons and shows the confirm area read-only; 4 or
        // below keeps it editable.
        if (AbStrUtil.getNotNullInt(problemDataXhVo.getSuperState()) > 4) {
            findById(R.id.ll_bottom).setVisibility(View.GONE);
            the03.setPerpleShow(getActivity(), this, problemDataXhVo);
        } else {
            the03.setPerpleVisibility(getActivity(), this, problemDataXhVo);
            // When signatures are required (superState5 is 1) and the user has a default
            // signature, that signature is copied into the sub-state's field and the sync flag is
            // set to 1, so confirming asks for no new signature.
            if (!AbStrUtil.isEmpty(problemDataXhVo.getUserDefaultSignature()) && settingsBean.getSuperState5() == 1) {
                signView.setVisibility(View.VISIBLE);
                problemDataXhVo.setIsSynSignatureDefault(1);
                if (AbStrUtil.getNotNullInt(problemDataXhVo.getSuperSubState()) == 400) {
                    problemDataXhVo.setHeadNurseConfirmSignature(problemDataXhVo.getUserDefaultSignature());
                    signView.setIvSign(getActivity(), problemDataXhVo.getHeadNurseConfirmSignature());
                } else {
                    problemDataXhVo.setDirectorConfirmSignature(problemDataXhVo.getUserDefaultSignature());
                    signView.setIvSign(getActivity(), problemDataXhVo.getDirectorConfirmSignature());
                }
            }
        }

        // lazyLoad runs last so the attachment section's visibility is set after all views are
        // bound.
        lazyLoad();
    }


    @Override
    protected void onChooseSuc(String uri, String path) {

    }

    private void startSign() {
        // If judgePermission returns true, only showPermissionRead runs and no sign screen opens;
        // otherwise both storage permissions are requested, and a grant launches SignActivity.
        if (PermissionUtils.judgePermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showPermissionRead();
        } else {
            rxPermissions
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(Boolean granted) {
                            if (granted) {
                                Intent intent = new Intent(getActivity(), SignActivity.class);
                                // The current sync flag is passed as "isSignCheck" only when it is
                                // set.
                                if (problemDataXhVo.getIsSynSignatureDefault() != null) {
                                    intent.putExtra("isSignCheck", problemDataXhVo.getIsSynSignatureDefault());
                                }
                                startActivityForResult(intent, SIGN);
                            } else {
                                showPermissionRead();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        try {
            // Puts the remark back after the framework restores view state; if the record has no
            // department evaluation, the resulting exception is caught and printed, and the field
            // keeps its restored text.
            etReason.setText(problemDataXhVo.getDeptEvaluate().getEvaluateRemark());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SIGN) {
            // Only a RESULT_OK (-1) result that carries "imgUrl" is handled; a cancel or a missing
            // extra leaves the signature unchanged.
            if (data != null && data.hasExtra("imgUrl") && resultCode == -1) {
                showprocessdialog();
                String imgUrl = data.getStringExtra("imgUrl");
                // The flag defaults to 0 when absent, so the image is not kept as the default
                // signature.
                int isSynSignatureDefault = data.getIntExtra("isSynSignatureDefault", 0);
                problemDataXhVo.setIsSynSignatureDefault(isSynSignatureDefault);
                if (isSynSignatureDefault == 1) {
                    problemDataXhVo.setUserDefaultSignature(imgUrl);
                }
                // Uploads the local image with code 386; the progress dialog opened above is
                // closed in onRequestSucesss.
                MainBizImpl.getInstance().CommonUpload(getActivity(), this, 386, imgUrl);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Built on every click from stored user values; used only for event logging in the two
        // button branches.
        BuryingPointVo vo = new BuryingPointVo(tools.getValue("user_id"), tools.getValue("username"), AbStrUtil.getNotNullInt(tools.getValue("postid")), tools.getValue("hospital"), 1, tools.getValue("uuid"));
        int id = v.getId();
        if (id == R.id.btn_back) {
            int state = AbStrUtil.getNotNullInt(problemDataXhVo.getSuperSubState());
            // Signature gate: with superState5 at 1, sub-state 401 with no director signature, or
            // 400 with no head-nurse signature, goes to signing instead. Other sub-states skip the
            // check. For example, 401 with an empty director field opens signing, and the user
            // taps again after the upload reply.
            if (settingsBean.getSuperState5() == 1 && ((state == 401
                    && AbStrUtil.isEmpty(problemDataXhVo.getDirectorConfirmSignature())) || (state == 400 && AbStrUtil.isEmpty(problemDataXhVo.getHeadNurseConfirmSignature())))) {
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
                        // The action runs only when ClickUtils.isFastClick(500) returns true.
                        if (ClickUtils.isFastClick(500)) {
                            showprocessdialog();
                            vo.setEventCode("WS_SUBMIT");
                            vo.setTracingSequenceCode(tools.getValue("event") + ",WS_SUBMIT");
                            BannerServer.addEvent(vo, ProblemConfirmationFragment.this);
                            // Loads the hospital's send-back reasons with code 4368; the dialog
                            // appears from that reply.
                            ChecklistSeverUtils.getInstace().getJobLists(tools.getValue("hospital"), "EVA_EVALUATE_STATE_BACK", 4368, ProblemConfirmationFragment.this);
                        }
                    }
                });
            }

        } else if (id == R.id.btn_close) {
            // Unlike the back branch, the event here is logged before the signature gate, so a
            // click that only opens signing is still logged.
            if (ClickUtils.isFastClick(500)) {
                vo.setEventCode("WS_SUBMIT");
                vo.setTracingSequenceCode(tools.getValue("event") + ",WS_SUBMIT");
                BannerServer.addEvent(vo, this);

                int state2 = AbStrUtil.getNotNullInt(problemDataXhVo.getSuperSubState());
                if (settingsBean.getSuperState5() == 1 && ((state2 == 401
                        && AbStrUtil.isEmpty(problemDataXhVo.getDirectorConfirmSignature())) || (state2 == 400 && AbStrUtil.isEmpty(problemDataXhVo.getHeadNurseConfirmSignature())))) {
                    startSign();
                } else {
                    if (state2 == 400) {
                        // Non-breaking spaces (U+00A0) are stripped from the remark; the
                        // head-nurse text comes from getEdittext and the director text from
                        // getKsEdittext.
                        problemDataXhVo.setHeadNurseConfirmRemark(the03.getEdittext().replaceAll("\\xa0", ""));
                    } else {
                        problemDataXhVo.setDirectorConfirmRemark(the03.getKsEdittext().replaceAll("\\xa0", ""));
                    }
                    showprocessdialog();
                    // Posts the whole record with code 110; the success path is handled in
                    // onRequestSucesss.
                    ProblemSeverXhUtils.getInstace().addPdcaFlow(problemDataXhVo, this, 110);
                }
            }

        } else if (id == R.id.tv_ai_polish) {
            if (ClickUtils.isFastClick(500)) {
                // Polishes the evaluation remark. Empty input shows a toast and stops; the
                // polished text replaces etReason's content.
                String detail = etReason.getText().toString().trim();
                if (AbStrUtil.isEmpty(detail)) {
                    ToastUtils.showToast(getActivity(), "请先输入备注内容");
                    return;
                }
                AIPolishDialog dialog = new AIPolishDialog(getActivity(), detail);
                dialog.setTextPolishListener(new AIPolishDialog.TextPolishListener() {
                    @Override
                    public void onTextPolished(String polished) {
                        etReason.setText(polished);
                    }
                });
                dialog.show();
            }

        }
    }

    @Override
    public void onSelect(int position) {
    }

    @Override
    public void onPerView(List<LocalMedia> filePathList, int posion) {
        try {
            // Preview errors are caught and printed, so one bad item does not crash the fragment.
            perView(filePathList, posion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void back(String backContent, String reasons, List<LocalMedia> fileList) {
        // Called by BackDialog with the typed remark, the chosen reasons and the photos; builds
        // and posts the send-back request.
        int state = AbStrUtil.getNotNullInt(problemDataXhVo.getSuperSubState());
        BeatbackVo vo = new BeatbackVo(problemDataXhVo.getId());
        vo.setOperName(tools.getValue("name"));
        if (!ListUtils.isEmpty(fileList)) {
            vo.setBeatBackAttachmentList(fileList);
        }
        // The director signature takes precedence over the head-nurse one; if both are empty, no
        // signature is sent.
        if (!AbStrUtil.isEmpty(problemDataXhVo.getDirectorConfirmSignature())) {
            vo.setBeatBackSignature(problemDataXhVo.getDirectorConfirmSignature());
        } else if (!AbStrUtil.isEmpty(problemDataXhVo.getHeadNurseConfirmSignature())) {
            vo.setBeatBackSignature(problemDataXhVo.getHeadNurseConfirmSignature());
        }
        vo.setBeatBackReasonRemark(backContent);
        vo.setBeatBackReasons(reasons);
        // Editor type is 7 for sub-state 400 and 8 for any other sub-state.
        vo.setEditorType(state == 400 ? 7 : 8);
        showprocessdialog();
        // Posts with code 111; the success reply closes the activity.
        ProblemSeverXhUtils.getInstace().beatbackByType(vo, this, 111);
    }


}
