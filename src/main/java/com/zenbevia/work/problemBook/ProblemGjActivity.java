/*
 * Lists unresolved inspection problems in two tabs, checklist problems and hand-hygiene problems,
 * so the user can select several and start improvement for them in one batch. onCreate reads the
 * filter from the intent, builds the role banner and tabs, and requests the first tab's list.
 * onRequestSucesss turns each list response into a new adapter, and it also handles the
 * batch-submit responses. The two selection lists are shared by the select-all box, the row
 * callbacks, the selected-items screen result and the send button, and each list belongs to one
 * tab. After a successful batch the progress screen opens, and returning from it reloads the
 * current tab.
 */
package com.zenbevia.work.problemBook;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenbevia.acaide.hospital.HospitalServer;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.dialog.GjPlatblemActivity;
import com.zenbevia.gk.R;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.DateUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.LocationUtils;
import com.zenbevia.utils.TimeUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.view.MarqueeTextView;
import com.zenbevia.vo.GjFilterVo;
import com.zenbevia.vo.ProblemDataXhVo;
import com.zenbevia.work.problemBook.adapter.GjAdapter;
import com.zenbevia.work.problemBook.adapter.GjWhohhAdapter;
import com.zenbevia.work.problemBook.bean.ComitGjBean;
import com.zenbevia.work.problemBook.bean.GjListBean;
import com.zenbevia.work.problemBook.bean.GjWhohhListBean;
import com.zenbevia.work.problems_xh.ProblemProgressXHAcivity;
import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 未到位问题改进
 */
public class ProblemGjActivity extends BaseFragmentActivity implements View.OnClickListener, RequestInterface {
    CommonTopView topView;
    LayoutInflater inflater;
    TextView tvTimeStr, tvAnswer, tvScreen, tvSend;
    CheckBox cb_all;
    LinearLayout llBottom;
    ImageView ivClose;
    MarqueeTextView tvProblem;
    TabLayout mTab;
    ListView listView;
    GjAdapter adapter;
    GjWhohhAdapter gjWhohhAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.problem_gj_activity);
        LocationUtils.setStatusBar(this, false, false);
        topView = (CommonTopView) findView(R.id.topView);
        cb_all = (CheckBox) findView(R.id.cb_all);
        tvTimeStr = (TextView) findView(R.id.tv_time_str);
        tvAnswer = (TextView) findView(R.id.tv_answer);
        tvScreen = (TextView) findView(R.id.tv_screen);
        tvSend = (TextView) findView(R.id.tv_send);
        tvProblem = (MarqueeTextView) findView(R.id.tv_problem);
        llBottom = (LinearLayout) findView(R.id.ll_bottom);
        ivClose = (ImageView) findView(R.id.iv_close);
        topView.init(this);
        inflater = LayoutInflater.from(mcontext);
        listView = (ListView) findView(R.id.listView);
        mTab = (TabLayout) findView(R.id.tab);
        topView.setBackgroupColor(R.color.white);
        listView.setEmptyView(findViewById(R.id.layout_empty));
        // getExtras() is dereferenced directly, so callers must pass a Serializable GjFilterVo
        // under the key "gjFilterVo". The same object is later sent with every list query and to
        // the filter screen.
        gjFilterVo = (GjFilterVo) getIntent().getExtras().getSerializable("gjFilterVo");
        topView.setTitle(gjFilterVo.getWardAndDepartName());
        StringBuilder sb = new StringBuilder();
        // The banner sentence is built from four parts: the stored post name, the scope, the check
        // mode and a fixed ending. One exact post name widens the scope text to the whole
        // hospital; any other value, including a missing one, gives the own-departments text.
        sb.append("您的角色为" + tools.getValue("postName"));

        if (AbStrUtil.getNotNullStr(tools.getValue("postName")).equals("感控科主任")){
            sb.append(",可以对全院");
        }else{
            sb.append(",可以对您负责科室");
        }

        // toolsType 1 picks the self-check tab labels and wording, and every other value picks the
        // spot-check ones. These labels must be set before initTabView reads tabTxts.
        if (gjFilterVo.getToolsType()==1){
            tabTxts =  new String[]{"查核表自查问题", "手卫生自查问题"};
            sb.append("自查");
        }else{
            tabTxts =  new String[]{"查核表抽查问题", "手卫生抽查问题"};
            sb.append("抽查");
        }
        sb.append("的问题进行批量发起改进");
        tvProblem.setText(sb.toString());
        tvTimeStr.setText(gjFilterVo.getStartTime() + "至" + gjFilterVo.getEndTime());
        tvTimeStr.setOnClickListener(this);
        tvScreen.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        tvAnswer.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        // The select-all box acts only on the tab that is showing. Position 1 means the
        // hand-hygiene adapter and selection list, and any other position means the checklist
        // ones.
        cb_all.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The listener returns early unless the box is pressed. This means the setChecked
            // calls made by setAllCheck and setAllCheck1 only update the box and do not run the
            // bulk loop again.
            if (!buttonView.isPressed()) {
                return;
            }
            // No adapter exists for a tab until its first list response arrives, so a tap before
            // then does nothing.
            if (mTab.getSelectedTabPosition()==1 ? gjWhohhAdapter == null : adapter == null) {
                return;
            }
            if (isChecked) {
                if (mTab.getSelectedTabPosition()==1){
                    for (GjWhohhListBean bean : gjWhohhAdapter.getList()) {
                        bean.setCheck(true);
                        // The selection list is created on first use. Beans already in it,
                        // compared with equals, are skipped, so checking all twice never adds
                        // duplicates.
                        if (ListUtils.isEmpty(gjWhohhListBeans) || !gjWhohhListBeans.contains(bean)) {
                            if (gjWhohhListBeans == null) {
                                gjWhohhListBeans = new ArrayList<>();
                            }
                            gjWhohhListBeans.add(bean);
                        }
                    }
                    gjWhohhAdapter.notifyDataSetChanged();
                }else{
                    for (GjListBean bean : adapter.getList()) {
                        bean.setCheck(true);
                        if (ListUtils.isEmpty(gjListBeans) || !gjListBeans.contains(bean)) {
                            if (gjListBeans == null) {
                                gjListBeans = new ArrayList<>();
                            }
                            gjListBeans.add(bean);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (mTab.getSelectedTabPosition()==1){
                    for (GjWhohhListBean bean : gjWhohhAdapter.getList()) {
                        bean.setCheck(false);
                        // setCheck(false) runs just before this test, so the isCheck check always
                        // passes. A bean is removed only if the selection contains it.
                        if (!bean.isCheck() && (!ListUtils.isEmpty(gjWhohhListBeans) && gjWhohhListBeans.contains(bean))) {
                            gjWhohhListBeans.remove(bean);
                        }
                    }
                    gjWhohhAdapter.notifyDataSetChanged();
                }else{
                    for (GjListBean bean : adapter.getList()) {
                        bean.setCheck(false);
                        if (!bean.isCheck() && (!ListUtils.isEmpty(gjListBeans) && gjListBeans.contains(bean))) {
                            gjListBeans.remove(bean);
                        }
                    }

                    adapter.notifyDataSetChanged();
                }

            }
            // Passing null refreshes only the selected-count text. setAllCheck returns before its
            // loop, so the box keeps the state the user just set.
            if (mTab.getSelectedTabPosition()==1){
                setAllCheck1(null);
            }else {
                setAllCheck(null);
            }

        });

        // The tab listener is attached after the tabs are added. Selecting the first tab
        // automatically therefore fires no query, which is why the initial fetch for tab 0 is
        // started by hand on the next lines.
        initTabView();

        showprocessdialog();
        HospitalServer.queryUnreachedEntryProbelmsByCondition(gjFilterVo, this);

    }

    /**
     * Each tab gets the tab_item custom view, and its text colour marks the selection state. Tab 0
     * starts in the selected colour because TabLayout selects the first tab it adds.
     */
    private void initTabView() {
        holder = null;
        for (int i = 0; i < tabTxts.length; i++) {
            TabLayout.Tab tab = mTab.newTab();
            tab.setCustomView(R.layout.tab_item);
            holder = new ViewHolder(tab.getCustomView());
            if (i == 0) {
                holder.mTabItemName.setSelected(true);
                holder.mTabItemName.setTextColor(ContextCompat.getColor(this, R.color.top_color));
            }else {
                holder.mTabItemName.setTextColor(ContextCompat.getColor(this, R.color.black));
            }
            holder.mTabItemName.setText(tabTxts[i]);
            mTab.addTab(tab);


        }
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                holder = new ViewHolder(tab.getCustomView());
                holder.mTabItemName.setTextColor(ContextCompat.getColor(ProblemGjActivity.this, R.color.top_color));
                showprocessdialog();
                if (tab.getPosition()==1) {
                    HospitalServer.queryUnreachedHandProblems(gjFilterVo, ProblemGjActivity.this);
                    boolean result = isScreen(gjFilterVo);
                    tvScreen.setTextColor(ContextCompat.getColor(ProblemGjActivity.this, result? R.color.top_color : R.color.black));
                    tvScreen.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(ProblemGjActivity.this, result ? R.drawable.iv_screen_sel : R.drawable.iv_screen), null, null, null);
                }else{
                    HospitalServer.queryUnreachedEntryProbelmsByCondition(gjFilterVo, ProblemGjActivity.this);
                    boolean result = isScreen(gjFilterVo);
                    tvScreen.setTextColor(ContextCompat.getColor(ProblemGjActivity.this, result? R.color.top_color : R.color.black));
                    tvScreen.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(ProblemGjActivity.this, result ? R.drawable.iv_screen_sel : R.drawable.iv_screen), null, null, null);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                holder = new ViewHolder(tab.getCustomView());
                holder.mTabItemName.setTextColor(ContextCompat.getColor(ProblemGjActivity.this, R.color.black));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    // Whether the filter differs from the default (current period, no extra conditions)
    private boolean isScreen(GjFilterVo gjFilterVo) {
        // The stored period setting defaults to 1, the current month. For example, if the filter's
        // dates equal the first and last day of this month, with no other conditions, the result
        // is false and the filter button stays black.
        String times[] = getTimes(tools.getValue_int("book_set_time", 1));
        return (mTab.getSelectedTabPosition()==0 && !ListUtils.isEmpty(gjFilterVo.getIndexLibList())) ||
                (mTab.getSelectedTabPosition()==1 && !AbStrUtil.isEmpty(gjFilterVo.getTaskTypeName())) ||
                !AbStrUtil.getNotNullStr(gjFilterVo.getStartTime()).equals(times[0]) ||
                !AbStrUtil.getNotNullStr(gjFilterVo.getEndTime()).equals(times[1]) ||
                gjFilterVo.getIsUserOnly() != null && gjFilterVo.getIsUserOnly() > 0;
    }

    /**
     * Returns the first and last day of the current week (0), month (1), quarter (2) or year (3)
     * as yyyy-MM-dd strings. For any other value both entries stay null, so isScreen always
     * reports a non-default filter.
     */
    private String[] getTimes(int times) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String[] str = new String[2];
        Date date = Calendar.getInstance().getTime();
        switch (times) {
            case 0:
                str[0] = format.format(DateUtil.getFirstDayOfWeek(date));
                str[1] = format.format(DateUtil.getLastDayOfWeek(date));
                break;
            case 1:
                str[0] = format.format(DateUtil.getFirstDayOfMonth(date));
                str[1] = format.format(DateUtil.getLastDayOfMonth(date));
                break;
            case 2:
                str[0] = format.format(DateUtil.getFirstDayOfQuarter(date)) + "";
                str[1] = format.format(DateUtil.getLastDayOfQuarter(date));
                break;
            case 3:
                // The year case sets day-of-year to 1 for the start. It then sets day-of-year to
                // the actual maximum, 365 or 366, on the same calendar for the end.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_YEAR, 1);
                calendar.getTime();
                str[0] = "" + format.format(calendar.getTime());
                calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
                str[1] = format.format(calendar.getTime());
                break;
        }
        return str;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    GjFilterVo gjFilterVo;
    /**
     * Selected checklist problems for tab 0. The field stays null until the first selection, and
     * it is cleared after a successful batch submit.
     */
    List<GjListBean> gjListBeans;
    /**
     * Selected hand-hygiene problems for tab 1, kept with the same rules as gjListBeans.
     */
    List<GjWhohhListBean> gjWhohhListBeans;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                findView(R.id.ll_problem).setVisibility(View.GONE);
                break;
            case R.id.tv_time_str:
            // The time label and the filter button both open the filter screen with request code
            // 4. setCh records which tab the filter is for before the filter object is sent as
            // "data".
            case R.id.tv_screen:
                Intent intent = new Intent(this, GjPlatblemActivity.class);
                Bundle bundle = new Bundle();
                if (mTab.getSelectedTabPosition()==1){
                    gjFilterVo.setCh(false);
                }else {
                    gjFilterVo.setCh(true);
                }
                bundle.putSerializable("data", gjFilterVo);
                intent.putExtras(bundle);
                startActivityForResult(intent, 4);
                break;

            // The selection list goes to the selected-items screen with request code 3, under
            // "whohhData" for tab 1 or "data" for tab 0. That screen returns its result under
            // "data" for both tabs.
            case R.id.tv_answer:
                intent = new Intent(ProblemGjActivity.this, SelectGjActivity.class);
                Bundle bundle1 = new Bundle();
                if (mTab.getSelectedTabPosition()==1){
                    bundle1.putSerializable("whohhData", (Serializable) gjWhohhListBeans);
                }else {
                    bundle1.putSerializable("data", (Serializable) gjListBeans);
                }
                intent.putExtras(bundle1);
                startActivityForResult(intent, 3);
                break;

            case R.id.tv_send:

                // The batch body carries the stored hospital id, the filter's ward and tools type,
                // and the current time to the minute. An empty or null selection shows a toast and
                // sends nothing.
                ComitGjBean bean = new ComitGjBean(AbStrUtil.getNotNullInt(tools.getValue("hospital")), gjFilterVo.getWardId(), gjFilterVo.getToolsType(), TimeUtil.getCurrentDate("yyyy-MM-dd HH:mm"));
                if (mTab.getSelectedTabPosition() == 1) {
                    if (ListUtils.isEmpty(gjWhohhListBeans)) {
                        ToastUtils.showToast(this, "请选择改进问题");
                        return;
                    }
                    bean.setUnreachWhohhList(gjWhohhListBeans);
                    showprocessdialog();
                    // The request code passed here comes back in onRequestSucesss, which is how
                    // the success handler knows which selection list to clear.
                    HospitalServer.addPdcaByBatch(bean, COM_INDEX_WHOHH, ProblemGjActivity.this);
                } else {
                    if (ListUtils.isEmpty(gjListBeans)) {
                        ToastUtils.showToast(this, "请选择改进问题");
                        return;
                    }
                    bean.setUnreachList(gjListBeans);
                    showprocessdialog();
                    HospitalServer.indexAddPdcaByBatch(bean, COM_INDEX, ProblemGjActivity.this);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 4 means a new filter came back. The time label and filter button are refreshed, and
        // the current tab's list is fetched again. The existing selections stay, and the checked
        // state is put back onto the rows when the response arrives.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            gjFilterVo = (GjFilterVo) data.getExtras().getSerializable("data");
            tvTimeStr.setText(gjFilterVo.getStartTime() + "至" + gjFilterVo.getEndTime());
            boolean result = isScreen(gjFilterVo);
            tvScreen.setTextColor(ContextCompat.getColor(this, result? R.color.top_color : R.color.black));
            tvScreen.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, result ? R.drawable.iv_screen_sel : R.drawable.iv_screen), null, null, null);
            showprocessdialog();
            if (mTab.getSelectedTabPosition()==1) {
                HospitalServer.queryUnreachedHandProblems(gjFilterVo, this);
            }else{
                HospitalServer.queryUnreachedEntryProbelmsByCondition(gjFilterVo, ProblemGjActivity.this);
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            // Code 3 replaces the contents of the selection list in place, so the list object
            // stays the same. Each visible row is then re-marked checked or unchecked by equals
            // membership, and the count text and select-all box are updated from those rows.
            if (mTab.getSelectedTabPosition() == 1) {
                List<GjWhohhListBean> data2 = (List<GjWhohhListBean>) data.getExtras().getSerializable("data");
                gjWhohhListBeans.clear();
                gjWhohhListBeans.addAll(data2);
                List<GjWhohhListBean> list = gjWhohhAdapter.getList();
                for (GjWhohhListBean bean : list) {
                    if (!ListUtils.isEmpty(gjWhohhListBeans) && gjWhohhListBeans.contains(bean)) {
                        bean.setCheck(true);
                    } else {
                        bean.setCheck(false);
                    }
                }
                gjWhohhAdapter.notifyDataSetChanged();
                setAllCheck1(list);
            } else {
                List<GjListBean> data2 = (List<GjListBean>) data.getExtras().getSerializable("data");
                gjListBeans.clear();
                gjListBeans.addAll(data2);
                List<GjListBean> list = adapter.getList();

                for (GjListBean bean : list) {
                    if (!ListUtils.isEmpty(gjListBeans) && gjListBeans.contains(bean)) {
                        bean.setCheck(true);
                    } else {
                        bean.setCheck(false);
                    }
                }
                adapter.notifyDataSetChanged();
                setAllCheck(list);
            }

        }else if (requestCode == 110) {
            showprocessdialog();
            if (mTab.getSelectedTabPosition() == 1) {
                HospitalServer.queryUnreachedHandProblems(gjFilterVo, this);
            }else{
                HospitalServer.queryUnreachedEntryProbelmsByCondition(gjFilterVo, ProblemGjActivity.this);
            }
        }
    }

    /**
     * Wraps the text view inside a tab's custom layout. This lets the listeners recolour a tab
     * without keeping references to the views.
     */
    class ViewHolder {
        TextView mTabItemName;

        ViewHolder(View view) {
            mTabItemName = (TextView) view.findViewById(R.id.tab_item_name);
        }
    }

    /**
     * Reused for every tab creation and selection change. It only holds the most recently touched
     * tab's view.
     */
    ViewHolder holder;
    String tabTxts[];


    /**
     * Request codes for the two batch-submit calls, matched in onRequestSucesss.
     */
    public static final int COM_INDEX = 0x6666;
    public static final int COM_INDEX_WHOHH = 0x9996;

    @Override
    public void onRequestSucesss(int requestCode, JSONObject bodyAsString) {
        // The progress dialog is dismissed before the switch, so every response code, including
        // ones no case handles, ends the loading state.
        dismissdialog();
        switch (requestCode) {
            // A response is parsed into fresh GjListBean objects. A fresh bean is checked when the
            // old selection holds an equal bean that is checked, so selections survive filter and
            // tab reloads. The selection keeps the old instances, and the next toggle relies on
            // equals to match them.
            case 0x888://查核表
                List<GjListBean> list = GsonUtils.getList(bodyAsString.optJSONArray("data").toString(), GjListBean.class);
                if (!ListUtils.isEmpty(gjListBeans)) {
                    for (GjListBean bean : gjListBeans) {
                        if (bean.isCheck() && list.contains(bean)) {
                            list.get(list.indexOf(bean)).setCheck(true);
                        }
                    }
                }
                setAllCheck(list);
                // A new adapter is built for each response. Its row callback flips the bean, then
                // adds it to the selection or removes it from the selection by equals. After that
                // it refreshes the count text, the select-all box and the rows.
                adapter = new GjAdapter(this, list, new GjAdapter.SelCheck() {
                    @Override
                    public void setCheck(GjListBean bean) {
                        bean.setCheck(!bean.isCheck());
                        if (bean.isCheck() && (ListUtils.isEmpty(gjListBeans) || !gjListBeans.contains(bean))) {
                            if (gjListBeans == null) {
                                gjListBeans = new ArrayList<>();
                            }
                            gjListBeans.add(bean);
                        } else if (!bean.isCheck() && (!ListUtils.isEmpty(gjListBeans) && gjListBeans.contains(bean))) {

                            gjListBeans.remove(bean);
                        }

                        setAllCheck(list);
                        adapter.notifyDataSetChanged();
                    }
                });
                listView.setAdapter(adapter);
                // The bottom bar is hidden only when both the list and the selection are empty.
                // Earlier selections can therefore still be viewed or sent after a filter returns
                // no rows.
                llBottom.setVisibility((ListUtils.isEmpty(list) && ListUtils.isEmpty(gjListBeans)) ? View.GONE : View.VISIBLE);
                break;
            case COM_INDEX:
                // After a successful checklist batch, the selection is emptied. The id in "data"
                // is then passed to the progress screen.
                gjListBeans.clear();
                startProblemProgressXHAcivity(bodyAsString.optInt("data"));
                break;
            case 0x8888://手卫生问题
                // This case mirrors the checklist case for hand-hygiene rows: it restores checks
                // from equal selected beans, builds a new adapter with the same toggle rules, and
                // sets the bottom bar.
                List<GjWhohhListBean> list1 = GsonUtils.getList(bodyAsString.optJSONArray("data").toString(), GjWhohhListBean.class);
                if (!ListUtils.isEmpty(gjWhohhListBeans)) {
                    for (GjWhohhListBean bean : gjWhohhListBeans) {
                        if (bean.isCheck() && list1.contains(bean)) {
                            list1.get(list1.indexOf(bean)).setCheck(true);
                        }
                    }
                }
                setAllCheck1(list1);
                gjWhohhAdapter = new GjWhohhAdapter(this, list1, new GjWhohhAdapter.SelCheck() {
                    @Override
                    public void setCheck(GjWhohhListBean bean) {
                        bean.setCheck(!bean.isCheck());
                        if (bean.isCheck() && (ListUtils.isEmpty(gjWhohhListBeans) || !gjWhohhListBeans.contains(bean))) {
                            if (gjWhohhListBeans == null) {
                                gjWhohhListBeans = new ArrayList<>();
                            }
                            gjWhohhListBeans.add(bean);
                        } else if (!bean.isCheck() && (!ListUtils.isEmpty(gjWhohhListBeans) && gjWhohhListBeans.contains(bean))) {
                            gjWhohhListBeans.remove(bean);
                        }
                        setAllCheck1(list1);
                        gjWhohhAdapter.notifyDataSetChanged();
                    }
                });
                listView.setAdapter(gjWhohhAdapter);
                llBottom.setVisibility((ListUtils.isEmpty(list1) && ListUtils.isEmpty(gjWhohhListBeans)) ? View.GONE : View.VISIBLE);
                break;
            case COM_INDEX_WHOHH:
                // After a successful hand-hygiene batch, the selection is emptied and the progress
                // screen opens with the returned id.
                gjWhohhListBeans.clear();
                startProblemProgressXHAcivity(bodyAsString.optInt("data"));
                break;
        }
    }

    /**
     * The returned id is wrapped in a ProblemDataXhVo and the progress screen is started with
     * request code 110, which onActivityResult uses to trigger a reload.
     */
    private void startProblemProgressXHAcivity(int i) {
        ProblemDataXhVo dataXhVo = new ProblemDataXhVo();
        Intent it = new Intent(mcontext, ProblemProgressXHAcivity.class);
        dataXhVo.setId(i);
        it.putExtra("data", dataXhVo);
        startActivityForResult(it, 110);
    }

    /**
     * The count label is hidden when nothing is selected. Otherwise the count between the two
     * spaces is coloured. For three items the text is "查看已选 3 个问题", whose first space is at index
     * 4 and last space at index 6, so the span covers " 3".
     */
    private void setAllCheck(List<GjListBean> list) {
        if (ListUtils.isEmpty(gjListBeans)) {
            tvAnswer.setVisibility(View.INVISIBLE);
        } else {
            tvAnswer.setVisibility(View.VISIBLE);
            String txt = "查看已选 " + gjListBeans.size() + " 个问题";
            SpannableString ss = new SpannableString(txt);
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_f80000)), txt.indexOf(" "), txt.lastIndexOf(" "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvAnswer.setText(ss);
        }
        // A null or empty list leaves the select-all box unchanged. Otherwise the box is checked
        // only if every row is checked, and the first unchecked row unchecks it.
        if (ListUtils.isEmpty(list)) {
            return;
        }
        for (GjListBean bean : list) {
            if (bean.isCheck() == false) {
                cb_all.setChecked(false);
                return;
            }
        }
        cb_all.setChecked(true);

    }

    /**
     * This is the hand-hygiene form of setAllCheck, with a shorter label. For two items "已选 2 个问题"
     * has spaces at index 2 and 4, so the span covers " 2".
     */
    private void setAllCheck1(List<GjWhohhListBean> list) {
        if (ListUtils.isEmpty(gjWhohhListBeans)) {
            tvAnswer.setVisibility(View.INVISIBLE);
        } else {
            tvAnswer.setVisibility(View.VISIBLE);
            String txt = "已选 " + gjWhohhListBeans.size() + " 个问题";
            SpannableString ss = new SpannableString(txt);
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_f80000)), txt.indexOf(" "), txt.lastIndexOf(" "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvAnswer.setText(ss);
        }
        if (ListUtils.isEmpty(list)) {
            return;
        }
        for (GjWhohhListBean bean : list) {
            if (bean.isCheck() == false) {
                cb_all.setChecked(false);
                return;
            }
        }
        cb_all.setChecked(true);

    }

    /**
     * A server-side error and a network failure both end the loading dialog and show a toast, and
     * neither changes the lists or selections.
     */
    @Override
    public void onRequestErro(String msg, int requestCode) {
        dismissdialog();
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void onRequestFail(int requestCode) {
        dismissdialog();
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
    }
}
