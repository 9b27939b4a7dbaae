/*
 * Runs a password-reset screen: the user enters a phone number, asks the server for a verification
 * code, then submits that code with a new password. Each server call runs on its own background
 * thread and reports back through message codes posted to the handler, which updates the views on
 * the main thread. The shared request field records which call started last, so the handler knows
 * whether a progress dialog needs dismissing. TimeCount locks the code button for sixty seconds
 * after each code request.
 */
package com.selnolin.clcw.hnyc.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.view.CustomProgressDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class WangJiMiMaActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_tel, et_yanzheng, et_pwd;
	private Button btn_yanzheng, btn_sure;
	private CustomProgressDialog pd;
	private String phone = "";
	/**
	 * Set to 1 by getData and to 2 by getNewPassword; the handler only dismisses the dialog when
	 * it is 2.
	 */
	private int request;
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_wang_ji_mi_ma);
		changeMainTitle("找回密码");
		// A 60000 ms timer with 1000 ms ticks, built once and restarted by each code request.
		time = new TimeCount(60000, 1000);
		initViews();
	}

	private void initViews() {
		et_tel = (EditText) findViewById(R.id.et_wjmm_tel);
		et_yanzheng = (EditText) findViewById(R.id.et_wjmm_yanzheng);
		btn_yanzheng = (Button) findViewById(R.id.btn_wjmm_yanzheng);
		et_pwd = (EditText) findViewById(R.id.et_wjmm_pwd);
		btn_sure = (Button) findViewById(R.id.btn_wjmm);
		btn_sure.setOnClickListener(this);
		btn_yanzheng.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_wjmm_yanzheng:
			getData();
			break;
		case R.id.btn_wjmm:
			getNewPassword();
			break;

		default:
			break;
		}
	}

	private void showDialog() {
		pd = CustomProgressDialog.createDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}

	private void getData() {
		request = 1;
		phone = et_tel.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast(this, "请填写您的手机号码!");
		} else if (!phone.matches("^((\\d{7,8})|(0\\d{2,3}-\\d{7,8})|(1[3-9]\\d{9}))$")) {
			Toast(this, "手机号码格式错误!");
		} else {
			// The countdown starts before the request is sent, so the button locks at once;
			// messages 4 and 5 unlock it again.
			time.start();

			new Thread() {
				@Override
				public void run() {
					try {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("areaId",
								PreferencesUtils.getInt(WangJiMiMaActivity.this,
										"areaId"));
						map.put("telephone", phone);

						String result = NetUtils.sendByGet(HttpIp.WJMM_YanZheng,
								map);
						// An empty response posts 0, which shows the generic error but leaves the
						// countdown running.
						if (TextUtils.isEmpty(result)) {
							handler.sendEmptyMessage(0);
						} else {
							Log.i("-------", result.toString());
							JSONObject json = new JSONObject(result);
							int status = json.getInt("status");

							// Status 1 posts 3 and status 0 posts 4 with the server text; any
							// other status posts nothing.
							if (status == 1) {
								Message m = handler.obtainMessage(3);
								handler.sendMessage(m);

							}
							if (status == 0) {
								Message m = handler.obtainMessage(4);
								m.obj = json.getString("msg");
								handler.sendMessage(m);

							}

						}

					} catch (Exception e) {
						e.printStackTrace();
						// Network and JSON parsing failures both post 5, which also resets the
						// countdown.
						handler.sendEmptyMessage(5);
					}
				}
			}.start();

		}
	}

	private void getNewPassword() {
		request = 2;
		phone = et_tel.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast(this, "请填写您的手机号码!");
		} else if (!phone.matches("^((\\d{7,8})|(0\\d{2,3}-\\d{7,8})|(1[3-9]\\d{9}))$")) {
			Toast(this, "手机号码格式错误!");
		} else if (et_yanzheng.getText().toString().trim().isEmpty()) {
			Toast(this, "验证码不能为空!");
		} else if (et_pwd.getText().toString().trim().isEmpty()) {
			Toast(this, "请输入新密码!");
		} else {
			// Only this call shows the dialog, which is why the handler checks request before
			// dismissing.
			showDialog();

			new Thread() {
				@Override
				public void run() {
					try {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("areaId",
								PreferencesUtils.getInt(WangJiMiMaActivity.this,
										"areaId"));
						map.put("telephone", phone);
						map.put("password", et_pwd.getText().toString());
						map.put("validate", et_yanzheng.getText().toString()
								.trim());

						String result = NetUtils.sendByClientPost(HttpIp.WJMM_NewPass,
								map);
						if (TextUtils.isEmpty(result)) {
							handler.sendEmptyMessage(0);
						} else {
							Log.i("-------", result.toString());
							JSONObject json = new JSONObject(result);
							
							// The server's msg text alone decides the outcome; case 6 inspects it
							// on the main thread.
							Message m = handler.obtainMessage(6);
							m.obj = json.getString("msg");
							handler.sendMessage(m);
						

						}
					} catch (Exception e) {
						// Any failure here, including a response without msg, maps to the generic
						// error.
						handler.sendEmptyMessage(0);
					}
				}
			}.start();
		}

	}
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// getData shows no dialog, so dismissal is limited to the reset call.
			if (request == 2) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
			}

			switch (msg.what) {
			case 0:
				Toast(WangJiMiMaActivity.this, Params.Error);
				break;
			case 3:
				Toast(WangJiMiMaActivity.this, "验证码已发送到手机，请注意查收!");
				et_yanzheng.setText("");
				et_pwd.setText("");
				break;
			case 4:
				Toast(WangJiMiMaActivity.this, (String) msg.obj);
				// Calling onFinish directly restores the button label, background and clickability
				// immediately, and cancel stops further ticks.
				time.onFinish();
				time.cancel();
				et_yanzheng.setText("");
				et_pwd.setText("");
				break;
			case 5:
				Toast(WangJiMiMaActivity.this, Params.Error);
				time.onFinish();
				time.cancel();
				et_yanzheng.setText("");
				et_pwd.setText("");
				break;
			case 6:
				// Success is detected by a substring in the server message; on success a login
				// prompt is appended and the screen closes.
				if (((String) msg.obj).contains("成功")) {
					Toast(WangJiMiMaActivity.this, (String) msg.obj + ",请登录");
					
					finish();
				} else {
					Toast(WangJiMiMaActivity.this, (String) msg.obj);
				}
				break;
			}
		}

	};

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			btn_yanzheng.setText("重新验证");
			btn_yanzheng.setBackgroundResource(R.drawable.btn);
			btn_yanzheng.setClickable(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick keeps the button disabled and shows whole seconds left, e.g. 42000 ms
			// shows 42.
			btn_yanzheng.setClickable(false);
			btn_yanzheng.setBackgroundResource(R.drawable.fc_btn);
			btn_yanzheng.setText(millisUntilFinished / 1000 + "秒");

		}
	}

}
