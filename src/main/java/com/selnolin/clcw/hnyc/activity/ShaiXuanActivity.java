/*
 * Presents a fixed list of filter labels chosen by the "type" extra (1 gives shop categories, 2
 * gives job positions) and returns the tapped row index to the caller. The result code equals the
 * type, and the index travels in the "category" or "positionId" extra, so the caller can tell the
 * two lists apart by result code.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;

public class ShaiXuanActivity extends BaseActivity {
	private ListView lv;
	private int type;
	private String[] arr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_shai_xuan);
		changeMainTitle("筛选");
		// Chooses both the label array and the result extra key; any value other than 1 or 2
		// leaves arr unset.
		type = getIntent().getIntExtra("type", -1);
		initViews();
	}
	
	private void initViews() {
		lv = (ListView) findViewById(R.id.lv_shaixuan);
		if (type == 1) {
			arr = new String[] { "全部", "美食饮品", "休闲娱乐", "服装饰品", "化妆护理",
					"母婴玩具", "家纺居家", "家装家电", "日用百货", "办公数码", "汽车摩托",
					"保健酒店", "运动旅行", "生活服务", "教育培训", "海外代购", "蛋糕", "水果",
					"鲜花", "美食外卖", "超市便利店", "零食饮品" };
		}
		
		if (type == 2) {
			arr = new String[] { "全部", "营销|公关", "广告|设计", "法律|策划", "行政|文员",
					"采购|外贸", "物业|保安", "家政|服务", "促销|收银", "经理|管理", "销售",
					"保健|医药", "客服|前台", "计算机|通信", "餐饮|食品", "教育|培训", "旅游|酒店",
					"技工|普工", "金融", "物流|仓储", "财务", "房产|建筑", "司机", "娱乐|影视",
					"其他职位" };
		}
		
		lv.setAdapter(new ShaiXuanAdapter(this, arr));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				if (type == 1) {
					// The index is returned, not the label, so the caller must map indexes in this
					// array's order; index 0 is "全部" in both lists.
					intent.putExtra("category", position);
					Log.i("category", "category" + position + arr[position]);
				}
				if (type == 2) {
					intent.putExtra("positionId", position);
					Log.i("positionId", "positionId" + position + arr[position]);
				}
				// The type doubles as the result code; tapping the third category row returns code
				// 1 with category=2.
				setResult(type, intent);
				finish();
			}
		});
	}

	/**
	 * Maps each label to one item_shaixuan row and uses the position as the item id.
	 */
	public class ShaiXuanAdapter extends BaseAdapter {
		private Context context;
		private String[] arr;

		public ShaiXuanAdapter(Context context, String[] arr) {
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
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_shaixuan, null);
			TextView tv_shaixuan = (TextView) view
					.findViewById(R.id.tv_shaixuan);
			tv_shaixuan.setText(arr[position]);
			return view;
		}
	}
}
