/*
 * Shows one ward/department unit of a task. The view model fetches the unit's detail JSON and
 * hands it to loadData, which fills the header and builds or refreshes the list of check indexes.
 * Adapter callbacks route each index to an execution screen (startAction), a results screen (look)
 * or a pre-execution check (action), and add or remove photo attachments on the item recorded in
 * curPosition. Every screen is launched with request code 4, so returning from it triggers a
 * refetch that updates the list in place. Submitting hands the adapter's live list to the model;
 * on success an update event is broadcast and the screen closes.
 */
package com.zenbevia.work.myTask.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenbevia.base.BaseAddFileActivity;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.gk.R;
import com.zenbevia.gk.databinding.UnitDetailActivityBinding;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.TimeUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.work.checklist.CheckListSimpleActivity;
import com.zenbevia.work.checklist.TaskActivity;
import com.zenbevia.work.handwash.HandApplyRoomActivity;
import com.zenbevia.work.handwash.HandHygieneActivity;
import com.zenbevia.work.handwash.HandSanitizerActivity;
import com.zenbevia.work.handwash.HandWashTasksActivity;
import com.zenbevia.work.handwash.HandWashTasksAllHosActivity;
import com.zenbevia.work.myTask.adapter.UnitDetailAdapter;
import com.zenbevia.work.myTask.model.ExecuteBean;
import com.zenbevia.work.myTask.model.OriginTaskBean;
import com.zenbevia.work.myTask.viewmodel.UnitDetailModel;
import com.zenbevia.work.task.HistoryTaskActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the model's and the adapter's callback interfaces plus the click listener, so every
 * result and tap lands in this one activity.
 */
public class UnitDetailActivity extends BaseAddFileActivity implements UnitDetailModel.DataListener, UnitDetailAdapter.OnItemClick, View.OnClickListener, UnitDetailAdapter.PivLierster {

    UnitDetailActivityBinding binding;
    UnitDetailModel viewModel;
    UnitDetailAdapter adapter;
    long taskId;
    int searchTag;
    /**
     * Last detail loaded by loadData; null until the first load, and setOriginTaskBean and look
     * read it, so they depend on data having arrived.
     */
    ExecuteBean bean;
    /**
     * Optional; stays null when the intent has no taskToolId extra, and is passed both to the
     * model and to every refetch.
     */
    String taskToolId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.unit_detail_activity);
        // A missing extra yields task id 0.
        taskId = getIntent().getLongExtra("taskId", 0l);
        int wardId = getIntent().getIntExtra("wardId", 0);
        // Defaults to 1 (pending mode); any value above 1 is treated as read-only below.
        searchTag = getIntent().getIntExtra("searchTag", 1);
        if (getIntent().hasExtra("taskToolId")) {
            taskToolId = getIntent().getStringExtra("taskToolId");
        }
        viewModel = new UnitDetailModel(this, taskId, wardId, searchTag, taskToolId);
        binding.setViewModel(viewModel);
        binding.commontopview.setLeftClick(this);
        binding.fabNotification.setOnClickListener(this);
        // Submit is hidden for every mode except pending, regardless of what loadData later
        // decides.
        if (searchTag > 1)
            binding.tvComit.setVisibility(View.GONE);
        setMaxSize(6);
        String title = "";
        // Picks the analytics source-page value; for example searchTag 2 falls through to the last
        // branch.
        if (searchTag == 3) {
            title = "抄送我";
        } else if (searchTag == 1) {
            title = "待执行";
        } else {
            title = "我发布";
        }
        onEvent(title, "Um_Event_TaskWardDetail");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void loadData(JSONObject jsonObject) {
        // Each load replaces the previous bean with the parsed "data" object.
        bean = GsonUtils.JsonToObject(jsonObject.optJSONObject("data").toString(), ExecuteBean.class);
        // Submit is only wired when at least one index is checkable; with zero it is hidden.
        if (bean.getHasCheckIndex() <= 0) {
            binding.tvComit.setVisibility(View.GONE);
        } else {
            binding.tvComit.setOnClickListener(this);
        }
        // searchTag 1表示待执行;未全部完成时才显示提醒按钮
        binding.fabNotification.setVisibility(searchTag <= 1||bean.getFinishIndexCnt()>=bean.getTotalIndexCnt() ? View.GONE : View.VISIBLE);
        binding.tvName.setText(bean.getWardName() + "-" + bean.getDeptName());
        binding.tvNumber.setText(bean.getFinishIndexCnt() + "/" + bean.getTotalIndexCnt() + " 项");
        // Only states 1 and 3 have their own colour and label; any other value is shown in black
        // as unfinished.
        binding.tvState.setTextColor(ContextCompat.getColor(this, bean.getFinishState() == 1 ? R.color.list_content : bean.getFinishState() == 3 ? R.color.color_F84747 : R.color.black));
        binding.tvState.setText(bean.getFinishState() == 1 ? "已完成" : bean.getFinishState() == 3 ? "已逾期" : "未完成");
        if (!ListUtils.isEmpty(bean.getDeptIndexList())) {
            // isStartInt gates the reminder and submit buttons in onClick.
            isStartInt=bean.getDeptIndexList().get(0).getIsTaskStart();//取第一条的值判断任务是否已开始
            // The first load creates the adapter, with the read-only flag set when searchTag is
            // above 1.
            if (adapter == null) {
                adapter = new UnitDetailAdapter(this, bean.getStartDate(), bean.getEndDate(), taskId, bean.getDeptIndexList(), searchTag > 1,this);
                binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
                binding.recyclerView.setAdapter(adapter);
                adapter.setOnItemClick(this);
            } else {
                // On refresh the adapter's list is overwritten slot by slot; entries of index type
                // 3 keep the adapter's existing objects, so their locally attached files survive.
                // index advances on every entry, so this relies on the new list matching the old
                // one in order and length.
                List<ExecuteBean.ExecuteChindBean> datas = adapter.getmList();
                int index = 0;
                for (ExecuteBean.ExecuteChindBean temp : bean.getDeptIndexList()) {
                    if (temp.getIndexType() != 3) {
                        datas.set(index, temp);
                    }
                    index++;
                }
                adapter.setDataSource2(datas);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 is used by both startAction and look; any result code, including a
        // cancel, triggers a refetch.
        if(requestCode==4){
            isUpData=true;
            viewModel.getData(taskToolId);
        }
    }

    @Override
    public void addSuccss(String id) {
        onEvent( "", "Um_Event_TaskSubmit");
        ToastUtil.showMessage(id);
        EventManager.getInstance().notify("", "DepartUpdata2");
        finish();

    }

    @Override
    public void onRefreshComplete() {

    }

    /**
     * 根据指标类型跳转执行页面
     *
     * @param bean
     */
    @Override
    public void startAction(ExecuteBean.ExecuteChindBean bean) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Built once before branching; it copies ward and department data from this.bean, so
        // loadData must already have run.
        OriginTaskBean originTaskBean = setOriginTaskBean(bean.getTaskToolId(), bean.getCheckType(), bean.getCheckTypeTxt());
        // WHO洗手 or 手卫生
        if (bean.getIndexType() == 1 && !AbStrUtil.isEmpty(bean.getToolIds())) {
            if (bean.getToolIds().contains(",")) {
                intent.setClass(mcontext, HandHygieneActivity.class);
                intent.putExtra("toolsId", bean.getToolsId());
                intent.putExtra("toolCode", bean.getToolsShort());
                originTaskBean.setToolsIds(bean.getToolIds());
            } else {
                Map<String, String> sign = AbViewUtil.getMapSign();
                sign.put("Um_Key_SourcePage", "本院督查工具");
                intent.putExtra("title", bean.getToolName());
                intent.putExtra("taskType", AbStrUtil.getNotNullInt(bean.getToolIds()));
                //1:WHO通用,2:实验室,3:供应室
                switch (AbStrUtil.getNotNullInt(bean.getToolIds())) {
                    case 1:
                        sign.put("Um_Key_HandTools", "WHO通用");
                        intent.setClass(this, HandWashTasksActivity.class);
                        break;
                    case 2:
                        sign.put("Um_Key_HandTools", "实验室");
                        intent.setClass(this, HandApplyRoomActivity.class);
                        break;
                    case 3:
                        sign.put("Um_Key_HandTools", "供应室");
                        intent.setClass(this, HandWashTasksAllHosActivity.class);
                        break;
                }
                MobclickAgent.onEvent(this, "Um_Event_HandCheck", sign);
            }
            bundle.putSerializable("originTaskBean", originTaskBean);
            intent.putExtras(bundle);
        } else if (bean.getIndexType() == 4 && !AbStrUtil.isEmpty(bean.getToolIds())) {
            if (bean.getToolsId() == 400521) {
                intent.putExtra("title", bean.getToolName());
                intent.putExtra("taskType", AbStrUtil.getNotNullInt(bean.getToolIds()));
                intent.putExtra("toolsId", bean.getToolsId());
                intent.setClass(this, HandSanitizerActivity.class);
                bundle.putSerializable("originTaskBean", originTaskBean);
                intent.putExtras(bundle);
            } else if (bean.getToolsId() == 400520) {
                intent.putExtra("title", bean.getToolName());
                intent.putExtra("taskType", AbStrUtil.getNotNullInt(bean.getToolIds()));
                intent.putExtra("toolsId", bean.getToolsId());
                intent.setClass(this, HandWashTasksActivity.class);
                bundle.putSerializable("originTaskBean", originTaskBean);
                intent.putExtras(bundle);
            }
        } else {
            intent.putExtra("indexLibId", AbStrUtil.getNotNullInt(bean.getToolIds()));
            intent.putExtra("toolsId", bean.getToolsId());
            intent.putExtra("toolsCode", bean.getToolsShort());
            intent.putExtra("title", bean.getToolName());
            bundle.putSerializable("originTaskBean", originTaskBean);
            intent.putExtras(bundle);
            intent.setClass(this, CheckListSimpleActivity.class);
        }
        // Guards every branch that ended without setting a target class.
        if (intent.getComponent() == null) {
            return;
        }
        // Request code 4 makes onActivityResult refetch when this screen returns.
        startActivityForResult(intent, 4);
        overridePendingTransition(R.anim.anim_no, R.anim.anim_no);

    }

    /**
     * 录音回调
     *
     * @param name
     * @param time
     */
    @Override
    public void AddRecordFile(String name, double time) {
    }

    @Override
    public void AddImgFiles(List<LocalMedia> resultList) {
        // A null or empty selection changes nothing.
        if (ListUtils.isEmpty(resultList))
            return;
        for (LocalMedia media : resultList) {
            addAttachments(media);
        }

        // curPosition was set by onAdapterAddPhoto before the picker opened, so the new files go
        // to the tapped item and only that row is refreshed.
        adapter.setDatas(curPosition);
    }

    private void addAttachments(LocalMedia uploadFile) {
        // Path precedence: edited path, then cropped-but-uncompressed path, then compressed path,
        // then the real path if non-empty, else the plain path. Example: a picture both cropped
        // and compressed uses its compressed path.
        String path =
                uploadFile.isEditor() ? uploadFile.getEditorPath() :
                        uploadFile.isCut() && !uploadFile.isCompressed() ? uploadFile.getCutPath()
                                : uploadFile.isCompressed() || uploadFile.isCut() && uploadFile.isCompressed() ? uploadFile
                                .getCompressPath() : !AbStrUtil.isEmpty(uploadFile.getRealPath()) ? uploadFile
                                .getRealPath() : uploadFile.getPath();
        // Marks the media with state "1" and media type "1" and stores its local path as the media
        // id.
        uploadFile.setState("1");
        uploadFile.setMediaType("1");
        uploadFile.setMediaId(path);
        // Creates the item's file list on first use, so later adds never meet null.
        if(adapter.getmList().get(curPosition).getFilelist()==null){
            adapter.getmList().get(curPosition).setFilelist(new ArrayList<LocalMedia>());
        }
        adapter.getmList().get(curPosition).getFilelist().add(uploadFile);
    }

    @Override
    public void showPro() {
        showprocessdialog();
    }

    @Override
    public void dissmisPro() {
        dismissdialog();
    }


    @Override
    public void showToast(String reason) {
        ToastUtils.showToast(this, reason);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_notification:
                // isStartInt is -1 until data loads, so taps before the first load are refused as
                // well.
                if (isStartInt <= 0) {
                    ToastUtils.showToast(this, "任务还未开始，不能执行!");
                    return;
                }
                onEvent( "单元统计按单元提醒","Um_Event_TaskRemind");
                // Only the confirm button sends the reminder; both buttons close the dialog.
                showFirstDialog(this, "确认发送消息给单元的任务执行人？", "取消", "确认", new FristDialog.ButtomClick() {
                    @Override
                    public void onLeftLienster() {
                        fristDialog.dismiss();
                    }

                    @Override
                    public void onRightLienster() {
                        fristDialog.dismiss();
                        viewModel.sendNotifyMsgByParam();
                    }
                });
                break;
            case R.id.tv_comit://提交核查
                if (isStartInt <= 0) {
                    ToastUtils.showToast(this, "任务还未开始，不能执行!");
                    return;
                }
                // Submits the adapter's live list, including any files attached on this screen.
                List<ExecuteBean.ExecuteChindBean> list = adapter.getmList();
                viewModel.submitDeptCheckIndex(list);
                break;
            case R.id.img_back://返回
            case R.id.rl_back:
                back();
                break;
        }
    }

    /**
     * Sends an analytics event; an empty param sends only the base map. The page-detail event
     * stores param under the source-page key, and any other event stores it under the choice key.
     */
    private void onEvent(String param, String eventId) {
        Map<String, String> map = AbViewUtil.getMapSign();
        String key = "";
        if (!AbStrUtil.isEmpty(param)) {
            if (eventId.equals("Um_Event_TaskWardDetail"))
                key = "Um_Key_SourcePage";
            else
                key = "Um_Key_Choice";
            map.put(key, param);
        }
        MobclickAgent.onEvent(this, eventId, map);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen and returns false instead of passing the event to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        finish();
    }

    /**
     * 查看执行结果
     *
     * @param bean
     * @param position
     */
    @Override
    public void look(ExecuteBean.ExecuteChindBean bean, int position) {
        Intent intent = new Intent();
        // Index type 2 opens the task detail with result ids and no date range; all other types
        // open history with the unit's start and end dates, sending "0" when there are no result
        // ids.
        if (bean.getIndexType() == 2) {//跳转详情不带时间
            intent.setClass(mcontext, TaskActivity.class);
            intent.putExtra("toolsId", bean.getToolsId());
            intent.putExtra("toolCode", bean.getToolsShort());
            intent.putExtra("originTaskToolId", bean.getTaskToolId());
            intent.putExtra("originTaskId", taskId);
            intent.putExtra("deptId", this.bean.getDeptId());
            intent.putExtra("wardId", this.bean.getWardId());
            intent.putExtra("searchTag", searchTag);
            intent.putExtra("title", bean.getToolName());
            intent.putExtra("ids", bean.getResultIds());
        } else {//其他走历史记录
            intent.setClass(mcontext, HistoryTaskActivity.class);
            intent.putExtra("type", bean.getIndexType());
            intent.putExtra("taskIds", bean.getResultIds() == null ? "0" : bean.getResultIds());
            intent.putExtra("toolsShort", bean.getToolsShort());
            intent.putExtra("toolsId", bean.getToolsId());
            intent.putExtra("toolsIds", bean.getToolIds());
            intent.putExtra("startTime", this.bean.getStartDate());
            intent.putExtra("endTime", this.bean.getEndDate());
            intent.putExtra("originTaskToolId", bean.getTaskToolId());
            intent.putExtra("originTaskId", taskId);
            intent.putExtra("deptId", this.bean.getDeptId());
            intent.putExtra("wardId", this.bean.getWardId());
        }
        startActivityForResult(intent, 4);
        overridePendingTransition(    R.anim.anim_no, R.anim.anim_no);
    }

    /**
     * 执行前校验表格状态、任务开始与结束时间
     */
    @Override
    public void action(ExecuteBean.ExecuteChindBean bean, int position) {
        // Three checks run in order: deleted or offline table, task not started (a null start flag
        // passes), then a positive difference from the end date; only when all pass does the model
        // check permission.
        if (bean.getIsDelet() > 0) {
            ToastUtils.showToast(this, "该表格已被删除或者下线，无法继续执行!");
            return;
        }
        if (bean.getIsTaskStart() != null && bean.getIsTaskStart() <= 0) {
            ToastUtils.showToast(this, "任务还未开始，不能执行!");
            return;
        }
        if (TimeUtil.dateDiffSs(bean.getEndDate()) > 0) {
            ToastUtils.showToast(this, "任务已结束,如果您需要继续执行,请联系 “感控科主任”或“任务发布人将任务进行延期！");
            return;
        }
        viewModel.checkDoTaskPermission(bean);
    }

    /**
     * Combines the task id and this.bean's ward, department and name fields with the tapped
     * index's tool id and check type.
     */
    private OriginTaskBean setOriginTaskBean(long originTaskToolId, int checkType, String checkTypeTxt) {
        OriginTaskBean originTaskBean = new OriginTaskBean();
        originTaskBean.setOriginTaskId(taskId);
        originTaskBean.setOriginTaskToolId(originTaskToolId);
        originTaskBean.setDeptId(bean.getDeptId());
        originTaskBean.setWardId(bean.getWardId());
        originTaskBean.setWardName(bean.getWardName());
        originTaskBean.setDeptName(bean.getDeptName());
        originTaskBean.setHcName(bean.getHcName());
        originTaskBean.setCheckType(checkType);
        originTaskBean.setCheckTypeTxt(checkTypeTxt);
        return originTaskBean;
    }

    /**
     * Set by the add-photo and delete callbacks and read by AddImgFiles and addAttachments.
     */
    int curPosition;//当前点击的item下标
    boolean isUpData;
    /**
     * Taken from the first index in loadData.
     */
    int isStartInt=-1;//默认-1,小于等于0表示任务未开始
    @Override
    public void onAdapterDelet(int index, ExecuteBean.ExecuteChindBean bean, int position) {
        // index is the item row and position is the file within it; an out-of-range removal is
        // caught and printed instead of crashing.
        this.curPosition = index;
        try {
            if (!ListUtils.isEmpty(bean.getFilelist())) {
                bean.getFilelist().remove(position);
                adapter.setDatas(curPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onAdapterAddPhoto(int index, ExecuteBean.ExecuteChindBean bean, int position) {
        this.curPosition = index;

        // Passes the item's current attachment count (0 when the list is null) before opening the
        // source dialog.
        setImageSize(bean.getFilelist() == null ? 0 : bean.getFilelist().size());
        bootomSelectDialog.show();
    }

    @Override
    public void onAdapterPerView(int index, ExecuteBean.ExecuteChindBean bean, List<LocalMedia> sesslist, int position) {
        // Opens the item's files in the picker's preview, starting at the tapped one.
        PictureSelector.create(this)
                .themeStyle(R.style.picture_default_style).openExternalPreview(position, sesslist);

    }

    @Override
    public void nofiell(int i) {

    }

}
