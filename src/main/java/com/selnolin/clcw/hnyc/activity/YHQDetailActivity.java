/*
 * Shows one coupon's title, amount and validity period, and lets a logged-in member claim it.
 * getData sends couponId and areaId to the detail endpoint on a worker thread, stores the strings
 * in fields, and handler case 1 fills the views. The claim button opens LoginActivity unless the
 * "login" preference is 1; otherwise receive sends areaId, the member id and couponId. Both
 * requests share handler and msgStr: 0 means failure, 1 details loaded, 2 a server message, and 3
 * a successful claim, which disables the button.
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
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 优惠券详情, 领取
 */
public class YHQDetailActivity extends BaseActivity {

	private TextView tv_title, tv_price, tv_duration;
	private Button btn_receive;
	private int couponId, areaId;
	private String title = "", money = "", startTime = "", endTime = "", msgStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_yhqdetail);
		changeMainTitle("优惠券");

		// Both ids fall back to -1 when the caller omits them; that value is still sent to the
		// server.
		couponId = getIntent().getIntExtra("couponId", -1);
		areaId = getIntent().getIntExtra("areaId", -1);
		init();
		getData();
	}

	@Override
	public void init() {
		super.init();
		tv_title = (TextView) findViewById(R.id.tv_yhq_detail_title);
		tv_price = (TextView) findViewById(R.id.tv_yhq_detail_price);
		tv_duration = (TextView) findViewById(R.id.tv_yhq_detail_duration);
		btn_receive = (Button) findViewById(R.id.btn_yhq_detail_receive);

		btn_receive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a stored login flag of 1 counts as logged in; after the login screen the
				// user must tap the button again.
				if (PreferencesUtils.getInt(YHQDetailActivity.this, "login") != 1) {
					startActivity(new Intent(YHQDetailActivity.this, LoginActivity.class));
				} else {
					receive();
				}
			}
		});
	}

	private void getData() {
		CommonUtil.showDialog(this, "正在加载...");
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", areaId);
					map.put("couponId", couponId);
					String jsonStr = NetUtils.sendByGet(HttpIp.coupon_detail, map);
					// An empty body is handled as failure (code 0).
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject = new JSONObject(jsonStr);
						if (jsonObject.getInt("status") == 1) {
							// A missing "data" object or key throws and is reported as code 0.
							JSONObject data = jsonObject.getJSONObject("data");
							title = data.getString("title");
							money = data.getString("money");
							startTime = data.getString("startTime");
							endTime = data.getString("endTime");
							handler.sendEmptyMessage(1);
						} else {
							msgStr = jsonObject.getString("msg");
							handler.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/** 领取优惠券 */
	private void receive() {
		CommonUtil.showDialog(this, "正在领取...");
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", areaId);
					map.put("membersId", PreferencesUtils.getInt(YHQDetailActivity.this, "id"));
					map.put("couponId", couponId);
					String jsonStr = NetUtils.sendByGet(HttpIp.coupon_receive, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject = new JSONObject(jsonStr);
						// msg is read before status, so both success and refusal toast the
						// server's text; a missing msg key goes to code 0.
						msgStr = jsonObject.getString("msg");
						// Status 1 maps to code 3 (claimed) and any other status to code 2.
						handler.sendEmptyMessage(jsonObject.getInt("status") == 1 ? 3 : 2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The same CommonUtil dialog serves both the loading and the claiming requests.
			CommonUtil.dismissDialog();
			switch (msg.what) {
			case 0:
				Toast(YHQDetailActivity.this, Params.Error);
				break;
			case 1:
				tv_title.setText(title);
				tv_price.setText("￥" + money);
				tv_duration.setText("使用期限 " + startTime + " 至 " + endTime);
				break;
			case 2:
				Toast(YHQDetailActivity.this, msgStr);
				break;
			case 3: // 领取成功
				Toast(YHQDetailActivity.this, msgStr);
				btn_receive.setText("已领取");
				// After a successful claim the button is disabled, so it cannot be tapped again on
				// this screen.
				btn_receive.setEnabled(false);
				break;
			}
		}
	};
}
