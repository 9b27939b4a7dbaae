/*
 * Lists the products collected by the member whose id is saved in preferences, page by page, and
 * lets each one be removed. getData fetches the page in currentPage from HttpIp.CollectionPro on a
 * worker thread and posts a code to the main-thread handler. On code 1 the handler appends the
 * rows and advances the page, and pulling from the list end loads the next page. The inner
 * adapter's cancel button asks for confirmation, records the row position in index, and calls
 * cancle. When the server's reply message contains 成功, flush removes that row locally. Tapping a
 * row opens ProductDetailActivity with the product id.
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
import com.selnolin.clcw.hnyc.model.ShouCangProductM;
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

/**
 * 收藏界面(商品)
 */
public class ShouCangActivity extends BaseActivity {

	private PullToRefreshListView lv;
	private ShouCangAdapter adapter;
	private CustomProgressDialog pd;
	private String title;
	/**
	 * Starts as an empty model and is overwritten by each parse on the worker thread; code 2 shows
	 * its message.
	 */
	private ShouCangProductM sCangProductM = new ShouCangProductM();
	/**
	 * Shared by reference with ShouCangAdapter; pages are appended and flush removes single rows,
	 * so later positions shift down by one after a removal.
	 */
	private ArrayList<ShouCangProductM.Data> list = new ArrayList<ShouCangProductM.Data>();
	// 分頁的頁數
	private int currentPage = 1;
	/**
	 * Position of the row whose cancel was confirmed; set on the main thread before the cancel
	 * request starts and read by flush when the reply reports success.
	 */
	protected int index;
	protected Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_shou_cang);
		title = getIntent().getStringExtra("title");
		changeMainTitle(title);
		initViews();
		// initViews must come first because the handler uses lv; this first call asks for page 1.
		getData();
	}

	private void initViews() {

		lv = (PullToRefreshListView) findViewById(R.id.lv_shoucang);

	}

	private void showDialog() {
		pd = CustomProgressDialog.createDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}

	/**
	 * The page counter only moves forward after a status-1 reply, so a failed page is requested
	 * again on the next pull.
	 */
	private void getData() {
		showDialog();
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId",
							PreferencesUtils.getInt(ShouCangActivity.this,
									"areaId"));
					map.put("membersId",
							PreferencesUtils.getInt(ShouCangActivity.this,
									"id"));
					map.put("currentPage", currentPage);

					String jsonStr = NetUtils.sendByGet(
							HttpIp.CollectionPro, map);

					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());

						Gson gson = new Gson();
						sCangProductM = gson.fromJson(jsonStr,
								ShouCangProductM.class);

						if (sCangProductM.getStatus() == 1) {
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
	 * Runs on the main thread; codes 0 to 2 come from getData, and codes 0 and 3 from cancle.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Every code dismisses the dialog, including code 3 from a cancel request, which
			// opened one through showDialog.
			if (pd.isShowing()) {
				pd.dismiss();
			}

			switch (msg.what) {
			// 数据解析有误
			case 0:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					// Ends the pull-to-refresh spinner after a failed page load so the list can be
					// pulled again.
					lv.onRefreshComplete();
				}
				Toast.makeText(ShouCangActivity.this, Params.Error,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				showData();
				// For example, after page 1 loads the counter becomes 2, so the next pull from the
				// end asks for page 2.
				currentPage += 1;// 累计页數
				break;
			case 2:

				if (adapter != null) {
					adapter.notifyDataSetChanged();
					lv.onRefreshComplete();
				}
				Toast.makeText(ShouCangActivity.this,
						sCangProductM.getMsg(), Toast.LENGTH_SHORT).show();
				break;
				case 3:
					Toast(ShouCangActivity.this, (String) msg.obj);
					// Success is judged only by the reply text containing 成功; any other text is
					// shown but the row stays.
					if(((String) msg.obj).contains("成功")){
						flush();
					}
					break;
				case 4:
					Toast(ShouCangActivity.this, "出错啦!");
					break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Removes the cancelled row by the stored index, then refreshes the list and ends any refresh
	 * spinner.
	 */
	private void flush() {
		list.remove(index);
		adapter.notifyDataSetChanged();
		lv.onRefreshComplete();
	}

	/**
	 * The empty view, the PULL_FROM_END mode and both listeners are attached only after a status-1
	 * reply, and are set again on each later load.
	 */
	private void showData() {
		list.addAll(sCangProductM.getData());

		lv.setEmptyView(findViewById(R.id.ll_shoucang_null));
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			lv.onRefreshComplete();
		} else {
			adapter = new ShouCangAdapter(this, list);
			lv.setAdapter(adapter);
		}

		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// Stamps the end loading layout with the current date and time as its last-updated
				// label before loading the next page.
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				ILoadingLayout endLables = refreshView.getLoadingLayoutProxy(
						false, true);
				endLables.setLastUpdatedLabel(label);

				getData();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				intent = new Intent(ShouCangActivity.this,ProductDetailActivity.class);

				// arg2 minus one skips the header row of the pull-to-refresh list, so the first
				// product, at position 1, maps to list index 0.
				intent.putExtra("productId",list.get(arg2 - 1).getId());
				intent.putExtra("areaId",PreferencesUtils.getInt(ShouCangActivity.this,"areaId"));
				startActivity(intent);
			}
		});

	}

	/**
	 * Adapter over the activity's own list; as an inner class it calls the activity's showDialog
	 * and handler directly.
	 */
	public class ShouCangAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<ShouCangProductM.Data> list;

		public ShouCangAdapter(Context context,ArrayList<ShouCangProductM.Data> list) {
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup container) {
			ViewHolder holder;
			// A row is inflated once and its child views are cached in a ViewHolder tag; a
			// recycled row is only rebound below, including a new cancel listener for this
			// position.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_shoucang_lv, null);
				holder.pic = (ImageView) convertView.findViewById(R.id.iv_item_sc_pic);
				holder.name = (TextView) convertView.findViewById(R.id.tv_item_sc_name);
				holder.content = (TextView) convertView.findViewById(R.id.tv_item_sc_content);
				holder.price = (TextView) convertView.findViewById(R.id.tv_item_sc_price);
				holder.cancle = (Button) convertView.findViewById(R.id.btn_item_sc_cancle);

				holder.price.setVisibility(View.VISIBLE);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 給控件賦值
			UniversalImageloader.showImage(HttpIp.ImageIP+ list.get(position).getImage(), holder.pic, R.drawable.tupian);
			holder.name.setText(list.get(position).getName());
			holder.content.setText(list.get(position).getExplanation());
			holder.price.setText("￥"+list.get(position).getPrice());
			// onSure reads the product id at the captured position and stores that position in
			// index before sending, so flush later removes the same row; onExit does nothing.
			holder.cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					new ShowAlertDialog3(ShouCangActivity.this,new ShowAlertDialog3.onBtnClickListener3() {

								@Override
								public void onSure() {
									int productId = list.get(position).getId();
									index=position;
									cancle(productId);
								}

								@Override
								public void onExit() {

								}
							}, "确定要取消收藏吗?", " ").show();
				}
			});

			return convertView;
		}

		/**
		 * Posts code 3 with the reply's msg field whatever it says. An empty body posts code 0, as
		 * does any exception, including a missing msg field that makes getString throw.
		 */
		protected void cancle(final int productId) {
			showDialog();
			new Thread() {
				@Override
				public void run() {

					try {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("areaId",
								PreferencesUtils.getInt(
										ShouCangActivity.this, "areaId"));
						map.put("membersId",
								PreferencesUtils.getInt(
										ShouCangActivity.this, "id"));
						map.put("productId", productId);

						String jsonStr = NetUtils.sendByGet(
								HttpIp.CollectionProCancle,
								map);
						if(TextUtils.isEmpty(jsonStr)){
							handler.sendEmptyMessage(0);
						}else{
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

		/**
		 * Child views of one row, cached as that row's tag so getView skips repeated lookups.
		 */
		class ViewHolder {
			ImageView pic;
			TextView name, content, price;
			Button cancle;
		}

	}

}
