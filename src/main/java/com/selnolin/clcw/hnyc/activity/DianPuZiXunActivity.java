/*
 * Shows a paged list of shop news articles for the area id stored in preferences, loading one page
 * per request and appending it to what is already shown. getZiXun fetches and parses a page on a
 * worker thread into shopNewsM, then posts a code to handler, which runs on the main thread,
 * closes the progress dialog and either shows the page or a toast. Only a successful page advances
 * currentPage1, so a failed pull-up asks for the same page again. Tapping a row opens
 * ZiXunDetailActivity with that article's id.
 */
package com.selnolin.clcw.hnyc.activity;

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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.AllShopNewsM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class DianPuZiXunActivity extends BaseActivity{
	private PullToRefreshListView lv_dianpu_zixun1;
	protected int currentPage1=1;
	private ZiXunAdapter ziXunAdapter;
	private CustomProgressDialog pd;
	private AllShopNewsM shopNewsM=new AllShopNewsM();
	/**
	 * Holds every item loaded so far across pages; the adapter reads it directly, so it may only
	 * change on the main thread, followed by notifyDataSetChanged.
	 */
	private ArrayList<AllShopNewsM.Data> list=new ArrayList<>();
	protected Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_dian_pu_zi_xun);
		changeMainTitle("店铺资讯");
		lv_dianpu_zixun1=(PullToRefreshListView) findViewById(R.id.lv_dianpu_zixun1);
		getZiXun();
	}

	private void getZiXun() {
		// A new dialog is created for each request, and handleMessage dismisses whichever one pd
		// refers to when the reply arrives.
		showDialog();
		//获取店铺资讯文章Json
		new Thread(){
			@Override
			public void run() {
				try {
					HashMap<String, Object> map=new HashMap<>();
					map.put("areaId", PreferencesUtils.getInt(DianPuZiXunActivity.this, "areaId"));
					map.put("currentPage", currentPage1);
					String jsonStr=NetUtils.sendByGet(HttpIp.groupon_all_news, map);
					// Message codes: 5 for an empty or null response, 3 when status is 1, and 4
					// for any other status or when fetching or parsing throws.
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(5);
					}else {
						Log.i("-------", jsonStr.toString());
						Gson gson=new Gson();
						// shopNewsM is replaced here on the worker thread, and the handler reads
						// it only after the message has been posted.
						shopNewsM=gson.fromJson(jsonStr, AllShopNewsM.class);
						if (shopNewsM.getStatus()==1) {
							handler.sendEmptyMessage(3);
						}else {
							handler.sendEmptyMessage(4);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(4);
				}
			}
		}.start();
	}
	/**
	 * Created on the main thread by the field initializer, so messages sent from the worker thread
	 * are handled on the UI thread, where views may be touched.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 3:
				showZiXunData();
				// Advanced only after the append, so once page 1 is shown the next pull-up
				// requests page 2.
				currentPage1 += 1;
				break;
			case 4:
				// The adapter is null until a first page succeeds, so a failure before then only
				// shows the toast.
				if (ziXunAdapter!=null) {
					ziXunAdapter.notifyDataSetChanged();
					lv_dianpu_zixun1.onRefreshComplete();
				}
				Toast(DianPuZiXunActivity.this, shopNewsM.getMsg());
				break;
			case 5:
				if (ziXunAdapter!=null) {
					ziXunAdapter.notifyDataSetChanged();
					lv_dianpu_zixun1.onRefreshComplete();
				}
				Toast(DianPuZiXunActivity.this, Params.Error);
				break;
			default:
				break;
			}
		};
	};
	
	protected void showZiXunData() {
		// Appends rather than replaces, so pages accumulate in the order they were requested.
		list.addAll(shopNewsM.getData());
		// The empty view shows when list has no items, for example when the first page returns
		// none.
		lv_dianpu_zixun1.setEmptyView(findViewById(R.id.ll_dianpu_zixun1_null));
		// The first page creates and sets the adapter, while later pages notify it and end the
		// pull-up refresh indicator.
		if (ziXunAdapter!=null) {
			ziXunAdapter.notifyDataSetChanged();
			lv_dianpu_zixun1.onRefreshComplete();
		}else {
			ziXunAdapter=new ZiXunAdapter();
			lv_dianpu_zixun1.setAdapter(ziXunAdapter);
		}
		// 上拉加载
		lv_dianpu_zixun1.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// 设置监听器
		lv_dianpu_zixun1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling up stamps the footer's last-updated label with the current date and
				// time, then requests the next page.
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 上拉加载
				ILoadingLayout endLables = refreshView.getLoadingLayoutProxy(
						false, true);
				endLables.setLastUpdatedLabel(label);
				getZiXun();
			}
		});
		lv_dianpu_zixun1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				intent =new Intent(DianPuZiXunActivity.this, ZiXunDetailActivity.class);
				// The list view reports positions one row ahead of the data, so arg2 - 1 is the
				// index into list.
				intent.putExtra("storeNewsId", list.get(arg2-1).getId());
				intent.putExtra("areaId", PreferencesUtils.getInt(DianPuZiXunActivity.this, "areaId"));
				startActivity(intent);
			}
		});
	}

	private void showDialog() {
		pd=CustomProgressDialog.createDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}

	public class ZiXunAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Backed by the shared list, so the row count grows with each appended page.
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
		public View getView(int position, View converView, ViewGroup arg2) {
			ViewHolder holder;
			// Rows are inflated only when no recycled view is passed in; the holder cached in the
			// tag saves repeating findViewById on reuse.
			if (converView==null) {
				holder=new ViewHolder();
				converView=LayoutInflater.from(DianPuZiXunActivity.this).inflate(R.layout.item_zixun_lv, null);
				holder.tv_title=(TextView) converView.findViewById(R.id.tv_item_zixun_title);
				holder.tv_content=(TextView) converView.findViewById(R.id.tv_item_zixun_content);
				holder.tv_time=(TextView) converView.findViewById(R.id.tv_item_zixun_time);
				converView.setTag(holder);
			}else {
				holder=(ViewHolder) converView.getTag();
			}
			holder.tv_title.setText(list.get(position).getTitle());
			holder.tv_content.setText(list.get(position).getShorthand());
			holder.tv_time.setText(list.get(position).getCreateTime());
			return converView;
		}
		class ViewHolder{
			TextView tv_title,tv_content,tv_time;
		}
	}
}
