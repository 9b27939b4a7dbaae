/*
 * Shows one broadcast channel's web page in a WebView, titled with the "广播频道" extra and loading
 * the URL in the "content" extra. A progress dialog stays up until a page finishes loading, and
 * links open inside the same WebView. The back key steps through the page history before it closes
 * the screen. The WebView is paused, resumed and torn down along with the Activity's lifecycle.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnolin.clcw.hnyc.R;

public class BroadcastDetailActivity extends BaseActivity {

	private String titleString;
	private WebView wv_broadcast;
	private ProgressDialog progressBar;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		// Window features must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_detail_broadcast);

		titleString = getIntent().getStringExtra("广播频道");

		changeMainTitle(titleString);

	
		wv_broadcast = (WebView) findViewById(R.id.wv_broadcast);
		wv_broadcast.getSettings().setJavaScriptEnabled(true);
		wv_broadcast.loadUrl(getIntent().getStringExtra("content"));
		// MyWebViewClient.onPageFinished dismisses this dialog.
		progressBar = ProgressDialog.show(this, null, "正在进入网页，请稍后…");
		wv_broadcast.setWebViewClient(new MyWebViewClient());
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Loading the link here and returning true keeps navigation inside this WebView
			// instead of passing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The check is needed because onPageFinished fires for every page, while the dialog is
			// shown only once.
			if (progressBar.isShowing()) {
				progressBar.dismiss();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Toast(BroadcastDetailActivity.this, "网页加载出错");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back goes to the previous page while there is history; only when no history is left does
		// the Activity handle the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_broadcast.canGoBack()) {
			wv_broadcast.onPause();
			wv_broadcast.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		wv_broadcast.onPause();
	};

	@Override
	protected void onResume() {
		super.onResume();
		wv_broadcast.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Blanking the page and detaching both clients before destroy stops further loading and
		// callbacks into this Activity; the field is then nulled so the WebView is not used
		// afterwards.
		wv_broadcast.loadUrl("about:blank");
		wv_broadcast.stopLoading();
		wv_broadcast.setWebChromeClient(null);
		wv_broadcast.setWebViewClient(null);
		wv_broadcast.destroy();
		wv_broadcast = null;
	}

}
