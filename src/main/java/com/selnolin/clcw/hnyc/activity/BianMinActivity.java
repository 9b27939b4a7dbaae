/*
 * Shows a paged, pull-to-refresh list of entries from HttpIp.BianMin, filtered by the stored
 * areaId, the "type" extra and an optional search keyword. getData runs the GET on a worker
 * thread, parses the JSON with Gson into bianMinM and posts 0 (empty response or any exception), 1
 * (status 1) or 2 (other status) to handler. The handler runs on the UI thread, appends rows
 * through showData and advances currentPage. A full reload must therefore set currentPage to 1 and
 * clear arrayList before calling getData, as pull-down, search and onActivityResult do. Tapping a
 * row opens XiangQingActivity with that entry's id.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.BianMinM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;

import java.util.ArrayList;
import java.util.HashMap;

public class BianMinActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Replaced by the worker thread with each parsed response, then read on the UI thread by
	 * handler: its message text in case 2 and its data in showData.
	 */
	private BianMinM bianMinM = new BianMinM();

	private String title;
	private int type;
	private TextView tv_shaixuan;
	private LinearLayout title_right;
	private EditText et_search;
	private Button btn_search;
	private PullToRefreshListView lv;
	private MyAdapter bianMinAdapter;
	/**
	 * Rows accumulated across pages; the adapter holds this same list object, so it is only
	 * changed in place (clear/addAll) and never reassigned.
	 */
	private ArrayList<BianMinM.Data> arrayList = new ArrayList<BianMinM.Data>();
	private Intent intent = null;
	/**
	 * Next page to request; it starts at 1 and is incremented only after a status-1 load, so a
	 * failed load asks for the same page again on the next pull-up.
	 */
	protected int currentPage = 1;
	protected String keyword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_find_job);
		title = getIntent().getStringExtra("title");
		// Defaults to -1 when the extra is absent and is sent as the "type" query parameter.
		type = getIntent().getIntExtra("type", -1);
		changeMainTitle(title);
		initViews();
		getData();
	}

	private void initViews() {
		tv_shaixuan = (TextView) findViewById(R.id.tv_title_shaixuan);
		title_right = (LinearLayout) findViewById(R.id.title_right);
		et_search = (EditText) findViewById(R.id.et_findjob_search);
		btn_search = (Button) findViewById(R.id.btn_findjob_search);
		lv = (PullToRefreshListView) findViewById(R.id.lv_findjob);

		tv_shaixuan.setVisibility(View.GONE);
		title_right.setVisibility(View.GONE);

		btn_search.setOnClickListener(this);

		// BOTH allows pull-down, which reloads from page 1, and pull-up, which appends the next
		// page.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				ILoadingLayout startLables = refreshView
						.getLoadingLayoutProxy(true, false);
				startLables.setLastUpdatedLabel(label);
				// Resetting the page and emptying the list before fetching makes page 1 replace
				// the old rows instead of being appended; notifying right away keeps the ListView
				// in step with the emptied list.
				currentPage = 1;
				arrayList.clear();
				if (bianMinAdapter != null) {
					bianMinAdapter.notifyDataSetChanged();
				}
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 显示上次刷新的时间
				ILoadingLayout endLables = refreshView
						.getLoadingLayoutProxy(false, true);
				endLables.setLastUpdatedLabel(label);
				// Pull-up keeps currentPage and the existing rows, so the next page is appended
				// below them.
				getData();
			}
		});
	}

	private void getData() {
		// The loading dialog opens only for page-1 loads, while handler dismisses it on every
		// message.
		if (currentPage == 1) {
			CommonUtil.showDialog(BianMinActivity.this, "正在加载...");
		}

		// currentPage, type and keyword are read when the thread runs, so their values at that
		// moment go into the request.
		new Thread() {
			public void run() {
				try {

					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(
							BianMinActivity.this, "areaId"));
					map.put("currentPage", currentPage);
					map.put("type", type);
					map.put("keyword", keyword);
					String jsonStr = NetUtils.sendByGet(HttpIp.BianMin, map);
					// An empty or null response is reported as message 0, the same as any
					// exception thrown while requesting or parsing.
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						bianMinM = gson.fromJson(jsonStr, BianMinM.class);
						if (bianMinM.getStatus() == 1) {
							handler.sendEmptyMessage(1);
						} else {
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

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			CommonUtil.dismissDialog();
			switch (msg.what) {
			case 1:
				showData();
				// Advances only on success: after page 1 loads, the next pull-up requests page 2.
				currentPage++;
				break;
			// Failures still end the refresh animation and show the generic Params.Error text, so
			// the list does not stay in its refreshing state.
			case 0:
				if (bianMinAdapter != null) {
					bianMinAdapter.notifyDataSetChanged();
				}
				lv.onRefreshComplete();
				Toast(BianMinActivity.this, Params.Error);
				break;
			case 2:
				if (bianMinAdapter != null) {
					bianMinAdapter.notifyDataSetChanged();
				}
				lv.onRefreshComplete();
				Toast(BianMinActivity.this, bianMinM.getMsg());
				break;
			}
		};
	};

	private void showData() {
		// The adapter is created on the first successful load and only notified afterwards; the
		// empty view shows whenever arrayList has no rows.
		arrayList.addAll(bianMinM.getData());
		lv.setEmptyView(findViewById(R.id.ll_bianmin_null));
		if (bianMinAdapter != null) {
			bianMinAdapter.notifyDataSetChanged();
			lv.onRefreshComplete();
		} else {
			bianMinAdapter = new MyAdapter(this, arrayList);
			lv.setAdapter(bianMinAdapter);
			lv.onRefreshComplete();
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				intent = new Intent(BianMinActivity.this,
						XiangQingActivity.class);
				// Subtracts one from the click position to index arrayList, since the list counts
				// one row before the data rows.
				intent.putExtra("convId", arrayList.get(position - 1).getId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_findjob_search:
			// Empty input clears the filter; other input is trimmed, so whitespace-only input also
			// ends up as "".
			if (TextUtils.isEmpty(et_search.getText().toString())) {
				keyword = "";
			} else {
				keyword = et_search.getText().toString().trim();
			}
			arrayList.clear();
			if (bianMinAdapter != null) {
				bianMinAdapter.notifyDataSetChanged();
			}
			currentPage = 1;
			getData();
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// resultCode 0 (RESULT_CANCELED) is ignored.
		if (resultCode == 0)
			return;
		switch (requestCode) {
		case 1:
			// Request 1 reloads from page 1, taking type from this activity's own intent extra
			// "category" (-1 if absent).
			type = getIntent().getIntExtra("category", -1);
			currentPage = 1;
			arrayList.clear();
			getData();
			break;
		}
	}

	/**
	 * Backs the refresh list with the activity's arrayList object, so changes made by the activity
	 * show after notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<BianMinM.Data> arrayList;

		public MyAdapter(Context context, ArrayList<BianMinM.Data> arrayList) {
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated once and their child views cached in a ViewHolder tag;
			// recycled rows reuse that tag and skip the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_bmactivity_lv, null);

				holder.iv_pic = (ImageView) convertView
						.findViewById(R.id.iv_item_bmactivity);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_item_bmactivity_name);
				holder.tv_top = (TextView) convertView
						.findViewById(R.id.tv_item_bmactivity_top);
				holder.tv_num = (TextView) convertView
						.findViewById(R.id.tv_item_bmactivity_num);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_item_bmactivity_time);
				holder.tv_user = (TextView) convertView
						.findViewById(R.id.tv_item_bmactivity_user);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The image URL is HttpIp.ImageIP with the entry's image path appended, and
			// R.drawable.dianpubg is passed as the third argument.
			UniversalImageloader.showImage(HttpIp.ImageIP
					+ arrayList.get(position).getImage(), holder.iv_pic, R.drawable.dianpubg);
			holder.tv_title.setText(arrayList.get(position).getTitle());
			holder.tv_time.setText(arrayList.get(position).getCreateTime());
			holder.tv_user.setText("发布人 : "
					+ arrayList.get(position).getMemNickName());
			holder.tv_num.setText(arrayList.get(position).getVisits());
			// Pinned entries (isTop 1) show their topTime followed by "天", e.g. 3 becomes "3天";
			// other rows must hide the badge explicitly because a recycled view may still have it
			// visible.
			if (arrayList.get(position).getIsTop() == 1) {
				holder.tv_top.setText(arrayList.get(position).getTopTime()
						+ "天");
				holder.tv_top.setVisibility(View.VISIBLE);
			} else {
				holder.tv_top.setVisibility(View.GONE);
			}
			
			return convertView;
		}

		class ViewHolder {
			ImageView iv_pic;
			TextView tv_title;
			TextView tv_top;
			TextView tv_time;
			TextView tv_num;
			TextView tv_user;
		}
	}
}
