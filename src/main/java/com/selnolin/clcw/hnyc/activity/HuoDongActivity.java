/*
 * Shows a paged grid of products for one promotion, identified by the activityId and areaId
 * extras. getData requests page currentPage on a worker thread, parses the response into HuoDongM
 * and posts a code to a main-thread Handler. On success the Handler calls showData, which sets the
 * title, appends the page to the shared list and wires up the grid. It then increments
 * currentPage, so pulling up from the end loads the next page. The adapter binds each product's
 * image, badges, prices, sales and distance from Params.LAT/LNG; tapping a cell opens the product
 * detail and tapping the distance opens a map.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.HuoDongM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.view.CustomProgressDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class HuoDongActivity extends BaseActivity {

	/**
	 * Increased only after a successful page, so a failed or rejected load retries the same page
	 * on the next pull.
	 */
	protected int currentPage = 1;
	private ImageView iv_huodong;
	private PullToRefreshGridView gv;
	private HuoDongAdapter huoDongAdapter;
	private HuoDongM huoDongM = new HuoDongM();
	/**
	 * Created in showDialog, which getData always calls before starting the thread, so the Handler
	 * can read it without a null check.
	 */
	private CustomProgressDialog pd;
	/**
	 * The adapter receives this same ArrayList reference, so appending here and calling
	 * notifyDataSetChanged is enough to show a new page.
	 */
	private ArrayList<HuoDongM.Data.ActivityList> list = new ArrayList<HuoDongM.Data.ActivityList>();
	protected int activityId;
	private LinearLayout ll_right;
	private TextView tv_title_shaixuan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_huo_dong);

		// Defaults to -1 when the extra is missing, and that value is sent to the server as is.
		activityId = getIntent().getIntExtra("activityId", -1);
		
		init();
		getData();
	}

	@Override
	public void init() {
		ll_right = (LinearLayout)findViewById(R.id.title_right);
		ll_right.setVisibility(View.GONE);
		tv_title_shaixuan = (TextView)findViewById(R.id.tv_title_shaixuan);
		tv_title_shaixuan.setVisibility(View.GONE);
		iv_huodong = (ImageView) findViewById(R.id.iv_huodong);
		
		gv = (PullToRefreshGridView) findViewById(R.id.gv_huodong);

	}

	private void showDialog() {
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
					// The request's areaId comes from the intent, while the item click below reads
					// areaId from preferences.
					map.put("areaId", getIntent().getIntExtra("areaId", -1));
					map.put("currentPage", currentPage);
					map.put("activityId", activityId);

					String jsonStr = NetUtils.sendByGet(HttpIp.activity_pro_list, map);

					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						huoDongM = gson.fromJson(jsonStr, HuoDongM.class);
						if (huoDongM.getStatus() == 1) {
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

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 0:
				if (huoDongAdapter != null) {
					huoDongAdapter.notifyDataSetChanged();
					// The adapter exists only after a first successful page, and only then can a
					// pull-to-refresh be in progress that needs ending.
					gv.onRefreshComplete();
				}
				Toast.makeText(HuoDongActivity.this, Params.Error,
						Toast.LENGTH_SHORT).show();
				break;

			case 1:
				showData();
				// Runs after showData, so page 1 is displayed and the next pull asks for page 2.
				currentPage ++;
				break;

			case 2:
				if (huoDongAdapter != null) {
					huoDongAdapter.notifyDataSetChanged();
					gv.onRefreshComplete();
				}
				Toast.makeText(HuoDongActivity.this, huoDongM.getMsg(),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void showData() {

		// The title is reset from every response, so a later page can change it.
		changeMainTitle(huoDongM.getData().getActivityName());

		// Pages are appended, never replaced; page 3 adds its rows after the rows of pages 1 and
		// 2.
		list.addAll(huoDongM.getData().getProductList());
		// The grid shows ll_huodong_null in place of cells while the list is empty, for example
		// when page 1 returns no products.
		gv.setEmptyView(findViewById(R.id.ll_huodong_null));
		if (huoDongAdapter == null) 
		{
			huoDongAdapter = new HuoDongAdapter(this, list);
			gv.setAdapter(huoDongAdapter);
		}
		else 
		{
			huoDongAdapter.notifyDataSetChanged();
			gv.onRefreshComplete();
		}

		// Both listeners and the mode are reassigned after each successful page; each call
		// replaces the previous listener.
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long index) {
				Intent intent = new Intent(HuoDongActivity.this, ProductDetailActivity.class);
				intent.putExtra("productId", list.get(position).getId());
				intent.putExtra("areaId",PreferencesUtils.getInt(HuoDongActivity.this, "areaId"));
				startActivity(intent);
			}
		});

		// Only pulling up from the bottom is enabled, so the gesture always means "load the next
		// page".
		gv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		gv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// The arguments (false, true) select the end loading layout, the one used by
				// PULL_FROM_END.
				ILoadingLayout endLables = refreshView.getLoadingLayoutProxy(
						false, true);
				endLables.setLastUpdatedLabel(label);

				// Calls getData again with the already incremented currentPage; onRefreshComplete
				// is then called by the Handler.
				getData();
			}
		});
	}

	public class HuoDongAdapter extends BaseAdapter {
		/**
		 * The initial empty list is discarded by the constructor, which stores the activity's list
		 * instead.
		 */
		private ArrayList<HuoDongM.Data.ActivityList> list = new ArrayList<>();
		private Context context;

		public HuoDongAdapter(Context context,
				ArrayList<HuoDongM.Data.ActivityList> list) {
			this.context = context;
			this.list = list;
		}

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
			return postion;
		}

		@Override
		public View getView(final int position, View converView, ViewGroup group) {
			ViewHolder holder = null;
			// Recycled cells reuse their ViewHolder, so every bind below must set each view's
			// state explicitly or a previous row's badges would remain.
			if (converView == null) {
				holder = new ViewHolder();
				converView = LayoutInflater.from(context).inflate(
						R.layout.item_hotsell_gridview, null);

				holder.iv_pic = (ImageView) converView
						.findViewById(R.id.iv_item_hotsell_pic);
				holder.tv_name = (TextView) converView
						.findViewById(R.id.tv_item_hotsell_name);
				holder.iv_self = (ImageView) converView
						.findViewById(R.id.iv_item_hotsell_self);
				holder.iv_audit = (ImageView) converView
						.findViewById(R.id.iv_item_hotsell_Audit);
				holder.iv_toDoor = (ImageView) converView
						.findViewById(R.id.iv_item_hotsell_toDoor);
				holder.iv_soldOut = (ImageView) converView
						.findViewById(R.id.iv_item_hotsell_SoldOut);
				holder.tv_detail = (TextView) converView
						.findViewById(R.id.tv_item_hotsell_detail);
				holder.tv_price = (TextView) converView
						.findViewById(R.id.tv_item_hotsell_price);
				holder.tv_jiazhi = (TextView) converView
						.findViewById(R.id.tv_item_hotsell_jiazhi);
				holder.tv_collection = (TextView) converView
						.findViewById(R.id.tv_item_hotsell_collection);
				holder.tv_distance = (TextView) converView
						.findViewById(R.id.tv_item_hotsell_distance);
				
				// Image height is a fixed fraction of screen width, truncated to int: a 1080 px
				// wide screen gives 1080 / 3.5 = 308.57, so 308 px.
				int height = (int) (CommonUtil.getScreenWidth(context) / 3.5);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
				holder.iv_pic.setLayoutParams(params);
				// The sold-out overlay is a height-by-height square centred on the picture.
				FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(height, height, Gravity.CENTER);
				holder.iv_soldOut.setLayoutParams(params1);
				
				converView.setTag(holder);
			} else {
				holder = (ViewHolder) converView.getTag();
			}

			UniversalImageloader.showImage(new StringBuilder().append(
					HttpIp.ImageIP).append(list.get(position).getImage())
					.toString(), holder.iv_pic, R.drawable.dianpu_moren);

			if (list.get(position).getIsSoldOut() == 1) {
				holder.iv_soldOut.setVisibility(View.VISIBLE);
			} else {
				holder.iv_soldOut.setVisibility(View.GONE);
			}
			// The self-support badge takes precedence over the audit badge, and every branch sets
			// both views because the cell may be recycled.
			if (list.get(position).getIsSelfSupport() == 1) {
				holder.iv_self.setImageResource(R.drawable.ico_self);
				holder.iv_self.setVisibility(View.VISIBLE);
				holder.iv_audit.setVisibility(View.GONE);
			} else if (list.get(position).getIsAudit() == 1) {
				holder.iv_audit.setImageResource(R.drawable.ico_renzheng);
				holder.iv_audit.setVisibility(View.VISIBLE);
				holder.iv_self.setVisibility(View.GONE);
			} else {
				holder.iv_audit.setVisibility(View.GONE);
				holder.iv_self.setVisibility(View.GONE);
			}

			holder.tv_name.setText(list.get(position).getName());
			holder.tv_detail.setText(list.get(position).getExplanation());
			holder.tv_price.setText("￥" + list.get(position).getPrice());
			holder.tv_jiazhi.setText("原价 : "
					+ list.get(position).getProductValue());
			// Strikes through the original price so it reads as the pre-discount value next to
			// tv_price.
			holder.tv_jiazhi.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tv_collection.setText("销量 : "
					+ list.get(position).getSalesNum());

			// 计算两个坐标之间的直线距离
			if (Params.LAT == 0.0 || Params.LNG == 0.0
					|| Params.LAT == Double.MIN_VALUE
					|| Params.LNG == Double.MIN_VALUE) {
				// A latitude or longitude equal to 0.0 or Double.MIN_VALUE counts as having no
				// current location, so no distance is shown.
				holder.tv_distance.setText("无");
			} else if (TextUtils.isEmpty(list.get(position).getGlat())
					|| TextUtils.isEmpty(list.get(position).getGlng())
					|| list.get(position).getGlat().equals("null")
					|| list.get(position).getGlng().equals("null")) {
				// Product coordinates can arrive empty or as the literal text "null"; both count
				// as missing.
				holder.tv_distance.setText("无");
			} else {
				LatLng start = new LatLng(Params.LAT, Params.LNG);
				LatLng end = new LatLng(Double.parseDouble(list.get(position)
						.getGlat()), Double.parseDouble(list.get(position)
						.getGlng()));
				holder.tv_distance.setText(getDistance(start, end) + "km");
			}

			// A new listener is set on each bind, capturing the final position, so a recycled cell
			// always opens the map for its current row.
			holder.tv_distance.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, MapActivity.class);
					if (!TextUtils.isEmpty(list.get(position).getGlat())
							&& !TextUtils.isEmpty(list.get(position).getGlng())
							&& !list.get(position).getGlng()
									.equals("null")
							&& !list.get(position).getGlat()
									.equals("null")) {
						intent.putExtra("lat", list.get(position).getGlat());
						intent.putExtra("lng", list.get(position).getGlng());
						intent.putExtra("comeFrom", "查看");

						startActivity(intent);
					} else {
						// The check here repeats the one used for the distance text, so a cell
						// showing "无" for missing coordinates gets this toast instead of opening
						// the map.
						Toast(context, "没有找到该地址");
					}
				}
			});

			return converView;
		}

		/**
		 * 计算两个坐标之间的直线距离
		 */
		private double getDistance(LatLng p1, LatLng p2) {
			// Degrees are converted to radians because Math.sin and Math.cos expect radians.
			double lat1 = p1.latitude * (Math.PI / 180.0);
			double lng1 = p1.longitude * (Math.PI / 180.0);

			double lat2 = p2.latitude * (Math.PI / 180.0);
			double lng2 = p2.longitude * (Math.PI / 180.0);

			double R = 6371; // 单位：千米

			// Spherical law of cosines; Math.min clamps rounding overshoot above 1.0, where acos
			// would return NaN. For two identical points the argument is 1, acos gives 0, and the
			// result is 0.00 km.
			double d = Math.acos(Math.min(1.0, Math.sin(lat1) * Math.sin(lat2)
					+ Math.cos(lat1) * Math.cos(lat2) * Math.cos(lng2 - lng1)))
					* R;

			BigDecimal bd = new BigDecimal(d);
			// Rounds half-up to two decimals for display, so 1.2367 km becomes 1.24 and is shown
			// as "1.24km".
			return bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}

		/**
		 * Caches the row's view lookups so findViewById runs only when a cell is first inflated.
		 */
		class ViewHolder {
			ImageView iv_pic, iv_self, iv_audit, iv_toDoor, iv_soldOut;
			TextView tv_name, tv_detail, tv_price, tv_jiazhi, tv_collection,
					tv_distance;
		}
	}

}
