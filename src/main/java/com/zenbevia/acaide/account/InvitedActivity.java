/*
 * Shows four ways to invite colleagues and carries out the one tapped: a Umeng web share to WeChat
 * or QQ, a QR-code dialog for the same invite link, or ContactActivity for phone contacts. Each
 * tap also logs an analytics event with the source page and the invite type. On creation the
 * activity asks HospitalServer for a code URL. The reply comes back through the RequestInterface
 * callbacks, and a successful reply with non-empty data opens a WeChat QR dialog. The skip button
 * and the submit button both lead to onClick, which finishes the activity.
 */
package com.zenbevia.acaide.account;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.account.adapter.InvitedAdapter;
import com.zenbevia.acaide.hospital.HospitalServer;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.dialog.QrCodeWechartDialog;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.CommonUtils;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.CommonTopView;
import com.zenbevia.work.problems.QrCodeSharingDialog;
import com.zenbevia.work.problems.ShareInterfaceUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InvitedActivity extends BaseFragmentActivity implements View.OnClickListener,
        RequestInterface {

    ListView listView;
    Button sumbmit;
    /**
     * Used as the analytics source page; onCreate replaces it when the intent carries a page
     * extra.
     */
    String page = "新用户注册邀请";
    boolean isRign;
    /**
     * Both dialogs are created on first use and then reused, so later calls only show them again
     * with a new QR image.
     */
    QrCodeSharingDialog qrCodeSharingDialog;
    QrCodeWechartDialog qrCodeWechartDialog;
    /**
     * Set on each WeChat or QQ tap and read again only when the permission result arrives in
     * onNext.
     */
    SHARE_MEDIA shareMedia;
    private static final int RC_SHARE = 10001;
    CommonTopView commontopview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invited_activity);

        if (getIntent().hasExtra("page")) {
            page = getIntent().getStringExtra("page");
        }
        listView = (ListView) findView(R.id.listView);
        sumbmit = (Button) findView(R.id.sumbmit);
        commontopview = (CommonTopView) findView(R.id.commontopview);
        commontopview.setRigtext("跳过");
        commontopview.setLeftClick(this);
        // Only the presence of the extra counts; its value is never read.
        isRign = getIntent().hasExtra("isRign");
        commontopview.setRightColor(this, R.color.top_color);
        // The right-hand skip text is wired to the same onClick as the submit button.
        commontopview.onRightClick(this, this);
        sumbmit.setOnClickListener(this);

        // The contacts row (position 3) and the empty footer after it fall into the else branch
        // below and open ContactActivity.
        listView.addFooterView(new ViewStub(getApplicationContext()));//footerview这里显示的是一个空布局。
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String type;
                Map<String, String> map = AbViewUtil.getMap();
                map.put("Um_Key_SourcePage", page);
                // Positions follow the list order built below: 0 is WeChat, 1 is QR code, 2 is QQ.
                if (position == 0 || position == 1 || position == 2) {
                    Map<String, String> obj = new HashMap<>();
                    obj.put("userId", tools.getValue("user_id"));
                    obj.put("entryId", "Invite");
                    obj.put("appCode", "dygk2017_all");
                    // The link carries the stored user id, a fixed entry id and a fixed app code,
                    // so all three invite types share the same URL.
                    final String url = AbStrUtil.getUrl(WebUrl.INVITE_TO_JOIN, obj, true);
                    final String title = "我们在用" + getString(R.string.app_name) + "进行医院感控管理，快来加入吧!";
                    // When the stored name looks like an email address, the username is used as
                    // the inviter instead, for example "username邀请您加入<hospital><app>".
                    final String sb = (AbStrUtil.isEmail(tools.getValue("name"))) ? tools.getValue("username") + "邀请您加入" + tools.getValue("hospital_name") + getString(R.string.app_name) :
                            tools.getValue("name") + "邀请您加入" + tools.getValue("hospital_name") + getString(R.string.app_name);
                    if (position == 0 || position == 2) {
                        type = position == 0 ? "微信邀请" : "QQ邀请";
                        shareMedia = position == 0 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.QQ;
                        // The share opens only after READ_CONTACTS is granted; a denial or an
                        // error does nothing and shows no message.
                        rxPermissions.request(Manifest.permission.READ_CONTACTS)
                                .subscribe(new Observer<Boolean>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        // openShare takes title as its third parameter, so sb
                                        // becomes the web page title and title becomes its
                                        // description.
                                        if (aBoolean)
                                            openShare(shareMedia, url, sb, title);
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    } else {
                        type = "二维码邀请";
                        showProblemDetailDialog(InvitedActivity.this, url);
                    }

                } else {
                    Intent intent = new Intent(InvitedActivity.this, ContactActivity.class);
                    startActivity(intent);
                    type = "添加手机联系人";
                }

                // Every branch sets type before this line, and the event is logged at the moment
                // of the tap, whether or not a share or invite follows.
                map.put("Um_Key_InvitType", type);
                MobclickAgent.onEvent(InvitedActivity.this, "Um_Event_Invitation", map);
            }
        });
        List<String> invited = new ArrayList<String>();
        invited.add("微信邀请");
        invited.add("二维码邀请");
        invited.add("QQ邀请");
        invited.add("添加手机联系人");
        InvitedAdapter invitedAdapter = new InvitedAdapter(InvitedActivity.this, invited);

        listView.setAdapter(invitedAdapter);
        // The asynchronous request reports back to this activity through onRequestSucesss,
        // onRequestErro or onRequestFail.
        HospitalServer.getCodeUrl(this);
    }

    protected void showProblemDetailDialog(Context context, String url) {
        // The context and hospital name are fixed when the dialog is first built; later calls pass
        // in only the new URL.
        if (qrCodeSharingDialog == null) {
            qrCodeSharingDialog = new QrCodeSharingDialog(
                    context, "让同事“扫一扫”或直接截屏分享给同事", AbStrUtil.getNotNullStr(tools.getValue("hospital_name")));
            qrCodeSharingDialog.show();
            qrCodeSharingDialog.setQRImage(url);
        }
        qrCodeSharingDialog.show();
        qrCodeSharingDialog.setQRImage(url);
    }

    private void openShare(SHARE_MEDIA platform, String url, String title, String desc) {
        // The thumbnail comes from a bundled drawable, not from the user or the hospital.
        Bitmap bitmap = CommonUtils.drawableToBitamp(getResources().getDrawable(R.drawable.share_img_bg));
        UMImage image = new UMImage(this, bitmap);

        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(image);
        web.setDescription(desc);

        // The platform's outcome is delivered to shareListener below.
        new ShareAction(InvitedActivity.this).setCallback(shareListener)
                .setPlatform(platform)
                .withMedia(web).share();
    }

    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Only a completed share notifies the shared ShareInterfaceUtil instance; errors and
            // cancels just show a toast.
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

    @Override
    public void onClick(View v) {
        // The clicked view is ignored: after registration the activity opens MainActivity, and in
        // every case it finishes.
        if (isRign) {
            StartActivity(this, MainActivity.class);
        }
        finish();
    }


    @Override
    public void onRequestSucesss(int statusCode, JSONObject jsonObject) {
        // The loading dialog is dismissed on success, on error and on failure alike.
        dismissdialog();
        // A reply is acted on only for this exact status code with a non-empty data string; any
        // other reply just closes the loading dialog.
        if (statusCode == 4353 && !AbStrUtil.isEmpty(jsonObject.optString("data"))) {
            showWechartDialog(this, jsonObject.optString("data"));
        }
    }

    protected void showWechartDialog(Context context, String wxUrl) {
        if (qrCodeWechartDialog == null) {
            qrCodeWechartDialog = new QrCodeWechartDialog(
                    context);
            qrCodeWechartDialog.show();
            qrCodeWechartDialog.setQRImage(wxUrl);
        }
        qrCodeWechartDialog.show();
        qrCodeWechartDialog.setQRImage(wxUrl);
    }

    @Override
    public void onRequestErro(String errorMsg, int statusCode) {
        dismissdialog();

    }

    @Override
    public void onRequestFail(int statusCode) {
        dismissdialog();
    }
}
