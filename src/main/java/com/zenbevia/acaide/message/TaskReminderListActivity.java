/*
 * Lists the execution log entries for one task reminder and sends each tapped entry to the screen
 * for its task type. initChildView reads the msgData parcelable from the launching intent and must
 * run before getListData, which sends msgData's time, task type and user id to
 * MessageServer.getLogByMessageInfo under request code 273. onGetDataSuc parses the response's
 * data array and appends it to dataBeanList. That list is shared with TaskReminderAdapter, which
 * draws the rows and forwards row taps to the click handler set here.
 */
package com.zenbevia.acaide.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.sensory.adapter.PersonnelAdapter;
import com.zenbevia.adapter.DYSimpleAdapter;
import com.zenbevia.base.BasepulltorefreshActivity;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.DateUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.MessageDetailListVo;
import com.zenbevia.work.handwash.HandHygieneActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @desc 感控任务提醒列表
 */
public class TaskReminderListActivity extends BasepulltorefreshActivity<MessageDetailListVo.DataBean.MsgDataBean> {

    TaskReminderAdapter adapter;
    CommonTopView topView;
    MessageDetailListVo.DataBean.MsgDataBean msgData;

    @Override
    protected void initChildView() {
        // The intent must carry extras holding a parcelable under "msgData". getListData
        // dereferences msgData.
        msgData = getIntent().getExtras().getParcelable("msgData");

        topView = findView(R.id.topView);
        topView.init(TaskReminderListActivity.this);
        topView.setTitle("感控任务提醒");
        topView.setBackgroupColor(R.color.new_blue);
        topView.setLeftImageResouce(R.drawable.btn_back_style);
        topView.setTitleColor(this, R.color.white);
        // The adapter is built on the base class's dataBeanList. Rows added to that list appear
        // after notifyDataSetChanged.
        adapter = new TaskReminderAdapter(mcontext, dataBeanList);
        // Only pull-down is enabled, because the log is fetched in one request with no page
        // number.
        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        adapter.setOnItemClick(new PersonnelAdapter.OnItemClick() {
            @Override
            public void OnItemClick(int position, View view) {
                // Taps are routed by the entry's taskType string. A type other than the four
                // listed does nothing.
                switch (dataBeanList.get(position).getTaskType()) {
                    case "exzam":
                    case "study":
                        //考试and学习任务提醒
                        Intent intent = new Intent(TaskReminderListActivity.this, WebMainActivity.class);
                        Map<String, String> map = new HashMap<>();
                        map.put("isAppGoStudy", "1");
                        map.put("isNeedAppHead", "1");
                        // The web page gets taskType "1" for "study" and "2" for "exzam". source
                        // "0" is sent with both.
                        map.put("taskType", dataBeanList.get(position).getTaskType().equals("study") ? "1" : "2");
                        map.put("source", "0");
                        intent.putExtra("url", AbStrUtil.getUrl(WebUrl.TRAININGEVALUATION_KS, map, true));
                        startActivity(intent);
                        break;
                    case "check":
                        //核查任务提醒
                        Intent intent1 = new Intent(mcontext, MainActivity.class);
                        // Check reminders open MainActivity at index 0 and close this screen. The
                        // other branches leave it on the back stack.
                        intent1.putExtra("index", 0);
                        startActivity(intent1);
                        finish();
                        break;
                    case "hand":
                        Intent intent2 = new Intent();
                        intent2.setClass(mcontext, HandHygieneActivity.class);
                        // The hand-hygiene screen is opened with a fixed toolsId and toolCode,
                        // whatever the entry contains.
                        intent2.putExtra("toolsId", 400340);
                        intent2.putExtra("toolCode", "WHOHH");

                        startActivity(intent2);
                        break;
                }
            }

            // PersonnelAdapter.OnItemClick also requires these add and remove callbacks. This list
            // never calls them, so they are left empty.
            @Override
            public void OnaddUserToQccenter(int position) {

            }

            @Override
            public void OnremoveUserByQccenter(int position) {

            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_type_list;
    }

    @Override
    protected int getEmpertyViewId() {
        return 0;
    }

    @Override
    protected int getListViewId() {
        return R.id.listView;
    }

    @Override
    protected void getListData() {
        showUncacleBleProcessdialog();
        // Request code 273 tags this request for the base class's response handling.
        MessageServer.getLogByMessageInfo(msgData.getTime(), msgData.getTaskType(), msgData.getUserId(), 273, this);
    }

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onGetDataSuc(JSONObject response) {
        // A response without a data array returns early and leaves the current rows unchanged.
        if (response.optJSONArray("data") == null) return;
        List<MessageDetailListVo.DataBean.MsgDataBean> temp = GsonUtils.getList(response.optJSONArray("data").toString(), MessageDetailListVo.DataBean.MsgDataBean.class);
        // The mode is set to pull-down again after each load, so pull-up stays off whatever the
        // base class changed.
        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        // New entries are appended to the list the adapter already holds, not put into a new list.
        dataBeanList.addAll(temp);
        adapter.notifyDataSetChanged();
    }

    private class TaskReminderAdapter extends DYSimpleAdapter<MessageDetailListVo.DataBean.MsgDataBean> {
        PersonnelAdapter.OnItemClick onItemClick;

        public TaskReminderAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public int getLayoutId() {
            return R.layout.message_adapter_work;
        }

        @Override
        protected View setView(int p, View convertView, ViewGroup parent) {
            // The row's data comes from getItem, so it reads from the same dataBeanList the click
            // handler indexes.
            MessageDetailListVo.DataBean.MsgDataBean vo = (MessageDetailListVo.DataBean.MsgDataBean) getItem(p);
            ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(getLayoutId(), parent, false);
                holder = new ViewHolder();
                holder.llMain = findView(convertView, R.id.ll_main);
                holder.llMenu = findView(convertView, R.id.ll_menu);
                holder.timeTv = findView(convertView, R.id.timeTv);
                holder.title = findView(convertView, R.id.title);
                holder.ivHead = findView(convertView, R.id.iv_head);
                holder.typeView = findView(convertView, R.id.typeView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final View itemView = convertView;
            // The listener is set again on every bind, so a recycled row reports its current
            // position p rather than the one it was first inflated for. onItemClick must already
            // be set; initChildView sets it before calling setAdapter.
            holder.llMain.setOnClickListener(v -> {
                onItemClick.OnItemClick(p, itemView);
            });

            // Every row hides its menu area, because these entries have no actions beyond the tap.
            holder.llMenu.setVisibility(View.GONE);
            holder.timeTv.setText(DateUtil.getDateToString(vo.getTime(), "yyyy-MM-dd HH:mm"));

            // If filling the icon, content or title throws, the error is printed and the row is
            // still returned with whatever was set before the exception.
            try {
                holder.ivHead.setImageResource(R.drawable.iv_task_small);

                String content = AbStrUtil.getNotNullStr(vo.getContent());
                // The content is run through AbViewUtil.setTextColorIndex with "#" as the marker
                // before it is shown, and a null content is first replaced by getNotNullStr.
                holder.title.setText(AbViewUtil.setTextColorIndex(TaskReminderListActivity.this, content, "#", true));
                holder.typeView.setText(AbStrUtil.getNotNullStr(vo.getTitle()));
            } catch (Exception e) {
                e.printStackTrace();

            }
            return convertView;
        }

        class ViewHolder {
            LinearLayout llMain;
            LinearLayout llMenu;
            TextView timeTv;
            TextView title;
            ImageView ivHead;
            TextView typeView;
        }

        /**
         * This callback must be set before any row is bound, because setView calls onItemClick
         * without checking it.
         */
        public void setOnItemClick(PersonnelAdapter.OnItemClick onItemClick) {
            this.onItemClick = onItemClick;
        }


    }


}
