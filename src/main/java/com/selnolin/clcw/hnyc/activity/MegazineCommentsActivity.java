/*
 * Loads the comments of one news item page by page from the server and lists them in a
 * pull-to-refresh list. getData runs a GET on a background thread with areaId from preferences,
 * currentPage and the newsId extra, and parses the JSON with Gson into commentsM. It reports to
 * the main-thread handler with code 0 for an empty response, 1 for status 1, and 2 for any other
 * status or an exception. The handler closes the progress dialog; on success it appends the page
 * and advances currentPage, and pulling at the list's end then asks for the next page.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.MegazineCommentsM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.view.CircleImageView;
import com.selnolin.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class MegazineCommentsActivity extends BaseActivity {

	private PullToRefreshListView lv;
	private CommentsAdapter commentsAdapter;
	/**
	 * Replaced by each parsed response; the handler reads its data and message after the thread
	 * signals.
	 */
	private MegazineCommentsM commentsM = new MegazineCommentsM();
	/**
	 * Holds every page loaded so far. The adapter keeps this same list instance, so appending plus
	 * notifyDataSetChanged refreshes the rows.
	 */
	private ArrayList<MegazineCommentsM.Data> arrayList = new ArrayList<MegazineCommentsM.Data>();
	private CustomProgressDialog pd;
	protected int toMembersId;
	protected Intent intent;
	/**
	 * Starts at 1 and grows only after a successful page, so a failed request is retried with the
	 * same page number.
	 */
	protected int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_megazine_comments);
		changeMainTitle("评论列表");

		initViews();
		getData();
	}

	private void initViews() {

		lv = (PullToRefreshListView) findViewById(R.id.lv_megazine_comment);
		// Only pulling up from the bottom triggers a refresh, and here a refresh means loading the
		// next page.
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	@SuppressLint("HandlerLeak")
	private void getData() {

		// The dialog shown here is dismissed by the handler whichever result code arrives.
		showDialog();
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId",
							PreferencesUtils.getInt(MegazineCommentsActivity.this, "areaId"));
					map.put("currentPage", currentPage);
					// Sends -1 when the launching intent has no newsId.
					map.put("newsId", getIntent().getIntExtra("newsId", -1));

					String jsonStr = NetUtils.sendByGet(
							HttpIp.news_comment_list, map);
					// A null or empty body is reported as code 0, the generic network error.
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						commentsM = gson.fromJson(jsonStr,
								MegazineCommentsM.class);
						if (commentsM.getStatus() == 1) {
							handler.sendEmptyMessage(1);
						} else {
							handler.sendEmptyMessage(2);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}

		}.start();
	}

	/**
	 * Runs on the main thread from the handler. The first call creates the adapter; later calls
	 * refresh it and end the pull animation.
	 */
	protected void showData() {

		arrayList.addAll(commentsM.getData());
		lv.setEmptyView(findViewById(R.id.tv_megazine_comment));
		if (commentsAdapter != null) {
			commentsAdapter.notifyDataSetChanged();
			lv.onRefreshComplete();
		} else {
			commentsAdapter = new CommentsAdapter(this, arrayList);
			lv.setAdapter(commentsAdapter);

		}

		// Set only after a successful load, so pull-to-load starts working once the first page has
		// arrived.
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_ABBREV_ALL);
				// The proxy for the end (bottom) loading layout only, which shows when the last
				// load was requested.
				ILoadingLayout endLables = refreshView.getLoadingLayoutProxy(
						false, true);
				endLables.setLastUpdatedLabel(label);
				getData();
			}
		});
	}


	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (pd.isShowing()) {
				pd.dismiss();
			}

			switch (msg.what) {
			// Failure cases still end any pull animation, so the list does not stay in its loading
			// state.
			case 0:
				if (commentsAdapter != null) {
					commentsAdapter.notifyDataSetChanged();
					lv.onRefreshComplete();
				}

				Toast(MegazineCommentsActivity.this, Params.Error);

				break;

			case 1:
				showData();
				// Incremented after showData, so after page 1 arrives the next pull asks for page
				// 2.
				currentPage++;

				break;
				
			case 2:
				
				if (commentsAdapter != null) {
					commentsAdapter.notifyDataSetChanged();
					lv.onRefreshComplete();
				}
				
				// Shows the server's msg for a non-success status.
				Toast(MegazineCommentsActivity.this, commentsM.getMsg());

				break;
			}
		}

	};

	/**
	 * A new dialog is created on every call and replaces the reference held in pd.
	 */
	private void showDialog() {

		pd = CustomProgressDialog.createDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}

	public class CommentsAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<MegazineCommentsM.Data> arrayList;

		public CommentsAdapter(Context context, ArrayList<MegazineCommentsM.Data> arrayList) {
			super();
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

		/**
		 * Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
		 * row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_megazinecomments_lv, null);

				holder.iv_photo = (CircleImageView) convertView
						.findViewById(R.id.iv_megazine_comment_photo);// 头像
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_megazine_comment_name);// 姓名
				holder.tv_huifu = (TextView) convertView
						.findViewById(R.id.tv_megazine_comment_huifu);// 回复内容
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_megazine_comment_time);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The image URL is HttpIp.ImageIP followed by the commenter's head-image path, with
			// dl_img as the placeholder.
			UniversalImageloader.showImage(HttpIp.ImageIP+arrayList.get(position).getMemHeadImage(),
					holder.iv_photo, R.drawable.dl_img);
			holder.tv_name.setText(arrayList.get(position).getMemNickName());
			holder.tv_huifu.setText(arrayList.get(position).getContent());
			holder.tv_time.setText(arrayList.get(position).getCreateTime());

			return convertView;
		}

		class ViewHolder {

			CircleImageView iv_photo;// 头像
			TextView tv_name;// 昵称
			TextView tv_huifu;// 评论内容
			TextView tv_time;//时间
		}
	}

}
