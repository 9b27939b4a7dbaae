/*
 * Offers a set of category rows that each open a list screen, plus a publish button in the title
 * bar. Every row id in ITEMS gets this fragment as its touch listener; onTouch highlights the row
 * on press, restores white on release or cancel, and on release picks the target screen from the
 * row id. Most rows go through toBianMin, which passes a numeric type, or toList, which passes
 * only a title; the rest start their screen directly, some with extra values.
 */
package com.selnolin.clcw.hnyc.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.activity.BianMinActivity;
import com.selnolin.clcw.hnyc.activity.ChuZuActivity;
import com.selnolin.clcw.hnyc.activity.ErShouFangActivity;
import com.selnolin.clcw.hnyc.activity.FaBuShengHuoXinXiActivity;
import com.selnolin.clcw.hnyc.activity.FangChanZiXunActivity;
import com.selnolin.clcw.hnyc.activity.FindJobsActivity;
import com.selnolin.clcw.hnyc.activity.HotSellActivity;
import com.selnolin.clcw.hnyc.activity.QiuGouActivity;
import com.selnolin.clcw.hnyc.activity.QiuZuActivity;
import com.selnolin.clcw.hnyc.activity.QuanChengShopActivity;
import com.selnolin.clcw.hnyc.activity.XinPanActivity;
import com.selnolin.clcw.hnyc.share.Params;

/**
 * 便民信息分类 (主界面底部导航)
 */
public class BianMinFragment extends Fragment implements View.OnTouchListener {

	/**
	 * Eighteen row ids; each must exist in activity_life_info_type, because onViewCreated calls
	 * setOnTouchListener on each lookup without a null check. A row listed here but absent from
	 * the switch in onTouch would highlight and open nothing.
	 */
	private static final int[] ITEMS = { R.id.ll_more_hotSell, R.id.ll_more_dianpu, R.id.ll_more_market,
			R.id.ll_more_car, R.id.ll_more_jiajiao, R.id.ll_more_it, R.id.ll_more_serve, R.id.ll_more_friend,
			R.id.ll_more_lvyou, R.id.ll_more_else, R.id.ll_more_job, R.id.ll_more_rencai, R.id.ll_more_zixun,
			R.id.ll_more_new, R.id.ll_more_chuzu, R.id.ll_more_qiuzu, R.id.ll_more_ershouHouse, R.id.ll_more_buy };

	/**
	 * Reused by the navigation branches; each one assigns a fresh Intent before adding extras, so
	 * no extras carry over from one tap to the next.
	 */
	private Intent intent;

	public static BianMinFragment instantiation() {
		BianMinFragment fragment = new BianMinFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_life_info_type, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.title_back).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.title_name))
				.setText(TextUtils.isEmpty(Params.BottomTitle2) ? "便民" : Params.BottomTitle2);

		TextView tv_title_fabu = (TextView) view.findViewById(R.id.tv_title_shaixuan);
		// The title bar's filter text view is repurposed as a publish button; it opens the
		// publishing screen with no login check here.
		tv_title_fabu.setText("发布");
		tv_title_fabu.setVisibility(View.VISIBLE);
		tv_title_fabu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), FaBuShengHuoXinXiActivity.class));
			}
		});

		for (int id : ITEMS) {
			view.findViewById(id).setOnTouchListener(this);
		}
	}

	/** 进入便民列表 */
	private void toBianMin(int type, String title) {
		// Opens BianMinActivity with a numeric category type. For example the car row calls
		// toBianMin(3, ...), so the list screen receives type 3 and that row's title.
		intent = new Intent(getActivity(), BianMinActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	/** 进入带标题的列表 */
	private void toList(Class<?> cls, String title) {
		// Starts the given activity class with only a title extra, as used by the five rows from
		// ll_more_new to ll_more_buy.
		intent = new Intent(getActivity(), cls);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	/**
	 * Returning true for every event consumes the whole gesture, so the rows get no click
	 * callbacks and navigation rests on ACTION_UP alone. The launch is not tied to where the
	 * finger lifts: a press ending in ACTION_UP outside the row still opens its screen, while
	 * ACTION_CANCEL only clears the highlight.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(getResources().getColor(R.color.main_bgcolor));
			break;
		case MotionEvent.ACTION_CANCEL:
			v.setBackgroundColor(Color.WHITE);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundColor(Color.WHITE);
			switch (v.getId()) {
			case R.id.ll_more_hotSell:// 全城热卖
				intent = new Intent(getActivity(), HotSellActivity.class);
				intent.putExtra("toDoorType", 0);
				intent.putExtra("category", 0);
				intent.putExtra("title", "全城热卖");
				startActivity(intent);
				break;
			case R.id.ll_more_dianpu:// 全城店铺
				intent = new Intent(getActivity(), QuanChengShopActivity.class);
				intent.putExtra("toDoorType", 0);
				intent.putExtra("category", 0);
				intent.putExtra("title", "全城店铺");
				startActivity(intent);
				break;
			case R.id.ll_more_market:
				toBianMin(2, "二手市场");
				break;
			case R.id.ll_more_car:
				toBianMin(3, "车辆信息");
				break;
			case R.id.ll_more_jiajiao:
				toBianMin(5, "培训家教");
				break;
			case R.id.ll_more_it:
				toBianMin(7, "办公/IT");
				break;
			case R.id.ll_more_serve:
				toBianMin(1, "生活服务");
				break;
			case R.id.ll_more_friend:
				toBianMin(4, "征婚交友");
				break;
			case R.id.ll_more_lvyou:
				toBianMin(6, "旅游户外");
				break;
			case R.id.ll_more_else:
				toBianMin(8, "其他信息");
				break;
			// The job and talent rows open the same FindJobsActivity and differ only in category:
			// 1 for 找工作, 2 for 找人才.
			case R.id.ll_more_job:// 找工作
				intent = new Intent(getActivity(), FindJobsActivity.class);
				intent.putExtra("title", "找工作");
				intent.putExtra("category", 1);
				startActivity(intent);
				break;
			case R.id.ll_more_rencai:// 找人才
				intent = new Intent(getActivity(), FindJobsActivity.class);
				intent.putExtra("title", "找人才");
				intent.putExtra("category", 2);
				startActivity(intent);
				break;
			// This row starts FangChanZiXunActivity with no title or other extra.
			case R.id.ll_more_zixun:
				startActivity(new Intent(getActivity(), FangChanZiXunActivity.class));
				break;
			case R.id.ll_more_new:
				toList(XinPanActivity.class, "新盘");
				break;
			case R.id.ll_more_chuzu:
				toList(ChuZuActivity.class, "出租");
				break;
			case R.id.ll_more_qiuzu:
				toList(QiuZuActivity.class, "求租");
				break;
			case R.id.ll_more_ershouHouse:
				toList(ErShouFangActivity.class, "二手房");
				break;
			case R.id.ll_more_buy:
				toList(QiuGouActivity.class, "求购");
				break;
			}
			break;
		}
		return true;
	}

	/**
	 * Shows the root view only while the menu is visible; getView() is null before the view
	 * exists, hence the check.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (this.getView() != null)
			this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
	}
}
