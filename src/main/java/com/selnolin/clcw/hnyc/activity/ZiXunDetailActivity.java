/*
 * Shows one news item. `onCreate` reads `areaId` from the launching intent, falling back to the
 * stored preference, binds the views, then calls `getData`. `getData` fetches the item's JSON on a
 * worker thread and reports the outcome to `handler` as code 0, 1 or 2. The handler closes the
 * progress dialog, then either shows a toast or calls `showData`, which fills the header views and
 * loads the content HTML into the WebView. Click handling covers the share action, reporting
 * (login required) and opening the source link, while the lifecycle methods pass pause, resume and
 * teardown on to the WebView.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.ZiXunDetailM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog;
import com.selnolin.view.CustomProgressDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;

/**
 * 资讯详情
 *
 */
public class ZiXunDetailActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_right;
	private LinearLayout jubao;
	private TextView tv_zixun_title;
	private TextView tv_zixun_from;
	private TextView tv_zixun_time;
	private WebView wv_zixun;

	/**
	 * Starts as an empty model. The worker thread replaces it with the parsed response, and
	 * `handler` cases 1 and 2 read that value.
	 */
	private ZiXunDetailM ziXunDetailM = new ZiXunDetailM();

	private int areaId;
	protected Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_zixun_detail);
		changeMainTitle("资讯详情");
		// -1 means the intent carried no `areaId`, so the value persisted under the "areaId"
		// preference key is used instead.
		areaId = getIntent().getIntExtra("areaId", -1);
		if (areaId == -1) {
			areaId = PreferencesUtils.getInt(ZiXunDetailActivity.this,
					"areaId");
		}

		// Views are bound before the request starts, so `showData` always has its TextViews when a
		// message arrives.
		initViews();
		getData();
	}

	private void initViews() {
		ll_right = (LinearLayout) findViewById(R.id.title_right);
		ll_right.setVisibility(View.GONE);
		jubao = (LinearLayout) findViewById(R.id.btn_zixun_jubao);
		tv_zixun_title = (TextView) findViewById(R.id.tv_zixun_title);
		tv_zixun_from = (TextView) findViewById(R.id.tv_zixun_from);
		tv_zixun_time = (TextView) findViewById(R.id.tv_zixun_time);
		wv_zixun = (WebView) findViewById(R.id.wv_zixun);
		tv_zixun_from.setOnClickListener(this);
		ll_right.setOnClickListener(this);
		jubao.setOnClickListener(this);
	}

	// 进度条
	private CustomProgressDialog pd;

	/**
	 * Each call builds a new dialog and stores it in `pd`; `handler` dismisses whichever dialog
	 * `pd` holds when a message arrives.
	 */
	private void showDialog() {
		pd = CustomProgressDialog.createDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}

	// 网络异步操作
	private void getData() {
		showDialog();
		// The request runs off the main thread, and its only output is `ziXunDetailM` plus one
		// message code sent to `handler`.
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", areaId);
					// The id comes from the launching intent and is sent as -1 when the extra is
					// absent.
					map.put("storeNewsId",
							getIntent().getIntExtra("storeNewsId", -1));
					String jsonStr = NetUtils.sendByGet(HttpIp.ZiXunDetail,
							map);
					// A null or empty response body is handled as a network failure (code 0), not
					// a server error.
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						ziXunDetailM = gson.fromJson(jsonStr,
								ZiXunDetailM.class);
						// Status 1 means success; any other status sends code 2, which toasts the
						// server's message.
						if (ziXunDetailM.getStatus() == 1) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					// Any thrown exception, including a Gson parse error, ends as the same generic
					// error code 0.
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, so
	 * `handleMessage` runs on the UI thread and may touch views.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// The dialog is closed first, whatever the result code.
			if (pd.isShowing()) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 0:
				Toast(ZiXunDetailActivity.this, Params.Error);
				break;
			case 1:
				showData();
				break;
			case 2:
				Toast(ZiXunDetailActivity.this, ziXunDetailM.getMsg());
				break;
			}
		};
	};

	protected void showData() {
		// `wv_zixun` is set to null in `onDestroy`, so a response that arrives after the activity
		// is destroyed stops here.
		if (wv_zixun == null) {
			return;
		}
		tv_zixun_title.setText(ziXunDetailM.getData().getTitle());
		tv_zixun_from.setText(ziXunDetailM.getData().getSource());
		tv_zixun_time.setText(ziXunDetailM.getData().getEditTime());
		String url = ziXunDetailM.getData().getSourceUrl();
		WebSettings settings = wv_zixun.getSettings();
		settings.setJavaScriptEnabled(true);
		// The item's content is inserted unescaped into the `.con` div of a fixed wrapper page,
		// whose CSS scales images to at most the page width.
		String str_canshu = "<!doctype html><html>\n<meta charset=\"utf-8\">" +
		"<style type=\"text/css\">"
				+ "body{padding:0; margin:0;}\n.view_h1{ width:90%%;display:block; overflow:hidden; margin:0 auto; font-size:1.2em; color:#333; padding:1em 0; line-height:1.2em; text-align:center;}"
				+ "\n.view_time{ width:90%; display:block; text-align:center;overflow:hidden; margin:0 auto; font-size:1em; color:#999;}"
				+ "\n.con{width:90%; margin:0 auto; color:#fff; color:#333; padding:0.5em 0; overflow:hidden; display:block; font-size:0.92em; line-height:1.8em;}"
				+ "\n.con h1,h2,h3,h4,h5,h6{ font-size:1em;}"
				+ "\n .con img{width: auto; max-width: 100%;height: auto;margin:0 auto;}\n</style>"
				+
				"\n<body style=\"padding:0; margin:0; \">"
				+ "<div class=\"con\">"
				+ ziXunDetailM.getData().getContent()
				+ "</div>"
				+ "</body>"
				+ "<ml>";

		// With `HttpIp.ImageIP` as the base URL, relative image paths inside the content resolve
		// against that host.
		wv_zixun.loadDataWithBaseURL(HttpIp.ImageIP, str_canshu, "text/html",
				"utf-8", null);

	}

	/* webview的用法 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's own history; only when it has none does the activity
		// handle the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_zixun.canGoBack()) {
			wv_zixun.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		UMImage image = new UMImage(this, R.drawable.icon80);
		switch (v.getId()) {
		case R.id.title_right:
			new ShareAction(this)
					.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
							SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
					.withText("网址:www.news-portal.example,微信公众号:示例资讯平台。").withMedia(image)
					.withTitle("示例资讯平台").withTargetUrl("http://news-portal.example")
					.setCallback(umShareListener).open();
			break;
		case R.id.btn_zixun_jubao:
			// A "login" preference other than 1 counts as logged out. The dialog's confirm button
			// opens the login screen, and cancel does nothing.
			if (PreferencesUtils.getInt(ZiXunDetailActivity.this, "login") != 1) {
				ShowAlertDialog dia = new ShowAlertDialog(ZiXunDetailActivity.this, new ShowAlertDialog.onBtnClickListener() {
					
					@Override
					public void onSure() {
						intent = new Intent(ZiXunDetailActivity.this, LoginActivity.class);
						startActivity(intent);
					}
					
					@Override
					public void onExit() {
						
					}
				});
				dia.show();
			}else{
				// The report screen receives a fixed type label, the same `storeNewsId` extra used
				// for loading, and the loaded title.
				intent = new Intent(ZiXunDetailActivity.this, JuBaoActivity.class);
				intent.putExtra("type", "资讯");
				intent.putExtra("storeNewsId", getIntent().getIntExtra("storeNewsId", -1));
				intent.putExtra("title", ziXunDetailM.getData().getTitle());
				startActivity(intent);
			}
			break;
		case R.id.tv_zixun_from:
			// Tapping the source does nothing until data has loaded with a non-empty source URL.
			if (ziXunDetailM == null || ziXunDetailM.getData() == null
					|| TextUtils.isEmpty(ziXunDetailM.getData().getSourceUrl())) {
				break;
			}
			// `ACTION_VIEW` on the parsed URL lets the system pick an app to open the source page.
			Intent it = new Intent(Intent.ACTION_VIEW, Uri
					.parse(ziXunDetailM.getData().getSourceUrl()));
			startActivity(it);
			break;
		}
	}

	/**
	 * Each callback shows a toast that names the share platform and the outcome.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);

			Toast(ZiXunDetailActivity.this,platform + " 分享成功啦");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast(ZiXunDetailActivity.this,platform + " 分享失败啦");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast(ZiXunDetailActivity.this,platform + " 分享取消了");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The share SDK gets the activity result passed on so it can finish platform logins and
		// fire `umShareListener`.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onPause() {
		super.onPause();
		wv_zixun.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		wv_zixun.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown blanks the page, stops loading, detaches the clients and destroys the WebView.
		// Nulling the field afterwards makes `showData` return early.
		wv_zixun.loadUrl("about:blank");
		wv_zixun.stopLoading();
		wv_zixun.setWebChromeClient(null);
		wv_zixun.setWebViewClient(null);
		wv_zixun.destroy();
		wv_zixun = null;
	}
}
