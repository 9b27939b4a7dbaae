/*
 * Shows a grid of phone categories for the stored area plus a hotline row, as one page of the
 * bottom navigation. Once the view exists it reads areaId and starts a background GET; the worker
 * parses the reply into iconsM and posts a code that the handler turns into an error toast, the
 * server's message, or the data. showData fills the list, binds the grid, opens a category screen
 * on tap, and, when a hotline number exists, offers to dial it after a confirmation dialog.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.activity.ConveniencePhoneActivity;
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

/**
 * 便民电话分类 (主界面底部导航)
 */
public class BianMinDianHuaFragment extends Fragment {

	private BianMinDianHuaIconAdapter adapter;
	private ArrayList<BianMinDianHuaIconsM.Data.CategoryList> list = new ArrayList<BianMinDianHuaIconsM.Data.CategoryList>();
	private BianMinDianHuaIconsM iconsM = new BianMinDianHuaIconsM();
	private MyGridView gv_bmdh_fragment;
	private LinearLayout ll_bmdh_fragment_ruzhutel;
	private TextView tv_bmdh_fragment_ruzhutel;
	private int areaId;

	public static BianMinDianHuaFragment instantiation() {
		BianMinDianHuaFragment fragment = new BianMinDianHuaFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_bian_min_dian_hua_type, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		areaId = PreferencesUtils.getInt(getActivity(), "areaId");
		view.findViewById(R.id.title_back).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.title_name))
				.setText(TextUtils.isEmpty(Params.BottomTitle4) ? "便民电话" : Params.BottomTitle4);
		gv_bmdh_fragment = (MyGridView) view.findViewById(R.id.gv_bmdh_fragment);
		ll_bmdh_fragment_ruzhutel = (LinearLayout) view.findViewById(R.id.ll_bmdh_fragment_ruzhutel);
		tv_bmdh_fragment_ruzhutel = (TextView) view.findViewById(R.id.tv_bmdh_fragment_ruzhutel);
		getData();
	}

	private void getData() {
		new Thread() {
			public void run() {
				try {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("areaId", areaId);
					String jsonStr = NetUtils.sendByGet(HttpIp.conv_phone_icons, map);
					// An empty reply and any exception both map to code 0, the generic
					// Params.Error toast; a parsed reply whose status is not 1 maps to code 2,
					// which shows the server's msg.
					if (TextUtils.isEmpty(jsonStr)) {
						handler.sendEmptyMessage(0);
					} else {
						Log.i("-------", jsonStr.toString());
						iconsM = new Gson().fromJson(jsonStr, BianMinDianHuaIconsM.class);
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
			}
		}.start();
	}

	/**
	 * Created as a field, so it is bound to the looper of the thread that constructs the fragment;
	 * the worker's codes are delivered there, and the view updates in showData run on that thread
	 * rather than on the worker.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getActivity(), Params.Error, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				showData();
				break;
			case 2:
				Toast.makeText(getActivity(), iconsM.getMsg(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void showData() {
		// The same list object is cleared and refilled, so a second load replaces the categories
		// rather than appending; the adapter is created once and only notified after that.
		list.clear();
		list.addAll(iconsM.getData().getCategoryList());
		tv_bmdh_fragment_ruzhutel.setText("商家入驻热线电话 : " + iconsM.getData().getAreaPhone());
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new BianMinDianHuaIconAdapter(getActivity(), list);
			gv_bmdh_fragment.setAdapter(adapter);
		}
		// The listener reads list at tap time, so the position maps to the category currently
		// shown; it passes that category's id and cname to ConveniencePhoneActivity.
		gv_bmdh_fragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ConveniencePhoneActivity.class);
				intent.putExtra("phoneCategoryId", list.get(position).getId());
				intent.putExtra("title", list.get(position).getCname());
				startActivity(intent);
			}
		});

		// With an empty areaPhone this call attaches no click handler, so the hotline row stays
		// inert unless an earlier load attached one.
		if (!TextUtils.isEmpty(iconsM.getData().getAreaPhone())) {
			ll_bmdh_fragment_ruzhutel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new ShowAlertDialog3(getActivity(), new ShowAlertDialog3.onBtnClickListener3() {
						@Override
						public void onSure() {
							startActivity(new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:" + iconsM.getData().getAreaPhone())));
						}

						@Override
						public void onExit() {
						}
					}, "您确定要拨打这个电话吗?", iconsM.getData().getAreaPhone()).show();
				}
			});
		}
	}

	/**
	 * Hides the root view whenever the fragment's menu is marked invisible and shows it otherwise;
	 * the null check covers calls made before the view exists.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (this.getView() != null)
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
	}
}
