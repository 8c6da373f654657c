/*
 * Hosts the remark editor for one checklist entry: a reason field, a problem-description field, an
 * advice field and a photo grid, all loaded from the entry at cuntrPosition in the CtxParamsModel
 * passed in the arguments. After loading the entry, the fragment sends two chained requests for
 * common problems and suggestions and fills a two-tab list; tapping a row merges its text into the
 * description and advice fields. EventManager events can reload the entry or switch between the
 * full-score layout and the not-full-score layout. AI buttons go through a usage-check request
 * before opening AiDialog, whose result comes back through saveStringSuggest. The host calls
 * isBack and setRemarkData to write edits back into the entry.
 */
package com.zenbevia.work.checklist.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.acaide.message.MessageServer;
import com.zenbevia.adapter.ImagWithAddAdapter;
import com.zenbevia.base.BaseAddFileFragment;
import com.zenbevia.dialog.AiDialog;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.DyUtils;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.EditTextSheet;
import com.zenbevia.work.checklist.CheckListRemarkActivity;
import com.zenbevia.work.checklist.SheetDetailActivity;
import com.zenbevia.work.checklist.adapter.RemarkAdapter;
import com.zenbevia.work.checklist.dialog.LookProblemDialog;
import com.zenbevia.work.checklist.model.CommonInfo;
import com.zenbevia.work.checklist.model.CtxParamsModel;
import com.zenbevia.work.checklist.model.EntryDetailsVo;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.zenbevia.work.checklist.util.HtmlImageGetter;
import com.zenbevia.work.checklist.util.MyTagHandler;
import com.zenbevia.work.problems_xh.ProblemSeverXhUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.decoration.RecycleViewDivider;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Also acts as the callback for the photo grid, the AI dialog, the suggestion list, the tab radio
 * group and view clicks, so all of these route into this one instance.
 */
public class RemarkFragment extends BaseAddFileFragment implements
        ImagWithAddAdapter.AdapterInter, AiDialog.SaveDataLis, RemarkAdapter.OnItemClick, RadioGroup.OnCheckedChangeListener, View.OnClickListener {


    IndexEntryInfo mIndexEntryInfo;     //当前操作对象
    int cuntrPosition;  //当前操作对象的下标
    /**
     * Serves as the baseline for isBack: it is recorded whenever an entry is loaded, and a
     * differing attachment count marks the entry as edited.
     */
    int fileSize;//当前操作对象的文件个数
    /**
     * Request parameter list shared by the two chained suggestion requests;
     * searchPlatformOrCompanyIndexList mutates it in place, so the second request reuses the first
     * three values.
     */
    List<Integer> list;
    CtxParamsModel mCtx;
    private List<LocalMedia> attachmentsList;    //图片集合
    private ImagWithAddAdapter mAdapter;
    EventManager.OnNotifyListener notifyLis;
    EditTextSheet etReason, etAdvice, etDescription;
    GridView mygridview_upload_attachments;
    EntryDetailsVo entryDetailsVo;
    RadioButton rbRecommend, rbHistory;
    RadioGroup radioGroup;
    TextView tvContent, tvSourceName;
    RecyclerView recyclerList;
    RemarkAdapter recyclerAdapter;
    LinearLayout llSuggest;
    /**
     * Request code for the usage check sent from the AI button clicks. It is kept separate from
     * 4352, which initView uses only to decide whether the AI buttons are shown.
     */
    private final int IS_CAN_USE_AI = 256;          //是否可以用AI
    /**
     * Set in onClick and read later in showAiFeature and saveStringSuggest, because the usage
     * check runs asynchronously between the click and the dialog.
     */
    private boolean isAiPolishMode = false;   // 是否为AI润色模式
    private boolean isPolishAdvice = false;   // true=润色建议，false=润色问题描述

    /**
     * Filled from the first suggestion request and shown under rbHistory. commonInfos2 is filled
     * from the second request and shown under rbRecommend.
     */
    private List<CommonInfo> commonInfos = new ArrayList<>();
    private List<CommonInfo> commonInfos2 = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.remark_fragment;
    }

    /**
     * 更新备注文件信息
     */
    public static final String UPDATA = "remark_updata";
    public static final String FRIST = "remark_frist";


    /**
     * The argument keys written here are the same keys initView reads back, so they must stay in
     * step.
     */
    public static RemarkFragment newInstance(CtxParamsModel mCtx, EntryDetailsVo mEntryDetailsSheetDotList, int positionCurrent) {
        RemarkFragment remarkFragment = new RemarkFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", mCtx);
        bundle.putInt("cuntrPosition", positionCurrent);
        bundle.putSerializable("entryDetailsVo", mEntryDetailsSheetDotList);
        remarkFragment.setArguments(bundle);
        return remarkFragment;
    }

    @Override
    public void initView() {

        // The listener is created before the arguments are read, but its events use mCtx, so it
        // relies on no event arriving before initView finishes.
        notifyLis = new EventManager.OnNotifyListener() {
            @Override
            public void onNotify(Object data, String key) {
                switch (key) {
                    // Data is a comma-separated string whose first part is the flag "true" or
                    // "false" that setVisivis(String) expects; the suggestion section is then
                    // redrawn, since isAdd may have changed.
                    case UPDATA://备注条目满分备注和照片
                        String index = (String) data;
                        String str = index.split(",")[0];
                        setVisivis(str);
                        setData();
                        break;
                    case FRIST:  //第一次打开时联动

                        //在此更新其他条目的是否需要备注
                        int index2 = (int) data;
                        // Data here is an Integer index. The entry and its file count are reloaded
                        // before setItemLayout and getData, so the isBack baseline matches the new
                        // entry.
                        mIndexEntryInfo = mCtx.getIndexEntryInfoList().get(index2);
                        fileSize = mIndexEntryInfo.getFileObjList().size();
                        setItemLayout(index2);
                        getData(index2);

                        break;

                }

            }
        };

        // Paired with the unregister call in onDestroy, so that the event manager stops calling
        // into this fragment after it is destroyed.
        EventManager.getInstance().registerListener(notifyLis);


        Bundle bundle = getArguments();
        mCtx = (CtxParamsModel) bundle.getSerializable("data");
        etReason = (EditTextSheet) findView(R.id.et_reason);
        etAdvice = (EditTextSheet) findView(R.id.et_advice);
        rbRecommend = (RadioButton) findView(R.id.rb_recommend);
        rbHistory = (RadioButton) findView(R.id.rb_history);
        radioGroup = (RadioGroup) findView(R.id.radio_group);
        llSuggest = (LinearLayout) findView(R.id.ll_suggest);
        tvSourceName = (TextView) findView(R.id.tv_source_name);
        mygridview_upload_attachments = (GridView) findView(R.id.mygridview_upload_attachments);
        etDescription = (EditTextSheet) findView(R.id.et_description);
        recyclerList = (RecyclerView) findView(R.id.recycler_list);
        tvContent = (TextView) findView(R.id.tv_content);
        // The radio listener is attached before any data exists; setData later calls setChecked,
        // which also fires onCheckedChanged.
        radioGroup.setOnCheckedChangeListener(this);
        entryDetailsData((EntryDetailsVo) bundle.getSerializable("entryDetailsVo"));
        recyclerList.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerList.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, AbViewUtil.dp2Px(getActivity(), 5), getResources().getColor(R.color.main_bg)));
        findView(R.id.tv_copy).setOnClickListener(this);
        etDescription.setPolishClickLister(this);
        etAdvice.setClickLister(this);
        etAdvice.setPolishClickLister(this);
        // The adapter is bound to the commonInfos instance itself, and setData and
        // onCheckedChanged later swap the list it shows through setDataSource2.
        recyclerAdapter = new RemarkAdapter(getActivity(), commonInfos);
        recyclerList.setAdapter(recyclerAdapter);
        recyclerAdapter.setOnItemClick(this);

        attachmentsList = new ArrayList<LocalMedia>();
        mAdapter = new ImagWithAddAdapter(getActivity(), attachmentsList, this, true);
        mygridview_upload_attachments.setAdapter(mAdapter);
        // The position has to be read before mIndexEntryInfo is looked up below. Both adapters
        // must exist before setItemLayout runs, because that method fills attachmentsList and
        // notifies mAdapter.
        cuntrPosition = bundle.getInt("cuntrPosition");

        mIndexEntryInfo = mCtx.getIndexEntryInfoList().get(cuntrPosition);       //保存备注要用的索引对象
        fileSize = mIndexEntryInfo.getFileObjList().size();
        //查询AI按钮是否显示
        ProblemSeverXhUtils.getInstace().isCanUseAi(tools.getValue("user_id"), tools.getValue("hospital"), this, 2, 4352);

        // setItemLayout runs before getData so that isAdd is already set by setVisivis when the
        // suggestion responses reach setData.
        setItemLayout(cuntrPosition);
        getData(cuntrPosition);
    }

    /**
     * The source panel stays hidden when the details object, its content list, or the first
     * content's text is null or empty; otherwise only the first content item is shown.
     */
    public void entryDetailsData(EntryDetailsVo entryDetailsVo) {
        this.entryDetailsVo = entryDetailsVo;
        if (entryDetailsVo == null || ListUtils.isEmpty(entryDetailsVo.getContent()) || AbStrUtil.isEmpty(this.entryDetailsVo.getContent().get(0).getDetailes())) {
            findView(R.id.ll_source).setVisibility(View.GONE);
        } else {
            findView(R.id.ll_source).setVisibility(View.VISIBLE);
            MyTagHandler myTagHandler = new MyTagHandler(getActivity());
            // Newlines are replaced with <br /> because Html.fromHtml treats plain newlines as
            // whitespace. The movement method on the next line makes links in the rendered text
            // clickable.
            tvContent.setText(Html.fromHtml(AbStrUtil.getNotNullStr(this.entryDetailsVo.getContent().get(0).getDetailes()).replaceAll("\n", "<br />"), new HtmlImageGetter(tvContent), myTagHandler));
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvSourceName.setText(this.entryDetailsVo.getTitle());
        }
    }

    /**
     * Copies the given text as a plain-text clip with no label and confirms with a toast.
     */
    private void copy(String str) {
//获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
// 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText(null, str);
// 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        ToastUtils.showToast(getActivity(), "复制成功");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this call the singleton event manager would keep a reference to the destroyed
        // fragment and keep calling into it.
        EventManager.getInstance().unRegisterListener(notifyLis);
    }

    /**
     * When page is 1 the target list is cleared first, so each response replaces the previous rows
     * instead of adding to them. A null or empty parse leaves the list empty.
     */
    public void loadData(String json, List<CommonInfo> stringList) {
        if (page == 1) {
            if (!ListUtils.isEmpty(stringList)) {
                stringList.clear();
            }
        }
        List<CommonInfo> list = GsonUtils.getList(json, CommonInfo.class);
        if (!ListUtils.isEmpty(list)) {
            stringList.addAll(list);
        }
    }

    /**
     * No code shown here changes page, so every load clears its list.
     */
    int page = 1;

    /**
     * Both suggestion lists are cleared before the request is sent, so stale rows from a previous
     * entry cannot be shown if the new request fails or returns nothing.
     */
    public void getData(int postions) {
        commonInfos.clear();
        commonInfos2.clear();
        cuntrPosition = postions;
        list = new ArrayList<>();
        // Builds three parameters (index library id, entry library id, user id).
        // searchPlatformOrCompanyIndexList adds the result type as a fourth.
        list.add(mCtx.getIndexLibId());
        list.add(mIndexEntryInfo.getEntryLibId());
        list.add(AbStrUtil.getNotNullInt(tools.getValue("user_id")));
        searchPlatformOrCompanyIndexList(list, 2, 1002);
        //判断必填项无法达标原因
        String unreach = mCtx.getIndexBaseInfo().getRequirementForUnreach();
        // The requirement strings are checked with contains, so a value such as "12" marks both
        // the description and the advice as required. Hints are only ever set to the required text
        // here, never reset, so they carry over from earlier entries.
        String reach = mCtx.getIndexBaseInfo().getRequirementForReach();
        if (!AbStrUtil.isEmpty(unreach)) {//设置hint
            if (unreach.contains("1")) {
                etDescription.setHint("请输入发现问题！(必填)");
            }
            if (unreach.contains("2")) {
                etAdvice.setHint("请输入建议/管理要求！(必填)\n可点击“查询指南规范”或“推荐学习等”复制内容粘贴");
            }
        }
        if (!AbStrUtil.isEmpty(reach))
            if (reach.contains("4")) {
                etReason.setHint("请输入备注信息！(必填)");
            }
    }

    public IndexEntryInfo getmIndexEntryInfo() {
        return mIndexEntryInfo;
    }

    /*
      刷新数据  resultType 1平台数据库 2 公司数据库
     */
    public void searchPlatformOrCompanyIndexList(List<Integer> list, int resultType, int pageNum) {
        // Returns before showing the progress dialog when the token or hospital value is empty, so
        // no dialog is left open. In that case the chained second request is also never sent.
        if (AbStrUtil.isEmpty(tools.getValue("token")) || AbStrUtil.isEmpty(tools.getValue("hospital"))) {
            return;
        }
        showprocessdialog();
        // remove(3) on a List<Integer> removes by index, so it drops the previous result type. For
        // example, [lib, entry, user, 2] becomes [lib, entry, user] and then [lib, entry, user, 1]
        // for the second request.
        if (list.size() > 3) {
            list.remove(3);
        }
        list.add(resultType);
        if (ListUtils.isEmpty(list))
            ListUtils.getList(new Integer[]
                    {
                            1403319, 11113778, 452488, resultType
                    });

        // The values 1002 and 55, passed as pageNum by the two callers, are the same values
        // matched in onRequestSucesss.
        MessageServer.getCommonProblemAndSuggestionsByEntryId(list, page, pageNum, this);

    }

    private void setItemLayout(int position) {
        // The catch is needed because setVisivis(IndexEntryInfo) declares throws Exception. If it
        // throws, the text fields may already be filled while the visibility is left unchanged.
        try {
            attachmentsList.clear();
            attachmentsList.addAll(mIndexEntryInfo.getFileObjList());
            etReason.setText(AbStrUtil.getNotNullStr(mIndexEntryInfo.getRemark()));
            etAdvice.setText(AbStrUtil.getNotNullStr(mIndexEntryInfo.getSuggest()));
            etDescription.setText(AbStrUtil.getNotNullStr(mIndexEntryInfo.getDescription()));
            mAdapter.notifyDataSetChanged();
            setVisivis(mIndexEntryInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Derives a "true"/"false" string from the entry's evaluation method and score, applies it to
     * the layout, and returns it. The value 999 is treated as a special score in methods 14, 16
     * and 18 (for 5 and 17 only a score of 0 gives "true") and in method 15.
     */
    public String setVisivis(IndexEntryInfo m) throws Exception {
        String flag;
        float score = m.getScore(); //得分
        int evaMethod = m.getEvaMethod();
        if (    //是否符合
                evaMethod == 7
                        || evaMethod == 13
                        || evaMethod == 11
                        || evaMethod == 4) {
            // For methods 7, 13, 11 and 4, a score of 1 or 2 gives "true".
            flag = (score == 1 || score == 2) + "";

        } else if (evaMethod == 16) {  //计1分或不计分
            // For method 16, for example, a score of 999 gives "false" and a score of 0 gives
            // "true".
            flag = (score != 1 && score != 999) + "";
        } else if (evaMethod == 2) {//满分
            flag = (score == 5) + "";

        } else if (evaMethod == 5 || evaMethod == 14 || evaMethod == 17 || evaMethod == 18) { //是否不符合
            //有未完成以满分备注进行备注
            flag = (((evaMethod == 14 || evaMethod == 18) && score == 999) || score == 0) + "";
        } else if (evaMethod == 15) {  //满减
            // For method 15, a score of 0 gives "true" (not positive and not 999), while 3 or 999
            // gives "false".
            flag = (!(score > 0) && score != 999) + "";
        } else {   //按数占比
            // For every other method the flag is true only when the score equals the entry's full
            // score, compared exactly as floats.
            flag = (score == m.getEntryScore()) + "";
        }
        setVisivis(flag);
        return flag;
    }

    /**
     * Set by setVisivis(String): false in the full-score layout. It is passed to the suggestion
     * adapter and gates the second guide step in setData.
     */
    boolean isAdd = true;

    /**
     * The flag must be exactly "true" to get the full-score layout. Any other string, including
     * "True", gives the not-full-score layout.
     */
    public void setVisivis(String flag) {

        if (flag.equals("true")) {//满分备注的置顶
            isAdd = false;
            etReason.setVisibility(View.VISIBLE);
            etAdvice.setVisibility(View.GONE);
            etDescription.setVisibility(View.GONE);
            mygridview_upload_attachments.setVisibility(View.VISIBLE);
            // Copies the description into an empty reason only when the entry has never stored a
            // remark, so switching layouts carries the typed text across.
            if (mIndexEntryInfo.getRemark() == null && AbStrUtil.isEmpty(etReason.getText().toString())) {
                etReason.setText(etDescription.getText().toString());
            }
        } else {   //非满分
            isAdd = true;
            etAdvice.setVisibility(View.VISIBLE);
            etReason.setVisibility(View.GONE);
            etDescription.setVisibility(View.VISIBLE);
            mygridview_upload_attachments.setVisibility(View.VISIBLE);
            // This mirrors the branch above: an empty description is filled from the reason field
            // only when the entry has never stored a description.
            if (mIndexEntryInfo.getDescription() == null) {
                if (AbStrUtil.isEmpty(etDescription.getText().toString())) {
                    etDescription.setText(etReason.getText().toString());
                }
            }
        }
    }

    /**
     * The position comes from the photo grid and indexes attachmentsList directly.
     */
    public void onDelet(int position) {
        attachmentsList.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    //添加图片
    public void onAddPhoto(int posotion) {
        // The current attachment count goes to the base class before the photo dialog opens; the
        // position argument is not used.
        setImageSize(attachmentsList.size());
        takePhotoDialog.show();
    }


    /**
     * Result code 110 only changes the advice field when the result is OK and carries a "content"
     * extra; other results fall through to the base class only.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null && requestCode == 110) {
            if (data.hasExtra("content")) {
                if (resultCode == Activity.RESULT_OK) {
                    String str = data.getStringExtra("content");
                    etAdvice.setText(str);

                }
            }
        }
    }


    /**
     * post返回结果
     */
    @Override
    public void onRequestSucesss(int requestCode, JSONObject obj) {
        // The progress dialog is dismissed for every response code before dispatching. For 1002
        // the next request shows it again at once.
        super.onRequestSucesss(requestCode, obj);
        dismissdialog();
        switch (requestCode) {
            case IS_CAN_USE_AI: {//泛化Ai接口
                // In org.json, optString falls back to "0" when a key is missing, and optInt falls
                // back to 0, so a missing remainCount is handled as no uses left.
                if (obj.optJSONObject("data") != null) {
                    JSONObject jsonObject = obj.optJSONObject("data");
                    String show = jsonObject.optString("show", "0");
                    String showPolish = jsonObject.optString("showPolish", "0");
                    int remainCount = jsonObject.optInt("remainCount");
                    // With exactly one use left, the AI dialog only opens after the user dismisses
                    // the tip. With zero or less, only the toast is shown.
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
                    } else {
                        showAiFeature(show, showPolish);
                    }
                }
            }

            break;
            case 4352: {//AI按钮是否显示
                if (obj.optJSONObject("data") != null) {
                    // Any positive value shows the matching button. The polish flag controls the
                    // polish buttons on both the description and advice fields.
                    int show = obj.optJSONObject("data").optInt("show");
                    int showPolish = obj.optJSONObject("data").optInt("showPolish");
                    etAdvice.setTvAITextVisi(show > 0 ? View.VISIBLE : View.GONE);
                    etDescription.setTvAIPolishVisi(showPolish > 0 ? View.VISIBLE : View.GONE);
                    etAdvice.setTvAIPolishVisi(showPolish > 0 ? View.VISIBLE : View.GONE);
                }
            }
            break;
            // Chains the second request (result type 1, code 55) before parsing this one, so
            // setData only runs after both have arrived. If this response has no data array,
            // commonInfos stays empty.
            case 1002:  //公共问题和建议关联列表
                //平台,公司关联,往期良好数据
                searchPlatformOrCompanyIndexList(list, 1, 55);     //最近数据
                if (obj.optJSONArray("data") != null) {
                    loadData(obj.optJSONArray("data").toString(), commonInfos);
                }
                break;
            // setData runs whether or not the array is present, so the suggestion section is
            // redrawn even when the second request returns nothing.
            case 55:

                if (obj.optJSONArray("data") == null) {
                    setData();
                } else {
                    loadData(obj.optJSONArray("data").toString(), commonInfos2);
                    setData();
                }
                break;

        }

    }

    /**
     * 设置数据
     */
    private void setData() {
        // The "isData" preference makes the first-ever guide depend on what loaded. For example,
        // on first use with rows and isAdd true, step 2 is shown and the flag is set; on later
        // visits step 1 is shown. With no rows, REMARK_ONE is shown only once.
        if ((!ListUtils.isEmpty(commonInfos) || !ListUtils.isEmpty(commonInfos2)) && isAdd) {
            if (tools.getValue_boolean("isData")) {
                showGuide("REMARK_TWO", 1);
            } else {
                showGuide("REMARK_TWO", 2);
                tools.putValue("isData", true);
            }
        } else {

            if (!tools.getValue_boolean("isData")) {
                showGuide("REMARK_ONE", 0);
                tools.putValue("isData", true);
            }
        }


        // Tabs are shown only for lists that have rows. When both have rows, the history tab
        // (commonInfos) is checked by default.
        if (ListUtils.isEmpty(commonInfos) && ListUtils.isEmpty(commonInfos2)) {
            llSuggest.setVisibility(View.GONE);
        } else {
            if (ListUtils.isEmpty(commonInfos) && !ListUtils.isEmpty(commonInfos2)) {
                llSuggest.setVisibility(View.VISIBLE);
                rbHistory.setVisibility(View.GONE);
                rbRecommend.setVisibility(View.VISIBLE);
                rbRecommend.setChecked(true);
                recyclerAdapter.setDataSource2(commonInfos2, isAdd);
            } else if (!ListUtils.isEmpty(commonInfos) && ListUtils.isEmpty(commonInfos2)) {
                llSuggest.setVisibility(View.VISIBLE);
                rbHistory.setVisibility(View.VISIBLE);
                rbRecommend.setVisibility(View.GONE);
                rbHistory.setChecked(true);
                recyclerAdapter.setDataSource2(commonInfos, isAdd);
            } else {
                llSuggest.setVisibility(View.VISIBLE);
                rbHistory.setVisibility(View.VISIBLE);
                rbRecommend.setVisibility(View.VISIBLE);
                rbHistory.setChecked(true);
                recyclerAdapter.setDataSource2(commonInfos, isAdd);
            }
        }
    }

    /**
     * The host must be either CheckListRemarkActivity or SheetDetailActivity; any other host fails
     * on the cast in the else branch.
     */
    private void showGuide(String key, int i) {
        if (getActivity() instanceof CheckListRemarkActivity) {
            ((CheckListRemarkActivity) getActivity()).guideNewbie(key, i);
        } else {
            ((SheetDetailActivity) getActivity()).guideNewbie(key, i);
        }
    }

    @Override
    public void onPerView(List<LocalMedia> selectList, int position) {
        // Opens the picture library's full-screen preview at the tapped position over the given
        // list.
        PictureSelector.create(this).themeStyle(R.style.picture_default_style).openExternalPreview(position, selectList);

    }

    /**
     * This base-class callback is left empty; this class's own choice handling goes through the
     * private StringBuilder overload of onChooseSuc.
     */
    @Override
    protected void onChooseSuc(String s, String s1) {

    }

    @Override
    public void AddImgDialogFiles(List<LocalMedia> data) {
    }

    /**
     * A null or empty selection returns without notifying the grid. Otherwise, each item is
     * converted by addAttachments and the grid is refreshed once after the loop.
     */
    @Override
    public void AddImgFiles(List<LocalMedia> imglist, String type) {
        if (ListUtils.isEmpty(imglist)) {
            return;
        }
        for (LocalMedia s : imglist) {
            addAttachments(s);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Picks one file path per media item in priority order: edited, then cropped but not
     * compressed, then neither cropped nor compressed (real path, falling back to path), otherwise
     * the compressed path. For example, an item that is both cropped and compressed gets its
     * compress path.
     */
    public void addAttachments(LocalMedia data) {
        String path = "";
        if (data.isEditor()) {
            //编辑后地址
            path = data.getEditorPath();
        } else if (data.isCut() && !data.isCompressed()) {
            //裁剪成功且未进行压缩
            path = data.getCutPath();
        } else if (!data.isCompressed() && !(data.isCut() && data.isCompressed())) {
            //原图地址
            path = !AbStrUtil.isEmpty(data.getRealPath()) ? data.getRealPath() : data.getPath();
        } else {
            //压缩后地址
            path = data.getCompressPath();
        }
        // The chosen path is stored as the media id, and the item is marked with state "1" and
        // media type "1" before being added.
        data.setState("1");
        data.setMediaType("1");
        data.setMediaId(path);
        attachmentsList.add(data);
    }


    /**
     * 获取list
     */
    public List<LocalMedia> getAttachmentsList() {
        return attachmentsList;
    }

    /**
     * 获取原因
     */
    public String getReasonText() {
        return etReason.getText().toString();
    }

    /**
     * 获取建议
     */
    public String getAdviceText() {
        return etAdvice.getText().toString();
    }

    /**
     * 获取问题描述
     */
    public String getDescriptionText() {
        return etDescription.getText().toString();
    }

    public boolean getEnabled() {
        return etAdvice.getEnabled();
    }


    /**
     * 设置备注内容
     */
    public boolean setRemarkData() {

        // Nothing is written to the entry when isBack reports no change, even if the entry holds
        // earlier data; false tells the caller there is nothing to save.
        if (isBack()) { //如果未操作，就算有以前的数据也不需要保存了
            return false;
        } else {

            // The remark and description are only written when their fields are visible, so text
            // in the hidden field of the current layout is not saved. The suggestion is always
            // written.
            if (etReason.getVisibility() == View.VISIBLE) {
                mIndexEntryInfo.setRemark(getReasonText());
            }
            mIndexEntryInfo.setSuggest(getAdviceText());
            if (etDescription.getVisibility() == View.VISIBLE) {
                mIndexEntryInfo.setDescription(getDescriptionText());
            }
            // A new list is stored, so later edits to attachmentsList do not alter the entry until
            // the next save.
            mIndexEntryInfo.setFileObjList(new ArrayList<>(getAttachmentsList()));
            return true;
        }
    }

    /**
     * 如果没有更改就不提交服务器
     *
     * @return true表示内容未修改
     */
    public boolean isBack() {
        // Null stored values are compared as empty strings. Attachments are compared only by count
        // against fileSize.
        if (AbStrUtil.getNotNullStr(mIndexEntryInfo.getDescription()).equals(getDescriptionText())
                && AbStrUtil.getNotNullStr(mIndexEntryInfo.getRemark()).equals(getReasonText())
                && AbStrUtil.getNotNullStr(mIndexEntryInfo.getSuggest()).equals(
                getAdviceText())
                && getAttachmentsList().size() == fileSize) {
            return true;

        } else {
            return false;
        }
    }

    @Override
    public void onSelect(int position) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The history tab shows the first request's rows; the recommend tab shows the second
        // request's rows.
        switch (checkedId) {
            case R.id.rb_recommend:
                recyclerAdapter.setDataSource2(commonInfos2, isAdd);

                break;
            case R.id.rb_history:

                recyclerAdapter.setDataSource2(commonInfos, isAdd);
                break;

        }

    }

    @Override
    public void addString(CommonInfo sb) {
        // Merges the tapped suggestion into both fields. When a field's text is contained in the
        // suggestion, including when the field is empty, the field is replaced. When neither text
        // contains the other, the suggestion is appended after "；" and "<br/>". When the field
        // already contains the suggestion, the field is kept.
        String adviceString = AbStrUtil.getNotNullStr(etAdvice.getText().toString());
        String findProString = AbStrUtil.getNotNullStr(etDescription.getText().toString());
        StringBuilder sbFindProblem = new StringBuilder();
        if (!AbStrUtil.isEmpty(findProString)) {
            sbFindProblem.append(findProString);
        }
        StringBuilder sbAdvice = new StringBuilder();
        if (!AbStrUtil.isEmpty(adviceString)) {
            sbAdvice.append(adviceString);
        }

        // Example: with the advice field "Check X" and a suggestion "Log Y", the field becomes
        // "Check X；<br/>Log Y"; with the field "Log" instead, it becomes "Log Y".
        if (AbStrUtil.getNotNullStr(sb.getStandderOrigin()).trim().contains(adviceString.trim())) {//需求中包含文本框中的值
            sbAdvice = new StringBuilder();
            sbAdvice.append(AbStrUtil.getNotNullStr(sb.getStandderOrigin()));
        } else if (!adviceString.trim().contains(AbStrUtil.getNotNullStr(sb.getStandderOrigin()).trim())) {//文本框中的不包含需求中的作为追加处理
            if (!AbStrUtil.isEmpty(adviceString)
                    && !adviceString.endsWith("；")
                    && !adviceString.endsWith(";")) {
                sbAdvice.append("；");
            }
            sbAdvice.append(AbStrUtil.isEmpty(sb.getStandderOrigin()) ? "" : "<br/>" + sb.getStandderOrigin());
        }

        // The problem description follows the same merge rules with the suggestion's common
        // problem.
        if (AbStrUtil.getNotNullStr(sb.getCommonProblem()).trim().contains(findProString.trim())) {//文本中包含需求中的值
            sbFindProblem = new StringBuilder();
            sbFindProblem.append(AbStrUtil.getNotNullStr(sb.getCommonProblem()));
        } else if (!findProString.trim().contains(AbStrUtil.getNotNullStr(sb.getCommonProblem()).trim())) {//文本框不包含需求中的值   覆盖作为追加走
            if (!AbStrUtil.isEmpty(findProString)
                    && !findProString.endsWith("；")
                    && !findProString.endsWith(";")) {
                sbFindProblem.append("；");
            }
            sbFindProblem.append(AbStrUtil.isEmpty(sb.getCommonProblem()) ? "" : ("<br/>" + sb.getCommonProblem()));
        }
        // When a merged result exceeds 200 characters, nothing is written yet; the dialog offers
        // to overwrite both fields with the suggestion's own texts instead. The problem check runs
        // first, so the advice length is only checked when the problem text fits.
        if (sbFindProblem.toString().length() > 200) {  //调整为200以内
            StringBuilder finalSbFindProblem = new StringBuilder();
            StringBuilder finalSbAdvice = new StringBuilder();
            finalSbAdvice.append(AbStrUtil.getNotNullStr(sb.getStandderOrigin()));
            showFirstDialog(
                    "问题描述字数不能超过200个字，确定要覆盖已填写的内容？", "去修改", "确定覆盖",
                    new FristDialog.ButtomClick() {
                        @Override
                        public void onLeftLienster() {
                            fristDialog.dismiss();
                        }

                        @Override
                        public void onRightLienster() {
                            // The builders are filled inside the callback, so the overwrite only
                            // happens when the user confirms.
                            finalSbFindProblem.append(AbStrUtil.getNotNullStr(sb.getCommonProblem()));//问题点套问题点
                            onChooseSuc(finalSbFindProblem, finalSbAdvice);
                            fristDialog.dismiss();
                        }
                    });
            return;
        }
        if (sbAdvice.toString().length() > 200) {  //调整为200以内
            StringBuilder finalSbFindProblem = new StringBuilder();
            // Here the problem text is filled at once, and the advice text is filled only on
            // confirmation.
            finalSbFindProblem.append(AbStrUtil.getNotNullStr(sb.getCommonProblem()));//问题点套问题点
            StringBuilder finalSbAdvice = new StringBuilder();
            showFirstDialog(
                    "建议/管理要求字数不能超过200个字，确定要覆盖已填写的内容？", "去修改", "确定覆盖",
                    new FristDialog.ButtomClick() {
                        @Override
                        public void onLeftLienster() {
                            fristDialog.dismiss();
                        }

                        @Override
                        public void onRightLienster() {
                            finalSbAdvice.append(AbStrUtil.getNotNullStr(sb.getStandderOrigin()));
                            onChooseSuc(finalSbFindProblem, finalSbAdvice);
                            fristDialog.dismiss();
                        }
                    });
            return;
        }
        // This is reached only when both merged texts are within 200 characters.
        ToastUtils.showToast(getActivity(), "已添加到问题框和建议框");
        onChooseSuc(sbFindProblem, sbAdvice);
    }

    /**
     * Logs an analytics event tagged with the tool code and with the simple or detailed variant,
     * based on the host type, then writes the first builder into the description field and the
     * second into the advice field.
     */
    private void onChooseSuc(StringBuilder sbFindProblem, StringBuilder sbAdvice) {
        String typeName = getActivity() instanceof CheckListRemarkActivity ? "简版" : "详版";
        Map<String, String> map = AbViewUtil.getMapSign();
        map.put("Um_Key_ToolsName", mCtx.getToolsCode());   //具体工具名称
        map.put("Um_Key_ToolsKind", typeName);
        MobclickAgent.onEvent(getActivity(), "Um_Event_ToolsAddQuestionSuggest", map);
        String adviceString = sbFindProblem.toString();//问题点
        String findProString = sbAdvice.toString();//建议
        etDescription.setText(AbStrUtil.getNotNullStr(adviceString));
        etAdvice.setText(AbStrUtil.getNotNullStr(findProString));
    }

    @Override
    public void onItemClick(View itemView, CommonInfo data) {
        new LookProblemDialog(getActivity(), data).show();
    }

    /**
     * Returns true only for an EditTextSheet touched outside its bounds. The checks are strict, so
     * a touch exactly on an edge counts as outside. Any other view type returns false.
     */
    public boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditTextSheet) {//如果是EditText就隐藏
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }

    public void hideKeyboard(IBinder token) {
        // Focus is cleared from all three fields even when the token is null, so the keyboard is
        // only hidden when a window token is given.
        etReason.clearFocus();
        etAdvice.clearFocus();
        etDescription.clearFocus();
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The copy button logs an analytics event and copies the trimmed source text. Both AI
        // buttons record their mode, then send the same usage check with IS_CAN_USE_AI, and the
        // dialog is only opened from its response.
        switch (v.getId()) {
            case R.id.tv_copy:
                Map<String, String> map = AbViewUtil.getMapSign();
                String typeName = getActivity() instanceof CheckListRemarkActivity ? "简版" : "详版";
                map.put("Um_Key_ToolsKind", typeName);
                MobclickAgent.onEvent(getActivity(), "Um_Event_ToolsCopySource", map);
                copy(tvContent.getText().toString().trim());
                break;
            case R.id.tv_ai_polish_text: //AI润色
                isAiPolishMode = true;
                // The polish target is the advice field only when the clicked view is the advice
                // field's polish view; otherwise the description field's polish button was
                // clicked.
                isPolishAdvice = v == etAdvice.getPolishView();
                showprocessdialog();
                ProblemSeverXhUtils.getInstace().isCanUseAi(tools.getValue("user_id"), tools.getValue("hospital"), this, 2, IS_CAN_USE_AI);
                break;
            case R.id.tv_ai_text: //AI按钮
                isAiPolishMode = false;
                isPolishAdvice = false;
                showprocessdialog();
                ProblemSeverXhUtils.getInstace().isCanUseAi(tools.getValue("user_id"), tools.getValue("hospital"), this, 2, IS_CAN_USE_AI);
                break;
        }
    }

    @Override
    public void saveStringSuggest(String sbSuggest) {


        // Only polish mode aimed at the description writes to the description field; recommend
        // results and advice polish results both go to the advice field.
        if (isAiPolishMode && !isPolishAdvice) {
            etDescription.setText(sbSuggest);
        } else {

            etAdvice.setText(sbSuggest);
        }
    }

    /**
     * 根据权限打开AI推荐或AI润色弹窗
     *
     * @param show       为"1"时可使用AI推荐
     * @param showPolish 为"1"时可使用AI润色
     */
    private void showAiFeature(String show, String showPolish) {
        // Only the exact string "1" grants access, so the "0" fallback from optString denies it.
        boolean canRecommend = "1".equals(show);
        boolean canPolish = "1".equals(showPolish);
        String questionText = getDescriptionText();
        String adviceText = getAdviceText();
        // Both branches build the same dialog from the current description and advice text; they
        // differ only in the permission checked and the single-mode setting.
        if (isAiPolishMode) {
            // 润色AI
            if (!canPolish) {
                ToastUtil.showMessage("暂无AI润色使用权限");
                return;
            }
            AiDialog aiDialog = new AiDialog(getActivity(), 3,
                    tools.getValue("user_id"), questionText, adviceText, 0L, mIndexEntryInfo.getEntryLibId());
            aiDialog.setSaveDataLis(this);
            aiDialog.show();
            // The polish target and single mode are set after show, on the dialog that is already
            // visible.
            aiDialog.setPolishTarget(isPolishAdvice);
            aiDialog.setSingleMode(true);
        } else {
            // 推荐AI
            if (!canRecommend) {
                ToastUtil.showMessage("暂无AI推荐使用权限");
                return;
            }
            AiDialog aiDialog = new AiDialog(getActivity(), 3,
                    tools.getValue("user_id"), questionText, adviceText, 0L, mIndexEntryInfo.getEntryLibId());
            aiDialog.setSaveDataLis(this);
            aiDialog.show();
            aiDialog.setSingleMode(false);
        }
    }

}
