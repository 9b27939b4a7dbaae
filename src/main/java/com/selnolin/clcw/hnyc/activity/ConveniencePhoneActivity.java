/*
 * Shows a paged, pull-to-refresh list of phone entries for one category in the stored area,
 * fetched over HTTP on a background thread. onCreate reads the category id, then calls init and
 * getData. getData sends areaId, phoneCategoryId and currentPage, parses the reply with Gson into
 * convPhoneM and posts code 0, 1 or 2 to handler. On the main thread, the handler either appends
 * the page to groupList through showData and advances currentPage, or shows an error toast. Each
 * row can open the dialer after a confirmation, which also reports the call through DaDianHua, or
 * start DingWeiActivity for that entry.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.BianMinDianHuaM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog3;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述:便民电话分类查询
 */
public class ConveniencePhoneActivity extends BaseActivity {

	private PullToRefreshListView lv;
	/**
	 * Written by the worker threads and read by the handler in cases 1 and 2, so it holds
	 * whichever reply arrived last.
	 */
	private BianMinDianHuaM convPhoneM;
	private MyAdapter adapter;		// 扩展ListView适配器
	/**
	 * Backs the adapter. Each successful page is appended here, and a pull-down or a call report
	 * empties it first.
	 */
	private ArrayList<BianMinDianHuaM.Data> groupList = new ArrayList<BianMinDianHuaM.Data>(); // 组列表
	/**
	 * One Intent is reused for every location click, so each click overwrites the previous extras.
	 */
	private Intent intent = new Intent();
	/**
	 * Page to request next. It moves up only after a successful reply: after page 1 loads it
	 * becomes 2, so the next pull-up asks for page 2, while a failed request leaves it unchanged
	 * and a retry repeats the same page.
	 */
	private int currentPage = 1;
	private String phoneCategoryId ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_convenience_phone);
		changeMainTitle(getIntent().getStringExtra("title"));
		
		// The extra may be of any type, and String.valueOf turns it into text. A missing key
		// therefore becomes the text "null".
		phoneCategoryId = String.valueOf(getIntent().getExtras().get("phoneCategoryId"));
		init();
		getData();
	}

	public void init() {
		lv = (PullToRefreshListView) this.findViewById(R.id.lv_ConvPone);
		// BOTH enables pull-down to reload and pull-up to load the next page.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		// Shown by the list whenever the adapter has no rows.
		lv.setEmptyView(findViewById(R.id.ll_ConvPone_null));
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// The (true, false) proxy addresses the header layout, the one used by pull-down.
				ILoadingLayout endLables = refreshView.getLoadingLayoutProxy(
						true, false);
				endLables.setLastUpdatedLabel(label);
				// The rows are cleared and the page reset before fetching, so the reload replaces
				// the list instead of appending to it. The notify call keeps stale rows from
				// showing while the request runs.
				groupList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				currentPage = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// The (false, true) proxy addresses the footer layout, the one used by pull-up.
				ILoadingLayout endLables = refreshView.getLoadingLayoutProxy(
						false, true);
				endLables.setLastUpdatedLabel(label);
				// No clearing here, so the next page is appended to the rows already shown.
				getData();
			}
		
		});
	}

	private void getData() {
		// The blocking dialog appears only for the first page; later pages rely on the pull-up
		// indicator.
		if (currentPage == 1)
			CommonUtil.showDialog(this, "正在加载中...");
		
		new Thread() {
			public void run() {
				try {
					
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(ConveniencePhoneActivity.this, "areaId"));//城市代码 
					map.put("phoneCategoryId", phoneCategoryId);// 便民电话一级分类Id 
					map.put("currentPage", currentPage);//当前页码 
					
					String jsonStr = NetUtils.sendByGet(HttpIp.conv_phone_only_list, map);
					// An empty reply is handled like an exception, as code 0.
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					}else{
		            	Log.i("-------",jsonStr.toString());
		            	Gson gson = new Gson();
		            	convPhoneM = gson.fromJson
						(jsonStr, BianMinDianHuaM.class);
		            	// Only status 1 counts as success. Any other status sends code 2, which
		            	// shows the server's message.
		            	if (convPhoneM.getStatus() == 1) {
		                    handler.sendEmptyMessage(1);
		                }else{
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
	
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// Dismissed for every code, including pages where no dialog was shown.
			CommonUtil.dismissDialog();
			switch (msg.what) {
			case 0://访问出错
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// Ends the pull indicator so the list can be pulled again.
				lv.onRefreshComplete();
				Toast(ConveniencePhoneActivity.this,Params.Error);
				break;
			case 1://访问成功
				showData();
				// Incremented only after the page has been shown, so the next pull-up fetches the
				// following page.
				currentPage ++;
				break;
			case 2://访问成功  错误
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				lv.onRefreshComplete();
				Toast(ConveniencePhoneActivity.this, convPhoneM.getMsg());
				break;
			}
			
		};
	};

	private void showData() {
			groupList.addAll(convPhoneM.getData());
				
		// The first successful reply creates and attaches the adapter; later replies only notify
		// it.
		if (adapter == null) {							
			adapter = new MyAdapter();	
			lv.setAdapter(adapter);						
		} else {
			adapter.notifyDataSetChanged();	
		}							
		lv.onRefreshComplete();
		
		
	}
	
	/**
	 * Reports a call for one entry to conv_phone_call after clearing the list and resetting the
	 * page. The reply goes through the same handler as getData, so on success its data become the
	 * whole list and currentPage becomes 2.
	 */
	private void DaDianHua(final String convPhoneId) {
		groupList.clear();
		adapter.notifyDataSetChanged();
		currentPage = 1;
		
		new Thread() {
			public void run() {
				try {
					
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(ConveniencePhoneActivity.this, "areaId"));//城市代码 
					map.put("convPhoneId", convPhoneId);//便民电话id 
					map.put("currentPage", currentPage);//当前页码 
					
					String jsonStr = NetUtils.sendByGet(HttpIp.conv_phone_call, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					}else{
		            	Log.i("-------",jsonStr.toString());
		            	Gson gson = new Gson();
		            	convPhoneM = gson.fromJson
						(jsonStr, BianMinDianHuaM.class);
		            	if (convPhoneM.getStatus() == 1) {
		                    handler.sendEmptyMessage(1);
		                }else{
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
	
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {			
			return groupList.size();
		}

		@Override
		public Object getItem(int position) {			
			return groupList.get(position);			
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder itemHolder;
			
			// A new row is inflated and its views looked up once. A recycled row gets its cached
			// holder back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						ConveniencePhoneActivity.this).inflate(
						R.layout.item_conphone_child_lv, null);
				
				itemHolder = new ViewHolder();
				itemHolder.dw = (LinearLayout) convertView
					.findViewById(R.id.iv_conPhone_child_addr);
				itemHolder.ll_tel = (LinearLayout) convertView
					.findViewById(R.id.ll_conPhone_child);
				itemHolder.vip = (ImageView) convertView
						.findViewById(R.id.iv_conPhone_child_vip);
				itemHolder.num = (TextView) convertView
						.findViewById(R.id.tv_conPhone_child_num);
				itemHolder.tel = (ImageView) convertView
						.findViewById(R.id.iv_conPhone_child);
				itemHolder.cname = (TextView) convertView
						.findViewById(R.id.tv_conPhone_child_title);
				itemHolder.ctel = (TextView) convertView
						.findViewById(R.id.tv_conPhone_child_tel);			
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ViewHolder) convertView.getTag();
			}				
			
			// Every field is rebound on each call, because a recycled row still shows the previous
			// entry's values.
			itemHolder.ctel.setText(groupList.get(position).getPhone());
			itemHolder.cname.setText(groupList.get(position).getName());
			itemHolder.num.setText("(拨打次数"+ groupList.get(position).getCallNum()+")");
			
			// The VIP mark is visible only when isVIP equals 1. Setting GONE otherwise clears a
			// mark left on a recycled row.
			if (groupList.get(position).getIsVIP()==1) {
				itemHolder.vip.setVisibility(View.VISIBLE);
			}else {
				itemHolder.vip.setVisibility(View.GONE);
			}
			
			// 给item单独添加点击事件
			itemHolder.tel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new ShowAlertDialog3(ConveniencePhoneActivity.this, 
					new ShowAlertDialog3.onBtnClickListener3() {

								@Override
								public void onSure() {						
						// ACTION_DIAL opens the dialer with the number filled in and does not
						// place the call. The call is reported to the server right after.
						Intent it = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+ groupList.get(position).getPhone()));
						startActivity(it);
						DaDianHua(groupList.get(position).getId());
								}
								@Override
								public void onExit() {
								}
							}, "您确定要拨打这个电话吗?", groupList.get(position).getPhone()).show();
				}
			});
			
			itemHolder.ll_tel.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					new ShowAlertDialog3(ConveniencePhoneActivity.this, 
					new ShowAlertDialog3.onBtnClickListener3() {
								@Override
								public void onSure() {	
						// Same confirm, dial and report flow as the phone icon, triggered from the
						// row's phone area.
						Intent it = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+ groupList.get(position).getPhone()));
						startActivity(it);
						DaDianHua(groupList.get(position).getId());
								}
								@Override
								public void onExit() {
								}
						}, "您确定要拨打这个电话吗?", groupList.get(position).getPhone()).show();
				}
			});
			
			itemHolder.dw.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					// Passes the entry's name as the screen title and its id for the location
					// lookup.
					intent.setClass(ConveniencePhoneActivity.this,DingWeiActivity.class);
					intent.putExtra("title", groupList.get(position).getName());
					intent.putExtra("convPhoneId", groupList.get(position).getId());
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		
  
		
		/**
		 * Holds the views looked up at inflation, so binding a recycled row needs no further
		 * lookups.
		 */
		class ViewHolder {
			LinearLayout dw;
			LinearLayout ll_tel;
			ImageView vip;
			TextView num;//拨打次数
			ImageView tel;
			TextView cname;
			TextView ctel;
		}
	}
	
	
}
