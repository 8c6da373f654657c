package com.zenbevia.handwash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.logic.UserUtis;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.utils.RSAUtil;
import com.zenbevia.vo.NewDepartVos;

import org.json.JSONObject;

import java.lang.reflect.Method;

/** Logging in as the login screen does, and answering the unit picker. */
final class HandTestSupport {

    private HandTestSupport() {
    }

    /** Logs the seeded user in through the stand-in and keeps what LoginFragment keeps. */
    static void login(String mobile, String password) {
        try {
            JSONObject job = new JSONObject();
            job.put("userName", mobile);
            job.put("passWord", RSAUtil.getEncryptStr(password));
            JSONObject reply = MainBizImpl.getInstance().sendSyncRequest("account/checkAccountV2", job);
            MyAppliaction.getTools().putValue("token", reply.getString("token"));
            UserUtis.saveUserInfo(reply.getJSONObject("data"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** What the unit picker hands the screen when a unit (and ward) is tapped. */
    static void chooseUnit(Activity screen, int deptId, String deptName, int wardId, String wardName) {
        try {
            JSONObject o = new JSONObject().put("id", deptId).put("name", deptName)
                    .put("wardDepartId", wardId).put("wardName", wardName);
            NewDepartVos.DataBean.ChildrenBean bean = TaskUtils.gson.fromJson(o.toString(), NewDepartVos.DataBean.ChildrenBean.class);
            Method m = com.zenbevia.base.BaseAddFileActivity.class.getDeclaredMethod("onChooseSuc", NewDepartVos.DataBean.ChildrenBean.class);
            m.setAccessible(true);
            m.invoke(screen, bean);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The first visible view under root showing exactly this text. */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = withText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
