/*
 * Plays a video by loading its page into a WebView and lets a logged-in user post a comment on it.
 * When the page goes fullscreen, the chrome client swaps the WebView for the page's view in
 * landscape and hides the title and comment bars until it swaps back. myView marks that fullscreen
 * state, and the back key checks it first. Comments go out on a background thread through
 * NetUtils.sendByGet, and handler shows the server's message or an error on the UI thread.
 * onDestroy tears the WebView down and nulls the field.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class VedioPlayActivity extends BaseActivity implements View.OnClickListener {

	private WebView wv_vedio_play;
	private Intent intent = new Intent();
	private TextView tv_title_shaixuan;
	private EditText et_vedio_fabu;
	private Button btn_vedio_fabu;
	private int vedioId;
	private int areaId;
	private String content = "";
	private LinearLayout ll_vedio_fabu;
	private RelativeLayout rl_title;

	private ProgressDialog waitdialog = null;
	/**
	 * Non-null only while a fullscreen view stands in place of the WebView; inCustomView reads it.
	 */
	private View myView = null;
	WebChromeClient myChromeClient = new WebChromeClient() {

		// 播放网络视频时全屏会被调用的方法
		@Override
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
			VedioPlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// A held callback means a fullscreen view is already shown, so the new request is
			// answered by reporting it hidden and nothing is swapped.
			if (myCallback != null) {
				myCallback.onCustomViewHidden();
				myCallback = null;
				return;
			}
			rl_title.setVisibility(View.GONE);
			ll_vedio_fabu.setVisibility(View.GONE);
			// The fullscreen view takes the WebView's place in the same parent, and
			// onHideCustomView reverses the swap.
			ViewGroup parent = (ViewGroup) wv_vedio_play.getParent();
			parent.removeView(wv_vedio_play);
			parent.addView(view);
			myView = view;
			myCallback = callback;

		}

		@Override
		public View getVideoLoadingProgressView() {
			// Inflated once and reused for every later video load.
			if (xprogressvideo == null) {
				LayoutInflater inflater = LayoutInflater.from(VedioPlayActivity.this);
				xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);
			}
			return xprogressvideo;
		}

		private View xprogressvideo;

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
			// There is nothing to undo when no fullscreen view is shown, for example when
			// hideCustomView runs outside fullscreen.
			if (myView == null) {
				return;
			}
			// Tells the page that fullscreen has ended before the views are swapped back.
			if (myCallback != null) {
				myCallback.onCustomViewHidden();
				myCallback = null;
			}
			try {

				ViewGroup parent = (ViewGroup) myView.getParent();
				parent.removeView(myView);
				parent.addView(wv_vedio_play);
				myView = null;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				rl_title.setVisibility(View.VISIBLE);
				ll_vedio_fabu.setVisibility(View.VISIBLE);
				// Sets the bar's bottom edge to dip2px of 0, which is 0 pixels, after leaving
				// fullscreen.
				ll_vedio_fabu.setBottom(CommonUtil.dip2px(VedioPlayActivity.this, 0));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private CustomViewCallback myCallback = null;

	};

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_vedio_play);
		changeMainTitle(getIntent().getStringExtra("title"));
		// Defaults to -1 when the extra is missing, and is sent as newsId both for opening
		// comments and for posting one.
		vedioId = getIntent().getIntExtra("vedioId", -1);
		// Read once here and sent with every comment.
		areaId = PreferencesUtils.getInt(this, "areaId");
		wv_vedio_play = (WebView) findViewById(R.id.wv_vedio_play);
		tv_title_shaixuan = (TextView) findViewById(R.id.tv_title_shaixuan);
		tv_title_shaixuan.setText("查看评论");
		et_vedio_fabu = (EditText) findViewById(R.id.et_vedio_fabu);
		btn_vedio_fabu = (Button) findViewById(R.id.btn_vedio_fabu);
		ll_vedio_fabu = (LinearLayout) findViewById(R.id.ll_vedio_fabu);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);

		ll_vedio_fabu.setVisibility(View.VISIBLE);

		tv_title_shaixuan.setVisibility(View.VISIBLE);

		tv_title_shaixuan.setOnClickListener(this);
		btn_vedio_fabu.setOnClickListener(this);

		// The user can cancel this dialog, and myWebViewClient dismisses it when the page finishes
		// loading.
		waitdialog = new ProgressDialog(VedioPlayActivity.this);
		waitdialog.setTitle("提示");
		waitdialog.setMessage("视频加载中...");
		waitdialog.setIndeterminate(true);
		waitdialog.setCancelable(true);
		waitdialog.show();

		WebSettings settings = wv_vedio_play.getSettings();
		settings.setJavaScriptEnabled(true);
		// JavaScript, plugins and script-opened windows are enabled for the loaded player page.
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 设置能够访问自身文件
		settings.setAllowFileAccess(true);
		// 修改编码类型
		settings.setDefaultTextEncodingName("UTF-8");

		// With the wide viewport and overview mode, the page is zoomed out to fit the screen width
		// and laid out in a single column.
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		wv_vedio_play.setWebViewClient(new myWebViewClient());
		wv_vedio_play.setWebChromeClient(myChromeClient);
		// vedioUrl is a relative path joined to the same HttpIp.ImageIP base that the list images
		// use.
		wv_vedio_play.loadUrl(HttpIp.ImageIP
				+ getIntent().getStringExtra("vedioUrl"));

	}

	public boolean inCustomView() {
		return (myView != null);
	}

	public void hideCustomView() {
		if (myChromeClient != null) {
			myChromeClient.onHideCustomView();
		}
		// Portrait is also set here, because onHideCustomView returns early when no fullscreen
		// view exists.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_shaixuan:
			intent.setClass(VedioPlayActivity.this, MegazineCommentsActivity.class);
			intent.putExtra("newsId", vedioId);
			startActivity(intent);
			break;
		case R.id.btn_vedio_fabu:
			content = et_vedio_fabu.getText().toString().trim();

			// Checks run in order: login first, then a trimmed length of 1 to 200 characters. For
			// example, input of only spaces trims to empty and is refused.
			if (PreferencesUtils.getInt(VedioPlayActivity.this, "login") != 1) {
				Toast(VedioPlayActivity.this, "请先登录");
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			} else if (content.length() < 1) {
				Toast(VedioPlayActivity.this, "请输入您的观点");
			} else if (content.length() > 200) {
				Toast(VedioPlayActivity.this, "评论字数在200以内");
			} else {
				submit();
			}

			break;

		}

	}

	private void submit() {
		// CommonUtil keeps this dialog, and handler dismisses it for both result codes.
		CommonUtil.showDialog(VedioPlayActivity.this, "正在加载中...");
		new Thread() {

			@Override
			public void run() {
				try {

					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", areaId);
					map.put("newsId", vedioId);
					// The member id is read from preferences together with the login flag checked
					// in onClick.
					map.put("membersId", PreferencesUtils.getInt(VedioPlayActivity.this, "id"));
					map.put("content", content);
					String jsonStr = NetUtils.sendByGet(
							HttpIp.news_comment_submit, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(5);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject = new JSONObject(jsonStr);
						// Code 4 carries the server's msg text. An empty reply, invalid JSON or a
						// missing msg key all end in code 5 instead.
						Message msg = handler.obtainMessage(4);
						msg.obj = jsonObject.getString("msg");
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(5);
				}
			}
		}.start();
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			CommonUtil.dismissDialog();
			switch (msg.what) {

			case 4:
				Toast(VedioPlayActivity.this, (String) msg.obj);
				// The input is cleared only when the server text contains "成功" (success), so a
				// rejected comment stays in the field for editing.
				if (((String) msg.obj).contains("成功")) {
					et_vedio_fabu.setText("");
				}
				break;
			case 5:
				Toast(VedioPlayActivity.this, Params.Error);
			}

		}

	};

	@Override
	protected void onPause() {
		super.onPause();

		// Reloads the page on every pause, so the page's current playback state is lost when the
		// user returns.
		wv_vedio_play.reload();
	}

	@Override
	protected void onResume() {
		super.onResume();
		wv_vedio_play.onResume();
		// Keeps landscape when fullscreen has requested it, and forces portrait for any other
		// orientation.
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Blanking the page, stopping it and clearing both clients keeps page callbacks from
		// reaching this activity before destroy, and the field is then nulled.
		wv_vedio_play.loadUrl("about:blank");
		wv_vedio_play.stopLoading();
		wv_vedio_play.setWebChromeClient(null);
		wv_vedio_play.setWebViewClient(null);
		wv_vedio_play.destroy();
		wv_vedio_play = null;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves fullscreen and consumes the key; otherwise it blanks the page and
		// finishes the activity. Other keys fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inCustomView()) {
				hideCustomView();
				return true;
			}
			wv_vedio_play.loadUrl("about:blank");
			this.finish();
		}
		return false;
	}

	public class myWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link loads inside this WebView rather than being handed to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs for every finished page, including later navigations, and the first call closes
			// the loading dialog.
			waitdialog.dismiss();
		}
	}
}
