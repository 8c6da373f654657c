/*
 * Drives the message screens in Robolectric against the test backend and checks both what the UI
 * shows and what the backend stores. Each test starts as the admin logged in by setUp, then opens
 * MainActivity on its messages tab or MessageListActivity for one message type and waits for the
 * list adapter to fill. It then clicks a row and reads the next started Intent to see which screen
 * it targets and with which extras. Helpers find rows by a predicate on the adapter item, build
 * row views straight from the adapter, and read a message's readState back through a direct
 * backend call, so each UI action can be checked against server state.
 */
package com.zenbevia.message;

import static com.zenbevia.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.AppTestSupport;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.HospitalQuiryActivity;
import com.zenbevia.acaide.account.LoginPhoneActivity;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.acaide.main.setting.AuthorInformationActivity;
import com.zenbevia.acaide.message.MessageListActivity;
import com.zenbevia.acaide.message.MessageMainActivity;
import com.zenbevia.acaide.message.TaskReminderListActivity;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.vo.MessageDetailListVo;
import com.zenbevia.vo.ProblemDataXhVo;
import com.zenbevia.work.myTask.view.ExecuteActivity;
import com.zenbevia.work.myTask.view.UnitDetailActivity;
import com.zenbevia.work.problems_xh.ProblemProgressXHAcivity;
import com.zenbevia.work.handwash.HandHygieneActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** N1: the messages tab, the list of a type, read, delete, ignore all, deep links. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    /**
     * Admin token from setUp, used for direct backend reads; later logins inside a test change the
     * app's session but leave this value as it was.
     */
    private String token;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        // Logs in through the login screen, so the app holds the admin session unless a test
        // overwrites it.
        token = MsgSupport.login(MsgSupport.ADMIN, MsgSupport.PASSWORD);
    }

    /**
     * Returns the first adapter position whose item is non-null and satisfies p, or -1; null items
     * are skipped before p runs, so the cast inside each predicate only sees real items.
     */
    private static int rowOf(ListView list, java.util.function.Predicate<Object> p) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) != null && p.test(a.getItem(i))) return i;
        }
        return -1;
    }

    /**
     * Builds a fresh, detached row view from the adapter with no convertView, which is enough to
     * read its texts and click the listeners the adapter sets on it.
     */
    private static View rowView(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Starts MessageListActivity for one message type through setup and returns only once the
     * adapter holds at least one row, so callers can search the rows right away.
     */
    private static MessageListActivity openList(String type) {
        Intent i = new Intent(MyAppliaction.getContext(), MessageListActivity.class).putExtra("messageType", type);
        MessageListActivity a = Robolectric.buildActivity(MessageListActivity.class, i).setup().get();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return a;
    }

    /**
     * The listView id holds a pull-to-refresh wrapper; the inner ListView is the one that owns the
     * adapter.
     */
    private static ListView listOf(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
    }

    /**
     * Looks up a message by id on page 1 of its type; a read message gives "1", and null means the
     * id is not on that page, which the delete test takes as removed.
     */
    private static String readState(String token, String type, long id) throws Exception {
        JSONArray rows = MsgSupport.call(token, "message/getMessageList",
                new JSONObject().put("msgType", type).put("page", 1)).getJSONArray("data");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getLong("id") == id) return rows.getJSONObject(i).getString("readState");
        }
        return null;
    }

    /**
     * Polls AppTestSupport.nextStarted() until it yields an Intent whose component is cls and
     * returns that Intent; the one-element array lets the lambda hand the match back out.
     */
    private static Intent nextOf(Class<?> cls) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = AppTestSupport.nextStarted()) != null && next[0].getComponent().getClassName().equals(cls.getName()));
        return next[0];
    }

    @Test
    public void messagesTabShowsTypesAndCountThenAReadOpensTheApplicant() throws Exception {
        // The unread count is read from the backend first so the tab label can be compared with
        // the exact number.
        int unread = MsgSupport.call(token, "message/getUnreadMessageCount", new JSONObject()).getInt("data");
        assertTrue(unread > 0);
        // Extra index 1 is expected to select the messages tab, whose label and list are checked
        // next.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(MyAppliaction.getContext(), MainActivity.class).putExtra("index", 1)).setup().get();
        TextView tab = main.findViewById(R.id.tab_message);
        // The label is the tab title followed by the count in parentheses, so three unread
        // messages give title(3).
        await(() -> tab.getText().toString().equals(main.getString(R.string.main_tab_message) + "(" + unread + ")"));
        ListView types = main.findViewById(R.id.listView);
        await(() -> types.getAdapter().getCount() == 5);
        View root = main.getWindow().getDecorView();
        assertTrue(AppTestSupport.texts(root).contains("人员提醒"));
        assertTrue(AppTestSupport.texts(root).contains("系统消息"));

        // Finds the row whose msgType is "1" and clicks it as the ListView would, which should
        // start MessageListActivity with that type.
        int people = rowOf(types, o -> "1".equals(((com.zenbevia.vo.MessageVo.DataBean) o).getMsgType()));
        types.performItemClick(rowView(types, people), people, people);
        Intent listIntent = nextOf(MessageListActivity.class);
        assertEquals("1", listIntent.getStringExtra("messageType"));

        // Opens the list from the captured Intent so it runs with the same extras.
        MessageListActivity list = AppTestSupport.open(listIntent);
        ListView rows = listOf(list);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        assertTrue(AppTestSupport.texts(list.findViewById(R.id.topView)).contains("人员提醒"));
        java.util.function.Predicate<Object> isApplication = o -> "AUTH_001".equals(((MessageDetailListVo.DataBean) o).getMsgTag());
        await(() -> rowOf(rows, isApplication) >= 0);
        int apply = rowOf(rows, isApplication);
        MessageDetailListVo.DataBean bean = (MessageDetailListVo.DataBean) rows.getAdapter().getItem(apply);
        // The last adapter row is the footer shown once every page has loaded.
        assertTrue(AppTestSupport.texts(rowView(rows, rows.getAdapter().getCount() - 1)).get(0).startsWith("已经全部加载完毕"));

        // One click must both open the author screen with the message's objId as data and mark the
        // message read on the backend.
        rowView(rows, apply).performClick();
        Intent author = nextOf(AuthorInformationActivity.class);
        assertEquals(bean.getMsgData().getObjId(), author.getStringExtra("data"));
        assertEquals("1", readState(token, "1", bean.getId()));
    }

    /** A PDCA record sent to a unit, a task's reminder and a given-out task reach their people and open their screens. */
    @Test
    public void pdcaStepsAndTaskRemindersBecomeMessagesThatOpenTheirScreens() throws Exception {
        // Creates a PDCA flow for ward 104 in dept 103; the returned id is later matched against
        // the Serializable handed to the progress screen.
        long pdca = MsgSupport.call(token, "pdcaFlow/addPdcaFlowV2", new JSONObject().put("wardId", 104).put("deptId", 103)
                .put("taskTime", "2025-01-01 10:00").put("reformDate", "2099-01-01 10:00")).getLong("data");
        // Sends task 7001's reminder to ward 104, so a TASK_V2 message reaches that ward's users.
        MsgSupport.call(token, "taskV2/sendNotifyMsgByParam",
                new JSONObject().put("taskId", 7001).put("wardIds", new JSONArray().put(104)));
        // Switches the app session to a receiving account; the type-4 list opened next is that
        // user's.
        MsgSupport.login("13800000602", MsgSupport.PASSWORD);
        ListView rows = listOf(openList("4"));
        java.util.function.Predicate<Object> isPdca = o -> "WORK_004".equals(((MessageDetailListVo.DataBean) o).getMsgTag());
        java.util.function.Predicate<Object> isTask = o -> "TASK_V2".equals(((MessageDetailListVo.DataBean) o).getMsgTag());
        await(() -> rowOf(rows, isPdca) >= 0 && rowOf(rows, isTask) >= 0);

        // A WORK_004 row opens ProblemProgressXHAcivity with the flow as data and isMessage set to
        // true.
        rowView(rows, rowOf(rows, isPdca)).performClick();
        Intent progress = nextOf(ProblemProgressXHAcivity.class);
        assertEquals(pdca, ((ProblemDataXhVo) progress.getSerializableExtra("data")).getId());
        assertTrue(progress.getBooleanExtra("isMessage", false));

        // For the receiving user a TASK_V2 row opens UnitDetailActivity carrying the task and ward
        // ids.
        rowView(rows, rowOf(rows, isTask)).performClick();
        Intent unit = nextOf(UnitDetailActivity.class);
        assertEquals(7001L, unit.getLongExtra("taskId", 0));
        assertEquals(104, unit.getIntExtra("wardId", 0));

        // Back as the admin, the same TASK_V2 message opens ExecuteActivity instead, the overview
        // of the task that was given out.
        MsgSupport.login(MsgSupport.ADMIN, MsgSupport.PASSWORD);
        ListView given = listOf(openList("4"));
        await(() -> rowOf(given, isTask) >= 0);
        rowView(given, rowOf(given, isTask)).performClick();
        ExecuteActivity overview = AppTestSupport.open(nextOf(ExecuteActivity.class));
        // The title is asserted only after tv_name shows loaded progress text, since the screen
        // fills in asynchronously.
        await(() -> ((TextView) overview.findViewById(R.id.tv_name)).getText().toString().startsWith("任务进度"));
        assertEquals("本年度ICU与外科质控任务", ((TextView) overview.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void ignoreAllMarksTheTypeReadAfterConfirming() throws Exception {
        MessageListActivity list = openList("1");
        // The ignore button first shows a confirm dialog; nothing is marked read until btn_query
        // on it is pressed.
        list.findViewById(R.id.tv_overlook).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.texts(confirm.getWindow().getDecorView()).contains("确认忽略后，未读消息将会全部变为已读。"));
        confirm.findViewById(R.id.btn_query).performClick();
        await(() -> !confirm.isShowing());
        // Every message of type 1 on page 1 must read "1"; the length check keeps an empty page
        // from passing vacuously.
        JSONArray rows = MsgSupport.call(token, "message/getMessageList",
                new JSONObject().put("msgType", "1").put("page", 1)).getJSONArray("data");
        assertTrue(rows.length() > 0);
        for (int i = 0; i < rows.length(); i++) {
            assertEquals("1", rows.getJSONObject(i).getString("readState"));
        }
    }

    @Test
    public void taskReminderOpensTheTaskListAndDeleteRemovesTheMessage() throws Exception {
        MessageListActivity list = openList("4");
        assertTrue(AppTestSupport.texts(list.findViewById(R.id.topView)).contains("感控工作任务提醒"));
        ListView rows = listOf(list);
        java.util.function.Predicate<Object> isTask = o -> "TASK_CHECK".equals(((MessageDetailListVo.DataBean) o).getMsgTag());
        await(() -> rowOf(rows, isTask) >= 0);
        int task = rowOf(rows, isTask);
        MessageDetailListVo.DataBean bean = (MessageDetailListVo.DataBean) rows.getAdapter().getItem(task);

        rowView(rows, task).performClick();
        Intent next = nextOf(TaskReminderListActivity.class);
        // The row's msgData travels as a Parcelable; a TASK_CHECK message carries taskType
        // "check".
        MessageDetailListVo.DataBean.MsgDataBean data = next.getParcelableExtra("msgData");
        assertEquals("check", data.getTaskType());

        // Count taken before deleting so a shrink by exactly one can be awaited.
        int before = rows.getAdapter().getCount();
        // The delete control sits on the same detached row view; its dialog confirms with
        // btn_confirm rather than btn_query.
        rowView(rows, task).findViewById(R.id.tv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.texts(confirm.getWindow().getDecorView()).contains("确认删除此消息？"));
        confirm.findViewById(R.id.btn_confirm).performClick();
        await(() -> rows.getAdapter().getCount() == before - 1);
        // null here means the deleted id is no longer on page 1 of type 4.
        assertEquals(null, readState(token, "4", bean.getId()));
    }

    @Test
    public void handHygieneReminderListsItsTaskLogAndOpensHandHygiene() {
        MessageListActivity list = openList("4");
        ListView rows = listOf(list);
        java.util.function.Predicate<Object> isHand = o -> "TASK_HAND".equals(((MessageDetailListVo.DataBean) o).getMsgTag());
        await(() -> rowOf(rows, isHand) >= 0);
        int hand = rowOf(rows, isHand);
        rowView(rows, hand).performClick();
        Intent next = nextOf(TaskReminderListActivity.class);

        TaskReminderListActivity log = AppTestSupport.open(next);
        ListView entries = listOf(log);
        // More than one entry is awaited because position 1 is the row checked; position 0 is not
        // used.
        await(() -> entries.getAdapter() != null && entries.getAdapter().getCount() > 1);
        View first = rowView(entries, 1);
        assertTrue(AppTestSupport.texts(first).contains("手卫生任务提醒"));
        // Clicking ll_main in the entry should start HandHygieneActivity with the tool id; the
        // Intent is read at once without polling.
        first.findViewById(R.id.ll_main).performClick();
        Intent hygiene = AppTestSupport.nextStarted();
        assertEquals(HandHygieneActivity.class.getName(), hygiene.getComponent().getClassName());
        assertEquals(400340, hygiene.getIntExtra("toolsId", 0));
    }

    @Test
    public void withoutAHospitalATypeTapAsksToJoinOne() {
        // With the stored hospital blanked, a type tap shows a join-hospital prompt instead of
        // opening the list.
        MyAppliaction.getTools().putValue("hospital", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(MyAppliaction.getContext(), MainActivity.class).putExtra("index", 1)).setup().get();
        ListView types = main.findViewById(R.id.listView);
        await(() -> types.getAdapter().getCount() > 0);
        types.performItemClick(rowView(types, 0), 0, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.texts(ask.getWindow().getDecorView()).contains("您还未加入医院"));
        // Confirming the prompt starts HospitalQuiryActivity.
        ask.findViewById(R.id.btn_query).performClick();
        assertEquals(HospitalQuiryActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void messageScreenWithoutATokenGoesToLogin() {
        // With an empty token, MessageMainActivity finishes during setup and starts
        // LoginPhoneActivity, while its views are still inflated and the token stays empty.
        MyAppliaction.getTools().putValue("token", "");
        MessageMainActivity host = Robolectric.buildActivity(MessageMainActivity.class).setup().get();
        assertTrue(host.isFinishing());
        assertEquals(LoginPhoneActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
        assertNotNull(host.findViewById(R.id.img_back));
        assertFalse(MyAppliaction.getTools().getValue("token").length() > 0);
    }
}
