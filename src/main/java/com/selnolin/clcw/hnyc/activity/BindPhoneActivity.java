/*
 * A screen that binds a phone number to the signed-in member. Requesting a code checks the number,
 * starts a 60-second countdown on the code button and asks the server for an SMS code on a
 * background thread. Saving checks all three fields and posts them with the stored member id on
 * another thread. Both threads report to the handler by message code; the handler closes the
 * loading dialog and updates the views or finishes. Leaving the screen always returns result code
 * 1 with a "tel" extra.
 */
package com.selnolin.clcw.hnyc.activity;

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

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.RegisterM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.view.CustomProgressDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_bind_tel;
	private EditText et_bind_yzm;
	private Button btn_bind_yzm;
	private EditText et_bind_pwd;
	private Button btn_bind_save;

	private Button title_back;

	private String tel;
	private String yzm;
	private String pwd;

	private CustomProgressDialog pd;

	private String jsonStr;
	protected RegisterM registerM = new RegisterM();

	private TimeCount time;
	Intent intent = new Intent();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_bind_phone);
		changeMainTitle("绑定手机");
		// 60000 ms total with 1000 ms ticks, so the button label counts down in whole seconds,
		// e.g. 45000 ms left shows "45秒".
		time = new TimeCount(60000, 1000);
		initViews();
	}

	private void initViews() {
		et_bind_tel = (EditText) findViewById(R.id.et_bind_tel);
		et_bind_yzm = (EditText) findViewById(R.id.et_bind_yzm);
		btn_bind_yzm = (Button) findViewById(R.id.btn_bind_yzm);
		et_bind_pwd = (EditText) findViewById(R.id.et_bind_pwd);
		btn_bind_save = (Button) findViewById(R.id.btn_bind_save);
		title_back = (Button) findViewById(R.id.title_back);

		title_back.setOnClickListener(this);
		btn_bind_save.setOnClickListener(this);
		btn_bind_yzm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bind_yzm:// 获取验证码
			getYZM();
			break;
		case R.id.btn_bind_save:// 保存到服务器
			bindPhone();
			break;
		// The caller gets the telephone already saved in preferences, not whatever is typed in the
		// field.
		case R.id.title_back:
			intent.putExtra("tel",PreferencesUtils.getString(this, "telephone"));
			setResult(1, intent);
			finish();
		default:
			break;
		}
	}

	/**
	 * 获取短信验证码
	 */
	private void getYZM() {
		tel = et_bind_tel.getText().toString().trim();
		if (TextUtils.isEmpty(tel)) {
			Toast(this, "请填写您的手机号码!");
		} else if (!tel.matches("^((\\d{7,8})|(0\\d{2,3}-\\d{7,8})|(1[3-9]\\d{9}))$")) {
			Toast(this, "手机号码格式错误!");
		} else {
			showDialog();
			// The timer starts before the request, so the first tick makes the button unclickable
			// while the request is in flight.
			time.start();
			new Thread() {
				public void run() {
					try {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("areaId",
								PreferencesUtils.getInt(BindPhoneActivity.this,
										"areaId"));
						map.put("telephone", tel);
						String jsonStr = NetUtils.sendByGet(
								HttpIp.BindPhone, map);
						if (TextUtils.isEmpty(jsonStr)) {
							handler.sendEmptyMessage(0);
						} else {
							Log.i("-------", jsonStr.toString());

							JSONObject jsonObject = new JSONObject(jsonStr);
							int status = jsonObject.getInt("status");
							
							Message msg = null;
							// Status 1 (code sent) maps to message 3 and status 0 (refused) to
							// message 5, each carrying the server's "msg" text.
							if (status == 1) {
								msg = handler.obtainMessage(3);
								msg.obj = jsonObject.getString("msg");
							}
							if (status == 0){
								msg = handler.obtainMessage(5);
								msg.obj = jsonObject.getString("msg");
							}
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Network or JSON parse failures go to message 4, which also resets the
						// countdown button.
						handler.sendEmptyMessage(4);
					}
				}
			}.start();
		}
	}

	/**
	 * 提交绑定手机到服务器
	 */
	private void bindPhone() {
		tel = et_bind_tel.getText().toString().trim();
		yzm = et_bind_yzm.getText().toString().trim();
		pwd = et_bind_pwd.getText().toString().trim();
		
		if (TextUtils.isEmpty(tel)) {
			Toast(this, "请填写正确的手机号码!");
		} else if (!tel.matches("^((\\d{7,8})|(0\\d{2,3}-\\d{7,8})|(1[3-9]\\d{9}))$")) {
			Toast(this, "手机号码格式错误!");
		} else if (TextUtils.isEmpty(yzm)) {
			Toast(this, "验证码不能为空!");
		}else if (TextUtils.isEmpty(pwd)){
			Toast(this, "密码不能为空!");
		}else {
			showDialog();
			new Thread() {
				public void run() {
					try {
						HashMap<String, Object> map = new HashMap<String, Object>();
						// Member id and area id come from preferences written elsewhere.
						map.put("membersId", PreferencesUtils.getInt(BindPhoneActivity.this, "id"));
						map.put("telephone", tel);
						map.put("password", pwd);
						map.put("validate", yzm);
						
						// Kept in a field because handler case 0 shows this raw response text.
						jsonStr = NetUtils
								.sendByClientPost(HttpIp.BindTel, map);

						if (TextUtils.isEmpty(jsonStr)) {
							handler.sendEmptyMessage(0);
						} else {
							Gson gson = new Gson();
							registerM = gson.fromJson(jsonStr,
									RegisterM.class);
							if (registerM.getStatus() == 1) {
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(2);
							}
						}
					} catch (Exception e) {
						// A failed call or a failed Gson parse is reported the same way as an
						// empty response.
						handler.sendEmptyMessage(0);
					}
				}
			}.start();
		}
	}

	

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// pd is always created by showDialog before a worker thread starts, so it exists when
			// any message arrives.
			if (pd.isShowing()) {
				pd.dismiss();
			}

			switch (msg.what) {
			case 0:
				Toast(BindPhoneActivity.this, jsonStr);
				Toast(BindPhoneActivity.this, Params.Error);
				break;

			// On a successful bind, the server's password and the new telephone are saved to
			// preferences before the screen closes with the number.
			case 1:
				Toast(BindPhoneActivity.this, registerM.getMsg());
				PreferencesUtils.putString(BindPhoneActivity.this, "password",
						registerM.getData().getPassword());
				intent.putExtra("tel", tel);
				setResult(1, intent);
				PreferencesUtils.putString(BindPhoneActivity.this, "telephone", et_bind_tel.getText().toString().trim());
				BindPhoneActivity.this.finish();
				break;

			case 2:
				Toast(BindPhoneActivity.this, registerM.getMsg());
				break;
			// The code was sent: the countdown keeps running and the code and password fields are
			// cleared.
			case 3:
				Toast(BindPhoneActivity.this, (String) msg.obj);
				et_bind_yzm.setText("");
				et_bind_pwd.setText("");
				break;
			case 4:
				Toast(BindPhoneActivity.this, "获取数据出错了,请重试!");
				// Calling onFinish directly restores the button at once; cancel then stops the
				// ticks that remain.
				time.onFinish();
				time.cancel();
				et_bind_yzm.setText("");
				et_bind_pwd.setText("");
				break;

			case 5:
				Toast(BindPhoneActivity.this, (String) msg.obj);
				time.onFinish();
				time.cancel();
				et_bind_yzm.setText("");
				et_bind_pwd.setText("");
				break;
			}
		};
	};

	/**
	 * 显示加载框
	 */
	private void showDialog() {
		// Each call builds a new dialog and replaces the reference, so the handler only dismisses
		// the latest one.
		pd = CustomProgressDialog.createDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}

	/**
	 * Drives the code button: it is disabled and shows the seconds left on each tick, then is
	 * re-enabled as "重新验证" when the countdown ends or is stopped.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_bind_yzm.setText("重新验证");
			btn_bind_yzm.setBackgroundResource(R.drawable.btn);
			btn_bind_yzm.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_bind_yzm.setClickable(false);
			btn_bind_yzm.setBackgroundResource(R.drawable.fc_btn);
			btn_bind_yzm.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	@Override
	public void onBackPressed() {
		// Like the title back button, this returns the stored telephone. A number typed but not
		// bound successfully is not passed back.
		intent.putExtra("tel",PreferencesUtils.getString(this, "telephone"));
		setResult(1, intent);
		finish();
	}
}
