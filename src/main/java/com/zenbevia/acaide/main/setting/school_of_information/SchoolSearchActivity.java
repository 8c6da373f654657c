/*
 * Sends one server search each time the search button is pressed and shows the hits as plain text
 * rows. search copies the SchoolVo filter into a JSON body through Gson. It then adds the user id,
 * page 1 and the keyword, and posts the body to one of three paths chosen by taskType.
 * onRequestSucesss rebuilds rows and texts in step, so a tapped position finds its JSON row. Only
 * the first page is ever requested.
 */
package com.zenbevia.acaide.main.setting.school_of_information;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.R;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.SchoolVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches the user's study records (taskType 1), exam records (2) or certificates (3) by name,
 * under the filter of the tab that opened it (extra "data", a SchoolVo). A row with a page opens
 * it.
 */
public class SchoolSearchActivity extends BaseFragmentActivity implements RequestInterface {
    /**
     * Request code passed to onComomReq. The callbacks here do not check it, because only this one
     * request kind is sent.
     */
    private static final int SEARCH = 0x7701;
    int taskType;
    SchoolVo schoolVo;
    EditText etSearch;
    TextView tvEmpty;
    /**
     * rows and texts are parallel: texts[i] is the label for rows[i]. Both must be cleared and
     * filled together.
     */
    final List<JSONObject> rows = new ArrayList<>();
    final List<String> texts = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_list_activity);
        // Any taskType other than 2 or 3 is handled like 1 (study records) for the title, the hint
        // and the request path.
        taskType = getIntent().getIntExtra("taskType", 1);
        schoolVo = (SchoolVo) getIntent().getSerializableExtra("data");
        // A missing filter becomes an empty SchoolVo, so the Gson copy in search still has an
        // object to serialize.
        if (schoolVo == null) schoolVo = new SchoolVo();
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle(taskType == 3 ? "搜索证书" : taskType == 2 ? "搜索考试记录" : "搜索学习记录");
        etSearch = findView(R.id.et_search);
        etSearch.setHint(taskType == 3 ? "请输入证书名称" : "请输入任务名称");
        tvEmpty = findView(R.id.tv_empty);
        ListView listView = findView(R.id.list_view);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String url = rows.get(position).optString("openUrl");
            // A row without an openUrl does nothing when tapped.
            if (AbStrUtil.isEmpty(url)) return;
            Intent intent = new Intent(this, WebMainActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        });
        findView(R.id.btn_search).setOnClickListener(v -> search());
    }

    private void search() {
        String keyword = etSearch.getText().toString().trim();
        if (AbStrUtil.isEmpty(keyword)) {
            ToastUtils.showToast(this, "请输入搜索内容");
            return;
        }
        try {
            // Building from the serialized SchoolVo keeps the tab's filter fields. The puts that
            // follow overwrite any fields with the same names.
            JSONObject data = new JSONObject(TaskUtils.gson.toJson(schoolVo));
            // Certificates take the user as operId; the two record lists take it as userId.
            data.put(taskType == 3 ? "operId" : "userId", tools.getValue("user_id"));
            data.put("page", 1);
            data.put("keyword", keyword);
            String path = taskType == 3 ? "task/getPersonCertList" : taskType == 2 ? "taskV2/queryMyExmRecord" : "task/queryMyStudyRecordList";
            showprocessdialog();
            MainBizImpl.getInstance().onComomReq(this, SEARCH, data, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSucesss(int code, JSONObject json) {
        dismissdialog();
        rows.clear();
        texts.clear();
        JSONArray array = json.optJSONArray("data");
        // A reply without a data array leaves both lists empty, which then shows the empty hint.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject row = array.optJSONObject(i);
            // Null entries are skipped before anything is added, which keeps rows and texts
            // aligned.
            if (row == null) continue;
            rows.add(row);
            // Labels each row from taskName, falling back to name, and from timeStr, falling back
            // to beginTimeStr, so the three result kinds can share one list. For example,
            // {name:"A", beginTimeStr:"T"} shows "A" above "T". A row with no time shows only the
            // name.
            String name = AbStrUtil.isEmpty(row.optString("taskName")) ? row.optString("name") : row.optString("taskName");
            String time = AbStrUtil.isEmpty(row.optString("timeStr")) ? row.optString("beginTimeStr") : row.optString("timeStr");
            texts.add(AbStrUtil.isEmpty(time) ? name : name + "\n" + time);
        }
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestErro(String msg, int code) {
        dismissdialog();
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void onRequestFail(int code) {
        dismissdialog();
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
    }
}
