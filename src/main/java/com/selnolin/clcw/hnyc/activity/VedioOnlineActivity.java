/*
 * Shows a paged list of news items from the server and adds one page to the list for each
 * successful request. getData runs an HTTP GET on a background thread, parses the JSON into vedioM
 * with Gson and posts a result code to handler. On the UI thread, handler dismisses the progress
 * dialog and then either calls showData or shows an error toast. showData appends the page to
 * vedioList, which MyAdapter reads directly. It also sends item clicks to ReadMagazineActivity and
 * turns a pull from the bottom into the next getData call.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.VedioM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class VedioOnlineActivity extends BaseActivity {

	/**
	 * The worker thread replaces this with each parsed response, and handler reads it only after
	 * the message sent after that assignment.
	 */
	private VedioM vedioM = new VedioM();
	private ArrayList<VedioM.Data> vedioList = new ArrayList<VedioM.Data>();
	private MyAdapter myAdapter;
	private PullToRefreshListView lv_vedio_online;
	private Intent intent;
	private int newsCategory = 0;
	/**
	 * Page number for the next request, starting at 1. It advances only on a status-1 reply, so
	 * after a failure the next pull asks for the same page again.
	 */
	private int currentPage = 1;
	protected String jsonStr = "";
	private CustomProgressDialog pd;
	/**
	 * Message codes: 0 for an empty reply or any exception, 1 for a status-1 reply, and 2 for any
	 * other status, whose server message is shown.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// showDialog creates pd before every getData, so it is set by the time any message
			// arrives.
			if (pd.isShowing()) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 0:
				// There is no adapter until the first successful page arrives, so nothing is
				// refreshed before then.
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
					lv_vedio_online.onRefreshComplete();
				}
				Toast(VedioOnlineActivity.this, Params.Error);
				break;

			case 1:
				showData();
				currentPage++;
				break;

			case 2:
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
					lv_vedio_online.onRefreshComplete();
				}
				Toast(VedioOnlineActivity.this, vedioM.getMsg());
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_vedio_online);
		changeMainTitle(getIntent().getStringExtra("title"));
		// A value of 0, which is also the default when the extra is absent, selects the local news
		// list; any other value is sent as a news type.
		newsCategory = getIntent().getIntExtra("newsCategory", 0);
		init();
		getData();
	}

	@Override
	public void init() {
		super.init();
		lv_vedio_online = (PullToRefreshListView) findViewById(R.id.lv_vedio_online);
		// The list shows this layout while the adapter is unset or empty.
		lv_vedio_online.setEmptyView((LinearLayout) findViewById(R.id.ll_vedio_null));
	}

	private void getData() {
		showDialog();
		new Thread() {

			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId",
							PreferencesUtils.getInt(VedioOnlineActivity.this, "areaId"));
					map.put("currentPage", currentPage);
					if (newsCategory == 0) {
						jsonStr = NetUtils.sendByGet(HttpIp.local_news_list,
								map);
					} else {
						// The category is shifted down by one, so newsCategory 3 requests newsType
						// 2.
						map.put("newsType", newsCategory - 1);
						jsonStr = NetUtils.sendByGet(HttpIp.news_list, map);
					}

					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						vedioM = gson.fromJson(jsonStr, VedioM.class);
						if (vedioM.getStatus() == 1) {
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

	private void showData() {
		// Appends rather than replaces, so the list grows page by page. vedioList is the same list
		// MyAdapter holds, so notifying the adapter is enough to show the new rows.
		vedioList.addAll(vedioM.getData());
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
			lv_vedio_online.onRefreshComplete();
		} else {
			myAdapter = new MyAdapter(this, vedioList);
			lv_vedio_online.setAdapter(myAdapter);
		}

		// Set again after every page, and each call replaces the previous listener.
		lv_vedio_online.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent = new Intent(VedioOnlineActivity.this,
						ReadMagazineActivity.class);
				intent.putExtra("comefrom", "在线读报");
				// The refreshable list counts its own header row, so position 1 maps to vedioList
				// entry 0.
				intent.putExtra("newsId", vedioList.get(position - 1).getId());
				intent.putExtra("title", vedioList.get(position - 1).getTitle());
				startActivity(intent);
			}
		});

		// Only pulling up from the bottom triggers a refresh, and each refresh loads the next
		// page.
		lv_vedio_online.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_vedio_online.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				ILoadingLayout endLables = refreshView
						.getLoadingLayoutProxy(false, true);
				// Stamps the bottom loading view with the time of this pull before the request
				// starts.
				endLables.setLastUpdatedLabel(label);
				getData();
			}
		});

	}

	/**
	 * Shows each item's image, title and edit time from the list passed in. Because it holds that
	 * list rather than a copy, appended items appear after notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<VedioM.Data> arrayList;

		public MyAdapter(Context context, ArrayList<VedioM.Data> arrayList) {
			this.context = context;
			this.arrayList = arrayList;
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Rows are recycled: the holder is built once for each inflated view and kept as its
			// tag, so later calls skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_vedio_lv, null);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.iv_vedio_item_pic);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_vedio_item_title);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_vedio_item_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Item image paths are relative, so they are joined to HttpIp.ImageIP, with
			// dianpu_moren passed as the default drawable.
			UniversalImageloader.showImage(
					HttpIp.ImageIP + arrayList.get(position).getImageUrl(),
					holder.iv, R.drawable.dianpu_moren);
			holder.tv_title.setText(arrayList.get(position).getTitle());
			holder.tv_time.setText("发布时间 : "
					+ arrayList.get(position).getEditTime());

			ViewHolder tag = (ViewHolder) convertView.getTag();

			return convertView;
		}

		class ViewHolder {
			ImageView iv;
			TextView tv_title;
			TextView tv_time;
		}

	}

	/**
	 * Builds a new dialog on each call, which a touch outside cannot close, and stores it in pd
	 * for handler to dismiss.
	 */
	private void showDialog() {

		pd = CustomProgressDialog.createDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}

}
