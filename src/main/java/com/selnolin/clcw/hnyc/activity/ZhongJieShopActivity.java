/*
 * Shows one agent's shop page: a header with name, phone, company and photo above a
 * pull-to-refresh list of that agent's posts in one of four categories picked by radio buttons.
 * Checking a button sets flag to 1–4, resets currentPage to 1, clears that category's list and
 * calls getData, which fetches one page on a background thread and posts a result code to handler.
 * On success the handler runs showData, which appends the page, fills the header, creates or
 * refreshes the adapter and advances currentPage, so a pull from the end loads the next page. The
 * fetch, the adapter and the item click handler all read flag, so they follow whichever category
 * was checked last.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.ZhongJieM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 中介店铺
 */
public class ZhongJieShopActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private ImageView iv_zjshop_photo;
	private TextView tv_zjshop_name;
	private TextView tv_zjshop_tel;
	private TextView tv_zjshop_company;
	private RadioButton rb_zjshop_chuzu;
	private RadioButton rb_zjshop_ershoufang;
	private RadioButton rb_zjshop_qiuzu;
	private RadioButton rb_zjshop_qiugou;
	private PullToRefreshListView lv_zjshop;
	private CustomProgressDialog pd;
	private ZhongJieAdapter adapter;
	/**
	 * Taken from the "areaId" intent extra, or from preferences when the extra is absent; sent
	 * with every request and passed on to detail screens.
	 */
	private int areaId;
	/**
	 * Most recently parsed response: replaced by the worker thread in getData and read on the main
	 * thread by handler and showData.
	 */
	private ZhongJieM zhongJieM = new ZhongJieM();
	/**
	 * One list per category, each growing page by page and emptied when its radio button is
	 * checked again; the adapter holds these same list objects, so appending to them and calling
	 * notifyDataSetChanged updates the list view.
	 */
	private ArrayList<ZhongJieM.Data.RentListInfo> listInfos = new ArrayList<>();
	private ArrayList<ZhongJieM.Data.SaleListInfo> saleListInfos = new ArrayList<>();
	private ArrayList<ZhongJieM.Data.NeedListInfo> needListInfos = new ArrayList<>();
	private ArrayList<ZhongJieM.Data.BuyListInfo> buyListInfos = new ArrayList<>();
	/**
	 * Selected category: 1 uses needList, 2 rentList, 3 saleList and 4 buyList; it stays 0 until a
	 * radio button is checked.
	 */
	private int flag;
	private String jsonStr;
	protected Intent intent;
	/**
	 * Page number sent with the next request; starts at 1, is reset to 1 on a category change and
	 * grows after each successful page, so after pages 1 and 2 load it holds 3.
	 */
	protected int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_zhong_jie_shop);
		// -1 marks that the launching intent carried no area.
		areaId = getIntent().getIntExtra("areaId", -1);
		if (areaId == -1) {
			areaId = PreferencesUtils.getInt(this, "areaId");
		}
		changeMainTitle("中介店铺");
		initViews();
	}

	private void initViews() {
		iv_zjshop_photo = (ImageView) findViewById(R.id.iv_zjshop_photo);
		tv_zjshop_name = (TextView) findViewById(R.id.tv_zjshop_name);
		tv_zjshop_tel = (TextView) findViewById(R.id.tv_zjshop_tel);
		tv_zjshop_company = (TextView) findViewById(R.id.tv_zjshop_company);
		rb_zjshop_chuzu = (RadioButton) findViewById(R.id.rb_zjshop_chuzu);
		rb_zjshop_ershoufang = (RadioButton) findViewById(R.id.rb_zjshop_ershoufang);
		rb_zjshop_qiuzu = (RadioButton) findViewById(R.id.rb_zjshop_qiuzu);
		rb_zjshop_qiugou = (RadioButton) findViewById(R.id.rb_zjshop_qiugou);
		lv_zjshop = (PullToRefreshListView) findViewById(R.id.lv_zjshop);
		// All four buttons share this activity as listener; onCheckedChanged acts only for the
		// button that becomes checked.
		rb_zjshop_chuzu.setOnCheckedChangeListener(this);
		rb_zjshop_ershoufang.setOnCheckedChangeListener(this);
		rb_zjshop_qiugou.setOnCheckedChangeListener(this);
		rb_zjshop_qiuzu.setOnCheckedChangeListener(this);
		// Clicking the unchecked qiuzu button checks it, which runs onCheckedChanged with flag 1
		// and so starts the first load; other categories load only when picked.
		rb_zjshop_qiuzu.performClick();
	}

	/**
	 * Shows the progress dialog, then requests page currentPage on a new thread and hands the
	 * outcome to handler as message 0 (no body or an exception), 1 (status 1) or 2 (any other
	 * status).
	 */
	private void getData() {
		showDialog();
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", areaId);
					// membersId is read from the launching intent on each request and is -1 when
					// that extra is absent.
					map.put("membersId", getIntent().getIntExtra("membersId", -1));
					map.put("currentPage", currentPage);
					// At most one of these four branches runs, chosen by flag; each sends the same
					// parameters to a different endpoint.
					if (flag == 1) {
						jsonStr = NetUtils.sendByGet(HttpIp.ZhongJieQiuZu, map);
					}
					if (flag == 2) {
						jsonStr = NetUtils.sendByGet(HttpIp.ZhongJieChuZu, map);
					}
					if (flag == 3) {
						jsonStr = NetUtils.sendByGet(HttpIp.ZhongJieErShou,
								map);
					}
					if (flag == 4) {
						jsonStr = NetUtils.sendByGet(HttpIp.ZhongJieQiuGou,
								map);
					}

					// A null or empty body is treated like a network failure and takes the same
					// path as an exception.
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						zhongJieM = gson.fromJson(jsonStr, ZhongJieM.class);
						// The parsed status decides success; any value other than 1 is reported
						// with the server's own message through message 2.
						if (zhongJieM.getStatus() == 1) {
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

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread; it always closes the
	 * progress dialog before acting on the code.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 0:
				// Refreshing the adapter and ending the refresh stops a failed load-more from
				// leaving the footer spinner running.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					lv_zjshop.onRefreshComplete();
				}
				Toast(ZhongJieShopActivity.this, Params.Error);
				break;
			case 1:
				showData();
				// Advanced only after success, so a failed page is requested again on the next
				// pull.
				currentPage++;
				break;
			case 2:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					lv_zjshop.onRefreshComplete();
				}
				Toast(ZhongJieShopActivity.this, zhongJieM.getMsg());
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Appends the new page to the list for the current flag and leaves the other three lists as
	 * they were.
	 */
	private void showData() {
		if (flag == 1) {
			needListInfos.addAll(zhongJieM.getData().getNeedList());
			// The empty view replaces the list whenever the adapter reports zero items.
			lv_zjshop.setEmptyView(findViewById(R.id.ll_zjshop_null));
		}
		if (flag == 2) {
			listInfos.addAll(zhongJieM.getData().getRentList());
			lv_zjshop.setEmptyView(findViewById(R.id.ll_zjshop_null));
		}
		if (flag == 3) {
			saleListInfos.addAll(zhongJieM.getData().getSaleList());
			lv_zjshop.setEmptyView(findViewById(R.id.ll_zjshop_null));

		}
		if (flag == 4) {
			buyListInfos.addAll(zhongJieM.getData().getBuyList());
			lv_zjshop.setEmptyView(findViewById(R.id.ll_zjshop_null));
		}
		// Header fields arrive with each page, so they are rewritten on every successful load.
		tv_zjshop_name.setText(zhongJieM.getData().getRealName());
		tv_zjshop_tel.setText(zhongJieM.getData().getPhone());
		tv_zjshop_company.setText(zhongJieM.getData().getCompanyName());
		UniversalImageloader.showImage(HttpIp.ImageIP
				+ zhongJieM.getData().getHeadImage(), iv_zjshop_photo,
				R.drawable.center_img);
		// The adapter is built once, on the first success, around the four shared lists; later
		// loads only notify it and end the refresh.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			lv_zjshop.onRefreshComplete();
		} else {
			adapter = new ZhongJieAdapter(this, listInfos, saleListInfos,
					buyListInfos, needListInfos);
			lv_zjshop.setAdapter(adapter);
		}
		// Only pulling past the end triggers a refresh, which loads the next page; both listeners
		// are set again on each success, replacing the earlier ones.
		lv_zjshop.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_zjshop
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Current date and time in abbreviated form, shown on the end loading
						// layout as the last-updated label.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						ILoadingLayout endLables = refreshView
								.getLoadingLayoutProxy(false, true);
						endLables.setLastUpdatedLabel(label);
						// currentPage already points past the last loaded page, so this fetches
						// the next one and appends it.
						getData();
					}
				});
		lv_zjshop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The current flag picks both the detail screen and the list to read the id from.
				if (flag == 1) {
					intent = new Intent(ZhongJieShopActivity.this,
							QiuZuDetailActivity.class);
					// The clicked position is shifted down by one before indexing, so position 1
					// reads element 0.
					intent.putExtra("houseId",
							needListInfos.get(position - 1).getId());
				}
				if (flag == 2) {
					intent = new Intent(ZhongJieShopActivity.this,
							ChuZuDetailActivity.class);
					intent.putExtra("houseId", listInfos.get(position - 1)
							.getId());
				}
				if (flag == 3) {
					intent = new Intent(ZhongJieShopActivity.this,
							ErShouFangDetailActivity.class);
					intent.putExtra("houseId", saleListInfos
							.get(position - 1).getId());
				}
				if (flag == 4) {
					intent = new Intent(ZhongJieShopActivity.this,
							QiuGouDetailActivity.class);
					intent.putExtra("houseId", buyListInfos.get(position - 1)
							.getId());
				}
				// Every detail screen receives the same area as this page.
				intent.putExtra("areaId", areaId);
				startActivity(intent);
			}
		});
	}

	/**
	 * Keeps references to the activity's four lists and reads the outer flag on every call, so
	 * switching category changes count, items and row layout without a new adapter.
	 */
	private class ZhongJieAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<ZhongJieM.Data.RentListInfo> listInfos;
		private ArrayList<ZhongJieM.Data.SaleListInfo> saleListInfos;
		private ArrayList<ZhongJieM.Data.NeedListInfo> needListInfos;
		private ArrayList<ZhongJieM.Data.BuyListInfo> buyListInfos;

		public ZhongJieAdapter(Context context,
				ArrayList<ZhongJieM.Data.RentListInfo> listInfos,
				ArrayList<ZhongJieM.Data.SaleListInfo> saleListInfos,
				ArrayList<ZhongJieM.Data.BuyListInfo> buyListInfos,
				ArrayList<ZhongJieM.Data.NeedListInfo> needListInfos) {
			this.context = context;
			this.listInfos = listInfos;
			this.saleListInfos = saleListInfos;
			this.needListInfos = needListInfos;
			this.buyListInfos = buyListInfos;
		}

		@Override
		public int getCount() {
			// Stays 0 when flag matches none of the four categories, which shows the empty view.
			int count = 0;
			if (flag == 1) {
				count = needListInfos.size();
			}
			if (flag == 2) {
				count = listInfos.size();
			}
			if (flag == 3) {
				count = saleListInfos.size();
			}
			if (flag == 4) {
				count = buyListInfos.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns null when flag matches no category.
			Object object = null;
			if (flag == 1) {
				object = needListInfos.get(position);
			}
			if (flag == 2) {
				object = listInfos.get(position);
			}
			if (flag == 3) {
				object = saleListInfos.get(position);
			}
			if (flag == 4) {
				object = buyListInfos.get(position);
			}

			return object;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then recycled; the holder stored in the tag saves
			// repeated findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_zjshop_lv, null);
				holder.pic = (ImageView) convertView
						.findViewById(R.id.iv_zjshop_pic);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_zjshop_title);
				holder.tv_icon = (TextView) convertView
						.findViewById(R.id.tv_zjshop_icon);
				holder.tv_icon1 = (TextView) convertView
						.findViewById(R.id.tv_zjshop_icon1);
				holder.tv_jiage = (TextView) convertView
						.findViewById(R.id.tv_zjshop_jiage);
				holder.tv_jiage1 = (TextView) convertView
						.findViewById(R.id.tv_zjshop_jiage1);
				holder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_zjshop_price);
				holder.tv_huxing = (TextView) convertView
						.findViewById(R.id.tv_zjshop_huxing);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_zjshop_time);
				holder.tv_user = (TextView) convertView
						.findViewById(R.id.tv_item_zjshop_user);
				holder.tv_num = (TextView) convertView
						.findViewById(R.id.tv_item_zjshop_num);
				holder.tv_top = (TextView) convertView
						.findViewById(R.id.tv_zjshop_top);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows may come from another category, so each branch sets the visibility of
			// pic, tv_icon, tv_icon1 and tv_huxing itself; flags 1 and 4 have no image and use
			// tv_icon1 for the poster type.
			if (flag == 1) {
				holder.pic.setVisibility(View.GONE);
				holder.tv_icon.setVisibility(View.GONE);
				holder.tv_icon1.setVisibility(View.VISIBLE);
				holder.tv_huxing.setVisibility(View.VISIBLE);
				// isTop 1 shows tv_top with topTime and the day unit; any other value hides it.
				if (needListInfos.get(position).getIsTop() == 1) {
					holder.tv_top.setVisibility(View.VISIBLE);
					holder.tv_top.setText(needListInfos.get(position)
							.getTopTime()
							+ "天");
				} else {
					holder.tv_top.setVisibility(View.GONE);
				}
				holder.tv_num.setText(needListInfos.get(position).getVisits());
				holder.tv_user.setText("发布人 : "
						+ needListInfos.get(position).getMemNickName());
				holder.tv_jiage.setText("期望租金 : ");
				holder.tv_jiage1.setText("元/月");
				holder.tv_title.setText(needListInfos.get(position).getTitle());
				// idtype 0 labels the post as individual with its own background; any other value
				// labels it as agent.
				if (needListInfos.get(position).getIdtype() == 0) {
					holder.tv_icon1.setText("个人");
					holder.tv_icon1
							.setBackgroundResource(R.drawable.fabu_geren);
				} else {
					holder.tv_icon1.setText("中介");
					holder.tv_icon1
							.setBackgroundResource(R.drawable.zhongjie_ico);
				}
				holder.tv_price.setText(needListInfos.get(position).getPrice());
				// Apartment codes 0 to 5 map to a room label; any other code leaves an empty
				// string, so the line shows only its prefix.
				int apartment = needListInfos.get(position).getApartment();
				String apartmentStr = "";
				if (apartment == 0) {
					apartmentStr = "不限";
				}
				if (apartment == 1) {
					apartmentStr = "一室";
				}
				if (apartment == 2) {
					apartmentStr = "两室";
				}
				if (apartment == 3) {
					apartmentStr = "三室";
				}
				if (apartment == 4) {
					apartmentStr = "四室";
				}
				if (apartment == 5) {
					apartmentStr = "五室以上";
				}
				holder.tv_huxing.setText("期望户型 : " + apartmentStr);
				holder.tv_time.setText("发布时间 : "
						+ needListInfos.get(position).getEditTime());
			}
			// Flag 2 shows an image loaded from ImageIP plus the item's image path, with a
			// placeholder until it loads, and uses tv_icon for the poster type.
			if (flag == 2) {
				holder.pic.setVisibility(View.VISIBLE);
				holder.tv_icon1.setVisibility(View.GONE);
				holder.tv_icon.setVisibility(View.VISIBLE);
				if (listInfos.get(position).getIsTop() == 1) {
					holder.tv_top.setVisibility(View.VISIBLE);
					holder.tv_top.setText(listInfos.get(position).getTopTime()
							+ "天");
				} else {
					holder.tv_top.setVisibility(View.GONE);
				}
				holder.tv_num.setText(listInfos.get(position).getVisits());
				holder.tv_user.setText("发布人 : "
						+ listInfos.get(position).getMemNickName());
				holder.tv_jiage.setText("租金 : ");
				holder.tv_jiage1.setText("元/月");
				holder.tv_huxing.setVisibility(View.VISIBLE);
				UniversalImageloader.showImage(HttpIp.ImageIP
						+ listInfos.get(position).getImage(), holder.pic,
						R.drawable.tupian);
				holder.tv_title.setText(listInfos.get(position).getTitle());
				if (listInfos.get(position).getIdtype() == 0) {
					holder.tv_icon.setText("个人");
					holder.tv_icon.setBackgroundResource(R.drawable.fabu_geren);
				} else {
					holder.tv_icon.setText("中介");
					holder.tv_icon
							.setBackgroundResource(R.drawable.zhongjie_ico);
				}
				holder.tv_price.setText(listInfos.get(position).getPrice());
				int apartment = listInfos.get(position).getApartment();
				String apartmentStr = "";
				if (apartment == 0) {
					apartmentStr = "不限";
				}
				if (apartment == 1) {
					apartmentStr = "一室";
				}
				if (apartment == 2) {
					apartmentStr = "两室";
				}
				if (apartment == 3) {
					apartmentStr = "三室";
				}
				if (apartment == 4) {
					apartmentStr = "四室";
				}
				if (apartment == 5) {
					apartmentStr = "五室以上";
				}
				// Joins room label and area, so apartment 2 with area 90 shows "户型 : 两室    90平米".
				holder.tv_huxing.setText("户型 : " + apartmentStr
						+ "    " + listInfos.get(position).getArea()
						+ "平米");
				holder.tv_time.setText("发布时间 : "
						+ listInfos.get(position).getEditTime());
			}

			// Flag 3 hides the layout line entirely and shows totalMoney in 万元 instead of price.
			if (flag == 3) {
				holder.pic.setVisibility(View.VISIBLE);
				holder.tv_icon1.setVisibility(View.GONE);
				holder.tv_icon.setVisibility(View.VISIBLE);
				holder.tv_huxing.setVisibility(View.GONE);
				if (saleListInfos.get(position).getIsTop() == 1) {
					holder.tv_top.setVisibility(View.VISIBLE);
					holder.tv_top.setText(saleListInfos.get(position)
							.getTopTime()
							+ "天");
				} else {
					holder.tv_top.setVisibility(View.GONE);
				}
				holder.tv_num.setText(saleListInfos.get(position).getVisits());
				holder.tv_user.setText("发布人 : "
						+ saleListInfos.get(position).getMemNickName());
				holder.tv_title.setText(saleListInfos.get(position).getTitle());
				holder.tv_jiage.setText("价格 : ");
				holder.tv_jiage1.setText("万元");
				UniversalImageloader.showImage(HttpIp.ImageIP
						+ saleListInfos.get(position).getImage(), holder.pic,
						R.drawable.tupian);
				if (saleListInfos.get(position).getIdtype() == 0) {
					holder.tv_icon.setText("个人");
					holder.tv_icon.setBackgroundResource(R.drawable.fabu_geren);
				} else {
					holder.tv_icon.setText("中介");
					holder.tv_icon
							.setBackgroundResource(R.drawable.zhongjie_ico);
				}
				holder.tv_price.setText(saleListInfos.get(position)
						.getTotalMoney());
				holder.tv_time.setText("发布时间 : "
						+ saleListInfos.get(position).getEditTime());

			}

			// Flag 4 mirrors flag 1's layout but shows totalMoney and adds the area to the room
			// line.
			if (flag == 4) {
				holder.pic.setVisibility(View.GONE);
				holder.tv_icon.setVisibility(View.GONE);
				holder.tv_icon1.setVisibility(View.VISIBLE);
				holder.tv_huxing.setVisibility(View.VISIBLE);
				if (buyListInfos.get(position).getIsTop() == 1) {
					holder.tv_top.setVisibility(View.VISIBLE);
					holder.tv_top.setText(buyListInfos.get(position)
							.getTopTime()
							+ "天");
				} else {
					holder.tv_top.setVisibility(View.GONE);
				}
				holder.tv_num.setText(buyListInfos.get(position).getVisits());
				holder.tv_user.setText("发布人 : "
						+ buyListInfos.get(position).getMemNickName());
				holder.tv_jiage.setText("期望价格 : ");
				holder.tv_jiage1.setText("万元");
				holder.tv_title.setText(buyListInfos.get(position).getTitle());
				if (buyListInfos.get(position).getIdtype() == 0) {
					holder.tv_icon1.setText("个人");
					holder.tv_icon1
							.setBackgroundResource(R.drawable.fabu_geren);
				} else {
					holder.tv_icon1.setText("中介");
					holder.tv_icon1
							.setBackgroundResource(R.drawable.zhongjie_ico);
				}
				holder.tv_price.setText(buyListInfos.get(position)
						.getTotalMoney());
				int apartment = buyListInfos.get(position).getApartment();
				String apartmentStr = "";
				if (apartment == 0) {
					apartmentStr = "不限";
				}
				if (apartment == 1) {
					apartmentStr = "一室";
				}
				if (apartment == 2) {
					apartmentStr = "两室";
				}
				if (apartment == 3) {
					apartmentStr = "三室";
				}
				if (apartment == 4) {
					apartmentStr = "四室";
				}
				if (apartment == 5) {
					apartmentStr = "五室以上";
				}
				holder.tv_huxing.setText("期望户型 : " + apartmentStr
						+ "    " + buyListInfos.get(position).getArea()
						+ "平米");
				holder.tv_time.setText("发布时间 : "
						+ buyListInfos.get(position).getEditTime());
			}

			return convertView;
		}

		class ViewHolder {
			ImageView pic;
			TextView tv_icon;
			TextView tv_icon1;
			TextView tv_title;
			TextView tv_huxing;
			TextView tv_jiage;
			TextView tv_jiage1;
			TextView tv_price;
			TextView tv_time;
			TextView tv_user;
			TextView tv_num;
			TextView tv_top;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean ischecked) {
		if (ischecked) {
			switch (view.getId()) {
			case R.id.rb_zjshop_qiuzu:
				flag = 1;
				// Resetting the page and clearing the list before fetching makes page 1 replace
				// old rows instead of being appended to them.
				currentPage = 1;
				needListInfos.clear();
				getData();
				break;
			case R.id.rb_zjshop_chuzu:
				flag = 2;
				currentPage = 1;
				listInfos.clear();
				getData();
				break;

			case R.id.rb_zjshop_ershoufang:
				flag = 3;
				currentPage = 1;
				saleListInfos.clear();
				getData();
				break;
			case R.id.rb_zjshop_qiugou:
				flag = 4;
				currentPage = 1;
				buyListInfos.clear();
				getData();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Creates a new dialog on each call and stores it in pd for handler to dismiss; getData calls
	 * this before starting its thread, so pd is set before any message arrives.
	 */
	private void showDialog() {
		pd = CustomProgressDialog.createDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}
}
