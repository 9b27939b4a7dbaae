/*
 * Receives the WeChat pay result, reports it to the server and routes the user by Params.WXZF.
 * handleIntent in onCreate delivers the response to onResp. For a pay response, toPay posts
 * payStatus and Params.WXOrderNo from a worker thread and then signals the handler. The handler
 * shows the server message, may open a success screen and close the order screen, and always
 * finishes this activity.
 */
package com.selnolin.clcw.hnyc.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selnolin.clcw.hnyc.activity.AppManager;
import com.selnolin.clcw.hnyc.activity.BaoMingActivity;
import com.selnolin.clcw.hnyc.activity.BaoMingSuccessActivity;
import com.selnolin.clcw.hnyc.activity.BaseActivity;
import com.selnolin.clcw.hnyc.activity.ConfirmOrderActivity;
import com.selnolin.clcw.hnyc.activity.OrderSuccessActivity;
import com.selnolin.clcw.hnyc.activity.TiJiaoDingDanActivity;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 微信支付结果: 回传支付状态, 按支付来源(Params.WXZF)跳转
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI api;
	/**
	 * Set from the SDK error code before the request starts, and read again by the handler for the
	 * activity branch.
	 */
	private int payStatus;// 1成功,0 失败
	/**
	 * Filled from the server JSON on the worker thread; the handler reads it after message 1.
	 */
	private int status;
	private String msgStr = "";
	/**
	 * One reused intent; at most one branch sets its class and starts it.
	 */
	private Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent calls back into onResp with the parsed response.
		api = WXAPIFactory.createWXAPI(this, null);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Only errCode 0 counts as paid; cancel or error codes all map to 0.
			payStatus = resp.errCode == 0 ? 1 : 0;
			toPay();
		} else {
			// Other response types are not processed; the screen just closes.
			finish();
		}
	}

	/** 回传支付状态 */
	private void toPay() {
		// The dialog stays up until the handler dismisses it, whatever the outcome.
		CommonUtil.showDialog(this, "正在异步处理支付结果...");
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("payStatus", payStatus);
					map.put("orderNo", Params.WXOrderNo);
					// "活动" selects the activity-order endpoint; every other WXZF value uses the
					// general order endpoint.
					String jsonStr = NetUtils.sendByGet(Params.WXZF.equals("活动") ? HttpIp.city_order_pay_return : HttpIp.my_order_pay_return, map);
					// A null or empty body, like any exception below, becomes message 0, the
					// generic error.
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						JSONObject jsonObject = new JSONObject(jsonStr);
						status = jsonObject.getInt("status");
						msgStr = jsonObject.getString("msg");
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * Created with the activity, so it runs on the thread that built the activity and can touch
	 * views and start activities.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			CommonUtil.dismissDialog();
			if (msg.what == 0) {
				Toast(WXPayEntryActivity.this, Params.Error);
			} else {
				Toast(WXPayEntryActivity.this, msgStr);
				// The shop details for the success screen come from static Params; the title
				// depends on the server message containing "成功", not on payStatus.
				if (Params.WXZF.equals("确认订单")) {
					intent.setClass(WXPayEntryActivity.this, OrderSuccessActivity.class);
					intent.putExtra("shopLogo", Params.shopLogo);
					intent.putExtra("shopName", Params.shopName);
					intent.putExtra("storeAddres", Params.shopAdd);
					intent.putExtra("storePhone", Params.shopTel);
					intent.putExtra("title", msgStr.contains("成功") ? "支付成功" : "支付失败");
					startActivity(intent);
					AppManager.getAppManager().finishActivity(ConfirmOrderActivity.class);
				} else if (Params.WXZF.equals("订单") && msgStr.contains("成功")) {
					Params.WXResult = 1;
					AppManager.getAppManager().finishActivity(TiJiaoDingDanActivity.class);
				} else if (Params.WXZF.equals("活动") && status == 1 && payStatus == 1) {
					intent.setClass(WXPayEntryActivity.this, BaoMingSuccessActivity.class);
					intent.putExtra("orderNo", Params.WXOrderNo);
					intent.putExtra("title", "报名成功");
					startActivity(intent);
					AppManager.getAppManager().finishActivity(BaoMingActivity.class);
				}
			}
			// Reached for both messages and for every WXZF value.
			finish();
		}
	};
}
