/*
 * Edits the problem and suggestion text on a ProblemMapsVo. onCreate fills both fields from the
 * record and, only when the record has answer types, requests its common problems under COMMON;
 * the reply fills the index-aligned commons and texts lists, and a tap copies one row into the
 * fields. The title bar's right button runs save, which checks the input, writes both fields back
 * into the record and finishes.
 */
package com.zenbevia.work.checklist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.zenbevia.acaide.message.MessageServer;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.R;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.ProblemMapsVo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Writes one problem of a supervision record (extra "problem_maps_vo"): the problem found and the
 * improvement asked for. The common problems of its category can be picked to fill them. The
 * problem goes back under "info" with RESULT_OK.
 */
public class DDBProblemActivity extends BaseFragmentActivity implements RequestInterface {
    private static final int COMMON = 0x7901;
    ProblemMapsVo vo;
    EditText etProblem, etSuggest;
    final List<JSONObject> commons = new ArrayList<>();
    final List<String> texts = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ddb_problem_activity);
        vo = (ProblemMapsVo) getIntent().getSerializableExtra("problem_maps_vo");
        // A missing extra gives an empty record, so save can still write into it.
        if (vo == null) vo = new ProblemMapsVo();
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("问题描述");
        topView.setRigtext("保存");
        topView.onRightClick(this, v -> save());
        etProblem = findView(R.id.et_problem);
        etSuggest = findView(R.id.et_suggest);
        etProblem.setText(AbStrUtil.getNotNullStr(vo.getExistProblem()));
        etSuggest.setText(AbStrUtil.getNotNullStr(vo.getSuggest()));
        ListView listView = findView(R.id.list_view);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts);
        listView.setAdapter(adapter);
        // The suggestion is replaced only when the picked row has one, so a suggestion already
        // typed survives picking a row without it.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            JSONObject row = commons.get(position);
            etProblem.setText(row.optString("problemContent"));
            if (!AbStrUtil.isEmpty(row.optString("suggest"))) etSuggest.setText(row.optString("suggest"));
        });
        // With no answer types no request is sent and no dialog is shown.
        if (vo.getAnswerTypeList() != null && !vo.getAnswerTypeList().isEmpty()) {
            showprocessdialog();
            MessageServer.getCommonProblems(vo, 1, COMMON, this);
        }
    }

    private void save() {
        String problem = etProblem.getText().toString().trim();
        // The problem is required after trimming, so whitespace alone is rejected; the suggestion
        // may be empty.
        if (AbStrUtil.isEmpty(problem)) {
            ToastUtils.showToast(this, "请填写存在问题！");
            return;
        }
        vo.setExistProblem(problem);
        vo.setSuggest(etSuggest.getText().toString().trim());
        Intent intent = new Intent();
        intent.putExtra("info", vo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRequestSucesss(int code, JSONObject json) {
        dismissdialog();
        if (code != COMMON) return;
        commons.clear();
        texts.clear();
        // A missing "data" array leaves both lists empty and hides the header.
        JSONArray array = json.optJSONArray("data");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject row = array.optJSONObject(i);
            if (row == null) continue;
            commons.add(row);
            // Added at the same index as in commons, so a tap at position i reads row i.
            texts.add(row.optString("problemContent"));
        }
        adapter.notifyDataSetChanged();
        findView(R.id.tv_common).setVisibility(commons.isEmpty() ? View.GONE : View.VISIBLE);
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
