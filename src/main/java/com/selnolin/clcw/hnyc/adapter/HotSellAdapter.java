/*
 * Builds grid cells for HotSellM entries, each showing a picture, name, explanation, price, a
 * struck-through value label and a favorite count. A ViewHolder kept in the view tag caches the
 * seven child views, so findViewById runs only for newly inflated cells. Text, image and click
 * listener are rebound on every call. Tapping the distance text opens MapActivity with that
 * entry's latitude and longitude.
 */
package com.selnolin.clcw.hnyc.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.activity.MapActivity;
import com.selnolin.clcw.hnyc.model.HotSellM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.utils.ImageLoader;

import java.util.ArrayList;

public class HotSellAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HotSellM.Data> list = new ArrayList<HotSellM.Data>();
	private ImageLoader imageLoader;

	public HotSellAdapter(Context context, ArrayList<HotSellM.Data> list) {
		this.context = context;
		this.list = list;
		imageLoader = new ImageLoader(context);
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
		ViewHolder holder;
		if (converView == null) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(
					R.layout.item_hotsell_gridview, null);
			holder.iv_pic = (ImageView) converView
					.findViewById(R.id.iv_item_hotsell_pic);

			holder.tv_name = (TextView) converView
					.findViewById(R.id.tv_item_hotsell_name);
			holder.tv_detail = (TextView) converView
					.findViewById(R.id.tv_item_hotsell_detail);
			holder.tv_price = (TextView) converView
					.findViewById(R.id.tv_item_hotsell_price);
			holder.tv_jiazhi = (TextView) converView
					.findViewById(R.id.tv_item_hotsell_jiazhi);
			holder.tv_collection = (TextView) converView
					.findViewById(R.id.tv_item_hotsell_collection);
			holder.tv_distance = (TextView) converView
					.findViewById(R.id.tv_item_hotsell_distance);

			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}

		// A null or empty image path shows the dianpu_moren background and sends no request.
		// Otherwise ImageLoader gets the ImageIP prefix plus the path.
		if (TextUtils.isEmpty(list.get(position).getImage())) {
			holder.iv_pic.setBackgroundResource(R.drawable.dianpu_moren);
		} else {
			imageLoader.DisplayImage(
					HttpIp.ImageIP + list.get(position).getImage(),
					holder.iv_pic, false);
		}

		holder.tv_name.setText(list.get(position).getName());
		holder.tv_detail.setText(list.get(position).getExplanation());
		holder.tv_price.setText("￥" + list.get(position).getPrice());
		// The product value is appended after a fixed text prefix.
		holder.tv_jiazhi.setText("原价 : " + list.get(position).getProductValue());
		// setFlags sets the paint's flag mask to exactly STRIKE_THRU_TEXT_FLAG, so any other flags
		// this TextView's paint had are cleared. It runs on every bind, so recycled cells end up
		// in the same state.
		holder.tv_jiazhi.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		// FavNum is concatenated directly before a fixed text suffix, so a count of 8 reads as "8"
		// followed by the suffix.
		holder.tv_collection.setText(list.get(position).getFavNum() + "人收藏");
		
		// The listener is reattached on each bind, so at click time it reads the coordinates for
		// the current position. The comeFrom extra carries a fixed string to MapActivity.
		holder.tv_distance.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, MapActivity.class);
				intent.putExtra("lat", list.get(position).getGlat());
				intent.putExtra("lng", list.get(position).getGlng());
				intent.putExtra("comeFrom", "查看");
				context.startActivity(intent);
			}
		});
		return converView;
	}

	class ViewHolder {
		ImageView iv_pic;

		TextView tv_name;
		TextView tv_detail;
		TextView tv_price;
		TextView tv_jiazhi;
		TextView tv_collection;
		TextView tv_distance;
		
	}
}
