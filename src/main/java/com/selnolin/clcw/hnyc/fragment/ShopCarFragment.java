/*
 * Shows the signed-in member's shopping cart as a list of stores, each with a nested list of its
 * products, and lets the user change quantities, delete items or whole stores, open a product, or
 * go to checkout. Each network call runs on a new worker thread and posts a numbered message to
 * the shared handler, which dismisses the progress dialog and updates the UI on the main thread.
 * The list always reloads by clearing carList before getData, because showData appends to that
 * same list, which the adapter holds by reference. Quantity and delete actions answer with message
 * 3, which triggers a reload when the server reports success.
 */
package com.selnolin.clcw.hnyc.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.activity.ConfirmOrderActivity;
import com.selnolin.clcw.hnyc.activity.ProductDetailActivity;
import com.selnolin.clcw.hnyc.model.MyShoppingCarM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog3;
import com.selnolin.view.CustomProgressDialog;
import com.selnolin.view.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShopCarFragment extends Fragment {

	private TextView tv_title;
	private Button back;
	private PullToRefreshListView lv_mycar;
	/**
	 * Replaced by every successful parse on the worker thread and read later by the handler, so it
	 * always holds the most recent list response.
	 */
	private MyShoppingCarM myShoppingCarM = new MyShoppingCarM();
	private MyAdapter myAdapter;
	/**
	 * The adapter is built on this same list object, so clearing it and calling addAll is enough
	 * for notifyDataSetChanged to show new data.
	 */
	private ArrayList<MyShoppingCarM.Data> carList = new ArrayList<MyShoppingCarM.Data>();

	private int currentPage = 1;
	/**
	 * One Intent is reused for every screen launched from the list; setClass and putExtra
	 * overwrite its target and keys before each start.
	 */
	private Intent intent = new Intent();
	/**
	 * Reassigned by each showDialog call; the handler dismisses only the dialog held here.
	 */
	private CustomProgressDialog pd;
	/**
	 * Chooses the delete request: 1 deletes a whole store's items by shoppingCarStoreId, 2 deletes
	 * one cart line by shoppingCarId; it is set just before delete() is called.
	 */
	private int tag;
	private int shoppingCarId;
	private int shoppingCarStoreId;
	/**
	 * Shared by every product row and button, so it holds whatever row was bound or clicked last
	 * and is re-read from the data before each use.
	 */
	private int proNum;

	public static ShopCarFragment instantiation() {
		ShopCarFragment fragment = new ShopCarFragment();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.activity_my_shopping_car, container, false);
	}
	
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		// The first load skips clearing carList, since it starts empty.
		getData();
	}


	/**
	 * Sets the title, turns pull-to-refresh off with Mode.DISABLED so reloads come only from code,
	 * shows the empty layout when the adapter has no rows, and makes the back button finish the
	 * host activity.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initViews(View view) {
		
		tv_title = (TextView) view.findViewById(R.id.title_name);
		back = (Button) view.findViewById(R.id.title_back);
		back.setVisibility(View.VISIBLE);
		tv_title.setText("我的购物车");
		lv_mycar = (PullToRefreshListView) view.findViewById(R.id.lv_mycar);
		lv_mycar.setEmptyView((LinearLayout) view.findViewById(R.id.ll_mycar_null));
		lv_mycar.setMode(PullToRefreshBase.Mode.DISABLED);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();						
			}
		});
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Params.isRefresh is a global flag; resetting it after the reload means one reload for
		// each time it is set.
		if (Params.isRefresh) {
			carList.clear();
			getData();
			Params.isRefresh = false;
		}
	}

	/**
	 * Sends areaId and membersId from preferences; empty response or any exception gives message
	 * 0, status 1 gives message 1, any other status gives message 2 so its server msg can be
	 * toasted.
	 */
	private void getData() {
		showDialog();
		Thread thread = new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId",
							PreferencesUtils
									.getInt(getActivity(), "areaId"));
					map.put("membersId", PreferencesUtils.getInt(getActivity(), "id"));

					String jsonStr = NetUtils.sendByGet(HttpIp.my_shopping_car, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						myShoppingCarM = gson.fromJson(jsonStr,
								MyShoppingCarM.class);
						
						if (myShoppingCarM.getStatus() == 1) {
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
			
			
		};
		thread.start();
	}

	/**
	 * Clearing first keeps showData's addAll from duplicating rows.
	 */
	protected void flush() {
		carList.clear();
		getData();
	}

	/**
	 * Appends the parsed stores; the adapter is created only on the first successful load and
	 * merely notified afterwards.
	 */
	private void showData() {
		carList.addAll(myShoppingCarM.getData());
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
			lv_mycar.onRefreshComplete();
		} else {
			myAdapter = new MyAdapter(getActivity(), carList);
			lv_mycar.setAdapter(myAdapter);
		}

		lv_mycar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// pd is always set here, because showDialog runs before every worker thread starts.
			if (pd.isShowing()) {
				pd.dismiss();
			}
			// The reply can arrive after the fragment is detached, when getActivity() is null and
			// the Toast calls below would fail.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
					lv_mycar.onRefreshComplete();
				}
				Toast.makeText(getActivity(), Params.Error, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				showData();
				break;
			case 2:
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
					lv_mycar.onRefreshComplete();
				}
				// A duration of 0 is the value of Toast.LENGTH_SHORT.
				Toast.makeText(getActivity(), myShoppingCarM.getMsg(), 0).show();
				break;
			case 10:
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
					lv_mycar.onRefreshComplete();
				}
				break;
			case 3:
				Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				// Message 3 carries the server's msg text from delete or updatePnum; only a reply
				// containing 成功 triggers flush() to reload the cart and show the new totals.
				if(((String) msg.obj).contains("成功")){
					flush();
				}
			break;
			default:
				break;
			}
		};
	};

	/**
	 * Both branches put the reply into the jsonStr field, parse it as JSON and pass its "msg"
	 * string on as message 3; an empty reply or a parse failure goes to message 0.
	 */
	protected void delete() {
		showDialog();
		Thread thread = new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId",
							PreferencesUtils
									.getInt(getActivity(), "areaId"));
					map.put("membersId", PreferencesUtils.getInt(getActivity(), "id"));
					// tag == 1 comes from a store row's delete button, tag == 2 from a product
					// row's delete button.
					if (tag == 1) {
						map.put("storeId", shoppingCarStoreId);
						jsonStr = NetUtils.sendByGet(HttpIp.shoppingcar_delete_bystore, map);
					} 
					if (tag == 2) {
						map.put("shoppingCarId", shoppingCarId);
						jsonStr = NetUtils.sendByGet(HttpIp.my_shopping_car_delete, map);
					}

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
		};
		thread.start();
	}
	
	
	/**
	 * Field written by delete(); updatePnum declares its own local jsonStr, which hides this
	 * field.
	 */
	private String jsonStr = "";
	/**
	 * Sends the new absolute totalNum for cart line pid, not a delta; e.g. a minus press on
	 * quantity 3 sends 2. The server reply goes through message 3, so the list reloads only on
	 * success.
	 */
	protected void updatePnum(final int pnum, final int pid) {
		showDialog();
		Thread thread = new Thread() {
			public void run() {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("areaId",
							PreferencesUtils
									.getInt(getActivity(), "areaId"));
					map.put("membersId", PreferencesUtils.getInt(getActivity(), "id"));
					map.put("shoppingCarId", pid);
					map.put("totalNum", pnum);

					String jsonStr = NetUtils.sendByGet(
							HttpIp.my_shopping_car_update, map);
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						JSONObject jsonObject = new JSONObject(jsonStr);
						Message msg = handler.obtainMessage(3);
						msg.obj = jsonObject.getString("msg");
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Log.i("exception", e.getMessage());
					handler.sendEmptyMessage(0);
				}
			}
		};
		thread.start();
	}

	/**
	 * One row per store; each row holds a nested product list whose adapter is rebuilt on every
	 * bind.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<MyShoppingCarM.Data> arrayList;

		public MyAdapter(Context context, ArrayList<MyShoppingCarM.Data> arrayList) {
			this.context = context;
			this.arrayList = arrayList;

		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arrayList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder kept in the view tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_mycar_lv, null);

				holder.pic = (ImageView) convertView
						.findViewById(R.id.iv_mycar_shopPic);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_mycar_shopName);
				holder.lv_product = (MyListView) convertView
						.findViewById(R.id.lv_mycar_item_list);
				
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_mycar_item_num);
				holder.tv_explain = (TextView) convertView.findViewById(R.id.tv_mycar_item_yunfeiExplain);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_mycar_item_price);
				holder.btn_jiesuan = (Button) convertView.findViewById(R.id.btn_mycar_item_jiesuan);
				holder.btn_delete = (Button) convertView.findViewById(R.id.btn_mycar_item_list_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			UniversalImageloader
			.showImage(
					HttpIp.ImageIP
							+ arrayList.get(position).getLogoImage(),
					holder.pic, R.drawable.dianpu_moren);
			holder.tv_title.setText(arrayList.get(position).getStoreName());//店铺名称
			holder.tv_num.setText(""+arrayList.get(position).getTotalNum());
			// The pattern keeps exactly two decimals and at least one integer digit, e.g. a total
			// of 12.5 shows as ￥12.50 and 0.456 as ￥0.46.
			holder.tv_price.setText("￥"+ new DecimalFormat("######0.00").format(arrayList.get(position).getTotalPrice()));//购物车数据统计金额
			holder.tv_explain.setText(arrayList.get(position).getFreightExplain());//运费说明
			
			// A fresh ProductListAdapter is made each time the row is bound, so recycled rows
			// never show another store's products.
			holder.lv_product.setAdapter(new ProductListAdapter(context, arrayList.get(position).getProductList()));//商品列表
			holder.lv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					intent.setClass(context, ProductDetailActivity.class);
					// arg2 is the product's position within this store's productList, and position
					// is the store's index in the outer list.
					intent.putExtra("productId", arrayList.get(position).getProductList().get(arg2).getStoreProductId());
					startActivity(intent);
				}
			});
			
			holder.btn_jiesuan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					intent.setClass(context, ConfirmOrderActivity.class);
					// The checkout screen receives only the storeId, so each store is checked out
					// on its own.
					intent.putExtra("storeId", arrayList.get(position).getStoreId());
					startActivity(intent);
				}
			});
			
			
			holder.btn_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new ShowAlertDialog3(getActivity(), new ShowAlertDialog3.onBtnClickListener3() {
						
						@Override
						public void onSure() {
							// Marks a whole-store delete and records the store id before delete()
							// reads both fields on its worker thread.
							tag = 1;
							shoppingCarStoreId = arrayList.get(position).getStoreId();
							delete();
						}
						
						@Override
						public void onExit() {
						}
					}, "确定要删除此商品?", " ").show();
				}
			});
			
			return convertView;
		}

		class ViewHolder {
			ImageView  pic;
			TextView tv_title;
			MyListView lv_product;
			TextView tv_num;
			TextView tv_explain;
			TextView tv_price;
			Button btn_jiesuan;
			Button btn_delete;
		}
	}

	/**
	 * One row per product inside a store, with delete and plus/minus buttons that call the
	 * fragment's delete and updatePnum.
	 */
	public class ProductListAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<MyShoppingCarM.Data.ProductList> arrayList;

		public ProductListAdapter(Context context,
				ArrayList<MyShoppingCarM.Data.ProductList> arrayList) {
			this.context = context;
			this.arrayList = arrayList;

		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arrayList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position1, View conView, ViewGroup parent) {
			ViewHolder holder;
			if (conView == null) {
				holder = new ViewHolder();
				conView = LayoutInflater.from(context).inflate(
						R.layout.item_mycar_lv_lv, null);
				holder.pic = (ImageView) conView.findViewById(R.id.iv_mycar_lv_item_proPic);
				holder.tv_title = (TextView) conView.findViewById(R.id.tv_mycar_lv_item_proName);
				holder.tv_description = (TextView)conView.findViewById(R.id.tv_mycar_lv_item_proDetail);
				holder.tv_zprice = (TextView) conView.findViewById(R.id.tv_mycar_lv_item_proPrice);
				holder.tv_zprice1 = (TextView) conView.findViewById(R.id.tv_mycar_lv_item_proPrice1);
				holder.tv_num = (TextView) conView.findViewById(R.id.tv_mycar_lv_item_num);
				holder.btn_delete = (Button) conView.findViewById(R.id.btn_mycar_lv_item_delete);
				holder.btn_jian = (Button) conView.findViewById(R.id.btn_mycar_lv_item_jian);
				holder.btn_jia = (Button) conView.findViewById(R.id.btn_mycar_lv_item_jia);
				conView.setTag(holder);
			} else {
				holder = (ViewHolder) conView.getTag();
			}

			UniversalImageloader
					.showImage(
							HttpIp.ImageIP
									+ arrayList.get(position1).getProImage(),
							holder.pic, R.drawable.dianpu_moren);
			holder.tv_title.setText(arrayList.get(position1).getProductName());//商品名称
			holder.tv_description.setText(arrayList.get(position1).getExplanation());//商品详描述
			proNum = arrayList.get(position1).getQuantity();
			holder.tv_num.setText(""+proNum);
			double price = arrayList.get(position1).getProPrice();
			// Splits the text form of the double at the decimal point, e.g. 12.5 becomes "12.5",
			// so the two views show ￥12 and .5; a whole price of 8.0 gives ￥8 and .0.
			String[] price1 = String.valueOf(price).split("\\.");
			holder.tv_zprice.setText("￥" +price1[0]);//单价整数部分
			holder.tv_zprice1.setText("." +price1[1]);//单价小数部分
			
			holder.btn_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					new ShowAlertDialog3(getActivity(), new ShowAlertDialog3.onBtnClickListener3() {
						
						@Override
						public void onSure() {
							// Marks a single-line delete and records this line's cart id for
							// delete().
							tag = 2;
							shoppingCarId = arrayList.get(position1).getId();
							delete();
						}
						
						@Override
						public void onExit() {
						}
					}, "确定要删除此商品?", " ").show();
				}
			});
			
			holder.btn_jian.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					proNum = arrayList.get(position1).getQuantity();
					// Quantity is kept at 1 or more: a row at 1 only shows a toast, while a row at
					// 3 sends 2.
					if (proNum < 2) {
						Toast.makeText(getActivity(), "商品数量不能少于1",
								Toast.LENGTH_SHORT).show();
					} else {
						proNum--;
						updatePnum(proNum, arrayList.get(position1).getId());
					}
				}
			});

			holder.btn_jia.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// No upper limit is checked here; e.g. 3 becomes 4 and is sent as the new
					// total.
					proNum = arrayList.get(position1).getQuantity();
					proNum++;
					updatePnum(proNum, arrayList.get(position1).getId());
				}
			});

			return conView;
		}

		class ViewHolder {
			ImageView  pic;
			TextView tv_title;
			TextView tv_description;
			TextView tv_zprice;
			TextView tv_zprice1;
			TextView tv_danjia;
			TextView tv_num;
			Button btn_delete;
			Button btn_jian;
			Button btn_jia;
		}
	}
	
	/**
	 * Builds a new non-dismissable-by-touch loading dialog on each call rather than reusing the
	 * old one.
	 */
	private void showDialog() {
    	pd = CustomProgressDialog.createDialog(getActivity());
    	pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();		
    }
	
	/**
	 * Called by a pager as pages switch: the view is hidden while this page is not the current
	 * one, and becoming current clears the list and reloads it.
	 */
	@Override  
	public void setMenuVisibility(boolean menuVisible) {  
	    super.setMenuVisibility(menuVisible);  
	    if (this.getView() != null)
	        this.getView().setVisibility(menuVisible? View.VISIBLE:View.GONE);  
	    if (this.getView() != null&&menuVisible) {
			carList.clear();
			getData();
		}
	}  

}
