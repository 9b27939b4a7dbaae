/*
 * Loads the comments of one conversation page by page into a pull-up list, and lets a logged-in
 * user reply to any commenter. getData and submit each show a progress dialog, do the network call
 * on a worker thread, and post a numbered message to handler, which runs on the main thread and
 * updates the list or shows the result. Shared state ties the pieces together: the worker writes
 * commentsM before posting, currentPage only advances after a page arrives, and a row's reply
 * button stores toMembersId for submit to send.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.AllCommentsM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import me.maxwin.view.XListView;

import org.json.JSONObject;

/**
 * 全部评论Activity
 */
public class AllCommentsActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Set in initViews to pull from the end only, so the one gesture it supports loads the next
	 * page.
	 */
	private PullToRefreshListView lv;
	/**
	 * Overwritten by each parsed response on the worker thread; handler reads getData() for code 1
	 * and getMsg() for code 2.
	 */
	private AllCommentsM commentsM=new AllCommentsM();
	/**
	 * Holds every loaded page; the adapter keeps this same list, so appending and notifying is
	 * enough to show new rows.
	 */
	private ArrayList<AllCommentsM.Data> arrayList=new ArrayList<>();
	private CommentsAdapter commentsAdapter;
	/**
	 * Page sent on the next request; it only advances on code 1, so a failed load asks for the
	 * same page again (first load asks for 1, then 2 is next).
	 */
	protected int currentPage = 1;// 当前页标记
	private com.selnolin.view.CustomProgressDialog pd;
	private LinearLayout ll_comment;
	private EditText et_comment_huifu;
	/** 被回复人id */
	protected int toMembersId;
	/**
	 * Reused to start LoginActivity from the login prompt.
	 */
	protected Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_comments);
		changeMainTitle("全部评论");
		initViews();
		getData();
	}

	private void initViews() {
		
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		// Hidden until a logged-in user taps a row's reply button, and hidden again after a
		// successful reply.
		ll_comment.setVisibility(View.GONE);
		et_comment_huifu = (EditText) findViewById(R.id.et_comment_huifu);
		findViewById(R.id.btn_comment_submit).setOnClickListener(this);
		
		lv=(PullToRefreshListView) findViewById(R.id.lv_comment);
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// pd is always set before a message arrives, because getData and submit call
			// showDialog before starting their thread.
			if (pd.isShowing()) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 0:
				// The adapter is null until the first page loads; onRefreshComplete ends the pull
				// animation so the user can pull again.
				if (commentsAdapter != null) {
					commentsAdapter.notifyDataSetChanged();
					lv.onRefreshComplete();
				}
			    Toast.makeText(AllCommentsActivity.this, Params.Error, Toast.LENGTH_SHORT).show();
				break;
			case 1: 
				showData();
				currentPage++;
				break;
			case 2:
				if (commentsAdapter != null) {
					commentsAdapter.notifyDataSetChanged();
					lv.onRefreshComplete();
				}
				// If parsing threw, commentsM still holds the previous response, so the message
				// shown may come from that older response.
				Toast.makeText(AllCommentsActivity.this, commentsM.getMsg(), Toast.LENGTH_SHORT).show();
				break;
            case 3:
				String s = (String) msg.obj;
				Toast(AllCommentsActivity.this, s);
				
				// A reply counts as successful when the server message contains "成功"; paging then
				// restarts at page 1 with a cleared list so the new reply shows in order.
				if (s.contains("成功")) {
					ll_comment.setVisibility(View.GONE);
					currentPage = 1;
					arrayList.clear();
					getData();
				}
				// The input is cleared whatever the outcome.
				et_comment_huifu.setText("");
				
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private void getData() {
		showDialog();
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<>();
					map.put("areaId", PreferencesUtils.getInt(AllCommentsActivity.this, "areaId"));
					map.put("currentPage", currentPage);
					map.put("convId", getIntent().getIntExtra("convId", -1));

					String jsonStr = NetUtils.sendByGet(HttpIp.AllComments, map);

					// 判断服务器端返回的字符串是否为空
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson=new Gson();
						// Assigned before the message is posted, so the handler reads this
						// response.
						commentsM=gson.fromJson(jsonStr, AllCommentsM.class);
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
	
	protected void showData() {
		// Appends the new page; tv_comment becomes the list's empty view, shown while the list has
		// no rows.
		arrayList.addAll(commentsM.getData());
		  lv.setEmptyView(findViewById(R.id.tv_comment));
		// The first successful load creates and attaches the adapter; later loads only notify it.
		if (commentsAdapter!=null) {
			commentsAdapter.notifyDataSetChanged();
			lv.onRefreshComplete();
		}else {
	        commentsAdapter=new CommentsAdapter(AllCommentsActivity.this, arrayList);
	        lv.setAdapter(commentsAdapter);
		}
		// Re-set after each successful load; a pull calls getData with currentPage, which was
		// already advanced past the loaded page.
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// 上拉加载下一页
					String label = DateUtils.formatDateTime(getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					// 显示最后更新的时间
					ILoadingLayout endLables = refreshView.getLoadingLayoutProxy(false, true);
					endLables.setLastUpdatedLabel(label);
					
					getData();
				}
			});
	}


	/**
	 * Reads the activity's list directly, so rows appear as soon as the list is appended to and
	 * notified.
	 */
	public class CommentsAdapter extends BaseAdapter{
		private Context context;
		private ArrayList<AllCommentsM.Data> arrayList;

		public CommentsAdapter(Context context, ArrayList<AllCommentsM.Data> arrayList){
			this.context=context;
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflated rows keep their view lookups in a ViewHolder tag, so recycled rows skip
			// findViewById.
			ViewHolder holder=null;
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.item_allcomments_lv, null);
				holder.iv_photo=(CircleImageView) convertView.findViewById(R.id.iv_comment_photo);
				holder.tv_name=(TextView) convertView.findViewById(R.id.tv_comment_name);
				holder.tv_toname=(TextView) convertView.findViewById(R.id.tv_comment_toname);
				holder.tv_huifu=(TextView) convertView.findViewById(R.id.tv_comment_huifu);
				holder.tv_time=(TextView) convertView.findViewById(R.id.tv_comment_time);
				holder.btn_comment=(Button) convertView.findViewById(R.id.btn_comment_huifu);
				convertView.setTag(holder);
			}else {
				holder=(ViewHolder) convertView.getTag();
			}
			UniversalImageloader.showImage(HttpIp.ImageIP+arrayList.get(position).getMemHeadImage(), 
					holder.iv_photo, R.drawable.dl_img);
           // Shows the nickname when present, otherwise the username.
           if (!TextUtils.isEmpty(arrayList.get(position).getMemNickName())) {
        	   holder.tv_name.setText("网友 : "+arrayList.get(position).getMemNickName());
			}else {
				holder.tv_name.setText("网友 : "+arrayList.get(position).getMemUsername());
			}
           
           // A toMembersId of 0 marks a plain comment; anything else is a reply, labelled with the
           // target's nickname or, if that is empty, the username.
           if (arrayList.get(position).getToMembersId() == 0) {
        	   holder.tv_huifu.setText("评论 :  "+arrayList.get(position).getContent());
           }else {
        	   if (TextUtils.isEmpty(arrayList.get(position).getToMemNickName())) {
        		   holder.tv_huifu.setText("回复   "+arrayList.get(position).getToMemUsername()+": "+arrayList.get(position).getContent());
				} else {
					 holder.tv_huifu.setText("回复   "+arrayList.get(position).getToMemNickName()+": "+arrayList.get(position).getContent());
				}
           }
           holder.tv_time.setText(arrayList.get(position).getCreateTime());
           
			// Replaced on every bind so the captured position matches the row currently shown.
			holder.btn_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A login flag of 1 opens the reply bar, focuses the input and makes this
					// commenter's membersId the reply target.
					if (PreferencesUtils.getInt(context, "login") == 1) {
						ll_comment.setVisibility(View.VISIBLE);
						et_comment_huifu.setFocusable(true);
						et_comment_huifu.setFocusableInTouchMode(true);
						et_comment_huifu.requestFocus();
						toMembersId = arrayList.get(position).getMembersId();
					}else {
						// When not logged in, confirming the dialog opens LoginActivity;
						// cancelling does nothing.
						com.selnolin.clcw.hnyc.view.ShowAlertDialog logindialog=new com.selnolin.clcw.hnyc.view.ShowAlertDialog(context, new com.selnolin.clcw.hnyc.view.ShowAlertDialog.onBtnClickListener() {
							@Override
							public void onSure() {
								intent = new Intent(AllCommentsActivity.this, LoginActivity.class);
								startActivity(intent);
							}

							@Override
							public void onExit() {
								
							}
						});
						logindialog.show();
					}
				}
			});

			return convertView;
		}
		
		
		class ViewHolder{
			com.selnolin.view.CircleImageView iv_photo; 
			TextView tv_name, tv_toname, tv_huifu, tv_time;
			Button btn_comment;
		}
		
	}


    @Override
    public void onRefresh() {
    }

    /**
     * XListView load-more callback; it fetches currentPage the same way a pull-up does.
     */
    @Override
    public void onLoadMore() {
        getData();
    }

	@SuppressLint("SimpleDateFormat")
    private void onLoad() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

        Date curDate = new Date(System.currentTimeMillis());
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_comment_submit:
			// Only a logged-in user with non-blank text reaches submit; each other case shows a
			// toast.
			if (PreferencesUtils.getInt(AllCommentsActivity.this, "login") == 1) {
				if (et_comment_huifu.getText().toString().trim().length()==0) {
					Toast(AllCommentsActivity.this, "请先填写评论内容!");
					return;
				}
				  submit();
			}else {
				Toast(AllCommentsActivity.this, "请先登陆后再评论!");
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Sends areaId, convId, the user's own id, the trimmed text and toMembersId (0 until a reply
	 * button sets it). The server's msg goes to code 3; an empty response or any exception goes to
	 * code 0.
	 */
	private void submit() {
		showDialog();
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<>();
					map.put("areaId", PreferencesUtils.getInt(AllCommentsActivity.this, "areaId"));
					map.put("convId", getIntent().getIntExtra("convId", -1));
					map.put("membersId", PreferencesUtils.getInt(AllCommentsActivity.this, "id"));
					map.put("content", et_comment_huifu.getText().toString().trim());
					map.put("toMembersId", toMembersId);

					String jsonStr = NetUtils.sendByGet(HttpIp.PingLun, map);

					// 判断服务器端返回的字符串是否为空
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject = new JSONObject(jsonStr);

						Message msg = handler.obtainMessage(3);
						msg.obj = jsonObject.getString("msg");
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();

	}
	
	/**
	 * Each call creates a new dialog and replaces pd, which the handler then dismisses; touching
	 * outside it does not close it.
	 */
	private void showDialog(){
		pd = com.selnolin.view.CustomProgressDialog.createDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}

}
