/*
 * Shows the details of one rental listing and lets the user call the lister, report the listing,
 * save it as a favorite, open the broker's shop or share the app. onCreate resolves the area id,
 * binds the views and calls getData. getData fetches JSON on a worker thread, parses it into the
 * shared chuZuDetailM field and posts a result code to handler. On the main thread, handler closes
 * the progress dialog and, on success, calls showData, which fills the text views, the description
 * WebView, the configuration grid and the image carousel. The click handlers read the same
 * chuZuDetailM. ShouCang reports its server message through handler as well. handler_SCroller
 * advances the carousel on a timer until onDestroy clears its queue.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.adapter.PeiZhiGridViewAdapter;
import com.selnolin.clcw.hnyc.model.ChuZuDetailM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.MyGridView;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog3;
import com.selnolin.view.CustomProgressDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Scripts in the WebView are switched off in showData, so the lint suppression on the class has no
 * effect at run time.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ChuZuDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_chuZuDetail_icon, tv_chuZuDetail_name,
			tv_chuZuDetail_time, tv_chuZuDetail_user, tv_chuZuDetail_xiaoqu,
			tv_chuZuDetail_huxing, tv_chuZuDetail_lianxiren,
			tv_chuZuDetail_wuye, tv_chuZuDetail_gaikuang,
			tv_chuZuDetail_address, tv_chuZuDetail_num,tv_chuZuDetail_price,tv_chuZuDetail_tel;
	private ImageView btn_chuZuDetail_tel;
	private WebView tv_chuZuDetail_xq;
	private MyGridView gv;
	private Intent intent;

	/**
	 * Starts as an empty model and is replaced whole by the parsed response on getData's worker
	 * thread. showData and every click handler read it, and onClick returns early while it or its
	 * getData() is null.
	 */
	private ChuZuDetailM chuZuDetailM = new ChuZuDetailM();
	private CustomProgressDialog pd;

	private LinearLayout ll_collection, ll_jubao, ll_jingji,ll_share;
	private LinearLayout ll_qiuzhiDetail_jubao, ll_qiuzhiDetail_collection;

	private FrameLayout fl_chuZuDetail;
	private ViewPager vp_chuZuDetail;
	private ViewGroup indicator;

	/**
	 * Carousel pages built in showlunbo and served by MyPageAdapter by position. They are kept
	 * here so that destroyed pages can be added to the pager again later.
	 */
	private ArrayList<View> listpage = new ArrayList<View>();
	private String[] imgurls;
	private int areaId;
	private TextView tv_jingji_ren, tv_jingji_tel;
	private View foot1, foot2;

	/**
	 * Full image URLs, each the image server prefix plus the listing's image field. They are built
	 * even when a field is empty; showlunbo decides which of them are used.
	 */
	private String lunBo1, lunBo2, lunBo3, lunBo4;

	/**
	 * Counts auto-scroll ticks and is never reset. The target page is taken from it by modulo in
	 * handler_SCroller.
	 */
	int index = 0;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// pd is never null here, because getData and ShouCang, the only senders, both call
			// showDialog before starting their threads.
			if (pd.isShowing()) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 0:
				Toast(ChuZuDetailActivity.this, Params.Error);
				break;
			case 1: // 成功
				showData();
				break;
			case 2: // 失败
				Toast(ChuZuDetailActivity.this, chuZuDetailM.getMsg());
				break;
			case 3: // 状态返回
				Toast(ChuZuDetailActivity.this, (String) msg.obj);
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
		setContentView(R.layout.activity_chu_zu_detail);
		// -1 marks the extra as absent, and the stored area id is used in its place.
		areaId = getIntent().getIntExtra("areaId", -1);
		if (areaId == -1) {
			areaId = PreferencesUtils.getInt(this, "areaId");
		}
		changeMainTitle("出租详情");
		// The views must be bound before getData starts, because the success message leads to
		// showData, which writes into them.
		initViews();
		getData();
	}

	private void initViews() {
		ll_share = (LinearLayout) findViewById(R.id.title_right);
		// The share button starts hidden, so the title_right branch of onClick runs only if
		// something makes it visible.
		ll_share.setVisibility(View.GONE);
		gv = (MyGridView) findViewById(R.id.gv_chuZuDetail_peizhi);
		ll_jubao = (LinearLayout) findViewById(R.id.ll_chuZuDetail_jubao);
		ll_collection = (LinearLayout) findViewById(R.id.ll_chuZuDetail_collection);
		ll_jingji = (LinearLayout) findViewById(R.id.ll_chuZuDetail_jingjiren);
		tv_jingji_ren = (TextView) findViewById(R.id.tv_jingji_ren);
		tv_jingji_tel = (TextView) findViewById(R.id.tv_jingji_tel);

		// Two alternative footers; showData shows one of them based on whether the lister is a
		// person or an agency.
		foot1 = findViewById(R.id.chuzuDetail_foot1);
		foot2 = findViewById(R.id.chuzuDetail_foot2);
		// A second report button and a second favorite button, handled in onClick exactly like the
		// ll_chuZuDetail ones.
		ll_qiuzhiDetail_jubao = (LinearLayout) findViewById(R.id.ll_qiuzhiDetail_jubao);
		ll_qiuzhiDetail_collection = (LinearLayout) findViewById(R.id.ll_qiuzhiDetail_collection);
		ll_qiuzhiDetail_jubao.setOnClickListener(this);
		ll_qiuzhiDetail_collection.setOnClickListener(this);
		fl_chuZuDetail = (FrameLayout) findViewById(R.id.fl_chuZuDetail);
		vp_chuZuDetail = (ViewPager) findViewById(R.id.vp_chuZuDetail);
		indicator = (ViewGroup) findViewById(R.id.chuZuDetail_indicator);
		tv_chuZuDetail_name = (TextView) findViewById(R.id.tv_chuZuDetail_name);
		tv_chuZuDetail_icon = (TextView) findViewById(R.id.tv_chuZuDetail_icon);
		tv_chuZuDetail_time = (TextView) findViewById(R.id.tv_chuZuDetail_time);
		tv_chuZuDetail_user = (TextView) findViewById(R.id.tv_chuZuDetail_user);
		tv_chuZuDetail_num = (TextView) findViewById(R.id.tv_chuZuDetail_num);
		tv_chuZuDetail_price = (TextView)findViewById(R.id.tv_chuZuDetail_price);
		tv_chuZuDetail_tel = (TextView) findViewById(R.id.tv_chuZuDetail_tel);
		btn_chuZuDetail_tel = (ImageView) findViewById(R.id.btn_chuZuDetail_tel);
		tv_chuZuDetail_xiaoqu = (TextView) findViewById(R.id.tv_chuZuDetail_xiaoqu);
		tv_chuZuDetail_huxing = (TextView) findViewById(R.id.tv_chuZuDetail_huxing);
		tv_chuZuDetail_lianxiren = (TextView) findViewById(R.id.tv_chuZuDetail_lianxiren);
		tv_chuZuDetail_wuye = (TextView) findViewById(R.id.tv_chuZuDetail_wuye);
		tv_chuZuDetail_gaikuang = (TextView) findViewById(R.id.tv_chuZuDetail_gaikuang);
		tv_chuZuDetail_address = (TextView) findViewById(R.id.tv_chuZuDetail_address);
		tv_chuZuDetail_xq = (WebView) findViewById(R.id.tv_chuZuDetail_xq);
		btn_chuZuDetail_tel.setOnClickListener(this);
		ll_collection.setOnClickListener(this);
		ll_jubao.setOnClickListener(this);
		ll_jingji.setOnClickListener(this);
		ll_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		UMImage image = new UMImage(this, R.drawable.icon80);
		// Every action except share reads listing fields, so clicks are ignored until a listing
		// has loaded. Share uses only constants and is let through.
		if (v.getId() != R.id.title_right
				&& (chuZuDetailM == null || chuZuDetailM.getData() == null)) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_chuZuDetail_tel:
			// The confirmation dialog shows the number before dialing. ACTION_DIAL only opens the
			// dialer with the number filled in and does not place the call.
			new ShowAlertDialog3(ChuZuDetailActivity.this,
					new ShowAlertDialog3.onBtnClickListener3() {
						@Override
						public void onSure() {
							Uri uri = Uri.parse("tel:"
									+ chuZuDetailM.getData().getPhone());
							Intent dialIntent = new Intent(
									Intent.ACTION_DIAL, uri);
							startActivity(dialIntent);

						}

						@Override
						public void onExit() {
						}
					}, "您确定要拨打这个电话吗?", chuZuDetailM.getData().getPhone()).show();
			break;
		case R.id.ll_qiuzhiDetail_jubao: // 举报
			// A stored "login" value other than 1 counts as logged out. The user is offered the
			// login screen, and break keeps the report screen from opening.
			if (PreferencesUtils.getInt(ChuZuDetailActivity.this, "login") != 1) {
				new ShowAlertDialog(ChuZuDetailActivity.this,
						new ShowAlertDialog.onBtnClickListener() {
							@Override
							public void onSure() {
								intent = new Intent(ChuZuDetailActivity.this,
										LoginActivity.class);
								startActivity(intent);
							}

							@Override
							public void onExit() {
							}
						}).show();
				break;
			}
			intent = new Intent(ChuZuDetailActivity.this, JuBaoActivity.class);
			intent.putExtra("type", "出租");
			// The report screen gets the listing type label, its id and its title.
			intent.putExtra("houseId", chuZuDetailM.getData().getId());
			intent.putExtra("title", chuZuDetailM.getData().getTitle());
			startActivity(intent);
			break;
		case R.id.ll_qiuzhiDetail_collection: // 收藏
			if (PreferencesUtils.getInt(ChuZuDetailActivity.this, "login") != 1) {
				new ShowAlertDialog(ChuZuDetailActivity.this,
						new ShowAlertDialog.onBtnClickListener() {
							@Override
							public void onSure() {
								intent = new Intent(ChuZuDetailActivity.this,
										LoginActivity.class);
								startActivity(intent);
							}

							@Override
							public void onExit() {
							}
						}).show();
				break;
			}
			ShouCang();
			break;
		case R.id.ll_chuZuDetail_jubao: // 举报
			// Duplicates the ll_qiuzhiDetail_jubao branch, including the login check and the
			// extras passed on.
			if (PreferencesUtils.getInt(ChuZuDetailActivity.this, "login") != 1) {
				new ShowAlertDialog(ChuZuDetailActivity.this,
						new ShowAlertDialog.onBtnClickListener() {
							@Override
							public void onSure() {
								intent = new Intent(ChuZuDetailActivity.this,
										LoginActivity.class);
								startActivity(intent);
							}

							@Override
							public void onExit() {
							}
						}).show();
				break;
			}
			intent = new Intent(ChuZuDetailActivity.this, JuBaoActivity.class);
			intent.putExtra("type", "出租");
			intent.putExtra("houseId", chuZuDetailM.getData().getId());
			intent.putExtra("title", chuZuDetailM.getData().getTitle());
			startActivity(intent);
			break;
		case R.id.ll_chuZuDetail_collection: // 收藏
			if (PreferencesUtils.getInt(ChuZuDetailActivity.this, "login") != 1) {
				new ShowAlertDialog(ChuZuDetailActivity.this,
						new ShowAlertDialog.onBtnClickListener() {
							@Override
							public void onSure() {
								intent = new Intent(ChuZuDetailActivity.this,
										LoginActivity.class);
								startActivity(intent);
							}

							@Override
							public void onExit() {
							}
						}).show();
				break;
			}
			ShouCang();
			break;
		case R.id.ll_chuZuDetail_jingjiren: // 经纪人
			intent = new Intent(ChuZuDetailActivity.this,
					ZhongJieShopActivity.class);
			// The broker screen receives the lister's member id and the area id resolved in
			// onCreate.
			intent.putExtra("membersId", chuZuDetailM.getData().getMembersId());
			intent.putExtra("areaId", areaId);
			startActivity(intent);
			break;
		case R.id.title_right: //分享
			  new ShareAction(this).setDisplayList( SHARE_MEDIA.QQ,
			  SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
			  SHARE_MEDIA.WEIXIN_CIRCLE)
			  .withText("网址:www.localinfo.example,微信公众号:邻里通。")
			  .withMedia(image)
			  .withTitle("邻里通")
			  .withTargetUrl("http://localinfo.example")
			  .setCallback(umShareListener) .open();
			 break;
		default:
			break;
		}
	}

	/**
	 * Builds a fresh dialog on each call and stores it in pd, which handler dismisses. A touch
	 * outside the dialog does not close it, so the user waits for the request to finish.
	 */
	private void showDialog() {
		pd = CustomProgressDialog.createDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}

	private void getData() {
		showDialog();
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", areaId);
					map.put("houseId",
							getIntent().getIntExtra("houseId", -1));
					String jsonStr = NetUtils.sendByGet(
							HttpIp.ChuZuDetail, map);
					// A null or empty body is treated like a network failure and sent as code 0.
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
						return;
					}
					Log.i("-------", jsonStr.toString());
					Gson gson = new Gson();
					// Replaces the shared model from this worker thread. The main thread reads it
					// after receiving message 1 or 2, which are sent after this assignment.
					chuZuDetailM = gson.fromJson(jsonStr, ChuZuDetailM.class);
					if (chuZuDetailM.getStatus() == 1) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	@SuppressWarnings("deprecation")
	private void showData() {
		tv_chuZuDetail_name.setText(chuZuDetailM.getData().getTitle());
		// idtype 0 (a person) shows foot2. idtype 1 (an agency) shows foot1 and fills its broker
		// name and phone. Any other value leaves both footers as the layout defines them.
		if (chuZuDetailM.getData().getIdtype() == 0) {
			tv_chuZuDetail_icon.setText("个人");
			tv_chuZuDetail_icon.setBackgroundResource(R.drawable.fabu_geren);
			foot2.setVisibility(View.VISIBLE);
			foot1.setVisibility(View.GONE);
		}
		if (chuZuDetailM.getData().getIdtype() == 1) {
			tv_chuZuDetail_icon.setText("中介");
			tv_chuZuDetail_icon.setBackgroundResource(R.drawable.zhongjie_ico);
			foot1.setVisibility(View.VISIBLE);
			foot2.setVisibility(View.GONE);
			tv_jingji_ren.setText(chuZuDetailM.getData().getContacts());
			tv_jingji_tel.setText(chuZuDetailM.getData().getPhone());
		}

		tv_chuZuDetail_time.setText("发布时间 : "
				+ chuZuDetailM.getData().getEditTime());
		tv_chuZuDetail_user.setText("发布人 : "
				+ chuZuDetailM.getData().getMemNickName());
		tv_chuZuDetail_num.setText(chuZuDetailM.getData().getVisits());
		tv_chuZuDetail_price.setText(chuZuDetailM.getData().getRent());
		tv_chuZuDetail_tel.setText(chuZuDetailM.getData().getPhone());
		tv_chuZuDetail_xiaoqu.setText(chuZuDetailM.getData()
				.getCommunityName());
		// Maps the room-count code to a label. For example, 3 with an area of 80 gives "三室
		// 80平米". A code outside 0 to 5 leaves the label empty, so only the area shows.
		int apartment = chuZuDetailM.getData().getApartment();
		String apartmentStr = "";
		if (apartment == 0) {
			apartmentStr = "全部";
		}
		if (apartment == 1) {
			apartmentStr = "一室";
		}
		if (apartment == 2) {
			apartmentStr = "两室";
		}
		if (apartment == 3) {
			apartmentStr = "三室";
		}
		if (apartment == 4) {
			apartmentStr = "四室";
		}
		if (apartment == 5) {
			apartmentStr = "五室以上";
		}
		tv_chuZuDetail_huxing.setText(apartmentStr + "   "
				+ chuZuDetailM.getData().getArea() + "平米");
		tv_chuZuDetail_lianxiren.setText(chuZuDetailM.getData().getContacts());
		// Maps the property type code 0 to 9 to a label. Any other value shows an empty field.
		int propertyType = chuZuDetailM.getData().getPropertyType();
		String propertyTypeStr = "";
		if (propertyType == 0) {
			propertyTypeStr = "全部";
		}
		if (propertyType == 1) {
			propertyTypeStr = "住宅";
		}
		if (propertyType == 2) {
			propertyTypeStr = "公寓";
		}
		if (propertyType == 3) {
			propertyTypeStr = "平房";
		}
		if (propertyType == 4) {
			propertyTypeStr = "商铺/店面/摊位";
		}
		if (propertyType == 5) {
			propertyTypeStr = "写字楼";
		}
		if (propertyType == 6) {
			propertyTypeStr = "别墅";
		}
		if (propertyType == 7) {
			propertyTypeStr = "仓库";
		}
		if (propertyType == 8) {
			propertyTypeStr = "厂房";
		}
		if (propertyType == 9) {
			propertyTypeStr = "其他";
		}
		tv_chuZuDetail_wuye.setText(propertyTypeStr);
		// One summary line built from renovation, orientation and floor count, separated by two
		// spaces.
		tv_chuZuDetail_gaikuang.setText(chuZuDetailM.getData().getRenovation()
				+ "  " + chuZuDetailM.getData().getDirection() + "  "
				+ chuZuDetailM.getData().getFloors() + "层");
		tv_chuZuDetail_address.setText(chuZuDetailM.getData().getAddress());
		tv_chuZuDetail_xq.getSettings().setJavaScriptEnabled(false);
		// Wraps the server's description HTML in a page whose CSS centers the content at 90% width
		// and caps image width at 100%, so pictures fit the screen.
		String str_canshu = "<!doctype html><html>\n" +
				"<meta charset=\"utf-8\"><style type=\"text/css\">body{padding:0; margin:0;}\n" +
				".view_h1{ width:90%%;display:block; overflow:hidden; margin:0 auto; font-size:1.2em; color:#333; padding:1em 0; line-height:1.2em; text-align:center;}\n" +
				".view_time{ width:90%; display:block; text-align:center;overflow:hidden; margin:0 auto; font-size:1em; color:#999;}\n" +
				".con{width:90%; margin:0 auto; color:#fff; color:#333; padding:0.5em 0; overflow:hidden; display:block; font-size:0.92em; line-height:1.8em;}\n" +
				".con h1,h2,h3,h4,h5,h6{ font-size:1em;}\n" +
				" .con img{width: auto; max-width: 100%;height: auto;margin:0 auto;}\n" +
				"</style>\n" +
				"<body style=\"padding:0; margin:0; \"><div class=\"con\">" +
				chuZuDetailM.getData().getDescription() +
				"</div></body><ml>";
		// With the image server as base URL, relative image paths inside the description load from
		// that server.
		tv_chuZuDetail_xq.loadDataWithBaseURL(HttpIp.ImageIP, str_canshu, "text/html", "utf-8",null);
		String configureStr = chuZuDetailM.getData().getConfigure();
		// The configuration list is comma-separated and may start with a comma. Only one leading
		// comma is removed, so ",床,空调" splits into two items and no empty first item reaches the
		// grid adapter.
		if (configureStr.indexOf(",") == 0) {
			configureStr = configureStr.substring(1);
		}
		Log.i("出租配置======", configureStr);
		String[] configureArr = configureStr.split(",");
		gv.setAdapter(new PeiZhiGridViewAdapter(this, configureArr));
		lunBo1 = HttpIp.ImageIP + chuZuDetailM.getData().getImage1();
		lunBo2 = HttpIp.ImageIP + chuZuDetailM.getData().getImage2();
		lunBo3 = HttpIp.ImageIP + chuZuDetailM.getData().getImage3();
		lunBo4 = HttpIp.ImageIP + chuZuDetailM.getData().getImage4();
		showlunbo();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps back through the description WebView's history, and leaves the screen
		// only when there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && tv_chuZuDetail_xq.canGoBack()) {
			tv_chuZuDetail_xq.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showlunbo() {
		LinearLayout.LayoutParams aParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		imgurls = new String[] {};
		// Each later non-empty image field replaces the array with a longer prefix of lunBo1 to
		// lunBo4. The count is therefore set by the highest-numbered non-empty field.
		if (!TextUtils.isEmpty(chuZuDetailM.getData().getImage1())) {
			imgurls = new String[] { lunBo1 };
		}
		if (!TextUtils.isEmpty(chuZuDetailM.getData().getImage2())) {
			imgurls = new String[] { lunBo1, lunBo2 };
		}
		if (!TextUtils.isEmpty(chuZuDetailM.getData().getImage3())) {
			imgurls = new String[] { lunBo1, lunBo2, lunBo3 };
		}
		if (!TextUtils.isEmpty(chuZuDetailM.getData().getImage4())) {
			imgurls = new String[] { lunBo1, lunBo2, lunBo3, lunBo4 };
		}
		// With no images the whole carousel frame is hidden and auto-scroll never starts. With one
		// image only the dot indicator is hidden.
		if (imgurls.length == 0) {
			fl_chuZuDetail.setVisibility(View.GONE);
			return;
		} else if (imgurls.length == 1) {
			indicator.setVisibility(View.GONE);
		}

		// One page view and one indicator dot are made per URL, so imageViews and listpage stay
		// index-aligned. The first dot starts in the selected drawable, matching page 0.
		imageViews = new ImageView[imgurls.length];
		ImageView imageView;
		for (int i = 0; i < imgurls.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(aParams);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// 加载图片
			UniversalImageloader.showImage(imgurls[i], iv, R.drawable.tupian);
			listpage.add(iv);
			imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(4, 4, 4, 0);
			imageView.setLayoutParams(params);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.dian_02);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.dian_01);
			}
			indicator.addView(imageViews[i]);
		}

		MyPageAdapter adapter = new MyPageAdapter();
		vp_chuZuDetail.setAdapter(adapter);
		vp_chuZuDetail.setOnPageChangeListener(new MyListener());
		// The first automatic page change comes 2 seconds after the pager is set up. Each later
		// one is scheduled by handler_SCroller.
		handler_SCroller.sendEmptyMessageDelayed(1, 2000);
	}

	/**
	 * Indicator dots, one per carousel page, in page order. MyListener reads them.
	 */
	private ImageView[] imageViews; // 图片集合

	@SuppressLint("HandlerLeak")
	private Handler handler_SCroller = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					index++;
					vp_chuZuDetail.setCurrentItem(index % 4);
					handler_SCroller.sendEmptyMessageDelayed(1, 3000);
				} catch (Exception e) {
				}
				break;
			}
		}
	};

	/**
	 * Serves the prebuilt views in listpage. instantiateItem returns the view itself as the page
	 * key, which is why isViewFromObject can compare by identity.
	 */
	public class MyPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return listpage.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view from the pager. listpage keeps it, so instantiateItem can add
			// the same view back.
			container.removeView(listpage.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(listpage.get(position));// 添加view
			return listpage.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	public class MyListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// The dot at the selected position gets the selected drawable, and every other dot
			// gets the unselected one.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setBackgroundResource(R.drawable.dian_02);
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.dian_01);
				}
			}
		}
	}

	/**
	 * Sends a favorite request for the loaded listing, using the stored area id and the stored
	 * member "id" rather than the intent's values. The server's "msg" text is shown through code
	 * 3. A missing key or malformed JSON throws and becomes code 0.
	 */
	private void ShouCang() {
		showDialog();
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(
							ChuZuDetailActivity.this, "areaId"));
					map.put("houseId", chuZuDetailM.getData().getId());
					map.put("membersId", PreferencesUtils.getInt(
							ChuZuDetailActivity.this, "id"));
					String jsonStr = NetUtils.sendByGet(
							HttpIp.ShouCangChuZu, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
						return;
					}
					Log.i("-------", jsonStr.toString());
					JSONObject jsonObject = new JSONObject(jsonStr);
					// obtainMessage ties the message to handler, so sendMessage delivers it to the
					// main-thread switch as code 3.
					Message msg = handler.obtainMessage(3);
					msg.obj = jsonObject.getString("msg");
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * Reports the share outcome for the chosen platform as a toast: success, failure or cancel.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			Toast(ChuZuDetailActivity.this, platform + " 分享成功啦");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast(ChuZuDetailActivity.this, platform + " 分享失败啦");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast(ChuZuDetailActivity.this, platform + " 分享取消了");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Drops pending carousel ticks so handler_SCroller stops rescheduling itself and no longer
		// touches the pager after the activity is destroyed.
		handler_SCroller.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
