/*
 * Parses the JSON text passed in and counts its "unreachList" problems for the guide text. A tap
 * posts the whole object unchanged to the batch endpoint. A success reply shows a toast and
 * finishes without setting a result, so the caller sees RESULT_CANCELED. Error and network-failure
 * replies only close the dialog and show a toast.
 */
package com.zenbevia.work.task.Generation;

import android.os.Bundle;
import android.widget.TextView;

import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.R;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.view.CommonTopView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generates a supervision book from a checklist report: the page's "json" (the problems, under
 * "unreachList") goes to index/addPdcaByBatch. The page refreshes when this screen closes
 * without RESULT_OK.
 */
public class GuideActivity extends BaseFragmentActivity implements RequestInterface {
    private static final int GENERATE = 0x7d01;
    JSONObject request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generation_guide_activity);
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("生成督导本");
        TextView tvGuide = findView(R.id.tv_guide);
        try {
            // A missing extra or text that does not parse both leave request null, which makes the
            // count 0.
            request = new JSONObject(getIntent().getStringExtra("json"));
        } catch (JSONException | NullPointerException e) {
            request = null;
        }
        JSONArray problems = request == null ? null : request.optJSONArray("unreachList");
        int count = problems == null ? 0 : problems.length();
        tvGuide.setText("本次查核共发现 " + count + " 个未到位问题。\n生成督导本后，可在督导本中跟踪每个问题的整改（PDCA）。");
        // The count is fixed when the screen is created and is passed to each tap.
        findView(R.id.btn_generate).setOnClickListener(v -> generate(count));
    }

    void generate(int count) {
        // With no request or no problems, nothing is sent and only a toast is shown.
        if (request == null || count == 0) {
            ToastUtil.showMessage("没有可生成的问题");
            return;
        }
        showprocessdialog();
        MainBizImpl.getInstance().onComomReq(this, GENERATE, request, "index/addPdcaByBatch");
    }

    @Override
    public void onRequestSucesss(int code, JSONObject json) {
        dismissdialog();
        // The dialog closes on every reply, but only the GENERATE reply ends the screen.
        if (code != GENERATE) return;
        ToastUtil.showMessage("已生成到督导本中");
        finish();
    }

    @Override
    public void onRequestErro(String msg, int code) {
        dismissdialog();
        ToastUtil.showMessage(msg);
    }

    @Override
    public void onRequestFail(int code) {
        dismissdialog();
        ToastUtil.showMessage("亲,您的网络不顺畅哦!");
    }
}
