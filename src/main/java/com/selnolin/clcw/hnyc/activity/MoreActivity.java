package com.selnolin.clcw.hnyc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.view.CustomGridView;

public class MoreActivity extends BaseActivity implements OnTouchListener {

	private String[] arrCategory;
	private String[] arrToDoor;
	
	private CustomGridView gv_more_category;
	private CustomGridView gv_more_toDoor;
	
	/**
	 * One Intent is reused by every click in both grids, so each putExtra overwrites whatever an
	 * earlier click left under the same key.
	 */
	private Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_more);
		
		changeMainTitle("商品分类");
		
		initViews();
	}

	private void initViews() {
		
		arrToDoor = new String[]{"海外代购","蛋糕","水果","鲜花","美食外卖","超市便利店","零食饮品"};
		// Index positions drive the category listener: 0, 1 and 2 open their own screens, and from
		// 3 on the index minus two becomes the category code.
		arrCategory = new String[]{
				"店铺资讯", "全城店铺", "全城商品", "美食饮品", "休闲娱乐", "服装饰品", 
				"化妆护理", "母婴玩具", "家纺居家", "家装家电", "日用百货", "办公数码", 
				"汽车摩托", "保健酒店", "运动旅行", "生活服务", "教育培训"};
		
		gv_more_category = (CustomGridView) findViewById(R.id.gv_more_category);
		gv_more_toDoor = (CustomGridView) findViewById(R.id.gv_more_toDoor);
		
		gv_more_category.setAdapter(new MyAdapter(MoreActivity.this,arrCategory));
		gv_more_toDoor.setAdapter(new MyAdapter(MoreActivity.this,arrToDoor));
		
		gv_more_toDoor.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent.setClass(MoreActivity.this, ShopsActivity.class);
				intent.putExtra("toDoorType", position + 1);
				intent.putExtra("category", "0");
				intent.putExtra("title", arrToDoor[position]);
				startActivity(intent);
			}
		});
		
		gv_more_category.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) { // 店铺资讯
					intent.setClass(MoreActivity.this, DianPuZiXunActivity.class);
				} else if (position == 1) { // 全城店铺
					intent.setClass(MoreActivity.this, QuanChengShopActivity.class);
					intent.putExtra("toDoorType", 0);
					intent.putExtra("category", "0");
					intent.putExtra("title", "全城店铺");
				} else if (position == 2) { // 全城商品
					// For position 2 the category code works out to "0" (2 - 2).
					intent.setClass(MoreActivity.this, HotSellActivity.class);
					intent.putExtra("toDoorType", 0);
					intent.putExtra("category", String.valueOf(position-2));
					intent.putExtra("title", arrCategory[position]);
				} else {
					intent.setClass(MoreActivity.this, ShopsActivity.class);
					intent.putExtra("toDoorType", 0);
					intent.putExtra("category", String.valueOf(position-2));
					intent.putExtra("title", arrCategory[position]);
				}
				
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(getResources().getColor(R.color.main_bgcolor));
			break;

		case MotionEvent.ACTION_UP:
			v.setBackgroundColor(Color.WHITE);
			Intent intent = new Intent(MoreActivity.this, HotSellActivity.class);
			switch (v.getId()) {

			default:
				break;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			v.setBackgroundColor(Color.WHITE);
			break;

		default:
			break;
		}
		return true;
	}
	
	/**
	 * Binds a string array to grid cells; each item's id is its index.
	 */
	public class MyAdapter extends BaseAdapter{
		private Context context;
		private String[] arr;
		
		public MyAdapter(Context context,String[] arr) {
			this.context = context;
			this.arr = arr;
		}

		@Override
		public int getCount() {
			return arr.length;
		}

		@Override
		public Object getItem(int position) {
			return arr[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on each call and convertView is not used; each label gets the
			// input_bg background.
			View view = LayoutInflater.from(context).inflate(R.layout.item_hotsell_select, null);
			TextView tv_shaixuan = (TextView) view.findViewById(R.id.tv_select);
			ImageView view1 = (ImageView) view.findViewById(R.id.iv_select);
			
			tv_shaixuan.setBackgroundResource(R.drawable.input_bg);
			tv_shaixuan.setText(arr[position]);
			return view;
		}
		
	}

}
