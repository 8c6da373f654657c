/*
 * Runs the account login screen. initView restores the saved account and password, sets up Baidu
 * location and registers an EventManager listener. That listener keeps the latest location and
 * starts WeChat login when a WX_AUTHOR_SUC event arrives. Password login (checkLoginInfo, then
 * LoginRequest) and WeChat login (testGet twice, then sumbmitThirdLogin) both send their request
 * through MainBizImpl under LOGIN_SUCESS. Their replies reach setLoginResult through
 * onRequestSucesss, which either opens the bind screen or saves the user and enters MainActivity.
 * onDestroy must undo the listener and location registrations made in initView.
 */
package com.zenbevia.acaide.account;

import android.app.Activity;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.base.BaseServerFragment;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.logic.MyLocationListener;
import com.zenbevia.logic.TaskUtils;
import com.zenbevia.logic.UserUtis;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.DyUtils;
import com.zenbevia.utils.EventManager;
import com.zenbevia.utils.RSAUtil;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.utils.VersionUtils;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.ClearableEditText;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.analytics.MobclickAgent;
import com.umeng.qq.tencent.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginFragment extends BaseServerFragment implements View.OnClickListener, View.OnFocusChangeListener {
	/**
	 * Both login paths pass this request id; onRequestSucesss ignores the id, so every successful
	 * reply ends in setLoginResult.
	 */
	private static final int LOGIN_SUCESS = 0;
	private static final int LOGIN_FAILE = 404;

	private static final int GET_WXINFO_SUCESS = 4179;
	private static final int CHECK_UPDATE_SUCCESS = 4177;
	private static final int CHECK_UPDATE_FAIL = 4178;
	/**
	 * 是否退出应用
	 */
	public final static String EXIT_APP = "exit_app";
	/**
	 * Tag of the event whose payload the listener casts to BaseResp to start the two-step WeChat
	 * request chain.
	 */
	public final static String WX_AUTHOR_SUC = "wx_author_suc";
	private ClearableEditText userNameEt;

	private EditText passwordEt;
	/**
	 * Filled by checkLoginInfo and read later by LoginRequest and by the analytics sign-in in
	 * onRequestSucesss.
	 */
	private String userName = "", password = "";
	private Button sumbmit;
	/**
	 * Latest fix delivered by the "onreciveloacation" event; it stays null until the first fix,
	 * and then loginCityCode is put as null, which org.json treats as removing the key.
	 */
	BDLocation location;
	public LocationClient mLocationClient = null;
	private MyLocationListener myListener = new MyLocationListener();


	private Tencent mTencent;

	private TextView refoundPwdTv, tvCodeLogin;
	private CheckBox cbSeepsw;
	/**
	 * Set by sumbmitThirdLogin so that setLoginResult can forward the request payload and login
	 * type to ThirdLoginBindActivity.
	 */
	String responsObj,appType;
	EventManager.OnNotifyListener onNotifyListener;

	@Override
	public void initView() {
		// The exit extra finishes the host activity, but setup below still runs.
		if (getActivity().getIntent().hasExtra("exit")) {
			getActivity().finish();
		}

		mTencent = Tencent.createInstance("QQ_APP_ID", getActivity());
		userNameEt = (ClearableEditText) findView(R.id.userName);
		userNameEt.setType(1);
		// Values stored by setLoginResult after an earlier successful login; spaces are stripped
		// from the account before prefilling.
		String account = AbStrUtil.getNotNullStr(tools.getValue("useraccount"));
		String word = AbStrUtil.getNotNullStr(tools.getValue("password"));
		if (!AbStrUtil.isEmpty(account)) {
			account = account.replaceAll(" ", "");
			userNameEt.setText(account);

		}
		passwordEt = (EditText) findView(R.id.password);
		if (!AbStrUtil.isEmpty(word)) {
			passwordEt.setText(word);
			passwordEt.setSelection(word.length());
		}
		passwordEt.setOnFocusChangeListener(this);
		sumbmit = (Button) findView(R.id.sumbmit);
		sumbmit.setOnClickListener(this);
		tvCodeLogin = (TextView) findView(R.id.tv_code_login);
		refoundPwdTv = (TextView) findView(R.id.refound_pwd);
		refoundPwdTv.setOnClickListener(this);
		tvCodeLogin.setOnClickListener(this);
		cbSeepsw = (CheckBox) findView(R.id.cb_seepsw);
		cbSeepsw.setOnClickListener(this);

		mLocationClient = new LocationClient(getActivity());
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		onNotifyListener = new EventManager.OnNotifyListener() {
			@Override
			public void onNotify(Object object, String eventTag) {
				switch (eventTag) {
					case WX_AUTHOR_SUC:
						BaseResp map = (BaseResp) object;
						try {
							JSONObject jsonObject = new JSONObject(TaskUtils.gson.toJson(map));
							// First of two GET requests: the parameters built from the
							// authorization response are sent to the access_token endpoint, and
							// testGet continues the chain.
							testGet(WxUtils.getWxInfo(jsonObject), "https://api.weixin.qq.com/sns/oauth2/access_token");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case "onreciveloacation":
						location = (BDLocation) object;
						break;
					default:
						break;
				}
			}
		};
		EventManager.getInstance().registerListener(onNotifyListener);
		mLocationClient.registerLocationListener(myListener);
		if (mLocationClient != null)
			mLocationClient.start();

		VersionUtils.isFisrtLogin(getActivity());
	}



	/**
	 * The openId argument is stored under accessToken; the WeChat path passes the access_token
	 * saved in testGet. Any exception, including a missing nickname, dismisses the progress
	 * dialog.
	 */
	private void sumbmitThirdLogin(JSONObject jsonObject, String appType, String openId) {
		this.appType=appType;
		showUncacleBleProcessdialog();
		try {
			jsonObject.put("appType", appType);
			jsonObject.put("accessToken", openId);
			jsonObject.put("nickName", jsonObject.getString("nickname"));
			jsonObject.put("loginCityCode", location == null ? null : location.getAdCode());
			// The snapshot is taken after the extra fields are added, so the bind screen receives
			// the complete payload.
			responsObj = jsonObject.toString();
			MainBizImpl.getInstance().onComomReq(LoginFragment.this, LOGIN_SUCESS, jsonObject, "account/thirdLogin");
		} catch (Exception e) {
			e.printStackTrace();
			dismissdialog();
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.login_activity_login;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.sumbmit:
				if (checkLoginInfo()) {
					// WebUrl.isControl selects which account-check endpoint the password login
					// posts to.
					String versionPath = WebUrl.isControl ? "account/checkAccountByQcCenter" : "account/checkAccountV2";
					LoginRequest(versionPath);
				}
				break;
			case R.id.refound_pwd:
				startActivity(new Intent(getActivity(), FindPasswordActivity.class));
				break;
			case R.id.cb_seepsw:
				String text = passwordEt.getText().toString().trim();
				if (cbSeepsw.isChecked()) {
					// 设置为可见的密码
					passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					passwordEt.setSelection(text.length());
				} else {
					// 设置隐藏密码
					passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
					passwordEt.setSelection(text.length());
				}
				break;
			case R.id.tv_code_login:
				StartActivity(CodeLoginActivity.class);
				break;

		}
	}

	String token;

	/**
	 * Chains two requests by URL. A URL containing "oauth2" (the access_token call) stores the
	 * token and then requests /sns/userinfo. That second reply takes the else branch and is
	 * submitted as a "WeChat" third-party login.
	 */
	private void testGet(RequestParams params, final String url) {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(final ResponseInfo<String> responseInfo) {
				// The reply is handled inside a post to the button's view, so it runs on that
				// view's UI thread.
				sumbmit.post(new Runnable() {
					@Override
					public void run() {
						if (url.contains("oauth2")) {
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
								// Kept in a field because the second request's callback needs it;
								// if access_token, expires_in or openid is missing, getString
								// throws and a failure toast is shown.
								token = jsonObject.getString("access_token");
								jsonObject.getString("expires_in");
								jsonObject.getString("openid");
								testGet(WxUtils.getWxUserinfo(jsonObject), "https://api.weixin.qq.com/sns/userinfo");
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.showMessage("微信登录失败");
							}
						} else {
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
								sumbmitThirdLogin(jsonObject, "WeChat", token);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showMessage(msg.toString());
			}
		});
	}

	@Override
	public void onFocusChange(View view, boolean b) {
		switch (view.getId()) {
			case R.id.password:
				// The show-password checkbox is visible only while the password field has focus.
				cbSeepsw.setVisibility(b ? View.VISIBLE : View.GONE);
			default:
				break;
		}
	}

	/**
	 * Checks run in order, and the first failure shows its toast and returns false. The password
	 * must be 6 to 16 characters after trimming: "12345" (5) fails, 16 characters pass and 17
	 * fail.
	 */
	private boolean checkLoginInfo() {
		userName = userNameEt.getPhoneText();
		password = passwordEt.getText().toString().trim();

		boolean flag = false;
		if (userName.length() < 1) {
			flag = false;
			ToastUtil.showMessage("请输入账号");
		} else if (AbStrUtil.isEmpty(password)) {
			flag = false;
			ToastUtil.showMessage("请输入密码");
		} else if (password.length() < 6) {
			flag = false;
			ToastUtil.showMessage("密码长度6-16位");
		} else if (password.length() > 16) {
			flag = false;
			ToastUtil.showMessage("密码长度6-16位");
		} else {
			flag = true;
		}

		return flag;
	}

	private void LoginRequest(String webPath) {
		showUncacleBleProcessdialog();
		JSONObject job = new JSONObject();
		try {
			job.put("userName", userName.trim());
			// The password is RSA-encrypted before sending; the username is trimmed.
			job.put("passWord", RSAUtil.getEncryptStr(password));
			job.put("loginCityCode", location == null ? null : location.getAdCode());
			MainBizImpl.getInstance().onComomReq(this, LOGIN_SUCESS, job, webPath);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * If no activity is attached, getActivity() is null, the instanceof test fails and nothing is
	 * saved.
	 */
	private void setLoginResult(JSONObject jsonObject) {
		if (getActivity() instanceof Activity) {

		} else {
			return;
		}
		// Saves whatever the fields contain so that initView can prefill them next time.
		tools.putValue("useraccount", userNameEt.getPhoneText());
		tools.putValue("password", passwordEt.getText().toString().trim());
		tools.putValue("token", jsonObject.optString("token"));
		JSONObject data = jsonObject.optJSONObject("data");
		// A reply without a data object leads to the bind screen with the stored payload;
		// otherwise the user is saved and the login screen finishes.
		if (data == null) {
			Intent intent = new Intent(getActivity(), ThirdLoginBindActivity.class);
			intent.putExtra("responsObj", responsObj);
			intent.putExtra("appType", appType);
			startActivity(intent);
		} else {
			// optInt yields 0 when comId is missing, so a missing comId also sets experience_with
			// to 3.
			if (data.optInt("comId") != 999)
				tools.putValue("experience_with", 3);
			UserUtis.saveUserInfo(data);
			Intent intent = new Intent(getActivity(), MainActivity.class);
			startActivity(intent);
			getActivity().finish();
		}
	}

	@Override
	public void onDestroy() {
		// Reverses the registrations made in initView before the client reference is dropped.
		EventManager.getInstance().unRegisterListener(onNotifyListener);
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
		mLocationClient.disableAssistantLocation();
		mLocationClient.disableLocInForeground(true);
		mLocationClient = null;

		if (userNameEt != null) {
			userNameEt.setFocusable(false);
			userNameEt = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRequestSucesss(int code, JSONObject jsonObject) {
		// Dismissal and analytics are posted to the UI thread, while setLoginResult runs directly
		// in this callback.
		sumbmit.post(new Runnable() {
			@Override
			public void run() {
				dismissdialog();
				MobclickAgent.onProfileSignIn(userName);
			}
		});
		setLoginResult(jsonObject);
	}

	@Override
	public void onRequestErro(final String message) {
		sumbmit.post(new Runnable() {
			@Override
			public void run() {
				dismissdialog();
				// An error mentioning SMS recovery opens a dialog whose right button goes to
				// FindPasswordActivity; any other message is shown as a toast.
				if (message.contains("短信验证找回")) {
					DyUtils.showFirstDialog(getActivity(), message, "取消", "现在就去", new FristDialog.ButtomClick() {
						@Override
						public void onLeftLienster() {
							DyUtils.dismissDialog();
						}

						@Override
						public void onRightLienster() {
							StartActivity(FindPasswordActivity.class);
							DyUtils.dismissDialog();

						}
					});
				} else
					ToastUtil.showMessage(message);

			}
		});
	}

	@Override
	public void onRequestFail(int requestId) {
		sumbmit.post(new Runnable() {
			@Override
			public void run() {
				dismissdialog();
			}
		});

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
