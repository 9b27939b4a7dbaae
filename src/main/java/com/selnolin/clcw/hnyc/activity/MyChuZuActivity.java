/*
 * Lists the logged-in member's rental listings page by page. Each page is fetched on a background
 * thread and handed to the UI thread through a Handler by message code. getData sends the area id,
 * member id and currentPage and parses the reply into the shared chuZuM field. The handler then
 * appends that data to arrayList, which the inner adapter also holds, so notifyDataSetChanged
 * shows each change. Row buttons either open the editor for a result or confirm a delete, which
 * reports through message 3 so that flush can drop the saved row index. When the editor returns
 * result 1, the list is cleared and page 1 is reloaded.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog3;
import com.selnolin.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MyChuZuActivity extends BaseActivity {

	private PullToRefreshListView lv;
	private LinearLayout tv;
	private MyAdapter adapter;
	private CustomProgressDialog pd;
	private Intent intent;
	/**
	 * Written by the worker thread in getData and read afterwards by the handler, so it always
	 * holds the latest page reply.
	 */
	private MyChuZuM chuZuM = new MyChuZuM();
	/**
	 * The same instance is handed to MyAdapter, so every add, remove and clear here changes what
	 * the list shows once the adapter is notified.
	 */
	private ArrayList<MyChuZuM.Data> arrayList = new ArrayList<MyChuZuM.Data>();
	/**
	 * Set by a row's delete confirmation and passed to delete as the house id.
	 */
	protected int id;
	/**
	 * Page to request next. It is advanced only after a successful reply, so a failed page is
	 * requested again on the next pull.
	 */
	protected int currentPage = 1;
	/**
	 * Row position saved when a delete is confirmed; flush removes this position when the server
	 * reports success.
	 */
	private int index;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_my_chu_zu);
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
		lv = (PullToRefreshListView) findViewById(R.id.lv_mychuzu);
		tv = (LinearLayout) findViewById(R.id.tv_mychuzu);
	}
	private void showDialog() {
		pd = CustomProgressDialog.createDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}
	/**
	 * Shows the progress dialog, then runs the GET off the UI thread. An empty body or any
	 * exception gives handler code 0, status 1 gives code 1, and any other status gives code 2.
	 */
	private void getData() {
		showDialog();
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(MyChuZuActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(MyChuZuActivity.this, "id"));
					map.put("currentPage", currentPage);
					String jsonStr = NetUtils.sendByGet(HttpIp.FangChanManager_ChuZu, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						chuZuM = gson.fromJson(jsonStr, MyChuZuM.class);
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

	/**
	 * Runs on the UI thread after a delete reported success and removes by the saved position. For
	 * example, deleting the third row stores 2 and removes arrayList[2].
	 */
	protected void flush() {
		arrayList.remove(index);
		adapter.notifyDataSetChanged();
		lv.onRefreshComplete();
	}
	/**
	 * Runs on the main thread and dismisses the progress dialog first for every code, so both
	 * loading and deleting end their spinner here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 0:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					lv.onRefreshComplete();
				}
				Toast.makeText(MyChuZuActivity.this, Params.Error, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				showData();
				// The page is advanced after the rows are shown, so after page 1 loads, the next
				// pull asks for page 2.
				currentPage++;
				break;
			case 2:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					lv.onRefreshComplete();
				}
				Toast(MyChuZuActivity.this, chuZuM.getMsg());
				break;

				case 3:
					Toast(MyChuZuActivity.this, (String) msg.obj);
					// Only a reply message containing the literal shown removes the row locally;
					// otherwise just the toast appears.
					if (((String) msg.obj).contains("成功")) {
						flush();
					}
					break;
			default:
				break;
			}
		};
	};

	/**
	 * Appends the reply's rows. The first success creates and attaches the adapter, and later
	 * successes notify it and end the pull animation. Mode and listeners are set again on each
	 * call, replacing the earlier ones.
	 */
	private void showData() {
		arrayList.addAll(chuZuM.getData());
		lv.setEmptyView(tv);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			lv.onRefreshComplete();
		} else {
			adapter = new MyAdapter(MyChuZuActivity.this, arrayList);
			lv.setAdapter(adapter);
		}
		// Only pulling from the bottom is enabled, and it fetches the next page; there is no
		// pull-down reload here.
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				ILoadingLayout endLables = refreshView.getLoadingLayoutProxy(false, true);
				endLables.setLastUpdatedLabel(label);
				getData();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				intent = new Intent(MyChuZuActivity.this, ChuZuDetailActivity.class);
				// The click position is one higher than the backing list index, so clicking
				// position 1 opens arrayList[0].
				intent.putExtra("houseId", arrayList.get(arg2 - 1).getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Reads from the activity's own list reference, so it sees the changes made by showData, flush
	 * and onActivityResult once notified.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context context;
		ArrayList<MyChuZuM.Data> arrayList;

		public MyAdapter(Context context, ArrayList<MyChuZuM.Data> arrayList) {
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
		public View getView(final int position, View converView, ViewGroup group) {
			ViewHolder holder;
			// Recycled rows keep their ViewHolder as a tag, which avoids repeating the
			// findViewById lookups.
			if (converView == null) {
				holder = new ViewHolder();
				converView = LayoutInflater.from(context).inflate(R.layout.item_mychuzu_lv, null);
				holder.iv_pic = (ImageView) converView.findViewById(R.id.iv_item_mychuzu_pic);
				holder.tv_title = (TextView) converView.findViewById(R.id.tv_item_mychuzu_name);
				holder.tv_time = (TextView) converView.findViewById(R.id.tv_item_mychuzu_time);
				holder.tv_lianxiren = (TextView) converView.findViewById(R.id.tv_item_mychuzu_lianxiren);
				holder.tv_add = (TextView) converView.findViewById(R.id.tv_item_mychuzu_add);
				holder.btn_edit = (Button) converView.findViewById(R.id.btn_item_mychuzu_edit);
				holder.btn_delete = (Button) converView.findViewById(R.id.btn_item_mychuzu_delete);
				converView.setTag(holder);
			} else {
				holder = (ViewHolder) converView.getTag();
			}
			UniversalImageloader.showImage(HttpIp.ImageIP + arrayList.get(position).getImage(), holder.iv_pic,
					R.drawable.tupian);
			holder.tv_title.setText(arrayList.get(position).getTitle());
			holder.tv_lianxiren.setText("联系人: " + arrayList.get(position).getContacts());
			holder.tv_add.setText("房屋地址 : " + arrayList.get(position).getAddress());
			holder.tv_time.setText("发布时间 : " + arrayList.get(position).getEditTime());
			// Listeners are attached again on every bind, so a recycled row acts on the position
			// it currently shows.
			holder.btn_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					intent = new Intent(MyChuZuActivity.this, FaBuChuZuActivity.class);
					intent.putExtra("houseId", arrayList.get(position).getId());
					intent.putExtra("comeFrom", "房产信息管理");
					// Request code 1 is what onActivityResult checks before reloading the list.
					MyChuZuActivity.this.startActivityForResult(intent, 1);
				}
			});
			holder.btn_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					new ShowAlertDialog3(MyChuZuActivity.this, new ShowAlertDialog3.onBtnClickListener3() {

						@Override
						public void onSure() {
							// Saved before the request starts, because flush later removes by this
							// position rather than by id.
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
			Button btn_edit;
			Button btn_delete;
			TextView tv_title;
			TextView tv_time;
			TextView tv_lianxiren;
			TextView tv_add;
		}

	}
	/**
	 * Sends the area, member and house ids. A non-empty reply is parsed as JSON and its msg text
	 * goes to the handler as code 3. An empty reply or any exception, including a missing msg key,
	 * gives code 0.
	 */
	protected void delete( final int id) {
		showDialog();
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(MyChuZuActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(MyChuZuActivity.this, "id"));
					map.put("houseId", id);
					String jsonStr = NetUtils.sendByGet(HttpIp.FangChanManager_ChuZuDelete, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject = new JSONObject(jsonStr);
						Message msg = handler.obtainMessage(3);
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
		// Only request 1 returning result 1 triggers the reset: the rows are cleared, the adapter
		// is told at once, the page goes back to 1 and a fresh load starts.
		if (requestCode == 1 & resultCode == 1) {
			arrayList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			currentPage = 1;
			getData();
		}
	}
}
