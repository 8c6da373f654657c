/*
 * Hosts the supervision workbench: bottom tabs that open other screens, a pager of
 * HospitalSteeringFragment pages, and count badges on the pager's tabs. Its overrides are hooks of
 * BaseWorkActivty that fill in the tab list, the fragment list, the title and the codes that
 * identify this tool. All pages share one ComonFilterVo. The top-right text sends it to
 * FeedbackFilterActivity, and onActivityResult takes the result back, reloads the visible page and
 * asks SensoryServer for fresh counts. The count response arrives in onRequestSucesss, which
 * writes each count onto a badge bound to the matching tab.
 */
package com.zenbevia.work.problems;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zenbevia.acaide.main.business.HospitalSteeringFragment;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.sensory.server.SensoryServer;
import com.zenbevia.base.BaseWorkActivty;
import com.zenbevia.dialog.FeedbackFilterActivity;
import com.zenbevia.gk.R;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.vo.ComonFilterVo;
import com.zenbevia.vo.TypeDataCunntVo;
import com.zenbevia.work.task.statistics.DataStatisticsActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class SupervisorHomeActivity extends BaseWorkActivty implements RequestInterface {

    /**
     * Request code passed to SensoryServer.getTypeDataCount and checked in onRequestSucesss, so
     * the count response can be told apart from other replies.
     */
    public static final int TYPE_DATA_COUNT = 0x111;
    /**
     * Hospital id read from stored values in initChild and sent with every count request, so
     * initChild must run before getTypeDataCount.
     */
    private String comId;

    /**
     * Adds one bottom tab for each entry of imags, taking the title at the same index and an
     * Intent chosen by position. Positions 0 and 1 open statistics and history for this task type,
     * 2 opens a web page and 3 opens the preparation screen. A position without a case gets an
     * Intent with no target class.
     */
    @Override
    public void getTabsList() {
        Map<String, String> map;
        for (int i = 0; i < imags.length; i++) {
            Intent mintent = new Intent();
            switch (i) {
                case 0: // 数据统计
                {
                    mintent.setClass(mcontext, DataStatisticsActivity.class);
                    mintent.putExtra("type", getTaskType());
                }
                break;
                case 1:// 历史记录
                {
                    mintent.setClass(mcontext, ProblemHistoryActivity.class);
                    mintent.putExtra("type", getTaskType());
                }
                break;
                case 2: {
                    // Query parameters for the web page, which AbStrUtil.getUrl turns into the
                    // final URL. The toolsCode key carries toolsId, and source is fixed at "0".
                    map = new HashMap<>();
                    map.put("toolsCode", toolsId + "");
                    map.put("userId", tools.getValue("user_id"));
                    map.put("source", "0");

                    mintent.setClass(mcontext, WebMainActivity.class);
                    // getOrigin() returns 7 here, and the tool identifiers read in getFragmentList
                    // travel along with it.
                    mintent.putExtra("origin", getOrigin());
                    mintent.putExtra("url", AbStrUtil.getUrl(WebUrl.NEED_KNOW_URL, map, true));
                    mintent.putExtra("toolCode", toolsCode);
                    mintent.putExtra("toolsId", toolsId);
                }
                break;
                case 3: {
                    mintent.setClass(mcontext, ProblemPrepairActivity.class);
                    mintent.putExtra("isOpen", false);

                }
                break;
            }

            tablelay.addTab(getTablView(titles[i], imags[i], mintent));
        }

    }

    /**
     * Parallel to titles, because getTabsList reads both arrays at the same index. They must keep
     * the same length and order, and a new entry also needs a matching case in the switch.
     */
    int[] imags = {R.drawable.data, R.drawable.record, R.drawable.shouldmeet, R.drawable.kaishidudao};
    String[] titles = {"数据统计", "历史记录", "应知应会", "添加督导"};

    @Override
    public void initChild() {
        super.initChild();
        comId = tools.getValue("hospital");

        // Filter defaults for the filter screen. status2 is inherited and is the same array that
        // sets how many fragments getFragmentList creates.
        filterVo.setStatusTxt("改进状态");
        filterVo.setShowTools(false);
        filterVo.setWs(true);
        filterVo.setStudus(false);
        filterVo.setStatus2(status2);

            // Opens the filter screen with the current filterVo serialized into the Intent.
            // Request code 4 is the value onActivityResult checks, so the two must change
            // together.
            topview.getRightTextView().setOnClickListener(v -> {
                Intent intent = new Intent(this, FeedbackFilterActivity.class);
                Bundle b2 = new Bundle();
                b2.putSerializable("data", filterVo);
                intent.putExtras(b2);
                startActivityForResult(intent, 4);

            });


    }

    /**
     * Every call records an analytics event through MobclickAgent, using the shared sign map plus
     * a version key, and then returns the title.
     */
    @Override
    public String getWorkTitle() {
        Map mapSign = AbViewUtil.getMapSign();
        mapSign.put("Um_Key_PdcaVersion", "老督导本");
        MobclickAgent.onEvent(this, "Um_Event_Pdca", mapSign);
        return "督导本";
    }


    /**
     * The one filter state for this screen. It is sent to the filter screen and with the count
     * request, is exposed through getFilterVo, and is replaced whole when the filter screen
     * returns RESULT_OK with a ComonFilterVo.
     */
    ComonFilterVo filterVo = new ComonFilterVo();

    public ComonFilterVo getFilterVo() {
        return filterVo;
    }

    @Override
    public void getFragmentList() {
        // Tool identifiers come from the launching Intent, with toolsId falling back to -1 when
        // absent; getTabsList's web tab reads both.
        toolsId = getIntent().getIntExtra("toolsId", -1);
        toolsCode = getIntent().getStringExtra("toolCode");
        int isDepart = getIntent().getIntExtra("isDepart", 0);
        // isDepart (0 when absent) is stored through tools rather than kept in a field.
        tools.putValue("isDepart", isDepart);

        // Creates one HospitalSteeringFragment for each status2 entry. The loop index becomes the
        // page position that onActivityResult later passes to onFilterConfirm.
        for (int i = 0; i < status2.length; i++) {
            listfragment.add(HospitalSteeringFragment.newInstance(getTaskType(),i));
        }
    }

    @Override
    public void getTypeDataCount() {
        SensoryServer.getTypeDataCount(filterVo, comId, TYPE_DATA_COUNT, this);
    }

    /**
     * Set to true once a filter result has been applied to a page and read through ismUpdata;
     * nothing in this class sets it back to false.
     */
    boolean mUpdata = false;

    @Override
    public void onRequestSucesss(int requestCode, JSONObject result) {
        if (requestCode == TYPE_DATA_COUNT) {
            Log.d("typedata", result.toString());
            // The counts are parsed once from the response's data object and then read for each
            // tab below.
            TypeDataCunntVo typeDataCunntVo = (TypeDataCunntVo) GsonUtils.JsonToObject(result.optJSONObject("data").toString(), TypeDataCunntVo.class);
            // Walks every tab view inside the first child of mTab. Tab i gets the count named in
            // its case: 1 infec, 2 dept, and 3 to 8 supstate1 to supstate6. Tabs numbered above 8
            // get no badge.
            for (int i = 0; i < mTab.getTabCount(); i++) {
                ViewGroup tabs = (ViewGroup) mTab.getChildAt(0);

                View tabView = tabs.getChildAt(i);

                // badge counts for the status tabs; the first tab has none
                switch (i) {
                    case 1:
                    {
                        // Each badge is created and bound on first use and then kept in its field,
                        // so later refreshes change the number on the same badge instead of
                        // binding a new one.
                        if (badge == null) {

                            badge = new QBadgeView(this).bindTarget(tabView);
                            badge.setBadgeGravity(Gravity.TOP | Gravity.END);
                        }
                        badge.setBadgeNumber(typeDataCunntVo.getInfecDataCount());

                    }
                    break;
                    case 2:
                    {
                        if (badge1 == null) {
                            badge1 = new QBadgeView(this).bindTarget(tabView);
                            badge1.setBadgeGravity(Gravity.TOP | Gravity.END);
                        }
                        badge1.setBadgeNumber(typeDataCunntVo.getDeptDataCount());

                    }
                    break;
                    case 3:
                    {
                        if (badge2 == null) {
                            badge2 = new QBadgeView(this).bindTarget(tabView);
                            badge2.setBadgeGravity(Gravity.TOP | Gravity.END);
                        }
                        badge2.setBadgeNumber(typeDataCunntVo.getSupstate1Count());

                    }
                    break;
                    case 4:
                    {
                        if (badge3 == null) {
                            badge3 = new QBadgeView(this).bindTarget(tabView);
                            badge3.setBadgeGravity(Gravity.TOP | Gravity.END);
                        }
                        badge3.setBadgeNumber(typeDataCunntVo.getSupstate2Count());

                    }
                    break;
                    case 5:
                    {
                        if (badge4 == null) {
                            badge4 = new QBadgeView(this).bindTarget(tabView);
                            badge4.setBadgeGravity(Gravity.TOP | Gravity.END);
                        }
                        badge4.setBadgeNumber(typeDataCunntVo.getSupstate3Count());

                    }
                    break;
                    case 6:
                    {
                        if (badge5 == null) {
                            badge5 = new QBadgeView(this).bindTarget(tabView);
                            badge5.setBadgeGravity(Gravity.TOP | Gravity.END);
                        }
                        badge5.setBadgeNumber(typeDataCunntVo.getSupstate4Count());

                    }
                    break;

                    case 7:
                    {
                        if (badge6 == null) {
                            badge6 = new QBadgeView(this).bindTarget(tabView);
                            badge6.setBadgeGravity(Gravity.TOP | Gravity.END);
                        }
                        badge6.setBadgeNumber(typeDataCunntVo.getSupstate5Count());

                    }
                    break;
                    case 8:
                    {
                        if (badge7 == null) {
                            badge7 = new QBadgeView(this).bindTarget(tabView);
                            badge7.setBadgeGravity(Gravity.TOP | Gravity.END);
                        }
                        badge7.setBadgeNumber(typeDataCunntVo.getSupstate6Count());

                    }
                    break;

                }

            }
        }
    }

    /**
     * One lazily created badge per counted tab: badge serves tab 1, and badge1 to badge7 serve
     * tabs 2 to 8.
     */
    Badge badge = null;
    Badge badge1 = null;
    Badge badge2 = null;
    Badge badge3 = null;
    Badge badge4 = null;
    Badge badge5 = null;
    Badge badge6 = null;
    Badge badge7 = null;


    /**
     * Handles the filter screen's return under request code 4. RESULT_OK swaps in the returned
     * filter when one is present, while result code 1 keeps the current filter. In both cases the
     * visible page reloads through onFilterConfirm and the badge counts are requested again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4 && resultCode == RESULT_OK) {
            if (data.getSerializableExtra("data") != null && data.getSerializableExtra("data") instanceof ComonFilterVo) {
                filterVo = (ComonFilterVo) data.getSerializableExtra("data");
            }
            // The pager position is used directly as an index into listfragment, which relies on
            // the pages keeping the order in which getFragmentList added them.
            int page = mViewPager.getCurrentItem();
            if (listfragment.get(page) instanceof HospitalSteeringFragment) {
                mUpdata = true;
                ((HospitalSteeringFragment) listfragment.get(page)).onFilterConfirm(page);
            }
            getTypeDataCount();

        } else if (requestCode == 4 && resultCode == 1) {
            int page = mViewPager.getCurrentItem();
            if (listfragment.get(page) instanceof HospitalSteeringFragment) {
                mUpdata = true;
                ((HospitalSteeringFragment) listfragment.get(page)).onFilterConfirm(page);
            }
            getTypeDataCount();
        }
    }


    /**
     * Sent as the origin extra to the web tab.
     */
    @Override
    public int getOrigin() {
        return 7;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public boolean ismUpdata() {
        return mUpdata;
    }

    /**
     * Sent as the type extra to the statistics and history tabs and to each
     * HospitalSteeringFragment.
     */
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

    /**
     * The back key and both back views all go through back(), which only finishes this activity.
     */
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

    public void back() {
        finish();
    }

    /**
     * Both failure callbacks close the progress dialog and show a toast: the server text here, and
     * a fixed network message in onRequestFail.
     */
    @Override
    public void onRequestErro(String result, int page) {
        dismissdialog();
        ToastUtils.showToast(this, result);
    }

    @Override
    public void onRequestFail(int page) {
        dismissdialog();
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
    }
}
