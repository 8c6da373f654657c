/*
 * Runs the simplified checklist screen. It gets a checklist sheet in one of two ways: from the
 * network when the intent carries toolsId, or from a CtxParamsModel passed in the intent. It fills
 * in default scores for entries that have none and shows the entries in a grouped RecyclerView,
 * under a header of preface inputs and patient fields. SheetPrepairImpl reports results by request
 * code through onRequestSucesss, onRequestErro and onRequestFail; a sheet response (120) is parked
 * until the type settings (1313) settle, because those settings decide the scoring mode. mCtx is
 * the shared state that every picker, dialog and activity result writes into. Drafts go to the
 * local database and SharedPreferences, and submits run ChecklistSeverUtils on a pool thread;
 * their outcomes come back as MessageWrap posts on RxBus and are handled on the main thread in
 * onGetMessage.
 */
package com.zenbevia.work.checklist;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.listener.OnPageChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenbevia.acaide.hospital.BaseDataListDialog;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.main.setting.PerfectInformationActivity;
import com.zenbevia.adapter.ExpandableAdapter;
import com.zenbevia.base.BaseAddFileActivity;
import com.zenbevia.base.BaseLeftListDialog;
import com.zenbevia.dialog.BootomSheetDialog;
import com.zenbevia.dialog.BottomMenuDialog;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.dialog.QuestionTypePop;
import com.zenbevia.dialog.interfaces.MyDialogInterface;
import com.zenbevia.gk.R;
import com.zenbevia.img.TipsDialogRigister;
import com.zenbevia.logic.DataBaseHelper;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ClickUtils;
import com.zenbevia.utils.DateUtil;
import com.zenbevia.utils.DyUtils;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.FinishActivityManager;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.utils.ThreadPoolUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.SignView;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.BaseDataVo;
import com.zenbevia.vo.BundleParData;
import com.zenbevia.vo.BuryingPointVo;
import com.zenbevia.vo.JobListVo;
import com.zenbevia.work.checklist.adapter.PrepairAdapter;
import com.zenbevia.work.checklist.azlist.CenterHintActivity;
import com.zenbevia.work.checklist.model.CfgInfo;
import com.zenbevia.work.checklist.model.CtxParamsModel;
import com.zenbevia.work.checklist.model.CtxSom;
import com.zenbevia.work.checklist.model.EntryData;
import com.zenbevia.work.checklist.model.EntryEvalute;
import com.zenbevia.work.checklist.model.GroupModel;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.zenbevia.work.checklist.model.Indexlabel;
import com.zenbevia.work.checklist.model.MessageWrap;
import com.zenbevia.work.checklist.model.UserPhoneBean;
import com.zenbevia.work.checklist.presenter.impl.SheetPrepairImpl;
import com.zenbevia.work.checklist.search.view.SearchCanelView;
import com.zenbevia.work.checklist.treerecyclerview.vo.TreeItem;
import com.zenbevia.work.checklist.util.CheckListSimpleUtils;
import com.zenbevia.work.checklist.util.ChecklistSeverUtils;
import com.zenbevia.work.checklist.util.NumUtils;
import com.zenbevia.work.checklist.util.RotationHelper;
import com.zenbevia.work.checklist.view.IntroductionView;
import com.zenbevia.work.checklist.view.PatientInfoView;
import com.zenbevia.work.checklist.view.SheetPrepairView;
import com.zenbevia.work.comon.BannerServer;
import com.zenbevia.work.myTask.model.OriginTaskBean;
import com.zenbevia.work.problems_xh.SelectPatientActivity;
import com.zenbevia.work.problems_xh.SignActivity;
import com.zenbevia.work.problems_xh.vo.PatientInfoVo;
import com.zenbevia.work.report.model.ChrangeTwoChildren;
import com.zenbevia.work.report.view.SelectedMvvmActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.rxbus2.RxBus;
import com.luck.picture.lib.rxbus2.Subscribe;
import com.luck.picture.lib.rxbus2.ThreadMode;
import com.tencent.qcloud.tim.tuikit.live.utils.PermissionUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckListSimpleActivity extends BaseAddFileActivity implements ExpandableAdapter.ExpandableAdapterListener, View.OnClickListener, RequestInterface, AdapterView.OnItemClickListener, PrepairAdapter.TextWatcherLister, SheetPrepairView, QuestionTypePop.OnJobID {
    /**
     * Overlay controller built by guideNewbie inside initViewAndData; it stays null until a sheet
     * has been built, which is why both callers of show check for null first.
     */
    Controller controller;
    /**
     * Task bean from the originTaskBean extra. When present, setWard copies its dept and ward into
     * mCtx, and the 120 handler copies its task ids into mCtx.
     */
    OriginTaskBean bean;
    public LinearLayout layout;
    private RecyclerView recyclerView;
    TextView tvEdition;
    IntroductionView introduction;
    SearchCanelView mSearchView;
    private CommonTopView commontopview;

    PatientInfoView patientInfoView;

    Button btnMoreData;
    private SignView signView;
    private ImageView ivClose;
    TextView redminDeleteTv;
    Button btnDetails;
    LinearLayout ll_bottom;
    AppBarLayout mAppBarLayout;

    /**
     * Request code for SelectPatientActivity. onActivityResult accepts the answer only with result
     * code 100 and a patient_info extra.
     */
    private static final int REQUEST_CODE_SELECT_PATIENT = 0x1001;
    /**
     * Request code for the patient's own unit picker. Its answer fills patientInfoView only and
     * does not touch the receipt fields of mCtx.
     */
    private static final int REQUEST_SELECT_PATIENT_UNIT = 0x1012;
    public static final String EXTRA_PATIENT_ID = "patient_id";

    private BootomSheetDialog mBottomMenuDialog;
    /**
     * Read from the "web" extra. The value 1 makes the successful 1320 handler close the open
     * WebMainActivity before it starts a new one.
     */
    int web;
    private BottomMenuDialog mSignDialog;

    /**
     * toolsId and indexLibId together form the SharedPreferences keys for the cached settings and
     * the cached sheet. For example, toolsId 7 and indexLibId 42 give the key "7cfg_info42" for
     * settings and "7entryinfo42" for the sheet.
     */
    private int toolsId;

    private String incomingPatientId;
    /**
     * When copyResultId or resultId is positive, the 120 handler takes the unit name, dept name,
     * receipt object and tools type from the loaded sheet instead of from user settings.
     */
    private int copyResultId;

    private int indexLibId;
    private int resultId;
    /**
     * The entry list of mCtx, assigned in initViewAndData. cuntrPosition indexes into it as rowNum
     * minus one, so row 1 is index 0.
     */
    private List<IndexEntryInfo> mIndexEntryInfos;
    /**
     * Zero-based index of the entry last touched, always derived as rowNum - 1. The failed-submit
     * branch of onGetMessage saves this entry before it closes the screen.
     */
    private int cuntrPosition;
    private CtxParamsModel mCtx;
    /**
     * Adapter row of the entry being edited. The score picker, image picker and remark result
     * refresh only this row.
     */
    private int adapterPosition;
    private BaseDataListDialog mStatusDialog;
    /**
     * Index, in the preface option list, of the option whose picker is open. Every list dialog,
     * popup and activity result writes its value back to this slot.
     */
    int mCurPosition;
    private TipsDialogRigister mBaseTipsDialog;
    /**
     * Request code passed to getJobLists for type-14 options; the response arrives as case 1 in
     * onRequestSucesss and onRequestFail.
     */
    private final int CLASS_CODE = 1;
    /**
     * Picker labels built by showScoreChoosePop, such as "0" and "-0.5". The picker callback
     * parses the chosen label back into the entry's score.
     */
    private List<String> scoreScaleList = new ArrayList<>();
    /**
     * Choices of the multi-select dialog that build up across clicks. onComfirm joins only those
     * that are still listed in mSupStatusList.
     */
    private List<BaseDataVo> selList = new ArrayList<>();
    private OptionsPickerView mHobbyPickerView;
    private List<LocalMedia> attachmentsList;


    private QuestionTypePop mQuestionTypePop;
    private SheetPrepairImpl mSheetPrepair = new SheetPrepairImpl();
    private List<JobListVo> mList = new ArrayList<>();
    String classCode;
    /**
     * Job lists loaded for type-14 options, keyed by class code. A second open reuses the stored
     * list instead of requesting it again.
     */
    Map<String, List<JobListVo>> classCodelist;
    /**
     * Child lists of the item picked under a type-14 option, keyed by class code. Type-15 options
     * read them and refuse to open when nothing is stored.
     */
    Map<String, List<JobListVo>> classChildCodelist;
    private ChecklistSeverUtils utils = new ChecklistSeverUtils();
    private CheckListSimpleUtils simpleUtils = new CheckListSimpleUtils();
    private List<CfgInfo> mCfgInfoList = new ArrayList<>();
    /** The sheet (120) when it comes before the type settings (1313) that decide its scoring mode. */
    private JSONObject sheetBeforeCfg;
    /**
     * True from the moment the type settings are requested until cfgSettled runs. While it is
     * true, a sheet response is parked in sheetBeforeCfg instead of being built.
     */
    private boolean cfgPending;

    /**
     * Entry whose score picker is open. The picker callback writes the chosen score into it.
     */
    IndexEntryInfo curentryInfo;
    String tag = "";
    /**
     * Cleared when any entry carries a feedback result id. After that, unit options refuse to
     * change the unit.
     */
    boolean isDepartEdit = true;
    /**
     * Zero-based index into mList of the chosen post, or -1 while no post is known. Post-nature
     * options refuse to open until it is set.
     */
    int sumPosition = -1;
    /**
     * Set by checkInfoSc to the order number of the first method-18 entry whose actual count is
     * missing.
     */
    int orderNo;
    /**
     * Request code for loading posts without opening the picker; its response only fills mList.
     */
    private static final int GET_POST_NO_SHOW = 1321;
    private final int IS_CENTER_HINT_ACTIVITY = 4113;
    /**
     * Request code for the joint-supervisor picker. showView also passes it to RotationHelper.
     */
    private static final int SUPERVISOR = 2;
    private ExpandableAdapter adapter;
    /**
     * Options shown by mStatusDialog. They are rebuilt in onItemClick for every type-2 or type-3
     * preface option.
     */
    List<BaseDataVo> mSupStatusList = new ArrayList<>();
    /**
     * Required-fields notice built in initViewAndData. checkInfo inserts it into its own message,
     * so it must exist before any submit.
     */
    StringBuilder sb;
    RotationHelper rotateHelper;

    private String toolsCode;
    private String toolsTypeName;
    /**
     * Last joint-supervisor selection. It is handed back to the picker so the picker opens with
     * the same people checked.
     */
    Map<String, List<ChrangeTwoChildren>> ddmaps;
    /**
     * Grouped rows shown by the adapter. The search box clears and refills this same list rather
     * than replacing it.
     */
    private List<EntryData> dataLis;
    /**
     * Read from the is_delet extra in contentData. It marks an existing local draft: saves update
     * its rows in place, and back press saves instead of asking.
     */
    boolean isDelet;
    /**
     * Read from the isH5Edit extra. When true, it skips the signature requirement and the save
     * prompt, and the 120 handler fixes the execute time.
     */
    boolean isH5Edit;

    /**
     * Registers on RxBus before init, so messages posted by work that init starts reach
     * onGetMessage; onDestroy unregisters. Any exception from init is only printed, which also
     * skips the start-check tracking event.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_list_simple_activity);
        RxBus.getDefault().register(this);
        try {
            init();
            // Sends the start-check tracking event. The sequence returned by
            // processStringByCondition is written back to the "event" preference, so the next
            // event continues from it.
            BuryingPointVo vo2 = new BuryingPointVo(tools.getValue("user_id"), tools.getValue("username"), AbStrUtil.getNotNullInt(tools.getValue("postid")), tools.getValue("hospital"), 1, tools.getValue("uuid"));
            vo2.setEventCode("CHECK_START_CHECK");
            vo2.setTracingSequenceCode(AbStrUtil.processStringByCondition(tools.getValue("event"), "CHECK_START_CHECK"));
            tools.putValue("event", vo2.getTracingSequenceCode());
            BannerServer.addEvent(vo2, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //临床人员判断
        if (TaskUtils.isClinicalStaff() && getIntent().getBooleanExtra("isLianxi", true))
            showFirstDialog(this, "您的角色为【其他】做的为练习数据，不纳入统计，是否继续?", "是", "去修改",
                    new FristDialog.ButtomClick() {
                        @Override
                        public void onLeftLienster() {
                            fristDialog.dismiss();
                        }

                        @Override
                        public void onRightLienster() {
                            StartActivity(CheckListSimpleActivity.this, PerfectInformationActivity.class);
                            finish();
                        }
                    });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the "event" tracking sequence each time the screen comes back, using the same
        // start-check code as onCreate.
        tools.putValue("event", AbStrUtil.processStringByCondition(tools.getValue("event"), "CHECK_START_CHECK"));
    }

    private void init() throws Exception {
        // The presenter is attached first, because the getContentData and getPost calls further
        // down report back through this view.
        mSheetPrepair.attachView(this);
        attachmentsList = new ArrayList<>();
        classCodelist = new HashMap<>();
        classChildCodelist = new HashMap<>();
        mSearchView = findView(R.id.search_view);
        commontopview = findView(R.id.commontopview);
        btnMoreData = findView(R.id.btn_more_data);
        signView = findView(R.id.signView);
        ivClose = findView(R.id.iv_close);
        btnDetails = findView(R.id.btn_details);
        ll_bottom = findView(R.id.ll_bottom);
        mAppBarLayout = findView(R.id.appbar);
        tvEdition = findView(R.id.tv_edition);
        introduction = findView(R.id.introduction);
        patientInfoView = findView(R.id.patient_info_view);
        redminDeleteTv = findView(R.id.redmin_delete_tv);

        layout = findView(R.id.layout);
        //设置标题栏属性
        commontopview.setBackgroupColor(R.color.white);
        commontopview.setLeftClick(this);
        commontopview.setTitleColor(this, R.color.black);
        commontopview.setRigtext("预览条目");
        commontopview.setRightColor(this, R.color.new_blue);
        commontopview.onRightClick(this, this);
        showView();
        findView(R.id.btn_sbmit).setOnClickListener(this);
        btnMoreData.setOnClickListener(this);
        btnDetails.setOnClickListener(this);
        findView(R.id.iv_isvisition).setOnClickListener(this);
        ivClose.setOnClickListener(this);
        findView(R.id.ll_explain).setOnClickListener(this);
        introduction.setLisnter(this);
        introduction.setTimeLisnter(this);
        // Passes the current receipt object as wardId, so the patient list can be limited to that
        // unit. The extra is left out while mCtx or its receipt object is missing or not positive.
        patientInfoView.setPatientSelectListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CheckListSimpleActivity.this, SelectPatientActivity.class);
                if (mCtx != null && mCtx.getReceiptObj() != null && mCtx.getReceiptObj() > 0) {
                    intent.putExtra("wardId", String.valueOf(mCtx.getReceiptObj()));
                }
                startActivityForResult(intent, REQUEST_CODE_SELECT_PATIENT);
            }
        });
        // Opens the single-select unit picker for the patient block. The answer comes back under
        // REQUEST_SELECT_PATIENT_UNIT.
        patientInfoView.setOnUnitClickListener(() -> {
            Intent intent = new Intent(this, SelectedMvvmActivity.class);
            intent.putExtra("isRadio", true);
            intent.putExtra("zcType", 1);
            intent.putExtra("selectType", 0);
            intent.putExtra("isDc", true);
            startActivityForResult(intent, REQUEST_SELECT_PATIENT_UNIT);
        });

        mSearchView.setEtSearchHint("输入关键词查找条目");
        mSearchView.setEtSearchOnTextWatcherListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // On every text change, rebuilds the groups from the full entry list, filtered by the
            // search text. The fold flag is true only when the check settings exist and showIsFold
            // is not 1. Nothing is rebuilt before the adapter exists, so typing before the sheet
            // loads is ignored.
            @Override
            public void afterTextChanged(Editable s) {
                String searchValue = s.toString();
                mSearchView.setBtnSearchVisibility(!AbStrUtil.isEmpty(searchValue));
                if (adapter != null) {
                    dataLis.clear();
                    dataLis.addAll(GroupModel.getGroups(mIndexEntryInfos, searchValue, mCtx.getIndexBaseInfo() == null || mCtx.getIndexBaseInfo().getCheckSettingResponse() == null || mCtx.getIndexBaseInfo().getCheckSettingResponse().getShowIsFold() == 1 ? false : true));
                    adapter.setDatas(dataLis);
                }
            }
        });

        signView.setListener(new SignView.SignListener() {
            @Override
            public void onEditListener() {
                mSignDialog.show();
            }

            @Override
            public void onDeleteListener() {

            }
        });
        // Menu for the signature view. Preview shows the stored signature url through
        // PictureSelector's external preview, and re-sign runs startSign again.
        mSignDialog = new BottomMenuDialog.Builder(this).addMenu("预览", view -> {
            //预览
            mSignDialog.dismiss();
            List<LocalMedia> selectList = new ArrayList<>();
            LocalMedia localMedia = new LocalMedia();
            localMedia.setMediaId(mCtx.getIndexBaseInfo().getInspectorSignatureUrl());
            selectList.add(localMedia);
            PictureSelector.create(this).themeStyle(R.style.picture_default_style).openExternalPreview(9999, selectList);
        }).addMenu("重新签名", view -> {
            //重新签名
            mSignDialog.dismiss();
            //签名
            startSign();
        }).create();
        if (getIntent().hasExtra("web")) {
            web = getIntent().getIntExtra("web", 0);
        }
        // Network launch path: the sheet is fetched by the presenter and built later, in the 120
        // response. The else branch takes a ready CtxParamsModel from the "data" extra and builds
        // it at once from cached settings.
        if (getIntent().hasExtra("toolsId")) {
            toolsId = getIntent().getIntExtra("toolsId", 0);
            indexLibId = getIntent().getIntExtra("indexLibId", 0);
            copyResultId = getIntent().getIntExtra("copyResultId", 0);
            resultId = getIntent().getIntExtra("resultId", 0);
            isH5Edit = getIntent().getBooleanExtra("isH5Edit", false);
            if (getIntent().getExtras() != null && getIntent().getExtras().getSerializable("originTaskBean") != null) {
                bean = (OriginTaskBean) getIntent().getExtras().getSerializable("originTaskBean");
            }
            toolsCode = AbStrUtil.getNotNullStr(getIntent().getStringExtra("toolsCode"));
            if (getIntent().hasExtra("toolsTypeName")) {
                toolsTypeName = getIntent().getStringExtra("toolsTypeName");
            }

            incomingPatientId = getIntent().getStringExtra(EXTRA_PATIENT_ID);
            // The patient id from the intent is sent to getContentData as an int, after
            // getNotNullInt.
            mSheetPrepair.getContentData(toolsId, indexLibId, copyResultId, resultId, AbStrUtil.getNotNullInt(incomingPatientId));
        } else {
            // Local launch path. getExtras() and the "data" extra must be present here, because
            // mCtx is used right away without a null check.
            mCtx = (CtxParamsModel) getIntent().getExtras().getSerializable("data");
            toolsId = mCtx.getToolsId(); indexLibId = mCtx.getIndexLibId(); toolsCode = AbStrUtil.getNotNullStr(mCtx.getToolsCode());
            isH5Edit = getIntent().getBooleanExtra("isH5Edit", false);
            // Finds the post option with indexOf and a probe CtxSom that carries only the name 岗位.
            // If that option has an optionCnt, it is the saved post index, and the post list is
            // fetched quietly under GET_POST_NO_SHOW.
            CtxSom som = new CtxSom();
            som.setCtxName("岗位");
            int index = mCtx.getCtxStartInputOptionList().indexOf(som);
            if (index != -1 && mCtx.getCtxStartInputOptionList().get(index).getOptionCnt() != null) {
                sumPosition = mCtx.getCtxStartInputOptionList().get(index).getOptionCnt();
                if (ListUtils.isEmpty(mList))
                    mSheetPrepair.getPost(tools.getValue("hospital"), GET_POST_NO_SHOW);
            }
            cuntrPosition = getIntent().getIntExtra("cuntrPosition", 0);

            // Cached type settings for this tool and library. An empty string is stored when
            // nothing is cached, and mCfgInfoList then stays empty, which triggers the settings
            // request below.
            String cfgStr = SharedPreferencesUtil.getString(this, toolsId + "cfg_info" + indexLibId, "");
            // When nothing is cached, the job list defaults to an empty data array, so
            // optJSONArray("data") has an array to read.
            String jobstr = SharedPreferencesUtil.getString(mcontext, "jobinfolist", "{\"data\":[]}");//获取科室等参数设置
            JSONObject jsonob = new JSONObject(jobstr);
            mCfgInfoList = GsonUtils.getList(cfgStr, CfgInfo.class);
            mList = GsonUtils.getList(jsonob.optJSONArray("data").toString(), JobListVo.class);
            // Builds the screen from the passed model. The argument is false, so the ids and
            // titles already in mCtx are not overwritten with intent values.
            contentData(false);
            // The guide exists only if initViewAndData reached guideNewbie, which requires a
            // non-empty entry list.
            if (controller != null) {
                controller.show();
            }
        }

        //获取查核表类型的智能选择参数
        if (ListUtils.isEmpty(mCfgInfoList)) {
            // When no type settings are known, they are requested and cfgPending is raised. On the
            // network path this is always the case, since nothing has been read yet.
            String hospital = AbStrUtil.getNotNullStr(tools.getValue("hospital"));
            cfgPending = true;
            mSheetPrepair.getToolsTypeCfgInfo(hospital);
        }

        // Bottom sheet with two actions: onClick1 validates and submits the sheet, and onClick2
        // saves a draft.
        mBottomMenuDialog = new BootomSheetDialog(this, new BootomSheetDialog.BottomDialogInter() {
            @Override
            public void onClick1() {
                //提交的时候埋点
                Map<String, String> map = AbViewUtil.getMapSign();
                map.put("Um_Key_ToolsName", AbStrUtil.getNotNullStr(mCtx.getToolsCode()));
                map.put("Um_Key_SourcePage", "简版");
                MobclickAgent.onEvent(CheckListSimpleActivity.this, "Um_Event_ToolsSubmit", map);

                //提交
                String error = isSubmit(mCtx);
                // Checks run in order: preface fields, then patient fields, then required entry
                // content. Each failure scrolls or explains and returns before the confirmation
                // dialog. Patient errors count only while the patient block is visible.
                String patientError = isPatientSubmit(mCtx);
                if (!AbStrUtil.isEmpty(error)) {
                    setTop();
                    ToastUtils.showToast(CheckListSimpleActivity.this, error + "不能为空！");
                    return;
                }
                if (patientInfoView != null && patientInfoView.getVisibility() == View.VISIBLE && !AbStrUtil.isEmpty(patientError)) {
                    scrollToPatientInfo();
                    ToastUtils.showToast(CheckListSimpleActivity.this, patientError);
                    return;
                }
                // checkInfo builds its message without changing any state, so the second call for
                // the dialog text returns the same string.
                if (!AbStrUtil.isEmpty(checkInfo())) {
                    showFirstDialog(CheckListSimpleActivity.this, checkInfo(), "", "知道了", new FristDialog.ButtomClick() {
                        @Override
                        public void onLeftLienster() {
                            fristDialog.dismiss();
                        }

                        @Override
                        public void onRightLienster() {
                            fristDialog.dismiss();
                        }
                    });
                    return;
                }
                // Tells the user what unanswered entries will count as. Full mode (isFull null or
                // non-zero) says full marks, or pass for methods 15 and 16. Zero mode says 0
                // points, or fail for those methods. The method is read from the first entry only.
                String text_tips = "0分";
                if (mCtx.getIsFull() == null || mCtx.getIsFull() != 0) {
                    if (mIndexEntryInfos.get(0).getEvaMethod() != 16 && mIndexEntryInfos.get(0).getEvaMethod() != 15) {
                        text_tips = "满分";
                    } else {
                        text_tips = "达标";
                    }
                } else {
                    if (mIndexEntryInfos.get(0).getEvaMethod() != 16 && mIndexEntryInfos.get(0).getEvaMethod() != 15) {
                        text_tips = "0分";
                    } else {
                        text_tips = "不达标";
                    }

                }
                showFirstDialog(CheckListSimpleActivity.this, "温馨提示", "结束督查后未选择的条目为" + text_tips + "。请确认是否提交 ？", "取消", "确认", new FristDialog.ButtomClick() {
                    @Override
                    public void onLeftLienster() {
                        fristDialog.dismiss();
                    }

                    @Override
                    public void onRightLienster() {
                        //------------新埋点代码---------//
                        Map<String, String> map = AbViewUtil.getMapSign();
                        map.put("Um_Key_ToolsName", AbStrUtil.getNotNullStr(mCtx.getToolsCode()));
                        map.put("Um_Key_SourcePage", "简版");
                        MobclickAgent.onEvent(CheckListSimpleActivity.this, "Um_Event_ToolsConfirmSubmit", map);
                        //------------新埋点代码---------//
                        if (!isDelet) {
                            // When this is not an existing draft, the local draft row, its entry
                            // rows and all four preference keys are deleted before the submit. A
                            // draft that is open for editing keeps its rows until the 1320
                            // response clears them.
                            try {
                                DataBaseHelper.getDbUtilsInstance(mcontext).delete(mCtx);
                                List<IndexEntryInfo> list = DataBaseHelper.getDbUtilsInstance(mcontext)
                                        .findAll(Selector.from(IndexEntryInfo.class)
                                                .where("id", "=", mCtx.getDbid()));
                                if (!ListUtils.isEmpty(list)) {
                                    DataBaseHelper.getDbUtilsInstance(mcontext).deleteAll(list);
                                }
                                SharedPreferencesUtil.cleanData(mcontext, "index_entry_info_som" + mCtx.getIndexLibId());
                                SharedPreferencesUtil.cleanData(mcontext, "index_entry_info_som" + mCtx.getIndexLibId() + mCtx.getDbid());
                                SharedPreferencesUtil.cleanData(mcontext, "index_base_info" + mCtx.getIndexLibId() + mCtx.getDbid());
                                SharedPreferencesUtil.cleanData(mcontext, "patient_ctx_options_som" + mCtx.getIndexLibId() + mCtx.getDbid());
                            } catch (DbException e) {
                                e.printStackTrace();

                            }
                        }
                        // Patient inputs are copied into mCtx on the UI thread before the pool
                        // thread reads mCtx for the submit. The result comes back through
                        // onRequestSucesss or the error callbacks.
                        syncPatientInfoToCtx();
                        showprocessdialog();
                        ThreadPoolUtil.getInstant().execute(() -> {
                            utils.submitIndexResultForCache(mCtx, 1, 0, CheckListSimpleActivity.this);
                        });
                    }
                });

            }

            @Override
            public void onClick2() {
                //暂存
                backSave();
            }

        }, isH5Edit);


        // Only the first picker column is used. Its index selects a label from scoreScaleList, the
        // label is parsed to a float as the score, state is set to 2, and only the edited row is
        // refreshed. A parse or index failure is printed and the entry keeps its old score.
        mHobbyPickerView = new OptionsPickerBuilder(this, (option1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            try {
                curentryInfo.setScore(Float.parseFloat(scoreScaleList.get(option1)));
                curentryInfo.setState(2);
                if (adapter != null)
                    adapter.notifyItemChanged(adapterPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }).setDecorView((ViewGroup) findViewById(R.id.activity_rootview)).setCancelText("取消").setCancelColor(getResources().getColor(R.color.font_blak)).setSubmitText("确定").setSubmitColor(getResources().getColor(R.color.font_blak))
                .setContentTextSize(24).setTextColorCenter(getResources().getColor(R.color.black))
                .setLineSpacingMultiplier(1.8f)
                .setDividerColor(getResources().getColor(R.color.white))
                .build();

        initPreCommonDialog();
    }

    /**
     * A launch with second set to "Second" rotates the layout from -90 back to 0 degrees. This
     * mirrors the 0 to -90 rotation that the details button starts.
     */
    private void showView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tag = bundle.getString("second", "");
            Log.d("first_tag", tag);
            if (tag.equals("Second")) {
                rotateHelper = new RotationHelper(this, SUPERVISOR);
                rotateHelper.applyLastRotation(layout, -90, 0);
            }
        }

    }

    /**
     * Shows the patient block only when mCtx has patient options, and hides it otherwise.
     */
    private void updatePatientInfoViewVisibility() {
        boolean hasOptions = mCtx != null && !ListUtils.isEmpty(mCtx.getPatientCtxOptionsList());
        if (patientInfoView != null) {
            patientInfoView.setVisibility(hasOptions ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Copies the patient block's inputs into mCtx's patient options. Every save and submit calls
     * this first, so the background work sees the current values.
     */
    private void syncPatientInfoToCtx() {
        if (patientInfoView != null && mCtx != null && !ListUtils.isEmpty(mCtx.getPatientCtxOptionsList())) {
            patientInfoView.syncToCtxOptions();
        }
    }

    /**
     * Builds the header, the default scores, the entry list and the required-fields notice from
     * mCtx. mCtx and its index base info must be set before this runs, and most reads below do not
     * check them for null.
     */
    private void initViewAndData() {
        //暂存数据
        findView(R.id.ll_explain).setVisibility(AbStrUtil.isEmpty(mCtx.getIndexDesc()) ? View.GONE : View.VISIBLE);
        // The details switch is hidden for unit type 12, or when the sheet has patient options.
        if (mCtx.getIndexBaseInfo().getUnitType() == 12 || !ListUtils.isEmpty(mCtx.getPatientCtxOptionsList()))
            btnDetails.setVisibility(View.GONE);
        // An empty tools type name means the sheet has no type yet. One is chosen from the task
        // bean, the checkType extra or the user's post. The pairs used are 1 自查, 2 抽查, 3 暗访 and 4
        // 练习.
        if (AbStrUtil.isEmpty(mCtx.getToolsTypeName())) {
            // Drops the 临床科室分类 option, found by equality with a name-only probe, when there is
            // more than one option.
            CtxSom som = new CtxSom();
            som.setCtxName("临床科室分类");
            int position = mCtx.getCtxStartInputOptionList().size();
            if (mCtx.getCtxStartInputOptionList().contains(som) && position > 1) {
                mCtx.getCtxStartInputOptionList().remove(som);
            }
            int postid = AbStrUtil.getNotNullInt(tools.getValue("postid"));
            boolean isDepart = tools.getValue_int("isDepart", 0) == 1;
            if (bean != null) {
                setWard(bean.getCheckType() + "", bean.getCheckTypeTxt(), false);
                introduction.setData(bean.getCheckTypeTxt());
            } else if (getIntent().hasExtra("checkType")) {
                // Maps checkType to its label: 1 自查, 3 暗访, 4 练习, and any other value 抽查. For
                // example, checkType 2 becomes 抽查.
                int checkType = getIntent().getIntExtra("checkType", 1);
                String contentStr = "抽查";
                if (checkType == 1)
                    contentStr = "自查";
                else if (checkType == 3)
                    contentStr = "暗访";
                else if (checkType == 4)
                    contentStr = "练习";
                setWard(checkType + "", contentStr, false);
                introduction.setData(mCtx.getToolsTypeName());

            } else if (AbStrUtil.isPostIdjz(postid) || AbStrUtil.isPostIdddy(postid)) {
                // For posts matched by isPostIdjz or isPostIdddy: ward state always means self
                // check. Department users and existing results get self check only when the
                // receipt ward is one of the user's wards, and spot check otherwise.
                if (TaskUtils.isWardState(this)) {
                    mCtx.setToolsType("1");
                    mCtx.setToolsTypeName("自查");
                    introduction.setData("自查");
                } else if (isDepart || resultId > 0) {
                    boolean contains = getToolsType(postid, mCtx.getReceiptObj() != null ? mCtx.getReceiptObj() : tools.getValue_int("ward_save_id"));
                    setWard(contains ? "1" : "2", contains ? "自查" : "抽查", true);// 查核表类型
                    introduction.setData(contains ? "自查" : "抽查");
                } else {
                    setWard("1", "自查", false);// 查核表类型
                    introduction.setData("自查");
                }
            } else if (postid == 5) {
                // Post 5 always shows 暗访. Only department users also fill the unit through
                // setWard; other users just set the type key and name.
                introduction.setData("暗访");
                if (isDepart) {
                    setWard("3", "暗访", true);// 查核表类型
                } else {
                    mCtx.setToolsTypeName("暗访");
                    mCtx.setToolsType("3");
                }
            } else if (postid == 4) {
                // Post 4 is practice, and the unit comes from saved or default settings depending
                // on isDepart.
                setWard("4", "练习", isDepart);// 查核表类型
                introduction.setData("练习");
            } else {
                introduction.setData("抽查");
                if (isDepart) {// 查核表类型
                    setWard("2", "抽查", true);
                } else {
                    mCtx.setToolsType("2");
                    mCtx.setToolsTypeName("抽查");
                }

            }
        } else {
            if (!AbStrUtil.isEmpty(mCtx.getIndexBaseInfo().getExecutorName())) {
                introduction.setName(mCtx.getIndexBaseInfo().getExecutorName());
            }
            introduction.setData(mCtx.getToolsTypeName());
        }
        // The scoring mode depends on the type settings for the chosen tools type. This is why a
        // sheet waits for the 1313 response, and why this must run before the default scores
        // below.
        mCtx.setIsFull(simpleUtils.isFullMode(mCfgInfoList, mCtx.getToolsType()));

        if (!AbStrUtil.isEmpty(mCtx.getIndexBaseInfo().getExecuteTime())) {
            this.mCtx.setExecuteTime(mCtx.getIndexBaseInfo().getExecuteTime());
            introduction.setTime(mCtx.getIndexBaseInfo().getExecuteTime());
        }
        // A supply range of exactly 0 removes the time picker's drawable. The tv_time click also
        // refuses to open the picker in that case.
        if (mCtx.getIndexBaseInfo().getCheckSettingResponse() != null && mCtx.getIndexBaseInfo().getCheckSettingResponse().getSupplyDataTimeRange() != null && mCtx.getIndexBaseInfo().getCheckSettingResponse().getSupplyDataTimeRange() == 0) {
            introduction.setDrawableNull();
        }
        int user_id = AbStrUtil.getNotNullInt(tools.getValue("user_id"));
        // The header becomes read-only when the sheet has an executor who is not the current user.
        introduction.setAdapter(mCtx.getCtxStartInputOptionList(), this, mCtx.getIndexBaseInfo().getExecutor() > 0 && user_id != mCtx.getIndexBaseInfo().getExecutor());
        introduction.setCtxItemClick(this);
        updatePatientInfoViewVisibility();
        patientInfoView.bindPatientCtxOptions(mCtx.getPatientCtxOptionsList());

        commontopview.setTitle(mCtx.getIndexName());
        // With no entries, the method returns here, and no adapter, guide or notice is built.
        mIndexEntryInfos = mCtx.getIndexEntryInfoList();
        if (ListUtils.isEmpty(mIndexEntryInfos))
            return;
        // An entry with a feedback result id makes the unit read-only for the whole sheet. Entries
        // without a score get a default. For example, in zero mode a method-5 entry with
        // entryScore 3 starts at -3, and in full mode it starts at 0. A method-7 entry starts at 1
        // in full mode and at 0 in zero mode.
        for (IndexEntryInfo info : mIndexEntryInfos) {
            if (info.getFeedbackResultId() != null)
                isDepartEdit = false;//当前督查表是分数生产到督导本中的。且不能在修改结果文件
            // Entry type 1 and method 18 start at 0 in both modes. Method 18 also copies its
            // position requirement into both counts, so it starts fully checked.
            if (info.getScore() == null)
                if (mCtx.getIsFull() == null || mCtx.getIsFull() != 0) {
                    //满分模式
                    if (1 == info.getEntryType() || info.getEvaMethod() == 18) {
                        info.setScore(0f);
                        if (info.getEvaMethod() == 18) {
                            info.setPositionNumber(info.getPositionRequirement());
                            info.setCorrectNumber(info.getPositionRequirement());
                        }
                    } else {
                        if (info.getEvaMethod() == 7 || info.getEvaMethod() == 11 || info.getEvaMethod() == 13)
                            info.setScore(1.0f);
                        else if (info.getEvaMethod() == 5 || info.getEvaMethod() == 17 || info.getEvaMethod() == 14 || info.getEvaMethod() == 15 || info.getEvaMethod() == 16)
                            info.setScore(0f);
                        else
                            info.setScore(info.getEntryScore());
                    }
                } else {//零分模式
                    if (1 == info.getEntryType() || info.getEvaMethod() == 18) {
                        info.setScore(0f);
                        if (info.getEvaMethod() == 18) {
                            info.setPositionNumber(info.getPositionRequirement());
                            info.setCorrectNumber(info.getPositionRequirement());
                        }
                    } else {
                        if (info.getEvaMethod() == 5 || info.getEvaMethod() == 17 || info.getEvaMethod() == 14)
                            info.setScore(-1 * info.getEntryScore());
                        else if (info.getEvaMethod() == 15 || info.getEvaMethod() == 16)
                            info.setScore(1.0f);
                        else
                            info.setScore(0f);
                    }
                }
            // Rebuilds the attachment list from the comma-joined fileObjs string, but only while
            // the list is empty, so a reopened draft gets no duplicates. A value containing "/" is
            // marked state 1 and any other value state 2.
            if (!AbStrUtil.isEmpty(info.getFileObjs()) && ListUtils.isEmpty(info.getFileObjList())) {
                String[] fileObj = info.getFileObjs().split(",");
                for (String str : fileObj) {
                    LocalMedia media = new LocalMedia();
                    media.setMediaId(str);
                    media.setDate("");
                    media.setState(str.contains("/") ? "1" : "2");
                    media.setMediaType("1");
                    info.getFileObjList().add(media);
                }
            }
        }
        // Groups the entries without a search filter. The fold flag follows the same rule as the
        // search box.
        dataLis = GroupModel.getGroups(mIndexEntryInfos, null, mCtx.getIndexBaseInfo() == null || mCtx.getIndexBaseInfo().getCheckSettingResponse() == null || mCtx.getIndexBaseInfo().getCheckSettingResponse().getShowIsFold() == 1 ? false : true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // Change animations are off, so notifyItemChanged after a score change redraws the row
        // without a crossfade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        int unitType = mCtx.getIndexBaseInfo().getUnitType();
        // The left-side tip stays only for unit types 2, 7, 8, 10 and 12.
        if (unitType != 2 && unitType != 7 && unitType != 8 && unitType != 10 && unitType != 12)
            findView(R.id.ll_left_tips).setVisibility(View.GONE);
        // The adapter gets the unit type, the scoring mode and the sheet's wording for right,
        // wrong, not applicable and partial results.
        adapter = new ExpandableAdapter(this, unitType);
        adapter.setIsFull(mCtx.getIsFull());
        recyclerView.setHasFixedSize(true);
        adapter.setDatas(dataLis, mCtx.getRightTxt(), mCtx.getWrongTxt(), mCtx.getUnUseTxt(), mCtx.getIndexBaseInfo().getPartialNoreachText(), AbStrUtil.getNotNullInt(mCtx.getIndexBaseInfo().getAllowPartialNoreach()));
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // The guide is built here, and callers show it after contentData returns.
        guideNewbie();
        sb = new StringBuilder();
        String unreach = mCtx.getIndexBaseInfo().getRequirementForUnreach();
        String reach = mCtx.getIndexBaseInfo().getRequirementForReach();
        // Builds the notice from digit codes. In unreach, 1 means problem, 2 means suggestion and
        // 3 means picture; in reach, 5 means picture and 4 means remark. For example, unreach "13"
        // with an empty reach gives "不达标必填内容：问题、图片。".
        if (!AbStrUtil.isEmpty(unreach)) {
            sb.append("不达标必填内容：");
            if (unreach.contains("1")) {
                if (unreach.contains("3") || unreach.contains("2")) {
                    sb.append("问题、");
                } else {
                    if (AbStrUtil.isEmpty(reach))
                        sb.append("问题。");
                    else
                        sb.append("问题,");
                }
            }
            if (unreach.contains("2")) {
                if (unreach.contains("3")) {
                    sb.append("建议/管理要求、");
                } else {
                    if (AbStrUtil.isEmpty(reach))
                        sb.append("建议/管理要求。");
                    else
                        sb.append("建议/管理要求,");
                }
            }
            if (unreach.contains("3")) {
                if (AbStrUtil.isEmpty(reach))
                    sb.append("图片。");
                else
                    sb.append("图片,");
            }
        }
        // The reach part is appended after any unreach part, so codes "5" and "4" together give
        // "达标必填内容:图片、备注。".
        if (!AbStrUtil.isEmpty(reach)) {
            sb.append("达标必填内容:");
            if (reach.contains("5")) {
                if (reach.contains("4")) {
                    sb.append("图片、");
                } else
                    sb.append("图片。");
            }
            if (reach.contains("4"))
                sb.append("备注。");
        }
        // The notice row is shown only when some requirement produced text.
        if (!AbStrUtil.isEmpty(sb.toString())) {
            redminDeleteTv.setText(sb.toString());
            findView(R.id.ll_diversions).setVisibility(View.VISIBLE);
        }
    }


    private boolean getToolsType(int postid, int wardId) {
        // Decides self check against spot check. Posts matched by isPostIdddy compare the single
        // saved wardId with the given ward. All other posts compare the ward with the comma-split
        // wardIds preference.
        boolean isZZ = false;
        if (AbStrUtil.isPostIdddy(postid))
            isZZ = AbStrUtil.strCompareStr(tools.getValue_int("wardId"), wardId);
        else {
            String wardIds = tools.getValue("wardIds");
            String[] values = wardIds.split(",");
            isZZ = AbStrUtil.strCompareStr(values, wardId + "");
        }
        return isZZ;
    }

    /**
     * Branch name for the unit label. It is the saved branch when isLocation is set, then the task
     * bean's hcName, then the default location branch.
     */
    private String getBranchName(boolean isLocation, OriginTaskBean bean) {
        if (isLocation)
            return AbStrUtil.getNotNullStr(tools.getValue("branchname_save_name"));
        else if (bean != null && !AbStrUtil.isEmpty(bean.getHcName()))
            return bean.getHcName();
        return tools.getValue("locationBranchName");
    }


    /**
     * Sets the tools type key and name. Unit fields are filled only for a new result (resultId <=
     * 0), from the task bean if one exists, otherwise from saved or default preferences as chosen
     * by isLocation.
     */
    private void setWard(String key, String valuse, boolean isLocation) {
        if (resultId <= 0) {
            if (bean != null) {
                mCtx.setDeptId(bean.getDeptId());
                mCtx.setDeptName(bean.getDeptName());
                mCtx.setReceiptObj(bean.getWardId());
                mCtx.setReceiptName(bean.getWardName());
            } else {
                mCtx.setDeptId(isLocation ? tools.getValue_int("depart_save_id") : AbStrUtil.getNotNullInt(tools.getValue("defult_depart_id")));
                mCtx.setReceiptObj(tools.getValue_int(isLocation ? "ward_save_id" : "wardId", 0));
                mCtx.setDeptName(tools.getValue(isLocation ? "depart_save_name" : "defultDepartName"));
                mCtx.setReceiptName(tools.getValue(isLocation ? "ward_save_name" : "wardName"));
            }
            // Writes the label into the first option named 单元 or 临床科室分类. The label is the branch
            // name, a dash, then the receipt name and dept name joined with "-" by strContactStr.
            for (CtxSom som : mCtx.getCtxStartInputOptionList()) {
                if (som.getCtxName().equals("单元") || som.getCtxName().equals("临床科室分类")) {
                    som.setInputValue("" + getBranchName(isLocation, bean) + "-" + AbStrUtil.strContactStr(mCtx.getReceiptName(), "-", mCtx.getDeptName()));
                    break;
                }
            }
        }
        mCtx.setToolsType(key);
        mCtx.setToolsTypeName(valuse);
    }


    private void initPreCommonDialog() {

        // Popup for job, post and class lists. Its picks arrive in getIdandName, with the title
        // telling which list was shown.
        mQuestionTypePop = new QuestionTypePop(this, this, "选择类型");
        mQuestionTypePop.setOpen(true);
        // One list dialog serves both single-select (type 2) and multi-select (type 3) preface
        // options; onItemClick sets the mode before showing it.
        mStatusDialog = new BaseDataListDialog(mcontext, "选择条目", mSupStatusList, new BaseLeftListDialog.ListDialogInter() {
            @Override
            public void onItemClick(int postion) {
                if (mCtx == null)
                    return;
                // Multi-select toggles both the selList membership and the checked flag.
                // Single-select writes the name into the current option and closes at once.
                if (mStatusDialog.isMuti()) {
                    if (!mSupStatusList.get(postion).isChecked()) {
                        selList.add(mSupStatusList.get(postion));
                    } else {
                        selList.remove(mSupStatusList.get(postion));
                    }
                    mSupStatusList.get(postion).setChecked(!mSupStatusList.get(postion).isChecked());
                } else {
                    BaseDataVo dataVo = mSupStatusList.get(postion);
                    mCtx.getCtxStartInputOptionList().get(mCurPosition).setInputValue(dataVo.getName());
                    introduction.notifyDataSetChanged(mCtx.getCtxStartInputOptionList());
                    mStatusDialog.dismiss();
                }
            }

            @Override
            public void onComfirm() {
                if (mCtx == null) return;
                // Joins the names of selected items that are still listed, with commas, then cuts
                // the trailing comma. For example, A and B give "A,B". An empty join keeps the
                // dialog open with a toast.
                String baolei = "";
                for (BaseDataVo vo : selList) {
                    if (mSupStatusList.contains(vo))
                        baolei = baolei + vo.getName() + ",";

                }

                if (AbStrUtil.isEmpty(baolei))
                    ToastUtil.showMessage("必须选择一项！");
                else {
                    mCtx.getCtxStartInputOptionList().get(mCurPosition).setInputValue(baolei.substring(0, baolei.length() - 1));
                    introduction.notifyDataSetChanged(mCtx.getCtxStartInputOptionList());
                    mStatusDialog.dismiss();
                }
            }

            @Override
            public void onReleset() {


            }

            @Override
            public void onAllBoolean(boolean isChoiseAll) {

            }
        });


        // Dialog shown on back press. Save requires a signature first when signatures are on, none
        // is stored and this is not an H5 edit; otherwise it stores the draft in the background.
        // Don't-save deletes the local draft and closes.
        mBaseTipsDialog = new TipsDialogRigister(mcontext, new MyDialogInterface() {
            @Override
            public void onEnter() {
                if (mCtx != null && mCtx.getIndexBaseInfo() != null) {
                    if (AbStrUtil.getNotNullInt(mCtx.getIndexBaseInfo().getIsInspectorSignatureOn()) > 0 && AbStrUtil.isEmpty(mCtx.getIndexBaseInfo().getInspectorSignatureUrl()) && !isH5Edit) {
                        startSign();
                    } else {
                        syncPatientInfoToCtx();
                        showprocessdialog();
                        ThreadPoolUtil.getInstant().execute(() -> {
                            utils.submitIndexResultForCache(mCtx, 0, 1, CheckListSimpleActivity.this);
                        });
                    }
                }

            }

            @Override
            public void onItemSelect(int position) {

            }

            @Override
            public void onCancle() {
                //不保存 删除数据
                try {
                    // Removes the draft row, its entry rows (found by id equal to the draft's
                    // dbid) and its preference keys before finishing.
                    if (mCtx != null) {
                        DataBaseHelper.getDbUtilsInstance(mcontext).delete(mCtx);
                        List<IndexEntryInfo> list = DataBaseHelper.getDbUtilsInstance(mcontext)
                                .findAll(Selector.from(IndexEntryInfo.class)
                                        .where("id", "=", mCtx.getDbid()));
                        if (!ListUtils.isEmpty(list)) {
                            DataBaseHelper.getDbUtilsInstance(mcontext).deleteAll(list);
                        }
                        SharedPreferencesUtil.cleanData(mcontext, "index_entry_info_som" + mCtx.getIndexLibId());
                        SharedPreferencesUtil.cleanData(mcontext, "index_entry_info_som" + mCtx.getIndexLibId() + mCtx.getDbid());
                        SharedPreferencesUtil.cleanData(mcontext, "index_base_info" + mCtx.getIndexLibId() + mCtx.getDbid());
                        SharedPreferencesUtil.cleanData(mcontext, "patient_ctx_options_som" + mCtx.getIndexLibId() + mCtx.getDbid());
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                CheckListSimpleActivity.this.finish();
            }
        });
    }


    ///暂存
    private void backSave() {
        // Without a loaded sheet there is nothing to save, so the back-press save does nothing.
        if (mCtx == null) {
            return;
        }
        // The sheet with code FKCSCHTY gets a toast instead of a draft save.
        if (AbStrUtil.getNotNullStr(mCtx.getToolsCode()).equals("FKCSCHTY")) {
            ToastUtils.showToast(this, "您当前使用的是体验查核表，无法使用暂存功能");
        } else {
            // Same background call as the save button of mBaseTipsDialog, with the patient inputs
            // synced first.
            syncPatientInfoToCtx();
            showprocessdialog();
            ThreadPoolUtil.getInstant().execute(() -> {
                utils.submitIndexResultForCache(this.mCtx, 0, 1, CheckListSimpleActivity.this);
            });
        }


    }

    /**
     * 修改当前的数据缓存
     */
    public void saveCurNumber(IndexEntryInfo entryInfo, boolean isSave) {

        // With isSave, the media string is rebuilt and the draft saved on the calling thread.
        // Otherwise nothing happens unless the entry has media. In that case saveItemDetail runs
        // on the pool thread, and either outcome ends in the same local save, on the UI thread.
        if (isSave) {
            setFileObjs(entryInfo, true);
        } else {
            if (!ListUtils.isEmpty(entryInfo.getFileObjList())) {
                ThreadPoolUtil.getInstant().execute(() -> {
                    if (mSheetPrepair.saveItemDetail(entryInfo)) {
                        runOnUiThread(() -> setFileObjs(entryInfo, true));
                    } else {
                        runOnUiThread(() -> setFileObjs(entryInfo, true));
                    }

                });
            }

        }


    }

    /**
     * Joins each attachment's media id, else its real path, else its path, with commas into
     * fileObjs. For example, ids a and b give "a,b". With isSave set, it then writes the draft
     * through saveData, even when the list is empty.
     */
    private void setFileObjs(IndexEntryInfo entryInfo, boolean isSave) {
        if (ListUtils.isEmpty(entryInfo.getFileObjList())) {
            if (isSave)
                saveData();
            return;
        }
        String fileobj = "";
        for (LocalMedia media : entryInfo.getFileObjList()) {
            if (!AbStrUtil.isEmpty(media.getMediaId())) {
                fileobj = fileobj + media.getMediaId() + ",";
            } else if (!AbStrUtil.isEmpty(media.getRealPath())) {
                fileobj = fileobj + media.getRealPath() + ",";
            } else {
                fileobj = fileobj + media.getPath() + ",";
            }
        }
        entryInfo.setFileObjs(fileobj.substring(0, fileobj.length() - 1));
        if (isSave)
            saveData();
    }

    /**
     * Writes mCtx and its entries to the local database and its header, base info and patient
     * options to SharedPreferences. It does nothing when mCtx is null.
     */
    private void saveData() {
        //存入到数据库中
        if (mCtx == null) return;
        try {
            // A new draft (dbid <= 0) is inserted with state 进行中 and the user name as phone. Its
            // dbid is then taken from the last CtxParamsModel row that findAll returns.
            if (mCtx.getDbid() <= 0) {
                mCtx.setTaskStateName("进行中");
                mCtx.setPhone(tools.getValue("username"));
                DataBaseHelper.getDbUtilsInstance(mcontext).save(mCtx);
                List<CtxParamsModel> list = DataBaseHelper.getDbUtilsInstance(mcontext).findAll(CtxParamsModel.class);
                mCtx.setDbid(list.get(list.size() - 1).getDbid());
            } else {
                DataBaseHelper.getDbUtilsInstance(mcontext).update(mCtx);//更新数据
            }
            // Each entry gets the draft's dbid as its "id" column, which the later queries and
            // deletes use. Evaluation lists are flattened to their first type plus a JSON copy of
            // the list.
            for (IndexEntryInfo info : mIndexEntryInfos) {
                info.setId(mCtx.getDbid());
                if (!ListUtils.isEmpty(info.getEntryEvaluteList())) {
                    info.setEvaluteType(AbStrUtil.getNotNullStr(info.getEntryEvaluteList().get(0).getEvaluteType()));
                    info.setEvaluteStadder(AbStrUtil.getNotNullStr(TaskUtils.gson.toJson(info.getEntryEvaluteList())));
                }
            }
            List<IndexEntryInfo> list = DataBaseHelper.getDbUtilsInstance(mcontext)
                    .findAll(Selector.from(IndexEntryInfo.class)
                            .where("id", "=", mCtx.getDbid()));
            // An existing draft updates its entry rows in place, or saves them if none exist yet.
            // A new draft first deletes any rows under this id and then saves them, so entries
            // that were removed do not linger.
            if (isDelet) {
                if (!ListUtils.isEmpty(list)) {
                    DataBaseHelper.getDbUtilsInstance(mcontext).updateAll(mIndexEntryInfos);
                } else {
                    DataBaseHelper.getDbUtilsInstance(mcontext).saveAll(mIndexEntryInfos);
                }
            } else {
                if (!ListUtils.isEmpty(list)) {//缓存数据前先把之前的数据清除再保存
                    DataBaseHelper.getDbUtilsInstance(mcontext).deleteAll(list);
                }
                DataBaseHelper.getDbUtilsInstance(mcontext).saveAll(mIndexEntryInfos);
            }
            // Preference keys join a name with indexLibId and dbid. For example, library 42 and
            // draft 5 give "index_entry_info_som425". The discard and submit paths clear keys with
            // the same scheme.
            SharedPreferencesUtil.saveString(this, "index_entry_info_som" + mCtx.getIndexLibId() + mCtx.getDbid(), TaskUtils.gson.toJson(mCtx.getCtxStartInputOptionList()));
            SharedPreferencesUtil.saveString(this, "index_base_info" + mCtx.getIndexLibId() + mCtx.getDbid(), TaskUtils.gson.toJson(mCtx.getIndexBaseInfo()));
            // The check_Setting_Response key holds the same base-info JSON as the key above.
            SharedPreferencesUtil.saveString(this, "check_Setting_Response" + mCtx.getIndexLibId() + mCtx.getDbid(), TaskUtils.gson.toJson(mCtx.getIndexBaseInfo()));
            if (!ListUtils.isEmpty(mCtx.getPatientCtxOptionsList()))
                SharedPreferencesUtil.saveString(this, "patient_ctx_options_som" + mCtx.getIndexLibId() + mCtx.getDbid(), TaskUtils.gson.toJson(mCtx.getPatientCtxOptionsList()));
        } catch (DbException e) {
            Log.d("Exception", e.toString());
            ToastUtil.showMessage("出错了");
            e.printStackTrace();
        }
    }


    /**
     * Bus handler, run on the UI thread. Codes 201265 and 201266 show and hide the progress dialog
     * for callers on other threads. Codes 1329 and 1320 carry submit outcomes, with null meaning
     * failure. Code 201267 refreshes one row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onGetMessage(MessageWrap messageWrap) {
        switch (messageWrap.getType()) {
            // Progress is shown with the argument false, the same call that showDialog triggers
            // through the bus.
            case 201265:
                showprocessdialog(false);
                break;
            case 1329:
                dismissdialog();
                //提交失败要重新判断
                if (messageWrap.getMessage() == null) {
                    // A null message means the 1329 submit failed. The current entry and the whole
                    // draft are saved locally before the screen closes, so no work is lost.
                    saveCurNumber(mIndexEntryInfos.get(cuntrPosition), true);
                    finish();
                } else {
                    // Any message means the 1329 submit succeeded. The draft rows and preference
                    // keys are removed, and listeners of "update_data" are told to reload.
                    try {
                        if (mCtx != null) {
                            DataBaseHelper.getDbUtilsInstance(mcontext).delete(mCtx);
                            DataBaseHelper.getDbUtilsInstance(mcontext).deleteAll(mIndexEntryInfos);
                            SharedPreferencesUtil.cleanData(this, "index_entry_info_som" + mCtx.getIndexLibId());
                            SharedPreferencesUtil.cleanData(this, "index_entry_info_som" + mCtx.getIndexLibId() + mCtx.getDbid());
                            SharedPreferencesUtil.cleanData(this, "index_base_info" + mCtx.getIndexLibId() + mCtx.getDbid());
                            SharedPreferencesUtil.cleanData(this, "patient_ctx_options_som" + mCtx.getIndexLibId() + mCtx.getDbid());
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    EventManager.getInstance().notify("", "update_data");
                    finish();
                }

                break;
            // A null message means the 1320 request failed, and the screen stays open. On success,
            // the local draft is cleared only when one was being edited, then the result web page
            // opens and the screen closes with RESULT_OK.
            case 1320:
                dismissdialog();
                //提交失败要重新判断
                if (messageWrap.getMessage() == null) {
                    return;
                } else {
                    try {
                        if (mCtx != null && isDelet) { //清除本地缓存
                            DataBaseHelper.getDbUtilsInstance(mcontext).delete(mCtx);
                            DataBaseHelper.getDbUtilsInstance(mcontext).deleteAll(mIndexEntryInfos);
                            SharedPreferencesUtil.cleanData(this, "index_entry_info_som" + mCtx.getIndexLibId());
                            SharedPreferencesUtil.cleanData(this, "index_entry_info_som" + mCtx.getIndexLibId() + mCtx.getDbid());
                            SharedPreferencesUtil.cleanData(this, "index_base_info" + mCtx.getIndexLibId() + mCtx.getDbid());
                            SharedPreferencesUtil.cleanData(this, "patient_ctx_options_som" + mCtx.getIndexLibId() + mCtx.getDbid());
                        }
                        try {
                            EventManager.getInstance().notify("", "DepartUpdata2");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mCtx != null) {
                            JSONObject obj = (JSONObject) messageWrap.getMessage();
                            Map<String, String> map = new HashMap<>();
                            map.put("entryIndexLibId", mCtx.getIndexLibId() + "");// 工作查核库索引id
                            // The result id comes from data.resultId in the response JSON.
                            // optString returns an empty string when it is missing.
                            map.put("entryResultId", obj.optJSONObject("data").optString("resultId"));//查核结果索引id
                            map.put("entryComId", tools.getValue("hospital"));// 公司id
                            map.put("entryUserId", tools.getValue("user_id"));// 打分人id
                            // Task ids and the check type go into the url only when both task ids
                            // are positive.
                            if (mCtx.getOriginTaskToolId() != null && mCtx.getOriginTaskToolId() > 0 && mCtx.getOriginTaskId() != null && mCtx.getOriginTaskId() > 0) {
                                map.put("originTaskId", mCtx.getOriginTaskId() + "");
                                map.put("originTaskToolId", mCtx.getOriginTaskToolId() + "");
                                map.put("checkType", mCtx.getToolsType() + "");
                            }
                            map.put("title", mCtx.getIndexName());
                            map.put("dataId", mCtx.getExecutor() + "");
                            // web == 1 means a WebMainActivity is already open; it is closed so
                            // only the new page remains.
                            if (web == 1)
                                FinishActivityManager.getManager().finishActivity(WebMainActivity.class);
                            String url = AbStrUtil.getUrl(WebUrl.TASK_LIST, map, false);
                            Intent intent = new Intent(this, WebMainActivity.class);
                            intent.putExtra("toolCode", AbStrUtil.getNotNullStr(mCtx.getToolsCode()));
                            intent.putExtra("toolsId", mCtx.getToolsId());
                            intent.putExtra("url", url);
                            startActivity(intent);
                            EventManager.getInstance().notify("", "update_data");
                            setResult(RESULT_OK);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 201266:
                dismissdialog();
                break;
            // The message carries a one-based row number. Values from 1 to itemCount refresh row
            // index - 1, so 3 refreshes position 2, and any other value or a non-Integer message
            // is ignored.
            case 201267:
                if (messageWrap.getMessage() instanceof Integer) { // 确保消息是整数类型
                    int index = (int) messageWrap.getMessage();
                    if (adapter != null) {
                        if (index > 0 && index <= adapter.getItemCount()) {
                            adapter.notifyItemChanged(index - 1);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    /**
     * 选择了图片
     */
    @Override
    public void AddImgFiles(List<LocalMedia> mselectList) {
        // Nothing happens for an empty selection or before the adapter exists.
        if (ListUtils.isEmpty(mselectList)) {
            return;
        }
        if (adapter == null) return;

        // addAttachments appends to attachmentsList, which showPhohto took from the chosen entry's
        // getFileObjList; only that entry's row is then refreshed.
        for (LocalMedia localMedia1 : mselectList) {
            addAttachments(localMedia1);
        }
        adapter.setDatas(adapterPosition);
    }


    /**
     * Back is consumed here. The progress dialog is dismissed and onback decides between closing,
     * saving or asking.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissdialog();
            onback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onback() {
        // Without a prompt: the FKCSCHTY sheet, an edited draft or an H5 edit. Of these, only the
        // edited draft is saved in the background; the others just close. Every other case logs a
        // tracking event and asks whether to save.
        if (mCtx != null && AbStrUtil.getNotNullStr(mCtx.getToolsCode()).equals("FKCSCHTY") || isDelet || isH5Edit) {
            if (isDelet) {
                syncPatientInfoToCtx();
                showprocessdialog();
                ThreadPoolUtil.getInstant().execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                utils.submitIndexResultForCache(mCtx, 0, 1, CheckListSimpleActivity.this);
                            }
                        });
            } else {
                finish();
            }
        } else {
            BuryingPointVo buryingPointVo = new BuryingPointVo(tools.getValue("user_id"), tools.getValue("username"), AbStrUtil.getNotNullInt(tools.getValue("postid")), tools.getValue("hospital"), 1, tools.getValue("uuid"));
            buryingPointVo.setEventCode("CHECK_SUBMIT");
            buryingPointVo.setTracingSequenceCode(AbStrUtil.processStringByCondition(tools.getValue("event"), "CHECK_SUBMIT"));
            tools.putValue("event", buryingPointVo.getTracingSequenceCode());
            BannerServer.addEvent(buryingPointVo, this);
            // 弹框提醒保存
            mBaseTipsDialog.show();
            mBaseTipsDialog.setContent("您有任务未做完，是否保存?");
            mBaseTipsDialog.setButton("保存");
            mBaseTipsDialog.setCancleButton("不保存");
        }
    }

    private void startSign() {

        // When judgePermission returns true, the permission explanation is shown. Otherwise both
        // storage permissions are requested, and SignActivity opens under request code 257 only if
        // they are granted.
        if (PermissionUtils.judgePermission(this, Manifest.permission.READ_EXTERNAL_STORAGE))
            showPermissionRead();
        else
            // 在android 6.0之后需要动态获取权限，用户同意授权，否则只能访问应用私有目录。
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Boolean>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean value) {
                            if (value) {
                                Intent intent = new Intent(CheckListSimpleActivity.this, SignActivity.class);
                                // Passes the default-signature flag to SignActivity only when the
                                // sheet defines one.
                                if (mCtx.getIndexBaseInfo().getIsSynSignatureDefault() != null)
                                    intent.putExtra("isSignCheck", mCtx.getIndexBaseInfo().getIsSynSignatureDefault());
                                startActivityForResult(intent, 257);
                            } else {
                                // 未授权，显示选择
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


    /**
     * Builds deduction steps from 0 down to -entryScore, in steps of scale; a scale of zero
     * becomes 0.5. For example, score 1 and scale 0.4 give round(2.5) = 3 steps and the list 0,
     * -0.4, -0.8, -1.0. The step at 0.8 lies within one scale of the score, so the full score is
     * appended and the loop stops.
     */
    @Override
    public void showScoreChoosePop(IndexEntryInfo entryInfo, int adapterPosition, float scale) {
        cuntrPosition = entryInfo.getRowNum() - 1;
        curentryInfo = entryInfo;
        this.adapterPosition = adapterPosition;
        AbViewUtil.colseVirtualKeyboard(this);
        scoreScaleList.clear();
        float score = entryInfo.getEntryScore();
        DecimalFormat decimalFormat = new DecimalFormat("0.0#");
        BigDecimal bigDecimal = new BigDecimal(0);
        BigDecimal bigDecimal1 = new BigDecimal(scale);
        if (bigDecimal.compareTo(bigDecimal1) == 0) {
            scale = 0.5f;
        }

        // A scale larger than the score leaves a single full deduction. For example, score 0.5 and
        // scale 1 give -0.5, and "0" is then put in front.
        if (scale > score) {
            scoreScaleList.add("-" + decimalFormat.format(score));
        } else {

            int itemCount = Math.round(score / scale);

            for (int i = 0; i <= itemCount; i++) {
                float cuntrF = i * scale;
                // The last step uses the exact score instead of itemCount * scale, so rounding in
                // the step count cannot go past the entry's score.
                if (i == itemCount)
                    cuntrF = score;
                String cuntrStr = decimalFormat.format(cuntrF);
                // Each step is formatted with "0.0#" and parsed back, so the comparisons use the
                // same value as the label. For example, 0.30000001 becomes 0.3.
                float cuntrJson = Float.parseFloat(cuntrStr);
                BigDecimal bigDecimal2 = new BigDecimal(cuntrJson);
                if (bigDecimal.compareTo(bigDecimal2) == 0) {
                    scoreScaleList.add("0");
                } else {
                    scoreScaleList.add("-" + cuntrStr);
                    if (cuntrJson > (score - scale) && cuntrJson < score) {
                        scoreScaleList.add("-" + decimalFormat.format(score));
                        break;
                    }
                }
            }
        }
        // "0" is put in front only when no step produced it, so it never appears twice.
        if (scoreScaleList.indexOf("0") == -1) {//这里防止两次0
            scoreScaleList.add(0, "0");
        }
        // Preselects the current score by matching its Float string. For example, -1.0 matches the
        // label "-1.0". The first option is used when the score is null.
        int index = 0;
        if (entryInfo.getScore() != null) {
            index = scoreScaleList.indexOf(entryInfo.getScore() + "");
        }

        mHobbyPickerView.setSelectOptions(index);
        mHobbyPickerView.setPicker(scoreScaleList);
        mHobbyPickerView.show();

    }

    /**
     * Before switching to another entry, saves the previous entry's attachments, except on the
     * FKCSCHTY sheet. The whole mCtx and the row index go to the remark screen, and its edit comes
     * back under request code 120.
     */
    @Override
    public void showRemark(IndexEntryInfo entryInfo, List<EntryEvalute> list, int adapterPosition) {
        //保存当前项目
        if (entryInfo.getRowNum() - 1 != cuntrPosition) {//如果是同项目直接跳转
            if (!ListUtils.isEmpty(mIndexEntryInfos.get(cuntrPosition).getFileObjList()) && !AbStrUtil.getNotNullStr(mCtx.getToolsCode()).equals("FKCSCHTY")) //体验查核表不保存
                saveCurNumber(mIndexEntryInfos.get(cuntrPosition), false);
        }
        this.adapterPosition = adapterPosition;
        cuntrPosition = entryInfo.getRowNum() - 1;
        Map<String, String> map = AbViewUtil.getMapSign();
        map.put("Um_Key_ToolsName", toolsCode);
        MobclickAgent.onEvent(CheckListSimpleActivity.this, "Um_Event_SimpleToolsRemark", map);
        Intent intent = new Intent(this, CheckListRemarkActivity.class);
        Bundle bundle = new Bundle();
        // Puts the adapter's instance of the entry into mIndexEntryInfos at rowNum - 1, so the
        // mCtx sent to the remark screen holds the entry as displayed.
        mIndexEntryInfos.set(entryInfo.getRowNum() - 1, entryInfo);
        bundle.putInt("rowNum", entryInfo.getRowNum() - 1);
        bundle.putSerializable("indexEntryInfos", mCtx);
        bundle.putSerializable("list", (Serializable) entryInfo.getEntryEvaluteList());
        intent.putExtras(bundle);
        startActivityForResult(intent, 120);

    }

    /**
     * Same save of the previous entry as showRemark. It then opens the picker sheet and points
     * attachmentsList at this entry's files.
     */
    @Override
    public void showPhohto(IndexEntryInfo fileBean, int adapterPosition) {
        if (fileBean.getRowNum() - 1 != cuntrPosition) {//如果是同项目直接跳转
            if (!ListUtils.isEmpty(mIndexEntryInfos.get(cuntrPosition).getFileObjList()) && !AbStrUtil.getNotNullStr(mCtx.getToolsCode()).equals("FKCSCHTY")) //体验查核表不保存
                saveCurNumber(mIndexEntryInfos.get(cuntrPosition), false);
        }
        this.adapterPosition = adapterPosition;
        cuntrPosition = fileBean.getRowNum() - 1;
        bootomSelectDialog.show();
        attachmentsList = fileBean.getFileObjList();
        // Gives the base picker the number of attachments the entry already has.
        setImageSize(attachmentsList.size());
    }

    //删除图片
    @Override
    public void showDeletePhohto(IndexEntryInfo fileBean) {
        // Writes the adapter's entry after a deletion back into the list at rowNum - 1.
        cuntrPosition = fileBean.getRowNum() - 1;
        mIndexEntryInfos.set(cuntrPosition, fileBean);
    }

    @Override
    public void setCurPosition(int position) {
        // Converts a one-based position to a zero-based index, and clamps 0 and negative values to
        // 0.
        cuntrPosition = position > 0 ? position - 1 : 0;
    }

    @Override
    public void showToast(String mes) {
        ToastUtils.showToast(this, mes);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Logs a tracking event and rotates the layout from 0 to -90 degrees. showView runs
            // the reverse rotation when the screen is opened with second=Second.
            case R.id.btn_details:
                //------------新埋点代码---------//
                Map<String, String> map4 = AbViewUtil.getMapSign();
                map4.put("Um_Key_ToolsName", AbStrUtil.getNotNullStr(mCtx.getToolsCode()));
                map4.put("Um_Key_ToolsKind", "简版");
                MobclickAgent.onEvent(this, "Um_Event_ToolsSimple", map4);
                rotateHelper = new RotationHelper(this, 1);
                rotateHelper.applyFirstRotation(layout, 0, -90);
                break;
            case R.id.img_back:
            case R.id.rl_back:
                //返回
                onback();
                break;
            case R.id.iv_close:
                findView(R.id.ll_left_tips).setVisibility(View.GONE);
                break;
            case R.id.iv_isvisition:
                findView(R.id.ll_diversions).setVisibility(View.GONE);
                break;
            case R.id.ll_explain:
                // Like the other buttons, this proceeds only when isFastClick(500) returns true.
                // It opens the description page only if the sheet has a description.
                if (!ClickUtils.isFastClick(500))
                    return;
                if (mCtx == null || AbStrUtil.isEmpty(mCtx.getIndexDesc()))
                    return;
                Intent intent1 = new Intent(this, ExplainActivity.class);
                intent1.putExtra("content", mCtx.getIndexDesc());
                intent1.putExtra("toolsName", AbStrUtil.getNotNullStr(mCtx.getToolsCode()));
                startActivity(intent1);
                break;
            // Opens the supporting material for this tool. It needs mCtx to be loaded.
            case R.id.btn_more_data:
                if (ClickUtils.isFastClick(500)) {
                    //------------新埋点代码---------//
                    Map<String, String> map5 = AbViewUtil.getMapSign();
                    map5.put("Um_Key_ToolsName", mCtx.getToolsCode());
                    map5.put("Um_Key_ToolsKind", "简版");
                    MobclickAgent.onEvent(this, "Um_Event_ToolsGuide", map5);
                    Intent intent = new Intent(this, MoreDataActivity.class);
                    intent.putExtra("toolsId", mCtx.getToolsId());
                    startActivity(intent);
                }
                break;
            case R.id.ll_top:
                if (ClickUtils.isFastClick(500)) {
                    introduction.setCheckded();
                    Map<String, String> map1 = AbViewUtil.getMapSign();
                    map1.put("Um_Key_ToolsName", toolsCode);
                    MobclickAgent.onEvent(CheckListSimpleActivity.this, "Um_Event_SimpleToolsSubjects", map1);
                }
                break;
            // Stops the preview button's animation and opens the preview with the entry list. Its
            // result under request code 1 scrolls to the chosen entry.
            case R.id.submit:
                //预览
                if (ClickUtils.isFastClick(500)) {
                    commontopview.rightClearAnimation();
                    //------------新埋点代码---------//
                    Map<String, String> map3 = AbViewUtil.getMapSign();
                    map3.put("Um_Key_ToolsName", AbStrUtil.getNotNullStr(mCtx.getToolsCode()));
                    map3.put("Um_Key_SourcePage", "简版");
                    MobclickAgent.onEvent(CheckListSimpleActivity.this, "Um_Event_ToolsPreview", map3);

                    Intent intent = new Intent();
                    intent.setClass(this, PreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", (Serializable) mIndexEntryInfos);
                    bundle.putBoolean("is_expro", true);
                    bundle.putInt("indexLibId", mCtx.getIndexLibId());
                    bundle.putInt("receiptObj", mCtx.getReceiptObj() == null ? 0 : mCtx.getReceiptObj());
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
                break;
            // The execute time can be changed unless the supply range is exactly 0. A picked time
            // is kept only if compareDate gives >= 0 against the bound that getLoacalDateForMouth
            // computes from minus the range, and <= 0 against now. Otherwise a toast names the
            // range, which is 30 unless the settings give one.
            case R.id.tv_time:
                //选择执行时间
                if (mCtx == null || mCtx.getIndexBaseInfo() == null) {
                    return;
                }
                if (mCtx.getIndexBaseInfo().getCheckSettingResponse() == null || mCtx.getIndexBaseInfo().getCheckSettingResponse().getSupplyDataTimeRange() == null || mCtx.getIndexBaseInfo().getCheckSettingResponse().getSupplyDataTimeRange() != 0) {
                    SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date strToDate2 = null;
                    // If the shown time does not parse, the picker opens at its default value and
                    // the method returns. Otherwise it opens at the parsed date and time.
                    try {
                        strToDate2 = format2.parse(introduction.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        DyUtils.showDatePicDialog(this, s -> {
                            int time = 30;
                            if (mCtx.getIndexBaseInfo().getCheckSettingResponse() != null && mCtx.getIndexBaseInfo().getCheckSettingResponse().getSupplyDataTimeRange() != null)
                                time = mCtx.getIndexBaseInfo().getCheckSettingResponse().getSupplyDataTimeRange();
                            int futureTime = DateUtil.compareDate(s, TaskUtils.getLoacalDateForMouth("yyyy-MM-dd HH:mm", -time), "yyyy-MM-dd HH:mm");
                            int productionTime = DateUtil.compareDate(s, TaskUtils.getLoacalDate("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
                            if (futureTime >= 0 && productionTime <= 0) {
                                mCtx.setExecuteTime(s);
                                introduction.setTvTime(mCtx.getExecuteTime());
                            } else {
                                ToastUtils.showToast(this, "只能选择当前时间前" + time + "天！");
                            }
                        }, true);
                        return;
                    }
                    if (strToDate2 != null) {
                        Calendar ca = Calendar.getInstance();
                        ca.setTime(strToDate2);
                        DyUtils.showDatePicDialog(this, s -> {
                            int time = 30;
                            if (mCtx.getIndexBaseInfo().getCheckSettingResponse() != null && mCtx.getIndexBaseInfo().getCheckSettingResponse().getSupplyDataTimeRange() != null)
                                time = mCtx.getIndexBaseInfo().getCheckSettingResponse().getSupplyDataTimeRange();
                            int futureTime = DateUtil.compareDate(s, TaskUtils.getLoacalDateForMouth("yyyy-MM-dd HH:mm", -time), "yyyy-MM-dd HH:mm");
                            int productionTime = DateUtil.compareDate(s, TaskUtils.getLoacalDate("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
                            if (futureTime >= 0 && productionTime <= 0) {
                                mCtx.setExecuteTime(s);
                                introduction.setTvTime(mCtx.getExecuteTime());
                            } else {
                                ToastUtils.showToast(this, "只能选择当前时间前" + time + "天！");
                            }
                        }, true, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH), ca.get(Calendar.HOUR_OF_DAY), ca.get(Calendar.MINUTE));
                    } else {
                        DyUtils.showDatePicDialog(this, s -> {
                            int time = 30;
                            if (mCtx.getIndexBaseInfo().getCheckSettingResponse() != null && mCtx.getIndexBaseInfo().getCheckSettingResponse().getSupplyDataTimeRange() != null)
                                time = mCtx.getIndexBaseInfo().getCheckSettingResponse().getSupplyDataTimeRange();
                            int futureTime = DateUtil.compareDate(s, TaskUtils.getLoacalDateForMouth("yyyy-MM-dd HH:mm", -time), "yyyy-MM-dd HH:mm");
                            int productionTime = DateUtil.compareDate(s, TaskUtils.getLoacalDate("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
                            if (futureTime >= 0 && productionTime <= 0) {
                                mCtx.setExecuteTime(s);
                                introduction.setTvTime(mCtx.getExecuteTime());
                            } else {
                                ToastUtils.showToast(this, "只能选择当前时间前" + time + "天！");
                            }
                        }, true);
                    }
                }
                break;
            // Submit needs at least one preface option. When signatures are on, none is stored and
            // this is not an H5 edit, the signature flow runs first. Otherwise the keyboard
            // closes, events are logged, and the submit/draft sheet opens.
            case R.id.btn_sbmit:
                //提交查核表
                //前言数据是否为空  为空就做提醒
                if (null == mCtx || ListUtils.isEmpty(mCtx.getCtxStartInputOptionList())) {
                    ToastUtils.showToast(this, "该查核表没有前言数据，请联系客服！");
                    return;
                }
                if (AbStrUtil.getNotNullInt(mCtx.getIndexBaseInfo().getIsInspectorSignatureOn()) > 0 && AbStrUtil.isEmpty(mCtx.getIndexBaseInfo().getInspectorSignatureUrl()) && !isH5Edit) {
                    startSign();
                } else {
                    BuryingPointVo buryingPointVo = new BuryingPointVo(tools.getValue("user_id"), tools.getValue("username"), AbStrUtil.getNotNullInt(tools.getValue("postid")), tools.getValue("hospital"), 1, tools.getValue("uuid"));
                    buryingPointVo.setEventCode("CHECK_SUBMIT");
                    buryingPointVo.setTracingSequenceCode(AbStrUtil.processStringByCondition(tools.getValue("event"), "CHECK_SUBMIT"));
                    tools.putValue("event", buryingPointVo.getTracingSequenceCode());
                    BannerServer.addEvent(buryingPointVo, this);
                    AbViewUtil.colseVirtualKeyboard(this);

                    Map<String, String> map2 = AbViewUtil.getMapSign();
                    map2.put("Um_Key_ToolsName", AbStrUtil.getNotNullStr(mCtx.getToolsCode()));
                    map2.put("Um_Key_ToolsKind", "简版");
                    MobclickAgent.onEvent(CheckListSimpleActivity.this, "Um_Event_ToolsFinish", map2);
                    mBottomMenuDialog.show();
                }
                break;
        }
    }


    /**
     * Lists method-18 entries that have a position requirement, a score below 999 and no actual
     * count, joined with "、". orderNo keeps the order number of the first match. The loop leaves
     * at the first non-matching entry once ten have been counted.
     */
    private String checkInfoSc() {
        boolean isNonNum = false;
        int count = 0;
        StringBuilder sb = new StringBuilder();
        orderNo = 0;
        for (IndexEntryInfo indexEntryInfo : mIndexEntryInfos) {
            // A score of 999 is what notifyData gives to not-applicable method-18 entries, so
            // those entries are not listed.
            if (indexEntryInfo.getEvaMethod() == 18 && indexEntryInfo.getPositionRequirement() > 0 && indexEntryInfo.getScore() < 999 && indexEntryInfo.getPositionNumber() <= 0) {
                if (orderNo == 0)
                    orderNo = indexEntryInfo.getOrderNo();
                count++;
                isNonNum = true;
                sb.append(AbStrUtil.isEmpty(indexEntryInfo.getPrefixCode()) ? indexEntryInfo.getPrefixCode3() : indexEntryInfo.getPrefixCode());
                sb.append("、");
                continue;
            }
            if (count >= 10)
                break;
        }
        // Ten or more matches end with the "等" wording, which marks the list as partial.
        if (isNonNum) {
            if (count >= 10)
                sb.append("等条目的实查数不能为0！");
            else
                sb.append("条目中的实查数不能为0！");
            return sb.toString();
        }
        return "";
    }

    /**
     * Returns an empty string when the sheet has no requirement codes. Otherwise it lists the
     * first entry codes with missing required content, inside a message that opens with the notice
     * in sb.
     */
    private String checkInfo() {
        StringBuilder sb2 = new StringBuilder();
        String unreach = mCtx.getIndexBaseInfo().getRequirementForUnreach();
        String reach = mCtx.getIndexBaseInfo().getRequirementForReach();
        if (AbStrUtil.isEmpty(unreach) && AbStrUtil.isEmpty(reach))
            return "";
        sb2.append("查核表设置了").append(sb.toString()).append("其中条目");
        boolean isNonNum = false;
        int count = 0;
        for (IndexEntryInfo info : mIndexEntryInfos) {
            // setVisivis classes each entry as pass ("true"), fail ("false") or skipped ("no").
            // Skipped entries need nothing.
            String visible = setVisivis(info);
            if (AbStrUtil.isEmpty(visible) || visible.equals("no"))
                continue;
            // Passing entries need a picture when reach has 5, or a remark when reach has 4. Each
            // entry is listed once, for its first missing field.
            if (visible.equals("true")) {
                if (!AbStrUtil.isEmpty(reach)) {
                    if (reach.contains("5") && ListUtils.isEmpty(info.getFileObjList())) {
                        count++;
                        isNonNum = true;
                        sb2.append(AbStrUtil.isEmpty(info.getPrefixCode()) ? info.getPrefixCode3() : info.getPrefixCode()).append("、");
                        continue;
                    }
                    if (reach.contains("4") && AbStrUtil.isEmpty(info.getRemark())) {
                        count++;
                        isNonNum = true;
                        sb2.append(AbStrUtil.isEmpty(info.getPrefixCode()) ? info.getPrefixCode3() : info.getPrefixCode()).append("、");
                        continue;
                    }
                }
            } else if (!AbStrUtil.isEmpty(unreach)) {
                // Failing entries need a description (1), a suggestion (2) or a picture (3), as
                // listed in unreach.
                if (unreach.contains("1") && AbStrUtil.isEmpty(info.getDescription())) {
                    count++;
                    isNonNum = true;
                    sb2.append(AbStrUtil.isEmpty(info.getPrefixCode()) ? info.getPrefixCode3() : info.getPrefixCode()).append("、");
                    continue;
                }
                if (unreach.contains("2") && AbStrUtil.isEmpty(info.getSuggest())) {
                    count++;
                    isNonNum = true;
                    sb2.append(AbStrUtil.isEmpty(info.getPrefixCode()) ? info.getPrefixCode3() : info.getPrefixCode()).append("、");
                    continue;
                }
                if (unreach.contains("3") && ListUtils.isEmpty(info.getFileObjList())) {
                    count++;
                    isNonNum = true;
                    sb2.append(AbStrUtil.isEmpty(info.getPrefixCode()) ? info.getPrefixCode3() : info.getPrefixCode()).append("、");
                    continue;
                }
            }
            // The limit is checked only for entries that reached this point without being listed.
            // A message with ten or more entries gets the "等" wording.
            if (count >= 10)
                break;
        }
        if (isNonNum) {
            if (count >= 10)
                sb2.append("等条目中有必填內容未填写,请填写后继续提交");
            else
                sb2.append("中有必填內容未填写,请填写后继续提交");
            return sb2.toString();

        }
        return "";
    }

    /**
     * Classifies an entry's score as "true" (pass), "false" (fail) or "no" (skipped) according to
     * its evaluation method. getScore must not be null here.
     */
    public String setVisivis(IndexEntryInfo info) {
        String str = "no";
        float money = info.getScore();
        int mode = info.getEvaMethod();
        //return false 不达标 return true 达标
        switch (mode) {
            // For methods 4, 7, 11 and 13: score 2, which notifyData sets, is skipped, 1 passes,
            // and anything else fails. For example, method 7 with score 0 gives "false".
            case 7:
            case 13:
            case 11:
            case 4:
                if (money == 2)
                    return str;
                else if (money != 1)
                    return "false";
                break;
            // Method 16 fails at 1 or 999 and passes otherwise. For example, 0 gives "true".
            case 16:
                if (money == 1 || money == 999)
                    return "false";
                break;
            // Method 2 passes only at exactly 5.
            case 2:
                if (money != 5)
                    return "false";
                break;
            // Methods 5, 14, 17 and 18 skip 999, pass at 0 and fail at any other value. For
            // example, -2 gives "false".
            case 5:
            case 14:
            case 17:
            case 18:
                if (money == 999)
                    return str;
                else if (money != 0)
                    return "false";
                break;
            // Method 15 fails when the score is positive or 999. Zero and negative scores pass.
            case 15:
                if (money > 0 || money == 999)
                    return "false";
                break;
            // Any other method passes only when the score equals the entry's full score. For
            // example, 3 of 5 fails.
            default:
                if (money != info.getEntryScore())
                    return "false";
        }

        return "true";
    }

    /**
     * Opens the detailed sheet with the same mCtx, the flags and the current positions, with no
     * animation. This screen then finishes, so the two screens do not stack.
     */
    public void jumpToSecond() {
        Intent intent = new Intent(this, SheetDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("toolsCode", toolsCode);
        bundle.putSerializable("indexEntryInfos", mCtx);
        bundle.putBoolean("is_next", false);
        bundle.putBoolean("is_delet", isDelet);
        bundle.putBoolean("isH5Edit", isH5Edit);
        bundle.putBoolean("isDepart", isDepartEdit);
        bundle.putInt("sumPosition", sumPosition);
        bundle.putInt("cuntrPosition", cuntrPosition);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
        finish();
    }

    /**
     * After confirmation, marks every entry under the chosen group or label as not applicable. In
     * grouped data this walks each label's children; otherwise it walks the group's own children.
     */
    @Override
    public void showNoDialog(TreeItem item) {
        showFirstDialog(CheckListSimpleActivity.this, "设置为不适用之后，该检查项下所有的条目都会被设置为不适用！", "取消", "确定",
                new FristDialog.ButtomClick() {
                    @Override
                    public void onLeftLienster() {
                        fristDialog.dismiss();
                    }

                    @Override
                    public void onRightLienster() {
                        if (item instanceof EntryData) {
                            EntryData data = (EntryData) item;
                            if (!ListUtils.isEmpty(data.getEntryInfos())) {//分组
                                for (Indexlabel indexlabel : data.getEntryInfos()) {
                                    notifyData(indexlabel.getChildren());
                                }
                            } else {
                                if (!ListUtils.isEmpty(data.getChildren()))
                                    notifyData(data.getChildren());
                            }
                        } else if (item instanceof Indexlabel) {
                            Indexlabel indexlabel = (Indexlabel) item;
                            notifyData(indexlabel.getChildren());
                        }
                        fristDialog.dismiss();
                        // The whole list is redrawn, because many rows under the group may have
                        // changed.
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Entries with a feedback result id are left unchanged. Methods 14 and 18 get 999 and state 2,
     * and method 18 also gets zero counts. All other entries get 2. setVisivis treats these values
     * as skipped for methods 4, 7, 11, 13, 14 and 18.
     */
    private void notifyData(List<IndexEntryInfo> list) {
        boolean isCannotClick = false;
        for (IndexEntryInfo info : list) {
            if (info.getFeedbackResultId() != null)
                isCannotClick = true;
            else {
                if (info.getEvaMethod() == 14 || info.getEvaMethod() == 18) {
                    info.setScore(999f);
                    info.setState(2);
                    if (info.getEvaMethod() == 18) {
                        info.setPositionNumber(0);
                        info.setCorrectNumber(0);
                    }
                } else {
                    info.setScore(2f);
                }

            }
        }
        // A single toast covers every entry that was locked, instead of one per entry.
        if (isCannotClick)
            ToastUtils.showToast(this, "部分数据已生成到督导本中,不能修改结果!");
    }

    /**
     * Returns the name of the first required option, or of any option named 单元, whose value is
     * empty, and an empty string when none is. Decimal inputs that end in "." are fixed as the
     * loop reaches them. For example, "3." becomes "3.0".
     */
    private String isSubmit(CtxParamsModel ctxParamsModel) {
        if (ctxParamsModel == null || ctxParamsModel.getCtxStartInputOptionList() == null)
            return "";
        String error = "";
        for (CtxSom som : ctxParamsModel.getCtxStartInputOptionList()) {
            //小数前言以.结尾时补0
            if (som.getInputType() == 1) {
                // Child type 3 marks a decimal field on input type 1.
                if (AbStrUtil.getNotNullInt(som.getChildType()) == 3) {
                    if (som.getInputValue() != null && som.getInputValue().endsWith(".")) {
                        som.setInputValue(som.getInputValue() + "0");
                    }
                }
            }
            // The option named 单元 counts as required whatever its flag says.
            if (som.getIsRequired() == 1 || som.getCtxName().equals("单元")) {
                if (AbStrUtil.isEmpty(som.getInputValue())) {
                    return som.getCtxName();
                }
            }

        }
        return error;
    }

    /**
     * Returns the first patient-field error, or an empty string. Required fields must be
     * non-empty.
     */
    private String isPatientSubmit(CtxParamsModel ctxParamsModel) {
        if (ctxParamsModel == null || ctxParamsModel.getPatientCtxOptionsList() == null)
            return "";
        for (CtxSom som : ctxParamsModel.getPatientCtxOptionsList()) {
            if (som.getIsRequired() == 1 && AbStrUtil.isEmpty(som.getInputValue()))
                return som.getCtxName() + "不能为空！";
            // Input type 23 is read as an age. A value above 180 is rejected, and text that does
            // not parse as an integer passes this check.
            if (som.getInputType() == 23 && !AbStrUtil.isEmpty(som.getInputValue())) {
                try {
                    int age = Integer.parseInt(som.getInputValue().trim());
                    if (age > 180)
                        return "患者年龄不能大于180";
                } catch (NumberFormatException e) {
                }
            }
        }
        return "";
    }

    /**
     * Shows progress by posting 201265 on RxBus, so onGetMessage does it on the UI thread whatever
     * thread calls this.
     */
    @Override
    public void showDialog() {
        MessageWrap messageWrap = new MessageWrap(201265, null);
        RxBus.getDefault().post(messageWrap);
    }

    /**
     * Hides progress by posting 201266, which onGetMessage handles on the UI thread.
     */
    @Override
    public void dismissDialog() {
        MessageWrap messageWrap = new MessageWrap(201266, null);
        RxBus.getDefault().post(messageWrap);
    }

    /**
     * Dispatches presenter and upload responses by request code.
     */
    @Override
    public void onRequestSucesss(int requestCode, JSONObject json) {
        dismissdialog();
        switch (requestCode) {
            // Type settings arrive. They are cached under the tool and library key, except for
            // FKCSCHTY, and then any parked sheet is built.
            case 1313:
                JSONArray jsonArray = json.optJSONArray("data");
                mCfgInfoList = GsonUtils.getList(jsonArray.toString(), CfgInfo.class);
                if (!toolsCode.equals("FKCSCHTY"))
                    SharedPreferencesUtil.saveString(CheckListSimpleActivity.this, toolsId + "cfg_info" + indexLibId, jsonArray.toString());
                cfgSettled();
                break;
            // The 1329 submit succeeded. The outcome is posted with a non-null message, so the
            // success branch of onGetMessage clears the draft.
            case 1329://提交成功
                dismissDialog();
                MessageWrap wrap = new MessageWrap(1329, "success");
                RxBus.getDefault().post(wrap);
                break;
            // While the settings are pending, the sheet is parked and the case ends. cfgSettled
            // later calls this method again with the same JSON.
            case 120:
                if (cfgPending) {
                    sheetBeforeCfg = json;
                    break;
                }
                try {
                    JSONObject data = json.optJSONObject("data");
                    if (!toolsCode.equals("FKCSCHTY")) {
                        SharedPreferencesUtil.saveString(this, toolsId + "entryinfo" + indexLibId, data.toString());
                    }

                    // The sheet replaces mCtx completely, and its data is cached for offline use,
                    // except for FKCSCHTY.
                    mCtx = TaskUtils.gson.fromJson(data.toString(), CtxParamsModel.class);
                    // An H5 edit fixes the execute time to the loaded value and removes the time
                    // listener.
                    if (isH5Edit) {
                        introduction.setTimeText(mCtx.getIndexBaseInfo().getExecuteTime());
                        introduction.setTimeLisnter(null);
                    }
                    //未提交的时候也传递优化任务id
                    if (bean != null) {
                        // Task ids come from the task bean, or else from the intent when both
                        // extras exist. They are set even before a submit.
                        mCtx.setOriginTaskId(bean.getOriginTaskId());
                        mCtx.setOriginTaskToolId(bean.getOriginTaskToolId());
                    } else if (getIntent().hasExtra("originTaskToolId") && getIntent().hasExtra("originTaskId")) {
                        mCtx.setOriginTaskId(getIntent().getLongExtra("originTaskId", 0));
                        mCtx.setOriginTaskToolId(getIntent().getLongExtra("originTaskToolId", 0));
                    }
                    // The description and the right, wrong and not-applicable wording are copied
                    // up from the index base info.
                    if (mCtx.getIndexBaseInfo() != null) {
                        if (!AbStrUtil.isEmpty(mCtx.getIndexBaseInfo().getIndexDesc())) {
                            mCtx.setIndexDesc(AbStrUtil.getNotNullStr(mCtx.getIndexBaseInfo().getIndexDesc()));
                        }
                        mCtx.setRightTxt(mCtx.getIndexBaseInfo().getRightTxt());
                        mCtx.setWrongTxt(mCtx.getIndexBaseInfo().getWrongTxt());
                        mCtx.setUnUseTxt(mCtx.getIndexBaseInfo().getUnUseTxt());
                    }
                    int user_id = AbStrUtil.getNotNullInt(tools.getValue("user_id"));
                    // Only an existing or copied result restores its unit here. New sheets get
                    // their unit later, in setWard.
                    if (mCtx.getIndexBaseInfo() != null && (copyResultId > 0 || resultId > 0)) {
                        CtxSom som = new CtxSom();
                        som.setCtxName("单元");
                        int position = mCtx.getCtxStartInputOptionList().indexOf(som);
                        if (position >= 0) {
                            CtxSom som1 = mCtx.getCtxStartInputOptionList().get(position);
                            if (!AbStrUtil.isEmpty(som1.getInputValue())) {
                                // Splits the 单元 value on "-" and keeps the first two parts. For
                                // example, "A-B" gives receipt name A and dept name B.
                                String[] unitval = som1.getInputValue().split("-");
                                if (unitval != null && unitval.length > 1) {
                                    mCtx.setReceiptName(unitval[0]);
                                    mCtx.setDeptName(unitval[1]);
                                }
                            }
                        }
                        // The type comes from the sheet when another executor owns it, then from
                        // the intent's toolsTypeName, and otherwise from the user's post.
                        if (mCtx.getIndexBaseInfo().getReceiptObj() != null) {
                            mCtx.setReceiptObj(mCtx.getIndexBaseInfo().getReceiptObj());
                            mCtx.setDeptId(mCtx.getIndexBaseInfo().getDeptId());
                            if (mCtx.getIndexBaseInfo().getExecutor() > 0 && user_id != mCtx.getIndexBaseInfo().getExecutor() && mCtx.getIndexBaseInfo().getToolsType() != null) {
                                mCtx.setToolsTypeName(AbStrUtil.getNotNullStr(mCtx.getIndexBaseInfo().getToolsTypeName()));
                                mCtx.setToolsType(String.valueOf(mCtx.getIndexBaseInfo().getToolsType()));
                            } else if (!AbStrUtil.isEmpty(toolsTypeName) && mCtx.getIndexBaseInfo().getToolsType() != null) {
                                mCtx.setToolsTypeName(toolsTypeName);
                                mCtx.setToolsType(String.valueOf(mCtx.getIndexBaseInfo().getToolsType()));
                            } else {
                                // Post 5 gives 暗访, post 4 gives 练习, and posts matched by
                                // isPostzrAndzz give 抽查. Any other post gets self check only when
                                // the receipt ward is one of its wards.
                                int postid = AbStrUtil.getNotNullInt(tools.getValue("postid"));
                                if (postid == 5) {
                                    mCtx.setToolsTypeName("暗访");
                                    mCtx.setToolsType("3");
                                } else if (postid == 4) {
                                    mCtx.setToolsTypeName("练习");
                                    mCtx.setToolsType("4");
                                } else if (AbStrUtil.isPostzrAndzz(postid)) {
                                    mCtx.setToolsTypeName("抽查");
                                    mCtx.setToolsType("2");
                                } else {
                                    boolean contains = getToolsType(postid, mCtx.getReceiptObj());
                                    mCtx.setToolsType(contains ? "1" : "2");
                                    mCtx.setToolsTypeName(contains ? "自查" : "抽查");
                                }

                            }
                        }
                    }
                    // contentData(true) stamps the intent's ids, the title and the current user
                    // onto mCtx before the screen is built.
                    contentData(true);

                    if (controller != null) {
                        controller.show();
                    }
                    dismissDialog();
                } catch (Exception e) {
                    dismissDialog();
                }
                break;
            // Quiet post load. It fills mList without opening the picker.
            case GET_POST_NO_SHOW:
                dismissDialog();
                mList = GsonUtils.getList(json.optJSONArray("data").toString(), JobListVo.class);
                break;
            case 1320:
                dismissDialog();
                MessageWrap messageWrap = new MessageWrap(1320, json);
                RxBus.getDefault().post(messageWrap);
                Log.d("提交查核表数据成功", "onRequestSucesss: " + json.toString());
                break;
            case 1:
                dismissDialog();
                // Job lists are cached under "class_code" plus the class code, which onRequestFail
                // reads back when the network is down.
                if (!AbStrUtil.isEmpty(toolsCode) && !toolsCode.equals("FKCSCHTY"))
                    saveEntryinfoData(json.optJSONArray("data").toString(), "class_code", AbStrUtil.getNotNullStr(classCode));
                List<JobListVo> cuntrlist = GsonUtils.getList(json.optJSONArray("data").toString(), JobListVo.class);
                // Stores the list under the current classCode, so the next open of this option
                // skips the request.
                classCodelist.put(classCode, cuntrlist);
                showPop(mQuestionTypePop, "选择类型", cuntrlist, "亲，暂无数据！");
                break;
            // Post list loaded on demand. It is stored and shown straight away.
            case 1316:
                dismissDialog();
                mList = GsonUtils.getList(json.optJSONArray("data").toString(), JobListVo.class);
                showPop(mQuestionTypePop, "选择岗位", mList, "亲，暂无岗位！");
                break;
            // Signature upload response. The returned fileId becomes the inspector signature. It
            // also becomes the user's default signature when the default flag is 1, and the
            // default is set to an empty string otherwise.
            case 386:  ///电子签名
                dismissDialog();
                // 更新界面
                JSONObject object2 = json.optJSONObject("data");
                signView.setVisibility(View.VISIBLE);
                String imgUrl = object2.optString("fileId");
                signView.setIvSign(this, imgUrl);
                mCtx.getIndexBaseInfo().setUserDefaultSignature(mCtx.getIndexBaseInfo().getIsSynSignatureDefault() != null && mCtx.getIndexBaseInfo().getIsSynSignatureDefault() == 1 ? imgUrl : "");
                mCtx.getIndexBaseInfo().setInspectorSignatureUrl(imgUrl);
                break;
            default:
                dismissDialog();
                break;
        }
    }

    /**
     * Stores a fetched list under the key name joined with the code.
     */
    private void saveEntryinfoData(String json, String key, String code) {
        //存储查询的数据
        SharedPreferencesUtil.saveString(this, key + code, json);
    }

    /**
     * Request errors still settle the pending settings first, so a parked sheet is built with
     * whatever mCfgInfoList holds.
     */
    @Override
    public void onRequestErro(String msg, int requestCode) {
        dismissDialog();
        if (requestCode == 1313) cfgSettled();
        switch (requestCode) {
            // Submit errors post null messages, so onGetMessage takes the failure branches.
            case 1329:
                MessageWrap wrap = new MessageWrap(1329, null);
                RxBus.getDefault().post(wrap);
                break;
            case 1320:
                ToastUtil.showMessage(msg);
                MessageWrap wrap2 = new MessageWrap(1320, null);
                RxBus.getDefault().post(wrap2);
                break;
            case 204210:
                ToastUtil.showMessage(msg);
                break;
        }
    }

    /** The type settings are in (or failed): a sheet that came first is built now. */
    private void cfgSettled() {
        // cfgPending is cleared before the replay, so the call with request code 120 builds the
        // sheet instead of parking it again.
        cfgPending = false;
        JSONObject sheet = sheetBeforeCfg;
        sheetBeforeCfg = null;
        if (sheet != null) onRequestSucesss(120, sheet);
    }

    /**
     * Expands the app bar and opens the header, so a missing preface field is visible.
     */
    private void setTop() {
        expandAppBarToTop();
        introduction.setCheckded(true);
    }

    /**
     * Expands the patient block and scrolls the list to the top.
     */
    private void scrollToPatientInfo() {
        if (patientInfoView != null) {
            patientInfoView.setExpanded(true);
        }
        recyclerView.scrollToPosition(0);
        if (patientInfoView == null || mAppBarLayout == null) {
            return;
        }
        // The offset is applied after layout through post, so patientInfoView.getTop is measured.
        // It is capped at the app bar's total scroll range.
        patientInfoView.post(() -> {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
            CoordinatorLayout.Behavior behavior = params.getBehavior();
            if (!(behavior instanceof AppBarLayout.Behavior)) {
                return;
            }
            ((AppBarLayout.Behavior) behavior).setTopAndBottomOffset(-Math.min(patientInfoView.getTop(), mAppBarLayout.getTotalScrollRange()));
        });
    }

    /**
     * Resets the app bar offset to 0, which fully expands it, and scrolls the list to the top.
     */
    private void expandAppBarToTop() {
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarBehavior = (AppBarLayout.Behavior) behavior;
            if (appBarBehavior.getTopAndBottomOffset() != 0) {
                appBarBehavior.setTopAndBottomOffset(0);
            }
        }
        recyclerView.scrollToPosition(0);
    }

    /**
     * Network failures. Settings still settle. A failed job-list request falls back to the cached
     * list. A failed sheet falls back to the cached sheet. Submits post null messages. Every code
     * except 1313 shows the network toast.
     */
    @Override
    public void onRequestFail(int requestCode) {
        dismissdialog();
        if (requestCode == 1313) cfgSettled();
        switch (requestCode) {
            case 1:
                List<JobListVo> cuntrlist = GsonUtils.getList(SharedPreferencesUtil.getString(this, "class_code" + AbStrUtil.getNotNullStr(classCode), ""), JobListVo.class);
                classCodelist.put(classCode, cuntrlist);
                showPop(mQuestionTypePop, "选择类型", cuntrlist, "亲，暂无数据！");
                break;
            // setNONewWorkData rebuilds from the cached sheet. If nothing is cached, the screen
            // stays empty.
            case 120:
                setNONewWorkData();
                break;
            case 1320:
                MessageWrap wrap2 = new MessageWrap(1320, null);
                RxBus.getDefault().post(wrap2);
                Log.d("提交查核表数据失败", "onRequestFail: ");
                break;
            case 1329:
                MessageWrap wrap = new MessageWrap(1329, null);
                RxBus.getDefault().post(wrap);
                break;
        }
        if (requestCode != 1313)
            ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
    }

    /**
     * Opens the picker that fits a preface option's input type. Type 1 (typed text) opens nothing.
     * classCode and mCurPosition are set before the picker opens, and the result handlers read
     * them.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        CtxSom positionSom = mCtx.getCtxStartInputOptionList().get(position);
        if (positionSom.getInputType() == 1) {
            return;
        }
        // A type-15 option looks up children under its own class code, so they are found only when
        // it shares its type-14 parent's code.
        classCode = positionSom.getInputClassCode();
        mCurPosition = position;
        // Types 2 and 3 open the list dialog. Names already in the option's comma-separated value
        // start checked.
        if (NumUtils.isInNums(positionSom.getInputType(), 2, 3)) {
            try {
                mSupStatusList.clear();
                for (CtxSom.Sum sum : positionSom.getCtxInputOptionValue()) {
                    BaseDataVo vo = new BaseDataVo();
                    vo.setName(sum.getOptionValue());
                    vo.setIndexName(sum.getOptionValue());
                    vo.setId(sum.getOptionKey());
                    // Values are matched by name. For example, "A,C" checks options A and C.
                    if (!AbStrUtil.isEmpty(positionSom.getInputValue())) {
                        String[] temp = positionSom.getInputValue().split(",");
                        for (String val : temp) {
                            if (val.equals(vo.getName())) {
                                if (!selList.contains(vo))
                                    selList.add(vo);
                            }

                        }
                    }
                    vo.setChecked(selList.contains(vo));
                    mSupStatusList.add(vo);

                }

                mStatusDialog.show();
                mStatusDialog.refesh(mSupStatusList);
                // Type 3 turns on multi-select; type 2 writes and closes on the first tap.
                mStatusDialog.setMuti(positionSom.getInputType() == 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (positionSom.getInputType() == 4) {//日期类型
            // Type 4 opens a date picker limited by the option's child type and its min and max
            // values. The picked value is written into the option.
            DyUtils.showDatePicDialog1(CheckListSimpleActivity.this, new DyUtils.DateChooseInter() {
                        @Override
                        public void onchoose(String str) {
                            positionSom.setInputValue(str);
                            introduction.notifyDataSetChanged(mCtx.getCtxStartInputOptionList());
                        }
                    }, true, AbStrUtil.getNotNullInt(positionSom.getChildType()),
                    positionSom.getMinVal(), positionSom.getMaxVal(), positionSom.getInputValue());
        } else if (positionSom.getInputType() == 20) {
            // Type 20 picks joint supervisors, but not on a sheet owned by another executor.
            // ddmaps, when present, reopens the last selection; otherwise the stored supervisor
            // ids are passed.
            int user_id = AbStrUtil.getNotNullInt(tools.getValue("user_id"));
            if (mCtx.getIndexBaseInfo().getExecutor() > 0 && user_id != mCtx.getIndexBaseInfo().getExecutor())
                return;
            Intent intent1 = new Intent(this, SelectedMvvmActivity.class);
            Bundle bundle1 = new Bundle();
            if (ddmaps != null) {
                BundleParData parData = new BundleParData();
                parData.setMaps(ddmaps);
                bundle1.putSerializable("data", parData);
            }
            if (ddmaps == null && !AbStrUtil.isEmpty(mCtx.getIndexBaseInfo().getJointSupervisor())) {
                bundle1.putStringArray("wardIds", mCtx.getIndexBaseInfo().getJointSupervisor().split(","));
            }
            intent1.putExtras(bundle1);
            intent1.putExtra("selectType", 4);//选择类型
            intent1.putExtra("isRadio", false);
            startActivityForResult(intent1, SUPERVISOR);
        } else if (NumUtils.isInNums(positionSom.getInputType(), 10, 11)) {
            // Types 10 and 11 change the unit. This is refused for tools handed out by a task, for
            // results already in the supervision book, and for sheets owned by another executor.
            int user_id = AbStrUtil.getNotNullInt(tools.getValue("user_id"));
            if (mCtx.getOriginTaskToolId() != null && mCtx.getOriginTaskToolId() > 0 && mCtx.getOriginTaskId() != null && mCtx.getOriginTaskId() > 0)
                return;//优化任务分发的工具不可以修改科室
            if (!isDepartEdit) {
                ToastUtils.showToast(this, "该未达成数据已生成到督导本中，不能修改单元！");
                return;
            }
            if (mCtx.getIndexBaseInfo().getExecutor() > 0 && user_id != mCtx.getIndexBaseInfo().getExecutor())
                return;
            Intent intent1 = new Intent(this, SelectedMvvmActivity.class);
            intent1.putExtra("isRadio", true);
            intent1.putExtra("zcType", 1);
            intent1.putExtra("selectType", 0);
            intent1.putExtra("isDc", true);
            startActivityForResult(intent1, 272);
        } else if (positionSom.getCtxName().equals("岗位") || positionSom.getInputType() == 12) {
            // Posts come from mList, or from a request under 1316 that shows the picker when it
            // returns.
            if (ListUtils.isEmpty(mList)) {
                mSheetPrepair.getPost(tools.getValue("hospital"), 1316);
            } else {
                showPop(mQuestionTypePop, "选择岗位", mList, "亲，暂无岗位！");
            }
        } else if (positionSom.getCtxName().contains("岗位性质") || positionSom.getInputType() == 13) {

            // Post nature needs a post first. sumPosition must be a valid index into mList.
            if (sumPosition == -1) {
                ToastUtils.showToast(this, "亲，您还没有选择岗位！");
                return;
            } else {

                if (ListUtils.isEmpty(mList.get(sumPosition).getChildren())) {
                    ToastUtils.showToast(this, "亲，此岗位没有岗位性质！");
                } else
                    showPop(mQuestionTypePop, "选择岗位性质", mList.get(sumPosition).getChildren(), "亲，暂无岗位性质！");
            }
        } else if (positionSom.getInputType() == 14) {//分类获取
            // Type 14 reuses a stored list for its class code. Otherwise the list is requested
            // under CLASS_CODE.
            classCode = positionSom.getInputClassCode();
            if (!ListUtils.isEmpty(classCodelist.get(classCode))) {
                showPop(mQuestionTypePop, "选择类型", classCodelist.get(classCode), "亲，暂无数据！");
                return;
            }
            mSheetPrepair.getJobLists(tools.getValue("hospital"), classCode, CLASS_CODE);
        } else if (positionSom.getInputType() == 15) {//分类获取
            // Type 15 shows the children picked under its parent.
            List<JobListVo> cuntrlist = classChildCodelist.get(classCode);
            if (ListUtils.isEmpty(cuntrlist)) {
                ToastUtils.showToast(this, "亲，您还没有选择" + positionSom.getCtxName() + "的上一项！");
                return;
            }
            showPop(mQuestionTypePop, "选择类型", classChildCodelist.get(classCode), "亲，暂无数据！");
        } else if (positionSom.getInputType() == 16) {
            // Type 16 opens the contact picker. Its result fills this option and its type-17
            // children.
            Intent intent = new Intent(this, CenterHintActivity.class);
            startActivityForResult(intent, IS_CENTER_HINT_ACTIVITY);
        }
    }

    /**
     * A null list is shown as an empty one. The content text is what the popup shows when nothing
     * is listed.
     */
    public void showPop(QuestionTypePop pop, String title, List<JobListVo> cuntrist, String content) {
        List<JobListVo> list = cuntrist;
        if (cuntrist == null)
            list = new ArrayList<>();
        pop.show();
        pop.setList(list);
        pop.setTvText(content);
        pop.setTvTitle(title);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The supervisor picker answers with result code 0. Names and user ids are joined with
        // commas. For example, A (5) and B (9) give the value "A,B" and the key "5,9". The key is
        // stored as the joint supervisor even when it is empty.
        if (requestCode == SUPERVISOR && resultCode == 0) {
            if (data == null)
                return;
            try {
                BundleParData itemData = (BundleParData) data.getSerializableExtra("data");
                ddmaps = itemData.getMaps();
                String inputValue = "";
                String inputKey = "";
                for (Map.Entry<String, List<ChrangeTwoChildren>> map : ddmaps.entrySet()) {
                    List<ChrangeTwoChildren> child = map.getValue();
                    for (ChrangeTwoChildren two : child) {
                        inputKey = inputKey + two.getUserId() + ",";
                        inputValue = inputValue + two.getCnName() + ",";
                    }
                }
                String value;
                if (AbStrUtil.isEmpty(inputValue)) {
                    mCtx.getCtxStartInputOptionList().get(mCurPosition).setInputValue(value = "");
                } else {
                    inputValue = inputValue.substring(0, inputValue.length() - 1);
                    inputKey = inputKey.substring(0, inputKey.length() - 1);
                    mCtx.getCtxStartInputOptionList().get(mCurPosition).setInputValue(value = inputValue);
                }
                mCtx.getIndexBaseInfo().setJointSupervisor(inputKey);
                mCtx.getCtxStartInputOptionList().get(mCurPosition).setInputValue(value);
                introduction.notifyDataSetChanged(mCtx.getCtxStartInputOptionList());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == IS_CENTER_HINT_ACTIVITY && resultCode == RESULT_OK) {
            // Contact result. The name goes into the current option. Each type-17 option whose
            // parent is this option takes the contact's field named by its defultKey, when that
            // field is a String.
            UserPhoneBean data2 = (UserPhoneBean) data.getExtras().getParcelable("data");
            try {
                Map<String, Object> map = AbStrUtil.getObjectToMap(data2);
                int id = mCtx.getCtxStartInputOptionList().get(mCurPosition).getId();
                mCtx.getCtxStartInputOptionList().get(mCurPosition).setInputValue(data2.getCnName());
                // setEalse follows whether the contact has a job number.
                for (CtxSom som : mCtx.getCtxStartInputOptionList()) {
                    if (som.getInputType() == 17 && id == som.getParentId()) {
                        if (map.get(som.getDefultKey()) instanceof String) {
                            som.setInputValue((String) map.get(som.getDefultKey()));
                            som.setEalse(!AbStrUtil.isEmpty(data2.getJobNumber()));
                        }
                    }
                }
                introduction.notifyDataSetChanged(mCtx.getCtxStartInputOptionList());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == 0 && requestCode == 272) {
            if (data == null)
                return;
            // Unit result under 272. Only the first selected unit is used, and onChooseSuc may ask
            // for confirmation before applying it.
            try {
                BundleParData itemData = (BundleParData) data.getSerializableExtra("data");
                Map<String, List<ChrangeTwoChildren>> map = itemData.getMaps();
                List<ChrangeTwoChildren> list = new ArrayList<>();
                for (Map.Entry<String, List<ChrangeTwoChildren>> map2 : map.entrySet()) {
                    list.addAll(map2.getValue());
                }
                if (ListUtils.isEmpty(list))
                    return;
                onChooseSuc(list.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (REQUEST_SELECT_PATIENT_UNIT == requestCode && resultCode == 0) {
            // Patient unit result. The unit id and the "dept-unit" label go to the patient block
            // only.
            if (data == null) {
                return;
            }
            try {
                BundleParData itemData = (BundleParData) data.getSerializableExtra("data");
                Map<String, List<ChrangeTwoChildren>> map = itemData.getMaps();
                List<ChrangeTwoChildren> list = new ArrayList<>();
                for (Map.Entry<String, List<ChrangeTwoChildren>> map2 : map.entrySet()) {
                    list.addAll(map2.getValue());
                }
                if (ListUtils.isEmpty(list)) {
                    return;
                }
                ChrangeTwoChildren unitItem = list.get(0);
                String unitIdText = String.valueOf(unitItem.getUnitId());
                String unitShowText = AbStrUtil.strContactStr(unitItem.getDeptName(), "-", unitItem.getUnitName());
                patientInfoView.applyUnitSelection(unitIdText, unitShowText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 120 && resultCode == RESULT_OK) {
            // The remark screen's edit is merged into the matching entry. setFileObjs with isSave
            // false then rebuilds fileObjs without saving the draft.
            IndexEntryInfo entryInfo = (IndexEntryInfo) data.getExtras().getSerializable("data");
            setAdapter(entryInfo);
            setFileObjs(entryInfo, false);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            mSearchView.setEtSearchText("");
            scroll(data.getIntExtra("sub_num", 0));
        } else if (requestCode == 257 && data != null && data.hasExtra("imgUrl") && resultCode == RESULT_OK) {
            showprocessdialog();
            String imgUrl = data.getStringExtra("imgUrl");
            int pos = data.getIntExtra("isSynSignatureDefault", 0);
            mCtx.getIndexBaseInfo().setIsSynSignatureDefault(pos);
            MainBizImpl.getInstance().CommonUpload(this, this, 386, imgUrl);
        } else if (requestCode == REQUEST_CODE_SELECT_PATIENT && resultCode == 100 && data != null && data.hasExtra("patient_info")) {
            PatientInfoVo patientInfo = (PatientInfoVo) data.getSerializableExtra("patient_info");
            if (patientInfo != null && patientInfoView != null) {
                patientInfoView.setPatientInfo(patientInfo);
                patientInfoView.setExpanded(true);
            }
        }
    }

    /***
     * 跳转滚动对应条目
     *
     */
    private void scroll(int orderNo) {
        // Turns an order number into a flat adapter position by counting group rows, label rows
        // and entry rows. For example, ungrouped data whose first group has entries e1 and e2: the
        // group makes the count 1, e1 does not match and makes it 2, and e2 is found at position
        // 2.
        int cuntrNo = 0;
        // Every top-level row is cast to EntryData.
        for (TreeItem item : adapter.getDatas()) {
            cuntrNo++;
            EntryData data = (EntryData) item;
            if (!ListUtils.isEmpty(data.getEntryInfos())) {//分组
                for (Indexlabel indexlabel : data.getEntryInfos()) {
                    cuntrNo++;
                    List<IndexEntryInfo> cuntrlist = indexlabel.getChildren();
                    for (IndexEntryInfo indexEntryInfo : cuntrlist) {
                        // Closed groups and labels are opened and the list redrawn before
                        // scrolling, so the target row exists.
                        if (orderNo == indexEntryInfo.getOrderNo()) {
                            if (data.isOpen() && indexlabel.isOpen())
                                rectclerScrollTo(cuntrNo);
                            else {
                                data.setOpen(true);
                                indexlabel.setOpen(true);
                                if (adapter != null)
                                    adapter.notifyDataSetChanged();
                                rectclerScrollTo(cuntrNo);
                            }
                            return;
                        } else
                            cuntrNo++;
                    }
                }
            } else {
                // In ungrouped data each entry is one row after its group's row.
                for (IndexEntryInfo indexEntryInfo : data.getChildren()) {
                    if (orderNo == indexEntryInfo.getOrderNo()) {
                        if (data.isOpen())
                            rectclerScrollTo(cuntrNo);
                        else {
                            data.setOpen(true);
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            rectclerScrollTo(cuntrNo);
                        }
                        return;
                    } else
                        cuntrNo++;
                }
            }
        }

    }

    /**
     * Scrolls to the end and collapses the app bar first, then to the target. Coming from below,
     * the target ends up at the top of the list instead of at the bottom edge.
     */
    private void rectclerScrollTo(int num) {
        int itemCount = recyclerView.getAdapter().getItemCount();
        if (itemCount > 0) {
            recyclerView.scrollToPosition(itemCount - 1);
        }
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            ((AppBarLayout.Behavior) behavior).setTopAndBottomOffset(-mAppBarLayout.getTotalScrollRange());
        }
        recyclerView.scrollToPosition(num);
    }


    /**
     * Finds the entry with the same entryLibId and copies the remark screen's text, score, counts
     * and files into it. Only the first match is updated, and only adapterPosition is refreshed.
     */
    private void setAdapter(IndexEntryInfo entryInfo) {
        if (adapter == null) return;
        for (EntryData data : dataLis) {
            if (!ListUtils.isEmpty(data.getEntryInfos())) {//分组
                for (Indexlabel indexlabel : data.getEntryInfos()) {
                    List<IndexEntryInfo> cuntrlist = indexlabel.getChildren();
                    for (IndexEntryInfo indexEntryInfo : cuntrlist) {
                        if (indexEntryInfo.getEntryLibId() == entryInfo.getEntryLibId()) {
                            indexEntryInfo.setDescription(entryInfo.getDescription());
                            indexEntryInfo.setSuggest(entryInfo.getSuggest());
                            indexEntryInfo.setRemark(entryInfo.getRemark());
                            indexEntryInfo.setScore(entryInfo.getScore());
                            indexEntryInfo.setPositionNumber(entryInfo.getPositionNumber());
                            indexEntryInfo.setCorrectNumber(entryInfo.getCorrectNumber());
                            indexEntryInfo.setFileObjList(entryInfo.getFileObjList());
                            adapter.setDatas(adapterPosition);
                            return;
                        }
                    }
                }
            } else {
                List<IndexEntryInfo> cuntrlist = data.getChildren();
                for (IndexEntryInfo indexEntryInfo : cuntrlist) {
                    if (indexEntryInfo.getEntryLibId() == entryInfo.getEntryLibId()) {
                        indexEntryInfo.setDescription(entryInfo.getDescription());
                        indexEntryInfo.setSuggest(entryInfo.getSuggest());
                        indexEntryInfo.setRemark(entryInfo.getRemark());
                        indexEntryInfo.setScore(entryInfo.getScore());
                        indexEntryInfo.setPositionNumber(entryInfo.getPositionNumber());
                        indexEntryInfo.setCorrectNumber(entryInfo.getCorrectNumber());
                        indexEntryInfo.setFileObjList(entryInfo.getFileObjList());
                        adapter.setDatas(adapterPosition);
                        return;
                    }
                }
            }
        }

    }

    @Override
    public void AddRecordFile(String url, double duration) {

    }

    /**
     * Chooses the file path: the edited path first, then the cropped path when not compressed,
     * then the compressed path, and finally the real path or plain path. The chosen path is stored
     * as the media id with state 1.
     */
    public void addAttachments(LocalMedia fileBean) {
        String path = "";
        if (fileBean.isEditor()) {
            path = fileBean.getEditorPath();
        } else {
            // The second half of the compressed test is already covered by the first half.
            if (fileBean.isCut() && !fileBean.isCompressed()) {
                path = fileBean.getCutPath();
            } else if (fileBean.isCompressed() || (fileBean.isCut() && fileBean.isCompressed())) {
                path = fileBean.getCompressPath();
            } else {
                path = !AbStrUtil.isEmpty(fileBean.getRealPath()) ? fileBean.getRealPath() : fileBean.getPath();
            }
        }
        fileBean.setState("1");
        fileBean.setMediaType("1");
        fileBean.setMediaId(path);
        attachmentsList.add(fileBean);
    }


    ///选中单元后的业务回调
    public void onChooseSuc(ChrangeTwoChildren data) {
        // For a part-time user with no tools type name, picking a unit for which isOtherJob is
        // false asks for confirmation that this enters spot-check mode.
        if (data == null) {
            return;
        }
        if (AbStrUtil.isEmpty(toolsTypeName) && TaskUtils.isPartTimeJob2(mcontext) && !TaskUtils.isOtherJob(this, data.getUnitId()))
            showFirstDialog(mcontext, "您已选择其他单元,将进入抽查模式,请谨慎操作！", "取消", "确认", new FristDialog.ButtomClick() {
                @Override
                public void onLeftLienster() {
                    fristDialog.dismiss();

                }

                @Override
                public void onRightLienster() {
                    fristDialog.dismiss();
                    setDepartAndWard(data);
                }
            });
        else
            setDepartAndWard(data);

    }

    /**
     * Writes the picked unit into mCtx and the current option as "branch-unit-dept". The type is
     * recomputed unless toolsTypeName is 暗访.
     */
    private void setDepartAndWard(ChrangeTwoChildren data) {
        if (mCtx == null || data == null) {
            return;
        }
        mCtx.setDeptId(data.getDeptId());
        mCtx.setReceiptObj(data.getUnitId());
        mCtx.setDeptName(data.getDeptName());
        mCtx.setReceiptName(data.getUnitName());
        mCtx.getCtxStartInputOptionList().get(mCurPosition).setInputValue(data.getBranchName() + "-" + AbStrUtil.strContactStr(data.getUnitName(), "-", data.getDeptName()));
        if (AbStrUtil.isEmpty(toolsTypeName) || !toolsTypeName.equals("暗访")) {
            String postid = tools.getValue("postid");
            // Post 5 gives 暗访 and post 4 gives 练习. A part-time user on a unit for which isOtherJob
            // is true gets self check, and everyone else gets spot check.
            if (postid.equals("5")) {
                mCtx.setToolsType("3");
                mCtx.setToolsTypeName("暗访");
            } else if (postid.equals("4")) {
                mCtx.setToolsType("4");
                mCtx.setToolsTypeName("练习");
            } else if (TaskUtils.isPartTimeJob2(mcontext) && TaskUtils.isOtherJob(this, data.getUnitId())) {
                mCtx.setToolsType("1");
                mCtx.setToolsTypeName("自查");
            } else {
                mCtx.setToolsType("2");
                mCtx.setToolsTypeName("抽查");
            }
        }
        introduction.notifyDataSetChanged(mCtx.getCtxStartInputOptionList());
        introduction.setData(mCtx.getToolsTypeName());
    }

    /**
     * 设置数据
     */
    private void contentData(boolean isNetDate) {
        // Sets up the signature view, reloads draft entries when needed and, for network sheets,
        // stamps ids and the user onto mCtx. It then calls initViewAndData. Any exception is only
        // printed.
        try {
            if (mCtx == null)
                mCtx = new CtxParamsModel();
            int user_id = AbStrUtil.getNotNullInt(tools.getValue("user_id"));
            // The signature view is hidden on another executor's sheet. It shows the stored
            // signature, or else the user's default, which is then copied in as the inspector
            // signature.
            if (mCtx.getIndexBaseInfo() != null && mCtx.getIndexBaseInfo().getExecutor() > 0 && user_id != mCtx.getIndexBaseInfo().getExecutor()) {
                signView.setVisibility(View.GONE);
            } else if (mCtx.getIndexBaseInfo() != null && !AbStrUtil.isEmpty(mCtx.getIndexBaseInfo().getInspectorSignatureUrl()) && AbStrUtil.getNotNullInt(mCtx.getIndexBaseInfo().getIsInspectorSignatureOn()) > 0 && !isH5Edit) {
                signView.setVisibility(View.VISIBLE);
                signView.setIvSign(this, mCtx.getIndexBaseInfo().getInspectorSignatureUrl());
            } else if (mCtx.getIndexBaseInfo() != null && !AbStrUtil.isEmpty(mCtx.getIndexBaseInfo().getUserDefaultSignature()) && AbStrUtil.getNotNullInt(mCtx.getIndexBaseInfo().getIsInspectorSignatureOn()) > 0 && !isH5Edit) {
                signView.setVisibility(View.VISIBLE);
                mCtx.getIndexBaseInfo().setInspectorSignatureUrl(mCtx.getIndexBaseInfo().getUserDefaultSignature());
                signView.setIvSign(this, mCtx.getIndexBaseInfo().getInspectorSignatureUrl());
            }
            tvEdition.setText(AbStrUtil.getNotNullStr(mCtx.getIndexDesc()));
            // isDelet is set here, on each build, from the is_delet extra.
            isDelet = getIntent().getBooleanExtra("is_delet", false);
            // An edited draft with no entries in the model reloads them from the database by its
            // dbid.
            if (isDelet && ListUtils.isEmpty(mCtx.getIndexEntryInfoList())) {
                List<IndexEntryInfo> list = null;
                try {
                    list = DataBaseHelper.getDbUtilsInstance(mcontext)
                            .findAll(Selector.from(IndexEntryInfo.class)
                                    .where("id", "=", mCtx.getDbid()));

                    mCtx.setIndexEntryInfoList(list);

                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            // Network sheets take the ids, the title, the current user and the shown execute time.
            // They always start in state 1, 进行中.
            if (isNetDate) {
                Integer ctxType = getIntent().getIntExtra("ctx_type", 0);
                String title = getIntent().getStringExtra("title");

                if (resultId > 0) {
                    mCtx.setResultId(resultId);
                }
                mCtx.setToolsId(toolsId);
                mCtx.setToolsCode(toolsCode);
                mCtx.setTaskState(1);
                mCtx.setTaskStateName("进行中");
                mCtx.setCtxType(ctxType);
                mCtx.setExecuteName(tools.getValue("name"));
                mCtx.setExecutor(AbStrUtil.getNotNullInt(tools.getValue("user_id")));
                mCtx.setIndexName(title);
                mCtx.setExecuteTime(introduction.getTime());
                mCtx.setIndexLibId(indexLibId);
                // Removes only the first option of input type 10 and stops, so the loop never goes
                // on over the changed list.
                for (CtxSom som : mCtx.getCtxStartInputOptionList()) {
                    if (10 == som.getInputType()) {
                        mCtx.getCtxStartInputOptionList().remove(som);
                        break;
                    }
                }

            }
            initViewAndData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one guide page that shows the given image on the view_remark layout. A tap anywhere
     * closes it.
     */
    private GuidePage getGuidePage(int drawable) {

        // The enter and exit fades last 600 ms each and keep their end state.
        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(600);
        enterAnimation.setFillAfter(true);

        Animation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(600);
        exitAnimation.setFillAfter(true);

        GuidePage guidePage = GuidePage.newInstance()
                .setLayoutRes(R.layout.view_remark)
                .setEverywhereCancelable(true)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, Controller controller) {
                        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                        imageView.setImageResource(drawable);
                    }
                })
                .setBackgroundColor(ContextCompat.getColor(this, R.color.testColor))
                .setEnterAnimation(enterAnimation)
                .setExitAnimation(exitAnimation);
        return guidePage;
    }


    /**
     * Builds the three-page guide under the label "SIMPLE" and stores its controller. Callers show
     * it once the sheet is built.
     */
    private void guideNewbie() {
        try {
            Builder builder = NewbieGuide.with(this)
                    .setLabel("SIMPLE" + "")//设置引导层标示id
                    .setOnGuideChangedListener(new OnGuideChangedListener() {
                        @Override
                        public void onShowed(Controller controller) {
                            Log.e("TAG", "NewbieGuide onShowed: ");
                        }

                        @Override
                        public void onRemoved(Controller controller) {
                            Log.e("TAG", "NewbieGuide  onRemoved: ");
                        }
                    })
                    .setOnPageChangedListener(new OnPageChangedListener() {
                        @Override
                        public void onPageChanged(int page) {
                        }
                    });
            // The pages appear in the order one, three, two.
            builder.addGuidePage(getGuidePage(R.drawable.simple_checklist_one));
            builder.addGuidePage(getGuidePage(R.drawable.simple_checklist_three));
            builder.addGuidePage(getGuidePage(R.drawable.simple_checklist_two));
            controller = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline fallback for a failed sheet request. It reloads the cached settings, the job list
     * and the sheet, then builds the screen as if the sheet came from the network.
     */
    private void setNONewWorkData() {
        try {
            String cfgStr = SharedPreferencesUtil.getString(this, toolsId + "cfg_info" + indexLibId, "");
            String jobstr = SharedPreferencesUtil.getString(mcontext, "jobinfolist", "{\"data\":[]}");//获取科室等参数设置
            JSONObject jsonob = new JSONObject(jobstr);
            mCfgInfoList = GsonUtils.getList(cfgStr, CfgInfo.class);
            mList = GsonUtils.getList(jsonob.optJSONArray("data").toString(), JobListVo.class);
            String json = SharedPreferencesUtil.getString(this, toolsId + "entryinfo" + indexLibId, "");
            mCtx = TaskUtils.gson.fromJson(json, CtxParamsModel.class);
            // Stops when there is no cached sheet. gson gives null for an empty string.
            if (mCtx == null) return;
            if (mCtx.getIndexBaseInfo() != null && !AbStrUtil.isEmpty(mCtx.getIndexBaseInfo().getIndexDesc())) {
                mCtx.setIndexDesc(AbStrUtil.getNotNullStr(mCtx.getIndexBaseInfo().getIndexDesc()));
                mCtx.setRightTxt(mCtx.getIndexBaseInfo().getRightTxt());
                mCtx.setWrongTxt(mCtx.getIndexBaseInfo().getWrongTxt());
                mCtx.setUnUseTxt(mCtx.getIndexBaseInfo().getUnUseTxt());
            }
            // Unlike the 120 handler, this copies the wording fields only when a description
            // exists.
            contentData(true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores typed text into a preface option. A bed-number option also sets the patient bed
     * number, and type 19 sets the inspector.
     */
    @Override
    public void saveEditData(int position, String value) {
        CtxSom ctxSom = mCtx.getCtxStartInputOptionList().get(position);
        int type = ctxSom.getInputType();
        if (ctxSom.getCtxName().contains("患者床号"))
            mCtx.setPatientBedNo(value);
        else if (type == 19) {//检查人员
            mCtx.setInspectPerson(value);
        }

        //数字检验
        int childType = AbStrUtil.getNotNullInt(ctxSom.getChildType());
        // Integer and decimal fields (child types 2 and 3) are validated. If the value was
        // changed, the corrected value is stored and the header redrawn so the field shows it.
        if (type == 1 && (childType == 2 || childType == 3)) {
            String correctedValue = validateAndCorrectNumericInput(value, ctxSom);

            // 如果值被修正了，更新输入框
            if (!correctedValue.equals(value)) {
                ctxSom.setInputValue(correctedValue);
                if (introduction != null) {
                    introduction.notifyDataSetChanged(mCtx.getCtxStartInputOptionList());
                }
                return;
            }
        }

        // Valid or non-numeric text is stored as typed.
        ctxSom.setInputValue(value);
    }

    /**
     * 验证和修正数字输入
     */
    private String validateAndCorrectNumericInput(String value, CtxSom ctxSom) {
        // Cleans a numeric entry and clamps it to the option's min and max strings. Empty input is
        // returned unchanged.
        if (AbStrUtil.isEmpty(value)) {
            return value;
        }
        try {
            int childType = AbStrUtil.getNotNullInt(ctxSom.getChildType());

            if (childType == 2) { // 整数类型
                // 清理前导零
                String cleanValue = value;
                // Leading zeros are stripped, but a lone zero is kept. For example, "007" becomes
                // "7" and "000" becomes "0".
                if (value.startsWith("0") && value.length() > 1) {
                    cleanValue = value.replaceFirst("^0+(?!$)", "");
                }

                // A value that is too long for an int or is not a number leads to the catch, which
                // returns "0". For example, min "1" and input "0" return "1".
                int numValue = Integer.parseInt(cleanValue);

                // 检查数值范围
                if (!AbStrUtil.isEmpty(ctxSom.getMinVal()) && numValue < Integer.parseInt(ctxSom.getMinVal())) {
                    return ctxSom.getMinVal();
                }
                if (!AbStrUtil.isEmpty(ctxSom.getMaxVal()) && numValue > Integer.parseInt(ctxSom.getMaxVal())) {
                    return ctxSom.getMaxVal();
                }

                return cleanValue; // 数值在范围内，返回清理后的值

            } else if (childType == 3) { // 小数类型
                // 清理非法字符
                if (!value.matches("^\\d+(\\.\\d*)?$")) {
                    // 过滤非法字符
                    StringBuilder cleaned = new StringBuilder();
                    // Keeps digits and the first dot only. For example, "1.2.3a" becomes "1.23",
                    // ".5" becomes "0.5", and "." becomes "0".
                    boolean hasDecimalPoint = false;
                    for (char c : value.toCharArray()) {
                        if (c == '.' && !hasDecimalPoint) {
                            cleaned.append(c);
                            hasDecimalPoint = true;
                        } else if (Character.isDigit(c)) {
                            cleaned.append(c);
                        }
                    }
                    String cleanValue = cleaned.toString();

                    // 处理以.开头的情况
                    if (cleanValue.startsWith(".")) {
                        cleanValue = "0" + cleanValue;
                    }

                    // 如果清理后为空或只有.，设为默认值
                    if (AbStrUtil.isEmpty(cleanValue) || ".".equals(cleanValue)) {
                        value = "0";
                    } else {
                        value = cleanValue;
                    }
                }

                // 验证数值和范围
                double numValue = Double.parseDouble(value);
                // The decimal value is clamped to min or max. Inside the range, the cleaned text
                // is returned, so "3." stays "3.".
                if (!AbStrUtil.isEmpty(ctxSom.getMinVal()) && numValue < Double.parseDouble(ctxSom.getMinVal())) {
                    return ctxSom.getMinVal();
                }
                if (!AbStrUtil.isEmpty(ctxSom.getMaxVal()) && numValue > Double.parseDouble(ctxSom.getMaxVal())) {
                    return ctxSom.getMaxVal();
                }
            }

        } catch (NumberFormatException e) {
            // 根据类型返回默认值
            int childType = AbStrUtil.getNotNullInt(ctxSom.getChildType());
            // A value or limit that does not parse falls back to "0" for integers and "0.0" for
            // decimals.
            if (childType == 2) {
                return "0";
            } else if (childType == 3) {
                return "0.0";
            }
        }

        return value;
    }

    /**
     * Stores multi-line text. A bed-number option also sets the patient bed number.
     */
    @Override
    public void saveMultilineEditData(int position, String value) {
        CtxSom ctxSom = mCtx.getCtxStartInputOptionList().get(position);
        if (ctxSom.getCtxName().contains("患者床号"))
            mCtx.setPatientBedNo(value);
        mCtx.getCtxStartInputOptionList().get(position).setInputValue(value);
    }


    /**
     * Receives a popup pick. Titles other than 选择岗位 store the picked name. Post picks also update
     * the post index and clear the post nature.
     */
    @Override
    public void getIdandName(JobListVo vo, List<JobListVo> cuntrlist, JobListVo jobListVo, String title) {
        if (!title.equals("选择岗位")) {
            // Keeps the picked item's children for a type-15 option. The next option's value is
            // cleared when it is not among those children.
            if (cuntrlist != null && !cuntrlist.isEmpty()) {
                classChildCodelist.put(classCode, cuntrlist);
                if (mCurPosition + 1 < mCtx.getCtxStartInputOptionList().size()) {
                    String infoValue = mCtx.getCtxStartInputOptionList().get(mCurPosition + 1).getInputValue();
                    JobListVo voselect = new JobListVo();
                    voselect.setName(infoValue);
                    if (!cuntrlist.contains(voselect))
                        mCtx.getCtxStartInputOptionList().get(mCurPosition + 1).setInputValue("");
                }
            }
            mCtx.getCtxStartInputOptionList().get(mCurPosition).setInputValue(vo.getName());
            introduction.notifyDataSetChanged(mCtx.getCtxStartInputOptionList());
        } else {
            List<CtxSom> jobInfo = mCtx.getCtxStartInputOptionList();
            // A post is applied only when it differs from the current one. For example, id "3"
            // makes sumPosition 2 and optionCnt 2, and the 岗位性质 option is cleared.
            if (!AbStrUtil.getNotNullStr(mCtx.getCtxStartInputOptionList().get(mCurPosition).getInputValue()).equals(vo.getName())) {
                sumPosition = AbStrUtil.getNotNullInt(vo.getId()) - 1;
                jobInfo.get(mCurPosition).setInputValue(vo.getName());
                jobInfo.get(mCurPosition).setOptionCnt(AbStrUtil.getNotNullInt(vo.getId()) - 1);//设置岗位Id
                CtxSom som = new CtxSom();
                som.setCtxName("岗位性质");
                int index = jobInfo.indexOf(som);
                if (index >= 0) {
                    jobInfo.get(index).setInputValue("");
                }
                introduction.notifyDataSetChanged(mCtx.getCtxStartInputOptionList());
            }
        }
    }
}
