/*
 * Shows a paid sign-up form for a city activity, checks the name, phone and payment choice, then
 * runs payment as steps chained through handler. Loading fetches the title and price (message 1),
 * which starts the balance fetch (message 3). Submitting creates the order and returns pay info
 * (message 4), which either reports a balance payment at once or starts Alipay or WeChat. The
 * Alipay result comes back on mHandler and is reported by toPay, whose success (message 5) opens
 * the success screen. Background threads write the string fields and the pay-info model before
 * posting, and the handler reads them on the main thread.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.WXPayInfoM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 同城活动 收费报名并支付
 */
public class BaoMingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private TextView tv_baoming_title, tv_baoming_price;
	private EditText et_baoming_name, et_baoming_phone;
	private RadioButton rb_baoming_qianbao, rb_baoming_zhifubao, rb_baoming_weixin;
	private Button btn_baoming_submit;

	private String cityActivityId = "";
	private String name = "", tel = "";
	/**
	 * Written by worker threads and read in handler. myBalance starts at "0.0", so the wallet
	 * check in message 3 can still parse it if the balance request fails.
	 */
	private String title = "", money = "", myBalance = "0.0", msgStr = "";
	private String orderNo = "", payMoney = "";
	private int zhifuType = -1; // 支付类型 -1无/0余额/1支付宝/2微信
	/**
	 * Set to 1 when payment succeeded and 0 otherwise, before each toPay call, and sent to the
	 * server as it is.
	 */
	private int payStatus;
	protected WXPayInfoM wXPayInfoM = new WXPayInfoM();
	private Intent intent = new Intent();
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_bao_ming);
		changeMainTitle("我要报名");

		// Clears the shared WeChat result flag in Params before any new payment starts.
		Params.WXResult = 0;
		cityActivityId = getIntent().getStringExtra("cityActivityId");
		init();
		getData();
	}

	@Override
	public void init() {
		super.init();
		tv_baoming_title = (TextView) findViewById(R.id.tv_baoming_title);
		tv_baoming_price = (TextView) findViewById(R.id.tv_baoming_price);
		et_baoming_name = (EditText) findViewById(R.id.et_baoming_name);
		et_baoming_phone = (EditText) findViewById(R.id.et_baoming_phone);
		rb_baoming_qianbao = (RadioButton) findViewById(R.id.rb_baoming_qianbao);
		rb_baoming_zhifubao = (RadioButton) findViewById(R.id.rb_baoming_zhifubao);
		rb_baoming_weixin = (RadioButton) findViewById(R.id.rb_baoming_weixin);
		btn_baoming_submit = (Button) findViewById(R.id.btn_baoming_submit);

		// 控制第三方支付方式显示
		rb_baoming_zhifubao.setVisibility(PreferencesUtils.getInt(this, "aliStatus", 0) == 1 ? View.VISIBLE : View.GONE);
		rb_baoming_weixin.setVisibility(PreferencesUtils.getInt(this, "wxStatus", 0) == 1 ? View.VISIBLE : View.GONE);

		// All three buttons share one listener, and only a button becoming checked updates
		// zhifuType, so unchecking events are ignored.
		rb_baoming_qianbao.setOnCheckedChangeListener(this);
		rb_baoming_zhifubao.setOnCheckedChangeListener(this);
		rb_baoming_weixin.setOnCheckedChangeListener(this);

		btn_baoming_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				name = et_baoming_name.getText().toString().trim();
				tel = et_baoming_phone.getText().toString().trim();

				if (TextUtils.isEmpty(name)) {
					Toast(BaoMingActivity.this, "请输入您的姓名");
				} else if (TextUtils.isEmpty(tel)) {
					Toast(BaoMingActivity.this, "请输入联系电话");
				} else if (!tel.matches("^((\\d{7,8})|(0\\d{2,3}-\\d{7,8})|(1[3-9]\\d{9}))$")) {
					Toast(BaoMingActivity.this, "电话格式不正确");
				} else if (zhifuType < 0) {
					Toast(BaoMingActivity.this, "请选择支付方式");
				} else if (zhifuType == 2 && !(msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI())) {
					Toast(BaoMingActivity.this, "请先安装微信客户端");
				} else {
					submit();
				}
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		if (isChecked) {
			switch (view.getId()) {
			case R.id.rb_baoming_qianbao:
				zhifuType = 0;
				break;
			case R.id.rb_baoming_zhifubao:
				zhifuType = 1;
				break;
			case R.id.rb_baoming_weixin:
				zhifuType = 2;
				break;
			}
		}
	}

	/** 获取活动及价格 */
	private void getData() {
		CommonUtil.showDialog(this, "正在加载数据...");
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(BaoMingActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(BaoMingActivity.this, "id"));
					map.put("cityActivityId", cityActivityId);
					String jsonStr = NetUtils.sendByGet(HttpIp.city_act_order_pay_init, map);
					// Message 0 covers both an empty response and any network or parse exception,
					// and shows the generic Params.Error text.
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject = new JSONObject(jsonStr);
						if (jsonObject.getInt("status") == 1) {
							title = jsonObject.getJSONObject("data").getString("title");
							money = jsonObject.getJSONObject("data").getString("money");
							// title and money are set before the post, so handler case 1 sees
							// them.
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

	/** 获取余额 */
	private void getBalance() {
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(BaoMingActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(BaoMingActivity.this, "id"));
					String jsonStr = NetUtils.sendByGet(HttpIp.my_balance, map);
					if (!TextUtils.isEmpty(jsonStr)) {
						JSONObject jsonObject = new JSONObject(jsonStr);
						if (jsonObject.getInt("status") == 1) {
							myBalance = jsonObject.getJSONObject("data").getString("balance");
							Params.Balance = myBalance;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Posted even on failure, so the wallet button is always labelled and its enabled
				// state is always decided.
				handler.sendEmptyMessage(3);
			}
		}.start();
	}

	/** 提交报名, 获取支付信息 */
	private void submit() {
		CommonUtil.showDialog(this, "正在获取支付信息...");
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(BaoMingActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(BaoMingActivity.this, "id"));
					map.put("cityActivityId", cityActivityId);
					map.put("name", name);
					map.put("phone", tel);
					// Sends 0, 1 or 2 as chosen; the click handler ensures it is not -1 here.
					map.put("paymentType", zhifuType);
					String jsonStr = NetUtils.sendByGet(HttpIp.city_act_order_pay_sub, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						// Parsed into the shared pay-info model. Message 4 later reads the order
						// id, the total and the WeChat or Alipay fields from it.
						wXPayInfoM = new Gson().fromJson(jsonStr, WXPayInfoM.class);
						if (wXPayInfoM.getStatus() == 1) {
							handler.sendEmptyMessage(4);
						} else {
							msgStr = wXPayInfoM.getMsg();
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

	/** 回传支付状态 */
	private void toPay() {
		CommonUtil.showDialog(this, "正在加载数据...");
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("payStatus", payStatus);
					map.put("orderNo", orderNo);
					String jsonStr = NetUtils.sendByGet(HttpIp.city_order_pay_return, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject = new JSONObject(jsonStr);
						msgStr = jsonObject.getString("msg");
						// Success needs both a server status of 1 and a paid status. A failed
						// Alipay attempt is still reported to the server with 0, but ends in
						// message 2, which shows its msg.
						if (jsonObject.getInt("status") == 1 && payStatus == 1) {
							handler.sendEmptyMessage(5);
						} else {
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

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every result closes the loading dialog first; steps that continue the flow open a
			// new one.
			CommonUtil.dismissDialog();
			switch (msg.what) {
			case 0:
				Toast(BaoMingActivity.this, Params.Error);
				break;
			case 1:
				tv_baoming_title.setText(title);
				tv_baoming_price.setText("￥" + money + "/人");
				getBalance();
				break;
			case 2:
				Toast(BaoMingActivity.this, msgStr);
				break;
			case 3: // 显示余额, 余额不足不能选择
				rb_baoming_qianbao.setText("钱包余额 ( 剩余￥" + myBalance + " )");
				try {
					// The wallet can be chosen only when the balance covers the price. Balance
					// "50.0" with price "30" enables it, "20.0" disables it, and a value that
					// fails to parse also disables it.
					rb_baoming_qianbao.setEnabled(Double.parseDouble(myBalance) >= Double.parseDouble(money));
				} catch (Exception e) {
					rb_baoming_qianbao.setEnabled(false);
				}
				break;
			case 4: // 获取到支付信息
				orderNo = wXPayInfoM.getData().getOrderPayInfo().getPayInfoId();
				payMoney = wXPayInfoM.getData().getOrderPayInfo().getTotal();
				// The order id is also stored in a shared Params field, as is the activity label
				// before WeChat pay starts.
				Params.WXOrderNo = orderNo;
				// An empty or zero total means the balance covered the order, so success is
				// reported straight away. For example, total "0.00" parses to 0 and skips Alipay
				// and WeChat.
				if (TextUtils.isEmpty(payMoney) || Double.parseDouble(payMoney) == 0) { // 余额已支付
					payStatus = 1;
					toPay();
				} else if (zhifuType == 1) {
					alipay();
				} else if (zhifuType == 2) {
					Params.WXZF = "活动";
					weiXinPay();
				}
				break;
			case 5: // 报名成功
				Toast(BaoMingActivity.this, msgStr);
				intent.setClass(BaoMingActivity.this, BaoMingSuccessActivity.class);
				// The success screen gets the order number and a fixed title, and finish removes
				// this form from the back stack.
				intent.putExtra("orderNo", orderNo);
				intent.putExtra("title", "报名成功");
				startActivity(intent);
				finish();
				break;
			}
		}
	};

	/**
	 * Builds a WeChat PayReq from the server's pay-info fields after registering the app id.
	 * packageValue is the fixed "Sign=WXPay" string.
	 */
	protected void weiXinPay() {
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp(wXPayInfoM.getData().getOrderPayInfo().getAppid());

		PayReq request = new PayReq();
		request.appId = wXPayInfoM.getData().getOrderPayInfo().getAppid();
		request.partnerId = wXPayInfoM.getData().getOrderPayInfo().getPartnerid();
		request.prepayId = wXPayInfoM.getData().getOrderPayInfo().getPrepayid();
		request.packageValue = "Sign=WXPay";
		request.nonceStr = wXPayInfoM.getData().getOrderPayInfo().getNoncestr();
		request.timeStamp = wXPayInfoM.getData().getOrderPayInfo().getTimestamp();
		request.sign = wXPayInfoM.getData().getOrderPayInfo().getSign();
		// A send failure is shown as a toast prefixed with "e" instead of ending the screen.
		try {
			msgApi.sendReq(request);
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtil.showToast(this, "e" + e.getMessage());
		}
	}

	private static final int SDK_PAY_FLAG = 1;

	/**
	 * PayTask.pay blocks until the user finishes, so it runs on its own thread and hands the
	 * result string to mHandler under SDK_PAY_FLAG.
	 */
	private void alipay() {
		final String orderInfo = wXPayInfoM.getData().getOrderPayInfo().getSign();
		new Thread() {
			public void run() {
				PayTask alipay = new PayTask(BaoMingActivity.this);
				String result = alipay.pay(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				String result = (String) msg.obj;
				// Only a result starting with exactly this status prefix counts as paid; any other
				// string reports payStatus 0.
				if (result.startsWith("resultStatus={9000}")) {
					payStatus = 1;
				} else {
					payStatus = 0;
				}
				toPay();
			}
		}
	};
}
