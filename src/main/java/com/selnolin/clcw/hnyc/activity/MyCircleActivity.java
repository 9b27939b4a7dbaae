/*
 * Shows the member's own circle posts in a pull-to-refresh list that pages in both directions.
 * Each page is loaded on a worker thread and the outcome goes to a Handler by message code.
 * Pulling down or returning to the screen clears the list and reloads page 1, while pulling up
 * asks for the next page. The list and adapter start from one ArrayList, and the adapter calls
 * back through ICircleView. Only post deletion does work: it runs the delete on a worker thread
 * and, on status 1, the handler removes the saved position from the adapter's data.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.adapter.MyCircleAdapter;
import com.selnolin.clcw.hnyc.model.CircleM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MyCircleActivity extends BaseActivity implements
		ICircleView {
	private PullToRefreshListView lv_circle;
	private MyCircleAdapter circleAdapter;
	private ArrayList<CircleM.Data> list = new ArrayList<CircleM.Data>();
	private String favStr = "";
	private int isFavor;
	/**
	 * Position of the post being deleted. It is set before the delete thread starts and read again
	 * by handler code 5 to drop that row.
	 */
	private int mcirclePosition;
	private CircleM circleM = new CircleM();
	/**
	 * Changed before each request: reset to 1 on pull down and restart, raised on pull up.
	 */
	private int currentPage = 1;
	protected Intent intent = new Intent();
	private int membersId;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_my_circle);
		changeMainTitle("我的朋友圈");
		membersId = PreferencesUtils.getInt(MyCircleActivity.this, "id");
		initViews();
		getData();
	}

	/**
	 * Coming back from another screen, such as a post's detail, discards the loaded pages and
	 * fetches page 1 again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		currentPage = 1;
		list.clear();
		getData();
	}

	private void initViews() {
		lv_circle = (PullToRefreshListView) findViewById(R.id.lv_my_circle);
		lv_circle.setEmptyView((LinearLayout) findViewById(R.id.ll_my_circle_null));
		// BOTH enables the pull-down reset and the pull-up next-page handlers below.
		lv_circle.setMode(PullToRefreshBase.Mode.BOTH);
		lv_circle.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				ILoadingLayout startLables = refreshView.getLoadingLayoutProxy(true, false);
				startLables.setLastUpdatedLabel(label);
				currentPage = 1;
				list.clear();
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				ILoadingLayout startLables = refreshView.getLoadingLayoutProxy(false, true);
				startLables.setLastUpdatedLabel(label);
				// The page is raised before the request, and codes 0 and 2 leave it raised.
				currentPage++;
				getData();
			}
		});
	}

	/**
	 * Shows the loading dialog only for page 1, so paging up relies on the pull animation alone.
	 * An empty body or exception gives code 0, status 1 gives code 1, and any other status gives
	 * code 2.
	 */
	private void getData() {
		if (currentPage == 1) {
			CommonUtil.showDialog(this, "正在加载中...");
		}
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(MyCircleActivity.this, "areaId"));
					map.put("currentPage", currentPage);
					map.put("membersId", membersId);
					String jsonStr = NetUtils.sendByGet(HttpIp.my_friend_scircle_list, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						circleM = gson.fromJson(jsonStr, CircleM.class);
						if (circleM.getStatus() == 1) {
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
		@Override
		public void handleMessage(Message msg) {
			// Dismissed for every code, including pages that showed no dialog.
			CommonUtil.dismissDialog();
			switch (msg.what) {
			case 0:
				if (circleAdapter != null) {
					circleAdapter.notifyDataSetChanged();
					lv_circle.onRefreshComplete();
				}
				Toast(MyCircleActivity.this, Params.Error);
				break;
			case 1:
				showData();
				break;
			case 2:
				if (circleAdapter != null) {
					circleAdapter.notifyDataSetChanged();
					lv_circle.onRefreshComplete();
				}
				Toast(MyCircleActivity.this, circleM.getMsg());
				break;
			// Delete failure covers an empty reply, an exception or a status other than 1.
			case 4:
				Toast(MyCircleActivity.this, "操作失败");
				break;
			case 5:
				// Looks up the adapter's entry at the saved position, removes that object, then
				// redraws and ends any pull animation.
				circleAdapter.getDatas().remove(circleAdapter.getDatas().get(mcirclePosition));
				circleAdapter.notifyDataSetChanged();
				lv_circle.onRefreshComplete();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The first success builds the adapter and registers this activity as its ICircleView; later
	 * successes notify it and close the pull animation.
	 */
	private void showData() {
		list.addAll(circleM.getData());
		if (circleAdapter == null) {
			circleAdapter = new MyCircleAdapter(MyCircleActivity.this, list);
			circleAdapter.setICircleView(this);
			lv_circle.setAdapter(circleAdapter);
		} else {
			circleAdapter.notifyDataSetChanged();
			lv_circle.onRefreshComplete();
		}
		lv_circle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent.setClass(MyCircleActivity.this, CircleDetailActivity.class);
				// The click position is one more than the list index, so position 1 opens list[0].
				intent.putExtra("friendsCircleId", list.get(position - 1).getFriendsCircleId());
				startActivity(intent);
			}
		});
	}

	/**
	 * The comment and like callbacks have empty bodies here; only deletion changes this screen.
	 */
	@Override
	public void updateEditTextBodyVisible(Context context, int visibility, int circlePosition) {
	}

	@Override
	public void updateAddZan(int circlePosition) {
	}

	@Override
	public void updateDeleteZan(int circlePosition) {
	}

	@Override
	public void updateAddComment(int circlePosition, CircleM.Data.CommentList addItem) {
	}

	/**
	 * Stores the position, then sends the delete request off the UI thread. The post id is read
	 * from list at that position inside the thread.
	 */
	@Override
	public void updateDeleteCircle(int circlePosition) {
		mcirclePosition = circlePosition;
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(MyCircleActivity.this, "areaId"));
					map.put("membersId", membersId);
					map.put("friendsCircleId", list.get(mcirclePosition).getFriendsCircleId());
					String jsonStr = NetUtils.sendByGet(HttpIp.my_friend_scircle_del, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(4);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject = new JSONObject(jsonStr);
						// getInt throws if status is missing, which falls to the catch and gives
						// code 4.
						int status = jsonObject.getInt("status");
						if (status == 1) {
							handler.sendEmptyMessage(5);
						} else {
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

}
