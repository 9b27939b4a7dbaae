/*
 * Shows one message in full, either fetched by id or built from a title and HTML content passed in
 * by the caller. When the comeFrom extra equals "列表", init reads the message id from the intent
 * and the area and member ids from preferences, then calls getData. getData fetches and parses the
 * detail on a worker thread and posts a result code to handler. Any other comeFrom value shows the
 * title and content extras directly, with no request. showData fills the header views, wraps the
 * content in a styled HTML page for the WebView and makes the sender name open the shop screen;
 * the WebView follows the activity lifecycle and is torn down and set to null in onDestroy.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.MsgDetailM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;

public class MessageDetailActivity extends BaseActivity {

	private TextView tv_message_detail_title, tv_message_detail_time,
			tv_message_detail_name;
	private WebView wv_message_detail;
	private MsgDetailM msgDetailM;
	private String letterDetailId = "", comeFrom = "";
	private int areaId, membersId;// areaId 区域ID, membersId 用户核心表id

	/**
	 * Codes match getData: 0 for an empty response or an exception, 1 for status 1, 2 for any
	 * other status with the server's message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CommonUtil.dismissDialog();
			switch (msg.what) {
			case 0:
				Toast(MessageDetailActivity.this, Params.Error);
				break;
			case 1:
				// onDestroy sets the WebView to null, so a response that arrives after the screen
				// is gone is dropped instead of filling destroyed views.
				if (wv_message_detail != null) {
					showData();
				}
				break;
			case 2:
				Toast(MessageDetailActivity.this, msgDetailM.getMsg());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_message_detail);
		changeMainTitle("详情");
		comeFrom = getIntent().getStringExtra("comeFrom");
		init();
	}

	@Override
	public void init() {
		tv_message_detail_title = (TextView) findViewById(R.id.tv_message_detail_title);
		tv_message_detail_time = (TextView) findViewById(R.id.tv_message_detail_time);
		tv_message_detail_name = (TextView) findViewById(R.id.tv_message_detail_name);
		wv_message_detail = (WebView) findViewById(R.id.wv_message_detail);

		// "列表" is the value MessageActivity sends; any other value means the caller supplied the
		// title and content itself.
		if (comeFrom.equals("列表")) {
			letterDetailId = getIntent().getStringExtra("letterDetailId");
			areaId = PreferencesUtils.getInt(this, "areaId");
			membersId = PreferencesUtils.getInt(this, "id");
			getData();
		} else {
			tv_message_detail_title.setText(getIntent()
					.getStringExtra("title"));
			// The base URL lets relative links and image paths inside the content resolve against
			// HttpIp.ImageIP.
			wv_message_detail
					.loadDataWithBaseURL(HttpIp.ImageIP, getIntent()
							.getStringExtra("content"),
							"text/html", "utf-8", null);
		}
	}

	public void getData() {
		CommonUtil.showDialog(MessageDetailActivity.this, "正在加载中...");
		new Thread() {
			@Override
			public void run() {
				try {
					String urlPath = HttpIp.my_letter_detail + "?areaId="
							+ areaId + "&membersId=" + membersId
							+ "&letterDetailId=" + letterDetailId;

					String jsonStr = NetUtils.sendByGet(urlPath, null);

					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						// Assigned before the message is sent, so the handler reads this response.
						msgDetailM = gson.fromJson(jsonStr, MsgDetailM.class);

						if (msgDetailM.getStatus() == 1) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void showData() {
		tv_message_detail_time.setText(msgDetailM.getData().getSendTime());
		tv_message_detail_title.setText(msgDetailM.getData().getTitle());
		tv_message_detail_name.setText(msgDetailM.getData().getName());

		WebSettings setting = wv_message_detail.getSettings();
		setting.setJavaScriptEnabled(true);// 设置可以运行JS脚本

		// Wraps the server's HTML body in a page with a charset and styles that centre the content
		// at 90% width and cap image width at the screen width.
		String str_canshu = "<!doctype html><html>\n"
				+ "<meta charset=\"utf-8\"><style type=\"text/css\">body{padding:0; margin:0;}\n"
				+ ".view_h1{ width:90%%;display:block; overflow:hidden; margin:0 auto; font-size:1.2em; color:#333; padding:1em 0; line-height:1.2em; text-align:center;}\n"
				+ ".view_time{ width:90%; display:block; text-align:center;overflow:hidden; margin:0 auto; font-size:1em; color:#999;}\n"
				+ ".con{width:90%; margin:0 auto; color:#fff; color:#333; padding:0.5em 0; overflow:hidden; display:block; font-size:0.92em; line-height:1.8em;}\n"
				+ ".con h1,h2,h3,h4,h5,h6{ font-size:1em;}\n .con img{width: auto; max-width: 100%;height: auto;margin:0 auto;}\n"
				+ "</style>\n<body style=\"padding:0; margin:0; \"><div class=\"con\">"
				+ msgDetailM.getData().getContent()
				+ "</div></body><ml>";

		wv_message_detail.loadDataWithBaseURL(HttpIp.ImageIP, str_canshu,
				"text/html", "utf-8", null);
		
		tv_message_detail_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MessageDetailActivity.this, DianpuActivity.class);
				// Reads the store id from the loaded detail at the moment of the click.
				intent.putExtra("shopId", msgDetailM.getData().getStoreId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Forwarding pause and resume lets the WebView suspend and restart its work along with the
	 * activity.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		wv_message_detail.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		wv_message_detail.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Blanks and stops the page before its clients are cleared and it is destroyed; the field
		// is then set to null, which the handler checks.
		wv_message_detail.loadUrl("about:blank");
		wv_message_detail.stopLoading();
		wv_message_detail.setWebChromeClient(null);
		wv_message_detail.setWebViewClient(null);
		wv_message_detail.destroy();
		wv_message_detail = null;
	}
}
