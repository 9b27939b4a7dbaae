/*
 * Loads one city activity order by the id passed from the list and shows its fields, with the
 * activity's HTML content rendered in a WebView. getData fetches the order on a worker thread and
 * posts to `handler`. On code 1, showData fills the views, stores cityActivityId, and only then
 * attaches the click listeners. As a result, opening the comments screen and posting a comment
 * both wait until the details have loaded. A posted comment goes through PingLun and returns as
 * code 3. The lifecycle methods forward pause and resume to the WebView and tear it down on
 * destroy.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.TCHDDetailM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 我的同城活动详情
 */
public class MyTCHDDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title_shaixuan, tv_tchd_detail_orderNo, tv_tchd_detail_time;

	private Intent intent = new Intent();

	private ImageView iv_tchd_detail;
	private TextView tv_tchd_detail_title, tv_tchd_detail_price;
	private TextView tv_tchd_detail_yibao;
	private Button btn_tchd_detail_baoming, btn_tchd_detail_fabu;
	private EditText et_tchd_detail_fabu;

	/**
	 * cityActivityOrderId comes from the launching intent; cityActivityId is filled from the
	 * loaded details and used for both comment actions; pinglun carries the trimmed input from
	 * onClick to the PingLun thread.
	 */
	private String cityActivityOrderId = "", pinglun = "", cityActivityId = "";
	/**
	 * Read once in onCreate; PingLun sends this cached value, not a fresh read.
	 */
	private int membersId;

	private TCHDDetailM detailM = new TCHDDetailM();
	private WebView wv_tchd_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_tchddetail);
		changeMainTitle("活动详情");
		cityActivityOrderId = getIntent().getStringExtra("cityActivityOrderId");
		membersId = PreferencesUtils.getInt(this, "id");
		init();
		getData();
	}

	@Override
	public void init() {
		super.init();

		tv_title_shaixuan = (TextView) findViewById(R.id.tv_title_shaixuan);
		// The title bar's text slot is reused as the link to the comments screen.
		tv_title_shaixuan.setText("查看评论");
		tv_title_shaixuan.setVisibility(View.VISIBLE);

		iv_tchd_detail = (ImageView) findViewById(R.id.iv_tchd_detail);
		tv_tchd_detail_orderNo = (TextView) findViewById(R.id.tv_tchd_detail_orderNo);
		tv_tchd_detail_title = (TextView) findViewById(R.id.tv_tchd_detail_title);
		tv_tchd_detail_time = (TextView) findViewById(R.id.tv_tchd_detail_time);
		wv_tchd_detail = (WebView) findViewById(R.id.wv_tchd_detail);
		tv_tchd_detail_price = (TextView) findViewById(R.id.tv_tchd_detail_price);
		tv_tchd_detail_yibao = (TextView) findViewById(R.id.tv_tchd_detail_yibao);
		btn_tchd_detail_baoming = (Button) findViewById(R.id.btn_tchd_detail_baoming);
		et_tchd_detail_fabu = (EditText) findViewById(R.id.et_tchd_detail_fabu);
		btn_tchd_detail_fabu = (Button) findViewById(R.id.btn_tchd_detail_fabu);

	}

	private void getData() {
		CommonUtil.showDialog(MyTCHDDetailActivity.this, "正在加载中...");
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<>();
					map.put("areaId", PreferencesUtils.getInt(MyTCHDDetailActivity.this, "areaId"));
					map.put("cityActivityOrderId", cityActivityOrderId);
					String jsonStr = NetUtils.sendByGet(HttpIp.my_city_act_info, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						detailM = gson.fromJson(jsonStr, TCHDDetailM.class);
						// Status 1 becomes code 1; any other status becomes code 2 with the server
						// msg; empty bodies and exceptions become code 0.
						if (detailM.getStatus() == 1) {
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

	/**
	 * Codes: 0 error, 1 details loaded, 2 server refusal, 3 comment result text in obj.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			CommonUtil.dismissDialog();
			switch (msg.what) {
			case 0:
				Toast(MyTCHDDetailActivity.this, Params.Error);
				break;

			case 1:
				// onDestroy sets the WebView to null, so a response that arrives after destruction
				// skips showData.
				if (wv_tchd_detail != null) {
					showData();
				}
				break;

			case 2:
				Toast(MyTCHDDetailActivity.this, detailM.getMsg());
				break;

			case 3:
				// The input is cleared only when the reply contains 成功; every reply is toasted
				// either way.
				if (((String) msg.obj).contains("成功")) {
					et_tchd_detail_fabu.setText("");
				}
				Toast(MyTCHDDetailActivity.this, (String) msg.obj);
				break;
			}
		}
	};

	@SuppressWarnings("deprecation") protected void showData() {
		// Kept for the comments screen and the comment request, which both need the activity id
		// rather than the order id.
		cityActivityId = detailM.getData().getId();

		UniversalImageloader.showImage(HttpIp.ImageIP + detailM.getData().getImageUrl(), iv_tchd_detail,
				R.drawable.dianpubg);
		tv_tchd_detail_title.setText(detailM.getData().getTitle());
		if (detailM.getData().getIsCharge() == 1) {
			tv_tchd_detail_price.setText(detailM.getData().getMoney() + "/人");
		} else {
			tv_tchd_detail_price.setText("免费");
		}

			// Whatever the data says, the sign-up button is shown as already signed up and
			// disabled.
			btn_tchd_detail_baoming.setBackgroundResource(R.drawable.fc_btn);
			btn_tchd_detail_baoming.setText("已报名");
			btn_tchd_detail_baoming.setEnabled(false);

		tv_tchd_detail_orderNo.setText("订单编号   " + detailM.getData().getOrderNo());
		tv_tchd_detail_time.setText("时间 : " + detailM.getData().getActiveTime());
		tv_tchd_detail_yibao.setText(detailM.getData().getSignNum() + "人已报名");

		wv_tchd_detail.getSettings().setJavaScriptEnabled(true);
		// Wraps the server-supplied HTML in a styled div so images scale to the page width.
		final String str_canshu = "<!doctype html><html>\n" + "<meta charset=\"utf-8\">"
				+ "<style type=\"text/css\">" + "body{padding:0; margin:0;}\n"
				+ ".view_h1{ width:90%%;display:block; overflow:hidden; margin:0 auto; font-size:1.2em; color:#333; padding:1em 0; line-height:1.2em; text-align:center;}\n"
				+ ".view_time{ width:90%; display:block; text-align:center;overflow:hidden; margin:0 auto; font-size:1em; color:#999;}\n"
				+ ".con{width:90%; margin:0 auto; color:#fff; color:#333; padding:0.5em 0; overflow:hidden; display:block; font-size:0.92em; line-height:1.8em;}\n"
				+ ".con h1,h2,h3,h4,h5,h6{ font-size:1em;}\n"
				+ " .con img{width: auto; max-width: 100%;height: auto;margin:0 auto;}\n"
				+ "</style>\n" + "<body style=\"padding:0; margin:0; \">"
				+ "<div class=\"con\">" + detailM.getData().getContent() + "</div></body>" + "<ml>";
		// Using ImageIP as the base URL resolves relative paths inside the content against the
		// image host.
		wv_tchd_detail.loadDataWithBaseURL(HttpIp.ImageIP, str_canshu, "text/html", "utf-8", null);
		tv_title_shaixuan.setOnClickListener(this);
		btn_tchd_detail_fabu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_shaixuan:
			intent.setClass(MyTCHDDetailActivity.this, TCHDCommentsActivity.class);
			intent.putExtra("cityActivityId", cityActivityId);
			startActivity(intent);
			break;

		case R.id.btn_tchd_detail_fabu:
			// A login flag other than 1 offers the login screen and stops here without sending
			// anything.
			if (PreferencesUtils.getInt(this, "login") != 1) {
				new ShowAlertDialog(MyTCHDDetailActivity.this, new ShowAlertDialog.onBtnClickListener() {
					@Override
					public void onSure() {
						intent = new Intent(MyTCHDDetailActivity.this, LoginActivity.class);
						startActivity(intent);
					}
					@Override public void onExit() {}
				}).show();
				return;
			}

			pinglun = et_tchd_detail_fabu.getText().toString().trim();
			// Accepts 1 to 100 characters after trimming; input of only spaces trims to length 0
			// and gets the prompt.
			if (pinglun.length() < 1) {
				Toast(MyTCHDDetailActivity.this, "请输入您的评论");
				return;
			}
			if (pinglun.length() > 100) {
				Toast(MyTCHDDetailActivity.this, "最多可输入100个字");
				return;
			}
			PingLun();
			break;
		}
	}

	private void PingLun() {
		CommonUtil.showDialog(MyTCHDDetailActivity.this, "正在加载中...");
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<>();
					map.put("areaId", PreferencesUtils.getInt(MyTCHDDetailActivity.this, "areaId"));
					map.put("membersId", membersId);
					map.put("cityActivityId", cityActivityId);
					map.put("content", pinglun);
					// The comment text is sent as a GET parameter together with the area, member
					// and activity ids.
					String jsonStr = NetUtils.sendByGet(HttpIp.city_act_comment_sub, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject = new JSONObject(jsonStr);
						Message msg = handler.obtainMessage(3);
						msg.obj = jsonObject.getString("msg");
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the WebView's processing while the screen is hidden; onResume resumes it.
		wv_tchd_detail.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		wv_tchd_detail.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Blanks and stops the page, detaches the clients, and destroys the WebView. Setting the
		// field to null makes late handler messages skip showData.
		wv_tchd_detail.loadUrl("about:blank");
		wv_tchd_detail.stopLoading();
		wv_tchd_detail.setWebChromeClient(null);
		wv_tchd_detail.setWebViewClient(null);
		wv_tchd_detail.destroy();
		wv_tchd_detail = null;
	}
}
