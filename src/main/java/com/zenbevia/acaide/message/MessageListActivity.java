/*
 * Shows one category of messages, chosen by the "messageType" intent extra, in a pull-to-refresh
 * list that can be filtered by tag, deleted from and marked all-read. Each page reply is parsed in
 * onGetDataSuc and appended to dataBeanList, which MessageAdapter renders. Every other server
 * reply arrives in onRequestSucesss and is routed by the request codes declared at the top of the
 * class. Tapping an unread row first sends a read request and remembers the row in updateBean, so
 * the UPDATE_STATE reply marks it read and only then opens it. Tapping a read row opens it at
 * once. onMessageClick switches on the message tag to open a native screen or a web page, building
 * URLs and extras from the message's data.
 */
package com.zenbevia.acaide.message;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.LoginPhoneActivity;
import com.zenbevia.acaide.hospital.EstablishingHospitalActivity;
import com.zenbevia.acaide.main.adapter.MessageAdapter;
import com.zenbevia.acaide.main.adapter.MessageTageAdapter;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.main.setting.AuthorInformationActivity;
import com.zenbevia.acaide.main.setting.DutyActivity;
import com.zenbevia.acaide.main.setting.PerfectInformationActivity;
import com.zenbevia.acaide.sensory.adapter.PersonnelAdapter;
import com.zenbevia.base.BasepulltorefreshActivity;
import com.zenbevia.base.MyHandler;
import com.zenbevia.dialog.DeletDialog2;
import com.zenbevia.dialog.DropDownDialog;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.logic.UserUtis;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.MessageDetailListVo;
import com.zenbevia.vo.MessageVo;
import com.zenbevia.vo.ProblemDataVo;
import com.zenbevia.vo.ProblemDataXhVo;
import com.zenbevia.vo.SupervisorQestionVo;
import com.zenbevia.work.improve.SupervisorQesDetitalActivity;
import com.zenbevia.work.myTask.view.ExecuteActivity;
import com.zenbevia.work.myTask.view.GiveOutActivity;
import com.zenbevia.work.myTask.view.UnitDetailActivity;
import com.zenbevia.work.problems.ProblemProgressAcivity;
import com.zenbevia.work.problems.SupervisorHomeActivity;
import com.zenbevia.work.problems_xh.ProblemProgressXHAcivity;
import com.zenbevia.work.problems_xh.SupervisorHomeXHActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * page, dataBeanList, listView, tools, rxPermissions and the dialog helpers are not declared in
 * this class, so they are inherited members; the type argument is the row bean that dataBeanList
 * holds.
 */
public class MessageListActivity extends BasepulltorefreshActivity<MessageDetailListVo.DataBean> {
    /**
     * These codes are sent with requests and come back as serviceCode in onRequestSucesss. Their
     * values must stay distinct from each other and from the 0x111 page code, so that each reply
     * reaches its own case.
     */
    private static final int UPDATE_STATE = 136;
    private static final int GET_AUTHOR_INFO = 0X5001;
    private static final int AUTHOR_STATE = 0x99;
    private static final int DELETE_MESSAGE = 17;
    private static final int IGNORE_ALL_MESSAGE = 34;
    /**
     * A Message whose what equals JUMP must carry a MessageDetailListVo.DataBean in obj, because
     * the handler casts obj to that type before opening it.
     */
    public static final int JUMP = 0x112;
    /**
     * Holds the row whose read request is pending. Only the last tapped unread row is kept, so a
     * second tap before the reply replaces it.
     */
    MessageDetailListVo.DataBean updateBean;

    MessageAdapter messageAdapter;
    CommonTopView topView;
    DeletDialog2 deletDialog;
    /**
     * Holds the index of the row confirmed for deletion, and stays -1 until a delete is confirmed.
     * The DELETE_MESSAGE reply removes the row at this index.
     */
    int deletePosition = -1;
    /**
     * Filter tags for the drop-down. initChildView replaces this list with the intent's "tagList"
     * and inserts an extra first entry.
     */
    List<MessageVo.DataBean.MsgTagsBean> tagsBeanList = new ArrayList<>();
    /**
     * Holds the code of the selected tag and is sent with every page request. It starts with the
     * same code as the prepended first entry.
     */
    String tag = "";

    /**
     * Created on the first AUTHOR_STATE reply and reused for later counts.
     */
    Badge badge;
    MessageTageAdapter messageTageAdapter;

    public static final int UPDATE = 1;
    MessageTagDialog messageTagDialog;

    /**
     * Set from the intent in onResume; nothing else in this class reads it.
     */
    String eventCode;
    MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handler is created after super.onCreate, which keeps JUMP messages from arriving
        // before myHandler exists.
        super.onCreate(savedInstanceState);
        initMyHandler();
    }

    private void initMyHandler() {
        myHandler = new MyHandler(this) {

            @Override
            public void handleMessage(Message msg) {
                // The handler reaches the activity through mactivity. If get() returns null, the
                // activity is gone and the message is dropped.
                Activity activity = myHandler.mactivity.get();
                if (activity == null) {
                    return;
                }
                switch (msg.what) {
                    case JUMP:
                        try {
                            // Any exception from onMessageClick, such as one caused by missing
                            // message data, is printed and swallowed so the handler keeps running.
                            onMessageClick((MessageDetailListVo.DataBean) msg.obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected void onGetDataSuc(JSONObject obj) {
        // The whole reply is parsed into MessageDetailListVo with the shared Gson instance from
        // TaskUtils.
        MessageDetailListVo messageDetailListVo = TaskUtils.gson.fromJson(obj.toString(), MessageDetailListVo.class);
        // A page of 10 or more rows implies more may follow, so pull-up loading is enabled. For
        // example, 10 rows sets BOTH, while 7 rows or a null list allows pull-down refresh only.
        if (messageDetailListVo.getData() != null && messageDetailListVo.getData().size() >= 10) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        }
        // Rows are appended, not replaced. The tag dialog therefore clears dataBeanList before
        // asking for page 1 again.
        if (messageDetailListVo.getData() != null)
            dataBeanList.addAll(messageDetailListVo.getData());
        // A short, non-empty page gets a text-only footer bean appended as an extra row, so list
        // positions include it. An empty or null page adds no footer.
        if (!ListUtils.isEmpty(messageDetailListVo.getData()) && messageDetailListVo.getData().size() < 10) {
            MessageDetailListVo.DataBean bean = new MessageDetailListVo.DataBean("已经全部加载完毕,可查看近6个月记录");
            dataBeanList.add(bean);
        }
        messageAdapter.setList(dataBeanList);
    }

    @Override
    public void onRequestSucesss(int serviceCode, JSONObject obj) {
        // The base handler runs first. The progress dialog shown before each request is then
        // closed, whatever the reply.
        super.onRequestSucesss(serviceCode, obj);
        dismissdialog();
        switch (serviceCode) {
            case UPDATE_STATE:
                // Posting to listView runs the update on the UI thread after pending layout work.
                // updateBean is checked inside the runnable because it may be null by then.
                listView.post(() -> {
                    if (updateBean != null) {
                        // Setting "1" locally matches the value the row click tests for read. A
                        // later tap then opens the row directly, and onMessageClick's AUTH_002
                        // branch takes its read path.
                        updateBean.setReadState("1");
                        messageAdapter.setList(dataBeanList);
                        // 更新阅读状态

                        try {
                            onMessageClick(updateBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case DELETE_MESSAGE:
                // A delete reply without a recorded position is ignored. The removal is by index,
                // so it relies on the list not having changed since the dialog was shown.
                if (deletePosition < 0)
                    return;
                dataBeanList.remove(deletePosition);
                messageAdapter.setList(dataBeanList);
                break;
            case GET_AUTHOR_INFO:
                // isAuth is read from the "data" object. The reply is saved as "userInfo" only
                // when isAuth differs from the stored "state". A value of 6 opens
                // AuthorInformationActivity, and any other value opens PerfectInformationActivity.
                int authState = obj.optJSONObject("data").optInt("isAuth");
                if (authState != AbStrUtil.getNotNullInt(tools.getValue("state"))) {
                    tools.putValue("userInfo", obj.toString());
                }
                if (authState == 6) {
                    StartActivity(this, AuthorInformationActivity.class);
                } else {
                    StartActivity(this, PerfectInformationActivity.class);
                }
                break;
            case IGNORE_ALL_MESSAGE:
                // The confirm dialog stays open until the server answers. Then paging restarts at
                // page 1 so the rows are reloaded with their new read states.
                fristDialog.dismiss();
                page = 1;
                getListData();
                break;
            case AUTHOR_STATE:
                // 待审核数量
                if (badge == null) {
                    // The badge is attached to the title bar's right text view, which setUserData
                    // labels for pending reviews. Its number is the integer "data" of the reply.
                    badge = new QBadgeView(this).bindTarget(topView.getRightTextView());
                    badge.setBadgeGravity(Gravity.TOP | Gravity.END);
                }
                badge.setBadgeNumber(obj.optInt("data"));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When launched with "eventCode", the code is merged into the stored "event" value through
        // processStringByCondition. This runs on every resume, not only the first.
        if (getIntent().hasExtra("eventCode")) {
            eventCode = getIntent().getStringExtra("eventCode");
            tools.putValue("event", AbStrUtil.processStringByCondition(tools.getValue("event"), eventCode));
        }
    }

    @Override
    protected void initChildView() {
        isUpdate = false;
        tagsBeanList = new ArrayList<>();
        topView = (CommonTopView) findView(R.id.topView);
        topView.init(this);
        // messageType sets the title and the right button. "0" gets a title only, "1" gets the
        // user-review setup, and "2", "3", "5" and "7" get their own titles with an ignore button.
        // Any other value gets the last title with an ignore button.
        String messageType = getMessageType();
        if (messageType.equals("0")) {
            topView.setTitle("系统消息");
        } else if (messageType.equals("1")) {
            setUserData(messageType);
        } else if (messageType.equals("2")) {
            setRightListener("工作提醒", "忽略", messageType);
        } else if (messageType.equals("3")) {
            setRightListener("学习考试任务提醒", "忽略", messageType);
        } else if (messageType.equals("5")) {
            setRightListener("汇报提醒", "忽略", messageType);
        } else if (messageType.equals("7")) {
            setRightListener("区域工作提醒", "忽略", messageType);
        } else {
            setRightListener("感控工作任务提醒", "忽略", messageType);
        }

        topView.setBackgroupColor(R.color.new_blue);
        topView.setLeftImageResouce(R.drawable.btn_back_style);
        topView.setTitleColor(this, R.color.white);

        // The lambda parameter shadows the field and is copied into it, so the DELETE_MESSAGE
        // reply knows which row to remove. The row's id is read here, while the list still holds
        // it.
        deletDialog = new DeletDialog2(mcontext, "确认删除此消息？", deletePosition -> {
            this.deletePosition = deletePosition;
            MessageServer.deletMessage(this, DELETE_MESSAGE, dataBeanList.get(deletePosition).getId());
            deletDialog.dismiss();
        });
        // The intent's tag list is taken through a raw cast. Without one, the empty list from
        // above is used, so the dialog then holds only the inserted entry.
        if (getIntent().getSerializableExtra("tagList") != null)
            tagsBeanList = (List) getIntent().getSerializableExtra("tagList");
        MessageVo.DataBean.MsgTagsBean bean = new MessageVo.DataBean.MsgTagsBean();
        bean.setTagCode("");
        bean.setTagName("全部");
        // The "all" entry goes at index 0, so the dialog's first position always selects it.
        tagsBeanList.add(0, bean);
        messageAdapter = new MessageAdapter(mcontext, dataBeanList, messageType);
        // Picking a tag records its code, resets to page 1 and clears the shown rows so results of
        // the old filter don't mix in. It then requests page 1 with the same 0x111 code as
        // getListData.
        messageTagDialog = new MessageTagDialog(mcontext, tagsBeanList, (parent, view, position, id) -> {
            showUncacleBleProcessdialog();
            tag = tagsBeanList.get(position).getTagCode();
            page = 1;
            dataBeanList.clear();
            messageAdapter.setList(dataBeanList);
            MessageServer.getMessage(getMessageType(), page, tag, 0x111, MessageListActivity.this);
            messageTagDialog.dismiss();
        });
        // The same adapter is returned by getAdapter and by MessageTagDialog.getAdapter, while the
        // list view itself shows messageAdapter.
        messageTageAdapter = new MessageTageAdapter(mcontext, tagsBeanList);
        listView.setAdapter(messageAdapter);
        messageAdapter.setOnItemClick(new PersonnelAdapter.OnItemClick() {
            @Override
            public void OnItemClick(int postion, View v) {
                MessageDetailListVo.DataBean b = dataBeanList.get(postion);
                // Unread rows are not opened here. They are opened from the UPDATE_STATE reply
                // after the server accepts the read request.
                if (!b.getReadState().equals("1")) {
                    // 还没有阅读
                    updateBean = b;
                    showUncacleBleProcessdialog();
                    updateMessageStatus(b.getId());
                } else {
                    try {
                        onMessageClick(b);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void OnremoveUserByQccenter(int postion) {
                // The dialog is shown first and then given the row index, which its confirm
                // callback passes back as deletePosition.
                deletDialog.show();
                deletDialog.setDeletPosition(postion);
            }

            @Override
            public void OnaddUserToQccenter(int postion) {

            }
        });

        // The first page is requested only after the adapters and dialogs above exist, because the
        // reply handlers use them.
        getListData();
    }

    /**
     * 设置关于用户数据
     */
    private void setUserData(String messageType) {
        topView.setTitle("人员提醒");
        // The review setup needs a stored "state" of 1 together with either is_admin above 0 or a
        // post id accepted by isPostIdzr. In that case the right button opens the review screen,
        // "ignore" moves to the overlook button, and the pending count is fetched for the badge.
        // Everyone else gets a plain ignore button.
        int isAdmin = AbStrUtil.getNotNullInt(tools.getValue("is_admin"));
        String postId = tools.getValue("postid");
        if (AbStrUtil.getNotNullInt(tools.getValue("state")) == 1 && (isAdmin > 0 || AbStrUtil.isPostIdzr(AbStrUtil.getNotNullInt(postId)))) {

            topView.setRigtext("待审核");
            topView.setRightColor(this, R.color.white);
            topView.onRightClick(MessageListActivity.this, view -> {
                Intent intent = new Intent(this, PersonnelReviewedActivity.class);
                // Request code 0x001 makes onActivityResult refresh the pending count when the
                // review screen returns RESULT_OK.
                startActivityForResult(intent, 0x001);
            });
            topView.setTvOverlook("忽略");
            topView.onOverLookClick(view -> overLook(messageType));
            MessageServer.getUserCountByAuthorState(tools.getValue("hospital"), tools.getValue("user_id"), AUTHOR_STATE, MessageListActivity.this);
        } else {
            topView.setRigtext("忽略");
            topView.setRightColor(this, R.color.white);
            topView.onRightClick(MessageListActivity.this, view -> overLook(messageType));

        }

    }

    /**
     * 已读消息
     */
    public void updateMessageStatus(long messageId) {
        // If put fails, the error is printed and the request is still sent without an id.
        JSONObject obj = new JSONObject();
        try {
            obj.put("messageId", messageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply comes back to onRequestSucesss as UPDATE_STATE, where the row in updateBean is
        // marked read and opened.
        MainBizImpl.getInstance()
                .onComomReq(MessageListActivity.this, UPDATE_STATE,
                        obj, "message/readMessage");
    }

    /**
     * Used by every message type except "0" and "1". It sets the title and right text, and makes
     * the right button ask before ignoring all messages of the given type.
     */
    public void setRightListener(String title, String rightText, String messageType) {
        topView.setTitle(title);
        topView.setRigtext(rightText);
        topView.setRightColor(this, R.color.white);
        topView.onRightClick(MessageListActivity.this, view -> overLook(messageType));

    }

    private void overLook(String messageType) {
        // Cancel only closes the dialog. Confirm shows progress and sends the ignore-all request,
        // and the dialog is closed in the IGNORE_ALL_MESSAGE reply.
        showFirstDialog(MessageListActivity.this, "确认忽略后，未读消息将会全部变为已读。", "取消", "确认", new FristDialog.ButtomClick() {
            @Override
            public void onLeftLienster() {
                fristDialog.dismiss();
            }

            @Override
            public void onRightLienster() {
                showprocessdialog();
                MessageServer.ignoreAllMessage(MessageListActivity.this, IGNORE_ALL_MESSAGE, messageType, "");
            }
        });
    }

    @Override
    protected void getListData() {
        // Requests the current page with the current tag filter. The result reaches onGetDataSuc
        // through the base class.
        showUncacleBleProcessdialog();
        MessageServer.getMessage(getMessageType(), page, tag, 0x111, MessageListActivity.this);
    }

    @Override
    protected int getEmpertyViewId() {
        return 0;
    }

    @Override
    public BaseAdapter getAdapter() {
        return messageTageAdapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_type_list;
    }

    @Override
    protected int getListViewId() {
        return R.id.listView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK with code 0x001 refreshes the badge count, including results from the
        // author, review and duty screens. A RESULT_OK with code AUTHOR_STATE, from the task
        // reminder list, is passed on to this screen's caller before finishing.
        if (requestCode == 0x001 && resultCode == RESULT_OK) {
            // 刷新数量
            MessageServer.getUserCountByAuthorState(tools.getValue("hospital"), tools.getValue("user_id"), AUTHOR_STATE, MessageListActivity.this);
        } else if (requestCode == AUTHOR_STATE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();

        }
    }

    /**
     * 消息点击
     */
    public void onMessageClick(MessageDetailListVo.DataBean b) throws Exception {
        // Declared to throw because many branches read getMsgData() without a null check. Every
        // caller in this class wraps the call in try/catch.
        switch (b.getMsgTag()) {
            case "AUTH_001":
                Intent intent = new Intent(mcontext, AuthorInformationActivity.class);
                // objId is turned into a String by concatenation, so the "data" extra is always a
                // String here.
                intent.putExtra("data", b.getMsgData().getObjId() + "");
                startActivityForResult(intent, 0x001);
                break;

            case "AUTH_003":
                StartActivity(this, EstablishingHospitalActivity.class);
                break;

            case "AUTH_002":
                // A row tapped in the list is marked "1" before it reaches this point, so the
                // unread branch runs only for beans opened while still unread, such as through the
                // JUMP handler. That branch clears stored user data and marks the message read on
                // a background thread. It then opens phone login.
                if (!b.getReadState().equals("1")) {
                    UserUtis.clearEditorRes(MessageListActivity.this);
                    new Thread(() -> MessageServer.updateMessageStatus(b.getId())).start();
                    startActivity(new Intent(MessageListActivity.this, LoginPhoneActivity.class));
                } else {
                    Intent intent1 = new Intent(this, AuthorInformationActivity.class);
                    if (b.getMsgData() != null) {
                        if (!AbStrUtil.isEmpty(b.getMsgData().getObjId())) {
                            intent1.putExtra("data", b.getMsgData().getObjId());
                        }
                    }
                    startActivityForResult(intent1, 0x001);
                }
                break;

            case "WORK_INDEX_001":
                // source=1 is added to the message URL through getUrl. Nothing opens when the
                // message has no URL.
                Map<String, String> params = new HashMap<>();
                params.put("source", "1");
                if (AbStrUtil.isEmpty(b.getMsgUrl())) {
                    return;
                }
                String result = AbStrUtil.getUrl(b.getMsgUrl(), params, false);
                Intent intent1 = new Intent(mcontext, WebMainActivity.class);
                intent1.putExtra("url", result);
                startActivity(intent1);
                break;

            case "TASK_CHECK":
            case "TASK_STUDY":
            case "TASK_EXZAM":
            case "TASK_HAND":
                // 学习考试任务提醒,手卫列表
                intent = new Intent(this, TaskReminderListActivity.class);
                Bundle b2 = new Bundle();
                b2.putParcelable("msgData", b.getMsgData());
                intent.putExtras(b2);
                startActivityForResult(intent, AUTHOR_STATE);
                break;

            case "EDU_TYPE_1":
            case "EDU_TYPE_2":
                // 点击跳转到web页面
                intent1 = new Intent(mcontext, WebMainActivity.class);
                // Without an openUrl nothing is started, and the prepared intent is dropped.
                if (!AbStrUtil.isEmpty(b.getMsgData().getOpenUrl())) {
                    intent1.putExtra("url", b.getMsgData().getOpenUrl());
                    startActivity(intent1);
                }
                break;
            case "REPORT_1":
                // 点击跳转到web页面
                intent1 = new Intent(mcontext, WebMainActivity.class);
                if (!AbStrUtil.isEmpty(b.getMsgData().getOpenUrl())) {
                    intent1.putExtra("url", b.getMsgData().getOpenUrl());
                    startActivity(intent1);
                }
                break;
            case "WORK_001":
            case "WORK_003":
                intent = new Intent(mcontext, SupervisorQesDetitalActivity.class);
                // Only the id is set, parsed from objId with getNotNullInt. The detail screen
                // receives no other fields.
                SupervisorQestionVo.DataBean bean = new SupervisorQestionVo.DataBean();
                bean.setId(AbStrUtil.getNotNullInt(b.getMsgData().getObjId()));
                intent.putExtra("data", bean);
                startActivity(intent);
                break;
            case "WORK_004":
                // A stored isPdcaVersion of 1 selects the XH screens, the same rule that startWs
                // uses. Only the XH screen also receives isMessage=true.
                if (tools.getValue_int("isPdcaVersion") == 1) {
                    ProblemDataXhVo problemDataVo = new ProblemDataXhVo();
                    problemDataVo.setId(AbStrUtil.getNotNullInt(b.getMsgData().getObjId()));
                    Intent intent2 = new Intent(mcontext, ProblemProgressXHAcivity.class);
                    intent2.putExtra("data", problemDataVo);
                    intent2.putExtra("isMessage", true);
                    startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(mcontext, ProblemProgressAcivity.class);
                    ProblemDataVo problemDataVo = new ProblemDataVo();
                    problemDataVo.setId(AbStrUtil.getNotNullInt(b.getMsgData().getObjId()));
                    intent2.putExtra("data", problemDataVo);
                    startActivity(intent2);
                }
                break;
            case "WORK_005":
            case "WORK_006":
                // 非督导列表
                params = new HashMap<>();
                params.put("entryIndexLibId", b.getMsgData().getIndexLibId() + "");
                params.put("entryResultId", b.getMsgData().getResultId() + "");
                params.put("entryComId", tools.getValue("hospital"));
                params.put("entryUserId", tools.getValue("user_id"));
                params.put("title", b.getMsgData().getIndexLibName());
                params.put("dataId", b.getMsgData().getExecutor() + "");
                String url = AbStrUtil.getUrl(WebUrl.TASK_LIST, params, false);
                intent1 = new Intent(this, WebMainActivity.class);
                intent1.putExtra("toolCode", AbStrUtil.getNotNullStr(b.getMsgData().getToolsShort()));
                intent1.putExtra("toolsId", b.getMsgData().getToolsId());
                intent1.putExtra("url", url);
                startActivity(intent1);
                break;
            case "WORK_008":
                // 跳转到督导列表
                startWs();
                break;
            case "SWS_001":
                // Opens the report web page for the message's object, with a fixed tools id and
                // the message's superState as a String.
                intent = new Intent(this, WebMainActivity.class);
                intent.putExtra("fromReport", true);
                intent.putExtra("url", WebUrl.HAND_REPORT_URL);
                intent.putExtra("id", b.getMsgData().getObjId());
                intent.putExtra("toolsId", 400340);
                intent.putExtra("superState", AbStrUtil.getNotNullStr(b.getMsgData().getSuperState()));
                startActivity(intent);
                break;
            case "WORK_STATE_001":
            case "WORK_STATE_003":
                // 查询用户认证状态后跳转
                getData(tools.getValue("user_id"));
                break;
            case "WORK_STATE_002":
            case "WORK_STATE_004":
                // 工作状态
                intent = new Intent(this, DutyActivity.class);
                intent.putExtra("canAuthWorkState", 1);
                intent.putExtra("workStateAuthStatus", b.getMsgData().getWorkStateAuthStatus());
                intent.putExtra("workStateId", (int) b.getMsgData().getId());
                intent.putExtra("userId", (long) b.getMsgData().getUserId());
                startActivityForResult(intent, 0x001);
                break;
            case "QC_WORK_004":
                // 质量工作
                params = new HashMap<>();
                params.put("id", b.getMsgData().getId() + "");
                intent1 = new Intent(mcontext, WebMainActivity.class);
                intent1.putExtra("url", AbStrUtil.getUrl(WebUrl.WROK_URL, params, false));
                startActivity(intent1);
                break;
            case "QC_WORK_005":
                // 质量巡查
                intent1 = new Intent(mcontext, WebMainActivity.class);
                intent1.putExtra("url", WebUrl.ZLXC_URL);
                intent1.putExtra("toolsId", (int) b.getMsgData().getToolsId());
                intent1.putExtra("toolName", "质量督查");
                // toolCode falls back to "ZLXC" when the message has no tools short name.
                // QC_WORK_006 below uses the same fallback.
                intent1.putExtra("toolCode", AbStrUtil.isEmpty(b.getMsgData().getToolsShort()) ? "ZLXC" : b.getMsgData().getToolsShort());
                intent1.putExtra("supervisionCode", "ZLDC");
                startActivity(intent1);
                break;
            case "QC_WORK_006":
                // 质量督查详情
                params = new HashMap<>();
                params.put("indexLibId", String.valueOf(b.getMsgData().getIndexLibId()));
                params.put("resultId", String.valueOf(b.getMsgData().getResultId()));
                params.put("isShowReturn", "true");
                params.put("pathBack", "0");
                params.put("isDefault", "2");
                // The title falls back to the message title when the message data has none.
                params.put("title", AbStrUtil.isEmpty(b.getMsgData().getTitle()) ? b.getMsgTitle() : b.getMsgData().getTitle());
                params.put("userId", tools.getValue("user_id"));
                params.put("comId", tools.getValue("hospital"));
                params.put("comeFrom", "information");
                intent1 = new Intent(mcontext, WebMainActivity.class);
                intent1.putExtra("url", AbStrUtil.getUrl(WebUrl.ZLXC_DETAIL_URL, params, false));
                intent1.putExtra("supervisionCode", "ZLDC");
                intent1.putExtra("toolCode", AbStrUtil.isEmpty(b.getMsgData().getToolsShort()) ? "ZLXC" : b.getMsgData().getToolsShort());
                startActivity(intent1);
                break;
            case "SYS_001":
            case "TAG_001":
                intent1 = new Intent(mcontext, WebMainActivity.class);
                intent1.putExtra("fromReport", true);
                // Only URLs containing "http" are opened. Other URLs, and an empty one, do
                // nothing.
                if (AbStrUtil.isEmpty(b.getMsgUrl()))
                    return;
                if (b.getMsgUrl().contains("http")) {
                    intent1.putExtra("url", b.getMsgUrl());
                    intent1.putExtra("title", b.getMsgTitle());
                    startActivity(intent1);
                }
                break;
            case "SYS_002":
            case "SYS_004":
                params = new HashMap<>();
                // The detail page is addressed by the data's own msgTag and id, not by the row's.
                params.put("msgTag", b.getMsgData().getMsgTag());
                params.put("objId", b.getMsgData().getId() + "");
                String sysurl = AbStrUtil.getUrl(WebUrl.SYS_DATAIL, params, false);
                intent1 = new Intent(mcontext, WebMainActivity.class);
                intent1.putExtra("url", sysurl);
                startActivity(intent1);
                break;
            case "SYS_003":
                // Asks for storage write permission and calls initSdk only when it is granted. A
                // denial or an error does nothing.
                rxPermissions
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                if (aBoolean) {
                                    initSdk();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                break;
            default:
                // Tags containing "TASK_V2" open task screens. A ward id selects
                // UnitDetailActivity; otherwise TASK_V2_02 opens GiveOutActivity and other TASK_V2
                // tags open ExecuteActivity. For example, TASK_V2_02 without a ward id opens
                // GiveOutActivity with searchTag 3, and any other TASK_V2 tag gets searchTag 1.
                if (b.getMsgTag().contains("TASK_V2")) {
                    if (b.getMsgData().getWardId() != null) {
                        intent = new Intent(this, UnitDetailActivity.class);
                        intent.putExtra("taskId", b.getMsgData().getTaskId());
                        intent.putExtra("wardId", b.getMsgData().getWardId());
                        intent.putExtra("searchTag", b.getMsgTag().equals("TASK_V2_02") ? 3 : 1);
                    } else {
                        intent = new Intent(this, b.getMsgTag().equals("TASK_V2_02") ? GiveOutActivity.class : ExecuteActivity.class);
                        intent.putExtra("taskId", b.getMsgData().getTaskId());
                        intent.putExtra("searchTag", b.getMsgTag().equals("TASK_V2_02") ? 3 : 1);
                    }
                    startActivity(intent);
                } else {
                    // Other tags open their URL in the web view only when it contains "http".
                    // Questionnaire URLs get a fixed title.
                    if (AbStrUtil.isEmpty(b.getMsgUrl()))
                        return;
                    if (b.getMsgUrl().contains("http")) {
                        intent1 = new Intent(mcontext, WebMainActivity.class);
                        intent1.putExtra("url", b.getMsgUrl());
                        if (b.getMsgUrl().contains("questionnairebeginanswer")) {
                            intent1.putExtra("title", "开始问卷调查");
                        }
                        startActivity(intent1);
                    }
                }
                break;
        }
    }

    /**
     * Sends the user id to one of two endpoints, chosen by WebUrl.isControl. The progress dialog
     * shown here is closed in onRequestSucesss.
     */
    private void getData(String userId) {
        JSONObject obj;
        try {
            showprocessdialog();
            obj = new JSONObject();
            obj.put("id", userId);
            MainBizImpl.getInstance().onComomReq(this, GET_AUTHOR_INFO, obj,
                    WebUrl.isControl ?
                            "qcCenter/getQcCenterUserInfo" :
                            "user/getUserInfoV2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the supervisor home screen by isPdcaVersion and passes a fixed tools id and the code
     * "WS". The transition override follows startActivity so it applies to this launch.
     */
    private void startWs() {
        Intent intent2 = new Intent();
        if (tools.getValue_int("isPdcaVersion") == 1) {
            intent2.setClass(this, SupervisorHomeXHActivity.class);
        } else {
            intent2.setClass(this, SupervisorHomeActivity.class);
        }
        intent2.putExtra("toolsId", 400341);
        intent2.putExtra("toolCode", "WS");
        startActivity(intent2);
        overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
    }

    /**
     * 获取消息类型
     */
    private String getMessageType() {
        // Read from the intent on every call and made non-null by getNotNullStr, so setup and each
        // page request use the same type.
        return AbStrUtil.getNotNullStr(getIntent().getStringExtra("messageType"));
    }


    /**
     * An inner class, so getAdapter returns the activity's messageTageAdapter field as it is at
     * the moment of the call.
     */
    private class MessageTagDialog extends DropDownDialog<MessageVo.DataBean.MsgTagsBean> {

        public MessageTagDialog(Context mcontext, List<MessageVo.DataBean.MsgTagsBean> list, AdapterView.OnItemClickListener itemClickListener) {
            super(mcontext, list, itemClickListener);
        }

        @Override
        protected BaseAdapter getAdapter() {
            return messageTageAdapter;
        }
    }

}
