/*
 * Shows one order's details fetched from the server. onCreate builds the views and calls getData,
 * which shows a progress dialog and runs an HTTP GET on a worker thread with the area, member and
 * order ids. The worker parses the JSON into orderDetailM and posts a code to handler. The handler
 * runs on the main thread: it dismisses the dialog, then either calls showData to fill the header
 * fields and product list or shows an error toast. orderDetailM is written by the worker and read
 * by the handler only after the message arrives, and productList is shared by reference with
 * ProductListAdapter.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.OrderDetailM;
import com.selnolin.clcw.hnyc.model.OrderDetailM.Data.OrderDetailList;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.view.CustomProgressDialog;
import com.selnolin.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderDetailActivity extends BaseActivity {

	private TextView tv_orderDetail_name,tv_orderDetail_phone,tv_orderDetail_addr;
	private TextView tv_orderDetail_orderNum,tv_orderDetail_state,tv_orderDetail_shopName,tv_orderDetail_price;
	private TextView tv_orderDetail_num,tv_orderDetail_time,tv_orderDetail_yunfei,tv_orderDetail_youhui;
	private ImageView iv_orderDetail_shopPic;
	/**
	 * One Intent is reused by both click listeners: setClass swaps the target, but extras put by
	 * one launch stay for the next, so a product launch also carries "shopId".
	 */
	private Intent intent = new Intent();
	private OrderDetailM orderDetailM = new OrderDetailM();
	private ArrayList<OrderDetailList> productList = new ArrayList<OrderDetailM.Data.OrderDetailList>();
	private CustomProgressDialog pd;
	private ProductListAdapter myAdapter;
	/**
	 * Set only in showData, so it stays 0 until a load succeeds; tapping the shop row before that
	 * passes 0.
	 */
	private int storeId;
	private MyListView lv_orderDetail_list;
	private LinearLayout ll_orderDetail_shop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_order_detail);
		changeMainTitle("订单详情");
		init();
		getData();
	}

	public void init() {
		super.init();

		tv_orderDetail_name = (TextView) findViewById(R.id.tv_orderDetail_name);
		tv_orderDetail_phone = (TextView) findViewById(R.id.tv_orderDetail_phone);
		tv_orderDetail_addr = (TextView) findViewById(R.id.tv_orderDetail_addr);
		iv_orderDetail_shopPic = (ImageView) findViewById(R.id.iv_orderDetail_shopPic);
		tv_orderDetail_shopName = (TextView) findViewById(R.id.tv_orderDetail_shopName);
		tv_orderDetail_state = (TextView) findViewById(R.id.tv_orderDetail_state);
		tv_orderDetail_yunfei = (TextView) findViewById(R.id.tv_orderDetail_yunfei);
		tv_orderDetail_youhui = (TextView) findViewById(R.id.tv_orderDetail_youhui);
		tv_orderDetail_num = (TextView) findViewById(R.id.tv_orderDetail_num);
		tv_orderDetail_price = (TextView) findViewById(R.id.tv_orderDetail_price);
		tv_orderDetail_orderNum = (TextView) findViewById(R.id.tv_orderDetail_orderNum);
		tv_orderDetail_time = (TextView) findViewById(R.id.tv_orderDetail_time);
		tv_orderDetail_price = (TextView) findViewById(R.id.tv_orderDetail_price);
		lv_orderDetail_list = (MyListView) findViewById(R.id.lv_orderDetail_list);
		ll_orderDetail_shop = (LinearLayout) findViewById(R.id.ll_orderDetail_shop);
		ll_orderDetail_shop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent.setClass(OrderDetailActivity.this, DianpuActivity.class);
				intent.putExtra("shopId", storeId);
				startActivity(intent);
			}
		});
	}

	private void getData() {
		showDialog();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(OrderDetailActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(OrderDetailActivity.this, "id"));
					// Falls back to -1 when the launching intent has no "ordersId".
					map.put("ordersId", getIntent().getIntExtra("ordersId", -1));
					String jsonStr = NetUtils.sendByGet(HttpIp.my_order_detail, map);
					// A null or empty response is reported with the same code 0 as an exception.
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						// Replaces the field's instance; the handler reads this object in cases 1
						// and 2 after the message is delivered.
						orderDetailM = gson.fromJson(jsonStr, OrderDetailM.class);
						// Status 1 means success. Any other status sends code 2, so the server's
						// own msg is shown.
						if (orderDetailM.getStatus()==1) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				} catch (Exception e){
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	protected void showData() {
		// Called only from handler case 1, on the main thread, after status 1 was parsed.
		storeId = orderDetailM.getData().getStoreId();
		tv_orderDetail_name.setText("收货人 :  "+orderDetailM.getData().getReceiveName());
		tv_orderDetail_phone.setText(orderDetailM.getData().getPhone());
		tv_orderDetail_addr.setText("收货地址 : "+orderDetailM.getData().getAddress());
		tv_orderDetail_num.setText(orderDetailM.getData().getTotalNum() + "");
		tv_orderDetail_orderNum.setText("订单编号 : "+orderDetailM.getData().getOrderNo());
		tv_orderDetail_price.setText("￥"+orderDetailM.getData().getTotalPrice());
		tv_orderDetail_shopName.setText(orderDetailM.getData().getStoreName());
		tv_orderDetail_state.setText(orderDetailM.getData().getStateStr());
		tv_orderDetail_time.setText("下单时间 : "+orderDetailM.getData().getCreateTime());
		tv_orderDetail_youhui.setText("-"+orderDetailM.getData().getCouponMoney());
		tv_orderDetail_yunfei.setText(orderDetailM.getData().getProductFreight()+"");
		UniversalImageloader.showImage(HttpIp.ImageIP+orderDetailM.getData().getLogoImage(), iv_orderDetail_shopPic, R.drawable.dianpu_moren);

		// Appends instead of replacing. The adapter holds this same list object, so on a later
		// call notifyDataSetChanged is enough; on the first call the adapter is created and
		// attached.
		productList.addAll(orderDetailM.getData().getOrderDetailList());
		if(myAdapter!=null){
			myAdapter.notifyDataSetChanged();
		} else {
			myAdapter = new ProductListAdapter(this, productList);
			lv_orderDetail_list.setAdapter(myAdapter);
		}

		// Re-registered on each showData call. The position indexes productList directly because
		// the adapter displays that same list in the same order.
		lv_orderDetail_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				intent.setClass(OrderDetailActivity.this, ProductDetailActivity.class);
				intent.putExtra("productId", productList.get(position).getStoreProductId());
				intent.putExtra("areaId", PreferencesUtils.getInt(OrderDetailActivity.this, "areaId"));
				startActivity(intent);
			}
		});
	}

	/**
	 * Reads the list passed in by reference, so changes to the activity's productList show up
	 * after notifyDataSetChanged; item ids are just positions.
	 */
	public class ProductListAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<OrderDetailList> arrayList;

		public ProductListAdapter(Context context, ArrayList<OrderDetailList> arrayList) {
			this.context = context;
			this.arrayList = arrayList;
		}

		public int getCount() {
			return arrayList.size();
		}

		public Object getItem(int position) {
			return arrayList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its ViewHolder in its tag, so the findViewById
			// lookups run only for new rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_myorder_lv_lv, null);
				holder.pic = (ImageView) convertView.findViewById(R.id.iv_myorder_lv_item_proPic);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_myorder_lv_item_proName);
				holder.tv_description = (TextView) convertView.findViewById(R.id.tv_myorder_lv_item_proDetail);
				holder.tv_danjia = (TextView) convertView.findViewById(R.id.tv_myorder_lv_item_proPrice);
				holder.tv_zprice = (TextView) convertView.findViewById(R.id.tv_myorder_lv_item_proPrice1);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_myorder_lv_item_num);
				holder.btn_commit = (Button) convertView.findViewById(R.id.btn_myorder_lv_item_commit);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The row layout has a commit button, and this screen hides it in every row.
			holder.btn_commit.setVisibility(View.GONE);

			UniversalImageloader.showImage(HttpIp.ImageIP+arrayList.get(position).getImages1(), holder.pic, R.drawable.dianpu_moren);
			holder.tv_title.setText(arrayList.get(position).getName());
			holder.tv_description.setText(arrayList.get(position).getExplain());
			// Splits the price at the decimal point into two views: 12.5 becomes "12.5", giving
			// "￥12" and ".5"; 8.0 gives "￥8" and ".0".
			double price = arrayList.get(position).getPrice();
			String[] price1 = String.valueOf(price).split("\\.");
			holder.tv_danjia.setText("￥" + price1[0]);
			holder.tv_zprice.setText("." + price1[1]);
			holder.tv_num.setText("x" + arrayList.get(position).getQuantity());

			return convertView;
		}

		class ViewHolder {
			ImageView pic;
			TextView tv_title, tv_description, tv_danjia, tv_zprice, tv_num;
			Button btn_commit;
		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there. Codes: 0 is request or parse failure, 1 is success, 2 is a server status other than
	 * 1.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// pd was created by showDialog before the worker thread started, so it is set by the
			// time any message arrives.
			if (pd.isShowing()) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 1:
				showData();
				break;
			case 0:
				if (myAdapter!=null) {
					myAdapter.notifyDataSetChanged();
				}
				Toast.makeText(OrderDetailActivity.this, Params.Error, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				if (myAdapter!=null) {
					myAdapter.notifyDataSetChanged();
				}
				Toast.makeText(OrderDetailActivity.this, orderDetailM.getMsg(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Makes a new dialog on each call and keeps it in pd so the handler can dismiss it; touches
	 * outside it do not cancel it.
	 */
	private void showDialog() {
		pd = CustomProgressDialog.createDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}
}
