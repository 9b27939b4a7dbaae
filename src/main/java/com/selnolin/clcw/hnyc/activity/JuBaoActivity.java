/*
 * Lets the user report an item: four radio buttons set a numeric reason, and the submit button
 * sends a GET request on a background thread. The "type" intent extra chooses the endpoint and the
 * id parameter. The thread hands the outcome to a main-thread Handler as message 0 (failure) or 1
 * (server text). The Handler closes the dialog opened by showDialog, shows a toast, and finishes
 * the activity when the text contains "成功". pd must therefore exist before the thread starts.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.view.CustomProgressDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 举报Activity
 * 
 */
@SuppressLint("HandlerLeak")
public class JuBaoActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	private RadioButton rb_jubao1;
	private RadioButton rb_jubao2;
	private RadioButton rb_jubao3;
	private RadioButton rb_jubao4;
	private Button btn_jubao;
	/**
	 * Reason code 1 to 4 sent to the server, kept in step with the checked radio button by
	 * onCheckedChanged.
	 */
	private int reason;
	private CustomProgressDialog pd;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_ju_bao);
		
		changeMainTitle("举报");
		// Category label read once here; JuBao matches it against fixed labels to choose the
		// endpoint.
		type = getIntent().getStringExtra("type");
		initViews();
	}

	private void initViews() {
		rb_jubao1 = (RadioButton) findViewById(R.id.rb_jubao1);
		rb_jubao2 = (RadioButton) findViewById(R.id.rb_jubao2);
		rb_jubao3 = (RadioButton) findViewById(R.id.rb_jubao3);
		rb_jubao4 = (RadioButton) findViewById(R.id.rb_jubao4);
		btn_jubao = (Button) findViewById(R.id.btn_jubao);
		
		rb_jubao1.setOnCheckedChangeListener(this);
		rb_jubao2.setOnCheckedChangeListener(this);
		rb_jubao3.setOnCheckedChangeListener(this);
		rb_jubao4.setOnCheckedChangeListener(this);
		
		// Listeners are attached first so this click fires onCheckedChanged and sets reason to 1;
		// without it reason keeps its default of 0.
		rb_jubao1.performClick(); // 调用此方法就会默认选中
		btn_jubao.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						JuBao();
					}
				});
	}

	// 提交举报
	protected void JuBao() {
		showDialog();
		new Thread() {
			String jsonStr;

			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(JuBaoActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(JuBaoActivity.this, "id"));
					map.put("title", getIntent().getStringExtra("title"));
					map.put("reason", reason);
					// A null type throws here, and a label that matches no branch leaves jsonStr
					// null; both end as message 0.
					if (type.equals("商品")) {
						map.put("productId", getIntent().getIntExtra("productId", -1));
						jsonStr = NetUtils.sendByGet(HttpIp.JuBaoProduct, map);
					} else if (type.equals("资讯")) {
						map.put("storeNewsId", getIntent().getIntExtra("storeNewsId", -1));
						jsonStr = NetUtils.sendByGet(HttpIp.JuBaoZiXun, map);
					} else if (type.equals("便民")) {
						map.put("convId", getIntent().getIntExtra("convId", -1));
						jsonStr = NetUtils.sendByGet(HttpIp.JuBaoBianMin, map);
					} else if (type.equals("职位")) {
						map.put("hiringId", getIntent().getIntExtra("hiringId", -1));
						jsonStr = NetUtils.sendByGet(HttpIp.JuBaoZhiWei, map);
					} else if (type.equals("求职")) {
						map.put("jobId", getIntent().getIntExtra("jobId", -1));
						jsonStr = NetUtils.sendByGet(HttpIp.JuBaoQiuZhi, map);
					} else if (type.equals("求租")) {
						map.put("houseId", getIntent().getIntExtra("houseId", -1));
						jsonStr = NetUtils.sendByGet(HttpIp.JuBaoQiuZu, map);
					} else if (type.equals("出租")) {
						map.put("houseId", getIntent().getIntExtra("houseId", -1));
						jsonStr = NetUtils.sendByGet(HttpIp.JuBaoChuZu, map);
					} else if (type.equals("二手房")) {
						map.put("houseId", getIntent().getIntExtra("houseId", -1));
						jsonStr = NetUtils.sendByGet(HttpIp.JuBaoErShouFang, map);
					} else if (type.equals("求购")) {
						map.put("houseId", getIntent().getIntExtra("houseId", -1));
						jsonStr = NetUtils.sendByGet(HttpIp.JuBaoQiuGou, map);
					} else if (type.equals("房产资讯")) {
						map.put("buildNewsId", getIntent().getIntExtra("buildNewsId", -1));
						jsonStr = NetUtils.sendByGet(HttpIp.JuBaoFangChanZiXun, map);
					} else if (type.equals("动态")) {
						map.put("buildNewsId", getIntent().getIntExtra("buildNewsId", -1));
						jsonStr = NetUtils.sendByGet(HttpIp.JuBaoDongTai, map);
					}
					
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						 Log.i("-------", jsonStr.toString());
						// The reply must be JSON with a "msg" string; a parse failure or a missing
						// key falls into the catch and reports message 0.
						JSONObject jsonObject = new JSONObject(jsonStr);
						Message msg = handler.obtainMessage(1);
						msg.obj = jsonObject.getString("msg");
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean ischecked) {
		if (ischecked) {
			switch (view.getId()) {
			case R.id.rb_jubao1:
				reason = 1;
				break;
			case R.id.rb_jubao2:
				reason = 2;
				break;
			case R.id.rb_jubao3:
				reason = 3;
				break;
			case R.id.rb_jubao4:
				reason = 4;
				break;
			}
		}
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there and may touch views; the
	 * worker thread only posts to it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Closes the dialog first for both outcomes, so a finished request does not leave it
			// spinning.
			if (pd.isShowing())	pd.dismiss();
			switch (msg.what) {
			case 0:
				Toast(JuBaoActivity.this, Params.Error);
				break;
			case 1:
				Toast(JuBaoActivity.this, (String) msg.obj);
				// Only a server message containing 成功 closes the page; any other text leaves the
				// form open for another try.
				if (((String) msg.obj).contains("成功")) finish();
				break;
			}
		};
	};

	private void showDialog() {
		// A new dialog is built for each submit, and outside touches do not close it.
		pd = CustomProgressDialog.createDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}

}
