/*
 * Lists the current member's entries, fetched page by page from the FangChanManager_ChuShou
 * endpoint, and lets the user open, edit or delete each one. getData and delete run their request
 * on a new thread and report to the main-thread handler with a code: 0 for an empty reply or an
 * exception, 1 or 2 for a parsed page whose status is or is not 1, and 3 for a delete reply. The
 * handler dismisses the progress dialog before acting; code 1 appends the page through showData
 * and advances currentPage. arrayList is the same object the adapter reads, so changes to it
 * appear after notifyDataSetChanged.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.MyChuZuM;
import com.selnolin.clcw.hnyc.model.MyChuZuM.Data;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog3;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog3.onBtnClickListener3;
import com.selnolin.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MyChuShouActivity extends BaseActivity {
	protected int id;
	private PullToRefreshListView lv;
	private MyAdapter adapter;
	private Intent intent;
	private String title;
	/**
	 * Last parsed page; the worker thread in getData writes it, and showData and handler code 2
	 * read it on the main thread.
	 */
	private MyChuZuM chuZuM = new MyChuZuM();
	/**
	 * Same list object the adapter holds; pages are appended here and deleted rows are removed
	 * here.
	 */
	private ArrayList<Data> arrayList = new ArrayList<MyChuZuM.Data>();
	/**
	 * Next page to request; it starts at 1, grows only after a successful page, and goes back to 1
	 * when an edit returns result 1.
	 */
	protected int currentPage = 1;
	/**
	 * Row position of the entry being deleted, set in the confirm callback before delete so that
	 * flush can remove it once the server answers.
	 */
	private int index;
	private CustomProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_my_chu_shou);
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
		lv = (PullToRefreshListView) findViewById(R.id.lv_mychushou);
	}

	private void showDialog() {
		// Each call creates a new dialog in pd, which handleMessage dismisses; pd is set before
		// either worker thread starts, so it is non-null when any message arrives.
		pd = CustomProgressDialog.createDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}

	private void getData() {
		showDialog();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					// Area and member ids come from preferences; the page number is read from the
					// field when the thread runs.
					map.put("areaId", PreferencesUtils.getInt(MyChuShouActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(MyChuShouActivity.this, "id"));
					map.put("currentPage", currentPage);
					String jsonStr = NetUtils.sendByGet(HttpIp.FangChanManager_ChuShou, map);

					// An empty or null reply is handled like an exception, as code 0.
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						chuZuM = gson.fromJson(jsonStr, MyChuZuM.class);
						// Only status 1 counts as a page to show; any other status displays the
						// server's message through code 2.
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
			};
		}.start();

	}

	protected void flush() {
		// Removes the row saved in index when the delete was confirmed, then ends any
		// pull-to-refresh indicator.
		arrayList.remove(index);
		adapter.notifyDataSetChanged();
		lv.onRefreshComplete();
	}

	private void showData() {
		// Appends rather than replaces, so each page goes below the last; a full reload must clear
		// arrayList first, as onActivityResult does.
		arrayList.addAll(chuZuM.getData());
		lv.setEmptyView(findViewById(R.id.tv_mychushou));
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			lv.onRefreshComplete();
		} else {
			// On the first page the adapter is created and attached; later pages only notify it.
			adapter = new MyAdapter(MyChuShouActivity.this, arrayList);
			lv.setAdapter(adapter);
		}
		// Pulling up from the end fetches the page in currentPage; these listeners are set again
		// on every call, replacing the earlier ones.
		lv.setMode(Mode.PULL_FROM_END);
		lv.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				ILoadingLayout endLables = refreshView.getLoadingLayoutProxy(false, true);
				endLables.setLastUpdatedLabel(label);
				getData();
			}
		});

		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int positon, long arg3) {
				intent = new Intent(MyChuShouActivity.this, ErShouFangDetailActivity.class);
				// Subtracts one from the list position, so position 1 reads element 0; the
				// pull-to-refresh list counts a header row ahead of the data.
				intent.putExtra("houseId", arrayList.get(positon - 1).getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Called from a row's confirm dialog. The server's msg text goes to the handler as code 3,
	 * which removes the row only if that text contains "成功".
	 */
	protected void delete(final int id) {
		showDialog();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(MyChuShouActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(MyChuShouActivity.this, "id"));
					map.put("houseId", id);
					String jsonStr = NetUtils.sendByGet(HttpIp.FangChanManager_ChuShouDelete, map);

					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject = new JSONObject(jsonStr);
						Message msg = handler.obtainMessage(3);
						// getString throws if the reply has no msg field; the catch then reports
						// code 0.
						msg.obj = jsonObject.getString("msg");
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			};
		}.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the edit screen opened from a row. Result 1 triggers a full reload:
		// clear the list, show it empty, and fetch page 1 again.
		if (requestCode == 1 & resultCode == 1) {
			arrayList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			currentPage = 1;
			getData();
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message dismisses the dialog first, whatever the outcome.
			if (pd.isShowing()) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 0:
				// On failure the list is left as it is; the notify and onRefreshComplete calls
				// only end the pull indicator, and only once an adapter exists.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					lv.onRefreshComplete();
				}
				Toast.makeText(MyChuShouActivity.this, Params.Error, Toast.LENGTH_SHORT).show();
				break;

			case 1:
				showData();
				// Advances only after a page is shown, so the next pull asks for the following
				// page; codes 0 and 2 leave the page unchanged, and the next pull asks for it
				// again.
				currentPage++;
				break;

			case 2:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					lv.onRefreshComplete();
				}
				Toast(MyChuShouActivity.this, chuZuM.getMsg());
				break;
			case 3:
				Toast(MyChuShouActivity.this, (String) msg.obj);
				// Success of a delete is judged by the reply text, not by a status field.
				if (((String) msg.obj).contains("成功")) {
					flush();
				}
				break;

			default:
				break;
			}
		};
	};

	public class MyAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Holds the activity's arrayList object itself, so changes made there show after
		 * notifyDataSetChanged.
		 */
		ArrayList<Data> arrayList;

		public MyAdapter(Context context, ArrayList<Data> arrayList) {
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
		public View getView(final int position, View converView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only
			// when converView is null.
			if (converView == null) {
				holder = new ViewHolder();
				converView = LayoutInflater.from(context).inflate(R.layout.item_mychushou_lv, null);
				holder.iv_pic = (ImageView) converView.findViewById(R.id.iv_item_mychushou_pic);
				holder.tv_title = (TextView) converView.findViewById(R.id.tv_item_mychushou_name);
				holder.tv_price = (TextView) converView.findViewById(R.id.tv_item_mychushou_price);
				holder.tv_time = (TextView) converView.findViewById(R.id.tv_item_mychushou_time);
				holder.tv_lianxiren = (TextView) converView.findViewById(R.id.tv_item_mychushou_lianxiren);
				holder.btn_edit = (Button) converView.findViewById(R.id.btn_item_mychushou_edit);
				holder.btn_delete = (Button) converView.findViewById(R.id.btn_item_mychushou_delete);
				converView.setTag(holder);
			} else {
				holder = (ViewHolder) converView.getTag();
			}

			// The image URL is HttpIp.ImageIP followed by the entry's image path.
			UniversalImageloader.showImage(HttpIp.ImageIP + arrayList.get(position).getImage(), holder.iv_pic,
					R.drawable.tupian);
			holder.tv_title.setText(arrayList.get(position).getTitle());
			holder.tv_lianxiren.setText("联系人 : " + arrayList.get(position).getContacts());
			holder.tv_time.setText(arrayList.get(position).getEditTime());
			// Concatenating "" makes a String, so setText receives text whatever type
			// getTotalMoney returns.
			holder.tv_price.setText(arrayList.get(position).getTotalMoney() + "");
			// Listeners are set again on each bind so they capture this call's position, which
			// matters when a recycled row shows a different entry.
			holder.btn_edit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					intent = new Intent(MyChuShouActivity.this, FaBuChuShouActivity.class);
					intent.putExtra("houseId", arrayList.get(position).getId());
					intent.putExtra("comeFrom", "房产信息管理");
					// Request code 1 ties back to onActivityResult, which reloads the list when
					// the edit screen returns result 1.
					startActivityForResult(intent, 1);
				}
			});
			holder.btn_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					new ShowAlertDialog3(MyChuShouActivity.this, new onBtnClickListener3() {

						@Override
						public void onSure() {
							// index and id are saved only on confirm; onExit leaves them as they
							// were.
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
			ImageView iv_pic;
			TextView tv_title;
			TextView tv_price;
			TextView tv_time;
			TextView tv_lianxiren;
			Button btn_edit;
			Button btn_delete;
		}
	}

}
