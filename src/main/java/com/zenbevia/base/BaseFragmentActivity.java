/*
 * Supplies the shared behaviour that screens inherit. onCreate wires up the preference store
 * (tools), the permission requester and a non-exported receiver that finishes the screen;
 * onDestroy removes the receiver and closes any open dialogs. The loading dialog, the FristDialog
 * and the hospital-closed dialog are each created lazily and reused, so later calls replace their
 * content instead of stacking windows. Dialing goes from onTell to phone and then to a confirm
 * dialog. The welcome check reads stored account fields and picks at most one prompt, whose
 * buttons can lead back to onTell or to the join and certify screens.
 */
package com.zenbevia.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zenbevia.acaide.account.HospitalQuiryActivity;
import com.zenbevia.acaide.account.PerfaceActivity;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.dialog.HospitalClosedDialog;
import com.zenbevia.dialog.PermissingDialog;
import com.zenbevia.dialog.PermissingExitDialog;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.CommonUtils;
import com.zenbevia.utils.DyShareDialog;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.Tools;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.LoadingAlertDialog;
import com.zenbevia.vo.TempBean;
import com.zenbevia.work.checklist.dialog.PlatGuideDialog;
import com.luck.picture.lib.permissions.RxPermissions;
import com.m7.imkfsdk.KfStartHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.qcloud.tim.tuikit.live.utils.PermissionUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Base of the app's screens: preference access, loading dialog, confirm dialogs, permission
 * notices, sharing, phone calls and the customer-service entry.
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Preference store taken from the application. Account fields such as state, dialogCode,
     * hospital, name and user_id are read from it with getValue.
     */
    public Tools tools;
    public Context mcontext;
    /**
     * Built with this activity in onCreate; phone() uses it to ask for CALL_PHONE at run time.
     */
    public RxPermissions rxPermissions;
    /**
     * One instance backs every two-button prompt in this class. It is created with the first
     * context passed to showFirstDialog and reused after that.
     */
    public FristDialog fristDialog;
    public LoadingAlertDialog loadingAlertDialog;
    /**
     * Created on the first COM_SHUTDOWN prompt and reused afterwards.
     */
    public HospitalClosedDialog mHosClosedDialog;
    public KfStartHelper helper;
    DyShareDialog dyShareDialog;
    /** The account is gone ("authent_lose", sent when it is cancelled): every screen of it closes. */
    private final BroadcastReceiver authentLoseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        tools = MyAppliaction.getTools();
        rxPermissions = new RxPermissions(this);
        // Paired with the unregisterReceiver call in onDestroy. RECEIVER_NOT_EXPORTED means only
        // broadcasts from within this app reach it.
        ContextCompat.registerReceiver(this, authentLoseReceiver, new IntentFilter("authent_lose"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        // Unregistering must match the registration in onCreate. Open dialogs are closed before
        // super.onDestroy so none of them keeps a window on a destroyed activity.
        unregisterReceiver(authentLoseReceiver);
        if (loadingAlertDialog != null && loadingAlertDialog.isShowing()) {
            loadingAlertDialog.dismiss();
        }
        if (fristDialog != null && fristDialog.isShowing()) {
            fristDialog.dismiss();
        }
        if (mHosClosedDialog != null && mHosClosedDialog.isShowing()) {
            mHosClosedDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The unchecked cast lets callers assign the result without casting. Asking for the wrong view
     * type fails with ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void showprocessdialog() {
        // Posting to the UI thread lets network callbacks call this from any thread. The
        // isFinishing check stops a dialog from being shown on a closing screen.
        runOnUiThread(() -> {
            if (isFinishing()) return;
            if (loadingAlertDialog == null) {
                loadingAlertDialog = new LoadingAlertDialog(this);
            }
            // Cancelability is set on every call, even when the dialog is already showing, so this
            // call makes a visible uncancelable dialog cancelable again.
            loadingAlertDialog.setCancelable(true);
            if (!loadingAlertDialog.isShowing()) {
                loadingAlertDialog.show();
            }
        });
    }

    /**
     * Loading dialog; cancelable says whether back closes it.
     */
    public void showprocessdialog(boolean cancelable) {
        if (cancelable) {
            showprocessdialog();
        } else {
            showUncacleBleProcessdialog();
        }
    }

    public void showprocessdialog(Context context) {
        showprocessdialog();
    }

    /**
     * Loading dialog the user cannot cancel.
     */
    public void showUncacleBleProcessdialog() {
        // Shares the one loadingAlertDialog with showprocessdialog, so whichever of the two runs
        // last decides whether back can close it.
        runOnUiThread(() -> {
            if (isFinishing()) return;
            if (loadingAlertDialog == null) {
                loadingAlertDialog = new LoadingAlertDialog(this);
            }
            loadingAlertDialog.setCancelable(false);
            if (!loadingAlertDialog.isShowing()) {
                loadingAlertDialog.show();
            }
        });
    }

    public void dismissdialog() {
        runOnUiThread(() -> {
            if (loadingAlertDialog != null && loadingAlertDialog.isShowing()) {
                // Uses cancel() rather than dismiss(), so any cancel listener set on the dialog
                // runs as well.
                loadingAlertDialog.cancel();
            }
        });
    }

    public void dismissdialog(View view) {
        if (view == null) {
            dismissdialog();
            return;
        }
        // The dismissal is queued on the view's message queue, behind any work already posted
        // there. A null view falls back to the runOnUiThread path above.
        view.post(() -> {
            if (loadingAlertDialog != null && loadingAlertDialog.isShowing()) {
                loadingAlertDialog.cancel();
            }
        });
    }

    /**
     * Two-button message; an empty left label leaves only the right button.
     */
    public void showFirstDialog(Context context, String content, String l_buttomStr, String r_buttomStr, FristDialog.ButtomClick click) {
        // Because the dialog is reused, a call while one is visible replaces its text and click
        // handler instead of opening a second prompt. Once the dialog exists, later context
        // arguments are ignored.
        if (fristDialog == null) {
            fristDialog = new FristDialog(context);
        }
        fristDialog.show();
        fristDialog.setContentView(content, l_buttomStr, r_buttomStr);
        fristDialog.setButtomClick(click);
    }

    public void showFirstDialog(Context context, String title, String content, String l_buttomStr, String r_buttomStr, FristDialog.ButtomClick click) {
        // Same reuse rule as the overload above, with a title line added.
        if (fristDialog == null) {
            fristDialog = new FristDialog(context);
        }
        fristDialog.show();
        fristDialog.setContentView(title, content, l_buttomStr, r_buttomStr);
        fristDialog.setButtomClick(click);
    }

    /**
     * One-button notice with a title.
     */
    public void showDialogToast(String title, String content) {
        // Both handlers only dismiss, so closing the notice has no other effect.
        showFirstDialog(this, title, content, "", "知道了", new FristDialog.ButtomClick() {
            @Override
            public void onLeftLienster() {
                fristDialog.dismiss();
            }

            @Override
            public void onRightLienster() {
                fristDialog.dismiss();
            }
        });
    }

    /**
     * Short code of the tool the screen belongs to; screens of a tool override it.
     */
    public String getToolsShort() {
        return "";
    }

    public void StartActivity(Context context, Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    public void showShareDialog(String title, String cont, String url, String imgUrl, boolean isShowWechat) {
        dyShareDialog = new DyShareDialog(this, title, cont, url, imgUrl, isShowWechat);
        dyShareDialog.setShareDialog(cont, url, imgUrl);
        dyShareDialog.show();
    }

    public void showShareDialog(String title, String cont, String url, String imgUrl, String filePath, boolean isShowWechat) {
        // Builds the dialog only when none exists yet, including one left by the other overload.
        // Each call then refreshes the content, link, image and file path before showing.
        if (dyShareDialog == null)
            dyShareDialog = new DyShareDialog(this, title, cont, url, imgUrl, filePath, isShowWechat);
        dyShareDialog.setShareDialog(cont, url, imgUrl, filePath);
        dyShareDialog.show();
    }

    public void showPermissionRead() {
        // The empty callback means closing this notice triggers nothing further; the same holds
        // for the phone and camera notices below.
        new PermissingExitDialog(this, "你拒绝了APP使用存储权限，我们将无法访问你的文件及写入文件，但不影响你正常使用APP", () -> {
        }).show();
    }

    public void showPermission() {
        new PermissingExitDialog(this, "你拒绝了APP电话权限，我们将无法快捷拨打电话，但不影响你的正常使用APP", () -> {
        }).show();
    }

    public void showPermissionCAMRA() {
        new PermissingExitDialog(this, "你拒绝了APP使用相机权限，我们无法使用相机功能，但不影响你正常使用APP", () -> {
        }).show();
    }

    /**
     * Shows the new-user guide dialog at screen width minus 60dp.
     */
    public void showPlatGuideDialog(PlatGuideDialog platGuideDialog, List<String> listYDZ, String showPLATUrl) {
        if (platGuideDialog == null) {
            platGuideDialog = new PlatGuideDialog(this);
        }
        platGuideDialog.show();
        platGuideDialog.setContentView(listYDZ, showPLATUrl);
        // The width is applied after show() and setContentView and overrides the layout's own
        // width. For example, a 1080px-wide screen at density 3 gives 1080 - 180 = 900px.
        WindowManager.LayoutParams lp = platGuideDialog.getWindow().getAttributes();
        lp.width = AbViewUtil.getScreenWidth(this) - AbViewUtil.dp2Px(this, 60);
        platGuideDialog.getWindow().setAttributes(lp);
    }

    /**
     * Starts the customer-service chat for the signed-in user.
     */
    /** Sends a local file to a WeChat chat. */
    public void ShareFileToWeiXin(String localUrl, String nvTitle) {
        // When the application holds no WeChat API object yet, one is registered before the
        // install check.
        if (MyAppliaction.getWxApi() == null) {
            MyAppliaction.getInstance().registToWX();
        }
        if (!MyAppliaction.getWxApi().isWXAppInstalled()) {
            ToastUtil.showMessage("您还未安装微信客户端");
            return;
        }
        // The shared title keeps the file's extension: localUrl "/sdcard/a/report.pdf" with
        // nvTitle "Q1/Q2 plan" gives "Q1-Q2 plan.pdf". For a name with no dot, lastIndexOf returns
        // -1, so the whole name becomes the extension. nvTitle must not be null.
        String name = new java.io.File(localUrl).getName();
        com.tencent.mm.opensdk.modelmsg.WXFileObject fileObject = new com.tencent.mm.opensdk.modelmsg.WXFileObject();
        fileObject.setFilePath(localUrl);
        com.tencent.mm.opensdk.modelmsg.WXMediaMessage msg = new com.tencent.mm.opensdk.modelmsg.WXMediaMessage();
        msg.title = nvTitle.replaceAll("/", "-") + "." + name.substring(name.lastIndexOf(".") + 1);
        msg.mediaObject = fileObject;
        com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req req = new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req();
        // The current time in milliseconds tags the request, so its response can be told apart
        // from earlier ones.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession sends the file into a chat rather than to moments or favourites.
        req.scene = com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.WXSceneSession;
        MyAppliaction.getWxApi().sendReq(req);
    }

    public void initSdk() {
        // The helper is created once per activity and reused by later calls.
        if (helper == null) {
            helper = new KfStartHelper(this);
        }
        // The chat identity comes from the stored name and user_id, with the user_id prefixed by
        // "GK".
        helper.initSdkChat("YOUR_KF_ACCESS_ID", tools.getValue("name"), "GK" + tools.getValue("user_id"));
    }

    /**
     * Asks WeChat for an auth code; WXEntryActivity posts the answer as "wx_author_suc".
     */
    public void wxLogin() {
        IWXAPI api = MyAppliaction.getWxApi();
        if (api == null || !api.isWXAppInstalled()) {
            ToastUtil.showMessage("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // WeChat echoes the state value back in its response, which lets the receiver match the
        // answer to this request.
        req.scope = "snsapi_userinfo";
        req.state = "wx_login";
        api.sendReq(req);
    }

    public void onTencentLogin() {
        ToastUtil.showMessage("请安装QQ后使用QQ登录");
    }

    /**
     * Dials a number after the permission explanation and the user's confirmation.
     */
    public void onTell(String tell) {
        // The explanation dialog appears only while the call_phone flag is unset and the
        // permission is missing. Once the permission is granted, or the explanation has been
        // accepted, calls go straight to phone().
        boolean isPermission = PermissionUtils.checkPermission(this, Manifest.permission.CALL_PHONE);
        if (AbStrUtil.isEmpty(tools.getValue("call_phone")) && !isPermission) {
            new PermissingDialog(this, "权限申请说明", "感控工作间需申请您的电话权限，以便您能够快捷拨打电话", new PermissingDialog.PrivacyLiserter() {
                @Override
                public void enter() {
                    // The flag is stored before dialing, so the explanation never shows again,
                    // even if the system request is then refused.
                    tools.putValue("call_phone", "true");
                    phone(tell);
                }

                @Override
                public void exit() {
                }
            }).show();
        } else {
            phone(tell);
        }
    }

    @SuppressLint("CheckResult")
    protected void phone(String tell) {
        // When PermissionUtils.judgePermission reports true, only the refusal notice shows and no
        // system request is made.
        if (PermissionUtils.judgePermission(this, Manifest.permission.CALL_PHONE)) {
            showPermission();
            return;
        }
        // The request emits a single granted flag. A grant leads to a confirm dialog and a refusal
        // to the refusal notice; errors are ignored.
        rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean granted) {
                if (granted) {
                    showFirstDialog(BaseFragmentActivity.this, "拨打电话？", tell, "取消", "拨打", new FristDialog.ButtomClick() {
                        @Override
                        public void onLeftLienster() {
                            fristDialog.dismiss();
                        }

                        @Override
                        public void onRightLienster() {
                            // ACTION_CALL dials straight away, which is why CALL_PHONE had to be
                            // granted first.
                            CommonUtils.callServiceTell(BaseFragmentActivity.this, tell, Intent.ACTION_CALL);
                            fristDialog.dismiss();
                        }
                    });
                } else {
                    showPermission();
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

    /**
     * Same rules as BaseFragment.isShowWelcomeDialog: a stored dialogCode wins (COM_SHUTDOWN opens
     * the hospital-closed dialog), otherwise the account state decides whether to ask the user to
     * join or certify. Returns whether a prompt was shown.
     */
    public boolean isShowWelcomeDialog(Context context, String comId, String comName, boolean isDynamic) {
        // Both values are read on every call, so a newly stored dialogCode takes effect the next
        // time this runs.
        int state = AbStrUtil.getNotNullInt(tools.getValue("state"));
        String code = AbStrUtil.getNotNullStr(tools.getValue("dialogCode"));
        if (!AbStrUtil.isEmpty(code)) {
            if (code.equals("COM_SHUTDOWN")) {
                // For dynamic callers, a shutdown code closes any open prompt and reports false
                // instead of showing the closed dialog.
                if (isDynamic) {
                    dismissPrompts();
                    return false;
                }
                if (mHosClosedDialog == null) {
                    // Created once with the first context. Its callback dials through onTell, so
                    // the permission explanation and confirm steps still apply.
                    mHosClosedDialog = new HospitalClosedDialog(context, this::onTell);
                }
                mHosClosedDialog.show();
                return true;
            }
            // Any other non-empty code is looked up in the prompt templates.
            showTempDialog(context, code);
            return true;
        }
        // Example: comId "999" with state 0 and isDayz false shows the join prompt. With isDayz
        // true the same account falls through, also fails the next test (comId is "999" and state
        // is not 1), and gets no prompt.
        if (!WebUrl.isDayz && (AbStrUtil.isEmpty(comId) || comId.equals("999")) && state == 0) {
            showFirstDialog(context, "您还未加入医院", "您可以加入或创建医院继续使用感控工作间", "取消", "去加入医院", new FristDialog.ButtomClick() {
                @Override
                public void onLeftLienster() {
                    fristDialog.dismiss();
                }

                @Override
                public void onRightLienster() {
                    context.startActivity(new Intent(context, HospitalQuiryActivity.class));
                    fristDialog.dismiss();
                }
            });
            return true;
        }
        // Certify prompt cases: comId "12" with state 0 or 5; or state 1 with postid or
        // defult_depart_id missing, unless isAnHospital accepts the postid. For example, comId
        // "12" with state 1 and both fields set falls through.
        if ((!AbStrUtil.isEmpty(comId) && !comId.equals("999") && (state == 5 || state == 0))
                || (state == 1 && (AbStrUtil.isEmpty(tools.getValue("postid")) || AbStrUtil.isEmpty(tools.getValue("defult_depart_id")))
                && !AbStrUtil.isAnHospital(AbStrUtil.getNotNullInt(tools.getValue("postid"))))) {
            showFirstDialog(context, "完善信息", "您已加入" + AbStrUtil.getNotNullStr(comName) + "，请完善个人信息并认证后使用", "取消", "去完善", new FristDialog.ButtomClick() {
                @Override
                public void onLeftLienster() {
                    fristDialog.dismiss();
                }

                @Override
                public void onRightLienster() {
                    context.startActivity(new Intent(context, PerfaceActivity.class));
                    fristDialog.dismiss();
                }
            });
            return true;
        }
        // Reaching this point means no prompt applies, so any prompt left over from an earlier
        // call is closed.
        dismissPrompts();
        return false;
    }

    /**
     * Prompt for a server dialogCode, taken from the saved templates (or assets/temp.json).
     */
    private void showTempDialog(Context context, String code) {
        // Templates saved under tipsTempData take priority; the bundled file is read only when
        // nothing is saved.
        String tempJson = SharedPreferencesUtil.getString(context, "tipsTempData", "");
        if (AbStrUtil.isEmpty(tempJson)) {
            tempJson = AbStrUtil.getAssetsStr(context, "temp.json");
        }
        List<TempBean> list = GsonUtils.getList(tempJson, TempBean.class);
        // A null list means no prompt is shown.
        if (list == null) return;
        for (TempBean bean : list) {
            // Only the first template whose code matches is shown; a code with no match shows
            // nothing.
            if (code.equals(bean.getCode())) {
                showFirstDialog(context, bean.getTitle(), bean.getContent(), bean.getlButton(), bean.getrButton(), new FristDialog.ButtomClick() {
                    @Override
                    public void onLeftLienster() {
                        onTempButton(context, bean.getlButtonType());
                    }

                    @Override
                    public void onRightLienster() {
                        onTempButton(context, bean.getrButtonType());
                    }
                });
                return;
            }
        }
    }

    private void onTempButton(Context context, int type) {
        // The prompt closes before any action runs, whatever the button type.
        fristDialog.dismiss();
        switch (type) {
            case 1:
                // Type 1 dials the credit_tel number through onTell, with its permission and
                // confirm steps.
                onTell(getString(com.zenbevia.gk.R.string.credit_tel));
                break;
            case 2:
            case 5:
            case 6:
                // Types 2, 5 and 6 open HospitalQuiryActivity, passing the stored hospital as
                // comId when one is saved.
                Intent intent = new Intent(context, HospitalQuiryActivity.class);
                if (!AbStrUtil.isEmpty(tools.getValue("hospital"))) {
                    intent.putExtra("comId", tools.getValue("hospital"));
                }
                context.startActivity(intent);
                break;
            case 3:
                // Type 3 opens PerfaceActivity; any other type only closes the prompt.
                context.startActivity(new Intent(context, PerfaceActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Closes only the two prompts this class reuses; the loading dialog is left alone.
     */
    private void dismissPrompts() {
        if (fristDialog != null && fristDialog.isShowing()) {
            fristDialog.dismiss();
        }
        if (mHosClosedDialog != null && mHosClosedDialog.isShowing()) {
            mHosClosedDialog.dismiss();
        }
    }
}
