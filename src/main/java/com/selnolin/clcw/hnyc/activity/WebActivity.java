/*
 * Shows a web page whose URL and title come from intent extras, in a WebView with JavaScript
 * enabled. Followed links stay inside the WebView, and Back walks its history before leaving the
 * screen.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnolin.clcw.hnyc.R;

/**
 * 网页
 */
public class WebActivity extends BaseActivity {

	private WebView wv_web;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_web);
		changeMainTitle(getIntent().getStringExtra("title"));

		wv_web = (WebView) findViewById(R.id.wv_web);
		wv_web.getSettings().setJavaScriptEnabled(true);
		wv_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		wv_web.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps back through page history while there is any; otherwise the default handling
		// closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_web.canGoBack()) {
			wv_web.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
