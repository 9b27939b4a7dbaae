/*
 * Shows the member's shopping cart as a two-level list: each row is a store with its own nested
 * list of products. Loading, deleting and changing a quantity each run an HTTP GET on a background
 * thread and then post a numbered message to the shared handler. The handler dismisses the
 * progress dialog and then redraws the list or shows a toast. After a delete or update whose
 * server message contains "成功", flush clears carList and fetches it again, so the list shows
 * server state, not local edits. Both adapters read the shared carList and set activity fields
 * such as tag, shoppingCarId and shoppingCarStoreId before calling delete or updatePnum.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.MyShoppingCarM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog3;
import com.selnolin.view.CustomProgressDialog;
import com.selnolin.view.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * 我的购物车
 * 二级列表，一级列表是店铺，二级列表是其中商品
 * 点击结算按钮跳转确认购买页面
 */
public class MyShoppingCarActivity extends BaseActivity {

	/**
	 * Pull-to-refresh is turned off in init, so this acts as a plain list whose empty view appears
	 * while carList is empty.
	 */
	private PullToRefreshListView lv_mycar;
	/**
	 * Replaced by every showDialog call; the handler dismisses whichever dialog is current.
	 */
	private CustomProgressDialog pd;
	/**
	 * Latest parsed cart response, written by getData's worker thread and read on the UI thread by
	 * showData and by message 2.
	 */
	private MyShoppingCarM myShoppingCarM = new MyShoppingCarM();
	/**
	 * The same list object is handed to MyAdapter, so clear and addAll here change what it shows
	 * once notifyDataSetChanged runs.
	 */
	private ArrayList<MyShoppingCarM.Data> carList = new ArrayList<MyShoppingCarM.Data>();
	private int currentPage = 1;
	private MyAdapter myAdapter;
	private Intent intent = new Intent();
	/**
	 * tag picks the delete request: 1 removes a whole store by shoppingCarStoreId, 2 removes one
	 * cart line by shoppingCarId.
	 */
	private int tag, shoppingCarId, carPos, index, shoppingCarStoreId;
	/**
	 * Set by ProductListAdapter on every bind and click, so it only holds the value of the latest
	 * row touched.
	 */
	private int proNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_my_shopping_car);
		changeMainTitle("我的购物车");
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 每次回到页面重新加载购物车
		carList.clear();
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
		}
		getData();
	}

	@Override
	public void init() {
		lv_mycar = (PullToRefreshListView) findViewById(R.id.lv_mycar);
		lv_mycar.setEmptyView((LinearLayout) findViewById(R.id.ll_mycar_null));
		lv_mycar.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	private void getData() {
		showDialog();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					// Every request sends the same identity pair: the area id and the member id
					// saved in preferences.
					map.put("areaId",
							PreferencesUtils.getInt(MyShoppingCarActivity.this, "areaId"));
					map.put("membersId",
							PreferencesUtils.getInt(MyShoppingCarActivity.this, "id"));
					final String jsonStr = NetUtils
							.sendByGet(HttpIp.my_shopping_car, map);
					// An empty response becomes message 0, the generic error toast.
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						myShoppingCarM = gson.fromJson(jsonStr,
								MyShoppingCarM.class);
						// Status 1 shows the stores; any other status toasts the server's own msg
						// through message 2.
						if (myShoppingCarM.getStatus() == 1) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					// Any failure, including a JSON parse error, falls back to message 0.
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * Same clear-then-reload as onResume; the handler calls it after a successful delete or
	 * quantity change.
	 */
	protected void flush() {
		carList.clear();
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
		}
		getData();
	}

	private void showData() {
		// Appends the fetched stores to the cleared carList.
		carList.addAll(myShoppingCarM.getData());
		// The first load creates the adapter bound to carList; later loads only notify it.
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
			lv_mycar.onRefreshComplete();
		} else {
			myAdapter = new MyAdapter(MyShoppingCarActivity.this, carList);
			lv_mycar.setAdapter(myAdapter);
		}

		// Store rows themselves react to nothing; clicks are handled by the nested product list
		// and the buttons.
		lv_mycar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views. Message numbers: 0 error, 1 data ready, 2 server refused, 3 server msg from
	 * delete or update.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// pd is set because every request calls showDialog before its thread starts.
			if (pd.isShowing()) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 0:
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
					lv_mycar.onRefreshComplete();
				}
				Toast(MyShoppingCarActivity.this, Params.Error);
				break;
			case 1:
				showData();
				break;
			case 2:
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
					lv_mycar.onRefreshComplete();
				}
				Toast(MyShoppingCarActivity.this, myShoppingCarM.getMsg());
				break;
			case 3:
				Toast(MyShoppingCarActivity.this, (String) msg.obj);
				// Success is found by substring, e.g. "删除成功" reloads the cart, while any other
				// text only toasts and leaves the list as it is.
				if (((String) msg.obj).contains("成功")) {
					flush();
				}
				break;
			case 10:
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
					lv_mycar.onRefreshComplete();
				}
				break;
			}
		}
	};
	/**
	 * A field, not a local, so it keeps the latest delete response between calls.
	 */
	private String jsonStr = "";

	protected void delete() {
		showDialog();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId",
							PreferencesUtils.getInt(MyShoppingCarActivity.this, "areaId"));
					map.put("membersId",
							PreferencesUtils.getInt(MyShoppingCarActivity.this, "id"));
					// tag and the id it needs are set by the confirm dialog before delete starts;
					// the thread reads them when it runs.
					if (tag == 1) {
						map.put("storeId", shoppingCarStoreId);
						jsonStr = NetUtils
								.sendByGet(HttpIp.shoppingcar_delete_bystore,
										map);
					}

					if (tag == 2) {
						map.put("shoppingCarId", shoppingCarId);
						jsonStr = NetUtils.sendByGet(
								HttpIp.my_shopping_car_delete, map);
					}
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						// The server's "msg" is forwarded as message 3; a response without "msg"
						// throws and becomes message 0.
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
	 * pnum is the new absolute total for the cart line pid, not a change of one.
	 */
	protected void updatePnum(final int pnum, final int pid) {
		showDialog();
		new Thread() {
			public void run() {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("areaId",
							PreferencesUtils.getInt(MyShoppingCarActivity.this, "areaId"));
					map.put("membersId",
							PreferencesUtils.getInt(MyShoppingCarActivity.this, "id"));
					map.put("shoppingCarId", pid);
					map.put("totalNum", pnum);
					String jsonStr = NetUtils.sendByGet(
							HttpIp.my_shopping_car_update, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						JSONObject jsonObject = new JSONObject(jsonStr);
						Message msg = handler.obtainMessage(3);
						msg.obj = jsonObject.getString("msg");
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Log.i("exception", e.getMessage());
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	private void showDialog() {
		// A new dialog is made per request; outside touches cannot close it, so it stays until the
		// handler dismisses it.
		pd = CustomProgressDialog.createDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}

	/**
	 * One row per store, with totals, freight note, checkout and delete buttons, and a nested
	 * product list.
	 */
	public class MyAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<MyShoppingCarM.Data> arrayList;

		public MyAdapter(Context context,
				ArrayList<MyShoppingCarM.Data> arrayList) {
			super();
			this.context = context;
			this.arrayList = arrayList;
		}

		@Override
		public int getCount() {
			return this.arrayList.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;
			// View-holder reuse: views are looked up only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_mycar_lv, null);
				holder.pic = (ImageView) convertView
						.findViewById(R.id.iv_mycar_shopPic);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_mycar_shopName);
				holder.lv_product = (MyListView) convertView
						.findViewById(R.id.lv_mycar_item_list);
				holder.tv_num = (TextView) convertView
						.findViewById(R.id.tv_mycar_item_num);
				holder.tv_explain = (TextView) convertView
						.findViewById(R.id.tv_mycar_item_yunfeiExplain);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_mycar_item_price);
				holder.btn_jiesuan = (Button) convertView
						.findViewById(R.id.btn_mycar_item_jiesuan);
				holder.btn_delete = (Button) convertView
						.findViewById(R.id.btn_mycar_item_list_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The logo URL is HttpIp.ImageIP plus the store's relative path, with a default store
			// image until it loads.
			UniversalImageloader.showImage(HttpIp.ImageIP
					+ arrayList.get(position).getLogoImage(), holder.pic,
					R.drawable.dianpu_moren);
			holder.tv_title.setText(arrayList.get(position).getStoreName());
			holder.tv_num.setText("" + arrayList.get(position).getTotalNum());
			// For example 12.5 prints as "￥12.50" and 7 as "￥7.00".
			holder.tv_price.setText("￥"
					+ new DecimalFormat("######0.00").format(arrayList.get(
							position).getTotalPrice())); // DecimalFormat("######0.00")显示，数字保留两位小数
			holder.tv_explain.setText(arrayList.get(position)
					.getFreightExplain());

			// A new product adapter is made on every bind, carrying this store's position as
			// carIndex.
			holder.lv_product.setAdapter(new ProductListAdapter(context,
					arrayList.get(position).getProductList(), position));

			holder.lv_product
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int childPosition, long id) {
							intent.setClass(context,
									ProductDetailActivity.class);
							// childPosition indexes into this store's product list, giving the
							// product id for the detail screen.
							intent.putExtra("productId", arrayList
									.get(position).getProductList()
									.get(childPosition).getStoreProductId());
							startActivity(intent);
						}
					});
			holder.btn_jiesuan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					intent.setClass(context, ConfirmOrderActivity.class);
					// Checkout is per store: only this store's id is passed on.
					intent.putExtra("storeId", arrayList.get(position)
							.getStoreId());
					startActivity(intent);
				}
			});
			holder.btn_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new ShowAlertDialog3(context,
							new ShowAlertDialog3.onBtnClickListener3() {

								@Override
								public void onSure() {
									// Store-wide delete: tag 1 with the store id, then delete
									// reads both.
									tag = 1;
									shoppingCarStoreId = arrayList.get(position)
											.getStoreId();
									delete();
								}

								@Override
								public void onExit() {

								}
							}, "确定要删除此商品?", " ").show();
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView pic;
			TextView tv_title, tv_price, tv_explain, tv_num;
			MyListView lv_product;
			Button btn_jiesuan, btn_delete;
		}
	}

	/**
	 * Lists the products of one store inside a MyAdapter row, with delete, minus and plus buttons
	 * per product.
	 */
	public class ProductListAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<MyShoppingCarM.Data.ProductList> arrayList;

		/**
		 * Position of the parent store in carList.
		 */
		private int carIndex;

		public ProductListAdapter(Context context,
				ArrayList<MyShoppingCarM.Data.ProductList> arrayList,
				int carIndex) {
			super();
			this.context = context;
			this.arrayList = arrayList;

			this.carIndex = carIndex;
		}

		@Override
		public int getCount() {
			return this.arrayList.size();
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
		public View getView(final int position, View conView, ViewGroup parent) {
			ViewHolder holder = null;
			if (conView == null) {
				holder = new ViewHolder();
				conView = LayoutInflater.from(context).inflate(
						R.layout.item_mycar_lv_lv, null);
				holder.pic = (ImageView) conView
						.findViewById(R.id.iv_mycar_lv_item_proPic);
				holder.tv_title = (TextView) conView
						.findViewById(R.id.tv_mycar_lv_item_proName);
				holder.tv_description = (TextView) conView
						.findViewById(R.id.tv_mycar_lv_item_proDetail);
				holder.tv_zprice = (TextView) conView
						.findViewById(R.id.tv_mycar_lv_item_proPrice);
				holder.tv_zprice1 = (TextView) conView
						.findViewById(R.id.tv_mycar_lv_item_proPrice1);

				holder.tv_num = (TextView) conView
						.findViewById(R.id.tv_mycar_lv_item_num);
				holder.btn_delete = (Button) conView
						.findViewById(R.id.btn_mycar_lv_item_delete);
				holder.btn_jian = (Button) conView
						.findViewById(R.id.btn_mycar_lv_item_jian);
				holder.btn_jia = (Button) conView
						.findViewById(R.id.btn_mycar_lv_item_jia);
				conView.setTag(holder);
			} else {
				holder = (ViewHolder) conView.getTag();
			}

			UniversalImageloader.showImage(HttpIp.ImageIP
					+ arrayList.get(position).getProImage(), holder.pic,
					R.drawable.dianpu_moren);
			holder.tv_title.setText(arrayList.get(position).getProductName());

			holder.tv_description.setText(arrayList.get(position)
					.getExplanation());
			// Shows the quantity; the click handlers read it again from the item rather than
			// relying on proNum.
			proNum = arrayList.get(position).getQuantity();
			holder.tv_num.setText("" + proNum);

			double price = arrayList.get(position).getProPrice();
			// Splits the price text at the dot, e.g. 12.5 becomes "12.5", shown as "￥12" and ".5";
			// 8.0 shows "￥8" and ".0".
			String[] price1 = String.valueOf(price).split("\\.");

			holder.tv_zprice.setText("￥" + price1[0]);
			holder.tv_zprice1.setText("." + price1[1]);
			holder.btn_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					new ShowAlertDialog3(MyShoppingCarActivity.this,
							new ShowAlertDialog3.onBtnClickListener3() {

								@Override
								public void onSure() {
									// Single-item delete: tag 2 with the cart line id; carPos and
									// index record where the row sat.
									tag = 2;
									carPos = carIndex;
									index = position;
									shoppingCarId = arrayList.get(position)
											.getId();
									delete();
								}

								@Override
								public void onExit() {

								}
							}, "确定要删除此商品?", " ").show();
				}
			});
			holder.btn_jian.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					proNum = arrayList.get(position).getQuantity();
					// Quantity may not drop below 1: at 1 a toast appears, at 3 the request sends
					// 2.
					if (proNum < 2) {
						Toast(MyShoppingCarActivity.this, "商品数量不能少于1");
					} else {
						proNum = proNum - 1;
						updatePnum(proNum, arrayList.get(position).getId());
					}
				}
			});
			holder.btn_jia.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					proNum = arrayList.get(position).getQuantity();
					// Sends quantity plus one; the server's reply decides whether the list
					// reloads.
					proNum = proNum + 1;
					updatePnum(proNum, arrayList.get(position).getId());
				}
			});

			return conView;
		}

		/**
		 * Holds the product row's views between binds; tv_danjia is never looked up, so it stays
		 * null.
		 */
		class ViewHolder {
			ImageView pic;
			TextView tv_title, tv_description, tv_danjia, tv_zprice;
			TextView tv_zprice1;
			TextView tv_num;
			Button btn_delete, btn_jian, btn_jia;
		}
	}
}
