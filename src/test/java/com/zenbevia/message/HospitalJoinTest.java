/*
 * Drives the hospital search, the read-only hospital page and the join application through the
 * activities, and checks the backend's side directly with MsgSupport.call and a login token. setUp
 * keeps the backend, for counting calls, and the admin's token; search opens the search screen,
 * types the words and taps search. The long test switches accounts by logging in again, so the
 * order of the logins decides which session the screens and calls use.
 */
package com.zenbevia.message;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.HospitalQuiryActivity;
import com.zenbevia.acaide.hospital.EstablishingHospitalActivity;
import com.zenbevia.acaide.main.setting.AuthorInformationActivity;
import com.zenbevia.acaide.main.setting.PerfectInformationActivity;
import com.zenbevia.acaide.message.MessageListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenbevia.backend.StandInServer;
import com.zenbevia.gk.MyAppliaction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Find a hospital by name, look at it read-only, apply to join it. */
@RunWith(RobolectricTestRunner.class)
public class HospitalJoinTest {

    /**
     * Kept so a test can count the requests made to one endpoint.
     */
    private StandInServer backend;
    /**
     * The admin's token, still used for direct calls after a test logs in as someone else.
     */
    private String token;

    @Before
    public void setUp() {
        backend = AppTestSupport.backend();
        token = MsgSupport.login(MsgSupport.ADMIN, MsgSupport.PASSWORD);
    }

    /**
     * Returns without waiting; callers await the list or the empty text themselves.
     */
    private HospitalQuiryActivity search(String words) {
        HospitalQuiryActivity q = Robolectric.buildActivity(HospitalQuiryActivity.class,
                new Intent(MyAppliaction.getContext(), HospitalQuiryActivity.class)).setup().get();
        ((EditText) q.findViewById(R.id.et_search)).setText(words);
        q.findViewById(R.id.tv_search).performClick();
        return q;
    }

    @Test
    public void searchOpensTheHospitalReadOnlyAndJoinLeadsToTheApplication() throws Exception {
        // The member count is read from the backend, so the join button's expected text is not
        // fixed in the test.
        long members = MsgSupport.call(token, "company/searchCompany", new JSONObject().put("comName", "第一人民"))
                .getJSONArray("data").getJSONObject(0).getLong("userCnt");
        HospitalQuiryActivity q = search("第一人民");
        ListView list = q.findViewById(R.id.list_view);
        await(() -> list.getAdapter().getCount() == 1);
        // Each row reads as the hospital's name, a line break, then its province and city.
        assertEquals("示例市第一人民医院\n山东省 济南市", list.getAdapter().getItem(0));

        // A real row view is passed so the click listener gets a view.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent page = AppTestSupport.nextStarted();
        assertEquals(EstablishingHospitalActivity.class.getName(), page.getComponent().getClassName());
        EstablishingHospitalActivity hospital = AppTestSupport.open(page);
        Button join = hospital.findViewById(R.id.btn_apply_to);
        // The button's text includes the member count fetched above.
        await(() -> join.getText().toString().equals("申请加入 (已加入)" + members + "人"));
        assertEquals(View.VISIBLE, join.getVisibility());
        await(() -> AppTestSupport.texts(hospital.getWindow().getDecorView()).contains("示例市第一人民医院"));
        assertTrue(AppTestSupport.texts(hospital.getWindow().getDecorView()).contains("三级甲等"));
        // A disabled full-name field shows that the page is read-only.
        assertTrue(!hospital.findViewById(R.id.et_hospital_full_name).isEnabled());

        // Clears the stored hospital, so the check below sees only the value written by the join
        // click.
        MyAppliaction.getTools().putValue("hospital", "");
        join.performClick();
        Intent apply = AppTestSupport.nextStarted();
        assertEquals(PerfectInformationActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("1001", MyAppliaction.getTools().getValue("hospital"));
    }

    /** A member of one hospital applies to join another: he waits for review there and its admin is told. */
    @Test
    public void theApplicationWaitsForReviewAndTellsTheAdmin() throws Exception {
        // A second account creates a new hospital, and its id is kept for the checks below.
        String founder = MsgSupport.login("13800000502", MsgSupport.PASSWORD);
        String newHospital = MsgSupport.call(founder, "company/addCompanyInfo", new JSONObject().put("comName", "示例市第二人民医院"))
                .getJSONObject("data").getString("id");
        // This login replaces the session the screens use; user_id is read from it afterwards.
        MsgSupport.login("13800000601", MsgSupport.PASSWORD);
        String me = MyAppliaction.getTools().getValue("user_id");
        HospitalQuiryActivity q = search("第二人民");
        ListView list = q.findViewById(R.id.list_view);
        await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        EstablishingHospitalActivity hospital = AppTestSupport.open(AppTestSupport.nextStarted());
        Button join = hospital.findViewById(R.id.btn_apply_to);
        await(() -> join.getText().toString().startsWith("申请加入"));
        join.performClick();
        PerfectInformationActivity form = AppTestSupport.open(AppTestSupport.nextStarted());

        // what the badge upload and the sex dialog hand to the form; the post from its picker
        form.bean.setAuthPhoto("badge-1");
        form.onClick1();
        form.findViewById(R.id.ll_post).performClick();
        // Confirms the post picker's dialog before accepting the form.
        MsgSupport.tapInDialog("确定");
        form.findViewById(R.id.accept_btn).performClick();
        await(form::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());

        // The founder reads the applicant: comId is now the new hospital and isAuth is 2.
        JSONObject user = MsgSupport.call(founder, "user/getUserInfo", new JSONObject().put("id", me)).getJSONObject("data");
        assertEquals(newHospital, user.getString("comId"));
        assertEquals("2", user.getString("isAuth"));
        JSONArray told = MsgSupport.call(founder, "message/getMessageList",
                new JSONObject().put("msgType", "1").put("page", 1)).getJSONArray("data");
        // The newest type-1 message for the new hospital is AUTH_001, and its objId is the
        // applicant.
        assertEquals("AUTH_001", told.getJSONObject(0).getString("msgTag"));
        assertEquals(me, told.getJSONObject(0).getJSONObject("msgData").getString("objId"));
        assertTrue(told.getJSONObject(0).getJSONObject("msgData").getString("content").contains("周医生"));
        // the hospital he left has no message of it
        assertFalse(MsgSupport.call(token, "message/getMessageList", new JSONObject().put("msgType", "1").put("page", 1))
                .getJSONArray("data").toString().contains("\"objId\":\"" + me + "\""));

        // The new hospital's admin opens the application from its message and rejects it with a reason
        String applicant = MyAppliaction.getTools().getValue("token");
        // The applicant's token is saved above before switching to the founder, because the result
        // message is read later under the applicant.
        MsgSupport.login("13800000502", MsgSupport.PASSWORD);
        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class,
                new Intent(MyAppliaction.getContext(), MessageListActivity.class).putExtra("messageType", "1")).setup().get();
        ListView rows = ((PullToRefreshListView) messages.findViewById(R.id.listView)).getRefreshableView();
        // Waits for more than two rows; row 1 is then tapped as the application.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
        rows.getAdapter().getView(1, null, rows).performClick();
        Intent[] open = new Intent[1];
        // Keeps polling past any other started screens until the review screen starts, with the
        // applicant's id in "data".
        await(() -> (open[0] = AppTestSupport.nextStarted()) != null && open[0].getComponent().getClassName().equals(AuthorInformationActivity.class.getName()));
        assertEquals(me, open[0].getStringExtra("data"));
        AuthorInformationActivity review = AppTestSupport.open(open[0]);
        // The refuse button is shown only once the review screen has loaded.
        await(() -> review.findViewById(R.id.refuse_btn).isShown());
        review.findViewById(R.id.refuse_btn).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.editor)).setText("请上传本院工牌");
        reason.findViewById(R.id.ensure).performClick();
        JSONObject whom = new JSONObject().put("id", me);
        // After the refusal, isAuth becomes 3; this is polled because the refusal is sent in the
        // background.
        await(() -> "3".equals(MsgSupport.call(founder, "user/getUserInfo", whom).optJSONObject("data").optString("isAuth")));
        JSONObject result = MsgSupport.call(applicant, "message/getMessageList",
                new JSONObject().put("msgType", "1").put("page", 1)).getJSONArray("data").getJSONObject(0);
        assertEquals("AUTH_002", result.getString("msgTag"));
        // The applicant's newest message is AUTH_002, and its content ends with the reason typed
        // into the dialog.
        assertTrue(result.getJSONObject("msgData").getString("content").endsWith("未通过审核：请上传本院工牌"));
    }

    @Test
    public void emptyWordsAreRefusedWithoutARequestAndNoMatchShowsTheEmptyText() {
        // Counts the search calls before a blank search, so the test can prove no request was
        // sent.
        int before = backend.calls("company/searchCompany");
        // Spaces only count as empty, so the screen refuses them with a toast.
        search("  ");
        assertEquals("请输入医院名称", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.calls("company/searchCompany"));

        HospitalQuiryActivity q = search("没有这家医院");
        // A search with no match shows the empty text and leaves the adapter with zero rows.
        await(() -> q.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) q.findViewById(R.id.list_view)).getAdapter().getCount());
    }
}
