/*
 * Shows a sortable list of shops for the category and title passed in the launching intent, and
 * opens a shop's detail screen when a row is tapped. getData shows a loading dialog, then queries
 * HttpIp.home_pro_search on a worker thread with the saved area id, sort, category and coordinates
 * from Params, and parses the reply with Gson into shopListM. The reply is passed back as a
 * message code to the main-thread handler. The handler dismisses the dialog and either calls
 * showData or shows an error toast. Each sort tab tap restyles the three tabs, sets sort, clears
 * the list and calls getData again.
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
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Sent as productCategoryId; when it is null, empty or "0", showData replaces the title with a
	 * fixed label.
	 */
	private String category = "";
	private String titleString = "";

	/**
	 * Shared with ShopListAdapter by reference, so it is filled in place with addAll and emptied
	 * with clear before each re-sort rather than being replaced.
	 */
	private ArrayList<ShopListM.Data> list = new ArrayList<ShopListM.Data>();
	// 分頁的頁數
	private int currentPage = 1;

	// 綜合,距離,銷量
	private int sort = 0;
	private LinearLayout ll_title_search,ll_shoplist_zonghe, ll_shoplist_juli,
			ll_shoplist_xiaoliang;
	private TextView tv_shoplist_zonghe, tv_shoplist_juli, tv_shoplist_xiaoliang;
	private ImageView iv_shoplist_juli, iv_shoplist_xiaoliang;
	private PullToRefreshListView lv_shoplist;
	/**
	 * Written by the worker thread and read by the handler on the main thread, only after the
	 * matching message has been posted.
	 */
	private ShopListM shopListM;
	private ShopListAdapter adapter;
	private CustomProgressDialog pd;
	/**
	 * One Intent is reused for both the search screen and the shop screen, so extras put for a
	 * shop stay on it if it is later used for search.
	 */
	private Intent intent = new Intent();
	protected String jsonStr = "";
	protected String searchConditions = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_shop_list);
		titleString = getIntent().getStringExtra("title");
		category = getIntent().getStringExtra("category");
		// initViews must run before getData, because the handler reaches lv_shoplist when the
		// reply arrives.
		initViews();
		getData();
	}

	private void initViews() {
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
		lv_shoplist.setEmptyView(findViewById(R.id.ll_shoplist_null));
		// Pull-to-refresh is off, so only the sort tabs reload this list.
		lv_shoplist.setMode(PullToRefreshBase.Mode.DISABLED);
		// The search bar is hidden, although it still gets a click listener below that opens
		// SearchActivity.
		ll_title_search.setVisibility(View.GONE);
		ll_shoplist_zonghe.setOnClickListener(this);
		ll_shoplist_juli.setOnClickListener(this);
		ll_shoplist_xiaoliang.setOnClickListener(this);
		ll_title_search.setOnClickListener(this);
	}

	/**
	 * Builds a new dialog on each call and stores it in pd; getData always calls this first, so pd
	 * is set before the handler dismisses it.
	 */
	private void showDialog() {
		pd = CustomProgressDialog.createDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}

	/**
	 * Posts code 0 for an empty body or any exception, including a parse failure, code 1 when
	 * status is 1, and code 2 for any other status.
	 */
	private void getData() {
		showDialog();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId",PreferencesUtils.getInt(ShopsActivity.this, "areaId"));
					map.put("orderSort", sort);
					map.put("productCategoryId", category);
					map.put("stGlng", Params.LNG+"");
					map.put("stGlat", Params.LAT+"");
					// This local jsonStr shadows the field of the same name, which keeps its empty
					// value.
					String jsonStr = NetUtils.sendByGet(HttpIp.home_pro_search, map);

					if(TextUtils.isEmpty(jsonStr)){
						handler.sendEmptyMessage(0);
					}else{
						Log.i("-------", jsonStr.toString());

						Gson gson = new Gson();
						shopListM = gson.fromJson(jsonStr, ShopListM.class);

						if(shopListM.getStatus() == 1){
							handler.sendEmptyMessage(1);
						}else{
							handler.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}

			};
		}.start();
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views; it dismisses
	 * the loading dialog for every code.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (pd.isShowing()) {
				pd.dismiss();
			}

			switch (msg.what) {
			// 数据解析有误
			case 0:
				// Refreshes an existing adapter, so a list just cleared by a tab tap shows as
				// empty rather than keeping old rows.
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				Toast(ShopsActivity.this, Params.Error);
				break;
			case 1:
				showData();
				break;
			case 2:
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				Toast(ShopsActivity.this, shopListM.getMsg());
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Sets the title, appends the parsed rows, and binds the adapter on the first load only; later
	 * loads just notify it. Tab taps clear the list first, so each load shows only the new result.
	 */
	private void showData() {
		if(TextUtils.isEmpty(category) || category.equals("0")){
			titleString = "全城商品";
		}
		changeMainTitle(titleString);
		list.addAll(shopListM.getData());

		if (adapter == null) {
			adapter = new ShopListAdapter(this, list);
			lv_shoplist.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		// The listener is set again on each load. position minus one skips the header row that the
		// pull-to-refresh list puts above the items, so tapping the first shop gives position 1
		// and list index 0.
		lv_shoplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						intent.setClass(ShopsActivity.this, DianpuActivity.class);
						intent.putExtra("shopId", list.get(position-1).getStoreId());
						intent.putExtra("areaId", PreferencesUtils.getInt(ShopsActivity.this, "areaId"));
						startActivity(intent);
					}
				});

	}

	@Override
	public void onClick(View v) {

		// Each tab case highlights its own background, text colour and arrow, and resets the other
		// tabs. It sets sort to 0 for zonghe, 1 for juli or 2 for xiaoliang, then clears the list
		// and reloads.
		switch (v.getId()) {
		case R.id.ll_shoplist_zonghe:

			ll_shoplist_zonghe.setBackgroundResource(R.drawable.sj_line01);
			ll_shoplist_juli.setBackgroundResource(R.drawable.sj_line02);
			ll_shoplist_xiaoliang.setBackgroundResource(R.drawable.sj_line02);
			tv_shoplist_zonghe.setTextColor(getResources()
					.getColor(R.color.main_blue));
			tv_shoplist_juli.setTextColor(Color.BLACK);
			tv_shoplist_xiaoliang.setTextColor(Color.BLACK);

			iv_shoplist_juli.setImageResource(R.drawable.down);
			iv_shoplist_xiaoliang.setImageResource(R.drawable.down);

			sort = 0;
			list.clear();
			getData();

			break;
		case R.id.ll_shoplist_juli:

			ll_shoplist_zonghe.setBackgroundResource(R.drawable.sj_line02);
			ll_shoplist_juli.setBackgroundResource(R.drawable.sj_line01);
			ll_shoplist_xiaoliang.setBackgroundResource(R.drawable.sj_line02);
			tv_shoplist_zonghe.setTextColor(Color.BLACK);
			tv_shoplist_juli.setTextColor(getResources().getColor(
					R.color.main_blue));
			tv_shoplist_xiaoliang.setTextColor(Color.BLACK);

			iv_shoplist_juli.setImageResource(R.drawable.up);
			iv_shoplist_xiaoliang.setImageResource(R.drawable.down);

			sort = 1;
			list.clear();
			getData();

			break;
		case R.id.ll_shoplist_xiaoliang:

			ll_shoplist_zonghe.setBackgroundResource(R.drawable.sj_line02);
			ll_shoplist_juli.setBackgroundResource(R.drawable.sj_line02);
			ll_shoplist_xiaoliang.setBackgroundResource(R.drawable.sj_line01);
			tv_shoplist_zonghe.setTextColor(Color.BLACK);
			tv_shoplist_juli.setTextColor(Color.BLACK);
			tv_shoplist_xiaoliang.setTextColor(getResources().getColor(
					R.color.main_blue));

			iv_shoplist_juli.setImageResource(R.drawable.down);
			iv_shoplist_xiaoliang.setImageResource(R.drawable.up);

			sort = 2;
			list.clear();
			getData();

			break;
		case R.id.ll_title_search:// 搜索栏

			intent.setClass(this,SearchActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}
	/**
	 * Acts only when requestCode and resultCode are both 1, storing the new category and title;
	 * resultCode 0, the cancelled result, is ignored. Nothing is reloaded here, so the new values
	 * take effect at the next getData and showData.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == 0) {
		} else {
			switch (requestCode) {
			case 1:
				switch (resultCode) {
				// 二级分类
				case 1:

					category = intent.getStringExtra("category");
					titleString = intent.getStringExtra("categoryName");

					break;

				default:
					break;
				}
			default:
				break;
			}
		}
	}
	
}
