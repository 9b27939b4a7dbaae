/*
 * Shows a paged, pull-to-refresh feed of circle posts for the stored area, sorted by hot or
 * newest, and lets a logged-in user publish, like, unlike and comment. Every network call runs on
 * a new Thread that writes its results into fields (circleM, favStr, isFavor) and then posts a
 * what code to handler, which updates the list and adapter on the main thread. Each reload path
 * resets currentPage to 1 and clears list before calling getData, and currentPage advances only
 * after a page loads successfully. Adapter callbacks set mcirclePosition before send reads it, and
 * a new comment is appended locally instead of reloading the feed.
 */
package com.selnolin.clcw.hnyc.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.activity.CircleDetailActivity;
import com.selnolin.clcw.hnyc.activity.FaBuCircleActivity;
import com.selnolin.clcw.hnyc.activity.ICircleView;
import com.selnolin.clcw.hnyc.activity.LoginActivity;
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

/**
 * 朋友圈 (主界面底部导航)
 */
public class CircleFragment extends Fragment implements View.OnClickListener, ICircleView,
		CompoundButton.OnCheckedChangeListener {

	private RadioButton rb_circle_remen, rb_circle_new;
	private PullToRefreshListView lv_circle;
	private CircleAdapter circleAdapter;
	private ArrayList<CircleM.Data> list = new ArrayList<CircleM.Data>();
	private TextView tv_title_fabiao;
	private EditText et_pinglun;
	private PopupWindow mPopWin;
	/**
	 * A single Intent is reused for every item click; friendsCircleId is overwritten on each
	 * click.
	 */
	private Intent intent = new Intent();
	private CircleM circleM = new CircleM();
	/**
	 * pinglun holds the trimmed comment text, read by the worker thread and by message 5; favStr
	 * is written by the worker just before message 3 is posted.
	 */
	private String pinglun = "", favStr = "", membersName = "";
	/**
	 * orderSort is 1 for hot and 0 for newest. membersId stays 0 until readMember sees login == 1.
	 */
	private int membersId, areaId, orderSort, isFavor;
	/**
	 * currentPage is the next page to request. mcirclePosition is an index into list with no
	 * header offset, set before each comment, like or unlike.
	 */
	private int currentPage = 1, mcirclePosition;

	public static CircleFragment instantiation() {
		CircleFragment fragment = new CircleFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_circle, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// areaId is read once per view creation, so a later change to the stored area applies only
		// after the view is recreated.
		areaId = PreferencesUtils.getInt(getActivity(), "areaId");
		initViews(view);
	}

	private void initViews(View view) {
		view.findViewById(R.id.title_back).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.title_name))
				.setText(TextUtils.isEmpty(Params.BottomTitle3) ? "朋友圈" : Params.BottomTitle3);

		tv_title_fabiao = (TextView) view.findViewById(R.id.tv_title_shaixuan);
		tv_title_fabiao.setText("发布");
		tv_title_fabiao.setVisibility(View.VISIBLE);
		rb_circle_remen = (RadioButton) view.findViewById(R.id.rb_circle_remen);
		rb_circle_new = (RadioButton) view.findViewById(R.id.rb_circle_new);
		lv_circle = (PullToRefreshListView) view.findViewById(R.id.lv_circle);
		lv_circle.setEmptyView((LinearLayout) view.findViewById(R.id.ll_circle_null));
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches
		// currentPage as the next page.
		lv_circle.setMode(Mode.BOTH);

		rb_circle_remen.setOnCheckedChangeListener(this);
		rb_circle_new.setOnCheckedChangeListener(this);
		tv_title_fabiao.setOnClickListener(this);
		lv_circle.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				ILoadingLayout startLables = refreshView.getLoadingLayoutProxy(true, false);
				startLables.setLastUpdatedLabel(label);
				// The page reset and list clear must come before getData, or the reload would
				// append a later page to the old rows.
				currentPage = 1;
				list.clear();
				if (circleAdapter != null)
					circleAdapter.notifyDataSetChanged();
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
		lv_circle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				intent.setClass(getActivity(), CircleDetailActivity.class);
				// The pull-to-refresh header takes position 0 of the inner ListView, so position 1
				// maps to list index 0.
				intent.putExtra("friendsCircleId", list.get(position - 1).getFriendsCircleId());
				startActivityForResult(intent, 2);
			}
		});

		// Checking the hot button fires onCheckedChanged, which sets orderSort = 1 and performs
		// the first load; this is the only initial load.
		rb_circle_remen.performClick();
	}

	private void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	/** 登录用户id */
	private void readMember() {
		// When the flag is not 1, the fields keep their previous values: 0 and "" at first, or
		// whatever an earlier logged-in read stored.
		if (PreferencesUtils.getInt(getActivity(), "login") == 1) {
			membersId = PreferencesUtils.getInt(getActivity(), "id");
			membersName = PreferencesUtils.getString(getActivity(), "nickname");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_title_shaixuan) {
			if (PreferencesUtils.getInt(getActivity(), "login") != 1) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				startActivityForResult(new Intent(getActivity(), FaBuCircleActivity.class), 1);
			}
		}
	}

	private void getData() {
		// The blocking dialog appears only for page 1; later pages rely on the list's own pull-up
		// indicator.
		if (currentPage == 1) {
			CommonUtil.showDialog(getActivity(), "正在加载中...");
		}
		readMember();
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", areaId);
					map.put("membersId", membersId);
					map.put("currentPage", currentPage);
					map.put("orderSort", orderSort);
					// areaId, membersId, currentPage and orderSort are read here on the worker
					// thread, at request time.
					String jsonStr = NetUtils.sendByGet(HttpIp.friend_scircle_list, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						// circleM is replaced from the worker thread and read later on the main
						// thread by showData or by case 2.
						circleM = new Gson().fromJson(jsonStr, CircleM.class);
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
		// New rows are appended, so page 2 follows page 1; only the reset paths clear the list.
		list.addAll(circleM.getData());
		if (circleAdapter == null) {
			circleAdapter = new CircleAdapter(getActivity(), list);
			circleAdapter.setICircleView(this);
			lv_circle.setAdapter(circleAdapter);
		} else {
			circleAdapter.notifyDataSetChanged();
		}
		lv_circle.onRefreshComplete();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			CommonUtil.dismissDialog();
			// What codes: 0 empty response or exception, 1 page loaded, 2 server status other than
			// 1, 3 like state changed, 4 send failed, 5 comment posted.
			switch (msg.what) {
			case 0:
				if (circleAdapter != null) {
					circleAdapter.notifyDataSetChanged();
				}
				lv_circle.onRefreshComplete();
				showToast(Params.Error);
				break;
			case 1:
				showData();
				// The page counter rises only here, so a failed pull-up asks for the same page
				// again next time.
				++currentPage;
				break;
			case 2:
				if (circleAdapter != null) {
					circleAdapter.notifyDataSetChanged();
				}
				lv_circle.onRefreshComplete();
				showToast(circleM.getMsg());
				break;
			case 3:
				// favStr and isFavor were stored by the worker thread in send just before what 3
				// was posted.
				circleAdapter.getDatas().get(mcirclePosition).setFavStr(favStr);
				circleAdapter.getDatas().get(mcirclePosition).setIsFavor(isFavor);
				circleAdapter.notifyDataSetChanged();
				lv_circle.onRefreshComplete();
				break;
			case 4:
				showToast("操作失败");
				break;
			case 5:
				// CircleM, Data and CommentList are inner classes, so each step needs an enclosing
				// instance to build a comment entry locally.
				CommentList commentItem = new CircleM().new Data().new CommentList();
				commentItem.setContent(pinglun);
				commentItem.setMemNickName(membersName);
				updateAddComment(mcirclePosition, commentItem);
				break;
			}
		}
	};

	@Override
	public void updateEditTextBodyVisible(Context context, int visibility, int circlePosition) {
		mcirclePosition = circlePosition;
		showPopwindow();
		// A zero delay still defers the keyboard toggle until after showPopwindow returns and the
		// popup is attached, so the toggle applies to the new popup.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) et_pinglun.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 0);
	}

	@SuppressLint("InflateParams")
	private void showPopwindow() {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.alertdialog_pinglun, null);
		mPopWin = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// A non-null background drawable is what lets an outside touch dismiss a PopupWindow on
		// older Android versions.
		mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mPopWin.setTouchable(true);
		mPopWin.setOutsideTouchable(true);
		mPopWin.update();
		mPopWin.setAnimationStyle(R.style.mypopwindow_anim_style);
		mPopWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		// rb_circle_new only supplies the window token; Gravity.BOTTOM pins the popup to the
		// bottom of the window.
		mPopWin.showAtLocation(rb_circle_new, Gravity.BOTTOM, 0, 0);

		et_pinglun = (EditText) layout.findViewById(R.id.et_circle_pinglun);
		Button btn_pinglun = (Button) layout.findViewById(R.id.btn_circle_pinglun);
		btn_pinglun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pinglun = et_pinglun.getText().toString().trim();
				// Checked after trimming; length() counts UTF-16 units, so 200 Chinese characters
				// pass and 201 are refused.
				if (TextUtils.isEmpty(pinglun)) {
					showToast("请输入评论内容");
				} else if (pinglun.length() > 200) {
					showToast("评论内容最多可输入200字");
				} else {
					addComment();
				}
			}
		});
	}

	/** 请求: 评论 / 点赞 / 取消赞 (what: 5评论成功, 3赞状态更新) */
	private void send(final String url, final boolean comment, final int favor) {
		readMember();
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", areaId);
					map.put("membersId", membersId);
					if (comment) {
						map.put("content", pinglun);
					}
					// The post id is looked up from list on the worker thread at the index the
					// callback stored.
					map.put("friendsCircleId", list.get(mcirclePosition).getFriendsCircleId());
					String jsonStr = NetUtils.sendByGet(url, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(4);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject = new JSONObject(jsonStr);
						// Any status other than 1, a missing key or a JSON parse error lands on
						// what 4 and shows the failure toast.
						if (jsonObject.getInt("status") != 1) {
							handler.sendEmptyMessage(4);
						} else if (comment) {
							handler.sendEmptyMessage(5);
						} else {
							favStr = jsonObject.getJSONObject("data").getString("favStr");
							isFavor = favor;
							handler.sendEmptyMessage(3);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(4);
				}
			}
		}.start();
	}

	private void addComment() {
		send(HttpIp.friend_scircle_commment, true, 0);
	}

	@Override
	public void updateDeleteCircle(int circlePosition) {
	}

	@Override
	public void updateAddZan(int circlePosition) {
		mcirclePosition = circlePosition;
		send(HttpIp.friend_scircle_favor, false, 1);
	}

	@Override
	public void updateDeleteZan(int circlePosition) {
		mcirclePosition = circlePosition;
		send(HttpIp.friend_scircle_favor_cancer, false, 0);
	}

	@Override
	public void updateAddComment(int circlePosition, CommentList addItem) {
		if (addItem != null) {
			// Only the chosen post's comment list is updated, and the refresh indicator is reset.
			circleAdapter.getDatas().get(circlePosition).getCommentList().add(addItem);
			circleAdapter.notifyDataSetChanged();
			lv_circle.onRefreshComplete();
		}
		// et_pinglun is assigned only in showPopwindow; the field is cleared and the popup closed
		// whether or not addItem is null.
		et_pinglun.setText("");
		if (mPopWin != null && mPopWin.isShowing()) {
			mPopWin.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 发布新帖子或查看详情返回, 重新加载数据
		if ((requestCode == 1 && resultCode == 1) || (requestCode == 2 && resultCode == android.app.Activity.RESULT_OK)) {
			currentPage = 1;
			list.clear();
			if (circleAdapter != null)
				circleAdapter.notifyDataSetChanged();
			getData();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Switching buttons fires this for both of them; only the newly checked one passes this
		// test, so the feed reloads once.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rb_circle_remen:
				orderSort = 1;
				break;
			case R.id.rb_circle_new:
				orderSort = 0;
				break;
			default:
				return;
			}
			currentPage = 1;
			list.clear();
			if (circleAdapter != null)
				circleAdapter.notifyDataSetChanged();
			getData();
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Hides the root view whenever the fragment is not the visible page, for example in a
		// pager or tab host.
		if (this.getView() != null)
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
	}
}
