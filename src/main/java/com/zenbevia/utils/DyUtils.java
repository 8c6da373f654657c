/*
 * Static helpers that show and track the app's dialogs: a progress spinner, a text editor, a
 * confirm dialog, a tips dialog, date pickers and a system-overlay alert. Each kind is kept in a
 * static field so later calls can dismiss or reuse it. dismissDialog closes the spinner, confirm,
 * editor and date dialogs, and release also drops their references so the next call builds fresh
 * ones. The spinner, editor and pickers are rebuilt on every call, the confirm dialog is reused
 * while the context stays the same, and the tips dialog is kept as one instance. Picked dates come
 * back through DateChooseInter.
 */
package com.zenbevia.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.zenbevia.dialog.DatePickPop;
import com.zenbevia.dialog.EditorDialog;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.dialog.WelcomeInDialog;
import com.zenbevia.dialog.interfaces.MyDialogInterface;
import com.zenbevia.gk.MyAppliaction;
import com.zenbevia.vo.NewDepartVos;

import java.util.List;

public class DyUtils {

    /**
     * Holds the latest spinner. Each showProgressDialog call overwrites it only after
     * dismissDialog has closed the previous one.
     */
    private static Dialog mProgressDialog;
    private static EditorDialog editorDialog;
    private static FristDialog fristDialog;
    private static Toast mToast;
    private static WelcomeInDialog welcomeInDialog;
    /**
     * Every date-picker method replaces this with a new instance, so dismissDialog can reach only
     * the most recent picker.
     */
    private static DatePickPop datePicDialog;
    private static FristDialog sysDialog;

    // 加载提示框
    public static final void showProgressDialog(Context context, String title, String context1) {
        // Clearing every tracked dialog first keeps at most one spinner on screen, and also closes
        // any open confirm, editor or date dialog.
        DyUtils.dismissDialog();
        // A null or empty title or message falls back to the default wait text, so
        // showProgressDialog(ctx, null, null) looks the same as the one-argument overload.
        mProgressDialog = ProgressDialog.show(context, TextUtils.isEmpty(title) ? "请稍候" : title, TextUtils.isEmpty(context1) ? "正在加载..." : context1);
    }

    // 销毁所有
    public static final void dismissDialog() {
        // The fields keep their references after dismiss, so calling this twice just dismisses
        // again. The tips dialog is not in this list; dissmisWelcomeInDialog is the only method
        // here that closes it.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (fristDialog != null) {
            fristDialog.dismiss();
        }
        if (editorDialog != null) {
            editorDialog.dismiss();
        }
        if(datePicDialog!=null){
            datePicDialog.dismiss();
        }
    }

    // 关闭并释放所有弹窗
    public static void release() {
        // Dismissing before nulling means no tracked dialog is left on screen without a reference.
        // After this, showTips and showFirstDialog build new instances.
        DyUtils.dismissDialog();
        mProgressDialog = null;
        mToast = null;
        fristDialog = null;
        welcomeInDialog = null;
        editorDialog = null;
        datePicDialog = null;
    }

    // 加载提示框
    public static final void showProgressDialog(Context context) {
        dismissDialog();
        mProgressDialog = ProgressDialog.show(context, "请稍候", "正在加载...");
    }

    //显示编辑框 输入最长maxlength   需要传context为activity
    public static void showEditorDialog(Context context, String title, String Hint, int maxlength, MyDialogInterface.OnEditorConfirm onEditorConfirm) {
        // The cast requires an Activity context. If the activity is finishing, the call returns
        // without creating a dialog.
        if (((Activity) context).isFinishing()) {
            return;
        }
        // Built for each call, so title, context and confirm callback are this caller's.
        editorDialog = new EditorDialog(context, title, onEditorConfirm);
        editorDialog.show();
        editorDialog.setHint(Hint);//设置提示
        editorDialog.setMandatory(false);
        editorDialog.setMaxLength(maxlength);
    }

    /**
     * Built once per context. Later calls from the same screen reuse the instance with new text and
     * click handler, and it is returned for further setup.
     */
    public static FristDialog showFirstDialog(Context context, String title, String message, String leftButton, FristDialog.ButtomClick click) {
        if (fristDialog == null || fristDialog.context != context) {
            // A new instance is made whenever the caller's context differs, so the dialog belongs
            // to the current screen's window. It is dismissed at once and shown below, so both
            // paths run the same show-then-set steps.
            fristDialog = new FristDialog(context);
            fristDialog.dismiss();
        }
        // Text and click handler are set on every call, so a reused instance shows this call's
        // content rather than the previous call's.
        fristDialog.show();
        fristDialog.setContentView(title, message, leftButton);
        fristDialog.setButtomClick(click);
        return fristDialog;
    }

    /**
     * Two-button variant with the same reuse rule. The right button text goes to the four-argument
     * setContentView.
     */
    public static FristDialog showFirstDialog(Context context, String title, String message, String leftButton, String rightButton, FristDialog.ButtomClick click) {
        if (fristDialog == null || fristDialog.context != context) {
            fristDialog = new FristDialog(context);
            fristDialog.dismiss();
        }
        fristDialog.show();
        fristDialog.setContentView(title, message, leftButton, rightButton);
        fristDialog.setButtomClick(click);
        return fristDialog;
    }

    public static void showSYSDialog(Context context, String title, String message, String leftButton, FristDialog.ButtomClick click) {
        // Built on the application context rather than the caller's, which is why the window type
        // below must be an overlay type.
        AlertDialog systemDialog = new AlertDialog.Builder(MyAppliaction.getContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(leftButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only one button is defined, and pressing it forwards to the left-button
                        // callback.
                        click.onLeftLienster();
                    }
                }).create();
        // The window type must be set before show(). The system overlay type lets a dialog without
        // an activity token display, and it needs the overlay permission.
        systemDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);// 系统级弹窗
        systemDialog.setCanceledOnTouchOutside(false);//不可以取消
        if(!systemDialog.isShowing()){
            systemDialog.show();
        }

    }

    /**
     * Returns the last confirm dialog from showFirstDialog, or null before the first call or after
     * release.
     */
    public static FristDialog getFristDialog() {
        return fristDialog;
    }

    //通用消息提示
    public static WelcomeInDialog showTips(Context context, String content, String buttonText, View.OnClickListener onClickListener) {

        // The null title makes the five-argument overload skip setTitle.
        return DyUtils.showTips(context, null, content, buttonText, onClickListener);// 如果需要单独添加title可在次修改

    }

    public static WelcomeInDialog showTips(Context context, String title, String content, String buttonText, View.OnClickListener onClickListener) {

        //只保留一个实例，重复使用
        if (welcomeInDialog == null) {
            // Created with the first caller's context. Later calls from any screen reuse it until
            // release clears the field.
            welcomeInDialog = new WelcomeInDialog(context);
        }
        welcomeInDialog.show();
        welcomeInDialog.setContent(content);// 设置内容
        if (AbStrUtil.isEmpty(buttonText)) {
            buttonText = "知道了";
        }
        // When there is no title, setTitle is skipped, so a reused dialog keeps any title set by
        // an earlier call.
        if (title != null && !AbStrUtil.isEmpty(title)) {
            welcomeInDialog.setTitle(title);
        }

        welcomeInDialog.setBtnText(buttonText);
        // Without a caller listener, initDimiss is set up on the button instead.
        if (onClickListener == null) {

            welcomeInDialog.initDimiss();
        } else {
            welcomeInDialog.initListener(onClickListener);
        }

        return welcomeInDialog;
    }

    public static void dissmisWelcomeInDialog() {

        if (welcomeInDialog != null) {
            welcomeInDialog.dismiss();
        }
    }

    public static WelcomeInDialog showTips(Context context, String message) {
        // The message becomes the content, with button text and listener left null. The result is
        // the default button text and no title.
        return showTips(context, message, null, null);
    }

    public static WelcomeInDialog showTips(Context context, String title, String content) {
        return showTips(context, title, content, null, null);// 如果需要单独添加title可在次修改
    }

    //  日期选择，只能选1个日期
    public static void showNewDatePicDialog(Context context, final DateChooseInter dateChooseInter) {
        // The callback passes the picked date string to the caller unchanged.
        datePicDialog = new DatePickPop(context, new DatePickPop.OnDatePopuClick() {
            @Override
            public void enter(String date) {
                dateChooseInter.onchoose(date);
            }
        }, 0);
        datePicDialog.show();
    }


    //  日期选择，按指定模式
    public static void showNewDatePicDialog(Context context, final DateChooseInter dateChooseInter, int mode) {
        datePicDialog = new DatePickPop(context, new DatePickPop.OnDatePopuClick() {
            @Override
            public void enter(String date) {
                dateChooseInter.onchoose(date);
            }
        }, mode);
        datePicDialog.show();
    }

    //  日期选择，设置最大最小值
    public static void showNewDatePicDialog(Context context, final DateChooseInter dateChooseInter, int[] min, int[] max) {
        // The first three entries of min and max are passed in order to setMinDate and setMaxDate
        // after show(). Arrays shorter than three throw ArrayIndexOutOfBoundsException.
        datePicDialog = new DatePickPop(context, new DatePickPop.OnDatePopuClick() {
            @Override
            public void enter(String date) {
                dateChooseInter.onchoose(date);
            }
        }, 1);
        datePicDialog.show();
        datePicDialog.setMinDate(min[0], min[1], min[2]);
        datePicDialog.setMaxDate(max[0], max[1], max[2]);
    }


    public static void showDatePicDialog(Context context, final DateChooseInter dateChooseInter) {

        // Builds the same picker in the same mode as the one-argument showNewDatePicDialog.
        datePicDialog = new DatePickPop(context, new DatePickPop.OnDatePopuClick() {
            @Override
            public void enter(String date) {
                dateChooseInter.onchoose(date);
            }
        }, 0);
        datePicDialog.show();
    }

    /**
     * @param context
     * @param dateChooseInter 选择回调
     * @param isRang 是否可以选范围
     */

    public static void showDatePicDialog(Context context, final DateChooseInter dateChooseInter, boolean isRang) {

        datePicDialog = new DatePickPop(context, new DatePickPop.OnDatePopuClick() {
            @Override
            public void enter(String date) {
                dateChooseInter.onchoose(date);
            }
        }, isRang);
        datePicDialog.show();

    }

    public static void showDatePicDialog1(Context context, final DateChooseInter dateChooseInter, boolean isRang, int mode, String minDate, String maxDate, String defaultDate) {

        datePicDialog = new DatePickPop(context, new DatePickPop.OnDatePopuClick() {
            @Override
            public void enter(String date) {
                dateChooseInter.onchoose(date);
            }
        }, isRang, mode);
        // Each bound and the default is applied before show() and only when non-empty, so a null
        // or empty string leaves the picker's own setting.
        if (!AbStrUtil.isEmpty(minDate)) {
            datePicDialog.setMinDate(minDate);
        }
        if (!AbStrUtil.isEmpty(maxDate)) {
            datePicDialog.setMaxDate(maxDate);
        }
        if (!AbStrUtil.isEmpty(defaultDate)) {
            datePicDialog.setDefaultDate(defaultDate);
        }

        datePicDialog.show();

    }

    public static void showDatePicDialog(Context context, final DateChooseInter dateChooseInter, boolean isRang, int yearStart, int yearEnd, int monthStart, int monthEnd, int mode) {

        // The year and month limits go straight to the constructor, and no bounds are set
        // afterwards.
        datePicDialog = new DatePickPop(context, new DatePickPop.OnDatePopuClick() {
            @Override
            public void enter(String date) {
                dateChooseInter.onchoose(date);
            }
        }, isRang, yearStart, yearEnd, monthStart, monthEnd, mode);
        datePicDialog.show();

    }


    //日期点击
    public interface DateChooseInter {

        /**
         * Receives the date string produced by DatePickPop, forwarded by every picker method here.
         */
        void onchoose(String date);

    }


    /**
     * Implementers must provide all three methods. Nothing in this class calls them.
     */
    public interface  onUnitChoose{

        void onSingleChoose(NewDepartVos.DataBean.ChildrenBean childrenBeans);
        void onMutiChoose(List<NewDepartVos.DataBean.ChildrenBean> childrenBeans);
        void onMutiChoose(String ids, String names);

    }

}
