/*
 * Runs the phone registration screen: the user requests an SMS code, then submits phone, code and
 * password. Both requests go through MainBizImpl with ids CODE_SUCESS and REGSTER_SUCESS, and
 * onRequestSucesss and onRequestFail branch on those ids. The 60-second TimeCount starts only
 * after the code request succeeds, and the isCounting flag tells the error handler whether to
 * restore the code button. A successful registration saves the account, token and user data, then
 * opens MainActivity on a cleared task.
 */
package com.zenbevia.acaide.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbevia.acaide.R;
import com.zenbevia.acaide.main.MainActivity;
import com.zenbevia.base.BaseFragmentActivity;
import com.zenbevia.dialog.FristDialog;
import com.zenbevia.logic.UserUtis;
import com.zenbevia.server.MainBizImpl;
import com.zenbevia.server.RequestInterface;
import com.zenbevia.utils.AbStrUtil;
import com.zenbevia.utils.CommonUtils;
import com.zenbevia.utils.RSAUtil;
import com.zenbevia.utils.RegexUtils;
import com.zenbevia.utils.ToastUtil;
import com.zenbevia.version.WebUrl;
import com.zenbevia.view.AbViewUtil;
import com.zenbevia.view.ClearableEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRegisterActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnFocusChangeListener, RequestInterface {

	/**
	 * Sent as sceneType with every code request.
	 */
	private final static String SCENETYPE = "1";
	/**
	 * Request ids that route server callbacks back to the matching handling.
	 */
	private static final int CODE_SUCESS = 256;

	private static final int REGSTER_SUCESS = 258;

	private TimeCount time;
	/**
	 * True from a successful code request until the countdown finishes; while true, onRequestErro
	 * leaves the code button alone.
	 */
	private boolean isCounting;
	private TextView tvBack;
	private TextView tvRigist;
	private TextView btnMsgCode;
	private Button nextRetrievePassword;
	private ClearableEditText phoneHasRegister;
	private EditText edtMsgCode, edtNewPass;
	private String password;
	private String vfcode = "";
	private String registerphone;
	private CheckBox cb_seepsw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initView();
	}


	public void initView() {
		// 60000 ms total with 1000 ms ticks gives about sixty onTick calls before onFinish.
		time = new TimeCount(60000, 1000);
		btnMsgCode = (TextView) findView(R.id.btn_msg_code);
		btnMsgCode.setOnClickListener(this);
		phoneHasRegister = (ClearableEditText) findView(R.id.mobile);
		edtMsgCode = (EditText) findView(R.id.edt_msg_code);
		tvRigist = (TextView) findView(R.id.tv_rigist);
		tvBack = (TextView) findView(R.id.tv_back);
		tvRigist.setOnClickListener(this);
		tvBack.setOnClickListener(this);
		findView(R.id.qq_login_btn).setOnClickListener(this);
		findView(R.id.wx_login_btn).setOnClickListener(this);
		nextRetrievePassword = (Button) findView(R.id.sumbmit);
		nextRetrievePassword.setOnClickListener(this);
		edtNewPass = (EditText) findView(R.id.password);
		phoneHasRegister.setType(1);
		edtNewPass.setOnFocusChangeListener(this);
		cb_seepsw = (CheckBox) findView(R.id.cb_seepsw);
		cb_seepsw.setOnClickListener(this);
		telTv = (TextView) findView(R.id.telTv);
		// Asks for confirmation first; the right button calls the number shown in telTv using
		// ACTION_CALL.
		telTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String string = telTv.getText().toString();
				showFirstDialog(MyRegisterActivity.this, "拨打电话？", string, "取消", "拨打", new FristDialog.ButtomClick() {

					@Override
					public void onLeftLienster() {
						fristDialog.dismiss();
					}

					@Override
					public void onRightLienster() {
						CommonUtils.callServiceTell(MyRegisterActivity.this, string, Intent.ACTION_CALL);
						fristDialog.dismiss();
					}
				});
			}
		});
		login_head = (ImageView) findViewById(R.id.login_head);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The header fills the screen width at a 2.1:1 ratio; for example, width 1080 gives height
		// (int)(514.28) = 514.
		layoutParams.width = AbViewUtil.getDeviceWH(mcontext)[0];
		layoutParams.height = (int) (layoutParams.width / 2.1);
		login_head.setLayoutParams(layoutParams);
	}

	public int getLayoutId() {
		return R.layout.login_activity_register;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.qq_login_btn:
				onTencentLogin();
				break;
			case R.id.wx_login_btn:
				wxLogin();
				break;
			// Both the back text and the register text close this screen.
			case R.id.tv_back:
			case R.id.tv_rigist:
				finish();
				break;
			case R.id.sumbmit:
				// Fields are copied into members at submit time; the progress dialog opens only
				// after validation passes.
				registerphone = phoneHasRegister.getPhoneText().toString().trim();
				vfcode = edtMsgCode.getText().toString().trim();
				password = edtNewPass.getText().toString().trim();
				if (checkRegisterInfo()) {
					showprocessdialog(this);
					Register();
				}
				break;
			case R.id.btn_msg_code:
				// The phone must be exactly 11 characters; the button is disabled at once so
				// repeated taps cannot resend before a reply arrives.
				registerphone = phoneHasRegister.getPhoneText().toString().trim();
				if (AbStrUtil.isEmpty(registerphone)) {
					ToastUtil.showMessage("请输入手机号码");
				} else if (registerphone.trim().length() != 11) {
					ToastUtil.showMessage("手机号码不正确");
				} else {
					sendverificationinit();
					btnMsgCode.setEnabled(false);
				}
				break;
			case R.id.cb_seepsw:
				String text = edtNewPass.getText().toString().trim();
				if (cb_seepsw.isChecked()) {
					// 设置为可见的密码
					edtNewPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					edtNewPass.setSelection(text.length());
				} else {
					// 设置隐藏密码
					edtNewPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
					edtNewPass.setSelection(text.length());
				}
				break;

		}
	}

	@Override
	public void onFocusChange(View view, boolean b) {
		switch (view.getId()) {
			case R.id.password:
				cb_seepsw.setVisibility(b ? View.VISIBLE : View.GONE);
			default:
				break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure: phone empty, phone not 11 characters,
	 * password empty, password under 6, RegexUtils.isPassword false, then code empty. A
	 * 10-character phone fails before the password is looked at.
	 */
	private boolean checkRegisterInfo() {
		boolean flag = false;
		if (AbStrUtil.isEmpty(registerphone)) {
			flag = false;
			ToastUtil.showMessage("请输入手机号码");
		} else if (registerphone.trim().length() != 11) {
			flag = false;
			ToastUtil.showMessage("手机号码不正确");
		} else if (AbStrUtil.isEmpty(password)) {
			flag = false;
			ToastUtil.showMessage("请设置密码");
		} else if (password.length() < 6) {
			flag = false;
			ToastUtil.showMessage(getString(R.string.str_the_password_length));
		} else if (!RegexUtils.isPassword(password)) {
			flag = false;
			ToastUtil.showMessage(getString(R.string.the_password_is_too_simple));
		} else if (AbStrUtil.isEmpty(vfcode)) {
			flag = false;
			ToastUtil.showMessage("请输入验证码");
		} else {
			flag = true;
		}

		return flag;
	}

	private void Register() {
		JSONObject job = new JSONObject();
		try {
			job.put("userName", registerphone.trim());
			job.put("userPwd", RSAUtil.getEncryptStr(password));
			job.put("code", vfcode);
			// isTaste is added only when both WebUrl.isDayz and WebUrl.isControl are false.
			if (!WebUrl.isDayz && !WebUrl.isControl)
				job.put("isTaste", 1);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		MainBizImpl.getInstance().onComomReq(this, REGSTER_SUCESS, job, "user/addUserV2");
	}

	private void sendverificationinit() {
		JSONObject job = new JSONObject();
		try {
			job.put("mobile", registerphone.trim());
			job.put("sceneType", SCENETYPE);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MainBizImpl.getInstance().onComomReq(this, CODE_SUCESS, job, "common/sendValidCode");
		// The label stays until a successful reply starts the countdown or a failure restores
		// "获取验证码".
		btnMsgCode.setText("获取中...");

	}

	@Override
	public void onDestroy() {
		// Cancelling stops pending ticks from updating the button after the activity is destroyed.
		time.cancel();
		super.onDestroy();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			isCounting = false;
			btnMsgCode.setText("获取验证码");
			btnMsgCode.setEnabled(true);
		}

		@SuppressLint("StringFormatMatches")
		@Override
		public void onTick(long millisUntilFinished) {
			// 计时过程显示
			btnMsgCode.setEnabled(false);
			String s = getString(R.string.second_num);
			// Integer division truncates the remaining time, so 59400 ms shows as 59 seconds in
			// the second_num format.
			s = String.format(s, millisUntilFinished / 1000);
			btnMsgCode.setText("已发送(" + s + ")");
		}
	}

	private TextView telTv;
	ImageView login_head;

	private void setCodeResult(JSONObject jsonObject) {
		ToastUtil.showMessage(jsonObject.optString("msg"));
	}

	/**
	 * NEW_TASK with CLEAR_TASK removes the registration and login screens from the back stack
	 * before MainActivity opens.
	 */
	private void setRgisterResult(JSONObject jsonObject) {
		tools.putValue("useraccount", phoneHasRegister.getPhoneText());
		tools.putValue("token", jsonObject.optString("token"));
		UserUtis.saveUserInfo(jsonObject.optJSONObject("data"));
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void onRequestSucesss(int requestId, JSONObject jsonObject) {
		// Every callback first dismisses the progress dialog, passing btnMsgCode.
		dismissdialog(btnMsgCode);
		switch (requestId) {
			case CODE_SUCESS: // 获取验证码
				// The countdown begins only when the server confirms the code was sent.
				time.start();
				isCounting = true;
				setCodeResult(jsonObject);
				break;

			case REGSTER_SUCESS:
				setRgisterResult(jsonObject);
				break;
		}
	}

	@Override
	public void onRequestErro(String message) {
		dismissdialog(btnMsgCode);
		ToastUtil.showMessage(message);
		// A code request that errors before any countdown restores the button; an error during a
		// countdown, such as a registration error, leaves the timer running.
		if (!isCounting) {
			btnMsgCode.setText("获取验证码");
			btnMsgCode.setEnabled(true);
			time.cancel();
		}
	}

	@Override
	public void onRequestFail(int requestId) {
		dismissdialog(btnMsgCode);
		// Only a failed code request is handled here: the button is reset, the timer cancelled and
		// the entered phone saved as useraccount. A failed registration only dismisses the dialog.
		switch (requestId) {
			case CODE_SUCESS:
				btnMsgCode.setText("获取验证码");
				btnMsgCode.setEnabled(true);
				time.cancel();
				tools.putValue("useraccount", phoneHasRegister.getPhoneText());
				break;
		}
	}

}
