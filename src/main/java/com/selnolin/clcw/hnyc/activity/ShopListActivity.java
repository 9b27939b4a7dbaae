/*
 * Shows a list of shops fetched from HttpIp.home_search for the stored areaId, the search text
 * passed in the launching Intent and one of three sort orders. Each fetch runs on a plain
 * background thread. That thread parses the reply with Gson into shopListM and posts a code 0, 1
 * or 2 to handler. On the main thread, handler dismisses the loading dialog and either appends the
 * rows or shows a toast. Tapping a sort tab restyles the three tabs, clears list and fetches
 * again; tapping a row opens DianpuActivity for that shop.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.adapter.ShopListAdapter;
import com.selnolin.clcw.hnyc.model.ShopListM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopListActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_shoplist_juli,iv_shoplist_xiaoliang;
	private LinearLayout ll_shoplist_zonghe,ll_shoplist_juli,ll_shoplist_xiaoliang;
	private TextView tv_shoplist_zonghe,tv_shoplist_juli,tv_shoplist_xiaoliang;
	private PullToRefreshListView lv_shoplist;
	private LinearLayout ll_title_search;
	/**
	 * Read from preferences in onCreate, with -1 when no value is stored; it is sent with every
	 * fetch and passed on to DianpuActivity.
	 */
	private int areaId;
	
	/**
	 * Backing list shared with ShopListAdapter. showData only appends to it, so a new fetch
	 * replaces the rows only because onClick clears the list first.
	 */
	private ArrayList<ShopListM.Data> list = new ArrayList<ShopListM.Data>();
	/**
	 * sort is sent as orderSort: 0 for the zonghe tab, 1 for juli, 2 for xiaoliang.
	 */
	private int currentPage = 1, sort = 0;// 默认综合
	/**
	 * One Intent is reused for both the search screen and the shop screen, so extras put for a
	 * shop stay on it for later launches.
	 */
	private Intent intent = new Intent();
	protected String jsonStr = "";
	protected String searchConditions="";
	/**
	 * Written by the worker thread before it posts a message, and read by handler only after that
	 * message arrives.
	 */
	private ShopListM shopListM;
	private ShopListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_shop_list);
		changeMainTitle("商家列表");
		areaId = PreferencesUtils.getInt(ShopListActivity.this, "areaId", -1);
		// May be null when the launching Intent has no such extra; it is put into the request map
		// as it is.
		searchConditions = getIntent().getStringExtra("searchConditions");
		init();
		getData();
	}
	
	@Override
	public void init() {
		ll_title_search = (LinearLayout) findViewById(R.id.ll_title_search);
		ll_shoplist_zonghe = (LinearLayout) findViewById(R.id.ll_shoplist_zonghe);
		ll_shoplist_juli = (LinearLayout) findViewById(R.id.ll_shoplist_juli);
		ll_shoplist_xiaoliang = (LinearLayout) findViewById(R.id.ll_shoplist_xiaoliang);
		tv_shoplist_zonghe = (TextView) findViewById(R.id.tv_shoplist_zonghe);
		tv_shoplist_juli = (TextView) findViewById(R.id.tv_shoplist_juli);
		tv_shoplist_xiaoliang = (TextView) findViewById(R.id.tv_shoplist_xiaoliang);
		iv_shoplist_juli = (ImageView) findViewById(R.id.iv_shoplist_juli);
		iv_shoplist_xiaoliang = (ImageView) findViewById(R.id.iv_shoplist_xiaoliang);
		lv_shoplist = (PullToRefreshListView) findViewById(R.id.lv_shoplist);
		// AdapterView shows this view while the adapter is null or empty, which includes the time
		// before the first reply.
		lv_shoplist.setEmptyView(findViewById(R.id.ll_shoplist_null));
		// Pull gestures are turned off, so a fetch starts only from onCreate or a sort tab.
		lv_shoplist.setMode(PullToRefreshBase.Mode.DISABLED);
		
		ll_title_search.setVisibility(View.VISIBLE);
		
		ll_shoplist_zonghe.setOnClickListener(this);
		ll_shoplist_juli.setOnClickListener(this);
		ll_shoplist_xiaoliang.setOnClickListener(this);
		ll_title_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each sort case highlights its own tab, sets the up/down arrows and picks sort. It then
		// clears list and notifies the adapter so stale rows vanish while the new page 1 loads.
		switch (v.getId()) {
		case R.id.ll_shoplist_zonghe:
			ll_shoplist_zonghe.setBackgroundResource(R.drawable.sj_line01);
			ll_shoplist_juli.setBackgroundResource(R.drawable.sj_line02);
			ll_shoplist_xiaoliang.setBackgroundResource(R.drawable.sj_line02);
			tv_shoplist_zonghe.setTextColor(getResources().getColor(R.color.main_blue));
			tv_shoplist_juli.setTextColor(Color.BLACK);
			tv_shoplist_xiaoliang.setTextColor(Color.BLACK);
			iv_shoplist_juli.setImageResource(R.drawable.down);
			iv_shoplist_xiaoliang.setImageResource(R.drawable.down);
			sort = 0;
			list.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
			currentPage = 1;
			getData();
			break;
		case R.id.ll_shoplist_juli:
			ll_shoplist_zonghe.setBackgroundResource(R.drawable.sj_line02);
			ll_shoplist_juli.setBackgroundResource(R.drawable.sj_line01);
			ll_shoplist_xiaoliang.setBackgroundResource(R.drawable.sj_line02);
			tv_shoplist_zonghe.setTextColor(Color.BLACK);
			tv_shoplist_juli.setTextColor(getResources().getColor(R.color.main_blue));
			tv_shoplist_xiaoliang.setTextColor(Color.BLACK);
			iv_shoplist_juli.setImageResource(R.drawable.up);
			iv_shoplist_xiaoliang.setImageResource(R.drawable.down);
			sort = 1;
			list.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
			currentPage = 1;
			getData();
			break;
		case R.id.ll_shoplist_xiaoliang:
			ll_shoplist_zonghe.setBackgroundResource(R.drawable.sj_line02);
			ll_shoplist_juli.setBackgroundResource(R.drawable.sj_line02);
			ll_shoplist_xiaoliang.setBackgroundResource(R.drawable.sj_line01);
			tv_shoplist_zonghe.setTextColor(Color.BLACK);
			tv_shoplist_juli.setTextColor(Color.BLACK);
			tv_shoplist_xiaoliang.setTextColor(getResources().getColor(R.color.main_blue));
			iv_shoplist_juli.setImageResource(R.drawable.down);
			iv_shoplist_xiaoliang.setImageResource(R.drawable.up);
			sort = 2;
			list.clear();
			if (adapter != null) adapter.notifyDataSetChanged();
			currentPage = 1;
			getData();
			break;
		case R.id.ll_title_search:
			intent.setClass(this, SearchActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Shows the loading dialog, then runs the network call and JSON parsing off the main thread.
	 * An empty reply or any exception (network error, malformed JSON, a null shopListM) posts 0.
	 * Status 1 posts 1, and any other status posts 2 so the server's message is shown.
	 */
	private void getData() {
		CommonUtil.showDialog(ShopListActivity.this, "正在加载中...");
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", areaId);
					map.put("searchConditions", searchConditions);
					map.put("orderSort", sort);
					// Coordinates are sent as strings by concatenating them with an empty string.
					map.put("stGlng", Params.LNG+"");
					map.put("stGlat", Params.LAT+"");
					jsonStr = NetUtils.sendByGet(HttpIp.home_search, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("111111", jsonStr);
						Gson gson = new Gson();
						shopListM = gson.fromJson(jsonStr, ShopListM.class);
						Log.i("shopListM", shopListM.toString());
						if (shopListM.getStatus() == 1) {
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
	 * Created on the main thread, so handleMessage runs there and may touch views; every code
	 * dismisses the dialog first.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			CommonUtil.dismissDialog();
			switch (msg.what) {
			case 1:
				showData();
				break;
			case 0:
				Toast(ShopListActivity.this, "获取数据出错了!");
				break;
			case 2:
				// Code 2 is only posted after a successful parse, so shopListM is set here.
				Toast(ShopListActivity.this, shopListM.getMessage());
				break;
			}
		};
	};

	/**
	 * Appends the parsed rows. The adapter is created on the first successful reply and is only
	 * notified after that.
	 */
	private void showData() {
		list.addAll(shopListM.getData());
		if (adapter == null) {
			adapter = new ShopListAdapter(this, list);
			lv_shoplist.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
		
		// Registered again on every reply; each new listener replaces the previous one.
		lv_shoplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent.setClass(ShopListActivity.this,
						DianpuActivity.class);
				// Subtracting one maps a click position onto list, so position 1 opens
				// list.get(0).
				intent.putExtra("shopId", list.get(position-1).getStoreId());
				intent.putExtra("areaId", areaId );
				startActivity(intent);
			}
		});
	}

}
