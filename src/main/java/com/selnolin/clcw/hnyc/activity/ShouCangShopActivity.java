/*
 * Shows the member's collected shops in a list and lets the member remove one. onCreate starts a
 * background GET with areaId and membersId from preferences. The reply is parsed with Gson into
 * shopM, and a message code is posted to the main-thread handler, which fills the list or shows a
 * toast. Tapping a row opens DianpuActivity with that shop's id. A row's cancel button asks for
 * confirmation, saves the row position in index and sends a cancel request; the row at index is
 * removed only when the returned message contains "成功".
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.ShouCangShopM;
import com.selnolin.clcw.hnyc.model.ShouCangShopM.Data;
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

public class ShouCangShopActivity extends BaseActivity {

	private ListView lv;
	/**
	 * Replaced by each parsed response on the worker thread and read by the handler on the main
	 * thread for codes 1 and 2, so it must be assigned before the message is sent.
	 */
	private ShouCangShopM shopM = new ShouCangShopM();
	/**
	 * The same ArrayList reference is handed to the adapter, so edits here appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Data> list = new ArrayList<>();
	private ShouCangAdapter adapter;
	private CustomProgressDialog pd;

	protected Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_shou_cang_shop);
		title = getIntent().getStringExtra("title");
		changeMainTitle(title);
		initViews();
		getData();
	}

	private String title;
	/**
	 * 初始化view
	 */
	private void initViews() {
		lv = (ListView) findViewById(R.id.lv_shoucangs);
	}

	private void showDialog() {
		// A new dialog is made on each call and pd points to the latest one, which is the one the
		// handler dismisses.
		pd = CustomProgressDialog.createDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Dismissed first for every code, so the loading dialog closes whether the request
			// worked or not.
			if (pd.isShowing()) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 0:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				Toast(ShouCangShopActivity.this, Params.Error);
				break;
			case 1:
				showData();
				break;
			case 2:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				Toast(ShouCangShopActivity.this, shopM.getMsg());
				break;
			case 3:
				Toast(ShouCangShopActivity.this, (String) msg.obj);
				// Any other reply text only shows the toast and leaves the list unchanged.
				if (((String) msg.obj).contains("成功")) {
					flush();
				}
				break;
			case 4:
				Toast(ShouCangShopActivity.this, "出错啦!!");
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Position of the row whose cancel was confirmed; flush reads it when the reply arrives, so a
	 * second confirmation before then overwrites it.
	 */
	private int index;

	/**
	 * 请求数据的方法
	 */
	private void getData() {
		showDialog();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<>();
					map.put("areaId", (int) PreferencesUtils.getInt(ShouCangShopActivity.this,"areaId"));
					map.put("membersId", (int) PreferencesUtils.getInt(ShouCangShopActivity.this,"id"));
					String jsonStr = NetUtils.sendByGet(HttpIp.CollectionShop,map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						shopM = gson.fromJson(jsonStr, ShouCangShopM.class);
						if (shopM.getStatus() == 1) {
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
	
	private void flush(){
		// Removes by position: confirming row 2 of 5 leaves 4 rows, and the rows after it shift up
		// by one.
		list.remove(index);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 显示数据
	 */
	private void showData() {
		// Appends, so each successful load adds that response's shops after any already shown.
		list.addAll(shopM.getData());
		// The null-state layout is shown while the list has no items, including after the last one
		// is removed.
		lv.setEmptyView(findViewById(R.id.ll_shoucangs_null));
		if (adapter == null) {
			adapter = new ShouCangAdapter(ShouCangShopActivity.this, list);
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// arg2 is the row position and is used directly as the index into list.
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				intent = new Intent(ShouCangShopActivity.this,DianpuActivity.class);
				intent.putExtra("shopId", list.get(arg2).getId());
				startActivity(intent);
			}
		});
	}

	public class ShouCangAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<Data> list;

		public ShouCangAdapter(Context context, ArrayList<Data> list) {
			this.context = context;
			this.list = list;
		}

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
			// The id is simply the position, not the shop id.
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_shoucang_lv, null);
				holder.pic = (ImageView) convertView
						.findViewById(R.id.iv_item_sc_pic);
				holder.name = (TextView) convertView
						.findViewById(R.id.tv_item_sc_name);
				holder.content = (TextView) convertView
						.findViewById(R.id.tv_item_sc_content);
				holder.price = (TextView) convertView
						.findViewById(R.id.tv_item_sc_price);
				holder.cancle = (Button) convertView
						.findViewById(R.id.btn_item_sc_cancle);
				// The price view is hidden for every row of this list.
				holder.price.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			UniversalImageloader.showImage(HttpIp.ImageIP + list.get(position).getLogoImage(),
	                holder.pic, R.drawable.dianpu_moren);
			holder.name.setText(list.get(position).getName());
			holder.content.setText(list.get(position).getMainProducts());
			// Set on every bind because row views are recycled; each listener captures that bind's
			// final position.
			holder.cancle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ShowAlertDialog3 dialog = new ShowAlertDialog3(ShouCangShopActivity.this, 
							new onBtnClickListener3() {
						@Override
						public void onSure() {
							int storeId = list.get(position).getId();
							// Saved before the request so flush knows which row to drop once the
							// reply arrives.
							index = position;
							cancle(storeId);
						}
						
						@Override
						public void onExit() {
							
						}
					}, "确定要取消收藏吗?", " ");
					dialog.show();
				}
			});
			return convertView;
		}
		/**
		 * Runs on a worker thread. An empty reply or any exception, including a reply without a
		 * "msg" key, posts code 0; otherwise the msg text goes out as code 3.
		 */
		protected void cancle(final int storeId) {
			showDialog();
			new Thread(){
				public void run() {
					try {
						HashMap<String, Object> map = new HashMap<>();
						map.put("areaId", (int) PreferencesUtils.getInt(ShouCangShopActivity.this,"areaId"));
						map.put("membersId", (int) PreferencesUtils.getInt(ShouCangShopActivity.this,"id"));
						map.put("storeId", storeId);
						String jsonStr = NetUtils.sendByGet(HttpIp.CollectionShopCancle,map);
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
				};
			}.start();
		}

		class ViewHolder {
			ImageView pic;
			TextView name;
			TextView content;
			TextView price;
			Button cancle;
		}

	}
}
