/*
 * Shows the result screen for a report application and lets the user check its state by arId. The
 * refresh button sends one request and locks itself. A successful reply starts a 30-second
 * TimeCount that keeps the button locked and shows the seconds left, while an error or a failed
 * request unlocks it at once. The parsed state decides the next step: 3 opens the returned URL in
 * a web page, and 4 leaves the screen the same way the back buttons do.
 */
package com.zenbevia.work.report.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.R;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.FinishActivityManager;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.work.report.model.DetailBean;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportDetailsActivity extends BaseFragmentActivity implements View.OnClickListener , RequestInterface {

    Button btn_back, btnRerDate;
    CommonTopView commonTopView;
    private int arId;
    /**
     * Request code used to match the record query's reply.
     */
    private static final int SUCESS = 0x03;
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_detils_activity);
        arId = getIntent().getIntExtra("arId", 0);
        // The analytics event is sent only when a reportLab extra exists. An empty label is
        // replaced by a default label.
        if (getIntent().hasExtra("reportLab")) {
            Map map = AbViewUtil.getMapSign();
            map.put("Um_Key_ReportLab", AbStrUtil.isEmpty(getIntent().getStringExtra("reportLab")) ? "常用" : getIntent().getStringExtra("reportLab"));
            MobclickAgent.onEvent(this, "Um_Event_AddReportSuc", map);
        }
        commonTopView = (CommonTopView) findView(R.id.commontopview);
        // Counts 30 seconds in 1-second ticks. It is created here but started only after a
        // successful reply.
        time = new TimeCount(30000, 1000);
        btnRerDate = (Button) findView(R.id.btn_redata);
        btn_back = (Button) findView(R.id.btn_back);
        commonTopView.setLeftClick(this);
        btn_back.setOnClickListener(this);
        btnRerDate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
            case R.id.rl_back:
            case R.id.btn_back:
                back();
                break;
            case R.id.btn_redata:
                queryReportApplyRecordByArId(arId);
                // The button stays locked until the reply arrives. Cancelling stops a running
                // countdown from changing the label during the request.
                btnRerDate.setEnabled(false);
                btnRerDate.setText("刷新中...");
                time.cancel();
                break;
            default:
                break;
        }
    }

    private void back() {
        // Also closes CreatReportActivity, then broadcasts update_content through EventManager
        // after this screen finishes.
        FinishActivityManager.getManager().finishActivity(CreatReportActivity.class);
        finish();
        EventManager.getInstance().notify("", "update_content");
    }

    public void queryReportApplyRecordByArId(int arId) {
        showprocessdialog();
        JSONObject mJson = null;
        try {
            mJson = new JSONObject();
            mJson.put("arId", arId);
            // The reply comes back through onRequestSucesss, onRequestErro or onRequestFail, with
            // SUCESS as the request code.
            MainBizImpl.getInstance().onComomReq(this, SUCESS, mJson,
                    "reportApply/queryReportApplyRecordByArId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestSucesss(int requestCode, JSONObject obj) {
        dismissdialog();
        switch (requestCode) {
            case SUCESS:
                JSONObject r = obj.optJSONObject("data");
                DetailBean detail = (DetailBean) GsonUtils.JsonToObject(r.toString(),
                        DetailBean.class);
                // The timer starts before the state is handled, so every success keeps the button
                // locked for 30 seconds, whatever the state.
                time.start();
                statrtActivity(detail);
                break;
            default:
                break;
        }
    }

    private void statrtActivity(DetailBean detail) {
        // States other than 3 and 4 do nothing beyond the countdown.
        switch (detail.getState()) {
            case 3:
                Intent it = new Intent(ReportDetailsActivity.this, WebMainActivity.class);
                it.putExtra("url", detail.getOpenUrl());
                startActivity(it);
                break;
            case 4:
                back();
                break;
        }
    }

    @Override
    public void onRequestErro(String erroInfo, int requestCode) {
        dismissdialog();
        // Errors unlock the button at once, with no countdown.
        btnRerDate.setText("刷新");
        btnRerDate.setEnabled(true);
        ToastUtils.showToast(this, erroInfo);
    }

    @Override
    public void onRequestFail(int requestCode) {
        dismissdialog();
        btnRerDate.setText("刷新");
        btnRerDate.setEnabled(true);
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the ticks from updating the button after the screen is gone.
        time.cancel();
        super.onDestroy();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            btnRerDate.setText("刷新");
            btnRerDate.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick relocks the button and shows whole seconds left by integer division. For
            // example, 29,400 ms shows as 29.
            btnRerDate.setEnabled(false);
            String mStr = "刷新(" + String.format(getString(R.string.second_num), millisUntilFinished / 1000) + ")";
            btnRerDate.setText(mStr);
        }
    }
}
