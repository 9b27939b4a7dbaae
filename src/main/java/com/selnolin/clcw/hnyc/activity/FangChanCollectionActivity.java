/*
 * Lists the user's saved favourites page by page and lets each one be removed. getData and delete
 * each show a progress dialog, run a GET request on a worker thread and report back to the handler
 * with a message code. The handler runs on the main thread, dismisses the dialog and then appends
 * the page through showData, shows an error, or drops the deleted row through flush. arrayList is
 * shared by reference with MyAdapter, so each append or removal followed by notifyDataSetChanged
 * updates the list.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.CollectionM;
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

public class FangChanCollectionActivity extends BaseActivity {

	private PullToRefreshListView lv;
	/**
	 * Replaced wholesale by each parsed page on the worker thread and read on the main thread only
	 * after message 1 or 2 arrives.
	 */
	private CollectionM collectionM = new CollectionM();
	/**
	 * Backing list for the adapter; pages are appended, never replaced, and this same instance is
	 * handed to MyAdapter.
	 */
	private ArrayList<CollectionM.Data> arrayList = new ArrayList<CollectionM.Data>();
	/**
	 * Page to request next; starts at 1 and becomes 2 after the first successful load.
	 */
	protected int currentPage = 1;
	private String title;
	private MyAdapter adapter;
	protected int id;
	private Intent intent;
	private CustomProgressDialog pd;
	/**
	 * Row position remembered when a delete is confirmed, so flush knows which entry to remove
	 * once the server answers.
	 */
	private int index;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views. Codes: 0 empty response or exception, 1 page loaded with status 1, 2 any other
	 * status, 3 delete reply with the server message in obj.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// pd is set by this point because getData and delete both call showDialog before
			// starting their thread.
			if (pd.isShowing())
				pd.dismiss();

			switch (msg.what) {
			case 0:
				// adapter is null until a page has loaded; otherwise the pull-to-refresh spinner
				// must be stopped here, or it keeps spinning after a failed page.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					lv.onRefreshComplete();
				}
				Toast.makeText(FangChanCollectionActivity.this, Params.Error, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				showData();
				// Example: the first load requests page 1, and after it succeeds the next pull
				// from the end asks for page 2. A failed or rejected page leaves the number
				// unchanged, so the same page is requested again.
				currentPage++;
				break;
			case 2:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					lv.onRefreshComplete();
				}
				Toast(FangChanCollectionActivity.this, collectionM.getMsg());
				break;
			case 3:
				Toast(FangChanCollectionActivity.this, (String) msg.obj);
				// Only a reply whose message contains 成功 removes the row locally; other replies
				// just show the text and keep the list as it is.
				if (((String) msg.obj).contains("成功")) {
					flush();
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_fang_chan_collection);
		title = getIntent().getStringExtra("title");
		changeMainTitle(title);
		initViews();
		// The first page loads as soon as the screen opens; later pages come from the pull
		// listener set in showData.
		getData();
	}

	private void initViews() {
		lv = (PullToRefreshListView) findViewById(R.id.lv_mycollection);
	}

	private void showDialog() {
		// A new dialog is made for each request and replaces the previous reference.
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
					map.put("areaId", PreferencesUtils.getInt(FangChanCollectionActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(FangChanCollectionActivity.this, "id"));
					map.put("currentPage", currentPage);

					// Blocking network call, which is why it runs on the background thread.
					String jsonStr = NetUtils.sendByGet(HttpIp.FangChanManager_Collection, map);

					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						collectionM = gson.fromJson(jsonStr, CollectionM.class);// json解析数据
						// Status 1 means success; any other status goes to code 2, which shows the
						// server's msg.
						if (collectionM.getStatus() == 1) {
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
		// Removes by the position captured in onSure; because the adapter shares this list, the
		// row disappears on notify.
		arrayList.remove(index);
		adapter.notifyDataSetChanged();
		lv.onRefreshComplete();
	}

	private void showData() {
		arrayList.addAll(collectionM.getData());
		// The empty view is shown whenever arrayList has no entries, for example when the first
		// page comes back with no data.
		lv.setEmptyView(findViewById(R.id.tv_mycollection));
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			lv.onRefreshComplete();
		} else {
			// The first successful page creates the adapter over the same arrayList; later pages
			// only notify it.
			adapter = new MyAdapter(this, arrayList);
			lv.setAdapter(adapter);
		}
		// Only pulling up at the bottom triggers a refresh, which loads and appends the next page
		// rather than reloading the list.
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
				// Positions count the pull-to-refresh header row, so arg2 - 1 is the arrayList
				// index. infotype 0 to 3 selects one of four detail screens, and the item id goes
				// with it as houseId.
				int infotype = arrayList.get(arg2 - 1).getInfotype();
				if (infotype == 0)
					intent = new Intent(FangChanCollectionActivity.this, ChuZuDetailActivity.class);
				if (infotype == 1)
					intent = new Intent(FangChanCollectionActivity.this, QiuZuDetailActivity.class);
				if (infotype == 2)
					intent = new Intent(FangChanCollectionActivity.this, ErShouFangDetailActivity.class);
				if (infotype == 3)
					intent = new Intent(FangChanCollectionActivity.this, QiuGouDetailActivity.class);
				intent.putExtra("houseId", arrayList.get(arg2 - 1).getId());
				startActivity(intent);
			}
		});
	}

	public class MyAdapter extends BaseAdapter {

		private Context context;
		ArrayList<CollectionM.Data> arrayList;

		public MyAdapter(Context context, ArrayList<CollectionM.Data> arrayList) {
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
			ViewHolder holder = null;

			// View recycling: a new row is inflated and its child views looked up once, while a
			// reused row takes the holder stored in its tag.
			if (converView == null) {
				holder = new ViewHolder();
				converView = LayoutInflater.from(context).inflate(R.layout.item_mycollection_lv, null);
				holder.iv_pic = (ImageView) converView.findViewById(R.id.iv_item_mycollection_pic);
				holder.tv_title = (TextView) converView.findViewById(R.id.tv_item_mycollection_name);// 标题
				holder.tv_price = (TextView) converView.findViewById(R.id.tv_item_mycollection_price);
				holder.tv_time = (TextView) converView.findViewById(R.id.tv_item_mycollection_time);
				holder.tv_lianxiren = (TextView) converView.findViewById(R.id.tv_item_mycollection_lianxiren);
				holder.btn_delete = (Button) converView.findViewById(R.id.btn_item_mycollection_cancle);
				converView.setTag(holder);
			} else {
				holder = (ViewHolder) converView.getTag();
			}

			UniversalImageloader.showImage(HttpIp.ImageIP + arrayList.get(position).getImage(), holder.iv_pic,
					R.drawable.tupian);

			holder.tv_title.setText(arrayList.get(position).getTitle());
			holder.tv_lianxiren.setText("联系人 : " + arrayList.get(position).getContacts());
			holder.tv_time.setText(arrayList.get(position).getEditTime());
			holder.tv_price.setText(arrayList.get(position).getPrice() + "");

			// A new listener is set on every bind because the position changes when the row view
			// is recycled; the final position captured here is the row the button shows at bind
			// time.
			holder.btn_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					new ShowAlertDialog3(FangChanCollectionActivity.this, new ShowAlertDialog3.onBtnClickListener3() {

						@Override
						public void onSure() {
							// index is stored before the request so flush can remove the same row
							// after the reply; favId, not the item id, identifies the favourite to
							// the server.
							index = position;
							id = arrayList.get(position).getFavId();
							delete(id);
						}

						@Override
						public void onExit() {
						}
					}, "确定要取消收藏吗?", " ").show();
				}
			});
			return converView;
		}

		class ViewHolder {
			ImageView iv_pic;
			TextView tv_title, tv_price, tv_time, tv_lianxiren;
			Button btn_delete;
		}

	}

	/**
	 * Sends the cancel request for one favourite and reports through message 3 with the server's
	 * msg text, or through 0 on an empty reply or an error.
	 */
	protected void delete(int id) {
		showDialog();
		final int ids = id;
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(FangChanCollectionActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(FangChanCollectionActivity.this, "id"));
					map.put("favId", ids);

					String jsonStr = NetUtils.sendByGet(HttpIp.FangChanManager_CollectionCancle, map);

					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						// A reply without a msg field throws here and is reported as code 0.
						JSONObject jsonObject = new JSONObject(jsonStr);
						Message msg = handler.obtainMessage(3);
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

}
