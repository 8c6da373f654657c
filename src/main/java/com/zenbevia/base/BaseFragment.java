/*
 * Provides a base fragment with shared dialogs, runtime-permission flows, sharing, navigation and
 * welcome-prompt logic for subclass fragments. Each dialog is created on first use, cached in a
 * field and reused on later calls, and onDestroy dismisses the cached dialogs. Permission features
 * mostly follow two steps: a first method shows an explanation dialog once, recording a flag
 * through tools, and a second method shows a refusal notice or requests the permission through
 * rxPermissions and acts on the grant. isShowWelcomeDialog reads stored user state and a prompt
 * template list to pick a prompt, and the prompt buttons are routed through startCall. The
 * RequestInterface callbacks are empty here, so subclasses override only the ones they need.
 */
package com.zenbevia.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.zenbevia.acaide.account.ContactActivity;
import com.zenbevia.acaide.account.ExperienceActivity;
import com.zenbevia.acaide.account.HospitalQuiryActivity;
import com.zenbevia.acaide.account.InvitedActivity;
import com.zenbevia.acaide.account.PerfaceActivity;
import com.zenbevia.acaide.account.httpUtli.UserHttps;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.acaide.main.fragment.WebMainActivity;
import com.zenbevia.acaide.main.setting.PerfectInformationActivity;
import com.zenbevia.adapter.BulrAdapter;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.dialog.HospitalClosedDialog;
import com.zenbevia.dialog.PermissingDialog;
import com.zenbevia.dialog.PermissingExitDialog;
import com.zenbevia.dialog.WelcomeInDialog;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.gk.R;
import com.zenbevia.logic.DataBaseHelper;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.BlurBitmap;
import com.zenbevia.utils.CommonUtils;
import com.zenbevia.utils.DyShareDialog;
import com.zenbevia.utils.DyUtils;
import com.zenbevia.utils.GsonUtils;
import com.zenbevia.utils.SharedPreferencesUtil;
import com.zenbevia.utils.TimeUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.Tools;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.InvitidPopupWindow;
import com.zenbevia.view.LoadingAlertDialog;
import com.zenbevia.vo.ModuleVo;
import com.zenbevia.vo.TempBean;
import com.zenbevia.vo.UserAuthInfo;
import com.zenbevia.work.problems.OpenPushDialog;
import com.zenbevia.work.problems.QrCodeSharingDialog;
import com.zenbevia.work.problems.ShareInterfaceUtil;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.luck.picture.lib.permissions.RxPermissions;
import com.m7.imkfsdk.KfStartHelper;
import com.tencent.qcloud.tim.tuikit.live.utils.PermissionUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BaseFragment extends Fragment implements RequestInterface {

    /**
     * Created in onAttach from the host activity; every stored setting and permission flag in this
     * class is read and written through its getValue/putValue.
     */
    public Tools tools;
    /**
     * Set to the host activity in onAttach, not to the context argument.
     */
    Context mContext;
    /**
     * findViewById searches only this view, so it returns null while rootView is unset.
     */
    protected View rootView;

    /**
     * Shared by both loading-dialog methods and both dismissdialog overloads, so a setting made
     * through one path, such as setCancelable(false), stays for the others.
     */
    public LoadingAlertDialog loadingAlertDialog;

    /**
     * One instance backs every showFirstDialog overload, so only one confirm prompt exists at a
     * time; button callbacks throughout the class dismiss it through this field.
     */
    public FristDialog fristDialog;
    public WelcomeInDialog welcomeInDialog;

    /**
     * Only touched in onStop.
     */
    AlertDialog alertDialog;
    AlertDialog alertDialog2;

    /**
     * Created lazily by showProblemDetailDialog and dismissed in onDestroy.
     */
    public OpenPushDialog openPushDialog = null;
    /**
     * Created lazily by showHosClosedDialog with onTell as its callback.
     */
    public HospitalClosedDialog mHosClosedDialog = null;
    /**
     * Created on the first showBubblesDialog call and reused afterwards.
     */
    public InvitidPopupWindow popupWindow = null;
    /**
     * The title and WeChat flag are fixed when this is constructed; later showShareDialog calls
     * only update content, url, image and file path.
     */
    DyShareDialog dyShareDialog;
    QrCodeSharingDialog qrCodeSharingDialog;
    /**
     * Menu dialog from showBulrDialog; a new instance is built each time the previous one is not
     * showing.
     */
    public Dialog dialog;
    private View view;
    /**
     * Used by initSdk; not assigned in this class.
     */
    public KfStartHelper helper;
    /**
     * Reset to false on attach and set to true once the welcome dialog's login button is used.
     */
    public boolean isSplash;
    /**
     * Bound to the host activity in onAttach; every permission request here goes through it, so
     * those requests need the fragment to be attached first.
     */
    public RxPermissions rxPermissions;
    public final int RC_CALL_PHONE = 10001;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity is used here, so mContext and tools always refer to the host activity.
        mContext = getActivity();
        rxPermissions = new RxPermissions(getActivity());
        tools = new Tools(mContext);
        isSplash = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both checks share one try block: an exception from the first (for example a null field)
        // skips the second and is only printed.
        try {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            if (alertDialog2.isShowing()) {
                alertDialog2.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the cached dialog and replaces its content and click handler on every call, so the
     * most recent caller's handler wins.
     */
    protected void showFirstDialog(String title, String l_buttomStr, String r_buttomStr, FristDialog.ButtomClick click) {
        if (fristDialog == null)
            fristDialog = new FristDialog(getActivity());
        // The dialog is shown before its content and handler are set.
        fristDialog.show();
        fristDialog.setContentView(title, l_buttomStr, r_buttomStr);
        fristDialog.setButtomClick(click);
    }

    /**
     * Same as the three-string overload but with a body text between title and buttons.
     */
    protected void showFirstDialog(String title, String contentStr, String l_buttomStr, String r_buttomStr, FristDialog.ButtomClick click) {
        if (fristDialog == null)
            fristDialog = new FristDialog(getActivity());
        fristDialog.show();
        fristDialog.setContentView(title, contentStr, l_buttomStr, r_buttomStr);
        fristDialog.setButtomClick(click);

    }

    /**
     * 分享
     *
     * @param title
     * @param cont
     * @param url
     * @param imgUrl
     * @param isShowWechat
     */
    public void showShareDialog(String title, String cont, String url, String imgUrl, boolean isShowWechat) {
        // Both overloads share this field, so whichever overload runs first picks the constructor,
        // and the title passed on later calls is ignored.
        if (dyShareDialog == null)
            dyShareDialog = new DyShareDialog(getActivity(), title, cont, url, imgUrl, isShowWechat);
        dyShareDialog.setShareDialog(cont, url, imgUrl);
        dyShareDialog.show();
    }

    /**
     * Variant that also passes a local file path to the share dialog.
     */
    public void showShareDialog(String title, String cont, String url, String imgUrl, String filePath, boolean isShowWechat) {
        if (dyShareDialog == null)
            dyShareDialog = new DyShareDialog(getActivity(), title, cont, url, imgUrl, filePath, isShowWechat);
        dyShareDialog.setShareDialog(cont, url, imgUrl, filePath);
        dyShareDialog.show();
    }

    protected void dismissFirstDialog() {
        if (fristDialog != null && fristDialog.isShowing()) {
            // Uses cancel rather than dismiss, so the dialog's cancel listener, if any, also runs.
            fristDialog.cancel();
        }
    }

    @Override
    public void onDestroy() {
        /***
         * 释放内存
         */
        DyUtils.release();
        if (loadingAlertDialog != null && loadingAlertDialog.isShowing()) {
            loadingAlertDialog.dismiss();
        }
        // Unlike the other dialogs, the push dialog and the popup window are dismissed without an
        // isShowing check.
        if (openPushDialog != null) {
            openPushDialog.dismiss();
        }
        if (mHosClosedDialog != null && mHosClosedDialog.isShowing()) {
            mHosClosedDialog.dismiss();
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (welcomeInDialog != null && welcomeInDialog.isShowing()) {
            welcomeInDialog.dismiss();
        }
        // Handles fristDialog last, through the same helper that subclasses use.
        dismissFirstDialog();
        super.onDestroy();
    }

    /**
     * 打开推送问题排查指南的dialog
     *
     * @param context
     * @param listener
     */
    protected void showProblemDetailDialog(Context context, View.OnClickListener listener) {
        // The context and listener are used only when the dialog is first created; later calls
        // simply show the existing one.
        if (openPushDialog == null) {
            openPushDialog = new OpenPushDialog(context, listener);
        }
        openPushDialog.show();
    }

    /**
     * 医院关闭的dialog
     *
     * @param context
     */
    protected void showHosClosedDialog(Context context) {
        if (mHosClosedDialog == null) {
            // Passing onTell lets the closed-hospital dialog start the call-permission flow with a
            // phone number.
            mHosClosedDialog = new HospitalClosedDialog(context, this::onTell);
        }
        mHosClosedDialog.show();
    }

    /***
     * 显示正在加载
     */
    public void showprocessdialog() {
        try {
            // Posting to the decor view lets callers on any thread use this; the create-and-show
            // step runs later on the UI thread. If the fragment is detached, getActivity is null
            // and the outer catch absorbs the failure.
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (loadingAlertDialog == null) {
                            loadingAlertDialog = new LoadingAlertDialog(getActivity());
                        }
                        // The isShowing check prevents showing twice when several loads overlap.
                        if (!loadingAlertDialog.isShowing()) {
                            loadingAlertDialog.show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 蓝牙连接显示正在加载
     */
    protected void showUncacleBleProcessdialog() {
        try {

            // Unlike showprocessdialog, this runs directly on the calling thread, so it must be
            // called from the UI thread.
            if (loadingAlertDialog == null) {
                loadingAlertDialog = new LoadingAlertDialog(getActivity());
            }
            if (!loadingAlertDialog.isShowing()) {
                loadingAlertDialog.show();
            }
            // This stays on the shared instance, so later showprocessdialog calls also get a
            // non-cancelable dialog.
            loadingAlertDialog.setCancelable(false);
        } catch (Exception e) {
        }
    }


    public void dismissdialog() {
        try {
            // Runs on the UI thread; cancel also triggers any cancel listener on the loading
            // dialog.
            getActivity().runOnUiThread(() -> {
                if (loadingAlertDialog != null && loadingAlertDialog.isShowing()) {
                    loadingAlertDialog.cancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a view's message queue instead of the activity, so it still works when only a view
     * reference is at hand; a null view does nothing.
     */
    protected void dismissdialog(View view) {
        if (view == null) return;
        view.post(() -> {
            try {
                if (loadingAlertDialog != null && loadingAlertDialog.isShowing()) {
                    loadingAlertDialog.cancel();
                }
            } catch (Exception e) {
            }

        });
    }


    /**
     * Looks up ids only within rootView and returns null when rootView has not been set.
     */
    protected View findViewById(int id) {

        View mView = null;
        if (rootView != null) {
            mView = rootView.findViewById(id);
        }
        return mView;
    }

    /**
     * Returns the id of the first ModuleVo row whose toolsShort matches. When nothing matches or
     * the query throws, it falls back to 400506 if the key contains "ZLXC", otherwise 0. For
     * example, "ZLXC" with no stored row gives 400506, and "ABC" with no row gives 0.
     */
    protected int getToolsId(String toolsShort) {
        int toolsId = 0;
        try {
            ModuleVo modulevo = DataBaseHelper.getDbUtilsInstance(MyAppliaction.getContext()).findFirst(Selector.from(ModuleVo.class).where("toolsShort", "=", toolsShort));
            if (modulevo != null)
                return modulevo.getId();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (toolsShort.contains("ZLXC")) {
            toolsId = 400506;
        }

        return toolsId;
    }

    /**
     * Plain activity start with the default transition.
     */
    public void onStartActivity(Class<?> text) {
        Intent perfect = new Intent(getActivity(), text);
        startActivity(perfect);
    }

    /**
     * Unchecked cast: a wrong target type fails with ClassCastException at the caller's
     * assignment, and a missing view or unset rootView returns null.
     */
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * Same as onStartActivity, but uses anim_no for both the enter and exit transitions.
     */
    public void StartActivity(Class<?> text) {
        Intent perfect = new Intent(getActivity(), text);
        startActivity(perfect);
        getActivity().overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
    }

    /**
     * 欢迎进入弹窗
     *
     * @param content:提示语
     * @param s:按钮文字
     * @param title
     * @param classifiedVisi
     */
    public void showWelcomeInDialog(String content, String s, String title, int classifiedVisi) {
        // The dialog is cached, so when title is empty the previous call's title stays visible.
        if (welcomeInDialog == null)
            welcomeInDialog = new WelcomeInDialog(getActivity());
        welcomeInDialog.show();
        welcomeInDialog.setContent(content);
        if(!AbStrUtil.isEmpty(title))
            welcomeInDialog.setTitle(title);
        welcomeInDialog.setClassifiedVisi(classifiedVisi);
        welcomeInDialog.setBtnText(s);
        // The click handler is replaced on every call. It branches on the button label: a label
        // containing the login text requires the host to be MainActivity, because the cast fails
        // otherwise.
        welcomeInDialog.initListener(view -> {
            if (s.contains("去登录")) {
                ((MainActivity) getActivity()).relogin(getActivity(),true);
                isSplash = true;
                welcomeInDialog.dismiss();
            } else {
                welcomeInDialog.dismiss();
            }
        });
    }

    /**
     * 试用用户是否仍在有效期内
     */
    public boolean isTastandTime() {
        // Returns true only when the stored isTast is 1 and the stored expiry, parsed as
        // yyyy-MM-dd HH:mm, is still in the future. For example, an expiry one minute ahead gives
        // about 60000 ms, which is above 0, so the result is true. A missing or unparsable expiry
        // throws inside the try and leaves the result false.
        boolean tastandTime = false;
        try {
            int isTast = AbStrUtil.getNotNullInt(tools.getValue("isTast"));
            String tastExpTime = tools.getValue("tastExpTime");
            Date date = new Date(System.currentTimeMillis());
            long expireLong = TimeUtil.getDateByFormat(tastExpTime, "yyyy-MM-dd HH:mm").getTime() - date.getTime();
            tastandTime = (expireLong > 0) && (isTast == 1) ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tastandTime;
    }

    /**
     * Builds the "not yet certified" prompt with comName in the body; the right button opens
     * PerfaceActivity through this fragment's startActivity.
     */
    protected void showFirstDialog(String comName, Context context) {
        showFirstDialog("您还未认证？", "您已绑定" + comName + ",请完善资料完成认证", "取消", "去认证", new FristDialog.ButtomClick() {
            @Override
            public void onLeftLienster() {
                fristDialog.dismiss();
            }

            @Override
            public void onRightLienster() {
                Intent perfect = new Intent(context, PerfaceActivity.class);
                startActivity(perfect);
                fristDialog.dismiss();
            }
        });
    }

    /**
     * 主页显示欢迎提示
     *
     * @param comId
     * @param comName
     * @param isDynamic
     */
    public boolean isShowWelcomeDialog(Context context, String comId, String comName, boolean isDynamic) {
        // Returns true when a prompt was shown and false when all prompts were dismissed. A stored
        // dialogCode takes priority; without one, the choice depends on comId, state and the
        // stored post and department values.
        boolean isShow;
        int state = AbStrUtil.getNotNullInt(tools.getValue("state"));
        TempBean tempBean = new TempBean();
        // Templates come from the tipsTempData preference; when that is empty, the bundled asset
        // temp.json is used instead.
        String tempJosn = SharedPreferencesUtil.getString(context, "tipsTempData", "");
        if (AbStrUtil.isEmpty(tempJosn)) {
            tempJosn = AbStrUtil.getAssetsStr(context, "temp.json");
        }
        UserAuthInfo userAuthInfo;
        String userInfo = tools.getValue("userAuthInfo");
        List<TempBean> list = GsonUtils.getList(tempJosn, TempBean.class);
        // Without stored auth info a blank object is used; either way, the company and admin names
        // are then overwritten from separately stored values, so placeholders use the latest
        // names.
        if (AbStrUtil.isEmpty(userInfo)) {
            userAuthInfo = new UserAuthInfo();
        } else {
            userAuthInfo = (UserAuthInfo) GsonUtils.JsonToObject(userInfo, UserAuthInfo.class);
        }
        userAuthInfo.setComName(AbStrUtil.getNotNullStr(tools.getValue("hospital_name")));
        userAuthInfo.setAdiminName(AbStrUtil.getNotNullStr(tools.getValue("adminName")));
        String code = AbStrUtil.getNotNullStr(tools.getValue("dialogCode"));
        if (!AbStrUtil.isEmpty(code)) {
            // On dynamic refreshes, a shutdown code clears every prompt instead of reopening the
            // closed dialog.
            if (isDynamic && code.equals("COM_SHUTDOWN")) {
                try {
                    dissmissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
            try {
                tempBean.setCode(code);
                // If showDialog throws (for example, when the code matches no template), the error
                // is only printed and isShow is still set to true.
                showDialog(tempBean, list, userAuthInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isShow = true;
        } else {
            // Example: with WebUrl.isDayz false, comId "999" and state 0, this join-hospital
            // prompt is shown and the method returns true.
            if (!WebUrl.isDayz && (AbStrUtil.isEmpty(comId) || comId.equals("999")) && state == 0) {
                showFirstDialog("您还未加入医院", "您可以加入或创建医院继续使用感控工作间", "取消", "去加入医院", new FristDialog.ButtomClick() {
                    @Override
                    public void onLeftLienster() {
                        fristDialog.dismiss();
                    }

                    @Override
                    public void onRightLienster() {
                        Intent intent = new Intent(context, HospitalQuiryActivity.class);
                        context.startActivity(intent);
                        fristDialog.dismiss();
                    }
                });
            } else if (!AbStrUtil.isEmpty(comId) && !comId.equals("999") && (state == 5 || state == 0)) {
                showFirstDialog(comName, context);
            } else if (state == 1 && (AbStrUtil.isEmpty(tools.getValue("postid")) || AbStrUtil.isEmpty(tools.getValue("defult_depart_id"))) && !AbStrUtil.isAnHospital(AbStrUtil.getNotNullInt(tools.getValue("postid")))) {
                showFirstDialog(comName, context);
            } else {
                // No case applies, so any leftover prompt is cleared and false is returned.
                dissmissDialog();
                return false;
            }
            isShow = true;
        }
        return isShow;
    }

    /**
     * Dismisses the four prompt dialogs; the loading dialog and popup window are left alone.
     */
    private void dissmissDialog() {
        if (fristDialog != null && fristDialog.isShowing()) {
            fristDialog.dismiss();
        }
        if (welcomeInDialog != null && welcomeInDialog.isShowing()) {
            welcomeInDialog.dismiss();
        }
        if (openPushDialog != null && openPushDialog.isShowing()) {
            openPushDialog.dismiss();
        }
        if (mHosClosedDialog != null && mHosClosedDialog.isShowing()) {
            mHosClosedDialog.dismiss();
        }
    }

    /**
     * 气泡弹窗
     */
    public void showBubblesDialog(Context context, View view, String sourcePage) {
        // The click listener is built once and captures the first call's context and sourcePage,
        // so later calls log the original sourcePage.
        if (popupWindow == null) {
            popupWindow = new InvitidPopupWindow(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map map = AbViewUtil.getMap();
                    map.put("Um_Key_SourcePage", sourcePage);
                    switch (v.getId()) {
                        // Each invite option records its type for analytics; the scan option adds
                        // no type key.
                        case R.id.tv_ercode:
                            map.put("Um_Key_InvitType", "二维码邀请");
                            wechaAnderCode("qr_code");
                            popupWindow.dismiss();
                            break;
                        case R.id.tv_phone:
                            map.put("Um_Key_InvitType", "添加手机联系人");
                            // The popup is not dismissed here because openContact dismisses it
                            // only after it starts the contact screen.
                            openContact(context);
                            break;
                        case R.id.tv_scan:
                            openScan();
                            popupWindow.dismiss();
                            break;
                        case R.id.tv_wechat:
                            map.put("Um_Key_InvitType", "微信邀请");
                            wechaAnderCode("wechat");
                            popupWindow.dismiss();
                            break;
                        case R.id.qqshare:
                            map.put("Um_Key_InvitType", "QQ邀请");
                            wechaAnderCode("qr_share");
                            popupWindow.dismiss();
                            break;
                    }
                    // The analytics event is sent for every click, including ids that no case
                    // handles.
                    MobclickAgent.onEvent(getActivity(), "Um_Event_Invitation", map);
                }
            });

        }
        // Dims the host window to 0.7 alpha while the popup is open; the dismiss listener, set
        // again on every call, restores full alpha.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.7f;
        getActivity().getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });
        popupWindow.showAsDropDown(view);
    }

    /***
     * 扫描二维码
     */
    public void openScan() {
        // The explanation dialog appears only when the camera flag was never stored and the
        // permission is not yet granted. Choosing enter stores the flag, so the explanation is not
        // shown again; choosing exit does nothing.
        boolean isPermission = PermissionUtils.checkPermission(getActivity(), Manifest.permission.CAMERA);
        if (AbStrUtil.isEmpty(tools.getValue("camera")) && !isPermission) {
            new PermissingDialog(getActivity(), "权限申请说明", "感控工作间需申请您的摄像头拍摄权限与本地存储权限，以便您可使用扫描二维码、拍摄照片或上传图片功能及上传/下载文件", new PermissingDialog.PrivacyLiserter() {
                @Override
                public void enter() {
                    tools.putValue("camera", "true");
                    scan();
                }

                @Override
                public void exit() {

                }
            }).show();
        } else {
            scan();
        }
    }

    @SuppressLint("CheckResult")
    private void scan() {
        // When PermissionUtils.judgePermission reports true for the camera, only the refusal
        // notice is shown and nothing is requested.
        if (PermissionUtils.judgePermission(getActivity(), Manifest.permission.CAMERA)) {
            new PermissingExitDialog(getActivity(), "你拒绝了APP使用相机权限，我们无法使用相机功能，但不影响你正常使用APP", new PermissingExitDialog.PrivacyLiserter() {
                @Override
                public void enter() {

                }
            }).show();
        } else {
            // RxPermissions emits a single boolean that is true only when both permissions are
            // granted.
            rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {//通过打开相机
                                // The scan result goes to the host activity under request code
                                // 281, limited to QR and DataMatrix codes.
                                ScanUtil.startScan(getActivity(), 281, new HmsScanAnalyzerOptions.Creator()
                                        .setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE)
                                        .create());
                            } else {//不通过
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

    //分享
    private void wechaAnderCode(String appShareTo) {

        // The invite link carries the user id, a fixed entry id and a fixed app code;
        // AbStrUtil.getUrl assembles it from WebUrl.INVITE_TO_JOIN.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", tools.getValue("user_id"));
        params.put("entryId", "Invite");
        params.put("appCode", "dygk2017_all");
        String inviteUrl = AbStrUtil.getUrl(WebUrl.INVITE_TO_JOIN, params, true);
        String desc = "我们在用" + getString(R.string.app_name) + "进行医院感控管理，快来加入吧!";
        StringBuilder shareTitle = new StringBuilder();
        // When the stored name looks like an email address, the username is shown instead,
        // followed by the hospital name and the app name.
        shareTitle.append(AbStrUtil.isEmail(tools.getValue("name")) ? tools.getValue("username") : tools.getValue("name")).append("邀请您加入").append(tools.getValue("hospital_name")).append(getString(R.string.app_name));
        // "wechat" shares to WEIXIN and "qr_share" to QQ; any other value, such as "qr_code",
        // opens the QR dialog with the invite URL as its image source.
        if (appShareTo.contains("wechat")||appShareTo.contains("qr_share")) {
            openShare(appShareTo.contains("wechat")?SHARE_MEDIA.WEIXIN:SHARE_MEDIA.QQ, inviteUrl, shareTitle.toString(), desc);
        } else {
            showProblemDetailDialog(getActivity(), inviteUrl, "让同事“扫一扫”或直接截屏分享给同事", tools.getValue("hospital_name"));
        }
    }


    /**
     * 添加手机联系人
     *
     * @param context
     */
    private void openContact(Context context) {
        // 获取联系人信息前，先检查权限
        boolean isPermission = PermissionUtils.checkPermission(getActivity(), Manifest.permission.READ_CONTACTS);
        // Same first-time explanation pattern as openScan, using the read_contacts flag; no
        // runtime request is made here, so ContactActivity is opened straight away.
        if (AbStrUtil.isEmpty(tools.getValue("read_contacts")) && !isPermission) {
            new PermissingDialog(getActivity(), "权限申请说明", "感控工作间需申请您的通讯录权限，以便邀请您的同事快速使用感控工作间。", new PermissingDialog.PrivacyLiserter() {
                @Override
                public void enter() {
                    tools.putValue("read_contacts", "true");
                    Intent intent = new Intent(context, ContactActivity.class);
                    context.startActivity(intent);
                    popupWindow.dismiss();
                }

                @Override
                public void exit() {

                }
            }).show();
        } else {
            Intent intent = new Intent(context, ContactActivity.class);
            context.startActivity(intent);
            popupWindow.dismiss();
        }
    }

    /**
     * Notice only; its button does nothing. scan and rlySdk also use it when a request is denied.
     */
    public void showPermissionRead() {
        new PermissingExitDialog(getActivity(), "你拒绝了APP使用存储权限，我们将无法访问你的文件及写入文件，但不影响你正常使用APP", new PermissingExitDialog.PrivacyLiserter() {
            @Override
            public void enter() {

            }
        }).show();
    }

    /**
     * Shared by every ShareAction in this class; a successful share also notifies
     * ShareInterfaceUtil before the toast.
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ShareInterfaceUtil.getInstance().share();
            ToastUtil.showMessage("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showMessage("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showMessage("分享取消");
        }
    };


    @SuppressLint("CheckResult")
    private void openShare(SHARE_MEDIA appType, String url, String title, String desc) {
        // First-time explanation gate for storage, recorded under read_external_storage, before
        // openShareRerd does the real request.
        boolean isPermission = PermissionUtils.checkPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (AbStrUtil.isEmpty(tools.getValue("read_external_storage")) && !isPermission) {
            // 读取本地存储卡权限
            new PermissingDialog(getActivity(), "权限申请说明", "感控工作间需申请您的本地存储权限，以便您可上传/下载文件", new PermissingDialog.PrivacyLiserter() {
                @Override
                public void enter() {
                    tools.putValue("read_external_storage", "true");
                    openShareRerd(appType, url, title, desc);
                }

                @Override
                public void exit() {

                }
            }).show();
        } else {
            openShareRerd(appType, url, title, desc);
        }

    }

    @SuppressLint("CheckResult")
    protected void openShareRerd(SHARE_MEDIA appType, String url, String title, String desc) {
        if (PermissionUtils.judgePermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showPermissionRead();
        } else {
            // Read and write storage are requested together, and the share runs only when both are
            // granted.
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Boolean integer) {
                            if (integer) {
                                // The thumbnail is always the bundled share_img_bg drawable,
                                // whatever is being shared.
                                Bitmap bitmap = CommonUtils.drawableToBitamp(getResources().getDrawable(R.drawable.share_img_bg));
                                UMImage image = new UMImage(getActivity(), bitmap);
                                UMWeb web = new UMWeb(url);
                                web.setTitle(title);//标题
                                web.setThumb(image);  //缩略图
                                web.setDescription(desc);//描述
                                new ShareAction(getActivity()).setCallback(shareListener).setPlatform(appType).withMedia(web).share();
                            } else {//不同意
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

    /**
     * 二维码弹窗
     *
     * @param context
     * @param qrImage       图片url
     * @param guideText     提示语
     * @param hospitalAdmax 医院名称
     */
    protected void showProblemDetailDialog(Context context, String qrImage, String guideText, String hospitalAdmax) {
        // The constructor is chosen only when the dialog is first created: the plain one when both
        // texts are empty, the text one otherwise. Later calls reuse that dialog, so only the QR
        // image changes.
        if (qrCodeSharingDialog == null) {
            if (AbStrUtil.isEmpty(guideText) && AbStrUtil.isEmpty(hospitalAdmax)) {
                qrCodeSharingDialog = new QrCodeSharingDialog(context);
            } else {
                qrCodeSharingDialog = new QrCodeSharingDialog(context, guideText, hospitalAdmax);
            }
            qrCodeSharingDialog.show();
            qrCodeSharingDialog.setQRImage(qrImage);
        }
        qrCodeSharingDialog.show();
        qrCodeSharingDialog.setQRImage(qrImage);
    }

    /**
     * 弹窗
     *
     * @param tempBean
     * @param list
     * @param userAuthInfo
     */
    private void showDialog(TempBean tempBean, List<TempBean> list, UserAuthInfo userAuthInfo) throws Exception {
        // tempBean carries only a code. COM_SHUTDOWN goes to the hospital-closed dialog, and any
        // other code is looked up in the template list.
        if (tempBean.getCode().equals("COM_SHUTDOWN")) {
            showHosClosedDialog(getActivity());
        } else {
            // If no list entry equals tempBean, indexOf returns -1 and get throws; the exception
            // reaches the caller's catch.
            TempBean bean = list.get(list.indexOf(tempBean));
            // Fills the placeholders in the list entry itself, so the stored template text is
            // replaced by the filled text.
            bean.setContent(getContent(bean.getContent(), userAuthInfo));
            showFirstDialog(bean.getTitle(), bean.getContent(), bean.getlButton(), bean.getrButton(), new FristDialog.ButtomClick() {
                @Override
                public void onLeftLienster() {
                    // Each button runs the action for its own type number from the template.
                    startCall(bean.getlButtonType());
                }

                @Override
                public void onRightLienster() {
                    startCall(bean.getrButtonType());
                }
            });
        }
    }

    /**
     * Maps template button types to actions: 1 dials the service line, 2, 5 and 6 open hospital
     * lookup, 3 opens certification, 4 notifies the company admin, and any other value is logged
     * as a cancel.
     */
    private void startCall(int type) {
        switch (type) {
            case 1:
                // fristDialog is dismissed at the end of this method right away, before the
                // permission result; onCall dismisses it again after a grant.
                onCall(fristDialog);
                break;
            case 2:
            case 6:
            case 5:
                sendMob("去认证");
                Intent intent = new Intent(getActivity(), HospitalQuiryActivity.class);
                // A stored hospital id is passed on so the lookup screen can start from it.
                if (!AbStrUtil.isEmpty(tools.getValue("hospital"))) {
                    intent.putExtra("comId", tools.getValue("hospital"));
                }
                getActivity().startActivity(intent);
                break;
            case 3:
                sendMob("去认证");
                startActivity(new Intent(getActivity(), PerfaceActivity.class));
                break;
            case 4:
                sendManner();
                break;
            default:
                sendMob("取消认证");
                break;
        }
        // Runs for every type, so the prompt always closes after a button press.
        fristDialog.dismiss();
    }

    /**
     * 本次操作友盟：认证
     *
     * @param type
     */
    private void sendMob(String type) {
        // Logs the certification choice to analytics with the given label.
        Map param = AbViewUtil.getMap();
        param.put("Um_Key_IsAuth", type);
        MobclickAgent.onEvent(getActivity(), "Um_Event_Auth", param);
    }

    /**
     * 模糊背景的菜单弹窗
     */
    public void showBulrDialog(Activity activity, List<String> menuList) {
        // Returns early while a menu is already open, so repeated taps do not stack dialogs.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(activity, R.style.AppTheme_yu);
        Bitmap finalBlurBg = null;
        Window window = dialog.getWindow();
        if (null != window) {
            System.currentTimeMillis();
            View decorView = activity.getWindow().getDecorView();
            // Destroying and rebuilding the cache forces a fresh snapshot of the current screen
            // before it is blurred.
            decorView.setDrawingCacheEnabled(true);
            decorView.destroyDrawingCache();
            decorView.buildDrawingCache();
            Bitmap drawingCache = decorView.getDrawingCache();
            finalBlurBg = BlurBitmap.blur(activity, drawingCache);
            window.setBackgroundDrawable(new BitmapDrawable(getResources(), finalBlurBg));
            // The snapshot is recycled once the blurred copy exists; the blurred bitmap itself
            // stays in use as the window background until the dismiss listener recycles it.
            drawingCache.recycle();
        }
        Bitmap finalBlurBg1 = finalBlurBg;
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Guards against recycling twice or recycling a bitmap that was never created when
                // the window was null.
                if (null != finalBlurBg1 && !finalBlurBg1.isRecycled()) {
                    finalBlurBg1.recycle();
                }
            }
        });
        View view = View.inflate(activity, R.layout.square_posting_entrance_dialog, null);
        dialog.setContentView(view);
        dialog.show();

        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        ListView listview = (ListView) view.findViewById(R.id.listview);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        listview.setAdapter(new BulrAdapter(getActivity(), menuList));
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Menu entries are matched by text content, so each entry's text in menuList must
                // contain one of these phrases to do anything.
                String content = menuList.get(i);
                if (content.contains("您当前角色")) {
                    StartActivity(ExperienceActivity.class);
                    dialog.dismiss();
                } else if (content.contains("邀请同事一起体验")) {
                    Map param = AbViewUtil.getMapSign();
                    param.put("Um_Key_operate", "邀请加入");
                    MobclickAgent.onEvent(getActivity(), "Um_Event_WardChoice", param);
                    Intent intent = new Intent(getActivity(), InvitedActivity.class);
                    intent.putExtra("page", "使用引导邀请");
                    startActivity(intent);
                    dialog.dismiss();
                } else if (content.contains("您的在线助手")) {
                    Map param = AbViewUtil.getMapSign();
                    param.put("Um_Key_operate", "联系客服");
                    MobclickAgent.onEvent(getActivity(), "Um_Event_WardChoice", param);
                    boolean isPermission1 = PermissionUtils.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (AbStrUtil.isEmpty(tools.getValue("write_external_storage")) && !isPermission1) {
                        // 读取本地存储卡权限
                        new PermissingDialog(getActivity(), "权限申请说明", "感控工作间需申请您的本地存储权限，以便您使用我的客服功能！", new PermissingDialog.PrivacyLiserter() {
                            @Override
                            public void enter() {
                                tools.putValue("write_external_storage", "true");
                                rlySdk();
                            }

                            @Override
                            public void exit() {

                            }
                        }).show();
                    } else {
                        rlySdk();
                    }
                } else if (content.contains("修改角色、所在单元等信息")) {
                    Map param = AbViewUtil.getMapSign();
                    param.put("Um_Key_operate", "修改个人资料");
                    MobclickAgent.onEvent(getActivity(), "Um_Event_WardChoice", param);
                    StartActivity(PerfectInformationActivity.class);
                    dialog.dismiss();
                } else if (content.contains("前往注册中心认证获得更多体验")) {
                    StartActivity(HospitalQuiryActivity.class);
                    dialog.dismiss();
                } else if (content.contains("分角色操作教程")) {
                    Map param = AbViewUtil.getMapSign();
                    param.put("Um_Key_SourcePage", "我的客服");
                    MobclickAgent.onEvent(getActivity(), "Um_Event_CustService", param);
                    Intent intent = new Intent(getActivity(), WebMainActivity.class);
                    intent.putExtra("url", WebUrl.MY_CUSTOMER_URL);
                    startActivity(intent);
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    private void rlySdk() {
        // Shows the refusal notice when judgePermission reports true for write storage; otherwise
        // it requests the permission, and a denial does nothing.
        if (PermissionUtils.judgePermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPermissionRead();
        } else {
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {//通过
                                // On grant, the host activity's initSdk runs when the host is a
                                // BaseFragmentActivity, not this fragment's own initSdk.
                                if (getActivity() instanceof BaseFragmentActivity)
                                    ((BaseFragmentActivity) getActivity()).initSdk();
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

    public void initSdk() {
        // The chat identity is the stored name plus "GK" followed by the user id; for example,
        // user id 42 gives "GK42".
        helper.initSdkChat("YOUR_KF_ACCESS_ID", tools.getValue("name"), "GK" + tools.getValue("user_id"));
    }


    /**
     * Notice only, shown when the call permission is refused or denied.
     */
    public void showPermission() {
        new PermissingExitDialog(getActivity(), "你拒绝了APP电话权限，我们将无法快捷拨打电话，但不影响你的正常使用APP", new PermissingExitDialog.PrivacyLiserter() {
            @Override
            public void enter() {

            }
        }).show();
    }

    @SuppressLint("CheckResult")
    public void onCall(Dialog fristDialog) {
        if (PermissionUtils.judgePermission(getActivity(), Manifest.permission.CALL_PHONE)) {
            showPermission();
        } else {
            rxPermissions.request(Manifest.permission.CALL_PHONE)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {//通过
                                // Dials the number from the credit_tel string resource directly
                                // with ACTION_CALL, without a confirm step.
                                String tell = getResources().getString(R.string.credit_tel);
                                CommonUtils.callServiceTell(getActivity(), tell, Intent.ACTION_CALL);

                                fristDialog.dismiss();
                            } else {//不通过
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
    }

    private void sendManner() {
        // Passes this fragment as the callback, so the reply arrives at this class's
        // RequestInterface methods, which are empty unless a subclass overrides them.
        UserHttps.getInstace().sendAuthMessageToComManager(tools.getValue("user_id"), 110, this);
    }

    public void onTell(String tell) {
        boolean isPermission = PermissionUtils.checkPermission(getActivity(), Manifest.permission.CALL_PHONE);
        // Same first-time explanation gate as the other features, using the call_phone flag,
        // before phone does the actual request.
        if (AbStrUtil.isEmpty(tools.getValue("call_phone")) && !isPermission) {
            new PermissingDialog(getActivity(), "权限申请说明", "感控工作间需申请您的电话权限，以便您能够快捷拨打电话", new PermissingDialog.PrivacyLiserter() {
                @Override
                public void enter() {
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

    /**
     * Empty default so that subclasses override only the callbacks they use.
     */
    @Override
    public void onRequestFail(int responseCode) {

    }

    @Override
    public void onRequestSucesss(int actionID, JSONObject resultJsonObj) {

    }

    @Override
    public void onRequestErro(String erro, int responseCode) {
        // Forwards to the one-argument onRequestErro overload and drops the response code.
        onRequestErro(erro);
    }

    @SuppressLint("CheckResult")
    protected void phone(String tell) {
        // Unlike onCall, a granted permission leads to a confirm prompt that shows the number, and
        // the call is placed only after the right button is pressed.
        if (PermissionUtils.judgePermission(getActivity(), Manifest.permission.CALL_PHONE)) {
            showPermission();
        } else {
            rxPermissions.request(Manifest.permission.CALL_PHONE)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {//通过
                                showFirstDialog("拨打电话？", tell, "取消", "拨打", new FristDialog.ButtomClick() {
                                    @Override
                                    public void onLeftLienster() {
                                        fristDialog.dismiss();
                                    }

                                    @Override
                                    public void onRightLienster() {
                                        CommonUtils.callServiceTell(getActivity(), tell, Intent.ACTION_CALL);
                                        fristDialog.dismiss();
                                    }
                                });
                            } else {//不通过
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


    }

    /**
     * Replaces each known placeholder with its value wrapped in 【】. For example, "#comName#" with
     * the company name A becomes "【A】". A null value becomes "【null】" through string
     * concatenation, and unknown placeholders are left as they are.
     */
    private String getContent(String content, UserAuthInfo userAuthInfo) {
        if (content.contains("#comName#")) {
            content = content.replace("#comName#", "【" + userAuthInfo.getComName() + "】");
        }
        if (content.contains("#adminName#")) {
            content = content.replace("#adminName#", "【" + userAuthInfo.getAdiminName() + "】");
        }
        if (content.contains("#resons#")) {
            content = content.replace("#resons#", "【" + userAuthInfo.getResons() + "】");
        }
        if (content.contains("#failComName#")) {
            content = content.replace("#failComName#", "【" + userAuthInfo.getFailComName() + "】");
        }
        return content;
    }
}
