/*
 * Feeds the names of ShouYeM.QuickConvList entries into grid cells, one TextView per cell,
 * recycling inflated cells through a ViewHolder kept in each cell's tag.
 */
package com.selnolin.clcw.hnyc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnolin.clcw.hnyc.R;
import com.selnolin.clcw.hnyc.model.ShouYeM;

import java.util.ArrayList;

public class ShouYeQuickConvAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ShouYeM.QuickConvList> list;

	public ShouYeQuickConvAdapter(Context context, ArrayList<ShouYeM.QuickConvList> list) {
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

	/**
	 * Returns the position as the id, so the id changes whenever entries shift.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is created and tagged only when a new cell is inflated; the else branch
		// depends on every cell made here carrying that tag.
		if (converView == null) {
			holder = new ViewHolder();
			converView = LayoutInflater.from(context).inflate(R.layout.item_shouye_quickconv_gv, null);
			holder.tv_name = (TextView) converView.findViewById(R.id.tv_item_shouye_quickconv_name);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		holder.tv_name.setText(list.get(position).getName());
		return converView;
	}

	class ViewHolder {
		TextView tv_name;
	}
}
