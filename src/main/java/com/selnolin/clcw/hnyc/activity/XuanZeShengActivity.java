/*
 * Lets the user pick a province, a city or a sub-site from a server list, depending on the "type"
 * extra (1, 2 or 3), and returns the choice to the caller. For levels 2 and 3 the previous level's
 * id is sent as parentId. A worker thread parses id/name pairs into ids and names; the handler
 * copies them into idList and nameList, which the adapter and click listener read by position. A
 * tap returns the chosen name and id with RESULT_OK, under keys that depend on type.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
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
import android.widget.ListView;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择省、市、分站 (type 1省 2市 3分站)
 */
public class XuanZeShengActivity extends BaseActivity {

	private ListView lv_xzs;
	private MyAdapter myAdapter;
	private int type;
	private String parentId;
	private String msgStr = "";
	/**
	 * idList and nameList are parallel: the same index holds one entry's id and name.
	 */
	private ArrayList<String> idList = new ArrayList<String>();
	private ArrayList<String> nameList = new ArrayList<String>();
	/**
	 * Filled by the worker thread and copied into the display lists only in handler case 1.
	 */
	private ArrayList<String> ids = new ArrayList<String>();
	private ArrayList<String> names = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_xuan_ze_sheng);
		changeMainTitle(getIntent().getStringExtra("title"));

		// A missing extra defaults to level 1, the province list.
		type = getIntent().getIntExtra("type", 1);
		// For type 1, or any type other than 2 and 3, parentId stays null and is left out of the
		// request.
		if (type == 2) {
			parentId = getIntent().getStringExtra("shengId");
		}
		if (type == 3) {
			parentId = getIntent().getStringExtra("shiId");
		}

		init();
		getData();
	}

	@Override
	public void init() {
		super.init();
		lv_xzs = (ListView) findViewById(R.id.lv_xzs);
		lv_xzs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				if (type == 1) {
					intent.putExtra("sheng", nameList.get(position));
					intent.putExtra("shengId", idList.get(position));
				} else if (type == 2) {
					intent.putExtra("shi", nameList.get(position));
					intent.putExtra("shiId", idList.get(position));
				} else {
					// Any type other than 1 or 2 also stores the choice in the static Params.XIAN
					// and Params.XIANID fields before returning it.
					Params.XIAN = nameList.get(position);
					Params.XIANID = idList.get(position);
					intent.putExtra("xian", nameList.get(position));
					intent.putExtra("xianId", idList.get(position));
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void getData() {
		CommonUtil.showDialog(this, "正在加载...");
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("type", type);
					// parentId is sent only when it is non-empty.
					if (!TextUtils.isEmpty(parentId)) {
						map.put("parentId", parentId);
					}
					String jsonStr = NetUtils.sendByGet(HttpIp.SetArea, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject = new JSONObject(jsonStr);
						if (jsonObject.getInt("status") == 1) {
							JSONArray array = jsonObject.getJSONArray("data");
							// Each entry's id and name are read as strings; a missing key throws
							// and is reported as code 0 by the catch.
							for (int i = 0; i < array.length(); i++) {
								ids.add(array.getJSONObject(i).getString("id"));
								names.add(array.getJSONObject(i).getString("name"));
							}
							handler.sendEmptyMessage(1);
						} else {
							msgStr = jsonObject.getString("msg");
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

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Closes the shared loading dialog before any result is handled.
			CommonUtil.dismissDialog();
			switch (msg.what) {
			case 0:
				Toast(XuanZeShengActivity.this, Params.Error);
				break;
			case 1:
				// The lists are appended to and a new adapter is set on each success.
				idList.addAll(ids);
				nameList.addAll(names);
				myAdapter = new MyAdapter();
				lv_xzs.setAdapter(myAdapter);
				break;
			case 2:
				Toast(XuanZeShengActivity.this, msgStr);
				break;
			}
		}
	};

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return nameList.size();
		}

		@Override
		public Object getItem(int position) {
			return nameList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(XuanZeShengActivity.this).inflate(R.layout.item_xzfz, null);
			}
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_item_xzfz_name);
			ImageView iv_right = (ImageView) convertView.findViewById(R.id.iv_item_xzfz_right);
			// The right arrow is hidden on the sub-site level (type 3) and shown on the others.
			iv_right.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
			tvName.setText(nameList.get(position));
			return convertView;
		}
	}
}
