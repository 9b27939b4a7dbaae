/*
 * Shows a paged, pull-to-refresh list of property news for the saved area and opens a detail
 * screen on tap. getData runs on a worker thread, parses the whole response into newsM and posts 0
 * (error), 1 (success) or 2 (server message) to handler. On success the page's items are appended
 * to list and currentPage advances. The adapter reads list directly, so it always shows everything
 * loaded so far. Pulling down clears list and restarts at page 1; pulling up asks for the next
 * page.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.AllShopNewsM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 房产资讯列表
 */
public class FangChanZiXunActivity extends BaseActivity {

	private PullToRefreshListView lv_fczixun;
	private CustomProgressDialog pd;
	/**
	 * Holds only the latest response; each request replaces it, and handler reads its data or msg.
	 */
	private AllShopNewsM newsM = new AllShopNewsM();
	/**
	 * All items loaded so far, in page order; ZiXunAdapter reads this field directly.
	 */
	private ArrayList<AllShopNewsM.Data> list = new ArrayList<AllShopNewsM.Data>();
	private ZiXunAdapter ziXunAdapter;
	/**
	 * Next page to request; it advances only after a successful page.
	 */
	private int currentPage = 1;
	protected Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_fang_chan_zi_xun);
		String title = getIntent().getStringExtra("title");
		// Uses the caller's title extra, or falls back to the default when it is absent or empty.
		changeMainTitle(TextUtils.isEmpty(title) ? "房产资讯" : title);
		initViews();
		getData();
	}

	private void initViews() {
		lv_fczixun = (PullToRefreshListView) findViewById(R.id.lv_fczixun);
		lv_fczixun.setMode(PullToRefreshBase.Mode.BOTH);
		lv_fczixun.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				ILoadingLayout startLables = refreshView.getLoadingLayoutProxy(true, false);
				startLables.setLastUpdatedLabel(label);
				currentPage = 1;
				// Clearing and notifying before the request empties the list on screen at once,
				// instead of showing old rows until the reply arrives.
				list.clear();
				if (ziXunAdapter != null) {
					ziXunAdapter.notifyDataSetChanged();
				}
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				ILoadingLayout endLables = refreshView.getLoadingLayoutProxy(false, true);
				endLables.setLastUpdatedLabel(label);
				getData();
			}
		});
		lv_fczixun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				intent = new Intent(FangChanZiXunActivity.this, FCZiXunDetailActivity.class);
				// 列表前有刷新header，位置需减一
				intent.putExtra("buildNewsId", list.get(position - 1).getId());
				intent.putExtra("areaId", PreferencesUtils.getInt(FangChanZiXunActivity.this, "areaId"));
				startActivity(intent);
			}
		});
	}

	private void getData() {
		// Each call creates a fresh dialog in pd, and handler dismisses whichever one is current.
		showDialog();
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(FangChanZiXunActivity.this, "areaId"));
					map.put("currentPage", currentPage);
					String jsonStr = NetUtils.sendByGet(HttpIp.FangChanZiXun, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						// The full response, including status and msg, is mapped onto AllShopNewsM
						// in one step.
						newsM = gson.fromJson(jsonStr, AllShopNewsM.class);
						if (newsM.getStatus() == 1) {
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

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 0:
				// onRefreshComplete runs only once the adapter exists, that is, after the first
				// successful page.
				if (ziXunAdapter != null) {
					ziXunAdapter.notifyDataSetChanged();
					lv_fczixun.onRefreshComplete();
				}
				Toast(FangChanZiXunActivity.this, Params.Error);
				break;
			case 1:
				showData();
				// With page 1 shown, the next pull up requests page 2.
				currentPage++;
				break;
			case 2:
				if (ziXunAdapter != null) {
					ziXunAdapter.notifyDataSetChanged();
					lv_fczixun.onRefreshComplete();
				}
				// Shows the server's own message when the status is not 1.
				Toast(FangChanZiXunActivity.this, newsM.getMsg());
				break;
			}
		}
	};

	private void showData() {
		// Appends rather than replaces, so pages stack up; a pull down clears list first.
		list.addAll(newsM.getData());
		// The empty view appears when list is still empty after a load.
		lv_fczixun.setEmptyView(findViewById(R.id.ll_fczixun_null));
		if (ziXunAdapter != null) {
			ziXunAdapter.notifyDataSetChanged();
			lv_fczixun.onRefreshComplete();
		} else {
			ziXunAdapter = new ZiXunAdapter();
			lv_fczixun.setAdapter(ziXunAdapter);
		}
	}

	private void showDialog() {
		pd = CustomProgressDialog.createDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}

	/**
	 * Inner adapter over the activity's list field, so it needs no list of its own and sees every
	 * change after notifyDataSetChanged.
	 */
	public class ZiXunAdapter extends BaseAdapter {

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

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View converView, ViewGroup arg2) {
			ViewHolder holder;
			if (converView == null) {
				holder = new ViewHolder();
				converView = LayoutInflater.from(FangChanZiXunActivity.this).inflate(R.layout.item_zixun_lv, null);
				holder.tv_title = (TextView) converView.findViewById(R.id.tv_item_zixun_title);
				holder.tv_content = (TextView) converView.findViewById(R.id.tv_item_zixun_content);
				holder.tv_time = (TextView) converView.findViewById(R.id.tv_item_zixun_time);
				converView.setTag(holder);
			} else {
				holder = (ViewHolder) converView.getTag();
			}
			// Each row shows the item's title, shorthand summary and creation time; views are
			// reused through the ViewHolder in the tag.
			holder.tv_title.setText(list.get(position).getTitle());
			holder.tv_content.setText(list.get(position).getShorthand());
			holder.tv_time.setText(list.get(position).getCreateTime());
			return converView;
		}

		class ViewHolder {
			TextView tv_title, tv_content, tv_time;
		}
	}
}
