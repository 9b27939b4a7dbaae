/*
 * Shows on a Baidu map the position of one convenience phone entry, chosen by the convPhoneId and
 * title passed in the intent, together with the device's own location. getData fetches the entry's
 * coordinates on a worker thread and posts a code to handler, whose showData places a marker and
 * an address bubble and centres the map there. Separately, the LocationClient registered in
 * initBaiDuMap reports fixes to MyLocationListenner, which draws the location dot, moves the map
 * to it and shows the current address, so whichever result arrives last decides the map centre. A
 * refresh button restarts location while an icon spins, and the activity forwards its lifecycle to
 * the MapView.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.ConvPhoneMapM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;

import java.util.HashMap;

public class DingWeiActivity extends BaseActivity{
	private ImageView iv_dingwei_refresh;
	private TextView tv_dingwei_addr;
	protected Animation animation;
	private MapView mapview;
	private BaiduMap mBaidumap;
	/**
	 * All start as empty text; title and convPhoneId are replaced from the intent and become null
	 * if that extra is absent.
	 */
	private String title="", convPhoneId="",glat="",glng="",mapAddress="",curAddr="";
	private ConvPhoneMapM mapM;
	private LatLng location;
	private InfoWindow mInfoWindow;
	private TextView textView;
	private BitmapDescriptor bitmap;
	private LocationClient locationClient;
	private LinearLayout tv_dingwei_refresh;
	/**
	 * 定位SDK监听函数
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Makes the permission alert appear at most once per activity, even if several failed fixes
	 * arrive.
	 */
	private boolean isFirst = true;
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs before any branch, so the loading dialog closes on success and on each failure
			// code.
			CommonUtil.dismissDialog();
			// Codes: 0 for an empty response or an exception, 1 when status is 1, and 2 for any
			// other status.
			switch (msg.what) {
			case 0:
				Toast(DingWeiActivity.this, Params.Error);
				break;
			case 1:
				showData();
				break;
			case 2:
				Toast(DingWeiActivity.this, mapM.getMsg());
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_ding_wei);
		title=getIntent().getStringExtra("title");
		convPhoneId=getIntent().getStringExtra("convPhoneId");
		changeMainTitle(title);
		init();
		getData();
	}
	
	@Override
	public void init() {
		bitmap=BitmapDescriptorFactory.fromResource(R.drawable.dingwei);
		tv_dingwei_addr=(TextView) findViewById(R.id.tv_dingwei_addr);
		iv_dingwei_refresh=(ImageView) findViewById(R.id.iv_dingwei_refresh);
		tv_dingwei_refresh=(LinearLayout) findViewById(R.id.tv_dingwei_refresh);
		mapview=(MapView) findViewById(R.id.mv_dingwei);
		initBaiDuMap();
        tv_dingwei_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				animation = AnimationUtils.loadAnimation(
						DingWeiActivity.this, R.anim.refresh);
				// Repeats without end until the location listener cancels it on the next callback.
				animation.setRepeatMode(Animation.RESTART);
				animation.setRepeatCount(Animation.INFINITE);
				iv_dingwei_refresh.startAnimation(animation);
				// Starts the same client that initBaiDuMap created and registered the listener on.
				locationClient.start();
			}
		});
	}
	
	private void initBaiDuMap() {
		mBaidumap = mapview.getMap();
		// Zoom 16 holds only until showData sets zoom 14 around the entry.
		mBaidumap.animateMapStatus(MapStatusUpdateFactory.zoomTo(16f));
		mBaidumap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mapview.showScaleControl(false);
		// Hides the MapView's child view at index 1.
		mapview.getChildAt(1).setVisibility(View.INVISIBLE);
		// Enables the location layer that setMyLocationData later draws into.
		mBaidumap.setMyLocationEnabled(true);
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(myListener);
		locationClient.start();
	}
	
	private void getData() {
		CommonUtil.showDialog(this, "正在加载中...");
		
		new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, Object> map=new HashMap<>();
					map.put("areaId", PreferencesUtils.getInt(DingWeiActivity.this, "areaId"));
					map.put("convPhoneId", convPhoneId);
					String jsonStr=NetUtils.sendByGet(HttpIp.conv_phone_map, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					}else {
						Log.i("-------", jsonStr.toString());
						Gson gson=new Gson();
						mapM=gson.fromJson(jsonStr, ConvPhoneMapM.class);
						if (mapM.getStatus()==1) {
							handler.sendEmptyMessage(1);
						}else {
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

	private void showData() {
		// getData() must be non-null here; handleMessage calls showData only after status 1.
		mapAddress=mapM.getData().getMapAddress();
		glat=mapM.getData().getGlat();
		glng=mapM.getData().getGlng();
		// Both coordinates must be present, or nothing is drawn and the values are only logged;
		// parseDouble also needs them to be decimal text.
		if (!TextUtils.isEmpty(glat)&&!TextUtils.isEmpty(glng)) {
			
			location = new LatLng(Double.parseDouble(glat), 
					Double.parseDouble(glng));
			// Centres the map on the entry at zoom 14 and applies this at once with setMapStatus
			// rather than animating.
			MapStatus mMapStatus = new MapStatus.Builder()
			.target(location)
			.zoom((float) 14)
			.build();
			OverlayOptions options = new MarkerOptions().position(location)
					.icon(bitmap);
			mBaidumap.addOverlay(options);
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			mBaidumap.setMapStatus(mMapStatusUpdate);
			textView = new TextView(getApplicationContext());
			textView.setBackgroundResource(R.drawable.dingwei_baise);
			textView.setTextColor(Color.BLACK);
			textView.setGravity(Gravity.CENTER);
			int padding = CommonUtil.dip2px(this, 5);
			textView.setPadding(padding, padding, padding, padding);
			textView.setText(mapAddress);
			// The -80 y offset places the bubble away from the marker's exact point, so the
			// address text is not drawn over it.
			mInfoWindow = new InfoWindow(textView, location, -80);
			mBaidumap.showInfoWindow(mInfoWindow);
		}else {
			Log.i("LAT_LNG", "glat"+glat+"glng="+glng);
		}
	}
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Cancelled on every callback, successful or not, so the refresh icon stops spinning
			// once any result comes back.
			if (animation!= null) {
				animation.cancel();
			}
			// mapview is set to null in onDestroy, so a late callback ends here instead of
			// touching the destroyed map.
			if (location == null || mapview == null) {
				Toast(DingWeiActivity.this, "当前定位失败");
				return;
			}
			// A latitude of Double.MIN_VALUE is treated as no fix: the alert shows the first time,
			// and later such callbacks return silently.
			if (location.getLatitude()== Double.MIN_VALUE) {
				if (isFirst) {
					isFirst = false;
					showAlert();
				}
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaidumap.setMyLocationData(locData);
			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			// Animates only the map centre and keeps the current zoom.
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaidumap.animateMapStatus(u);
			curAddr=location.getAddrStr();
			tv_dingwei_addr.setText(curAddr);
		}

	}
	
	private void showAlert() {
		AlertDialog myAlertDialog = new AlertDialog.Builder(this)
				.create();
		myAlertDialog.setCancelable(true);
		// show() must come before setContentView, because an AlertDialog builds its own layout
		// when first shown and would replace a layout set earlier.
		myAlertDialog.show();
		myAlertDialog.getWindow().setContentView(
				R.layout.alertdialog_notitle);
		TextView textView = (TextView) myAlertDialog
				.getWindow().findViewById(
						R.id.tv_dialog_notitle);
		textView.setText("定位失败!请检查定位权限设置");
		myAlertDialog.getWindow()
		.findViewById(R.id.btn_dialog_notitle)
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				myAlertDialog.dismiss();
			}
		});
	}
	
	@Override
	protected void onResume() {
		// The MapView is told about resume and pause so that its drawing follows the activity's
		// state.
		mapview.onResume();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		mapview.onPause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering and stopping the client first keeps new fixes from arriving while the map
		// is torn down; nulling mapview lets the listener's null check reject any that still do.
		locationClient.unRegisterLocationListener(myListener);
		locationClient.stop();
		mBaidumap.setMyLocationEnabled(false);
		mapview.onDestroy();
		mapview = null;
		super.onDestroy();
	}
	
}
