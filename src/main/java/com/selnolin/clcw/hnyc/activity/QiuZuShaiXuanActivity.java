/*
 * Lets the user choose listing filters from up to four grids of radio-style cells (property kind,
 * price, layout or sale status, area) and returns the tapped positions to the caller. The "type"
 * extra decides which option arrays and labels are used, and whether the area grid is shown and
 * built. Each grid keeps its own list of maps bound through a SimpleAdapter. A tap moves the
 * highlighted icon from the previous cell to the new one through changeItemImg and stores the
 * position in a public field. The OK button copies those fields into the result intent, choosing
 * the keys by type again, and finishes.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

/** 房源列表的筛选条件选择 */

public class QiuZuShaiXuanActivity extends BaseActivity {
	private Button btn_ok;
	private MyGridView gridViewWuye,gridViewPrice,gridViewHuxing,gridViewMianJi;
	private SimpleAdapter adater1,adater2,adater3,adater4;
	private ArrayList<HashMap<String, Object>> mList1,mList2,mList3,mList4;
	/**
	 * The same property-kind options serve every type. The position index, not the text, is
	 * returned, so reordering this array changes what each propertyType value means to the caller.
	 */
	private String[] wuyeStrings = new String[]{"全部","住宅","公寓","平房","商铺/店","写字楼","别墅","仓库","厂房","其他"};
	/**
	 * These are filled in initViews according to type. mianjiStrings is only set for 二手房 and 求购,
	 * which is why the area grid is only built in that branch.
	 */
	private String[] priceStrings,mianjiStrings,huxingStrings;
	private TextView tv_qzsx_price,tv_qzsx_huxing;
	private LinearLayout ll_qzsx_mianji;
	private String type;
	
	/**
	 * Each field holds the currently highlighted cell of its grid. They start at 0 to match the
	 * first 全部 cell, which is highlighted when each grid is built.
	 */
	private int wuYeLastItem = 0, priceLastItem = 0, mianJiLastItem = 0 ,huXingLastItem = 0;
	Intent intent = new Intent();
	
	//筛选条件参数
	public int propertyType;
	/**
	 * Each field holds the last position tapped in its grid and starts at 0, the 全部 entry, so a
	 * grid the user never touches reports 0.
	 */
	public int totalMoney;
	public int area;
	public int apartment;
	public int rent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_qiu_zu_shai_xuan);
		changeMainTitle("筛选");
		// Every later branch on the screen, in initViews, in the price click handler and in the OK
		// button, compares against this value.
		type = getIntent().getStringExtra("type");
		
		initViews();
	}

	private void initViews() {
		btn_ok = (Button) findViewById(R.id.btn_qzsx_ok);
		tv_qzsx_price = (TextView)findViewById(R.id.tv_qzsx_price);
		tv_qzsx_huxing = (TextView)findViewById(R.id.tv_qzsx_huxing);
		ll_qzsx_mianji = (LinearLayout)findViewById(R.id.ll_qzsx_mianji);
		
		// For 二手房 and 求购, price means total price and the area grid is shown. For 新盘 the layout
		// grid holds sale status instead. For any other type the price is a rent range.
		if(type.equals("二手房")||type.equals("求购")){
			mianjiStrings = new String[]{"全部","50平米以下","50-80平米","80-130平米","130-200平米","200-300平米","300平米以上"};
			priceStrings = new String[]{"全部","10万以下","10-20万","20-50万","50-80万","80-150万","150-300万","300万以上"};
			huxingStrings = new String[]{"全部","一室","二室","三室","四室","五室以上"};
			tv_qzsx_price.setText("总价范围 :");
			ll_qzsx_mianji.setVisibility(View.VISIBLE);
			initGridViewMianJi();
		}else if(type.equals("新盘")){
			tv_qzsx_price.setText("价格范围 : ");
			tv_qzsx_huxing.setText("销售类型 :");
			ll_qzsx_mianji.setVisibility(View.GONE);
			// Under 新盘 the third grid lists sale states, so the apartment field then carries a
			// sale-status index rather than a room count.
			huxingStrings = new String[]{"全部","在售","待售","售罄"};
			priceStrings = new String[]{"全部","2000元以下","2000-4000元","4000-6000元","6000-10000元","10000-15000元","15000-30000元","30000元以上"};
		}else{
			huxingStrings = new String[]{"全部","一室","二室","三室","四室","五室以上"};
			priceStrings = new String[]{"全部","500元以下","500-1000元","1000-2000元","2000-5000元","5000-10000元","10000-20000元","20000元以上"};
			tv_qzsx_price.setText("价格范围 :");
			ll_qzsx_mianji.setVisibility(View.GONE);
		}
		
		// These run after the branch above because each one builds its cells from the arrays that
		// the branch just set.
		initGridViewWuYe();
		initGridViewPrice();
		initGridViewHuXing();
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// propertyType and apartment are sent for every type. For 二手房 and 求购 the price
				// position goes out as totalMoney with area; for all other types, including 新盘, it
				// goes out as rent.
				intent.putExtra("propertyType", propertyType);
				intent.putExtra("apartment", apartment);
				if(type.equals("二手房")||type.equals("求购")){
					intent.putExtra("totalMoney", totalMoney);
					intent.putExtra("area", area);
				}else{
					intent.putExtra("rent", rent);
				}
				// Result code 1 marks a confirmed choice. The intent field is reused, so extras
				// from an earlier press would still be present.
				setResult(1, intent);
				finish();
			}
		});
		
	}
	// 物业 gridview
		private void initGridViewWuYe() {
			gridViewWuye =(MyGridView) findViewById(R.id.gv_qzsx_wuye);
			mList1 = new ArrayList<HashMap<String, Object>>();

			for (int i = 0; i < wuyeStrings.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Every cell starts with the off icon. Only changeItemImg switches a cell to
				// jubao_ico_01.
				map.put("radioIcon", R.drawable.jubao_ico_02);
				map.put("radioText", wuyeStrings[i]);
				mList1.add(map);
			}
			// Binds the map key radioIcon to the cell's image view and radioText to its text view,
			// using item_qzsx_gv for each cell.
			adater1 = new SimpleAdapter(this, mList1, R.layout.item_qzsx_gv,
					new String[] { "radioIcon", "radioText" }, new int[] {
							R.id.iv_item_qzsx, R.id.tv_item_qzsx });
			if (gridViewWuye != null) {
				gridViewWuye.setAdapter(adater1);
				// 默认 物业选择全部
				changeItemImg(adater1, 0, true);
				gridViewWuye.requestFocus();
				gridViewWuye.setOnItemClickListener(new WuYeOnItemClick());

			}

		}

		private class WuYeOnItemClick implements AdapterView.OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: with wuYeLastItem 0, tapping cell 3 turns cell 0 off, turns cell 3 on
				// and stores 3. Tapping the already selected cell skips the turn-off step, so the
				// cell stays on.
				if (wuYeLastItem != position && wuYeLastItem >= 0) {
					changeItemImg(adater1, wuYeLastItem, false);
					
				}
				wuYeLastItem = position;
				changeItemImg(adater1, position, true);
				
				// 获取当前点击的筛选类型
				String typeStr = (String) ((HashMap<String, Object>) adater1
						.getItem(position)).get("radioText");
				System.out.println("Type string:" + typeStr);
				
				// Only the index is kept. The text read above is printed and nothing else.
				propertyType = position;
				

			}
		}
		
		// 价格 gridview
		private void initGridViewPrice() {
			gridViewPrice =(MyGridView) findViewById(R.id.gv_qzsx_price);
			mList2 = new ArrayList<HashMap<String, Object>>();

			for (int i = 0; i < priceStrings.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("radioIcon", R.drawable.jubao_ico_02);
				map.put("radioText", priceStrings[i]);
				mList2.add(map);
			}
			adater2 = new SimpleAdapter(this, mList2, R.layout.item_qzsx_gv,
					new String[] { "radioIcon", "radioText" }, new int[] {
							R.id.iv_item_qzsx, R.id.tv_item_qzsx });
			if (gridViewPrice != null) {
				gridViewPrice.setAdapter(adater2);
				// 默认选择全部
				changeItemImg(adater2, 0, true);
				gridViewPrice.requestFocus();
				gridViewPrice.setOnItemClickListener(new PriceOnItemClick());

			}

		}

		private class PriceOnItemClick implements AdapterView.OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (priceLastItem != position && priceLastItem >= 0) {
					changeItemImg(adater2, priceLastItem, false);
					
				}
				priceLastItem = position;
				changeItemImg(adater2, position, true);
				
				// 获取当前点击的筛选类型
				String typeStr = (String) ((HashMap<String, Object>) adater2
						.getItem(position)).get("radioText");
				System.out.println("Type string:" + typeStr);
				
				// The same price grid feeds totalMoney for sale listings and rent for everything
				// else, matching the keys the OK button sends.
				if(type.equals("二手房")||type.equals("求购")){
					totalMoney = position;
				}else{
					rent = position;
				}
				

			}
		}
		
		// 户型 gridview
		private void initGridViewHuXing() {
			gridViewHuxing =(MyGridView) findViewById(R.id.gv_qzsx_huxing);
			mList3 = new ArrayList<HashMap<String, Object>>();

			for (int i = 0; i < huxingStrings.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("radioIcon", R.drawable.jubao_ico_02);
				map.put("radioText", huxingStrings[i]);
				mList3.add(map);
			}
			adater3 = new SimpleAdapter(this, mList3, R.layout.item_qzsx_gv,
					new String[] { "radioIcon", "radioText" }, new int[] {
							R.id.iv_item_qzsx, R.id.tv_item_qzsx });
			if (gridViewHuxing != null) {
				gridViewHuxing.setAdapter(adater3);
				// 默认选择全部
				changeItemImg(adater3, 0, true);
				gridViewHuxing.requestFocus();
				gridViewHuxing.setOnItemClickListener(new HuXingOnItemClick());

			}

		}

		private class HuXingOnItemClick implements AdapterView.OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (huXingLastItem != position && huXingLastItem >= 0) {
					changeItemImg(adater3, huXingLastItem, false);
					
				}
				huXingLastItem = position;
				changeItemImg(adater3, position, true);
				
				// 获取当前点击的筛选类型
				String typeStr = (String) ((HashMap<String, Object>) adater3
						.getItem(position)).get("radioText");
				System.out.println("Type string:" + typeStr);
				
				// This is a room-count index or, under 新盘, a sale-status index.
				apartment = position;

			}
		}
		
		// 面积 gridview
		private void initGridViewMianJi() {
			// Only reached for 二手房 and 求购, because mianjiStrings is null for other types.
			gridViewMianJi =(MyGridView) findViewById(R.id.gv_qzsx_mianji);
			mList4 = new ArrayList<HashMap<String, Object>>();

			for (int i = 0; i < mianjiStrings.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("radioIcon", R.drawable.jubao_ico_02);
				map.put("radioText", mianjiStrings[i]);
				mList4.add(map);
			}
			adater4 = new SimpleAdapter(this, mList4, R.layout.item_qzsx_gv,
					new String[] { "radioIcon", "radioText" }, new int[] {
							R.id.iv_item_qzsx, R.id.tv_item_qzsx });
			if (gridViewMianJi != null) {
				gridViewMianJi.setAdapter(adater4);
				// 默认选择全部
				changeItemImg(adater4, 0, true);
				gridViewMianJi.requestFocus();
				gridViewMianJi.setOnItemClickListener(new MianJiOnItemClick());

			}

		}

		private class MianJiOnItemClick implements AdapterView.OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mianJiLastItem != position && mianJiLastItem >= 0) {
					changeItemImg(adater4, mianJiLastItem, false);
					
				}
				mianJiLastItem = position;
				changeItemImg(adater4, position, true);
				
				// 获取当前点击的筛选类型
				String typeStr = (String) ((HashMap<String, Object>) adater4
						.getItem(position)).get("radioText");
				System.out.println("Type string:" + typeStr);
				
				// This is read by the OK button only for 二手房 and 求购.
				area = position;

			}
		}

		/**
		 * SimpleAdapter.getItem returns the map object held in the list, so changing radioIcon
		 * here changes the backing data directly. notifyDataSetChanged then redraws the grid so
		 * the new icon shows.
		 */
		private void changeItemImg(SimpleAdapter sa, int selectedItem,
				boolean isOn) {
			HashMap<String, Object> map = (HashMap<String, Object>) sa
					.getItem(selectedItem);

			if (isOn) {
				map.put("radioIcon", R.drawable.jubao_ico_01);
			} else {
				map.put("radioIcon", R.drawable.jubao_ico_02);
			}

			sa.notifyDataSetChanged();

		}
	
	

}
