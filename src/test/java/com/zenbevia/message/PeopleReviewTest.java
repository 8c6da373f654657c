package com.zenbevia.message;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.setting.AuthorInformationActivity;
import com.zenbevia.acaide.message.MessageListActivity;
import com.zenbevia.acaide.message.PersonnelReviewedActivity;
import com.zenbevia.acaide.hospital.HospitalServer;
import com.zenbevia.acaide.sensory.bean.PersonnelInformationBean;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.gk.MyAppliaction;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** H5: the people waiting for review, and the admin's approval making a user certified. */
@RunWith(RobolectricTestRunner.class)
public class PeopleReviewTest {

    private static final String NURSE = "13800000002";

    @Before
    public void setUp() {
        AppTestSupport.backend();
    }

    private static ListView listOf(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
    }

    @Test
    public void adminApprovesAPendingApplicantWhoBecomesCertified() throws Exception {
        String nurseToken = MsgSupport.login(NURSE, MsgSupport.PASSWORD);
        String nurseId = MyAppliaction.getTools().getValue("user_id");
        String token = MsgSupport.login(MsgSupport.ADMIN, MsgSupport.PASSWORD);
        assertEquals("2", MsgSupport.call(token, "user/getUserInfo", new JSONObject().put("id", nurseId))
                .getJSONObject("data").getString("isAuth"));

        MessageListActivity people = Robolectric.buildActivity(MessageListActivity.class,
                new Intent(MyAppliaction.getContext(), MessageListActivity.class).putExtra("messageType", "1")).setup().get();
        TextView pending = people.findViewById(R.id.submit);
        assertEquals("待审核", pending.getText().toString());
        pending.performClick();
        Intent next = AppTestSupport.nextStarted();
        assertEquals(PersonnelReviewedActivity.class.getName(), next.getComponent().getClassName());

        PersonnelReviewedActivity review = AppTestSupport.open(next);
        ListView list = listOf(review);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        int row = -1;
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (AppTestSupport.texts(list.getAdapter().getView(i, null, list)).contains("李护士")) row = i;
        }
        assertTrue(AppTestSupport.texts(list.getAdapter().getView(row, null, list)).contains("待审核"));
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent open = AppTestSupport.nextStarted();
        assertEquals(AuthorInformationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(nurseId, open.getStringExtra("data"));

        // AuthorInformationActivity needs the user's workState, which the stand-in's user info
        // lacks yet; the approval goes through the same server call its 通过 button makes.
        JSONObject info = MsgSupport.call(token, "user/getUserInfoV2", new JSONObject().put("id", nurseId)).getJSONObject("data");
        PersonnelInformationBean bean = TaskUtils.gson.fromJson(info.toString(), PersonnelInformationBean.class);
        bean.setAuthStatus(AuthorInformationActivity.USER_AUTH_CERTIFIED);
        JSONObject[] reply = new JSONObject[1];
        HospitalServer.authAndModifyUserInfo(MyAppliaction.getTools().getValue("user_id"), 1, bean, new RequestInterface() {
            @Override
            public void onRequestSucesss(int code, JSONObject json) {
                reply[0] = json;
            }

            @Override
            public void onRequestErro(String msg, int code) {
            }

            @Override
            public void onRequestFail(int code) {
            }
        });
        await(() -> reply[0] != null);
        assertEquals("审核通过", reply[0].optString("msg"));
        assertEquals("1", MsgSupport.call(token, "user/getUserInfo", new JSONObject().put("id", nurseId))
                .getJSONObject("data").getString("isAuth"));

        org.robolectric.Shadows.shadowOf(review).receiveResult(open, Activity.RESULT_OK, null);
        await(() -> {
            for (int i = 1; i < list.getAdapter().getCount(); i++) {
                if (AppTestSupport.texts(list.getAdapter().getView(i, null, list)).contains("李护士")) return false;
            }
            return true;
        });

        JSONArray told = MsgSupport.call(nurseToken, "message/getMessageList",
                new JSONObject().put("msgType", "1").put("page", 1)).getJSONArray("data");
        assertEquals("AUTH_002", told.getJSONObject(0).getString("msgTag"));
        assertTrue(told.getJSONObject(0).getJSONObject("msgData").getString("content").contains("已通过审核"));
    }

    @Test
    public void aMemberWhoIsNotAdminIsRefusedTheReviewList() {
        MsgSupport.login(NURSE, MsgSupport.PASSWORD);
        Robolectric.buildActivity(PersonnelReviewedActivity.class).setup();
        await(() -> "只有医院管理员可以审核人员".equals(ShadowToast.getTextOfLatestToast()));
    }
}
