/*
 * Shows a checklist sheet one entry at a time and lets the user score each entry, add remarks and
 * images, sign, and then cache, submit or discard the sheet. The sheet arrives as a CtxParamsModel
 * in the launching intent. mIndexEntryInfos holds its entries and cuntrPosition is the entry on
 * screen; almost every handler reads or writes that pair. SheetDetailImpl is attached as
 * presenter: the activity asks it for scoring widgets, picker values and network work, and it
 * answers through the SheetDetailView callbacks such as showEvaMethod3, retrunmHobbyNameList,
 * showStudyList and onRequestSucesss. Before leaving an entry, setRemarkData copies the first
 * tab's data into it, setFileObjs joins its attachments into a string, and saveData writes the
 * sheet to the local database and shared preferences. Several exit paths delete those local
 * records again, depending on isDelet and the path taken.
 */
package com.zenbevia.work.checklist;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.zenbevia.acaide.main.adapter.HomeFragemtsAdapter;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.base.BaseAddFileActivity;
import com.zenbevia.dialog.BootomSheetDialog;
import com.zenbevia.dialog.BottomMenuDialog;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.dialog.interfaces.MyDialogInterface;
import com.zenbevia.gk.R;
import com.zenbevia.img.TipsDialogRigister;
import com.zenbevia.logic.DataBaseHelper;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ClickUtils;
import com.zenbevia.utils.DyUtils;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.utils.ThreadPoolUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.SignView;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.work.checklist.adapter.RepoListAdapter;
import com.zenbevia.work.checklist.adapter.SeletItemAdapter;
import com.zenbevia.work.checklist.adapter.SheetItemAdapter;
import com.zenbevia.work.checklist.fragment.RemarkFragment;
import com.zenbevia.work.checklist.fragment.SheetDetailStudyFragment;
import com.zenbevia.work.checklist.fragment.StudtyFragment;
import com.zenbevia.work.checklist.model.CtxParamsModel;
import com.zenbevia.work.checklist.model.CtxSom;
import com.zenbevia.work.checklist.model.EntryDetailsVo;
import com.zenbevia.work.checklist.model.EntryEvalute;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.zenbevia.work.checklist.model.ScoreModel;
import com.zenbevia.work.checklist.presenter.impl.SheetDetailImpl;
import com.zenbevia.work.checklist.util.MyJIaJianView;
import com.zenbevia.work.checklist.util.RotationHelper;
import com.zenbevia.work.checklist.view.SheetDetailView;
import com.zenbevia.work.handwash.dialog.BubblePopupWindow;
import com.zenbevia.work.problems_xh.SignActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.qcloud.tim.tuikit.live.utils.PermissionUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as its own click listener, as the bottom sheet's callback (onClick1 runs the submit path,
 * onClick2 the cache path) and as the presenter's view.
 */
public class SheetDetailActivity extends BaseAddFileActivity implements View.OnClickListener, BootomSheetDialog.BottomDialogInter, SheetDetailView {

    private MyJIaJianView myJiajianView;         //加减视图
    /**
     * Tapping it opens the score picker. Its background and text colour show whether the current
     * score counts as reached, not reached or neutral.
     */
    private TextView tvMaximumPoints;//最大分数显示文本
    /**
     * Shows the current entry's deduction limit, set in retrunmHobbyNameList from the entry score.
     */
    private TextView tvPoints;
    /**
     * Not-applicable checkbox. Pressing it to checked stores score 999 on the current entry;
     * pressing it to unchecked stores 0.
     */
    CheckBox rbPointsNot;

    private LinearLayout llPoints;

    /**
     * Shows the inspector signature image. initDate and the tag 386 response make it visible;
     * initDate hides it when another user is the executor.
     */
    private SignView signView;
    private RecyclerView mRecyclerView;

    /**
     * Horizontal strip of all entries. It stays null until initDate finds a non-empty entry list,
     * and setItemLayout notifies it.
     */
    RepoListAdapter adapter;
    /**
     * RotationHelper rotates this view in showView and when the details button is pressed.
     */
    public RelativeLayout layout;      ///本页面根目录布局

    private Button btnMoreData;
    private Button btnSbmit;
    private Button btnDetails;//详版按钮
    /**
     * onClick saves the current entry and moves one entry forward when this is pressed.
     */
    LinearLayout btnSave;          //下一条按钮

    FrameLayout videoview;

    private ListView lvDetail;     //条目标题列表

    TabLayout mTab;
    ViewPager viewpager;
    private GridView gv_selet;   //           选中栏

    private CommonTopView topTitleView;//自定义的头布局

    TextView redminDeleteTv;
    StringBuilder sb;

    /**
     * Titles of the three tabs, in the same order as the fragments built in setFragmentList.
     * initTabView reads one title per tab index.
     */
    String[] strings = new String[]{"备注", "评价说明", "推荐学习"};//tab内容

    private TipsDialogRigister mBaseTipsDialog; //返回提示框
    HomeFragemtsAdapter myadapter;            //表格详情内容显示Fragment的adpter
    SheetItemAdapter sheetItemAdapter;        //表格详情表
    SeletItemAdapter seletItemAdapter;        //评分选项适配器

    /**
     * The sheet being filled in, read from the indexEntryInfos extra. The tag 1321 response
     * replaces it wholesale and rebuilds the screen.
     */
    CtxParamsModel mCtx;
    /**
     * Score options as text for the picker. retrunmHobbyNameList clears and refills this list in
     * place, and the picker receives the same list through setPicker.
     */
    private ArrayList<String> mHobbyNameList;
    private OptionsPickerView mHobbyPickerView;
    /**
     * Copied from the not-applicable flag in retrunmHobbyNameList. The picker callback reads it so
     * that picking 0 on an entry scored 999 can keep 999.
     */
    private boolean mPickerNotApplicable;
    /**
     * The points text's original layout params, captured before the first switch to the fixed 100
     * x 36 dp params, so they can be restored for entries without the checkbox.
     */
    private ViewGroup.LayoutParams mDefaultPointsLp;
    /**
     * Title rows for lvDetail as code#name strings, rebuilt for each entry in setContentView.
     */
    private List<String> mList;
    private List<ScoreModel> sList;   //分数适配器对应的集合
    /**
     * Entry list taken from mCtx in initDate. Scores, remarks and attachments are written into
     * these objects, and saveData and the submit paths persist them.
     */
    List<IndexEntryInfo> mIndexEntryInfos;

    /**
     * Remark, evaluation and study fragments, in that order. setRemarkData casts index 0 to
     * RemarkFragment. The list stays null until showStudyList first runs, so saving an entry
     * before then fails.
     */
    private List<Fragment> fragmentList;
    AppBarLayout appbar;

    /**
     * Presenter. It is attached in onCreate before initDate, because setItemLayout calls its
     * layoutDisplay, and it is detached in onDestroy.
     */
    SheetDetailImpl mSheetDetail;

    /**
     * Both popups are only dismissed in onDestroy when they are showing.
     */
    BubblePopupWindow popupWindow = null;
    BubblePopupWindow problemPopupWindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sheet_detail_activity);
        mList = new ArrayList<>();
        sList = new ArrayList<>();

        // Without extras there is no sheet to show. Returning here leaves the views unbound and
        // mCtx null.
        if (getIntent().getExtras() == null)
            return;
        //注册返回、保存提示框
        mBaseTipsDialog = new TipsDialogRigister(mcontext, new MyDialogInterface() {
            @Override
            public void onItemSelect(int position) {
            }

            // Save button of the leave prompt. When a signature is required and missing (outside
            // H5 edit), signing starts and nothing is saved. Otherwise the current entry takes the
            // tab data and its file string, and the sheet is cached on a pool thread with
            // arguments 0 and 1, the same call onClick2 makes.
            @Override
            public void onEnter() {
                if (AbStrUtil.getNotNullInt(mCtx.getIndexBaseInfo().getIsInspectorSignatureOn()) > 0
                        && AbStrUtil.isEmpty(mCtx.getIndexBaseInfo().getInspectorSignatureUrl()) && !isH5Edit) {
                    startSign();
                    return;
                }
                showprocessdialog();
                IndexEntryInfo money = mIndexEntryInfos.get(cuntrPosition);
                setRemarkData(money);
                setFileObjs(money, false);
                mIndexEntryInfos.set(cuntrPosition, money);
                ThreadPoolUtil.getInstant().execute(() -> mSheetDetail.submitIndexResultForCache(mCtx, 0, 1));

            }

            // Don't-save button. Removes the sheet row, the entry rows whose id column equals
            // dbid, and the four preference keys built from indexLibId and dbid, then closes. A
            // DbException is only logged, and the screen still closes.
            @Override
            public void onCancle() {
                try {
                    DataBaseHelper.getDbUtilsInstance(mcontext).delete(mCtx);
                    List<IndexEntryInfo> indexEntryInfos = DataBaseHelper.getDbUtilsInstance(mcontext).findAll(Selector.from(IndexEntryInfo.class).where("id", "=", mCtx.getDbid()));
                    if (!ListUtils.isEmpty(indexEntryInfos))
                        DataBaseHelper.getDbUtilsInstance(mcontext).deleteAll(indexEntryInfos);
                    // The first key uses only indexLibId; the other three append dbid. For
                    // example, library 12 and dbid 3 give index_base_info123.
                    SharedPreferencesUtil.cleanData(mcontext, "index_entry_info_som" + mCtx.getIndexLibId());
                    SharedPreferencesUtil.cleanData(mcontext, "index_entry_info_som" + mCtx.getIndexLibId() + mCtx.getDbid());
                    SharedPreferencesUtil.cleanData(mcontext, "index_base_info" + mCtx.getIndexLibId() + mCtx.getDbid());
                    SharedPreferencesUtil.cleanData(mcontext, "patient_ctx_options_som" + mCtx.getIndexLibId() + mCtx.getDbid());
                } catch (DbException e) {
                    e.printStackTrace();
                }
                finish();
            }
        });

        mHobbyNameList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findView(R.id.rcy_list);
        videoview = (FrameLayout) findView(R.id.video_view);
        rbPointsNot = (CheckBox) findView(R.id.rb_points_not);
        llPoints = (LinearLayout) findView(R.id.ll_points);
        btnMoreData = (Button) findView(R.id.btn_more_data);
        btnDetails = (Button) findView(R.id.btn_details);
        viewpager = (ViewPager) findView(R.id.viewpager);
        mTab = (TabLayout) findView(R.id.tablayout);
        btnSave = (LinearLayout) findView(R.id.btn_save);
        signView = (SignView) findView(R.id.signView);
        layout = (RelativeLayout) findView(R.id.activity_rootview);
        btnSbmit = (Button) findView(R.id.btn_sbmit);
        tvMaximumPoints = (TextView) findView(R.id.tv_maximum_points);
        tvPoints = (TextView) findView(R.id.tv_points);
        myJiajianView = (MyJIaJianView) findView(R.id.my_jiajian_view);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        redminDeleteTv = (TextView) findView(R.id.redmin_delete_tv);
        showView();
        // Records the app bar's latest vertical offset in the public mVerticalOffset field.
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                mVerticalOffset = verticalOffset;
            }
        });

        // The cast assumes the app bar sits in a CoordinatorLayout with an AppBarLayout.Behavior.
        // Returning true from canDrag lets the bar itself be dragged.
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appbar.getLayoutParams()).getBehavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return true;
            }
        });
        // On touch down, stops nested scrolling in any RecyclerView that is a direct child of the
        // pager. Returning false leaves normal handling of the touch intact.
        appbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //触摸 结束嵌套滚动
                    for (int i = 0; i < viewpager.getChildCount(); i++) {
                        View child = viewpager.getChildAt(i);
                        if (child instanceof RecyclerView) {
                            ViewCompat.stopNestedScroll(child);
                        }
                    }
                }
                return false;
            }
        });
        //加减得分
        myJiajianView.setJiaJianListener(new MyJIaJianView.JiaJianListener() {
            // Stores the control's value as the current entry's score. The entry counts as reached
            // only when the value equals its entry score; for example, 8 out of 10 broadcasts
            // false with the entry index. Any exception is only logged.
            @Override
            public void getNum(float obj) {
                try {
                    //分数最终赋值
                    mIndexEntryInfos.get(cuntrPosition).setScore(obj);
                    myJiajianView.setLinnarlayoutBackgrourd(obj == mIndexEntryInfos.get(cuntrPosition).getEntryScore());
                    setVisivis(obj == mIndexEntryInfos.get(cuntrPosition).getEntryScore() ? "true" : "false", cuntrPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The control calls this when it refuses an edit. It shows the same locked-result
            // message as the grid and the points text.
            @Override
            public void showToast() {
                ToastUtils.showToast(SheetDetailActivity.this, "该未达成数据已生成到督导本中，不能修改结果！");
            }
        });

        isMuti = true;
        findView(R.id.iv_isvisition).setOnClickListener(this);
        tvMaximumPoints.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnDetails.setOnClickListener(this);
        btnSbmit.setOnClickListener(this);

        //不适用点击事件
        rbPointsNot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Only real presses count. isPressed filters out the setChecked calls made in
            // retrunmHobbyNameList, which would otherwise overwrite the stored score each time an
            // entry is shown. Either state resets the picker to the 0 option and shows 0. Checked
            // stores 999 with a neutral style; unchecked stores 0 and shows it as reached.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed())
                    return;
                // mHobbyPickerView must already exist here; retrunmHobbyNameList creates it when
                // an entry is shown.
                mHobbyPickerView.setSelectOptions(mHobbyNameList.indexOf("0"));//设置默认的显示条目
                tvMaximumPoints.setText("0");
                if (isChecked) {
                    mIndexEntryInfos.get(cuntrPosition).setScore(999f);
                    setVisivis("true", cuntrPosition);
                    tvMaximumPoints.setBackgroundResource(R.drawable.maximum_points_cricle_bg);
                    tvMaximumPoints.setTextColor(ContextCompat.getColor(SheetDetailActivity.this, R.color.black));
                } else {
                    mIndexEntryInfos.get(cuntrPosition).setScore(0f);
                    setVisivis("true", cuntrPosition);
                    tvMaximumPoints.setBackgroundResource(R.drawable.maximum_points_yes_cricle_bg);
                    tvMaximumPoints.setTextColor(ContextCompat.getColor(SheetDetailActivity.this, R.color.color_40D090));
                }
            }
        });


        btnMoreData.setOnClickListener(this);
        lvDetail = (ListView) findView(R.id.lv_detail);
        topTitleView = (CommonTopView) findView(R.id.commontopview);
        gv_selet = (GridView) findView(R.id.gv_selet);

        // Both the left and the right click of the title bar go to this activity's onClick.
        topTitleView.setBackgroupColor(R.color.new_blue);
        topTitleView.setLeftClick(this);
        topTitleView.setRigtext("预览条目");
        topTitleView.setTitleColor(this, R.color.white);
        topTitleView.setLeftImageResouce(R.drawable.btn_back_style);
        topTitleView.setRightColor(this, R.color.white);
        topTitleView.onRightClick(this, this);

        //水平线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Entries that have a feedback result id are locked. Otherwise the tapped option is
        // highlighted and its score stored. Options typed yes or no_data count as reached; any
        // other type counts as not reached.
        gv_selet.setOnItemClickListener((parent, view, position, id) -> {
            if (mIndexEntryInfos.get(cuntrPosition).getFeedbackResultId() != null) {
                ToastUtils.showToast(SheetDetailActivity.this, "该未达成数据已生成到督导本中，不能修改结果！");
                return;
            }
            try {
                seletItemAdapter.changeState(position);
                mIndexEntryInfos.get(cuntrPosition).setScore(sList.get(position).getScore());
                setVisivis(sList.get(position).getStrType().equals("yes") || sList.get(position).getStrType().equals("no_data") ? "true" : "false", cuntrPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Editing an existing signature opens mSignDialog. That dialog is built just below, before
        // any tap can arrive.
        signView.setListener(new SignView.SignListener() {
            @Override
            public void onEditListener() {
                mSignDialog.show();
            }

            @Override
            public void onDeleteListener() {
            }
        });

        // Preview passes the stored signature file id to the picture previewer as a media id.
        // Re-signing runs the same permission flow as a first signature.
        mSignDialog = new BottomMenuDialog.Builder(this)
                .addMenu("预览", view2 -> {
                    mSignDialog.dismiss();
                    List<LocalMedia> localMedias = new ArrayList<>();
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setMediaId(mCtx.getIndexBaseInfo().getInspectorSignatureUrl());
                    localMedias.add(localMedia);
                    PictureSelector.create(SheetDetailActivity.this).themeStyle(R.style.picture_default_style).openExternalPreview(9999, localMedias);
                })
                .addMenu("重新签名", view2 -> {
                    mSignDialog.dismiss();
                    startSign();

                }).create();

        // Extras are read only after the views and listeners are set up, because initDate needs
        // mCtx, cuntrPosition and the bound views.
        Bundle bundle = getIntent().getExtras();
        mCtx = (CtxParamsModel) bundle.getSerializable("indexEntryInfos");
        isDepart = bundle.getBoolean("isDepart", true);
        isH5Edit = bundle.getBoolean("isH5Edit", false);
        isDelet = bundle.getBoolean("is_delet", false);
        isNext = bundle.getBoolean("is_next", false);
        // sumPosition defaults to -1 and is only passed on to SheetPrepairActivity. cuntrPosition
        // defaults to 0, and initDate may move it to an entry whose state is 1.
        sumPosition = bundle.getInt("sumPosition", -1);
        cuntrPosition = bundle.getInt("cuntrPosition", 0);
        // The bottom sheet takes isH5Edit when it is built, so it has to be created after that
        // extra is read.
        intSheetDilog();
        // When is_delet is set and the extra has no entries, the entries are reloaded from the
        // database by the id column, which saveData fills with dbid.
        if (isDelet && ListUtils.isEmpty(mCtx.getIndexEntryInfoList())) {
            try {
                List<IndexEntryInfo> indexEntryInfos = DataBaseHelper.getDbUtilsInstance(mcontext).findAll(Selector.from(IndexEntryInfo.class).where("id", "=", mCtx.getDbid()));
                mCtx.setIndexEntryInfoList(indexEntryInfos);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        mSheetDetail = new SheetDetailImpl();
        mSheetDetail.attachView(this);
        initDate();
        // Builds the reminder of required fields from two digit-flag strings. For unreached
        // entries, 1, 2 and 3 add problem, suggestion and picture; for reached entries, 5 and 4
        // add picture and remark. Separators depend on what follows. For example, unreach "13"
        // with an empty reach gives 不达标必填内容：问题、图片。. checkInfo reuses this sb, so it has to be
        // built here.
        sb = new StringBuilder();
        String requirementForUnreach = mCtx.getIndexBaseInfo().getRequirementForUnreach();
        String requirementForReach = mCtx.getIndexBaseInfo().getRequirementForReach();
        if (!AbStrUtil.isEmpty(requirementForUnreach)) {
            sb.append("不达标必填内容：");
            if (requirementForUnreach.contains("1")) {
                if (requirementForUnreach.contains("3") || requirementForUnreach.contains("2"))
                    sb.append("问题、");
                else
                    sb.append(AbStrUtil.isEmpty(requirementForReach) ? "问题。" : "问题,");
            }


            if (requirementForUnreach.contains("2")) {
                if (requirementForUnreach.contains("3"))
                    sb.append("建议/管理要求、");
                else
                    sb.append(AbStrUtil.isEmpty(requirementForReach) ? "建议/管理要求。" : "建议/管理要求,");
            }

            if (requirementForUnreach.contains("3")) {
                sb.append(AbStrUtil.isEmpty(requirementForReach) ? "图片。" : "图片,");
            }
        }

        if (!AbStrUtil.isEmpty(requirementForReach)) {
            sb.append("达标必填内容:");
            if (requirementForReach.contains("5")) {
                sb.append(requirementForReach.contains("4") ? "图片、" : "图片。");
            }

            if (requirementForReach.contains("4")) {
                sb.append("备注。");
            }
        }

        // The banner appears only when at least one rule added text. Tapping iv_isvisition hides
        // it again.
        if (!AbStrUtil.isEmpty(sb.toString())) {
            redminDeleteTv.setText(sb.toString());
            findView(R.id.ll_diversions).setVisibility(View.VISIBLE);
        }
    }

    /**
     * If judgePermission returns true, the permission notice is shown instead of signing.
     * Otherwise read and write storage permissions are requested. When they are granted,
     * SignActivity opens with request 257 and the current default-signature flag; a refusal also
     * shows the notice.
     */
    private void startSign() {
        boolean permissionRead = PermissionUtils.judgePermission(SheetDetailActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionRead) {
            showPermissionRead();
        } else {
            rxPermissions
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                Intent intent = new Intent(SheetDetailActivity.this, SignActivity.class);
                                if (mCtx.getIndexBaseInfo().getIsSynSignatureDefault() != null) {
                                    intent.putExtra("isSignCheck", mCtx.getIndexBaseInfo().getIsSynSignatureDefault());
                                }
                                startActivityForResult(intent, 257);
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
     * Passes the key and position to the presenter, with this activity as the context.
     */
    public void guideNewbie(String key, int position) {
        mSheetDetail.guideNewbie(this, key, position);
    }

    /**
     * Index into mIndexEntryInfos of the entry on screen. It must stay within the list, because
     * handlers call get(cuntrPosition) without a bounds check.
     */
    int cuntrPosition;
    int sumPosition;
    RotationHelper rotateHelper;

    /**
     * Broadcasts the reached state and the entry index as one comma-joined string on
     * remark_updata; for example, "true,3".
     */
    private void setVisivis(String data, int position) {
        EventManager.getInstance().notify(data + "," + position + "", "remark_updata");
    }

    /**
     * Does nothing without a sheet. Runs in onCreate and again after the tag 1321 response
     * replaces mCtx.
     */
    public void initDate() {
        if (mCtx == null)
            return;
        // Hides the signature when the sheet's executor is set and is not the logged-in user.
        // Otherwise it shows an existing inspector signature. Failing that, when the sync flag is
        // 1, it copies the user's default signature in as the inspector signature. Both signature
        // branches also require signing to be on and H5 edit to be off.
        int upId = AbStrUtil.getNotNullInt(BaseAddFileActivity.tools.getValue("user_id"));
        if (mCtx.getIndexBaseInfo().getExecutor() > 0 && upId != mCtx.getIndexBaseInfo().getExecutor()) {
            signView.setVisibility(View.GONE);
        } else if (mCtx.getIndexBaseInfo() != null
                && !AbStrUtil.isEmpty(mCtx.getIndexBaseInfo().getInspectorSignatureUrl())
                && AbStrUtil.getNotNullInt(mCtx.getIndexBaseInfo().getIsInspectorSignatureOn()) > 0
                && !isH5Edit) {
            signView.setVisibility(View.VISIBLE);
            signView.setIvSign(SheetDetailActivity.this, mCtx.getIndexBaseInfo().getInspectorSignatureUrl());
        } else if (mCtx.getIndexBaseInfo() != null
                && !AbStrUtil.isEmpty(mCtx.getIndexBaseInfo().getUserDefaultSignature())
                && mCtx.getIndexBaseInfo().getIsSynSignatureDefault() != null
                && mCtx.getIndexBaseInfo().getIsSynSignatureDefault() == 1
                && AbStrUtil.getNotNullInt(mCtx.getIndexBaseInfo().getIsInspectorSignatureOn()) > 0
                && !isH5Edit) {
            signView.setVisibility(View.VISIBLE);

            mCtx.getIndexBaseInfo().setInspectorSignatureUrl(mCtx.getIndexBaseInfo().getUserDefaultSignature());
            signView.setIvSign(SheetDetailActivity.this, mCtx.getIndexBaseInfo().getInspectorSignatureUrl());
        }


        // A null or empty entry list stops here, before the strip adapter is created.
        mIndexEntryInfos = mCtx.getIndexEntryInfoList();


        if (ListUtils.isEmpty(mIndexEntryInfos))
            return;

        // A single pass sets defaults and attachments. The first entry with state 1 becomes
        // current while cuntrPosition is still 0 or below, so a positive start position from the
        // intent wins.
        int hootnuml = 0;
        for (IndexEntryInfo entryInfo : mIndexEntryInfos) {
            if (entryInfo.getState() == 1 && cuntrPosition <= 0) {
                cuntrPosition = hootnuml;
            }
            // Unscored entries get a default that depends on getIsFull. When it is 0: type 1
            // entries and methods 15 and 16 get 1; methods 5, 14 and 17 get minus the entry score,
            // so 10 becomes -10; the rest get 0. Otherwise: type 1 entries and methods 5, 14, 15,
            // 16 and 17 get 0; methods 7 and 11 get 1; the rest get their full entry score.
            if (entryInfo.getScore() == null) {
                if (mCtx.getIsFull() != null && mCtx.getIsFull() == 0) {
                    if (1 == entryInfo.getEntryType()) {
                        entryInfo.setScore(1f);
                    } else if (entryInfo.getEvaMethod() == 5 || entryInfo.getEvaMethod() == 17 || entryInfo.getEvaMethod() == 14) {//总分扣分项  17
                        entryInfo.setScore(entryInfo.getEntryScore() * -1f);
                    } else if (entryInfo.getEvaMethod() == 15 || entryInfo.getEvaMethod() == 16)
                        entryInfo.setScore(1f);
                    else
                        entryInfo.setScore(0f);
                } else {
                    if (1 == entryInfo.getEntryType()) {
                        entryInfo.setScore(0f);
                    } else if (entryInfo.getEvaMethod() == 7 || entryInfo.getEvaMethod() == 11) {
                        entryInfo.setScore(1f);
                    } else if (entryInfo.getEvaMethod() == 5 || entryInfo.getEvaMethod() == 17 || entryInfo.getEvaMethod() == 14
                            || entryInfo.getEvaMethod() == 15 || entryInfo.getEvaMethod() == 16)
                        entryInfo.setScore(0f);
                    else
                        entryInfo.setScore(entryInfo.getEntryScore());
                }
            }
            // setFileObjs first rebuilds the string from any attachment list. If only the string
            // exists, each comma-separated part becomes a LocalMedia, with state 1 when it
            // contains a slash and 2 otherwise. Either way, both forms are filled before the entry
            // is shown.
            setFileObjs(entryInfo, false);
            if (!AbStrUtil.isEmpty(entryInfo.getFileObjs())
                    && !ListUtils.isEmpty(entryInfo.getFileObjList())) {
            } else if (!AbStrUtil.isEmpty(entryInfo.getFileObjs())) {
                String[] split = entryInfo.getFileObjs().split(",");
                for (String s : split) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setMediaId(s);
                    localMedia.setDate("");
                    localMedia.setState(s.contains("/") ? "1" : "2");
                    localMedia.setMediaType("1");
                    entryInfo.getFileObjList().add(localMedia);
                }
            }
            hootnuml++;
        }
        topTitleView.setTitle(mCtx.getIndexName());
        adapter = new RepoListAdapter(this, mIndexEntryInfos);
        mRecyclerView.setAdapter(adapter);
        // The current entry is drawn as state 1 with full layout only after the adapter exists,
        // because setItemLayout notifies the adapter.
        setItemLayout(cuntrPosition, 1, false);
        adapter.setOnItemClickListener(position -> {
            onItemNum(position);
        });
    }

    /**
     * 构建tablayout的三个内容
     */
    private List<Fragment> setFragmentList(List<EntryEvalute> list) {
        // The list must hold at least one element. The remark fragment gets the first evaluation's
        // third detail when there are at least three. The study fragment gets the first content
        // text of the fourth detail, or an empty string when any link in that chain is missing.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(RemarkFragment.newInstance(mCtx, ListUtils.isEmpty(list.get(0).getDetails()) || list.get(0).getDetails().size() < 3 ? null : (EntryDetailsVo) list.get(0).getDetails().get(2), cuntrPosition));//备注
        fragmentList.add(SheetDetailStudyFragment.newInstance(list, "评价", mCtx.getToolsCode()));//评价说明
        Bundle bun = new Bundle();
        if (!ListUtils.isEmpty(list.get(0).getDetails())
                && list.get(0).getDetails().size() >= 4
                && !ListUtils.isEmpty(((EntryDetailsVo) list.get(0).getDetails().get(3)).getContent())
                && !AbStrUtil.isEmpty(((EntryDetailsVo) ((EntryDetailsVo) list.get(0).getDetails().get(3)).getContent().get(0)).getDetailes()))
            bun.putString("viersionExplain", ((EntryDetailsVo) ((EntryDetailsVo) list.get(0).getDetails().get(3)).getContent().get(0)).getDetailes());
        else
            bun.putString("viersionExplain", "");
        bun.putString("toolsName", mCtx.getToolsCode());
        fragmentList.add(StudtyFragment.newInstance(bun));//推荐学习
        return fragmentList;
    }

    /**
     * When the second extra equals Second, the root layout rotates from -90 to 0 degrees. This
     * runs before the sheet extras are read.
     */
    public void showView() {
        Bundle bundle1 = getIntent().getExtras();
        if (bundle1 != null) {
            tag = bundle1.getString("second", "");
            Log.d("first_tag", tag);
            if (tag.equals("Second")) {
                rotateHelper = new RotationHelper(this, 2);
                rotateHelper.applyLastRotation(layout, -90, 0);
            }
        }
    }

    /**
     * Tapping the current entry does nothing. Otherwise the old entry is marked state 2 without a
     * redraw and, except for FKCSCHTY sheets, saved through saveCurNumber(false). Then the new
     * entry is drawn as state 1 and the picker is refreshed. cuntrPosition changes only after
     * saving, because saving reads the old index.
     */
    public void onItemNum(int num) {
        if (num == cuntrPosition)
            return;
        if (mIndexEntryInfos.get(cuntrPosition) != null) {
            setItemLayout(cuntrPosition, 2, true);
            if (!mCtx.getToolsCode().equals("FKCSCHTY"))
                saveCurNumber(false);
        }
        if (mIndexEntryInfos.get(num) != null)
            setItemLayout(num, 1, false);
        cuntrPosition = num;
        initHobbyOptionPicker();
        ignoreChange = true;
    }

    /**
     * Copies the remark tab into the current entry, hands the sheet and position to
     * CheckListSimpleActivity with no animation, and closes this screen. Nothing is written to the
     * database here.
     */
    public void jumpToFirst() {
        IndexEntryInfo money = mIndexEntryInfos.get(cuntrPosition);
        setRemarkData(money);
        Intent intent = new Intent();
        intent.putExtra("isLianxi", false);
        intent.putExtra("cuntrPosition", cuntrPosition);
        intent.putExtra("isH5Edit", isH5Edit);
        intent.setClass(this, CheckListSimpleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_delet", isDelet);
        bundle.putSerializable("data", mCtx);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
        finish();
    }

    boolean ignoreChange = false;


    /**
     * 提交前检查必填项
     */
    private String checkInfo() {
        StringBuilder sb1 = new StringBuilder();
        String requirementForUnreach = mCtx.getIndexBaseInfo().getRequirementForUnreach();
        String requirementForReach = mCtx.getIndexBaseInfo().getRequirementForReach();
        // With neither rule set, there is nothing to check, and the empty result lets submission
        // continue.
        if (AbStrUtil.isEmpty(requirementForUnreach) && AbStrUtil.isEmpty(requirementForReach)) {
            return "";
        }
        // The message repeats the reminder text from onCreate, then lists the codes of failing
        // entries.
        sb1.append("查核表设置了");
        sb1.append(sb.toString());
        sb1.append("其中条目");
        boolean isNeed = false;
        int unBiaoNum = 0;
        // Each entry is judged by setVisivis, and entries judged no or blank are skipped. For
        // reached entries, picture rule 5 is checked before remark rule 4. For unreached entries
        // the order is problem 1, suggestion 2, then picture 3. Only the first failing rule adds
        // the entry, so each entry appears once, coded by prefixCode, or by prefixCode3 when
        // prefixCode is empty.
        for (IndexEntryInfo entryInfo : mIndexEntryInfos) {
            String strCode = setVisivis(entryInfo);
            if (AbStrUtil.isEmpty(strCode) || strCode.equals("no"))
                continue;
            if (strCode.equals("true")) {
                if (!AbStrUtil.isEmpty(requirementForReach)) {
                    if (requirementForReach.contains("5")
                            && ListUtils.isEmpty(entryInfo.getFileObjList())) {
                        unBiaoNum++;
                        sb1.append(AbStrUtil.isEmpty(entryInfo.getPrefixCode())
                                ? entryInfo.getPrefixCode3() : entryInfo.getPrefixCode());
                        sb1.append("、");
                        isNeed = true;
                    } else if (requirementForReach.contains("4")
                            && AbStrUtil.isEmpty(entryInfo.getRemark())) {
                        unBiaoNum++;
                        sb1.append(AbStrUtil.isEmpty(entryInfo.getPrefixCode())
                                ? entryInfo.getPrefixCode3() : entryInfo.getPrefixCode());
                        sb1.append("、");
                        isNeed = true;
                    }
                }
            } else if (!AbStrUtil.isEmpty(requirementForUnreach)) {
                if (requirementForUnreach.contains("1") && AbStrUtil.isEmpty(entryInfo.getDescription())) {
                    unBiaoNum++;
                    sb1.append(AbStrUtil.isEmpty(entryInfo.getPrefixCode())
                            ? entryInfo.getPrefixCode3() : entryInfo.getPrefixCode());
                    sb1.append("、");
                    isNeed = true;
                } else if (requirementForUnreach.contains("2") && AbStrUtil.isEmpty(entryInfo.getSuggest())) {
                    unBiaoNum++;
                    sb1.append(AbStrUtil.isEmpty(entryInfo.getPrefixCode())
                            ? entryInfo.getPrefixCode3() : entryInfo.getPrefixCode());
                    sb1.append("、");
                    isNeed = true;
                } else if (requirementForUnreach.contains("3") && ListUtils.isEmpty(entryInfo.getFileObjList())) {
                    unBiaoNum++;
                    sb1.append(AbStrUtil.isEmpty(entryInfo.getPrefixCode())
                            ? entryInfo.getPrefixCode3() : entryInfo.getPrefixCode());
                    sb1.append("、");
                    isNeed = true;
                }
            }

            // Stops after ten failing entries. The ending then says "these and other entries"
            // instead of listing them all.
            if (unBiaoNum >= 10)
                break;
        }

        if (!isNeed)
            return "";

        if (unBiaoNum >= 10)
            sb1.append("等条目中有必填內容未填写,请填写后继续提交");
        else
            sb1.append("中有必填內容未填写,请填写后继续提交");
        return sb1.toString();
    }

    /**
     * 判断条目结果：true 达标，false 未达标，no 不参与判断
     */
    public String setVisivis(IndexEntryInfo entryInfo) {
        float score = entryInfo.getScore();
        String value = "no";
        int evaMethod = entryInfo.getEvaMethod();
        if (evaMethod == 7 || evaMethod == 13 || evaMethod == 11 || evaMethod == 4) {
            value = score == 2f ? "no" : (score == 1 ? "true" : "false");
        } else if (evaMethod == 16) {
            value = (score == 1f || score == 999f) ? "false" : "true";
        } else if (evaMethod == 2) {
            value = score == 5f ? "true" : "false";
        } else if (evaMethod == 5 || evaMethod == 14 || evaMethod == 17 || evaMethod == 18) {
            // Deduction methods 5, 14, 17 and 18 reach only when nothing was deducted (0). 999 is left
            // out, and any deduction, for example -2, is not reached.
            value = score == 999f ? "no" : (score == 0f ? "true" : "false");
        } else if (evaMethod == 15) {
            value = score > 0f || score == 999f ? "false" : "true";
        } else
            value = score == entryInfo.getEntryScore() ? "true" : "false";

        return value;
    }


    /**
     * 设置照片准备信息提交
     */
    private void setFileObjs(IndexEntryInfo money, boolean isMust) {
        if (ListUtils.isEmpty(money.getFileObjList())) {
            if (isMust)
                saveData();
            return;
        }
        String msStr = "";
        for (LocalMedia localMedia : money.getFileObjList()) {
            if (!AbStrUtil.isEmpty(localMedia.getMediaId()))
                msStr += localMedia.getMediaId() + ",";
            else if (!AbStrUtil.isEmpty(localMedia.getRealPath()))
                msStr += localMedia.getRealPath() + ",";
            else
                msStr += localMedia.getPath() + ",";
        }
        money.setFileObjs(msStr.substring(0, msStr.length() - 1));
        if (isMust)
            saveData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed. The progress dialog is dismissed on the UI thread, and onback chooses
        // between leaving quietly and showing the save prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            runOnUiThread(() -> {
                dismissdialog();
            });
            onback();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * From the is_delet extra. It changes how saveData writes entries, makes onback cache before
     * leaving, and decides which response handlers delete the local records.
     */
    boolean isDelet;

    boolean isDepart = true;
    /**
     * When true, the signature checks are skipped and back leaves without the prompt.
     */
    boolean isH5Edit = false;
    /**
     * When true, confirming submit always saves locally and goes to SheetPrepairActivity instead
     * of uploading.
     */
    boolean isNext;

    /**
     * Hides all three scoring widgets. Each showEvaMethod callback calls this first and then
     * reveals its own widget.
     */
    public void hiddenView() {
        llPoints.setVisibility(View.GONE);
        myJiajianView.setVisibility(View.GONE);
        gv_selet.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Closes any open picker, bottom sheet or popup and detaches the presenter. Any exception
        // is only logged.
        super.onDestroy();
        try {
            if (mHobbyPickerView != null && mHobbyPickerView.isShowing())
                mHobbyPickerView.dismiss();
            if (mBottomMenuDialog != null && mBottomMenuDialog.isShowing())
                mBottomMenuDialog.dismiss();
            if (popupWindow != null && popupWindow.isShowing())
                popupWindow.dismiss();
            if (problemPopupWindow != null && problemPopupWindow.isShowing())
                problemPopupWindow.dismiss();
            if (mSheetDetail != null)
                mSheetDetail.detachView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void intSheetDilog() {
        // Uses isH5Edit as it is at the time of the call; onCreate calls this after reading the
        // extra.
        mBottomMenuDialog = new BootomSheetDialog(this, this, isH5Edit);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void showDialog() {
        // Presenter-facing names for the inherited progress-dialog helpers.
        showprocessdialog();
    }

    @Override
    public void dismissDialog() {
        dismissdialog();
    }

    @Override
    public void onRequestSucesss(int tag, JSONObject obj) {
        // Every response closes the progress dialog first.
        dismissdialog();
        switch (tag) {
            // The returned file id becomes the inspector signature and, when the sync flag is 1,
            // the user's default signature too. obj must contain a data object.
            case 386:
                //签名上传
                dismissDialog();
                JSONObject arrObj1 = obj.optJSONObject("data");
                signView.setVisibility(View.VISIBLE);
                String fileId = arrObj1.optString("fileId");
                signView.setIvSign(SheetDetailActivity.this, fileId);
                mCtx.getIndexBaseInfo().setInspectorSignatureUrl(fileId);
                if (mCtx.getIndexBaseInfo().getIsSynSignatureDefault() != null
                        && mCtx.getIndexBaseInfo().getIsSynSignatureDefault() == 1)
                    mCtx.getIndexBaseInfo().setUserDefaultSignature(fileId);
                break;
            // Broadcasts update_data and leaves through back with non-empty text, which deletes
            // the local records.
            case 1329:
                EventManager.getInstance().notify("", "update_data");
                back("sucesss");
                break;
            // Replaces the sheet with the returned data and rebuilds the screen through initDate.
            case 1321:
                mCtx = (CtxParamsModel) GsonUtils.JsonToObject(obj.optJSONObject("data").toString(), CtxParamsModel.class);
                initDate();
                break;
            // For an is_delet sheet, the local rows and preference keys are removed first. Then a
            // result-page URL is built from the library id, the returned result id, and the
            // hospital and user from tools, adding the origin task fields only when both origin
            // ids are positive. WebMainActivity opens it and this screen closes. A DbException
            // skips the page and leaves this screen open.
            case 1320:
                //提交

                try {
                    if (isDelet) {
                        DataBaseHelper.getDbUtilsInstance(mcontext).delete(mCtx);
                        DataBaseHelper.getDbUtilsInstance(mcontext).deleteAll(mCtx.getIndexEntryInfoList());
                        SharedPreferencesUtil.cleanData(this, "index_entry_info_som" + mCtx.getIndexLibId());
                        SharedPreferencesUtil.cleanData(this, "index_entry_info_som" + mCtx.getIndexLibId() + mCtx.getDbid());
                        SharedPreferencesUtil.cleanData(this, "index_base_info" + mCtx.getIndexLibId() + mCtx.getDbid());
                        SharedPreferencesUtil.cleanData(this, "patient_ctx_options_som" + mCtx.getIndexLibId() + mCtx.getDbid());
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("entryIndexLibId", mCtx.getIndexLibId() + "");
                    params.put("entryResultId", obj.optJSONObject("data").optInt("resultId") + "");
                    params.put("entryComId", BaseAddFileActivity.tools.getValue("hospital"));
                    params.put("entryUserId", BaseAddFileActivity.tools.getValue("user_id"));
                    if (mCtx.getOriginTaskToolId() != null && mCtx.getOriginTaskToolId() > 0 && mCtx.getOriginTaskId() != null && mCtx.getOriginTaskId() > 0) {
                        params.put("originTaskId", mCtx.getOriginTaskId() + "");
                        params.put("originTaskToolId", mCtx.getOriginTaskToolId() + "");
                        params.put("checkType", mCtx.getToolsType() + "");
                    }
                    params.put("title", mCtx.getIndexName());
                    params.put("dataId", mCtx.getExecutor() + "");
                    String urlStr = AbStrUtil.getUrl(WebUrl.TASK_LIST, params, false);
                    Intent intent = new Intent(this, WebMainActivity.class);
                    intent.putExtra("toolCode", mCtx.getToolsCode());
                    intent.putExtra("toolsId", mCtx.getToolsId());
                    intent.putExtra("url", urlStr);
                    startActivity(intent);
                    EventManager.getInstance().notify("", "update_data");
                    finish();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Null or empty content saves the current entry with its files through saveCurNumber(true) and
     * closes. Any other content closes, after first deleting the local records when isDelet is set
     * or the content is sucesss.
     */
    private void back(String content) {
        if (AbStrUtil.isEmpty(content)) {
            saveCurNumber(true);
            finish();
            return;
        }

        try {
            if (isDelet || content.equals("sucesss")) {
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
        finish();
    }

    @Override
    public void onRequestFail(int tag) {
        dismissdialog();
        if (tag == 1329) {
            back(null);
            return;
        }
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
    }

    @Override
    public void onRequestErro(String erromsg, int tag) {
        dismissdialog();
        if (tag == 1329) {
            back(null);
        }
        ToastUtils.showToast(this, erromsg);
    }

    @Override
    public void AddImgFiles(List<LocalMedia> path) {
    }

    @Override
    public void AddRecordFile(String path, double time) {
    }

    @Override
    public void showEntryinfoHisList() {
    }

    @Override
    public void updataResult() {
        if (mIndexEntryInfos.get(cuntrPosition + 1) != null) {
            setItemLayout(cuntrPosition + 1, 1, false);
            cuntrPosition = cuntrPosition + 1;
            initHobbyOptionPicker();
            ignoreChange = true;
        }
    }

    /**
     * 更新list顶部显示的条目的专改变时的状态
     */
    private void setItemLayout(int num, int type, boolean isUpdata) {
        IndexEntryInfo entryInfo = mIndexEntryInfos.get(num);
        entryInfo.setState(type);
        adapter.notifyItemChanged(num);
        if (!isUpdata) {
            try {
                setContentView(entryInfo);
                mSheetDetail.layoutDisplay(entryInfo, mCtx.getRightTxt(), mCtx.getWrongTxt(), mCtx.getUnUseTxt(), mCtx.getIndexBaseInfo().getPartialNoreachText(),
                        AbStrUtil.getNotNullInt(mCtx.getIndexBaseInfo().getAllowPartialNoreach()));
                move(adapter, mRecyclerView, num);
                // Score 999 gets the neutral style, a null or 0 score gets the reached colours,
                // and any other score gets the not-reached colours. Circle variants are used while
                // the not-applicable checkbox is visible.
                if (entryInfo.getScore() != null && entryInfo.getScore() == 999) {
                    tvMaximumPoints.setBackgroundResource(rbPointsNot.getVisibility() == View.VISIBLE ?
                            R.drawable.maximum_points_cricle_bg : R.drawable.maximum_points_bg);
                    tvMaximumPoints.setTextColor(ContextCompat.getColor(this, R.color.black));
                } else {
                    tvMaximumPoints.setBackgroundResource(entryInfo.getScore() == null || entryInfo.getScore() == 0f ?
                            (rbPointsNot.getVisibility() == View.VISIBLE ? R.drawable.maximum_points_yes_cricle_bg :
                                    R.drawable.maximum_points_yes_bg) : (rbPointsNot.getVisibility() == View.VISIBLE ?
                                    R.drawable.maximum_points_no_cricle_bg : R.drawable.maximum_points_no_bg));
                    tvMaximumPoints.setTextColor(entryInfo.getScore() == null || entryInfo.getScore() == 0f ?
                            ContextCompat.getColor(this, R.color.color_40D090) : ContextCompat.getColor(this, R.color.color_f80000));
                }
                EventManager.getInstance().notify(Integer.valueOf(num), "remark_frist");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An out-of-range position only shows a toast. Otherwise scrolling stops and the item is
     * placed at screenWidth / 2 - 100 from the list's start edge; on a 1080 px screen that is 440
     * px.
     */
    private void move(RecyclerView.Adapter adapter, RecyclerView rv, int pos) {
        if (pos < 0 || pos >= adapter.getItemCount()) {
            Toast.makeText(SheetDetailActivity.this, "超出范围了", Toast.LENGTH_SHORT).show();
        } else {
            rv.stopScroll();
            int screenWidth = AbViewUtil.getScreenWidth(SheetDetailActivity.this);
            LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(pos, screenWidth / 2 - 100);
        }
    }

    /**
     * 设置传进来的列表内容（标题）
     */
    private void setContentView(IndexEntryInfo entryInfo) {
        // Builds two or three code#name rows: level 2, level 3 when its code is not null, and the
        // entry itself. Except for methods 13, 15 and 16, the entry row gets a third part: the
        // one-vote veto label for type 1, otherwise the entry score. The adapter is created once
        // and then given the same mList.
        mList.clear();
        mList.add(entryInfo.getPrefixCode2() + "#" + entryInfo.getIndex2Name());
        if (entryInfo.getPrefixCode3() != null) mList.add(entryInfo.getPrefixCode3() + "#" + entryInfo.getIndex3Name());
        StringBuilder sb = new StringBuilder();
        sb.append(entryInfo.getPrefixCode()).append("#").append(entryInfo.getEntryName());//工作内容
        if (entryInfo.getEvaMethod() != 15 && entryInfo.getEvaMethod() != 16 && entryInfo.getEvaMethod() != 13) {
            sb.append("#");
            if (entryInfo.getEntryType() == 1)
                sb.append("一票否决");
            else
                sb.append(entryInfo.getEntryScore());

        }
        mList.add(sb.toString());
        if (sheetItemAdapter == null) {
            sheetItemAdapter = new SheetItemAdapter(this, mList);
            lvDetail.setAdapter(sheetItemAdapter);
        }
        sheetItemAdapter.setList(mList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes from the preview and returns a one-based sub_num, so 3 selects index 2.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            int sub_num = data.getIntExtra("sub_num", 0);
            onItemNum(sub_num - 1);
        } else if (requestCode == 257 && data != null) {
            if (data.hasExtra("imgUrl") && resultCode == RESULT_OK) {
                showprocessdialog();
                String avatar = data.getStringExtra("imgUrl");
                int isSynSignatureDefault = data.getIntExtra("isSynSignatureDefault", 0);
                mCtx.getIndexBaseInfo().setIsSynSignatureDefault(isSynSignatureDefault);
                if (isSynSignatureDefault == 1)
                    mCtx.getIndexBaseInfo().setUserDefaultSignature(avatar);
                mSheetDetail.commonUpload(this, avatar, 386);
            }
        }
    }

    private void onback() {
        // FKCSCHTY sheets, is_delet sheets and H5 edits leave without a prompt; only an is_delet
        // sheet is first cached on a pool thread. Any other sheet shows the save prompt, whose
        // buttons are handled by onEnter and onCancle in onCreate.
        if ((mCtx != null && AbStrUtil.getNotNullStr(mCtx.getToolsCode()).equals("FKCSCHTY")) || isDelet || isH5Edit) {
            if (isDelet) {
                showprocessdialog();
                IndexEntryInfo money = mIndexEntryInfos.get(cuntrPosition);
                setRemarkData(money);
                setFileObjs(money, false);
                mIndexEntryInfos.set(cuntrPosition, money);
                ThreadPoolUtil.getInstant().execute(() -> mSheetDetail.submitIndexResultForCache(mCtx, 0, 1));
            }
            finish();

        } else {
            mBaseTipsDialog.show();
            mBaseTipsDialog.setContent("您有任务未做完，是否保存?");
            mBaseTipsDialog.setButton("保存");
            mBaseTipsDialog.setCancleButton("不保存");
        }
    }

    /**
     * 保存
     */
    private void saveData() {
        try {
            // A sheet without a dbid is inserted as in progress, with the user name as phone. Its
            // dbid is then read from the last CtxParamsModel row that findAll returns.
            if (mCtx.getDbid() <= 0) {
                mCtx.setTaskStateName("进行中");
                mCtx.setPhone(tools.getValue("username"));
                DataBaseHelper.getDbUtilsInstance(mcontext).save(mCtx);
                List<CtxParamsModel> moneys = DataBaseHelper.getDbUtilsInstance(mcontext).findAll(CtxParamsModel.class);
                mCtx.setDbid(moneys.get(moneys.size() - 1).getDbid());
            } else {
                DataBaseHelper.getDbUtilsInstance(mcontext).update(mCtx);
            }
            // Each entry gets dbid in its id column, which is how the entries are found again. The
            // first evaluation's type and the whole evaluation list as JSON are copied onto the
            // entry for storage.
            for (IndexEntryInfo entryInfo : mIndexEntryInfos) {
                entryInfo.setId(mCtx.getDbid());
                if (!ListUtils.isEmpty(entryInfo.getEntryEvaluteList())) {
                    entryInfo.setEvaluteType(AbStrUtil.getNotNullStr(((EntryEvalute) entryInfo.getEntryEvaluteList().get(0)).getEvaluteType()));
                    entryInfo.setEvaluteStadder(AbStrUtil.getNotNullStr(TaskUtils.gson.toJson(entryInfo.getEntryEvaluteList())));
                }
            }
            List<IndexEntryInfo> indexEntryInfos = DataBaseHelper.getDbUtilsInstance(mcontext).findAll(Selector.from(IndexEntryInfo.class).where("id", "=", mCtx.getDbid()));
            // is_delet sheets update existing entry rows, or insert them if none are found. Other
            // sheets delete any rows under this id and insert fresh ones.
            if (isDelet) {
                if (!ListUtils.isEmpty(indexEntryInfos))
                    DataBaseHelper.getDbUtilsInstance(mcontext).updateAll(mIndexEntryInfos);
                else
                    DataBaseHelper.getDbUtilsInstance(mcontext).saveAll(mIndexEntryInfos);
            } else {
                if (!ListUtils.isEmpty(indexEntryInfos))
                    DataBaseHelper.getDbUtilsInstance(mcontext).deleteAll(indexEntryInfos);
                DataBaseHelper.getDbUtilsInstance(mcontext).saveAll(mIndexEntryInfos);
            }
            // Start-input options and base info are stored as JSON under keys ending in indexLibId
            // followed by dbid. A DbException anywhere above is only logged, so a failed save
            // shows nothing to the user.
            SharedPreferencesUtil.saveString(this, "index_entry_info_som" + mCtx.getIndexLibId() + mCtx.getDbid(), TaskUtils.gson.toJson(mCtx.getCtxStartInputOptionList()));
            SharedPreferencesUtil.saveString(this, "index_base_info" + mCtx.getIndexLibId() + mCtx.getDbid(), TaskUtils.gson.toJson(mCtx.getIndexBaseInfo()));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_isvisition:
                findView(R.id.ll_diversions).setVisibility(View.GONE);
                break;
            case R.id.img_back:
            case R.id.rl_back:
                onback();
                break;
            // When ClickUtils.isFastClick(500) returns true, the preview opens with the full entry
            // list under request 1; onActivityResult handles its result. receiptObj falls back to
            // 0 when null.
            case R.id.submit:
                if (ClickUtils.isFastClick(500)) {
                    Map<String, String> signparms1 = AbViewUtil.getMapSign();
                    signparms1.put("Um_Key_ToolsName", mCtx.getToolsCode());
                    signparms1.put("Um_Key_SourcePage", "详版");
                    MobclickAgent.onEvent(this, "Um_Event_ToolsPreview", signparms1);
                    Intent intent = new Intent();
                    intent.setClass(this, PreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", (Serializable) mIndexEntryInfos);
                    bundle.putBoolean("is_expro", true);
                    bundle.putInt("indexLibId", mCtx.getIndexLibId());
                    bundle.putInt("receiptObj", (mCtx.getReceiptObj() != null) ? mCtx.getReceiptObj() : 0);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
                break;
            // Locked entries refuse the picker. The keyboard is closed first; mHobbyPickerView is
            // created in retrunmHobbyNameList.
            case R.id.tv_maximum_points:
                if (mIndexEntryInfos.get(cuntrPosition).getFeedbackResultId() != null) {
                    ToastUtils.showToast(SheetDetailActivity.this, "该未达成数据已生成到督导本中，不能修改结果！");
                    return;
                }
                AbViewUtil.colseVirtualKeyboard(this);
                mHobbyPickerView.show();
                break;
            case R.id.btn_details:
                Map<String, String> signparms2 = AbViewUtil.getMapSign();
                signparms2.put("Um_Key_ToolsName", mCtx.getToolsCode());
                signparms2.put("Um_Key_ToolsKind", "详版");
                MobclickAgent.onEvent(this, "Um_Event_ToolsSimple", signparms2);
                // Rotates the root layout from 0 to 90 degrees with RotationHelper mode 4, after
                // logging the analytics event.
                rotateHelper = new RotationHelper(this, 4);
                rotateHelper.applyFirstRotation(layout, 0, 90);
                break;
            // Marks the current entry as left, saves it unless the sheet is FKCSCHTY, and
            // advances. On the last entry it shows a tip and stays, but the save has already run.
            case R.id.btn_save:
                if (ClickUtils.isFastClick(500)) {
                    Map<String, String> signparms3 = AbViewUtil.getMapSign();
                    signparms3.put("Um_Key_ToolsName", mCtx.getToolsCode());
                    MobclickAgent.onEvent(this, "Um_Event_ToolsNextone", signparms3);
                    mSheetDetail.addEvent(tools);
                    setItemLayout(cuntrPosition, 2, true);
                    if (!mCtx.getToolsCode().equals("FKCSCHTY"))
                        saveCurNumber(false);
                    if (cuntrPosition == mIndexEntryInfos.size() - 1) {
                        DyUtils.showTips(this, "当前已是最后一个检查条目，如需提交结果，请点击“结束督查”按钮!", "知道了", null);
                        return;
                    }
                    updataResult();
                }
                break;
            case R.id.btn_more_data:
                //跳转查核表更多数据，传查核表id
                if (ClickUtils.isFastClick(500)) {
                    Map<String, String> signparms4 = AbViewUtil.getMapSign();
                    signparms4.put("Um_Key_ToolsName", mCtx.getToolsCode());
                    signparms4.put("Um_Key_ToolsKind", "详版");
                    MobclickAgent.onEvent(this, "Um_Event_ToolsGuide", signparms4);
                    Intent intent = new Intent(this, MoreDataActivity.class);
                    intent.putExtra("toolsId", mCtx.getToolsId());
                    startActivity(intent);
                }
                break;
            case R.id.btn_sbmit:
                // A required but missing signature sends the user to sign first. Otherwise the
                // keyboard closes, analytics are logged and the bottom sheet opens; its callbacks
                // are onClick1 and onClick2.
                if (AbStrUtil.getNotNullInt(mCtx.getIndexBaseInfo().getIsInspectorSignatureOn()) > 0
                        && AbStrUtil.isEmpty(mCtx.getIndexBaseInfo().getInspectorSignatureUrl())
                        && !isH5Edit) {
                    startSign();
                    return;
                }
                AbViewUtil.colseVirtualKeyboard(SheetDetailActivity.this);
                Map<String, String> signparms5 = AbViewUtil.getMapSign();
                signparms5.put("Um_Key_ToolsName", mCtx.getToolsCode());
                signparms5.put("Um_Key_ToolsKind", "详版");
                MobclickAgent.onEvent(this, "Um_Event_ToolsFinish", signparms5);
                mSheetDetail.addEvent(tools);
                mBottomMenuDialog.show();
                break;
        }
    }

    /**
     * 是否可以提交请求，返回未填写的必填项名称
     */
    private String isSubmit(CtxParamsModel mIndexEntryInfoList) {
        // Returns the name of a missing required field, or an empty string when submission may
        // continue. A missing dept id stops at once. Inputs of type 1 and child type 3 that end in
        // a dot get a 0 appended, so 12. becomes 12.0. Among required options and the 单元 option
        // left empty, the last one's name is returned.
        if (mIndexEntryInfoList.getDeptId() == null)
            return "请先选择单元";
        String msg = "";
        for (CtxSom ctxSom : mIndexEntryInfoList.getCtxStartInputOptionList()) {
            if (ctxSom.getInputType() == 1) {
                if (AbStrUtil.getNotNullInt(ctxSom.getChildType()) == 3) {
                    if (ctxSom.getInputValue() != null && ctxSom.getInputValue().endsWith("."))
                        ctxSom.setInputValue(ctxSom.getInputValue() + "0");
                }
            }

            if ((ctxSom.getIsRequired() == 1 || ctxSom.getCtxName().equals("单元"))
                    && AbStrUtil.isEmpty(ctxSom.getInputValue())) {
                msg = ctxSom.getCtxName();
            }
        }
        return msg;
    }

    /**
     * 初始化选项器
     */
    private void initHobbyOptionPicker() {
        // Asks the presenter for the current entry's picker values. They arrive in
        // retrunmHobbyNameList.
        mSheetDetail.getmHobbyNameList(mIndexEntryInfos.get(cuntrPosition));
    }

    @Override
    public void retrunmHobbyNameList(List<String> allInputList, boolean isDelet) {
        try {
            if (mHobbyNameList.size() > 0)
                mHobbyNameList.clear();
            mHobbyNameList.addAll(allInputList);
            // Method 14 always shows the not-applicable checkbox, whatever the presenter passed.
            // The result is kept for the picker callback.
            isDelet = isDelet || mIndexEntryInfos.get(cuntrPosition).getEvaMethod() == 14;
            mPickerNotApplicable = isDelet;
            float myScore = mIndexEntryInfos.get(cuntrPosition).getScore();
            tvPoints.setText("扣分上限" + mIndexEntryInfos.get(cuntrPosition).getEntryScore() + "分");

            // Entries that have a feedback result id cannot toggle the checkbox.
            rbPointsNot.setEnabled(mIndexEntryInfos.get(cuntrPosition).getFeedbackResultId() == null);

            // With the checkbox, the points text uses fixed 100 x 36 dp params with margins.
            // Without it, the params captured the first time are put back.
            if (isDelet) {
                if (mDefaultPointsLp == null)
                    mDefaultPointsLp = tvMaximumPoints.getLayoutParams();
                rbPointsNot.setVisibility(View.VISIBLE);
                rbPointsNot.setText(AbStrUtil.isEmpty(mCtx.getUnUseTxt()) ? "不适用" : mCtx.getUnUseTxt());
                LinearLayout.LayoutParams importCheckBoxLp = new LinearLayout.LayoutParams(AbViewUtil.dip2px(this, 100), AbViewUtil.dip2px(this, 36));
                importCheckBoxLp.setMargins(AbViewUtil.dip2px(this, 10), AbViewUtil.dip2px(this, 15), 0, AbViewUtil.dip2px(this, 15));
                importCheckBoxLp.gravity = Gravity.CENTER;
                tvMaximumPoints.setLayoutParams(importCheckBoxLp);
            } else {
                rbPointsNot.setVisibility(View.GONE);
                if (mDefaultPointsLp != null)
                    tvMaximumPoints.setLayoutParams(mDefaultPointsLp);
            }
            // Score 999 shows 0 with the box ticked. Other scores show their value and untick the
            // box. These setChecked calls are not presses, so the checkbox listener ignores them.
            if (myScore == 999f) {
                tvMaximumPoints.setText("0");
                rbPointsNot.setChecked(true);
            } else {
                tvMaximumPoints.setText(myScore != 0 ? "" + myScore : "0");
                rbPointsNot.setChecked(false);
            }

            int posicionArr = 0;
            for (String myName : mHobbyNameList) {
                if (Float.valueOf(myName) == myScore) {
                    break;
                }
            }
            // The picker's start row is the list index of the score's float text, so score 3 is
            // looked up as 3.0.
            posicionArr = mHobbyNameList.indexOf("" + myScore);//最终位置

            if (mHobbyPickerView == null) {
                // The picker is built once. Its callback reads cuntrPosition at pick time, so
                // later entries reuse it and only replace the options and the start row.
                mHobbyPickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                    try {
                        float defScore = mIndexEntryInfos.get(cuntrPosition).getScore();
                        String scoreText = mHobbyNameList.get(options1);
                        tvMaximumPoints.setText(scoreText);
                        float mySocore = Float.parseFloat(scoreText);
                        // With the checkbox, picking 0 while the score is 999 keeps 999 and only
                        // restyles. Any other pick is stored, 0 as reached and anything else as
                        // not reached, and a non-zero pick unticks the box.
                        if (mPickerNotApplicable) {
                            if (mySocore == 0 && defScore == 999f) {
                                setVisivis("true", cuntrPosition);
                                tvMaximumPoints.setBackgroundResource(rbPointsNot.getVisibility() == View.VISIBLE ?
                                        R.drawable.maximum_points_cricle_bg : R.drawable.maximum_points_bg);
                                tvMaximumPoints.setTextColor(ContextCompat.getColor(this, R.color.black));
                            } else {
                                setVisivis(mySocore == 0 ? "true" : "false", cuntrPosition);
                                tvMaximumPoints.setBackgroundResource(mySocore == 0 ?
                                        (rbPointsNot.getVisibility() == View.VISIBLE ? R.drawable.maximum_points_yes_cricle_bg :
                                                R.drawable.maximum_points_yes_bg) : (rbPointsNot.getVisibility() == View.VISIBLE ?
                                                R.drawable.maximum_points_no_cricle_bg : R.drawable.maximum_points_no_bg));
                                tvMaximumPoints.setTextColor(mySocore == 0 ? ContextCompat.getColor(this, R.color.color_40D090) : ContextCompat.getColor(this, R.color.color_f80000));
                                mIndexEntryInfos.get(cuntrPosition).setScore(mySocore);
                            }
                            if (mySocore != 0)
                                rbPointsNot.setChecked(false);
                        } else {
                            // Without the checkbox, 0 is reached and any other value is not
                            // reached; the value is stored.
                            setVisivis(mySocore == 0 ? "true" : "false", cuntrPosition);
                            tvMaximumPoints.setBackgroundResource(mySocore == 0 ? (rbPointsNot.getVisibility() == View.VISIBLE ?
                                    R.drawable.maximum_points_yes_cricle_bg : R.drawable.maximum_points_yes_bg) : (rbPointsNot.getVisibility() == View.VISIBLE ?
                                    R.drawable.maximum_points_no_cricle_bg : R.drawable.maximum_points_no_bg));
                            tvMaximumPoints.setTextColor(mySocore == 0 ? ContextCompat.getColor(this, R.color.color_40D090) : ContextCompat.getColor(this, R.color.color_f80000));
                            mIndexEntryInfos.get(cuntrPosition).setScore(mySocore);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                        .setDecorView((ViewGroup) findViewById(R.id.activity_rootview))
                        .setCancelText("取消")
                        .setCancelColor(getResources().getColor(R.color.font_blak))
                        .setSubmitText("确定")
                        .setSubmitColor(getResources().getColor(R.color.font_blak))
                        .setContentTextSize(24)
                        .setTextColorCenter(getResources().getColor(R.color.black))
                        .setLineSpacingMultiplier(1.8f)
                        .setSelectOptions(posicionArr)//设置默认的显示条目
                        .setDividerColor(getResources().getColor(R.color.white)).build();
                mHobbyPickerView.setPicker(mHobbyNameList);
            } else {
                mHobbyPickerView.setSelectOptions(posicionArr);//设置默认的显示条目
                mHobbyPickerView.setPicker(mHobbyNameList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showEvaMethod7and11and17(List<ScoreModel> scoreModels, int number, float score, int reachNum, int isNoreachConfig) {
        // Shows the option grid with the presenter's options, column count and preselection data.
        hiddenView();
        setSeletItemAdapter(scoreModels, number, score, reachNum, isNoreachConfig);
    }

    @Override
    public void showEvaMethod1(List<ScoreModel> scoreModels, int number, float score, int reachNum, int isNoreachConfig) {
        hiddenView();
        setSeletItemAdapter(scoreModels, number, score, reachNum, isNoreachConfig);
    }

    /**
     * With consent true, the file string is joined and the sheet saved. With false and no
     * attachments, the sheet is saved at once. With attachments, the presenter's saveItemDetail
     * runs on a pool thread, and whatever it returns, the file string and the save run back on the
     * UI thread.
     */
    public void saveCurNumber(boolean consent) {
        IndexEntryInfo entryInfo = mIndexEntryInfos.get(cuntrPosition);
        // fragmentList must exist here; showStudyList creates it.
        if (fragmentList.get(0) instanceof RemarkFragment)
            setRemarkData(entryInfo);
        mIndexEntryInfos.set(cuntrPosition, entryInfo);
        if (consent)
            setFileObjs(entryInfo, true);
        else {
            if (ListUtils.isEmpty(entryInfo.getFileObjList()))
                saveData();
            else
                ThreadPoolUtil.getInstant().execute(() -> {
                    if (mSheetDetail.saveItemDetail(entryInfo))
                        runOnUiThread(() -> setFileObjs(entryInfo, true));
                    else
                        runOnUiThread(() -> setFileObjs(entryInfo, true));
                });
        }
    }

    /**
     * Copies the remark tab's reason, advice (only when the fragment reports enabled, otherwise
     * blank), description and attachments into the entry. The entry's attachment list is cleared
     * and refilled, so a tab with no attachments empties it.
     */
    private void setRemarkData(IndexEntryInfo entryInfo1) {
        RemarkFragment exitsFragment = (RemarkFragment) fragmentList.get(0);

        entryInfo1.setRemark(exitsFragment.getReasonText());
        if (exitsFragment.getEnabled())
            entryInfo1.setSuggest(exitsFragment.getAdviceText());
        else
            entryInfo1.setSuggest("");
        entryInfo1.setDescription(exitsFragment.getDescriptionText());
        entryInfo1.getFileObjList().clear();
        entryInfo1.getFileObjList().addAll(exitsFragment.getAttachmentsList());
    }

    @Override
    public void showEvaMethod3(boolean isMult, float number, float unMarkNum, float countScore) {//评分法============》》》》》》》加减法判断的===3
        try {
            hiddenView();
            myJiajianView.setVisibility(View.VISIBLE);
            myJiajianView.setScale(countScore);
            myJiajianView.setMax(unMarkNum);
            myJiajianView.setNumEt(number);
            myJiajianView.setDepart(isMult);
            myJiajianView.setLinnarlayoutBackgrourd(number == unMarkNum);
            myJiajianView.setTvTextVisivi(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showEvaMethod10(boolean isMult, float number, float unMarkNum, float countScore) {//评分法============》》》》》》》加减法判断的===10
        try {
            hiddenView();
            myJiajianView.setVisibility(View.VISIBLE);
            myJiajianView.setTvTextVisivi(View.VISIBLE);
            myJiajianView.setScale(countScore);
            myJiajianView.setMax(unMarkNum);
            myJiajianView.setNumEt(number);
            myJiajianView.setDepart(isMult);
            myJiajianView.setLinnarlayoutBackgrourd(number == unMarkNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showEvaMethod2(List<ScoreModel> scoreModels, int number, float score, int reachNum, int isNoreachConfig) {
        hiddenView();
        setSeletItemAdapter(scoreModels, number, score, reachNum, isNoreachConfig);
    }

    /**
     * number sets the grid's column count and also picks the preselection rule. The adapter is
     * created once over sList, which is cleared and refilled in place each time.
     */
    public void setSeletItemAdapter(List<ScoreModel> scoreModels, int number, float score, int reachNum, int isNoreachConfig) {
        try {
            gv_selet.setVisibility(View.VISIBLE);
            sList.clear();
            sList.addAll(scoreModels);
            gv_selet.setNumColumns(number);
            gv_selet.setHorizontalSpacing(AbViewUtil.dp2Px(this, 8));
            if (seletItemAdapter == null) {
                seletItemAdapter = new SeletItemAdapter(this, sList);
                gv_selet.setAdapter(seletItemAdapter);
            }
            int morenSelectorPosition = getMorenSelectorPosition(number, score, reachNum, isNoreachConfig);
            seletItemAdapter.setList(sList);
            seletItemAdapter.changeState(morenSelectorPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getMorenSelectorPosition(int number, float score, int reachNum, int isNoreachConfig) {
        int morenSelectorPosition = 0;
        // Three columns. With reachNum 15 and partial not-reached allowed: 999 selects 1, a
        // positive score 0, anything else 2. Other reachNum 15 or 16 cases: score 2 selects 2, 1
        // selects 0, 0 selects 1. Other methods: 2 selects 2, 1 selects 1, 0 selects 0.
        if (number == 3) {
            if (reachNum == 15 || reachNum == 16) {
                if (reachNum == 15 && AbStrUtil.getNotNullInt(mCtx.getIndexBaseInfo().getAllowPartialNoreach()) == 1) {
                    //优先判断选中
                    morenSelectorPosition = (int) score == 999 ? 1 : (score > 0 ? 0 : 2);
                } else
                    morenSelectorPosition = score > 0 ? (score > 1 ? (int) score : 0) : 1;
            } else {
                morenSelectorPosition = score > 0 ? (score > 1 ? (int) score : 1) : 0;
            }
        } else if (number == 2) {
            // Two columns. With isNoreachConfig 1: 0 selects 0 and anything else 1. Otherwise,
            // reachNum 15 or 16 puts positive scores at 1 and other methods put them at 0.
            if (isNoreachConfig == 1)
                morenSelectorPosition = score == 0 ? 0 : 1;
            else
                morenSelectorPosition = reachNum == 15 || reachNum == 16 ? (score > 0 ? 1 : 0) : (score > 0 ? 0 : 1);
        } else {
            // Other column counts with reachNum 16 and partial allowed: 999 selects 1, score 1
            // selects 0, 0 or below selects 2, score 3 selects 4. Without partial: score 2 selects
            // 2, 1 selects 0, 0 selects 1. Other reachNum values use the fixed mapping below, and
            // any unlisted score falls to 3.
            if (reachNum == 16) {
                if (AbStrUtil.getNotNullInt(mCtx.getIndexBaseInfo().getAllowPartialNoreach()) == 1) {
                    int intScore = (int) score;
                    morenSelectorPosition = intScore == 999 ? 1 : (score > 0 ? score > 1 ? intScore + 1 : 0 : 2);
                } else
                    morenSelectorPosition = score > 0 ? (score > 1 ? (int) score : 0) : 1;
            } else {
                //5分制按5、3、1分对应选项
                if (score == 5)
                    return 0;
                else if (score == 3)
                    return 1;
                else if (score == 1)
                    return 2;
                return 3;
            }
        }
        return morenSelectorPosition;
    }

    @Override
    public void showEvaMethod5() {
        hiddenView();
        llPoints.setVisibility(View.VISIBLE);
        mSheetDetail.getmHobbyNameNotList(mIndexEntryInfos.get(cuntrPosition), false);
    }

    @Override
    public void showEvaMethod14() {
        hiddenView();
        llPoints.setVisibility(View.VISIBLE);
        mSheetDetail.getmHobbyNameNotList(mIndexEntryInfos.get(cuntrPosition), true);
    }

    public FrameLayout getVideoview() {
        return videoview;
    }

    @Override
    public void showStudyList(List<EntryEvalute> studtyDetails) {
        if (myadapter == null) {
            fragmentList = setFragmentList(studtyDetails);
            myadapter = new HomeFragemtsAdapter(getSupportFragmentManager(), fragmentList);
            viewpager.setAdapter(myadapter);
            viewpager.setOffscreenPageLimit(2);
            mTab.setupWithViewPager(viewpager);
            initTabView(strings, mTab);
        } else {
            if (fragmentList.get(0) instanceof RemarkFragment)
                ((RemarkFragment) fragmentList.get(0)).entryDetailsData(ListUtils.isEmpty(studtyDetails.get(0).getDetails()) || studtyDetails.get(0).getDetails().size() < 3 ? null
                        : (EntryDetailsVo) studtyDetails.get(0).getDetails().get(2));
            if (fragmentList.get(1) instanceof SheetDetailStudyFragment)
                ((SheetDetailStudyFragment) fragmentList.get(1)).notaData(studtyDetails, "评价");
            if (fragmentList.get(2) instanceof StudtyFragment) {
                String remarkStr = "";
                if (!ListUtils.isEmpty(studtyDetails.get(0).getDetails())
                        && studtyDetails.get(0).getDetails().size() >= 4
                        && !ListUtils.isEmpty(((EntryDetailsVo) studtyDetails.get(0).getDetails().get(3)).getContent())
                        && !AbStrUtil.isEmpty(((EntryDetailsVo) ((EntryDetailsVo) studtyDetails.get(0).getDetails().get(3)).getContent().get(0)).getDetailes()))
                    remarkStr = ((EntryDetailsVo) ((EntryDetailsVo) studtyDetails.get(0).getDetails().get(3)).getContent().get(0)).getDetailes();
                ((StudtyFragment) fragmentList.get(2)).setData(remarkStr);
            }
        }
    }

    /**
     * Wraps a tab's custom view to reach its title text.
     */
    class ViewHolder {
        TextView mTabItemName;

        ViewHolder(View itemView) {
            mTabItemName = (TextView) itemView.findViewById(R.id.tab_item_name);
        }
    }

    /**
     * Must run after setupWithViewPager, so the tabs exist. Each tab gets the tab_item view; the
     * first starts selected in blue and the rest in black. A one-slot array holds the holder so
     * the anonymous listener can reassign it while recolouring tabs as the selection changes.
     */
    private void initTabView(String[] strings, TabLayout tabLayout) {
        TabLayout.Tab mTabAt;
        ViewHolder[] mViewHolder = new ViewHolder[]{null};
        for (int i = 0; i < strings.length; i++) {
            mTabAt = tabLayout.getTabAt(i);
            mTabAt.setCustomView(R.layout.tab_item);
            mViewHolder[0] = new ViewHolder(mTabAt.getCustomView());
            if (i == 0) {
                mViewHolder[0].mTabItemName.setSelected(true);
                mViewHolder[0].mTabItemName.setTextColor(ContextCompat.getColor(SheetDetailActivity.this, R.color.new_blue));
            } else {
                mViewHolder[0].mTabItemName.setTextColor(ContextCompat.getColor(SheetDetailActivity.this, R.color.black));
            }
            mViewHolder[0].mTabItemName.setText(strings[i]);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewHolder[0] = new ViewHolder(tab.getCustomView());
                mViewHolder[0].mTabItemName.setTextColor(ContextCompat.getColor(SheetDetailActivity.this, R.color.new_blue));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                mViewHolder[0] = new ViewHolder(tab.getCustomView());
                mViewHolder[0].mTabItemName.setTextColor(ContextCompat.getColor(SheetDetailActivity.this, R.color.black));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public int mVerticalOffset = 0;


    /**
     * Holds the second extra read in showView; the value Second triggers the entry rotation.
     */
    String tag = "";

    /**
     * Built in onCreate and opened from the signature view's edit action.
     */
    private BottomMenuDialog mSignDialog;
    BootomSheetDialog mBottomMenuDialog;

    @Override
    public void onClick1() {
        Map<String, String> signparms = AbViewUtil.getMapSign();
        signparms.put("Um_Key_ToolsName", mCtx.getToolsCode());
        signparms.put("Um_Key_SourcePage", "详版");
        MobclickAgent.onEvent(this, "Um_Event_ToolsSubmit", signparms);
        IndexEntryInfo money1 = mIndexEntryInfos.get(cuntrPosition);
        setRemarkData(money1);
        setFileObjs(money1, false);
        mIndexEntryInfos.set(cuntrPosition, money1);
        if (!AbStrUtil.isEmpty(checkInfo())) {
            showFirstDialog(this, checkInfo(), "", "知道了", new FristDialog.ButtomClick() {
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
        String result = "";
        // When getIsFull is 0, unselected entries count as not reached if the first entry uses
        // method 15 or 16, otherwise as 0 points. Any other getIsFull value gives reached or full
        // marks in the same way.
        result = mCtx.getIsFull() != null && mCtx.getIsFull() == 0 ?
                (mIndexEntryInfos.get(0).getEvaMethod() == 16 || mIndexEntryInfos.get(0).getEvaMethod() == 15) ? "不达标" : "0分" :
                (mIndexEntryInfos.get(0).getEvaMethod() == 16 || mIndexEntryInfos.get(0).getEvaMethod() == 15) ? "达标" : "满分";
        showFirstDialog(this, "温馨提示", "结束督查后未选择的条目为" + result + "。请确认是否提交 ？", "取消", "确认", new FristDialog.ButtomClick() {
            @Override
            public void onLeftLienster() {
                fristDialog.dismiss();
            }

            // When isSubmit finds nothing missing, isNext is false and getIsSkip is 0, the sheet
            // is submitted on a pool thread with arguments 1 and 0. Otherwise it is saved locally
            // and handed to SheetPrepairActivity with the same flags and position, and this screen
            // closes.
            @Override
            public void onRightLienster() {
                Map<String, String> signparms = AbViewUtil.getMapSign();
                signparms.put("Um_Key_ToolsName", mCtx.getToolsCode());
                signparms.put("Um_Key_SourcePage", "详版");
                MobclickAgent.onEvent(SheetDetailActivity.this, "Um_Event_ToolsConfirmSubmit", signparms);
                fristDialog.dismiss();
                showprocessdialog();
                if (AbStrUtil.isEmpty(SheetDetailActivity.this.isSubmit(mCtx))
                        && !isNext
                        && mCtx.getIsSkip() == 0) {
                    // Only sheets without is_delet are cleared before upload here; for is_delet
                    // sheets the tag 1320 handler removes the local records.
                    if (!isDelet) {
                        try {
                            DataBaseHelper.getDbUtilsInstance(mcontext).delete(mCtx);
                            List<IndexEntryInfo> indexEntryInfos = DataBaseHelper.getDbUtilsInstance(mcontext).findAll(Selector.from(IndexEntryInfo.class).where("id", "=", mCtx.getDbid()));
                            if (!ListUtils.isEmpty(indexEntryInfos))
                                DataBaseHelper.getDbUtilsInstance(mcontext).deleteAll(indexEntryInfos);
                            SharedPreferencesUtil.cleanData(mcontext, "index_entry_info_som" + mCtx.getIndexLibId());
                            SharedPreferencesUtil.cleanData(mcontext, "index_entry_info_som" + mCtx.getIndexLibId() + mCtx.getDbid());
                            SharedPreferencesUtil.cleanData(mcontext, "index_base_info" + mCtx.getIndexLibId() + mCtx.getDbid());
                            SharedPreferencesUtil.cleanData(mcontext, "patient_ctx_options_som" + mCtx.getIndexLibId() + mCtx.getDbid());
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    ThreadPoolUtil.getInstant()
                            .execute(() -> mSheetDetail.submitIndexResultForCache(mCtx, 1, 0));

                } else {
                    saveData();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(
                            "indexEntrys",
                            mCtx);
                    bundle.putBoolean("is_delet", isDelet);
                    bundle.putBoolean("isDepart", isDepart);
                    bundle.putBoolean("is_next", isNext);
                    bundle.putInt("sumPosition", sumPosition);
                    intent.setClass(SheetDetailActivity.this,
                            SheetPrepairActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }

            }
        });
    }

    @Override
    public void onClick2() {
        if (mCtx.getToolsCode().equals("FKCSCHTY")) {
            ToastUtils.showToast(SheetDetailActivity.this, "您当前使用的是体验查核表，无法使用暂存功能");
            return;
        }

        IndexEntryInfo money1 = mIndexEntryInfos.get(cuntrPosition);
        setRemarkData(money1);
        setFileObjs(money1, false);
        mIndexEntryInfos.set(cuntrPosition, money1);
        mSheetDetail.submitIndexResultForCache(mCtx, 0, 1);
    }
}
