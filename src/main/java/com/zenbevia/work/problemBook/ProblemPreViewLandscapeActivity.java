/*
 * Landscape version of the problem preview: it shows the chosen problems as a deletable list, asks
 * the server for a document built from their ids, then downloads and shares the file. The list and
 * a TableDataBean come from the intent extras, and a header row is inserted at index 0, which the
 * counts, the id collection and back() skip. The send tap posts the ids; onRequestSucesss saves
 * the url and file name and starts requestPermission, which leads to send and a background
 * download. Back returns the pruned list with RESULT_OK, while the wx_share_file event closes the
 * screen with RESULT_CANCELED.
 */
package com.zenbevia.work.problemBook;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.gk.databinding.ProblemPreviewLandscapeActivityBinding;
import com.zenbevia.server.HttpUtils;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.ThreadPoolUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.work.problemBook.adapter.ProblemDepartRecyAdapter;
import com.zenbevia.work.problemBook.bean.TableChildren;
import com.zenbevia.work.problemBook.bean.TableDataBean;
import com.zenbevia.work.problemBook.viewmodel.PorblemPreviewLandscapeModel;
import com.zenbevia.work.report.utils.ToolSeverUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * desc   :横屏预览
 */

public class ProblemPreViewLandscapeActivity extends BaseFragmentActivity implements RequestInterface, UMShareListener, PorblemPreviewLandscapeModel.DataListener, View.OnClickListener, ProblemDepartRecyAdapter.OnItemClcik {

    /**
     * Binding for the landscape layout, whose views are reached as tvSend, tvAnswer, imgBack,
     * recyclerView and layoutEmpty.
     */
    ProblemPreviewLandscapeActivityBinding binding;
    PorblemPreviewLandscapeModel model;
    /**
     * Header row at index 0 followed by the caller's problems; the adapter receives this same
     * list.
     */
    List<TableChildren> dataList;
    TableDataBean tableData;
    private ToolSeverUtils mUtils;
    ProblemDepartRecyAdapter recyclerAdapter;
    /**
     * Location tag from the extras, added to the analytics event on a successful document request.
     */
    String Um_Key_OperateLocation;
    boolean isHzVisi;

    /**
     * Request code for the download-table call, checked in onRequestSucesss.
     */
    public final static int SEARCH_MORE_DATA_SUCCE = 110;
    /**
     * Request code for the all-files-access settings screen, checked in onActivityResult.
     */
    private static final int REQUEST_MANAGE_FILES_ACCESS = 222;

    /**
     * 访问成功之后返回的url
     */
    String url;
    /**
     * 生成文档的文件名
     */
    String title;

    /**
     * Held in a field so the same instance can be unregistered in onDestroy.
     */
    EventManager.OnNotifyListener onNotifyListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.problem_preview_landscape_activity);
        mUtils = ToolSeverUtils.getInstace();
        model = new PorblemPreviewLandscapeModel(this, this);
        binding.setViewModel(model);
        Bundle bundle = getIntent().getExtras();
        // "data" must hold a mutable list, because the header is inserted into it directly.
        dataList = (List<TableChildren>) bundle.getSerializable("data");
        tableData = (TableDataBean) bundle.getSerializable("tableData");
        Um_Key_OperateLocation =  bundle.getString("Um_Key_OperateLocation");
        isHzVisi = bundle.getBoolean("isHzVisi", false);
        // Header at index 0; setSelectText subtracts it and back() removes it.
        dataList.add(0, tableFrist());
        binding.tvSend.setOnClickListener(this);
        // Back is wired to the image here, so onClick handles img_back but not rl_back.
        binding.imgBack.setOnClickListener(this);
        // Row-layout mode 2, against mode 1 on the portrait screen.
        recyclerAdapter = new ProblemDepartRecyAdapter(this, this,2);
        recyclerAdapter.setDelete(true);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.setHzVisi(isHzVisi);
        recyclerAdapter.setDataSource(dataList);
        setSelectText();
        // On a finished file share the screen closes with RESULT_CANCELED and no data, so the
        // caller gets no list back.
        onNotifyListener = (sender, key) -> {
            switch (key) {
                //微信分享文件
                case "wx_share_file":
                   setResult(RESULT_CANCELED);
                   finish();
                default:
                    break;
            }
        };
        // Balanced by unRegisterListener in onDestroy.
        EventManager.getInstance().registerListener(onNotifyListener);
    }

    /**
     * 设置默认显示的文字
     */
    private void setSelectText() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("确定发送清单\n(生成文档发给微信好友)");
        // Offsets 7 to 19 span the bracketed line after the newline and give it a fixed 14dp size.
        ssb.setSpan(new AbsoluteSizeSpan(AbViewUtil.dp2Px(MyAppliaction.getContext(), 14)), 7, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvSend.setText(ssb);

        StringBuilder builder = new StringBuilder();
        // Excludes the header row; two remaining problems give "已选 2 个问题".
        builder.append("已选").append(" ").append(dataList.size() - 1).append(" 个问题");
        SpannableStringBuilder textSpanner = new SpannableStringBuilder(builder.toString());
        // Colours the text between the first and last space; for "已选 2 个问题" that is offsets 2 to
        // 4, the space plus the digit.
        textSpanner.setSpan(new ForegroundColorSpan(Color.parseColor("#F05757")), builder.indexOf(" "),
                builder.lastIndexOf(" "), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvAnswer.setText(textSpanner);
    }

    /**
     * Header row drawn above the problems; it carries no id, so the send loop's id test leaves it
     * out.
     */
    private TableChildren tableFrist() {
        return new TableChildren("单元", "问题", "添加时间等");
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
    public void onSubItemClick(TableChildren item, int position) {
        Intent intent = new Intent(this, BookDetailActivity.class);
        intent.putExtra("id", item.getId());
        startActivity(intent);
    }

    @Override
    public void onCheckSelct(TableChildren item, int position, boolean isCheck) {
    }

    @Override
    public void onDeleteData(TableChildren item, int position) {
        // Removes the first equal element and refreshes the count label.
        dataList.remove(item);
        setSelectText();
        // When only the header is left, the count and send button are hidden and the empty layout
        // is shown, so nothing can be sent.
        if (dataList.size() == 1) {
            binding.tvAnswer.setVisibility(View.GONE);
            binding.tvSend.setVisibility(View.GONE);
            binding.layoutEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Android 11 and later need all-files access, granted on a settings screen whose result comes
     * back in onActivityResult; earlier versions go directly to send.
     */
    public void requestPermission() {//请求访问外部存储
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_MANAGE_FILES_ACCESS);
            } else {
                send();
            }
        } else {
            send();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                back();
                break;
            case R.id.tv_send:
                // Dismissed by whichever request callback answers.
                showprocessdialog();
                List<Integer> idList = new ArrayList<>();
                // Collects only the real problem ids, in list order.
                for (TableChildren tableChildren : dataList) {
                    //去掉第一个添加的
                    if (tableChildren.getId() <= 0) continue;
                    idList.add(tableChildren.getId());
                }
                tableData.setIdList(idList);
                // Answered through onRequestSucesss with this code, or through onRequestErro or
                // onRequestFail.
                mUtils.downloadProblemTableData(tableData, SEARCH_MORE_DATA_SUCCE, this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // Strips the header so the result holds only the problems that remain.
        dataList.remove(0);
        Intent mIntent = new Intent();
        //  设置结果，并进行传送
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("data", (Serializable) dataList);
        mIntent.putExtras(mBundle);
        this.setResult(Activity.RESULT_OK, mIntent);
        finish();
    }

    @Override
    public void onRequestSucesss(int reqCode, JSONObject obj) {
        dismissdialog();
        if (reqCode == SEARCH_MORE_DATA_SUCCE) {
            Map<String, String> signMap = AbViewUtil.getMapSign();
            // Sends the confirm-send analytics event tagged with the caller's location.
            signMap.put("Um_Key_OperateLocation",Um_Key_OperateLocation);
            MobclickAgent.onEvent(this, "Um_Event_PDeskLegerConfirmSendList", signMap);

            // Reads the download url from data.enc and the document title from data.fileName.
            url =obj.optJSONObject("data").optString("enc");
            title =obj.optJSONObject("data").optString("fileName");
            // Access is requested only once the document has been produced on the server.
            requestPermission();
        }
    }

    @Override
    public void onRequestErro(String msg, int erroNo) {
        // Closes the send dialog and shows the server's message.
        dismissdialog();
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void onRequestFail(int erroNo) {
        // On a network failure the dialog is closed and a fixed notice is shown.
        dismissdialog();
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the settings screen opened by requestPermission, which is launched only on
        // R and later.
        if (requestCode == REQUEST_MANAGE_FILES_ACCESS) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (Environment.isExternalStorageManager()) {//已获得访问权限
                    send();
                } else {
                    showPermissionRead();
                }
            }
        }
    }

    private void send() {
        // A pending rationale for either permission routes to the explanation dialog and ends the
        // attempt.
        boolean isread = ActivityCompat.shouldShowRequestPermissionRationale(ProblemPreViewLandscapeActivity.this, READ_EXTERNAL_STORAGE);
        boolean iswrite = ActivityCompat.shouldShowRequestPermissionRationale(ProblemPreViewLandscapeActivity.this, WRITE_EXTERNAL_STORAGE);
        if (isread || iswrite) {
            showPermission();
            return;
        }
        // Yields one Boolean, true only when both storage permissions are granted.
        rxPermissions.request(READ_EXTERNAL_STORAGE,
                WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // Downloads off the main thread using the url and title saved by
                            // onRequestSucesss, then shares the saved file from the callback's
                            // path.
                            ThreadPoolUtil.getInstant().execute(new Runnable() {
                                @Override
                                public void run() {
                                    HttpUtils.downLoad(ProblemPreViewLandscapeActivity.this, url, title, new HttpUtils.OnCallbackLinster() {
                                        @Override
                                        public void onCallBack(String path) {
                                            ShareFileToWeiXin(path, title);
                                        }
                                    });
                                }
                            });
                        } else {
                            showPermissionRead();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onRefreshComplete() {

    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // The share callbacks report success, failure or cancel with a toast and change no state.
        ToastUtil.showMessage("分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ToastUtil.showMessage("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastUtil.showMessage("分享取消");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so no later event can reach this finished activity.
        EventManager.getInstance().unRegisterListener(onNotifyListener);
    }
}
