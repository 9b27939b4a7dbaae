/*
 * Builds a filter screen from which the caller gets back either a product category or a to-door
 * type. On creation it fetches the categories for the stored areaId on a worker thread and parses
 * the JSON with Gson. It then posts a code to a main-thread Handler: 0 for an empty response or an
 * exception, 1 for status 1, and 2 for any other status. The Handler fills the category grid or
 * shows a toast. A tap on either grid writes the choice into one shared Intent and finishes with
 * result code 1 (category) or 2 (to-door).
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.ProductCategoryM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.view.CustomGridView;

import java.util.ArrayList;
import java.util.HashMap;

public class HotSellSelectActivity extends BaseActivity {

	private CustomGridView gv_select_toDoor,gv_select_category;
	private String[] arrToDoor, arrCategory;
	/**
	 * Written by the worker thread and read by the Handler: getData() for code 1 and getMsg() for
	 * code 2.
	 */
	private ProductCategoryM productCategoryM = new ProductCategoryM();
	/**
	 * Backs both the adapter and the category click handler, so grid positions index straight into
	 * it; showData only appends and nothing shown clears it.
	 */
	private ArrayList<ProductCategoryM.Data> list = new ArrayList<>();
	
	private MyAdapter adapter;
	/**
	 * One Intent is reused for both result paths, so it carries only the extras of the grid that
	 * was tapped, since each tap finishes the activity.
	 */
	private Intent intent = new Intent();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_hot_sell_select);
		changeMainTitle("筛选");

		init();
		// init must run first because the success path in showData sets the adapter on
		// gv_select_category.
		getData();
	}
	
	private void getData() {
        CommonUtil.showDialog(this, "正在加载...");
        new Thread() {
	        public void run() {
		    	try {
		    		HashMap<String, Object> map = new HashMap<String, Object>();
		    		map.put("areaId", PreferencesUtils.getInt(HotSellSelectActivity.this,"areaId"));
		    		
		    		String jsonStr = NetUtils.sendByGet(HttpIp.site_pro_category, map);
		    		
		    		// An empty body is handled like an exception (code 0), so the user sees the
		    		// generic Params.Error toast.
		    		if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------",jsonStr.toString());
						Gson gson = new Gson();
						productCategoryM = gson.fromJson(jsonStr, ProductCategoryM.class);
						if (productCategoryM.getStatus() == 1) {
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
	 * The no-arg Handler binds to the Looper of the thread that builds the activity (the main
	 * thread), which is why the worker posts codes here instead of touching views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every code, so the loading dialog closes on success and on both failure
			// paths.
			CommonUtil.dismissDialog();
			switch (msg.what) {
			case 0:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				Toast(HotSellSelectActivity.this, Params.Error);
				break;
				
			case 1:
				showData();
				break;
				
			case 2:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				Toast(HotSellSelectActivity.this, productCategoryM.getMsg());
				break;
			}
		}
	};

	
	private void showData() {
		list.addAll(productCategoryM.getData());
		
		if (adapter == null) {
			// The launching intent's "category" extra is the name the adapter compares against to
			// show the check mark.
			adapter = new MyAdapter(this,getIntent().getStringExtra("category"));
			gv_select_category.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void init() {
		arrToDoor = new String[] { "全部", "海外代购", "蛋糕", "水果", "鲜花", "美食外卖", "超市便利店",
				"零食饮品" };
		arrCategory = new String[] { "全部", "美食饮品", "休闲娱乐",
				"服装饰品", "化妆护理", "母婴玩具", "家纺居家", "家装家电", "日用百货", "办公数码",
				"汽车摩托", 
				 "保健酒店", "运动旅行",
				"生活服务", "教育培训" };

		gv_select_toDoor = (CustomGridView) findViewById(R.id.gv_select_toDoor);
		
		gv_select_category = (CustomGridView) findViewById(R.id.gv_select_category);
	
		gv_select_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent.putExtra("category", list.get(position).getProductCategoryId());
				intent.putExtra("categoryName", list.get(position).getName());
				// Result code 1 means a category was picked; the to-door path below uses 2, so the
				// caller can tell the two apart.
				setResult(1, intent);
				finish();
			}
		});

		gv_select_toDoor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent.putExtra("toDoorType", position);
				intent.putExtra("toDoorTypeName", arrToDoor[position]);
				setResult(2, intent);
				finish();
			}
		});
	}
	
	
	public class MyAdapter extends BaseAdapter {
		private Context context;
		private String category;

		public MyAdapter(Context context, String category) {
			this.context = context;
			this.category = category;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so iv_select never
			// needs to be hidden again: only the matching row ever makes it visible.
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_hotsell_select, null);

			TextView tv_shaixuan = (TextView) view.findViewById(R.id.tv_select);
			ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);

			tv_shaixuan.setBackgroundResource(R.drawable.btn);
			tv_shaixuan.setTextColor(getResources().getColor(R.color.white));

			tv_shaixuan.setText(list.get(position).getName());

			// Mark the currently selected category; the city-wide entries map to "all"
			if (!TextUtils.isEmpty(category)) {
				// This overwrites the field itself, so after the first row is bound with "全城热卖",
				// every later row compares against "全部".
				if (category.equals("全城热卖") || category.equals("全城店铺")) {
					category = "全部";
				}
				if (category.equals(list.get(position).getName())) {
					iv_select.setVisibility(View.VISIBLE);
				}
			}

			return view;
		}
	}

}
