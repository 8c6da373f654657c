/*
 * Shows a bottom-anchored dialog that sends originalContent to the server's text-polishing
 * endpoint as a server-sent event stream and fills the editor with the reply as it arrives.
 * onCreate inflates the layout, and initView wires the buttons and immediately calls
 * requestTextPolishing. That method builds the JSON request on a pool thread and opens the stream;
 * the listener appends each text chunk to stringBuffer and pushes the growing text to the UI
 * thread. The volatile eventSource and cancelled fields are shared between that worker, the stream
 * callbacks and the click handlers, so a cancel at any moment stops the stream. Confirm hands the
 * editor's current text to the TextPolishListener.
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

import com.zenbevia.base.MyHandler;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.ThreadPoolUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.Tools;
import com.zenbevia.version.WebUrl;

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

public class AIPolishDialog extends BaseDialog implements View.OnClickListener, RequestInterface {

    private Button btnConfirm, btnCancel;
    private EditText etContent;
    private ImageView ivClose;
    private LinearLayout llLoading;
    /**
     * Assigned on the pool thread once the stream is created and read on the UI thread when a
     * button cancels it; volatile keeps both threads seeing the latest value.
     */
    private volatile EventSource eventSource;
    /**
     * Set by every button before cancelling, so the failure callback can tell a user stop from a
     * real error and the worker can cancel a stream it creates after the user already left.
     */
    private volatile boolean cancelled;
    /**
     * Accumulates every text chunk of the current stream; it is emptied before each new stream and
     * appended to from the stream callbacks.
     */
    private StringBuffer stringBuffer = new StringBuffer();

    // 传入的原始文本内容
    private String originalContent;

    // 文本润色回调接口
    public interface TextPolishListener {
        void onTextPolished(String polishedText);
    }

    /**
     * Optional; when null, confirming just closes the dialog without delivering text.
     */
    private TextPolishListener listener;

    // 构造函数，接收原始内容
    public AIPolishDialog(Context context, String originalContent) {
        super(context);
        this.originalContent = originalContent;
    }

    // 设置回调
    public void setTextPolishListener(TextPolishListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai_dialog2);
        // initView starts the network request, so each onCreate of this dialog begins a fresh
        // polishing stream.
        initView();
    }

    private void initView() {
        initHandler();

        btnConfirm = (Button) findView(R.id.btn_comfirm);
        btnCancel = (Button) findView(R.id.btn_cancel);
        etContent = (EditText) findView(R.id.et_ai);
        ivClose = (ImageView) findView(R.id.iv_close);
        llLoading = (LinearLayout) findView(R.id.ll_stop);

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        // Stretches the dialog to full width with content height and pins it to the bottom of the
        // screen.
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        // 开始文本润色请求
        requestTextPolishing();
    }

    MyHandler myHandler;

    private void initHandler() {
        // Casting context to Activity requires the dialog to be built with an Activity context;
        // any other Context throws here.
        myHandler = new MyHandler((Activity) context) {
            @Override
            public void handleMessage(Message msg) {
                // Messages are handled only while the handler's activity reference still yields an
                // object.
                if (myHandler.mactivity.get() != null) {
                    switch (msg.what) {
                        case UPDATE_SUCCESS:
                            llLoading.setVisibility(View.GONE);
                            etContent.setEnabled(true);
                            String polishedText = (String) msg.obj;
                            Log.d("AIDialog2", "润色结果: " + polishedText);
                            etContent.setText(polishedText);
                            // Moves the cursor to the end of the new text.
                            etContent.setSelection(polishedText.length());
                            break;
                        case UPDATE_ERROR:
                            llLoading.setVisibility(View.GONE);
                            etContent.setEnabled(true);
                            ToastUtil.showMessage("AI润色失败: " + (String) msg.obj);
                            break;
                    }
                }
            }
        };
    }

    /**
     * Message codes shared by sendMessage and the handler; they only need to differ from each
     * other.
     */
    private static final int UPDATE_SUCCESS = 0x110;
    private static final int UPDATE_ERROR = 0x111;

    /**
     * 请求文本润色（使用SSE方式连接AI接口）
     */
    private void requestTextPolishing() {
        // Shows the loading view and locks the editor until a success or error update unlocks it.
        llLoading.setVisibility(View.VISIBLE);
        etContent.setEnabled(false);
        // 在子线程中执行网络请求
        ThreadPoolUtil.getInstant().execute(new Runnable() {
            @Override
            public void run() {
                // 构建OkHttpClient
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();

                // 构建请求参数JSON
                JSONObject jsonObject = new JSONObject();
                // A failure while reading package info or building the JSON reports an error and
                // returns before any connection is made.
                try {
                    JSONObject object = new JSONObject();
                    String packageName = MyAppliaction.getContext().getPackageName();
                    PackageManager manager = MyAppliaction.getContext().getPackageManager();
                    String versionName = manager.getPackageInfo(packageName, 0).versionName;

                    Tools tools = MyAppliaction.getTools();
                    object.put("softVersion", versionName);
                    object.put("deviceModel", "" + Build.MODEL);
                    object.put("systemVersion", "" + Build.VERSION.RELEASE);
                    object.put("deviceType", "2");
                    // Falls back to a fixed default app code when no APP_CODE is stored.
                    object.put("appCode",
                            AbStrUtil.isEmpty(tools.getValue("APP_CODE"))
                                    ? "dygk2017_all"
                                    : tools.getValue("APP_CODE"));
                    object.put("versionCode",
                            MyAppliaction.getContext().getPackageManager()
                                    .getPackageInfo(packageName, 0).versionCode);
                    jsonObject.put("clientInfo", object);
                    jsonObject.put("userId", tools.getValue("user_id"));
                    jsonObject.put("token", tools.getValue("token"));
                    JSONObject dataJson = new JSONObject();
                    // An empty or null original text is sent as an empty content string rather
                    // than left out.
                    if (!AbStrUtil.isEmpty(originalContent)) {
                        dataJson.put("content", originalContent);
                    } else {
                        dataJson.put("content", "");
                    }
                    jsonObject.put("data", dataJson);
                    jsonObject.put("malVersion", "A0");
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(UPDATE_ERROR, e.getMessage());
                    return;
                }

                // 只记录请求内容，不记录令牌
                Log.d("AIDialog2", "请求参数: " + jsonObject.optJSONObject("data"));

                // 创建请求体
                RequestBody requestBody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        jsonObject.toString());

                // 构建请求
                Request request = new Request.Builder()
                        .url(WebUrl.LEFT_URL + "/aitools/textPolishing")
                        .addHeader("x-accessToken", MyAppliaction.getTools().getValue("token"))
                        .addHeader("Accept", "text/event-stream")
                        .addHeader("Content-Type", "text/plain")
                        .addHeader("x-domain", "A0")
                        .post(requestBody)
                        .build();

                // 创建SSE事件源
                EventSource.Factory factory = EventSources.createFactory(client);

                // 清空之前的内容
                stringBuffer.setLength(0);

                // 创建SSE监听器
                EventSourceListener eventSourceListener = new EventSourceListener() {
                    @Override
                    public void onOpen(EventSource eventSource, Response response) {
                        Log.d("AIDialog2", "SSE连接建立");
                        super.onOpen(eventSource, response);
                    }

                    @Override
                    public void onEvent(EventSource eventSource, String id, String type, String data) {
                        // Each event's data is parsed as a JSON object with an optional text chunk
                        // and an optional command; missing keys read as empty strings.
                        Log.d("AIDialog2", "收到SSE数据: " + data);
                        try {
                            JSONObject jsonData = new JSONObject(data);
                            String text = jsonData.optString("text");
                            String command = jsonData.optString("command");

                            // 处理文本内容
                            if (!AbStrUtil.isEmpty(text)) {
                                // Chunks are appended and the whole buffer is shown each time, so
                                // chunks "Hel" then "lo" display "Hel" and then "Hello" rather
                                // than only the newest piece.
                                stringBuffer.append(text);
                                // 更新UI上的文本
                                updateText(stringBuffer.toString());
                            }

                            // 处理命令
                            if ("done".equals(command)) {
                                // 传输完成，发送完整文本到主线程
                                Log.d("AIDialog2", "SSE传输完成");
                                // A done command delivers the full text, which hides the loading
                                // view and re-enables editing.
                                sendMessage(UPDATE_SUCCESS, stringBuffer.toString());
                            }
                        } catch (JSONException e) {
                            // A malformed event is only logged; the stream keeps running and later
                            // chunks still append.
                            e.printStackTrace();
                            Log.e("AIDialog2", "解析SSE数据失败: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onClosed(EventSource eventSource) {
                        Log.d("AIDialog2", "SSE连接关闭");
                        // 确保最终结果被传递
                        if (stringBuffer.length() > 0) {
                            // Delivers whatever was collected when the stream closes, covering
                            // streams that end without a done command; if done already arrived,
                            // the same text is simply set again.
                            sendMessage(UPDATE_SUCCESS, stringBuffer.toString());
                        }
                        super.onClosed(eventSource);
                    }

                    @Override
                    public void onFailure(EventSource eventSource, Throwable t, Response response) {
                        Log.e("AIDialog2", "SSE连接失败: " + (t != null ? t.getMessage() : ""));
                        if (response != null) {
                            Log.e("AIDialog2", "响应码: " + response.code());
                        }
                        // Cancelling from a button can end the stream through this callback, so
                        // the error toast is suppressed once cancelled is set.
                        if (!cancelled) {
                            sendMessage(UPDATE_ERROR, t != null ? t.getMessage() : "连接失败");
                        }
                        super.onFailure(eventSource, t, response);
                    }
                };

                // 创建EventSource并开始监听
                eventSource = factory.newEventSource(request, eventSourceListener);
                // Covers a button pressed before eventSource was assigned: onClick then saw null
                // and only set cancelled, so the stream is cancelled here right after it is
                // created.
                if (cancelled) {
                    eventSource.cancel();
                }
            }
        });
    }

    /**
     * 更新UI上的文本内容
     *
     * @param text 文本内容
     */
    private void updateText(final String text) {
        // Stream callbacks run off the main thread, so the editor is updated through
        // runOnUiThread; with a non-Activity context nothing is shown.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    etContent.setText(text);
                    // Editing stays disabled while streaming; only a success or error update
                    // re-enables it.
                    etContent.setSelection(text.length());
                }
            });
        }
    }

    /**
     * 发送消息到主线程
     *
     * @param what 消息类型
     * @param obj  消息内容
     */
    private void sendMessage(final int what, final Object obj) {
        final Message message = new Message();
        message.what = what;
        message.obj = obj;
        // Results reach the UI only when context is an Activity, and they are applied on its UI
        // thread.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Success replaces the editor text with the full result and unlocks it; error
                    // unlocks it and shows a toast with the reason.
                    if (what == UPDATE_SUCCESS) {
                        llLoading.setVisibility(View.GONE);
                        etContent.setEnabled(true);
                        String polishedText = (String) obj;
                        etContent.setText(polishedText);
                        etContent.setSelection(polishedText.length());
                    } else if (what == UPDATE_ERROR) {
                        llLoading.setVisibility(View.GONE);
                        etContent.setEnabled(true);
                        ToastUtil.showMessage("AI润色失败: " + obj);
                    }
                }
            });
        }
    }

    /**
     * Left empty: the polishing result arrives through the stream listener, not through these
     * callbacks.
     */
    @Override
    public void onRequestSucesss(int uploadType, JSONObject json) {
    }

    @Override
    public void onRequestErro(String err, int uploadType) {
    }

    @Override
    public void onRequestFail(int uploadType) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_comfirm:
                // Takes whatever the editor holds now, which is partial text if the stream is
                // still running, or the user's own edits after it finished.
                String polishedText = etContent.getText().toString();
                if (listener != null) {
                    listener.onTextPolished(polishedText);
                }
                // cancelled is set before cancel so that the failure callback cancellation can
                // trigger shows no error toast.
                cancelled = true;
                if (eventSource != null) {
                    eventSource.cancel();
                }
                dismiss();
                break;
            case R.id.btn_cancel:
            // Cancel and close both stop the stream and dismiss without calling the listener.
            case R.id.iv_close:
                // 取消SSE请求
                cancelled = true;
                if (eventSource != null) {
                    eventSource.cancel();
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
