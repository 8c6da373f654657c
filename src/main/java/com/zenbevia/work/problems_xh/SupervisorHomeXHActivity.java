/*
 * Home screen of the supervision workbook tool. It builds a tab bar of four shortcuts and a pager
 * of five status lists, keeps one shared filter, and puts count badges on the first three status
 * tabs. Intent extras read in getFragmentList set the tool id and code and, when a ward is passed,
 * the department and ward filters; these values feed the shortcut intents and the fragments. The
 * filter is edited in FeedbackFilterActivity under request code 4, and an accepted result reloads
 * the visible fragment. onResume asks for counts again, and the replies arrive in
 * onRequestSucesss, keyed by TYPE_DATA_COUNT.
 */
package com.zenbevia.work.problems_xh;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.sensory.server.SensoryServer;
import com.zenbevia.base.BaseWorkActivty;
import com.zenbevia.dialog.FeedbackFilterActivity;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.vo.ComonFilterVo;
import com.zenbevia.work.problems.ProblemPrepairActivity;
import com.zenbevia.work.task.statistics.xh.DataStatisticsXhActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class SupervisorHomeXHActivity extends BaseWorkActivty {

    /**
     * imags and titles are parallel arrays: index i gives the icon, the label and the switch case
     * in getTabsList, so both must keep the same length and order.
     */
    int[] imags = {R.drawable.data, R.drawable.record, R.drawable.shouldmeet, R.drawable.kaishidudao};
    String[] titles = {"数据统计", "历史记录", "应知应会", "添加督导"};

    /**
     * Request type sent with the count request and compared in onRequestSucesss to recognise its
     * reply.
     */
    public static final int TYPE_DATA_COUNT = 273;

    @Override
    public void getTabsList() {
        for (int i = 0; i < imags.length; i++) {
            Intent intent = new Intent();
            switch (i) {
                case 3:
                    intent.setClass(mcontext, ProblemPrepairActivity.class);
                    intent.putExtra("isOpen", false);
                    intent.putExtra("toolCode", toolsCode);
                    intent.putExtra("toolsId", toolsId);
                    break;
                case 0:
                    intent.setClass(mcontext, DataStatisticsXhActivity.class);
                    intent.putExtra("type", getTaskType());
                    break;
                case 1:
                    intent.setClass(mcontext, ProblemHistoryXhActivity.class);
                    intent.putExtra("type", getTaskType());
                    break;
                case 2://应知应会
                    // The knowledge page URL is built by AbStrUtil.getUrl from toolsId under the
                    // key toolsCode, the stored user_id and source 0.
                    Map<String, String> map = new HashMap<>();
                    map.put("toolsCode", toolsId + "");
                    map.put("userId", tools.getValue("user_id"));
                    map.put("source", "0");
                    intent.setClass(mcontext, WebMainActivity.class);
                    intent.putExtra("origin", getOrigin());
                    intent.putExtra("url", AbStrUtil.getUrl(WebUrl.NEED_KNOW_URL, map, true));
                    intent.putExtra("toolCode", toolsCode);
                    intent.putExtra("toolsId", toolsId);
                    break;
            }
            tablelay.addTab(getTablView(titles[i], imags[i], intent));
        }
    }

    @Override
    public void initChild() {
        super.initChild();
        // Base filter for this tool: the type selector is hidden, and the short code WS selects
        // this tool's data.
        filterVo.setXH(true);
        filterVo.setShowTools(false);//不显示类型筛选
        filterVo.setWs(true);
        filterVo.setToolsCode(getToolsShort());
        topview.getRightTextView().setOnClickListener(v -> {
            // Flags follow the page open when the filter is tapped: page 3 switches to record
            // mode, page 4 sets lh, and pages 2 and 4 set owrnTime. For example, on page 4 XH is
            // true, xhrecord false, lh true and owrnTime true.
            filterVo.setXH(mViewPager.getCurrentItem() != 3);
            filterVo.setXhrecord(mViewPager.getCurrentItem() == 3);
            filterVo.setLh(mViewPager.getCurrentItem() == 4);
            filterVo.setOwrnTime(mViewPager.getCurrentItem() == 2 || mViewPager.getCurrentItem() == 4);
            Intent intent = new Intent(SupervisorHomeXHActivity.this, FeedbackFilterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", filterVo);
            intent.putExtras(bundle);
            // Request code 4 is the filter branch in onActivityResult.
            startActivityForResult(intent, 4);
        });
        mViewPager.setCurrentItem(0);
    }

    @Override
    public String getWorkTitle() {
        //友盟   PDCA版本
        Map<String, String> strMap = AbViewUtil.getMapSign();
        // Sends an analytics event tagging this workbook version each time the title is requested.
        strMap.put("Um_Key_PdcaVersion", "新督导本");
        MobclickAgent.onEvent(this, "Um_Event_Pdca", strMap);
        return "督导本";
    }

    /**
     * One filter object, shared by the count request and the filter screen and exposed through
     * getFilterVo; an accepted filter result replaces it.
     */
    ComonFilterVo filterVo = new ComonFilterVo();

    public ComonFilterVo getFilterVo() {
        return filterVo;
    }

    /**
     * Set when the screen was opened for a specific ward; back() then sends the DepartUpdata2
     * notification.
     */
    boolean isUpdate = false;

    @Override
    public void getFragmentList() {

        // One fragment per status label, created with its index 0 to 4; initChild and
        // onRequestSucesss compare pager and tab positions against these indexes.
        status2 = new String[]{"待办事项", "改进中", "整改超时", "结束改进", "良好/无需改进"};
        // toolsId is -1 when the extra is absent.
        toolsId = getIntent().getIntExtra("toolsId", -1);
        toolsCode = getIntent().getStringExtra("toolCode");
        tools.putValue("isDepart", getIntent().getIntExtra("isDepart", 0));
        if(getIntent().hasExtra("wardId")){
            // The wardId extra triggers this block, but the department comes from deptId; both
            // default to 0 and are stored as strings.
            filterVo.setDepartIds(getIntent().getIntExtra("deptId",0)+"");
            filterVo.setAreaIds(getIntent().getIntExtra("wardId",0)+"");
            isUpdate = true;
        }
        for (int i = 0; i < status2.length; i++) {
            listfragment.add(HospitalSteeringXhFragment.newInstance(getTaskType(), toolsId, i));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are fetched again every time the screen returns to the foreground, for example
        // after the filter or another opened screen closes.
        getTypeDataCount();
    }

    @Override
    public void getTypeDataCount() {
        //获取tab数量
        SensoryServer.getPdcaTabCountMap(filterVo, TYPE_DATA_COUNT, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Filter result: RESULT_OK with a data extra replaces the filter before reloading, and
        // RESULT_OK without one, or result code 1, only reloads.
        if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null && data.getExtras().getSerializable("data") != null) {
                    filterVo = (ComonFilterVo) data.getExtras().getSerializable("data");
                }
                UpDate();
            } else if (resultCode == 1) {
                UpDate();
            }

        } else if (resultCode == RESULT_OK || requestCode == 1) {
            UpDate();
        }

    }

    /**
     * Reloads only the visible page; mUpdata stays true afterwards and is read through ismUpdata.
     */
    private void UpDate() {
        int currentItem = mViewPager.getCurrentItem();
        if (listfragment.get(currentItem) instanceof HospitalSteeringXhFragment) {
            mUpdata = true;
            ((HospitalSteeringXhFragment) listfragment.get(currentItem)).onFilterConfirm(currentItem);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    boolean mUpdata = false;

    public boolean ismUpdata() {
        return mUpdata;
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
            case R.id.rl_back:
                back();
                break;
        }
    }

    /**
     * The back key and both back views end here, so the ward notification is sent on every way
     * out.
     */
    public void back() {
        if(isUpdate){
            EventManager.getInstance().notify("","DepartUpdata2");
        }
        finish();
    }

    /**
     * Each badge is created on the first count reply and reused after that, so every tab keeps a
     * single badge view across updates.
     */
    Badge badge, badge1, badge2;

    @Override
    public void onRequestSucesss(int type, JSONObject jsonObject) {
        if (TYPE_DATA_COUNT == type) {
            Log.d("typedata", jsonObject.toString());
            // optInt gives 0 for a missing key, and that 0 is what the badge receives.
            int TAG_OVERTIME = jsonObject.optJSONObject("data").optInt("TAG_OVERTIME");
            int TAG_BACKLOG = jsonObject.optJSONObject("data").optInt("TAG_BACKLOG");
            int TAG_IMROVING = jsonObject.optJSONObject("data").optInt("TAG_IMROVING");
            for (int i = 0; i < mTab.getTabCount(); i++) {
                // The first child of mTab is treated as the container of the tab views. Tabs 0, 1
                // and 2 get the backlog, improving and overtime counts, matching the first three
                // status2 labels.
                View tabView = ((ViewGroup) mTab.getChildAt(0)).getChildAt(i);
                switch (i) {
                    case 0:
                        if (badge1 == null) {
                            badge1 = new QBadgeView(this).bindTarget(tabView);
                            badge1.setBadgeGravity(Gravity.END | Gravity.TOP);
                        }
                        badge1.setBadgeNumber(TAG_BACKLOG);
                        break;
                    case 1:
                        if (badge2 == null) {
                            badge2 = new QBadgeView(this).bindTarget(tabView);
                            badge2.setBadgeGravity(Gravity.END | Gravity.TOP);
                        }
                        badge2.setBadgeNumber(TAG_IMROVING);
                        break;
                    case 2:
                        if (badge == null) {
                            badge = new QBadgeView(this).bindTarget(tabView);
                            badge.setBadgeGravity(Gravity.END | Gravity.TOP);
                        }
                        badge.setBadgeNumber(TAG_OVERTIME);
                        break;
                }
            }
        }
    }

    @Override
    public void onRequestErro(String info, int type) {
        dismissdialog();
        ToastUtils.showToast(this, info);
    }

    @Override
    public void onRequestFail(int type) {
        dismissdialog();
        // Failures of request type 4116 stay silent; any other type shows the network message.
        if (type == 4116) {
            return;
        }
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
    }

    /**
     * Origin and task type are both 7; the shortcut intents and every status fragment receive
     * these values.
     */
    @Override
    public int getOrigin() {
        return 7;
    }

    @Override
    public int getTaskType() {
        return 7;
    }

    @Override
    public String getToolsShort() {
        return "WS";
    }

    @Override
    public int getTopColor() {
        return R.color.toplay_color;
    }

}
