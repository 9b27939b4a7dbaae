/*
 * Loads one property listing's details and fills a fixed set of text and image views, with a
 * confirm-then-dial action on the phone number. onViewCreated resolves the ids, binds the views
 * and calls getData, which shows a progress dialog and runs the GET and JSON parsing on a worker
 * thread. The parsed model is stored in detailM and a result code is posted to handler, which
 * dismisses the dialog and either calls showData or shows a toast. onDestroyView clears pending
 * messages and the dialog so no result is applied after the view is gone.
 */
package com.selnolin.clcw.hnyc.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.LouPanDetailM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.utils.NetUtils;
import com.selnolin.clcw.hnyc.utils.PreferencesUtils;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;
import com.selnolin.clcw.hnyc.view.ShowAlertDialog3;
import com.selnolin.view.CustomProgressDialog;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class LouPanDetailFragment extends Fragment implements View.OnClickListener {

	private CustomProgressDialog pd;

	/**
	 * Read from the activity intent, with -1 standing for an absent extra.
	 */
	private int buildingId, areaId;

	/**
	 * Replaced by the worker thread on each parse; showData and the dial dialog read it on the
	 * main thread.
	 */
	private LouPanDetailM detailM = new LouPanDetailM();

	private ImageView iv_loupanDetail_picBig;
	private TextView tv_loupanDetail_name, tv_loupanDetail_icon,
			tv_loupanDetail_tel, tv_loupanDetail_time, tv_loupanDetail_user,
			tv_loupanDetail_num, tv_loupanDetail_price,
			tv_loupanDetail_ruzhutime, tv_loupanDetail_rongji,
			tv_loupanDetail_wuye, tv_loupanDetail_lvhua,
			tv_loupanDetail_zhuangxiu, tv_loupanDetail_junjia,
			tv_loupanDetail_chanquan, tv_loupanDetail_wuyefei,
			tv_loupanDetail_mianzhi, tv_loupanDetail_stel,
			tv_loupanDetail_mianji, tv_loupanDetail_address,
			tv_loupanDetail_company, tv_loupanDetail_kaifashang,
			tv_loupanDetail_jieshao;

	public LouPanDetailFragment() {
	}

	public static LouPanDetailFragment instantiation() {
		LouPanDetailFragment fragment = new LouPanDetailFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_loupandetail, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		buildingId = getActivity().getIntent().getIntExtra("buildingId", -1);
		areaId = getActivity().getIntent().getIntExtra("areaId", -1);
		
		// Without an areaId extra the stored preference value is used; buildingId has no fallback.
		if (areaId == -1) {
			areaId = PreferencesUtils.getInt(getActivity(), "areaId");
		}

		initViews(view);

		getData();
	}

	private void initViews(View view) {
		iv_loupanDetail_picBig = (ImageView) view
				.findViewById(R.id.iv_loupanDetail_picBig);
		tv_loupanDetail_name = (TextView) view
				.findViewById(R.id.tv_loupanDetail_name);
		tv_loupanDetail_icon = (TextView) view
				.findViewById(R.id.tv_loupanDetail_icon);
		tv_loupanDetail_tel = (TextView) view
				.findViewById(R.id.tv_loupanDetail_tel);
		tv_loupanDetail_time = (TextView) view
				.findViewById(R.id.tv_loupanDetail_time);
		tv_loupanDetail_user = (TextView) view
				.findViewById(R.id.tv_loupanDetail_user);
		tv_loupanDetail_num = (TextView) view
				.findViewById(R.id.tv_loupanDetail_num);
		tv_loupanDetail_price = (TextView) view
				.findViewById(R.id.tv_loupanDetail_price);
		tv_loupanDetail_ruzhutime = (TextView) view
				.findViewById(R.id.tv_loupanDetail_ruzhutime);
		tv_loupanDetail_rongji = (TextView) view
				.findViewById(R.id.tv_loupanDetail_rongji);
		tv_loupanDetail_wuye = (TextView) view
				.findViewById(R.id.tv_loupanDetail_wuye);
		tv_loupanDetail_lvhua = (TextView) view
				.findViewById(R.id.tv_loupanDetail_lvhua);
		tv_loupanDetail_zhuangxiu = (TextView) view
				.findViewById(R.id.tv_loupanDetail_zhuangxiu);
		tv_loupanDetail_junjia = (TextView) view
				.findViewById(R.id.tv_loupanDetail_junjia);
		tv_loupanDetail_chanquan = (TextView) view
				.findViewById(R.id.tv_loupanDetail_chanquan);
		tv_loupanDetail_wuyefei = (TextView) view
				.findViewById(R.id.tv_loupanDetail_wuyefei);
		tv_loupanDetail_mianzhi = (TextView) view
				.findViewById(R.id.tv_loupanDetail_mianzhi);
		tv_loupanDetail_stel = (TextView) view
				.findViewById(R.id.tv_loupanDetail_stel);
		tv_loupanDetail_mianji = (TextView) view
				.findViewById(R.id.tv_loupanDetail_mianji);
		tv_loupanDetail_address = (TextView) view
				.findViewById(R.id.tv_loupanDetail_address);
		tv_loupanDetail_company = (TextView) view
				.findViewById(R.id.tv_loupanDetail_company);
		tv_loupanDetail_kaifashang = (TextView) view
				.findViewById(R.id.tv_loupanDetail_kaifashang);
		tv_loupanDetail_jieshao = (TextView) view
				.findViewById(R.id.tv_loupanDetail_jieshao);

		// Only the phone view is clickable; onClick switches on its id.
		tv_loupanDetail_tel.setOnClickListener(this);

	}
	
	private void showDialog() {
		pd = CustomProgressDialog.createDialog(getActivity());
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在加载...");
		pd.show();
	}

	private void getData() {
		showDialog();
		// Request and Gson parsing run off the main thread; the result reaches the UI only through
		// message codes 0, 1 and 2.
		new Thread() {

			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", areaId);
					map.put("buildingId", buildingId);
					String jsonStr = NetUtils.sendByGet(HttpIp.LouPanDetail, map);
					// A null or empty body gives code 0 and the fixed failure toast.
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						Gson gson = new Gson();
						detailM = gson.fromJson(jsonStr, LouPanDetailM.class);
						// Status 1 gives code 1 and showData; any other status or any exception
						// gives code 2, whose toast shows detailM's message, taken from the
						// earlier model if parsing threw before assignment.
						if (detailM.getStatus() == 1) {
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

	/**
	 * Bound to the looper of the thread that builds the fragment, so the view updates in showData
	 * run there, not on the worker.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A result arriving after detach or after the view is destroyed is dropped, since the
			// views and context are gone.
			if (getActivity() == null || getView() == null) {
				return;
			}
			if (pd.isShowing()) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 0:
				Toast.makeText(getActivity(), "数据获取失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				showData();
				break;
			case 2:
				Toast.makeText(getActivity(), detailM.getMsg(),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Every value is read from detailM.getData() as stored by the worker just before code 1 was
	 * sent.
	 */
	private void showData() {
		
		// The cover URL is ImageIP plus the relative path from the model, with the placeholder
		// drawable shown while it loads.
		UniversalImageloader.showImage(HttpIp.ImageIP
				+ detailM.getData().getCoverImage(), iv_loupanDetail_picBig,
				R.drawable.tupian);
		tv_loupanDetail_name.setText(detailM.getData().getName());
		// Status codes -1, 0, 1 and 2 each pick a fixed label; any other value leaves the text the
		// layout set.
		if (detailM.getData().getStatus() == -1) {
			tv_loupanDetail_icon.setText("全部");
		}
		if (detailM.getData().getStatus() == 0) {
			tv_loupanDetail_icon.setText("在售");
		}
		if (detailM.getData().getStatus() == 1) {
			tv_loupanDetail_icon.setText("待售");
		}
		if (detailM.getData().getStatus() == 2) {
			tv_loupanDetail_icon.setText("售罄");
		}

		// An empty phone hides the clickable phone view, which also makes the dial prompt
		// unreachable for this listing.
		if (TextUtils.isEmpty(detailM.getData().getPhone())) {
			tv_loupanDetail_tel.setVisibility(View.GONE);
		} else {
			tv_loupanDetail_tel.setText(detailM.getData().getPhone());
			tv_loupanDetail_tel.setVisibility(View.VISIBLE);
		}

		tv_loupanDetail_time.setText("开盘时间 : "
				+ detailM.getData().getOpenTime());
		tv_loupanDetail_num.setText(detailM.getData().getVisits());
		tv_loupanDetail_user.setText("发布人 : "
				+ detailM.getData().getMemNickName());
		tv_loupanDetail_price.setText(detailM.getData().getPrice());
		tv_loupanDetail_ruzhutime.setText(detailM.getData().getEnterTime());
		// Concatenating with an empty string turns the value into text, so the String overload of
		// setText is used.
		tv_loupanDetail_rongji.setText(detailM.getData().getVolumeRate() + "");

		// Both property-type codes map 0 to 9 onto the same ten labels; a code outside that range
		// leaves its label empty.
		int propertyType = detailM.getData().getPropertyType1();
		int propertyType2 = detailM.getData().getPropertyType2();
		String propertyTypeStr = "";
		String propertyTypeStr2 = "";
		if (propertyType == 0) {
			propertyTypeStr = "不限";
		}
		if (propertyType == 1) {
			propertyTypeStr = "住宅";
		}
		if (propertyType == 2) {
			propertyTypeStr = "公寓";
		}
		if (propertyType == 3) {
			propertyTypeStr = "平房";
		}
		if (propertyType == 4) {
			propertyTypeStr = "商铺/店面/摊位";
		}
		if (propertyType == 5) {
			propertyTypeStr = "写字楼";
		}
		if (propertyType == 6) {
			propertyTypeStr = "别墅";
		}
		if (propertyType == 7) {
			propertyTypeStr = "仓库";
		}
		if (propertyType == 8) {
			propertyTypeStr = "厂房";
		}
		if (propertyType == 9) {
			propertyTypeStr = "其他";
		}

		if (propertyType2 == 0) {
			propertyTypeStr2 = "不限";
		}
		if (propertyType2 == 1) {
			propertyTypeStr2 = "住宅";
		}
		if (propertyType2 == 2) {
			propertyTypeStr2 = "公寓";
		}
		if (propertyType2 == 3) {
			propertyTypeStr2 = "平房";
		}
		if (propertyType2 == 4) {
			propertyTypeStr2 = "商铺/店面/摊位";
		}
		if (propertyType2 == 5) {
			propertyTypeStr2 = "写字楼";
		}
		if (propertyType2 == 6) {
			propertyTypeStr2 = "别墅";
		}
		if (propertyType2 == 7) {
			propertyTypeStr2 = "仓库";
		}
		if (propertyType2 == 8) {
			propertyTypeStr2 = "厂房";
		}
		if (propertyType2 == 9) {
			propertyTypeStr2 = "其他";
		}

		// Example: codes 1 and 5 give the labels for 1 and 5 joined by a comma and space; codes 1
		// and 12 give the first label followed by a trailing comma and space.
		tv_loupanDetail_wuye.setText(propertyTypeStr + ", " + propertyTypeStr2);

		tv_loupanDetail_lvhua.setText(detailM.getData().getGreenRate() + "");
		tv_loupanDetail_zhuangxiu.setText(detailM.getData().getRenovation());
		tv_loupanDetail_junjia.setText(detailM.getData().getPriceDetails());
		tv_loupanDetail_chanquan.setText(detailM.getData().getPropertyRight());
		// The fee and both areas get unit text appended here; the numbers are shown as the model
		// supplies them.
		tv_loupanDetail_wuyefei.setText(detailM.getData().getPropertyFee()
				+ "元/平米/月");
		tv_loupanDetail_mianzhi
				.setText(detailM.getData().getArea() + "平米");
		// This second phone view is always set, even to an empty string, unlike the clickable one
		// above.
		tv_loupanDetail_stel.setText(detailM.getData().getPhone());
		tv_loupanDetail_mianji.setText(detailM.getData().getBuildArea()
				+ "平米");
		tv_loupanDetail_address.setText(detailM.getData().getAddress());
		tv_loupanDetail_company
				.setText(detailM.getData().getPropertyCompany());
		tv_loupanDetail_kaifashang.setText(detailM.getData().getDeveloper());
		tv_loupanDetail_jieshao.setText(detailM.getData().getDescription());
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_loupanDetail_tel:
			// Asks for confirmation first; onSure opens the dialer with a tel: URI, which
			// pre-fills the number without placing the call, and onExit does nothing.
			new ShowAlertDialog3(getActivity(),
					new ShowAlertDialog3.onBtnClickListener3() {
						@Override
						public void onSure() {
							Uri uri = Uri.parse("tel:"+ detailM.getData().getPhone()); 
							Intent dialIntent = new Intent(Intent.ACTION_DIAL,uri); 
							startActivity(dialIntent);
						}
						@Override
						public void onExit() {
						
						}
					}, "您确定要拨打这个电话吗?", detailM.getData().getPhone()).show();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroyView() {
		// Dropping queued messages stops a late worker result from reaching the handler after the
		// views are gone; the dialog is dismissed so it does not outlive the view.
		handler.removeCallbacksAndMessages(null);
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		super.onDestroyView();
	}

	// Show the page's view only while this fragment is the visible one
	@Override
	public void setMenuVisibility(boolean menuVisible) {
	   super.setMenuVisibility(menuVisible);
	   // Before the view exists there is nothing to hide, so only menu visibility changes.
	   if(this.getView() != null)
	       this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
	}
}
