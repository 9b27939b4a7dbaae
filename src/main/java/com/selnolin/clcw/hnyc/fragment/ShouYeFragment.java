/*
 * Builds a home screen whose sections are driven by one server response, and routes each tap to
 * the matching screen. On view creation it starts a location request; the location callback checks
 * the network and calls getData. getData queues six GET requests on a single-thread executor, and
 * the last one hands the collected responses to the UI thread for parsing. Parsing stores settings
 * in preferences and ends with a handler message; message 1 makes showData rebuild every section
 * from the model. Click and touch listeners then read the lists and URLs that showData filled.
 */
package com.selnolin.clcw.hnyc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.activity.BianMinActivity;
import com.selnolin.clcw.hnyc.activity.BianMinDianHuaTypeActivity;
import com.selnolin.clcw.hnyc.activity.CaptureActivity;
import com.selnolin.clcw.hnyc.activity.ChuZuActivity;
import com.selnolin.clcw.hnyc.activity.CircleActivity;
import com.selnolin.clcw.hnyc.activity.ConveniencePhoneActivity;
import com.selnolin.clcw.hnyc.activity.DianPuZiXunActivity;
import com.selnolin.clcw.hnyc.activity.ErShouFangActivity;
import com.selnolin.clcw.hnyc.activity.FangChanZiXunActivity;
import com.selnolin.clcw.hnyc.activity.FindJobsActivity;
import com.selnolin.clcw.hnyc.activity.HotSellActivity;
import com.selnolin.clcw.hnyc.activity.HuoDongActivity;
import com.selnolin.clcw.hnyc.activity.LifeInfoTypeActivity;
import com.selnolin.clcw.hnyc.activity.LunBoDetailActivity;
import com.selnolin.clcw.hnyc.activity.MagazineOnlineActivity;
import com.selnolin.clcw.hnyc.activity.MainActivity;
import com.selnolin.clcw.hnyc.activity.ProductDetailActivity;
import com.selnolin.clcw.hnyc.activity.QiuGouActivity;
import com.selnolin.clcw.hnyc.activity.QiuZuActivity;
import com.selnolin.clcw.hnyc.activity.QuanChengShopActivity;
import com.selnolin.clcw.hnyc.activity.ReadMagazineActivity;
import com.selnolin.clcw.hnyc.activity.SearchActivity;
import com.selnolin.clcw.hnyc.activity.ShoppingMainActivity;
import com.selnolin.clcw.hnyc.activity.ShopsActivity;
import com.selnolin.clcw.hnyc.activity.TCHDDetailActivity;
import com.selnolin.clcw.hnyc.activity.TongChengHuoDongActivity;
import com.selnolin.clcw.hnyc.activity.VedioOnlineActivity;
import com.selnolin.clcw.hnyc.activity.WebActivity;
import com.selnolin.clcw.hnyc.activity.XiangQingActivity;
import com.selnolin.clcw.hnyc.activity.XinPanActivity;
import com.selnolin.clcw.hnyc.activity.XuanZeFenZhanActivity;
import com.selnolin.clcw.hnyc.activity.YHQDetailActivity;
import com.selnolin.clcw.hnyc.adapter.HotGridViewAdapter;
import com.selnolin.clcw.hnyc.adapter.LunBoAdapter;
import com.selnolin.clcw.hnyc.adapter.ShouYeIconAdapter;
import com.selnolin.clcw.hnyc.adapter.ShouYeQuickConvAdapter;
import com.selnolin.clcw.hnyc.adapter.ShouYeSHXXAdapter;
import com.selnolin.clcw.hnyc.adapter.ShouYeTCHDAdapter;
import com.selnolin.clcw.hnyc.adapter.ShouYeZiXunAdapter;
import com.selnolin.clcw.hnyc.model.MainFootNameM;
import com.selnolin.clcw.hnyc.model.ShouYeM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.MyGridView;
import com.selnolin.clcw.hnyc.view.MyWebView;
import com.selnolin.view.AutoScrollViewPager;
import com.selnolin.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * One instance serves as both the click listener for the title bar and banner images and the touch
 * listener for the section headers. Both listener methods dispatch on the view id.
 */
public class ShouYeFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
	private PullToRefreshScrollView sv_shouye;
	private TextView maintitle_car,tv_unconnect,tv_item_shouye_zixun_title,tv_item_shouye_zixun_more,tv_item_shouye_huodong_title,
		tv_item_shouye_huodong_more,tv_item_shouye_shenghuo_title,tv_item_shouye_shenghuo_more,
		tv_item_shouye_remai_title,tv_item_shouye_remai_more,fenzhan,sao,
		tv_shouye_empty_more,tv_shouye_empty_title,tv_shouye_empty_title1,tv_shouye_empty_more1,
		tv_shouye_empty_title2,tv_shouye_empty_more2,tv_shouye_empty_title3,tv_shouye_empty_more3,
		tv_shouye_empty_title4,tv_shouye_empty_more4,tv_indicator_title;
	private MyWebView wv_shouye_empty,wv_shouye_empty1,wv_shouye_empty2,wv_shouye_empty3,wv_shouye_empty4;
	private LinearLayout ll_shouye,ll_item_shouye_xiangqing_title,ll_item_shouye_xiangqing_title1,ll_item_shouye_xiangqing_title2,
			ll_item_shouye_xiangqing_title3,ll_item_shouye_xiangqing_title4,ll_shouye_quickConv, ll_shouye_xiangqing,ll_shouye_xiangqing1,
			ll_shouye_xiangqing2,ll_shouye_xiangqing3,ll_shouye_xiangqing4,ll_shouye_banner,ll_shouye_zixun,ll_shouye_tchd,ll_shouye_shenghuo,ll_shouye_remai;
	private RelativeLayout rl_shouye_vp;
	private MyListView lv_item_shouye_zixun,lv_item_shouye_huodong,lv_item_shouye_shenghuo;
	private ImageView maintitle_logo;
	private ImageView iv_shouye_tu1,iv_shouye_tu2,iv_shouye_tu3,iv_shouye_tu4;
	private AutoScrollViewPager vp_shouye;
	private MyGridView gv_hot, gv_quickConv,gv_icon;
	private Intent intent;
	/**
	 * Each list is cleared and refilled from shouYeM on every showData pass. Adapters and
	 * item-click listeners index straight into these lists, so a list must not change without its
	 * adapter being replaced.
	 */
	private ArrayList<ShouYeM.ProductList> Plist = new ArrayList<ShouYeM.ProductList>();
	private ArrayList<ShouYeM.ImageList> imageIdList = new ArrayList<ShouYeM.ImageList>();
	private ArrayList<ShouYeM.ShowImageList> showImageList = new ArrayList<ShouYeM.ShowImageList>();
	private ArrayList<ShouYeM.AppColumn> appColumnList = new ArrayList<ShouYeM.AppColumn>();
	private ArrayList<ShouYeM.CityActivityList> cityActivityList = new ArrayList<ShouYeM.CityActivityList>();
	private ArrayList<ShouYeM.ConvList> ConvList = new ArrayList<ShouYeM.ConvList>();
	private ArrayList<ShouYeM.EmptyColumnList> emptyColumnList = new ArrayList<ShouYeM.EmptyColumnList>();
	private ArrayList<ShouYeM.NewsList> newsList = new ArrayList<ShouYeM.NewsList>();
	private ArrayList<ShouYeM.QuickConvList> quickConvList = new ArrayList<ShouYeM.QuickConvList>();
	private ArrayList<ShouYeM.StoreIconsList> storeIconsList = new ArrayList<ShouYeM.StoreIconsList>();
	/**
	 * Replaced by the Gson parse of the sixth response. It is read afterwards by showData,
	 * initDialog and the handler's error toast, so it has to be assigned before handler message 1
	 * or 2 is sent.
	 */
	private ShouYeM shouYeM = new ShouYeM();
	/**
	 * Filled from each AppColumn's moreUrl in showData and read by onTouch. Each starts as an
	 * empty string so that startsWith works before any data arrives, and an empty value falls
	 * through to the native screen.
	 */
	private String ZiXunMoreUrl = "", TCHDMoreUrl = "", SHXXMoreUrl = "", ReMaiMoreUrl = "", curLocation = "";
	protected HashMap<String, Object> params;
	/**
	 * Created per view in onViewCreated. Being single-threaded, it runs the six tasks queued by
	 * getData strictly in submission order, which gives jsonList its fixed index layout.
	 */
	private ExecutorService executor;
	/**
	 * Holds one response per request, in request order: 0 bottom info, 1 balance, 2 center config,
	 * 3 visits, 4 pay status, 5 home data. getData(List) relies on these indexes.
	 */
	private List<String> jsonList = new ArrayList<>();
	private MainFootNameM footNameM = new MainFootNameM();
	/**
	 * Written on the background thread in getAreaId and read by the handler's case 4 after the
	 * message is delivered.
	 */
	private int areaId;
	private LocationClient locationClient;
	/**
	 * Suffix n belongs to the custom web section whose server position is n. Position 1 uses the
	 * views without a digit, position 2 uses the views ending in 1, and so on up to position 5.
	 */
	private String areaName, emptyUrl1 = "", emptyUrl2 = "", emptyUrl3 = "", emptyUrl4 = "",emptyUrl5 = "",
			emptyTitle1="",emptyTitle2="",emptyTitle3="",emptyTitle4="",emptyTitle5="",
			contentUrl1="", contentUrl2="", contentUrl3="", contentUrl4="", contentUrl5="";
	/**
	 * One flag per custom web section, reset to false by handler message 1. While a flag is false,
	 * the first redirect stays inside the embedded WebView. Once it is true, every link opens
	 * WebActivity instead.
	 */
	private boolean tag1 = false,tag2 = false,tag3 = false,tag4 = false,tag5 = false;
	private ViewGroup indicator;//轮播banner点
	private ImageView[] tips;//轮播banner点

	/**
	 * Takes no arguments, so the new fragment has an empty argument bundle.
	 */
	public static ShouYeFragment instantiation() {
		ShouYeFragment fragment = new ShouYeFragment();
		return fragment;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates the layout. View lookup and data loading wait for onViewCreated, when the
		// view hierarchy exists.
		View view = inflater.inflate(R.layout.fragment_shouye, container, false);
		return view;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A fresh executor is made each time the view is created, so tasks queued from an earlier
		// view do not share its queue.
		executor = Executors.newSingleThreadExecutor();
		initViews(view); // 初始化控件

		// Data loading starts from the location callback rather than here, so the first request
		// waits for a location result or a failed one.
		startLocation();
	}

	/**
	 * Configures the location client for GPS, bd09ll coordinates and address details, then starts
	 * it. The registered listener is the only path into checkNet on first load. The client is
	 * stopped in onStop.
	 */
	private void startLocation() {
		// 声明LocationClient类
		locationClient = new LocationClient(getActivity());
		// 声明定位参数
		LocationClientOption option = new LocationClientOption();
		// 打开GPS
		option.setOpenGps(true);
		// 设置坐标类型
		option.setCoorType("bd09ll");
		// 设置是否需要地址信息，默认为无地址
		option.setIsNeedAddress(true);
		// 把定位参数设置给客户端
		locationClient.setLocOption(option);
		// 注册监听函数
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// The coordinates go into the shared Params only when a district name comes back.
				// Both branches still call checkNet, so the page loads even when no location is
				// found.
				if (location != null && !TextUtils.isEmpty(location.getDistrict())) {
					// 获取经度、纬度
					Params.LAT = location.getLatitude();
					Params.LNG = location.getLongitude();
					// 获取当前地址
					curLocation = location.getDistrict();
					// 检查网络并获取数据
					checkNet();
				} else {
					// 检查网络并获取数据
					checkNet();
				}
			}
		});
		// 开始定位
		locationClient.start();
	}

	/**
	 * 根据地址获取分站ID
	 */
	private void getAreaId() {
		// Looks up an area by curLocation on a plain thread and reports through the handler.
		// Message 4 carries a found id and name in areaId and areaName. Message 3 covers an empty
		// reply, a status other than "1", or any exception.
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<>();
					map.put("areaName", curLocation);
					String jsonStr = NetUtils.sendByGet(HttpIp.area_by_name, map);
					// An empty body means the request gave nothing back, so the handler falls back
					// to the stored area or the area chooser.
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(3);
						return;
					} else {
						JSONObject jsonObject = new JSONObject(jsonStr);

						Message msg;
						// The status field arrives as a string, so it is compared with "1" as
						// text. The data object must then hold an integer "id" and a string
						// "name", or the catch branch sends message 3.
						if (jsonObject.getString("status").equals("1")) {
							areaId = jsonObject.getJSONObject("data").getInt("id");
							areaName = jsonObject.getJSONObject("data").getString("name");
							msg = handler.obtainMessage(4);
						} else {
							msg = handler.obtainMessage(3);
						}
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		}.start();
	}

	/**
	 * 判断是否有网络、有网络则 请求获取网络数据
	 */
	private void checkNet() {
		// Shows the offline notice and hides the content when there is no connection. Otherwise it
		// makes the content visible and starts the six requests.
		if (!CommonUtil.checkNetState(getActivity())) { // 判断网络情况
            tv_unconnect.setVisibility(View.VISIBLE);
            ll_shouye.setVisibility(View.GONE);
       } else {
            tv_unconnect.setVisibility(View.GONE);
            ll_shouye.setVisibility(View.VISIBLE);
            getData(); // 获取网络数据
       }
	}

	/**
	 * 初始化控件
	 */
	private void initViews(View view) {
		// 搜索
		maintitle_car = (TextView) view.findViewById(R.id.maintitle_car);
		// The search entry stays hidden; its click handler in onClick only fires if some other
		// code makes it visible.
		maintitle_car.setVisibility(View.GONE);
		tv_unconnect = (TextView) view.findViewById(R.id.tv_unconnect);

		sv_shouye = (PullToRefreshScrollView) view.findViewById(R.id.sv_shouye);
		ll_shouye = (LinearLayout) view.findViewById(R.id.ll_shouye); // 页面布局
		ll_shouye.setVisibility(View.INVISIBLE); // 初始时 隐藏 联网成功时，显示
		/* 主标题 */
		maintitle_logo = (ImageView) view.findViewById(R.id.maintitle_name);
		maintitle_logo.setVisibility(View.VISIBLE);
		// 分站
		fenzhan = (TextView) view.findViewById(R.id.maintitle_quyu);
		fenzhan.setVisibility(View.GONE);
		// 分站赋值
		fenzhan.setText(PreferencesUtils.getString(getActivity(), "area"));
		fenzhan.setOnClickListener(this);
		// 扫一扫
		sao = (TextView) view.findViewById(R.id.maintitle_right);


		// 轮播图
		rl_shouye_vp=(RelativeLayout) view.findViewById(R.id.rl_shouye_vp);
		indicator = (ViewGroup) view.findViewById(R.id.indicator_shouye);
		tv_indicator_title=(TextView) view.findViewById(R.id.indicator_title);
		vp_shouye = (AutoScrollViewPager) view.findViewById(R.id.vp_shouye);
		// The carousel height follows the screen width at a ratio of 2.4 to 1. A 1080-pixel-wide
		// screen gives (int)(1080 / 2.4) = 450 pixels.
		int height = (int) (CommonUtil.getScreenWidth(getActivity()) / 2.4);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		vp_shouye.setLayoutParams(params);

		// 图标与快捷入口
		gv_icon = (MyGridView) view.findViewById(R.id.gv_shouye_icon);
		ll_shouye_quickConv = (LinearLayout) view.findViewById(R.id.ll_shouye_quickConv);
		gv_quickConv = (MyGridView) view.findViewById(R.id.gv_shouye_quickConv);

		// 图片
		ll_shouye_banner = (LinearLayout) view.findViewById(R.id.ll_shouye_banner);
		iv_shouye_tu1 = (ImageView) view.findViewById(R.id.iv_shouye_tu1);
		iv_shouye_tu2 = (ImageView) view.findViewById(R.id.iv_shouye_tu2);
		iv_shouye_tu3 = (ImageView) view.findViewById(R.id.iv_shouye_tu3);
		iv_shouye_tu4 = (ImageView) view.findViewById(R.id.iv_shouye_tu4);

		// 5个自定义web模块
		ll_shouye_xiangqing = (LinearLayout) view.findViewById(R.id.ll_shouye_xiangqing);
		ll_shouye_xiangqing1 = (LinearLayout) view.findViewById(R.id.ll_shouye_xiangqing1);
		ll_shouye_xiangqing2 = (LinearLayout) view.findViewById(R.id.ll_shouye_xiangqing2);
		ll_shouye_xiangqing3 = (LinearLayout) view.findViewById(R.id.ll_shouye_xiangqing3);
		ll_shouye_xiangqing4 = (LinearLayout) view.findViewById(R.id.ll_shouye_xiangqing4);

		// All five custom web sections start hidden. Only a matching EmptyColumnList entry with
		// isHide other than 1 reveals one.
		ll_shouye_xiangqing.setVisibility(View.GONE);
		ll_shouye_xiangqing1.setVisibility(View.GONE);
		ll_shouye_xiangqing2.setVisibility(View.GONE);
		ll_shouye_xiangqing3.setVisibility(View.GONE);
		ll_shouye_xiangqing4.setVisibility(View.GONE);

		ll_item_shouye_xiangqing_title = (LinearLayout) view.findViewById(R.id.ll_item_shouye_xiangqing_title);
		tv_shouye_empty_title = (TextView) view.findViewById(R.id.tv_item_shouye_xiangqing_title);
		tv_shouye_empty_more = (TextView) view.findViewById(R.id.tv_item_shouye_xiangqing_more);
		wv_shouye_empty = (MyWebView) view.findViewById(R.id.wv_item_shouye_xiangqing);
		ll_item_shouye_xiangqing_title1 = (LinearLayout) view.findViewById(R.id.ll_item_shouye_xiangqing_title1);
		tv_shouye_empty_title1 = (TextView) view.findViewById(R.id.tv_item_shouye_xiangqing_title1);
		tv_shouye_empty_more1 = (TextView) view.findViewById(R.id.tv_item_shouye_xiangqing_more1);
		wv_shouye_empty1 = (MyWebView) view.findViewById(R.id.wv_item_shouye_xiangqing1);
		ll_item_shouye_xiangqing_title2 = (LinearLayout) view.findViewById(R.id.ll_item_shouye_xiangqing_title2);
		tv_shouye_empty_title2 = (TextView) view.findViewById(R.id.tv_item_shouye_xiangqing_title2);
		tv_shouye_empty_more2 = (TextView) view.findViewById(R.id.tv_item_shouye_xiangqing_more2);
		wv_shouye_empty2 = (MyWebView) view.findViewById(R.id.wv_item_shouye_xiangqing2);
		ll_item_shouye_xiangqing_title3 = (LinearLayout) view.findViewById(R.id.ll_item_shouye_xiangqing_title3);
		tv_shouye_empty_title3 = (TextView) view.findViewById(R.id.tv_item_shouye_xiangqing_title3);
		tv_shouye_empty_more3 = (TextView) view.findViewById(R.id.tv_item_shouye_xiangqing_more3);
		wv_shouye_empty3 = (MyWebView) view.findViewById(R.id.wv_item_shouye_xiangqing3);
		ll_item_shouye_xiangqing_title4 = (LinearLayout) view.findViewById(R.id.ll_item_shouye_xiangqing_title4);
		tv_shouye_empty_title4 = (TextView) view.findViewById(R.id.tv_item_shouye_xiangqing_title4);
		tv_shouye_empty_more4 = (TextView) view.findViewById(R.id.tv_item_shouye_xiangqing_more4);
		wv_shouye_empty4 = (MyWebView) view.findViewById(R.id.wv_item_shouye_xiangqing4);
		// Each web section fills the screen height minus 190dp. On a 1920-pixel screen where 190dp
		// converts to 570 pixels, that is 1350 pixels, with a 10dp margin on every side.
		int height1 = (int) (CommonUtil.getScreenHeight(getActivity()) - CommonUtil.dip2px(getActivity(), 190.0));
		int margin = CommonUtil.dip2px(getActivity(), 10.0);
		LinearLayout.LayoutParams FParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height1);
		// A single LayoutParams instance is shared by all five web views, so any later change to
		// FParams affects every one of them.
		FParams.setMargins(margin, margin, margin, margin);
		wv_shouye_empty.setLayoutParams(FParams);
		wv_shouye_empty1.setLayoutParams(FParams);
		wv_shouye_empty2.setLayoutParams(FParams);
		wv_shouye_empty3.setLayoutParams(FParams);
		wv_shouye_empty4.setLayoutParams(FParams);

		// 资讯
		ll_shouye_zixun = (LinearLayout) view.findViewById(R.id.ll_shouye_zixun);
		tv_item_shouye_zixun_title = (TextView) view.findViewById(R.id.tv_item_shouye_zixun_title);
		tv_item_shouye_zixun_more = (TextView) view.findViewById(R.id.tv_item_shouye_zixun_more);
		lv_item_shouye_zixun = (MyListView) view.findViewById(R.id.lv_item_shouye_zixun);


		// 同城活动
		ll_shouye_tchd = (LinearLayout) view.findViewById(R.id.ll_shouye_tchd);
		tv_item_shouye_huodong_title = (TextView) view.findViewById(R.id.tv_item_shouye_huodong_title);
		tv_item_shouye_huodong_more = (TextView) view.findViewById(R.id.tv_item_shouye_huodong_more);
		lv_item_shouye_huodong = (MyListView) view.findViewById(R.id.lv_item_shouye_huodong);


		// 生活信息
		ll_shouye_shenghuo = (LinearLayout) view.findViewById(R.id.ll_shouye_shenghuo);
		tv_item_shouye_shenghuo_title = (TextView) view.findViewById(R.id.tv_item_shouye_shenghuo_title);
		tv_item_shouye_shenghuo_more = (TextView) view.findViewById(R.id.tv_item_shouye_shenghuo_more);
		lv_item_shouye_shenghuo = (MyListView) view.findViewById(R.id.lv_item_shouye_shenghuo);

		// 热卖
		ll_shouye_remai = (LinearLayout) view.findViewById(R.id.ll_shouye_remai);
		tv_item_shouye_remai_title = (TextView) view.findViewById(R.id.tv_item_shouye_remai_title);
		tv_item_shouye_remai_more = (TextView) view.findViewById(R.id.tv_item_shouye_remai_more);
		gv_hot = (MyGridView) view.findViewById(R.id.gv_shouye_hotSell);

		// 设置监听
		maintitle_car.setOnClickListener(this);
		sao.setOnClickListener(this);
		// Only pulling down from the top triggers a refresh. The refresh reruns the six requests,
		// and the handler calls onRefreshComplete when any message arrives.
		sv_shouye.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		sv_shouye.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				getData();
			}
		});
	}

	/**
	 * Shows a dialog that cannot be cancelled, so the only way out is its button. The button opens
	 * the area chooser with request code 1, which onActivityResult handles by reloading.
	 */
	private void showAlert() {
        final AlertDialog myAlertDialog = new AlertDialog.Builder(getActivity()).create();
        myAlertDialog.setCancelable(false);
        myAlertDialog.show();
        // The custom layout is set on the window after show(), so the button lookup below searches
        // that layout.
        myAlertDialog.getWindow().setContentView(R.layout.alertdialog_notitle);

        View btnGo = myAlertDialog.getWindow().findViewById(R.id.btn_dialog_notitle);

		btnGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 初始化 选择分站
				intent = new Intent(getActivity(), XuanZeFenZhanActivity.class);
				intent.putExtra("comfrom", "主页");
				startActivityForResult(intent, 1);
				myAlertDialog.dismiss();
			}
		});
	}

	/**
	 * Runs on the UI thread after a successful home response. It rebuilds every section from
	 * shouYeM and rebinds all listeners. It expects getData() to be non-null, because each access
	 * below dereferences it without a check.
	 */
	private void showData() {
		ll_shouye.setVisibility(View.VISIBLE);	// 显示数据布局
		// Clearing first stops a pull-to-refresh from appending a second copy of every item.
		Plist.clear();
		imageIdList.clear();
		showImageList.clear();
		appColumnList.clear();
		storeIconsList.clear();
		quickConvList.clear();
		newsList.clear();
		cityActivityList.clear();
		ConvList.clear();
		emptyColumnList.clear();

		// Without any AppColumn entries the loop below does nothing, and each section keeps
		// whatever visibility it already had.
		if(shouYeM.getData().getAppColumn() != null && shouYeM.getData().getAppColumn().size()>0)
			appColumnList.addAll(shouYeM.getData().getAppColumn());
		// When there are no custom web entries, all five web sections are hidden at once.
		if(shouYeM.getData().getEmptyColumnList() != null && shouYeM.getData().getEmptyColumnList().size()>0)
			emptyColumnList.addAll(shouYeM.getData().getEmptyColumnList());
		else {
			ll_shouye_xiangqing.setVisibility(View.GONE);
			ll_shouye_xiangqing1.setVisibility(View.GONE);
			ll_shouye_xiangqing2.setVisibility(View.GONE);
			ll_shouye_xiangqing3.setVisibility(View.GONE);
			ll_shouye_xiangqing4.setVisibility(View.GONE);
		}

		// Each AppColumn selects a section by its id (1 to 8) and shows it only when isHide is 0.
		// The list order does not matter, since each id targets its own views; ids outside 1 to 8
		// are ignored.
		for (int i = 0; i < appColumnList.size(); i++) {
			switch (appColumnList.get(i).getId()) {
			// Carousel: it is shown only if the column is visible and the image list is non-empty,
			// and showLunBo builds its pages and dots.
			case 1:
				if (appColumnList.get(i).getIsHide() == 0) {
					if (shouYeM.getData().getImageList() != null
							&& shouYeM.getData().getImageList().size() > 0) {
						rl_shouye_vp.setVisibility(View.VISIBLE);
						imageIdList.addAll(shouYeM.getData().getImageList());
						showLunBo(); // 显示轮播
					} else
						rl_shouye_vp.setVisibility(View.GONE);
				} else
					rl_shouye_vp.setVisibility(View.GONE);
				break;
				
			// Store icon grid: the adapter is replaced on every pass, so it always reflects the
			// freshly filled storeIconsList.
			case 2:
				if (appColumnList.get(i).getIsHide() == 0) {
					if (shouYeM.getData().getStoreIconsList() != null
							&& shouYeM.getData().getStoreIconsList().size() > 0) {
						storeIconsList.addAll(shouYeM.getData().getStoreIconsList());
						gv_icon.setVisibility(View.VISIBLE);
						gv_icon.setAdapter(new ShouYeIconAdapter(getActivity(), storeIconsList));
					} else // 没数据时
						gv_icon.setVisibility(View.GONE);
				} else
					gv_icon.setVisibility(View.GONE);
				break;
				
			// Quick-entry grid: the whole container is hidden when the column is hidden or has no
			// entries.
			case 3:
				// 快速交易
				if (appColumnList.get(i).getIsHide() == 0) {
					if (shouYeM.getData().getQuickConvList() != null
							&& shouYeM.getData().getQuickConvList().size() > 0) {
						ll_shouye_quickConv.setVisibility(View.VISIBLE);
						quickConvList.addAll(shouYeM.getData().getQuickConvList());
						gv_quickConv.setAdapter(new ShouYeQuickConvAdapter(getActivity(), quickConvList));
					} else // 没数据时
						ll_shouye_quickConv.setVisibility(View.GONE);
				} else
					ll_shouye_quickConv.setVisibility(View.GONE);
				break;
				
			// Up to four ad images fill the four fixed ImageViews in order. A fifth or later entry
			// matches no case and is skipped, and the image URL is built by prefixing
			// HttpIp.ImageIP.
			case 4:
				// 广告位图片
				if (appColumnList.get(i).getIsHide() == 0) {
					if (shouYeM.getData().getShowImageList() != null
							&& shouYeM.getData().getShowImageList().size() > 0) {
						ll_shouye_banner.setVisibility(View.VISIBLE);
						showImageList.addAll(shouYeM
								.getData().getShowImageList());
						// Only the slots that get an image are made visible here. With two
						// entries, slots tu1 and tu2 become visible and tu3 and tu4 are left
						// untouched.
						for (int j = 0; j < showImageList.size(); j++) {
							switch (j) {
							case 0:
								UniversalImageloader.showImage(HttpIp.ImageIP
										+ showImageList.get(0).getImage(),
										iv_shouye_tu1, R.drawable.dianpubg);
								iv_shouye_tu1.setVisibility(View.VISIBLE);
								break;
							case 1:
								UniversalImageloader.showImage(HttpIp.ImageIP
										+ showImageList.get(1).getImage(),
										iv_shouye_tu2, R.drawable.dianpubg);
								iv_shouye_tu2.setVisibility(View.VISIBLE);
								break;
							case 2:
								UniversalImageloader.showImage(HttpIp.ImageIP
										+ showImageList.get(2).getImage(),
										iv_shouye_tu3, R.drawable.dianpubg);
								iv_shouye_tu3.setVisibility(View.VISIBLE);
								break;
							case 3:
								UniversalImageloader.showImage(HttpIp.ImageIP
										+ showImageList.get(3).getImage(),
										iv_shouye_tu4, R.drawable.dianpubg);
								iv_shouye_tu4.setVisibility(View.VISIBLE);
								break;
							default:
								break;
							}
						}
					} else
						ll_shouye_banner.setVisibility(View.GONE);
				} else
					ll_shouye_banner.setVisibility(View.GONE);
				break;

			// For the news and activity columns, the server supplies the section title and the
			// "more" link. The title text is reused later as the title extra when the header is
			// tapped.
			case 5:
				// 在线读报
				if (appColumnList.get(i).getIsHide() == 0) {
					ll_shouye_zixun.setVisibility(View.VISIBLE);
					tv_item_shouye_zixun_title.setText(appColumnList.get(i).getName());
					ZiXunMoreUrl = appColumnList.get(i).getMoreUrl();
					newsList.addAll(shouYeM.getData().getNewsList());
					lv_item_shouye_zixun.setAdapter(new ShouYeZiXunAdapter(getActivity(), newsList));
				} else
					ll_shouye_zixun.setVisibility(View.GONE);
				break;

			case 6:
				// 同城活动
				if (appColumnList.get(i).getIsHide() == 0) {
					ll_shouye_tchd.setVisibility(View.VISIBLE);
					tv_item_shouye_huodong_title.setText(appColumnList.get(i).getName());
					TCHDMoreUrl = appColumnList.get(i).getMoreUrl();
					cityActivityList.addAll(shouYeM.getData().getCityActivityList());
					lv_item_shouye_huodong.setAdapter(new ShouYeTCHDAdapter(getActivity(), cityActivityList));
				} else
					ll_shouye_tchd.setVisibility(View.GONE);
				break;
			case 7:
				// 生活信息
				if (appColumnList.get(i).getIsHide() == 0) {
					ll_shouye_shenghuo.setVisibility(View.VISIBLE);
					tv_item_shouye_shenghuo_title.setText( appColumnList.get(i).getName());
					SHXXMoreUrl = appColumnList.get(i).getMoreUrl();
					ConvList.addAll(shouYeM.getData().getConvList());
					lv_item_shouye_shenghuo.setAdapter(new ShouYeSHXXAdapter(getActivity(), ConvList));
				} else
					ll_shouye_shenghuo.setVisibility(View.GONE);
				break;
			case 8:
				// 热卖商品
				if (appColumnList.get(i).getIsHide() == 0) {
					ll_shouye_remai.setVisibility(View.VISIBLE);
					tv_item_shouye_remai_title.setText( appColumnList.get(i).getName());
					ReMaiMoreUrl = appColumnList.get(i).getMoreUrl();
					Plist.addAll(shouYeM.getData().getProductList());
					gv_hot.setVisibility(View.VISIBLE);
					gv_hot.setAdapter(new HotGridViewAdapter(getActivity(), Plist));
				} else
					ll_shouye_remai.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}

		// A custom web entry is placed by its position field (1 to 5), not by its index in the
		// list. If two entries share a position, the later one overwrites the earlier one's title,
		// URLs and WebViewClient.
		if (emptyColumnList.size() > 0) {
		for (int j = 0; j < emptyColumnList.size(); j++) {
			switch (emptyColumnList.get(j).getPosition()) {
				case 1:
					// An isHide value of 1 hides the section. Any other value shows it, and the
					// content still loads even when hidden.
					if (emptyColumnList.get(j).getIsHide() == 1)
						ll_shouye_xiangqing.setVisibility(View.GONE);
					else
						ll_shouye_xiangqing.setVisibility(View.VISIBLE);
					emptyTitle1 = emptyColumnList.get(j).getName();
					emptyUrl1 = emptyColumnList.get(j).getMoreUrl();
					contentUrl1 = emptyColumnList.get(j).getContentUrl();
					tv_shouye_empty_title.setText(emptyTitle1);
					wv_shouye_empty.getSettings().setJavaScriptEnabled(true);
					wv_shouye_empty.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
					wv_shouye_empty.getSettings().setSupportZoom(true); // 支持缩放
					wv_shouye_empty.getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具
					wv_shouye_empty.loadUrl(contentUrl1 );
					// The client is set right after loadUrl. The first redirect before tag1 is set
					// is loaded in place, and once the first page finishes every later link opens
					// WebActivity titled emptyTitle1. Returning true stops the WebView from
					// loading the URL itself.
					wv_shouye_empty.setWebViewClient(new WebViewClient() {
						public boolean shouldOverrideUrlLoading(WebView view, String url) {

							// Server redirects that happen before the page finishes land here
							// while tag1 is still false. Only the first one is followed inside the
							// section.
							if (!tag1) {
								view.loadUrl(url);
								tag1 = true;
							} else {
								try {
									intent = new Intent(getActivity(),
											WebActivity.class);
									intent.putExtra("title", emptyTitle1);
									intent.putExtra("url", url);
									startActivity(intent);
								} catch (ActivityNotFoundException ex) {
									Log.e("Exception", "Error opening external app " + url + ": " + ex.toString());
								}
							}
							return true;
						}

						// Once any page finishes, the section is locked to its first page, and
						// later taps leave the home screen.
						public void onPageFinished(WebView view, String url) {
							tag1 = true;
						}
					});
					break;

				// Same rules as position 1, applied to the second set of views and to tag2 and
				// emptyTitle2.
				case 2:
					if (emptyColumnList.get(j).getIsHide() == 1)
						ll_shouye_xiangqing1.setVisibility(View.GONE);
					else
						ll_shouye_xiangqing1.setVisibility(View.VISIBLE);
					emptyTitle2 = emptyColumnList.get(j).getName();
					emptyUrl2 = emptyColumnList.get(j).getMoreUrl();
					contentUrl2 = emptyColumnList.get(j).getContentUrl();
					tv_shouye_empty_title1.setText(emptyTitle2);
					wv_shouye_empty1.getSettings().setJavaScriptEnabled(true);
					wv_shouye_empty1.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
					wv_shouye_empty1.getSettings().setSupportZoom(true); // 支持缩放
					wv_shouye_empty1.getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具
					wv_shouye_empty1.loadUrl(contentUrl2);
					wv_shouye_empty1.setWebViewClient(new WebViewClient() {
						public boolean shouldOverrideUrlLoading(WebView view, String url) {

							if (!tag2) {
								view.loadUrl(url);
								tag2 = true;
							} else {
								try {
									intent = new Intent(getActivity(),
											WebActivity.class);
									intent.putExtra("title", emptyTitle2);
									intent.putExtra("url", url);
									startActivity(intent);
								} catch (ActivityNotFoundException ex) {
									Log.e("Exception", "Error opening external app " + url + ": " + ex.toString());
								}
							}
							return true;
						}

						public void onPageFinished(WebView view, String url) {
							tag2 = true;
						}
					});
					break;

				// Same rules as position 1, applied to the third set of views and to tag3 and
				// emptyTitle3.
				case 3:
					if (emptyColumnList.get(j).getIsHide() == 1)
						ll_shouye_xiangqing2.setVisibility(View.GONE);
					else
						ll_shouye_xiangqing2.setVisibility(View.VISIBLE);
					emptyTitle3 = emptyColumnList.get(j).getName();
					emptyUrl3 = emptyColumnList.get(j).getMoreUrl();
					contentUrl3 = emptyColumnList.get(j).getContentUrl();
					tv_shouye_empty_title2.setText(emptyTitle3);
					wv_shouye_empty2.getSettings().setJavaScriptEnabled(true);
					wv_shouye_empty2.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
					wv_shouye_empty2.getSettings().setSupportZoom(true); // 支持缩放
					wv_shouye_empty2.getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具
					wv_shouye_empty2.loadUrl(contentUrl3);
					wv_shouye_empty2.setWebViewClient(new WebViewClient() {
						public boolean shouldOverrideUrlLoading(WebView view, String url) {

							if (!tag3) {
								view.loadUrl(url);
								tag3 = true;
							} else {
								try {
									intent = new Intent(getActivity(),
											WebActivity.class);
									intent.putExtra("title", emptyTitle3);
									intent.putExtra("url", url);
									startActivity(intent);
								} catch (ActivityNotFoundException ex) {
									Log.e("Exception", "Error opening external app " + url + ": " + ex.toString());
								}
							}
							return true;
						}

						public void onPageFinished(WebView view, String url) {
							tag3 = true;
						}
					});
					break;
				// Same rules as position 1, applied to the fourth set of views and to tag4 and
				// emptyTitle4.
				case 4:
					if (emptyColumnList.get(j).getIsHide() == 1)
						ll_shouye_xiangqing3.setVisibility(View.GONE);
					else
						ll_shouye_xiangqing3.setVisibility(View.VISIBLE);
					emptyTitle4 = emptyColumnList.get(j).getName();
					emptyUrl4 = emptyColumnList.get(j).getMoreUrl();
					contentUrl4 = emptyColumnList.get(j).getContentUrl();
					tv_shouye_empty_title3.setText(emptyTitle4);
					wv_shouye_empty3.getSettings().setJavaScriptEnabled(true);
					wv_shouye_empty3.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
					wv_shouye_empty3.getSettings().setSupportZoom(true); // 支持缩放
					wv_shouye_empty3.getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具
					wv_shouye_empty3.loadUrl(contentUrl4);
					wv_shouye_empty3.setWebViewClient(new WebViewClient() {
						public boolean shouldOverrideUrlLoading(WebView view, String url) {

							if (!tag4) {
								view.loadUrl(url);
								tag4 = true;
							} else {
								try {
									intent = new Intent(getActivity(),
											WebActivity.class);
									intent.putExtra("title", emptyTitle4);
									intent.putExtra("url", url);
									startActivity(intent);
								} catch (ActivityNotFoundException ex) {
									Log.e("Exception", "Error opening external app " + url + ": " + ex.toString());
								}
							}
							return true;
						}

						public void onPageFinished(WebView view, String url) {
							tag4 = true;
						}
					});
					break;
				// Same rules as position 1, applied to the fifth set of views and to tag5 and
				// emptyTitle5.
				case 5:
					if (emptyColumnList.get(j).getIsHide() == 1)
						ll_shouye_xiangqing4.setVisibility(View.GONE);
					else
						ll_shouye_xiangqing4.setVisibility(View.VISIBLE);
					emptyTitle5 = emptyColumnList.get(j).getName();
					emptyUrl5 = emptyColumnList.get(j).getMoreUrl();
					contentUrl5 = emptyColumnList.get(j).getContentUrl();
					tv_shouye_empty_title4.setText(emptyTitle5);
					wv_shouye_empty4.getSettings().setJavaScriptEnabled(true);
					wv_shouye_empty4.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
					wv_shouye_empty4.getSettings().setSupportZoom(true); // 支持缩放
					wv_shouye_empty4.getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具
					wv_shouye_empty4.loadUrl(contentUrl5);
					wv_shouye_empty4.setWebViewClient(new WebViewClient() {
						public boolean shouldOverrideUrlLoading(WebView view, String url) {

							if (!tag5) {
								view.loadUrl(url);
								tag5 = true;
							} else {
								try {
									intent = new Intent(getActivity(),
											WebActivity.class);
									intent.putExtra("title", emptyTitle5);
									intent.putExtra("url", url);
									startActivity(intent);
								} catch (ActivityNotFoundException ex) {
									Log.e("Exception", "Error opening external app " + url + ": " + ex.toString());
								}
							}
							return true;
						}

						public void onPageFinished(WebView view, String url) {
							tag5 = true;
						}
					});
					break;
				default:
					break;
				}
			}
		} else {
			ll_shouye_xiangqing.setVisibility(View.GONE);
			ll_shouye_xiangqing1.setVisibility(View.GONE);
			ll_shouye_xiangqing2.setVisibility(View.GONE);
			ll_shouye_xiangqing3.setVisibility(View.GONE);
			ll_shouye_xiangqing4.setVisibility(View.GONE);
		}

		// 检查更新
		if (!TextUtils.isEmpty(shouYeM.getData().getVersion()) &&
				!TextUtils.isEmpty(Params.LocalVersion)
				&& CommonUtil.checkVersion(Params.LocalVersion, shouYeM.getData().getVersion())
				&& Params.isFirst) {
			// The update dialog appears only when both version strings are non-empty,
			// CommonUtil.checkVersion accepts the pair, and Params.isFirst is still true. Clearing
			// the flag keeps refreshes from showing the dialog again while it stays false.
			initDialog();
			Params.isFirst = false;
		}

		// The four ad images route through onClick by view id. That code reads showImageList at a
		// fixed index, so a tap needs that many entries.
		iv_shouye_tu4.setOnClickListener(this);
		iv_shouye_tu3.setOnClickListener(this);
		iv_shouye_tu2.setOnClickListener(this);
		iv_shouye_tu1.setOnClickListener(this);

		// Section headers use touch rather than click so that the background can highlight on
		// press. Navigation happens on release in onTouch.
		ll_item_shouye_xiangqing_title.setOnTouchListener(this);
		ll_item_shouye_xiangqing_title1.setOnTouchListener(this);
		ll_item_shouye_xiangqing_title2.setOnTouchListener(this);
		ll_item_shouye_xiangqing_title3.setOnTouchListener(this);
		ll_item_shouye_xiangqing_title4.setOnTouchListener(this);
		ll_shouye_zixun.setOnTouchListener(this);
		ll_shouye_tchd.setOnTouchListener(this);
		ll_shouye_shenghuo.setOnTouchListener(this);
		ll_shouye_remai.setOnTouchListener(this);


		// The position maps directly into Plist, which backs the grid's adapter.
		gv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				intent = new Intent(getActivity(), ProductDetailActivity.class);
				intent.putExtra("productId", Plist.get(position).getId());
				intent.putExtra("areaId", PreferencesUtils.getInt(getActivity(), "areaId"));
				startActivity(intent);
			}
		});

		// A type 0 entry holds an in-app route such as "kinds=1&category=3", which is split on "&"
		// and decoded by startActivity(String[], int, String). Other types open WebActivity only
		// when the URL starts with http: or https:, and anything else is ignored.
		gv_quickConv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				if (quickConvList.get(position).getType() == 0) {	// 0 内部跳转
					String[] params = quickConvList.get(position).getUrl().split("&");
					startActivity(params, position, quickConvList.get(position).getName());
				} else if (quickConvList.get(position).getUrl().startsWith("http:")
						|| quickConvList.get(position).getUrl().startsWith("https:")) {
					intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("title", quickConvList.get(position).getName());
					intent.putExtra("url", quickConvList.get(position).getUrl());
					startActivity(intent);
				}
			}
		});

		// Uses the same routing rule as the quick-entry grid, applied to storeIconsList.
		gv_icon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				if (storeIconsList.get(position).getType() == 0) {
					String[] params = storeIconsList.get(position).getUrl().split("&");
					startActivity(params, position, storeIconsList.get(position).getName());
				} else if (storeIconsList.get(position).getUrl().startsWith("http:") || storeIconsList.get(position).getUrl().startsWith("https:")) {
					intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("title", storeIconsList.get(position).getName());
					intent.putExtra("url", storeIconsList.get(position).getUrl());
					startActivity(intent);
				}
			}
		});

		// The news id arrives as a string and is parsed to an int before it goes into the extras.
		lv_item_shouye_zixun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent = new Intent(getActivity(), ReadMagazineActivity.class);
				intent.putExtra("title", newsList.get(position).getTitle());
				intent.putExtra("newsId", Integer.parseInt(newsList.get(position).getId()));
				intent.putExtra("comefrom", "在线读报");
				startActivity(intent);
			}
		});

		lv_item_shouye_huodong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent = new Intent(getActivity(), TCHDDetailActivity.class);
				intent.putExtra("cityActivityId", cityActivityList.get(position).getId());
				startActivity(intent);
			}
		});

		// The listing id is parsed from a string to an int for XiangQingActivity.
		lv_item_shouye_shenghuo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent = new Intent(getActivity(), XiangQingActivity.class);
				intent.putExtra("convId", Integer.parseInt(ConvList.get(position).getId()));
				startActivity(intent);

			}
		});

	}

	/**
	 * 初始页面跳转
	 * @param params
	 * @param position
	 * @param title
	 */
	private void startActivity(String[] params,int position,String title) {
		// Turns two "name=value" pairs into a target screen. Either order is accepted, for example
		// "category=2&kinds=13" gives kinds 13 and category 2, which opens XinPanActivity. Both
		// values must parse as integers, and the array needs at least two elements. The title
		// extra is added to whichever intent was chosen.
		int kinds = 0;
		int category = 0;
		// Only the first pair is tested for a "kinds" prefix. If it has none, it is read as
		// category and the second pair as kinds.
		if (params[0].startsWith("kinds")) {
			// The value is everything after the first "=", so "kinds=12" gives 12.
			kinds = Integer.parseInt(params[0].substring(params[0].indexOf("=") + 1));
			category = Integer.parseInt(params[1].substring(params[1].indexOf("=") + 1));
		} else {
			category = Integer.parseInt(params[0].substring(params[0].indexOf("=") + 1));
			kinds = Integer.parseInt(params[1].substring(params[1].indexOf("=") + 1));
		}
		// kinds 1 opens the shop list with the category as a string. kinds 3 and 4 always send
		// category "0".
		if (kinds == 1) {
			intent = new Intent(getActivity(), ShopsActivity.class);
			intent.putExtra("category", category + "");
		}
		if (kinds == 2)
			intent = new Intent(getActivity(), DianPuZiXunActivity.class);
		if (kinds == 3) {
			intent = new Intent(getActivity(), QuanChengShopActivity.class);
			intent.putExtra("category", "0");
		}
		if (kinds == 4){
			intent = new Intent(getActivity(), HotSellActivity.class);
			intent.putExtra("category", "0");
		}
		// For kinds 5, category 0 opens the type list. Any other category opens BianMinActivity
		// with that category as an int "type".
		if (kinds == 5) {
			if (category == 0) {
				intent = new Intent(getActivity(), LifeInfoTypeActivity.class);
			} else {
				intent = new Intent(getActivity(), BianMinActivity.class);
				intent.putExtra("type", category);
			}
		}
		if (kinds == 6) {
			intent = new Intent(getActivity(), BianMinDianHuaTypeActivity.class);
		}
		if (kinds == 7)
			intent = new Intent(getActivity(), MagazineOnlineActivity.class);
		if (kinds == 8) {
			intent = new Intent(getActivity(), ShoppingMainActivity.class);
		}
		if (kinds == 9) {
			intent = new Intent(getActivity(), VedioOnlineActivity.class);
			intent.putExtra("newsCategory", category);
		}
		if (kinds == 10)
			intent = new Intent(getActivity(), CircleActivity.class);
		if (kinds == 11) {
			intent = new Intent(getActivity(), ConveniencePhoneActivity.class);
			intent.putExtra("phoneCategoryId", category);
		}
		if (kinds == 12) {
			intent = new Intent(getActivity(), FindJobsActivity.class);
			intent.putExtra("category", category);
		}
		// For kinds 13, category 1 to 6 picks one of six property screens. The comments name each
		// one.
		if (kinds == 13) {
			if (category == 1) // 房产资讯
				intent = new Intent(getActivity(), FangChanZiXunActivity.class);
			if (category == 2) // 新盘
				intent = new Intent(getActivity(), XinPanActivity.class);
			if (category == 3) // 出租
				intent = new Intent(getActivity(), ChuZuActivity.class);
			if (category == 4) // 求租
				intent = new Intent(getActivity(), QiuZuActivity.class);
			if (category == 5) // 二手房
				intent = new Intent(getActivity(), ErShouFangActivity.class);
			if (category == 6) // 求购
				intent = new Intent(getActivity(), QiuGouActivity.class);
		}
		if (kinds == 14) {
			intent = new Intent(getActivity(), TongChengHuoDongActivity.class);
		}
		// The intent used here is the one just chosen by kinds. A kinds value with no branch
		// leaves the field as it was from earlier navigation.
		intent.putExtra("title", title);
		startActivity(intent);
	}

	private AlertDialog.Builder dialog;
	/**
	 * Builds and shows a cancellable dialog with the new version string from shouYeM. The negative
	 * button hands the download URL to any app that handles ACTION_VIEW, and the positive button
	 * just closes the dialog.
	 */
	private void initDialog() {
		dialog = new AlertDialog.Builder(getActivity());
		dialog.setCancelable(true);
		dialog.setTitle("发现新版本")
				.setMessage("新版本 : " + shouYeM.getData().getVersion())
				.setNegativeButton("马上更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(shouYeM.getData().getDownloadUrl())));
							}
						}).setPositiveButton("稍后升级", null).show();
	}

	/**
	 * Loads a URL with JavaScript on and the cache preferred over the network. Links with tel:,
	 * sms:, mailto:, geo:0,0?q= or maps: prefixes go to an outside app through ACTION_VIEW, and
	 * every other link loads inside the same WebView.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void showWebView(WebView wv, String baseUrl, String title) {
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
		// 优先使用缓存
		wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		wv.loadUrl(baseUrl);
		wv.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String tel = "tel:";
				String sms = "sms:";
				String mailto = "mailto:";
				String geo = "geo:0,0?q=";
				String map = "maps:";
				// 电话、短信、邮件、地图链接交给外部应用
				if (url.startsWith(tel) || url.startsWith(sms)
						|| url.startsWith(mailto) || url.startsWith(geo)
						|| url.startsWith(map)) {
					// If no installed app handles the scheme, the error is only logged and the
					// WebView stays on its current page.
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					} catch (ActivityNotFoundException ex) {
						Log.e("Exception", "Error opening external app " + url + ": " + ex.toString());
					}
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
	}

	/***
	 * 联网获取数据
	 */
	private void getData() {
		// Shows a loading dialog, then queues the six requests in the fixed order that jsonList
		// indexes depend on. The activity is captured now so that the tasks do not call
		// getActivity() from the worker thread.
		CommonUtil.showDialog(getActivity(), "正在加载...");
		final Activity activity = getActivity();
		// Responses from a previous load are dropped so that indexes 0 to 5 line up with this
		// round.
		jsonList.clear();
		try {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					// The params field is reassigned by every task. This works because the
					// single-thread executor never runs two tasks at once.
					params = new HashMap<>();
					params.put("areaId", PreferencesUtils.getInt(activity, "areaId"));
					jsonList.add(getJson(HttpIp.app_bottom_info, params));
				}
			});
			executor.execute(new Runnable() {
				@Override
				public void run() {
					params = new HashMap<>();
					params.put("areaId", PreferencesUtils.getInt(activity, "areaId"));
					// A logged-in user, marked by login == 1, sends the stored member id. Anyone
					// else sends 0.
					if (PreferencesUtils.getInt(activity, "login") == 1)
						params.put("membersId", PreferencesUtils.getInt(activity, "id"));
					else
						params.put("membersId", 0);
					jsonList.add(getJson(HttpIp.my_balance, params));
				}
			});
			executor.execute(new Runnable() {
				@Override
				public void run() {
					params = new HashMap<>();
					params.put("areaId", PreferencesUtils.getInt(activity, "areaId"));
					jsonList.add(getJson(HttpIp.app_center_config, params));
				}
			});
			executor.execute(new Runnable() {
				@Override
				public void run() {
					params = new HashMap<>();
					params.put("areaId", PreferencesUtils.getInt(activity, "areaId"));
					jsonList.add(getJson(HttpIp.app_visits, params));
				}
			});
			executor.execute(new Runnable() {
				@Override
				public void run() {
					params = new HashMap<>();
					params.put("areaId", PreferencesUtils.getInt(activity, "areaId"));
					jsonList.add(getJson(HttpIp.pay_show_status, params));
				}
			});
			executor.execute(new Runnable() {
				@Override
				public void run() {
					// Being last in the queue, this task runs after the other five have appended.
					// It then posts parsing to the UI thread with all six responses present.
					params = new HashMap<>();
					params.put("areaId", PreferencesUtils.getInt(activity, "areaId"));
					jsonList.add(getJson(HttpIp.ShouYe, params));
					// 解析数据
					activity.runOnUiThread(new Runnable() {
						public void run() {
							getData(jsonList);
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the raw response body from NetUtils.sendByGet. On any exception it returns an empty
	 * string, which getData(List) treats as "no response for this index".
	 */
	private String getJson(String URL, Map<String, Object> map) {
		String json = "";
		try {
			json = NetUtils.sendByGet(URL, map);
			Log.i("jsonStr", json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Walks the responses by index and applies each one. Indexes 1, 2 and 4 go to shared Params or
	 * preferences, index 0 updates the footer and logo, and index 3 is not used. Only index 5
	 * decides the final handler message.
	 */
	private void getData(List<String> list) {
		for (int i = 0; i < list.size(); i++) {
			String result = list.get(i);
			try {
				// An empty body is skipped. For the home data it is reported as message 0, "data
				// error".
				if (TextUtils.isEmpty(result)) {
					if (i == 5) handler.sendEmptyMessage(0);
					continue;
				}
				JSONObject obj = new JSONObject(result);
				// Responses whose status string is not "1" are skipped, except the home data. That
				// response is always parsed so its own status and message can reach the handler
				// through case 2.
				if (!obj.getString("status").equals("1") && i != 5) {
					continue;
				}

				if (i == 0) {
					Gson gson = new Gson();
					footNameM = gson.fromJson(result, MainFootNameM.class);
					if (footNameM.getStatus() == 1) {
						UniversalImageloader.showImage(HttpIp.ImageIP + footNameM.getData().getLogoUrl(), maintitle_logo,0);
						PreferencesUtils.putString(getActivity(), "centerBgImg", footNameM
								.getData().getCenterBgImage());
					} else {
						// When the bottom-info status is not 1, the footer falls back to two
						// labelled tabs and three blank ones. This needs footNameM.getData() to be
						// non-null.
						footNameM.getData().setAppBottom1("首页");
						footNameM.getData().setAppBottom2("");
						footNameM.getData().setAppBottom3("");
						footNameM.getData().setAppBottom4("");
						footNameM.getData().setAppBottom5("个人中心");
					}
					// The footer model is pushed to the hosting activity through a static method,
					// whether it was filled from the server or by the fallback.
					MainActivity.updateFooters(footNameM);
				}

				// Balance and letter count are stored only for a logged-in user, and MainActivity
				// then refreshes its red-dot indicator.
				if (i == 1 && PreferencesUtils.getInt(getActivity() , "login") == 1) {
					// 余额
					Params.Balance = obj.getJSONObject("data").getString("balance");
					// 私信
					Params.LetterNum = obj.getJSONObject("data").getString("letterNum");
					// 显示红点提示
					MainActivity.showDian(getActivity());
				}

				// Each of the six "center…Show" ints is copied into preferences under the same
				// key. Any key missing from the data object throws, which moves on to the catch
				// branch.
				if (i == 2 ){
					PreferencesUtils.putInt(getActivity(), "centerConvShow",
							obj.getJSONObject("data").getInt("centerConvShow") );	// 生活
					PreferencesUtils.putInt(getActivity(), "centerJobShow",
							obj.getJSONObject("data").getInt("centerJobShow") );	// 招聘
					PreferencesUtils.putInt(getActivity(), "centerHouseShow",
							obj.getJSONObject("data").getInt("centerHouseShow") );	// 房产
					PreferencesUtils.putInt(getActivity(), "centerOrderShow",
							obj.getJSONObject("data").getInt("centerOrderShow") );	// 订单
					PreferencesUtils.putInt(getActivity(), "centerFriendsShow",
							obj.getJSONObject("data").getInt("centerFriendsShow") );// 好友
					PreferencesUtils.putInt(getActivity(), "centerCityShow",
							obj.getJSONObject("data").getInt("centerCityShow") );   // 同城
				}

				// Payment availability flags are saved for other screens to read from preferences.
				if(i ==4 ){
					PreferencesUtils.putInt(getActivity(), "wxStatus", obj.getJSONObject("data").getInt("wxStatus") );	// 微信状态
					PreferencesUtils.putInt(getActivity(), "aliStatus", obj.getJSONObject("data").getInt("aliStatus") );// 阿里状态
				}

				// Status 1 sends message 1 so that showData rebuilds the page. Any other status
				// sends message 2, which shows the server's message.
				if(i ==5){
					Gson gson = new Gson();
					shouYeM = gson.fromJson(result, ShouYeM.class);
					if (shouYeM.getStatus() == 1) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(2);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// A parse failure at any index shows the error toast, but the loop goes on with
				// the remaining responses.
				handler.sendEmptyMessage(0);
			} finally {
				// Runs once per index, so the loading dialog is dismissed as soon as the first
				// response has been handled.
				CommonUtil.dismissDialog();
			}
		}
	}

	/**
	 * handler
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Message codes: 0 data error, 1 home data ready, 2 server-reported failure, 3 area lookup
		// failed, 4 area found. This Handler has no looper argument, so it runs on the looper of
		// the thread that created the fragment.
		@SuppressLint("ShowToast") @Override
		public void handleMessage(Message msg) {
			// A message can arrive after the fragment has detached. Without an activity the views
			// and preferences below cannot be used, so the message is dropped.
			if (getActivity() == null) {
				return;
			}
			// Every message ends an ongoing pull-to-refresh, whether it reports success or
			// failure.
			sv_shouye.onRefreshComplete();

			// The connection is checked again so that a connection lost during loading shows the
			// offline notice instead of stale content.
			if (!CommonUtil.checkNetState(getActivity())) {
				tv_unconnect.setVisibility(View.VISIBLE);
				ll_shouye.setVisibility(View.GONE);
			} else {
				tv_unconnect.setVisibility(View.GONE);
				ll_shouye.setVisibility(View.VISIBLE);
			}


			switch (msg.what) {
			case 0:
				// 0 is Toast.LENGTH_SHORT.
				Toast.makeText(getActivity(), "获取数据出错了!", 0).show();
				break;

			case 1:
				// The web section flags are reset before showData reloads each section's first
				// page. This lets the new first redirect stay inline.
				tag1 = false;
				tag2 = false;
				tag3 = false;
				tag4 = false;
				tag5 = false;
				showData();// 初始化
				break;

			case 2:
				Toast.makeText(getActivity(), shouYeM.getMessage(), 0).show();
				break;

			// With no usable stored area (0 or -1), the user must pick one in the dialog.
			// Otherwise the page loads with the stored area.
			case 3:
				if (PreferencesUtils.getInt(getActivity(), "areaId") == 0
						|| PreferencesUtils.getInt(getActivity(), "areaId") == -1)
					showAlert();
				else
					checkNet();
				break;

			// The found area is saved under the same keys that getData reads, so the requests that
			// follow use it.
			case 4:
				Log.d("getAreaId", "==" + areaId);
				// 有临近分站
				PreferencesUtils.putString(getActivity(), "area", areaName);
				PreferencesUtils.putInt(getActivity(), "areaId", areaId);
				fenzhan.setText(areaName);
				checkNet();
				break;
			}
		}
	};

	/**
	 * 所有的监听事件均收此函数
	 */
	@Override
	public void onClick(View v) {
		// Handles the four ad images and the title-bar buttons. Area selection uses request code 1
		// so that onActivityResult reloads after a choice.
		switch (v.getId()) {
		// Type 0 to 4 picks the screen, as the comment below lists. For type 4 the object id is
		// sent as a string, while types 2 and 3 pass it unchanged and include the stored areaId
		// with a default of -1.
		case R.id.iv_shouye_tu1:
			// 根据行为Type判断（0：原有内容详情 1：url跳转h5  2）优惠券详情 3）活动详情  4）同城活动详情）
			if (showImageList.get(0).getType() == 0) {
				intent = new Intent(getActivity(), ReadMagazineActivity.class);
				intent.putExtra("comefrom", "轮播图");
				intent.putExtra("title", showImageList.get(0).getTitle());
				intent.putExtra("newsId", showImageList.get(0).getId());
			}
			if (showImageList.get(0).getType() == 1) {
				intent = new Intent(getActivity(), LunBoDetailActivity.class);
				intent.putExtra("imageUrl", showImageList.get(0).getUrl());
				intent.putExtra("title", showImageList.get(0).getTitle());
			}
			if (showImageList.get(0).getType() == 2) {
				intent = new Intent(getActivity(), YHQDetailActivity.class);
				intent.putExtra("couponId", showImageList.get(0).getObjectId());
				intent.putExtra("areaId", PreferencesUtils.getInt(getActivity(), "areaId",-1));
			}
			if (showImageList.get(0).getType() == 3) {
				intent = new Intent(getActivity(), HuoDongActivity.class);
				intent.putExtra("activityId", showImageList.get(0).getObjectId());
				intent.putExtra("areaId", PreferencesUtils.getInt(getActivity(), "areaId",-1));
			}
			if (showImageList.get(0).getType() == 4) {
				intent = new Intent(getActivity(), TCHDDetailActivity.class);
				intent.putExtra("cityActivityId", showImageList.get(0).getObjectId()+"");
			}
			// The intent built above is started. A type outside 0 to 4 starts whatever intent the
			// field already held.
			startActivity(intent);
			break;
		case R.id.iv_shouye_tu2:
			if (showImageList.get(1).getType() == 0) {
				intent = new Intent(getActivity(), ReadMagazineActivity.class);
				intent.putExtra("comefrom", "轮播图");
				intent.putExtra("title", showImageList.get(1).getTitle());
				intent.putExtra("newsId", showImageList.get(1).getId());
			}
			if (showImageList.get(1).getType() == 1) {
				intent = new Intent(getActivity(), LunBoDetailActivity.class);
				intent.putExtra("imageUrl", showImageList.get(1).getUrl());
				intent.putExtra("title", showImageList.get(1).getTitle());
			}
			if (showImageList.get(1).getType() == 2) {
				intent = new Intent(getActivity(), YHQDetailActivity.class);
				intent.putExtra("couponId", showImageList.get(1).getObjectId());
				intent.putExtra("areaId", PreferencesUtils.getInt(getActivity(), "areaId",-1));
			}
			if (showImageList.get(1).getType() == 3) {
				intent = new Intent(getActivity(), HuoDongActivity.class);
				intent.putExtra("activityId", showImageList.get(1).getObjectId());
				intent.putExtra("areaId", PreferencesUtils.getInt(getActivity(), "areaId",-1));
			}
			if (showImageList.get(1).getType() == 4) {
				intent = new Intent(getActivity(), TCHDDetailActivity.class);
				intent.putExtra("cityActivityId", showImageList.get(1).getObjectId()+"");
			}
			startActivity(intent);
			break;
		case R.id.iv_shouye_tu3:
			if (showImageList.get(2).getType() == 0) {
				intent = new Intent(getActivity(), ReadMagazineActivity.class);
				intent.putExtra("comefrom", "轮播图");
				intent.putExtra("title", showImageList.get(2).getTitle());
				intent.putExtra("newsId", showImageList.get(2).getId());
			}
			if (showImageList.get(2).getType() == 1) {
				intent = new Intent(getActivity(), LunBoDetailActivity.class);
				intent.putExtra("imageUrl", showImageList.get(2).getUrl());
				intent.putExtra("title", showImageList.get(2).getTitle());
			}
			if (showImageList.get(2).getType() == 2) {
				intent = new Intent(getActivity(), YHQDetailActivity.class);
				intent.putExtra("couponId", showImageList.get(2).getObjectId());
				intent.putExtra("areaId", PreferencesUtils.getInt(getActivity(), "areaId",-1));
			}
			if (showImageList.get(2).getType() == 3) {
				intent = new Intent(getActivity(), HuoDongActivity.class);
				intent.putExtra("activityId", showImageList.get(2).getObjectId());
				intent.putExtra("areaId", PreferencesUtils.getInt(getActivity(), "areaId",-1));
			}
			if (showImageList.get(2).getType() == 4) {
				intent = new Intent(getActivity(), TCHDDetailActivity.class);
				intent.putExtra("cityActivityId", showImageList.get(2).getObjectId()+"");
			}
			startActivity(intent);
			break;
		case R.id.iv_shouye_tu4:
			if (showImageList.get(3).getType() == 0) {
				intent = new Intent(getActivity(), ReadMagazineActivity.class);
				intent.putExtra("comefrom", "轮播图");
				intent.putExtra("title", showImageList.get(3).getTitle());
				intent.putExtra("newsId", showImageList.get(3).getId());
			}
			if (showImageList.get(3).getType() == 1) {
				intent = new Intent(getActivity(), LunBoDetailActivity.class);
				intent.putExtra("imageUrl", showImageList.get(3).getUrl());
				intent.putExtra("title", showImageList.get(3).getTitle());
			}
			if (showImageList.get(3).getType() == 2) {
				intent = new Intent(getActivity(), YHQDetailActivity.class);
				intent.putExtra("couponId", showImageList.get(3).getObjectId());
				intent.putExtra("areaId", PreferencesUtils.getInt(getActivity(), "areaId",-1));
			}
			if (showImageList.get(3).getType() == 3) {
				intent = new Intent(getActivity(), HuoDongActivity.class);
				intent.putExtra("activityId", showImageList.get(3).getObjectId());
				intent.putExtra("areaId", PreferencesUtils.getInt(getActivity(), "areaId",-1));
			}
			if (showImageList.get(3).getType() == 4) {
				intent = new Intent(getActivity(), TCHDDetailActivity.class);
				intent.putExtra("cityActivityId", showImageList.get(3).getObjectId()+"");
			}
			startActivity(intent);
			break;
		case R.id.maintitle_quyu:
			intent = new Intent(getActivity(), XuanZeFenZhanActivity.class);
			intent.putExtra("comfrom", "主页");
			startActivityForResult(intent, 1);
			break;

		case R.id.maintitle_right:// 扫一扫
			intent = new Intent(getActivity(), CaptureActivity.class);
			startActivity(intent);
			break;

		// A stored areaId of -1, the default here, means no area has been chosen yet, so search is
		// refused with a toast.
		case R.id.maintitle_car:
			if (PreferencesUtils.getInt(getActivity(), "areaId", -1) != -1) {
				intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
			} else
				Toast.makeText(getActivity(), "请先选择分站", 0).show();
			break;

		default:
			break;
		}

	}

	/**
	 * 从其他页面跳转过来的响应此函数
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 0 is Activity.RESULT_CANCELED, so backing out of the area chooser changes nothing.
		if (resultCode == 0)
			return;

		switch (requestCode) {
		case 1:
			// -1 is Activity.RESULT_OK. The chooser is expected to have saved the new area name in
			// preferences, which is shown before the page reloads for that area.
			if (resultCode == -1) {
				fenzhan.setText(PreferencesUtils.getString(getActivity(), "area"));
				if (!CommonUtil.checkNetState(getActivity())) {// 判断网络情况
                    tv_unconnect.setVisibility(View.VISIBLE);
                    ll_shouye.setVisibility(View.GONE);
				} else {
                    tv_unconnect.setVisibility(View.GONE);
                    ll_shouye.setVisibility(View.VISIBLE);
					getData(); // 获取网络数据
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 对模块添加触摸事件
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Gives pressed feedback on section headers and navigates on release. It returns true for
		// every event so that it receives the whole gesture, including the UP event that triggers
		// navigation.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The pressed color is applied on DOWN, and then UP or CANCEL restores white.
			v.setBackgroundColor(getResources().getColor(R.color.main_bgcolor));
            break;

		// On release the header id picks a target. An http or https "more" link opens WebActivity
		// with the section title, and any other value falls back to a fixed native screen.
		case MotionEvent.ACTION_UP:
			v.setBackgroundColor(Color.WHITE);
			switch (v.getId()) {
			case R.id.ll_shouye_zixun:
				if (ZiXunMoreUrl.startsWith("http:") || ZiXunMoreUrl.startsWith("https:")) {
					intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("title", tv_item_shouye_zixun_title.getText().toString());
					intent.putExtra("url", ZiXunMoreUrl);
					startActivity(intent);
				} else {
					intent = new Intent(getActivity(), VedioOnlineActivity.class);
					intent.putExtra("title", tv_item_shouye_zixun_title.getText().toString());
					startActivity(intent);
				}
				break;

			case R.id.ll_shouye_tchd:
				if (TCHDMoreUrl.startsWith("http:") || TCHDMoreUrl.startsWith("https:")) {
					intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("title", tv_item_shouye_huodong_title.getText().toString());
					intent.putExtra("url", TCHDMoreUrl);
					startActivity(intent);
				} else
					startActivity(new Intent(getActivity(), TongChengHuoDongActivity.class));
				break;

			case R.id.ll_shouye_shenghuo:
				if (SHXXMoreUrl.startsWith("http:") || SHXXMoreUrl.startsWith("https:")) {
					intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("title", tv_item_shouye_shenghuo_title.getText().toString());
					intent.putExtra("url", SHXXMoreUrl);
					startActivity(intent);
				} else {
					intent = new Intent(getActivity(), LifeInfoTypeActivity.class);
					intent.putExtra("title", "便民");
					startActivity(intent);
				}
				break;

			case R.id.ll_shouye_remai:
				if (ReMaiMoreUrl.startsWith("http:") || ReMaiMoreUrl.startsWith("https:")) {
					intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("title", tv_item_shouye_remai_title.getText().toString());
					intent.putExtra("url", ReMaiMoreUrl);
					startActivity(intent);
				} else {
					intent = new Intent(getActivity(), HotSellActivity.class);
					intent.putExtra("title", tv_item_shouye_remai_title.getText().toString());
					intent.putExtra("category", "0");	// 用于获取全部商品
					startActivity(intent);
				}
				break;

			// The custom web headers have no native fallback, so a "more" link without an http or
			// https prefix makes a tap do nothing.
			case R.id.ll_item_shouye_xiangqing_title:
				if (emptyUrl1.startsWith("http:") || emptyUrl1.startsWith("https:")) {
					intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("title", emptyTitle1);
					intent.putExtra("url", emptyUrl1);
					startActivity(intent);
				}
				break;

			case R.id.ll_item_shouye_xiangqing_title1:
				if (emptyUrl2.startsWith("http:") || emptyUrl2.startsWith("https:")) {
					intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("title", emptyTitle2);
					intent.putExtra("url", emptyUrl2);
					startActivity(intent);
				}
				break;

			case R.id.ll_item_shouye_xiangqing_title2:
				if (emptyUrl3.startsWith("http:") || emptyUrl3.startsWith("https:")) {
					intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("title", emptyTitle3);
					intent.putExtra("url", emptyUrl3);
					startActivity(intent);
				}
				break;

			case R.id.ll_item_shouye_xiangqing_title3:
				if (emptyUrl4.startsWith("http:") || emptyUrl4.startsWith("https:")) {
					intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("title", emptyTitle4);
					intent.putExtra("url", emptyUrl4);
					startActivity(intent);
				}
				break;

			case R.id.ll_item_shouye_xiangqing_title4:
				if (emptyUrl5.startsWith("http:") || emptyUrl5.startsWith("https:")) {
					intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("title", emptyTitle5);
					intent.putExtra("url", emptyUrl5);
					startActivity(intent);
				}
				break;

			default:
				break;
			}
			break;

		// A cancelled gesture, such as one taken over by the scroll view, only clears the
		// highlight and does not navigate.
		case MotionEvent.ACTION_CANCEL:
			v.setBackgroundColor(Color.WHITE);
			break;
		}

		return true;
	}


	/**
	 * 显示轮播
	 */
	private void showLunBo() {
		// The adapter is told to loop without end, so pager positions can exceed the list size.
		// The listener maps them back with a modulo.
		vp_shouye.setAdapter(new LunBoAdapter(getActivity(), imageIdList).setInfiniteLoop(true));
		// viewpager的点
		initViewPagerTips(imageIdList);
		// 滑动间隔/动画时间
	    vp_shouye.setInterval(2000);
	    // Pages advance every 2000 ms, set just before this call. A fresh listener is attached
	    // each time the carousel is rebuilt.
	    vp_shouye.startAutoScroll();
		vp_shouye.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化viewpager的点
	 */
	private void initViewPagerTips(List<ShouYeM.ImageList> bannerList) {
		// Old dots are removed so that a refresh with fewer images does not leave extra dots
		// behind.
		indicator.removeAllViews();
		tips = new ImageView[bannerList.size()];
		for (int i = 0; i < bannerList.size(); i++) {
			ImageView mImageView = new ImageView(getActivity());
			tips[i] = mImageView;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.rightMargin = 5;
			layoutParams.leftMargin = 5;
			mImageView.setBackgroundResource(R.drawable.dian_01);
			indicator.addView(mImageView, layoutParams);
			// The title always comes from the first image, since the first dot is the one selected
			// below.
			tv_indicator_title.setText(imageIdList.get(0).getTitle());
		}
		// The first dot is selected to match the pager's starting page.
		setImageBackground(0);
	}

	/**
	 * 设置点的状态
	 * 
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		// Exactly one dot gets the selected drawable. An index outside the array leaves every dot
		// unselected.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.dian_02);
			} else {
				tips[i].setBackgroundResource(R.drawable.dian_01);
			}
		}
	}

	/**
	 * ViewPager的监听器:设置点状态
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// The size check keeps the modulo from dividing by zero. With three images, position 7
			// maps to 7 % 3 = 1, the second dot and title.
			if (imageIdList.size() != 0) {
				setImageBackground(position % imageIdList.size());
				tv_indicator_title.setText(imageIdList.get(position % imageIdList.size()).getTitle());
			}
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		// When a pager or tab host marks this fragment as not shown, its root view is set to GONE.
		// It is set back to VISIBLE when the fragment is shown again.
		super.setMenuVisibility(menuVisible);
		if (this.getView() != null)
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onStop() {
		// Location updates stop whenever the fragment stops. Nothing in this class restarts them;
		// startLocation runs again only from onViewCreated.
		if (locationClient != null) locationClient.stop();// 停止定位
		super.onStop();
	}

}
