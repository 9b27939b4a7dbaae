/*
 * First-run guide screen that shows three server-supplied images in a carousel the user swipes by
 * hand, unless the saved "isFirst" flag sends it straight to ADActivity. Image paths are fetched
 * for the stored area id on one worker thread. Meanwhile a Baidu location fix is resolved, on
 * another worker thread, to an area id and name. Both threads report to the main-thread handler
 * only through integer message codes. The user leaves through the last-page button or a rightward
 * drag on the last page; both set "isFirst" and open ADActivity.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.StartImageM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.dkn.view.ImageCycleView;
import org.dkn.view.ImageCycleView.ImageInfo;
import org.dkn.view.ImageCycleView.IndicationStyle;
import org.dkn.view.ImageCycleView.LoadImageCallBack;
import org.json.JSONObject;

/**
 * 引导页面
 */
public class GuideActivity extends Activity implements OnTouchListener {
	private LocationClient locationClient;
	/**
	 * District name from the location callback, read later by the getAreaId thread.
	 */
	protected Object curLocation;
	/**
	 * areaId and areaName are written by the getAreaId thread before message 1 is sent, then saved
	 * by the handler.
	 */
	protected String areaId;
	protected Intent intent;
	protected String areaName;
	private ImageCycleView icv_guide; // 图片轮播
	private List<ImageInfo> list;
	private Button btn_in;
	/**
	 * Last selected page index, set in onPageSelected and checked in onTouch.
	 */
	private int currentIndex;
	private int mareaId;
	/**
	 * X position of the latest ACTION_DOWN, the baseline for drag distance.
	 */
	private int lastX = 0;
	/**
	 * Guards against starting ADActivity again, because more ACTION_MOVE events can arrive before
	 * finish() takes effect.
	 */
	private int adLaunched = 0;
	/**
	 * Replaced by the parsed server response in getData; message 4 reads its msg text.
	 */
	protected StartImageM startImageM = new StartImageM();

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		// Codes: 0 start-page request failed (leave), 1 save area, 2 area lookup failed, 3 show
		// images, 4 server refused (show its message and leave).
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
				case 0:// 请求失败
					CommonUtil.showToast(GuideActivity.this, Params.Error);
					startActivity(new Intent(GuideActivity.this, ADActivity.class));
					finish();
					break;
				case 1:
					PreferencesUtils.putString(GuideActivity.this, "area", areaName);
					PreferencesUtils.putInt(GuideActivity.this, "areaId", Integer.parseInt(areaId));
					break;
				case 2:// 地区请求失败
					CommonUtil.showToast(GuideActivity.this, Params.Error);
					break;
				case 3:
					showImages();
					break;
				case 4:
					CommonUtil.showToast(GuideActivity.this, startImageM.getMsg());
					startActivity(new Intent(GuideActivity.this, ADActivity.class));
					finish();
					break;
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);

		// Returns right after finish() so the layout is never set and no requests are started.
		if (PreferencesUtils.getBoolean(this, "isFirst")) {
			startActivity(new Intent(this, ADActivity.class));
			finish();
			return;
		}

		setContentView(R.layout.activity_guide);
		icv_guide = (ImageCycleView) findViewById(R.id.icv_guide);
		// With auto-cycling off, pages change only on user swipes, so the last-page checks react
		// to the user.
		icv_guide.setAutoCycle(false);// 设置不自动播放效果

		btn_in = (Button) findViewById(R.id.btn_in);
		btn_in.setVisibility(View.INVISIBLE);// 开始设置不可见

		// Location and image requests run at the same time, so messages 1 or 2 may come before or
		// after 3 or 4.
		startLocation();
		getData();
	}

	private void getData() {
		new Thread() {

			@Override
			public void run() {
				try {
					mareaId = PreferencesUtils.getInt(GuideActivity.this, "areaId");

					HashMap<String, Object> map = new HashMap<String, Object>();
					// A stored id of -1 or 0 counts as no saved area; for example, a first launch
					// requests areaId=10 with type=0.
					if ((mareaId == -1) || (mareaId == 0)) {
						mareaId = 10;
					}
					map.put("areaId", mareaId);
					map.put("type", 0);
					String jsonStr = NetUtils.sendByGet(HttpIp.start_page, map);

					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						startImageM = gson.fromJson(jsonStr, StartImageM.class);
						// Status 1 means images are available (code 3); any other status shows the
						// server's message (code 4).
						if (startImageM.getStatus() == 1) {
							handler.sendEmptyMessage(3);
						} else {
							handler.sendEmptyMessage(4);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Network or JSON parse exceptions lead to the same failure path as an empty
					// response.
					handler.sendEmptyMessage(0);
				}
			}

		}.start();
	}

	protected void showImages() {
		icv_guide.setIndicationStyle(IndicationStyle.IMAGE, R.drawable.dian_02,
				R.drawable.dian_01, 1.0f);
		// Touches on the inner pager go to onTouch, which detects a drag beyond the last page.
		icv_guide.getImageCycleViewPager().setOnTouchListener(this);

		icv_guide.getImageCycleViewPager().setOnPageChangeListener(
				new ViewPager.OnPageChangeListener() {
					public void onPageSelected(int index) {

						Log.i("index", index + "");

						icv_guide.setIndication(index);
						currentIndex = index;

						// 当是最后一页的时候显示按钮，否则隐藏
						if (index != (list.size() - 1)) {
							btn_in.setVisibility(View.INVISIBLE);
						} else {
							btn_in.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onPageScrolled(int position, float positionOffset,
											   int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}

				});

		// 给按钮绑定监听器
		btn_in.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PreferencesUtils.putBoolean(GuideActivity.this, "isFirst", true);
				startActivity(new Intent(GuideActivity.this, ADActivity.class));
				finish();
			}
		});

		list = new ArrayList<ImageInfo>();
		// Each image URL is the HttpIp.ImageIP prefix followed by the returned path.
		list.add(new ImageInfo(HttpIp.ImageIP + startImageM.getData().getStartImage1(), "", ""));
		list.add(new ImageInfo(HttpIp.ImageIP + startImageM.getData().getStartImage2(), "", ""));
		list.add(new ImageInfo(HttpIp.ImageIP + startImageM.getData().getStartImage3(), "", ""));
		icv_guide.loadData(list, new LoadImageCallBack() {

			@Override
			public ImageView loadAndDisplay(ImageInfo imageInfo) {
				ImageView imageView = new ImageView(GuideActivity.this);
				// Loads the URL into a new ImageView, passing R.drawable.guide1 to the loader as
				// well.
				UniversalImageloader.showImage(imageInfo.image.toString(), imageView, R.drawable.guide1);
				return imageView;
			}

		});
	}

	// 百度地图定位
	private void startLocation() {
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");// 设置坐标类型
		// Asking for address details is what makes getDistrict() available in the callback.
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// 非空判断
				if (location == null) {
					Toast.makeText(GuideActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
				} else if (!TextUtils.isEmpty(location.getDistrict())) {
					// Coordinates go into static Params fields for use elsewhere.
					Params.LAT = location.getLatitude();
					Params.LNG = location.getLongitude();
					curLocation = location.getDistrict();
					getAreaId();
				}
			}
		});
		locationClient.start();
	}

	// 获取地区Id
	private void getAreaId() {
		new Thread() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaName", curLocation);
					String jsonStr = NetUtils.sendByGet(HttpIp.area_by_name, map);

					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(2);
					} else {
						JSONObject jsonObject = new JSONObject(jsonStr);
						Message msg;
						// Here success is a "msg" value of "1", unlike the numeric status used in
						// getData.
						if (jsonObject.getString("msg").equals("1")) {
							msg = handler.obtainMessage(1);
							areaId = jsonObject.getJSONObject("data").getString("id");
							areaName = jsonObject.getJSONObject("data").getString("name");
						} else {
							msg = handler.obtainMessage(2);
						}
						// The message is sent only after areaId and areaName are set, so the
						// handler reads the new values.
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}

		}.start();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// For example, a press at x=50 followed by a move to x=160 gives 110, which
				// exceeds 100 and counts as a swipe.
				if (event.getX() - lastX > 100) {
					if (currentIndex == list.size() - 1) {
						if (adLaunched == 0) {
							PreferencesUtils.putBoolean(GuideActivity.this, "isFirst", true);
							startActivity(new Intent(GuideActivity.this, ADActivity.class));
							adLaunched++;
						}
						// finish() runs on every qualifying move; adLaunched only stops ADActivity
						// from starting twice.
						finish();
					}
				}
				break;
			default:
				break;
		}
		// Returns false so the ViewPager still receives the event and keeps paging.
		return false;
	}
}
