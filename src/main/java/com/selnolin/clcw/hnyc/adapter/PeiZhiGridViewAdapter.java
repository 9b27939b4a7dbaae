/*
 * Shows a string array in a grid, one name per cell, reusing recycled cells through a ViewHolder
 * kept in each cell's tag.
 */
package com.selnolin.clcw.hnyc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;

public class PeiZhiGridViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Must not be null: getCount reads its length directly, and the length fixes the cell count.
	 */
	private String[] list;

	public PeiZhiGridViewAdapter(Context context, String[] list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder;
		// A null converView means no recycled cell is offered, so one is inflated and its text
		// view looked up once; later binds take the holder back from the tag.
		if (converView == null) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(R.layout.item_peizhi_gv, null);
			holder.tv_name = (TextView) converView.findViewById(R.id.tv_item_peizhi_name);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		holder.tv_name.setText(list[position]);
		return converView;
	}

	class ViewHolder {
		TextView tv_name;
	}
}
