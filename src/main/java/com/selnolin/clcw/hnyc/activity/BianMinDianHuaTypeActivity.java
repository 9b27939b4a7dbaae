/*
 * Loads the phone categories and hotline number for the stored areaId from HttpIp.conv_phone_icons
 * and shows the categories in a grid. getData fetches and parses on a worker thread into iconsM
 * and posts 0, 1 or 2 to handler; on status 1, showData refills the grid, sets the hotline label
 * and attaches click handling. A grid tap opens ConveniencePhoneActivity with the category's id
 * and name. A tap on the hotline row, when a number is present, asks for confirmation and then
 * opens the dialer.
 */
package com.selnolin.clcw.hnyc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.adapter.BianMinDianHuaIconAdapter;
import com.selnolin.clcw.hnyc.model.BianMinDianHuaIconsM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.share.Params;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.view.MyGridView;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog3;

import java.util.ArrayList;
import java.util.HashMap;

public class BianMinDianHuaTypeActivity extends BaseActivity {

	private BianMinDianHuaIconAdapter adapter;
	private ArrayList<BianMinDianHuaIconsM.Data.CategoryList> list = new ArrayList<BianMinDianHuaIconsM.Data.CategoryList>();
	/**
	 * One Intent is reused for every grid tap; setClass and the same two putExtra keys overwrite
	 * the previous values each time.
	 */
	private Intent intent = new Intent();
	private BianMinDianHuaIconsM iconsM = new BianMinDianHuaIconsM();
	private MyGridView gv_bmdh_fragment;
	private LinearLayout ll_bmdh_fragment_ruzhutel;
	private TextView tv_bmdh_fragment_ruzhutel;
	private int areaId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_bian_min_dian_hua_type);
		// Read once here, so a later change to the stored areaId is not picked up until the
		// activity is recreated.
		areaId = PreferencesUtils.getInt(this, "areaId");
		changeMainTitle(getIntent().getStringExtra("title"));
		initViews();
		getData();
	}

	private void initViews() {
		gv_bmdh_fragment = (MyGridView) findViewById(R.id.gv_bmdh_fragment);
		ll_bmdh_fragment_ruzhutel = (LinearLayout) findViewById(R.id.ll_bmdh_fragment_ruzhutel);
		tv_bmdh_fragment_ruzhutel = (TextView) findViewById(R.id.tv_bmdh_fragment_ruzhutel);
	}

	private void getData() {
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", areaId);
					String jsonStr = NetUtils.sendByGet(
							HttpIp.conv_phone_icons, map);
					// An empty response or any exception gives message 0 (generic error); a parsed
					// status other than 1 gives message 2, which shows the server's message.
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						iconsM = gson.fromJson(jsonStr,
								BianMinDianHuaIconsM.class);
						if (iconsM.getStatus() == 1) {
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

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showData();
				break;
			case 0:
				Toast(BianMinDianHuaTypeActivity.this, Params.Error);
				break;
			case 2:
				Toast(BianMinDianHuaTypeActivity.this, iconsM.getMsg());
				break;
			}
		};
	};

	protected void showData() {
		// Clearing and refilling in place keeps the list object the adapter was built with.
		list.clear();
		list.addAll(iconsM.getData().getCategoryList());
		// The label is built by prefixing the fixed text to getAreaPhone().
		tv_bmdh_fragment_ruzhutel.setText("商家入驻热线电话 : " + iconsM.getData().getAreaPhone());
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new BianMinDianHuaIconAdapter(this, list);
			gv_bmdh_fragment.setAdapter(adapter);
		}
		gv_bmdh_fragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent.setClass(BianMinDianHuaTypeActivity.this,ConveniencePhoneActivity.class);
				intent.putExtra("phoneCategoryId", list.get(position).getId());
				intent.putExtra("title", list.get(position).getCname());
				startActivity(intent);
			}
		});

		// Without a phone number the hotline row gets no click listener.
		if (!TextUtils.isEmpty(iconsM.getData().getAreaPhone())) {
			ll_bmdh_fragment_ruzhutel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new ShowAlertDialog3(BianMinDianHuaTypeActivity.this,
							new ShowAlertDialog3.onBtnClickListener3() {
								@Override
								public void onSure() {
									// ACTION_DIAL only opens the dialer with the number filled in
									// and does not place the call, so no call permission is
									// needed.
									Intent it = new Intent(Intent.ACTION_DIAL,
											Uri.parse("tel:"
													+ iconsM.getData()
															.getAreaPhone()));
									startActivity(it);
								}
								@Override
								public void onExit() {
								}
							}, "您确定要拨打这个电话吗?", iconsM.getData()
							.getAreaPhone()).show();
				}
			});
		}
	}
}
