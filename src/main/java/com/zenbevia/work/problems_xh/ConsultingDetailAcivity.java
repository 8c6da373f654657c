/*
 * Shows the people linked to one task and lets the user notify them or carry the task into a new
 * flow. On creation it sends two requests at once, one for the task detail and one for the user
 * list, using the id and wardId extras (0 when absent). The answers arrive in onRequestSucesss,
 * told apart by request code. The list shows at most three users until the expand icon is tapped.
 * Tapping a user opens a bottom menu of ways to notify them, and the next button submits the task
 * and hands over to ProblemProgressXHAcivity.
 */
package com.zenbevia.work.problems_xh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.dialog.BottomMenuDialog;
import com.zenbevia.gk.R;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.ProblemDataXhVo;
import com.zenbevia.vo.ReformVo;
import com.zenbevia.work.problems_xh.adapter.WaitingAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConsultingDetailAcivity extends BaseFragmentActivity implements View.OnClickListener, RequestInterface{

    ListView lvPersonnel;
    Button btnNext;
    ImageView ivOpen;
    WaitingAdapter adapter;
    /**
     * Task detail set in onRequestSucesss. It is null until that reply arrives, and while it is
     * null both list taps and the next button do nothing.
     */
    ProblemDataXhVo problemDataXhVo;
    private final int ADD_PDCA_FLOW=0x101;
    /**
     * Full user list from the last GET_INFEC_USERS reply; the adapter may hold only its first
     * three entries.
     */
    List<ReformVo> selList;
    CommonTopView topView;
    private final int CONTINUE_SEND_MSG = 0x1002;
    BottomMenuDialog tellDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consulting_detail_activity);
        initView();
    }
    private void initView() {
        long  taskId = getIntent().getLongExtra("id", 0);
        int  wardId = getIntent().getIntExtra("wardId", 0);
        // Both requests run together and every reply calls dismissdialog, so the progress dialog
        // closes when the first reply arrives.
        showprocessdialog();
        // No request code is passed for the detail; onRequestSucesss parses the detail under case
        // 131073.
        ProblemSeverXhUtils.getInstace().getPdcaFlowDetail(taskId,this);
        ProblemSeverXhUtils.getInstace().getInfecUsers(taskId,wardId,this,GET_INFEC_USERS);
        ivOpen = (ImageView) findView(R.id.iv_open);
        topView = (CommonTopView) findView(R.id.topView);
        btnNext = (Button) findView(R.id.btn_next);
        lvPersonnel = (ListView) findView(R.id.lv_personnel);
        ivOpen.setOnClickListener(this);
        topView.init(this);
        btnNext.setOnClickListener(this);
        lvPersonnel.setOnItemClickListener((parent, view, position, id) -> {
            if (problemDataXhVo == null) return;
            List<ReformVo> data = adapter.getList();
            sendMsg(data.get(position).getUserName(),data.get(position).getId());
            // sendMsg rebuilds tellDialog on every tap so that the menu carries the tapped user's
            // name and id, which is why it must run before show().
            tellDialog.show();
        });
    }
    /**
     * Menu order: the app message always appears, the system SMS only when the task's
     * isShowSendNoteMsg is 1, and the phone call always. Both message options use
     * CONTINUE_SEND_MSG, so their replies show the same toast.
     */
    private void sendMsg(String userName,int userId){
        BottomMenuDialog.Builder builder = new BottomMenuDialog.Builder(ConsultingDetailAcivity.this);
        builder.addMenu("发送APP消息通知", view -> {
            showprocessdialog();
            ProblemSeverXhUtils.getInstace().continueSendAppMsg(problemDataXhVo.getId(),userId,ConsultingDetailAcivity.this,CONTINUE_SEND_MSG);
            tellDialog.dismiss();
        });
        if (problemDataXhVo.getIsShowSendNoteMsg() == 1) {
            builder.addMenu("发送系统短信通知", view -> {
                showprocessdialog();
                ProblemSeverXhUtils.getInstace().continueSendNoteMsg(problemDataXhVo.getId(),userName,ConsultingDetailAcivity.this,CONTINUE_SEND_MSG);
                tellDialog.dismiss();
            });
        }
        builder.addMenu("拨打电话通知", view -> {
            onTell(userName);
            tellDialog.dismiss();
        });
        tellDialog = builder.create();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_open:
                // Replaces the shortened list with the full one and hides the icon. The icon only
                // becomes visible after setAdapter finds more than three users, so adapter is
                // already set by then.
                adapter.setList(selList);
                ivOpen.setVisibility(View.GONE);
                break;
            case R.id.btn_next:
                if (problemDataXhVo == null) break;
                ProblemSeverXhUtils.getInstace().addPdcaFlow(problemDataXhVo, this, ADD_PDCA_FLOW);
                break;
        }
    }
public static final int GET_INFEC_USERS=0x2000;
    @Override
    public void onRequestSucesss(int requestCode, JSONObject result) {
        dismissdialog();
        switch (requestCode) {
            case 131073:
                problemDataXhVo = (ProblemDataXhVo) GsonUtils.JsonToObject(result.optJSONObject("data").toString(), ProblemDataXhVo.class);
                // The loaded detail is marked as not temporarily saved before the next button can
                // submit it.
                problemDataXhVo.setIsTemporarySave(0);
                break;
            case ADD_PDCA_FLOW:
                Intent intent = new Intent(mcontext, ProblemProgressXHAcivity.class);
                // The new flow's id comes back as the data string. The same detail object is
                // reused with that id for the next screen, and this screen then closes.
                problemDataXhVo.setId(AbStrUtil.getNotNullInt(result.optString("data")));
                intent.putExtra("data", problemDataXhVo);
                startActivity(intent);
                finish();
                break;
            case GET_INFEC_USERS:
                selList= GsonUtils.getList(result.optJSONArray("data").toString(),ReformVo.class);
                setAdapter(selList);
                break;
            case CONTINUE_SEND_MSG:
                ToastUtil.showMessage(result.optString("msg"));
                break;
        }
    }

    /**
     * Shows at most three users and creates a new adapter on each call. For example, five users
     * give a list of the first three with the expand icon visible; three or fewer are shown whole
     * with the icon hidden.
     */
    public void setAdapter(List<ReformVo> list){
        if (list.size() > 3) {
            List<ReformVo> datas = new ArrayList<>();
            datas.add(list.get(0));
            datas.add(list.get(1));
            datas.add(list.get(2));
            adapter = new WaitingAdapter(this, datas);
            lvPersonnel.setAdapter(adapter);
            ivOpen.setVisibility(View.VISIBLE);
        } else {
            adapter = new WaitingAdapter(this, list);
            lvPersonnel.setAdapter(adapter);
            ivOpen.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestErro(String result, int page) {
        dismissdialog();
        ToastUtils.showToast(this, result);
    }

    @Override
    public void onRequestFail(int page) {
        dismissdialog();
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
    }
}
