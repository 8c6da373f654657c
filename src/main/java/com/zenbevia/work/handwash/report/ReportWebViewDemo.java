/*
 * Hosts a report web page in a WebView and exposes a JavaScript bridge named "gk" through which
 * the page reads and writes values in the shared tools store, opens native screens, shares
 * content, saves images and downloads files. Bridge calls that touch the WebView are posted to it.
 * Results come back through onActivityResult (codes 272, 120 and REQUEST_MANAGE_FILES_ACCESS) and
 * onRequestSucesss, and many of them are answered by loading a "javascript:" URL into the page.
 * initData uses topView and webView, which initView assigns, so initView has to run first.
 */
package com.zenbevia.work.handwash.report;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;

import com.zenbevia.acaide.account.HospitalQuiryActivity;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.main.setting.ModuUtils;
import com.zenbevia.acaide.main.setting.MoreToolsActivity;
import com.zenbevia.acaide.main.setting.SelectedCellActivity;
import com.zenbevia.acaide.main.setting.SupervisorActivity;
import com.zenbevia.dialog.AddScoreToast;
import com.zenbevia.dialog.PermissingDialog;
import com.zenbevia.gk.R;
import com.zenbevia.server.HttpUtils;
import com.zenbevia.server.ImageDownLoad;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.CommonUtils;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.ThreadPoolUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.NewDepartVos;
import com.zenbevia.vo.ProblemDataVo;
import com.zenbevia.vo.ProblemDataXhVo;
import com.zenbevia.vo.TaskVo;
import com.zenbevia.web.BaseWebActivity;
import com.zenbevia.web.CommonWebInter;
import com.zenbevia.work.checklist.CheckSheetActivity;
import com.zenbevia.work.handwash.HandApplyRoomActivity;
import com.zenbevia.work.handwash.HandHygieneActivity;
import com.zenbevia.work.handwash.HandSanitizerActivity;
import com.zenbevia.work.handwash.HandWashTasksActivity;
import com.zenbevia.work.handwash.HandWashTasksAllHosActivity;
import com.zenbevia.work.olive_mall.OliveMallDetailsActivity;
import com.zenbevia.work.problems.ProblemProgressAcivity;
import com.zenbevia.work.problems_xh.ConsultingDetailAcivity;
import com.zenbevia.work.problems_xh.ProblemProgressXHAcivity;
import com.zenbevia.work.problems_xh.ProblemSeverXhUtils;
import com.zenbevia.work.report.model.TemplateLabelBean;
import com.zenbevia.work.report.utils.ToolSeverUtils;
import com.zenbevia.work.report.view.CreatReportActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.qcloud.tim.tuikit.live.utils.PermissionUtils;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报表webview
 */
public class ReportWebViewDemo extends BaseWebActivity implements RequestInterface {
    /**
     * Assigned in initView. It carries the title, the optional right-hand button and the back
     * button that first walks the WebView history.
     */
    CommonTopView topView;
    /**
     * Read from the "data" parcelable extra in initData and left null when that extra is missing,
     * in which case startCRActivity returns without doing anything.
     */
    TemplateLabelBean templateLabelBean;
    /**
     * Request code for the system all-files-access settings screen. onActivityResult checks it and
     * retries save() when access was granted.
     */
    private static final int REQUEST_MANAGE_FILES_ACCESS = 222;
    /**
     * Holds the last non-empty page title from onTitle. When it is still empty at share time, the
     * share title falls back to the app name plus "分享".
     */
    String titleUrl = "";

    /**
     * Handles replies to requests sent with this activity as the listener, such as
     * getPdcaFlowDetail. The reply's "data" object is parsed into a ProblemDataXhVo and routed by
     * its state fields. Example: superState 1, superSubState 102 and a postid that isPostId
     * rejects opens ConsultingDetailAcivity. superSubState 611 opens the web detail page. Any
     * other case opens ProblemProgressXHAcivity.
     */
    @Override
    public void onRequestSucesss(int requestCode, JSONObject ob) {
        dismissdialog();
        // Any other request code only dismisses the loading dialog.
        if (requestCode == 131073) {
            ProblemDataXhVo vo = (ProblemDataXhVo) GsonUtils.JsonToObject(ob.optJSONObject("data").toString(), ProblemDataXhVo.class);
            int postId = AbStrUtil.getNotNullInt(tools.getValue("postid"));

            // All three conditions must hold for the reply screen. A superState of 2 with
            // sub-state 102 goes to the detail branch instead.
            if (AbStrUtil.getNotNullInt(vo.getSuperState()) <= 1 && AbStrUtil.getNotNullInt(vo.getSuperSubState()) == 102 && !AbStrUtil.isPostId(postId)) {//进入回复页面
                Intent intent = new Intent(ReportWebViewDemo.this, ConsultingDetailAcivity.class);
                intent.putExtra("id", vo.getId());
                intent.putExtra("wardId", vo.getWardId());
                startActivity(intent);
            } else {//跳转到详情
                // Both 611 and 621 open the web detail page, passing entryTaskId in the query and
                // the id as a string extra.
                if (AbStrUtil.getNotNullInt(vo.getSuperSubState()) == 611 || AbStrUtil.getNotNullInt(vo.getSuperSubState()) == 621) {
                    Map<String, String> map = new HashMap<>();
                    map.put("entryTaskId", "" + vo.getId());
                    String url = AbStrUtil.getUrl(WebUrl.NEED_DUCHA_XHDETIAL_URL, map, false);
                    Intent intent = new Intent(ReportWebViewDemo.this, WebMainActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("id", "" + vo.getId());
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(ReportWebViewDemo.this, ProblemProgressXHAcivity.class);
                    intent.putExtra("data", vo);
                    // Request code 2 has no branch in this class's onActivityResult, so only the
                    // superclass sees the result.
                    startActivityForResult(intent, 2);
                }
            }
        }
    }

    @Override
    public void onRequestErro(String msg, int requestCode) {
        // The server-supplied message is shown as is after the dialog is dismissed.
        dismissdialog();
        ToastUtils.showToast(ReportWebViewDemo.this, msg);
    }

    @Override
    public void onRequestFail(int requestCode) {
        // Used when the request could not complete; it shows a fixed network message.
        dismissdialog();
        ToastUtils.showToast(ReportWebViewDemo.this, "亲,您的网络不顺畅哦!");
    }

    /**
     * 取出URL
     */
    private String getUrl() {
        return getIntent().getStringExtra("url");
    }

    /**
     * 是否生成反馈单
     */
    private int getIsGenerateFeedback() {
        // Falls back to 0 when the intent has no "isGenerateFeedback" extra.
        return getIntent().getIntExtra("isGenerateFeedback", 0);
    }

    @Override
    protected void initData() {

        url = getUrl();
        Intent intent = getIntent();

        // The value is joined with "&", so the incoming url is expected to already carry a query
        // string. For example, ".../r.html?id=5" becomes ".../r.html?id=5&superState=2".
        if (intent.hasExtra("superState"))
            url += "&superState=" + getIntent().getStringExtra("superState");

        if (intent.getExtras() != null && getIntent().getExtras().getParcelable("data") != null) {
            templateLabelBean = (TemplateLabelBean) getIntent().getExtras().getParcelable("data");
        }
        Log.d("H5url", url);
        String title = AbStrUtil.getNotNullStr(getIntent().getStringExtra("title"));


        // The title decides the top bar. "模板预览" clears the right text and shows bottomView. The
        // two agreement titles show the bar with no right button. Titles containing "橄榄" get a
        // detail button, and every other non-empty title gets a share button.
        if (!AbStrUtil.isEmpty(title)) {
            if (title.equals("模板预览")) {
                topView.setRigtext("");
                topView.setTitle(title);
                findView(R.id.bottomView).setVisibility(View.VISIBLE);
            } else {
                topView.setVisibility(View.VISIBLE);
                if (!title.equals("用户服务协议") && !title.equals("隐私政策")) {
                    topView.setRigtext(title.contains("橄榄") ? "橄榄明细" : "分享");
                    // The click handler reads the url field when it is clicked, so it shares
                    // whatever url holds at that moment.
                    topView.onRightClick(this, v -> {
                        //橄榄明细
                        if (title.contains("橄榄")) {
                            StartActivity(ReportWebViewDemo.this, OliveMallDetailsActivity.class);
                        } else {
                            if (url.contains("hygiene.html")){
                                showShareDialog("其他",
                                        "邀请您参与2019全国医疗机构诊疗过程手卫生监测",
                                        "点击了解详情",
                                        "https://mp.weixin.qq.com/s/9OoBY_EvBL6hahTg0AKLtw", false);
                            }else {
                                if (AbStrUtil.isEmpty(titleUrl)){

                                    titleUrl = getString(R.string.app_name)+"分享";
                                }
                                // A title equal to the literal "title" is treated like an empty
                                // one, and the page title or fallback in titleUrl is shared
                                // instead.
                                showShareDialog("其他",
                                        AbStrUtil.isEmpty(title) || title.equals("title") ? titleUrl : title,
                                        "点击了解详情",
                                        url, false);
                            }


                        }

                    });
                }
            }
        }
        // Registers the bridge under the name "gk", so page scripts call these methods as
        // gk.methodName(...). Only methods marked @JavascriptInterface are reachable from the
        // page.
        webView.addJavascriptInterface(new ReportJs() {

            @JavascriptInterface
            @Override
            public void setToolsReport(String key, String value) {
                // Stores a page-supplied pair in the tools store. getToolsReport and other screens
                // can read it back later.
                tools.putValue(key, value);
            }

            @JavascriptInterface
            @Override
            public void getToolsReport(String customKey) {

                webView.post(() -> {
                    // Calls the page function whose name equals the key, passing the stored value
                    // as a single-quoted string. For example, key "token" holding "abc" becomes
                    // javascript:token('abc').
                    String strUrl = "javascript:" + customKey + "('" + tools.getValue(customKey) + "')";
                    webView.loadUrl(strUrl);
                    // Already on the UI thread
                });

            }

            @JavascriptInterface
            @Override
            public void noScreenshotAllowed(String need) {
                // Posted to the WebView because changing window flags has to happen on the view's
                // thread.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        toggleScreenshot(need);
                    }
                });
            }

            @JavascriptInterface
            @Override
            public void saveImage(String url) {
                // Kept in a field because save() reads it later, possibly only after the user
                // returns from the settings screen.
                imageurl = url;
                boolean isOpenPermiss = PermissionUtils.checkPermission(ReportWebViewDemo.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                // The explanation dialog appears only while the "read_external_storage" flag is
                // unset and the permission is missing. Accepting sets the flag, so it is not shown
                // again. Dismissing it does nothing, and no save happens.
                if (AbStrUtil.isEmpty(tools.getValue("read_external_storage")) && !isOpenPermiss) {
                    new PermissingDialog(ReportWebViewDemo.this, "权限申请说明",
                            "感控工作间需申请您的本地存储权限，以便您可上传/下载文件", new PermissingDialog.PrivacyLiserter() {
                        @Override
                        public void enter() {

                            tools.putValue("read_external_storage", "true");
                            requestPermission();

                        }

                        @Override
                        public void exit() {

                        }
                    }).show();

                } else {
                    requestPermission();
                }
            }

            @JavascriptInterface
            @Override
            public void selectTheUnit(String unit, String titile, String tips, boolean is_radio) {//选择科室
                // Opens the department picker under request code 272. Its result is sent back to
                // the page through chooseKs in onActivityResult.
                Intent intent = new Intent(ReportWebViewDemo.this, SelectedCellActivity.class);
                intent.putExtra("is_radio", is_radio);
                if (!is_radio) {
                    // In multi-select mode, the page's current selection is parsed and passed as
                    // "isSeleted" so it can be preselected. It is attached only when unit is
                    // non-empty.
                    List<NewDepartVos.DataBean.ChildrenBean> levelLevelBean = GsonUtils.getList(unit, NewDepartVos.DataBean.ChildrenBean.class);
                    if (!AbStrUtil.isEmpty(unit)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("isSeleted", (Serializable) levelLevelBean);
                        intent.putExtras(bundle);
                    }
                }

                startActivityForResult(intent, 272);


            }

            @JavascriptInterface
            @Override
            public void toMoreToolsActivity() {
                StartActivity(ReportWebViewDemo.this, MoreToolsActivity.class);
            }


            @JavascriptInterface
            @Override
            public void generateReport(String data) {
                try {
                    JSONObject object = new JSONObject(data);

                    // The JSON picks one of three routes. With "indexLibId" above 0, a
                    // hand-hygiene task screen opens. With "indexLibId" at 0 or below, the
                    // activity finishes with RESULT_OK. Without "indexLibId", HandHygieneActivity
                    // opens.
                    if (object.has("indexLibId")) {//通用页面

                        if (object.optInt("indexLibId") > 0) { //跳转view页面
                            Intent intent = new Intent();
                            // indexLibId 2 maps to HandApplyRoomActivity and 3 to
                            // HandWashTasksAllHosActivity. Any other positive value, for example
                            // 7, opens HandWashTasksActivity with taskType 1.
                            if (object.optInt("indexLibId") == 2) {

                                intent.putExtra("taskType", 2);
                                intent.setClass(ReportWebViewDemo.this, HandApplyRoomActivity.class);

                            } else if (object.optInt("indexLibId") == 3) {
                                intent.putExtra("taskType", 3);
                                intent.setClass(ReportWebViewDemo.this, HandWashTasksAllHosActivity.class);

                            } else {
                                intent.putExtra("taskType", 1);
                                intent.setClass(ReportWebViewDemo.this, HandWashTasksActivity.class);

                            }

                            intent.putExtra("title", object.optString("indexLibName"));
                            startActivity(intent);

                        } else {//返回
                            setResult(RESULT_OK);
                            finish();
                        }


                    } else {
                        // Report mode is marked with report=1 and the fixed tool code "WHOHH".
                        // toolsId is passed through as a string.
                        Intent intent = new Intent();
                        //跳转手卫生
                        intent.setClass(mcontext, HandHygieneActivity.class);
                        intent.putExtra("toolsId", object.optString("toolsId"));
                        intent.putExtra("toolCode", "WHOHH");
                        intent.putExtra("report", 1);
                        startActivity(intent);

                    }


                } catch (JSONException e) {
                    // Malformed JSON from the page is only printed, and no screen opens.
                    e.printStackTrace();
                }

            }

            @JavascriptInterface
            @Override
            public void showGL(String gl, String msg) {
                AddScoreToast.showToast(msg, gl);

            }

            /**
             * 跳转医院界面
             */
            @JavascriptInterface
            @Override
            public void startHospital() {
                startActivity(new Intent(mcontext,
                        HospitalQuiryActivity.class));
            }

            @JavascriptInterface
            @Override
            public void request(String callBackName) {

                // Only the "getData" name is answered. It calls the page function of the same name
                // with getData() as a quoted string, and other names are ignored.
                switch (callBackName) {
                    case "getData":
                        webView.post(() -> {
                            String strUrl = "javascript:" + callBackName + "('" + getData() + "')";
                            webView.loadUrl(strUrl);
                            // Already on the UI thread
                        });
                        break;
                }


            }

            @JavascriptInterface
            @Override
            public void goToSupervisorBookDtail(String id, String superState, String processVersion) {
                // processVersion 1 sends a flow-detail request, and its reply arrives in
                // onRequestSucesss. Any other value opens ProblemProgressAcivity with a
                // ProblemDataVo that carries only the id.
                webView.post(() -> {
                    if (AbStrUtil.getNotNullInt(processVersion) == 1) {//新版流转
                        ProblemSeverXhUtils.getInstace().getPdcaFlowDetail(AbStrUtil.getNotNullInt(id), ReportWebViewDemo.this);
                    } else {
                        Intent intent = new Intent(mcontext, ProblemProgressAcivity.class);
                        ProblemDataVo vo = new ProblemDataVo();
                        vo.setId(AbStrUtil.getNotNullInt(id));
                        intent.putExtra("data", vo);
                        startActivity(intent);
                    }
                });

            }

            @JavascriptInterface
            @Override
            public void showImgs(int index, String[] data) {
                showImages(index, data);

            }

            @JavascriptInterface
            @Override
            public void showBack() {
                // Returns RESULT_CANCELED to the caller. The boolean overload below ignores its
                // argument and finishes without setting a result.
                setResult(RESULT_CANCELED);
                finish();
            }

            @JavascriptInterface
            @Override
            public void showIsAuth(String json) {
                // The argument is the name of a page function, not JSON data. When
                // isShowWelcomeDialog returns true, nothing is sent back. Otherwise that function
                // is called with no arguments.
                if (isShowWelcomeDialog(mcontext, tools.getValue("hospital"), tools.getValue("hospital_name"), false)) {
                } else {
                    webView.post(() -> {
                        String strUrl = "javascript:" + json + "()";
                        webView.loadUrl(strUrl);
                        // Already on the UI thread
                    });
                }


            }

            @JavascriptInterface
            @Override
            public void showBack(boolean isUpload) {
                finish();
            }

            @JavascriptInterface
            @Override
            public void startWhohh(String req) {
                try {
                    // Builds a TaskVo from the page's JSON. The task type is read from the key
                    // "taskTYpe" exactly as spelled, so the page must send that key. Missing ints
                    // default to 0.
                    JSONObject jsonObject = new JSONObject(req);
                    TaskVo vo = new TaskVo();
                    vo.setDeptId(jsonObject.optString("departmentId"));
                    vo.setDeptName(jsonObject.optString("departmentName"));
                    vo.setWardId(jsonObject.optInt("wardId", 0));
                    vo.setWardName(jsonObject.optString("wardName"));
                    vo.setTasktype(jsonObject.optInt("taskTYpe", 0));
                    vo.setTasktypeName(jsonObject.optString("title"));
                    vo.setToolsId(AbStrUtil.getNotNullInt(jsonObject.optString("toolsId")));


                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", vo);
                    intent.putExtras(bundle);
                    // toolsId 400521 opens HandSanitizerActivity, with a title only when one was
                    // given. Otherwise tasktype 1, 2 or 3 picks the task screen.
                    if (vo.getToolsId() == 400521) {
                        intent.setClass(ReportWebViewDemo.this, HandSanitizerActivity.class);
                        if (!AbStrUtil.isEmpty(vo.getTasktypeName()))
                            intent.putExtra("title", vo.getTasktypeName());
                    } else {
                        //开启手卫生
                        switch (vo.getTasktype()) {
                            case 1:
                                intent.setClass(ReportWebViewDemo.this, HandWashTasksActivity.class);
                                break;
                            case 2:
                                intent.setClass(ReportWebViewDemo.this, HandApplyRoomActivity.class);
                                break;
                            case 3:
                                intent.setClass(ReportWebViewDemo.this, HandWashTasksAllHosActivity.class);
                                break;
                        }
                    }
                    // Request code 120 makes onActivityResult call refreshComplianceMonitor in the
                    // page when the result is RESULT_OK.
                    startActivityForResult(intent, 120);


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @JavascriptInterface
            @Override
            public void startCH(int toolsId, String toolCode, String title) {
                Intent intent = new Intent();
                intent.setClass(mcontext, CheckSheetActivity.class);
                intent.putExtra("toolsId", toolsId);
                intent.putExtra("toolCode", toolCode);
                intent.putExtra("title", title);
                // A color extra is added only when ModuUtils has an entry for the tool code. The
                // map value is cast to int.
                if (ModuUtils.getHansMap().get(toolCode) != null) {
                    intent.putExtra("color", (int) ModuUtils.getHansMap().get(toolCode));
                }
                startActivity(intent);
            }

            @JavascriptInterface
            @Override
            public void startCRActivity() {//模板列表
                // Without a template label from the intent, the call does nothing. Otherwise it
                // logs an analytics event with the tab name, or "常用" when that is empty, opens
                // CreatReportActivity with the label as "step", and closes this page.
                if (templateLabelBean == null) return;
                Map<String, String> map = AbViewUtil.getMapSign();
                map.put("Um_Key_ReportLab", AbStrUtil.isEmpty(templateLabelBean.getTabName()) ? "常用" : templateLabelBean.getTabName());
                MobclickAgent.onEvent(ReportWebViewDemo.this, "Um_Event_SelectReportTmp", map);

                Intent intent = new Intent(ReportWebViewDemo.this, CreatReportActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("step", templateLabelBean);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }

            @JavascriptInterface
            @Override
            public void showShareView(String ShareUrl, String adTitle, String imgUrl) {
                webView.post(() -> {
                    // Here the page's arguments reach showShareDialog in the order title, image
                    // URL, share URL.
                    showShareDialog("其他",
                            adTitle,
                            imgUrl,
                            ShareUrl, false);
                });

            }

            @JavascriptInterface
            @Override
            public void showShareViewLink(String adTitle, String imgUrl, String ShareUrl, String smallImg) {
                webView.post(() -> {
                    // This variant passes the arguments in a different order, with imgUrl first,
                    // then ShareUrl, adTitle and smallImg. Callers must match that order.
                    showShareDialog(imgUrl,
                            ShareUrl,
                            adTitle,
                            smallImg, false);
                });

            }

            /**
             * 跳转整改详情
             * @param problemId
             */
            @JavascriptInterface
            @Override
            public void startProblemAcivity(int problemId) {
                // The "isPdcaVersion" value in the tools store chooses between the flow-detail
                // request, whose reply goes to onRequestSucesss, and the older progress screen.
                if (tools.getValue_int("isPdcaVersion") == 1) {//新版本
                    ProblemSeverXhUtils.getInstace().getPdcaFlowDetail(problemId, ReportWebViewDemo.this);
                } else {
                    Intent intent = new Intent(mcontext, ProblemProgressAcivity.class);
                    ProblemDataVo vo = new ProblemDataVo();
                    vo.setId(problemId);
                    intent.putExtra("data", vo);
                    startActivity(intent);
                }
            }

            @JavascriptInterface
            @Override
            public void downLoad(String url, String reportid, String title) {

                // Uses the same one-time explanation dialog and "read_external_storage" flag as
                // saveImage, then continues in downEnter.
                boolean isOpenPermiss = PermissionUtils.checkPermission(ReportWebViewDemo.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                if (AbStrUtil.isEmpty(tools.getValue("read_external_storage")) && !isOpenPermiss) {
                    new PermissingDialog(ReportWebViewDemo.this, "权限申请说明",
                            "感控工作间需申请您的本地存储权限，以便您可上传/下载文件", new PermissingDialog.PrivacyLiserter() {
                        @Override
                        public void enter() {
                            tools.putValue("read_external_storage", "true");
                            downEnter(url, reportid, title);
                        }

                        @Override
                        public void exit() {

                        }
                    }).show();
                } else {
                    downEnter(url, reportid, title);
                }

            }

            @JavascriptInterface
            @Override
            public void onTell(String phone) {
                onCallPhone(phone);
            }

            @JavascriptInterface
            @Override
            public void startfqdc() {
                StartActivity(ReportWebViewDemo.this, SupervisorActivity.class);
            }

        }, "gk");

        // The bridge is registered before the page loads, so scripts can call gk as soon as they
        // run. Screenshots start allowed until the page asks otherwise.
        webView.loadUrl(url);
        toggleScreenshot("0");


    }

    /**
     * 是否禁止截屏
     *
     * @param need
     */
    private void toggleScreenshot(String need) {

        // Only the exact string "1" sets FLAG_SECURE, which blocks screenshots of this window. Any
        // other value, such as "0", clears the flag.
        if (need.equals("1")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }


    /**
     * On Android 11 and later, saving needs all-files access. If that is missing, the settings
     * screen opens under REQUEST_MANAGE_FILES_ACCESS and save() is retried from onActivityResult.
     * Earlier versions go straight to save().
     */
    public void requestPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //先判断有没有权限
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_MANAGE_FILES_ACCESS);
            } else {
                //有权限直接保存
                save();
            }
        } else {
            save();
        }
    }

    protected void save() {
        // When PermissionUtils.judgePermission returns true, only the explanation from
        // showPermissionRead is shown and nothing is downloaded.
        if (PermissionUtils.judgePermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showPermissionRead();

        } else {

            // Asks for read and write storage together. A true result starts ImageDownLoad for the
            // URL kept in imageurl, and a false result shows the explanation instead.
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean o) {
                            if (o) {
                                ToastUtils.showToast(ReportWebViewDemo.this, CommonUtils.getString(R.string.common_start_download) + "...");
                                new ImageDownLoad(ReportWebViewDemo.this, imageurl, CommonUtils.getString(R.string.app_name), CommonUtils.getString(R.string.common_save_local));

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
    }

    protected void downEnter(String url, String reportid, String title) {

        // A rationale flag is true for a permission the user has already refused. In that case the
        // explanation is shown rather than asking again.
        boolean isShow = ActivityCompat.shouldShowRequestPermissionRationale(ReportWebViewDemo.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean isShowTwo = ActivityCompat.shouldShowRequestPermissionRationale(ReportWebViewDemo.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);


        if (isShow || isShowTwo) { //不允许
            showPermissionRead();

        } else {
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean o) {
                            if (o) {
                                // The download runs on the shared thread pool. Its callback hands
                                // the saved file path to ShareFileToWeiXin.
                                ThreadPoolUtil.getInstant().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        HttpUtils.downLoad(ReportWebViewDemo.this, url, title, filePath -> {
                                            ShareFileToWeiXin(filePath, title);
                                            // Template statistics are updated only when reportid
                                            // gives a number above 0. For example, "15" is
                                            // reported and "0" is skipped.
                                            if (AbStrUtil.getNotNullInt(reportid) > 0) {
                                                ToolSeverUtils.getInstace().updateTemplateStatisticsData(110, reportid, 3, ReportWebViewDemo.this);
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

    }


    @Override
    public void onCallPhone(String hostPhone) {
        // Phone calls from the page arrive here and are passed on to onTell.
        onTell(hostPhone);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private String imageurl;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's chosen list and its "isRadio" flag are turned into JSON by toJson and
        // handed to the page's chooseKs as a single-quoted string. Other result codes for 272 send
        // nothing.
        if (requestCode == 272 && resultCode == RESULT_OK) {

            webView.post(() -> {
                String json = toJson((List<NewDepartVos.DataBean.ChildrenBean>) data.getSerializableExtra("radio_unit_list"), data.getBooleanExtra("isRadio", false));

                String strUrl = "javascript:chooseKs('" + json + "')";
                webView.loadUrl(strUrl);
                // Already on the UI thread
            });

        } else if (requestCode == 120 && resultCode == RESULT_OK) {//手卫生回调  刷新环卫生率

            // A completed hand-hygiene task makes the page refresh its compliance figures.
            webView.post(() -> {
                String strUrl = "javascript:refreshComplianceMonitor()";
                webView.loadUrl(strUrl);
                // Already on the UI thread
            });
        } else if (requestCode == REQUEST_MANAGE_FILES_ACCESS) {

            // Returning from the settings screen retries save() when access is now granted.
            // Otherwise the explanation is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //先判断有没有权限
                if (Environment.isExternalStorageManager()) {
                    //有权限
                    save();
                } else {
                    showPermissionRead();


                }
            }


        }

    }

    @Override
    public void initView() {
        topView = (CommonTopView) findView(R.id.topView);
        // Back steps through the WebView history first and closes the activity only when there is
        // no earlier page.
        topView.onbackClick(this, v -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        });


        webView = (WebView) findView(R.id.webview);
        // mProgressBar and fl_web_view are base-class fields that are filled here from the
        // report_web layout.
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        fl_web_view = (FrameLayout) findView(R.id.fl_web_view);

    }

    @Override
    public int getLayoutId() {
        return R.layout.report_web;
    }

    @Override
    public void onPageFinish(WebView webView, String url) {

    }

    @Override
    public void onTitle(WebView webView, String title) {
        // Empty titles are ignored, so the previous title stays both on the bar and as the share
        // fallback.
        if (!AbStrUtil.isEmpty(title)) {
            titleUrl = title;
            topView.setTitle(title);

        }
    }

    @Override
    public void onDestroy() {
        // Failures while tearing down the WebView are swallowed so that super.onDestroy still
        // runs.
        try {
            webView.destroy(); //WebView所在的Activiy里，OnDestory()中加载
            webView.clearHistory();
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public LinearLayout getParentView() {
        // Returns null, so no parent view is supplied to the base class.
        return null;
    }

    @Override
    public void AddImgFiles(List<LocalMedia> mCompressFiles) {

    }
}
