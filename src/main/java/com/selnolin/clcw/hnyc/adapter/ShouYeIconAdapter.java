/*
 * Fills a grid of icons from ShouYeM.StoreIconsList entries, each cell pairing an image fetched
 * from the server with its name text. The cell layout and view ids are the same ones
 * ShoppShouYeIconAdapter uses; recycling goes through a ViewHolder stored in the cell tag.
 */
package com.selnolin.clcw.hnyc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.ShouYeM;
import com.selnolin.clcw.hnyc.share.HttpIp;
import com.selnolin.clcw.hnyc.utils.UniversalImageloader;

import java.util.ArrayList;

public class ShouYeIconAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference; count and items come straight from it, so it must be non-null.
	 */
	private ArrayList<ShouYeM.StoreIconsList> list;

	public ShouYeIconAdapter(Context context, ArrayList<ShouYeM.StoreIconsList> list) {
		this.context = context;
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
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder;
		if (converView == null) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(R.layout.item_shouye_icon_gv, null);
			holder.iv_icon = (ImageView) converView.findViewById(R.id.iv_item_shouye_icon);
			holder.tv_name = (TextView) converView.findViewById(R.id.tv_item_shouye_icon_name);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		// The full address is HttpIp.ImageIP followed by getImage(); the call is repeated on every
		// bind, not only on inflation, because a recycled cell arrives showing another item.
		UniversalImageloader.showImage(HttpIp.ImageIP + list.get(position).getImage(), holder.iv_icon, R.drawable.tupian);
		holder.tv_name.setText(list.get(position).getName());
		return converView;
	}

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
	}
}
