/*
 * Hosts a three-tab shopping screen whose bottom bar swaps ShoppingShouYeFragment, ShopCarFragment
 * and ShopPeopleCenterFragment into shopp_container. The cart and center tabs first require the
 * stored login flag to be 1. Tabs are keyed by their view ids: onClick passes v.getId() as the
 * adapter position, and getItem maps those ids to fragments. The chosen tab is saved in the static
 * Params.ShopMainCurrentItem and replayed in onResume. On creation, a logged-in user's balance and
 * letter count are fetched on a single-thread executor and copied into Params on the main thread.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.fragment.ShopCarFragment;
import com.selnolin.clcw.hnyc.fragment.ShopPeopleCenterFragment;
import com.selnolin.clcw.hnyc.fragment.ShoppingShouYeFragment;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ShoppingMainActivity extends FragmentActivity implements View.OnClickListener {

	private FrameLayout mContainer;
	private LinearLayout ll_main_shouye, ll_main_shopcar, ll_main_center;
	private TextView tv_main_shouye, tv_main_shopcar, tv_main_center;
	private ImageView iv_main_shouye, iv_main_shopcar, iv_main_center;
	/**
	 * Copy of Params.ShopMainCurrentItem taken in onResume. The values 1, 2 and 3 select the three
	 * tabs; any other value selects none.
	 */
	private int CurrentItem;
	private Fragment fragment;
	private HashMap<String, Object> params;
	/**
	 * Holds raw replies in request order. The index of a reply decides how getData(List) reads it,
	 * and index 0 is the balance request.
	 */
	private List<String> jsonList = new ArrayList<String>();
	/**
	 * Single worker thread created in onCreate, so background requests run one at a time in the
	 * order they are submitted.
	 */
	private ExecutorService executor;
	protected Intent intent;
	
	/**
	 * Drives fragment transactions directly instead of through a ViewPager. instantiateItem
	 * receives a view id as the position, and the default item id equals the position. Each tab's
	 * fragment is therefore tagged by its view id and reused from the FragmentManager on later
	 * clicks.
	 */
	private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case R.id.ll_shopp_main_shouye:// 首页
				fragment = ShoppingShouYeFragment.instantiation();
				break;
			case R.id.ll_shopp_main_shopcar:// 购物车
				fragment = ShopCarFragment.instantiation();
				break;
			case R.id.ll_shopp_main_center:// 商城我的
				fragment = ShopPeopleCenterFragment.instantiation();
				break;
			// Any position that is not one of the three view ids falls back to the home fragment.
			default:
				fragment = ShoppingShouYeFragment.instantiation();
				break;
			}

			return fragment;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_main);
		executor = Executors.newSingleThreadExecutor();
		setViews();
		getData();
	}

	private void setViews() {
		mContainer = (FrameLayout) findViewById(R.id.shopp_container);
		ll_main_shouye = (LinearLayout) findViewById(R.id.ll_shopp_main_shouye);
		ll_main_shopcar = (LinearLayout) findViewById(R.id.ll_shopp_main_shopcar);
		ll_main_center = (LinearLayout) findViewById(R.id.ll_shopp_main_center);
		tv_main_shouye = (TextView) findViewById(R.id.tv_shopp_main_shouye);
		tv_main_shopcar = (TextView) findViewById(R.id.tv_shopp_main_shopcar);
		tv_main_center = (TextView) findViewById(R.id.tv_shopp_main_center);
		iv_main_shouye = (ImageView) findViewById(R.id.iv_shopp_main_shouye);
		iv_main_shopcar = (ImageView) findViewById(R.id.iv_shopp_main_shopcar);
		iv_main_center = (ImageView) findViewById(R.id.iv_shopp_main_center);

		ll_main_shouye.setOnClickListener(this);
		ll_main_shopcar.setOnClickListener(this);
		ll_main_center.setOnClickListener(this);
	}

	/**
	 * 获取余额
	 */

	private void getData() {
		try {
			if (PreferencesUtils.getInt(this, "login") == 1) {
				executor.execute(new Runnable() {
					@Override
					public void run() {
						params = new HashMap<String, Object>();
						params.put("areaId", PreferencesUtils.getInt(ShoppingMainActivity.this, "areaId"));
						params.put("membersId", PreferencesUtils.getInt(ShoppingMainActivity.this, "id"));
						// getJson does not throw; when sendByGet throws, it returns an empty
						// string, which getData(List) reports as an error.
						jsonList.add(getJson(HttpIp.my_balance, params));
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								getData(jsonList);
							}
						});
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the body from NetUtils.sendByGet, or an empty string if that call throws.
	 */
	private String getJson(String URL, Map<String, Object> map) {
		String jsonStr = "";
		try {
			jsonStr = NetUtils.sendByGet(URL, map);
			Log.i("jsonStr", jsonStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	@SuppressWarnings("static-access")
	private void getData(List<String> data) {
		for (int i = 0; i < data.size(); i++) {
			String result = data.get(i);
			JSONObject obj;
			try {
				if (TextUtils.isEmpty(result)) {
					CommonUtil.showToask(this, Params.Error);
					return;
				} else {
					obj = new JSONObject(result);
					if (obj.getString("status").equals("1")) {// 查询成功
						switch (i) {
						case 0:// 余额
							if (PreferencesUtils.getInt(this, "login") == 1) {
								Params.Balance = obj.getJSONObject("data").getString("balance");
								Params.LetterNum = obj.getJSONObject("data").getString("letterNum");
							}
							break;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Resets all three tabs to plain icons and black text before the clicked tab is
		// highlighted. A logged-out click on cart or center therefore leaves no tab highlighted
		// while LoginActivity opens.
		initFoot();
		switch (v.getId()) {
		case R.id.ll_shopp_main_shouye:// 首页
			Params.ShopMainCurrentItem = 1;
			tv_main_shouye.setTextColor(getResources().getColor(R.color.main_blue));
			iv_main_shouye.setImageResource(R.drawable.footer_01_b);
			// Finds or creates the fragment tagged with this view id, marks it as the primary
			// item, and commits the pending transaction through finishUpdate.
			fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, v.getId());
			mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
			mFragmentPagerAdapter.finishUpdate(mContainer);
			break;
		case R.id.ll_shopp_main_shopcar:// 购物车
			// The tab is not recorded in ShopMainCurrentItem on this branch, so onResume after
			// login replays the tab that was saved before.
			if(PreferencesUtils.getInt(this, "login") != 1){
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				Params.ShopMainCurrentItem = 2;
				tv_main_shopcar.setTextColor(getResources().getColor(R.color.main_blue));
				iv_main_shopcar.setImageResource(R.drawable.footer_03_b);
				fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, v.getId());
				mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
				mFragmentPagerAdapter.finishUpdate(mContainer);
			}
			break;
		case R.id.ll_shopp_main_center:// 商城我的
			if(PreferencesUtils.getInt(this, "login") != 1){
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				Params.ShopMainCurrentItem = 3;
				tv_main_center.setTextColor(getResources().getColor(R.color.main_blue));
				iv_main_center.setImageResource(R.drawable.footer_05_b);
				fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, v.getId());
				mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
				mFragmentPagerAdapter.finishUpdate(mContainer);
			}
			break;
		}
	}

	private void initFoot() {
		tv_main_shouye.setTextColor(getResources().getColor(R.color.black));
		tv_main_shopcar.setTextColor(getResources().getColor(R.color.black));
		tv_main_center.setTextColor(getResources().getColor(R.color.black));
		iv_main_shouye.setImageResource(R.drawable.footer_01);
		iv_main_shopcar.setImageResource(R.drawable.footer_03);
		iv_main_center.setImageResource(R.drawable.footer_05);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the activity is handed to AppManager each time the screen comes
		// back.
		AppManager.getAppManager().addActivity(this);
		CurrentItem = Params.ShopMainCurrentItem;
		if (CurrentItem == 1) {
			// performClick goes through onClick, which restyles the bar and attaches the tab; the
			// following lines look up the same tagged fragment.
			ll_main_shouye.performClick();
			Fragment fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, R.id.ll_shopp_main_shouye);
			mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
			mFragmentPagerAdapter.finishUpdate(mContainer);
		}
		if (CurrentItem == 2) {
			ll_main_shopcar.performClick();
			Fragment fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, R.id.ll_shopp_main_shopcar);
			mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
			mFragmentPagerAdapter.finishUpdate(mContainer);
		}
		if (CurrentItem == 3) {
			ll_main_center.performClick();
			Fragment fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, R.id.ll_shopp_main_center);
			mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
			mFragmentPagerAdapter.finishUpdate(mContainer);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
