/*
 * Shows the traffic-violation query page by loading the fixed HttpIp.WeiZhang address into a
 * WebView with JavaScript and geolocation enabled, after registering the activity with AppManager.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.share.HttpIp;

public class WeiZhangActivity extends BaseActivity {
	private WebView wv_weizhang;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_wei_zhang);
		changeMainTitle("违章查询");

		wv_weizhang = (WebView) findViewById(R.id.wv_weizhang);
		wv_weizhang.getSettings().setJavaScriptEnabled(true);
		wv_weizhang.getSettings().setGeolocationEnabled(true);
		wv_weizhang.loadUrl(HttpIp.WeiZhang);
	}
}
