/*
 * Shows one task's header and a paged list of its sheets, fed by GiveOutModel through the
 * DataListener callbacks. onCreate reads the task id and tag, wires the views, and builds the
 * model last. loadTale then fills the title and progress line, and each loadData call adds a page
 * of sheet rows. A tap on a sheet goes through remind, which asks for confirmation and has the
 * model notify that sheet's unfinished people. The detail link opens UnitCompleteActivity with the
 * same task id and tag.
 */
package com.zenbevia.work.myTask.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.gk.R;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.work.myTask.viewmodel.GiveOutModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A task seen by its publisher or a copied person (extras "taskId", "searchTag"): the task's
 * progress and the progress of each of its sheets. Tapping an unfinished sheet reminds the people
 * who have not done it; "详情" shows each unit.
 */
public class GiveOutActivity extends BaseFragmentActivity implements GiveOutModel.DataListener {
    /**
     * Built at the end of onCreate; it is queried for the current page and sends reminders.
     */
    GiveOutModel viewModel;
    long taskId;
    int searchTag;
    TextView tvTitle, tvName;
    /**
     * Parallel to texts: index i of texts is the display line of rows.get(i), so a list position
     * maps straight back to its JSON row.
     */
    final List<JSONObject> rows = new ArrayList<>();
    final List<String> texts = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.give_out_activity);
        // A missing extra gives task id 0, which is passed on unchanged to the model and the
        // detail screen.
        taskId = getIntent().getLongExtra("taskId", 0);
        // Defaults to 3, which titles the screen "抄送我"; any other tag titles it "我发布".
        searchTag = getIntent().getIntExtra("searchTag", 3);
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle(searchTag == 3 ? "抄送我" : "我发布");
        tvTitle = findView(R.id.tv_title);
        tvName = findView(R.id.tv_name);
        findView(R.id.tv_detail).setOnClickListener(v -> {
            Intent intent = new Intent(this, UnitCompleteActivity.class);
            intent.putExtra("searchTag", searchTag);
            intent.putExtra("taskId", taskId);
            startActivity(intent);
        });
        ListView listView = findView(R.id.list_view);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts);
        listView.setAdapter(adapter);
        // The position indexes rows directly, which holds only because rows and texts are always
        // appended and cleared together.
        listView.setOnItemClickListener((parent, view, position, id) -> remind(rows.get(position)));
        // Its callbacks write into the adapter and the text views, so it is built only after they
        // exist.
        viewModel = new GiveOutModel(this, taskId, searchTag);
    }

    private void remind(JSONObject row) {
        // The id list is passed to the model exactly as the server sent it; an empty or missing
        // value means nobody is left to remind.
        String empIds = row.optString("unFinishEmpIds");
        if (AbStrUtil.isEmpty(empIds)) {
            ToastUtils.showToast(this, "该表格已全部完成");
            return;
        }
        showFirstDialog(this, "提醒未完成人员完成" + row.optString("indexName") + "？", "取消", "提醒", new FristDialog.ButtomClick() {
            @Override
            public void onLeftLienster() {
                // Both buttons dismiss the dialog that showFirstDialog shows; only the right one
                // sends.
                fristDialog.dismiss();
            }

            @Override
            public void onRightLienster() {
                fristDialog.dismiss();
                // The sheet's tool id and index-library id identify it; a missing field becomes 0
                // through optLong.
                viewModel.sendNotifyMsgByTool(row.optLong("toolsId"), row.optLong("indexLibId"), empIds, searchTag);
            }
        });
    }

    /** One page of sheets; the first page replaces the list. */
    @Override
    public void loadData(String data) {
        // Any later page is appended, so the paging order of the model decides the order of the
        // list.
        if (viewModel.getPAGE() == 1) {
            rows.clear();
            texts.clear();
        }
        try {
            // Null or empty data is read as an empty array, so a blank first page just clears the
            // list and shows the empty view.
            JSONArray array = new JSONArray(AbStrUtil.isEmpty(data) ? "[]" : data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject row = array.optJSONObject(i);
                // Entries that are not objects are skipped in both lists, which keeps them
                // aligned.
                if (row == null) continue;
                rows.add(row);
                // For example, indexName "A", toolsName "B", finishCnt 2 and totalCnt 5 give the
                // line "A\nB  2/5".
                texts.add(row.optString("indexName") + "\n" + row.optString("toolsName") + "  "
                        + row.optInt("finishCnt") + "/" + row.optInt("totalCnt"));
            }
        } catch (Exception e) {
            // A parse failure keeps the rows added before it, and the list is still refreshed
            // below.
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
        // The empty view depends on rows after this page, not on the size of this page.
        findView(R.id.tv_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadTale(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        // For example, finishDeptCnt 3, totalDeptCnt 5 and finishRate "60%" give
        // "任务进度：3/5个，完成率60%".
        tvTitle.setText(data.optString("taskName"));
        tvName.setText("任务进度：" + data.optInt("finishDeptCnt") + "/" + data.optInt("totalDeptCnt") + "个，完成率" + data.optString("finishRate"));
    }

    /**
     * This screen takes no action on these two callbacks.
     */
    @Override
    public void nofiell(int position) {
    }

    @Override
    public void onRefreshComplete() {
    }

    @Override
    public void showPro() {
        showprocessdialog();
    }

    @Override
    public void dissmisPro() {
        dismissdialog();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }
}
