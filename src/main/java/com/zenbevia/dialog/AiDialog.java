/*
 * Bottom-anchored dialog that streams AI text over server-sent events into one editable field,
 * then lets the user accept or discard the result. setSingleMode picks the flow: a recommendation
 * stream (getData) or a polishing stream (requestTextPolishing). Each flow builds a JSON body on a
 * pool thread, opens an OkHttp EventSource and posts the text gathered so far to myHandler, which
 * updates the views on the UI thread. While llStop is visible, confirm is refused. Confirm, cancel
 * and close each post a reference record before dismissing, and confirm also passes the field text
 * to SaveDataLis; stop, cancel and close set the volatile cancel flags and cancel any open stream.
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

import java.util.ArrayList;
import java.util.List;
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

public class AiDialog extends BaseDialog  implements android.view.View.OnClickListener, RequestInterface {
    private Button btnComfirm;
    private Button btnCancel;
    /**
     * Message codes for the polishing stream, kept distinct from UPDATA_SUCCES and CLOSE_SUCCES
     * because myHandler handles both flows in a single switch.
     */
    private static final int POLISH_SUCCESS=288;
    private static final int POLISH_ERROR=289;
    private static final int POLISH_UPDATA=290;

    /**
     * Request inputs from the constructor. They feed the recommendation body and both reference
     * records; existProblem or suggest is also the text polished in single mode.
     */
    String operUser;
    String existProblem;
    String suggest;
    long problemId;
    long entryId;
    EditText et_ai;
    ImageView iv_close;

    MyHandler myHandler;
    /**
     * Volatile because the pool thread assigns these streams while onClick reads them on the UI
     * thread to cancel them; each stays null until its stream has been created.
     */
    volatile EventSource eventSource;
    volatile EventSource polishEventSource;
    LinearLayout llStop;
    private static final int UPDATA_SUCCES=272;
    private static final int CLOSE_SUCCES=281;
    int moduleType;
    boolean isPolishing = false;
    /**
     * Written on the UI thread by stop, cancel and close, and read on pool and OkHttp threads, so
     * volatile makes a cancel visible there.
     */
    private volatile boolean polishCancelled = false;
    private volatile boolean streamCancelled = false;
    TextView tvTitle;
    boolean isRecommendTab = true; // 默认为AI推荐标签
    /**
     * Read only by setSingleMode(true), so it has to be set before that call for suggest to be
     * polished instead of existProblem.
     */
    private boolean polishTargetIsSuggest = false; // 润色目标是否为建议
    public AiDialog(Context context, int moduleType, String operUser, String existProblem, String suggest, long problemId, long entryId) {
        super(context);
        this.operUser = operUser;
        this.existProblem = existProblem;
        this.suggest = suggest;
        this.problemId = problemId;
        this.entryId = entryId;
        this.moduleType = moduleType;
    }

    /**
     * 设置润色目标（建议或存在问题）
     * @param isSuggest true表示润色建议，false表示润色存在问题
     */
    public void setPolishTarget(boolean isSuggest) {
        this.polishTargetIsSuggest = isSuggest;
    }

    /**
     * 设置对话框模式并发起对应请求
     * @param isSingleMode true表示AI润色模式，false表示AI推荐模式
     */
    public void setSingleMode(boolean isSingleMode) {
        // 设置标题
        tvTitle.setText(isSingleMode ? "AI润色" : "AI推荐");
        // Needs onCreate to have run first, since tvTitle, et_ai and llStop are only bound in
        // initView.
        this.isRecommendTab = !isSingleMode;
        
        if (isSingleMode) {
            // 根据当前的润色目标选择内容
            String content = polishTargetIsSuggest ? suggest : existProblem;
            // After this, content is non-null, so a null field and an empty one both lead to the
            // manual-input branch.
            if (content == null) {
                content = "";
            }
            
            // 如果有内容，直接发起润色请求
            if (!AbStrUtil.isEmpty(content)) {
                requestTextPolishing(content);
            } else {
                // With nothing to polish, no request is sent; the field is left editable with a
                // hint and the stop bar hidden, so confirm is allowed.
                et_ai.setHint("请输入需要润色的内容...");
                et_ai.setEnabled(true);
                llStop.setVisibility(View.GONE);
            }
        } else {
            // 推荐模式，执行AI推荐逻辑
            getData();
        }
    }

    /**
     * onClick calls this listener on confirm with no null check, so it must be set before the user
     * can press confirm.
     */
    public void setSaveDataLis(SaveDataLis saveDataLis){
        this.saveDataLis = saveDataLis;
    }
    SaveDataLis saveDataLis;
    //保存数据接口
    public interface SaveDataLis {
         /**
          * Receives the field text exactly as it is when confirm is pressed, whether AI-written,
          * edited by the user, or empty.
          */
         void saveStringSuggest(String suggest);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai_dialog);
        initView();
    }

    private void initView() {
        // The handler is created before any stream can start, because every stream callback posts
        // to myHandler.
        initMyHandler();
        btnComfirm =  findView(R.id.btn_comfirm);
        btnCancel = findView(R.id.btn_cancel);
        llStop = findView(R.id.ll_stop);
        et_ai = findView(R.id.et_ai);
        iv_close = findView(R.id.iv_close);
        tvTitle = findView(R.id.tv_title);

        btnComfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        llStop.setOnClickListener(this);

        // 设置对话框样式和大小
        Window dialogWindow = getWindow();
        // Full width, height wrapped to content, anchored to the bottom of the screen.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 全屏宽度

         lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 自适应高度

        lp.gravity = Gravity.BOTTOM; // 从底部显示
        dialogWindow.setAttributes(lp);
    }

    private void initMyHandler() {
        // The context is cast to Activity, so this dialog must be built with an Activity context
        // or creation throws ClassCastException.
        myHandler=new MyHandler((Activity) context) {
            @Override
            public void handleMessage(Message msg) {
                // Messages that arrive after the handler's activity reference is cleared are
                // dropped without touching the views.
                Activity ctivity = myHandler.mactivity.get();
                    if (ctivity!=null) {
                        switch (msg.what) {
                                // Each message carries the whole text so far, not a fragment, so
                                // setText replaces the field and the caret moves to its end.
                                case UPDATA_SUCCES:
                                    dismissdialog();
                                    String json= (String) msg.obj;
                                    Log.d("json1111111111handle",json);
                                    et_ai.setText(json);
                                    et_ai.setSelection(json.length());
                                    break;

                            // Posted when a recommendation stream closes or fails, and when a
                            // polish stream closes with nothing gathered. It re-enables editing
                            // and hides the stop bar, which unblocks confirm.
                            case CLOSE_SUCCES:
                                llStop.setVisibility(View.GONE);
                                et_ai.setEnabled(true);
                                break;
                                
                            // This can arrive twice for one polish, once for the "done" command
                            // and once from onClosed, with the same text; since setText replaces
                            // the field, the second is harmless.
                            case POLISH_SUCCESS:
                                llStop.setVisibility(View.GONE);
                                et_ai.setEnabled(true);
                                String polishResult = (String) msg.obj;
                                Log.d("polish1111111111", polishResult);
                                et_ai.setText(polishResult);
                                et_ai.setSelection(polishResult.length());
                                isPolishing = false;
                                break;
                                
                            // Partial updates leave the field disabled and the stop bar visible
                            // until success, close or error arrives.
                            case POLISH_UPDATA:
                                // 实时更新润色内容
                                String partialResult = (String) msg.obj;
                                et_ai.setText(partialResult);
                                et_ai.setSelection(partialResult.length());
                                break;
                                
                            // Resets the UI like success but keeps the current field text and
                            // shows the failure message in a toast.
                            case POLISH_ERROR:
                                llStop.setVisibility(View.GONE);
                                et_ai.setEnabled(true);
                                isPolishing = false;
                                ToastUtil.showMessage("AI润色失败: " + msg.obj);
                                break;
                        }
                    }
            }
        };
    }




    private void getData() {
        streamCancelled = false;
        // A visible stop bar is the "still generating" state that confirm checks before it will
        // accept the text.
        llStop.setVisibility(View.VISIBLE);
        et_ai.setEnabled(false);
        et_ai.setHint("正在生成中...");

        ThreadPoolUtil.getInstant().execute(new Runnable() {


            @Override
            public void run() {
                // Each call builds a new client. The read timeout of 10 minutes is the longest
                // wait allowed for each read on the open stream; connect waits at most 10 s and
                // write 50 s.
                EventSource.Factory factory = EventSources.createFactory(new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(50, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.MINUTES).build());

                // Body shape: {data:{operUser, existProblem?, suggest?, problemId?, entryId?},
                // userId, token}. Empty strings and ids of zero or less are left out; for example,
                // problemId 0 adds no problemId key.
                JSONObject jsonObject = new JSONObject();
                JSONObject dataJson = new JSONObject();
                try {
                    dataJson.put("operUser", operUser);
                    if (!AbStrUtil.isEmpty(existProblem)){
                        dataJson.put("existProblem",existProblem);
                    }
                    if (!AbStrUtil.isEmpty(suggest)){
                        dataJson.put("suggest",suggest);
                    }
                    if (problemId>0){
                        dataJson.put("problemId",problemId);
                    }
                    if (entryId>0){
                        dataJson.put("entryId",entryId);
                    }
                    jsonObject.put("data",dataJson);
                    jsonObject.put("userId", tools.getValue("user_id"));
                    jsonObject.put("token", tools.getValue("token"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBody obj =RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString()   );
                // moduleType 3 goes to generateSuggestByAi and every other value to
                // ebStreamOutPut; for example, moduleType 1 uses ebStreamOutPut.
                Request request = new Request.Builder().url(WebUrl.LEFT_URL + (moduleType==3? "/index/generateSuggestByAi":"/pdcaFlowAi/ebStreamOutPut"))
                        .addHeader("x-accessToken", MyAppliaction.getTools().getValue("token")).addHeader("Accept", "text/event-stream")
                        .addHeader("Content-Type", "text/plain" ).addHeader("x-domain", "A0").post(obj)
                        .build();

                // 存储累积的推荐结果
                StringBuffer sb = new StringBuffer();

                EventSourceListener eventSourceListener = new EventSourceListener() {
                    @Override
                    public void onOpen(EventSource eventSource, Response response) {
                        System.out.println("建立连接");
                    }



                    @Override
                    public void onEvent(EventSource eventSource, String id, String type, String data) {
                        System.out.println( "建立连接");
                        super.onEvent(eventSource, id, type, data);

                        try {
                            JSONObject jsonObject1;
                            // The event data is parsed as JSON and its "result" field is appended.
                            // optString gives "" when the key is missing, so the same text is
                            // posted again. Example: results "A" then "B" post "A" and then "AB".
                            jsonObject1 = new JSONObject(data);
                            String content = jsonObject1.optString("result");
                            Log.d("result1111111111", content);
                            sb.append(content);
                            Message msg = new Message();
                            msg.obj = sb.toString();
                            msg.what = UPDATA_SUCCES;
                            myHandler.sendMessage(msg);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onClosed(EventSource eventSource) {
                        System.out.println("close");
                        Message msg = new Message();
                        msg.what = CLOSE_SUCCES;

                        myHandler.sendMessage(msg);
                        super.onClosed(eventSource);
                    }

                    @Override
                    public void onFailure(EventSource eventSource, Throwable t, Response response) {
                        System.out.println( "建立连接失败");

                        Message msg = new Message();
                        msg.what = CLOSE_SUCCES;

                        myHandler.sendMessage(msg);
                        super.onFailure(eventSource, t, response);
                    }

                };
                // Kept so cancel and stop can end the stream. It stays null until this line runs
                // on the pool thread, so a cancel that came first is applied here.
                eventSource = factory.newEventSource(request, eventSourceListener);
                if (streamCancelled) eventSource.cancel();

            }


        });

    }

    @Override
    public void onClick(View v) {
        // Confirm accepts the text. Cancel and close discard the dialog but still record the text.
        // Stop ends generation and keeps the dialog open.
        switch (v.getId()){
            case R.id.btn_comfirm:
                // 检查是否正在生成中
                if (llStop.getVisibility() != View.GONE) {
                    ToastUtil.showMessage("AI生成未结束，请在停止生成后再点击此按钮");
                    return;
                }
                
                // Whatever is in the field is recorded and returned, including edits made after
                // generation ended.
                String str = et_ai.getText().toString();
                
                // 保存引用记录
                RecordBean recordBean = new RecordBean(str, moduleType, tools.getValue("hospital"), 1, operUser);
                // The ids are added only when positive and are sent as strings; entryId goes
                // inside a one-element list.
                if (entryId>0){
                    List<String> entryIds=new ArrayList<>();
                    entryIds.add(entryId+"");
                    recordBean.setEntryIds(entryIds);
                }
                if (problemId>0){
                    recordBean.setMainId(problemId+"");
                }
                if (!AbStrUtil.isEmpty(existProblem)){
                    recordBean.setExistProblem(existProblem);
                }
                if (!AbStrUtil.isEmpty(suggest)){
                    recordBean.setSuggest(suggest);
                }

                // Request code 110 reports to this dialog, and the RequestInterface callbacks
                // below are empty, so the result of this call is ignored.
                ProblemSeverXhUtils.getInstace().referenceRecord(recordBean, this, 110);

                // The listener is called before dismiss, so it receives the text while the dialog
                // is still showing.
                saveDataLis.saveStringSuggest(str);
                dismiss();
                break;
            case R.id.btn_cancel:
            case R.id.iv_close:
                streamCancelled = true;
                polishCancelled = true;
                if (eventSource!=null) {
                    eventSource.cancel();
                }
                if (polishEventSource!=null) {
                    polishEventSource.cancel();
                }
                
                // The field text is recorded as it stands, which may be a partial stream.
                RecordBean recordBean1 = new RecordBean(et_ai.getText().toString(), moduleType, tools.getValue("hospital"), 0, operUser);
                if (entryId>0){
                    List<String> entryIds=new ArrayList<>();
                    entryIds.add(entryId+"");
                    recordBean1.setEntryIds(entryIds);
                }
                if (problemId>0){
                    recordBean1.setMainId(problemId+"");
                }
                if (!AbStrUtil.isEmpty(existProblem)){
                    recordBean1.setExistProblem(existProblem);
                }
                if (!AbStrUtil.isEmpty(suggest)){
                    recordBean1.setSuggest(suggest);
                }
                
                ProblemSeverXhUtils.getInstace().referenceRecord(recordBean1, this, 110);
                dismiss();
                break;
            case R.id.ll_stop:
                // Both streams are cancelled no matter which one is running; cancel on a stream
                // that has already closed is a no-op in OkHttp.
                streamCancelled = true;
                polishCancelled = true;
                if (eventSource!=null) {
                    eventSource.cancel();
                }
                if (polishEventSource!=null) {
                    polishEventSource.cancel();
                }
                // The bar is hidden here without waiting for a close callback, so confirm works
                // right away with the partial text.
                llStop.setVisibility(View.GONE);
                et_ai.setEnabled(true);
                isPolishing = false;
                break;
        }
    }

    /**
     * 请求AI润色文本
     */
    private void requestTextPolishing(String content) {
        isPolishing = true;
        // Reset so that a stop from an earlier run does not cancel this request or silence its
        // failure.
        polishCancelled = false;
        
        // 显示正在润色的状态
        llStop.setVisibility(View.VISIBLE);
        et_ai.setEnabled(false);
        et_ai.setHint("正在润色中...");
        // Cleared because each POLISH_UPDATA replaces the field with the full text gathered so
        // far.
        et_ai.setText(""); // 清空当前内容
        
        ThreadPoolUtil.getInstant().execute(new Runnable() {
            @Override
            public void run() {
                // This per-call client waits at most 60 s on each read, much shorter than the
                // recommendation stream allows.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .build();
                
                // 创建请求参数
                JSONObject json = new JSONObject();
                // Body shape: {clientInfo:{softVersion, deviceModel, systemVersion, deviceType
                // "2", appCode, versionCode}, userId, token, data:{content}, malVersion "A0"}.
                try {
                    // clientInfo对象
                    JSONObject clientInfo = new JSONObject();
                    PackageManager packageManager = MyAppliaction.getContext().getPackageManager();
                    String packageName = MyAppliaction.getContext().getPackageName();
                    clientInfo.put("softVersion", packageManager.getPackageInfo(packageName, 0).versionName);
                    clientInfo.put("deviceModel", "" + Build.MODEL);
                    clientInfo.put("systemVersion", "" + Build.VERSION.RELEASE);
                    clientInfo.put("deviceType", "2");
                    // If the stored APP_CODE is empty, a fixed default code is used instead.
                    clientInfo.put("appCode", AbStrUtil.isEmpty(tools.getValue("APP_CODE")) ? "dygk2017_all" : tools.getValue("APP_CODE"));
                    int versionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
                    clientInfo.put("versionCode", versionCode);
                    json.put("clientInfo", clientInfo);
                    
                    // 基本参数
                    json.put("userId", tools.getValue("user_id"));
                    json.put("token", tools.getValue("token"));
                    
                    // data对象
                    JSONObject dataJson = new JSONObject();
                    dataJson.put("content", content);
                    json.put("data", dataJson);
                    
                    // 其他参数
                    json.put("malVersion", "A0");
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = POLISH_ERROR;
                    msg.obj = e.getMessage();
                    myHandler.sendMessage(msg);
                    return;
                }
                
                // 打印请求参数（不含token）
                Log.d("AiDialog", "润色请求参数: " + json.optJSONObject("data"));
                
                RequestBody requestBody = RequestBody.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        json.toString());
                
                Request request = new Request.Builder()
                        .url(WebUrl.LEFT_URL + "/aitools/textPolishing")
                        .addHeader("x-accessToken", MyAppliaction.getTools().getValue("token"))
                        .addHeader("Accept", "text/event-stream")
                        .addHeader("Content-Type", "text/plain")
                        .addHeader("x-domain", "A0")
                        .post(requestBody)
                        .build();
                
                EventSource.Factory factory = EventSources.createFactory(client);
                
                // 存储累积的润色结果
                StringBuffer polishResult = new StringBuffer();
                
                EventSourceListener eventSourceListener = new EventSourceListener() {
                    @Override
                    public void onOpen(EventSource eventSource, Response response) {
                        Log.d("AiDialog", "润色SSE连接建立");
                        super.onOpen(eventSource, response);
                    }
                    
                    @Override
                    public void onEvent(EventSource eventSource, String id, String type, String data) {
                        Log.d("AiDialog", "收到润色SSE数据: " + data);
                        try {
                            // An event may carry text, the command, or both. Text is appended
                            // before the command is checked, so a final event
                            // {"text":"B","command":"done"} after "A" posts success with "AB".
                            JSONObject jsonObject = new JSONObject(data);
                            String text = jsonObject.optString("text");
                            String command = jsonObject.optString("command");
                            
                            if (!AbStrUtil.isEmpty(text)) {
                                // 累积文本
                                polishResult.append(text);
                                
                                // 发送消息更新UI
                                Message msg = new Message();
                                msg.what = POLISH_UPDATA;
                                msg.obj = polishResult.toString();
                                myHandler.sendMessage(msg);
                            }
                            
                            // 检查是否完成
                            if ("done".equals(command)) {
                                Log.d("AiDialog", "润色SSE传输完成");
                                Message msg = new Message();
                                msg.what = POLISH_SUCCESS;
                                msg.obj = polishResult.toString();
                                myHandler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            // A malformed event is logged and skipped; any text gathered so far is
                            // still delivered on close.
                            e.printStackTrace();
                            Log.e("AiDialog", "解析润色SSE数据失败: " + e.getMessage());
                        }
                    }
                    
                    @Override
                    public void onClosed(EventSource eventSource) {
                        Log.d("AiDialog", "润色SSE连接关闭");
                        // Success is posted only if something accumulated; otherwise the stop bar
                        // is just hidden. After "done" this repeats the same text.
                        if (polishResult.length() > 0) {
                            Message msg = new Message();
                            msg.what = POLISH_SUCCESS;
                            msg.obj = polishResult.toString();
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = CLOSE_SUCCES;
                            myHandler.sendMessage(msg);
                        }
                        super.onClosed(eventSource);
                    }
                    
                    @Override
                    public void onFailure(EventSource eventSource, Throwable t, Response response) {
                        Log.e("AiDialog", "润色SSE连接失败: " + (t != null ? t.getMessage() : ""));
                        // After a user cancel, the failure is not reported, because stop already
                        // reset the UI or the dialog was dismissed.
                        if (polishCancelled) {
                            super.onFailure(eventSource, t, response);
                            return;
                        }
                        Message msg = new Message();
                        msg.what = POLISH_ERROR;
                        // The throwable can be null, for example when OkHttp fails on the HTTP
                        // response itself, so a fixed message is used then.
                        msg.obj = t != null ? t.getMessage() : "连接失败";
                        myHandler.sendMessage(msg);
                        super.onFailure(eventSource, t, response);
                    }
                };
                
                // Kept so cancel and stop can end the polish. It stays null until this line runs
                // on the pool thread, so a cancel that came first is applied here.
                polishEventSource = factory.newEventSource(request, eventSourceListener);
                if (polishCancelled) polishEventSource.cancel();
            }
        });
    }

    /**
     * The results of the reference-record calls made in onClick arrive here and are not acted on.
     */
    @Override
    public void onRequestSucesss(int requestCode, JSONObject jobj) {

    }

    @Override
    public void onRequestErro(String erroe, int requestCode) {

    }

    @Override
    public void onRequestFail(int requestCode) {

    }
}
