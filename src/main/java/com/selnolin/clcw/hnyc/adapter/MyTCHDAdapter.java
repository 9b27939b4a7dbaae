/*
 * Binds MyTCHDListM entries to item_mytchd_lv rows that show a picture, title, time, order number
 * and per-person price. Each row view is inflated once and keeps its holder in the tag, and every
 * getView call rebinds it from the entry at that position.
 */
package com.selnolin.clcw.hnyc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.MyTCHDListM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.utils.CommonUtil;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;

import java.util.ArrayList;

public class MyTCHDAdapter extends BaseAdapter {
	private ArrayList<MyTCHDListM.Data> list = new ArrayList<>();
	private Context context;

	public MyTCHDAdapter(Context context, ArrayList<MyTCHDListM.Data> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int postion) {
		return list.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup group) {
		ViewHolder holder = null;
		if (converView == null) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(
					R.layout.item_mytchd_lv, null);
			holder.iv_pic = (ImageView) converView
					.findViewById(R.id.iv_item_mytchd_pic);
			holder.tv_name = (TextView) converView
					.findViewById(R.id.tv_item_mytchd_name);
			holder.tv_detail = (TextView) converView
					.findViewById(R.id.tv_item_mytchd_time);
			holder.tv_price = (TextView) converView
					.findViewById(R.id.tv_item_mytchd_price);
			holder.tv_delete = (TextView) converView
					.findViewById(R.id.tv_item_mytchd_delete);
			holder.tv_orderNo = (TextView) converView
					.findViewById(R.id.tv_item_mytchd_orderNo);
			// The picture is a quarter of the screen wide and two thirds as tall, using integer
			// division. A 1080-pixel screen gives 270 wide and 270 / 3 * 2 = 180 high. The size is
			// set only when the row is first inflated.
			int width = (int) (CommonUtil.getScreenWidth(context) / 4f);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width, width / 3 * 2);
			holder.iv_pic.setLayoutParams(params);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		// Captured as final so the click listener can read this row's charge state. The delete
		// button only reacts when the state is 0, showing a short toast, and does nothing
		// otherwise.
		final int state = list.get(position).getIsCharge();
		UniversalImageloader.showImage(HttpIp.ImageIP + list.get(position).getImageUrl(), 
				holder.iv_pic, R.drawable.dianpubg);
		holder.tv_name.setText(list.get(position).getTitle());
		holder.tv_detail.setText("时间 : " + list.get(position).getActiveTime());
		holder.tv_orderNo.setText("订单编号 : " + list.get(position).getOrderNo());
		
		// The price is shown as the money value followed by /人 (per person).
		holder.tv_price.setText(list.get(position).getMoney() + "/人");
		
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (state==0) {
					Toast.makeText(context, "活动正在报名中", Toast.LENGTH_SHORT).show();
				}
			}
		});

		return converView;
	}

	class ViewHolder {
		ImageView iv_pic;
		TextView tv_name;
		TextView tv_detail;
		TextView tv_price;
		TextView tv_delete;
		TextView tv_orderNo;
	}

}
