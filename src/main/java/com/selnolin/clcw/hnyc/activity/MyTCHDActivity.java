/*
 * Shows the signed-in member's city activity orders as a paged, pull-to-refresh list. Worker
 * threads fetch pages or send deletes and report back to `handler` on the main thread through
 * message codes. The handler then appends data, shows a toast, or reloads from page one after a
 * successful delete. `currentPage`, `list` and `tchdM` are shared across the refresh listeners,
 * the worker threads, the handler and the adapter. Tapping a row opens the detail screen with that
 * row's order id, and its delete link asks for confirmation before calling `Delete`.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.MyTCHDListM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog3;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 我的同城活动
 */
public class MyTCHDActivity extends BaseActivity {

	private PullToRefreshListView lv;

	/**
	 * Holds every page loaded so far; the adapter reads it directly, showData appends to it, and
	 * pull-down or a successful delete clears it.
	 */
	private ArrayList<MyTCHDListM.Data> list = new ArrayList<>();
	private Intent intent = new Intent();
	private LinearLayout ll_title_search;

	/**
	 * One-based page index sent to the server; pull-up raises it before fetching, pull-down and a
	 * successful delete reset it to 1.
	 */
	private int currentPage = 1;
	/**
	 * Replaced by the worker thread with each parsed response; the handler reads it for codes 1
	 * and 2.
	 */
	private MyTCHDListM tchdM = new MyTCHDListM();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_tong_cheng_huo_dong);
		changeMainTitle("我的同城活动");
		initViews();
		getData();
	}

	private void initViews() {
		findViewById(R.id.ll_search).setVisibility(View.GONE);

		ll_title_search = (LinearLayout) findViewById(R.id.ll_title_search);
		ll_title_search.setVisibility(View.GONE);

		lv = (PullToRefreshListView) findViewById(R.id.gv_tchd);
		lv.setEmptyView(findViewById(R.id.ll_tchd_null));
		
	}

	private void getData() {
		// Only the first page shows the modal dialog; later pages rely on the list's own refresh
		// indicator, though the handler dismisses the dialog on every message.
		if (currentPage == 1) {
			CommonUtil.showDialog(MyTCHDActivity.this, "正在加载中...");
		}
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<>();
					map.put("areaId", PreferencesUtils.getInt(MyTCHDActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(MyTCHDActivity.this, "id"));
					map.put("currentPage", currentPage);
					String jsonStr = NetUtils.sendByGet(HttpIp.my_city_act_list, map);
					// An empty body and any exception, including a parse failure, both end as code
					// 0.
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						tchdM = gson.fromJson(jsonStr, MyTCHDListM.class);
						// Status 1 means success (code 1); any other status becomes code 2, whose
						// toast shows the server's msg.
						if (tchdM.getStatus() == 1) {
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
	 * Created during construction on the main thread, so handleMessage runs there. Codes: 0
	 * network or parse error, 1 page loaded, 2 server refusal, 3 delete result carrying the server
	 * text in obj.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			CommonUtil.dismissDialog();
			switch (msg.what) {
			case 0:
				// The adapter is null until the first successful page; until then there is no
				// refresh to end.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					lv.onRefreshComplete();
				}
				Toast(MyTCHDActivity.this, Params.Error);
				break;

			case 1:
				showData();
				break;

			case 2:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					lv.onRefreshComplete();
				}
				Toast(MyTCHDActivity.this, tchdM.getMsg());
				break;

			case 3:
				Toast(MyTCHDActivity.this, (String) msg.obj);
				// Only a message containing 成功 triggers a reload from page 1; any other delete
				// reply is just toasted.
				if (((String) msg.obj).contains("成功")) {
					currentPage = 1;
					list.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					getData();
				}
				break;
			}
		}
	};

	private MyTCHDAdapter adapter;

	/**
	 * Appends the fetched page, then creates the adapter on first use or refreshes it and ends the
	 * pull gesture. The listeners below are set again on every call, replacing the previous ones.
	 */
	private void showData() {
		list.addAll(tchdM.getData());
		if (adapter == null) {
			adapter = new MyTCHDAdapter();
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
			lv.onRefreshComplete();
		}

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent.setClass(MyTCHDActivity.this, MyTCHDDetailActivity.class);
				// Subtracts one because position counts the refresh header row at index 0; for
				// example, tapping the first data row gives position 1 and list index 0.
				intent.putExtra("cityActivityOrderId", list.get(position - 1).getId());
				startActivity(intent);
			}
		});

		// BOTH enables pull-down, which reloads, and pull-up, which loads the next page.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				ILoadingLayout startLables = refreshView.getLoadingLayoutProxy(true, false);
				startLables.setLastUpdatedLabel(label);
				// Clearing before the fetch makes page 1 replace the old rows instead of being
				// appended after them.
				currentPage = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				ILoadingLayout startLables = refreshView.getLoadingLayoutProxy(false, true);
				startLables.setLastUpdatedLabel(label);
				// Advances to the next page; showData then appends its rows after the existing
				// ones.
				currentPage++;
				getData();
			}
		});
	}

	public class MyTCHDAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int postion) {
			return list.get(postion);
		}

		@Override
		public long getItemId(int postion) {
			// Row ids are plain positions, since the rows have no stable numeric id.
			return postion;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View converView, ViewGroup group) {
			ViewHolder holder = null;
			if (converView == null) {
				holder = new ViewHolder();
				converView = LayoutInflater.from(MyTCHDActivity.this).inflate(R.layout.item_mytchd_lv, null);
				holder.iv_pic = (ImageView) converView.findViewById(R.id.iv_item_mytchd_pic);
				holder.tv_name = (TextView) converView.findViewById(R.id.tv_item_mytchd_name);
				holder.tv_detail = (TextView) converView.findViewById(R.id.tv_item_mytchd_time);
				holder.tv_price = (TextView) converView.findViewById(R.id.tv_item_mytchd_price);
				holder.tv_delete = (TextView) converView.findViewById(R.id.tv_item_mytchd_delete);
				holder.tv_orderNo = (TextView) converView.findViewById(R.id.tv_item_mytchd_orderNo);

				// The image is a quarter of the screen wide and two thirds of that tall, using
				// integer division; for example, width 1080 gives 270 by 270/3*2 = 180.
				int width = (int) (CommonUtil.getScreenWidth(MyTCHDActivity.this) / 4F);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width / 3 * 2);
				holder.iv_pic.setLayoutParams(params);
				converView.setTag(holder);
			} else {
				holder = (ViewHolder) converView.getTag();
			}

			UniversalImageloader.showImage(HttpIp.ImageIP + list.get(position).getImageUrl(), holder.iv_pic,
					R.drawable.dianpubg);
			holder.tv_name.setText(list.get(position).getTitle());
			holder.tv_detail.setText("时间 : " + list.get(position).getActiveTime());
			holder.tv_orderNo.setText("订单编号 : " + list.get(position).getOrderNo());
			// Only isCharge 1 shows a per-person price; any other value is displayed as free.
			if (list.get(position).getIsCharge() == 1) {
				holder.tv_price.setText(list.get(position).getMoney() + "/人");
			} else {
				holder.tv_price.setText("免费");
			}

			// Rebound on every getView because recycled rows change position; the captured
			// position deletes the row currently shown.
			holder.tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new ShowAlertDialog3(MyTCHDActivity.this, new ShowAlertDialog3.onBtnClickListener3() {
						@Override
						public void onSure() {
							String cityActivityOrderId = list.get(position).getId();
							Delete(cityActivityOrderId);
						}
						@Override public void onExit() {}
					}, "确定删除?", "").show();
				}
			});

			return converView;
		}

		class ViewHolder {
			ImageView iv_pic;
			TextView tv_name, tv_detail, tv_price, tv_delete, tv_orderNo;
		}
	}

	/**
	 * Sends the order id for deletion and posts the server's msg text as code 3 for the handler.
	 */
	protected void Delete(String cityActivityOrderId) {
		CommonUtil.showDialog(MyTCHDActivity.this, "正在加载中...");
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<>();
					map.put("areaId", PreferencesUtils.getInt(MyTCHDActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(MyTCHDActivity.this, "id"));
					map.put("cityActivityOrderId", cityActivityOrderId);
					String jsonStr = NetUtils.sendByGet(HttpIp.my_city_act_del, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject = new JSONObject(jsonStr);
						Message msg = handler.obtainMessage(3);
						// getString throws when msg is absent, which the catch turns into code 0.
						msg.obj = jsonObject.getString("msg");
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}
}
