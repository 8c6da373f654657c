/*
 * Shows the user's message categories with unread badges and opens a category's message list on
 * tap. Each resume checks for a login token, then sends two requests through MainBizImpl, one for
 * the unread total and one for the category summary. onRequestSucesss tells the two replies apart
 * by request code: the summary replaces the list the adapter shows, and the total is broadcast
 * through EventManager. A tap first requires a stored hospital value, then records an analytics
 * event and a tracking record and opens MessageListActivity with the category's type, event code
 * and tags.
 */
package com.zenbevia.acaide.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.HospitalQuiryActivity;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.base.BaseServerFragment;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.EventManager;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.vo.BuryingPointVo;
import com.zenbevia.vo.MessageVo;
import com.zenbevia.work.comon.BannerServer;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息提醒
 */
public class MessageMainFragment extends BaseServerFragment implements View.OnClickListener {


    /**
     * These are the request codes that onRequestSucesss switches on: GET_MESSAGE_SUC for the
     * unread total and SUCCES for the summary; SUCCES is also the request code used when opening
     * MessageListActivity.
     */
    private static final int GET_MESSAGE_SUC = 0x1008;
    public static final int SUCCES = 0x1110;
    ListView listView;

    /**
     * Returns a fragment with an empty argument bundle; MessageMainActivity creates one with the
     * plain constructor instead.
     */
    public static MessageMainFragment newInstance() {
        MessageMainFragment fragment = new MessageMainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_main;
    }

    @Override
    public void initView() {
        // When hosted by MessageMainActivity the fragment shows its own back button, which
        // finishes that activity; in any other host the linnarlayout view is shown instead.
        if (getActivity() instanceof MessageMainActivity) {
            findView(R.id.img_back).setVisibility(View.VISIBLE);
            findView(R.id.img_back).setOnClickListener(this);
        } else {
            findView(R.id.linnarlayout).setVisibility(View.VISIBLE);
        }
        listView = (ListView) findView(R.id.listView);
        // messageList and adapter are created here, and onRequestSucesss and setView rely on them,
        // so initView must run before the first summary reply arrives.
        messageList = new ArrayList<>();
        adapter = new MessageMainADapter(getActivity(), messageList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening a category needs a stored hospital value; with none, a dialog offers to
                // cancel or to go to HospitalQuiryActivity, and the click goes no further.
                if (AbStrUtil.isEmpty(AbStrUtil.getNotNullStr(tools.getValue("hospital")))) {
                    showFirstDialog("您还未加入医院", "您可以加入或创建医院继续使用感控工作间", "取消", "去加入医院", new FristDialog.ButtomClick() {
                        @Override
                        public void onLeftLienster() {
                            fristDialog.dismiss();
                        }

                        @Override
                        public void onRightLienster() {
                            StartActivity(HospitalQuiryActivity.class);
                            fristDialog.dismiss();
                        }
                    });
                    return;
                }
                MessageVo.DataBean bean = messageList.get(position);

                Map mapSign = AbViewUtil.getMapSign();
                mapSign.put("Um_Key_IndexTab", AbStrUtil.getNotNullStr(bean.getMsgTypeName()));
                MobclickAgent.onEvent(getActivity(),"Um_Event_Message",mapSign);

                // Each click appends the category's event code to the stored event sequence; for
                // example, a stored value of MESSAGE becomes MESSAGE,PERSONNEL_REMINDERS after
                // tapping type 1.
                BuryingPointVo vo = new BuryingPointVo(tools.getValue("user_id"), tools.getValue("username"), AbStrUtil.getNotNullInt(tools.getValue("postid")), tools.getValue("hospital"), 1, tools.getValue("uuid"));
                // Types without a case here, such as 2, leave the event and tracing codes as the
                // constructor set them, and that tracing code is still written back to the stored
                // event value.
                switch (bean.getMsgType()) {
                    case "0":
                        vo.setEventCode("SYST_MED");
                        vo.setTracingSequenceCode(tools.getValue("event") + ",SYST_MED");
                        break;
                    case "1":
                        vo.setEventCode("PERSONNEL_REMINDERS");
                        vo.setTracingSequenceCode(tools.getValue("event") + ",PERSONNEL_REMINDERS");
                        break;
                    case "3":
                        vo.setEventCode("EXAMINATION_REMINDERS");
                        vo.setTracingSequenceCode(tools.getValue("event") + ",EXAMINATION_REMINDERS");
                        break;
                    case "4":
                        vo.setEventCode("TASK_REMINDERS");
                        vo.setTracingSequenceCode(tools.getValue("event") + ",TASK_REMINDERS");
                        break;
                    case "5":
                        vo.setEventCode("DEBRIEFING_REMINDERS");
                        vo.setTracingSequenceCode(tools.getValue("event") + ",DEBRIEFING_REMINDERS");
                        break;
                }

                tools.putValue("event", vo.getTracingSequenceCode());
                BannerServer.addEvent(vo, MessageMainFragment.this);
                Intent intent = new Intent(getActivity(), MessageListActivity.class);
                intent.putExtra("messageType", bean.getMsgType());
                intent.putExtra("eventCode", vo.getEventCode());
                intent.putExtra("tagList", (Serializable) bean.getMsgTags());
                // The result goes to the host activity rather than to this fragment, since
                // startActivityForResult is called on getActivity(); the summary is requested
                // again on the next onResume.
                getActivity().startActivityForResult(intent, SUCCES);
                getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a stored token the user is sent to log in again, and none of the requests below
        // are sent.
        if (AbStrUtil.isEmpty(tools.getValue("token"))) {
            MainActivity.relogin(getActivity(), true);
            return;
        }
        updateMessageNum();
        // addEvent runs on every resume and resets the stored event sequence to MESSAGE, so the
        // sequence built by item clicks always starts from this screen.
        addEvent();
        getMessages();
    }

    /**
     * 插入打点
     */
    private void addEvent() {
        BuryingPointVo vo = new BuryingPointVo(tools.getValue("user_id"), tools.getValue("username"), AbStrUtil.getNotNullInt(tools.getValue("postid")), tools.getValue("hospital"), 1, tools.getValue("uuid"));
        vo.setEventCode("MESSAGE");
        vo.setTracingSequenceCode("MESSAGE");
        tools.putValue("event", vo.getTracingSequenceCode());
        BannerServer.addEvent(vo, MessageMainFragment.this);
    }

    private MessageMainADapter adapter;
    List<MessageVo.DataBean> messageList;
    /**
     * Icons are picked by row position modulo seven, not by message type; for example, position 9
     * gets index 2, ic_work_remind.
     */
    int[] imgIds = {R.drawable.ic_system_remind, R.drawable.ic_personnel_remind, R.drawable.ic_work_remind,
            R.drawable.ic_system_study, R.drawable.ic_task_manager, R.drawable.iv_manager_report, R.drawable.iv_work_qy};

    public void getMessages() {
        JSONObject jsonObject = new JSONObject();
        MainBizImpl.getInstance().onComomReq(this, SUCCES, jsonObject, "message/getMessageSummary");
    }

    public void updateMessageNum() {
        JSONObject jsonObject = new JSONObject();
        MainBizImpl.getInstance().onComomReq(this, GET_MESSAGE_SUC, jsonObject, "message/getUnreadMessageCount");
    }

    @Override
    public void onRequestSucesss(int requestCode, JSONObject object) {
        super.onRequestSucesss(requestCode, object);
        switch (requestCode) {
            case SUCCES:
                try {
                    MessageVo messageVo = TaskUtils.gson.fromJson(object.toString(), MessageVo.class);
                    // The list is cleared before addAll, so each reply replaces the categories
                    // instead of appending to them; parsing errors are caught and printed.
                    messageList.clear();
                    messageList.addAll(messageVo.getData());
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case GET_MESSAGE_SUC:
                // The unread total is not shown here; it is passed to EventManager under
                // update_message_num for any registered listener.
                int num = object.optInt("data");
                EventManager.getInstance().notify(num, "update_message_num");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                getActivity().finish();
                break;
        }
    }

    private class MessageMainADapter extends DYSimpleAdapter<MessageVo.DataBean> {

        public MessageMainADapter(Context context, List<MessageVo.DataBean> list) {
            super(context, list);
        }

        @Override
        protected View setView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Views are looked up only when a row is first inflated; recycled rows take their
            // holder from the view's tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(getLayoutId(), parent, false);
                holder = new ViewHolder();
                holder.img = convertView.findViewById(R.id.img);
                holder.message_type = convertView.findViewById(R.id.message_type);
                holder.message_content = convertView.findViewById(R.id.message_content);
                holder.msg_nums = convertView.findViewById(R.id.msg_nums);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MessageVo.DataBean bean = messageList.get(position);
            holder.img.setImageResource(imgIds[position % 7]);
            holder.message_type.setText(AbStrUtil.getNotNullStr(bean.getMsgTypeName()));
            String digest = AbStrUtil.getNotNullStr(bean.getMsgDigest());
            SpannableStringBuilder spannableStringBuilder = AbViewUtil.setTextColorIndex(getActivity(), digest, "#", true);
            holder.message_content.setText(spannableStringBuilder);
            holder.msg_nums.setText(getNums(bean.getNewMsgCount()));
            // The badge is hidden when the new-message count is zero or less, so getNums only
            // affects what is shown for positive counts.
            holder.msg_nums.setVisibility(bean.getNewMsgCount() > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }

        @Override
        public int getLayoutId() {
            return R.layout.message_mian_list_adapter;
        }

        class ViewHolder {
            ImageView img;
            TextView message_type;
            TextView message_content;
            TextView msg_nums;
        }
    }

    /**
     * Caps the badge text: 100 or more gives "99+", while 99 gives "99".
     */
    String getNums(int size) {
        if (size > 99)
            return "99+";
        else
            return size + "";
    }


}
