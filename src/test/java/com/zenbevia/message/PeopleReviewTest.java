/*
 * Exercises the admin's review of a member's certification: approval from the pending list, the
 * rules for an application already decided, resubmission from the decision message, and the
 * refusal shown to a non-admin. Identities switch by logging in again through MsgSupport, and each
 * login stores that user's id under user_id, so an id read right after a login belongs to that
 * user. The isAuth field from user/getUserInfo tracks the state, and the tests expect 2 while
 * pending, 1 once approved and 3 once rejected. Results between activities are handed back by
 * hand.
 */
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
import com.zenbevia.acaide.main.setting.PerfectInformationActivity;
import com.zenbevia.vo.JobListVo;
import com.zenbevia.vo.MessageDetailListVo;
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

/** The people waiting for review, and the admin's approval making a user certified. */
@RunWith(RobolectricTestRunner.class)
public class PeopleReviewTest {

    /**
     * Mobile number of the applicant account whose review each test walks through.
     */
    private static final String NURSE = "13800000002";

    @Before
    public void setUp() {
        // Resets the backend; each test then logs in as the users it needs.
        AppTestSupport.backend();
    }

    /**
     * The review screen hosts a pull-to-refresh list whose inner ListView holds the rows; row 0 is
     * its header, which is why the loops below start at 1.
     */
    private static ListView listOf(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
    }

    @Test
    public void adminApprovesAPendingApplicantWhoBecomesCertified() throws Exception {
        // The applicant logs in first so his token is kept and his id can be read from user_id;
        // the admin's login after it replaces the current user.
        String nurseToken = MsgSupport.login(NURSE, MsgSupport.PASSWORD);
        String nurseId = MyAppliaction.getTools().getValue("user_id");
        String token = MsgSupport.login(MsgSupport.ADMIN, MsgSupport.PASSWORD);
        // The applicant starts pending, with isAuth 2, which is what puts him on the review list.
        assertEquals("2", MsgSupport.call(token, "user/getUserInfo", new JSONObject().put("id", nurseId))
                .getJSONObject("data").getString("isAuth"));

        // messageType 1 opens the people messages, whose submit view shows the pending label and
        // leads to the review list.
        MessageListActivity people = Robolectric.buildActivity(MessageListActivity.class,
                new Intent(MyAppliaction.getContext(), MessageListActivity.class).putExtra("messageType", "1")).setup().get();
        TextView pending = people.findViewById(R.id.submit);
        assertEquals("待审核", pending.getText().toString());
        pending.performClick();
        Intent next = AppTestSupport.nextStarted();
        assertEquals(PersonnelReviewedActivity.class.getName(), next.getComponent().getClassName());

        PersonnelReviewedActivity review = AppTestSupport.open(next);
        ListView list = listOf(review);
        // Waits for more than one item because one of them is the header.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // row ends as the last index whose rendered texts contain the applicant's name, and stays
        // -1 if none does.
        int row = -1;
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (AppTestSupport.texts(list.getAdapter().getView(i, null, list)).contains("李护士")) row = i;
        }
        assertTrue(AppTestSupport.texts(list.getAdapter().getView(row, null, list)).contains("待审核"));
        // Clicking the row starts AuthorInformationActivity with the applicant's user id as its
        // data extra.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent open = AppTestSupport.nextStarted();
        assertEquals(AuthorInformationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(nurseId, open.getStringExtra("data"));

        AuthorInformationActivity author = AppTestSupport.open(open);
        // Waits until the accept button is shown before touching the form.
        await(() -> author.findViewById(R.id.accept_btn).isShown());
        // the reviewer completes the post the applicant left out, from its picker
        author.findViewById(R.id.ll_post).performClick();
        MsgSupport.tapInDialog("确定");
        changeRoleAndUnits(author);
        // Accepting asks for confirmation in a dialog, and the approval is sent after the confirm
        // button is tapped.
        author.findViewById(R.id.accept_btn).performClick();
        MsgSupport.tapInDialog("确认");
        JSONObject whom = new JSONObject().put("id", nurseId);
        // The approval is applied asynchronously, so the test polls the server until isAuth reads
        // 1 and then waits for the success toast.
        await(() -> "1".equals(MsgSupport.call(token, "user/getUserInfo", whom).optJSONObject("data").optString("isAuth")));
        await(() -> "审核通过".equals(ShadowToast.getTextOfLatestToast()));

        // Hands RESULT_OK back to the review list; the await passes once no row after the header
        // carries the applicant's name.
        org.robolectric.Shadows.shadowOf(review).receiveResult(open, Activity.RESULT_OK, null);
        await(() -> {
            for (int i = 1; i < list.getAdapter().getCount(); i++) {
                if (AppTestSupport.texts(list.getAdapter().getView(i, null, list)).contains("李护士")) return false;
            }
            return true;
        });

        // Approval also messages the applicant: the first of his type-1 messages must carry tag
        // AUTH_002 and text saying he passed review.
        JSONArray told = MsgSupport.call(nurseToken, "message/getMessageList",
                new JSONObject().put("msgType", "1").put("page", 1)).getJSONArray("data");
        assertEquals("AUTH_002", told.getJSONObject(0).getString("msgTag"));
        assertTrue(told.getJSONObject(0).getJSONObject("msgData").getString("content").contains("已通过审核"));
        // Reopens the applicant's own profile to check that the reviewer's role, unit and managed
        // units were saved, together with the post confirmed from its picker.
        assertApplicantShows(NURSE, "督导员", "总院-重症医学科-重症医学科", "已选择2个单元", "医师-主任医师");
    }

    /** Changes the role to 督导员, the unit to 重症医学科 and the managed units to it and 感染管理科, from the rows' pickers. */
    private static void changeRoleAndUnits(AuthorInformationActivity a) throws Exception {
        // The role is chosen from a dialog; the units go through AppTestSupport.pickUnits, which
        // is given the row to tap and the names of the units to select.
        a.findViewById(R.id.ll_supervision).performClick();
        MsgSupport.tapInDialog("督导员");
        AppTestSupport.pickUnits(a, a.findViewById(R.id.ll_defultdepartlay), "重症医学科");
        AppTestSupport.pickUnits(a, a.findViewById(R.id.tv_for_depet), "重症医学科", "感染管理科");
    }

    /** The applicant's own profile, opened fresh from the server, shows the role, the unit, the managed units and the post. */
    private static void assertApplicantShows(String mobile, String role, String unit, String managed, String post) {
        // Logs in as the applicant, so user_id, and the profile opened from it, are his.
        MsgSupport.login(mobile, MsgSupport.PASSWORD);
        PerfectInformationActivity own = AppTestSupport.open(new Intent(MyAppliaction.getContext(),
                PerfectInformationActivity.class).putExtra("data", MyAppliaction.getTools().getValue("user_id")));
        // Waits on the managed-units text, which shows a count of the picked units, before reading
        // the other fields.
        await(() -> managed.equals(((TextView) own.findViewById(R.id.tv_for_depet)).getText().toString()));
        assertEquals(role, ((TextView) own.findViewById(R.id.supervision)).getText().toString());
        assertEquals(unit, ((TextView) own.findViewById(R.id.defultdeparTv)).getText().toString());
        assertEquals(post, ((TextView) own.findViewById(R.id.tv_post)).getText().toString());
    }

    /** What the 通过 / 不通过 buttons send: the reply's msg, or the error shown. */
    private static String decide(String nurseId, String authStatus, String reason, String token) throws Exception {
        // Reads the full record through getUserInfoV2 and turns it into the bean the app sends, so
        // the decision carries the applicant's current data with only the status and the reason
        // changed.
        JSONObject info = MsgSupport.call(token, "user/getUserInfoV2", new JSONObject().put("id", nurseId)).getJSONObject("data");
        PersonnelInformationBean bean = TaskUtils.gson.fromJson(info.toString(), PersonnelInformationBean.class);
        bean.setAuthStatus(authStatus);
        bean.setReason(reason);
        // The callback runs later, so its result goes into a one-element array that the anonymous
        // class can write, and the method polls until it is set; onRequestFail writes nothing, so
        // on that path the await sees no reply.
        String[] reply = new String[1];
        // The reviewer id is read from user_id, so the admin must be the current login when this
        // is called.
        HospitalServer.authAndModifyUserInfo(MyAppliaction.getTools().getValue("user_id"), 1, bean, new RequestInterface() {
            @Override
            public void onRequestSucesss(int code, JSONObject json) {
                reply[0] = json.optString("msg");
            }

            @Override
            public void onRequestErro(String msg, int code) {
                reply[0] = msg;
            }

            @Override
            public void onRequestFail(int code) {
            }
        });
        await(() -> reply[0] != null);
        return reply[0];
    }

    /** (The rejection from the admin's screen is in HospitalJoinTest.) */
    @Test
    public void aDecidedApplicationIsNotDecidedAgainAndTheRejectedApplicantsResubmissionWaitsAgain() throws Exception {
        // The applicant logs in here only so his id can be recorded; the admin then decides
        // through decide().
        MsgSupport.login(NURSE, MsgSupport.PASSWORD);
        String nurseId = MyAppliaction.getTools().getValue("user_id");
        String token = MsgSupport.login(MsgSupport.ADMIN, MsgSupport.PASSWORD);
        // A rejection with a reason is answered with the refusal message and moves isAuth to 3.
        assertEquals("已拒绝该申请", decide(nurseId, AuthorInformationActivity.USER_AUTH_FAIL_CERTIFIED, "工牌照片不清晰", token));
        assertEquals("3", MsgSupport.call(token, "user/getUserInfo", new JSONObject().put("id", nurseId))
                .getJSONObject("data").getString("isAuth"));
        // Once decided, the application is no longer pending, so a later approval is answered with
        // an error message instead of being applied.
        assertEquals("该人员不在待审核状态", decide(nurseId, AuthorInformationActivity.USER_AUTH_CERTIFIED, "", token));

        // the nurse completes his profile again: it is a new application, and the admin is told
        MsgSupport.login(NURSE, MsgSupport.PASSWORD);
        // The applicant fills the profile form again: the badge photo is set on the bean and
        // getIdandName is fed a role with id 5 directly, so only the post still needs its picker.
        PerfectInformationActivity form = Robolectric.buildActivity(PerfectInformationActivity.class,
                new Intent(MyAppliaction.getContext(), PerfectInformationActivity.class)).setup().get();
        form.bean.setAuthPhoto("badge-2");
        form.onClick1();
        form.getIdandName(TaskUtils.gson.fromJson("{id:'5',name:'院长'}", JobListVo.class), null, null, "选择角色");
        form.findViewById(R.id.ll_post).performClick();
        MsgSupport.tapInDialog("确定");
        // Submitting makes a new application: the form finishes, isAuth returns to 2, and the
        // admin's first type-1 message is an AUTH_001 whose objId is the applicant.
        form.findViewById(R.id.accept_btn).performClick();
        await(form::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals("2", MsgSupport.call(token, "user/getUserInfo", new JSONObject().put("id", nurseId))
                .getJSONObject("data").getString("isAuth"));
        JSONObject application = MsgSupport.call(token, "message/getMessageList",
                new JSONObject().put("msgType", "1").put("page", 1)).getJSONArray("data").getJSONObject(0);
        assertEquals("AUTH_001", application.getString("msgTag"));
        assertEquals(nurseId, application.getJSONObject("msgData").getString("objId"));

        // the rejection message opens his record under review; he changes it there and submits it again
        MsgSupport.login(NURSE, MsgSupport.PASSWORD);
        // Back as the applicant, his first type-1 message is the AUTH_002 about the decision, and
        // its row opens the record under review.
        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class,
                new Intent(MyAppliaction.getContext(), MessageListActivity.class).putExtra("messageType", "1")).setup().get();
        // The id on this screen is listView, unlike listview on the review screen, so listOf is
        // not used here.
        ListView rows = ((PullToRefreshListView) messages.findViewById(R.id.listView)).getRefreshableView();
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        // (row 0 is the pull-to-refresh header)
        assertEquals("AUTH_002", ((MessageDetailListVo.DataBean) rows.getAdapter().getItem(1)).getMsgTag());
        rows.getAdapter().getView(1, null, rows).performClick();
        Intent[] opened = new Intent[1];
        // The row click may start the next activity later, so the test polls nextStarted and keeps
        // the intent it returns.
        await(() -> (opened[0] = AppTestSupport.nextStarted()) != null);
        AuthorInformationActivity own = AppTestSupport.open(opened[0]);
        // For the applicant's own record the test waits for refuse_btn, which resubmits, and
        // changes the same role and units before pressing it.
        await(() -> own.findViewById(R.id.refuse_btn).isShown());
        changeRoleAndUnits(own);
        own.findViewById(R.id.refuse_btn).performClick();
        await(() -> "已重新提交审核".equals(ShadowToast.getTextOfLatestToast()));
        // The resubmission is checked the same way as the approval: the profile must show the new
        // role and units.
        assertApplicantShows(NURSE, "督导员", "总院-重症医学科-重症医学科", "已选择2个单元", "医师-主任医师");
    }

    @Test
    public void aMemberWhoIsNotAdminIsRefusedTheReviewList() {
        MsgSupport.login(NURSE, MsgSupport.PASSWORD);
        // Opening the review list as a member who is not admin must end in the toast saying that
        // only hospital admins may review.
        Robolectric.buildActivity(PersonnelReviewedActivity.class).setup();
        await(() -> "只有医院管理员可以审核人员".equals(ShadowToast.getTextOfLatestToast()));
    }
}
