/*
 * Decides once, at creation, from the stored saleGoodIds value, whether to show the opened state
 * or an apply button. Any non-empty parsed list counts as opened, whatever ids it holds. Pressing
 * the button sends one application request and shows the server's reply message. The stored
 * purchase state is not changed, so the screen looks the same the next time it opens.
 */
package com.zenbevia.acaide.main.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.view.CommonTopView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hospital's VIP (purchased content) status, read from the stored saleGoodIds. Without a
 * purchase the user can only apply to open it (user/addApplicationRecord), which stays pending.
 */
public class VipTipsActivity extends BaseFragmentActivity implements RequestInterface {
    /**
     * Request code that onRequestSucesss checks to recognise the reply to apply.
     */
    private static final int APPLY = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_tips_activity);
        CommonTopView topView = findView(R.id.commontopview);
        topView.init(this);
        topView.setTitle("会员服务");
        TextView tvState = findView(R.id.tv_state);
        Button btnApply = findView(R.id.btn_apply);
        // A null result and an empty list are treated the same: both leave the apply button
        // active.
        List<Integer> bought = GsonUtils.getList(tools.getValue("saleGoodIds"), Integer.class);
        if (bought != null && !bought.isEmpty()) {
            tvState.setText("贵院已开通会员服务");
            btnApply.setVisibility(View.GONE);
        } else {
            tvState.setText("贵院尚未开通会员服务，开通后可使用全部感控工具与报告");
            btnApply.setOnClickListener(v -> apply());
        }
    }

    /**
     * Sends the stored user id and hospital id together with the fixed values 155 and 1. Whichever
     * of the three callbacks runs closes the dialog opened here.
     */
    void apply() {
        showprocessdialog();
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", tools.getValue("user_id"));
            obj.put("comId", tools.getValue("hospital"));
            obj.put("applicationEvent", 155);
            obj.put("applicationChannel", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainBizImpl.getInstance().onComomReq(this, APPLY, obj, "user/addApplicationRecord");
    }

    @Override
    public void onRequestSucesss(int code, JSONObject json) {
        dismissdialog();
        if (code == APPLY) {
            // Shows the server's own msg. optString gives an empty string when the reply has none.
            ToastUtil.showMessage(json.optString("msg"));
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
