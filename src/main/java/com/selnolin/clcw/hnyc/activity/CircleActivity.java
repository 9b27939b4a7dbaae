/*
 * Shows a paged feed of circle posts in a pull-to-refresh list and lets the user like, unlike and
 * comment on posts through the ICircleView callbacks that CircleAdapter calls. Each network call
 * runs on a new background thread, writes its result into shared fields (circleM, favStr,
 * isFavor), then posts a numeric code to handler, which applies the result on the main thread. The
 * list field is the same ArrayList the adapter holds, so every reload clears it, resets
 * currentPage to 1 and calls getData. Paging depends on handler case 1 raising currentPage only
 * after a page loads successfully.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.adapter.CircleAdapter;
import com.selnolin.clcw.hnyc.model.CircleM;
import com.selnolin.clcw.hnyc.model.CircleM.Data.CommentList;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CircleActivity extends BaseActivity implements OnClickListener, ICircleView, OnCheckedChangeListener {

	private RadioButton rb_circle_remen, rb_circle_new;
	private PullToRefreshListView lv_circle;
	private CircleAdapter circleAdapter;
	/**
	 * Backing data shared by reference with circleAdapter; clearing or appending here changes what
	 * the adapter shows once it is notified.
	 */
	private ArrayList<CircleM.Data> list = new ArrayList<CircleM.Data>();
	private TextView tv_title_fabiao;
	protected InputMethodManager imm;
	private EditText et_pinglun;
	/**
	 * Written by the comment and like threads before they post to handler, which reads them on the
	 * main thread.
	 */
	private String pinglun = "", favStr = "", membersName = "";
	private Intent intent = new Intent();
	/**
	 * Latest parsed feed response; handler cases 1 and 2 read its data and message after getData
	 * replaces it.
	 */
	private CircleM circleM = new CircleM();
	private CommentList commentItem;
	/**
	 * membersId stays 0 unless the "login" preference equals 1; orderSort is 1 for rb_circle_remen
	 * and 0 for rb_circle_new.
	 */
	private int membersId, areaId, orderSort,isFavor;
	/**
	 * mcirclePosition is the adapter index of the post being liked or commented on, set before
	 * each like, unlike or comment request.
	 */
	private int currentPage = 1, mcirclePosition;
	private PopupWindow mPopWin;
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_circle);

		if (PreferencesUtils.getInt(CircleActivity.this, "login") == 1) {
			membersId = PreferencesUtils.getInt(CircleActivity.this, "id");
			membersName = PreferencesUtils.getString(CircleActivity.this, "nickname");
		}
		// areaId is sent with every request, so it is read once here rather than per call.
		areaId = PreferencesUtils.getInt(this, "areaId");

		changeMainTitle(getIntent().getStringExtra("title"));
		initViews();

	}

	private void initViews() {
		tv_title_fabiao = (TextView) findViewById(R.id.tv_title_shaixuan);
		tv_title_fabiao.setText("发布");
		tv_title_fabiao.setVisibility(View.VISIBLE);
		rb_circle_remen = (RadioButton) findViewById(R.id.rb_circle_remen);
		rb_circle_new = (RadioButton) findViewById(R.id.rb_circle_new);
		lv_circle = (PullToRefreshListView) findViewById(R.id.lv_circle);
		lv_circle.setEmptyView((LinearLayout) findViewById(R.id.ll_circle_null));
		// Mode.BOTH enables pull-down (reload from page 1) and pull-up (load the next page).
		lv_circle.setMode(Mode.BOTH);

		rb_circle_remen.setOnCheckedChangeListener(this);
		rb_circle_new.setOnCheckedChangeListener(this);
		tv_title_fabiao.setOnClickListener(this);
		lv_circle.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(CircleActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				ILoadingLayout startLables = refreshView.getLoadingLayoutProxy(true, false);
				startLables.setLastUpdatedLabel(label);// 刷新时间
				currentPage = 1;
				// Pull-down discards loaded posts so the page-1 response replaces them rather than
				// being appended.
				list.clear();
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(CircleActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				ILoadingLayout endLables = refreshView.getLoadingLayoutProxy(false, true);
				endLables.setLastUpdatedLabel(label);// 刷新时间

				// No reset here: currentPage already points at the next page because handler case
				// 1 raised it after the last success.
				getData();
			}

		});

		// Checking rb_circle_remen fires onCheckedChanged, which sets orderSort to 1 and triggers
		// the first load.
		rb_circle_remen.performClick();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_title_shaixuan:
			// A user who is not logged in is sent to LoginActivity instead; the publish screen is
			// opened only for logged-in users.
			if (PreferencesUtils.getInt(CircleActivity.this, "login") != 1) {
				intent = new Intent(CircleActivity.this, LoginActivity.class);
				startActivity(intent);
				break;
			}
			intent.setClass(CircleActivity.this, FaBuCircleActivity.class);
			// Request code 1 is matched in onActivityResult, which reloads the feed when the
			// publish screen returns result code 1.
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}

	/**
	 * Fetches page currentPage for the current sort. Handler code 1 means a parsed response with
	 * status 1, code 2 means another status, and code 0 means an empty reply or any exception,
	 * including a JSON parse failure.
	 */
	private void getData() {

		if (currentPage == 1) {
			// The loading dialog appears only for first-page loads; every handler message
			// dismisses it.
			CommonUtil.showDialog(CircleActivity.this, "正在加载中...");
		}

		new Thread() {

			@Override
			public void run() {
				try {
					if (PreferencesUtils.getInt(CircleActivity.this, "login") == 1) {
						membersId = PreferencesUtils.getInt(CircleActivity.this, "id");
					}
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", areaId);
					map.put("membersId", membersId);
					map.put("currentPage", currentPage);
					map.put("orderSort", orderSort);

					String jsonStr = NetUtils.sendByGet(HttpIp.friend_scircle_list, map);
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

	private void showData() {
		// Appends the page to list, so pages 1, 2, 3 build up in order until a reload clears it.
		list.addAll(circleM.getData());

		// The first successful page creates the adapter and binds it to the list; later pages only
		// notify it and end the refresh animation.
		if (circleAdapter == null) {
			circleAdapter = new CircleAdapter(this, list);
			circleAdapter.setICircleView(this);
			lv_circle.setAdapter(circleAdapter);
		} else {
			circleAdapter.notifyDataSetChanged();
			lv_circle.onRefreshComplete();
		}
		
		lv_circle.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent.setClass(CircleActivity.this, CircleDetailActivity.class);
				// position counts the list's header row, so subtracting one maps the tapped row
				// back to its index in list.
				intent.putExtra("friendsCircleId", list.get(position - 1).getFriendsCircleId());
				// Request code 2 makes onActivityResult reload the feed when the detail screen
				// returns RESULT_OK.
				startActivityForResult(intent, 2);
			}

		});
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// Dismissed before the switch so every outcome, success or failure, clears any loading
			// dialog getData showed.
			CommonUtil.dismissDialog();
			switch (msg.what) {
			case 0:
				if (circleAdapter != null) {
					circleAdapter.notifyDataSetChanged();
					lv_circle.onRefreshComplete();
				}
				Toast(CircleActivity.this, Params.Error);
				break;

			case 1:
				showData();
				// The page number advances only after a success, so a failed pull-up requests the
				// same page again.
				++currentPage;
				break;

			case 2:
				if (circleAdapter != null) {
					circleAdapter.notifyDataSetChanged();
					lv_circle.onRefreshComplete();
				}

				Toast(CircleActivity.this, circleM.getMsg());
				break;

			case 3:
				// Writes the like count text and like state from updateAddZan or updateDeleteZan
				// into the post at mcirclePosition in place, with no refetch.
				circleAdapter.getDatas().get(mcirclePosition).setFavStr(favStr);
				circleAdapter.getDatas().get(mcirclePosition).setIsFavor(isFavor);
				circleAdapter.notifyDataSetChanged();
				lv_circle.onRefreshComplete();
				break;

			case 4:
				Toast(CircleActivity.this, "操作失败");
				break;

			case 5:
				// CommentList is an inner class of Data, itself inner to CircleM, so throwaway
				// outer instances are needed to construct it.
				commentItem = new CircleM().new Data().new CommentList();
				commentItem.setContent(pinglun);
				commentItem.setMemNickName(membersName);
				// Shows the new comment locally with the entered text and the cached nickname
				// instead of reloading the feed.
				updateAddComment(mcirclePosition, commentItem);
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("InflateParams")
	@Override
	public void updateEditTextBodyVisible(Context context, int visibility, int circlePosition) {

		// Only the position is kept; the popup is rebuilt each time and the keyboard is raised
		// after it is shown.
		mcirclePosition = circlePosition;
		showPopwindow();
		popupInputMethodWindow();
	}

	// 弹出评论输入框后切换输入法显示
	private void popupInputMethodWindow() {
		// A zero delay runs the toggle after the current main-thread work completes, once
		// showPopwindow has attached the popup and set et_pinglun.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				imm = (InputMethodManager) et_pinglun.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

				// toggleSoftInput shows the keyboard when it is hidden.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}, 0);
	}

	@SuppressLint("InflateParams")
	private void showPopwindow() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		LinearLayout layout = (LinearLayout) mLayoutInflater.inflate(R.layout.alertdialog_pinglun, null);
		mPopWin = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// A background drawable, even one with no bitmap, is what lets a PopupWindow respond to
		// outside touches and the back key.
		mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mPopWin.setTouchable(true);
		mPopWin.setOutsideTouchable(true);
		mPopWin.update();
		mPopWin.setAnimationStyle(R.style.mypopwindow_anim_style);
		mPopWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 设置模式，和Activity的一样，覆盖，调整大小
		mPopWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED); // 设置弹框需要获取焦点
		// The anchor view only supplies a window token; Gravity.BOTTOM places the input bar at the
		// bottom of the screen.
		mPopWin.showAtLocation(rb_circle_new, Gravity.BOTTOM, 0, 0);

		// et_pinglun now points at this popup's field, which the send button, the keyboard toggle
		// and updateAddComment all use.
		et_pinglun = (EditText) layout.findViewById(R.id.et_circle_pinglun);
		Button btn_pinglun = (Button) layout.findViewById(R.id.btn_circle_pinglun);

		btn_pinglun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed before the checks, so a comment of spaces counts as empty; 200
				// characters is the upper limit.
				pinglun = et_pinglun.getText().toString().trim();
				if (TextUtils.isEmpty(pinglun)) {
					Toast(CircleActivity.this, "请输入评论内容");
				} else if (pinglun.length() > 200) {
					Toast(CircleActivity.this, "评论内容最多可输入200字");
				} else {
					addComment();
				}
			}

		});
	}

	/**
	 * Posts pinglun for the post at mcirclePosition; status 1 gives handler code 5, while an empty
	 * reply, another status or any exception gives code 4.
	 */
	private void addComment() {
		new Thread() {

			@Override
			public void run() {
				try {
					if (PreferencesUtils.getInt(CircleActivity.this, "login") == 1) {
						membersId = PreferencesUtils.getInt(CircleActivity.this, "id");
					}

					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", areaId);
					map.put("membersId", membersId);
					map.put("content", pinglun);
					// Reads list on this background thread, so mcirclePosition must still match
					// list's order when this line runs.
					map.put("friendsCircleId", list.get(mcirclePosition).getFriendsCircleId());

					String jsonStr = NetUtils.sendByGet(HttpIp.friend_scircle_commment, map);

					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(4);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject = new JSONObject(jsonStr);
						if (jsonObject.getInt("status") == 1) {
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

	@Override
	public void updateDeleteCircle(int circlePosition) {

	}

	/**
	 * Sends a like for the post at circlePosition. On status 1 it stores the server's favStr text,
	 * sets isFavor to 1 and posts code 3; other outcomes post code 4.
	 */
	@Override
	public void updateAddZan(int circlePosition) {
		mcirclePosition = circlePosition;

		new Thread() {

			@Override
			public void run() {
				try {
					if (PreferencesUtils.getInt(CircleActivity.this, "login") == 1) {
						membersId = PreferencesUtils.getInt(CircleActivity.this, "id");
					}

					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", areaId);
					map.put("membersId", membersId);
					map.put("friendsCircleId", list.get(mcirclePosition).getFriendsCircleId());

					String jsonStr = NetUtils.sendByGet(HttpIp.friend_scircle_favor, map);

					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(4);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject = new JSONObject(jsonStr);

						if (jsonObject.getInt("status") == 1) {
							// favStr comes from the response's data object, so a status-1 reply
							// without it throws and falls to code 4.
							favStr = jsonObject.getJSONObject("data").getString("favStr");
							isFavor=1;
							handler.sendEmptyMessage(3);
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

	/**
	 * Mirrors updateAddZan against the unlike endpoint, setting isFavor to 0 on success.
	 */
	@Override
	public void updateDeleteZan(int circlePosition) {
		mcirclePosition = circlePosition;

		new Thread() {

			@Override
			public void run() {
				try {
					if (PreferencesUtils.getInt(CircleActivity.this, "login") == 1) {
						membersId = PreferencesUtils.getInt(CircleActivity.this, "id");
					}

					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", areaId);
					map.put("membersId", membersId);
					map.put("friendsCircleId", list.get(mcirclePosition).getFriendsCircleId());

					String jsonStr = NetUtils.sendByGet(HttpIp.friend_scircle_favor_cancer, map);

					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(4);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject = new JSONObject(jsonStr);

						if (jsonObject.getInt("status") == 1) {
							isFavor=0;
							favStr = jsonObject.getJSONObject("data").getString("favStr");
							handler.sendEmptyMessage(3);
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

	/**
	 * Appends to the comment list inside the adapter's item, which is the same object held in
	 * list. The input is cleared and the popup dismissed even when addItem is null.
	 */
	@Override
	public void updateAddComment(int circlePosition, CommentList addItem) {
		if (addItem != null) {
			circleAdapter.getDatas().get(circlePosition).getCommentList().add(addItem);
			circleAdapter.notifyDataSetChanged();
			lv_circle.onRefreshComplete();
		}
		et_pinglun.setText("");
		if (mPopWin != null && mPopWin.isShowing()) {
			mPopWin.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 1) { // 发布新圈子帖子返回页面，重新加载数据
			currentPage = 1;
			list.clear();
			getData();
		}
		
		if (requestCode == 2 && resultCode == RESULT_OK) {// 查看帖子详情返回页面，重新加载数据
			currentPage = 1;
			list.clear();
			getData();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the other radio button also fires this listener; only the newly checked
		// button triggers a reload.
		if (isChecked == true) {
			switch (buttonView.getId()) {
			case R.id.rb_circle_remen:
				orderSort = 1;
				currentPage = 1;
				list.clear();
				getData();
				break;

			case R.id.rb_circle_new:
				orderSort = 0;
				currentPage = 1;
				list.clear();
				getData();
				break;

			default:
				break;
			}

		}

	}
}
