/*
 * Shows a checklist's entries as a tree and lets the user either start an inspection or add the
 * checklist to this hospital. onCreate reads the entry list and an optional TheUseBean from the
 * intent. When both receiptObj and indexLibId are positive, it first fetches earlier entry results
 * into mList; otherwise it asks the presenter for the tree right away, and the presenter's
 * getDataTree callback builds the adapter. Every network reply returns through the three
 * RequestInterface callbacks, keyed by request code. A successful add sets isUpdata, so back()
 * later broadcasts "updata" and returns RESULT_OK.
 */
package com.zenbevia.work.checklist;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.main.fragment.model.TheUseBean;
import com.zenbevia.base.BaseActivity;
import com.zenbevia.dialog.AddHosedDialog;
import com.zenbevia.gk.R;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.view.MarqueeView;
import com.zenbevia.vo.ProblemDataXhVo;
import com.zenbevia.work.checklist.adapter.tree.RecyclerAdapter;
import com.zenbevia.work.checklist.model.EntryData;
import com.zenbevia.work.checklist.model.IndexEntryInfo;
import com.zenbevia.work.checklist.presenter.impl.PreviewImpl;
import com.zenbevia.work.checklist.view.PreviewBaseView;
import com.zenbevia.work.problems_xh.ConsultingDetailAcivity;
import com.zenbevia.work.problems_xh.ProblemProgressXHAcivity;
import com.zenbevia.work.problems_xh.ProblemSeverXhUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewActivity extends BaseActivity implements PreviewBaseView, RecyclerAdapter.RecyclerAdapterListener, View.OnClickListener, RequestInterface {
    CommonTopView mCommonTopView;
    RecyclerView mRecyclerView;
    LinearLayout llTips;
    /**
     * Tree nodes for the adapter. getDataTree appends to this list rather than replacing it.
     */
    private List<EntryData> mDatas;
    /**
     * Earlier entry results. The list stays empty unless the LIBID_SUCCUE request succeeds, and it
     * is handed to each new adapter.
     */
    List<EntryResultBean> mList;
    PreviewImpl mPreview;
    List<IndexEntryInfo> mIndexEntryInfos;
    MarqueeView redminDeleteTv;
    /**
     * 1 means the checklist is online. Any other value shows the offline label and disables the
     * button.
     */
    int indexState;
    ImageView ivClose;
    Button button;
    /**
     * Null when the intent has no "tableBean" extra. In that case the bottom button is never made
     * visible here.
     */
    TheUseBean tableBean;
    //是否为子条目选择模式
    boolean isExpro;
    /**
     * Both receiptObj and indexLibId default to 0, and both must be above 0 to trigger the results
     * request.
     */
    private int receiptObj;
    private int indexLibId;
    /**
     * Request code for the entry-result list. The two failure callbacks also check it so they can
     * fall back to a plain tree.
     */
    public static final int LIBID_SUCCUE = 34;
    String sourcePage;
    /**
     * Set only when the add-to-hospital reply succeeds. back() reads it.
     */
    boolean isUpdata = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_activity);
        mList=new ArrayList<>();
        // The analytics parameters start from AbViewUtil's signed map. The tab name is added, and
        // the source page is added only when the extra is non-empty.
        Map<String ,String> map=AbViewUtil.getMapSign();

        map.put("Um_Key_IndexTab","预览条目");
        if (!AbStrUtil.isEmpty(getIntent().getStringExtra("sourcePage"))){
            sourcePage=getIntent().getStringExtra("sourcePage");
            map.put("Um_Key_SourcePage", getIntent().getStringExtra("sourcePage"));
        }

        MobclickAgent.onEvent(this,"Um_Event_ToolsIndexTab",map);
        mCommonTopView = (CommonTopView) findView(R.id.commontopview);
        mRecyclerView = (RecyclerView) findView(R.id.rlv_content);
        llTips = (LinearLayout) findView(R.id.ll_tips);
        ivClose = (ImageView) findView(R.id.iv_close);
        redminDeleteTv = (MarqueeView) findView(R.id.redmin_delete_tv);
        redminDeleteTv.setFocusable(true);
        redminDeleteTv.setFocusableInTouchMode(true);
        redminDeleteTv.setSpeed(1, 2f);
        redminDeleteTv.setScrollType(3);
        redminDeleteTv.setText("橙色条目最近一次有不达标，红色条目本次督查不达标");

        mCommonTopView.setLeftClick(this);
        button = (Button) findView(R.id.btn_buttom);

        button.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        Bundle extras = getIntent().getExtras();
        mIndexEntryInfos = (List<IndexEntryInfo>) extras.getSerializable("list");
        if (extras.getSerializable("tableBean") != null) {
            tableBean = (TheUseBean) extras.getSerializable("tableBean");
            mCommonTopView.setTitle(tableBean.getIndexName());
            indexState = extras.getInt("indexState", 1);

            button.setVisibility(View.VISIBLE);
            // indexState defaults to 1 when the extra is missing.
            if (indexState != 1) {
                button.setText("已从本院下线");
                button.setEnabled(false);
                button.setBackgroundResource(R.color.gray);
            } else {
                // isCan null or 0 gives the start label; any other value gives the add label.
                // onClick chooses the action by comparing this text, so for example isCan 1 makes
                // a click send addIndexToHospital.
                String isCanAdd = tableBean.getIsCan() == null || tableBean.getIsCan() == 0 ? "开始督查" : "添加进本院";
                button.setText(isCanAdd);
            }
        }
        mDatas = new ArrayList<>();

        isExpro = extras.getBoolean("is_expro", false);
        receiptObj =extras.getInt("receiptObj",0);
        indexLibId =extras.getInt("indexLibId",0);
        mPreview = new PreviewImpl();
        // The view is attached before any getDataTree request so the presenter can call back into
        // this activity.
        mPreview.attachView(this);
        llTips.setVisibility(isExpro?View.VISIBLE:View.GONE);
        // For example, receiptObj 5 and indexLibId 12 fetch results first, and the tree is built
        // after the reply, whether it succeeds or fails. If either value is 0, the tree is built
        // at once with an empty mList.
        if(receiptObj>0&&indexLibId>0){
            listEntryResultByIndexLibAndReceiptObj(indexLibId,receiptObj);
        }else {
            mPreview.getDataTree(mIndexEntryInfos);
        }


    }




    @Override
    public void getDataTree(List<EntryData> mTree) {

        mDatas.addAll(mTree);

        // Each call creates a fresh adapter with the current mList and selection mode.
        RecyclerAdapter mAdapter = new RecyclerAdapter(this, mList,isExpro);
        mAdapter.setDatas(mDatas);
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void showDialog() {
        showprocessdialog();
    }

    @Override
    public void dismissDialog() {
        dismissdialog();
    }

    @Override
    public void onRequestSucesss(int requestCode, JSONObject response) {
        // The progress dialog is dismissed before dispatching on the request code.
        dismissDialog();
        switch (requestCode){
            case 131073:
                JSONObject job=response.optJSONObject("data");
                // The "data" object is parsed into ProblemDataXhVo. Its states then pick the next
                // screen.
                ProblemDataXhVo mProblemList = (ProblemDataXhVo) GsonUtils.JsonToObject(job.toString(),ProblemDataXhVo.class);
                Intent mIntent;

                //根据督查状态跳转到不同页面
                int postId=AbStrUtil.getNotNullInt(tools.getValue("postid"));
                // State 1 or lower with sub-state 102 opens the consulting detail, but only when
                // isPostId rejects the stored post id. Otherwise sub-state 102 falls to the
                // progress screen. Sub-states 611 and 621 open a web detail built from
                // entryTaskId.
                if (AbStrUtil.getNotNullInt(mProblemList.getSuperState())<=1 &&
                        (AbStrUtil.getNotNullInt(mProblemList.getSuperSubState()) == 102)&&!AbStrUtil.isPostId(postId)) {
                    mIntent = new Intent(this, ConsultingDetailAcivity.class);
                    mIntent.putExtra("id", mProblemList.getId());
                    mIntent.putExtra("wardId", mProblemList.getWardId());
                    startActivity(mIntent);
                } else if (AbStrUtil.getNotNullInt(mProblemList.getSuperSubState()) == 611||
                        AbStrUtil.getNotNullInt(mProblemList.getSuperSubState()) == 621) {
                    Map mParams = new HashMap();
                    mParams.put("entryTaskId", "" + mProblemList.getId());
                    String url = AbStrUtil.getUrl(WebUrl.NEED_DUCHA_XHDETIAL_URL, mParams, false);
                    mIntent = new Intent(this, WebMainActivity.class);
                    mIntent.putExtra("url", url);
                    mIntent.putExtra("id", mProblemList.getId() + "");
                    startActivity(mIntent);
                } else {
                    mIntent = new Intent(this, ProblemProgressXHAcivity.class);
                    mIntent.putExtra("data", mProblemList);
                    // TO_HOSPOTION_SUC is reused here as the activity request code.
                    startActivityForResult(mIntent, TO_HOSPOTION_SUC);
                }


                break;
            case TO_HOSPOTION_SUC:
                // This is the reply to addIndexToHospital.
                isUpdata=true;
                // A non-empty indexLibId from the server replaces the bean's id, so a later start
                // uses the new id.
                if(!AbStrUtil.isEmpty(response.optJSONObject("data").optString("indexLibId"))){
                    tableBean.setIndexLibId(AbStrUtil.getNotNullInt(response.optJSONObject("data").optString("indexLibId")));
                }
                // After this label change, the next button click starts an inspection instead of
                // adding again.
                button.setText("开始督查");

                // The dialog is skipped when the stored preference "preview_no_add" is true.
                if(!tools.getValue_boolean("preview_no_add")) {

                    showAddDialog();
                }
                break;

            case LIBID_SUCCUE:
                // mList is replaced before the tree request so that the adapter built in
                // getDataTree receives these results.
                mList=GsonUtils.getList(response.optJSONArray("data").toString(),EntryResultBean.class);
                mPreview.getDataTree(mIndexEntryInfos);
                break;
        }

    }

    private void showAddDialog() {

        // The dialog's edit callback opens a fixed help page in the web activity.
        AddHosedDialog  khpartDialog=new AddHosedDialog(this, new AddHosedDialog.AddHosedLiserter() {
            @Override
            public void edit() {
                Intent in =new Intent();
                in.setClass(PreviewActivity.this, WebMainActivity.class);
                in.putExtra("url","https://docs.example/gk2018/kfDetail?id=1384714052101472256&tokenType=0&source=1");
                startActivity(in);


            }
        });
        khpartDialog.show();
    }


    @Override
    public void onRequestFail(int requestCode) {
        dismissDialog();
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
        // Without results, the tree is still built so the list is not left blank.
        if(requestCode== LIBID_SUCCUE){
            mPreview.getDataTree(mIndexEntryInfos);
        }


    }

    @Override
    public void onRequestErro(String erromessage, int requestCode) {
        dismissDialog();
        ToastUtils.showToast(this, erromessage);
        if(requestCode== LIBID_SUCCUE){
            mPreview.getDataTree(mIndexEntryInfos);
        }
    }


    @Override
    public void goToSupervisorBookDtail(int id) {
        //跳转到根据id 查询详细信息
        showprocessdialog();
        // This activity is passed as the callback, so the detail reply arrives in
        // onRequestSucesss.
        ProblemSeverXhUtils.getInstace().getPdcaFlowDetail(id, this);
    }

    @Override
    public void onSubItemClick(IndexEntryInfo childEntryInfo) {
        // Clicks are ignored unless the screen was opened in sub-entry selection mode.
        if (!isExpro)
            return;
        Intent mIntent=new Intent();
        mIntent.putExtra("sub_num",childEntryInfo.getOrderNo());
        // The entry's second prefix code goes through getNotNullInt before it is returned as
        // "code".
        mIntent.putExtra("code",AbStrUtil.getNotNullInt(childEntryInfo.getPrefixCode2()));
        setResult(RESULT_OK,mIntent);
        finish();
    }

    public void back(){

        // Only a successful add broadcasts "updata" with an empty list and sets RESULT_OK.
        // Otherwise the activity finishes with the default result.
        if(isUpdata){
            EventManager.getInstance().notify(new ArrayList<>(), "updata");
            setResult(RESULT_OK);
            finish();

        }else {
         finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back() finishes the activity itself, so the key is not passed on to the superclass.
            back();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
            case R.id.rl_back:
                back();
                break;
            case R.id.iv_close:
                llTips.setVisibility(View.GONE);
                break;
            case R.id.btn_buttom:
                // The action is chosen by the button's label, so the literals set in onCreate and
                // in the add reply must match this one exactly.
                if (button.getText().toString().equals("开始督查")) {
                    Intent mIntent = new Intent();
                    // The bean's id, tools fields, name and content type are forwarded to the
                    // simple checklist screen.
                    mIntent.putExtra("indexLibId", tableBean.getIndexLibId());
                    mIntent.putExtra("toolsId", tableBean.getToolsId());
                    mIntent.putExtra("toolsCode", tableBean.getToolsShort());
                    mIntent.putExtra("title", tableBean.getIndexName());
                    mIntent.putExtra("ctx_type", tableBean.getCtxType());
                    mIntent.setClass(this, CheckListSimpleActivity.class);
                    startActivity(mIntent);
                    overridePendingTransition(R.anim.anim_no,R.anim.anim_no);

                } else {
                    AddToHosption();

                }
                break;

        }
    }

    /**
     *  按指标库和回执对象获取条目结果
     * @param indexlib 指标库id
     * @param recip 回执对象
     */
    private void listEntryResultByIndexLibAndReceiptObj(int indexlib ,int recip) {

        showprocessdialog();

        JSONObject   jsonObject=new JSONObject();
        try {
            jsonObject.put("indexLibId",indexlib);
            jsonObject.put("receiptObj",recip);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is still sent with whatever fields
            // were put.
            e.printStackTrace();
        }
        // The reply comes back under LIBID_SUCCUE.
        MainBizImpl.getInstance().onComomReq(this,LIBID_SUCCUE,jsonObject,"index/listEntryResultByIndexLibAndReceiptObjV2");

    }
    /**
     * 添加到本院
     */
    private void AddToHosption() {
        showprocessdialog();

        try {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("indexLibId", tableBean.getIndexLibId());
            jsonobject.put("toolsId", tableBean.getToolsId());

            // The request is sent only if both puts succeed, because it sits inside the try.
            MainBizImpl.getInstance().onComomReq(this, TO_HOSPOTION_SUC, jsonobject, "index/addIndexToHospital");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * A final int initialised with a constant counts as a constant variable in Java, so it can
     * serve as a case label above. It is used both for the add request and for
     * startActivityForResult.
     */
    public  final  int TO_HOSPOTION_SUC=2;

}
