/*
 * Loads one supervision question from handHygiene/getSupervisorQuestionById, using the id in the
 * "data" extra. Its fields are shown as labelled paragraphs in a single TextView. onCreate shows
 * the progress dialog before sending the request, and each RequestInterface callback dismisses it
 * first. The success callback then builds the text, while the error and failure callbacks show a
 * toast.
 */
package com.zenbevia.work.improve;

import android.os.Bundle;
import android.widget.TextView;

import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.R;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.SupervisorQestionVo;

import org.json.JSONObject;

/**
 * A supervision question sent to a unit (messages WORK_001/003): extra "data" names it by id; the
 * unit, the problem found, its reasons and the remark are shown.
 */
public class SupervisorQesDetitalActivity extends BaseFragmentActivity implements RequestInterface {
    /**
     * The request code that ties the reply to this screen's request; replies with any other code
     * are ignored.
     */
    private static final int DETAIL = 0x7801;
    TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supervisor_qes_detital_activity);
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("督导问题详情");
        tvContent = findView(R.id.tv_content);
        SupervisorQestionVo.DataBean bean = (SupervisorQestionVo.DataBean) getIntent().getSerializableExtra("data");
        // Without a bean the screen stays blank, and no dialog or request starts.
        if (bean == null) return;
        try {
            showprocessdialog();
            MainBizImpl.getInstance().onComomReq(this, DETAIL, new JSONObject().put("id", bean.getId()), "handHygiene/getSupervisorQuestionById");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends "label：value" followed by a blank line and skips empty values. For example, line(sb,
     * "备注", "") adds nothing, so a missing field leaves no bare label.
     */
    private static void line(StringBuilder sb, String label, String value) {
        if (!AbStrUtil.isEmpty(value)) sb.append(label).append("：").append(value).append("\n\n");
    }

    @Override
    public void onRequestSucesss(int code, JSONObject json) {
        dismissdialog();
        JSONObject data = json.optJSONObject("data");
        // The dialog is dismissed before this check, so it closes even when the reply is ignored.
        if (code != DETAIL || data == null) return;
        StringBuilder sb = new StringBuilder();
        // The unit reads as ward first, then department.
        line(sb, "单元", AbStrUtil.strContactStr(data.optString("wardName"), "-", data.optString("deptName")));
        line(sb, "督导人", data.optString("operName"));
        line(sb, "时间", data.optString("createTime"));
        line(sb, "存在问题", data.optString("feedBackName"));
        line(sb, "原因", data.optString("reasonNames"));
        line(sb, "备注", data.optString("remark"));
        // trim removes the blank line left after the last entry.
        tvContent.setText(sb.toString().trim());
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
