/*
 * Shows a paged, pull-to-refresh list of rental listings for the saved area, with sort tabs,
 * keyword search and a filter screen. Every change to the query resets currentPage to 1, clears
 * arrayList and calls getData. Its worker thread posts 0 (network or parse error), 1 (page in
 * dataList) or 2 (server message) to handler. On 1 the page is appended to arrayList, which the
 * adapter shares by reference, and currentPage advances, so pulling up fetches the next page.
 * Tapping a row opens its detail screen.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.ZhongJieM.Data.RentListInfo;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 出租列表
 */
public class ChuZuActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView lv;
	private TextView ll_moren;
	private LinearLayout ll_price, ll_time;
	private TextView tv_price, tv_time;
	private Button btn_search;
	private EditText et_search;
	private TextView tv_shaixuan;
	private Intent intent;
	private MyAdapter myAdapter;
	private CustomProgressDialog pd;
	/**
	 * Holds only the most recently fetched page; each successful request replaces it rather than
	 * adding to it.
	 */
	private ArrayList<RentListInfo> dataList = new ArrayList<RentListInfo>();
	/**
	 * All rows shown so far. The adapter keeps this same list, so it must be cleared, not
	 * reassigned, or the adapter would keep showing the old list.
	 */
	private ArrayList<RentListInfo> arrayList = new ArrayList<RentListInfo>();
	private String msgStr = "";
	private String title;
	/**
	 * Next page to request; it starts at 1 and grows by one only after a successful page.
	 */
	protected int currentPage = 1;
	/* 排序方式（0:默认,1:时间排序，2:价格排序）*/
	protected int orderSort = 0;
	/**
	 * Filter values from the filter screen; 0 is sent when nothing was chosen.
	 */
	protected int propertyType = 0;
	protected int rent = 0;
	protected int apartment = 0;
	protected String keyword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_chu_zu);
		title = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(title)) {
			title = "出租";
		}
		changeMainTitle(title);
		initViews();
	}

	private void initViews() {
		tv_shaixuan = (TextView) findViewById(R.id.tv_title_shaixuan);
		tv_shaixuan.setVisibility(View.VISIBLE);
		ll_moren = (TextView) findViewById(R.id.rb_chuzu_moren);
		ll_price = (LinearLayout) findViewById(R.id.rb_chuzu_price);
		ll_time = (LinearLayout) findViewById(R.id.rb_chuzu_time);
		tv_price = (TextView) findViewById(R.id.tv_chuzu_price);
		tv_time = (TextView) findViewById(R.id.tv_chuzu_time);
		et_search = (EditText) findViewById(R.id.et_chuzu_search);
		btn_search = (Button) findViewById(R.id.btn_chuzu_search);
		lv = (PullToRefreshListView) findViewById(R.id.lv_chuzu);
		// BOTH enables pull down to reload from page 1 and pull up to load the next page.
		lv.setMode(PullToRefreshBase.Mode.BOTH);

		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				ILoadingLayout startLables = refreshView.getLoadingLayoutProxy(true, false);
				startLables.setLastUpdatedLabel(label);
				currentPage = 1;
				// Rows are cleared before the request, so a failed reload leaves the list empty
				// until the next success.
				arrayList.clear();
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				ILoadingLayout endLables = refreshView.getLoadingLayoutProxy(false, true);
				endLables.setLastUpdatedLabel(label);
				// No reset here, because currentPage already points past the last loaded page.
				getData();
			}
		});

		btn_search.setOnClickListener(this);
		ll_moren.setOnClickListener(this);
		ll_price.setOnClickListener(this);
		ll_time.setOnClickListener(this);
		tv_shaixuan.setOnClickListener(this);

		// A simulated click on the default tab loads the first page when the screen opens.
		ll_moren.performClick();
	}

	private void getData() {
		// A new dialog is created for each request; pd always refers to the latest one, which is
		// the one handler dismisses.
		showDialog();
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(ChuZuActivity.this, "areaId"));
					map.put("currentPage", currentPage);
					map.put("orderSort", orderSort);
					map.put("propertyType", propertyType);
					map.put("rent", rent);
					map.put("apartment", apartment);
					map.put("keyword", keyword);
					String jsonStr = NetUtils.sendByGet(HttpIp.ChuZu, map);

					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject = new JSONObject(jsonStr);
						if (jsonObject.getInt("status") == 1) {
							// The data array is parsed straight into RentListInfo objects through
							// a TypeToken, because generic types are erased at runtime.
							dataList = new Gson().fromJson(jsonObject.getJSONArray("data").toString(),
									new TypeToken<ArrayList<RentListInfo>>() {}.getType());
							handler.sendEmptyMessage(1);
						} else {
							msgStr = jsonObject.getString("msg");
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

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 0:
				// Failure still refreshes the adapter, because arrayList may have been cleared
				// before this request.
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
				}
				lv.onRefreshComplete();
				Toast(ChuZuActivity.this, Params.Error);
				break;
			case 1:
				showData();
				// The page count advances only here: with page 2 loaded, the next pull up asks for
				// page 3.
				currentPage++;
				break;
			case 2:
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
				}
				lv.onRefreshComplete();
				Toast(ChuZuActivity.this, msgStr);
				break;
			default:
				break;
			}
		}
	};

	private void showData() {
		arrayList.addAll(dataList);
		// The empty view shows whenever arrayList is still empty after a load.
		lv.setEmptyView(findViewById(R.id.ll_chuzu_null));
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
			lv.onRefreshComplete();
		} else {
			myAdapter = new MyAdapter(this, arrayList);
			lv.setAdapter(myAdapter);
			lv.onRefreshComplete();
		}

		// The listener is set again on every page, replacing the previous one with an equivalent
		// one.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				intent = new Intent(ChuZuActivity.this, ChuZuDetailActivity.class);
				// 列表前有刷新header，位置需减一
				intent.putExtra("houseId", arrayList.get(position - 1).getId());
				intent.putExtra("areaId", PreferencesUtils.getInt(ChuZuActivity.this, "areaId"));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rb_chuzu_moren:
			ll_moren.setBackgroundResource(R.drawable.fenlei_line);
			ll_moren.setTextColor(getResources().getColor(R.color.main_blue));
			ll_price.setBackgroundResource(0);
			tv_price.setTextColor(Color.BLACK);
			ll_time.setBackgroundResource(0);
			tv_time.setTextColor(Color.BLACK);
			currentPage = 1;
			// Each tab resets paging and clears rows before loading with its sort code: default 0,
			// price 2, time 1.
			orderSort = 0;
			arrayList.clear();
			getData();
			break;
		case R.id.rb_chuzu_price:
			ll_moren.setBackgroundResource(0);
			ll_moren.setTextColor(Color.BLACK);
			ll_price.setBackgroundResource(R.drawable.fenlei_line);
			tv_price.setTextColor(getResources().getColor(R.color.main_blue));
			ll_time.setBackgroundResource(0);
			tv_time.setTextColor(Color.BLACK);
			currentPage = 1;
			orderSort = 2;
			arrayList.clear();
			getData();
			break;
		case R.id.rb_chuzu_time:
			ll_moren.setBackgroundResource(0);
			ll_moren.setTextColor(Color.BLACK);
			ll_price.setBackgroundResource(0);
			tv_price.setTextColor(Color.BLACK);
			ll_time.setBackgroundResource(R.drawable.fenlei_line);
			tv_time.setTextColor(getResources().getColor(R.color.main_blue));
			currentPage = 1;
			orderSort = 1;
			arrayList.clear();
			getData();
			break;
		case R.id.btn_chuzu_search:
			// Blank input clears the keyword; otherwise surrounding spaces are trimmed.
			if (TextUtils.isEmpty(et_search.getText().toString())) {
				keyword = "";
			} else {
				keyword = et_search.getText().toString().trim();
			}
			// Search reuses the default tab click, so it also resets sorting to 0 and reloads from
			// page 1 with the new keyword.
			ll_moren.performClick();
			break;
		case R.id.tv_title_shaixuan:// 筛选
			intent = new Intent(this, QiuZuShaiXuanActivity.class);
			intent.putExtra("type", "出租");
			// Request code 1 routes the chosen filters back to onActivityResult.
			startActivityForResult(intent, 1);
			break;
		}
	}

	// 获取筛选后的数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 0 is RESULT_CANCELED, so leaving the filter screen without choosing keeps the
		// current query.
		if (resultCode == 0) {
			return;
		}
		if (requestCode == 1) {
			propertyType = data.getIntExtra("propertyType", 0);
			apartment = data.getIntExtra("apartment", 0);
			rent = data.getIntExtra("rent", 0);
			// Applying filters drops any keyword and reloads from page 1 with the default sort.
			et_search.setText("");
			keyword = "";
			ll_moren.performClick();
		}
	}

	/**
	 * Binds RentListInfo rows to the item layout, reusing views through a ViewHolder stored in
	 * each row's tag.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<RentListInfo> arrayList;

		public MyAdapter(Context context, ArrayList<RentListInfo> arrayList) {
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_zjshop_lv, null);
				holder.pic = (ImageView) convertView.findViewById(R.id.iv_zjshop_pic);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_zjshop_title);
				holder.tv_icon = (TextView) convertView.findViewById(R.id.tv_zjshop_icon);
				holder.tv_icon1 = (TextView) convertView.findViewById(R.id.tv_zjshop_icon1);
				holder.tv_jiage = (TextView) convertView.findViewById(R.id.tv_zjshop_jiage);
				holder.tv_jiage1 = (TextView) convertView.findViewById(R.id.tv_zjshop_jiage1);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_zjshop_price);
				holder.tv_huxing = (TextView) convertView.findViewById(R.id.tv_zjshop_huxing);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_zjshop_time);
				holder.tv_top = (TextView) convertView.findViewById(R.id.tv_zjshop_top);
				holder.tv_user = (TextView) convertView.findViewById(R.id.tv_item_zjshop_user);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_item_zjshop_num);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RentListInfo info = arrayList.get(position);

			// These labels are fixed for rentals and are set on every bind, because rows are
			// recycled.
			holder.tv_icon1.setVisibility(View.GONE);
			holder.tv_jiage.setText("租金 : ");
			holder.tv_jiage1.setText("元/月");
			UniversalImageloader.showImage(HttpIp.ImageIP + info.getImage(), holder.pic, R.drawable.tupian);
			holder.tv_title.setText(info.getTitle());
			// idtype 0 marks a personal listing; any other value is shown as an agency.
			if (info.getIdtype() == 0) {
				holder.tv_icon.setText("个人");
				holder.tv_icon.setBackgroundResource(R.drawable.fabu_geren);
			} else {
				holder.tv_icon.setText("中介");
				holder.tv_icon.setBackgroundResource(R.drawable.zhongjie_ico);
			}
			holder.tv_price.setText(info.getPrice());

			String apartmentStr = "";
			// Apartment codes 0 to 5 map to unrestricted, one to four rooms, and five or more; any
			// other code leaves the room label empty.
			switch (info.getApartment()) {
			case 0: apartmentStr = "不限"; break;
			case 1: apartmentStr = "一室"; break;
			case 2: apartmentStr = "两室"; break;
			case 3: apartmentStr = "三室"; break;
			case 4: apartmentStr = "四室"; break;
			case 5: apartmentStr = "五室以上"; break;
			}
			holder.tv_huxing.setText("户型 : " + apartmentStr + "    " + info.getArea() + "平米");
			holder.tv_time.setText("发布时间 : " + info.getEditTime());
			// Pinned listings show their top time with a "天" suffix; other rows hide the label, so
			// a recycled row does not keep it.
			if (info.getIsTop() == 1) {
				holder.tv_top.setText(info.getTopTime() + "天");
				holder.tv_top.setVisibility(View.VISIBLE);
			} else {
				holder.tv_top.setVisibility(View.GONE);
			}
			holder.tv_user.setText("发布人 : " + info.getMemNickName());
			holder.tv_num.setText(info.getVisits());
			return convertView;
		}

		class ViewHolder {
			ImageView pic;
			TextView tv_title, tv_icon, tv_icon1, tv_jiage, tv_jiage1, tv_price, tv_huxing, tv_time, tv_top, tv_user, tv_num;
		}
	}

	private void showDialog() {
		pd = CustomProgressDialog.createDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}
}
