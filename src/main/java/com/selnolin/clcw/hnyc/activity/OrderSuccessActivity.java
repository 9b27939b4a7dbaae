/*
 * Confirmation screen shown after an order is submitted. init copies the store's phone, address,
 * name and logo from intent extras into the views, then onCreate opens an information dialog whose
 * text depends on the "title" extra. The back key and the title-bar back button are disabled. The
 * user leaves through the home or my-orders button, and each one finishes this activity. Tapping
 * the phone row asks for confirmation before opening the dialer.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.ImageLoader;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog3;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog4;

public class OrderSuccessActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_order_ok_phone, tv_order_ok_name, tv_order_ok_addr;
	private ImageView iv_order_ok_logo;
	private LinearLayout ll_order_ok_phone;
	private Button btn_order_ok_shouye,btn_order_ok_order,title_back;
	private Intent intent = new Intent();
	private ImageLoader imageLoader;
	/**
	 * The empty defaults are replaced in init and onCreate by getStringExtra, which gives null for
	 * any extra the launching intent lacks.
	 */
	private String tel = "", addr = "", name = "", logo = "",title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_order_success);
		// Read before init and showMyDialog because showMyDialog builds its message from it.
		title = getIntent().getStringExtra("title");
		changeMainTitle("订单提交成功");
		init();
		showMyDialog();
	}

	public void init() {
		super.init();

		imageLoader = new ImageLoader(this);
		tel = getIntent().getStringExtra("storePhone");
		addr = getIntent().getStringExtra("storeAddres");
		name = getIntent().getStringExtra("shopName");
		logo = getIntent().getStringExtra("shopLogo");

		title_back = (Button) findViewById(R.id.title_back);
		// Hidden to match onBackPressed, which ignores the back key.
		title_back.setVisibility(View.GONE);
		ll_order_ok_phone = (LinearLayout) findViewById(R.id.ll_order_ok_phone);
		tv_order_ok_phone = (TextView) findViewById(R.id.tv_order_ok_phone);
		iv_order_ok_logo = (ImageView) findViewById(R.id.iv_order_ok_logo);
		tv_order_ok_name = (TextView) findViewById(R.id.tv_order_ok_name);
		tv_order_ok_addr = (TextView) findViewById(R.id.tv_order_ok_addr);
		btn_order_ok_shouye = (Button) findViewById(R.id.btn_order_ok_shouye);
		btn_order_ok_order = (Button) findViewById(R.id.btn_order_ok_order);

		tv_order_ok_addr.setText(addr);
		tv_order_ok_name.setText(name);
		tv_order_ok_phone.setText(tel);

		// A null or empty logo gets the default store drawable as background; otherwise the image
		// loads from ImageIP plus the logo path.
		if (TextUtils.isEmpty(logo)) {
			iv_order_ok_logo.setBackgroundResource(R.drawable.dianpu_moren);
		} else {
			imageLoader.DisplayImage(HttpIp.ImageIP + logo, iv_order_ok_logo, false);
		}

		ll_order_ok_phone.setOnClickListener(this);
		btn_order_ok_shouye.setOnClickListener(this);
		btn_order_ok_order.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_order_ok_phone:
			new ShowAlertDialog3(this, new ShowAlertDialog3.onBtnClickListener3() {
				public void onSure() {
					// ACTION_DIAL with a "tel:" URI opens the dialer with the number filled in;
					// the call itself is left to the user.
					Uri uri = Uri.parse("tel:" + tel);
					Intent dialIntent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(dialIntent);
				}

				public void onExit() {
				}
			}, "您确定要拨打这个电话吗?", "").show();
			break;
		case R.id.btn_order_ok_shouye:
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			// Finishing removes this screen from the back stack, so going back from the next
			// screen does not return here.
			finish();
			break;
		case R.id.btn_order_ok_order:
			intent.setClass(this, MyOrderActivity.class);
			startActivity(intent);
			// Sets the shared static Params.isRefresh flag to true before this screen finishes.
			Params.isRefresh=true;
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Does not call super, so the back key has no effect here.
	 */
	@Override
	public void onBackPressed() {
		//禁用返回键
	}

	private void showMyDialog() {
		String content;
		// A title containing "成功" (success) points the user to the awaiting-shipment tab; any
		// other title points to the awaiting-payment tab.
		if (title.contains("成功")) {
			content = "可到我的订单 - >待发货查看详情";
		} else {
			content = "可到我的订单 - >待付款查看详情";
		}

		// Both callbacks are empty, so the dialog only informs the user and either button just
		// closes it.
		new ShowAlertDialog4(this, new ShowAlertDialog4.onBtnClickListener() {
			
			@Override
			public void onSure() {
			}
			
			@Override
			public void onExit() {
				
			}
		}, title, content).show();
	}
}
