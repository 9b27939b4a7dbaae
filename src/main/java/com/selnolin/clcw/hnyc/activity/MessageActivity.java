/*
 * Shows the signed-in member's notification messages in a pull-to-refresh list, fetched one page
 * per request. getData builds a query from the area and member ids read from preferences plus
 * currentPage, then fetches and parses it on a worker thread and posts a result code to handler,
 * which calls showData on success. showData appends the page to list, which the adapter shares,
 * and currentPage then advances. Pull-down and onRestart go back to page 1 and clear the list,
 * while pull-up simply requests the current page. Tapping a row opens the detail screen with that
 * message's id.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.adapter.MessageAdapter;
import com.selnolin.clcw.hnyc.model.MessageM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;

import java.util.ArrayList;

public class MessageActivity extends BaseActivity {

	/**
	 * Backing list shared by reference with the adapter; pages are appended to it, and it is
	 * emptied only when the screen goes back to page 1.
	 */
	private ArrayList<MessageM.Data> list = new ArrayList<MessageM.Data>();
	private PullToRefreshListView lv_message;
	private MessageAdapter adapter;
	private Intent intent = new Intent();
	private MessageM messageM;
	/**
	 * currentPage is the next page to request: it starts at 1 and is incremented only after a
	 * successful load.
	 */
	private int currentPage = 1, areaId, membersId;// areaId 区域ID
	/**
	 * Runs on the main thread and always dismisses the loading dialog first. Code 0 means an empty
	 * response or any exception, 1 means status 1, and 2 means any other status, which is shown
	 * with the server's message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CommonUtil.dismissDialog();
			switch (msg.what) {
			case 0:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					lv_message.onRefreshComplete();
				}
				Toast(MessageActivity.this, Params.Error);
				break;
			case 1:
				showData();
				// Incremented after appending, so a first load of page 1 leaves currentPage at 2
				// and the next pull-up requests page 2.
				currentPage++;
				break;
			case 2:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					lv_message.onRefreshComplete();
				}
				Toast(MessageActivity.this, messageM.getMsg());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_message);
		changeMainTitle("通知消息");
		areaId = PreferencesUtils.getInt(this, "areaId");
		membersId = PreferencesUtils.getInt(this, "id");
		init();
		getData();
	}

	@Override
	public void init() {
		lv_message = (PullToRefreshListView) findViewById(R.id.lv_message);
		lv_message.setEmptyView(findViewById(R.id.ll_message_null));
		lv_message.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen reloads from page 1 and clears the old rows first, so they
		// are not appended a second time.
		currentPage = 1;
		list.clear();
		if (adapter != null) adapter.notifyDataSetChanged();
		getData();
	}

	public void getData() {
		CommonUtil.showDialog(MessageActivity.this, "正在加载中...");
		new Thread() {
			@Override
			public void run() {
				try {
					String urlPath = HttpIp.my_letter_list + "?areaId=" + areaId +
							"&membersId=" + membersId + "&currentPage=" + currentPage;

					String jsonStr = NetUtils.sendByGet(urlPath, null);

					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						// messageM is assigned here on the worker thread before the message is
						// sent, so the handler reads the response that triggered it.
						messageM = gson.fromJson(jsonStr, MessageM.class);

						if (messageM.getStatus() == 1) {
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

	public void showData() {
		list.addAll(messageM.getData());
		if (adapter == null) {
			adapter = new MessageAdapter(this, list);
			lv_message.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
			lv_message.onRefreshComplete();
		}
		// Both listeners are attached here, after a successful load; each later success sets them
		// again and replaces the earlier ones.
		lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent.setClass(MessageActivity.this,
						MessageDetailActivity.class);
				intent.putExtra("letterDetailId",
						list.get(position - 1).getLetterDetailId());
				intent.putExtra("comeFrom", "列表");
				startActivity(intent);
			}
		});

		lv_message
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						currentPage = 1;
						list.clear();
						adapter.notifyDataSetChanged();
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getData();
					}
				});
	}

}
