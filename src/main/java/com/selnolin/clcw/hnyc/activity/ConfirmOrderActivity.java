/*
 * Runs the checkout screen for one store's cart. A worker thread fetches the cart summary, and the
 * main-thread handler renders it and then fetches the wallet balance. The user fills in the
 * receiver, picks a coupon and a payment method, and submits. Submitting posts the order on
 * another worker thread; on success the handler starts the Alipay or WeChat SDK flow, or reports a
 * zero total straight to the server through resultToServer, whose reply opens the result screen
 * and finishes this activity. Worker threads and handlers share fields such as jsonStr,
 * confirmOrderM, confirmOrderResultM, orderNo and payMoney, and hand results back only as numbered
 * messages.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.ConfirmOrderM;
import com.selnolin.clcw.hnyc.model.ConfirmOrderM.Data.ProductList;
import com.selnolin.clcw.hnyc.model.ConfirmOrderResultM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.wxpay.MD5;
import com.selnolin.clcw.hnyc.wxpay.Util;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 确认订单
 * 
 */
@SuppressLint("DefaultLocale")
public class ConfirmOrderActivity extends BaseActivity implements
		OnClickListener, OnCheckedChangeListener {

	private EditText et_confirmOrder_name, et_confirmOrder_phone,
			et_confirmOrder_addr, et_confirmOrder_remarks;// 名字,电话,收货地址,备注
	private Button btn_confirmOrder_save, btn_confirmOrder_addr;// 保存,添加收货地址
	private ImageView iv_confirmOrder_shopPic;// 店铺图片
	private TextView tv_confirmOrder_shopName, tv_confirmOrder_price,
			tv_confirmOrder_yunfei, tv_confirmOrder_shifu,
			tv_confirmOrder_sum, tv_confirmOrder_znum, tv_confirmOrder_num,
			tv_confirmOrder_youhui_name, tv_confirmOrder_youhui,
			tv_confirmOrder_yunfei1, tv_confirmOrder_num1;
	private RadioButton rb_weixinfk, rb_zhifubaofk, rb_qianbao;// 微信,支付宝,钱包付款
	private LinearLayout ll_zhifu;// 选择支付方式
	private View line_zhifu, line_zhifu1;// 分割线
	private CheckBox ck_confirmOrder_balance;// 余额支付
	private ListView lv_confirmOrder_list;// 订单列表
	private Button btn_confirmOrder_submit;// 提交
	private LinearLayout ll_confirmOrder_youhui;// 优惠券布局
	/**
	 * One Intent object is reused for every launch (address list, coupons, product detail, result
	 * screen), so extras put for one target stay attached when the same object is sent to the
	 * next.
	 */
	private Intent intent = new Intent();

	private ProductListAdapter myAdapter;
	/**
	 * The four list strings start as "[" and showData appends comma-joined values and a closing
	 * "]"; two cart rows with ids 5 and 7 give cartIdsStr "[5,7]". couponMoney starts at "0" so
	 * totals can be parsed before any coupon is picked, and myBalance stays "0.0" until getBalance
	 * replies.
	 */
	private String remarks = "", receiveName = "", address = "", phone = "",
			shopName = "", shopAdd = "", shopTel = "", shopLogo = "",
			cartIdsStr = "[", storeProductIdsStr = "[", quantitysStr = "[",
			pricesStr = "[", orderNo = "", selectAddr = "", selectName = "",
			selectPhone = "", newAddr = "", newName = "", newPhone = "",
			myBalance = "0.0", couponMoney = "0", payMoney = "";

	/**
	 * Written by every worker thread (cart, balance, save, submit, payment return), so it only
	 * holds the reply of whichever request finished last.
	 */
	private String jsonStr;// 返回结果
	/**
	 * Set on the main thread just before submitOrder and read again inside its worker thread to
	 * pick the endpoint, the parameters and how the reply is parsed.
	 */
	private int flag;// 1保存地址 2提交订单

	// 选择支付方式开始
	private int zhifuType = -1; // 0钱包 1支付宝 2微信
	/**
	 * 1 when the wallet radio or the balance checkbox is on; totalMoney(yhq) subtracts lingQian
	 * only in that case, and the value is sent as isBalancePay with the order.
	 */
	private int isBalancePay;// 余额支付
	// 选择支付方式结束
	private ArrayList<ProductList> productList = new ArrayList<ProductList>();
	private ConfirmOrderM confirmOrderM = new ConfirmOrderM();
	private ConfirmOrderResultM confirmOrderResultM = new ConfirmOrderResultM();

	protected double freight;// 运费
	protected double totalPrice;// 产品总价
	/**
	 * Amount shown as payable. It is recomputed by showData and by a coupon result, and adjusted
	 * in place by the balance checkbox listener.
	 */
	protected double totalMoney;// 支付总价
	/**
	 * Sent as the order's price. showData sets it with the same formula as totalMoney, while a
	 * coupon result resets it to goods plus freight minus coupon, without the wallet deduction.
	 */
	protected double price;// 总价
	protected double lingQian;// 钱包抵扣金额
	protected double chajia;// 差价

	private int addressId;
	private int couponDetailId;
	/**
	 * Records which branch the balance checkbox took when it was checked, so that unchecking knows
	 * how to restore totalMoney.
	 */
	private int MORE;// 1：余额足够支付，2：余额不足

	// 微信支付 start
	private String content;
	/**
	 * Filled by genPayReq from the unified-order reply and then sent by sendPayReq.
	 */
	PayReq req;
	Map<String, String> resultunifiedorder;
	/**
	 * Shared client used for the install check before WinXinPay and by sendPayReq; WinXinPay
	 * creates its own client instead.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	StringBuffer sb;

	// 微信支付结束
	// 支付宝支付
	private static final int SDK_PAY_FLAG = 1;

	// 支付宝结束
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Runs on the main thread for every result the worker threads post, and dismisses the
		// progress dialog first whatever the message code is.
		public void handleMessage(android.os.Message msg) {
			CommonUtil.dismissDialog();
			switch (msg.what) {
			// Empty reply or exception from getData or submitOrder.
			case 0:
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
				}
				Toast(ConfirmOrderActivity.this,
						com.selnolin.clcw.hnyc.share.Params.Error);
				break;

			// Cart loaded. showData must run before getBalance because message 20 compares the
			// balance against the totalMoney that showData computes.
			case 1:
				showData();
				getBalance();
				break;

			// Cart request answered with a status other than 1; the server's own message is shown.
			case 2:
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
				}
				Toast(ConfirmOrderActivity.this, confirmOrderM.getMsg());
				break;

			// Order saved. payInfoId becomes the order number used by both payment callbacks and
			// is also published in Params.WXOrderNo.
			case 3:
				Toast(ConfirmOrderActivity.this, "订单提交成功!");
				orderNo = confirmOrderResultM.getData().getOrderPayInfo()
						.getPayInfoId();
				payMoney = confirmOrderResultM.getData().getOrderPayInfo()
						.getTotal();
				com.selnolin.clcw.hnyc.share.Params.WXOrderNo = orderNo;
				// A blank or zero total skips both SDKs and reports the order as paid straight
				// away; a reply total of "0.00" parses to 0 and goes to resultToServer(1,
				// orderNo).
				if (!TextUtils.isEmpty(payMoney)
						&& Double.parseDouble(payMoney) != 0) {
					if (zhifuType == 1) {
						// Looks up the installed Alipay app, starts its first launchable activity,
						// and then calls alipay(). If the package is missing, getPackageInfo
						// throws; if nothing resolves, it.next() throws. In both cases the catch
						// absorbs the error and alipay() still runs.
						try {
							PackageInfo packageInfo = getPackageManager()
									.getPackageInfo(
											"com.eg.android.AlipayGphone", 0);// 取得指定包名的PackageInfo对象，0为无需取得任何附加信息，若需取得信息可使用指定的FLAG。
							Intent resolveIntent = new Intent(
									Intent.ACTION_MAIN, null);
							resolveIntent
									.setPackage(packageInfo.packageName);// 设置Intent解析的包名
							final PackageManager pManager = getPackageManager();// 获得应用程序包管理器
							final List<ResolveInfo> apps = pManager
									.queryIntentActivities(resolveIntent, 0);// 通过包管理器检索Intent解析出来的Activity
							final Iterator<ResolveInfo> it = apps.iterator();
							final ResolveInfo ri = it.next();// 取得第一个Activity的ResolveInfo对象
							if (ri != null) {
								String packageName = ri.activityInfo.packageName;// 取得包名
								String className = ri.activityInfo.name;// 取得类名
								Intent intent = new Intent(Intent.ACTION_MAIN);// 设为主活动
								ComponentName cn = new ComponentName(
										packageName, className);
								intent.setComponent(cn);
								startActivity(intent);// 启动主活动
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						alipay();
					}
					// Copies the shop details into the shared Params fields before handing control
					// to the WeChat app, and only does so when the install and API check passes.
					if (zhifuType == 2) {
						if (isWXAppInstalledAndSupported(
								ConfirmOrderActivity.this, msgApi)) {
							com.selnolin.clcw.hnyc.share.Params.WXZF = "确认订单";
							com.selnolin.clcw.hnyc.share.Params.shopLogo = shopLogo;
							com.selnolin.clcw.hnyc.share.Params.shopAdd = shopAdd;
							com.selnolin.clcw.hnyc.share.Params.shopName = shopName;
							com.selnolin.clcw.hnyc.share.Params.shopTel = shopTel;
							WinXinPay();
						} else {
							Toast(ConfirmOrderActivity.this, "请先安装微信客户端");
						}
					}
				} else {
					resultToServer(1, orderNo);
				}
				break;

			// Address saved. msg.obj carries the new address id, and the current form values are
			// remembered as newAddr/newName/newPhone so that onClick refuses to save the same
			// address twice.
			case 4:
				Toast(ConfirmOrderActivity.this, "地址保存成功");
				addressId = (Integer) msg.obj;
				newAddr = et_confirmOrder_addr.getText().toString().trim();
				newName = et_confirmOrder_name.getText().toString().trim();
				newPhone = et_confirmOrder_phone.getText().toString().trim();
				break;

			case 5:
				// Address save rejected; msg.obj is the server's message text.
				Toast(ConfirmOrderActivity.this, (String) msg.obj);
				break;

			// Reply to resultToServer. Any text containing "成功" gives the result screen the title
			// "支付成功", and anything else gives "支付失败". The activity then finishes, so Back does not
			// return to this order.
			case 10:
				Toast(ConfirmOrderActivity.this, (String) msg.obj);

				intent.setClass(ConfirmOrderActivity.this,
						OrderSuccessActivity.class);
				intent.putExtra("shopLogo", shopLogo);
				intent.putExtra("shopName", shopName);
				intent.putExtra("storeAddres", shopAdd);
				intent.putExtra("storePhone", shopTel);
				if (((String) msg.obj).contains("成功")) {
					intent.putExtra("title", "支付成功");
				} else {
					intent.putExtra("title", "支付失败");
				}
				startActivity(intent);
				finish();
				break;

			case 11:
				// resultToServer got an empty reply.
				Toast(ConfirmOrderActivity.this, "请求超时");
				break;

			case 12:
				// Empty reply or exception from getBalance or resultToServer.
				Toast(ConfirmOrderActivity.this,
						com.selnolin.clcw.hnyc.share.Params.Error);
				break;

			// The wallet option is disabled when the balance cannot cover the payable amount;
			// balance "30.00" against totalMoney 45.5 disables it, and "50.00" enables it.
			case 20:
				if (Double.parseDouble(myBalance) < totalMoney) {
					rb_qianbao.setEnabled(false);
				} else {
					rb_qianbao.setEnabled(true);
				}
				String darkStr1 = "钱包余额";
				String greyStr1 = " ( 剩余￥" + myBalance + " )";

				SpannableStringBuilder builder1 = new SpannableStringBuilder(
						darkStr1 + greyStr1);
				ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(
						getResources().getColor(R.color.main_grey3));
				// Greys only the part after "钱包余额": the span runs from the end of darkStr to the
				// end of the whole text.
				builder1.setSpan(blueSpan1, darkStr1.length(), (darkStr1
						+ greyStr1).length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

				rb_qianbao.setText(builder1);
				break;

			case 31:
				// Order submission rejected; the message comes from the parsed result model.
				Toast(ConfirmOrderActivity.this, confirmOrderResultM.getMsg());
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_confirm_order);

		// Resets the shared WeChat result value each time this screen is created.
		com.selnolin.clcw.hnyc.share.Params.WXResult = 0;

		changeMainTitle("确认订单");

		// Views must be bound before getData starts, because the handler messages it triggers
		// write into them.
		initViews();
		getData();
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		et_confirmOrder_name = (EditText) findViewById(R.id.et_confirmOrder_name);
		et_confirmOrder_phone = (EditText) findViewById(R.id.et_confirmOrder_phone);
		et_confirmOrder_addr = (EditText) findViewById(R.id.et_confirmOrder_addr);
		et_confirmOrder_remarks = (EditText) findViewById(R.id.et_confirmOrder_remarks);
		btn_confirmOrder_save = (Button) findViewById(R.id.btn_confirmOrder_save);
		btn_confirmOrder_addr = (Button) findViewById(R.id.btn_confirmOrder_addr);
		iv_confirmOrder_shopPic = (ImageView) findViewById(R.id.iv_confirmOrder_shopPic);
		tv_confirmOrder_shopName = (TextView) findViewById(R.id.tv_confirmOrder_shopName);
		lv_confirmOrder_list = (ListView) findViewById(R.id.lv_confirmOrder_list);
		tv_confirmOrder_num = (TextView) findViewById(R.id.tv_confirmOrder_num);
		tv_confirmOrder_price = (TextView) findViewById(R.id.tv_confirmOrder_price);
		tv_confirmOrder_yunfei = (TextView) findViewById(R.id.tv_confirmOrder_yunfei);
		ll_confirmOrder_youhui = (LinearLayout) findViewById(R.id.ll_confirmOrder_youhui);
		rb_weixinfk = (RadioButton) findViewById(R.id.rb_weixinfk);
		rb_zhifubaofk = (RadioButton) findViewById(R.id.rb_zhifubaofk);
		rb_qianbao = (RadioButton) findViewById(R.id.rb_qianbao);
		ll_zhifu = (LinearLayout) findViewById(R.id.ll_zhifu);
		line_zhifu = (View) findViewById(R.id.line_zhifu);
		line_zhifu1 = (View) findViewById(R.id.line_zhifu1);
		tv_confirmOrder_youhui_name = (TextView) findViewById(R.id.tv_confirmOrder_youhui_name);
		tv_confirmOrder_youhui = (TextView) findViewById(R.id.tv_confirmOrder_youhui);
		tv_confirmOrder_yunfei1 = (TextView) findViewById(R.id.tv_confirmOrder_yunfei1);
		tv_confirmOrder_sum = (TextView) findViewById(R.id.tv_confirmOrder_sum);
		tv_confirmOrder_num1 = (TextView) findViewById(R.id.tv_confirmOrder_num1);
		tv_confirmOrder_shifu = (TextView) findViewById(R.id.tv_confirmOrder_shifu);
		tv_confirmOrder_znum = (TextView) findViewById(R.id.tv_confirmOrder_znum);
		btn_confirmOrder_submit = (Button) findViewById(R.id.btn_confirmOrder_submit);
		ck_confirmOrder_balance = (CheckBox) findViewById(R.id.ck_confirmOrder_balance);
		// 根据可用的支付方式显示选项和分割线
		if (PreferencesUtils.getInt(this, "wxStatus", 0) == 0
				&& PreferencesUtils.getInt(this, "aliStatus", 0) == 0) {
			// The separator above the third-party options shows when at least one of WeChat or
			// Alipay is enabled in preferences.
			line_zhifu1.setVisibility(View.GONE);
		} else {
			line_zhifu1.setVisibility(View.VISIBLE);
		}

		if (PreferencesUtils.getInt(this, "aliStatus", 0) == 1) {
			rb_zhifubaofk.setVisibility(View.VISIBLE);
		} else {
			rb_zhifubaofk.setVisibility(View.GONE);
		}
		if (PreferencesUtils.getInt(this, "wxStatus", 0) == 1) {
			rb_weixinfk.setVisibility(View.VISIBLE);
		} else {
			rb_weixinfk.setVisibility(View.GONE);
		}
		if (PreferencesUtils.getInt(this, "wxStatus", 0) == 1
				&& PreferencesUtils.getInt(this, "aliStatus", 0) == 1) {
			// The separator between the WeChat and Alipay options is needed only when both are
			// shown.
			line_zhifu.setVisibility(View.VISIBLE);
		} else {
			line_zhifu.setVisibility(View.GONE);
		}

		btn_confirmOrder_save.setOnClickListener(this);// 保存
		btn_confirmOrder_addr.setOnClickListener(this);// 添加地址
		btn_confirmOrder_submit.setOnClickListener(this);// 提交订单
		ll_confirmOrder_youhui.setOnClickListener(this);// 点击优惠券
		rb_qianbao.setOnCheckedChangeListener(this);
		rb_weixinfk.setOnCheckedChangeListener(this);
		rb_zhifubaofk.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_confirmOrder_save:// 保存收货地址
			remarks = et_confirmOrder_remarks.getText().toString().trim();
			receiveName = et_confirmOrder_name.getText().toString().trim();
			phone = et_confirmOrder_phone.getText().toString().trim();
			address = et_confirmOrder_addr.getText().toString().trim();
			if (TextUtils.isEmpty(receiveName)) {
				Toast(ConfirmOrderActivity.this, "请填写收货人");
			} else if (TextUtils.isEmpty(phone)) {
				Toast(ConfirmOrderActivity.this, "请填写收货人电话");
			} else if (!phone
					.matches("^((\\d{7,8})|(0\\d{2,3}-\\d{7,8})|(1[3-9]\\d{9}))$")) {
				Toast(ConfirmOrderActivity.this, "电话格式错误");
			} else if (TextUtils.isEmpty(address)) {
				Toast(ConfirmOrderActivity.this, "请填写收货地址");
			} else if (selectAddr.equals(et_confirmOrder_addr.getText()
					.toString().trim())
					&& selectName.equals(et_confirmOrder_name.getText()
							.toString().trim())
					&& selectPhone.equals(et_confirmOrder_phone.getText()
							.toString().trim())) {
				Toast(ConfirmOrderActivity.this, "地址已经在您的地址列表");
			} else if (newAddr.equals(et_confirmOrder_addr.getText()
					.toString().trim())
					&& newName.equals(et_confirmOrder_name.getText()
							.toString().trim())
					&& newPhone.equals(et_confirmOrder_phone.getText()
							.toString().trim())) {
				Toast(ConfirmOrderActivity.this, "此地址已保存");
			} else {
				// submitOrder repeats the emptiness checks but not the phone format check.
				flag = 1;
				submitOrder();
			}
			break;

		case R.id.btn_confirmOrder_addr:// 从地址列表添加地址
			intent.setClass(ConfirmOrderActivity.this, AddressActivity.class);
			intent.putExtra("addressId", addressId);
			// The reply comes back to onActivityResult with request code 1.
			startActivityForResult(intent, 1);
			break;

		case R.id.ll_confirmOrder_youhui:// 优惠券
			intent.setClass(ConfirmOrderActivity.this,
					YouHuiQuanActivity.class);
			intent.putExtra("comeFrom", "确认订单");
			// The coupon screen receives goods plus freight as a double, before any coupon or
			// wallet deduction.
			intent.putExtra("money", totalPrice + freight);
			startActivityForResult(intent, 2);
			break;

		case R.id.btn_confirmOrder_submit:// 提交订单
			// zhifuType stays -1 until one of the payment radio buttons is checked.
			if (zhifuType < 0) {
				Toast(ConfirmOrderActivity.this, "请选择支付方式!");
			} else {
				flag = 2;
				submitOrder();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The address screen must reply with result code 1, not RESULT_OK, for its data to be
		// applied.
		if (requestCode == 1 && resultCode == 1) {
			addressId = data.getIntExtra("addressId", -1);
			selectAddr = data.getStringExtra("address");
			selectName = data.getStringExtra("realName");
			selectPhone = data.getStringExtra("phone");
			et_confirmOrder_addr.setText(selectAddr);
			et_confirmOrder_name.setText(selectName);
			et_confirmOrder_phone.setText(selectPhone);
		}
		if (requestCode == 2 && resultCode == RESULT_OK) {
			couponDetailId = data.getIntExtra("couponId", -1);
			couponMoney = data.getStringExtra("couponMoney");
			// Rounds through DecimalFormat to two decimals and parses back. With totalPrice 100,
			// freight 10 and coupon "15", price becomes 95.0.
			price = Double
					.parseDouble(new DecimalFormat("######0.00")
							.format(totalPrice + freight
									- Double.parseDouble(couponMoney)));
			// Uses totalMoney(), so the wallet deduction is kept when isBalancePay is 1. With the
			// numbers above and lingQian 20, this gives 75.0.
			totalMoney = Double
					.parseDouble(new DecimalFormat("######0.00")
							.format(totalMoney(Double.parseDouble(couponMoney))));
			tv_confirmOrder_youhui_name.setText(data.getStringExtra("name"));
			tv_confirmOrder_youhui.setText("-" + couponMoney);// 优惠券金额
			tv_confirmOrder_sum.setText("合计 : ￥" + totalMoney + "元");// 合计
			tv_confirmOrder_shifu.setText("实付款 : ￥" + totalMoney + "元");// 实付款
		}
	}

	/**
	 * Payable amount after coupon yhq, minus the wallet part when balance pay is on. With
	 * totalPrice 100, freight 10, yhq 15 and lingQian 20, it returns 75 with balance pay and 95
	 * without.
	 */
	private double totalMoney(double yhq) {

		return isBalancePay == 1 ? totalPrice + freight - yhq - lingQian
				: totalPrice + freight - yhq;
	}

	/**
	 * 保存收货地址或提交订单
	 */
	private void submitOrder() {
		remarks = et_confirmOrder_remarks.getText().toString().trim();
		receiveName = et_confirmOrder_name.getText().toString().trim();
		phone = et_confirmOrder_phone.getText().toString().trim();
		address = et_confirmOrder_addr.getText().toString().trim();
		if (TextUtils.isEmpty(receiveName)) {
			Toast(ConfirmOrderActivity.this, "请填写收货人");
		} else if (TextUtils.isEmpty(phone)) {
			Toast(ConfirmOrderActivity.this, "请填写收货人电话");
		} else if (TextUtils.isEmpty(address)) {
			Toast(ConfirmOrderActivity.this, "请填写收货地址");
		} else if (flag == 2 && remarks.length() > 200) {
			Toast(ConfirmOrderActivity.this, "备注在200字以内");
		} else {
			if (flag == 1) {
				CommonUtil.showDialog(this, "正在保存收货地址...");
			}
			if (flag == 2) {
				CommonUtil.showDialog(this, "正在提交订单...");
			}

			new Thread() {

				@Override
				public void run() {
					try {
						HashMap<String, Object> map = new HashMap<String, Object>();
						// areaId and membersId come from preferences and are sent with both
						// requests.
						map.put("areaId",
								PreferencesUtils.getInt(
										ConfirmOrderActivity.this, "areaId"));
						map.put("membersId",
								PreferencesUtils.getInt(
										ConfirmOrderActivity.this, "id"));
						if (flag == 1) {
							map.put("realName", receiveName);
							map.put("phone", phone);
							map.put("address", address);
							jsonStr = NetUtils
									.sendByClientPost(
											HttpIp.my_address_save,
											map);
						}
						if (flag == 2) {
							map.put("addressId", addressId);// 收货地址id
							map.put("receiveName", receiveName);// 收货人姓名
							map.put("phone", phone);// 收货人电话
							map.put("address", address);// 收货人地址
							map.put("productFreight", confirmOrderM.getData()
									.getFreight());// 产品运费
							map.put("couponDetailId", couponDetailId);// 优惠券id
							map.put("couponMoney", couponMoney);// 优惠券金额
							map.put("price", price);// 总价格
							map.put("totalNum", confirmOrderM.getData()
									.getTotalNum());// 总产品数量
							map.put("remarks", remarks);// 备注
							map.put("paymentType", zhifuType);// 付款方式：0钱包 1支付宝 2微信
							map.put("isBalancePay", isBalancePay);// 是否余额支付：0否1是
							map.put("cartIds", cartIdsStr);
							map.put("storeProductIds", storeProductIdsStr);
							map.put("quantitys", quantitysStr);
							map.put("prices", pricesStr);
							jsonStr = NetUtils
									.sendByClientPost(HttpIp.my_order_save, map);
						}

						// An empty reply is reported as message 0 whichever request was made.
						if (TextUtils.isEmpty(jsonStr)) {
							handler.sendEmptyMessage(0);
						} else {
							// Address reply: status 1 yields message 4 carrying data.id, and any
							// other status yields message 5 carrying msg.
							if (flag == 1) {
								JSONObject jsonObject = new JSONObject(jsonStr);
								Message msg;
								if (jsonObject.getInt("status") == 1) {
									msg = handler.obtainMessage(4);
									msg.obj = jsonObject.getJSONObject("data")
											.getInt("id");
								} else {
									msg = handler.obtainMessage(5);
									msg.obj = jsonObject.getString("msg");
								}
								handler.sendMessage(msg);
							}
							// Order reply is parsed into confirmOrderResultM before the message is
							// sent, so handler cases 3 and 31 can read it.
							if (flag == 2) {
								Gson gson = new Gson();
								confirmOrderResultM = gson.fromJson(jsonStr,
										ConfirmOrderResultM.class);
								if (confirmOrderResultM.getStatus() == 1) {
									handler.sendEmptyMessage(3);
								} else {
									handler.sendEmptyMessage(31);
								}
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

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		if (isChecked) {
			switch (view.getId()) {
			case R.id.rb_qianbao:
				zhifuType = 0;
				isBalancePay = 1;
				break;

			case R.id.rb_zhifubaofk:
				zhifuType = 1;
				isBalancePay = 0;
				break;

			case R.id.rb_weixinfk:
				zhifuType = 2;
				isBalancePay = 0;
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 获得数据
	 */
	private void getData() {

		CommonUtil.showDialog(this, "正在加载数据...");

		new Thread() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId",
							PreferencesUtils.getInt(ConfirmOrderActivity.this,
									"areaId"));
					map.put("membersId",
							PreferencesUtils.getInt(ConfirmOrderActivity.this,
									"id"));
					map.put("storeId",
							getIntent().getIntExtra("storeId", -1));
					jsonStr = NetUtils.sendByGet(
							HttpIp.my_shopping_car_balance,
							map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						confirmOrderM = gson.fromJson(jsonStr,
								ConfirmOrderM.class);
						if (confirmOrderM.getStatus() == 1) {
							handler.sendEmptyMessage(1);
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

	protected void ZhiFuBaoPay() {
	}

	/**
	 * 打开微信支付界面
	 */
	protected void WinXinPay() {
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp(confirmOrderResultM.getData().getOrderPayInfo()
				.getAppid());

		PayReq request = new PayReq();
		request.appId = confirmOrderResultM.getData().getOrderPayInfo()
				.getAppid();
		request.partnerId = confirmOrderResultM.getData().getOrderPayInfo()
				.getPartnerid();
		request.prepayId = confirmOrderResultM.getData().getOrderPayInfo()
				.getPrepayid();
		request.packageValue = "Sign=WXPay";
		request.nonceStr = confirmOrderResultM.getData().getOrderPayInfo()
				.getNoncestr();
		request.timeStamp = confirmOrderResultM.getData().getOrderPayInfo()
				.getTimestamp();
		request.sign = confirmOrderResultM.getData().getOrderPayInfo()
				.getSign();

		try {
			msgApi.sendReq(request);
		} catch (Exception e) {
			e.printStackTrace();
			// The toast shows the exception message prefixed with "e".
			CommonUtil.showToast(ConfirmOrderActivity.this, "e" + e.getMessage());
		}
	}

	/**
	 * 判断客户端是否支持微信支付
	 */
	private boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
		// Both checks must pass: the WeChat app is installed and supports the payment API.
		boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled()
				&& api.isWXAppSupportAPI();
		return sIsWXAppInstalledAndSupported;
	}

	/**
	 * 获得余额
	 */
	private void getBalance() {

		CommonUtil.showDialog(this, "正在加载数据...");

		new Thread() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId",
							PreferencesUtils.getInt(ConfirmOrderActivity.this,
									"areaId"));
					map.put("membersId",
							PreferencesUtils.getInt(ConfirmOrderActivity.this,
									"id"));
					jsonStr = NetUtils.sendByGet(
							HttpIp.my_balance, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(12);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject obj = new JSONObject(jsonStr);
						if (obj.getString("status").equals("1")) {
							myBalance = obj.getJSONObject("data").getString(
									"balance");
							com.selnolin.clcw.hnyc.share.Params.Balance = obj
									.getJSONObject("data").getString("balance");
							com.selnolin.clcw.hnyc.share.Params.LetterNum = obj
									.getJSONObject("data").getString("letterNum");
							handler.sendEmptyMessage(20);
						} else {
							handler.sendEmptyMessage(20);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(12);
				}
			}
		}.start();
	}

	/**
	 * 显示数据
	 */
	private void showData() {
		// Store details are kept in fields so they can be passed to the result screen or to Params
		// for WeChat later.
		shopName = confirmOrderM.getData().getStoreName();
		shopLogo = confirmOrderM.getData().getLogoImage();
		shopTel = confirmOrderM.getData().getStorePhone();
		shopAdd = confirmOrderM.getData().getStoreAddres();

		String darkStr = "钱包余额";
		String greyStr = " ( 剩余￥" + myBalance + " )";

		SpannableStringBuilder builder = new SpannableStringBuilder(darkStr
				+ greyStr);
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources()
				.getColor(R.color.main_grey3));
		builder.setSpan(blueSpan, darkStr.length(), (darkStr + greyStr)
				.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		rb_qianbao.setText(builder);
		UniversalImageloader.showImage(HttpIp.ImageIP + shopLogo,
				iv_confirmOrder_shopPic, R.drawable.dianpu_moren);

		// Freight is used as received, while the goods total is rounded to two decimals first.
		freight = confirmOrderM.getData().getFreight();
		String string = new DecimalFormat("######0.00").format(confirmOrderM
				.getData().getTotalPrice());
		totalPrice = Double.parseDouble(string);
		// Both totals use the same formula here; before any coupon, couponMoney "0" makes them
		// goods plus freight, minus lingQian when balance pay is on.
		totalMoney = Double.parseDouble(new DecimalFormat("######0.00")
				.format(totalMoney(Double.parseDouble(couponMoney))));
		price = Double.parseDouble(new DecimalFormat("######0.00")
				.format(totalMoney(Double.parseDouble(couponMoney))));
		tv_confirmOrder_youhui.setText("-" + couponMoney);
		tv_confirmOrder_shopName.setText(confirmOrderM.getData().getStoreName());// 店铺名
		tv_confirmOrder_price.setText("￥" + totalPrice);
		tv_confirmOrder_shifu.setText("实付款 : ￥" + totalMoney + "元");// 总价
		tv_confirmOrder_sum.setText("合计 : ￥" + totalMoney + "元");// 总价
		tv_confirmOrder_yunfei.setText(freight + "元");
		tv_confirmOrder_yunfei1.setText(freight + "元");
		tv_confirmOrder_num.setText(""
				+ confirmOrderM.getData().getTotalNum());
		tv_confirmOrder_num1.setText(""
				+ confirmOrderM.getData().getTotalNum());
		tv_confirmOrder_znum.setText("(共"
				+ confirmOrderM.getData().getTotalNum() + "件商品)");
		// Appends to the list the adapter already holds, so notifyDataSetChanged is enough when
		// the adapter exists.
		productList.addAll(confirmOrderM.getData().getProductList());

		Log.i("", productList.size() + "");

		// The last row is appended without a trailing comma. Quantities 2 and 1 give quantitysStr
		// "[2,1]", and prices are joined the same way.
		for (int i = 0; i < productList.size(); i++) {
			if (i == productList.size() - 1) {
				cartIdsStr += productList.get(i).getId();
				storeProductIdsStr += productList.get(i).getStoreProductId();
				quantitysStr += productList.get(i).getQuantity();
				pricesStr += productList.get(i).getProPrice();
			} else {
				cartIdsStr += productList.get(i).getId() + ",";
				storeProductIdsStr += productList.get(i).getStoreProductId()
						+ ",";
				quantitysStr += productList.get(i).getQuantity() + ",";
				pricesStr += productList.get(i).getProPrice() + ",";
			}
		}
		cartIdsStr += "]";
		storeProductIdsStr += "]";
		quantitysStr += "]";
		pricesStr += "]";
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
		} else {
			myAdapter = new ProductListAdapter(ConfirmOrderActivity.this,
					productList);
			lv_confirmOrder_list.setAdapter(myAdapter);
		}
		lv_confirmOrder_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Opens the product detail for the tapped row, using its storeProductId
						// and the saved areaId.
						intent.setClass(ConfirmOrderActivity.this,
								ProductDetailActivity.class);
						intent.putExtra("productId", productList.get(arg2)
								.getStoreProductId());
						intent.putExtra("areaId", PreferencesUtils.getInt(
								ConfirmOrderActivity.this, "areaId"));
						startActivity(intent);
					}
				});

		ck_confirmOrder_balance
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Shortfall after coupon and wallet, rounded to two decimals; a negative
						// value means the balance covers everything.
						chajia = Double.parseDouble(new DecimalFormat(
								"######0.00").format(totalPrice
								+ freight
								- Double.parseDouble(couponMoney)
								- Double.parseDouble(myBalance)));

						if (isChecked) {
							isBalancePay = 1;
							// Balance covers the order. With goods 100, freight 10, coupon 15 and
							// balance 120, chajia is -25, so lingQian becomes 95 and totalMoney
							// becomes 0; unchecking restores totalMoney to 95.
							if (chajia < 0) {
								MORE = 1;
								lingQian = totalPrice + freight
										- Double.parseDouble(couponMoney);
								totalMoney = 0;
							} else {
								// Balance falls short. With balance 30 and the same goods, freight
								// and coupon, chajia is 65, lingQian becomes 30 and totalMoney
								// drops by 30; unchecking adds the 30 back.
								MORE = 2;
								lingQian = Double.parseDouble(myBalance);
								totalMoney = totalMoney
										- Double.parseDouble(myBalance);
							}
						} else {
							isBalancePay = 0;
							if (MORE == 1) {
								totalMoney = lingQian;
							} else {
								totalMoney = totalMoney + lingQian;
							}
						}
						tv_confirmOrder_shifu.setText("实付款 : ￥" + totalMoney
								+ "元");// 实付款
						tv_confirmOrder_sum.setText("合计 : ￥" + totalMoney + "元");// 合计
					}
				});
	}

	/**
	 * Binds the cart rows to the shared product row layout, reusing the view holder stored in each
	 * recycled row's tag.
	 */
	public class ProductListAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<ProductList> productLists;

		public ProductListAdapter(Context context,
				ArrayList<ProductList> productLists) {
			super();
			this.context = context;
			this.productLists = productLists;
		}

		@Override
		public int getCount() {
			return productLists.size();
		}

		@Override
		public Object getItem(int arg0) {
			return productLists.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_myorder_lv_lv, null);
				holder.pic = (ImageView) convertView
						.findViewById(R.id.iv_myorder_lv_item_proPic);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_myorder_lv_item_proName);
				holder.tv_description = (TextView) convertView
						.findViewById(R.id.tv_myorder_lv_item_proDetail);
				holder.tv_danjia = (TextView) convertView
						.findViewById(R.id.tv_myorder_lv_item_proPrice);
				holder.tv_zprice = (TextView) convertView
						.findViewById(R.id.tv_myorder_lv_item_proPrice1);
				holder.tv_num = (TextView) convertView
						.findViewById(R.id.tv_myorder_lv_item_num);
				holder.btn_commit = (Button) convertView
						.findViewById(R.id.btn_myorder_lv_item_commit);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The row layout includes a commit button, and this list hides it.
			holder.btn_commit.setVisibility(View.GONE);
			UniversalImageloader.showImage(HttpIp.ImageIP
					+ productLists.get(position).getProImage(), holder.pic,
					R.drawable.dianpu_moren);

			holder.tv_title.setText(productLists.get(position).getProductName());
			holder.tv_description.setText(productLists.get(position)
					.getExplanation());
			double price = productLists.get(position).getProPrice();
			// Splits the decimal text of the price into whole and fractional parts; 12.5 shows as
			// "￥12" and ".5", and 12.0 as "￥12" and ".0".
			String price1[] = String.valueOf(price).split("\\.");
			holder.tv_danjia.setText("￥" + price1[0]);
			holder.tv_zprice.setText("." + price1[1]);
			holder.tv_num
					.setText("x" + productLists.get(position).getQuantity());

			return convertView;
		}

		class ViewHolder {
			ImageView pic;
			TextView tv_title, tv_description, tv_danjia, tv_zprice, tv_num;
			Button btn_commit;
		}
	}

	// 支付宝start
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Receives the Alipay SDK result string on the main thread. Its prefix sets payStatus to 1
		// or 0, and that status is forwarded with orderNo to resultToServer.
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			switch (msg.what) {
			case SDK_PAY_FLAG:
				// resultStatus 为 9000 代表支付成功
				if (result.startsWith("resultStatus={9000}")) {
					payStatus = 1;
				} else {
					payStatus = 0;
				}
				resultToServer(payStatus, orderNo);

				break;
			default:
				break;
			}
		};
	};

	private int payStatus;// 1成功,0 失败

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	private void alipay() {
		try {

			PayTask payTask = new PayTask(this);
			payTask.getVersion();

			String info = confirmOrderResultM.getData().getOrderPayInfo()
					.getSign();
			Log.i("ExternalPartner", "start pay");
			final String orderInfo = info;
			// 调用pay接口，获取支付结果
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					PayTask alipay = new PayTask(ConfirmOrderActivity.this);
					String result = alipay.pay(orderInfo, true);

					Log.i(TAG, "result = " + result);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();

		} catch (Exception e) {
			e.printStackTrace();
			CommonUtil.showToask(ConfirmOrderActivity.this, "Failure calling remote service");
		}
	}

	/**
	 * 创建支付宝的一个新订单
	 */
	private String getNewOrderInfo() throws Exception {

		// 签约合作者身份ID
		StringBuilder sb = new StringBuilder();

		sb.append("partner=\"");
		sb.append("YOUR_ALIPAY_PARTNER_ID");

		// 商户网站唯一订单号
		sb.append("\"&out_trade_no=\"");
		sb.append(orderNo);

		// 商品名称
		sb.append("\"&subject=\"");
		sb.append("支付宝支付");

		// 商品详情
		sb.append("\"&body=\"");
		sb.append("支付宝支付");

		// 商品金额
		sb.append("\"&total_fee=\"");
		sb.append(Double.parseDouble(payMoney) / 100);

		// 服务器异步通知页面路径
		sb.append("\"&notify_url=\"");
		sb.append(URLEncoder.encode(com.selnolin.clcw.hnyc.share.Params.ZFB, "UTF-8"));
		// 接口名称， 固定值
		sb.append("\"&service=\"mobile.securitypay.pay");

		// 参数编码， 固定值
		sb.append("\"&_input_charset=\"UTF-8");

		sb.append("\"&return_url=\"");
		sb.append(URLEncoder.encode("http://m.alipay.com", "UTF-8"));

		// 支付类型， 固定值
		sb.append("\"&payment_type=\"1");

		// 签约卖家支付宝账号
		sb.append("\"&seller_id=\"");
		sb.append("seller@example.com");

		// 设置未付款交易的超时时间
		sb.append("\"&it_b_pay=\"1m");

		sb.append("\"");
		return sb.toString();
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		// Returns the sign_type fragment, quoted in the same style as getNewOrderInfo's pairs.
		return "sign_type=\"RSA\"";
	}

	public static final String TAG = "alipay-sdk";

	// 支付宝end
	// 微信支付
	private void WXPay() {
		req = new PayReq();
		msgApi.registerApp("YOUR_WX_APP_ID");

		GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
		getPrepayId.execute();
	}

	private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {

		@Override
		protected void onPreExecute() {
			CommonUtil.showDialog(ConfirmOrderActivity.this, "正在获取预支付订单...");
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			CommonUtil.dismissDialog();
			resultunifiedorder = result;
			genPayReq();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {
			// String.format with no arguments returns the pattern unchanged.
			String url = String
					.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
			String entity = genProductArgs();

			byte[] buf = Util.httpPost(url, entity);

			content = new String(buf);
			Log.i("result", content);
			// Yields null if the reply is not parseable XML; the map is handed to onPostExecute on
			// the main thread.
			Map<String, String> xml = decodeXml(content);

			return xml;
		}
	}

	/**
	 * Flattens a one-level XML reply into a name-to-text map, skipping the root "xml" element.
	 * "<xml><prepay_id>wx1</prepay_id></xml>" gives {prepay_id=wx1}. Any parse error, including a
	 * nested element where nextText expects text, returns null.
	 */
	public Map<String, String> decodeXml(String content) {

		try {
			Map<String, String> xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				String nodeName = parser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:

					if ("xml".equals(nodeName) == false) {
						xml.put(nodeName, parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = parser.next();
			}

			return xml;
		} catch (Exception e) {
			Log.i("decodeXml", e.toString());
		}
		return null;

	}

	private String genProductArgs() {
		StringBuffer xml = new StringBuffer();

		try {
			// One nonce is generated per call and sent with the request.
			String nonceStr = genNonceStr();

			xml.append("</xml>");
			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			// Keys are added in ascending order because genPackageSign joins them in list order,
			// and the signature is checked over sorted keys.
			packageParams.add(new BasicNameValuePair("appid", "YOUR_WX_APP_ID"));
			packageParams.add(new BasicNameValuePair("body", "CLCW"));
			packageParams.add(new BasicNameValuePair("device_info", "app001"));
			packageParams.add(new BasicNameValuePair("mch_id", "YOUR_WX_MCH_ID"));
			packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
			packageParams.add(new BasicNameValuePair("notify_url",
					com.selnolin.clcw.hnyc.share.Params.WX));
			packageParams.add(new BasicNameValuePair("out_trade_no", orderNo));
			packageParams.add(new BasicNameValuePair("spbill_create_ip",
					"192.168.1.1"));
			// The amount is converted to cents and the cast drops any fraction; "12.5" gives 1250.
			float fy = Float.parseFloat(payMoney + "") * 100;
			int i = (int) fy;
			packageParams.add(new BasicNameValuePair("total_fee", i + ""));
			packageParams.add(new BasicNameValuePair("trade_type", "APP"));

			String sign = genPackageSign(packageParams);
			// The sign is appended only after it is computed, so it is not part of its own input.
			packageParams.add(new BasicNameValuePair("sign", sign));

			String xmlstring = toXml(packageParams);

			// Re-encodes with the platform default charset and decodes as UTF-8 before posting.
			return new String(xmlstring.toString().getBytes(), "utf-8");

		} catch (Exception e) {
			Log.i("wx_pay",
					"genProductArgs failed, ex = " + e.getMessage());
			return null;
		}
	}

	/**
	 * Wraps each pair as <name>value</name> in list order inside one <xml> root, inserting values
	 * as they are.
	 */
	private String toXml(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		sb.append("<xml>");
		for (int i = 0; i < params.size(); i++) {
			sb.append("<" + params.get(i).getName() + ">");

			sb.append(params.get(i).getValue());
			sb.append("</" + params.get(i).getName() + ">");
		}
		sb.append("</xml>");

		Log.i("toXml", sb.toString());
		return sb.toString();
	}

	/**
	 * Joins the pairs as "name=value&" in list order, appends "key=" plus the API key, and returns
	 * the uppercase MD5 hex. For [a=1, b=2] the input is "a=1&b=2&key=" followed by the key.
	 */
	private String genPackageSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_API_KEY");
		String packageSign = MD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();

		Log.i("orion", packageSign);
		return packageSign;
	}

	@SuppressLint("DefaultLocale")
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_API_KEY");
		String appSign = MD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();
		Log.i("orion", appSign);
		return appSign;
	}

	/**
	 * Needs resultunifiedorder from GetPrepayIdTask; prepay_id is taken from it. A fresh nonce and
	 * timestamp are made, and the six fields are signed in ascending key order before sending.
	 */
	private void genPayReq() {

		req.appId = "YOUR_WX_APP_ID";
		req.partnerId = "YOUR_WX_MCH_ID";
		req.prepayId = resultunifiedorder.get("prepay_id");
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(genTimeStamp());

		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		req.sign = genAppSign(signParams);

		Log.i("signParams", signParams.toString());
		sendPayReq();
	}

	/**
	 * Returns the MD5 hex of a random integer from 0 to 9999 written as text.
	 */
	private String genNonceStr() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}

	private long genTimeStamp() {
		// Unix time in whole seconds, as the timestamp field expects.
		return System.currentTimeMillis() / 1000;
	}

	private void sendPayReq() {

		// Registers the app id again before each send.
		msgApi.registerApp("YOUR_WX_APP_ID");
		msgApi.sendReq(req);
	}

	// 微信支付结束

	private void resultToServer(final int result, final String id) {
		CommonUtil.showDialog(this, "正在异步处理支付结果...");

		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("payStatus", result);
					map.put("orderNo", id);
					jsonStr = NetUtils.sendByGet(
							HttpIp.my_order_pay_return, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(11);
					} else {
						JSONObject jsonObject = new JSONObject(jsonStr);
						Message msg = handler.obtainMessage(10);
						msg.obj = jsonObject.getString("msg");
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(12);
				}
			}
		}.start();

	}
	
}
