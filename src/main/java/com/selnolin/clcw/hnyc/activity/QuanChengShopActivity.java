/*
 * Shows a paged, searchable list of shops fetched from the server, and opens a shop's detail
 * screen when a row is tapped. Each fetch runs on a background thread. It sends the stored areaId,
 * currentPage, category and keyword, parses the JSON into shopsM with Gson, and signals the
 * main-thread handler with 0 (empty response or exception), 1 (status 1) or 2 (any other status).
 * The handler closes the dialog and, on 1, appends the page to list and advances currentPage. A
 * search or a category filter first resets the page to 1 and clears the list.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.adapter.QuanChengShopAdapter;
import com.selnolin.clcw.hnyc.model.QShopsM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class QuanChengShopActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView lv;
	/**
	 * Written by the worker thread and read on the main thread only after the handler message that
	 * follows the write.
	 */
	private QShopsM shopsM = new QShopsM();
	/**
	 * Accumulates every loaded page and is the same list the adapter displays.
	 */
	private ArrayList<QShopsM.Data> list = new ArrayList<QShopsM.Data>();
	protected QuanChengShopAdapter qShopsAdapter ;
	
	private CustomProgressDialog pd;
	private Intent intent;
	protected String category = "" ; //分类
	/**
	 * Next page to request: raised only after a successful load, and reset to 1 by search and
	 * filter.
	 */
	private int currentPage = 1;
	protected String keyword = ""; //搜索关键字
	private LinearLayout ll_right;
	
	private TextView et_search;
	private TextView tv_title_shaixuan;
	
	private String titleString = ""; //标题
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_quan_cheng_shop);
		
		titleString = getIntent().getStringExtra("title");
		// Without this extra, category is null, which showData treats like an empty category.
		category = getIntent().getStringExtra("category");
		
		initViews();
		getData();

	}

	private void initViews() {
		
		ll_right = (LinearLayout)findViewById(R.id.title_right);
		ll_right.setVisibility(View.GONE);
		
		tv_title_shaixuan = (TextView)findViewById(R.id.tv_title_shaixuan);
		tv_title_shaixuan.setVisibility(View.VISIBLE);
		tv_title_shaixuan.setOnClickListener(this);
		

		et_search = (EditText) findViewById(R.id.et_quancheng_search);
		//搜索按钮
		findViewById(R.id.btn_quancheng_search).setOnClickListener(this);;
		
		lv = (PullToRefreshListView) findViewById(R.id.lv_quancheng);
		// 上拉加载更多
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// 刷新时显示最后更新时间
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                ILoadingLayout endLables = refreshView.getLoadingLayoutProxy(false,true);
                endLables.setLastUpdatedLabel(label);
				
                // currentPage already points past the last loaded page, so pulling at the end
                // appends the next page.
                getData();

			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 跳转到店铺详情页
				intent = new Intent(QuanChengShopActivity.this,DianpuActivity.class);
				System.out.println("position"+position+"list.size"+list.size());
			    // Subtracts one, treating position 0 as a header row, so a tap at position 1 opens
			    // list.get(0).
			    intent.putExtra("shopId",list.get(position-1).getId());
			    intent.putExtra("areaId", PreferencesUtils.getInt(QuanChengShopActivity.this, "areaId"));
			    startActivity(intent);
				
			}
		});

	}

	// 弹出框
	private void showDialog() {
		// A new dialog per request; pd always refers to the latest one, which the handler
		// dismisses.
		pd = CustomProgressDialog.createDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}

	private void getData() {
		// 网络请求提示框显示
		showDialog();

		new Thread() {
			public void run() {
				try {
					// 网络请求
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(QuanChengShopActivity.this, "areaId"));
					map.put("currentPage", currentPage);
					map.put("productCategoryId", category);//店铺种类
					map.put("keyword", keyword);//搜索关键字
					
					String jsonStr = NetUtils.sendByGet(
							HttpIp.QuanChengShops, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString()); // debug
						Gson gson = new Gson();
						// Any parse failure falls to the catch below and reports code 0.
						shopsM = gson.fromJson(jsonStr, QShopsM.class);
						if (shopsM.getStatus() == 1) { // 成功获取数据
							handler.sendEmptyMessage(1);
						} else { // 服务器返回错误信息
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

	// 界面显示
	protected void showData() {
		// Empty, null or "0" category means no filter, so the generic title replaces any passed
		// title.
		if(TextUtils.isEmpty(category)||category.equals("0")){
			 titleString= "全城店铺";
		}
		changeMainTitle(titleString);
		
		// Appends rather than replaces; callers that want a fresh list clear it before fetching.
		list.addAll(shopsM.getData());
		//设置显示的emptyView
		lv.setEmptyView(findViewById(R.id.ll_quancheng_null));
		
		// The adapter is created on the first successful load and only notified afterwards, since
		// it wraps the same list.
		if (qShopsAdapter != null) {
			qShopsAdapter.notifyDataSetChanged();
			lv.onRefreshComplete();
		} else {
			qShopsAdapter = new QuanChengShopAdapter(this, list);
			lv.setAdapter(qShopsAdapter);
			lv.onRefreshComplete();
		}
	}

	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_quancheng_search:
			if(TextUtils.isEmpty(et_search.getText().toString())){
				keyword = "";//关键字为空
			}else{
				// Whitespace-only text also ends up as an empty keyword after trimming.
				keyword = et_search.getText().toString().trim();
			}
			// Cleared before the fetch so page 1 of the new search replaces the old results
			// instead of following them.
			list.clear();
			if (qShopsAdapter != null) {
				qShopsAdapter.notifyDataSetChanged();
			}
			currentPage = 1;
			getData();
			
			break;
		case R.id.tv_title_shaixuan:
			intent = new Intent(this, HotSellSelectActivity.class);
			intent.putExtra("category", titleString);
			// Request code 1 routes the result to the filter case in onActivityResult.
			startActivityForResult(intent, 1);
			
		}
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
				// A result code of 0 (the cancelled result) leaves the current list and filter
				// unchanged.
				if (resultCode == 0){
					return;
				}
				switch (requestCode) {
					case 1:{
						// Only result code 1 carries the chosen category id and name extras.
						if(resultCode == 1){
							// 种类筛选选择一个类型成功返回
							category = intent.getStringExtra("category");
							titleString = intent.getStringExtra("categoryName");
							currentPage = 1;
							list.clear();
							if (qShopsAdapter != null) {
								qShopsAdapter.notifyDataSetChanged();
							}
							// Choosing a category drops any active search keyword and empties the
							// search box.
							keyword = "";
							et_search.setText("");
							getData();
							
						}
						
					}
				}
		
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			// Dismissed first for every outcome, so the loading dialog never stays up after a
			// reply.
			if (pd.isShowing()) {
				pd.dismiss();
			}

			switch (msg.what) {
			case 0: // 网络请求返回失败
				if (qShopsAdapter != null) {
					qShopsAdapter.notifyDataSetChanged();
				}
				lv.onRefreshComplete();
				Toast(QuanChengShopActivity.this, Params.Error);
				break;
			case 1: // 数据显示
				showData();
				// Advanced only after a shown page. For example, the first load of page 1 leaves
				// currentPage at 2 for the next pull.
				currentPage++;
				break;
			case 2: // 服务其返回错误信息
				if (qShopsAdapter != null) {
					qShopsAdapter.notifyDataSetChanged();
				}
				lv.onRefreshComplete();
				// Shows the server's own message, taken from the response parsed on the worker
				// thread.
				Toast(QuanChengShopActivity.this, shopsM.getMsg());
				break;
			default:
				break;
			}

		}

	};

	
}
