/*
 * Binds a list of phone-service categories to item views, each showing an icon loaded from
 * HttpIp.ImageIP plus the entry's image path, and the category name. Row views are inflated once
 * and reused through a ViewHolder kept in the view tag.
 */
package com.selnolin.clcw.hnyc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.BianMinDianHuaIconsM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;

import java.util.ArrayList;

/**
 * 便民电话分类图标
 */
public class BianMinDianHuaIconAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BianMinDianHuaIconsM.Data.CategoryList> list;

	public BianMinDianHuaIconAdapter(Context context, ArrayList<BianMinDianHuaIconsM.Data.CategoryList> list) {
		this.context = context;
		// Stores the caller's list as given; the adapter reads it on every getCount and getView
		// call.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only when there is no recycled view; otherwise the cached holder avoids
		// repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bmdh_icon_gv, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_item_bmdh_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_item_bmdh_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The full URL is the ImageIP prefix joined with the entry's image path, with drawable
		// tupian as the loader's third argument.
		UniversalImageloader.showImage(HttpIp.ImageIP + list.get(position).getImage(), holder.iv_icon, R.drawable.tupian);
		holder.tv_name.setText(list.get(position).getCname());
		return convertView;
	}

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
	}
}
