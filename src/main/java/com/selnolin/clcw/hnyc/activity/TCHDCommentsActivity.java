/*
 * Lists the comments for one city activity page by page in a pull-to-refresh list, and lets a
 * logged-in member post a new one. Each page is fetched on a background thread with areaId,
 * currentPage and cityActivityId, parsed with Gson into commentsM, and handed to the main thread
 * through handler message codes. Pulling down resets to page 1 and clears the rows; pulling up
 * moves to the next page and appends it. A post sends the trimmed text; on server status "1" it
 * clears the input and reloads from page 1.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.TCHDCommentsM;
import com.selnolin.clcw.hnyc.model.TCHDCommentsM.Data;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog.onBtnClickListener;
import com.selnolin.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class TCHDCommentsActivity extends BaseActivity {
	private PullToRefreshListView lv;
	private EditText et_tchd_comment_fabu;
	private Button btn_tchd_comment_fabu;
	
	protected Intent intent;
	private CommentsAdapter commentsAdapter;
	/**
	 * Replaced by each parsed page on the worker thread and read by the handler for codes 1 and 2.
	 */
	private TCHDCommentsM commentsM = new TCHDCommentsM();
	/**
	 * Backing list read directly by the adapter; pages are appended in the order they arrive.
	 */
	private ArrayList<Data> arrayList = new ArrayList<>();
	/**
	 * Page 1 is the only page that shows the loading dialog, and it is what a pull-down or a
	 * successful post resets to.
	 */
	protected int currentPage = 1;
	/**
	 * Overwritten in onCreate with the intent extra, which is null if the extra is absent.
	 */
	private String cityActivityId = ""; // 同城活动id
	/**
	 * Set on the main thread when the send button passes validation, then read by the PingLun
	 * thread.
	 */
	private String pinglun = "";
	protected int toMembersId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_tchd_comments);
		changeMainTitle("评论列表");
		cityActivityId = getIntent().getStringExtra("cityActivityId");
		initViews();
		getData();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		
		lv = (PullToRefreshListView) findViewById(R.id.lv_tchd_comment);
		// BOTH enables pull-down refresh and pull-up paging.
		lv.setMode(Mode.BOTH);
		et_tchd_comment_fabu = (EditText) findViewById(R.id.et_tchd_comment_fabu);
		btn_tchd_comment_fabu = (Button) findViewById(R.id.btn_tchd_comment_fabu);
		btn_tchd_comment_fabu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login flag is stored as an int; any value other than 1 opens the dialog that
				// leads to LoginActivity.
				if (PreferencesUtils.getInt(TCHDCommentsActivity.this,
						"login") != 1) {
					new ShowAlertDialog(TCHDCommentsActivity.this,
							new onBtnClickListener() {
								@Override
								public void onSure() {
									intent = new Intent(TCHDCommentsActivity.this,
											LoginActivity.class);
									startActivity(intent);
								}

								@Override
								public void onExit() {
								}
							}).show();
				} else {
					pinglun = et_tchd_comment_fabu.getText().toString().trim();
					// Text is checked after trimming: "  " becomes "" and is rejected, and 101
					// characters exceed the 100 limit.
					if (pinglun.length() < 1) {
						Toast(TCHDCommentsActivity.this, "请输入您的评论");
					} else if (pinglun.length() > 100) {
						Toast(TCHDCommentsActivity.this,
								"最多可输入" + 100 + "个字");
					} else {
						PingLun();
					}
				}
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			CommonUtil.dismissDialog();
			switch (msg.what) {
			case 0:
				if (commentsAdapter != null) {
					commentsAdapter.notifyDataSetChanged();
					// Stops the pull indicator; this is guarded by the adapter check, so before
					// the first page loads the indicator is not reset here.
					lv.onRefreshComplete();
				}
				Toast(TCHDCommentsActivity.this, Params.Error);
				break;
			case 1:
				showData();
				break;
			case 2:
				if (commentsAdapter != null) {
					commentsAdapter.notifyDataSetChanged();
					lv.onRefreshComplete();
				}
				Toast(TCHDCommentsActivity.this, commentsM.getMsg());
				break;
			case 3:
				Toast(TCHDCommentsActivity.this, (String) msg.obj);
				et_tchd_comment_fabu.setText("");
				// Reset and clear before reloading so the list shows page 1 again with the new
				// comment, instead of appending page 1 after the rows already shown.
				currentPage = 1;
				arrayList.clear();
				if (commentsAdapter != null) {
					commentsAdapter.notifyDataSetChanged();
				}
				getData();
				break;
			case 4:
				Toast(TCHDCommentsActivity.this, (String) msg.obj);
				break;
			case 5:
				Toast(TCHDCommentsActivity.this, Params.Error);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 请求数据的方法
	 */
	@SuppressLint("HandlerLeak")
	private void getData() {
		// Later pages load with only the pull indicator and no dialog.
		if (currentPage == 1) {
			CommonUtil.showDialog(this, "正在加载中...");
		}
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<>();
					map.put("areaId", (int) PreferencesUtils.getInt(TCHDCommentsActivity.this,
									"areaId"));
					// Read on the worker thread, so the value is whatever currentPage holds when
					// the thread runs.
					map.put("currentPage", currentPage);
					map.put("cityActivityId", cityActivityId);
					String jsonStr = NetUtils.sendByGet(HttpIp.city_act_comment_list,map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						commentsM = gson.fromJson(jsonStr, TCHDCommentsM.class);
						if (commentsM.getStatus() == 1) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	/**
	 * 显示数据
	 */
	protected void showData() {
		// Appends: if page 1 returns 10 comments and a pull-up loads 10 more from page 2, the list
		// holds 20.
		arrayList.addAll(commentsM.getData());
		lv.setEmptyView(findViewById(R.id.tv_tchd_comment));
		// The first load creates and attaches the adapter; later loads notify it and end the pull
		// animation.
		if (commentsAdapter == null) {
			commentsAdapter = new CommentsAdapter();
			lv.setAdapter(commentsAdapter);
		} else {
			commentsAdapter.notifyDataSetChanged();
			lv.onRefreshComplete();
		}
		// Re-registered after each load; commentsAdapter is never null by this point, so the
		// pull-down handler can notify it.
		lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 刷新数据
				currentPage = 1;
				arrayList.clear();
				// Notified before the request so the old rows disappear at once while page 1
				// loads.
				commentsAdapter.notifyDataSetChanged();
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 加载更多
				currentPage++;
				getData();
			}
		});
	}
	
	private void PingLun() {
		CommonUtil.showDialog(this, "正在加载中...");
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<>();
					map.put("areaId", (int) PreferencesUtils.getInt(
							TCHDCommentsActivity.this, "areaId"));
					map.put("membersId", (int) PreferencesUtils.getInt(
							TCHDCommentsActivity.this, "id"));
					map.put("cityActivityId", cityActivityId);
					map.put("content", pinglun);
					String jsonStr = NetUtils.sendByGet(HttpIp.city_act_comment_sub, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(5);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject = new JSONObject(jsonStr);
						// Status is compared as text; org.json's getString also returns a numeric
						// 1 as "1".
						if (jsonObject.getString("status").equals("1")) {
							Message msg = handler.obtainMessage(3);
							msg.obj = jsonObject.getString("msg");
							handler.sendMessage(msg);
						} else {
							Message msg = handler.obtainMessage(4);
							msg.obj = jsonObject.getString("msg");
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(5);
				}
			};
		}.start();
	}
	

	public class CommentsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Reads the activity's arrayList, so every list change is visible here after
			// notifyDataSetChanged.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
	    	if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(TCHDCommentsActivity.this)
						.inflate(R.layout.item_megazinecomments_lv, null);
				holder.iv_photo = (CircleImageView) convertView.findViewById(R.id.iv_megazine_comment_photo);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_megazine_comment_name);
				holder.tv_huifu = (TextView) convertView.findViewById(R.id.tv_megazine_comment_huifu);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_megazine_comment_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
	    	
	    	// The image URL is the ImageIP prefix plus the member's head image path, with dl_img
	    	// as the placeholder.
	    	UniversalImageloader.showImage(HttpIp.ImageIP + arrayList.get(position).getMemHeadImage(),
	                holder.iv_photo, R.drawable.dl_img);
	    	holder.tv_name.setText(arrayList.get(position).getMemNickName());
	    	holder.tv_huifu.setText(arrayList.get(position).getContent());
	    	holder.tv_time.setText(arrayList.get(position).getCreateTime());
	    	
			return convertView;
		}
		
		class ViewHolder {
			CircleImageView iv_photo;
			TextView tv_name;
			TextView tv_huifu;
			TextView tv_time;
		}
	}
}
