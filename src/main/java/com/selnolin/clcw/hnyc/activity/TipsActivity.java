/*
 * Shows a fixed notice that this sub-site has expired and asks the user to contact the
 * administrator, with the title back button hidden.
 */
package com.selnolin.clcw.hnyc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;

/**
 * 分站到期提示
 */
public class TipsActivity extends BaseActivity {

	private TextView tv_tips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_tips);
		changeMainTitle("提示");

		// Hiding the title back button leaves no on-screen way back.
		findViewById(R.id.title_back).setVisibility(View.GONE);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_tips.setText("该分站已到期，请联系管理员");
	}
}
