/*
 * Lists the signed-in member's own "wanted" house posts, either rent-wanted or buy-wanted, in a
 * list that pages forward on pull-up and reloads on pull-down. The "title" extra picks the mode:
 * it must equal one of two fixed strings, which select the endpoints, the price labels and the
 * edit and detail screens. getData and delete each run a network call on a background thread and
 * report back to handler with a message code. handler runs on the main thread and appends rows,
 * shows a toast or removes a deleted row. currentPage, chuZuM, jsonStr and index are shared
 * between those threads and the UI callbacks.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.MyChuZuM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog3;
import com.selnolin.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class QiuGouErShouFangActivity extends BaseActivity {

	private Intent intent;
	private PullToRefreshListView lv;
	private CustomProgressDialog pd;
	private MyAdapter adapter;
	/**
	 * Holds the most recent parsed list response. Each getData thread replaces it, and handler
	 * cases 1 and 2 read it.
	 */
	private MyChuZuM chuZuM = new MyChuZuM();
	/**
	 * Holds rows from every page loaded so far. MyAdapter keeps this same list, so clearing or
	 * appending here and then calling notifyDataSetChanged updates the screen.
	 */
	private ArrayList<MyChuZuM.Data> arrayList = new ArrayList<MyChuZuM.Data>();
	/**
	 * Number of the next page to request. It starts at 1 and rises only after a successful load,
	 * so after page 1 arrives it is 2 and a pull-up asks for page 2.
	 */
	protected int currentPage = 1;
	protected String jsonStr;
	private String title;
	protected int id;
	/**
	 * Position of the row whose delete request is in flight. The delete dialog sets it and flush
	 * reads it.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_qiu_gou_er_shou_fang);

		// The same string sets the header and is compared in getData, delete, showData and getView
		// to choose the mode.
		title = getIntent().getStringExtra("title");
		changeMainTitle(title);

		initViews();
		getData();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void initViews() {
		lv = (PullToRefreshListView) findViewById(R.id.lv_qiugou);

		// BOTH turns on pull-down, which reloads from page 1, and pull-up, which loads the next
		// page.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				ILoadingLayout startLables = refreshView.getLoadingLayoutProxy(true, false);
				startLables.setLastUpdatedLabel(label);
				currentPage = 1;
				// Clears before reloading so page 1 is not appended after old rows. Notifying at
				// once keeps the ListView from showing rows that are no longer in the list.
				arrayList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				ILoadingLayout endLables = refreshView.getLoadingLayoutProxy(false, true);
				endLables.setLastUpdatedLabel(label);
				// currentPage already points at the next page after each successful load
				getData();
			}
		});
	}

	private void showDialog() {
		pd = CustomProgressDialog.createDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}
	
	/**
	 * Built during construction on the main thread, so handleMessage runs there. Codes: 0 means an
	 * empty reply or an exception, 1 a list with status 1, 2 any other status with its msg, and 3
	 * the text of a delete reply.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Each code ends a request that began with showDialog, so the dialog is closed first.
			if (pd.isShowing()) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 0:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				lv.onRefreshComplete();
				Toast(QiuGouErShouFangActivity.this, Params.Error);
				break;
			case 1:
				showData();
				// Raised only on success. After codes 0 or 2, the next pull-up asks for the same
				// page again.
				currentPage++;
				break;
			case 2:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				lv.onRefreshComplete();
				Toast(QiuGouErShouFangActivity.this, chuZuM.getMsg());
				break;
			case 3:
				Toast(QiuGouErShouFangActivity.this, (String) msg.obj);
				// The only sign that a delete succeeded is a "成功" substring in the server message.
				// Any other text is shown and the row stays.
				if (((String) msg.obj).contains("成功")) {
					flush();
				}
				break;
			}
		}
	};

	private void getData() {
		showDialog();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					// Both IDs come from saved preferences. currentPage is read here on the worker
					// thread.
					map.put("areaId", PreferencesUtils.getInt(QiuGouErShouFangActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(QiuGouErShouFangActivity.this, "id"));
					map.put("currentPage", currentPage);

					if (title.equals("求租房屋信息")) {
						jsonStr = NetUtils.sendByGet(HttpIp.FangChanManager_QiuZu, map);
					}
					if (title.equals("求购二手房屋信息")) {
						jsonStr = NetUtils.sendByGet(HttpIp.FangChanManager_QiuGou, map);
					}

					// An empty body is handled like an exception: code 0 and the generic error
					// toast.
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						chuZuM = gson.fromJson(jsonStr, MyChuZuM.class);
						// Status 1 means the page has rows to append. Any other status shows the
						// server's msg instead.
						if (chuZuM.getStatus() == 1) {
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
	
	protected void flush() {
		// Removes the row at the position captured when the delete was confirmed, with no reload
		// from the server.
		arrayList.remove(index);
		adapter.notifyDataSetChanged();
		lv.onRefreshComplete();
	}

	private void showData() {
		arrayList.addAll(chuZuM.getData());
		// The empty view is shown whenever the list has no rows, for example when page 1 comes
		// back with none.
		lv.setEmptyView(this.findViewById(R.id.tv_qiugou));
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			lv.onRefreshComplete();
		}else {
			// The adapter is created on the first successful load and shares arrayList. Later
			// loads only notify it.
			adapter = new MyAdapter(this, arrayList);
			lv.setAdapter(adapter);
			lv.onRefreshComplete();
		}
		// Set again after each load. The click reads arrayList when tapped, so it sees any rows
		// appended since.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (title.equals("求租房屋信息")) {
					intent = new Intent(QiuGouErShouFangActivity.this, QiuZuDetailActivity.class);
					// PullToRefreshListView puts its loading header at ListView position 0, so the
					// first data row is position 1 and needs the minus one.
					intent.putExtra("houseId", arrayList.get(position - 1).getId());
				}
				if (title.equals("求购二手房屋信息")) {
					intent = new Intent(QiuGouErShouFangActivity.this, QiuGouDetailActivity.class);
					intent.putExtra("houseId", arrayList.get(position - 1).getId());
				}
				startActivity(intent);
			}
		});
	}

	protected void delete(final int id) {
		showDialog();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(QiuGouErShouFangActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(QiuGouErShouFangActivity.this, "id"));
					// houseId is the server ID of the row, not its list position.
					map.put("houseId", id);
					if (title.equals("求租房屋信息")) {
						jsonStr = NetUtils.sendByGet(HttpIp.FangChanManager_QiuZuDelete, map);
					}
					if (title.equals("求购二手房屋信息")) {
						jsonStr = NetUtils.sendByGet(HttpIp.FangChanManager_QiuGouDelete, map);
					}
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject = new JSONObject(jsonStr);
						Message msg = handler.obtainMessage(3);
						// getString throws if "msg" is missing. The catch then sends code 0.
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The non-short-circuit & still needs both checks: request 1 comes from the edit button,
		// and result 1 triggers a full reload from page 1.
		if (1 == requestCode & 1 == resultCode) {
			arrayList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			currentPage = 1;
			getData();
		}
	}

	public class MyAdapter extends BaseAdapter {
		private Context context;
		/**
		 * The same list object as the activity's arrayList, not a copy.
		 */
		private ArrayList<MyChuZuM.Data> arrayList;

		public MyAdapter(Context context, ArrayList<MyChuZuM.Data> arrayList) {
			super();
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
			// The list position serves as the row ID, because the adapter exposes no stable server
			// ID.
			return position;
		}

		@Override
		public View getView(final int position, View converView, ViewGroup group) {
			ViewHolder holder = null;
			// A null converView means a new row view. Otherwise the recycled view's holder is
			// reused from its tag.
			if (converView == null) {
				holder = new ViewHolder();
				converView = LayoutInflater.from(context).inflate(R.layout.item_buyershoufang_lv, null);

				holder.tv_title = (TextView) converView.findViewById(R.id.tv_item_qiugou_name);
				holder.tv_time = (TextView) converView.findViewById(R.id.tv_item_qiugou_time);
				holder.tv_lianxiren = (TextView) converView.findViewById(R.id.tv_item_qiugou_lianxiren);
				holder.tv_price = (TextView) converView.findViewById(R.id.tv_item_qiugou_price);
				holder.tv_price1 = (TextView) converView.findViewById(R.id.tv_item_qiugou_price1);
				holder.tv_price2 = (TextView) converView.findViewById(R.id.tv_item_qiugou_price2);
				holder.btn_edit = (Button) converView.findViewById(R.id.btn_item_qiugou_edit);
				holder.btn_delete = (Button) converView.findViewById(R.id.btn_item_qiugou_delete);
				converView.setTag(holder);
			} else {
				holder = (ViewHolder) converView.getTag();
			}

			holder.tv_title.setText(arrayList.get(position).getTitle());
			holder.tv_lianxiren.setText("联系人 : " + arrayList.get(position).getContacts());
			holder.tv_time.setText(arrayList.get(position).getEditTime());
			if (title.equals("求租房屋信息")) {
				// Rent-wanted rows show price as yuan per month, and buy-wanted rows show
				// totalMoney in ten-thousands of yuan.
				holder.tv_price.setText(arrayList.get(position).getPrice() + "");
				holder.tv_price1.setText("期望租金: ");
				holder.tv_price2.setText("元/月");
			}
			if (title.equals("求购二手房屋信息")) {
				holder.tv_price.setText(arrayList.get(position).getTotalMoney() + "");
				holder.tv_price1.setText("期望价格: ");
				holder.tv_price2.setText("万元");
			}
			// Rebound on every call so a recycled view's buttons act on the position it now shows,
			// not the one it first showed.
			holder.btn_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (title.equals("求租房屋信息")) {
						intent = new Intent(QiuGouErShouFangActivity.this, FaBuQiuZuActivity.class);
						intent.putExtra("houseId", arrayList.get(position).getId());
						intent.putExtra("comeFrom", "房产信息管理");
					}
					if (title.equals("求购二手房屋信息")) {
						intent = new Intent(QiuGouErShouFangActivity.this, FaBuQiuGouActivity.class);
						intent.putExtra("houseId", arrayList.get(position).getId());
						intent.putExtra("comeFrom", "房产信息管理");
						// Only the buy-wanted edit screen gets a title extra. Both screens get
						// comeFrom.
						intent.putExtra("title", "求购二手房屋编辑");
					}
					startActivityForResult(intent, 1);
				}
			});

			holder.btn_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new ShowAlertDialog3(QiuGouErShouFangActivity.this, new ShowAlertDialog3.onBtnClickListener3() {

						@Override
						public void onSure() {
							// Saved to fields before the request starts so flush can remove the
							// right row when handler reports success.
							index = position;
							id = arrayList.get(position).getId();
							delete(id);
						}

						@Override
						public void onExit() {

						}
					}, "确定要删除吗?", " ").show();
				}
			});
			return converView;
		}

		class ViewHolder {
			TextView tv_title, tv_time, tv_lianxiren, tv_price, tv_price1, tv_price2;
			Button btn_edit, btn_delete;
		}

	}

}
