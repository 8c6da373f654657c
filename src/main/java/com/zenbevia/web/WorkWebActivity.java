/*
 * Hosts a web page in a WebView and exposes a JavaScript bridge object named "gk" through which
 * the page opens native screens, reads and writes cached strings, asks for storage permissions,
 * downloads or saves files and turns screenshot blocking on or off. initData picks the URL, adds a
 * keyboard padding listener for some hosts, registers a finish listener with EventManager,
 * installs the bridge and only then loads the page. Native results go back to the page by loading
 * "javascript:" URLs that call named page functions, from onActivityResult keyed by request code,
 * from onRequestSucesss keyed by request id, or from AddImgFiles after each upload. The fields
 * imageurl and fileName carry values between a bridge call or upload and the later callback that
 * reads them, and the EventManager listener lives from initData until onDestroy.
 */
package com.zenbevia.web;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;

import com.zenbevia.acaide.account.HospitalQuiryActivity;
import com.zenbevia.acaide.main.MainActivity;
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
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.CommonUtils;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.FinishActivityManager;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.LocationUtils;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.utils.ThreadPoolUtil;
import com.zenbevia.utils.ToastUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.vo.NewDepartVos;
import com.zenbevia.vo.ProblemDataVo;
import com.zenbevia.vo.ProblemDataXhVo;
import com.zenbevia.vo.TaskVo;
import com.zenbevia.work.checklist.CheckListSimpleActivity;
import com.zenbevia.work.checklist.CheckSheetActivity;
import com.zenbevia.work.handwash.HandApplyRoomActivity;
import com.zenbevia.work.handwash.HandHygieneActivity;
import com.zenbevia.work.handwash.HandSanitizerActivity;
import com.zenbevia.work.handwash.HandWashTasksActivity;
import com.zenbevia.work.handwash.HandWashTasksAllHosActivity;
import com.zenbevia.work.problems.ProblemProgressAcivity;
import com.zenbevia.work.problems.ProblemRemindActivity;
import com.zenbevia.work.problems_xh.ConsultingDetailAcivity;
import com.zenbevia.work.problems_xh.ProblemProgressXHAcivity;
import com.zenbevia.work.problems_xh.ProblemRemindXhActivity;
import com.zenbevia.work.problems_xh.ProblemSeverXhUtils;
import com.zenbevia.work.problems_xh.SignActivity;
import com.zenbevia.work.report.utils.ToolSeverUtils;
import com.zenbevia.work.report.view.CreatReportActivity;
import com.zenbevia.work.task.Generation.GuideActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.ScreenUtils;
import com.tencent.qcloud.tim.tuikit.live.utils.PermissionUtils;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.DeviceConfig;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类说明：工作间的Activity
 */
public class WorkWebActivity extends BaseWebActivity implements RequestInterface, View.OnClickListener {


    /**
     * Title bar of the screen; onTitle copies each page title reported by the WebView into it.
     */
    CommonTopView topView;

    /**
     * Request code for the system all-files-access settings screen; onActivityResult tests it
     * before every other code and then rechecks the permission itself instead of trusting
     * resultCode.
     */
    private static final int REQUEST_MANAGE_FILES_ACCESS=222;
    @Override
    public void initView() {
        // webView, mProgressBar and fl_web_view are not declared here, so they are fields of a
        // superclass; they must be bound here before initData uses webView.
        webView = (WebView) findView(R.id.webview_wrong_question);
        mProgressBar = (ProgressBar) findView(R.id.progressbar);
        fl_web_view=(FrameLayout) findView(R.id.fl_web_view);
        topView=(CommonTopView) findView(R.id.topView);

    }


    /**
     * Event name this screen listens for; any sender that notifies EventManager with exactly this
     * string makes the listener from initData finish the activity.
     */
    public static final String FINISH_ACTIVITY="finish_activity";
    /**
     * Kept as a field so onDestroy can unregister the same instance that initData registered.
     */
    EventManager.OnNotifyListener onNotifyListener;

    @Override
    protected void initData() {
        // A missing "url" extra falls back to WebUrl.TOOLS_WEB; an empty string extra is not null
        // and is kept as the URL.
        if (getIntent().getStringExtra("url") != null) {
            url = getIntent().getStringExtra("url");
        } else {
            url = WebUrl.TOOLS_WEB;
        }
        //这些页面在软键盘弹出时给webView留出底部空间
        if (url.contains("portal.sample.example/pwdFreeLogin")
                || url.contains("https://dev.sample.example")) {
            // The listener runs on every layout pass of the content view and compares the visible
            // window frame with the root view height to tell whether the soft keyboard is showing.
            View view = findViewById(android.R.id.content);
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect rect = new Rect();
                    view.getWindowVisibleDisplayFrame(rect);
                    int screenHeight = view.getRootView().getHeight();
                    // Example: root height 2000 and visible bottom 1200 give a difference of 800,
                    // which is above 2000 * 0.15 = 300, so with a 100 px navigation bar the
                    // WebView gets 700 px of bottom padding; a difference of 100 stays under the
                    // threshold and resets the padding to 0.
                    int heightDifference=screenHeight - rect.bottom;
                    // The navigation bar height is subtracted only when LocationUtils reports a
                    // bar, so the padding covers the keyboard and not the bar under it.
                    int navigationBar=LocationUtils.hasNavigationBar(WorkWebActivity.this) ? getNavigationBarHeight(WorkWebActivity.this) : 0;
                    if (heightDifference > screenHeight * 0.15) {
                        webView.setPadding(0,0,0,heightDifference-navigationBar);
                    } else {
                        webView.setPadding(0,0,0,0);
                    }
                }
            });
        }
        // Only FINISH_ACTIVITY is handled; every other event name reaching this listener is
        // ignored.
        onNotifyListener = (sender, eventName) -> {
            switch (eventName) {
                case FINISH_ACTIVITY:
                    finish();
                    break;
            }
        };
        // Registered once per initData call and removed in onDestroy; without the removal the
        // manager would keep calling finish on a dead activity.
        EventManager.getInstance().registerListener(onNotifyListener);

        //添加js交互,js通过gk对象调用以下方法
        webView.addJavascriptInterface(new CommonWebInter.MainWorkjs() {
            @JavascriptInterface
            @Override
            public void getGradeWithTotal() {
            }

            @JavascriptInterface
            @Override
            public void setNavTitle(String title) {
            }

            @JavascriptInterface
            @Override
            public void showRightButton(String text, String action) {
            }

            // Returns the value straight to the calling script, so the page gets the status bar
            // height in pixels without a callback.
            @JavascriptInterface
            @Override
            public int getStatusBarHeight() {
                return ScreenUtils.getStatusBarHeight(WorkWebActivity.this);
            }

            @JavascriptInterface
            @Override
            public void jumpMainPage() {
                // Opens MainActivity on its first index while this activity stays on the back
                // stack.
                Intent mainIntent = new Intent(mcontext, MainActivity.class);
                mainIntent.putExtra("index", 0);
                startActivity(mainIntent);
            }

            @JavascriptInterface
            @Override
            public void getPhotoCallback(String data) {
                // Bridge methods are called by the WebView off the UI thread, so work that touches
                // views or dialogs is posted to the WebView to run on the UI thread.
                webView.post(() -> {
                    // The photo dialog mode is 4 only when the current URL contains "entryId=Kf",
                    // otherwise 0; the chosen photos come back through AddImgFiles.
                    showPhotoDialog(true, url.contains("entryId=Kf") ? 4 : 0);
                });
            }

            @JavascriptInterface
            @Override
            public void request(String fName) {
                // Callback pattern used by several bridge methods: the page passes a function name
                // and native code calls it with one single-quoted string argument, here
                // fName('<getData()>').
                webView.post(() -> webView.loadUrl("javascript:" + fName + "('" + getData() + "')"));
            }

            @JavascriptInterface
            @Override
            public void goToSupervisorBook(String toolsShort) {
                Intent intent;
                // A stored isPdcaVersion of exactly 1 selects the Xh reminder screen; any other
                // value, including an unset one, selects the older one.
                if (tools.getValue_int("isPdcaVersion") == 1) {
                    intent = new Intent(mcontext, ProblemRemindXhActivity.class);
                } else {
                    intent = new Intent(mcontext, ProblemRemindActivity.class);
                }
                intent.putExtra("toolsShort", toolsShort);
                startActivity(intent);
            }

            @JavascriptInterface
            @Override
            public void getCache(String userId, String key) {

                // The preference key is userId followed by key, so userId "u1" and key "draft"
                // read "u1draft" and call the page function draft('...') with the stored text, or
                // with '' when nothing is stored.
                webView.post(() -> webView.loadUrl("javascript:" + key + "('" + SharedPreferencesUtil.getString(mcontext, userId + key, "") + "')"));
            }

            @JavascriptInterface
            @Override
            public void generateReport(String json) {
                // Routing: no indexLibId opens HandHygieneActivity as a WHOHH report; indexLibId 2
                // opens HandApplyRoomActivity, 3 opens HandWashTasksAllHosActivity, any other
                // positive value opens HandWashTasksActivity; 0 or below, including a non-numeric
                // value that optInt turns into 0, returns RESULT_OK and finishes.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (!jsonObject.has("indexLibId")) {
                        Intent intent = new Intent();
                        intent.setClass(mcontext, HandHygieneActivity.class);
                        intent.putExtra("toolsId", jsonObject.optInt("toolsId"));
                        intent.putExtra("toolCode", "WHOHH");
                        intent.putExtra("report", 1);
                        startActivity(intent);
                    } else {
                        if (jsonObject.optInt("indexLibId") > 0) {
                            Intent intent = new Intent();
                            if (jsonObject.optInt("indexLibId") == 2) {
                                intent.putExtra("taskType", 2);
                                intent.setClass(WorkWebActivity.this, HandApplyRoomActivity.class);
                            } else if (jsonObject.optInt("indexLibId") == 3) {
                                intent.putExtra("taskType", 3);
                                intent.setClass(WorkWebActivity.this, HandWashTasksAllHosActivity.class);
                            } else {
                                intent.putExtra("taskType", 1);
                                intent.setClass(WorkWebActivity.this, HandWashTasksActivity.class);
                            }
                            intent.putExtra("title", jsonObject.optString("indexLibName"));
                            startActivity(intent);
                        } else {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }


                } catch (JSONException e) {
                    // Invalid JSON only logs the stack trace, so the page gets no answer and no
                    // screen opens.
                    e.printStackTrace();
                }
            }

            @JavascriptInterface
            @Override
            public void startSign() {
                // Storage permissions are requested first; SignActivity then starts with request
                // code 257 and its image is uploaded in onActivityResult.
                startSignActivity();
            }

            @JavascriptInterface
            @Override
            public void startfqdc() {
                StartActivity(WorkWebActivity.this, SupervisorActivity.class);
            }


            @JavascriptInterface
            @Override
            public void saveImage(String imgUrl) {
                // Stored in a field because save() runs later, after a dialog, a settings screen
                // or a permission prompt, and reads the URL from there.
                imageurl = imgUrl;
                boolean reading = PermissionUtils.checkPermission(WorkWebActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                //未授权且未显示过说明框时，先弹出权限说明
                if (AbStrUtil.isEmpty(tools.getValue("read_external_storage")) && reading == false) {
                    // Shown only when the permission is missing and no earlier acceptance is
                    // stored; enter() stores "true" so the explanation never repeats, while exit()
                    // does nothing and so ends the flow without any request.
                    new PermissingDialog(WorkWebActivity.this, "权限申请说明", "感控工作间需申请您的本地存储权限，以便您可上传/下载文件", new PermissingDialog.PrivacyLiserter() {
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
                    // Goes straight to the all-files check when permission is already held or the
                    // explanation was accepted before.
                    requestPermission();
                }


            }

            @JavascriptInterface
            @Override
            public void downLoad(String url, String reportId, String title) {
                // Same gate as saveImage, but a yes leads to downEnter with the file URL, report
                // id and title instead of to requestPermission.
                boolean reading = PermissionUtils.checkPermission(WorkWebActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                //未授权且未显示过说明框时，先弹出权限说明
                if (AbStrUtil.isEmpty(tools.getValue("read_external_storage")) && reading == false) {
                    new PermissingDialog(WorkWebActivity.this, "权限申请说明", "感控工作间需申请您的本地存储权限，以便您可上传/下载文件", new PermissingDialog.PrivacyLiserter() {
                        @Override
                        public void enter() {
                            tools.putValue("read_external_storage", "true");
                            downEnter(url, reportId, title);
                        }

                        @Override
                        public void exit() {
                        }
                    }).show();
                } else {
                    downEnter(url, reportId, title);
                }
            }


            @JavascriptInterface
            @Override
            public void saveCache(String userId, String key, String value) {
                // Uses the same userId + key composition as getCache, so a value saved here is
                // what getCache returns for that pair.
                SharedPreferencesUtil.saveString(mcontext, userId + key, value.toString());
            }

            @JavascriptInterface
            @Override
            public void onTell(String phoneNum) {
                onCallPhone(phoneNum);
            }

            // All showBack overloads and showBlack ignore their arguments and simply finish this
            // activity.
            @JavascriptInterface
            @Override
            public void showBack() {
                finish();
            }

            @JavascriptInterface
            @Override
            public void startHospital() {
                startActivity(new Intent(mcontext, HospitalQuiryActivity.class));
            }

            //展示图片
            @JavascriptInterface
            @Override
            public void showImgs(int proce, String[] imgUrl) {
                showImages(proce, imgUrl);
            }

            @JavascriptInterface
            @Override
            public void showGL(String gl, String problemName) {
                //弹出吐丝动画
                AddScoreToast.showToast(problemName, gl);
            }

            @JavascriptInterface
            @Override
            public void goToSupervisorBookDtail(String id, String state, String pdca) {
                // The pdca string is parsed with getNotNullInt; 1 shows the progress dialog and
                // fetches the PDCA flow detail with this activity as the callback, where each
                // result path dismisses the dialog, while any other value opens
                // ProblemProgressAcivity with a ProblemDataVo that only carries the id.
                webView.post(() -> {
                    if (AbStrUtil.getNotNullInt(pdca) == 1) {
                        showprocessdialog();
                        ProblemSeverXhUtils.getInstace().getPdcaFlowDetail(AbStrUtil.getNotNullInt(id), WorkWebActivity.this);
                    } else {
                        Intent intent = new Intent(mcontext, ProblemProgressAcivity.class);
                        ProblemDataVo data = new ProblemDataVo();
                        data.setId(AbStrUtil.getNotNullInt(id));
                        intent.putExtra("data", data);
                        startActivity(intent);
                    }
                });
            }

            @JavascriptInterface
            @Override
            public void startProblemAcivity(int id) {
                // Same two paths as goToSupervisorBookDtail, but the choice comes from the stored
                // isPdcaVersion flag rather than from an argument.
                webView.post(() -> {
                    if (tools.getValue_int("isPdcaVersion") == 1) {
                        showprocessdialog();
                        ProblemSeverXhUtils.getInstace().getPdcaFlowDetail(id, WorkWebActivity.this);
                    } else {
                        Intent intent = new Intent(mcontext, ProblemProgressAcivity.class);
                        ProblemDataVo data = new ProblemDataVo();
                        data.setId(id);
                        intent.putExtra("data", data);
                        startActivity(intent);
                    }
                });
            }

            @JavascriptInterface
            @Override
            public void generateSupervisorBook(String json) {
                Intent intent = new Intent(mcontext, GuideActivity.class);
                intent.putExtra("json", json);
                // Request code 0; onActivityResult calls the page's refreshResult() when
                // GuideActivity returns anything other than RESULT_OK.
                startActivityForResult(intent, 0);

            }

            @JavascriptInterface
            @Override
            public void showBack(boolean isSign, boolean success) {
                finish();
            }

            @JavascriptInterface
            @Override
            public void showShareView(String imgUrl, String title, String content) {
                // The first dialog argument is the fixed label "工作间", followed by title, content
                // and image, while showShareViewLink passes title, content, link and image, so
                // both reuse showShareDialog with different slots.
                webView.post(() -> showShareDialog("工作间", title, content, imgUrl, false));
            }

            @JavascriptInterface
            @Override
            public void showShareViewLink(String linkUrl, String title, String content, String imgUrl) {
                webView.post(() -> showShareDialog(title, content, linkUrl, imgUrl, false));
            }

            // Posted so the window flags change on the UI thread; "1" blocks screenshots and any
            // other string allows them.
            @JavascriptInterface
            @Override
            public void noScreenshotAllowed(String isOpen) {
                //1开启 0关闭
                webView.post(() -> WorkWebActivity.this.toggleScreenshot(isOpen));
            }

            @JavascriptInterface
            @Override
            public void startCH(int isPaiKe, String toolsShort, String title) {

                Intent mintentCH = new Intent();
                mintentCH.setClass(mcontext, CheckSheetActivity.class);
                mintentCH.putExtra("toolsId", isPaiKe);
                mintentCH.putExtra("toolCode", toolsShort);
                mintentCH.putExtra("title", title);
                // A color is passed only when ModuUtils has an entry for this tool code, and the
                // entry is read as an Integer.
                if (ModuUtils.getHansMap().get(toolsShort) != null) {
                    mintentCH.putExtra("color", ((Integer) ModuUtils.getHansMap().get(toolsShort)).intValue());
                }
                startActivity(mintentCH);
            }


            @JavascriptInterface
            @Override
            public void startWhohh(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    TaskVo datas = new TaskVo();
                    datas.setDeptId(object.optString("departmentId"));
                    datas.setDeptName(object.optString("departmentName"));
                    datas.setWardId(object.optInt("wardId", 0));
                    datas.setWardName(object.optString("wardName"));
                    // The task type is read from the key "taskTYpe" exactly as written, defaulting
                    // to 0, and it decides the target screen below.
                    datas.setTasktype(object.optInt("taskTYpe", 0));
                    datas.setTasktypeName(object.optString("title"));
                    datas.setToolsId(AbStrUtil.getNotNullInt(object.optString("toolsId")));
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", datas);
                    intent.putExtras(bundle);
                    // toolsId 400521 always opens HandSanitizerActivity, with a title only when
                    // the title is non-empty; other tools go by task type 1, 2 or 3, and any other
                    // task type sets no target class.
                    if (datas.getToolsId() == 400521) {
                        intent.setClass(WorkWebActivity.this, HandSanitizerActivity.class);
                        if (!AbStrUtil.isEmpty(datas.getTasktypeName())) {
                            intent.putExtra("title", datas.getTasktypeName());
                        }


                    } else
                        // 手卫生

                        switch (datas.getTasktype()) {
                            case 1:
                                intent.setClass(WorkWebActivity.this, HandWashTasksActivity.class);
                                break;
                            // 手卫生选择环节
                            case 2:
                                intent.setClass(WorkWebActivity.this, HandApplyRoomActivity.class);
                                break;
                            // 手卫生全员
                            case 3:
                                intent.setClass(WorkWebActivity.this, HandWashTasksAllHosActivity.class);
                                break;
                        }
                    // Request code 120; a RESULT_OK return makes the page run
                    // refreshComplianceMonitor().
                    startActivityForResult(intent, 120);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @JavascriptInterface
            @Override
            public void setToolsReport(String key, String value) {
                // Writes to the same tools preference store that getToolsReport reads, so the page
                // can keep values across page loads.
                tools.putValue(key, value);
            }

            @JavascriptInterface
            @Override
            public void getToolsReport(String key) {
                // The key doubles as the page callback name, so key "abc" calls abc('<stored
                // value>').
                webView.post(() -> webView.loadUrl("javascript:" + key + "('" + tools.getValue(key) + "')"));
            }

            @JavascriptInterface
            @Override
            public void toCheckListSimpleActivity(String checkType, String originTaskId, String originTaskToolId, String copyResultId, int toolsId, int indexLibId, String toolsCode, String title) {
                Intent intent = new Intent(mcontext, CheckListSimpleActivity.class);
                intent.putExtra("copyResultId", AbStrUtil.getNotNullInt(copyResultId));
                intent.putExtra("indexLibId", indexLibId);
                // The origin task ids and the check type are forwarded only when both ids parse to
                // values above 0; otherwise the checklist gets just the copy, library and tool
                // extras.
                if (AbStrUtil.getNotNullLong(originTaskId) > 0 && AbStrUtil.getNotNullLong(originTaskToolId) > 0) {
                    intent.putExtra("originTaskId", AbStrUtil.getNotNullLong(originTaskId));
                    intent.putExtra("originTaskToolId", AbStrUtil.getNotNullLong(originTaskToolId));
                    intent.putExtra("checkType", AbStrUtil.getNotNullInt(checkType));
                }
                intent.putExtra("web", 1);
                intent.putExtra("toolsId", toolsId);
                intent.putExtra("toolsCode", toolsCode);
                intent.putExtra("title", title);
                FinishActivityManager.getManager().addActivity(WorkWebActivity.this);
                startActivity(intent);
                // Both transition animations are anim_no, so the switch between web and native
                // pages shows no animation.
                overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
            }

            @JavascriptInterface
            @Override
            public void startUserCommon() {
                StartActivity(WorkWebActivity.this, SupervisorActivity.class);
            }

            @JavascriptInterface
            @Override
            public void selectTheUnit(String data, String title, String a, boolean isRadio) {
                // Request code 272; onActivityResult turns the returned unit list into JSON and
                // passes it to the page's chooseKs.
                Intent intent = new Intent(WorkWebActivity.this, SelectedCellActivity.class);
                intent.putExtra("is_radio", isRadio);
                if (!isRadio) {
                    // Only multi-select passes the earlier selection, parsed from the data JSON;
                    // in radio mode data is not read.
                    List<NewDepartVos.DataBean.ChildrenBean> users = GsonUtils.getList(data, NewDepartVos.DataBean.ChildrenBean.class);
                    if (!AbStrUtil.isEmpty(data)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("isSeleted", (Serializable) users);
                        intent.putExtras(bundle);
                    }
                }
                startActivityForResult(intent, 272);
            }

            @JavascriptInterface
            @Override
            public void toMoreToolsActivity() {
                StartActivity(WorkWebActivity.this, MoreToolsActivity.class);
            }

            @JavascriptInterface
            @Override
            public void toCheckListSimpleEdit(String toolsCalLogsId, int isPaiKe, int resultType, String toolsShort, String title, String toolsTypeName) {
                Intent intent = new Intent(mcontext, CheckListSimpleActivity.class);
                intent.putExtra("resultId", AbStrUtil.getNotNullInt(toolsCalLogsId));
                intent.putExtra("indexLibId", resultType);
                intent.putExtra("toolsId", isPaiKe);
                intent.putExtra("toolsCode", toolsShort);
                // Opens the checklist in H5 edit mode and then finishes this screen, unlike
                // toCheckListSimpleActivity, which keeps it.
                intent.putExtra("isH5Edit", true);
                intent.putExtra("toolsTypeName", toolsTypeName);
                intent.putExtra("title", title);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
                WorkWebActivity.this.finish();
            }

            @JavascriptInterface
            @Override
            public void showBack(boolean isSign) {
                finish();
            }

            // Sends "other_device_login" with an empty sender through EventManager, so whichever
            // listeners handle that event carry out the logout.
            @JavascriptInterface
            @Override
            public void reLogin() {
                //退出登录
                EventManager.getInstance().notify("", "other_device_login");
            }

            @JavascriptInterface
            @Override
            public void showIsAuth(String fName) {
                // When isShowWelcomeDialog returns true the page callback is skipped; otherwise
                // fName() is called with no arguments.
                if (isShowWelcomeDialog(mcontext, tools.getValue("hospital"), tools.getValue("hospital_name"), false)) {
                    return;
                }
                webView.post(() -> webView.loadUrl("javascript:" + fName + "()"));
            }

            @JavascriptInterface
            @Override
            public void startQM() {
                //先申请写存储权限，通过后初始化sdk
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Observer<Boolean>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean granted) {
                                // initSdk runs only when write storage access is granted; a denial
                                // or an error in the stream does nothing.
                                if (granted) {
                                    initSdk();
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

            @JavascriptInterface
            @Override
            public void startCRActivity() {
                startActivity(new Intent(mcontext, CreatReportActivity.class));
            }

            @JavascriptInterface
            @Override
            public void showBlack(String json) {
                finish();
            }

            @JavascriptInterface
            @Override
            public void mobclickAgentOnevent(String eventId, String playType) {
                // Forwards the page's event id, with playType as its label, to the MobclickAgent
                // analytics call.
                MobclickAgent.onEvent(WorkWebActivity.this,  eventId,playType);

            }
        }, "gk");
        // The page loads only after addJavascriptInterface, since the "gk" object is exposed only
        // to pages loaded after it is added.
        webView.post(() -> webView.loadUrl(url));
        //默认允许截屏
        toggleScreenshot("0");
    }

    private void toggleScreenshot(String isOpen) {
        // Only the exact string "1" sets FLAG_SECURE; every other value clears it.
        if (isOpen.equals("1"))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * Read when upload request 23 succeeds, to send the local image to the page as base64.
     */
    String fileName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This code is checked first and ignores resultCode, since the settings screen gives no
        // useful result; on Android R and above access is checked again, leading to save() when
        // granted or to the read-permission prompt otherwise.
        if (requestCode==REQUEST_MANAGE_FILES_ACCESS) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                if(Environment.isExternalStorageManager()) {

                    save();

                }else {
                    showPermissionRead();
                }
            }
        }
        else if (requestCode == 0 && resultCode != RESULT_OK)
            webView.post(() -> webView.loadUrl("javascript:refreshResult()"));
        else if (requestCode == 272 && resultCode == RESULT_OK) {
            webView.post(() -> {
                // The extras from the unit picker are turned into one string by toJson and passed
                // to the page's chooseKs.
                String deptId = toJson((List<NewDepartVos.DataBean.ChildrenBean>) data.getSerializableExtra("radio_unit_list"), data.getBooleanExtra("isRadio", false));
                webView.loadUrl("javascript:chooseKs('" + deptId + "')");
            });
        } else if (requestCode == 257 && data != null && data.hasExtra("imgUrl") && resultCode == RESULT_OK) {
            // Request 257 needs data with an imgUrl extra and RESULT_OK; the signature file is
            // uploaded under request id 386, and that success sends the fileId to the page.
            String signPath = data.getStringExtra("imgUrl");
            MainBizImpl.getInstance().CommonUpload(this, this, 386, signPath);
        } else if (requestCode == 120 && resultCode == RESULT_OK) {
            webView.post(() -> webView.loadUrl("javascript:refreshComplianceMonitor()"));
        }

    }
    /**
     * 获取导航栏高度
     */
    public int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // A resource id of 0 means the system defines no navigation_bar_height dimension, so the
        // height is 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        } else {
            height = 0;
        }
        return height;
    }

    public void requestPermission() {
        // On Android R and above without all-files access the system settings screen opens and the
        // flow resumes in onActivityResult; with access, or on older versions, save() runs at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
         if (!Environment.isExternalStorageManager()) {
             Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
             intent.setData(Uri.parse("package:" + getPackageName()));
             startActivityForResult(intent, REQUEST_MANAGE_FILES_ACCESS);
         }
         else{

            save();
         }
        }
        else {
            save();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.web_activity;
    }

    @Override
    public void onClick(View v) {
        // btn_reset reloads the starting URL; other view ids do nothing.
        switch (v.getId()) {
            case R.id.btn_reset:
                webView.post(() -> webView.loadUrl(url));
                break;
            default:
                break;
        }
    }



    @Override
    public void onRequestSucesss(int requestId, JSONObject json) {
        // The dialog is dismissed first for every request id, including ids with no branch below.
        dismissdialog();
        if (requestId == 23) {
            webView.post(() -> {
                        // Request 23 sends showPhoto with the file's base64 and the fileId the
                        // server returned.
                        String fileId = json.optJSONObject("data").optString("fileId").toString();
                        String base64 = AbStrUtil.imageToBase64(fileName);
                        webView.loadUrl("javascript:showPhoto('" + base64 + "','path','" + fileId + "')");
                    }
            );
        } else if (requestId == 386) {
            String fileId = json.optJSONObject("data").optString("fileId");
            webView.loadUrl("javascript:loadSignFileId('" + fileId + "')");
        } else if (requestId == 131073) {
            ProblemDataXhVo vo = (ProblemDataXhVo) GsonUtils.JsonToObject(json.optJSONObject("data").toString(), ProblemDataXhVo.class);
            int postId=AbStrUtil.getNotNullInt(tools.getValue("postid"));
            // Routing of a PDCA record: superState 1 with superSubState 102 opens
            // ConsultingDetailAcivity unless isPostId is true for the stored postid, superSubState
            // 611 or 621 opens a web detail page, and everything else, such as superState 2 with
            // 102, opens ProblemProgressXHAcivity.
            if (AbStrUtil.getNotNullInt(vo.getSuperState())<=1 && AbStrUtil.getNotNullInt(vo.getSuperSubState()) == 102 && !AbStrUtil.isPostId(postId)) {
                Intent intent = new Intent(this, ConsultingDetailAcivity.class);
                intent.putExtra("id", vo.getId());
                intent.putExtra("wardId",vo.getWardId());
                startActivity(intent);
            }else if (AbStrUtil.getNotNullInt(vo.getSuperSubState()) == 611 || AbStrUtil.getNotNullInt(vo.getSuperSubState()) == 621){
                Map map = new HashMap<>();
                map.put("entryTaskId", vo.getId() + "");
                // Builds the detail page URL from NEED_DUCHA_XHDETIAL_URL with entryTaskId as its
                // only parameter.
                String url = AbStrUtil.getUrl(WebUrl.NEED_DUCHA_XHDETIAL_URL, map, false);
                Intent intent = new Intent(this, WebMainActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("id",vo.getId()+"");
                startActivity(intent);

            } else {
                Intent intent = new Intent(this, ProblemProgressXHAcivity.class);
                intent.putExtra("data", vo);
                startActivityForResult(intent, 2);
            }
        }
    }

    @Override
    public void onRequestErro(String erromsg, int requestId) {
        dismissdialog();
        // Server errors show their message; onRequestFail below shows a fixed network message
        // instead.
        ToastUtils.showToast(this, erromsg);
    }

    @Override
    public void onRequestFail(int requestId) {
        dismissdialog();
        ToastUtils.showToast(this, "亲,您的网络不顺畅哦!");
    }
    @Override
    public void AddImgFiles(List<LocalMedia> result) {
        // The dialog is shown first and closed on both exits: here when there is no network, and
        // in the finally block after the upload loop.
        showUncacleBleProcessdialog();
        if(!DeviceConfig.isNetworkAvailable(getApplicationContext())){
            dmissDialog();
            ToastUtils.showToast(this, "网络连接不顺畅");
            return;
        }

        // Uploads run on a pool thread, one item at a time in list order, and each finished item
        // is posted back to the page.
        ThreadPoolUtil.getInstant().execute(() -> {
            try {
                for (LocalMedia localItem : result) {
                    String paths ;
                    // Path priority: edited file, then cut and uncompressed file, then compressed
                    // file, then real path, then plain path; an item both cut and compressed takes
                    // the compressed path.
                    if (localItem.isEditor()) {
                        paths = localItem.getEditorPath();
                    } else if (localItem.isCut() && !localItem.isCompressed()) {
                        paths = localItem.getCutPath();
                    } else if (localItem.isCompressed() || (localItem.isCut() && localItem.isCompressed())) {
                        paths = localItem.getCompressPath();
                    } else if (!AbStrUtil.isEmpty(localItem.getRealPath())) {
                        paths = localItem.getRealPath();
                    } else {
                        paths = localItem.getPath();
                    }
                    try {
                    String base64 = AbStrUtil.encodeBase64File(paths);
                    // The upload blocks and returns the server fileId; an empty id is treated as
                    // failure and shows a toast.
                    String fileId = uploadAttachment(paths);
                    if (fileId.length() > 0)
                        webView.post(() ->{
                            String js = "javascript:showPhoto('" + base64 + "','path','" + fileId + "')";
                                webView.loadUrl(js);}

                        );
                    else
                        webView.post(() -> ToastUtils.showToast(WorkWebActivity.this, "图片上传失败"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        webView.post(() -> ToastUtils.showToast(WorkWebActivity.this, "图片上传失败"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs once after all items, so the dialog stays until the whole batch is done.
                dmissDialog();

            }

        });
    }


    /**
     * Set by the saveImage bridge call and read by save() when the download starts.
     */
    private String imageurl;


    protected void save() {
        //判断是否有存储权限，若无则申请读写权限
        if (PermissionUtils.judgePermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showPermissionRead();
        } else {
            //申请读写权限，通过后下载图片
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Boolean>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean granted) {
                            if (granted) {
                                ToastUtils.showToast(WorkWebActivity.this, CommonUtils.getString(R.string.common_start_download) + "...");
                                // Building ImageDownLoad with the image URL, app name and save
                                // text is the whole download step; no reference to it is kept.
                                new ImageDownLoad(WorkWebActivity.this, imageurl, CommonUtils.getString(R.string.app_name), CommonUtils.getString(R.string.common_save_local));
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

    //申请读写权限后打开签名页
    private void startSignActivity() {
        // The same permission gate as save(), but a grant opens SignActivity for a signature.
        if (PermissionUtils.judgePermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showPermissionRead();
        } else {
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Boolean>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean granted) {
                            if (granted) {
                                Intent intent = new Intent(WorkWebActivity.this, SignActivity.class);
                                intent.putExtra("webView", true);
                                // The "webView" extra marks the call as coming from the web page,
                                // and request code 257 routes the returned image to the upload in
                                // onActivityResult.
                                startActivityForResult(intent, 257);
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

    //下载文件
    private void downEnter(String url, String reportId, String title) {
        // When Android says a rationale should be shown for either storage permission, the prompt
        // opens instead of requesting again.
        boolean reading = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean write = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (reading || write) {
            showPermissionRead();
        } else {
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean granted) {
                            if (granted) {
                                // 同意权限
                                ThreadPoolUtil.getInstant().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The download runs on a pool thread; when it finishes the
                                        // file is shared with its title, and a reportId above 0
                                        // also records a statistics update under request id 110.
                                        HttpUtils.downLoad(WorkWebActivity.this, url, title, new HttpUtils.OnCallbackLinster() {
                                            @Override
                                            public void onCallBack(String fileUrl) {
                                                ShareFileToWeiXin(fileUrl, title);
                                                if (AbStrUtil.getNotNullInt(reportId) > 0)
                                                    ToolSeverUtils.getInstace().updateTemplateStatisticsData(110, reportId, 3, WorkWebActivity.this);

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
    public void onTitle(WebView view, String title) {
        // Keeps the native title bar in step with each page's document title.
        topView.setTitle(title);
    }

    @Override
    public void onPageFinish(WebView view, String url) {

    }

    @Override
    public LinearLayout getParentView() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views are removed from the decor view after super.onDestroy, and the listener is then
        // unregistered so FINISH_ACTIVITY no longer reaches this instance.
        ViewGroup vp = (ViewGroup) getWindow().getDecorView();
        vp.removeAllViews();
         EventManager.getInstance().unRegisterListener(onNotifyListener);
    }
}
