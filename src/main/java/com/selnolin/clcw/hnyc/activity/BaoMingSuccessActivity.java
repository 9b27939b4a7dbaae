/*
 * Confirmation screen shown after sign-up, displaying the title and order number passed in the
 * intent. Back is disabled: onBackPressed does nothing and the title back button is hidden. The
 * user leaves through one of two buttons, to the home screen or to the activity list, and either
 * one finishes this screen.
 */
package com.selnolin.clcw.hnyc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;

public class BaoMingSuccessActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_baoming_ok_baomingNo;
	private TextView tv_baoming_ok;
	private Button btn_baoming_ok_shouye;
	private Button btn_baoming_ok_baoming;
	private String title = "";
	private String orderNo = "";

	private Activity activity;
	private Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppManager.getAppManager().addActivity(this);

		setContentView(R.layout.activity_bao_ming_success);

		title = getIntent().getStringExtra("title");
		orderNo = getIntent().getStringExtra("orderNo");
		activity = new TCHDDetailActivity();

		changeMainTitle(title);
		init();
	}
	@Override
	public void onBackPressed() {
	}

	@Override
	public void init() {
		super.init();

		// Closes the activity detail screen that led to the sign-up, so leaving this screen does
		// not return to it.
		AppManager.getAppManager().finishActivity(TCHDDetailActivity.class);
		
		findViewById(R.id.title_back).setVisibility(View.GONE);

		tv_baoming_ok_baomingNo = (TextView) findViewById(R.id.tv_baoming_ok_baomingNo);
		tv_baoming_ok = (TextView) findViewById(R.id.tv_baoming_ok);
		btn_baoming_ok_shouye = (Button) findViewById(R.id.btn_baoming_ok_shouye);
		btn_baoming_ok_baoming = (Button) findViewById(R.id.btn_baoming_ok_baoming);

		// title comes from the intent; BaoMingMianFeiActivity sends "报名成功".
		tv_baoming_ok.setText("恭喜您 ," + title + " !");
		tv_baoming_ok_baomingNo.setText("您参与本次活动的订单号码是  " + orderNo);

		btn_baoming_ok_shouye.setOnClickListener(this);
		btn_baoming_ok_baoming.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Each button reuses the shared intent to start its target, then finishes this screen
			// because back is disabled.
			case R.id.btn_baoming_ok_shouye: {
				intent.setClass(BaoMingSuccessActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
			break;
			case R.id.btn_baoming_ok_baoming: {
				intent.setClass(BaoMingSuccessActivity.this, TongChengHuoDongActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		}
	}

}
