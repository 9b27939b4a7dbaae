/*
 * Shows the page at HttpIp.MFJZ in a zoomable, JavaScript-enabled WebView, with a cancellable
 * progress dialog that the inner WebViewClient dismisses when a page finishes. init builds the
 * view and starts the load, and the lifecycle overrides pause, resume and tear down that same
 * WebView.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.share.HttpIp;

/**
 * 免费建站
 */
public class JianZhanActivity extends BaseActivity {

	private WebView wv_main_jianzhan;
	private ProgressDialog progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_jian_zhan);

		changeMainTitle("免费建站");
		init();
	}

	@SuppressLint("SetJavaScriptEnabled") @Override
	public void init() {
		wv_main_jianzhan = (WebView) findViewById(R.id.wv_jianzhan);
		wv_main_jianzhan.getSettings().setJavaScriptEnabled(true);// 设置与Js交互的权限
		wv_main_jianzhan.getSettings().setSupportZoom(true);// 支持缩放
		wv_main_jianzhan.getSettings().setBuiltInZoomControls(true);// 设置出现缩放工具
		wv_main_jianzhan.getSettings().setDisplayZoomControls(false);// 隐藏内部缩放控件
		wv_main_jianzhan.loadUrl(HttpIp.MFJZ);// 加载需要显示的网页

		// The dialog is shown after loadUrl, but the client is attached right after it, so
		// onPageFinished still reaches the dialog; a back press or an outside touch also closes
		// it.
		progressBar = ProgressDialog.show(JianZhanActivity.this, null,
                "正在进入网页，请稍后…");
        progressBar.setCancelable(true);
		progressBar.setCanceledOnTouchOutside(true);
		wv_main_jianzhan.setWebViewClient(new MyWebViewClient());
	}

	public class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the url here and returning true keeps followed links inside this WebView.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Guarded because the user may already have cancelled the dialog, or an earlier page
			// may have dismissed it.
			if (progressBar.isShowing())
				progressBar.dismiss();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Toast(JianZhanActivity.this, "网页加载出错");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		wv_main_jianzhan.onPause();//暂停webview
	}

	@Override
	protected void onResume() {
		super.onResume();
		wv_main_jianzhan.onResume();//恢复webview
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		wv_main_jianzhan.loadUrl("about:blank");
		wv_main_jianzhan.stopLoading();
		// Clients are cleared before destroy so no callback touches progressBar or this activity
		// after teardown.
		wv_main_jianzhan.setWebChromeClient(null);
		wv_main_jianzhan.setWebViewClient(null);
		wv_main_jianzhan.destroy();
		wv_main_jianzhan = null;
	}

}
