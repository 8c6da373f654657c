/*
 * Shows one problem of the problem ledger as a block of labelled lines. onCreate sends the id from
 * the intent to problemPool/getProblemDetail under the DETAIL request code, with a progress dialog
 * up. A successful reply is mapped to DetailBean with Gson, and line appends each non-empty field.
 * Every one of the three callbacks closes the dialog first; errors and network failures show a
 * toast.
 */
package com.zenbevia.work.problemBook;

import android.os.Bundle;
import android.widget.TextView;

import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.R;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.work.problemBook.bean.DetailBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One problem of the problem ledger (extra "id"): unit, tool, rule, problem, suggestion and
 * rectification state, from problemPool/getProblemDetail.
 */
public class BookDetailActivity extends BaseFragmentActivity implements RequestInterface {
    /**
     * The request code passed to onComomReq and checked in onRequestSucesss, so that a reply to
     * any other code is ignored.
     */
    private static final int DETAIL = 0x7a01;
    TextView tvDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_detail_activity);
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("问题详情");
        tvDetail = findView(R.id.tv_detail);
        JSONObject job = new JSONObject();
        try {
            // A missing extra sends id 0.
            job.put("id", getIntent().getIntExtra("id", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showprocessdialog();
        MainBizImpl.getInstance().onComomReq(this, DETAIL, job, "problemPool/getProblemDetail");
    }

    @Override
    public void onRequestSucesss(int code, JSONObject json) {
        // Dismissed before any check, so that the dialog also closes when the reply is ignored.
        dismissdialog();
        JSONObject data = json.optJSONObject("data");
        // A reply without a "data" object leaves the text view as it was.
        if (code != DETAIL || data == null) return;
        DetailBean bean = TaskUtils.gson.fromJson(data.toString(), DetailBean.class);
        StringBuilder sb = new StringBuilder();
        line(sb, "单元", bean.getWardName());
        // The first-level index name is shown as the tool when there is one; otherwise the tool
        // type name is shown.
        line(sb, "工具", AbStrUtil.isEmpty(bean.getIndexOneName()) ? bean.getToolsTypeName() : bean.getIndexOneName());
        line(sb, "规则", bean.getBizTypeName());
        line(sb, "问题类型", bean.getAnswerSubTypeName());
        line(sb, "问题", bean.getProblem());
        line(sb, "建议", bean.getSuggest());
        line(sb, "整改状态", bean.getSuperSubStateName());
        // Only the number of attachments is shown, for example "附件：2个"; an empty or null list adds
        // no line.
        if (bean.getFiles() != null && !bean.getFiles().isEmpty()) {
            line(sb, "附件", bean.getFiles().size() + "个");
        }
        // trim removes the trailing blank line left by the last entry.
        tvDetail.setText(sb.toString().trim());
    }

    /**
     * Empty values add nothing. Each entry ends with "\n\n", which leaves a blank line between
     * entries.
     */
    private static void line(StringBuilder sb, String label, String value) {
        if (!AbStrUtil.isEmpty(value)) {
            sb.append(label).append("：").append(value).append("\n\n");
        }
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
