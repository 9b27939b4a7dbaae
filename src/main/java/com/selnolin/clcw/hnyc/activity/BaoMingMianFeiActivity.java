/*
 * Collects a name and phone number to sign the user up for a city activity, then opens the success
 * screen. The button handler checks the fields, and BaoMing sends them on a worker thread with the
 * activity id from the intent. The worker posts code 0, 4 or 5 to the main-thread handler. For
 * code 5 it stores orderNo before posting, so the handler can pass it on.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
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
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class BaoMingMianFeiActivity extends BaseActivity {

	private EditText et_baoming_name;
	private EditText et_baoming_phone;
	private Button btn_baoming_submit;
	/**
	 * From the launching intent; null if that extra is missing.
	 */
	private String cityActivityId = "";
	private String name = "";
	private String tel = "";
	private String orderNo = "";

	/**
	 * Reused when the handler starts the success screen.
	 */
	private Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppManager.getAppManager().addActivity(this);

		setContentView(R.layout.activity_bao_ming_mian_fei);
		changeMainTitle("我要报名");

		cityActivityId = getIntent().getStringExtra("cityActivityId");

		init();
	}

	@Override
	public void init() {
		super.init();

		et_baoming_name = (EditText) findViewById(R.id.et_baoming_mianfei_name);
		et_baoming_phone = (EditText) findViewById(R.id.et_baoming_mianfei_phone);
		btn_baoming_submit = (Button) findViewById(R.id.btn_baoming_mianfei_submit);

		btn_baoming_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored in fields so the worker thread in BaoMing sends exactly what was checked
				// here.
				name = et_baoming_name.getText().toString().trim();
				tel = et_baoming_phone.getText().toString().trim();

				if (TextUtils.isEmpty(name)) {
					Toast(BaoMingMianFeiActivity.this, "请输入您的姓名");
				} else if (TextUtils.isEmpty(tel)) {
					Toast(BaoMingMianFeiActivity.this, "请输入联系电话");
				} else if (!tel.matches("^((\\d{7,8})|(0\\d{2,3}-\\d{7,8})|(1[3-9]\\d{9}))$")) {
					Toast(BaoMingMianFeiActivity.this, "电话格式不正确");
				} else {
					BaoMing();
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every result closes the dialog opened by BaoMing.
			CommonUtil.dismissDialog();

			switch (msg.what) {
				case 0: // 服务器无数据返回
					Toast(BaoMingMianFeiActivity.this, Params.Error);
					break;
				case 4: // 报名失败
					String s2 = (String) msg.obj;
					Toast(BaoMingMianFeiActivity.this, s2);
					break;
				// On success it shows the server message, passes orderNo and the title "报名成功" to
				// BaoMingSuccessActivity, and closes this form.
				case 5: // 报名成功
					String s = (String) msg.obj;
					Toast(BaoMingMianFeiActivity.this, s);

					intent.setClass(BaoMingMianFeiActivity.this, BaoMingSuccessActivity.class);
					intent.putExtra("orderNo", orderNo);
					intent.putExtra("title", "报名成功");
					startActivity(intent);
					finish();
					break;
			}
		}
	};

	private void BaoMing() {
		CommonUtil.showDialog(this, "正在报名...");

		new Thread() {
			// 开一个子线程，去网络获取信息
			@Override
			public void run() {
				try {
					HashMap<String, Object> temp = new HashMap<>();
					temp.put("areaId", PreferencesUtils.getInt(BaoMingMianFeiActivity.this, "areaId"));
					temp.put("membersId", PreferencesUtils.getInt(BaoMingMianFeiActivity.this, "id"));
					temp.put("cityActivityId", cityActivityId);
					temp.put("name", name);
					temp.put("phone", tel);
					String jsonStr = NetUtils.sendByGet(HttpIp.city_act_order_sub, temp);

					if (TextUtils.isEmpty(jsonStr)) {
						// 服务器无数据返回
						handler.sendEmptyMessage(0);
					} else {
						// 打印返回的json数据
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject = new JSONObject(jsonStr);
						// Status is read as a string, so both a numeric 1 and the text "1" count
						// as success.
						if (jsonObject.getString("status").equals("1")) { // 报名成功
							Message msg = handler.obtainMessage(5);
							msg.obj = jsonObject.getString("msg");
							// Set before sendMessage so orderNo is in place when the handler
							// handles code 5; a missing data or orderNo throws and ends in code 0.
							orderNo = jsonObject.getJSONObject("data").getString("orderNo");
							handler.sendMessage(msg);
						} else { // 报名失败
							Message msg = handler.obtainMessage(4);
							msg.obj = jsonObject.getString("msg");
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}


}
