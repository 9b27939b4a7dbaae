/*
 * Shows a list of broadcast channels for the user's area and opens a channel's page when one is
 * tapped. getData fetches the list on a background thread using the stored areaId. It parses the
 * reply with Gson into broadcastM and posts a numbered message to handler on the UI thread. On
 * success showData copies the items into broadcastList, which backs MyAdapter. Tapping an item
 * starts BroadcastDetailActivity with that item's title and content.
 */
package com.selnolin.clcw.hnyc.activity;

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

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.BroadcastM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class BroadcastActivity extends BaseActivity {

	private ListView lv_broadcast;
	/**
	 * Last parsed reply; it is written by the worker thread and read by handler after the message
	 * arrives.
	 */
	private BroadcastM broadcastM = new BroadcastM();
	/**
	 * Backing list for MyAdapter; ListView positions index directly into it.
	 */
	private ArrayList<BroadcastM.Data> broadcastList = new ArrayList<>();

	private MyAdapter myAdapter;

	private CustomProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_broadcast);
		changeMainTitle("广播列表");

		init();
		// Loading starts as soon as the views are found; getData is called only here.
		getData();
	}

	@Override
	public void init() {
		super.init();
		lv_broadcast = (ListView) findViewById(R.id.lv_broadcast);
	}

	/**
	 * 获取广播列表数据
	 */
	private void getData() {
		showDialog();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId",
							PreferencesUtils.getInt(BroadcastActivity.this,
									"areaId"));
					String jsonStr = NetUtils.sendByGet(
							HttpIp.Online_Radio_List, map);

					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());

						Gson gson = new Gson();
						broadcastM = gson.fromJson(jsonStr,
								BroadcastM.class);
						Log.i("-------", broadcastM.toString());

						// Status 1 shows the list (message 1); other statuses show the server's
						// msg (message 2).
						if (broadcastM.getStatus() == 1) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Network or parse errors share message 0 with an empty reply.
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// showDialog sets pd before the thread starts, so pd exists when the message arrives.
			if (pd.isShowing()) {
				pd.dismiss();
			}

			switch (msg.what) {
			case 0:
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
				}
				Toast(BroadcastActivity.this, Params.Error);
				break;
			case 1:
				showData();
				break;

			case 2:
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
				}
				Toast(BroadcastActivity.this, broadcastM.getMsg());
				break;
			}
		};
	};

	/**
	 * 显示列表数据
	 */
	private void showData() {
		// Items are appended rather than replaced; because getData runs only once per Activity,
		// the list holds the items of a single reply.
		broadcastList.addAll(broadcastM.getData());
		
		// The adapter is created on the first successful load and only refreshed after that.
		if(myAdapter != null){
			myAdapter.notifyDataSetChanged();
		}else{
			myAdapter = new MyAdapter();
			lv_broadcast.setAdapter(myAdapter);
		}

		lv_broadcast.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BroadcastActivity.this,
						BroadcastDetailActivity.class);
				// The detail screen reads "广播频道" as its title and "content" as the URL it loads.
				intent.putExtra("广播频道", broadcastList.get(position).getTitle());
				intent.putExtra("content", broadcastList.get(position).getContent());
				startActivity(intent);
			}
		});
	}

	/**
	 * 显示加载框
	 */
	private void showDialog() {
		pd = CustomProgressDialog.createDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return broadcastList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return broadcastList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convView, ViewGroup arg2) {
			View view;

			// Each call inflates a fresh row and never reuses convView; the right-hand arrow of
			// the shared row layout is hidden.
			view = LayoutInflater.from(BroadcastActivity.this).inflate(
					R.layout.item_xzfz, null);
			TextView tvName = (TextView) view
					.findViewById(R.id.tv_item_xzfz_name);
			ImageView iv_right = (ImageView) view
					.findViewById(R.id.iv_item_xzfz_right);
			iv_right.setVisibility(View.GONE);

			tvName.setText(broadcastList.get(position).getTitle());


			return view;
		}

	}
}
