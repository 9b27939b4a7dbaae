/*
 * Shows the signed-in member's orders in six tabs, each backed by its own list endpoint, with
 * paging through a pull-to-refresh list. A checked radio button sets state, clears orderList and
 * calls getData, whose worker thread fetches one page and posts the parsed result to handler. The
 * handler appends that page through showData, or rolls the page back on failure. Row buttons in
 * MyAdapter copy the chosen order into fields such as ordersId and orderIndex before starting
 * another screen or cancleOrder, which reads those fields on its own thread. Results from those
 * screens, and a payment flag checked in onResume, reload the current tab.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.MyOrderM;
import com.selnolin.clcw.hnyc.model.WXPayInfoM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog3;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog4;
import com.selnolin.view.CustomProgressDialog;
import com.selnolin.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Listens to all six tab radio buttons itself; onCheckedChanged is called both for the button
 * being unchecked and for the one being checked.
 */
public class MyOrderActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private TextView title_name;
	private CustomProgressDialog pd;
	private MyOrderM myOrderM = new MyOrderM();
	private String jsonStr;
	private MyAdapter myAdapter;
	/**
	 * Selected tab, 1 to 6, matching rb_myorder_select_1 to _6. It picks the list endpoint in
	 * getData, the action endpoint in cancleOrder and which row buttons MyAdapter shows, and it is
	 * read at the moment each of those runs.
	 */
	private int state;
	private int paymentType;
	private int payStatus;
	private ArrayList<MyOrderM.Data> orderList = new ArrayList<MyOrderM.Data>();
	private ArrayList<MyOrderM.Data.OrderDetailList> productList = new ArrayList<MyOrderM.Data.OrderDetailList>();
	private PullToRefreshListView lv_myorder;
	private RadioButton rb_daifuk;
	private RadioButton rb_tuikuan;
	/**
	 * One Intent shared by every screen launch in this activity; each launch calls setClass and
	 * putExtra on it, so extras put by an earlier launch stay attached to later ones.
	 */
	private Intent intent = new Intent();
	/**
	 * Page last requested from the list endpoint, starting at 1. Pull-up raises it before loading,
	 * and handler lowers it again when that page fails, so the next pull-up asks for the same
	 * page.
	 */
	private int currentPage = 1;
	/**
	 * Counter of list requests: each getData takes the next value, and handler ignores list
	 * replies whose value is no longer the latest, so a slow reply from an earlier tab or page is
	 * not appended after a newer request.
	 */
	private int loadSeq = 0;
	private PopupWindow mPopWin;

	private LinearLayout ll_myorder_tixing_tel;
	private TextView tv_myorder_tixing_tel;

	private int ordersId;
	private String shopName="";
	private String shopAdd="";
	private String shopTel="";
	private String shopLogo="";
	/**
	 * Position in orderList of the order last acted on; flush removes this entry and the store
	 * popups read from it.
	 */
	private int orderIndex;
	private double totalMoney = 0;
	private String orderNo= "";
	/**
	 * Cleared by the first getData call; onResume only reloads when it is false.
	 */
	private boolean isFirst = true;
	private WXPayInfoM wXPayInfoM = new WXPayInfoM();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_my_order);
		changeMainTitle("我的订单");

		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the unpaid tab from page 1 and shows the payment-success dialog when
		// Params.WXResult is 1. It then resets the flag to 0, so coming back to this screen again
		// does not repeat the reload.
		if (!isFirst && state == 1 && Params.WXResult==1) {
			orderList.clear();
			currentPage = 1;
			getData();
			showMyDialog();
			Params.WXResult = 0;
		}
	}

	/**
	 * Confirmation dialog shown after payment; both of its buttons only close it.
	 */
	private void showMyDialog() {
		
		new ShowAlertDialog4(MyOrderActivity.this, new ShowAlertDialog4.onBtnClickListener() {
			
			@Override
			public void onSure() {
				
			}
			
			@Override
			public void onExit() {
				
			}
		}, "支付成功", "可到待发货查看详情").show();
		
	}

	private void initViews() {

		title_name = (TextView) findViewById(R.id.title_name);
		rb_daifuk = (RadioButton) findViewById(R.id.rb_myorder_select_1);
		rb_daifuk.setOnCheckedChangeListener(this);
		rb_tuikuan = (RadioButton) findViewById(R.id.rb_myorder_select_6);
		rb_tuikuan.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.rb_myorder_select_2)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.rb_myorder_select_3)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.rb_myorder_select_4)).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.rb_myorder_select_5)).setOnCheckedChangeListener(this);
		lv_myorder = (PullToRefreshListView) findViewById(R.id.lv_myorder);
		// BOTH enables pull-down (reload page 1) and pull-up (next page); the listener for these
		// gestures is attached in showData.
		lv_myorder.setMode(PullToRefreshBase.Mode.BOTH);
		// Checking the first tab here fires onCheckedChanged with state 1, which starts the first
		// load.
		rb_daifuk.performClick();
		lv_myorder.setEmptyView(findViewById(R.id.ll_myorder_null));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking a button also calls this with isChecked false; ignoring that call keeps one
		// load per tab switch.
		if (isChecked) {
			switch (buttonView.getId()) {
			// Each case sets the tab, drops the rows shown so far and restarts at page 1; for
			// example, picking rb_myorder_select_3 loads page 1 of the delivered list.
			case R.id.rb_myorder_select_1:
				state = 1;
				orderList.clear();
				currentPage = 1;
				getData();
				break;
			case R.id.rb_myorder_select_2:
				state = 2;
				orderList.clear();
				currentPage = 1;
				getData();
				break;
			case R.id.rb_myorder_select_3:
				state = 3;
				orderList.clear();
				currentPage = 1;
				getData();
				break;
			case R.id.rb_myorder_select_4:
				state = 4;
				orderList.clear();
				currentPage = 1;
				getData();
				break;
			case R.id.rb_myorder_select_5:
				state = 5;
				orderList.clear();
				currentPage = 1;
				getData();
				break;
			case R.id.rb_myorder_select_6:
				state = 6;
				orderList.clear();
				currentPage = 1;
				getData();
				break;

			default:
				break;
			}
		}

	}

	private void getData() {
		// Only a first-page load shows the blocking progress dialog and refreshes the adapter, so
		// rows cleared by the caller disappear while loading. Later pages rely on the
		// pull-to-refresh loading layout instead.
		if (currentPage == 1) {
			showDialog("正在加载数据...");
			if (myAdapter != null) {
				myAdapter.notifyDataSetChanged();
			}
		}
		isFirst = false;
		// Taken before the thread starts, so the reply carries this request's number in arg1.
		final int seq = ++loadSeq;
		new Thread() {
			public void run() {
				try {
					// Shadows the jsonStr field, so list loads keep their own response separate
					// from the one cancleOrder stores.
					String jsonStr = null;
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(MyOrderActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(MyOrderActivity.this, "id"));
					// currentPage and state are read when the thread runs, not when getData was
					// called.
					map.put("currentPage", currentPage);
					if (state == 1) {
						jsonStr = NetUtils.sendByGet(HttpIp.my_order_nopay_list, map);
					}
					if (state == 2) {
						jsonStr = NetUtils.sendByGet(HttpIp.my_order_payed_list, map);
					}
					if (state == 3) {
						jsonStr = NetUtils.sendByGet(HttpIp.my_order_delivered_list, map);
					}
					if (state == 4) {
						jsonStr = NetUtils.sendByGet(HttpIp.my_order_noevaluate_list, map);
					}
					if (state == 5) {
						jsonStr = NetUtils.sendByGet(HttpIp.my_order_complete_list, map);
					}
					if (state == 6) {
						jsonStr = NetUtils.sendByGet(HttpIp.my_order_refund_list, map);
					}
					// An empty response or any exception becomes message 0. A body with status 1
					// becomes message 1 carrying the model, and any other status becomes message 2
					// so handler can show the server's msg.
					if (TextUtils.isEmpty(jsonStr)) {
						handler.obtainMessage(0, seq, 0).sendToTarget();
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						MyOrderM model = gson.fromJson(jsonStr, MyOrderM.class);
						if (model.getStatus() == 1) {
							handler.obtainMessage(1, seq, 0, model).sendToTarget();
						} else {
							handler.obtainMessage(2, seq, 0, model).sendToTarget();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(0, seq, 0).sendToTarget();
				}

			}
		}.start();
	}
	
	/**
	 * Removes the order at orderIndex after a successful cancel, receipt or delete, without
	 * reloading the page from the server.
	 */
	protected void flush() {
		orderList.remove(orderIndex);
		myAdapter.notifyDataSetChanged();
		lv_myorder.onRefreshComplete();
	}

	private void showData() {

		// Appends the page held in myOrderM. The adapter is created on the first success and
		// shares this same list, so later pages only need notifyDataSetChanged.
		orderList.addAll(myOrderM.getData());
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
			lv_myorder.onRefreshComplete();
		} else {
			myAdapter = new MyAdapter(this, orderList);
			lv_myorder.setAdapter(myAdapter);
		}
		// Set again after each successful page, replacing the previous listener.
		lv_myorder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				ILoadingLayout startLables = refreshView.getLoadingLayoutProxy(true, false);
				startLables.setLastUpdatedLabel(label);
				// Pull-down restarts at page 1 and clears the rows; getData refreshes the adapter
				// because the page is 1.
				currentPage = 1;
				orderList.clear();
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				ILoadingLayout endLables = refreshView.getLoadingLayoutProxy(false, true);
				endLables.setLastUpdatedLabel(label);
				// Pull-up asks for the next page; if that request fails, handler undoes this
				// increment.
				currentPage++;
				getData();
			}
		});
	}

	/**
	 * Runs on the main thread. It receives list replies (what 0 to 2, with arg1 holding the
	 * request number) and action replies from cancleOrder (what 0 or 3, with arg1 left at 0).
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// A reply with arg1 of 0 carries no request number and is always handled; a list reply
			// is dropped unless its number equals loadSeq. Example: tab 2 is picked while tab 1
			// loads, loadSeq goes from 1 to 2, and the late tab 1 reply carrying 1 is discarded.
			if (msg.arg1 != 0 && msg.arg1 != loadSeq) {
				return;
			}
			// pd is first set by the page-1 load started from initViews, so it exists before any
			// reply arrives; this dismisses the most recent dialog.
			if (pd.isShowing()) {
				pd.dismiss();
			}
			CommonUtil.dismissDialog();
			switch (msg.what) {
			case 0: {
				// Only a failed list request rolls the page back; for example, a failed pull-up
				// from page 2 to 3 returns currentPage to 2. A failed cancleOrder has arg1 0 and
				// leaves the page alone.
				if (msg.arg1 != 0 && currentPage > 1) {
					currentPage--;
				}
				// onRefreshComplete ends the pull indicator that the gesture left running.
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
					lv_myorder.onRefreshComplete();
				}
				Toast(MyOrderActivity.this, Params.Error);
			}
				break;
			case 1: {
				myOrderM = (MyOrderM) msg.obj;
				showData();
			}
				break;
			// The server answered with a status other than 1: the page is rolled back as for
			// message 0, and the server's msg text is shown.
			case 2: {
				myOrderM = (MyOrderM) msg.obj;
				if (currentPage > 1) {
					currentPage--;
				}
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
					lv_myorder.onRefreshComplete();
				}
				Toast(MyOrderActivity.this, myOrderM.getMsg());
			}
				break;
			case 3: {
				Toast(MyOrderActivity.this, (String)msg.obj);
				// The row is removed locally only when the server's message text contains the word
				// for success; otherwise it stays.
				if(((String)msg.obj).contains("成功"))flush();
			}
				break;
			// Shows the generic error text.
			case 5: {
				Toast(MyOrderActivity.this, Params.Error);
			}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Binds the rows of orderList. Each row shows store details, totals, a nested product list and
	 * action buttons whose meaning depends on the activity's current state.
	 */
	public class MyAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<MyOrderM.Data> arrayList;

		/**
		 * Keeps the caller's list itself, so changes to orderList show after notifyDataSetChanged.
		 */
		public MyAdapter(Context context, ArrayList<MyOrderM.Data> arrayList) {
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

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Views are inflated once, and their children are cached in a ViewHolder tag. Recycled
			// rows rebind every field below, including button visibility, because a recycled row
			// may have shown another order.
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_myorder_lv, null);
				holder.pic = (ImageView) view.findViewById(R.id.iv_myorder_shopPic);
				holder.tv_title = (TextView) view.findViewById(R.id.tv_myorder_shopName);
				holder.tv_state = (TextView) view.findViewById(R.id.tv_myorder_state);
				holder.lv_product = (MyListView) view.findViewById(R.id.lv_myorder_item_list);
				holder.tv_num = (TextView) view.findViewById(R.id.tv_myorder_item_num);
				holder.tv_price = (TextView) view.findViewById(R.id.tv_myorder_item_price);
				holder.tv_yunfei = (TextView) view.findViewById(R.id.tv_myorder_item_yunfei);
				holder.tv_descript = (TextView) view.findViewById(R.id.tv_myorder_item_descript);
				holder.ll_bottom = (LinearLayout) view.findViewById(R.id.ll_myorder_item_bottom);
				holder.btn_cancle = (Button) view.findViewById(R.id.btn_myorder_item_cancle);
				holder.btn_ok = (Button) view.findViewById(R.id.btn_myorder_item_ok);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			UniversalImageloader.showImage(HttpIp.ImageIP + arrayList.get(position).getLogoImage(), holder.pic, R.drawable.dianpu_moren);
			holder.tv_title.setText(arrayList.get(position).getStoreName());
			holder.tv_num.setText(arrayList.get(position).getTotalNum() + "");
			holder.tv_price.setText("￥" + arrayList.get(position).getPrice());
			holder.tv_yunfei.setText("(含运费￥" + arrayList.get(position).getProductFreight() + ")");
			holder.tv_state.setText(arrayList.get(position).getStateStr());
			// Unpaid tab: the cancel and pay buttons are both visible.
			if (state == 1) {
				holder.ll_bottom.setVisibility(View.VISIBLE);
				holder.btn_cancle.setVisibility(View.VISIBLE);
				holder.btn_ok.setVisibility(View.VISIBLE);
				holder.btn_ok.setBackgroundResource(R.drawable.dd_btn_02);
				holder.btn_ok.setTextColor(context.getResources().getColor(R.color.main_blue));
				holder.btn_ok.setEnabled(true);
				holder.btn_ok.setText("付款");
				holder.tv_descript.setText("");
			}
			// Paid tab: refund is enabled only while getIsReceive() is 0; once it is non-zero, the
			// button is greyed and disabled.
			if (state == 2) {
				int isReceive = arrayList.get(position).getIsReceive();
				if (isReceive == 0) {
					holder.btn_ok.setBackgroundResource(R.drawable.dd_btn_02);
					holder.btn_ok.setTextColor(context.getResources().getColor(R.color.main_blue));
					holder.btn_ok.setEnabled(true);
					holder.tv_descript.setText("商家未接单,可申请退款");
				} else {
					holder.btn_ok.setBackgroundResource(R.drawable.dd_btn_01);
					holder.btn_ok.setTextColor(context.getResources().getColor(R.color.main_grey2));
					holder.btn_ok.setEnabled(false);
					holder.tv_descript.setText("商家已接单,无法申请退款");
				}
				holder.ll_bottom.setVisibility(View.VISIBLE);
				holder.btn_cancle.setVisibility(View.GONE);
				holder.btn_ok.setVisibility(View.VISIBLE);
				holder.btn_ok.setText("退款");
			}
			// Delivered tab: a single confirm-receipt button.
			if (state == 3) {
				holder.ll_bottom.setVisibility(View.VISIBLE);
				holder.btn_cancle.setVisibility(View.GONE);
				holder.btn_ok.setVisibility(View.VISIBLE);
				holder.btn_ok.setBackgroundResource(R.drawable.dd_btn_02);
				holder.btn_ok.setTextColor(context.getResources().getColor(R.color.main_blue));
				holder.btn_ok.setEnabled(true);
				holder.tv_descript.setText("");
				holder.btn_ok.setText("确认收货");
			}
			// Tabs 4 to 6 hide the whole bottom bar, including both buttons.
			if (state == 4) {
				holder.ll_bottom.setVisibility(View.GONE);
			}
			if (state == 5) {
				holder.ll_bottom.setVisibility(View.GONE);
			}
			if (state == 6) {
				holder.ll_bottom.setVisibility(View.GONE);
			}
			// The nested adapter gets the order's id, not its position; tapping any product opens
			// the order detail for that id.
			holder.lv_product.setAdapter(new ProductListAdapter(context, arrayList.get(position).getOrderDetailList(), arrayList.get(position).getId()));
			holder.lv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> listView, View itemView, int itemPosition, long itemId) {
					intent.setClass(MyOrderActivity.this, OrderDetailActivity.class);
					intent.putExtra("ordersId", arrayList.get(position).getId());
					startActivity(intent);
				}
			});
			holder.btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tapped order is copied into activity fields first, because the started
					// screens, the popup and cancleOrder read these fields rather than the row.
					ordersId = arrayList.get(position).getId();
					orderNo = arrayList.get(position).getOrderNo();
					orderIndex = position;
					shopAdd = arrayList.get(position).getStoreAddress();
					shopLogo = arrayList.get(position).getLogoImage();
					shopName = arrayList.get(position).getStoreName();
					shopTel = arrayList.get(position).getStorePhone();
					paymentType = arrayList.get(position).getPaymentType();
					totalMoney = arrayList.get(position).getPrice();
					if (state == 1) {
						intent.setClass(MyOrderActivity.this, TiJiaoDingDanActivity.class);
						// Passed as a String here, while the refund and comment launches put an
						// int.
						intent.putExtra("ordersId", ordersId+"");
						// Result 20 from this request reloads the unpaid tab and shows the success
						// dialog in onActivityResult.
						startActivityForResult(intent, 20);
					}
					if (state == 2) {
						intent.setClass(context, TuiKuanActivity.class);
						intent.putExtra("ordersId", ordersId);
						intent.putExtra("totalMoney", totalMoney);
						// Result 11 from this request switches to the refund tab.
						startActivityForResult(intent, 11);
					}
					if (state == 3) {
						// In state 3, cancleOrder calls the confirm-receipt endpoint.
						cancleOrder();
					}
					if (state == 4) {
						initTuiHuoPPWindow();
					}
					if (state == 5) {
						// Deletion asks for confirmation first; cancleOrder then uses the delete
						// endpoint because state is 5.
						new ShowAlertDialog3(context, new ShowAlertDialog3.onBtnClickListener3() {
							
							@Override
							public void onSure() {
								cancleOrder();
							}
							
							@Override
							public void onExit() {
								
							}
						},"您确定要删除此订单吗?"," ").show();
					}
				}
			});
			// The cancel button is visible only on the unpaid tab, so cancleOrder here uses the
			// cancel endpoint. The id and index are taken only once the user confirms.
			holder.btn_cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new ShowAlertDialog3(context, new ShowAlertDialog3.onBtnClickListener3() {
						
						@Override
						public void onSure() {
							ordersId = arrayList.get(position).getId();
							orderIndex = position;
							cancleOrder();
						}
						
						@Override
						public void onExit() {
							
						}
					},"您确定要取消此订单吗?"," ").show();
				}
			});
			return view;
		}

		class ViewHolder {
			ImageView pic;
			TextView tv_title;
			TextView tv_descript;
			TextView tv_num;
			TextView tv_price;
			TextView tv_yunfei;
			TextView tv_state;
			MyListView lv_product;
			LinearLayout ll_bottom;
			Button btn_cancle;
			Button btn_ok;
		}

	}

	/**
	 * Binds the products of one order inside a MyAdapter row; orderPos holds the order's id, which
	 * the comment screen receives as ordersId.
	 */
	public class ProductListAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<MyOrderM.Data.OrderDetailList> arrayList;
		private int orderPos;

		public ProductListAdapter(Context context, ArrayList<MyOrderM.Data.OrderDetailList> arrayList, int orderPos) {
			this.context = context;
			this.arrayList = arrayList;
			this.orderPos = orderPos;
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
		public View getView(final int position, View conView, ViewGroup parent) {
			ViewHolder holder;
			if (conView == null) {
				holder = new ViewHolder();
				conView = LayoutInflater.from(context).inflate(R.layout.item_myorder_lv_lv, null);
				holder.pic = (ImageView) conView.findViewById(R.id.iv_myorder_lv_item_proPic);
				holder.tv_title = (TextView) conView.findViewById(R.id.tv_myorder_lv_item_proName);
				holder.tv_description = (TextView) conView.findViewById(R.id.tv_myorder_lv_item_proDetail);
				holder.tv_danjia = (TextView) conView.findViewById(R.id.tv_myorder_lv_item_proPrice);
				holder.tv_zprice = (TextView) conView.findViewById(R.id.tv_myorder_lv_item_proPrice1);
				holder.tv_num = (TextView) conView.findViewById(R.id.tv_myorder_lv_item_num);
				holder.btn_commit = (Button) conView.findViewById(R.id.btn_myorder_lv_item_commit);
				conView.setTag(holder);
			} else {
				holder = (ViewHolder) conView.getTag();
			}
			UniversalImageloader.showImage(HttpIp.ImageIP + arrayList.get(position).getImages1(), holder.pic, R.drawable.dianpu_moren);
			holder.tv_title.setText(arrayList.get(position).getName());
			holder.tv_description.setText(arrayList.get(position).getExplain());
			// Splits the price's decimal text into whole and fractional parts shown in two views;
			// for 12.5 the text is "12.5", giving "￥12" and ".5".
			double price = arrayList.get(position).getPrice();
			String[] price1 = (price + "").split("\\.");
			holder.tv_danjia.setText("￥" + price1[0]);
			holder.tv_zprice.setText("." + price1[1]);
			holder.tv_num.setText("x" + arrayList.get(position).getQuantity());
			// Only state 4 shows a per-product button, which opens WriteCommentActivity; result 10
			// from that screen reloads this tab.
			if (state == 4) {
				holder.btn_commit.setVisibility(View.VISIBLE);
				holder.btn_commit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						intent.setClass(MyOrderActivity.this, WriteCommentActivity.class);
						intent.putExtra("ordersId", orderPos);
						intent.putExtra("storeProductId", arrayList.get(position).getStoreProductId());
						startActivityForResult(intent, 10);
					}
				});
			} else {
				holder.btn_commit.setVisibility(View.GONE);
			}
			return conView;
		}

		class ViewHolder {

			ImageView pic;
			TextView tv_title;
			TextView tv_description;
			TextView tv_danjia;
			TextView tv_zprice;
			TextView tv_num;
			Button btn_commit;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch needs both requestCode and resultCode to match; any other result, such as a
		// cancelled screen, changes nothing.
		if (requestCode == 10 && resultCode == 10) {
			state = 4;
			orderList.clear();
			currentPage = 1;
			getData();
		}
		if (requestCode == 11 && resultCode == 11) {//退款
			// Checking the refund tab fires onCheckedChanged, which sets state 6 and loads it; if
			// that tab is already checked, no callback fires.
			rb_tuikuan.setChecked(true);
		}
		if (requestCode == 20 && resultCode == 20) {
			state = 1;
			orderList.clear();
			currentPage = 1;
			getData();
			showMyDialog();
		}
	}

	/**
	 * Sends the action for the order in ordersId, chosen by state: cancel for 1, confirm receipt
	 * for 3, delete for 5. The reply's msg string goes to handler as message 3, and on success
	 * flush removes orderIndex from the list.
	 */
	private void cancleOrder() {
		showDialog("正在加载数据...");
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", PreferencesUtils.getInt(MyOrderActivity.this, "areaId"));
					map.put("membersId", PreferencesUtils.getInt(MyOrderActivity.this, "id"));
					map.put("ordersId", ordersId);
					if (state == 1) {
						jsonStr = NetUtils.sendByGet(HttpIp.my_order_cancel, map);
					}
					if (state == 3) {
						jsonStr = NetUtils.sendByGet(HttpIp.my_order_receiving, map);
					}
					if (state == 5) {
						jsonStr = NetUtils.sendByGet(HttpIp.my_order_delete, map);
					}
					// An empty body or an exception, including a reply without a msg key, becomes
					// message 0 without a request number.
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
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
	 * Full-screen popup showing the phone number of the store at orderIndex; tapping the phone row
	 * opens the dialer.
	 */
	@SuppressWarnings("deprecation")
	private void initFaHuoPPWindow() {

		LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popwindow_fahuo, null);
		mPopWin = new PopupWindow(ll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// A background drawable, even one wrapping no bitmap, lets the focusable popup close on
		// outside touches and back presses on older platform versions.
		mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mPopWin.setTouchable(true);
		mPopWin.setOutsideTouchable(true);
		mPopWin.update();
		// The title view only supplies a window token; NO_GRAVITY with offsets 0,0 puts the popup
		// at the top-left, filling the screen.
		mPopWin.showAtLocation(title_name, Gravity.NO_GRAVITY, 0, 0);

		ll_myorder_tixing_tel = (LinearLayout) ll.findViewById(R.id.ll_myorder_tixing_tel);
		tv_myorder_tixing_tel = (TextView) ll.findViewById(R.id.tv_myorder_tixing_tel);
		tv_myorder_tixing_tel.setText(orderList.get(orderIndex).getStorePhone());

		ll_myorder_tixing_tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in and needs no call
				// permission.
				Uri uri = Uri.parse("tel:" + orderList.get(orderIndex).getStorePhone());
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initTuiHuoPPWindow() {

		LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popwindow_tuihuo, null);
		mPopWin = new PopupWindow(ll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		mPopWin.setTouchable(true);
		mPopWin.setOutsideTouchable(true);
		mPopWin.update();
		mPopWin.showAtLocation(title_name, Gravity.NO_GRAVITY, 0, 0);

		LinearLayout ll_myorder_tuihuo_tel = (LinearLayout) ll.findViewById(R.id.ll_myorder_tuihuo_tel);
		TextView tv_myorder_tuihuo_tel = (TextView) ll.findViewById(R.id.tv_myorder_tuihuo_tel);
		TextView tv_myorder_tuihuo_name = (TextView) ll.findViewById(R.id.tv_myorder_tuihuo_name);
		TextView tv_myorder_tuihuo_addr = (TextView) ll.findViewById(R.id.tv_myorder_tuihuo_addr);
		ImageView iv_myorder_tuihuo_logo = (ImageView) ll.findViewById(R.id.iv_myorder_tuihuo_logo);
		tv_myorder_tuihuo_tel.setText(orderList.get(orderIndex).getStorePhone());
		tv_myorder_tuihuo_name.setText(orderList.get(orderIndex).getStoreName());
		UniversalImageloader.showImage(HttpIp.ImageIP + orderList.get(orderIndex).getLogoImage(), iv_myorder_tuihuo_logo, R.drawable.dianpu_moren);
		tv_myorder_tuihuo_addr.setText(orderList.get(orderIndex).getStoreAddress());

		ll_myorder_tuihuo_tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:" + orderList.get(orderIndex).getStorePhone());
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
	}

	/**
	 * Creates a new progress dialog on each call and keeps only the latest one in pd, which
	 * handler dismisses; touching outside it does not close it.
	 */
	private void showDialog(String str) {
		pd = CustomProgressDialog.createDialog(MyOrderActivity.this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage(str);
		pd.show();
	}
}
