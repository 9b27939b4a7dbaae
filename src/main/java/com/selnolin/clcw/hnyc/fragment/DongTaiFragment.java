/*
 * Shows a paged, pull-to-refresh list of news items for one building and area, and opens a detail
 * screen when an item is tapped. The building id and area id come from the host activity's intent;
 * a missing area falls back to the stored preference. getData shows a progress dialog and fetches
 * on a worker thread, which stores the parsed response in newsM and posts a what code. The handler
 * then appends rows and advances currentPage on the main thread. The inner MyAdapter reads the
 * shared list directly, so appending and calling notifyDataSetChanged is enough to redraw.
 */
package com.selnolin.clcw.hnyc.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.activity.DongTaiDetailActivity;
import com.selnolin.clcw.hnyc.model.AllShopNewsM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 楼盘动态
 */
public class DongTaiFragment extends Fragment {

	private PullToRefreshListView lv_dongtai;
	private CustomProgressDialog pd;
	private AllShopNewsM newsM = new AllShopNewsM();
	private ArrayList<AllShopNewsM.Data> list = new ArrayList<AllShopNewsM.Data>();
	private MyAdapter adapter;
	private int buildingId, areaId;
	private int currentPage = 1;

	public static DongTaiFragment instantiation() {
		DongTaiFragment fragment = new DongTaiFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_dongtai, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// -1 when the intent has no buildingId; the value is sent to the server unchanged.
		buildingId = getActivity().getIntent().getIntExtra("buildingId", -1);
		areaId = getActivity().getIntent().getIntExtra("areaId", -1);
		if (areaId == -1) areaId = PreferencesUtils.getInt(getActivity(), "areaId");

		initViews(view);
		// There is no radio button to trigger a load here, so the first page is fetched right
		// after the views are set up.
		getData();
	}

	private void initViews(View view) {
		lv_dongtai = (PullToRefreshListView) view.findViewById(R.id.lv_dongtai);
		lv_dongtai.setEmptyView(view.findViewById(R.id.ll_dongtai_null));
		lv_dongtai.setMode(PullToRefreshBase.Mode.BOTH);
		lv_dongtai.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				ILoadingLayout startLables = refreshView.getLoadingLayoutProxy(true, false);
				startLables.setLastUpdatedLabel(label);
				currentPage = 1;
				list.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				ILoadingLayout endLables = refreshView.getLoadingLayoutProxy(false, true);
				endLables.setLastUpdatedLabel(label);
				getData();
			}
		});
		lv_dongtai.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(getActivity(), DongTaiDetailActivity.class);
				// 列表前有刷新header，位置需减一
				intent.putExtra("buildNewsId", list.get(position - 1).getId());
				intent.putExtra("areaId", areaId);
				startActivity(intent);
			}
		});
	}

	private void getData() {
		// A dialog is shown for every page, including pull-up loads. Each call overwrites pd, so
		// the handler dismisses the most recent one.
		showDialog();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", areaId);
					map.put("buildingId", buildingId);
					map.put("currentPage", currentPage);
					String jsonStr = NetUtils.sendByGet(HttpIp.DongTai, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						newsM = new Gson().fromJson(jsonStr, AllShopNewsM.class);
						if (newsM.getStatus() == 1) {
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

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Returns early once the fragment is detached, so a response that arrives after
			// leaving the screen touches no views.
			if (getActivity() == null) return;
			// pd was assigned in showDialog before the worker thread started, so it is non-null by
			// the time any message arrives.
			if (pd.isShowing()) pd.dismiss();
			switch (msg.what) {
			case 0:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				lv_dongtai.onRefreshComplete();
				Toast.makeText(getActivity(), Params.Error, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				showData();
				// The page advances only after a successful load, so a failed pull-up retries the
				// same page.
				currentPage++;
				break;
			case 2:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				lv_dongtai.onRefreshComplete();
				Toast.makeText(getActivity(), newsM.getMsg(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void showData() {
		// Rows are appended; the pull-down path clears list first.
		list.addAll(newsM.getData());
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			lv_dongtai.onRefreshComplete();
		} else {
			adapter = new MyAdapter();
			lv_dongtai.setAdapter(adapter);
			lv_dongtai.onRefreshComplete();
		}
	}

	private void showDialog() {
		pd = CustomProgressDialog.createDialog(getActivity());
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}

	/**
	 * getCount and getView read the fragment's list live, so the adapter keeps no copy of its own.
	 */
	public class MyAdapter extends BaseAdapter {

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
			// The row position doubles as the id; the click listener looks items up by position,
			// not by this id.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a row
			// is first inflated.
			if (converView == null) {
				holder = new ViewHolder();
				converView = LayoutInflater.from(getActivity()).inflate(R.layout.item_zixun_lv, null);
				holder.tv_title = (TextView) converView.findViewById(R.id.tv_item_zixun_title);
				holder.tv_content = (TextView) converView.findViewById(R.id.tv_item_zixun_content);
				holder.tv_time = (TextView) converView.findViewById(R.id.tv_item_zixun_time);
				converView.setTag(holder);
			} else {
				holder = (ViewHolder) converView.getTag();
			}
			holder.tv_title.setText(list.get(position).getTitle());
			holder.tv_content.setText(list.get(position).getShorthand());
			holder.tv_time.setText(list.get(position).getCreateTime());
			return converView;
		}

		class ViewHolder {
			TextView tv_title, tv_content, tv_time;
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Same visibility switch as in CircleFragment: the root view is hidden while the fragment
		// is not the visible page.
		if (this.getView() != null)
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
	}
}
