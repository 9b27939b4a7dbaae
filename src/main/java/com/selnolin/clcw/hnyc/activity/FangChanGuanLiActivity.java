/*
 * Menu screen for property management. Each of its five rows opens a list screen and passes the
 * title that screen shows.
 */
package com.selnolin.clcw.hnyc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selnolin.clcw.hnyc.R;

/**
 * 房产管理
 */
public class FangChanGuanLiActivity extends BaseActivity implements View.OnClickListener {

	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_fang_chan_guan_li);
		changeMainTitle("房产管理");
		init();
	}

	@Override
	public void init() {
		super.init();
		findViewById(R.id.ll_fcgl_chuzu).setOnClickListener(this);
		findViewById(R.id.ll_fcgl_qiuzu).setOnClickListener(this);
		findViewById(R.id.ll_fcgl_chushou).setOnClickListener(this);
		findViewById(R.id.ll_fcgl_qiugou).setOnClickListener(this);
		findViewById(R.id.ll_fcgl_shoucang).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each case only picks the target screen and its title; the shared startActivity call
		// below launches it.
		case R.id.ll_fcgl_chuzu:
			intent = new Intent(this, MyChuZuActivity.class);
			intent.putExtra("title", "出租房屋信息");
			break;
		case R.id.ll_fcgl_qiuzu:
			// The rent-wanted and buy-wanted rows open the same screen and differ only by the
			// title extra.
			intent = new Intent(this, QiuGouErShouFangActivity.class);
			intent.putExtra("title", "求租房屋信息");
			break;
		case R.id.ll_fcgl_chushou:
			intent = new Intent(this, MyChuShouActivity.class);
			intent.putExtra("title", "出售二手房屋信息");
			break;
		case R.id.ll_fcgl_qiugou:
			intent = new Intent(this, QiuGouErShouFangActivity.class);
			intent.putExtra("title", "求购二手房屋信息");
			break;
		case R.id.ll_fcgl_shoucang:
			intent = new Intent(this, FangChanCollectionActivity.class);
			intent.putExtra("title", "房屋收藏");
			break;
		default:
			// Clicks from any other view return early, so startActivity never runs with an unset
			// intent.
			return;
		}
		startActivity(intent);
	}
}
