/*
 * Shows the current member's recruitment entries in three tabs: posted positions, posted
 * job-seeking entries and favorites. Checking a radio button sets flag, resets paging and clears
 * the list, then getData fetches one page on a worker thread. The worker posts a result code to
 * handler, which updates the list and adapter on the UI thread. Delete and cancel-favorite follow
 * the same path: they record the row in index, send a request, and remove that row when the
 * server's message reports success. flag, currentPage, list, jsonStr, managerM, index and id are
 * shared between these steps.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.ZhaoPinManagerM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog3;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog3.onBtnClickListener3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZhaoPinGuanLiActivity extends BaseActivity implements OnCheckedChangeListener{

	private TextView tv_title,tv_zhaopin_null;
	private RadioButton rb_zhiwei,rb_qiuzhi,rb_collection;
	/**
	 * Selects the tab: 1 posted positions, 2 posted job-seeking entries, 3 favorites. It picks the
	 * request URL, the detail screen opened on click, and which row buttons are shown.
	 */
	private int flag;
	private PullToRefreshListView lv;
	private ZhaoPinAdapter adapter;
	/**
	 * Written by whichever worker thread last sent a request and read on that same thread right
	 * after.
	 */
	private String jsonStr;
	/**
	 * Replaced by every successful parse in getData; handler then reads its data or message.
	 */
	private ZhaoPinManagerM managerM = new ZhaoPinManagerM();
	private ArrayList<ZhaoPinManagerM.Data> list = new ArrayList<ZhaoPinManagerM.Data>();
	/**
	 * Next page to request. It starts at 1, is reset to 1 on a tab switch or an edit result, and
	 * is incremented only when a page loads successfully.
	 */
	protected int currentPage=1;
	protected Intent intent;
	/**
	 * id and index are filled in when a delete or cancel is confirmed; flush later removes list
	 * row index.
	 */
	protected int id;
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_zhao_pin_guan_li);
		changeMainTitle("招聘信息管理");
		initViews();
	}

	private void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title_shaixuan);
		tv_title.setText("发布信息");
		tv_title.setVisibility(View.GONE);
		rb_zhiwei = (RadioButton) findViewById(R.id.rb_zhaopin_zhiwei);
		rb_qiuzhi = (RadioButton) findViewById(R.id.rb_zhaopin_qiuzhi);
		rb_collection = (RadioButton) findViewById(R.id.rb_zhaopin_shoucang);
		lv = (PullToRefreshListView) findViewById(R.id.lv_zhaopin);
		tv_zhaopin_null = (TextView) findViewById(R.id.tv_zhaopin_null);
		lv.setEmptyView(findViewById(R.id.ll_zhaopin_null));
		
		rb_zhiwei.setOnCheckedChangeListener(this);
		rb_qiuzhi.setOnCheckedChangeListener(this);
		rb_collection.setOnCheckedChangeListener(this);
		// Clicking the first tab checks it, which fires onCheckedChanged and loads its first page;
		// without this nothing is fetched on open.
		rb_zhiwei.performClick();
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean ischecked) {
		// Unchecking the previous button also raises this event, so only the newly checked button
		// triggers a reload.
		if (ischecked) {
			switch (view.getId()) {
			case R.id.rb_zhaopin_zhiwei:
				flag=1;
				currentPage=1;
				// Clears old rows before the fetch so the previous tab's items don't linger. The
				// adapter is still null until the first successful load.
				list.clear();
				if (adapter!=null) adapter.notifyDataSetChanged();
				tv_zhaopin_null.setText("您还没有发布此类信息");
				getData();
			break;
			
			case R.id.rb_zhaopin_qiuzhi:
				flag=2;
				currentPage=1;
				list.clear();
				if (adapter!=null) adapter.notifyDataSetChanged();
				tv_zhaopin_null.setText("您还没有发布此类信息");
				getData();
			break;
			
			case R.id.rb_zhaopin_shoucang:
				flag=3;
				currentPage=1;
				list.clear();
				if (adapter!=null) adapter.notifyDataSetChanged();
				tv_zhaopin_null.setText("您还没有收藏信息");
				getData();
			break;

			default:
			break;
			}
		}

	}

	/**
	 * Builds the query from the stored area and member ids plus currentPage and picks the URL by
	 * flag. It posts 0 for an empty reply or any exception, 1 when status is 1, and 2 otherwise,
	 * in which case the server message is shown.
	 */
	private void getData() {
		CommonUtil.showDialog(this, "正在加载...");
		new Thread(){

			@Override
			public void run() {
				try {
					//初始化Map
					Map<String, Object> map=new HashMap<String , Object>();
					//保存参数
					map.put("areaId", PreferencesUtils.getInt(ZhaoPinGuanLiActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(ZhaoPinGuanLiActivity.this, "id"));
					map.put("currentPage", currentPage);
					//根据标志设置url并发送
					if (flag==1) {
						jsonStr = NetUtils.sendByGet(HttpIp.ZhiWeiList, map);
					}
					if (flag==2) {
						jsonStr = NetUtils.sendByGet(HttpIp.QiuZhiList, map);
					}
					if (flag==3) {
						jsonStr = NetUtils.sendByGet(HttpIp.ZhaoPinCollection, map);
					}

					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						// A malformed body makes Gson throw, which the catch turns into code 0.
						managerM=gson.fromJson(jsonStr, ZhaoPinManagerM.class);
						if (managerM.getStatus()==1) {
							handler.sendEmptyMessage(1);
						}else {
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
	
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread and every list and view
	 * change happens here. The loading dialog is dismissed first for every code.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CommonUtil.dismissDialog();
			switch (msg.what) {
			case 0:
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
					lv.onRefreshComplete();
				}
				Toast.makeText(ZhaoPinGuanLiActivity.this, Params.Error, Toast.LENGTH_SHORT).show();
			break;
			
			case 1:
				// The page is shown before the increment, so after page 1 arrives currentPage is 2
				// and the next pull asks for page 2.
				showData();
				currentPage++;
			break;
			
			case 2:
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
					lv.onRefreshComplete();
				}
				Toast(ZhaoPinGuanLiActivity.this,managerM.getMsg());
			break;
			
			case 3:
				Toast(ZhaoPinGuanLiActivity.this, (String) msg.obj);
				// Codes 3 (delete) and 4 (cancel favorite) carry the server's msg. The row is
				// removed only when that text contains 成功 ("success"); otherwise it is just shown.
				if (((String) msg.obj).contains("成功")) {
					flush();
				}
			break;
			
			case 4:
				Toast(ZhaoPinGuanLiActivity.this, (String) msg.obj);
				if (((String) msg.obj).contains("成功")) {
					flush();
				}
			break;

			default:
			break;
			}
		}
	};

	/**
	 * Removes the row recorded in onSure from the list shared with the adapter and redraws. The
	 * adapter exists here because these buttons only appear in its rows.
	 */
	protected void flush() {
		list.remove(index);
		adapter.notifyDataSetChanged();
		lv.onRefreshComplete();
	}

	/**
	 * Appends the new page to list. The first success creates the adapter on this same list
	 * object, so later clear and addAll calls show through it. The listeners are set again on
	 * every call, replacing the earlier ones.
	 */
	private void showData() {
		list.addAll(managerM.getData());
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
			lv.onRefreshComplete();
		}else {
			adapter=new ZhaoPinAdapter(this, list);
			lv.setAdapter(adapter);
		}
		
		// Pulling up at the bottom calls getData with the current currentPage, which loads the
		// next page.
		lv.setMode(Mode.PULL_FROM_END);
		lv.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				ILoadingLayout endLables = refreshView.getLoadingLayoutProxy(false, true);
				endLables.setLastUpdatedLabel(label);
				getData();
			}
		});
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (flag==1) {
					intent=new Intent(ZhaoPinGuanLiActivity.this, ZhiWeiDetailActivity.class);
					// Click positions here are one higher than list indices, so subtracting one
					// maps the clicked row to its item.
					intent.putExtra("hiringId", list.get(position-1).getId());
				}
				if (flag==2) {
					intent=new Intent(ZhaoPinGuanLiActivity.this, QiuZhiDetailActivity.class);
					intent.putExtra("jobId", list.get(position-1).getId());
				}
				if (flag==3) {
					// A favorite's type picks the screen: 0 opens the position detail with
					// hiringId, and 1 opens the job-seeking detail with jobId.
					if (list.get(position-1).getType()==0) {
						intent=new Intent(ZhaoPinGuanLiActivity.this, ZhiWeiDetailActivity.class);
						intent.putExtra("hiringId", list.get(position-1).getId());
					}
					if (list.get(position-1).getType()==1) {
						intent=new Intent(ZhaoPinGuanLiActivity.this, QiuZhiDetailActivity.class);
						intent.putExtra("jobId", list.get(position-1).getId());
					}
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * Keeps a reference to the activity's list rather than its own copy. As an inner class it
	 * reads and writes the activity's flag, intent, index and id.
	 */
	public class ZhaoPinAdapter extends BaseAdapter{
		
		private ArrayList<ZhaoPinManagerM.Data> list;
		private Context context;

		public ZhaoPinAdapter(Context context, ArrayList<ZhaoPinManagerM.Data> list){
			this.context=context;
			this.list=list;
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
			return position;
		}

		@Override
		public View getView(final int position, View converView, ViewGroup group) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in the tag and skip the findViewById
			// calls.
			if (converView==null) {
				holder=new ViewHolder();
				converView=LayoutInflater.from(context).inflate(R.layout.item_zhaopin_lv, null);
				holder.iv_pic=(ImageView) converView.findViewById(R.id.iv_item_zhaopin);
				holder.tv_title=(TextView) converView.findViewById(R.id.tv_item_zhaopin_name);
				holder.tv_salary=(TextView) converView.findViewById(R.id.tv_item_zhaopin_salary);
				holder.tv_time=(TextView) converView.findViewById(R.id.tv_item_zhaopin_time);
				holder.tv_lianxiren=(TextView) converView.findViewById(R.id.tv_item_zhaopin_lianxiren);
				holder.tv_tel=(TextView) converView.findViewById(R.id.tv_item_zhaopin_tel);
				holder.ll_edit=(LinearLayout) converView.findViewById(R.id.ll_item_zhaopin_edit);
				holder.btn_edit=(Button) converView.findViewById(R.id.btn_item_zhaopin_edit);
				holder.btn_delete=(Button) converView.findViewById(R.id.btn_item_zhaopin_delete);
				holder.btn_cancle=(Button) converView.findViewById(R.id.btn_item_zhaopin_cancle);
				converView.setTag(holder);
			}else {
				holder=(ViewHolder) converView.getTag();
			}
			
			UniversalImageloader.showImage(HttpIp.ImageIP+list.get(position).getImage(), holder.iv_pic, R.drawable.dianpu_moren);
			
			int leixing=list.get(position).getType();
			holder.tv_title.setText(list.get(position).getTitle());
			holder.tv_salary.setText(list.get(position).getSalary()+"");
			holder.tv_time.setText(list.get(position).getEditTime());
			holder.tv_lianxiren.setText("工作地点 : "+list.get(position).getWorkplace());
			// Tabs 1 and 2 show the edit and delete buttons, and tab 3 shows only the
			// cancel-favorite button. The second line shows the company for positions and the
			// contact for job-seeking entries; in favorites, type 0 counts as a position.
			if (flag==1) {
				holder.ll_edit.setVisibility(View.VISIBLE);
				holder.btn_cancle.setVisibility(View.GONE);
				holder.tv_tel.setText("招聘单位 : "+list.get(position).getCompany());
			}
			if (flag==2) {
				holder.ll_edit.setVisibility(View.VISIBLE);
				holder.btn_cancle.setVisibility(View.GONE);
				holder.tv_tel.setText("联系人 : "+list.get(position).getContacts());
			}
			if (flag==3) {
				holder.ll_edit.setVisibility(View.GONE);
				holder.btn_cancle.setVisibility(View.VISIBLE);
				if (leixing==0) {
					holder.tv_tel.setText("招聘单位 : "+list.get(position).getCompany());
				}else {
					holder.tv_tel.setText("联系人 : "+list.get(position).getContacts());
				}
			}
			//编辑职位或编辑求职内容
			holder.btn_edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (flag==1) {
						intent=new Intent(ZhaoPinGuanLiActivity.this, FaBuZhiWeiActivity.class);
						intent.putExtra("hiringId", list.get(position).getId());
						intent.putExtra("comeFrom", "招聘信息管理");
						// The static Params.zhaoPin carries the selected row to the edit screen.
						Params.zhaoPin=list.get(position);
						// Request codes 1 and 2 match onActivityResult, which reloads that tab
						// when the result code is 1.
						startActivityForResult(intent, 1);
					}
					if (flag==2) {
						intent=new Intent(ZhaoPinGuanLiActivity.this, FaBuQiuZhiActivity.class);
						intent.putExtra("jobId", list.get(position).getId());
						intent.putExtra("comeFrom", "招聘信息管理");
						Params.zhaoPin=list.get(position);
						startActivityForResult(intent, 2);
					}
				}
			});
			//删除职位或删除求职内容
			holder.btn_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new ShowAlertDialog3(ZhaoPinGuanLiActivity.this, new onBtnClickListener3() {
						
						@Override
						public void onSure() {
							// index and id are set only after confirmation, so dismissing the
							// dialog leaves the pending removal unchanged.
							index=position;
							id=list.get(position).getId();
							delete(id);
						}
						
						@Override
						public void onExit() {
						}
					}, "确定要删除吗?", " ").show();
				}
			});
			//取消收藏
			holder.btn_cancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new ShowAlertDialog3(ZhaoPinGuanLiActivity.this, new onBtnClickListener3() {
						
						@Override
						public void onSure() {
							index=position;
							// Favorites are cancelled by favId, not by the entry's own id.
							id=list.get(position).getFavId();
							cancle(id);
						}
						
						@Override
						public void onExit() {
						}
					}, "确定要取消收藏吗?", " ").show();
				}
			});
			return converView;
		}
		class ViewHolder{
			ImageView iv_pic;
			TextView tv_title,tv_salary,tv_time,tv_lianxiren,tv_tel;
			LinearLayout ll_edit;
			Button btn_edit,btn_delete,btn_cancle;
		}
	}

	/**
	 * Sends the id as hiringId for tab 1 or as jobId for tab 2, then posts code 3 with the
	 * server's msg. If the reply has no msg key, JSONObject throws and code 0 is posted.
	 */
	protected void delete(final int id) {
		// Only a toast is shown here, not the loading dialog that handler dismisses.
		CommonUtil.showToask(this, "正在删除...");
		new Thread(){
			@Override
			public void run() {
				try {
					//初始化Map
					Map<String, Object> map=new HashMap<String , Object>();
					//保存参数
					map.put("areaId", PreferencesUtils.getInt(ZhaoPinGuanLiActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(ZhaoPinGuanLiActivity.this, "id"));
					//根据标志判断
					if (flag==1) {
						map.put("hiringId", id);
						jsonStr = NetUtils.sendByGet(HttpIp.ZhiWeiListDelete, map);
					}
					if (flag==2) {
						map.put("jobId", id);
						jsonStr = NetUtils.sendByGet(HttpIp.QiuZhiListDelete, map);
					}
					//发送标志类型
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject=new JSONObject(jsonStr);
						Message msg = handler.obtainMessage(3);
						msg.obj = (Object) jsonObject.getString("msg");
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
	 * Removes a favorite by its favId and posts code 4 with the server's msg; failures post code
	 * 0, as in delete.
	 */
	protected void cancle(final int id) {
		CommonUtil.showToask(this, "正在加载...");
		new Thread(){
			@Override
			public void run() {
				try {
					//初始化Map
					Map<String, Object> map=new HashMap<String , Object>();
					//保存参数
					map.put("areaId", PreferencesUtils.getInt(ZhaoPinGuanLiActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(ZhaoPinGuanLiActivity.this, "id"));
					map.put("favId", id);
					jsonStr = NetUtils.sendByGet(HttpIp.ZhaoPinCollectionCancle, map);
					//发送标志类型
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						JSONObject jsonObject=new JSONObject(jsonStr);
						Message msg = handler.obtainMessage(4);
						msg.obj = (Object) jsonObject.getString("msg");
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Non-short-circuit & on two booleans gives the same result as && here. A saved edit
		// (result 1) reloads that tab from page 1.
		if (requestCode==1&resultCode==1) {
			flag=1;
			currentPage=1;
			list.clear();
			getData();
		}
		if (requestCode==2&resultCode==1) {
			flag=2;
			currentPage=1;
			list.clear();
			getData();
		}
	}
}
