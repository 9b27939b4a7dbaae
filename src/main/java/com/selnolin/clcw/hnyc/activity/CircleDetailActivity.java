/*
 * Shows one friends-circle post with its author, text, images, likes and comments, and lets a
 * logged-in user like, unlike or comment on it. getData, updateZan and addComment each run a GET
 * request on a new background thread, store results in shared fields (circleDetailM, favStr,
 * isFavor, jsonStr) and post a numeric code to handler. The handler runs on the main thread,
 * dismisses the loading dialog and usually calls showData, which rebuilds the screen from
 * circleDetailM each time. If a like change or comment succeeds, finish hands RESULT_OK back to
 * the calling activity.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.adapter.CircleDetailPingLunAdapter;
import com.selnolin.clcw.hnyc.model.CircleDetailM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.MyGridView;
import com.selnolin.view.CircleImageView;
import com.selnolin.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import uk.co.senab.photoview.demo.ImagePagerActivity;

public class CircleDetailActivity extends BaseActivity implements View.OnClickListener {

	private CircleImageView iv_photo;
	private TextView tv_name, tv_content, tv_time, tv_zan;

	private MyGridView mv_img;

	private CircleDetailPingLunAdapter commAdapter;

	/**
	 * Both lists back adapters and are cleared and refilled from circleDetailM in place on every
	 * showData call, so the adapters keep the same list objects.
	 */
	private ArrayList<CircleDetailM.Data.CommentList> commList = new ArrayList<CircleDetailM.Data.CommentList>();
	private ArrayList<CircleDetailM.Data.ImageList> imgList = new ArrayList<CircleDetailM.Data.ImageList>();
	/**
	 * jsonStr is written by every request thread and holds the latest raw response; pingLun holds
	 * the trimmed comment text read in onClick and used later by both the thread and handler case
	 * 5.
	 */
	private String jsonStr = "", favStr = "", friendsCircleId = "", pingLun = "";

	/**
	 * 1 means the current member has liked the post; updateZan sets it to the FLAG it sent.
	 */
	private int isFavor;

	private CircleDetailM circleDetailM = new CircleDetailM();
	private TextView tv_pinglun;
	private LinearLayout ll_body;
	private TextView tv_zanStr;
	private View line;
	private MyListView lv_pinglun;
	protected CircleDetailM.Data.CommentList commentItem;
	private EditText et_pinglun;
	private Button btn_pinglun;
	/**
	 * Time of the last accepted like click, used to ignore clicks less than 1000 ms apart.
	 */
	private long mLasttime = 0;
	private Intent intent = new Intent();
	private int areaId, membersId;
	private String memNickName;
	private int mcirclePosition;
	/**
	 * Set by the like and comment threads on success and read only in finish.
	 */
	private boolean isChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_circle_detail);
		changeMainTitle("朋友圈");
		
		friendsCircleId = getIntent().getStringExtra("friendsCircleId");
		// membersId is set only when logged in; otherwise it keeps its default 0, and 0 is what
		// the requests send.
		if (PreferencesUtils.getInt(this, "login") == 1) {
			memNickName = PreferencesUtils.getString(this, "nickname");
			membersId = PreferencesUtils.getInt(this, "id");
		}
		areaId = PreferencesUtils.getInt(this, "areaId");
		
		initViews();
		getData();
	}

	private void initViews() {
		iv_photo = (CircleImageView) findViewById(R.id.iv_circle_detail_photo);
		tv_name = (TextView) findViewById(R.id.tv_circle_detail_title);
		tv_content = (TextView) findViewById(R.id.tv_circle_detail_content);
		mv_img = (MyGridView) findViewById(R.id.mv_circle_detail);
		tv_time = (TextView) findViewById(R.id.tv_circle_detail_time);

		tv_zan = (TextView) findViewById(R.id.tv_circle_detail_zan);
		tv_pinglun = (TextView) findViewById(R.id.tv_circle_detail_pinglun);
		ll_body = (LinearLayout) findViewById(R.id.ll_circle_detail_body);
		tv_zanStr = (TextView) findViewById(R.id.tv_circle_detail_zanstr);
		line = findViewById(R.id.lin_dig);
		lv_pinglun = (MyListView) findViewById(R.id.lv_circle_detail_pinglun);
		
		et_pinglun = (EditText) findViewById(R.id.et_circle_detail_pinglun);
		btn_pinglun = (Button) findViewById(R.id.btn_circle_detail_pinglun);
		
		tv_zan.setOnClickListener(this);
		tv_pinglun.setOnClickListener(this);
		btn_pinglun.setOnClickListener(this);
		
	}

	/**
	 * Shows the loading dialog, which handler dismisses on any message. Posts 0 for an empty
	 * response or any exception (including a Gson parse error), 1 for status 1, and 2 for any
	 * other status.
	 */
	private void getData() {
		CommonUtil.showDialog(CircleDetailActivity.this, "正在加载中...");
		new Thread() {
			public void run() {
				try {
					// The id is read again on the worker thread so the request uses the current
					// login state, not only the one seen in onCreate.
					if (PreferencesUtils.getInt(CircleDetailActivity.this, "login") == 1) {
						membersId = PreferencesUtils.getInt(CircleDetailActivity.this, "id");
					}
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", areaId);
					map.put("friendsCircleId", friendsCircleId);
					map.put("membersId", membersId);
					
					jsonStr = NetUtils.sendByGet(HttpIp.friend_scircle_info,
							map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						circleDetailM = gson.fromJson(jsonStr,
								CircleDetailM.class);
						if (circleDetailM.getStatus() == 1) {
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
	 * Expects circleDetailM.getData() and its comment and image lists to be non-null; it is called
	 * only from handler cases 1, 3 and 5, after a successful load.
	 */
	private void showData() {
		

		commList.clear();
		imgList.clear();
		commList.addAll(circleDetailM.getData().getCommentList());
		imgList.addAll(circleDetailM.getData().getImageList());

		isFavor = circleDetailM.getData().getIsFavor();
		favStr = circleDetailM.getData().getFavStr();
		
		// “没人觉得很赞”，如果没有点赞列表且评论列表没有内容，则隐藏部分
		if (TextUtils.isEmpty(favStr) && commList.size() < 1) {
			// 8 and 0 are the values of View.GONE and View.VISIBLE.
			ll_body.setVisibility(8);
		} else {
			ll_body.setVisibility(0);
		}
		
		// 分割线一条底线色，如果点赞和评论都有则显示 一条底线色
		if (TextUtils.isEmpty(favStr) || commList.size() < 1) {
			// The divider shows only when both likes and comments exist, unlike ll_body, which
			// shows when either exists.
			line.setVisibility(8);
		} else {
			line.setVisibility(0);
		}
		
		if (isFavor == 1) {
			tv_zan.setText("已赞");
		} else {
			tv_zan.setText("赞");
		}
		UniversalImageloader.showImage(HttpIp.ImageIP
				+ circleDetailM.getData().getMemHeadImage(), iv_photo,
				R.drawable.center_img);

		tv_content.setText(circleDetailM.getData().getContent());
		tv_name.setText(circleDetailM.getData().getMemNickName());
		tv_time.setText(circleDetailM.getData().getCreateTime());
		
		if (!TextUtils.isEmpty(favStr)) {
			// For favStr "A、B、C" the split gives 3 names, so the line reads the icon, then
			// "A、B、C等3个人觉得很赞".
			String[] favArr = favStr.split("\\、");

			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append(setImageSpan());
			builder.append(circleDetailM.getData().getFavStr() + "等" +  favArr.length + "个人觉得很赞");
			
			tv_zanStr.setText(builder);
			tv_zanStr.setVisibility(View.VISIBLE);
		} else {
			tv_zanStr.setVisibility(View.GONE);
		}
		
		if (imgList != null && imgList.size() > 0) {
			mv_img.setVisibility(View.VISIBLE);
			// A new adapter is set on every call, so the grid always reflects the refilled
			// imgList.
			mv_img.setAdapter(new CircleImageAdapter());

			List<String> photos = new ArrayList<String>();

			for (int i = 0; i < imgList.size(); i++) {
				photos.add(HttpIp.ImageIP + imgList.get(i).getImage());
			}
			// The full URL list and the tapped index go to the pager, so swiping there moves
			// through every image of the post.
			final String[] urlArray = photos.toArray(new String[photos.size()]);
			final Intent pagerIntent = new Intent(this, ImagePagerActivity.class);
			mv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					pagerIntent.putExtra("image_urls", urlArray);
					pagerIntent.putExtra("image_index", position);
					startActivity(pagerIntent);
				}
			});
		} else {
			mv_img.setVisibility(View.GONE);
		}

		// Created once around commList; later calls only notify, which works because commList is
		// mutated, never replaced.
		if (commAdapter == null) {
			commAdapter = new CircleDetailPingLunAdapter(this, commList);
			lv_pinglun.setAdapter(commAdapter);
		} else {
			commAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns two spaces with the like icon drawn over the first; the second space separates the
	 * icon from the names.
	 */
	private SpannableString setImageSpan() {
		String text = "  ";
		SpannableString imgSpanText = new SpannableString(text);
		imgSpanText.setSpan(new ImageSpan(this, R.drawable.zan02,
				ImageSpan.ALIGN_BASELINE), 0, 1,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return imgSpanText;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_circle_detail_zan:
			if (PreferencesUtils.getInt(this, "login") == 1) {
				// Clicks at 0 ms and 600 ms: the second is ignored; a click at 1000 ms or later is
				// accepted and resets mLasttime.
				if (System.currentTimeMillis() - mLasttime >= 1000) {
					mLasttime = System.currentTimeMillis();
					// The label chooses the action, so it has to match isFavor; showData and
					// handler case 3 keep it in step.
					if ("赞".equals(tv_zan.getText().toString())) {
						updateZan(1);
					} else {
						updateZan(0);
					}
				}
			} else {
				intent.setClass(CircleDetailActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_circle_detail_pinglun:
			et_pinglun.requestFocus();
			((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et_pinglun, 0);
			break;
		case R.id.btn_circle_detail_pinglun:
			if (PreferencesUtils.getInt(CircleDetailActivity.this, "login") == 1) {
				// The 200 limit counts UTF-16 characters of the trimmed text.
				pingLun = et_pinglun.getText().toString().trim();
				if (TextUtils.isEmpty(pingLun)) {
					Toast(CircleDetailActivity.this, "请输入评论内容");
				} else if (pingLun.length() > 200) {
					Toast(CircleDetailActivity.this, "评论内容最多可输入200字");
				} else {
					addComment();
				}
			} else {
				intent.setClass(CircleDetailActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * FLAG 1 calls the like endpoint and 0 the cancel endpoint. On status 1 it copies the returned
	 * favStr and sets isFavor and isChange before posting 3; empty responses, other statuses and
	 * exceptions post 4.
	 */
	private void updateZan(final int FLAG) {
		new Thread() {
			public void run() {
				try {
					if (PreferencesUtils.getInt(CircleDetailActivity.this, "login") == 1) {
						membersId = PreferencesUtils.getInt(CircleDetailActivity.this, "id");
					}
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", areaId);
					map.put("membersId", membersId);
					map.put("friendsCircleId", friendsCircleId);
					
					if (FLAG == 1) {
						jsonStr = NetUtils.sendByGet(HttpIp.friend_scircle_favor, map);
					} else {
						jsonStr = NetUtils.sendByGet(HttpIp.friend_scircle_favor_cancer, map);
					}

					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(4);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject = new JSONObject(jsonStr);
						if (jsonObject.getInt("status") == 1) {
							// getJSONObject and getString throw when data or favStr is absent,
							// which lands in the catch and posts 4.
							favStr = jsonObject.getJSONObject("data").getString("favStr");
							isFavor = FLAG;
							isChange = true;
							handler.sendEmptyMessage(3);
						} else {
							handler.sendEmptyMessage(4);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(4);
				}
			};
		}.start();
	}

	/**
	 * On status 1 only isChange is set; the response body is not read for the new comment, so
	 * handler case 5 builds it locally from pingLun and memNickName.
	 */
	private void addComment() {
		new Thread() {
			public void run() {
				try {
					if (PreferencesUtils.getInt(CircleDetailActivity.this, "login") == 1) {
						membersId = PreferencesUtils.getInt(CircleDetailActivity.this, "id");
					}
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", areaId);
					map.put("membersId", membersId);
					map.put("content", pingLun);
					map.put("friendsCircleId", friendsCircleId);

					jsonStr = NetUtils.sendByGet(HttpIp.friend_scircle_commment, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(4);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject = new JSONObject(jsonStr);
						if (jsonObject.getInt("status") == 1) {
							isChange = true;
							handler.sendEmptyMessage(5);
						} else {
							handler.sendEmptyMessage(4);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(4);
				}
			};
		}.start();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			CommonUtil.dismissDialog();
			switch (msg.what) {
			case 0:
				if (commAdapter != null) {
					commAdapter.notifyDataSetChanged();
				}
				Toast(CircleDetailActivity.this, Params.Error);
				break;
			case 1:
				showData();
				break;
			case 2:
				if (commAdapter != null) {
					commAdapter.notifyDataSetChanged();
				}
				// Uses the msg field of the parsed response that had a status other than 1.
				Toast(CircleDetailActivity.this, circleDetailM.getMsg());
				break;
			case 3:
				if (isFavor == 1) {
					tv_zan.setText("已赞");
				} else {
					tv_zan.setText("赞");
				}
				
				// Copies the thread results into the model, because showData reads favStr and
				// isFavor from circleDetailM and would otherwise overwrite them.
				circleDetailM.getData().setFavStr(favStr);
				circleDetailM.getData().setIsFavor(isFavor);

				showData();
				break;
			case 4:
				Toast(CircleDetailActivity.this, "操作失败");
				break;
			case 5:
				et_pinglun.setText("");
				
				// The nested inner classes need enclosing instances; only content and nickname are
				// filled, so other comment fields keep their defaults.
				commentItem = new CircleDetailM().new Data().new CommentList();
				commentItem.setContent(pingLun);
				commentItem.setMemNickName(memNickName);
				
				// The comment is appended to the model list, and showData then copies it into
				// commList.
				circleDetailM.getData().getCommentList().add(commentItem);

				showData();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Reads imgList from the enclosing activity and inflates a new view for each position without
	 * reusing convertView.
	 */
	public class CircleImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public Object getItem(int position) {
			return imgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			convertView = LayoutInflater.from(CircleDetailActivity.this).inflate(R.layout.item_circle_image_gv, null);
			ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_item_circle_item_img);

			UniversalImageloader.showImage(HttpIp.ImageIP
					+ imgList.get(position).getImage(), iv_pic,
					R.drawable.dianpubg);

			return convertView;
		}

		class ViewHolder {
			TextView tv_title;
		}
	}

	@Override
	public void finish() {
		// Without a successful like change or comment no result is set, and the caller receives
		// the default RESULT_CANCELED.
		if (isChange) {
			setResult(RESULT_OK);
		}
		super.finish();
	}
}
