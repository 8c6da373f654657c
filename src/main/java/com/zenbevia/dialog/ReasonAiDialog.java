/*
 * Streams AI-written text into an editable field of a dialog pinned to the bottom of the screen.
 * The text is either a recommendation built from the module type, reason and main id, or a
 * polished version of the reason text. After the dialog is shown (so onCreate has bound the
 * views), the caller invokes setPermissionsAndInit or setSingleMode. Either method picks the mode
 * and starts getData or requestTextPolishing. Each of those builds a JSON request on a pooled
 * thread, opens a server-sent-events connection with OkHttp, and posts accumulated text through
 * myHandler, so the EditText is only changed on the handler's thread. The stop area, cancel, close
 * and confirm controls share the stream, flag and record logic to end streams and report the
 * outcome through ProblemSeverXhUtils.
 */
package com.zenbevia.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbevia.base.MyHandler;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ThreadPoolUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.version.WebUrl;
import com.zenbevia.vo.RecordBean;
import com.zenbevia.work.problems_xh.ProblemSeverXhUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RequestInterface is implemented only so the dialog can be passed as the callback to
 * referenceRecord with request code 110; its three callbacks have empty bodies, so the record
 * result is not acted on here.
 */
public class ReasonAiDialog extends BaseDialog implements View.OnClickListener, RequestInterface {
    LinearLayout llStop;
    EditText et_ai;
    /**
     * Assigned on the worker thread in getData and read on the UI thread in onClick, so it is
     * volatile to let a cancel see the connection as soon as it exists.
     */
    volatile EventSource eventSource;
    volatile EventSource polishEventSource; // 用于润色功能的SSE连接
    /**
     * Closes the race where the user stops before newEventSource has returned: both workers check
     * this flag right after assigning their source and cancel it at once.
     */
    volatile boolean stopRequested = false; // 用户已停止生成
    ImageView iv_close;
    TextView tvTitle;
    SaveDataLis saveDataLis;
    MyHandler myHandler;
    private Button btnCancel;
    private Button btnComfirm;
    /**
     * Message codes for myHandler; each one selects a separate branch in handleMessage, so the
     * five values must stay distinct.
     */
    private static final int UPDATA_SUCCES = 272;
    private static final int CLOSE_SUCCES = 281;
    private static final int POLISH_SUCCESS = 288;
    private static final int POLISH_ERROR = 289;
    private static final int POLISH_UPDATA = 290;
    /**
     * Set true when polishing starts and cleared by POLISH_SUCCESS, POLISH_ERROR or the stop area.
     */
    boolean isPolishing = false; // 润色状态标志
    /**
     * Tracks the current mode; it is only written in the shown code, by setPermissionsAndInit and
     * setSingleMode.
     */
    boolean isRecommendTab = true; // true=AI推荐, false=内容润色
    private boolean hasRecommendPermission = true; // AI推荐权限
    private boolean hasPolishPermission = true; // 内容润色权限
    int moduleType;
    String reason;
    long mainId;
    String operUser;

    /**
     * Only stores the inputs; views are bound later in onCreate, so no method that touches et_ai,
     * llStop or tvTitle may run before the dialog is shown.
     */
    public ReasonAiDialog(Context context, int moduleType, String reason, long mainId, String operUser) {
        super(context);
        this.moduleType = moduleType;
        this.reason = reason;
        this.mainId = mainId;
        this.operUser = operUser;
    }

    /**
     * 设置AI权限并根据权限情况初始化弹窗
     *
     * @param hasRecommend AI推荐权限
     * @param hasPolish 内容润色权限
     */
    public void setPermissionsAndInit(boolean hasRecommend, boolean hasPolish) {
        this.hasRecommendPermission = hasRecommend;
        this.hasPolishPermission = hasPolish;
        // Drives the choice when both permissions are held. For example, with both true and reason
        // "abc" the dialog polishes; with reason empty it requests a recommendation instead.
        boolean text = !AbStrUtil.isEmpty(reason);

        // 根据权限情况决定默认显示哪个TAB
        if (!hasRecommend && hasPolish) {
            // 只有润色权限
            this.isRecommendTab = false;
            // With polish-only permission and no reason there is nothing to polish, so no request
            // starts and the field is simply left editable with a prompt.
            if (text) {
                requestTextPolishing(reason);
            } else {
                et_ai.setHint("请输入需要润色的内容...");
                et_ai.setEnabled(true);
                llStop.setVisibility(View.GONE);
            }
        } else if (hasRecommend && !hasPolish) {
            // 只有推荐权限
            this.isRecommendTab = true;
            // Recommendation is requested even when reason is empty; getData then omits the reason
            // key and sends only moduleType and pdcaId.
            getData();
        } else if (hasRecommend && hasPolish) {
            // 两个权限都有，有内容时进润色
            if (text) {
                this.isRecommendTab = false;
                requestTextPolishing(reason);
            } else {
                // 没内容，进推荐
                this.isRecommendTab = true;
                getData();
            }
        } else {
            // 都没权限，使用默认逻辑
            this.isRecommendTab = true;
            // With neither permission the recommendation request is still made, matching the
            // recommend-only case.
            getData();
        }
    }

    /**
     * 设置弹窗为单一功能模式
     * @param isPolish true=内容润色, false=AI推荐
     */
    public void setSingleMode(boolean isPolish) {
        // Unlike setPermissionsAndInit, this sets the title and ignores permissions entirely.
        this.tvTitle.setText(isPolish ? "AI润色" : "AI推荐");
        this.isRecommendTab = !isPolish;
        if (isPolish) {
            // 内容润色功能，文本为空时不自动触发
            if (!AbStrUtil.isEmpty(reason)) {
                requestTextPolishing(reason);
            } else {
                et_ai.setHint("请输入需要润色的内容...");
                et_ai.setEnabled(true);
                llStop.setVisibility(View.GONE);
            }
        } else {
            // AI推荐功能
            getData();
        }
    }

    /**
     * Must be called before the user confirms, because the confirm branch of onClick calls
     * saveString directly on this field.
     */
    public void setSaveDataLis(SaveDataLis saveDataLis) {
        this.saveDataLis = saveDataLis;
    }

    /**
     * Receives the field's final text when the user confirms.
     */
    public interface SaveDataLis {
        void saveString(String value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since initView looks up its views by id.
        setContentView(R.layout.ai_dialog);
        initView();
    }

    private void initView() {
        // The handler is created first so it exists before any request can post to it.
        initMyHandler();
        this.btnComfirm = findView(R.id.btn_comfirm);
        this.btnCancel = findView(R.id.btn_cancel);
        this.llStop = findView(R.id.ll_stop);
        this.et_ai = findView(R.id.et_ai);
        this.iv_close = findView(R.id.iv_close);
        this.tvTitle = findView(R.id.tv_title);
        btnComfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        llStop.setOnClickListener(this);
        // Full width, height wrapped to the content and gravity BOTTOM make the dialog sit as a
        // sheet along the bottom edge.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    private void initMyHandler() {
        // The dialog's context must be an Activity, or this cast throws ClassCastException when
        // the dialog is created.
        this.myHandler = new MyHandler((Activity) context) {
            @Override
            public void handleMessage(Message msg) {
                // Messages are dropped when the handler's activity reference yields null, so late
                // stream events after the activity is gone do nothing.
                if (((Activity) ReasonAiDialog.this.myHandler.mactivity.get()) != null) {
                    switch (msg.what) {
                        // Each message carries the whole text accumulated so far, so setText
                        // replaces rather than appends, and the cursor is moved to the end of the
                        // text.
                        case UPDATA_SUCCES:
                            ReasonAiDialog.this.dismissdialog();
                            String str = (String) msg.obj;
                            ReasonAiDialog.this.et_ai.setText(str);
                            ReasonAiDialog.this.et_ai.setSelection(str.length());
                            break;
                        // Sent when the recommendation stream closes or fails; it hides the stop
                        // area and unlocks the field for editing.
                        case CLOSE_SUCCES:
                            ReasonAiDialog.this.llStop.setVisibility(View.GONE);
                            ReasonAiDialog.this.et_ai.setEnabled(true);
                            break;
                        // Intermediate polish chunks leave the field disabled and the stop area
                        // visible until success or error arrives.
                        case POLISH_UPDATA:
                            // 润色数据更新
                            String polishText = (String) msg.obj;
                            ReasonAiDialog.this.et_ai.setText(polishText);
                            ReasonAiDialog.this.et_ai.setSelection(polishText.length());
                            break;
                        case POLISH_SUCCESS:
                            // 润色成功
                            ReasonAiDialog.this.llStop.setVisibility(View.GONE);
                            ReasonAiDialog.this.et_ai.setEnabled(true);
                            String finalText = (String) msg.obj;
                            Log.d("polish1111111111",finalText);
                            ReasonAiDialog.this.et_ai.setText(finalText);
                            ReasonAiDialog.this.et_ai.setSelection(finalText.length());
                            ReasonAiDialog.this.isPolishing = false;
                            break;
                        // Unlocks the field and shows the failure text; whatever text was already
                        // streamed stays in the field.
                        case POLISH_ERROR:
                            // 润色失败
                            ReasonAiDialog.this.llStop.setVisibility(View.GONE);
                            ReasonAiDialog.this.et_ai.setEnabled(true);
                            ReasonAiDialog.this.isPolishing = false;
                            ToastUtil.showMessage("AI润色失败: " + msg.obj);
                            break;
                    }
                }
            }
        };
    }

    /**
     * Requests a recommendation stream; the matching UI unlock happens later through CLOSE_SUCCES
     * from the listener.
     */
    private void getData()
    {
        // Resets the stop flag and locks the field on the UI thread before the worker starts, so a
        // stop pressed meanwhile is still honoured.
        stopRequested = false;
        llStop.setVisibility(View.VISIBLE);
        et_ai.setEnabled(false);
        ThreadPoolUtil.getInstant().execute(new Runnable() {
            public void run() {
                // The read timeout is ten minutes because the stream may go quiet for long
                // stretches between generated chunks.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(50, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.MINUTES)
                        .build();
                JSONObject json = new JSONObject();
                try {
                    JSONObject clientInfo = new JSONObject();
                    String packageName = MyAppliaction.getContext().getPackageName();
                    clientInfo.put("softVersion", MyAppliaction.getContext().getPackageManager().getPackageInfo(packageName, 0).versionName);
                    clientInfo.put("deviceModel", "" + Build.MODEL);
                    clientInfo.put("systemVersion", "" + Build.VERSION.RELEASE);
                    clientInfo.put("deviceType", "2");
                    // Falls back to a fixed default app code when no APP_CODE is stored.
                    clientInfo.put("appCode", AbStrUtil.isEmpty(ReasonAiDialog.this.tools.getValue("APP_CODE")) ? "dygk2017_all" : ReasonAiDialog.this.tools.getValue("APP_CODE"));
                    clientInfo.put("versionCode", MyAppliaction.getContext().getPackageManager().getPackageInfo(packageName, 0).versionCode);
                    json.put("clientInfo", clientInfo);
                    // userId and comId are only added when stored values exist, while token is
                    // always sent, as an empty string when missing.
                    if (!AbStrUtil.isEmpty(ReasonAiDialog.this.tools.getValue("user_id"))) {
                        json.put("userId", ReasonAiDialog.this.tools.getValue("user_id"));
                    }
                    json.put("token", AbStrUtil.isEmpty(ReasonAiDialog.this.tools.getValue("token")) ? "" : ReasonAiDialog.this.tools.getValue("token"));
                    json.put("sub_id", "");
                    if (!AbStrUtil.isEmpty(ReasonAiDialog.this.tools.getValue("hospital"))) {
                        json.put("comId", ReasonAiDialog.this.tools.getValue("hospital"));
                    }

                    JSONObject data = new JSONObject();
                    if (!AbStrUtil.isEmpty(reason)){
                        data.put("reason", reason);
                    }
                    data.put("moduleType", moduleType);
                    data.put("pdcaId", mainId);
                    json.put("data", data);
                } catch (JSONException | PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
                // The token is sent both in the body and in the x-accessToken header, and Accept
                // asks for an event stream.
                Request request = new Request.Builder().url(WebUrl.LEFT_URL + "/pdcaFlowAi/generatePdcaReasonOrImproveByAi")
                        .addHeader("x-accessToken", MyAppliaction.getTools().getValue("token"))
                        .addHeader("Accept", "text/event-stream")
                        .addHeader("Content-Type", "text/plain")
                        .addHeader("x-domain", "A0")
                        .post(body).build();
                EventSource.Factory factory = EventSources.createFactory(client);

                // Shared by all events of this one request, so results accumulate: events with
                // result "ab" then "cd" post "ab" and then "abcd".
                final StringBuffer stringBuffer3 = new StringBuffer();
                EventSourceListener eventSourceListener = new EventSourceListener() {
                    public void onOpen(EventSource eventSource, Response response) {
                        System.out.println("建立连接");
                    }

                    public void onEvent(EventSource eventSource, String id, String type, String data) {

                        System.out.println("建立连接");
                        super.onEvent(eventSource, id, type, data);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(data);
                            // optString yields an empty string when result is absent, so such an
                            // event re-posts the unchanged text.
                            String result = jsonObject.optString("result");
                            stringBuffer3.append(result);
                            Log.d("json",stringBuffer3.toString());
                            Message message = new Message();
                            message.obj = stringBuffer3.toString();
                            message.what = UPDATA_SUCCES;
                            ReasonAiDialog.this.myHandler.sendMessage(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // A normal close and a failure both just post CLOSE_SUCCES; no error is shown
                    // to the user for this stream.
                    public void onClosed(EventSource eventSource) {
                        System.out.println("close");
                        Message message = new Message();
                        message.what = CLOSE_SUCCES;
                        ReasonAiDialog.this.myHandler.sendMessage(message);
                        super.onClosed(eventSource);
                    }

                    public void onFailure(EventSource eventSource, Throwable t, Response response) {
                        System.out.println("建立连接失败");
                        Message message = new Message();
                        message.what = CLOSE_SUCCES;
                        ReasonAiDialog.this.myHandler.sendMessage(message);
                        super.onFailure(eventSource, t, response);
                    }
                };
                // newEventSource starts the connection asynchronously; the flag check right after
                // cancels it if stop was pressed while it was being built.
                ReasonAiDialog.this.eventSource = factory.newEventSource(request, eventSourceListener);
                if (ReasonAiDialog.this.stopRequested) {
                    ReasonAiDialog.this.eventSource.cancel();
                }
            }
        });
    }

    @Override
    public void onRequestSucesss(int requestCode, JSONObject json) {

    }

    @Override
    public void onRequestFail(int requestCode) {

    }

    @Override
    public void onRequestErro(String erroString, int requestCode) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A visible stop area means a stream is still running, so confirming is refused until
            // it has ended or been stopped.
            case R.id.btn_comfirm:
                if (llStop.getVisibility() != View.GONE) {
                    ToastUtil.showMessage("AI生成未结束，请在停止生成后再点击此按钮");
                } else {
                    String content = this.et_ai.getText().toString();
                    // Status 1 marks the text as accepted; mainId is only attached when positive
                    // and reason only when non-empty.
                    RecordBean record = new RecordBean(content, this.moduleType,
                            this.tools.getValue("hospital"), 1, this.operUser);
                    if (mainId > 0) {
                        record.setMainId(mainId + "");
                    }
                    if (!AbStrUtil.isEmpty(reason)) {
                        record.setReason(reason);
                    }
                    ProblemSeverXhUtils.getInstace().referenceRecord(record, this, 110);
                    // The caller gets the field's text and the dialog closes right after the
                    // record request is issued.
                    saveDataLis.saveString(content);
                    dismiss();
                }
                break;
            case R.id.btn_cancel:
            case R.id.iv_close:
                // Both streams are cancelled before the record is built, so the status-0 record
                // holds the text as it stood when the user left.
                this.stopRequested = true;
                if (this.eventSource != null) {
                    this.eventSource.cancel();
                }
                if (this.polishEventSource != null) {
                    this.polishEventSource.cancel();
                }
                RecordBean record = new RecordBean(this.et_ai.getText().toString(), this.moduleType,
                        this.tools.getValue("hospital"), 0, this.operUser);
                if (mainId > 0) {
                    record.setMainId(mainId + "");
                }
                if (!AbStrUtil.isEmpty(reason)) {
                    record.setReason(reason);
                }
                ProblemSeverXhUtils.getInstace().referenceRecord(record, this, 110);
                dismiss();
                break;
            // Stop ends both kinds of stream but keeps the dialog open with whatever text arrived,
            // now editable.
            case R.id.ll_stop:
                // 停止生成按钮点击事件
                this.stopRequested = true;
                if (this.eventSource != null) {
                    this.eventSource.cancel();
                }
                if (this.polishEventSource != null) {
                    this.polishEventSource.cancel();
                }
                this.llStop.setVisibility(View.GONE);
                this.et_ai.setEnabled(true);
                this.isPolishing = false;
                break;
        }
    }

    /**
     * 请求文本润色功能
     * 接口地址：/aitools/textPolishing
     * 返回格式：SSE流式数据（EventSource）
     * 
     * @param content 需要润色的文本内容
     */
    private void requestTextPolishing(String content) {
        // 设置润色状态，显示停止按钮，禁用输入框
        isPolishing = true;
        // The field is cleared so the polished text is rebuilt from nothing as chunks arrive.
        stopRequested = false;
        llStop.setVisibility(View.VISIBLE);
        et_ai.setEnabled(false);
        et_ai.setHint("正在润色中...");
        et_ai.setText("");

        ThreadPoolUtil.getInstant().execute(new Runnable() {
            @Override
            public void run() {
                // 创建OkHttpClient，设置超时时间
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                
                // 构建请求参数JSON
                JSONObject json = new JSONObject();
                // Any failure while building the request is reported as POLISH_ERROR and the
                // method returns before any connection is opened.
                try {
                    // 设置clientInfo
                    JSONObject clientInfo = new JSONObject();
                    String packageName = MyAppliaction.getContext().getPackageName();
                    clientInfo.put("softVersion", MyAppliaction.getContext().getPackageManager().getPackageInfo(packageName, 0).versionName);
                    clientInfo.put("deviceModel", "" + Build.MODEL);
                    clientInfo.put("systemVersion", "" + Build.VERSION.RELEASE);
                    clientInfo.put("deviceType", "2");
                    clientInfo.put("appCode", AbStrUtil.isEmpty(ReasonAiDialog.this.tools.getValue("APP_CODE")) ? "dygk2017_all" : ReasonAiDialog.this.tools.getValue("APP_CODE"));
                    clientInfo.put("versionCode", MyAppliaction.getContext().getPackageManager().getPackageInfo(packageName, 0).versionCode);
                    json.put("clientInfo", clientInfo);
                    
                    // 设置用户信息
                    json.put("userId", ReasonAiDialog.this.tools.getValue("user_id"));
                    json.put("token", ReasonAiDialog.this.tools.getValue("token"));
                    
                    // 设置润色内容
                    JSONObject data = new JSONObject();
                    data.put("content", content);
                    json.put("data", data);
                    
                    // 设置模块版本
                    json.put("malVersion", "A0");
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = POLISH_ERROR;
                    message.obj = e.getMessage();
                    ReasonAiDialog.this.myHandler.sendMessage(message);
                    return;
                }

                // 只记录润色内容，不记录token
                Log.d("ReasonAiDialog", "润色请求参数: " + json.optJSONObject("data"));
                
                // 构建请求
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
                // Same headers as the recommendation request, with the content carried in
                // data.content.
                Request request = new Request.Builder()
                        .url(WebUrl.LEFT_URL + "/aitools/textPolishing")
                        .addHeader("x-accessToken", MyAppliaction.getTools().getValue("token"))
                        .addHeader("Accept", "text/event-stream")
                        .addHeader("Content-Type", "text/plain")
                        .addHeader("x-domain", "A0")
                        .post(body)
                        .build();

                // 创建EventSource工厂和保存结果的StringBuffer
                EventSource.Factory factory = EventSources.createFactory(client);
                // Collects every text chunk of this polish request so that each update and the
                // final result carry the full text.
                StringBuffer stringBuffer = new StringBuffer();
                
                // 创建SSE事件监听器
                EventSourceListener listener = new EventSourceListener() {
                    @Override
                    public void onOpen(EventSource eventSource, Response response) {
                        Log.d("ReasonAiDialog", "润色SSE连接建立");
                        super.onOpen(eventSource, response);
                    }

                    @Override
                    public void onEvent(EventSource eventSource, String id, String type, String data) {
                        Log.d("ReasonAiDialog", "收到润色SSE数据: " + data);
                        // 解析JSON并拼接文本
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // The polish stream uses text and command keys instead of the result
                            // key read by getData.
                            String text = jsonObject.optString("text");
                            String command = jsonObject.optString("command");
                            
                            // An event that has both text and command "done" only appends the
                            // text. Completion then comes from onClosed.
                            if (!AbStrUtil.isEmpty(text)) {
                                // 拼接文本
                                stringBuffer.append(text);
                                
                                // 更新UI
                                Message message = new Message();
                                message.what = POLISH_UPDATA;
                                message.obj = stringBuffer.toString();
                                ReasonAiDialog.this.myHandler.sendMessage(message);
                            } else if ("done".equals(command)) {
                                // 收到停止命令，润色完成
                                Message message = new Message();
                                message.what = POLISH_SUCCESS;
                                message.obj = stringBuffer.toString();
                                ReasonAiDialog.this.myHandler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onClosed(EventSource eventSource) {
                        Log.d("ReasonAiDialog", "润色SSE连接关闭");
                        // 润色完成，发送最终结果
                        Message message = new Message();
                        message.what = POLISH_SUCCESS;
                        message.obj = stringBuffer.toString();
                        ReasonAiDialog.this.myHandler.sendMessage(message);
                        super.onClosed(eventSource);
                    }

                    @Override
                    public void onFailure(EventSource eventSource, Throwable t, Response response) {
                        Log.e("ReasonAiDialog", "润色SSE连接失败: " + (t != null ? t.getMessage() : "未知错误"));
                        // Errors are only shown when the user did not stop, so a user-cancelled
                        // stream ends silently.
                        if (!ReasonAiDialog.this.stopRequested) {
                            Message message = new Message();
                            message.what = POLISH_ERROR;
                            message.obj = t != null ? t.getMessage() : "网络连接失败";
                            ReasonAiDialog.this.myHandler.sendMessage(message);
                        }
                        super.onFailure(eventSource, t, response);
                    }
                };
                
                // 建立SSE连接
                ReasonAiDialog.this.polishEventSource = factory.newEventSource(request, listener);
                if (ReasonAiDialog.this.stopRequested) {
                    ReasonAiDialog.this.polishEventSource.cancel();
                }
            }
        });
    }

}
