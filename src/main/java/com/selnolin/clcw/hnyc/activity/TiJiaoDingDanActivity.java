/*
 * Loads an unpaid order's total and item count, then the user's wallet balance, and lets the user
 * choose wallet, Alipay or WeChat payment before submitting. Each network call runs on a plain
 * background thread. The thread stores its parsed result in fields and posts a numeric code to
 * handler, which updates the views on the main thread and starts the next step. Submitting fetches
 * payment info: a zero amount is reported as paid at once, otherwise Alipay or WeChat is launched,
 * and the Alipay outcome comes back through mHandler. toPay reports the final status, and a reply
 * whose message contains "成功" closes the screen with result code 20.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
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
 * 无实际支付的支付，线上支付
 * 
 */
public class TiJiaoDingDanActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

	private int zhifuType=-1;  //支付类型  ,-1无支付方式/0余额支付/1支付宝/2微信
	/**
	 * Raw reply of the latest request; getData, getBalance, getWXInfo and toPay all write it from
	 * their own threads.
	 */
	private String jsonStr="";
	private String msgStr="";
	/**
	 * Keeps "0.0" when the balance request answers with a status other than "1", because message
	 * 20 is still sent in that case.
	 */
	private String myBalance="0.0";        //我的余额
	private LinearLayout ll_tijiao_zhifu;
	private Button btn_tijiao_submit;
	private RadioButton rb_tijiao_qianbao,rb_tijiao_zhifubaofk,rb_tijiao_weixinfk;
	private TextView tv_tijiao_shifu,tv_tijiao_znum;
	/**
	 * Amount still owed, taken from the payment info; empty or zero means no third-party payment
	 * is needed.
	 */
	private String payMoney="";
	private int MORE;
	/**
	 * payInfoId from the payment info, later sent as orderNo when the result is reported.
	 */
	private String orderNo="";
	private String ordersId="";  
	private int isBalancePay;
	private String totalMoney="";
	private String pnum="";
	private View line_tijiao_zhifu;
	/**
	 * Sent to the server by toPay: 1 when paid (zero amount or Alipay code 9000), 0 when Alipay
	 * reported anything else.
	 */
	private int payStatus;
	/**
	 * Replaced by the Gson result of getWXInfo; message 6 and both payment launchers read its
	 * nested orderPayInfo.
	 */
	protected WXPayInfoM wXPayInfoM = new WXPayInfoM();

		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_ti_jiao_ding_dan);
		
		// Clears the shared WeChat result before a new payment can start.
		Params.WXResult=0;
		
		changeMainTitle("支付");
		ordersId = getIntent().getStringExtra("ordersId");
		initViews();
		getData();
	}
	
	/**
	 * Fetches the order total and item count. Status "1" sends message 1, any other status sends 2
	 * with the server msg, and an empty reply or any exception (including a missing JSON key)
	 * sends 0.
	 */
	private void getData(){
		CommonUtil.showDialog(this,"正在加载数据...");
		new Thread() {
			public void run() {
				try {
					
					HashMap<String, Object> url = new HashMap<String, Object>();
					url.put("areaId", PreferencesUtils.getInt(TiJiaoDingDanActivity.this, "areaId"));
					url.put("membersId", PreferencesUtils.getInt(TiJiaoDingDanActivity.this, "id"));
					url.put("ordersId", ordersId);
					jsonStr = NetUtils.sendByGet(HttpIp.my_order_select_pay, url);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject object = new JSONObject(jsonStr);
						String status = object.getString("status");
						if (status.equals("1")) {
							totalMoney = object.getJSONObject("data").getString("totalPrice");   //订单总金额
							pnum = object.getJSONObject("data").getString("totalNum");   //订单商品数量
							handler.sendEmptyMessage(1);
						} else {
							msgStr = object.getString("msg");
							handler.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	  }
	
	private void initViews() {
		ll_tijiao_zhifu = (LinearLayout) findViewById(R.id.ll_tijiao_zhifu);
		rb_tijiao_zhifubaofk = (RadioButton) findViewById(R.id.rb_tijiao_zhifubaofk);
		rb_tijiao_weixinfk = (RadioButton) findViewById(R.id.rb_tijiao_weixinfk);
		line_tijiao_zhifu = findViewById(R.id.line_tijiao_zhifu);
		rb_tijiao_qianbao = (RadioButton) findViewById(R.id.rb_tijiao_qianbao);
		tv_tijiao_shifu = (TextView) findViewById(R.id.tv_tijiao_shifu);
		tv_tijiao_znum = (TextView) findViewById(R.id.tv_tijiao_znum);
		btn_tijiao_submit = (Button) findViewById(R.id.btn_tijiao_submit);
		
		//控制三种支付方式显示
		if(PreferencesUtils.getInt(this, "wxStatus", 0)==0 && PreferencesUtils.getInt(this, "aliStatus", 0)==0){
			// With neither Alipay nor WeChat enabled, the payment area and submit button are
			// hidden, so nothing can be submitted from this screen.
			ll_tijiao_zhifu.setVisibility(View.GONE);
			btn_tijiao_submit.setVisibility(View.GONE);
		}else{
			ll_tijiao_zhifu.setVisibility(View.VISIBLE);
			btn_tijiao_submit.setVisibility(View.VISIBLE);
		}
		
		// Each third-party option is shown only when its stored flag equals 1; a missing flag
		// reads as 0.
		if(PreferencesUtils.getInt(this, "aliStatus", 0)==1){
			rb_tijiao_zhifubaofk.setVisibility(View.VISIBLE);
		}else{
			rb_tijiao_zhifubaofk.setVisibility(View.GONE);
		}
		if(PreferencesUtils.getInt(this, "wxStatus", 0)==1){
			rb_tijiao_weixinfk.setVisibility(View.VISIBLE);
		}else{
			rb_tijiao_weixinfk.setVisibility(View.GONE);
		}
		// The divider appears only when both options are visible.
		if(PreferencesUtils.getInt(this, "wxStatus", 0)==1 && PreferencesUtils.getInt(this, "aliStatus", 0)==1){
			line_tijiao_zhifu.setVisibility(View.VISIBLE);
		}else{
			line_tijiao_zhifu.setVisibility(View.GONE);
		}
		
		rb_tijiao_weixinfk.setOnCheckedChangeListener(this);
		rb_tijiao_zhifubaofk.setOnCheckedChangeListener(this);
		rb_tijiao_qianbao.setOnCheckedChangeListener(this);

		
		btn_tijiao_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// zhifuType stays -1 until some payment option has been checked.
				if(zhifuType>=0){   //有支付方式才获取支付信息
					getWXInfo();    
				}else{
					Toast(TiJiaoDingDanActivity.this, "请选择支付方式");
				}
			}
		});

	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		// Unchecked events are ignored, so zhifuType keeps the code of the last option that was
		// checked.
		if(isChecked == true){
			switch(view.getId()){
			case R.id.rb_tijiao_qianbao:
				zhifuType=0;
				break;
			case R.id.rb_tijiao_zhifubaofk:
				zhifuType=1;
				break;
			case R.id.rb_tijiao_weixinfk:
				zhifuType=2;
				break;
			}
		}
	}
	
	/**
	 * Main-thread side of all background requests. It closes the loading dialog first, so every
	 * code, even one with no case below, ends the spinner.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			CommonUtil.dismissDialog();
			switch (msg.what) {
			case 0:
				Toast(TiJiaoDingDanActivity.this, Params.Error);
				break;
			case 1:
				tv_tijiao_shifu.setText("实付款 : ￥"+totalMoney);
				tv_tijiao_znum.setText("(共"+pnum+"件商品)");
				// The balance is loaded only after the order total has arrived, because message 20
				// compares the two.
				getBalance();
				break;		
			case 2:
				Toast(TiJiaoDingDanActivity.this, msgStr);
				break;
			case 4:      //支付状态回传结果
				Toast(TiJiaoDingDanActivity.this, (String)msg.obj);
				// Success is judged only by the server text containing "成功"; otherwise the toast
				// is shown and the screen stays open.
				if(((String) msg.obj).contains("成功")){
					setResult(20);
					finish();
				}
				break;
			case 11:
				Toast(TiJiaoDingDanActivity.this, "请求超时");
				break;
			case 12:
				Toast(TiJiaoDingDanActivity.this, Params.Error);
				break;
			case 20:   //显示余额
				// Disables the wallet option when the balance is below the total. For example,
				// balance "50.0" against total "80.00" disables it, while equal amounts leave it
				// enabled.
				if (!TextUtils.isEmpty(totalMoney) && !TextUtils.isEmpty(myBalance) && Double.parseDouble(myBalance)< Double.parseDouble(totalMoney)) { // 余额不足
					rb_tijiao_qianbao.setEnabled(false);
				} else {
					rb_tijiao_qianbao.setEnabled(true);
				}
				String str1="钱包余额";
				String str2=" ( 剩余￥"+myBalance+" )";
				// 构建一个SpannableStringBuilder
				SpannableStringBuilder style=new SpannableStringBuilder(str1+str2);  
				// 设置字体前景色
				ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_grey3));
				// 通过setSpan()将字体前景色和字符串的某一段绑定起来
				style.setSpan(blueSpan, str1.length(), (str1+str2).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				// The grey span starts after "钱包余额" (4 characters) and runs to the end, so only
				// the " ( 剩余￥… )" part is tinted.
				rb_tijiao_qianbao.setText(style);
				
				break;
			case 6:
				Toast(TiJiaoDingDanActivity.this, wXPayInfoM.getMsg());
				orderNo = wXPayInfoM.getData().getOrderPayInfo().getPayInfoId(); // 本地保存订单号
				payMoney = wXPayInfoM.getData().getOrderPayInfo().getTotal(); // 本地保存应付款
				Params.WXOrderNo = orderNo;
				// An empty or zero amount skips the third-party SDKs and reports success directly.
				// For example, total "0.00" parses to 0 and calls toPay with payStatus 1.
				if(TextUtils.isEmpty(payMoney) || Double.parseDouble(payMoney)==0){  //不需使用第三方支付的情况，直接调用
					payStatus = 1;
					toPay(orderNo);
				}else{ //需要使用第三方支付
					// For wallet payment (zhifuType 0) with a non-zero amount, neither branch
					// runs.
					if(zhifuType==1){  //支付宝
						alipay();
					}
					if(zhifuType==2){  //微信
						Params.WXZF = "订单";
						WinXinPay();
					}
				}
				break;
			case 7:
				Toast(TiJiaoDingDanActivity.this, wXPayInfoM.getMsg());
				break;
			}
		}
	};

	//获取最新余额以及信息条数
	private void getBalance(){
    	// Also copies balance and letterNum into the shared Params fields. A non-"1" status still
    	// sends message 20, so the wallet row is drawn with the current myBalance.
    	CommonUtil.showDialog(this,"正在加载数据...");
		new Thread(){
			public void run() {
				try {
										
					HashMap<String, Object> url = new HashMap<String, Object>();
					url.put("areaId", PreferencesUtils.getInt(TiJiaoDingDanActivity.this, "areaId"));
					url.put("membersId", PreferencesUtils.getInt(TiJiaoDingDanActivity.this, "id"));

					jsonStr=NetUtils.sendByGet(HttpIp.my_balance,url);
					if(TextUtils.isEmpty(jsonStr)){
						handler.sendEmptyMessage(12);
					}else{
						Log.i("-------", jsonStr.toString());
						JSONObject object=new JSONObject(jsonStr);
						String status=object.getString("status");
						if(status.equals("1")){
							myBalance = object.getJSONObject("data").getString("balance"); 
							Params.Balance = object.getJSONObject("data").getString("balance");
							Params.LetterNum = object.getJSONObject("data").getString("letterNum");
							handler.sendEmptyMessage(20);
						}else{
							handler.sendEmptyMessage(20);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(12);
				}
			};
		}.start();
				
	 }
    
    protected void getWXInfo() {
    	CommonUtil.showDialog(this,"正在获取支付信息...");
    	new Thread(){
    		public void run() {
    			try {      				
    				
    				HashMap<String, Object> url = new HashMap<String, Object>();
    				url.put("areaId", PreferencesUtils.getInt(TiJiaoDingDanActivity.this, "areaId"));
    				url.put("membersId", PreferencesUtils.getInt(TiJiaoDingDanActivity.this, "id"));
    				url.put("ordersId", ordersId);
    				// paymentType carries the selected option as 0, 1 or 2.
    				url.put("paymentType", zhifuType);

    				jsonStr = NetUtils.sendByGet(HttpIp.my_order_nopay_topay, url);
    				if (TextUtils.isEmpty(jsonStr)) {
    					// Code 5 matches no case in handler, so an empty reply or an exception
    					// here only closes the dialog.
    					handler.sendEmptyMessage(5);
    				} else {
    					Log.i("-------", jsonStr.toString());
    					Gson gson = new Gson();
    					// Status 1 sends message 6, which reads the nested payment info; any other
    					// status sends 7, which only shows the server msg.
    					wXPayInfoM = gson.fromJson(jsonStr, WXPayInfoM.class);
    					if(wXPayInfoM.getStatus() == 1){  //支付信息请求正确
    						handler.sendEmptyMessage(6);
    					}else{
    						handler.sendEmptyMessage(7);
    					}
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    				handler.sendEmptyMessage(5);
    			}
    		};
    	}.start();
    }
    
    /**
     * Builds a WeChat PayReq from the payment info fields and hands it to the WeChat app; the
     * outcome of that payment is not received in this class.
     */
    protected void WinXinPay() {
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

		msgApi.registerApp(wXPayInfoM.getData().getOrderPayInfo().getAppid());

		PayReq request = new PayReq();

		request.appId = wXPayInfoM.getData().getOrderPayInfo().getAppid();
		request.partnerId = wXPayInfoM.getData().getOrderPayInfo().getPartnerid();
		request.prepayId = wXPayInfoM.getData().getOrderPayInfo().getPrepayid();
		// Fixed package value used by WeChat app payment requests.
		request.packageValue = "Sign=WXPay";
		request.nonceStr = wXPayInfoM.getData().getOrderPayInfo().getNoncestr();
		request.timeStamp = wXPayInfoM.getData().getOrderPayInfo().getTimestamp();
		request.sign = wXPayInfoM.getData().getOrderPayInfo().getSign();

		try {
			msgApi.sendReq(request);
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtil.showToast(this, "e" + e.getMessage());
		}
	}

   //更改支付状态,表示app处理完成
   private void toPay(final String id){
	    // Reports payStatus for the given id and passes the server msg back as message 4; an empty
	    // reply or an exception sends message 0.
	    CommonUtil.showDialog(this,"正在加载数据...");
		new Thread(){
			public void run() {
				try {
															
					HashMap<String, Object> url = new HashMap<String, Object>();
					url.put("payStatus", payStatus);
					url.put("orderNo", id);
					
					jsonStr=NetUtils.sendByGet(HttpIp.my_order_pay_return,url);
					if(TextUtils.isEmpty(jsonStr)){
						handler.sendEmptyMessage(0);
					}else{
						JSONObject object=new JSONObject(jsonStr);
						Message message = handler.obtainMessage(4); 
						message.obj=object.getString("msg");
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
		 
   }
	   
	/**
	 * ********************支付宝支付**************************
	 */
	public static final String TAG = "alipay-sdk";
	private static final int SDK_PAY_FLAG = 1;

	private void alipay() {
		try {
			// The server's sign field is passed to Alipay as the whole order string.
			String info = wXPayInfoM.getData().getOrderPayInfo().getSign();
			Log.i("ExternalPartner", "start pay");
			Log.i(TAG, info);
			final String orderInfo = info;
			// PayTask.pay blocks until the user finishes, so it runs on a new thread and posts the
			// raw result string to mHandler under SDK_PAY_FLAG.
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(TiJiaoDingDanActivity.this);
					// 调用支付接口，获取支付结果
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
			CommonUtil.showToask(this, "Failure calling remote service");
		}

	}

	/**
	 * Receives the Alipay result on the main thread and turns it into payStatus.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Only a result beginning with resultStatus={9000} counts as paid; any other
				// result, such as a cancel, is shown and sets payStatus to 0.
				if (result.startsWith("resultStatus={9000}")) {// 返回成功
					payStatus = 1;
				} else {// 返回失败,不跳页,状态置0
					Toast(TiJiaoDingDanActivity.this, result.toString());
					payStatus = 0;
				}
				// The status is reported in both cases, so the server also learns of failed or
				// cancelled payments.
				toPay(orderNo);

				break;
			}
			default:
				break;
			}
		}

	};

	
}
