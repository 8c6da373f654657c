/*
 * Shows one task's execution list by department and ward, with search, paged pull-to-refresh, a
 * header giving task progress, and attachments that open as image previews or as files.
 * ExecuteModel loads the data and reports back through the DataListener callbacks loadData,
 * loadTale and the dialog and toast methods. The model's page number and data list are shared
 * state: page 1 replaces the list, and other pages append to it. Tapping a row opens the ward
 * detail, and an "update_task" event from EventManager reloads the list. A non-image attachment
 * first goes through storage permission steps before FileDisplayActivity opens it.
 */
package com.zenbevia.work.myTask.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.dialog.PermissingDialog;
import com.zenbevia.gk.R;
import com.zenbevia.gk.databinding.ExecuteActivityBinding;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ListUtils;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.work.myTask.adapter.ExecuteItemAdapter;
import com.zenbevia.work.myTask.adapter.FrontEdgeAdapter;
import com.zenbevia.work.myTask.model.AttachmentsBean;
import com.zenbevia.work.myTask.model.ExecuteBean;
import com.zenbevia.work.myTask.model.ExecuteQYBean;
import com.zenbevia.work.myTask.viewmodel.ExecuteModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.qcloud.tim.tuikit.live.utils.PermissionUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the model's listener, the attachment adapter's click target and the click handler for
 * the detail link.
 */
public class ExecuteActivity extends BaseFragmentActivity implements ExecuteModel.DataListener, FrontEdgeAdapter.LookClick, View.OnClickListener {
    ExecuteActivityBinding binding;
    ExecuteModel viewModel;
    EventManager.OnNotifyListener notifyLis;
    ExecuteItemAdapter contentAdapter;
    int searchTag;
    long taskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.execute_activity);
        // Defaults are 0 for taskId and 1 for searchTag when the intent lacks them; both are
        // passed on to every detail screen.
        taskId = this.getIntent().getLongExtra("taskId", 0);
        searchTag = this.getIntent().getIntExtra("searchTag", 1);
        viewModel = new ExecuteModel(this, taskId, searchTag);
        binding.setViewModel(viewModel);
        binding.tvDetail.setOnClickListener(this);
        binding.commontopview.init(this);
        binding.btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = binding.tvSearch.getText().toString().trim();
                // Resetting to page 1 makes loadData clear the old rows before adding the search
                // result.
                viewModel.setPAGE(1);
                viewModel.getData(s);
            }
        });
        //清空搜索框时重新加载全部数据
        binding.tvSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (AbStrUtil.isEmpty(s.toString())) {
                    viewModel.setPAGE(1);
                    viewModel.getData(null);
                }
            }
        });
        // The keyboard search key does the same as the button; returning true consumes only that
        // action.
        binding.tvSearch.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH) {
                String s = binding.tvSearch.getText().toString().trim();
                viewModel.setPAGE(1);
                viewModel.getData(s);
                return true;
            }
            return false;
        });
        binding.lvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the text also fires the watcher above, which resets the page and calls
                // getData(null), so a pull-down starts both that request and getDataQY.
                binding.tvSearch.setText("");
                viewModel.setPAGE(1);
                viewModel.getDataQY();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is not reset here, so loadData appends the returned rows to the current
                // list.
                String s = binding.tvSearch.getText().toString().trim();
                viewModel.getData(s);
            }
        });
        binding.lvContent.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted down by one, so the first data row at position 1 maps to
                // index 0 of the model list.
                startDetail(((ExecuteBean) viewModel.getDataList().get(position - 1)).getWardId());
            }
        });

        // Only "update_task" is handled; any other event string does nothing.
        notifyLis = (o, arg) -> {
            switch (arg) {
                case "update_task":
                    binding.tvSearch.setText("");
                    viewModel.setPAGE(1);
                    viewModel.getDataQY();
                    break;
            }
        };
        // Registered here and removed in onDestroy so the manager stops calling a destroyed
        // activity.
        EventManager.getInstance().registerListener(notifyLis);
        onEvent("待执行");
    }

    /**
     * Sends an analytics event with the signed base map plus the source page title.
     */
    private void onEvent(String title) {
        Map<String, String> map = AbViewUtil.getMapSign();
        map.put("Um_Key_SourcePage", title);
        MobclickAgent.onEvent(ExecuteActivity.this, "Um_Event_TaskDetail", map);
    }


    /**
     * Replaces the list on page 1 and appends on later pages, then sets the pull mode. For
     * example, 10 parsed rows allow pulling up for more, while 7 allow only pull-down, since a
     * short page is taken as the end of the data.
     */
    @Override
    public void loadData(String data) {
        int PAGE = viewModel.getPAGE();
        List<ExecuteBean> list = viewModel.getDataList();
        if (PAGE == 1 && !ListUtils.isEmpty(list)) {
            list.clear();
        }
        List<ExecuteBean> list2 = GsonUtils.getList(data, ExecuteBean.class);
        int size = list2.size();
        if (!ListUtils.isEmpty(list2)) {
            list.addAll(list2);
        }
        if (size >= 10) {
            binding.lvContent.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            binding.lvContent.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        }
        viewModel.setDataList(list);
        // The adapter is created once and then given the updated list.
        if (contentAdapter == null) {
            contentAdapter = new ExecuteItemAdapter(this, list);
            binding.lvContent.setAdapter(contentAdapter);
        } else {
            contentAdapter.setList(list);
        }
    }

    @Override
    public void onRefreshComplete() {
        binding.lvContent.onRefreshComplete();
    }

    /**
     * Opens one ward's detail and passes the tapped wardId with this task's id and search tag.
     */
    private void startDetail(int wardId) {
        Intent intent = new Intent(this, UnitDetailActivity.class);
        intent.putExtra("wardId", wardId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("searchTag", searchTag);
        startActivity(intent);
    }

    FrontEdgeAdapter adapter;

    /**
     * Fills the header from the response's "data" object. With finishDeptCnt 3 and totalDeptCnt 8
     * it shows "任务进度：3/8个，完成率" followed by the finishRate string as given. It then builds the
     * attachment list for FrontEdgeAdapter.
     */
    @Override
    public void loadTale(JSONObject jsonObject) {
        binding.tvTitle.setVisibility(View.VISIBLE);
        binding.tvTitle.setText(jsonObject.optJSONObject("data").optString("taskName"));
        JSONObject jsonObject2 = jsonObject.optJSONObject("data");
        int finishDeptCnt = jsonObject2.optInt("finishDeptCnt");
        int totalDeptCnt = jsonObject2.optInt("totalDeptCnt");
        String finishRate = jsonObject2.optString("finishRate");
        binding.tvName.setText("任务进度：" + finishDeptCnt + "/" + totalDeptCnt + "个，完成率" + finishRate);
        List<ExecuteQYBean> list = AbStrUtil.setExecuteList(jsonObject);
        if (adapter == null) {
            adapter = new FrontEdgeAdapter(this, list);
            adapter.setClick(this);
            binding.listView.setAdapter(adapter);
        } else {
            adapter.setList(list);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.getInstance().unRegisterListener(notifyLis);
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
    public void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void nofiell(int msg) {

    }

    @Override
    public void onClick(View v) {
        // Only the detail link has a case; other views reach this method without effect.
        switch (v.getId()) {
            case R.id.tv_detail:
                startDetail();
                break;
        }
    }

    /**
     * Opens the completion summary for the whole task, with no ward id.
     */
    private void startDetail() {
        Intent intent = new Intent(this, UnitCompleteActivity.class);
        intent.putExtra("searchTag", searchTag);
        intent.putExtra("taskId", taskId);
        startActivity(intent);
    }

    /**
     * Images (mediaType 1) open as a gallery whose index counts images only. For the list [file,
     * imgA, imgB], tapping imgB gives picIndex 1. Other types need storage access: a saved
     * "read_external_storage" flag or an existing grant goes straight to look, and otherwise an
     * explanation dialog asks first.
     */
    @Override
    public void lookDetail(AttachmentsBean info, int position, List<AttachmentsBean> list) {
        if (info.getMediaType() == 1) {
            List<LocalMedia> photoList = new ArrayList<>();
            int index = 0;
            int picIndex = 0;
            for (AttachmentsBean bean : list) {
                if (bean.getMediaType() == 1) {
                    if (info.getMediaId().equals(bean.getMediaId())) {
                        picIndex = index;
                    }
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setMediaId(bean.getMediaId());
                    photoList.add(localMedia);
                    index++;
                }
            }
            PictureSelector.create(this)
                    .themeStyle(R.style.picture_default_style)
                    .openExternalPreview(picIndex, photoList);
        } else {
            boolean showProtocol = PermissionUtils.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (!AbStrUtil.isEmpty(tools.getValue("read_external_storage")) || showProtocol) {
                look(info);
            } else {
                new PermissingDialog(this, "权限申请说明", "感控工作间需申请您的本地存储权限，以便您可上传/下载文件", new PermissingDialog.PrivacyLiserter() {
                    @Override
                    public void enter() {
                        // Saving the flag keeps the explanation dialog from showing again on later
                        // taps.
                        tools.putValue("read_external_storage", "true");
                        look(info);
                    }

                    @Override
                    public void exit() {
                    }
                }).show();
            }
        }
    }

    /**
     * If the system would show a rationale for either storage permission, showPermissionRead runs
     * and no request is made. Otherwise both permissions are requested; a grant opens the file
     * from the download URL plus the media id, and a denial shows the same permission prompt.
     */
    protected void look(AttachmentsBean info) {
        boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean shouldShowRequestPermissionRationale1 = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (shouldShowRequestPermissionRationale || shouldShowRequestPermissionRationale1) {
            showPermissionRead();
            return;
        }
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull Boolean aBoolean) {
                if (aBoolean) {
                    FileDisplayActivity.actionStart(ExecuteActivity.this, WebUrl.AUDIO_DOWNLOAD_URL + info.getMediaId(), info.getMediaName());
                } else {
                    showPermissionRead();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
