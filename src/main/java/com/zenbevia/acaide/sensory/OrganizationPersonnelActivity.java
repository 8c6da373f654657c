/*
 * Loads an organisation's members from qcCenter/findQcCenterUserList, ten at a time, into a
 * pull-to-refresh list. page is the next page to fetch. Pull-down resets it to 1, and each
 * successful reply increments it. A page 1 reply replaces the list, while later replies append to
 * it. Each reply's rows are kept twice, in the same order: as parsed UserRows for the adapter and
 * as raw JSON for the click handler. Subclasses change the title and the query through
 * getScreenTitle and putQuery.
 */
package com.zenbevia.acaide.sensory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.sensory.adapter.PersonnelAdapter;
import com.zenbevia.acaide.sensory.bean.QcCenterUserListBean;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.CommonTopView;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The members of one organisation of the quality-control network (extras "code" = its id,
 * "grade", "name", optional "topList" = the path to it), page by page; a member opens
 * SeeInformationActivity.
 */
public class OrganizationPersonnelActivity extends BaseFragmentActivity implements RequestInterface, PersonnelAdapter.OnItemClick {
    static final int USERS = 0x7201;
    /**
     * Page size. A reply that has this many rows means more may follow, so pull-up is enabled.
     */
    static final int ROWS = 10;
    protected PullToRefreshListView listView;
    protected CommonTopView topView;
    /**
     * list and rawRows grow together, so a row position indexes both. OnItemClick reads the userId
     * from rawRows.
     */
    final List<QcCenterUserListBean.UserRows> list = new ArrayList<>();
    final List<JSONObject> rawRows = new ArrayList<>();
    PersonnelAdapter adapter;
    TextView tvEmpty;
    /**
     * The next page to request; it starts at 1.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.organization_list_activity);
        topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle(getScreenTitle());
        TextView tvTop = findView(R.id.tv_top);
        String path = pathOf(getIntent(), getIntent().getStringExtra("name"));
        if (!AbStrUtil.isEmpty(path)) {
            tvTop.setText(path);
            tvTop.setVisibility(View.VISIBLE);
        }
        tvEmpty = findView(R.id.tv_empty);
        listView = findView(R.id.listview);
        adapter = new PersonnelAdapter(this, list);
        adapter.setOnItemClick(this);
        listView.setAdapter(adapter);
        // The list starts with pull-down only. Pull-up is enabled only after a full page arrives.
        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is reset before loading, so the reply replaces the list instead of
                // appending to it.
                page = 1;
                load();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps page as the last reply left it, which already points at the next
                // page.
                load();
            }
        });
        // Only the first load shows the progress dialog; refreshes rely on the list's own
        // indicator.
        showprocessdialog();
        load();
    }

    /**
     * The "topList" extra (the levels above, each an AdressCompanyListBean) and then last,
     * joined with " > "; empty when there is no topList.
     */
    static String pathOf(Intent intent, String last) {
        // Each level is turned into a Gson tree and its "name" field is read, so any object with a
        // name field works. Levels without a name are skipped. For example, levels A and B with
        // last "C" give "A > B > C".
        Object extra = intent.getSerializableExtra("topList");
        // A missing or non-list extra returns "", even when last is given.
        if (!(extra instanceof List)) return "";
        StringBuilder sb = new StringBuilder();
        for (Object level : (List<?>) extra) {
            JsonElement name = TaskUtils.gson.toJsonTree(level).getAsJsonObject().get("name");
            if (name != null && !name.isJsonNull()) {
                sb.append(name.getAsString()).append(" > ");
            }
        }
        if (!AbStrUtil.isEmpty(last)) {
            sb.append(last);
        } else if (sb.length() > 0) {
            // With no last, the trailing " > " (three characters) is cut off, so levels A and B
            // give "A > B".
            sb.setLength(sb.length() - 3);
        }
        return sb.toString();
    }

    protected String getScreenTitle() {
        String name = getIntent().getStringExtra("name");
        return AbStrUtil.isEmpty(name) ? "组织人员" : name;
    }

    /** The filter of this list: the organisation's id and grade. */
    protected void putQuery(JSONObject job) throws JSONException {
        // "code" and "grade" must be put as strings, because they are read with getStringExtra.
        job.put("qcCenterId", getIntent().getStringExtra("code"));
        // grade is sent only when the extra exists.
        if (getIntent().hasExtra("grade")) {
            job.put("grade", getIntent().getStringExtra("grade"));
        }
    }

    void load() {
        JSONObject job = new JSONObject();
        try {
            job.put("page", page);
            job.put("rows", ROWS);
            // putQuery runs after the paging fields are set, so subclasses only add their filter.
            // For example, PersonnelSearchActivity sends searchStr instead of the centre id.
            putQuery(job);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this, USERS, job, "qcCenter/findQcCenterUserList");
    }

    @Override
    public void onRequestSucesss(int code, JSONObject json) {
        dismissdialog();
        // The refresh indicator is stopped on every reply, before the code check, so it also stops
        // for a code this screen does not handle.
        listView.onRefreshComplete();
        if (code != USERS) return;
        JSONObject data = json.optJSONObject("data");
        JSONArray rows = data == null ? null : data.optJSONArray("rows");
        // A missing data object or rows array becomes an empty array. On page 1 that clears the
        // list and shows the empty hint.
        if (rows == null) rows = new JSONArray();
        if (page == 1) {
            list.clear();
            rawRows.clear();
        }
        list.addAll(GsonUtils.getList(rows.toString(), QcCenterUserListBean.UserRows.class));
        for (int i = 0; i < rows.length(); i++) {
            rawRows.add(rows.optJSONObject(i));
        }
        // With ROWS at 10, a reply of 10 rows enables pull-up. A reply of 7 leaves pull-down only,
        // which ends paging.
        listView.setMode(rows.length() >= ROWS ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        // page advances even after an empty reply. Pull-up is unavailable by then anyway, because
        // the mode was just reset.
        page++;
    }

    @Override
    public void onRequestErro(String msg, int code) {
        dismissdialog();
        listView.onRefreshComplete();
        // page is left unchanged, so the next pull requests the same page again.
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void onRequestFail(int code) {
        dismissdialog();
        listView.onRefreshComplete();
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
    }

    @Override
    public void OnItemClick(int position, View view) {
        Intent intent = new Intent(this, SeeInformationActivity.class);
        // userId is read as an int and is 0 when the row lacks it.
        intent.putExtra("user_id", rawRows.get(position).optInt("userId"));
        startActivity(intent);
    }

    // The row menu (add to / remove from the centre) is never shown in this list.
    @Override
    public void OnaddUserToQccenter(int position) {
    }

    @Override
    public void OnremoveUserByQccenter(int position) {
    }
}
