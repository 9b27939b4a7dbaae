/*
 * Shows the user's own posted listings, or their saved favorites, in a pull-to-refresh list, one
 * page at a time, with edit, delete and unfavorite actions on each row. Two radio buttons set flag
 * (1 published, 2 favorites), reset paging and call getData. Its worker thread fetches a page with
 * GET, parses it with Gson into managerM and posts a code to the main-thread handler. The handler
 * then appends the page via showData, shows an error, or, after delete or cancle succeeds, removes
 * the row at index through flush. flag, currentPage, list, index and jsonStr are shared between
 * the UI thread, the worker threads and the adapter.
 */
package com.selnolin.clcw.hnyc.activity;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.BianMinManagerM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog3;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

//发布管理（包括收藏）
public class BianMinGuanLiActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private TextView tv_title;
	private PullToRefreshListView lv;
	private RadioButton rb_fabu;
	private RadioButton rb_collection;
	private BianMinAdapter adapter;
	/**
	 * Replaced by each parsed page response; handler codes 1 and 2 read it after the worker thread
	 * has set it.
	 */
	private BianMinManagerM managerM = new BianMinManagerM();
	/**
	 * The same object is handed to the adapter, so additions and removals here appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<BianMinManagerM.Data> list = new ArrayList<BianMinManagerM.Data>();
	protected String jsonStr;
	/**
	 * Next page to request; starts at 1 and is advanced only when a page loads successfully.
	 */
	protected int currentPage = 1;
	/**
	 * 1 means the published list, 2 the favorites; it selects the request URL, the id passed to
	 * the detail screen and which row buttons are visible.
	 */
	private int flag;
	private Intent intent;
	private TextView tv_bianmin;
	private int convId;
	/**
	 * Row position awaiting delete or unfavorite, set in the dialog's onSure and consumed by flush
	 * when the server reports success.
	 */
	protected int index;

	/**
	 * Built on the main thread, so messages from worker threads run there. Codes: 0 empty response
	 * or exception, 1 page loaded, 2 server status other than 1, 3 result text of a delete or
	 * unfavorite.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every code ends a request, so the loading dialog is closed first.
			CommonUtil.dismissDialog();
			switch (msg.what) {
			case 0:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					lv.onRefreshComplete();
				}
				Toast.makeText(BianMinGuanLiActivity.this, Params.Error, Toast.LENGTH_SHORT).show();
				break;

			case 1:
				showData();
				// Advanced after appending, so the next pull loads the following page; codes 0 and
				// 2 leave it unchanged and a retry asks for the same page.
				currentPage++;
				break;

			case 2:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					lv.onRefreshComplete();
				}
				Toast(BianMinGuanLiActivity.this, managerM.getMsg());
				break;

			case 3:
				Toast(BianMinGuanLiActivity.this, (String) msg.obj);
				// Only result text containing "成功" (success) removes the row locally; any other
				// text is just shown.
				if (((String) msg.obj).contains("成功")) {
					flush();
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_bian_min_guan_li);
		changeMainTitle("便民信息管理");
		initViews();
	}

	/*
	 * 初始化
	 */
	private void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title_shaixuan);
		tv_bianmin = (TextView) findViewById(R.id.tv_bianmin);
		tv_title.setVisibility(View.GONE);
		rb_fabu = (RadioButton) findViewById(R.id.rb_bianmin_fabu);
		rb_collection = (RadioButton) findViewById(R.id.rb_bianmin_shoucang);
		lv = (PullToRefreshListView) findViewById(R.id.lv_bianmin);

		lv.setEmptyView(findViewById(R.id.ll_bianmin));

		rb_fabu.setOnCheckedChangeListener(this);
		rb_collection.setOnCheckedChangeListener(this);
		// Checking the publish button fires onCheckedChanged, which triggers the first load.
		rb_fabu.performClick();
	}

	/*
	 * 监听变化
	 */
	@Override
	public void onCheckedChanged(CompoundButton view, boolean ischecked) {
		// The button being unchecked also fires this callback; only the newly checked one reloads.
		if (ischecked) {
			switch (view.getId()) {
			case R.id.rb_bianmin_fabu:
				flag = 1;
				// Resetting to page 1 and clearing rows keeps the other tab's entries from mixing
				// into the new list.
				currentPage = 1;
				list.clear();
				tv_bianmin.setText("您还没有发布便民信息");
				getData();
				break;

			case R.id.rb_bianmin_shoucang:
				flag = 2;
				currentPage = 1;
				list.clear();
				tv_bianmin.setText("您还没有收藏便民信息");
				getData();
				break;

			default:
				break;
			}
		}
	}

	/*
	 * 获取数据 currentPage 当前页面默认值为1, areaId 地区ID membersId 用户Id
	 */
	private void getData() {
		CommonUtil.showDialog(this, "正在加载...");
		// The network call runs off the main thread; flag and currentPage are read when the thread
		// runs, not when it is created.
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(BianMinGuanLiActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(BianMinGuanLiActivity.this, "id"));
					map.put("currentPage", currentPage);
					if (flag == 1) {
						jsonStr = NetUtils.sendByGet(HttpIp.FaBuList, map);
					}
					if (flag == 2) {
						jsonStr = NetUtils.sendByGet(HttpIp.FaBuCollection, map);
					}

					// A null or empty response is treated as a network failure (code 0).
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						managerM = gson.fromJson(jsonStr, BianMinManagerM.class);
						// Status 1 means the page is in managerM; any other status sends code 2,
						// which shows managerM's msg.
						if (managerM.getStatus() == 1) {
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

	/*
	 * 删除后刷新页面
	 */
	protected void flush() {
		// Uses the index stored before the request; the row is removed locally and nothing is
		// fetched again.
		list.remove(index);
		adapter.notifyDataSetChanged();
		lv.onRefreshComplete();
	}

	/*
	 * 加载数据
	 */
	private void showData() {
		// Appends rather than replaces, so page 2 rows follow page 1 rows.
		list.addAll(managerM.getData());
		// The adapter is created only on the first successful load; later loads just notify it.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			lv.onRefreshComplete();
		} else {
			adapter = new BianMinAdapter(this, list);
			lv.setAdapter(adapter);
		}

		// 设置刷新模式为底部刷新
		lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// 刷新监听为获取下一页数据
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			// Pulling past the bottom requests currentPage, which already points to the next page.
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				ILoadingLayout endLables = refreshView.getLoadingLayoutProxy(false, true);
				endLables.setLastUpdatedLabel(label);

				getData();
			}

		});

		// item点击跳转到详情
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				intent = new Intent(BianMinGuanLiActivity.this, XiangQingActivity.class);
				// 根据是发布还是收藏来设置不同的id
				if (flag == 1) {
					// The click position counts one leading row ahead of the data, hence the minus
					// one. Published rows open with their own id, favorites with getConvenientId.
					intent.putExtra("convId", list.get(arg2 - 1).getId());
				} else {
					intent.putExtra("convId", list.get(arg2 - 1).getConvenientId());
				}
				startActivity(intent);
			}
		});
	}

	/*
	 * 删除
	 * 
	 * 便民信息id
	 */
	protected void delete(final int convId) {
		// Sends the listing id with the area; the response's "msg" text goes to the handler as
		// code 3. A response without "msg" throws, which sends code 0.
		CommonUtil.showDialog(this, "正在删除...");
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(BianMinGuanLiActivity.this, "areaId"));
					map.put("convId", convId);
					jsonStr = NetUtils.sendByGet(HttpIp.Delete, map);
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
			};
		}.start();
	}

	/*
	 * 取消收藏
	 * 
	 * 便民信息id
	 */
	protected void cancle(final int convId) {
		// Unlike delete, this request also carries the member id from preferences.
		CommonUtil.showDialog(this, "正在加载...");
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(BianMinGuanLiActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(BianMinGuanLiActivity.this, "id"));
					map.put("convId", convId);
					jsonStr = NetUtils.sendByGet(HttpIp.FaBuCollectionCancle, map);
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
			};
		}.start();
	}

	/*
	 * 编辑后返回，刷新页面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from the edit button. Result code 1 switches the state to the
		// published list and reloads it from page 1, whichever tab is checked.
		if (requestCode == 1 & resultCode == 1) {
			currentPage = 1;
			flag = 1;
			list.clear();
			getData();
		}
	}

	/*
	 * 发布和收藏列表适配器
	 */
	public class BianMinAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<BianMinManagerM.Data> list;

		/**
		 * Keeps the caller's list reference, so it always shows the activity's current rows.
		 */
		public BianMinAdapter(Context context, ArrayList<BianMinManagerM.Data> list) {
			this.context = context;
			this.list = list;
		}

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
			// The row position doubles as the id.
			return position;
		}

		@Override
		public View getView(final int position, View converView, ViewGroup group) {
			final ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag instead of searching for its
			// views again.
			if (converView == null) {
				holder = new ViewHolder();
				converView = LayoutInflater.from(context).inflate(R.layout.item_bianmin_lv, null);
				holder.iv_pic = (ImageView) converView.findViewById(R.id.iv_item_bianmin);
				holder.tv_title = (TextView) converView.findViewById(R.id.tv_item_bianmin_name);
				holder.tv_icon = (TextView) converView.findViewById(R.id.tv_item_bianmin_icon);
				holder.tv_time = (TextView) converView.findViewById(R.id.tv_item_bianmin_time);
				holder.tv_lianxiren = (TextView) converView.findViewById(R.id.tv_item_bianmin_lianxiren);
				holder.tv_tel = (TextView) converView.findViewById(R.id.tv_item_bianmin_tel);
				holder.ll_edit = (LinearLayout) converView.findViewById(R.id.ll_item_bianmin_edit);
				holder.btn_edit = (Button) converView.findViewById(R.id.btn_item_bianmin_edit);
				holder.btn_delete = (Button) converView.findViewById(R.id.btn_item_bianmin_delete);
				holder.btn_cancle = (Button) converView.findViewById(R.id.btn_item_bianmin_cancle);

				converView.setTag(holder);
			} else {
				holder = (ViewHolder) converView.getTag();
			}

			UniversalImageloader.showImage(HttpIp.ImageIP + list.get(position).getImage(), holder.iv_pic,
					R.drawable.dianpubg);
			holder.tv_title.setText(list.get(position).getTitle());
			// Types 0 to 8 map to category labels; any other value sets no text.
			if (list.get(position).getType() == 0) {
				holder.tv_icon.setText("未知");
			}
			if (list.get(position).getType() == 1) {
				holder.tv_icon.setText("生活服务");
			}
			if (list.get(position).getType() == 2) {
				holder.tv_icon.setText("二手市场");
			}
			if (list.get(position).getType() == 3) {
				holder.tv_icon.setText("车辆信息");
			}
			if (list.get(position).getType() == 4) {
				holder.tv_icon.setText("征婚交友");
			}
			if (list.get(position).getType() == 5) {
				holder.tv_icon.setText("培训家教");
			}
			if (list.get(position).getType() == 6) {
				holder.tv_icon.setText("旅游户外");
			}
			if (list.get(position).getType() == 7) {
				holder.tv_icon.setText("办公/IT");
			}
			if (list.get(position).getType() == 8) {
				holder.tv_icon.setText("其他信息");
			}
			holder.tv_time.setText(list.get(position).getCreateTime());
			holder.tv_lianxiren.setText("联系人 : " + list.get(position).getContacts());
			holder.tv_tel.setText("联系电话 : " + list.get(position).getPhone());
			// 标记是否是从发布还是收藏进入的
			if (flag == 1) {
				holder.ll_edit.setVisibility(View.VISIBLE);
				holder.btn_cancle.setVisibility(View.GONE);
			} else if (flag == 2) {
				holder.ll_edit.setVisibility(View.GONE);
				holder.btn_cancle.setVisibility(View.VISIBLE);
			}

			// Listeners are attached on every bind so each captures the position the row now
			// shows.
			holder.btn_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 跳转到发布信息页进行编辑
					intent = new Intent(BianMinGuanLiActivity.this, FaBuActivity.class);
					intent.putExtra("convId", list.get(position).getId());
					intent.putExtra("comeFrom", "便民信息管理");
					// Request code 1 links this edit to the reload in onActivityResult.
					startActivityForResult(intent, 1);
				}
			});

			holder.btn_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 删除操作
					new ShowAlertDialog3(BianMinGuanLiActivity.this, new ShowAlertDialog3.onBtnClickListener3() {

						@Override
						public void onSure() {
							// index and convId are stored before the request so flush removes the
							// row that was confirmed.
							index = position;
							convId = list.get(position).getId();
							delete(convId);
						}

						@Override
						public void onExit() {

						}
					}, "确定要删除吗?", " ").show();
				}
			});

			holder.btn_cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 取消收藏
					new ShowAlertDialog3(BianMinGuanLiActivity.this, new ShowAlertDialog3.onBtnClickListener3() {

						@Override
						public void onSure() {
							// Same bookkeeping as delete: flush later removes this position when
							// the unfavorite succeeds.
							index = position;
							convId = list.get(position).getId();
							cancle(convId);
						}

						@Override
						public void onExit() {

						}
					}, "确定要取消收藏吗?", " ").show();
				}
			});

			return converView;
		}

		/**
		 * Caches the row's child views so getView looks them up only when a row is first inflated.
		 */
		class ViewHolder {
			ImageView iv_pic;
			TextView tv_title;
			TextView tv_icon;
			TextView tv_time;
			TextView tv_lianxiren;
			TextView tv_tel;
			LinearLayout ll_edit;
			Button btn_edit;
			Button btn_delete;
			Button btn_cancle;
		}

	}

}
