/*
 * Shows the detail page for one job posting whose id arrives as the "hiringId" intent extra.
 * onCreate binds the views, then getData fetches the posting on a worker thread and posts a result
 * code to handler. On success, handler calls showData on the main thread, which fills the text
 * fields and both WebViews and then builds the image pager through showlunbo. The zhiWeiM field is
 * shared by both threads: getData replaces it, and showData, onClick and ShouCang read it
 * afterwards. Collecting, reporting, calling and opening the map all act on that loaded posting,
 * and collecting and reporting first require a stored login flag.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.ZhiWeiM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog3;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ZhiWeiDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * ll_share is the title bar's right-hand view; it is hidden in initViews, and onClick routes
	 * its clicks to the share panel.
	 */
	private LinearLayout ll_collection, ll_jubao,ll_share;
	private WebView tv_zhiweiDetail_miaoshu, tv_zhiweiDetail_jianjie;
	private FrameLayout fl_zhiweiDetail;
	private ViewPager vp_zhiweiDetail;
	private ViewGroup indicator;
	/**
	 * Starts as an empty model, so getData() returns null here until a successful response
	 * replaces it; onClick checks for that before acting.
	 */
	private ZhiWeiM zhiWeiM = new ZhiWeiM();
	private TextView tv_zhiweiDetail_title, tv_zhiweiDetail_addr,
			tv_zhiweiDetail_user, tv_zhiweiDetail_num, tv_zhiweiDetail_leibie,
			tv_zhiweiDetail_name, tv_zhiweiDetail_salary, tv_zhiweiDetail_men,
			tv_zhiweiDetail_tel, tv_zhiweiDetail_renshu,
			tv_zhiweiDetail_xueli, tv_zhiweiDetail_jingyan,
			et_zhiweiDetail_nianling, tv_zhiweiDetail_danwei;
	private Button btn_zhiweiDetail_tel;
	/**
	 * Full image URLs built in showData by prefixing HttpIp.ImageIP to the posting's four image
	 * paths.
	 */
	private String lunBo1, lunBo2, lunBo3, lunBo4;
	private ImageView iv_zhiweiDetail_addr;
	private ArrayList<View> listpage = new ArrayList<View>();
	/**
	 * Indicator dots, one per page, at the same indices as imgurls and listpage.
	 */
	private ImageView[] imageViews;
	private String[] imgurls;
	/**
	 * Reused by several click branches to hold the intent for the next activity.
	 */
	private Intent intent;

	// 0/4: request failed, 1: detail loaded, 2: server message, 3: collect result
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every code, so the progress dialog opened before either request closes
			// whatever the outcome.
			CommonUtil.dismissDialog();
			switch (msg.what) {
			case 0:
				Toast(ZhiWeiDetailActivity.this, Params.Error);
				break;
			case 1:
				// Only reached after getData stored a model with status 1, so showData can read
				// zhiWeiM.getData().
				showData();
				break;
			case 2:
				Toast(ZhiWeiDetailActivity.this, zhiWeiM.getMsg());
				break;
			case 3:
				Toast(ZhiWeiDetailActivity.this, (String) msg.obj);
				break;
			case 4:
				Toast(ZhiWeiDetailActivity.this, Params.Error);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_zhi_wei_detail);
		changeMainTitle("详情");
		initViews();
		// Runs after initViews because the response handling writes into the views that initViews
		// looks up.
		getData();
	}

	private void initViews() {
		ll_share = (LinearLayout)findViewById(R.id.title_right);
		// Hidden from the start; its click listener is still registered below.
		ll_share.setVisibility(View.GONE);
				
		fl_zhiweiDetail = (FrameLayout) findViewById(R.id.fl_zhiweiDetail);
		vp_zhiweiDetail = (ViewPager) findViewById(R.id.vp_zhiweiDetail);
		indicator = (ViewGroup) findViewById(R.id.zhiweiDetail_indicator);
		ll_jubao = (LinearLayout) findViewById(R.id.ll_qiuzhiDetail_jubao);
		ll_collection = (LinearLayout) findViewById(R.id.ll_qiuzhiDetail_collection);
		tv_zhiweiDetail_title = (TextView) findViewById(R.id.tv_zhiweiDetail_title);
		tv_zhiweiDetail_user = (TextView) findViewById(R.id.tv_zhiweiDetail_user);
		tv_zhiweiDetail_num = (TextView) findViewById(R.id.tv_zhiweiDetail_num);
		tv_zhiweiDetail_leibie = (TextView) findViewById(R.id.tv_zhiweiDetail_leibie);
		tv_zhiweiDetail_name = (TextView) findViewById(R.id.tv_zhiweiDetail_name);
		tv_zhiweiDetail_salary = (TextView) findViewById(R.id.tv_zhiweiDetail_salary);
		tv_zhiweiDetail_men = (TextView) findViewById(R.id.tv_zhiweiDetail_men);
		tv_zhiweiDetail_tel = (TextView) findViewById(R.id.tv_zhiweiDetail_tel);
		tv_zhiweiDetail_renshu = (TextView) findViewById(R.id.tv_zhiweiDetail_renshu);
		tv_zhiweiDetail_xueli = (TextView) findViewById(R.id.tv_zhiweiDetail_xueli);
		tv_zhiweiDetail_jingyan = (TextView) findViewById(R.id.tv_zhiweiDetail_jingyan);
		et_zhiweiDetail_nianling = (TextView) findViewById(R.id.et_zhiweiDetail_nianling);
		tv_zhiweiDetail_addr = (TextView) findViewById(R.id.tv_zhiweiDetail_addr);
		tv_zhiweiDetail_danwei = (TextView) findViewById(R.id.tv_zhiweiDetail_danwei);
		tv_zhiweiDetail_miaoshu = (WebView) findViewById(R.id.tv_zhiweiDetail_miaoshu);
		tv_zhiweiDetail_jianjie = (WebView) findViewById(R.id.tv_zhiweiDetail_jianjie);
		btn_zhiweiDetail_tel = (Button) findViewById(R.id.btn_zhiweiDetail_tel);
		iv_zhiweiDetail_addr = (ImageView) findViewById(R.id.iv_zhiweiDetail_addr);

		ll_collection.setOnClickListener(this);
		ll_jubao.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		btn_zhiweiDetail_tel.setOnClickListener(this);
		iv_zhiweiDetail_addr.setOnClickListener(this);
	}

	/**
	 * Builds a GET request from the stored "areaId" preference and the "hiringId" extra, which
	 * falls back to -1 when the extra is absent. The network call runs off the main thread. Each
	 * outcome reaches the UI only as a handler message: 0 for an empty reply or any exception, 1
	 * for status 1, 2 for any other status.
	 */
	private void getData() {
		CommonUtil.showDialog(this, "正在加载中...");
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(
							ZhiWeiDetailActivity.this, "areaId"));
					map.put("hiringId", getIntent().getIntExtra("hiringId", -1));

					String jsonStr = NetUtils.sendByGet(HttpIp.ZhiWeiDetail,map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						// Replaces the shared model from the worker thread; the main thread only
						// reads it after message 1 or 2 arrives.
						zhiWeiM = gson.fromJson(jsonStr, ZhiWeiM.class);
						if (zhiWeiM.getStatus() == 1) {
							handler.sendEmptyMessage(1);
						} else {
							// Sends code 2 so the handler can toast the server's own message from
							// the parsed model.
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
	protected void showData() {
		int catedoryId = zhiWeiM.getData().getPositionCategoryId();
		// Stays "全部" for any id outside 1 to 24. For example, id 10 ends as "销售", and id 0 or 25
		// keeps the default.
		String category = "全部"; 
		if(catedoryId == 1){
			category = "营销|公关";
		}
		if(catedoryId == 2){
			category = "广告|设计";
		}
		if(catedoryId == 3){
			category = "法律|策划";
		}
		if(catedoryId == 4){
			category = "行政|文员";
		}
		if(catedoryId == 5){
			category = "采购|外贸";
		}
		if(catedoryId == 6){
			category = "物业|保安";
		}
		if(catedoryId == 7){
			category = "家政|服务";
		}
		if(catedoryId == 8){
			category = "促销|收银";
		}
		if(catedoryId == 9){
			category = "经理|管理";
		}
		if(catedoryId == 10){
			category = "销售";
		}
		if(catedoryId == 11){
			category = "保健|医药";
		}
		if(catedoryId == 12){
			category = "客服|前台";
		}
		if(catedoryId == 13){
			category = "计算机|通信";
		}
		if(catedoryId == 14){
			category = "餐饮|食品";
		}
		if(catedoryId == 15){
			category = "教育|培训";
		}
		if(catedoryId == 16){
			category = "旅游|酒店";
		}
		if(catedoryId == 17){
			category = "技工|普工";
		}
		if(catedoryId == 18){
			category = "金融";
		}
		if(catedoryId == 19){
			category = "物流|仓储";
		}
		if(catedoryId == 20){
			category = "财务";
		}
		if(catedoryId == 21){
			category = "房产|建筑";
		}
		if(catedoryId == 22){
			category = "司机";
		}
		if(catedoryId == 23){
			category = "娱乐|影视";
		}
		if(catedoryId == 24){
			category = "其他职位";
		}
		tv_zhiweiDetail_title.setText(zhiWeiM.getData().getTitle());
		tv_zhiweiDetail_user.setText("发布人 : " + zhiWeiM.getData().getMemNickName());
		tv_zhiweiDetail_num.setText(zhiWeiM.getData().getVisits());
		tv_zhiweiDetail_leibie.setText(category);
		tv_zhiweiDetail_name.setText(zhiWeiM.getData().getPositionName());
		// Concatenating with an empty string turns the salary into text before it is passed to
		// setText.
		tv_zhiweiDetail_salary.setText(zhiWeiM.getData().getSalary()+"");
		tv_zhiweiDetail_men.setText(zhiWeiM.getData().getContacts());
		tv_zhiweiDetail_tel.setText(zhiWeiM.getData().getPhone());
		tv_zhiweiDetail_renshu.setText(zhiWeiM.getData().getNum());
		tv_zhiweiDetail_xueli.setText(zhiWeiM.getData().getEducation());
		tv_zhiweiDetail_jingyan.setText(zhiWeiM.getData().getExperience());
		et_zhiweiDetail_nianling.setText(zhiWeiM.getData().getAge());
		tv_zhiweiDetail_addr.setText(zhiWeiM.getData().getWorkplace());
		tv_zhiweiDetail_danwei.setText(zhiWeiM.getData().getCompany());

		// JavaScript is turned off before the server-supplied HTML is loaded, so scripts in the
		// description do not run.
		tv_zhiweiDetail_miaoshu.getSettings().setJavaScriptEnabled(false);
		String str_canshu = "<!doctype html><html>\n"
				+ "<meta charset=\"utf-8\"><style type=\"text/css\">"
				+ "body{padding:0; margin:0;}\n"
				+ ".view_h1{ width:90%%;display:block; overflow:hidden; margin:0 auto; font-size:1.2em; color:#333; padding:1em 0; line-height:1.2em; text-align:center;}\n"
				+ ".view_time{ width:90%; display:block; text-align:center;overflow:hidden; margin:0 auto; font-size:1em; color:#999;}\n"
				+ ".con{width:90%; margin:0 auto; color:#fff; color:#333; padding:0.5em 0; overflow:hidden; display:block; font-size:0.92em; line-height:1.8em;}\n"
				+ ".con h1,h2,h3,h4,h5,h6{ font-size:1em;}\n"
				+ " .con img{width: auto; max-width: 100%;height: auto;margin:0 auto;}\n"
				+ "</style>\n"
				+ "<body style=\"padding:0; margin:0; \"><div class=\"con\">"
				+ zhiWeiM.getData().getDescription() + "</div></body><ml>";
		// Using HttpIp.ImageIP as the base URL lets relative image paths inside the description
		// resolve against the image host.
		tv_zhiweiDetail_miaoshu.loadDataWithBaseURL(HttpIp.ImageIP, str_canshu,
				"text/html", "utf-8", null);
		tv_zhiweiDetail_jianjie.getSettings().setJavaScriptEnabled(false);
		String str_canshu1 = "<!doctype html><html>\n"
				+ "<meta charset=\"utf-8\"><style type=\"text/css\">"
				+ "body{padding:0; margin:0;}\n"
				+ ".view_h1{ width:90%%;display:block; overflow:hidden; margin:0 auto; font-size:1.2em; color:#333; padding:1em 0; line-height:1.2em; text-align:center;}\n"
				+ ".view_time{ width:90%; display:block; text-align:center;overflow:hidden; margin:0 auto; font-size:1em; color:#999;}\n"
				+ ".con{width:90%; margin:0 auto; color:#fff; color:#333; padding:0.5em 0; overflow:hidden; display:block; font-size:0.92em; line-height:1.8em;}\n"
				+ ".con h1,h2,h3,h4,h5,h6{ font-size:1em;}\n"
				+ " .con img{width: auto; max-width: 100%;height: auto;margin:0 auto;}\n"
				+ "</style>\n"
				+ "<body style=\"padding:0; margin:0; \"><div class=\"con\">"
				+ zhiWeiM.getData().getIntroduction() + "</div></body><ml>";
		// Same page template as above, filled with the introduction instead of the description.
		tv_zhiweiDetail_jianjie.loadDataWithBaseURL(HttpIp.ImageIP,
				str_canshu1, "text/html", "utf-8", null);

		// Each URL is built whether or not the path is set; showlunbo decides which of them become
		// pages.
		lunBo1 = HttpIp.ImageIP + zhiWeiM.getData().getImage1();
		lunBo2 = HttpIp.ImageIP + zhiWeiM.getData().getImage2();
		lunBo3 = HttpIp.ImageIP + zhiWeiM.getData().getImage3();
		lunBo4 = HttpIp.ImageIP + zhiWeiM.getData().getImage4();
		showlunbo();

	}

	@Override
	public void onClick(View view) {
		UMImage image = new UMImage(this, R.drawable.icon80);
		if (view.getId() != R.id.title_right
				&& (zhiWeiM == null || zhiWeiM.getData() == null)) {
			return;
		}
		switch (view.getId()) {
		case R.id.ll_qiuzhiDetail_collection:
			// A stored "login" value other than 1 counts as logged out, and the user gets a dialog
			// that can open LoginActivity instead of collecting.
			if (PreferencesUtils.getInt(this, "login") != 1) {
				new ShowAlertDialog(this, new ShowAlertDialog.onBtnClickListener() {

					@Override
					public void onSure() {
						intent = new Intent(ZhiWeiDetailActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}

					@Override
					public void onExit() {

					}
				}).show();
			} else {
				ShouCang();
			}
			break;
		case R.id.ll_qiuzhiDetail_jubao:
			if (PreferencesUtils.getInt(this, "login") != 1) {
				new ShowAlertDialog(this, new ShowAlertDialog.onBtnClickListener() {

					@Override
					public void onSure() {
						intent = new Intent(ZhiWeiDetailActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}

					@Override
					public void onExit() {

					}
				}).show();
			} else {
				// JuBaoActivity receives the type label, the posting id and its title.
				intent = new Intent(this, JuBaoActivity.class);
				intent.putExtra("type", "职位");
				intent.putExtra("hiringId", zhiWeiM.getData().getId());
				intent.putExtra("title", zhiWeiM.getData().getTitle());
				startActivity(intent);
			}

			break;
		case R.id.title_right:
			// Opens the share panel for four platforms with fixed text, link and app icon. Results
			// come back through umShareListener.
			new ShareAction(this)
			.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
					SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
					.withText("网址:www.city.example,微信公众号:示例网。")
					.withMedia(image)
					.withTitle("示例网")
					.withTargetUrl(
							"http://city.example")
					.setCallback(umShareListener).open();

			break;
		case R.id.btn_zhiweiDetail_tel:
			new ShowAlertDialog3(ZhiWeiDetailActivity.this,
					new ShowAlertDialog3.onBtnClickListener3() {

						@Override
						public void onSure() {
							// ACTION_DIAL only opens the dialer with the number filled in, and
							// this runs only after the user confirms the dialog that shows the
							// number.
							Uri uri = Uri.parse("tel:"
									+ zhiWeiM.getData().getPhone());
							Intent intent = new Intent(Intent.ACTION_DIAL, uri);
							startActivity(intent);
						}

						@Override
						public void onExit() {

						}
					}, "您确定要拨打这个电话吗?", zhiWeiM.getData().getPhone()).show();
			break;
		case R.id.iv_zhiweiDetail_addr:
			// MapActivity gets the posting's coordinates and workplace text, plus a "comeFrom"
			// marker.
			intent = new Intent(this, MapActivity.class);
			intent.putExtra("lat", zhiWeiM.getData().getGlat());
			intent.putExtra("lng", zhiWeiM.getData().getGlng());
			intent.putExtra("address", zhiWeiM.getData().getWorkplace());
			intent.putExtra("comeFrom", "详情");
			startActivity(intent);
			break;
		}

	}

	/**
	 * Sends the posting id, the area id and the logged-in member id from preferences to the
	 * collect endpoint on a worker thread. The reply's "msg" string goes to the handler as code 3
	 * and is shown as the toast. A reply that cannot be parsed, or lacks "msg", throws and sends
	 * code 4. An empty reply sends code 0.
	 */
	private void ShouCang() {
		CommonUtil.showDialog(this, "正在加载中...");

		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(
							ZhiWeiDetailActivity.this, "areaId"));
					map.put("hiringId", zhiWeiM.getData().getId());
					map.put("membersId", PreferencesUtils.getInt(
							ZhiWeiDetailActivity.this, "id"));

					String jsonStr = NetUtils.sendByGet(
							HttpIp.ShouCangZhiWei, map);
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
					handler.sendEmptyMessage(4);
				}
			}
		}.start();

	}

	/**
	 * imgurls takes its length from the highest-numbered image slot that is non-empty, because
	 * each later check overwrites the array. Earlier slots are included even when they are empty.
	 * For example, if only image3 is set, the array holds lunBo1, lunBo2 and lunBo3.
	 */
	private void showlunbo() {
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		imgurls = new String[] {};
		if (!TextUtils.isEmpty(zhiWeiM.getData().getImage1())) {
			imgurls = new String[] { lunBo1 };
		}
		if (!TextUtils.isEmpty(zhiWeiM.getData().getImage2())) {
			imgurls = new String[] { lunBo1, lunBo2 };
		}
		if (!TextUtils.isEmpty(zhiWeiM.getData().getImage3())) {
			imgurls = new String[] { lunBo1, lunBo2, lunBo3 };
		}
		if (!TextUtils.isEmpty(zhiWeiM.getData().getImage4())) {
			imgurls = new String[] { lunBo1, lunBo2, lunBo3, lunBo4 };
		}
		// Hides the whole pager frame when no image is set. With one image only the dot indicator
		// is hidden.
		if (imgurls.length == 0) {
			fl_zhiweiDetail.setVisibility(View.GONE);
		} else {
			if (imgurls.length == 1) {
				indicator.setVisibility(View.GONE);
			}
			imageViews = new ImageView[imgurls.length];
			for (int i = 0; i < imgurls.length; i++) {
				// Each page is a plain ImageView stretched to fill the pager. It shows the
				// placeholder drawable until the loader fills it in.
				ImageView iv = new ImageView(this);
				iv.setLayoutParams(mParams);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				UniversalImageloader
						.showImage(imgurls[i], iv, R.drawable.dianpubg);
				// listpage is only appended to here, and the adapter serves these same view
				// objects as its pages.
				listpage.add(iv);
				ImageView imageView = new ImageView(
						ZhiWeiDetailActivity.this);
				LinearLayout.LayoutParams mParams2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				mParams2.setMargins(4, 4, 4, 0);
				imageView.setLayoutParams(mParams2);
				imageViews[i] = imageView;

				// The first dot starts as the selected drawable because the pager opens on page 0.
				if (i == 0) {
					imageViews[i].setBackgroundResource(R.drawable.dian_02);
				} else {
					imageViews[i].setBackgroundResource(R.drawable.dian_01);
				}
				indicator.addView(imageViews[i]);
			}

			MyPageAdapter adapter = new MyPageAdapter();
			vp_zhiweiDetail.setAdapter(adapter);
			vp_zhiweiDetail.setOnPageChangeListener(new MyListener());
			
		}

	}

	////内部类//////
	public class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return listpage.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(listpage.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(listpage.get(position));
			return listpage.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Reference equality works because instantiateItem returns the view itself.
			return arg0 == arg1;
		}
	}

	public class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Marks only the selected position with dian_02 and every other dot with dian_01. The loop
		 * sets the selected dot again on each pass, but the end state is the same.
		 */
		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.dian_02);

				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.dian_01);
				}
			}

		}

	}

	/**
	 * Counts auto-scroll steps and is never reset; the handler reduces it modulo 4.
	 */
	int index = 0;
	// Advances the image pager every 3 seconds while messages keep coming
	private Handler handler_SCroller = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				try {
					index++;
					vp_zhiweiDetail
					.setCurrentItem(index % 4);
					handler_SCroller.sendEmptyMessageDelayed(1,3000);
				} catch (Exception e) {
					
				}
				break;
			}

		}
	};

	/**
	 * Reports the outcome of the share panel opened from onClick with a toast naming the platform.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);

			Toast(ZhiWeiDetailActivity.this, platform + " 分享成功啦");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast(ZhiWeiDetailActivity.this, platform + " 分享失败啦");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast(ZhiWeiDetailActivity.this, platform + " 分享取消了");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to UMShareAPI so the share SDK receives the reply from the platform
		// app that the share panel opened.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

}
