/*
 * Drives phone-number registration and QQ or WeChat third-party sign-in. The verify button runs
 * getData, which starts a 60-second countdown and asks the server for an SMS code on a worker
 * thread. The register button runs newRegister, which posts the phone, password and code. The
 * social buttons run doLogin, whose two listeners chain authorization, then a profile fetch, then
 * loginByThirdPlatform. Each worker thread reports its result to handler with a numeric what code,
 * and handler does the toasts, dialog dismissal, field resets and navigation. registerM and
 * jsonStr are fields that worker threads write and that handler later reads.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.RegisterM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.view.CustomProgressDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 类名称：RegisterActivity 类描述：注册
 * 
 * 
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_tel, et_yanzheng, et_pwd;
	private Button btn_yanzheng, btn_register;
	private LinearLayout ll_register_qq, ll_register_weixin;

	// Countdown that locks the verify button after a code request; handler also resets it early
	// when the request fails.
	private TimeCount time;
	// Parsed reply of the latest register or third-party call; a worker thread replaces it before
	// posting code 1, 2 or 6, and handler reads msg and data from it.
	private RegisterM registerM = new RegisterM();
	private CustomProgressDialog pd;
	private int request;
	private UMShareAPI mShareAPI = null;
	// Reply body of the third-party call, assigned inside the platform branches of
	// loginByThirdPlatform's thread.
	private String jsonStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_register);
		changeMainTitle("注册账号");

		mShareAPI = UMShareAPI.get(this);

		// 60000 ms in total with 1000 ms ticks, so the button counts down from about 59 seconds.
		time = new TimeCount(60000, 1000);

		initViews();
	}

	private void initViews() {
		et_tel = (EditText) findViewById(R.id.et_register_tel);
		et_yanzheng = (EditText) findViewById(R.id.et_register_yanzheng);
		btn_yanzheng = (Button) findViewById(R.id.btn_register_yanzheng);
		et_pwd = (EditText) findViewById(R.id.et_register_pwd);
		btn_register = (Button) findViewById(R.id.btn_register);
		ll_register_qq = (LinearLayout) findViewById(R.id.ll_register_qq);
		ll_register_weixin = (LinearLayout) findViewById(R.id.ll_register_weixin);

		btn_register.setOnClickListener(this);
		btn_yanzheng.setOnClickListener(this);
		ll_register_qq.setOnClickListener(this);
		ll_register_weixin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_register_yanzheng:
			getData();
			break;
		case R.id.btn_register:
			newRegister();
			break;
		case R.id.ll_register_qq:
			SHARE_MEDIA platf = SHARE_MEDIA.QQ;
			doLogin(platf);
			break;
		case R.id.ll_register_weixin:
			SHARE_MEDIA platfor = SHARE_MEDIA.WEIXIN;
			doLogin(platfor);
			break;

		}
	}

	/**
	 * 执行授权登录
	 */
	public void doLogin(SHARE_MEDIA share_media) {
		// Authorization goes through the installed client app; without it the user only gets a
		// toast and no request starts.
		if (mShareAPI.isInstall(this, share_media)) {
			mShareAPI.doOauthVerify(this, share_media, umAuthListener);
		} else {
			Toast(this, "请安装客户端");
		}
	}

	/**
	 * 授权。如果授权成功，则获取用户信息
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			// Authorization alone gives no profile, so a second call fetches openid and name and
			// delivers them to getInfoUmAuthListener.
			mShareAPI.getPlatformInfo(RegisterActivity.this, platform,
					getInfoUmAuthListener);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast(getApplicationContext(), "授权失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast(getApplicationContext(), "授权取消");
		}
	};

	/**
	 * 获取授权平台数据
	 */
	private UMAuthListener getInfoUmAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			Toast(getApplicationContext(), platform + "登录成功");

			// QQ and WEIXIN return the display name under different keys (screen_name and
			// nickname), so each branch reads its own key. The openid goes to the server as the
			// sign value. Any other platform gets the toast but no server call.
			if (platform == SHARE_MEDIA.QQ) {
				loginByThirdPlatform(data.get("openid"),
						data.get("screen_name"), platform);
			}
			if (platform == SHARE_MEDIA.WEIXIN) {
				loginByThirdPlatform(data.get("openid"), data.get("nickname"),
						platform);
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast(getApplicationContext(), platform + "登录失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast(getApplicationContext(), platform + "登录取消");
		}
	};

	private void showDialog() {
		pd = CustomProgressDialog.createDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The share API finishes the OAuth round trip from the result the client app returns;
		// results without an Intent are not forwarded.
		if (data != null) {
			mShareAPI.onActivityResult(requestCode, resultCode, data);
		}
	}

	// Phone number from the last getData or newRegister call; it is a field so the worker threads
	// can read it after the method returns.
	private String tel = "";

	private void getData() {
		request = 1;
		tel = et_tel.getText().toString().trim();

		// getData and newRegister apply the same check. The pattern accepts 7–8 digits (e.g.
		// 1234567), or 0 plus 2–3 digits, a hyphen and 7–8 digits (e.g. 010-12345678), or an
		// 11-digit mobile number starting with 1 and then 3–9 (e.g. 13812345678).
		if (TextUtils.isEmpty(tel)) {
			Toast(this, "请填写正确的手机号码!");
		} else if (!tel
				.matches("^((\\d{7,8})|(0\\d{2,3}-\\d{7,8})|(1[3-9]\\d{9}))$")) {
			Toast(this, "手机号码格式错误!");
		} else {
			// The countdown starts before the request is sent, so the button stays locked while
			// the call is in flight; handler codes 4 and 5 undo this on failure.
			time.start();

			new Thread() {
				@Override
				public void run() {
					try {
						HashMap<String, Object> map = new HashMap<>();
						// areaId comes from stored preferences, not from this screen, and it goes
						// with every request in this class.
						map.put("areaId",
								PreferencesUtils.getInt(RegisterActivity.this,
										"areaId"));
						map.put("telephone", tel);

						String jsonStr = NetUtils.sendByGet(HttpIp.YanZheng,
								map);

						// An empty reply maps to code 0, which only shows a toast; the countdown
						// keeps running.
						if (TextUtils.isEmpty(jsonStr)) {
							handler.sendEmptyMessage(0);
						} else {
							Log.i("-------", jsonStr.toString());
							JSONObject jsonObject = new JSONObject(jsonStr);
							int status = jsonObject.getInt("status");

							// status 1 gives code 3, and status 0 gives code 5 carrying the
							// server's msg. Any other status sends no message, so no toast appears
							// and the timer keeps running.
							if (status == 1) {
								Message msg = handler.obtainMessage(3); // 发送验证码成功
								handler.sendMessage(msg);
							}

							if (status == 0) {
								Message msg = handler.obtainMessage(5); // 发送验证码失败
								msg.obj = jsonObject.getString("msg");
								handler.sendMessage(msg);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Network or JSON errors go to code 4, which also releases the verify
						// button.
						handler.sendEmptyMessage(4);
					}
				}
			}.start();
		}
	}

	private void newRegister() {
		request = 2;
		tel = et_tel.getText().toString().trim();

		if (TextUtils.isEmpty(tel)) {
			Toast(this, "请填写正确的手机号码!");
		} else if (!tel
				.matches("^((\\d{7,8})|(0\\d{2,3}-\\d{7,8})|(1[3-9]\\d{9}))$")) {
			Toast(this, "手机号码格式错误!");
		} else if (et_yanzheng.getText().toString().trim().isEmpty()) {
			Toast(this, "验证码不能为空!");
		} else if (et_pwd.getText().toString().trim().isEmpty()) {
			Toast(this, "密码不能为空!");
		} else {
			// handler dismisses the dialog opened here, whatever code comes back.
			showDialog();

			new Thread() {
				public void run() {
					try {
						HashMap<String, Object> map = new HashMap<>();
						map.put("areaId",
								PreferencesUtils.getInt(RegisterActivity.this,
										"areaId"));
						map.put("username", tel);
						map.put("password", et_pwd.getText().toString());
						// The same field value is sent as both the password and its confirmation.
						map.put("conpass", et_pwd.getText().toString());
						map.put("randomCode", et_yanzheng.getText().toString()
								.trim());

						String jsonStr = NetUtils
								.sendByClientPost(HttpIp.Register, map);

						if (TextUtils.isEmpty(jsonStr)) {
							handler.sendEmptyMessage(0);
						} else {
							Log.i("-------", jsonStr.toString());
							Gson gson = new Gson();

							registerM = gson.fromJson(jsonStr, RegisterM.class);
							// status 1 gives code 1, which shows a toast and closes this screen so
							// the user can log in. Any other status gives code 2, which shows the
							// server's msg. A parse failure falls to the catch and gives code 0.
							if (registerM.getStatus() == 1) {
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(2);
							}
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(0);
					}
				}
			}.start();
		}
	}

	/*********************** 线程 *********************************/

	private void loginByThirdPlatform(final String signs,
			final String nickname, final SHARE_MEDIA platform) {
		showDialog();
		new Thread() {
			public void run() {
				try {
					Log.i("signs", signs);
					HashMap<String, Object> map = new HashMap<>();
					map.put("areaId",
							PreferencesUtils.getInt(RegisterActivity.this, "areaId"));
					map.put("nickname", nickname);
					// The sign field name and the endpoint differ per platform; both requests send
					// areaId and nickname.
					if (platform ==  SHARE_MEDIA.QQ) {
						map.put("qqSgin", signs);
						jsonStr = NetUtils.sendByClientPost(HttpIp.LoginQQ, map);
					}
					if (platform ==  SHARE_MEDIA.WEIXIN) {
						map.put("weixinSgin", signs);
						jsonStr = NetUtils.sendByClientPost(HttpIp.LoginWeiXin, map);
					}
					

					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();

						registerM = gson.fromJson(jsonStr, RegisterM.class);
						if (registerM.getStatus() == 1) {
							// The login source is saved here on the worker thread, before handler
							// copies the profile in code 6.
							PreferencesUtils.putString(RegisterActivity.this, "login_status", "third");
							handler.sendEmptyMessage(6);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/************************** 验证码计时 *****************************/
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the button's label, background and clickability; handler also calls this
			// directly when a code request fails.
			btn_yanzheng.setText("重新验证");
			btn_yanzheng.setBackgroundResource(R.drawable.btn);
			btn_yanzheng.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick reasserts the locked state and shows whole seconds left, e.g. 42500 ms
			// remaining shows 42.
			btn_yanzheng.setClickable(false);
			btn_yanzheng.setBackgroundResource(R.drawable.fc_btn);
			btn_yanzheng.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	// Runs on the main thread, so all view changes, toasts and navigation that the worker threads
	// trigger happen here. Codes: 0 network or parse failure, 1 registered, 2 server refusal, 3
	// code sent, 4 code request error, 5 code request refused, 6 third-party login.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Checked for null because only newRegister and loginByThirdPlatform create the
			// dialog; replies to code requests may arrive with none created.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			switch (msg.what) {
			case 0:
				Toast(RegisterActivity.this, Params.Error);
				break;
			case 1:
				Toast(RegisterActivity.this, registerM.getMsg() + ",请登录");
				finish();
				break;
			case 2:
				Toast(RegisterActivity.this, registerM.getMsg());
				break;
			case 3:
				Toast(RegisterActivity.this, "验证码已发送到手机，请注意查收!");
				// Clears any earlier code and password so the user types the new code fresh.
				et_yanzheng.setText("");
				et_pwd.setText("");
				break;
			case 4:
				Toast(RegisterActivity.this, Params.Error);
				// onFinish restores the button at once; cancel then stops further ticks, which
				// would otherwise lock it again.
				time.onFinish();
				time.cancel();

				et_yanzheng.setText("");
				et_pwd.setText("");
				break;
			case 5:
				Toast(RegisterActivity.this, (String) msg.obj);
				time.onFinish();
				time.cancel();

				et_yanzheng.setText("");
				et_pwd.setText("");
				break;
			// Copies every field of registerM.getData() into preferences, then sets the login
			// flag, opens the main screen and closes this one.
			case 6:
				Toast(RegisterActivity.this, registerM.getMsg());

				PreferencesUtils.putInt(RegisterActivity.this, "id", registerM.getData().getId());
				PreferencesUtils.putInt(RegisterActivity.this, "idtype", registerM.getData().getIdtype());
				PreferencesUtils.putString(RegisterActivity.this, "username", registerM.getData().getUsername());
				PreferencesUtils.putString(RegisterActivity.this, "password", registerM.getData().getPassword());
				PreferencesUtils.putString(RegisterActivity.this, "nickname", registerM.getData().getNickName());

				PreferencesUtils.putString(RegisterActivity.this, "HeadImage", registerM.getData().getHeadImage());
				PreferencesUtils.putString(RegisterActivity.this, "telephone", registerM.getData().getTelephone());
				PreferencesUtils.putInt(RegisterActivity.this, "sex", registerM.getData().getSex());
				PreferencesUtils.putInt(RegisterActivity.this, "LAreaId", registerM.getData().getAreaId());
				PreferencesUtils.putString(RegisterActivity.this, "LAreaName", registerM.getData().getAreaName());
				PreferencesUtils.putString(RegisterActivity.this, "birthday", registerM.getData().getBirthday());
				PreferencesUtils.putInt(RegisterActivity.this, "education", registerM.getData().getEducation());
				PreferencesUtils.putInt(RegisterActivity.this, "industry", registerM.getData().getIndustry());
				PreferencesUtils.putInt(RegisterActivity.this, "profession", registerM.getData().getProfession());
				PreferencesUtils.putInt(RegisterActivity.this, "income", registerM.getData().getIncome());
				PreferencesUtils.putString(RegisterActivity.this, "qq", registerM.getData().getQq());
				PreferencesUtils.putInt(RegisterActivity.this, "state", registerM.getData().getState());
				PreferencesUtils.putInt(RegisterActivity.this, "loginday", registerM.getData().getLoginDay());
				PreferencesUtils.putString(RegisterActivity.this, "LastLoginTime", registerM.getData().getLastLoginTime());

				PreferencesUtils.putInt(RegisterActivity.this, "login", 1);
				startActivity(new Intent(RegisterActivity.this, MainActivity.class));
				finish();
				break;
			}
		}

	};

}
