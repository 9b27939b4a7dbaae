/*
 * Shows a paged, pull-to-refresh list of QiuGouM records loaded from the server, with sort tabs, a
 * keyword search and a separate filter screen. getData builds the query from the activity's fields
 * on a worker thread and parses the reply into qiuGouM. It then posts code 0, 1 or 2 to handler,
 * which runs on the main thread. On success handler appends the page through showData and advances
 * currentPage. Every sort, search or filter change resets currentPage to 1, clears arrayList and
 * fetches again. The first load comes from the performClick at the end of initViews.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.QiuGouM;
import com.selnolin.clcw.hnyc.model.QiuGouM.Data;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class QiuGouActivity extends BaseActivity implements OnClickListener{

    /**
     * Shared by the row-click handler and the filter button; each use assigns a new Intent before
     * starting the activity.
     */
    private Intent intent;
	/** 下拉刷新列表 */
	private PullToRefreshListView lv;

	private Button btn_search;
	private EditText et_search;

	private TextView ll_moren;
	private LinearLayout ll_price;
	private TextView tv_price;
	private LinearLayout ll_time;
	private TextView tv_time;
	
	private TextView tv_shaixuan;

	private String title;
	
	/** 自定进度条 */
	private CustomProgressDialog pd;

	/**
	 * Written by the worker thread in getData and read by handler afterwards, so it holds the
	 * latest parsed reply.
	 */
	private QiuGouM qiuGouM = new QiuGouM();
	/**
	 * The same list object is passed to MyAdapter, so clear and addAll here change what the list
	 * shows once notifyDataSetChanged runs.
	 */
	private ArrayList<Data> arrayList = new ArrayList<Data>();
	private MyAdapter myAdapter;

	/*默认第一页开始*/
	protected int currentPage = 1;
	/*搜索框内容*/
	protected String keyword = "";
	/*房屋类型*/
	protected int propertyType = 0;
	/* 排序方式默认0（0:默认,1:时间排序，2:价格排序）*/
	protected int orderSort = 0;
	/*预算*/
	private int totalMoney = 0;
	/*房屋面积*/
	private int area = 0;
	/*房屋户型*/
	private int apartment = 0;
	
	/**
	 * The title extra is forwarded unchanged to the header before the views are wired.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_qiu_gou);

		title = getIntent().getStringExtra("title");
		changeMainTitle(title);

		initViews();
	}
	
	private void initViews() {
		tv_shaixuan = (TextView) findViewById(R.id.tv_title_shaixuan);
		tv_shaixuan.setVisibility(View.VISIBLE);

		ll_moren = (TextView) findViewById(R.id.rb_qiugou_moren);
		ll_price = (LinearLayout) findViewById(R.id.rb_qiugou_price);
		ll_time = (LinearLayout) findViewById(R.id.rb_qiugou_time);
		
		tv_price = (TextView) findViewById(R.id.tv_qiugou_price);
		tv_time = (TextView) findViewById(R.id.tv_qiugou_time);

		et_search = (EditText) findViewById(R.id.et_qiugou_search);
		btn_search = (Button) findViewById(R.id.btn_qiugou_search);

		lv = (PullToRefreshListView) findViewById(R.id.lv_qiugou);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the page
		// after the last successful one.
		lv.setMode(Mode.BOTH);
		
		lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				ILoadingLayout startLables = refreshView.getLoadingLayoutProxy(true, false);
				startLables.setLastUpdatedLabel(label);

				// Resetting the page and clearing before the fetch makes page 1 replace the rows
				// instead of being appended to them.
				currentPage = 1;
				arrayList.clear();
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
				}
				
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				ILoadingLayout endLables = refreshView.getLoadingLayoutProxy(false, true);
				endLables.setLastUpdatedLabel(label);

				// currentPage is not changed here; it was already advanced by the last successful
				// load, so this requests the next page.
				getData();
			}

		});
		
		btn_search.setOnClickListener(this);
		ll_moren.setOnClickListener(this);
		ll_price.setOnClickListener(this);
		ll_time.setOnClickListener(this);
		tv_shaixuan.setOnClickListener(this);
		
		// Runs the default-sort branch of onClick, which makes the first request; it comes last so
		// the listeners are in place before any data arrives.
		ll_moren.performClick();
	}
	
	/**
	 * The dialog is shown on the calling thread before the worker starts. The worker reads
	 * currentPage, orderSort and the filter fields when it runs, so it uses their values at that
	 * moment.
	 */
	private void getData() {
		showDialog();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(QiuGouActivity.this, "areaId"));
					map.put("currentPage", currentPage);
					map.put("orderSort", orderSort);
					map.put("propertyType", propertyType);
					map.put("totalMoney", totalMoney);
					map.put("apartment", apartment);
					map.put("keyword", keyword); 
					map.put("area", area); 
					String jsonStr = NetUtils.sendByGet(HttpIp.QiuGou, map);
					// An empty reply maps to code 0 (generic error text). Status 1 maps to 1, and
					// any other status or a thrown exception maps to 2.
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						qiuGouM = gson.fromJson(jsonStr, QiuGouM.class);
						if (qiuGouM.getStatus() == 1) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On an exception qiuGouM may still hold an earlier reply, and case 2 shows
					// that object's message.
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	/**
	 * Created in a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs where views may be touched.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// pd is the dialog from the most recent showDialog call and is closed whatever the
			// result.
			if (pd.isShowing()) {
				pd.dismiss();
			}

			switch (msg.what) {
			case 0:
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
					lv.onRefreshComplete();
				}
				Toast(QiuGouActivity.this, Params.Error);
				break;
			case 1:
				showData();
				// Advanced only after a successful page. Example: page 1 loads and currentPage
				// becomes 2, so the next pull-up requests page 2.
				currentPage++;
				break;
			case 2:
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
					lv.onRefreshComplete();
				}
				Toast(QiuGouActivity.this, qiuGouM.getMsg());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Appends the new page to the existing rows. The adapter is created once with arrayList and
	 * later only notified.
	 */
	private void showData() {
		arrayList.addAll(qiuGouM.getData());
		
		lv.setEmptyView(findViewById(R.id.ll_qiugou_null));
		
		if (myAdapter != null){
			myAdapter.notifyDataSetChanged();
			lv.onRefreshComplete();
		}else{
			myAdapter = new MyAdapter(QiuGouActivity.this, arrayList);
			lv.setAdapter(myAdapter);
		}
		
		// The listener is set again after every page; each row maps to the arrayList entry one
		// below its position, so the first row (position 1) opens index 0.
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				intent = new Intent(QiuGouActivity.this, QiuGouDetailActivity.class);
				// 列表前有刷新header，位置需减一
				intent.putExtra("houseId", arrayList.get(position - 1).getId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The three tab branches differ only in which tab is highlighted and the orderSort they
		// set: 0 for the default tab, 2 for price, 1 for time.
		switch (v.getId()) {
		case R.id.rb_qiugou_moren:
			ll_moren.setBackgroundResource(R.drawable.fenlei_line);
			ll_moren.setTextColor(getResources().getColor(R.color.main_blue));
			ll_price.setBackgroundResource(0);
			tv_price.setTextColor(Color.BLACK);
			ll_time.setBackgroundResource(0);
			tv_time.setTextColor(Color.BLACK);

			currentPage = 1;
			orderSort = 0;
			arrayList.clear();
			if (myAdapter != null) {
				myAdapter.notifyDataSetChanged();
			}
			getData();
			break;
		case R.id.rb_qiugou_price:
			ll_moren.setBackgroundResource(0);
			ll_moren.setTextColor(Color.BLACK);
			ll_price.setBackgroundResource(R.drawable.fenlei_line);
			tv_price.setTextColor(getResources().getColor(R.color.main_blue));
			ll_time.setBackgroundResource(0);
			tv_time.setTextColor(Color.BLACK);

			currentPage = 1;
			orderSort = 2;
			arrayList.clear();
			if (myAdapter != null) {
				myAdapter.notifyDataSetChanged();
			}
			getData();
			break;
		case R.id.rb_qiugou_time:
			ll_moren.setBackgroundResource(0);
			ll_moren.setTextColor(Color.BLACK);
			ll_price.setBackgroundResource(0);
			tv_price.setTextColor(Color.BLACK);
			ll_time.setBackgroundResource(R.drawable.fenlei_line);
			tv_time.setTextColor(getResources().getColor(R.color.main_blue));

			currentPage = 1;
			orderSort = 1;
			arrayList.clear();
			if (myAdapter != null) {
				myAdapter.notifyDataSetChanged();
			}
			getData();
			break;
		case R.id.btn_qiugou_search:
			// Whitespace-only input trims to "", the same as an empty box. Search keeps the
			// current sort and filter values.
			if(TextUtils.isEmpty(et_search.getText().toString())){
				keyword = "";
			}else{
				keyword = et_search.getText().toString().trim();
			}
			currentPage = 1;
			arrayList.clear();
			if (myAdapter != null) {
				myAdapter.notifyDataSetChanged();
			}
			getData();
			break;
		case R.id.tv_title_shaixuan:// 筛选
			// Request code 1 is what onActivityResult checks to read the chosen filters.
			intent = new Intent(QiuGouActivity.this, QiuZuShaiXuanActivity.class);
			intent.putExtra("type", "二手房");
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
	
	// 获取筛选后的数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 0 (cancelled) leaves all filters and the list as they were.
		if (resultCode == 0) {
			return;
		}
		if (requestCode == 1) {
			// A missing extra becomes -1 rather than the default of 0 used before any filter is
			// chosen.
			propertyType = data.getIntExtra("propertyType", -1);
			totalMoney = data.getIntExtra("totalMoney", -1);
			apartment = data.getIntExtra("apartment", -1);
			area = data.getIntExtra("area", -1);
			
			et_search.setText("");
			keyword = "";
			
			// Clearing the keyword and then clicking the default tab also resets the sort to 0 and
			// reloads from page 1 with the new filters.
			ll_moren.performClick();
		}
	}

	/**
	 * Reads from the activity's own arrayList object, so it always reflects the activity's current
	 * rows.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context context;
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
			// Uses the row position as the id; the records' own ids are not used here.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows inflate the layout once and keep their views in a ViewHolder tag; recycled
			// rows reuse them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_qiuzu_lv, null);

				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_item_qiuzu_name);
				holder.tv_icon = (TextView) convertView.findViewById(R.id.tv_item_qiuzu_icon);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_item_qiuzu_price);
				holder.tv_huxing = (TextView) convertView.findViewById(R.id.tv_item_qiuzu_huxing);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_item_qiuzu_time);
				holder.tv_p = (TextView) convertView.findViewById(R.id.tv_item_qiuzu_price1);
				holder.tv_p2 = (TextView) convertView.findViewById(R.id.tv_item_qiuzu_price2);
				holder.tv_top = (TextView) convertView.findViewById(R.id.tv_item_qiuzu_top);
				holder.tv_user = (TextView) convertView.findViewById(R.id.tv_item_qiuzu_user);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_item_qiuzu_num);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The layout row is hidden on every call, even though its text is still filled in
			// below.
			holder.tv_huxing.setVisibility(View.GONE);

			holder.tv_title.setText(arrayList.get(position).getTitle());
			
			// Only idtype 0 or 1 sets the badge text and background.
			if (arrayList.get(position).getIdtype() == 0) {
				holder.tv_icon.setText("个人");
				holder.tv_icon.setBackgroundResource(R.drawable.fabu_geren);
			}
			if (arrayList.get(position).getIdtype() == 1) {
				holder.tv_icon.setText("中介");
				holder.tv_icon.setBackgroundResource(R.drawable.zhongjie_ico);
			}

			holder.tv_p.setText("期望价格 : ");
			holder.tv_p2.setText("万元");
			holder.tv_price.setText(arrayList.get(position).getTotalMoney());

			int apartment = arrayList.get(position).getApartment();
			
			String apartmentStr = "";
			
			// Codes 0 to 5 map to the labels below; any other value leaves the text empty.
			if (apartment == 0) {
				apartmentStr = "不限";
			}
			if (apartment == 1) {
				apartmentStr = "一室";
			}
			if (apartment == 2) {
				apartmentStr = "两室";
			}
			if (apartment == 3) {
				apartmentStr = "三室";
			}
			if (apartment == 4) {
				apartmentStr = "四室";
			}
			if (apartment == 5) {
				apartmentStr = "五室以上";
			}

			holder.tv_huxing.setText("期望户型 : " + apartmentStr);

			holder.tv_time.setText("发布时间 :" + arrayList.get(position).getEditTime());
			
			// Only isTop == 1 shows the badge, with topTime followed by the day suffix; recycled
			// rows are hidden again otherwise.
			if (arrayList.get(position).getIsTop() == 1) {
				holder.tv_top.setText(arrayList.get(position).getTopTime() + "天");
				holder.tv_top.setVisibility(View.VISIBLE);
			} else {
				holder.tv_top.setVisibility(View.GONE);
			}
			
			holder.tv_num.setText(arrayList.get(position).getVisits());
			
			holder.tv_user.setText("发布人 : " + arrayList.get(position).getMemNickName());

			return convertView;
		}

		class ViewHolder {
			TextView tv_title;// 标题
			TextView tv_icon;// 个人 中介
			
			TextView tv_price;// 期望价格
			TextView tv_huxing;// 户型信息
			TextView tv_time;// 发布时间
			
			TextView tv_p;
			TextView tv_p2;

			TextView tv_top;// 置顶
			TextView tv_num;
			TextView tv_user;
		}
	}
	
	/**
	 * Each call creates a new dialog and replaces pd, so handler dismisses only the latest one.
	 */
	private void showDialog() {
		pd = CustomProgressDialog.createDialog(QiuGouActivity.this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}

}
